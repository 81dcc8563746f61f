package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

/**
 * Reply of /addons/add for a renewal or a prepaid add-on purchase. Status 0 means accepted; amount
 * is what the purchase costs.
 */
public class AddOnsRenewModel implements INotifyObject {

    private int status;
    private String statusMessage;
    private String amount;

    public int getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getAmount() {
        return amount;
    }
}
