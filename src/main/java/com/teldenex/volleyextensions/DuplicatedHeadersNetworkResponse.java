/*
 * A Volley response that also carries an Apache Header array next to the name-to-value map. The
 * array can keep several headers that share one name.
 */
package com.teldenex.volleyextensions;

import com.android.volley.NetworkResponse;

import java.util.Map;

import org.apache.http.Header;

public class DuplicatedHeadersNetworkResponse extends NetworkResponse {	
	
	public final Header[] apacheHeaders;

	
	public DuplicatedHeadersNetworkResponse(int statusCode, byte[] data,
	        Map<String, String> headers, boolean notModified, Header[] allHeaders) {
		super(statusCode, data, headers, notModified);
		apacheHeaders =allHeaders;
	}

	
}
