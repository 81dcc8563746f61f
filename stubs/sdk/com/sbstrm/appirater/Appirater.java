/*
 * Stand-in for Appirater (not served by any package registry): counts the app's launches in its
 * own SharedPreferences and asks for no rating.
 */
package com.sbstrm.appirater;

import android.content.Context;
import android.content.SharedPreferences;

public final class Appirater {
    private static final String PREFERENCES = "appirater";
    private static final String KEY_LAUNCH_COUNT = "launch_count";

    private Appirater() {
    }

    public static void appLaunched(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        preferences.edit().putInt(KEY_LAUNCH_COUNT, preferences.getInt(KEY_LAUNCH_COUNT, 0) + 1).apply();
    }
}
