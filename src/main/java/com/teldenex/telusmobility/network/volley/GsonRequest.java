package com.teldenex.telusmobility.network.volley;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Make a request and return a parsed object from JSON.
 * 
 * @param <T>
 *            The type of the request data object.
 */
public class GsonRequest<T> extends JsonRequest<T> {
	public static StringBuilder sb;

	/** Class the JSON response is parsed into. */
	protected final Class<T> model;

	/** Maps request headers. */
	protected Map<String, String> headers;

	/** Passes in Google Gson */
	protected final Gson gson = new Gson();

	private INetworkCallbacks iNetworkResponse;

	protected final Response.Listener<T> listener;

	protected String mAuthKey, xClient;

	/** Maps parameters to the user's inputted variables. */
	protected Map<String, String> args = null;

	protected Context mCtx;

	/**
	 * Makes a request to the URL without a body
	 */
	public GsonRequest(Context ctx, String url, int method,
			Class<T> model,
			Response.Listener<T> responselistener,
			Response.ErrorListener listener) {
		// A null body means the request is sent without a body.
		super(method, url,
				null,
				responselistener, listener);
		mCtx = ctx;
		this.model = model;
		this.listener = responselistener;
		headers = new HashMap<>();
		args = null;

	}

	/**
	 * Makes a request to the URL with a JSON body
	 * @param ctx
	 * @param url
	 * @param method
	 * @param model
	 * @param responselistener
	 * @param listener
	 * @param body
	 */
	public GsonRequest(Context ctx, String url, int method,
			Class<T> model,
			Response.Listener<T> responselistener,
			Response.ErrorListener listener, String body) {

		super(method, url,
				body,
				responselistener, listener);
		mCtx = ctx;
		this.model = model;
		this.listener = responselistener;
		headers = new HashMap<>();
	}

	/**
	 * Optional. When set, it receives the raw response headers for every response this request
	 * parses.
	 */
	public void registerForNetworkResponse(INetworkCallbacks instance) {
		iNetworkResponse = instance;
	}

	/**
	 * Getter for inputted headers
	 */
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// This returns the live map, not a copy. Headers added with putHeader are only seen if
		// they are added before the queue performs the request.
		return headers;
	}

	public void putHeader(String header, String value) {
		headers.put(header, value);
	}

	/**
	 * Getter for arguments
	 */
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return args;
	}

	/**
	 * Return the app's context
	 *
	 * @return The app's context
	 */
	private Context getContext() {
		return mCtx;
	}

	/**
	 * Sets up the custom X-Client parameter
	 *
	 * @return XClient as a string
	 */
	private String getXClientString() {
		String appVersion;
		String xClientHeader = "Android";

		try {
			String versionName = getContext()
					.getPackageManager().getPackageInfo(
							getContext().getPackageName(),
							0).versionName;
			String[] version = versionName.split("\\.");

			if (version.length >= 3) {
				appVersion = version[0] + "." + version[1];
			}
			else {
				appVersion = versionName;
			}

			xClientHeader = "device=Android;version=" + appVersion;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		catch (Exception e) {

		}
		return xClientHeader;
	}

	/**
	 * Volley calls this on the main thread after parsing succeeds.
	 */
	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

	/**
	 * Parse the Map response from the server.
	 */
	@Override
	protected com.android.volley.Response<T> parseNetworkResponse(NetworkResponse response) {
		// Volley parses on a network dispatcher thread, so this header callback runs off the main
		// thread. It also fires for bodies that then fail to parse.
		if (iNetworkResponse != null)
			iNetworkResponse.getResponseHeaderList(response.headers);
		try {
			// The body is always decoded as UTF-8, whatever charset the server declares.
			String json = new String(
					response.data,
					"UTF-8");
			// An empty body makes Gson return null. That null is delivered as a success.
			return com.android.volley.Response.success(
					gson.fromJson(json, model),
					HttpHeaderParser.parseCacheHeaders(response));
		}
		catch (UnsupportedEncodingException e) {
			// Both failure kinds become a ParseError, so the error listener gets it instead of the
			// response listener.
			return com.android.volley.Response.error(new ParseError(e));
		}
		catch (JsonSyntaxException e) {
			return com.android.volley.Response.error(new ParseError(e));
		}
	}
}
