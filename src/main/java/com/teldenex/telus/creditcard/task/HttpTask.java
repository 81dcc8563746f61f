/*
 * Runs one HTTP request per HttpTask on a TaskQueue thread and reports the outcome to a Handler as
 * Message what codes: 1 carries a parsed JSONObject, Bitmap or open InputStream, 0 an
 * ErrorResponse or a form post's exception, 2 a connect-timeout message and 3 any other
 * exception's message. schedule stores method, url and body on the instance and queues it; run
 * picks a branch by method, applies the static header map and form entity shared by all tasks,
 * then shuts its client down and calls TaskQueue.finish to free the slot.
 */
package com.teldenex.telus.creditcard.task;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.teldenex.telus.creditcard.model.ErrorResponse;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpTask implements Runnable {
    private final String         tag                = HttpTask.class.getName();

    /**
     * Request kinds matched by run's switch; a method matching no case sends nothing but still
     * releases the queue slot.
     */
    private static final int     GET                = 0;
    private static final int     POST               = 1;
    private static final int     PUT                = 2;
    private static final int     DELETE             = 3;
    private static final int     GET_BITMAP_STREAM  = 4;
    private static final int     POST_ERC           = 5;
    private static final int     GET_STREAM         = 6;
    private static final int     REQUEST_IMAGE      = 7;
        
    private int                  method;

    private String               url;

    /**
     * Receives every outcome; the no-argument constructor binds a Handler to the calling thread's
     * Looper, so that thread must have one and gets the messages.
     */
    private Handler              handler;

    private HttpResponseListener listener;
    private long                 startTime;

    private String               formKey;

    private String               formValue;

    private String               formName;

    private String body;
    
    private HttpClient httpClient;

    /**
     * Static, so one setHeaders call applies to every task, queued ones included; it must be set
     * before any task runs, as a null map throws inside run and is reported as what 3.
     */
    private static HashMap<String,String> headers;
    /**
     * Static and shared as well; POST and PUT fall back to it only when body is empty.
     */
    private static UrlEncodedFormEntity formEntity;

    public HttpTask() {
        this(new Handler());
    }

    public HttpTask(Handler handler) {
        this.handler = handler;
    }

    /**
     * Reads with the platform default charset and ends each line with a newline, so "a\r\nb" comes
     * back as "a\nb\n"; the stream is left open for the caller to close.
     */
    public static String readStream(InputStream stream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder sb = new StringBuilder();

        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line + "\n");
        }

        return sb.toString();
    }

    public void requestGet(String url) {
        schedule(GET, url, null);
    }
    
    public void setHeaders(HashMap<String, String> headers) {
    	HttpTask.headers = headers;
    }
    
    /**
     * Scheduling the same instance again before it runs makes both queued runs use the later
     * values.
     */
    private void schedule(int method, String url, String body) {
        this.method = method;
        this.url = url;
        this.body = body;

        TaskQueue.getInstance().enqueue(this);
    }

    @Override
    public void run() {
        this.startTime = System.currentTimeMillis();

        this.httpClient = new DefaultHttpClient();
        try {
			// Read and connection timeouts in milliseconds.
			int timeoutConnection = 60000;
			// 60000 ms for both the socket read timeout and the connection timeout.
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeoutConnection);
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeoutConnection);

            switch (this.method) {
                case GET:
                    HttpGet httpGet = new HttpGet(url);
                    // Each map entry becomes a request header.
                    if (headers.size() > 0) {
                        url+="?";
                        for (Map.Entry<String, String> entity : headers.entrySet()) {
							httpGet.addHeader(entity.getKey(), entity.getValue());
                        }
                    }
                    handleResponse(HttpInstrumentation.execute(httpClient, httpGet));
                    break;
                    
                case REQUEST_IMAGE:
                    // Here the map becomes a query string instead: url "u" with {"w":"100"}
                    // becomes "u?w=100&", and the substring drops the final "&" to give "u?w=100";
                    // several entries follow HashMap iteration order.
                    if (headers.size() > 0) {
                        url+="?";
                        for (Map.Entry<String, String> entity : headers.entrySet()) {
                        	url+=entity.getKey()+"="+entity.getValue()+"&";
                        }
                        url = url.substring(0,url.length()-1);
                    }
                    HttpGet httpGetImage = new HttpGet(url);
                    handleResponse(HttpInstrumentation.execute(httpClient, httpGetImage));
                	break;
                    
                case POST:
                    HttpPost httpPost = new HttpPost(url);
                    if (headers.size() > 0) {
                        for (Map.Entry<String, String> entity : headers.entrySet()) {
							httpPost.addHeader(entity.getKey(), entity.getValue());
                        }
                    }
                    
                    // A non-empty body wins and goes as a StringEntity; otherwise the shared
                    // formEntity, if set, is sent; with neither the request has no entity.
                    if(!TextUtils.isEmpty(body)){
                        httpPost.setEntity(new StringEntity(body));
                    } else if(formEntity != null){
                    	httpPost.setEntity(formEntity);
                    }
                    
                    handleResponse(HttpInstrumentation.execute(httpClient, httpPost));
                    break;
                    
                case PUT:
                    HttpPut httpPut = new HttpPut(url);
                    if (headers.size() > 0) {
                        for (Map.Entry<String, String> entity : headers.entrySet()) {
                        	httpPut.addHeader(entity.getKey(), entity.getValue());
                        }
                    }
                    if(!TextUtils.isEmpty(body)){
                        httpPut.setEntity(new StringEntity(body));
                    } else if(formEntity != null){
                    	httpPut.setEntity(formEntity);
                    }
                    handleResponse(HttpInstrumentation.execute(httpClient, httpPut));
                    break;

                case DELETE:
                    HttpDelete httpDelete = new HttpDelete(url);
                    if (headers.size() > 0) {
						for (Map.Entry<String, String> entity : headers.entrySet()) {
							httpDelete.addHeader(entity.getKey(), entity.getValue());
						}
                    }
                    handleResponse(HttpInstrumentation.execute(httpClient, httpDelete));
                    break;
                    
                // Skips handleResponse, so there is no status check and no listener call; the
                // entity goes straight to a Bitmap.
                case GET_BITMAP_STREAM:
                    HttpGet httpGetBitmap = new HttpGet(url);
					HttpResponse response = HttpInstrumentation.execute(httpClient, httpGetBitmap);
                    handleBitmap(response.getEntity());
                    break;
                    
                // Passes the raw content stream to the handler unread, so the receiver must read
                // and close it.
                case GET_STREAM:
                    HttpGet httpGetStream = new HttpGet(url);
					HttpResponse getStreamResponse = HttpInstrumentation.execute(httpClient, httpGetStream);
					handleStream(getStreamResponse.getEntity().getContent());
                    break;

                // Posts a URL-encoded form of two pairs, formKey=body and formName=formValue;
                // failures here are caught locally and sent as what 0 with the exception object
                // itself.
                case POST_ERC:
                    HttpResponse responseERC = null;
                    try {
                        HttpPost httpPostERC = new HttpPost(url);
                        List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);
                        pairs.add(new BasicNameValuePair(formKey, body));
                        pairs.add(new BasicNameValuePair(formName, formValue));
                        httpPostERC.setEntity(new UrlEncodedFormEntity(pairs));
						responseERC = HttpInstrumentation.execute(httpClient, httpPostERC);

                    } catch (ClientProtocolException e) {
                        int responseTime = (int) (System.currentTimeMillis() - startTime);
                        handler.sendMessage(Message.obtain(handler, 0, (ClientProtocolException)e));
                    } catch (IOException e) {
                        int responseTime = (int) (System.currentTimeMillis() - startTime);
                        handler.sendMessage(Message.obtain(handler, 0, (IOException)e));
                    }
                    // the failure has already been reported above
                    if (responseERC != null) {
                        handleResponse(responseERC);
                    }
                    break;
            }
		} catch ( ConnectTimeoutException connectTimeoutException ) {
            String stringResponse = connectTimeoutException.getMessage();

            int responseTime = (int) (System.currentTimeMillis() - startTime);
            handler.sendMessage(Message.obtain(handler, 2, stringResponse));

        } catch (Exception e) {
            String stringResponse = e.getMessage();

            int responseTime = (int) (System.currentTimeMillis() - startTime);
            handler.sendMessage(Message.obtain(handler, 3, stringResponse));
        }
        // Reached after success or any caught Exception, which releases the queue slot.
        // A GET_STREAM response stream is still open for the receiver, so its client stays up.
        if (this.method != GET_STREAM) {
            httpClient.getConnectionManager().shutdown();
        }
        TaskQueue.getInstance().finish(this);
    }

    /**
     * BufferedHttpEntity reads the whole body into memory first; a body that cannot be decoded
     * yields a null bitmap, which is still sent as what 1.
     */
    private void handleBitmap(HttpEntity mainResponse) throws IOException {
        HttpEntity response = new BufferedHttpEntity(mainResponse);
        InputStream ist = response.getContent();

        Bitmap bitmap = BitmapFactoryInstrumentation.decodeStream(ist);

        int responseTime = (int) (System.currentTimeMillis() - startTime);
        Message msg = Message.obtain(handler, 1, bitmap);
        handler.sendMessage(msg);
    }

    private void handleResponse(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        int code = response.getStatusLine().getStatusCode();
        // The listener sees the entity before this method reads its content.
        if ( listener != null ){
            listener.onEntity(entity);
            listener.onStatusCode(code);
        }

        // HttpClient matches header names case-insensitively, so any capitalisation of Set-Cookie
        // reaches the listener.
        if ( response.containsHeader("Set-cookie") ){
            Header[] headers = response.getHeaders("Set-cookie");
            if ( listener != null )
                listener.onCookies(headers);
        }

        
        InputStream ist = entity.getContent();

        String stringResponse = null;
        JSONObject obj = null;
        // A read failure is only printed, leaving stringResponse null; the stream is closed either
        // way.
        try {
            stringResponse = readStream(ist).trim();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ist.close();
        }
        // A body that is not valid JSON leaves obj null, and on a success code that null is what
        // the handler receives.
        try {
            obj = JSONObjectInstrumentation.init(stringResponse);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only 200 through 250 count as success: 204 sends obj as what 1, while 199, 301 or 404
        // build an ErrorResponse.
        if (code < 200 || code > 250) // check for any communication errors from server.
        {
            ErrorResponse errResponse = new ErrorResponse();
            errResponse.setErrorCode("" + code);
            
            // The body's errorMessage field wins: a 404 with {"errorMessage":"Card not found"}
            // reports that text, while a non-JSON body or a missing or empty field falls back to
            // the reason phrase, such as "Not Found".
            String msg = "";
            try {
                if (obj != null) {
                    msg = obj.getString("errorMessage");
                }
            } catch (JSONException e) {
            }

            if (TextUtils.isEmpty(msg)) {
                msg = response.getStatusLine().getReasonPhrase();
                errResponse.setErrorMessage(msg);
            } else {
            	errResponse.setErrorMessage(msg);
            }

            int responseTime = (int) (System.currentTimeMillis() - startTime);
            handler.sendMessage(Message.obtain(handler, 0, errResponse));
        } else {
            int responseTime = (int) (System.currentTimeMillis() - startTime);
            handler.sendMessage(Message.obtain(handler, 1, obj));
        }
    }
    private void handleStream( final InputStream is) {
           int responseTime = (int) (System.currentTimeMillis() - startTime);
           Message msg = Message.obtain( handler, 1,is );
           handler.sendMessage(msg);
	}
    
}
