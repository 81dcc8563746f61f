/*
 * Fetches a subscriber's add-ons and rate plan from the server, and validates or performs add-on
 * removal, reporting results through the presenter notifier. A rate-plan lookup is two chained
 * requests: doRatePlanDetailsRequest posts to the add-ons path, and the success branch of that
 * handler parses the add-on list and calls getRatePlanDetails, whose handler merges that list into
 * the parsed rate plan. Each public request method first checks Utils.logNetworkRequest, then
 * builds form pairs and headers and passes them to a private connection method. That method
 * creates a Handler for the reply, registers this object for response headers and sends the call.
 * The response-header callbacks store a "tee" session value from any matching header, while
 * mHandler and mPostParameters are overwritten by every request.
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
import com.teldenex.telusmobility.model.AddonRemoveModel;
import com.teldenex.telusmobility.model.AddonRemoveValidationModel;
import com.teldenex.telusmobility.model.ConnectionTimeoutResponse;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.model.LoginRequest;
import com.teldenex.telusmobility.model.RatePlanDetails;
import com.teldenex.telusmobility.model.RatePlanIncludedAddon;
import com.teldenex.telusmobility.model.RequestClass;
import com.teldenex.telusmobility.model.SelectedTravelPassesDetailsModel;
import com.teldenex.telusmobility.model.TravelPassesAddon;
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
 * Implements INetworkRequestListener so that each ConnectionProvider it creates can hand response
 * headers back through registerForNetworkHeader(this); only the two header-list callbacks do any
 * work, and the entity and status callbacks are empty.
 */
public class RatePlanDetailsService implements INetworkRequestListener {
    private static final String TAG = RatePlanDetailsService.class.getName();
    /**
     * Path appended to BASE_URL for the rate-plan POST sent by getRatePlanDetails, the second step
     * of the chain.
     */
    private static final String DEVICE_BALANCE_REQUEST_URL = "/rateplan";
    /**
     * Path for the add-on list POST, the first of the two chained rate-plan requests.
     */
    private static final String ADDONS_LIST_URL="/addons";
    /**
     * Shared by the removal-validation POST and the removal DELETE; the DELETE also appends a
     * query string to it.
     */
    private static final String ADDONS_REMOVE_URL="/addons/remove";
    /**
     * Header names: on every request the Authorization entry is removed from the common headers
     * and a Cookie entry is added.
     */
    private static final String KEY_COOKIE = "Cookie";
    private static final String KEY_AUTHORIZATION = "Authorization";
    /**
     * Form field names used in the request bodies.
     */
    private static final String KEY_MSISDN = "msisdn";
    private static final String KEY_ADDON_ID = "addonid";
    private static final String KEY_DESCRIPTION = "description";
    /**
     * Used only in the constructor to obtain the notifier.
     */
    private IPresenterFactory mPresenterFactory;
    /**
     * Receives every result and error object this class posts, keyed by one of three notification
     * ids: rate-plan details, removal validation or removal.
     */
    private IPresenterNotifier mPresenterNotifier;
    /**
     * Reassigned on each connection call. Each ConnectionProvider keeps the handler passed to its
     * constructor, so a later request does not redirect the replies of an earlier one.
     */
    private Handler mHandler;
    /**
     * Headers for the request being built; replaced by each connection call.
     */
    private HashMap<String, String> mPostParameters;
    /**
     * Builds the server-request parameters, the common headers and the URL-encoded entity for
     * every request.
     */
    private PostRequestForamatter mPostRequestFormatter;
    /**
     * Result codes.
     */
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_ERROR = 0;

    /**
     * Looks up the notifier once, and every later notification goes to that instance, so the
     * presenter factory locator must already return a factory when the service is built.
     */
    public RatePlanDetailsService() {
        mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
        mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
        mPostRequestFormatter = new PostRequestForamatter();
    }
    /**
     * Entry point for rate-plan details. It only starts the add-on list request; the rate-plan
     * request follows from that request's success handler. The final result, or an error from
     * either step, arrives as NOTIFICATION_RATE_PLANE_DETAILS.
     */
    public void doRatePlanDetailsRequest(String msisdn){
        doAddOnsListRequest(msisdn);
    }

