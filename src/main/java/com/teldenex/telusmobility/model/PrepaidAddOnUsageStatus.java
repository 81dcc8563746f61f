package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of /summary/addonusage: the usage of each add-on of a prepaid line, one usage page each.
 */
public class PrepaidAddOnUsageStatus implements INotifyObject {

    private List<PrepaidAddOnUsageModel> addOnUsage = new ArrayList<PrepaidAddOnUsageModel>();

    public List<PrepaidAddOnUsageModel> getAddOnUsage() {
        return addOnUsage;
    }
}
