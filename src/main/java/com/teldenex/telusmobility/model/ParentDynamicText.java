/*
 * The outer JSON envelope that Gson fills from the keys text, status and statusMessage, parsing
 * text into a DynamicObject. When parcelled, it writes the nested object first with
 * writeParcelable, then the status int, then the message. The private Parcel constructor reads
 * them back in that same order; changing the order on only one side corrupts the values that
 * follow.
 */
package com.teldenex.telusmobility.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.teldenex.telusmobility.businesslayer.INotifyObject;

public class ParentDynamicText implements Parcelable, INotifyObject {


    @SerializedName("text")
    private DynamicObject text;

    @SerializedName("status")
    private int status;

    @SerializedName("statusMessage")
    private String statusMessage;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeParcelable(text, flags);
        dest.writeInt(status);
        dest.writeString(statusMessage);

    }

    private ParentDynamicText(Parcel in) {
        // Passes DynamicObject's class loader so the nested read can resolve
        // DynamicObject.CREATOR. A null text written by writeParcelable reads back as null.
        text = in.readParcelable(DynamicObject.class.getClassLoader());
        status = in.readInt();
        statusMessage = in.readString();
    }

    public static final Creator<ParentDynamicText> CREATOR = new Creator<ParentDynamicText>() {
        @Override
        public ParentDynamicText createFromParcel(Parcel in) {
            return new ParentDynamicText(in);
        }

        @Override
        public ParentDynamicText[] newArray(int size) {
            return new ParentDynamicText[size];
        }
    };

    /**
     * Returns the parsed object as is. It becomes the shared DynamicObject instance only if a
     * caller hands it to setDynamicTextObject.
     */
    public DynamicObject getText() {
        return text;
    }

    public void setText(DynamicObject text) {
        this.text = text;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

}
