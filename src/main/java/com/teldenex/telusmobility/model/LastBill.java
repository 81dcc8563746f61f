package com.teldenex.telusmobility.model;

/**
 * The "last" part of a bill's "bill" object as PaymentInfo holds it. Nothing reads it; unknown keys
 * are skipped.
 */
public class LastBill {
}
