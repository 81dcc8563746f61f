package com.teldenex.telusmobility.model;

import java.io.Serializable;

/**
 * One option of a SideNavResponse. Serializable, so that Parcel.writeList can write the options.
 */
public class SideNavOption implements Serializable {

    private static final long serialVersionUID = 4735180629711203648L;
}
