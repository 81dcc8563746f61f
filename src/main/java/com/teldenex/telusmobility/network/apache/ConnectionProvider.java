/*
 * Sends one HTTP request per instance and reports the outcome as a Message to an Android Handler.
 * A caller sets headers or a body, then calls one verb method (get, post, put, delete, bitmap or
 * url_get). That method stores the verb code, URL and body and pushes the instance onto the
 * connection manager. When run() executes, it first tries an HttpsURLConnection through a TLS
 * socket factory. Many failures there fall back to a second attempt with the Apache
 * DefaultHttpClient. Both paths turn the reply into DID_SUCCEED with a JSONObject or Bitmap,
 * DID_ERROR with an ErrorResponse, or a timeout or network code with a String, then tell the
 * manager the work is done.
 */
package com.teldenex.telusmobility.network.apache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.teldenex.snitch.Event;
import com.teldenex.snitch.Snitch;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.utils.TLog;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance carries the state of a single request, and run() reads its fields rather than
 * parameters. Every setter therefore has to be called before the verb method that queues the
 * instance.
 */
public class ConnectionProvider implements Runnable {

    /**
     * Instance field holding the class's full name, used as the log tag by both request paths.
     */
    private final String TAG = ConnectionProvider.class.getName();
    /**
     * 60 * 1000 ms = 60 seconds. Used as both the connect timeout and the read timeout, in the
     * HTTPS path and in the fallback path.
     */
    private static final int CONNECTION_TIMEOUT = 60 * 1000;

    private static final String CONNECTION_PROVIDER = "TLS";

    /**
     * Internal verb codes stored in method. They pick the switch branch in both request paths and
     * the action name in the timing events.
     */
    private static final int POST = 1;
    private static final int GET = 0;
    private static final int PUT = 2;
    private static final int DELETE = 3;
    private static final int BITMAP = 4;
    /**
     * GET_SIMPLE sends a GET whose header map is encoded into the query string instead of being
     * sent as request headers.
     */
    private static final int GET_SIMPLE =7;

    /**
     * Values of Message.what sent to the handler. DID_SUCCEED carries a JSONObject (possibly null)
     * or a Bitmap, DID_ERROR an ErrorResponse, and the last two a String message.
     */
    public static final int DID_SUCCEED = 1;
    public static final int DID_ERROR = 0;
    public static final int DID_CONNECTION_TIMEOUT = 2;
    public static final int OTHER_NETWORK_ERROR = 3;

    /**
     * Body for POST and PUT. It is read only by the fallback Apache path, while
     * postNameValuePairEntity is read only by the HTTPS path.
     */
    private UrlEncodedFormEntity postEntity = null;
    /**
     * Doubles as request headers for GET, POST, PUT and DELETE and as query parameters for
     * GET_SIMPLE. It must be set before the request runs, because every path calls size() on it.
     */
    private HashMap<String, String> postHeaders;
    private List<NameValuePair> postNameValuePairEntity = null;

    private HttpClient httpClient = null;
    private Handler handler = null;
    private int method;
    private String url;
    private String data;
    private String data_extra;
    private String key;
    private String key_extra;
    /**
     * Set through registerForNetworkHeader. It receives Set-cookie values from both paths, and in
     * the fallback path also the entity and status code.
     */
    private INetworkRequestListener iListener;
    /**
     * Start of the current attempt in milliseconds. Every timing event subtracts it from the
     * current time, and the fallback path resets it so its events measure only the second attempt.
     */
    private long startTime;


    /**
     * Every result message of this instance is sent to this handler.
     */
    public ConnectionProvider(Handler _handler){
        handler = _handler;
    }
    /**
     * Handler() binds to the Looper of the constructing thread, so this form must be used on a
     * thread that has one. Results are then delivered back on that thread.
     */
    public ConnectionProvider(){this(new Handler());}

