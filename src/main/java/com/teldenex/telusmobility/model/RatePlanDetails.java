/*
 * Holds a rate plan's name, price and status, three add-on lists, and an optional nested
 * SelectedTravelPassesDetailsModel reached through addOnList. The add-on lists start empty and
 * their setters replace them whole. Getters return the same list objects, so edits made by callers
 * land here. Status and timing are boxed Integers that stay null until set.
 */
package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

import java.util.ArrayList;
import java.util.List;

public class RatePlanDetails implements INotifyObject {
    private String subscriberType;
    private List<RatePlanCurrentAddon> ratePlanCurrentAddons = new ArrayList<RatePlanCurrentAddon>();
    private List<RatePlanIncludedAddon> ratePlanIncludedAddons = new ArrayList<RatePlanIncludedAddon>();
    /**
     * Capitalized field name; the accessors are still getDebugTrace and setDebugTrace.
     */
    private List<String> DebugTrace = new ArrayList<String>();
    /**
     * Exposed through setCurrentNotIncludedAddons and getCurrentNotIncludedAddons, whose names
     * drop the ratePlan prefix; it holds the same TravelPassesAddon type that
     * SelectedTravelPassesDetailsModel uses for currentAddons.
     */
    private List<TravelPassesAddon> ratePlanCurrentNotIncludedAddons= new ArrayList<TravelPassesAddon>();

    private Integer status;
    /**
     * Boxed, so null means unset; unboxing it while unset throws NullPointerException.
     */
    private Integer DebugTotalTime;
    private String statusMessage;
    /**
     * Price kept as text; a caller must parse a value such as "45.00" before doing arithmetic on
     * it.
     */
    private String ratePlanPrice;
	private String ratePlanName;
    /**
     * Nested model with its own status, message and rate plan name; nothing here keeps those in
     * step with this object's status or ratePlanName.
     */
    private SelectedTravelPassesDetailsModel addOnList;

    public String getSubscriberType() {
        return subscriberType;
    }

    public void setSubscriberType(String subscriberType) {
        this.subscriberType = subscriberType;
    }

    public String getRatePlanPrice() {
        return ratePlanPrice;
    }

    public void setRatePlanPrice(String ratePlanPrice) {
        this.ratePlanPrice = ratePlanPrice;
    }

    public List<RatePlanCurrentAddon> getRatePlanCurrentAddons() {
        return ratePlanCurrentAddons;
    }

    public void setRatePlanCurrentAddons(List<RatePlanCurrentAddon> ratePlanCurrentAddons) {
        this.ratePlanCurrentAddons = ratePlanCurrentAddons;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<RatePlanIncludedAddon> getRatePlanIncludedAddons() {
        return ratePlanIncludedAddons;
    }

    public void setRatePlanIncludedAddons(List<RatePlanIncludedAddon> ratePlanIncludedAddons) {
        this.ratePlanIncludedAddons = ratePlanIncludedAddons;
    }

    public List<String> getDebugTrace() {
        return DebugTrace;
    }

    public void setDebugTrace(List<String> debugTrace) {
        this.DebugTrace = debugTrace;
    }

    public Integer getDebugTotalTime() {
        return DebugTotalTime;
    }

    public void setDebugTotalTime(Integer debugTotalTime) {
        this.DebugTotalTime = debugTotalTime;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getRatePlanName() {
        return ratePlanName;
    }

    public void setRatePlanName(String ratePlanName) {
        this.ratePlanName = ratePlanName;
    }

	public SelectedTravelPassesDetailsModel getAddOnList() {
		return addOnList;
	}

	public void setAddOnList(SelectedTravelPassesDetailsModel addOnList) {
		this.addOnList = addOnList;
	}
	
    /**
     * Replaces the list reference; passing null makes getCurrentNotIncludedAddons return null
     * instead of an empty list.
     */
    public void setCurrentNotIncludedAddons(List<TravelPassesAddon> addonslist){
       this.ratePlanCurrentNotIncludedAddons=addonslist;
    }
    
	public List<TravelPassesAddon> getCurrentNotIncludedAddons() {
		return ratePlanCurrentNotIncludedAddons;
	}
}
