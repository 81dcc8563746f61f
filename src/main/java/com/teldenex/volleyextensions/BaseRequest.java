/*
 * An abstract holder for a typed Volley request: it keeps the context and the success and error
 * listeners. Subclasses perform the request in execute().
 */
package com.teldenex.volleyextensions;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

public abstract class BaseRequest<T> {

    protected Context mCtx;
    protected RequestQueue mQueue;

    protected Response.ErrorListener mErrorListener;
    protected Response.Listener<T> mResponseListener;

    public BaseRequest(Context ctx, Response.Listener<T> responseListener, Response.ErrorListener errorListener) {

        mCtx = ctx;
        mResponseListener = responseListener;
        mErrorListener = errorListener;
    }

    protected Context getContext() {

        return mCtx;
    }

    public abstract void execute();
}
