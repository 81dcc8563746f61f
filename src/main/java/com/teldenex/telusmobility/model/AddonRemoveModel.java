package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

/**
 * Reply of the add-on removal (DELETE /addons/remove). Status 0 means the add-on was removed.
 */
public class AddonRemoveModel implements INotifyObject {

    private int status;
    private String statusMessage;

    public int getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
