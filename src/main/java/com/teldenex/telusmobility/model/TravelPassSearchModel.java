package com.teldenex.telusmobility.model;

/**
 * One row of the travel pass search: a destination, its zone key and how many passes it offers.
 */
public class TravelPassSearchModel {

    private String mCountryName;
    private String zoneName;
    private int mTotalTravelPasses;

    public String getmCountryName() {
        return mCountryName;
    }

    public void setmCountryName(String mCountryName) {
        this.mCountryName = mCountryName;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public int getmTotalTravelPasses() {
        return mTotalTravelPasses;
    }

    public void setmTotalTravelPasses(int mTotalTravelPasses) {
        this.mTotalTravelPasses = mTotalTravelPasses;
    }
}
