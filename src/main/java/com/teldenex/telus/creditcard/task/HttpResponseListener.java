/*
 * Callbacks HttpTask.handleResponse calls on its worker thread: entity, then status code, then
 * Set-cookie headers when present.
 */
package com.teldenex.telus.creditcard.task;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public interface HttpResponseListener {
    public void onEntity(HttpEntity response);
    public void onStatusCode(int code);
    public void onCookies(Header[] headers);
}
