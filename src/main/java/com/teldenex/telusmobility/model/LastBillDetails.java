package com.teldenex.telusmobility.model;

/**
 * The "last" part of the postpaid bill summary's "bill" object (BillDetailsPostpaid). Nothing reads
 * it; unknown keys are skipped.
 */
public class LastBillDetails {
}
