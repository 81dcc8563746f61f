package com.teldenex.telusmobility.model;

/**
 * One messaging meter of the /meters reply ("Messaging.meters"): a voice meter's values plus the
 * caption of its page and the amount charged.
 */
public class PostpaidMessaginDataModelStatus extends PostpaidCallPackageStatus {

    private String caption;
    private String amount;

    public String getCaption() {
        return caption;
    }

    public String getAmount() {
        return amount;
    }
}
