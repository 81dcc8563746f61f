package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

/**
 * Reply of a postpaid payment (/makepayment). status must be present: 0 means paid, anything else
 * is turned into an ErrorResponse carrying errorMessage.
 */
public class PostpaidBillPaymentResponse implements INotifyObject {

    private Integer status;
    private String errorMessage;
    /**
     * The amount paid.
     */
    private String paid;
    private String cardNumber;

    public Integer getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getPaid() {
        return paid;
    }

    public String getCardNumber() {
        return cardNumber;
    }
}
