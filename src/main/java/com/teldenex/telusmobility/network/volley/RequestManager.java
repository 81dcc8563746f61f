package com.teldenex.telusmobility.network.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.teldenex.volleyextensions.PinnedSocketFactory;
import com.teldenex.volleyextensions.SSLHurlStack;

/**
 * General wrapper for the Volley library (singleton). Takes care of default
 * configurations and makes creation of and/or operating with the library much
 * easier.
 *
 *
 */
public class RequestManager {

	/** Holds the request queue */
	private static RequestQueue mRequestQueue;

	/**
	 * Default constructor (empty)
	 */
	private RequestManager() {}

	/**
	 * Initializes this class
	 *
	 * @param context
	 */
	public static void init(Context context) {
		// One of the init methods must run before getInstance. Each call replaces the current
		// queue.
		mRequestQueue = Volley.newRequestQueue(context, new SSLHurlStack());
	}

	/**
	 * Initializes this class with a stack pinned to the given pin.
	 *
	 * @param context
	 * @param pin
	 */
	public static void init(Context context, String pin) {
            // This variant builds the queue on a socket factory pinned to `pin`.
            PinnedSocketFactory psf = new PinnedSocketFactory(context, pin);
            // The stack's first argument is passed as null.
            mRequestQueue = Volley.newRequestQueue(context, new SSLHurlStack(null, psf.getSSLSocketFactory()));
    }
	
	/**
	 * Getter methods for RequestQueue
	 *
	 * @return mRequestQueue
	 */
	public static synchronized com.android.volley.RequestQueue getInstance() {
		// Calling this before any init throws instead of returning null.
		if (mRequestQueue == null) {
			throw new IllegalStateException("Not initialized");
		}
		return mRequestQueue;
	}


}
