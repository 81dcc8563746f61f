/*
 * Serves as ParentDynamicText's Parcelable CREATOR, rebuilding instances from a Parcel.
 */
package com.teldenex.telus.creditcard.model;

import android.os.Parcel;
import android.os.Parcelable;

class ParentDynamicTextCreator implements Parcelable.Creator<ParentDynamicText> {
    @Override
    public ParentDynamicText createFromParcel(Parcel source) {
        // Reads the nested DynamicObject, then status, then statusMessage, matching
        // writeToParcel's order.
        return new ParentDynamicText(source);
    }

    @Override
    public ParentDynamicText[] newArray(int size) {
        return new ParentDynamicText[size];
    }
}