    /**
     * Stores the request and immediately hands the instance to the connection manager. Any
     * configuration set after this call may or may not be seen by run().
     */
    private void create(int method, String url, String data) {
        this.method = method;
        this.url = url;
        this.data = data;
        ConnectionManager.getInstance().push(this);
    }

    public void setPostRequestHeaders(HashMap<String, String> param) {
        postHeaders = param;
    }

    public void setPostRequestEntity(UrlEncodedFormEntity param) {
        postEntity = param;
    }

    public void setPostNameValuePairEntity(List<NameValuePair> param) {
        postNameValuePairEntity = param;
    }

    /**
     * Only this entry point produces GET_SIMPLE, so the header map becomes query parameters rather
     * than headers.
     */
    public void url_get(String url){ create(GET_SIMPLE, url, null); }

    public void get(String url) {
        create(GET, url, null);
    }

    /**
     * params is written as the raw request body and takes precedence over any name-value pairs or
     * form entity.
     */
    public void post(String url, String params) {
        create(POST, url, params);
    }

    public void post(String url) {
        create(POST, url, null);
    }

    public void put(String url, String params) {
        create(PUT, url, params);
    }

    public void put(String url) {
        create(PUT, url, null);
    }

    public void delete(String url) {
        create(DELETE, url, null);
    }

    public void bitmap(String url) {
        create(BITMAP, url, null);
    }

