package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Pairs the current and last bill details. Either one may be null until its setter runs.
 */
public class BillPostpaid implements INotifyObject {

    private CurrentBillDetails current;
    private LastBillDetails last;
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * 
     * @return Current Bill Information
     */
    public CurrentBillDetails getCurrent() {
        return current;
    }

    /**
     * 
     * @param current
     *            Current Bill Information
     */
    public void setCurrent(CurrentBillDetails current) {
        this.current = current;
    }

    /**
     * 
     * @return Last Bill Information
     */
    public LastBillDetails getLast() {
        return last;
    }

    /**
     * 
     * @param last
     *            Last Bill Information
     */
    public void setLast(LastBillDetails last) {
        this.last = last;
    }

    /**
     * 
     * @return Collection of Additional properties
     */
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map rather than a copy.
        return this.additionalProperties;
    }

    /**
     * 
     * @param name
     *            Additional Property name
     * @param value
     *            Additional Property value
     */
    public void setAdditionalProperty(String name, Object value) {
        // A repeated name replaces the earlier value.
        this.additionalProperties.put(name, value);
    }

}
