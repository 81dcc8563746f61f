/*
 * A callback that gets a raw response with all of its headers as an Apache array.
 */
package com.teldenex.volleyextensions;

import com.android.volley.NetworkResponse;

import org.apache.http.Header;

public interface DuplicatedHeaderListener {
    public void onResponseHeadersReceived(NetworkResponse response, Header headers[]);
}
