/*
 * Holds the available and current travel-pass add-ons for a subscriber, together with a status, a
 * message and a rate plan name. RatePlanDetails nests it through addOnList. Its lists and extras
 * map start empty and are returned as live objects, and its strings start null.
 */
package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectedTravelPassesDetailsModel implements INotifyObject {
    private String subscriberType;
    /**
     * The available and current add-on lists hold different element types, so each one is filled
     * separately.
     */
    private List<TravelPassesAvailableAddon> availableAddons = new ArrayList<TravelPassesAvailableAddon>();
    private List<TravelPassesAddon> currentAddons = new ArrayList<TravelPassesAddon>();
    /**
     * Primitive int, so it reads 0 before any call to setStatus.
     */
    private int status;
    private String statusMessage;
    private String ratePlanName;

    private Map<String, Object> additionalProperties = new HashMap<String, Object>();


    public String getSubscriberType() {
        return subscriberType;
    }

    public void setSubscriberType(String subscriberType) {
        this.subscriberType = subscriberType;
    }

    public List<TravelPassesAvailableAddon> getAvailableAddons() {
        return availableAddons;
    }

    public void setAvailableAddons(List<TravelPassesAvailableAddon> availableAddons) {
        this.availableAddons = availableAddons;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public List<TravelPassesAddon> getCurrentAddons() {
        return currentAddons;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show up here.
     */
    public void setCurrentAddons(List<TravelPassesAddon> currentAddons) {
        this.currentAddons = currentAddons;
    }


}
