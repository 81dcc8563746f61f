/*
 * Holds a bill payment response with the same flat fields as the postpaid bill details: string
 * amounts and dates, subscriber type, status, status message, a timing value and a map of extra
 * keys. Its bill field is a CurrentLastBillPaymentData, which in turn holds a
 * CurrentBillPaymentModel and a LastBillPaymentModel for the current and last bills. All accessors
 * store and read fields directly, with no parsing, validation or derived values. Any relation
 * between the amount fields must be kept by whoever fills the object.
 */
package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

import java.util.HashMap;
import java.util.Map;

public class BillPaymentModel implements INotifyObject {

    /**
     * Primitive long, so it reads 0 until set, and 0 also stands for not yet set.
     */
    private long billGeneratedTime;

    /**
     * lastPayment and lastPaymentDate are separate fields; setting one leaves the other untouched,
     * so they can fall out of step.
     */
    private String lastPayment;
    private String pastDueBalanceAmount;
    /**
     * totalCurrentChargesAmount and currentChargesAmount are independent strings; neither is
     * derived from the other here.
     */
    private String totalCurrentChargesAmount;
    /**
     * Null until setBill is called; reaching the current bill means checking both this field and
     * its getCurrent result for null.
     */
    private CurrentLastBillPaymentData bill;

    private String billingEndDate;

    private String billingLanguage;

    /**
     * currentBalance is not recomputed from the charge and payment fields; it holds only what was
     * last set.
     */
    private String currentBalance;

    private String lastBillAmount;

    private String ifReceivedByDate;

    /**
     * The start and end of the billing period are plain strings, with no check that the start
     * comes before the end.
     */
    private String billingStartDate;

    /**
     * Cut-off and received-by dates are stored unparsed, so any due-date logic has to parse them
     * itself.
     */
    private String receivedPaymentCutOffDate;

    private String lastPaymentDate;

    /**
     * totalAmount is set on its own and is not summed from the charge or balance fields.
     */
    private String totalAmount;

    private String currentChargesAmount;

    /**
     * Created with the object and never replaced, so the getter returns a non-null, live,
     * unsynchronized map.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    private String subscriberType;

    /**
     * Boxed Integers: status and debugTotalTime are null until set, and unboxing a null to int
     * throws NullPointerException.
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
    public CurrentLastBillPaymentData getBill() {
        return bill;
    }

    /**
     * @param bill The bill
     */
    public void setBill(CurrentLastBillPaymentData bill) {
        this.bill = bill;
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
     * Returns the boxed value, so callers get null when it was never set.
     */
    public Integer getDebugTotalTime() {
        return debugTotalTime;
    }

    public void setDebugTotalTime(Integer debugTotalTime) {
        this.debugTotalTime = debugTotalTime;
    }

    /**
     * Hands out the map itself, not a copy; edits by the caller change this object's state.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * A repeated name replaces the earlier value; HashMap permits null names and values.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
