/*
 * Requests a subscriber's add-on list from the server and passes the outcome to the presenter
 * layer. requestAddOnList first asks Utils.logNetworkRequest whether to proceed; if it may not, a
 * session-timeout ErrorResponse is posted at once. Otherwise it builds a LoginRequest from the
 * stored username, password and language, plus the form parameters and a header pair, and hands
 * them to doConnection. doConnection creates a Handler, sets up a ConnectionProvider with the
 * headers and the URL-encoded body, and posts to the base URL plus the add-ons path. The provider
 * reports back through the Handler's message codes, which become notifications, and through the
 * header callbacks, which store a session cookie.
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
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.model.LoginRequest;
import com.teldenex.telusmobility.model.RequestClass;
import com.teldenex.telusmobility.model.SelectedTravelPassesDetailsModel;
import com.teldenex.telusmobility.model.TravelPassesAvailableAddon;
import com.teldenex.telusmobility.network.apache.ConnectionProvider;
import com.teldenex.telusmobility.network.apache.INetworkRequestListener;
import com.teldenex.telusmobility.presenters.PresenterFactoryLocator;
import com.teldenex.telusmobility.utils.AppConstants;
import com.teldenex.telusmobility.utils.CookieUtilities;
import com.teldenex.telusmobility.utils.TLog;
import com.teldenex.telusmobility.utils.Utils;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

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
 * PrepaidAddOnListRequestService : HTTPServer request Class which can perform actual
 * network operation.Also perform parsing the required response from the
 * response and notify the activities regarding request progress and data result
 * using their Handler.
 *
 */

public class PrepaidAddOnListRequestService implements INetworkRequestListener {
    /**
     * TAG used for the debug logs
     */
    private static final String TAG = PrepaidAddOnListRequestService.class.getName();
    /**
     * Appended to the configured BASE_URL in requestAddOnList; the resulting URL receives a POST
     * in doConnection.
     */
    private static final String ADDONS_LIST_URL = "/addons";
    /**
     * request header keys
     */
    private static final String KEY_AUTHORIZATION = "Authorization";
    /**
     * Its value comes from the second element of the header pair, and it takes the place of the
     * Authorization entry that doConnection removes.
     */
    private static final String KEY_COOKIE = "Cookie";
    private static final String KEY_MSISDN = "msisdn";
    /**
     * Always sent with the value "true".
     */
    private static final String KEY_DESCRIPTION = "description";
    /**
     * Sent only when the caller passes a non-empty equipment type.
     */
    private static final String KEY_EQUIPMENT_TYPE = "equipmentType";
    /**
     * Request success status.
     */
    public static final int RESULT_SUCCESS = 1;
    /**
     * Request error status.
     */
    public static final int RESULT_ERROR = 0;
    /**
     * Request parameter containing KEY, Value pairs
     */
    private HashMap<String, String> mRequestHeaderParameter;
    /**
     * Presenter factory and notify objects. Using this object for parameter and
     * data passing between activity and service.
     */
    private IPresenterFactory mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
    /**
     * IPresenterNotifier object used to notify the activities regarding data
     * result or error status.
     */
    private IPresenterNotifier mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
    /**
     * Handler object which is used to notify the activity from background
     * thread and serve incoming requests.
     */
    private Handler mHandler;
    /**
     * Utility class for formatting the request parameter
     */
    private PostRequestForamatter mPostRequestFormatter = new PostRequestForamatter();
    ArrayList<String> mTPIdsList = new ArrayList<String>();

