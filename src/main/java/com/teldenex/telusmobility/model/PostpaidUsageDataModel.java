package com.teldenex.telusmobility.model;

/**
 * Reply of /meters: the postpaid usage sections ("Data", "Messaging", "Voice", "UsageCycle") that
 * the usage pages are built from.
 */
public class PostpaidUsageDataModel extends PostpaidUsageDataCollection {
}
