/*
 * Holds a billing and payment snapshot as plain mutable fields, read and written through getters
 * and setters with no logic joining them. Money amounts and dates are kept as the exact strings
 * given, so callers must parse them before any arithmetic, comparison or formatting. Nested bill
 * details sit in a separate BillingDetails object. Values set through setAdditionalProperty go
 * into a map the object owns. Nothing is validated, so any field can be null unless a caller set
 * it.
 */
package com.teldenex.telusmobility.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentInfo {
    private BillingDetails bill;
    /**
     * Boxed Integer, so it stays null until set; unboxing an unset status into an int throws
     * NullPointerException.
     */
    private Integer status;
    private String billingEndDate;
    private String subscriberType;
    private String billingLanguage;
    /**
     * Starts as an empty list so callers can add to getDebugTrace() without a null check, but
     * setDebugTrace may replace it with any list, including null.
     */
    private List<String> debugTrace = new ArrayList<String>();
    /**
     * Kept as text rather than a number; a value such as "12.50" must be parsed by the caller
     * before it is summed with lastBillAmount or pastDueBalanceAmount.
     */
    private String currentBalance;
    private String lastBillAmount;
    private String ifReceivedByDate;
    private String statusMessage;
    private String lastPayment;
    private String pastDueBalanceAmount;
    private String billingStartDate;
    private String receivedPaymentCutOffDate;
    private String lastPaymentDate;
    private String totalCurrentChargesAmount;
    private String totalAmount;
    private String currentChargesAmount;
    /**
     * Boxed like status, so null means never set rather than zero.
     */
    private Integer debugTotalTime;
    /**
     * Created with the object and never replaced, since no setter swaps the whole map; only its
     * entries change.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public String getLastPayment() {
        return lastPayment;
    }

    public void setLastPayment(String lastPayment) {
        this.lastPayment = lastPayment;
    }

    public String getSubscriberType() {
        return subscriberType;
    }

    public void setSubscriberType(String subscriberType) {
        this.subscriberType = subscriberType;
    }

    public String getPastDueBalanceAmount() {
        return pastDueBalanceAmount;
    }

    public void setPastDueBalanceAmount(String pastDueBalanceAmount) {
        this.pastDueBalanceAmount = pastDueBalanceAmount;
    }

    public String getTotalCurrentChargesAmount() {
        return totalCurrentChargesAmount;
    }

    public void setTotalCurrentChargesAmount(String totalCurrentChargesAmount) {
        this.totalCurrentChargesAmount = totalCurrentChargesAmount;
    }

    public BillingDetails getBill() {
        return bill;
    }

    public void setBill(BillingDetails bill) {
        this.bill = bill;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getBillingEndDate() {
        return billingEndDate;
    }

    public void setBillingEndDate(String billingEndDate) {
        this.billingEndDate = billingEndDate;
    }

    public String getBillingLanguage() {
        return billingLanguage;
    }

    public void setBillingLanguage(String billingLanguage) {
        this.billingLanguage = billingLanguage;
    }

    /**
     * Returns the live list, not a copy, so items the caller adds show up in this object.
     */
    public List<String> getDebugTrace() {
        return debugTrace;
    }

    public void setDebugTrace(List<String> debugTrace) {
        this.debugTrace = debugTrace;
    }

    public String getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(String currentBalance) {
        this.currentBalance = currentBalance;
    }

    public String getLastBillAmount() {
        return lastBillAmount;
    }

    public void setLastBillAmount(String lastBillAmount) {
        this.lastBillAmount = lastBillAmount;
    }

    public String getIfReceivedByDate() {
        return ifReceivedByDate;
    }

    public void setIfReceivedByDate(String ifReceivedByDate) {
        this.ifReceivedByDate = ifReceivedByDate;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getBillingStartDate() {
        return billingStartDate;
    }

    public void setBillingStartDate(String billingStartDate) {
        this.billingStartDate = billingStartDate;
    }

    public String getReceivedPaymentCutOffDate() {
        return receivedPaymentCutOffDate;
    }

    public void setReceivedPaymentCutOffDate(String receivedPaymentCutOffDate) {
        this.receivedPaymentCutOffDate = receivedPaymentCutOffDate;
    }

    public String getLastPaymentDate() {
        return lastPaymentDate;
    }

    public void setLastPaymentDate(String lastPaymentDate) {
        this.lastPaymentDate = lastPaymentDate;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getCurrentChargesAmount() {
        return currentChargesAmount;
    }

    public void setCurrentChargesAmount(String currentChargesAmount) {
        this.currentChargesAmount = currentChargesAmount;
    }

    public Integer getDebugTotalTime() {
        return debugTotalTime;
    }

    public void setDebugTotalTime(Integer debugTotalTime) {
        this.debugTotalTime = debugTotalTime;
    }

    /**
     * Returns the live map, so callers can read, add or remove entries directly.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * HashMap put: a second call with the same name overwrites the earlier value, and null names
     * or values are accepted.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
