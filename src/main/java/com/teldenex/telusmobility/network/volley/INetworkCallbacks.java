/*
 * Receives a response's headers as a map; GsonRequest calls it before parsing the body.
 */
package com.teldenex.telusmobility.network.volley;

import java.util.Map;

public interface INetworkCallbacks {
	public void getResponseHeaderList(Map<String, String> headerMap);
}