    /**
     * Second step of the chain, called with the parsed add-on list. The list is not sent to the
     * server; it is attached to the parsed rate plan in the success handler. When
     * Utils.logNetworkRequest returns false, no request is made and an error is posted at once on
     * the calling thread.
     */
    public void getRatePlanDetails(String msisdn,SelectedTravelPassesDetailsModel addOnList) {
        boolean continueRequest = Utils.logNetworkRequest(TelusApp.getTelusApp().getApplicationContext());
        if (continueRequest) {
            Context context = TelusApp.getTelusApp().getApplicationContext();
            // The LoginRequest built from the stored credentials and language is passed to the
            // formatter for both the cookie parameters and the common headers, while the form body
            // carries only the msisdn.
            String username = CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue(context, "username");
            String password = CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue(context, "password");

            String selectedLanguage = Utils.getLanguage(TelusApp.getTelusApp().getApplicationContext());
            final RequestClass requestClass = new LoginRequest(username, password, selectedLanguage);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair(KEY_MSISDN, msisdn));
            // params[1] becomes the Cookie header in doConnection, so the array returned here
            // needs at least two entries.
            String[] params = mPostRequestFormatter.initializeServerRequest(requestClass);
            String requestUrl = AppConstants.getAppConstants().BASE_URL + DEVICE_BALANCE_REQUEST_URL;
            doConnection(requestUrl, requestClass, nameValuePairs, params, addOnList);
        } else {
            // The same session-timeout ErrorResponse is built in all four request methods: code
            // and status 440, status message LoginRequestTimeout, and the message from the
            // session_timeout_message resource. Only the notification id differs.
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setErrorCode("440");
            errorResponse.setErrorMessage(TelusApp.getTelusApp().getResources().getString(R.string.session_timeout_message));
            errorResponse.setStatus("440");
            errorResponse.setStatusMessage("LoginRequestTimeout");
            mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_RATE_PLANE_DETAILS, errorResponse);
        }
    }
    /**
     * Sends the rate-plan POST and turns the reply into a notification. The Handler is created
     * without a Looper argument, so it binds to the calling thread's Looper; that thread must have
     * one, and replies are handled on it.
     */
    private void doConnection(String url, RequestClass requestClass, List<NameValuePair> entitySet, final String[] params, final SelectedTravelPassesDetailsModel addOnList) {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message codes other than these four cases are ignored, and no notification is
                // posted for them.
                switch (msg.what) {
                    case ConnectionProvider.DID_SUCCEED:

                        // The success payload is a JSONObject; it is turned back into JSON text
                        // and parsed by Gson into RatePlanDetails.
                        JSONObject response = (JSONObject) msg.obj;
                        Gson gson = new Gson();
                        RatePlanDetails ratePlaneDetails = GsonInstrumentation.fromJson(gson, response instanceof JSONObject ? JSONObjectInstrumentation.toString(response) : response.toString(), RatePlanDetails.class);
                        // The add-on list must be attached before the next line, because
                        // getCurrentNotIncludedAddons reads it back through getAddOnList.
                        ratePlaneDetails.setAddOnList(addOnList);
                        ratePlaneDetails.setCurrentNotIncludedAddons(getCurrentNotIncludedAddons(ratePlaneDetails));
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_RATE_PLANE_DETAILS, ratePlaneDetails);
                        break;
                    // The error object's text becomes the message of a new ErrorResponse; no code
                    // or status is set in this branch.
                    case ConnectionProvider.DID_ERROR: // Fail
                        String error = msg.obj.toString();
                        TLog.e(TAG, "Error = " + error);
                        ErrorResponse errorResponse = new ErrorResponse();
                        errorResponse.setErrorMessage(error);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_RATE_PLANE_DETAILS, errorResponse);
                        break;
                    // An empty timeout text is replaced by a fixed message. The text then fills
                    // both the error and status messages, with 504 in both the error code and
                    // status.
                    case ConnectionProvider.DID_CONNECTION_TIMEOUT:
                        String connectionTimeOutError = msg.obj.toString();
                        TLog.e(TAG, "Connection Timeout error : = " + connectionTimeOutError);
                        ConnectionTimeoutResponse timeoutResponse = new ConnectionTimeoutResponse();
                        if (TextUtils.isEmpty(connectionTimeOutError))
                            connectionTimeOutError = "Connection timeout. Server not responding or connection error.";
                        timeoutResponse.setErrorCode("504");
                        timeoutResponse.setErrorMessage(connectionTimeOutError);
                        timeoutResponse.setStatus("504");
                        timeoutResponse.setStatusMessage(connectionTimeOutError);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_RATE_PLANE_DETAILS, timeoutResponse);
                        break;
                    // Same pattern as the timeout case, but the fallback text comes from the
                    // network_connection_error resource and the code in both fields is 635.
                    case ConnectionProvider.OTHER_NETWORK_ERROR: // Network disconnected
                        String networkError = msg.obj.toString();
                        TLog.e(TAG, "Network disconnected error : = " + networkError);
                        ConnectionTimeoutResponse networkErrorResponse = new ConnectionTimeoutResponse();
                        if (TextUtils.isEmpty(networkError))
                            networkError = TelusApp.getTelusApp().getResources().getString(R.string.network_connection_error);
                        networkErrorResponse.setErrorCode("635");
                        networkErrorResponse.setErrorMessage(networkError);
                        networkErrorResponse.setStatus("635");
                        networkErrorResponse.setStatusMessage(networkError);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_RATE_PLANE_DETAILS, networkErrorResponse);
                        break;
                }
            }
        };

        // Order matters: the common headers are taken first, Authorization is dropped, and then
        // the Cookie value from params[1] is put in, so any Cookie entry in the common headers is
        // replaced.
        mPostParameters = mPostRequestFormatter.setCommonHeader(requestClass);
        mPostParameters.remove(KEY_AUTHORIZATION);
        mPostParameters.put(KEY_COOKIE, params[1]);
        ConnectionProvider connectionProvider = new ConnectionProvider(mHandler);
        // Lets the provider hand this reply's headers to getResponseHeaderList, which is how a new
        // tee session value gets saved.
        connectionProvider.registerForNetworkHeader(this);
        // The same pair list is given to the provider twice, once encoded as a form entity and
        // once as raw pairs.
        UrlEncodedFormEntity entity = mPostRequestFormatter.setURLEncodedEntity(entitySet);
        connectionProvider.setPostRequestHeaders(mPostParameters);
        connectionProvider.setPostRequestEntity(entity);
        connectionProvider.setPostNameValuePairEntity(entitySet);
        connectionProvider.post(url);
    }

    /**
     * Returns the current add-ons whose code matches no included add-on code of the rate plan,
     * keeping their order and any duplicates. Every pair is compared, so the cost grows with the
     * product of both list sizes. Example: current codes A, B, C and included code B give A and C.
     * An empty current list gives an empty result, and an empty included list returns every
     * current add-on. A null code on a current add-on throws when equals is called on it.
     */
    protected List<TravelPassesAddon> getCurrentNotIncludedAddons(RatePlanDetails ratePlaneDetails){
        List<TravelPassesAddon> addonsList=new ArrayList<TravelPassesAddon>();
        for(TravelPassesAddon currentAddon: ratePlaneDetails.getAddOnList().getCurrentAddons()){
            boolean isIncluded=false;
            for(RatePlanIncludedAddon includedAddon:ratePlaneDetails.getRatePlanIncludedAddons()){
                if(currentAddon.getCode().equals(includedAddon.getCode())){
                    isIncluded=true;
                    break;
                }
            }
            if(!isIncluded){
                addonsList.add(currentAddon);
            }
        }
        return addonsList;
    }
    /**
     * No-op; the reply body reaches this class through the handler message instead.
     */
    @Override
    public void getHttpEntity(HttpEntity httpEntity) {

    }
    /**
     * No-op; status codes are not inspected by this class.
     */
    @Override
    public void getResponseStatusCode(int status) {

    }
    @Override
    public void getResponseHeaderList(List<String> headers) {
        // Each header whose text starts with "tee=" is saved as the session value: the part
        // before the first ';', trimmed, with ';' appended. Example: "tee=abc; Path=/" is saved as
        // "tee=abc;". When several headers match, each is saved in turn, so the last match is
        // saved last.
        for (int i = 0; i < headers.size(); i++) {
            Context context = TelusApp.getTelusApp().getApplicationContext();
            String coolieTemp = headers.get(i);
            // Leading spaces still match, because trim is applied both before startsWith and to
            // the saved part: " tee=abc;x" is saved as "tee=abc;".
            if (coolieTemp.contains("tee")) {
                if (coolieTemp.trim().startsWith("tee=")) {
                    // A value without ';' still works, since split then returns the whole string:
                    // "tee=abc" is saved as "tee=abc;".
                    String cookieKeyValue[] = coolieTemp.split(";");
                    CookieUtilities.getCookieUtilitiesInstance().saveSession(context, "tee", cookieKeyValue[0].trim() + ";");
                }
            }
        }
    }

    /**
     * Same extraction as the string-list overload, applied to each Header's value. Header names
     * are not checked, so any header whose value starts with "tee=" is saved.
     */
    @Override
    public void getResponseHeaderList(Header[] responseHeaders) {
        for (int i = 0; i < responseHeaders.length; i++) {
            Context context = TelusApp.getTelusApp().getApplicationContext();
            String coolieTemp = responseHeaders[i].getValue();
            if (coolieTemp.contains("tee")) {
                if (coolieTemp.trim().startsWith("tee=")) {
                    String cookieKeyValue[] = coolieTemp.split(";");
                    CookieUtilities.getCookieUtilitiesInstance().saveSession(context, "tee", cookieKeyValue[0].trim() + ";");
                }
            }
        }
    }
    /**
     * First request of the rate-plan chain: posts msisdn and description to the add-ons path. It
     * is public and can be called alone, but on success its handler goes on to getRatePlanDetails
     * rather than posting the add-on list itself.
     */
    public void doAddOnsListRequest(String msisdn) {
        boolean continueRequest = Utils.logNetworkRequest(TelusApp.getTelusApp().getApplicationContext());
        if (continueRequest) {
            Context context = TelusApp.getTelusApp().getApplicationContext();
            String username = CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue(context, "username");
            String password = CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue(context, "password");

            String selectedLanguage = Utils.getLanguage(TelusApp.getTelusApp().getApplicationContext());
            final RequestClass requestClass = new LoginRequest(username, password, selectedLanguage);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair(KEY_MSISDN, msisdn));
            // description is sent as the literal string "true".
            nameValuePairs.add(new BasicNameValuePair(KEY_DESCRIPTION, "true"));

            String[] params = mPostRequestFormatter.initializeServerRequest(requestClass);
            String tpZoneInfoURL = AppConstants.getAppConstants().BASE_URL + ADDONS_LIST_URL;
            // params supplies the Cookie header, and msisdn is passed so the success handler can
            // start the follow-up request for the same subscriber.
            doAddonsConnection(tpZoneInfoURL, requestClass, nameValuePairs, params, msisdn);
        } else {
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setErrorCode("440");
            errorResponse.setErrorMessage(TelusApp.getTelusApp().getResources().getString(R.string.session_timeout_message));
            errorResponse.setStatus("440");
            errorResponse.setStatusMessage("LoginRequestTimeout");
            mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_RATE_PLANE_DETAILS, errorResponse);
        }
    }
    /**
     * Uses the same header and send sequence as doConnection; only the success branch differs.
     * msisdn is captured by the handler so that the rate-plan request targets the same subscriber.
     */
    private void doAddonsConnection(String url, RequestClass requestClass, List<NameValuePair> entitySet, final String[] params, final String msisdn) {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ConnectionProvider.DID_SUCCEED:
                        JSONObject response = (JSONObject) msg.obj;
                        Gson gson = new Gson();
                        // Success posts nothing here. The parsed add-on list goes to
                        // getRatePlanDetails, which starts the second request and assigns a new
                        // mHandler while this handler is still running.
                        SelectedTravelPassesDetailsModel addOnList = GsonInstrumentation.fromJson(gson, response instanceof JSONObject ? JSONObjectInstrumentation.toString(response) : response.toString(), SelectedTravelPassesDetailsModel.class);
                        getRatePlanDetails(msisdn,addOnList);
                        break;
                    // Errors from this first step also use NOTIFICATION_RATE_PLANE_DETAILS, so the
                    // notification id alone does not show which of the two requests failed.
                    case ConnectionProvider.DID_ERROR: // Fail
                        String error = msg.obj.toString();
                        TLog.e(TAG, "Login Error = " + error);
                        ErrorResponse errorResponse = new ErrorResponse();
                        errorResponse.setErrorMessage(error);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_RATE_PLANE_DETAILS, errorResponse);
                        break;
                    case ConnectionProvider.DID_CONNECTION_TIMEOUT:
                        String connectionTimeOutError = msg.obj.toString();
                        TLog.e(TAG, "Connection Timeout error : = " + connectionTimeOutError);
                        ConnectionTimeoutResponse timeoutResponse = new ConnectionTimeoutResponse();
                        if (TextUtils.isEmpty(connectionTimeOutError))
                            connectionTimeOutError = "Connection timeout. Server not responding or connection error.";
                        timeoutResponse.setErrorCode("504");
                        timeoutResponse.setErrorMessage(connectionTimeOutError);
                        timeoutResponse.setStatus("504");
                        timeoutResponse.setStatusMessage(connectionTimeOutError);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_RATE_PLANE_DETAILS, timeoutResponse);
                        break;
                    case ConnectionProvider.OTHER_NETWORK_ERROR: // Network disconnected
                        String networkError = msg.obj.toString();
                        TLog.e(TAG, "Network disconnected error : = " + networkError);
                        ConnectionTimeoutResponse networkErrorResponse = new ConnectionTimeoutResponse();
                        if (TextUtils.isEmpty(networkError))
                            networkError = TelusApp.getTelusApp().getResources().getString(R.string.network_connection_error);
                        networkErrorResponse.setErrorCode("635");
                        networkErrorResponse.setErrorMessage(networkError);
                        networkErrorResponse.setStatus("635");
                        networkErrorResponse.setStatusMessage(networkError);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_RATE_PLANE_DETAILS, networkErrorResponse);
                        break;
                }
            }
        };

        mPostParameters = mPostRequestFormatter.setCommonHeader(requestClass);
        mPostParameters.remove(KEY_AUTHORIZATION);
        mPostParameters.put(KEY_COOKIE, params[1]);
        ConnectionProvider connectionProvider = new ConnectionProvider(mHandler);
        connectionProvider.registerForNetworkHeader(this);
        UrlEncodedFormEntity entity = mPostRequestFormatter.setURLEncodedEntity(entitySet);
        connectionProvider.setPostRequestHeaders(mPostParameters);
        connectionProvider.setPostRequestEntity(entity);
        connectionProvider.setPostNameValuePairEntity(entitySet);
        connectionProvider.post(url);
    }


    /**
     * Posts msisdn and addonid to the remove path and reports the parsed
     * AddonRemoveValidationModel, or an error, as NOTIFICATION_ADDON_REMOVE_VALIDATION. Validation
     * and removal use the same path; they differ by HTTP method (POST here, DELETE in
     * doAddonRemovalRequest) and by the query string on the DELETE.
     */
    public void doAddonRemovalValidationRequest(String msisdn,String addonId) {
        boolean continueRequest = Utils.logNetworkRequest(TelusApp.getTelusApp().getApplicationContext());
        if (continueRequest) {
            Context context = TelusApp.getTelusApp().getApplicationContext();
            String username = CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue(context, "username");
            String password = CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue(context, "password");

            String selectedLanguage = Utils.getLanguage(TelusApp.getTelusApp().getApplicationContext());
            final RequestClass requestClass = new LoginRequest(username, password, selectedLanguage);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair(KEY_MSISDN, msisdn));
            nameValuePairs.add(new BasicNameValuePair(KEY_ADDON_ID, addonId));
            String[] params = mPostRequestFormatter.initializeServerRequest(requestClass);
            String requestUrl = AppConstants.getAppConstants().BASE_URL + ADDONS_REMOVE_URL;
            doAddonRemovalValidationConnection(requestUrl, requestClass, nameValuePairs, params);
        } else {
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setErrorCode("440");
            errorResponse.setErrorMessage(TelusApp.getTelusApp().getResources().getString(R.string.session_timeout_message));
            errorResponse.setStatus("440");
            errorResponse.setStatusMessage("LoginRequestTimeout");
            mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_ADDON_REMOVE_VALIDATION, errorResponse);
        }
    }

    /**
     * Its handler posts only under the validation id, and no follow-up request is chained from the
     * success branch.
     */
    private void doAddonRemovalValidationConnection(String url, RequestClass requestClass, List<NameValuePair> entitySet, final String[] params) {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ConnectionProvider.DID_SUCCEED:
                        JSONObject response = (JSONObject) msg.obj;
                        Gson gson = new Gson();
                        // The reply is parsed straight into AddonRemoveValidationModel and posted
                        // without further processing.
                        AddonRemoveValidationModel addonRemoveValidationResponse = GsonInstrumentation.fromJson(gson, response instanceof JSONObject ? JSONObjectInstrumentation.toString(response) : response.toString(), AddonRemoveValidationModel.class);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_ADDON_REMOVE_VALIDATION, addonRemoveValidationResponse);
                        break;
                    case ConnectionProvider.DID_ERROR: // Fail
                        String error = msg.obj.toString();
                        TLog.e(TAG, "Error = " + error);
                        ErrorResponse errorResponse = new ErrorResponse();
                        errorResponse.setErrorMessage(error);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_ADDON_REMOVE_VALIDATION, errorResponse);
                        break;
                    case ConnectionProvider.DID_CONNECTION_TIMEOUT:
                        String connectionTimeOutError = msg.obj.toString();
                        TLog.e(TAG, "Connection Timeout error : = " + connectionTimeOutError);
                        ConnectionTimeoutResponse timeoutResponse = new ConnectionTimeoutResponse();
                        if (TextUtils.isEmpty(connectionTimeOutError))
                            connectionTimeOutError = "Connection timeout. Server not responding or connection error.";
                        timeoutResponse.setErrorCode("504");
                        timeoutResponse.setErrorMessage(connectionTimeOutError);
                        timeoutResponse.setStatus("504");
                        timeoutResponse.setStatusMessage(connectionTimeOutError);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_ADDON_REMOVE_VALIDATION, timeoutResponse);
                        break;
                    case ConnectionProvider.OTHER_NETWORK_ERROR: // Network disconnected
                        String networkError = msg.obj.toString();
                        TLog.e(TAG, "Network disconnected error : = " + networkError);
                        ConnectionTimeoutResponse networkErrorResponse = new ConnectionTimeoutResponse();
                        if (TextUtils.isEmpty(networkError))
                            networkError = TelusApp.getTelusApp().getResources().getString(R.string.network_connection_error);
                        networkErrorResponse.setErrorCode("635");
                        networkErrorResponse.setErrorMessage(networkError);
                        networkErrorResponse.setStatus("635");
                        networkErrorResponse.setStatusMessage(networkError);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_ADDON_REMOVE_VALIDATION, networkErrorResponse);
                        break;
                }
            }
        };

        mPostParameters = mPostRequestFormatter.setCommonHeader(requestClass);
        mPostParameters.remove(KEY_AUTHORIZATION);
        mPostParameters.put(KEY_COOKIE, params[1]);
        ConnectionProvider connectionProvider = new ConnectionProvider(mHandler);
        connectionProvider.registerForNetworkHeader(this);
        UrlEncodedFormEntity entity = mPostRequestFormatter.setURLEncodedEntity(entitySet);
        connectionProvider.setPostRequestHeaders(mPostParameters);
        connectionProvider.setPostRequestEntity(entity);
        connectionProvider.setPostNameValuePairEntity(entitySet);
        connectionProvider.post(url);
    }

    /**
     * Sends the removal as a DELETE, with addonid and msisdn in both the query string and the form
     * pairs. Results and errors are posted as NOTIFICATION_ADDON_REMOVED, including the 440 error
     * when Utils.logNetworkRequest returns false.
     */
    public void doAddonRemovalRequest(String msisdn,String addonId) {
        boolean continueRequest = Utils.logNetworkRequest(TelusApp.getTelusApp().getApplicationContext());
        if (continueRequest) {
            Context context = TelusApp.getTelusApp().getApplicationContext();
            String username = CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue(context, "username");
            String password = CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue(context, "password");

            String selectedLanguage = Utils.getLanguage(TelusApp.getTelusApp().getApplicationContext());
            final RequestClass requestClass = new LoginRequest(username, password, selectedLanguage);
            List<NameValuePair>  nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair(KEY_MSISDN, msisdn));
            nameValuePairs.add(new BasicNameValuePair(KEY_ADDON_ID, addonId));
            String[] params = mPostRequestFormatter.initializeServerRequest(requestClass);
            // The values are concatenated into the URL exactly as given, add-on id first. Example:
            // addonId X1 and msisdn 123 give BASE_URL + "/addons/remove?addonid=X1&msisdn=123".
            String requestUrl = AppConstants.getAppConstants().BASE_URL + ADDONS_REMOVE_URL+"?addonid="+addonId+"&msisdn="+msisdn;
            doAddonRemovalConnection(requestUrl, requestClass, nameValuePairs, params);
        } else {
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setErrorCode("440");
            errorResponse.setErrorMessage(TelusApp.getTelusApp().getResources().getString(R.string.session_timeout_message));
            errorResponse.setStatus("440");
            errorResponse.setStatusMessage("LoginRequestTimeout");
            mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_ADDON_REMOVED, errorResponse);
        }
    }

    /**
     * Differs from the other connection methods in two places: the DID_ERROR branch can pass
     * through an ErrorResponse from the provider, and the request is sent with delete instead of
     * post.
     */
    private void doAddonRemovalConnection(String url, RequestClass requestClass, List<NameValuePair> entitySet, final String[] params) {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ConnectionProvider.DID_SUCCEED:
                        JSONObject response = (JSONObject) msg.obj;
                        Gson gson = new Gson();
                        // Success is parsed into AddonRemoveModel and posted under the removal id.
                        AddonRemoveModel addonRemoveResponse = GsonInstrumentation.fromJson(gson, response instanceof JSONObject ? JSONObjectInstrumentation.toString(response) : response.toString(), AddonRemoveModel.class);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_ADDON_REMOVED, addonRemoveResponse);
                        break;
                    case ConnectionProvider.DID_ERROR: // Fail
                        String error = msg.obj.toString();
                        TLog.e(TAG, "Error = " + error);
                        ErrorResponse errorResponse;
                        // Only this handler passes through an ErrorResponse supplied by the
                        // provider; any other object has its text copied into the error message.
                        // The other handlers post a new ErrorResponse with only that message.
                        if (msg.obj instanceof ErrorResponse) {
                            errorResponse = (ErrorResponse) msg.obj;
                        } else {
                            errorResponse = new ErrorResponse();
                            errorResponse.setErrorMessage(msg.obj.toString());
                        }
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_ADDON_REMOVED, errorResponse);
                        break;
                    case ConnectionProvider.DID_CONNECTION_TIMEOUT:
                        String connectionTimeOutError = msg.obj.toString();
                        TLog.e(TAG, "Connection Timeout error : = " + connectionTimeOutError);
                        ConnectionTimeoutResponse timeoutResponse = new ConnectionTimeoutResponse();
                        if (TextUtils.isEmpty(connectionTimeOutError))
                            connectionTimeOutError = "Connection timeout. Server not responding or connection error.";
                        timeoutResponse.setErrorCode("504");
                        timeoutResponse.setErrorMessage(connectionTimeOutError);
                        timeoutResponse.setStatus("504");
                        timeoutResponse.setStatusMessage(connectionTimeOutError);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_ADDON_REMOVED, timeoutResponse);
                        break;
                    case ConnectionProvider.OTHER_NETWORK_ERROR: // Network disconnected
                        String networkError = msg.obj.toString();
                        TLog.e(TAG, "Network disconnected error : = " + networkError);
                        ConnectionTimeoutResponse networkErrorResponse = new ConnectionTimeoutResponse();
                        if (TextUtils.isEmpty(networkError))
                            networkError = TelusApp.getTelusApp().getResources().getString(R.string.network_connection_error);
                        networkErrorResponse.setErrorCode("635");
                        networkErrorResponse.setErrorMessage(networkError);
                        networkErrorResponse.setStatus("635");
                        networkErrorResponse.setStatusMessage(networkError);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_ADDON_REMOVED, networkErrorResponse);
                        break;
                }
            }
        };

        mPostParameters = mPostRequestFormatter.setCommonHeader(requestClass);
        mPostParameters.remove(KEY_AUTHORIZATION);
        mPostParameters.put(KEY_COOKIE, params[1]);
        ConnectionProvider connectionProvider = new ConnectionProvider(mHandler);
        connectionProvider.registerForNetworkHeader(this);
        UrlEncodedFormEntity entity = mPostRequestFormatter.setURLEncodedEntity(entitySet);
        connectionProvider.setPostRequestHeaders(mPostParameters);
        connectionProvider.setPostRequestEntity(entity);
        connectionProvider.setPostNameValuePairEntity(entitySet);
        // Headers and entity are set exactly as for the POST calls before delete is called with
        // the query-string URL.
        connectionProvider.delete(url);
    }
}
