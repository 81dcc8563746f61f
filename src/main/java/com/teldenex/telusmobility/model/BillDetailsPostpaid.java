/*
 * Holds one postpaid billing response: string amounts and dates, a nested BillPostpaid that splits
 * the bill into current and last details, a status code with its message, and a map for keys that
 * have no field of their own. Nothing here parses, checks or converts values. Each setter stores
 * its argument and each getter returns it, so callers must parse amounts and dates themselves, and
 * anything never set reads as null. No field is kept in step with another; for example,
 * totalAmount is not computed from the charge fields.
 */
package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

import java.util.HashMap;
import java.util.Map;

public class BillDetailsPostpaid implements INotifyObject {

    /**
     * Primitive long, so it reads 0 until setBillGeneratedTime is called; a stored 0 and an unset
     * value cannot be told apart.
     */
    private long billGeneratedTime;

    /**
     * Money values are kept as the strings received, so formatting such as a currency sign or
     * decimal separator survives untouched and no rounding happens here.
     */
    private String lastPayment;
    private String pastDueBalanceAmount;
    private String totalCurrentChargesAmount;
    /**
     * Null until setBill is called; once set, its getCurrent and getLast give the current and last
     * bill details, and either of those may itself be null.
     */
    private BillPostpaid bill;

    /**
     * The billing period bounds are plain strings; nothing checks that the start comes before the
     * end.
     */
    private String billingEndDate;

    private String billingLanguage;

    private String currentBalance;

    private String lastBillAmount;

    /**
     * Like the other dates, ifReceivedByDate is stored unparsed and is never compared with the
     * billing period here.
     */
    private String ifReceivedByDate;

    private String billingStartDate;

    private String receivedPaymentCutOffDate;

    private String lastPaymentDate;

    private String totalAmount;

    private String currentChargesAmount;

    /**
     * Created once with the object and never replaced by any method here, so
     * getAdditionalProperties does not return null; being a HashMap, it is not synchronized.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * subscriberType is stored as given; nothing here ties its value to the postpaid shape of the
     * other fields.
     */
    private String subscriberType;

    /**
     * Boxed types, so status and debugTotalTime are null until set; unboxing either to int before
     * a null check throws NullPointerException.
     */
    private Integer status;
    private Integer debugTotalTime;
    private String statusMessage;

    public long getBillGeneratedTime() {
        return billGeneratedTime;
    }

    public void setBillGeneratedTime(long billGeneratedTime) {
        this.billGeneratedTime = billGeneratedTime;
    }

    /**
     * @return The lastPayment
     */
    public String getLastPayment() {
        return lastPayment;
    }

    /**
     * @param lastPayment The lastPayment
     */
    public void setLastPayment(String lastPayment) {
        this.lastPayment = lastPayment;
    }
    /**
     * @return The pastDueBalanceAmount
     */
    public String getPastDueBalanceAmount() {
        return pastDueBalanceAmount;
    }

    /**
     * @param pastDueBalanceAmount The pastDueBalanceAmount
     */
    public void setPastDueBalanceAmount(String pastDueBalanceAmount) {
        this.pastDueBalanceAmount = pastDueBalanceAmount;
    }

    /**
     * @return The totalCurrentChargesAmount
     */
    public String getTotalCurrentChargesAmount() {
        return totalCurrentChargesAmount;
    }

    /**
     * @param totalCurrentChargesAmount The totalCurrentChargesAmount
     */
    public void setTotalCurrentChargesAmount(String totalCurrentChargesAmount) {
        this.totalCurrentChargesAmount = totalCurrentChargesAmount;
    }

    /**
     * @return The bill
     */
    public BillPostpaid getBill() {
        return bill;
    }

    /**
     * @param bill The bill
     */
    public void setBill(BillPostpaid bill) {
        this.bill = bill;
    }

    /**
     * @return The billingEndDate
     */
    public String getBillingEndDate() {
        return billingEndDate;
    }

    /**
     * @param billingEndDate The billingEndDate
     */
    public void setBillingEndDate(String billingEndDate) {
        this.billingEndDate = billingEndDate;
    }

    /**
     * @return The billingLanguage
     */
    public String getBillingLanguage() {
        return billingLanguage;
    }

    /**
     * @param billingLanguage The billingLanguage
     */
    public void setBillingLanguage(String billingLanguage) {
        this.billingLanguage = billingLanguage;
    }

    /**
     * @return The currentBalance
     */
    public String getCurrentBalance() {
        return currentBalance;
    }

    /**
     * @param currentBalance The currentBalance
     */
    public void setCurrentBalance(String currentBalance) {
        this.currentBalance = currentBalance;
    }

    /**
     * @return The lastBillAmount
     */
    public String getLastBillAmount() {
        return lastBillAmount;
    }

    /**
     * @param lastBillAmount The lastBillAmount
     */
    public void setLastBillAmount(String lastBillAmount) {
        this.lastBillAmount = lastBillAmount;
    }

    /**
     * @return The ifReceivedByDate
     */
    public String getIfReceivedByDate() {
        return ifReceivedByDate;
    }

    /**
     * @param ifReceivedByDate The ifReceivedByDate
     */
    public void setIfReceivedByDate(String ifReceivedByDate) {
        this.ifReceivedByDate = ifReceivedByDate;
    }

    /**
     * @return The billingStartDate
     */
    public String getBillingStartDate() {
        return billingStartDate;
    }

    /**
     * @param billingStartDate The billingStartDate
     */
    public void setBillingStartDate(String billingStartDate) {
        this.billingStartDate = billingStartDate;
    }

    /**
     * @return The receivedPaymentCutOffDate
     */
    public String getReceivedPaymentCutOffDate() {
        return receivedPaymentCutOffDate;
    }

    /**
     * @param receivedPaymentCutOffDate The receivedPaymentCutOffDate
     */
    public void setReceivedPaymentCutOffDate(String receivedPaymentCutOffDate) {
        this.receivedPaymentCutOffDate = receivedPaymentCutOffDate;
    }

    /**
     * @return The lastPaymentDate
     */
    public String getLastPaymentDate() {
        return lastPaymentDate;
    }

    /**
     * @param lastPaymentDate The lastPaymentDate
     */
    public void setLastPaymentDate(String lastPaymentDate) {
        this.lastPaymentDate = lastPaymentDate;
    }

    /**
     * @return The totalAmount
     */
    public String getTotalAmount() {
        return totalAmount;
    }

    /**
     * @param totalAmount The totalAmount
     */
    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * @return The currentChargesAmount
     */
    public String getCurrentChargesAmount() {
        return currentChargesAmount;
    }

    /**
     * @param currentChargesAmount The currentChargesAmount
     */
    public void setCurrentChargesAmount(String currentChargesAmount) {
        this.currentChargesAmount = currentChargesAmount;
    }

    /**
     * Returns the live map rather than a copy, so a caller's changes show up in later calls.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Putting a name that is already present replaces the earlier value; HashMap also accepts null
     * names and values.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public String getSubscriberType() {
        return subscriberType;
    }

    public void setSubscriberType(String subscriberType) {
        this.subscriberType = subscriberType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getDebugTotalTime() {
        return debugTotalTime;
    }

    public void setDebugTotalTime(Integer debugTotalTime) {
        this.debugTotalTime = debugTotalTime;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
