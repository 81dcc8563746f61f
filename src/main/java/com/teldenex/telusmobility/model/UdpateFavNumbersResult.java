package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

/**
 * Reply of /favourites/update. Status 0 and status message "OK" mean the list was replaced.
 */
public class UdpateFavNumbersResult implements INotifyObject {

    private int status;
    private String statusMessage;

    public int getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
