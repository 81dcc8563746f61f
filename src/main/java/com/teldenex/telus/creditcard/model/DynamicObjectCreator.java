/*
 * Serves as DynamicObject's Parcelable CREATOR, rebuilding instances from a Parcel.
 */
package com.teldenex.telus.creditcard.model;

import android.os.Parcel;
import android.os.Parcelable;

class DynamicObjectCreator implements Parcelable.Creator<DynamicObject> {
    @Override
    public DynamicObject createFromParcel(Parcel source) {
        // The constructor reads the strings in the same order writeToParcel writes them.
        return new DynamicObject(source);
    }

    @Override
    public DynamicObject[] newArray(int size) {
        return new DynamicObject[size];
    }
}
