/*
 * Stand-in for Crashlytics (not served by any package registry): a kit that Fabric.with takes and
 * that records and sends nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
