package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The payment-side pair of current and last bill used by BillPaymentModel. Either part is null
 * until it is set.
 */
public class CurrentLastBillPaymentData implements INotifyObject {

    private CurrentBillPaymentModel current;
    private LastBillPaymentModel last;
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     *
     * @return Current Bill Information
     */
    public CurrentBillPaymentModel getCurrent() {
        return current;
    }

    /**
     *
     * @param current
     *            Current Bill Information
     */
    public void setCurrent(CurrentBillPaymentModel current) {
        this.current = current;
    }

    /**
     *
     * @return Last Bill Information
     */
    public LastBillPaymentModel getLast() {
        return last;
    }

    /**
     *
     * @param last
     *            Last Bill Information
     */
    public void setLast(LastBillPaymentModel last) {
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
