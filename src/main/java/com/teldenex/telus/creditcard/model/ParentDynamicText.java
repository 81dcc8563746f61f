package com.teldenex.telus.creditcard.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Response envelope: the service status code and its message, plus the DynamicObject that carries
 * the text.
 */
public class ParentDynamicText implements Parcelable {
    /**
     * Reads in the same order writeToParcel writes: text, then status, then statusMessage.
     * DynamicObject's class loader lets the nested CREATOR be found. A null text comes back null,
     * and a non-null one is a new object, not the shared instance.
     */
    ParentDynamicText(Parcel p) {
        text = p.readParcelable(DynamicObject.class.getClassLoader());
        status = p.readInt();
        statusMessage = p.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay in step with the Parcel constructor.
        dest.writeParcelable(text, flags);
        dest.writeInt(status);
        dest.writeString(statusMessage);
    }

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @return the statusMessage
     */
    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * @return the text
     */
    public DynamicObject getText() {
        return text;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @param statusMessage the statusMessage to set
     */
    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    /**
     * @param text the text to set
     */
    public void setText(DynamicObject text) {
        this.text = text;
    }

    /*
     * This is the status code sent from the web service
     */
    @SerializedName("status")
    private int status;

    /*
     * This is message with regards to the status
     */
    @SerializedName("statusMessage")
    private String statusMessage;

    /*
     * This is all of the dynamic text for the application
     */
    @SerializedName("text")
    private DynamicObject text;

    /**
     * Required by Parcelable under exactly this name.
     */
    public static final Creator<ParentDynamicText> CREATOR = new ParentDynamicTextCreator();
}
