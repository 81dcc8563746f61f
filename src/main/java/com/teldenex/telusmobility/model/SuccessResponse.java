package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

/**
 * Plain status reply of /registercreditcard and /ivrprecall. The status is numeric text; "0" means
 * success.
 */
public class SuccessResponse implements INotifyObject {

    private String status;

    public String getStatus() {
        return status;
    }
}
