/*
 * A static holder for one process-wide Volley queue built on SSLHurlStack. One of the init methods
 * must run before getInstance, which otherwise throws IllegalStateException. Calling init again
 * replaces the queue.
 */
package com.teldenex.volleyextensions;

import android.content.Context;

import com.android.volley.RequestQueue;

public class RequestManager {
    private static RequestQueue mRequestQueue;

    private RequestManager() {

    }

    public static void init(Context context) {
        mRequestQueue = DuplicatedHeadersNetwork.newRequestQueue(context, new SSLHurlStack());
    }

    public static void init(Context context, String pin) {
        // The pin configures the socket factory the HTTP stack uses for TLS connections.
        PinnedSocketFactory psf = new PinnedSocketFactory(context, pin);
        SSLHurlStack ssHurlStack = new SSLHurlStack(null, psf.getSSLSocketFactory());
        mRequestQueue = DuplicatedHeadersNetwork.newRequestQueue(context, ssHurlStack);
    }

    public static synchronized RequestQueue getInstance() {
        if (mRequestQueue == null)
            throw new IllegalStateException("Not initialized");
        return mRequestQueue;
    }
}
