package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of /creditcardpayment, the first step of a card top-up: the amount, the taxes on it (each a
 * name and a total) and the total the card will be charged, shown for confirmation.
 */
public class CCTopupValidationModel implements INotifyObject {

    private int status;
    private String statusMessage;
    private String topUpAmount;
    private List<BillingItem> taxes = new ArrayList<BillingItem>();
    private String totalAmount;

    public int getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getTopUpAmount() {
        return topUpAmount;
    }

    public List<BillingItem> getTaxes() {
        return taxes;
    }

    public String getTotalAmount() {
        return totalAmount;
    }
}
