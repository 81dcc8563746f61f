/*
 * Wraps android.util.Log behind one static switch per level, so each level's output can be turned
 * on or off in one place. Each method checks its level's flag and only then forwards to the
 * matching Log call. Overloads without a tag use the fixed default tag.
 */
package com.teldenex.telusmobility.utils;

import android.util.Log;

/**
 * Log Helper to easily control logs for different types Debugging,
 * Tracing
 */
public class TLog {
    /**
     * d methods check this flag, v methods check isTraceLogEnabled, and the others check the flag
     * named after their level; all five start false.
     */
    private static boolean isDebugLogEnabled = false;
    private static boolean isTraceLogEnabled = false;
    private static boolean isInfoLogEnabled  = false;
    private static boolean isWarningLogEnabled  = false;
    private static boolean isErrorLogEnabled  = false;

    /**
     * Used by the single-argument overloads and by e(message, ex).
     */
    private static final String DEFAULT_TAG = "Telus";

    /**
     * Private so the class serves only as a holder of static methods.
     */
    private TLog() {

    }

    public static void d(String tag, String message) {
        if (isDebugLogEnabled) {
            Log.d(tag, message);
        }
    }
    public static void d(String message) {
        if (isDebugLogEnabled) {
            Log.d(DEFAULT_TAG, message);
        }
    }

    public static void v(String tag, String message) {
        if (isTraceLogEnabled) {
            Log.v(tag, message);
        }
    }

    public static void v(String message) {
        if (isTraceLogEnabled) {
            Log.v(DEFAULT_TAG, message);
        }
    }

    public static void i(String tag, String message) {
        if (isInfoLogEnabled) {
            Log.i(tag, message);
        }
    }

    public static void i(String message) {
        if (isInfoLogEnabled) {
            Log.i(DEFAULT_TAG, message);
        }
    }

    public static void w(String tag, String message) {
        if (isWarningLogEnabled) {
            Log.w(tag, message);
        }
    }

    public static void w(String message) {
        if (isWarningLogEnabled) {
            Log.w(DEFAULT_TAG, message);
        }
    }

    public static void e(String tag, String message) {
        if (isErrorLogEnabled) {
            Log.e(tag, message);
        }
    }

    public static void e(String message) {
        if (isErrorLogEnabled) {
            Log.e(DEFAULT_TAG, message);
        }
    }

    /**
     * Passes the throwable so Log prints its stack trace along with the message.
     */
    public static void e(String message,  Throwable ex) {
        if (isErrorLogEnabled) {
            Log.e(DEFAULT_TAG, message, ex);
        }
    }

    public static void e(String tag, String message,  Throwable ex) {
        if (isErrorLogEnabled) {
            Log.e(tag, message, ex);
        }
    }

    /**
     * The only warning overload that takes a throwable, and it requires a tag.
     */
    public static void w(String tag, String message,  Throwable ex) {
        if (isWarningLogEnabled) {
            Log.w(tag, message, ex);
        }
    }
}
