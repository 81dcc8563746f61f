/*
 * Fetches a subscriber's favourite numbers and sends updates to that list over HTTP, delivering
 * every outcome to presenters through the shared IPresenterNotifier instead of returning it. Each
 * public method first asks Utils.logNetworkRequest whether to proceed; if not, it posts a 440
 * ErrorResponse and makes no network call. Otherwise it builds a LoginRequest from stored
 * credentials and the app language, form-encodes the msisdn (plus number and nickname pairs for an
 * update) and passes them to a private connection method. That method installs a Handler that
 * turns ConnectionProvider messages into result or error objects, then sends a POST for the fetch
 * or a PUT for the update. Response headers come back through the listener methods, which save a
 * "tee" cookie for later requests.
 */
package com.teldenex.telusmobility.businesslayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.iactivities.IPresenterFactory;
import com.teldenex.telusmobility.model.ConnectionTimeoutResponse;
import com.teldenex.telusmobility.model.CurrentFavouriteNumberPostpaid;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.model.LoginRequest;
import com.teldenex.telusmobility.model.PostpaidUserFavouriteResult;
import com.teldenex.telusmobility.model.RequestClass;
import com.teldenex.telusmobility.model.UdpateFavNumbersResult;
import com.teldenex.telusmobility.network.apache.ConnectionProvider;
import com.teldenex.telusmobility.network.apache.INetworkRequestListener;
import com.teldenex.telusmobility.presenters.PresenterFactoryLocator;
import com.teldenex.telusmobility.utils.AppConstants;
import com.teldenex.telusmobility.utils.CookieUtilities;
import com.teldenex.telusmobility.utils.TLog;
import com.teldenex.telusmobility.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Only the two header callbacks do work; the status-code and entity callbacks are empty, so
 * outcomes reach callers through the Handler messages.
 */
public class FavouriteNumbersServiceRequest implements INetworkRequestListener {

    private static final String TAG = FavouriteNumbersServiceRequest.class.getName();

    /**
     * Field initialisers run in declaration order, so the factory is read before the notifier
     * below is taken from it; the locator must already hold a factory when this class is
     * constructed.
     */
    private IPresenterFactory mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
    private IPresenterNotifier mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
    /**
     * Shared by both requests: it yields the cookie key array, the common header map and the
     * form-encoded body.
     */
    private PostRequestForamatter mPostRequestFormatter = new PostRequestForamatter();
    /**
     * Reassigned by each doConnection or doPUTConnection call; the provider created in that call
     * is bound to the new instance.
     */
    private Handler mHandler;
    /**
     * Rebuilt from setCommonHeader on each request, then edited before it is handed to the
     * provider.
     */
    private HashMap<String, String> mPostParameters;
    
    /**
     * Removed from the common headers; these requests carry the Cookie header built from
     * headerKey[1] instead.
     */
    private static final String KEY_AUTHORIZATION = "Authorization";
    private static final String KEY_COOKIE = "Cookie";
    public static final int RESULT_SUCCESS=1;
    public static final int RESULT_ERROR=0;


    /**
     * Appended to BASE_URL, so the fetch goes to BASE_URL + "/favourites" and the update to
     * BASE_URL + "/favourites/update".
     */
    private static final String POSTPAID_FAVOURITE_NUMBER_URL = "/favourites";
    private static final String POSTPAID_FAVOURITE_UPDATE_URL = "/favourites/update";

    private static final String KEY_MSISDN = "msisdn";
    /**
     * The update form repeats this key and KEY_NICKNAME_LIST once per selected number, so the two
     * lists line up by position.
     */
    private static final String KEY_PHONE_NUMBER_LIST = "phoneNumberList";
    private static final String KEY_NICKNAME_LIST = "nickNameList";