    /**
     * Method to perform NetworkRequest service to get the response from the
     * server.
     *
     * @param msisdn        msisdn of the user
     * @param equipmentType equipment type, sent only when not empty
     */
    public void requestAddOnList(String msisdn, String equipmentType) {
        // check whether the request may proceed
        boolean continueRequest = Utils
                .logNetworkRequest(TelusApp.getTelusApp()
                        .getApplicationContext());
        // When the check fails, no network call is made and the presenter instead receives an
        // ErrorResponse with code and status both "440" and the localized session-timeout message.
        if (continueRequest) {

            Context passedContext = TelusApp.getTelusApp()
                    .getApplicationContext();
            String userName = CookieUtilities.getCookieUtilitiesInstance()
                    .getCredentialsValue(passedContext, "username");
            String password = CookieUtilities.getCookieUtilitiesInstance()
                    .getCredentialsValue(passedContext, "password");
            String language = Utils.getLanguage(TelusApp.getTelusApp().getApplicationContext());
            // The LoginRequest is used to build headers: initializeServerRequest yields the header
            // pair below, and setCommonHeader builds the header map in doConnection.
            RequestClass mRequestClass = new LoginRequest(userName, password, language);

            // Form body order is msisdn, description, then equipmentType; for example msisdn "123"
            // with equipment type "X" gives msisdn=123, description=true, equipmentType=X, while a
            // null or "" equipment type leaves only the first two.
            List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
            nameValuePairList.add(new BasicNameValuePair(KEY_MSISDN,
                    msisdn));
            nameValuePairList.add(new BasicNameValuePair(KEY_DESCRIPTION,
                    "true"));
            if (!TextUtils.isEmpty(equipmentType)) {
                nameValuePairList.add(new BasicNameValuePair(KEY_EQUIPMENT_TYPE,
                        equipmentType));
            }
            // doConnection reads index 1 of this array as the Cookie value, so the array must hold
            // at least two elements.
            String[] headerPair = mPostRequestFormatter
                    .initializeServerRequest(mRequestClass);
            String tpZoneInfoURL = AppConstants.getAppConstants().BASE_URL
                    + ADDONS_LIST_URL;
            doConnection(tpZoneInfoURL, mRequestClass, nameValuePairList,
                    headerPair);
        } else {
            ErrorResponse mErrorResponse = new ErrorResponse();
            mErrorResponse.setErrorCode("440");
            mErrorResponse.setErrorMessage(TelusApp.getTelusApp()
                    .getResources()
                    .getString(R.string.session_timeout_message));
            mErrorResponse.setStatus("440");
            mErrorResponse.setStatusMessage("LoginRequestTimeout");
            // Posted under the same notification key as every network outcome, so receivers tell
            // success from each kind of failure by the payload type.
            this.mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_REQUEST_ZONE_TRAVEL_PASS_DETAILS, mErrorResponse);

        }
    }

    /**
     * private method can accept the whole declared parameters and perform
     * actual Network operation
     *
     * @param url                 Server URL which need to connected
     * @param requestClass        RequestClas object which contains basic information of the user
     *                            details
     * @param nameValuePairEntity NameValuePair object contains actual Key, Value pairs
     * @param headerPair          Basic details of the request headers
     */
    @SuppressWarnings("deprecation")
    private void doConnection(String url, RequestClass requestClass,
                              List<NameValuePair> nameValuePairEntity, String[] headerPair) {
        // The Handler must exist before the ConnectionProvider that receives it, and each request
        // replaces the field with a new one. Handler() with no Looper binds to the calling
        // thread's Looper, so this method must run on a thread that has one, and all results are
        // handled on that thread.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Message codes not matched by a case are ignored and nothing is posted for them.
                switch (msg.what) {
                    case ConnectionProvider.DID_SUCCEED:
                        // The cast assumes the provider delivers a JSONObject for DID_SUCCEED; an
                        // object of any other type would throw ClassCastException here.
                        JSONObject mResponse = (JSONObject) msg.obj;
                        // Parse the JSON and store into the POJO object
                        String jsonData = !(mResponse instanceof JSONObject) ? mResponse
                                .toString() : JSONObjectInstrumentation.toString(mResponse);
                        Gson gson = new Gson();
                        // Both instanceof tests are true for any non-null value, so the
                        // instrumented toString and fromJson wrappers are the calls that actually
                        // run.
                        SelectedTravelPassesDetailsModel mTPAddonModelData = (!(gson instanceof Gson) ? gson
                                .fromJson(jsonData,
                                        SelectedTravelPassesDetailsModel.class)
                                : GsonInstrumentation.fromJson(gson, jsonData,
                                SelectedTravelPassesDetailsModel.class));
                        TravelPassesAvailableAddon addon = null;
                        for (TravelPassesAvailableAddon travelPassesAvailableAddon : mTPAddonModelData.getAvailableAddons()) {
                            if (travelPassesAvailableAddon.getName().equalsIgnoreCase(TelusApp.getTelusApp().getApplicationContext().getResources().getString(R.string.roaming))) {
                                addon = travelPassesAvailableAddon;
                                break;
                            }
                        }

                        // The whole parsed model is posted, with every available add-on it
                        // contains.
                        mPresenterNotifier
                                .PostNotification(
                                        IPresenterNotifier.NOTIFICATION_REQUEST_ZONE_TRAVEL_PASS_DETAILS,
                                        mTPAddonModelData);

                        break;
                    case ConnectionProvider.DID_ERROR:
                        // In the error branches msg.obj must be non-null, since toString is called
                        // on it. The posted ErrorResponse carries the text as its message, and no
                        // code.
                        String error = msg.obj.toString();
                        TLog.e(TAG, "Login Error = " + error);

                        ErrorResponse errorResponse = new ErrorResponse();
                        errorResponse.setErrorMessage(error);
                        mPresenterNotifier
                                .PostNotification(
                                        IPresenterNotifier.NOTIFICATION_REQUEST_ZONE_TRAVEL_PASS_DETAILS,
                                        errorResponse);
                        break;
                    // The timeout result carries "504" as both error code and status, and the same
                    // text as both error and status message.
                    case ConnectionProvider.DID_CONNECTION_TIMEOUT:
                        String timeoutError = msg.obj.toString();
                        TLog.e(TAG, "Connection Timeout error : = "
                                + timeoutError);

                        ConnectionTimeoutResponse connectionTimeoutResponse = new ConnectionTimeoutResponse();
                        // An empty timeout text is replaced by a fixed English message instead of
                        // a localized resource.
                        if (TextUtils.isEmpty(timeoutError)) {
                            timeoutError = "Connection timeout. Server not responding or connection error.";
                        }

                        connectionTimeoutResponse.setErrorCode("504");
                        connectionTimeoutResponse
                                .setErrorMessage(timeoutError);
                        connectionTimeoutResponse.setStatus("504");
                        connectionTimeoutResponse
                                .setStatusMessage(timeoutError);

                        mPresenterNotifier
                                .PostNotification(
                                        IPresenterNotifier.NOTIFICATION_REQUEST_ZONE_TRAVEL_PASS_DETAILS,
                                        connectionTimeoutResponse);
                        break;
                    // The network-error result sets "635" as both code and status, and the same
                    // text as both messages.
                    case ConnectionProvider.OTHER_NETWORK_ERROR:
                        String networkDisconnectedErrorString = msg.obj
                                .toString();
                        TLog.e(TAG, "Network disconnected error : = "
                                + networkDisconnectedErrorString);

                        ConnectionTimeoutResponse networkConnError = new ConnectionTimeoutResponse();
                        // An empty message falls back to the localized network-connection-error
                        // string.
                        if (TextUtils.isEmpty(networkDisconnectedErrorString)) {
                            networkDisconnectedErrorString = TelusApp
                                    .getTelusApp().getResources()
                                    .getString(R.string.network_connection_error);
                        }
                        networkConnError
                                .setErrorCode("635");
                        networkConnError
                                .setErrorMessage(networkDisconnectedErrorString);
                        networkConnError
                                .setStatus("635");
                        networkConnError
                                .setStatusMessage(networkDisconnectedErrorString);

                        mPresenterNotifier
                                .PostNotification(
                                        IPresenterNotifier.NOTIFICATION_REQUEST_ZONE_TRAVEL_PASS_DETAILS,
                                        networkConnError);
                        break;
                }
            }
        };

        // Headers are the common map built from the LoginRequest, minus Authorization, plus Cookie
        // taken from headerPair[1]; for example, with a pair {a, b} the Cookie header is b.
        mRequestHeaderParameter = mPostRequestFormatter
                .setCommonHeader(requestClass);
        mRequestHeaderParameter.remove(KEY_AUTHORIZATION);
        mRequestHeaderParameter.put(KEY_COOKIE, headerPair[1]);
        ConnectionProvider mConnectionProvider = new ConnectionProvider(
                mHandler);
        // Registering this object makes the provider call the getResponseHeaderList overloads,
        // which store the session cookie from the response.
        mConnectionProvider.registerForNetworkHeader(this);
        UrlEncodedFormEntity encode_namevaluepair = mPostRequestFormatter
                .setURLEncodedEntity(nameValuePairEntity);
        mConnectionProvider.setPostRequestHeaders(mRequestHeaderParameter);
        mConnectionProvider.setPostRequestEntity(encode_namevaluepair);
        // Both the encoded entity and the raw list are handed to the provider; post(url) comes
        // last, after every header and body setter has run.
        mConnectionProvider.setPostNameValuePairEntity(nameValuePairEntity);
        mConnectionProvider.post(url);
    }

    @Override
    public void getResponseHeaderList(List<String> httpResponseHeaderList) {
        // Every header value that starts with "tee=" is saved under the session key "tee".
        // Only the text before the first ';' is kept, with ';' appended; for example "tee=abc;
        // Path=/" is saved as "tee=abc;". Each match is saved in turn.
        for (int loopVal = 0; loopVal < httpResponseHeaderList.size(); loopVal++) {
            Context context = TelusApp.getTelusApp().getApplicationContext();
            String coolieTemp = httpResponseHeaderList.get(loopVal);
            if (coolieTemp.contains("tee")) {

                // Because contains is checked first and startsWith only after trimming, a value
                // such as "x=1; tee=2" contains the text but is skipped.
                if (coolieTemp.trim().startsWith("tee=")) {
                    String[] temp = coolieTemp.split(";");
                    CookieUtilities.getCookieUtilitiesInstance().saveSession(
                            context, "tee",
                            (temp[0].trim()) + ";");
                }
            }

        }
    }

    @Override
    public void getResponseHeaderList(Header[] httpResponseHeaderList) {
        // Same filtering as the list overload, reading each Header's value; for example " tee=xyz;
        // HttpOnly" passes after trim, and splitting the untrimmed value gives " tee=xyz", which
        // is saved as "tee=xyz;".
        for (int loopVal = 0; loopVal < httpResponseHeaderList.length; loopVal++) {
            Context context = TelusApp.getTelusApp().getApplicationContext();
            String coolieTemp = httpResponseHeaderList[loopVal].getValue();
            if (coolieTemp.contains("tee")) {

                if (coolieTemp.trim().startsWith("tee=")) {
                    String[] temp = coolieTemp.split(";");
                    CookieUtilities.getCookieUtilitiesInstance().saveSession(
                            context, "tee",
                            (temp[0].trim()) + ";");
                }
            }

        }
    }

    /**
     * Bodies and status codes are not used here; results reach the presenter only through the
     * Handler messages.
     */
    @Override
    public void getHttpEntity(HttpEntity httpEntity) {

    }

    @Override
    public void getResponseStatusCode(int statusCode) {

    }

}
