package com.teldenex.telusmobility.model;

/**
 * A feature included in the rate plan, from "ratePlanIncludedAddons" of the /rateplan reply.
 * Current add-ons whose code matches one of these are not listed again as the user's own.
 */
public class RatePlanIncludedAddon {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
