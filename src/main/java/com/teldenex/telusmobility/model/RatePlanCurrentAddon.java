package com.teldenex.telusmobility.model;

/**
 * An element of "ratePlanCurrentAddons" of the /rateplan reply. Nothing reads it; unknown keys are
 * skipped.
 */
public class RatePlanCurrentAddon {

}
