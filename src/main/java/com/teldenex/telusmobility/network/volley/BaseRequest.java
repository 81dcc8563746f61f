package com.teldenex.telusmobility.network.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

/**
 * Define all common methods and fields used in all network APIs.
 * 
 */
public abstract class BaseRequest<T> {
	protected Context mCtx;
	protected Response.Listener<T> mResponseListener;
	protected Response.ErrorListener mErrorListener;
	protected RequestQueue mQueue;


	/**
	 * Constructor
	 * 
	 * @param ctx
	 * @param responseListener
	 * @param errorListener
	 */
	public BaseRequest(Context ctx, Response.Listener<T> responseListener,
			Response.ErrorListener errorListener) {
		
		mCtx = ctx;
		mResponseListener = responseListener;
		mErrorListener = errorListener;
	}

	/**
	 * Getter for mContext
	 *
	 * @return mContext
	 */
	protected Context getContext(){
		return mCtx;
	}

	/**
	 * Each subclass builds and sends its own request here.
	 */
	public abstract void execute();

}
