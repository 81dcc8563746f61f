package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

/**
 * A failed request: the HTTP status or the server's status as errorCode (numeric text, "440" for an
 * expired session) and the text to show. The transport fills errorMessage from the reply's
 * "errorMessage" key; /registercreditcard replies are parsed into it directly.
 */
public class ErrorResponse implements INotifyObject {

    private String errorCode;
    private String errorMessage;
    private String status;
    private String statusMessage;

    public ErrorResponse() {
    }

    public ErrorResponse(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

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

    /**
     * Several services pass the transport's error on as msg.obj.toString(), so that text is the
     * message.
     */
    @Override
    public String toString() {
        return errorMessage;
    }
}
