package com.teldenex.telusmobility.model;

/**
 * A destination of the travel pass search, from "options" of the /travelpassinfo reply: its
 * display name and the zone key (such as "europe" or "zone-1") that selects its passes.
 */
public class TravelPassDataZonesOption {

    private String text;
    private String dataZones;

    public String getText() {
        return text;
    }

    public String getDataZones() {
        return dataZones;
    }
}
