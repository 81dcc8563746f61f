package com.teldenex.telusmobility.model;

import com.google.gson.annotations.SerializedName;
import com.teldenex.telusmobility.businesslayer.INotifyObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model of travel pass add-on lists keyed by region. Every list starts empty, so a key absent from
 * the parsed JSON leaves an empty list rather than null.
 */
public class TravelPassAddonsBizInfo implements INotifyObject {

    private List<String> europe = new ArrayList<String>();
    private List<String> mexico = new ArrayList<String>();
    private List<String> us = new ArrayList<String>();
    /**
     * The annotation binds the hyphenated JSON keys "zone-2" and "zone-1", since a hyphen cannot
     * appear in a Java field name.
     */
    @SerializedName("zone-2")
    private List<String> zone2 = new ArrayList<String>();
    @SerializedName("zone-1")
    private List<String> zone1 = new ArrayList<String>();
    private List<String> caribbean = new ArrayList<String>();
    private List<String> cuba = new ArrayList<String>();
    /**
     * Only setAdditionalProperty adds entries here. The getter hands out the live map, so a
     * caller's changes show up in this object.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The europe
     */
    public List<String> getEurope() {
        return europe;
    }

    /**
     * @param europe The europe
     */
    public void setEurope(List<String> europe) {
        // Stores the given reference as is; passing null makes the getter return null.
        this.europe = europe;
    }

    /**
     * @return The mexico
     */
    public List<String> getMexico() {
        return mexico;
    }

    /**
     * @param mexico The mexico
     */
    public void setMexico(List<String> mexico) {
        this.mexico = mexico;
    }

    /**
     * @return The us
     */
    public List<String> getUs() {
        return us;
    }

    /**
     * @param us The us
     */
    public void setUs(List<String> us) {
        this.us = us;
    }

    /**
     * @return The zone2
     */
    public List<String> getZone2() {
        return zone2;
    }

    /**
     * @param zone2 The zone-2
     */
    public void setZone2(List<String> zone2) {
        this.zone2 = zone2;
    }

    /**
     * @return The zone1
     */
    public List<String> getZone1() {
        return zone1;
    }

    /**
     * @param zone1 The zone-1
     */
    public void setZone1(List<String> zone1) {
        this.zone1 = zone1;
    }

    /**
     * @return The caribbean
     */
    public List<String> getCaribbean() {
        return caribbean;
    }

    /**
     * @param caribbean The caribbean
     */
    public void setCaribbean(List<String> caribbean) {
        this.caribbean = caribbean;
    }

    /**
     * @return The cuba
     */
    public List<String> getCuba() {
        return cuba;
    }

    /**
     * @param cuba The cuba
     */
    public void setCuba(List<String> cuba) {
        this.cuba = cuba;
    }

    /**
     * @return The additionalProperties
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
