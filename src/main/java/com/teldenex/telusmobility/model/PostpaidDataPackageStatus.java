package com.teldenex.telusmobility.model;

/**
 * One data meter of the /meters reply ("Data.meters"): a messaging meter's values plus the message
 * that follows the caption and the package status ("expired" for a package that has run out).
 */
public class PostpaidDataPackageStatus extends PostpaidMessaginDataModelStatus {

    private String message;
    private String status;

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