    /**
     * Starts the fetch for one msisdn; the result or any failure arrives later through the Handler
     * under NOTIFICATION_REQUEST_POSTPAID_FAVOURITE_NUMBERS, except the 440 case, which is posted
     * before this method returns.
     */
    public void doPostpaidFavouriteNumbersRequest(String msisdn) {
        boolean continueRequest = Utils.logNetworkRequest(TelusApp.getTelusApp().getApplicationContext());
        if (continueRequest) {

            final Context context = TelusApp.getTelusApp().getApplicationContext();
            // Credentials are read from the stored values under "username" and "password" and feed
            // the LoginRequest whose fields shape the request headers.
            String username = CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue(context, "username");
            String password = CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue(context, "password");
			String language = Utils.getLanguage(TelusApp.getTelusApp().getApplicationContext());
			RequestClass classObj = new LoginRequest(username, password,language);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair(KEY_MSISDN, msisdn));

            // The second element of this array is used as the Cookie header value, so the
            // formatter must return at least two entries.
            String[] headerKey = mPostRequestFormatter.initializeServerRequest(classObj);
            String url = AppConstants.getAppConstants().BASE_URL + POSTPAID_FAVOURITE_NUMBER_URL;
            doConnection(url, classObj, nameValuePairs, headerKey);
        } else {
            // Gate refused: a 440 ErrorResponse carrying the session-timeout string is posted
            // under the fetch id with no connection made, so listeners handle it like any other
            // failure.
            ErrorResponse errorResponseObj = new ErrorResponse();
            errorResponseObj.setErrorCode("440");
            errorResponseObj.setErrorMessage(TelusApp.getTelusApp().getResources().getString(R.string.session_timeout_message));
            errorResponseObj.setStatus("440");
            errorResponseObj.setStatusMessage("LoginRequestTimeout");
            mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_REQUEST_POSTPAID_FAVOURITE_NUMBERS, errorResponseObj);
        }
    }


    /**
     * Used by the fetch only: wires a fresh Handler that maps each ConnectionProvider outcome to a
     * payload for the fetch notification id, then configures and sends a POST. classObj supplies
     * the common headers; headerKey[1] becomes the Cookie.
     */
    private void doConnection(final String urlString, final RequestClass classObj,List<NameValuePair> nameValuePairs, String[] headerKey) {

        // Message codes not listed in the switch are dropped without any notification.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case ConnectionProvider.DID_SUCCEED: {
                        // On success the payload is expected to be a JSONObject; it is turned back
                        // into text so Gson can map it onto PostpaidUserFavouriteResult.
                        JSONObject response = (JSONObject) message.obj;
                        Gson gson = new Gson();
                        PostpaidUserFavouriteResult favnumbersResult = gson.fromJson(response.toString(), PostpaidUserFavouriteResult.class);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_REQUEST_POSTPAID_FAVOURITE_NUMBERS, favnumbersResult);
                        break;
                    }

                    case ConnectionProvider.DID_ERROR: { // failed call
                        ErrorResponse errorResponse;
                        // An ErrorResponse produced by the provider is forwarded unchanged,
                        // keeping its code and status.
                        if (message.obj instanceof ErrorResponse)
                            errorResponse = (ErrorResponse) message.obj;
                        else {
                            errorResponse = new ErrorResponse();
                            errorResponse.setErrorMessage(message.obj.toString());
                        }
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_REQUEST_POSTPAID_FAVOURITE_NUMBERS, errorResponse);
                        break;
                    }

                    case ConnectionProvider.DID_CONNECTION_TIMEOUT: {
                        // The failure text is logged first; only an empty text is replaced by the
                        // fixed fallback below.
                        String errorMessage = message.obj.toString();
                        TLog.e(TAG, "Connection Timeout error : = " + errorMessage);
                        ConnectionTimeoutResponse connectionTimeoutResponse = new ConnectionTimeoutResponse();
                        if (TextUtils.isEmpty(errorMessage))
                            errorMessage = "Connection timeout. Server not responding or connection error.";

                        // 504 is set as both error code and status, and the same message fills
                        // both message fields.
                        connectionTimeoutResponse.setErrorCode("504");
                        connectionTimeoutResponse.setErrorMessage(errorMessage);
                        connectionTimeoutResponse.setStatus("504");
                        connectionTimeoutResponse.setStatusMessage(errorMessage);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_REQUEST_POSTPAID_FAVOURITE_NUMBERS, connectionTimeoutResponse);
                        break;
                    }

                    case ConnectionProvider.OTHER_NETWORK_ERROR: { // network disconnected

                        String errorMessage = message.obj.toString();
                        TLog.e(TAG, "Network disconnected error : = " + errorMessage);
                        ConnectionTimeoutResponse connectionTimeoutResponse = new ConnectionTimeoutResponse();
                        // Empty text falls back to the localised network-error string rather than
                        // the fixed English text used for timeouts.
                        if (TextUtils.isEmpty(errorMessage))
                            errorMessage = TelusApp.getTelusApp().getResources().getString(R.string.network_connection_error);

                        // Network failures differ from timeouts only by this 635 code; both use
                        // ConnectionTimeoutResponse.
                        connectionTimeoutResponse.setErrorCode("635");
                        connectionTimeoutResponse.setErrorMessage(errorMessage);
                        connectionTimeoutResponse.setStatus("635");
                        connectionTimeoutResponse.setStatusMessage(errorMessage);

                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_REQUEST_POSTPAID_FAVOURITE_NUMBERS, connectionTimeoutResponse);
                        break;
                    }
                }
            }
        };
        
        // Start from the common headers for classObj, drop Authorization and add Cookie; with
        // headerKey[1] = "k=v;", the request carries Cookie: k=v; and no Authorization header.
        mPostParameters = mPostRequestFormatter.setCommonHeader(classObj);
        mPostParameters.remove(KEY_AUTHORIZATION);
        mPostParameters.put(KEY_COOKIE, headerKey[1]);

        // The provider reports back through mHandler, so the Handler must be built before this
        // line.
        ConnectionProvider postConnectionprovider = new ConnectionProvider(mHandler);
        // Routes the reply headers to getResponseHeaderList, which stores a refreshed "tee" cookie.
        postConnectionprovider.registerForNetworkHeader(this);
        // Headers and body are all set on the provider before post(urlString), which comes last;
        // the entity is the form encoding of the same pairs also passed raw below.
        UrlEncodedFormEntity URLEncodedFormEntity = mPostRequestFormatter.setURLEncodedEntity(nameValuePairs);
        postConnectionprovider.setPostRequestHeaders(mPostParameters);
        postConnectionprovider.setPostRequestEntity(URLEncodedFormEntity);
        postConnectionprovider.setPostNameValuePairEntity(nameValuePairs);
        postConnectionprovider.post(urlString);
    }


    /**
     * selectedPhoneNumbers must not be null. An empty list sends only the msisdn pair.
     * A false logNetworkRequest posts the 440 error under the update id.
     */
    public void doPutConnectionUpdateFavList(String msisdn, ArrayList<CurrentFavouriteNumberPostpaid> selectedPhoneNumbers) {
        boolean continueRequest = Utils.logNetworkRequest(TelusApp.getTelusApp().getApplicationContext());
        if (continueRequest) {

            final Context context = TelusApp.getTelusApp().getApplicationContext();
            String username = CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue(context, "username");
            String password = CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue(context, "password");
			String language = Utils.getLanguage(TelusApp.getTelusApp().getApplicationContext());
            RequestClass classObj = new LoginRequest(username, password,language);

            // For msisdn M and two numbers (A, "Home") and (B, "Work"), the body becomes msisdn=M,
            // phoneNumberList=A, nickNameList=Home, phoneNumberList=B, nickNameList=Work, in that
            // order.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair(KEY_MSISDN, msisdn));
            for(CurrentFavouriteNumberPostpaid number : selectedPhoneNumbers){
                nameValuePairs.add(new BasicNameValuePair(KEY_PHONE_NUMBER_LIST, number.getMsisdn()));
                nameValuePairs.add(new BasicNameValuePair(KEY_NICKNAME_LIST, number.getNickname()));
            }

            // Same cookie key source as the fetch; only the URL path and the connection method
            // differ.
            String[] headerKey = mPostRequestFormatter.initializeServerRequest(classObj);
            String url = AppConstants.getAppConstants().BASE_URL + POSTPAID_FAVOURITE_UPDATE_URL;
            doPUTConnection(url, classObj, nameValuePairs, headerKey);
        } else {
            ErrorResponse errorResponseObj = new ErrorResponse();
            errorResponseObj.setErrorCode("440");
            errorResponseObj.setErrorMessage(TelusApp.getTelusApp().getResources().getString(R.string.session_timeout_message));
            errorResponseObj.setStatus("440");
            errorResponseObj.setStatusMessage("LoginRequestTimeout");
            mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_REQUEST_UPDATE_FAVOURITE_NUMBERS, errorResponseObj);
        }
    }

    /**
     * Same wiring as doConnection, but success is parsed as UdpateFavNumbersResult, every payload
     * goes under the update notification id, and the request is sent with put rather than post.
     */
    private void doPUTConnection(final String urlString, final RequestClass classObj,List<NameValuePair> nameValuePairs, String[] headerKey) {

        mHandler = new Handler() {

            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case ConnectionProvider.DID_SUCCEED: {
                        JSONObject response = (JSONObject) message.obj;
                        Gson gson = new Gson();
                        // Gson maps the reply onto UdpateFavNumbersResult; fields absent from the
                        // reply keep their default values.
                        UdpateFavNumbersResult updateResponse = gson.fromJson(response.toString(), UdpateFavNumbersResult.class);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_REQUEST_UPDATE_FAVOURITE_NUMBERS, updateResponse);
                        break;
                    }

                    case ConnectionProvider.DID_ERROR: { // failed call
                        ErrorResponse errorResponse;
                        // When the failure carries no ErrorResponse, the object is wrapped, with
                        // its toString as the message.
                        if (message.obj instanceof ErrorResponse)
                            errorResponse = (ErrorResponse) message.obj;
                        else {
                            errorResponse = new ErrorResponse();
                            errorResponse.setErrorMessage(message.obj.toString());
                        }
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_REQUEST_UPDATE_FAVOURITE_NUMBERS, errorResponse);
                        break;
                    }

                    case ConnectionProvider.DID_CONNECTION_TIMEOUT: {
                        String errorMessage = message.obj.toString();
                        TLog.e(TAG, "Connection Timeout error : = " + errorMessage);
                        ConnectionTimeoutResponse connectionTimeoutResponse = new ConnectionTimeoutResponse();
                        if (TextUtils.isEmpty(errorMessage))
                            errorMessage = "Connection timeout. Server not responding or connection error.";

                        // Same 504 mapping as the fetch, posted under the update id.
                        connectionTimeoutResponse.setErrorCode("504");
                        connectionTimeoutResponse.setErrorMessage(errorMessage);
                        connectionTimeoutResponse.setStatus("504");
                        connectionTimeoutResponse.setStatusMessage(errorMessage);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_REQUEST_UPDATE_FAVOURITE_NUMBERS, connectionTimeoutResponse);
                        break;
                    }

                    case ConnectionProvider.OTHER_NETWORK_ERROR: { // network disconnected

                        String errorMessage = message.obj.toString();
                        TLog.e(TAG, "Network disconnected error : = " + errorMessage);
                        ConnectionTimeoutResponse connectionTimeoutResponse = new ConnectionTimeoutResponse();
                        if (TextUtils.isEmpty(errorMessage))
                            errorMessage = TelusApp.getTelusApp().getResources().getString(R.string.network_connection_error);

                        // Same 635 mapping as the fetch, posted under the update id.
                        connectionTimeoutResponse.setErrorCode("635");
                        connectionTimeoutResponse.setErrorMessage(errorMessage);
                        connectionTimeoutResponse.setStatus("635");
                        connectionTimeoutResponse.setStatusMessage(errorMessage);

                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_REQUEST_UPDATE_FAVOURITE_NUMBERS, connectionTimeoutResponse);
                        break;
                    }
                }
            }
        };

        // Identical header rule to the fetch: Authorization removed, Cookie taken from
        // headerKey[1].
        mPostParameters = mPostRequestFormatter.setCommonHeader(classObj);
        mPostParameters.remove(KEY_AUTHORIZATION);
        mPostParameters.put(KEY_COOKIE, headerKey[1]);

        ConnectionProvider putConnectionprovider = new ConnectionProvider(mHandler);
        // Registered for the same header callbacks as the fetch, so a reply to the update can also
        // refresh the stored "tee" cookie.
        putConnectionprovider.registerForNetworkHeader(this);
        UrlEncodedFormEntity URLEncodedFormEntity = mPostRequestFormatter.setURLEncodedEntity(nameValuePairs);
        putConnectionprovider.setPostRequestHeaders(mPostParameters);
        putConnectionprovider.setPostRequestEntity(URLEncodedFormEntity);
        putConnectionprovider.setPostNameValuePairEntity(nameValuePairs);
        // put is the only difference from the fetch's send; the provider is otherwise configured
        // the same way.
        putConnectionprovider.put(urlString);
    }


    /**
     * Receives cookie strings from a reply. Each entry whose trimmed text starts with "tee=" is
     * cut at its first ";" and saved under "tee" with a ";" re-added; for "tee=abc; Path=/", the
     * stored value is "tee=abc;". Other entries are ignored.
     */
    @Override
    public void getResponseHeaderList(List<String> setCookieList) {

        for(int index = 0; index < setCookieList.size() ; index++) {
            Context context = TelusApp.getTelusApp().getApplicationContext();
            String cookieTmp = setCookieList.get(index);
            // Leading spaces are tolerated because the prefix test runs on trimmed text, while
            // "tee" elsewhere in the string, as in "xtee=1", does not match.
            if (cookieTmp.contains("tee") && cookieTmp.trim().startsWith("tee=")) {
                String[] cookieKeyValue = cookieTmp.split(";");
                // The first segment is trimmed again here, so " tee=abc ; Path=/" is stored as
                // "tee=abc;".
                CookieUtilities.getCookieUtilitiesInstance().saveSession(context, "tee", cookieKeyValue[0].trim() + ";");
            }
        }
    }

    /**
     * Left empty: the HTTP status code is not examined here; success or failure is decided from
     * the Handler message codes.
     */
    @Override
    public void getResponseStatusCode(int statusCode) {

    }

    /**
     * Left empty; the parsed body is taken from the DID_SUCCEED message instead.
     */
    @Override
    public void getHttpEntity(HttpEntity httpEntity) {

    }

    /**
     * Applies the same rule to the value of every header, not just cookie headers. Any header
     * value starting with "tee=" gets stored.
     */
    @Override
    public void getResponseHeaderList(Header[] allHeaders) {
        for(int index = 0; index < allHeaders.length ; index++) {
            Context context = TelusApp.getTelusApp().getApplicationContext();
            // Only the header value is tested, never its name; a value such as "tee=xyz; Path=/"
            // is stored as "tee=xyz;".
            String cookieTmp = allHeaders[index].getValue();
            if (cookieTmp.contains("tee") && cookieTmp.trim().startsWith("tee=")) {
                String[] cookieKeyValue = cookieTmp.split(";");
                CookieUtilities.getCookieUtilitiesInstance().saveSession(context, "tee", cookieKeyValue[0].trim() + ";");
            }
        }
    }

}
