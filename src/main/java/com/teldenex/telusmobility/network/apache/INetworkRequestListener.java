/*
 * Callbacks that receive the parts of an HTTP response: status code, headers as an array or a
 * string list, and the entity.
 */
package com.teldenex.telusmobility.network.apache;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public interface INetworkRequestListener {

	public void getResponseStatusCode(int statusCode);

	public void getResponseHeaderList(Header[] headers);
	
	public void getResponseHeaderList(List<String> headerList);

	public void getHttpEntity(HttpEntity entity);
	
}
