package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

/**
 * Reply of a voucher top-up (/airtimecard/topup). Status 0 means the voucher was applied; the
 * status message is the text shown to the user.
 */
public class PrepaidVoucherPaymentResponse implements INotifyObject {

    private int status;
    private String statusMessage;

    public int getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
