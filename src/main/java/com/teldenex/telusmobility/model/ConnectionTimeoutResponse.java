package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

/**
 * A request that got no reply: errorCode "504" when the server did not answer in time, "635" when
 * the network failed. It is not an ErrorResponse, since listeners test for ErrorResponse first and
 * would show this as a server error.
 */
public class ConnectionTimeoutResponse implements INotifyObject {

    private String errorCode;
    private String errorMessage;
    private String status;
    private String statusMessage;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
