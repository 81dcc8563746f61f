/*
 * Creates one Volley request queue on the first call and hands that same queue to every later
 * caller; the context of the first call is the only one used.
 */
package com.teldenex.telusmobility.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.teldenex.volleyextensions.SSLHurlStack;

/**
 * Holds the one Volley request queue of the app, created on first use.
 */
public class VolleyRequestProvider {

    private static VolleyRequestProvider mInstance;
    private final RequestQueue mRequestQueue;

    private VolleyRequestProvider(Context context) {
        // The application context is taken so the queue, which lives as long as the process, keeps
        // no activity alive.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), new SSLHurlStack());
    }

    public static synchronized VolleyRequestProvider getVolleyRequestInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleyRequestProvider(context);
        }
        return mInstance;
    }

    public RequestQueue getVolleyRequestQueue() {
        return mRequestQueue;
    }
}