    /**
     * Runs the HTTPS attempt, routes each kind of failure either to a handler message or to the
     * fallback path, and always finishes by notifying the connection manager.
     */
    @Override
    public void run(){
        /* START - TLS Connection */
        startTime = System.currentTimeMillis();
        // Protocol versions offered to the socket factory. With the provider name fixed at "TLS",
        // the SSLv3 replacement below is not taken.
        String[] m_preferredProtocols = {"TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3"};

        if (CONNECTION_PROVIDER.contains("SSL")) {
            m_preferredProtocols = new String[] {"SSLv3"};
        }

        boolean requestSent = false;
        try {

            String requestUrl = url;
            if ((method == GET_SIMPLE) && postHeaders.size() >0){
                requestUrl = requestUrl +"?";
                for(Map.Entry<String, String> e: postHeaders.entrySet()){
                    requestUrl += (e.getKey() + "=" + URLEncoder.encode(e.getValue(), "UTF-8")+ "&");
                }
                requestUrl = requestUrl.substring(0, requestUrl.length() - 1);
            }

            // A malformed URL throws MalformedURLException, an IOException, which reaches the
            // IOException handler before anything is sent.
            URL locatorUrl = new URL(requestUrl);
            SSLContext ctx = SSLContext.getInstance(CONNECTION_PROVIDER);

            // Null key and trust managers make the context use the platform defaults.
            ctx.init(null,null,new SecureRandom());

            TeldenexSSLSocketFactory socketFactory = new TeldenexSSLSocketFactory(ctx, m_preferredProtocols );

            HttpsURLConnection connection = (HttpsURLConnection) HttpInstrumentation.openConnection( locatorUrl.openConnection());
            connection.setConnectTimeout(CONNECTION_TIMEOUT);
            connection.setReadTimeout(CONNECTION_TIMEOUT);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            // Output is enabled only for verbs that may write a body. getOutputStream below
            // depends on it.
            connection.setDoOutput(method == POST || method == PUT);
            connection.setSSLSocketFactory(socketFactory);
            connection.setHostnameVerifier(new BrowserCompatHostnameVerifier());
            Log.i(TAG,">>>>>>Creating TLS Connection<<<<<<<");
            switch (method) {
                case GET:
                    connection.setRequestMethod( "GET" );
                    if (postHeaders.size() > 0) {
                        for (Map.Entry<String, String> e : postHeaders.entrySet()) {
                            connection.setRequestProperty(e.getKey(), e.getValue());
                        }
                    }
                    break;

                case GET_SIMPLE:
                    connection.setRequestMethod( "GET" );
                    break;

                case POST:
                    connection.setRequestMethod( "POST" );
                    if (postHeaders.size() > 0) {
                        for (Map.Entry<String, String> e : postHeaders.entrySet()) {
                            connection.setRequestProperty(e.getKey(), e.getValue());
                        }
                    }

                    // The string body wins over the name-value pairs. If both are empty, no body
                    // is written.
                    if (!TextUtils.isEmpty(data)) {
                        OutputStream os = connection.getOutputStream();
                        OutputStreamWriter osw = new OutputStreamWriter( os, "UTF-8" );
                        osw.write(data);
                        osw.flush();
                        osw.close();
                    } else if (postNameValuePairEntity != null) {
                        OutputStream os = connection.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(
                                new OutputStreamWriter(os, "UTF-8"));
                        writer.write(getQuery(postNameValuePairEntity));
                        writer.flush();
                        writer.close();
                    }

                    break;

                case PUT:
                    connection.setRequestMethod("PUT");
                    if (postHeaders.size() > 0) {
                        for (Map.Entry<String, String> e : postHeaders.entrySet()) {
                            connection.setRequestProperty(e.getKey(), e.getValue());
                        }
                    }

                    // Same body rule as POST: the string body first, then the name-value pairs,
                    // otherwise no body.
                    if (!TextUtils.isEmpty(data)) {
                        OutputStream os = connection.getOutputStream();
                        OutputStreamWriter osw = new OutputStreamWriter( os, "UTF-8" );
                        osw.write(data);
                        osw.flush();
                        osw.close();
                    } else if (postNameValuePairEntity != null) {
                        OutputStream os = connection.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(
                                new OutputStreamWriter(os, "UTF-8"));
                        writer.write(getQuery(postNameValuePairEntity));
                        writer.flush();
                        writer.close();
                    }
                    break;

                case DELETE:
                    connection.setRequestMethod("DELETE");
                    if (postHeaders.size() > 0) {
                        for (Map.Entry<String, String> e : postHeaders.entrySet()) {
                            connection.setRequestProperty(e.getKey(), e.getValue());
                        }
                    }
                    break;
            }
            try {
                // getOutputStream has already opened the connection for requests with a body. A
                // failure while writing that body therefore happens before requestSent is set and
                // still allows the fallback retry.
                connection.connect();
                // From here on, the request counts as delivered. The IOException handler uses this
                // flag to avoid resending a POST or PUT.
                requestSent = true;
                processHttpResponse( connection );
            } finally {
                // Runs whether the response was handled or an exception escaped, so the connection
                // is released before any catch handler or fallback runs.
                connection.disconnect();
            }

        } catch ( ConnectTimeoutException | SocketTimeoutException err ) {
            TLog.d( TAG, "Found Exception = " + err.getMessage());
            String errorMessage = err.getMessage();
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = TelusApp.getTelusApp().getResources().getString(R.string.server_connection_timeout);
            }
            int elapsedTime = (int) (System.currentTimeMillis() - startTime);
            Snitch.getInstance(TelusApp.getTelusApp()).trackTimeEvent("Network Tracking", getSnitchAction(), url, elapsedTime, Event.EventStatus.ERROR, Event.EventOrigin.SERVER);
            handler.sendMessage( Message.obtain( handler, DID_CONNECTION_TIMEOUT, errorMessage ));

        }catch ( SSLHandshakeException err ) {
            TLog.d( TAG, "Found Exception = " + err.getMessage());
            String errorMessage = "SSLHandshakeException: " +err.getMessage();
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = "SSLHandshake Exception on TLS connection";
            }
            int elapsedTime = (int) (System.currentTimeMillis() - startTime);
            Snitch.getInstance(TelusApp.getTelusApp()).trackTimeEvent("Network Tracking", getSnitchAction(), url, elapsedTime, Event.EventStatus.ERROR, Event.EventOrigin.SERVER);
            handler.sendMessage( Message.obtain( handler, OTHER_NETWORK_ERROR, errorMessage ));
        }catch ( NoSuchAlgorithmException err ) {
        TLog.d( TAG, "Found Exception = " + err.getMessage());
        String errorMessage = err.getMessage();
        if (TextUtils.isEmpty(errorMessage)) {
        }
        int elapsedTime = (int) (System.currentTimeMillis() - startTime);
        Snitch.getInstance(TelusApp.getTelusApp()).trackTimeEvent("Network Tracking", getSnitchAction(), url, elapsedTime, Event.EventStatus.ERROR, Event.EventOrigin.SERVER);
        createDefaultHttpConnection();
    }catch ( KeyManagementException err ) {
        TLog.d( TAG, "Found Exception = " + err.getMessage());
        String errorMessage = err.getMessage();
        if (TextUtils.isEmpty(errorMessage)) {
        }
        int elapsedTime = (int) (System.currentTimeMillis() - startTime);
        Snitch.getInstance(TelusApp.getTelusApp()).trackTimeEvent("Network Tracking", getSnitchAction(), url, elapsedTime, Event.EventStatus.ERROR, Event.EventOrigin.SERVER);
        createDefaultHttpConnection();
    }catch ( IOException err ) {
        TLog.d( TAG, "Found Exception = " + err.getMessage());
        String errorMessage = err.getMessage();
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = TelusApp.getTelusApp().getResources().getString(R.string.network_connection_error);
        }
        int elapsedTime = (int) (System.currentTimeMillis() - startTime);
        Snitch.getInstance(TelusApp.getTelusApp()).trackTimeEvent("Network Tracking", getSnitchAction(), url, elapsedTime, Event.EventStatus.ERROR, Event.EventOrigin.SERVER);
        if (requestSent && (method == POST || method == PUT)) {
            handler.sendMessage( Message.obtain( handler, OTHER_NETWORK_ERROR, errorMessage ));
        } else {
            createDefaultHttpConnection();
        }
    }catch ( Exception err ) {
        TLog.d( TAG, "Found Exception = " + err.getMessage());
        String errorMessage = err.getMessage();
        if (TextUtils.isEmpty(errorMessage)) {
        }
        int elapsedTime = (int) (System.currentTimeMillis() - startTime);
        Snitch.getInstance(TelusApp.getTelusApp()).trackTimeEvent("Network Tracking", getSnitchAction(), url, elapsedTime, Event.EventStatus.ERROR, Event.EventOrigin.SERVER);
        createDefaultHttpConnection();

    }
    // Reached after a handler message or after the fallback has finished, because
    // createDefaultHttpConnection runs synchronously on this thread.
    ConnectionManager.getInstance().didComplete( this );
}



