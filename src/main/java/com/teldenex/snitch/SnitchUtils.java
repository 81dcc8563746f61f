package com.teldenex.snitch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Vendor, App and OS Log methods.
 *
 */
public class SnitchUtils {
	public static final String TAG = SnitchUtils.class.getSimpleName();
	// HTTP Request timeouts
    public static final int HTTP_CONNECTION_TIMEOUT = 60000;
    public static final int HTTP_READ_TIMEOUT = 60000;
    
    // URL Related
    public static final String KEY_USER_AGENT = "User-Agent";
    public static final String KEY_CONNECTION = "Connection";
    public static final String KEY_ACCEPT_ENCODING = "Accept-Encoding";
    public static final String DEFAULT_ENCONDING = "UTF-8";
    
    public static final String SERVER_URL = "https://metrics.example/collect";
    
    /**
     * Logging stays off until setIsDebuggableFlag(true) is called. The flag is static, so it
     * applies to every caller in the process.
     */
    private static boolean isDebuggable = false;
    
    public static String getUUID4(){
    	return UUID.randomUUID().toString();
    }

    /**
     * Returns string version of current time stamp (in milliseconds)
     * @return
     * 		String current time stamp (in milliseconds)
     */
    public static String getTimeStamp(){
    	// Concatenating with "" turns the long into its decimal digits, for example
    	// "1700000000000".
    	return "" + System.currentTimeMillis();
    }
    
    /**
     * Formats specified message to include Thread information 
     * @param message specified debug message
     * @return String debugging string
     */
    public static String getLogEntry(String message) {
		// The thread's toString() goes first so entries from worker threads can be told apart.
		return Thread.currentThread().toString() + ": " + message;
	}
    
    /**
     * Sets whether log messages are written.
     * 
     * @param isDebug Is debug flag
     */
    public static void setIsDebuggableFlag(boolean isDebug) {
    	isDebuggable = isDebug;
    }
    
    /**
     * Writes debug message to Android LogCat in Debug mode
     * @param tag specified debug tag
     * @param message specified debug message
     */
    public static void logDebug(String tag, String message) {
        if (isDebuggable) {
            Log.d(tag, getLogEntry(message));
        }
    }
    
    /**
     * Writes error message to Android LogCat in Debug mode
     * @param tag specified debug tag
     * @param message specified debug message
     */
    public static void logError(String tag, String message) {
        if (isDebuggable) {
            Log.e(tag, getLogEntry(message));
        }
    }
    
    /**
     * Writes info message to Android LogCat in Debug mode
     * @param tag specified debug tag
     * @param message specified debug message
     */
    public static void logInfo(String tag, String message) {
        if (isDebuggable) {
            Log.i(tag, getLogEntry(message));
        }
    }

    /**
     * Writes warning message to Android LogCat in Debug mode
     * @param tag specified debug tag
     * @param message specified debug message
     */
    public static void logWarning(String tag, String message) {
        if (isDebuggable) {
            Log.w(tag, getLogEntry(message));
        }
    }

    /**
     * Returns boolean value if network is available or not.
     *
	 * @param context The application context
     * @return boolean network available
     */
    public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active. The null check makes that
        // case return false instead of throwing.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        boolean status = (ni!=null) && ni.isConnected();
        logDebug(TAG, "isConnected: " + status);
        return status;
    }
    
    /**
     * Writes params in the given encoding, flushes, then closes output even if the write throws.
     * The caller must not use the stream afterwards.
     */
    public static void writeParamsFormData(String encoding, OutputStream output, String params) throws IOException {
		try {
			output.write(params.getBytes(encoding));
			output.flush();
		} finally {
			if (output != null) { output.close(); }
		}
	}

}
