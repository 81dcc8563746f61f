/*
 * Carries a prepaid account's balance, its expiry date and two rate strings, plus a status code, a
 * status message, a generation time and a map of extra keys. Every accessor stores or returns its
 * field as is, with no parsing or defaulting, so unset strings and the status read as null.
 */
package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

import java.util.HashMap;
import java.util.Map;

public class BillDetailsPrepaid implements INotifyObject {

    /**
     * Primitive long defaulting to 0, so an unset generation time reads as 0 rather than null.
     */
    private long billGeneratedTime;

    private String subscriberType;
    /**
     * Balance and expiry are strings as received; callers that compare them or do arithmetic must
     * parse them first.
     */
    private String balance;
    private String balanceExpiryDate;
    private String localAirtimeRate;
    private String longDistanceRate;

    public long getBillGeneratedTime() {
        return billGeneratedTime;
    }

    public void setBillGeneratedTime(long billGeneratedTime) {
        this.billGeneratedTime = billGeneratedTime;
    }

    /**
     * These fields are declared after the first accessors, which Java allows; field order has no
     * effect on behaviour. status is boxed and stays null until set.
     */
    private Integer status;
    private String statusMessage;

    /**
     * Initialised with the object and never swapped out, so getAdditionalProperties returns this
     * same live, unsynchronized map on every call; putting an existing name overwrites its value.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The subscriberType
     */
    public String getSubscriberType() {
        return subscriberType;
    }

    /**
     * @param subscriberType The subscriberType
     */
    public void setSubscriberType(String subscriberType) {
        this.subscriberType = subscriberType;
    }

    /**
     * @return The balance
     */
    public String getBalance() {
        return balance;
    }

    /**
     * @param balance The balance
     */
    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * @return The status
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * @return The localAirtimeRate
     */
    public String getLocalAirtimeRate() {
        return localAirtimeRate;
    }

    /**
     * @param localAirtimeRate The localAirtimeRate
     */
    public void setLocalAirtimeRate(String localAirtimeRate) {
        this.localAirtimeRate = localAirtimeRate;
    }

    /**
     * @return The longDistanceRate
     */
    public String getLongDistanceRate() {
        return longDistanceRate;
    }

    /**
     * @param longDistanceRate The longDistanceRate
     */
    public void setLongDistanceRate(String longDistanceRate) {
        this.longDistanceRate = longDistanceRate;
    }

    /**
     * @return The statusMessage
     */
    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * @param statusMessage The statusMessage
     */
    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }


    /**
     * @return The balanceExpiryDate
     */
    public String getBalanceExpiryDate() {
        return balanceExpiryDate;
    }

    /**
     * @param balanceExpiryDate The balanceExpiryDate
     */
    public void setBalanceExpiryDate(String balanceExpiryDate) {
        this.balanceExpiryDate = balanceExpiryDate;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