/**
 * The argument is cast to INetworkRequestListener, so an object of another type throws
 * ClassCastException here.
 */
public void registerForNetworkHeader(Object object){
    iListener = (INetworkRequestListener) object;
}

    /**
     * Reads the status and body of the HTTPS reply and sends exactly one result message. An
     * IOException from here propagates to run(), where requestSent is already true.
     */
    private void processHttpResponse(HttpsURLConnection connection)throws IOException
    {
        InputStream instream = null;
        int responseCode = connection.getResponseCode();
        // Looks up the header map by this exact key. The listener is called only when at least one
        // value is found.
        List<String> cookieData =  connection.getHeaderFields().get("Set-cookie");
        if(iListener!=null && cookieData!=null && cookieData.size() > 0){
            iListener.getResponseHeaderList(cookieData);
        }

        // Codes 200 through 250 read the normal stream; every other code reads the error stream.
        if( responseCode >= 200 && responseCode <=250){
            instream = connection.getInputStream();
        }else{
            instream = connection.getErrorStream();
        }
        String result = null;
        try {
            // An error answer without a body has no error stream: it is read as an empty body.
            result = instream == null ? "" : convertStreamToString(instream).trim();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (instream != null) {
                instream.close();
            }
        }

        JSONObject jsonResponse = null;
        try {
            // A body that is not a JSON object, including the empty string, throws JSONException
            // and leaves jsonResponse null. Success messages can therefore carry null.
            jsonResponse = JSONObjectInstrumentation.init(result);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both success branches do the same thing: a 200 or, e.g., a 204 with an empty body each
        // send DID_SUCCEED, the latter with a null object.
        if (responseCode == 200) {
            int elapsedTime = (int) (System.currentTimeMillis() - startTime);
            Snitch.getInstance(TelusApp.getTelusApp()).trackTimeEvent("Network Tracking", getSnitchAction(), url, elapsedTime, Event.EventStatus.SUCCESS, Event.EventOrigin.SERVER);
            handler.sendMessage(Message.obtain(handler, DID_SUCCEED, jsonResponse));
        } else if (responseCode >= 200 && responseCode <= 250) {
            int elapsedTime = (int) (System.currentTimeMillis() - startTime);
            Snitch.getInstance(TelusApp.getTelusApp()).trackTimeEvent("Network Tracking", getSnitchAction(), url, elapsedTime, Event.EventStatus.SUCCESS, Event.EventOrigin.SERVER);
            handler.sendMessage(Message.obtain(handler, DID_SUCCEED, jsonResponse));
        } else {
            // Example: a 404 whose body is {"errorMessage":"Not found"} gives code "404" and that
            // message. A 404 without that field gives "Server Response Code : 404".
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setErrorCode(String.valueOf(responseCode));
            String errorMessage = "";

            try {
                if (jsonResponse != null) {
                    errorMessage = jsonResponse.getString("errorMessage");
                }

            } catch (JSONException e) { }

            if (TextUtils.isEmpty(errorMessage)) {
                errorResponse.setErrorMessage("Server Response Code : " + responseCode);
            } else {
                errorResponse.setErrorMessage(errorMessage);
            }

            int elapsedTime = (int) (System.currentTimeMillis() - startTime);
            Snitch.getInstance(TelusApp.getTelusApp()).trackTimeEvent("Network Tracking", getSnitchAction(), url, elapsedTime, Event.EventStatus.ERROR, Event.EventOrigin.SERVER);
            handler.sendMessage(Message.obtain(handler, DID_ERROR, errorResponse));
        }
    }



    /**
     * Second attempt with the Apache DefaultHttpClient. It sends the same verb, headers and body
     * as run() did, except that postEntity replaces the name-value pairs, and it reports through
     * the same handler codes.
     */
    private void createDefaultHttpConnection() {
    Log.i(TAG,">>>>>>Creating Default HTTP Connection<<<<<<<");
    httpClient = new DefaultHttpClient();
    HttpResponse response;
    // Resets the timer so the timing events of this attempt exclude the failed HTTPS attempt.
    startTime = System.currentTimeMillis();
    httpClient = new DefaultHttpClient();
    try {
        // Both the socket read timeout and the connect timeout are 60 seconds, as in the HTTPS
        // path.
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), CONNECTION_TIMEOUT);
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), CONNECTION_TIMEOUT);
        switch (method) {

            case GET:
                HttpGet httpGet = new HttpGet(url);
                if (postHeaders.size()>0){
                    url+="?";
                    for(Map.Entry<String, String> e: postHeaders.entrySet()){
                        httpGet.addHeader(e.getKey(), e.getValue());
                    }
                }
                // The instrumented execute is used whenever the client is an HttpClient. The
                // response is then handled by processHTTPResponse.
                response = (!(httpClient instanceof HttpClient)) ? httpClient.execute( httpGet ) :
                        HttpInstrumentation.execute(httpClient, httpGet);
                processHTTPResponse( response );
                break;

            // This branch rewrites the url field itself, so the query string also appears in the
            // URL recorded by the timing events. Example: {q: "a b"} turns ".../p" into
            // ".../p?q=a+b".
            case GET_SIMPLE:
                // The headers are sent as query parameters
                if (postHeaders.size()>0){
                    url+="?";
                    for(Map.Entry<String, String> e: postHeaders.entrySet()){
                        url += (e.getKey() + "=" + URLEncoder.encode(e.getValue(), "UTF-8")+ "&");
                    }
                    url = url.substring(0, url.length() - 1);
                }
                HttpGet httpGetSimple = new HttpGet(url);
                response = (!(httpClient instanceof HttpClient)) ? httpClient.execute( httpGetSimple ) :
                        HttpInstrumentation.execute(httpClient, httpGetSimple);

                processHTTPResponse( response );
                break;
            case POST:
                HttpPost httpPost = new HttpPost(url);
                if(postHeaders.size()>0){
                    for(Map.Entry<String, String> e: postHeaders.entrySet()){
                        httpPost.addHeader(e.getKey(), e.getValue());
                    }
                }
                // StringEntity(String) encodes with ISO-8859-1 and sends text/plain by default,
                // whereas the HTTPS path writes the same body as UTF-8.
                if (!TextUtils.isEmpty(data)) {
                    httpPost.setEntity(new StringEntity(data));
                }else if(postEntity!=null){
                    httpPost.setEntity(postEntity);
                }
                response = (!(httpClient instanceof HttpClient)) ? httpClient.execute( httpPost ) :
                        HttpInstrumentation.execute(httpClient, httpPost);
                processHTTPResponse( response );
                break;
            case PUT:
                HttpPut httpPut = new HttpPut(url);
                if(postHeaders.size()>0){
                    for(Map.Entry<String, String> e: postHeaders.entrySet()){
                        httpPut.addHeader(e.getKey(), e.getValue());
                    }
                }

                if (!TextUtils.isEmpty(data)) {
                    httpPut.setEntity(new StringEntity(data));
                }else if(postEntity!=null){
                    httpPut.setEntity(postEntity);
                }
                response = (!(httpClient instanceof HttpClient)) ? httpClient.execute( httpPut ) :
                        HttpInstrumentation.execute(httpClient, httpPut);
                processHTTPResponse( response );
                break;
            case DELETE:
                HttpDelete httpDelete = new HttpDelete(url);
                if(postHeaders.size()>0){
                    for(Map.Entry<String, String> e: postHeaders.entrySet()){
                        httpDelete.addHeader(e.getKey(), e.getValue());
                    }
                }
                response = (!(httpClient instanceof HttpClient)) ? httpClient.execute( httpDelete ) :
                        HttpInstrumentation.execute(httpClient, httpDelete);
                processHTTPResponse( response );
                break;
            // Downloads an image and hands the entity to processBitmapEntity instead of parsing
            // JSON.
            case BITMAP:
                HttpClient httpClientBitmap = httpClient;
                HttpGet getBitmap = new HttpGet( url );
                response = (!(httpClientBitmap instanceof HttpClient)) ?  httpClientBitmap.execute( getBitmap ) :
                        HttpInstrumentation.execute(httpClientBitmap, getBitmap);
                processBitmapEntity( response.getEntity());
                break;

        }
    } catch ( ConnectTimeoutException err ){
        TLog.d( TAG, "Found Exception = " + err.getMessage());
        String errorMessage = err.getMessage();
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = TelusApp.getTelusApp().getResources().getString(R.string.server_connection_timeout);
        }
        int elapsedTime = (int) (System.currentTimeMillis() - startTime);
        Snitch.getInstance(TelusApp.getTelusApp()).trackTimeEvent("Network Tracking", getSnitchAction(), url, elapsedTime, Event.EventStatus.ERROR, Event.EventOrigin.SERVER);
        handler.sendMessage( Message.obtain( handler, DID_CONNECTION_TIMEOUT, errorMessage ));

    }catch ( SSLHandshakeException err ) {
            TLog.d( TAG, "Found Exception = " + err.getMessage());
            String errorMessage = "SSLHandshakeException: " +err.getMessage();
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = "SSLHandshake Exception on TLS connection";
            }
            int elapsedTime = (int) (System.currentTimeMillis() - startTime);
            Snitch.getInstance(TelusApp.getTelusApp()).trackTimeEvent("Network Tracking", getSnitchAction(), url, elapsedTime, Event.EventStatus.ERROR, Event.EventOrigin.SERVER);
            handler.sendMessage( Message.obtain( handler, OTHER_NETWORK_ERROR, errorMessage ));
    }catch ( Exception e ) {
        TLog.d( TAG, "Found Exception = " + e.getMessage());
        String errorMessage = e.getMessage();
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = TelusApp.getTelusApp().getResources().getString(R.string.network_connection_error);
        }
        int elapsedTime = (int) (System.currentTimeMillis() - startTime);
        Snitch.getInstance(TelusApp.getTelusApp()).trackTimeEvent("Network Tracking", getSnitchAction(), url, elapsedTime, Event.EventStatus.ERROR, Event.EventOrigin.SERVER);
        handler.sendMessage( Message.obtain( handler, OTHER_NETWORK_ERROR, errorMessage ));

    } finally {
        // Releases the client's connections on every outcome, including after an error message has
        // been sent.
        httpClient.getConnectionManager().shutdown();
    }
}



    /**
     * Fallback counterpart of processHttpResponse. It also passes the entity and status code to
     * the listener before reading the body, and it treats 200 through 250 as success.
     */
    private void processHTTPResponse( HttpResponse response )
            throws IllegalStateException, IOException
    {
        HttpEntity entity = response.getEntity();

        int httpStatusCode = response.getStatusLine().getStatusCode();
        if(iListener!=null){
            // The listener gets the entity before the content is read below. Once that read has
            // run, its stream is consumed.
            iListener.getHttpEntity(entity);
            iListener.getResponseStatusCode(httpStatusCode);
        }

        if(response.containsHeader("Set-cookie")){
            Header[] resultHeader = response.getHeaders("Set-cookie");
            if(iListener!=null){
                // Cookies go to the listener as Header[] here, unlike the List<String> passed by
                // the HTTPS path.
                iListener.getResponseHeaderList(resultHeader);
            }
        }

        // With no entity the stream is null, the conversion throws inside the try, and result
        // stays null.
        InputStream instream = entity != null ? entity.getContent() : null;
        String result = null;
        try {
            result = convertStreamToString(instream).trim();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (instream != null) {
                instream.close();
            }
        }

        JSONObject jsonResponse = null;
        try
        {
            jsonResponse = JSONObjectInstrumentation.init(result);

        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        if (httpStatusCode >= 200 && httpStatusCode <= 250) {
            int elapsedTime = (int) (System.currentTimeMillis() - startTime);
            Snitch.getInstance(TelusApp.getTelusApp()).trackTimeEvent("Network Tracking", getSnitchAction(), url, elapsedTime, Event.EventStatus.SUCCESS, Event.EventOrigin.SERVER);
            handler.sendMessage(Message.obtain(handler, DID_SUCCEED, jsonResponse));
        } else {
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setErrorCode(String.valueOf(httpStatusCode));
            String errorMessage = "";

            try {
                if (jsonResponse != null) {
                    errorMessage = jsonResponse.getString("errorMessage");
                }

            } catch (JSONException e) { }

            // Without an errorMessage field, the HTTP reason phrase from the status line (e.g.
            // "Not Found") becomes the message.
            if (TextUtils.isEmpty(errorMessage)) {
                errorResponse.setErrorMessage(response.getStatusLine().getReasonPhrase());
            } else {
                errorResponse.setErrorMessage(errorMessage);
            }

            int elapsedTime = (int) (System.currentTimeMillis() - startTime);
            Snitch.getInstance(TelusApp.getTelusApp()).trackTimeEvent("Network Tracking", getSnitchAction(), url, elapsedTime, Event.EventStatus.ERROR, Event.EventOrigin.SERVER);
            handler.sendMessage(Message.obtain(handler, DID_ERROR, errorResponse));
        }
    }

    /**
     * Sends the entity's content stream, still open, as the success payload and records a success
     * timing event. Reading the stream is left to the receiver.
     */
    private void processEntity( HttpEntity entity )
            throws IllegalStateException, IOException
    {
        int elapsedTime = (int) (System.currentTimeMillis() - startTime);
        Snitch.getInstance(TelusApp.getTelusApp()).trackTimeEvent("Network Tracking", getSnitchAction(), url, elapsedTime, Event.EventStatus.SUCCESS, Event.EventOrigin.SERVER);
        Message message = Message.obtain( handler, DID_SUCCEED, entity.getContent() );
        handler.sendMessage(message);
    }

    /**
     * Same as processEntity, for a stream the caller already has: it is passed on unread with a
     * success timing event.
     */
    private void processInputStream( InputStream inStream )
            throws IllegalStateException, IOException
    {
        int elapsedTime = (int) (System.currentTimeMillis() - startTime);
        Snitch.getInstance(TelusApp.getTelusApp()).trackTimeEvent("Network Tracking", getSnitchAction(), url, elapsedTime, Event.EventStatus.SUCCESS, Event.EventOrigin.SERVER);
        Message message = Message.obtain( handler, DID_SUCCEED, inStream);
        handler.sendMessage( message );
    }

    /**
     * Buffers the whole body in memory, decodes it, and sends the Bitmap as DID_SUCCEED.
     * decodeStream returns null when the bytes are not a decodable image, and that null is sent as
     * the payload.
     */
    private void processBitmapEntity( HttpEntity entity )
            throws IOException
    {
        BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
        Bitmap bm = BitmapFactoryInstrumentation.decodeStream( bufHttpEntity.getContent());
        int elapsedTime = (int) (System.currentTimeMillis() - startTime);
        Snitch.getInstance(TelusApp.getTelusApp()).trackTimeEvent("Network Tracking", getSnitchAction(), url, elapsedTime, Event.EventStatus.SUCCESS, Event.EventOrigin.SERVER);
        handler.sendMessage( Message.obtain( handler, DID_SUCCEED, bm ));
    }

    /**
     * Reads the stream line by line with the default charset and ends every line with "\n". For
     * example, "a\r\nb" becomes "a\nb\n". Callers trim the result, and a null stream throws from
     * the InputStreamReader constructor.
     */
    public static String convertStreamToString( InputStream is)
            throws Exception
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;

        while ((line = reader.readLine()) != null) {
            sb.append(line + "\n");
        }

        return sb.toString();
    }

    /**
     * Maps the verb code to the action name of the timing events. GET_SIMPLE and BITMAP fall back
     * to "GET".
     */
    private String getSnitchAction() {
        String action = "GET";

        switch (method) {
            case POST:
                action = "POST";
                break;

            case GET:
                action = "GET";
                break;

            case PUT:
                action = "PUT";
                break;

            case DELETE:
                action = "DELETE";
                break;

            case BITMAP:
                action = "GET";
                break;
        }

        return action;
    }

    /**
     * URL-encodes each name and value as UTF-8 and joins the pairs with "&". For example,
     * [(a,"1"), (b,"x y")] gives "a=1&b=x+y", and an empty list gives "".
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params)
        {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * A DELETE request that, unlike HttpDelete, can carry an entity. As a non-static inner class,
     * it can only be created with an enclosing ConnectionProvider.
     */
    class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
        public static final String METHOD_NAME = "DELETE";

        @Override
        public String getMethod() {
            return METHOD_NAME;
        }

        public HttpDeleteWithBody(String uri) {
            // URI.create throws IllegalArgumentException for a string that is not a valid URI.
            setURI(URI.create(uri));
        }

        public HttpDeleteWithBody(URI uri) {
            setURI(uri);
        }

        public HttpDeleteWithBody() {}
    }

}
