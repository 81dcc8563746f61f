/*
 * Groups four postpaid usage sections, messaging, data, usage cycle and voice, into one object.
 * Each section is held by reference and stays null until its setter runs, so callers must
 * null-check a section before reading its meters or captions.
 */
package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

import java.util.HashMap;
import java.util.Map;

public class PostpaidUsageDataCollection implements INotifyObject {

    /**
     * The fields have capitalized names while the accessors use the usual getX/setX form, so the
     * accessors, not the field names, follow the bean naming pattern.
     */
    private PostpaidMessagingDataModel Messaging;

    public PostpaidMessagingDataModel getMessaging() {
        return Messaging;
    }

    public void setMessaging(PostpaidMessagingDataModel messaging) {
        this.Messaging = messaging;
    }

    private PostpaidDataPackageUsageModel Data;

    public PostpaidDataPackageUsageModel getData() {
        return Data;
    }

    public void setData(PostpaidDataPackageUsageModel data) {
        this.Data = data;
    }

    private PostpaidAirtimeUsageModel UsageCycle;

    public PostpaidAirtimeUsageModel getUsageCycle() {
        return UsageCycle;
    }

    public void setUsageCycle(PostpaidAirtimeUsageModel usageCycle) {
        this.UsageCycle = usageCycle;
    }

    private PostpaidCallPackageModel Voice;

    public PostpaidCallPackageModel getVoice() {
        return Voice;
    }

    public void setVoice(PostpaidCallPackageModel voice) {
        this.Voice = voice;
    }

    /**
     * Starts empty and changes only through put, which replaces any value already stored under the
     * same name.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
