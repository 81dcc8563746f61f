package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

/**
 * Reply of the add-on removal check (POST /addons/remove). Status 0 means the add-on may be removed;
 * the status message says what the removal does.
 */
public class AddonRemoveValidationModel implements INotifyObject {

    private int status;
    private String statusMessage;

    public int getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
