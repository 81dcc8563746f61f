package com.teldenex.telusmobility.model;

/**
 * The "last" part of the bill payment summary's "bill" object (BillPaymentModel). Nothing reads it;
 * unknown keys are skipped.
 */
public class LastBillPaymentModel {
}
