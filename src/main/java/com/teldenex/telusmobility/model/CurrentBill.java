package com.teldenex.telusmobility.model;

/**
 * The "current" part of a bill's "bill" object as PaymentInfo holds it. Nothing reads it; unknown keys
 * are skipped.
 */
public class CurrentBill {
}
