package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

/**
 * Reply of a travel pass validation (POST /addons/add) or purchase (PUT /addons/add). Status 0 means
 * accepted.
 */
public class TravelPassPurchaseConfirmationModel implements INotifyObject {

    private int status;
    private String statusMessage;
    /**
     * Decimal text of what the pass adds to the next bill.
     */
    private String chargesOnNextBill;
    private String msisdn;
    /**
     * Confirmation text shown after the purchase.
     */
    private String message;

    public int getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getChargesOnNextBill() {
        return chargesOnNextBill;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getMessage() {
        return message;
    }
}
