package com.teldenex.telusmobility.model;

import com.google.gson.annotations.SerializedName;
import com.teldenex.telusmobility.businesslayer.INotifyObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the same region lists as the business add-on model plus mexico_caribbean. Each starts
 * empty, so a key missing from the JSON gives an empty list, not null.
 */
public class TravelPassAddonsCon implements INotifyObject {

    private List<String> europe = new ArrayList<String>();
    private List<String> mexico = new ArrayList<String>();
    private List<String> us = new ArrayList<String>();
    /**
     * The annotation binds the JSON keys "zone-2" and "zone-1", which are not legal Java names.
     */
    @SerializedName("zone-2")
    private List<String> zone2 = new ArrayList<String>();
    @SerializedName("zone-1")
    private List<String> zone1 = new ArrayList<String>();
    private List<String> caribbean = new ArrayList<String>();
    /**
     * With no annotation, Gson takes the JSON key "mexico_caribbean" from the field name, so
     * renaming this field changes which key is parsed.
     */
    private List<String> mexico_caribbean = new ArrayList<String>();
    private List<String> cuba = new ArrayList<String>();
    /**
     * Filled only through setAdditionalProperty here; the getter returns the live map.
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
     * @return The mexicoCaribbean
     */
    public List<String> getMexicoCaribbean() {
        return mexico_caribbean;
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
     * @param mexicocaribbean The mexico_caribbean
     */
    public void setMexicoCaribbean(List<String> mexicocaribbean) {
        // Stores the reference as given, so a null argument makes getMexicoCaribbean return null.
        this.mexico_caribbean = mexicocaribbean;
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
