/*
 * Wraps each Volley response in a DuplicatedHeadersNetworkResponse that also carries every header
 * as an Apache Header array. The headers map folds repeated names together, but this array keeps
 * them apart, in the order of Volley's allHeaders list. newRequestQueue connects this network to a
 * disk cache and starts the queue. performRequest runs BasicNetwork's request first and then
 * copies the headers.
 */
package com.teldenex.volleyextensions;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Volley network whose responses are DuplicatedHeadersNetworkResponses: they keep every header,
 * repeated names such as Set-Cookie included, for a DuplicatedHeaderListener.
 */
public class DuplicatedHeadersNetwork extends BasicNetwork {
    private static final String CACHE_DIR = "volley";

    public DuplicatedHeadersNetwork(BaseHttpStack httpStack) {
        super(httpStack);
    }

    /**
     * Like Volley.newRequestQueue, on this network: the returned queue is already started.
     */
    public static RequestQueue newRequestQueue(Context context, BaseHttpStack stack) {
        // The disk cache is kept in the "volley" subfolder of the app's cache directory.
        File cacheDir = new File(context.getCacheDir(), CACHE_DIR);
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), new DuplicatedHeadersNetwork(stack));
        queue.start();
        return queue;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        // A VolleyError from the base request propagates unchanged, so only a returned response
        // reaches the copy below.
        NetworkResponse response = super.performRequest(request);
        List<com.android.volley.Header> allHeaders = response.allHeaders;
        Header[] headers = new Header[allHeaders.size()];
        // Each list entry gives exactly one BasicHeader, at the same index, so two Set-Cookie
        // entries become two array elements rather than one map value.
        for (int i = 0; i < headers.length; i++) {
            headers[i] = new BasicHeader(allHeaders.get(i).getName(), allHeaders.get(i).getValue());
        }
        return new DuplicatedHeadersNetworkResponse(response.statusCode, response.data, response.headers,
                response.notModified, headers);
    }
}
