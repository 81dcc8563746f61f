/*
 * Holds the result of a favourite-numbers lookup: a status code and message, list metadata
 * strings, and two separate lists of pending and current favourite entries. Values are stored and
 * returned as given, with no checks linking them; for example, maxSize is text and is never
 * compared with the list sizes here. The lists and the extras map are created empty, and the
 * strings start null.
 */
package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostpaidUserFavouriteResult implements INotifyObject {

    /**
     * Primitive int, unlike the Integer status in PaymentInfo and RatePlanDetails, so an unset
     * status reads as 0 and cannot be told apart from a real 0.
     */
    private int status;
    private String effectiveDate;
    /**
     * Indicator kept as raw text; the class does not map it to a boolean, so callers compare the
     * string themselves.
     */
    private String workingListUpdatableInd;
    private String workingListName;
    /**
     * Stored as a string; a value such as "10" must be parsed before it is compared with
     * currentFavouriteNumbers.size().
     */
    private String maxSize;
    private String statusMessage;
    /**
     * Pending and current entries are separate lists of different types; nothing here keeps them
     * disjoint or merges them.
     */
    private List<PendingFavouriteNumberPostpaid> pendingFavouriteNumbers = new ArrayList<PendingFavouriteNumberPostpaid>();
    private List<CurrentFavouriteNumberPostpaid> currentFavouriteNumbers = new ArrayList<CurrentFavouriteNumberPostpaid>();
    private String serviceCode;
    private String lastUpdateDate;
    private String serviceName;
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * Returns the live list; edits by the caller change this result.
     */
    public List<PendingFavouriteNumberPostpaid> getPendingFavouriteNumbers() {
        return pendingFavouriteNumbers;
    }

    public void setPendingFavouriteNumbers(List<PendingFavouriteNumberPostpaid> pendingFavouriteNumbers) {
        this.pendingFavouriteNumbers = pendingFavouriteNumbers;
    }

    public List<CurrentFavouriteNumberPostpaid> getCurrentFavouriteNumbers() {
        return currentFavouriteNumbers;
    }

    public void setCurrentFavouriteNumbers(List<CurrentFavouriteNumberPostpaid> currentFavouriteNumbers) {
        this.currentFavouriteNumbers = currentFavouriteNumbers;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getWorkingListUpdatableInd() {
        return workingListUpdatableInd;
    }

    public void setWorkingListUpdatableInd(String workingListUpdatableInd) {
        this.workingListUpdatableInd = workingListUpdatableInd;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getWorkingListName() {
        return workingListName;
    }

    public void setWorkingListName(String workingListName) {
        this.workingListName = workingListName;
    }

    public String getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(String maxSize) {
        this.maxSize = maxSize;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Overwrites an existing entry with the same name.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
