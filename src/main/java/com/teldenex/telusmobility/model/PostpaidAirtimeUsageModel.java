package com.teldenex.telusmobility.model;

/**
 * The "UsageCycle" section of the /meters reply. Nothing reads it; unknown keys are skipped.
 */
public class PostpaidAirtimeUsageModel {
}
