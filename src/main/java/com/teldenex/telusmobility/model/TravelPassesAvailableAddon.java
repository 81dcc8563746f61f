package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

import java.util.List;

/**
 * A named group of add-ons, from "availableAddons" of the /addons reply; the travel pass details
 * screen also gets one built from the selected passes.
 */
public class TravelPassesAvailableAddon implements INotifyObject {

    private String name;
    private List<TravelPassesAddon> addons;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TravelPassesAddon> getAddons() {
        return addons;
    }

    public void setAddons(List<TravelPassesAddon> addons) {
        this.addons = addons;
    }
}
