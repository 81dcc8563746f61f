package com.teldenex.telusmobility.model;

/**
 * A model class of the app; SideNavResponse uses it only for its class loader when it reads its
 * options back from a Parcel.
 */
public class LineItem {
}
