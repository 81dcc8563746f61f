/*
 * A Volley JSON request whose response body is decoded as UTF-8 and mapped by Gson into the model
 * class. Headers added with putHeader are sent through getHeaders. When the network layer returns
 * a DuplicatedHeadersNetworkResponse and a DuplicatedHeaderListener was given, that listener
 * receives the full header array before the body is parsed. Parsing runs on Volley's worker
 * thread, and the decoded object reaches the response listener through deliverResponse.
 */
package com.teldenex.volleyextensions;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends JsonRequest<T> {
    protected final Response.Listener<T> listener;
    protected final Class<T> model;
    protected final Gson gson = new Gson();

    /**
     * Each constructor replaces this with a new map. putHeader must be called before the request
     * is queued so the headers are sent.
     */
    protected Map<String, String> headers = new HashMap<String, String>(0);
    protected Map<String, String> args = null;
    protected String mAuthKey;
    protected String xClient;

    protected Context mCtx;

    private DuplicatedHeaderListener responseListener = null;

    public GsonRequest(Context ctx, String url, int method, Class<T> model,
                       Response.Listener<T> responselistener, Response.ErrorListener errorListener) {

        super(method, url, null, responselistener, errorListener);
        mCtx = ctx;
        this.model = model;
        this.listener = responselistener;
        this.headers = new HashMap<String, String>();
        this.args = null;
    }

    public GsonRequest(Context ctx, String url, int method, Class<T> model, Response.Listener<T> responselistener,
                       Response.ErrorListener errorListener, String jsonArgs) {

        // jsonArgs is passed to JsonRequest as the request body string; null in the other
        // constructor means no body.
        super(method, url, jsonArgs, responselistener, errorListener);
        mCtx = ctx;
        this.model = model;
        this.listener = responselistener;
        this.headers = new HashMap<String, String>();
    }

    public GsonRequest(Context ctx, String url, int method, Class<T> model,
                       Response.Listener<T> responselistener, Response.ErrorListener errorListener, DuplicatedHeaderListener responseListener) {
        this(ctx, url, method, model, responselistener, errorListener);
        this.responseListener = responseListener;
    }

    public GsonRequest(Context ctx, String url, int method, Class<T> model, Response.Listener<T> responselistener,
                       Response.ErrorListener errorListener, String jsonArgs, DuplicatedHeaderListener responseListener) {
        this(ctx, url, method, model, responselistener, errorListener, jsonArgs);
        this.responseListener = responseListener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        return headers;
    }

    public void putHeader(String key, String value) {
        headers.put(key, value);
    }

    @Override
    protected Map<String, String> getParams()
            throws com.android.volley.AuthFailureError {

        return args;
    }

    private Context getContext() {

        return mCtx;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json;
            // Both checks are needed. The callback only runs for responses from the
            // duplicated-headers network and with a listener set. It fires before decoding, so it
            // still runs when the JSON is invalid.
            if (response instanceof DuplicatedHeadersNetworkResponse && responseListener != null) {
                responseListener.onResponseHeadersReceived(response, ((DuplicatedHeadersNetworkResponse) response).apacheHeaders);
            }
            // The body is always decoded as UTF-8, whatever charset the Content-Type header names.
            json = new String(response.data, "UTF-8");
            // The cache entry comes from the response headers, so Volley caching follows the
            // server's cache directives.
            return Response.success(GsonInstrumentation.fromJson(gson, json, model), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            // Invalid JSON becomes a ParseError, which Volley passes to the error listener instead
            // of throwing.
            return Response.error(new ParseError(e));
        }
    }
}
