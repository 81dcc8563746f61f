package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

/**
 * Reply of a prepaid top-up by card (/makepayment). status must be present: 0 means done, anything
 * else is turned into an ErrorResponse carrying statusMessage.
 */
public class PrepaidBillPaymentResponse implements INotifyObject {

    private Integer status;
    private String statusMessage;
    private String topUpAmount;
    private String cardNumber;

    public Integer getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getTopUpAmount() {
        return topUpAmount;
    }

    public String getCardNumber() {
        return cardNumber;
    }
}
