package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

/**
 * Reply of the contact-us e-mail request. Status 0 means the message was accepted.
 */
public class EmailQueryResponseModel implements INotifyObject {

    private int status;
    private String statusMessage;

    public int getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
