/*
 * Sends add-on purchase and renewal requests to the server and turns each outcome into a
 * notification for the presentation layer. Each public request method first checks
 * Utils.logNetworkRequest; if it returns false, a session-timeout ErrorResponse is posted and
 * nothing is sent. Otherwise it builds a LoginRequest from the stored credentials and language,
 * adds form parameters, and hands everything to doConnection. doConnection sets up a Handler that
 * parses the ConnectionProvider result, fixes the headers, and sends the request. The
 * INetworkRequestListener callbacks save any "tee" session cookie the response sets.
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
import com.teldenex.telusmobility.model.AddOnsRenewModel;
import com.teldenex.telusmobility.model.ConnectionTimeoutResponse;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.model.LoginRequest;
import com.teldenex.telusmobility.model.RequestClass;
import com.teldenex.telusmobility.model.TravelPassPurchaseConfirmationModel;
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
 * Purchase Travel Pass Service class for calling service and perform other required operations.
 * <p>
 */
public class TravelPassPurchaseRequestService implements INetworkRequestListener {

    private static final String TAG = TravelPassPurchaseRequestService.class.getName();
    /**
     * The handler switch compares msg.what against these two values and the two ConnectionProvider
     * constants; a message whose what matches none of the four posts no notification.
     */
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_ERROR = 0;

    private static final String KEY_AUTHORIZATION = "Authorization";
    private static final String KEY_COOKIE = "Cookie";
    private static final String KEY_MSISDN = "msisdn";
    private static final String KEY_ADDON_ID = "addonid";

    /**
     * Taken from the locator in the constructor and used for every notification, so all results
     * reach whichever presenter notifier the factory returns.
     */
    private IPresenterFactory mPresenterFactory;
    private IPresenterNotifier mPresenterNotifier;
    private PostRequestForamatter mPostRequestFormatter;
    /**
     * Replaced on each doConnection call, so only the Handler of the latest request is kept in
     * this field.
     */
    private Handler mHandler;
    private HashMap<String, String> mRequestHeaderParameter;
    private String msisdn;
    private String amount;
    private String passId;
    private static final String TRAVEL_PASS_PURCHASE_URL = "/addons/add";
    private static final String KEY_AUTO_RENEW = "autorenew";
    private static final String KEY_FUND_SOURCE = "fundsource";

    /**
     * The presenter factory must already be registered with PresenterFactoryLocator before
     * construction, because its notifier is fetched here at once.
     */
    public TravelPassPurchaseRequestService() {
        mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
        mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
        mPostRequestFormatter = new PostRequestForamatter();
    }

    /**
     * Interacts with presentation layer (travel pass purchase) and pass data
     * to methods which are responsible for service communication.
     *
     * @param msisdn : mobile number
     * @param amount : amount
     * @param passId : travel pass add-on id
     */
    public void DoPostRequestPurchaseTravelPass(String msisdn, String amount, String passId) {

        // Delegates with isValidated false, which selects the purchase notification id and the PUT
        // verb further down.
        DoPostRequestPurchaseTravelPass(msisdn, amount, passId, false);
    }

    /**
     * Both branches post to the same notification id, chosen by isValidated: false gives
     * NOTIFICATION_TRAVEL_PASS_PURCHASE_REQUEST and true gives
     * NOTIFICATION_ADDON_PURCHASE_VALIDATION. The amount argument is stored on the instance but is
     * not part of the form parameters.
     */
    public void DoPostRequestPurchaseTravelPass(String msisdn, String amount, String passId, boolean isValidated) {

        // The request is sent only when this returns true; on false the method takes the
        // session-timeout branch.
        boolean isOnHoldMSISDN = Utils.logNetworkRequest(TelusApp.getTelusApp().getApplicationContext());
        List<NameValuePair> keyValueParam;

        String paymentRequestURL;
        String[] headerCookie;
        RequestClass requestLoginClass;
        int REQUEST_ID;

        if (isOnHoldMSISDN) {
            this.msisdn = msisdn;
            this.amount = amount;
            this.passId = passId;
            Context context = TelusApp.getTelusApp()
                    .getApplicationContext();

                String userName = CookieUtilities.getCookieUtilitiesInstance()
                        .getCredentialsValue(context, "username");
                String password = CookieUtilities.getCookieUtilitiesInstance()
                        .getCredentialsValue(context, "password");
                String selectedLanguage = Utils.getLanguage(TelusApp.getTelusApp().getApplicationContext());
                requestLoginClass = new LoginRequest(userName, password, selectedLanguage);
                // The form body carries exactly two pairs, the msisdn and the add-on id.
                keyValueParam = new ArrayList<NameValuePair>();
                keyValueParam.add(new BasicNameValuePair(KEY_MSISDN, msisdn));
                keyValueParam.add(new BasicNameValuePair(KEY_ADDON_ID, passId));
                // The returned array must have at least two elements, because doConnection reads
                // index 1 as the Cookie header value.
                headerCookie = mPostRequestFormatter.initializeServerRequest(requestLoginClass);

            if (!isValidated)
                REQUEST_ID = IPresenterNotifier.NOTIFICATION_TRAVEL_PASS_PURCHASE_REQUEST;
            else
                REQUEST_ID = IPresenterNotifier.NOTIFICATION_ADDON_PURCHASE_VALIDATION;

            paymentRequestURL = AppConstants.BASE_URL + TRAVEL_PASS_PURCHASE_URL;

            // Passes true for isFromGiftTravel, so a successful response is parsed as a
            // TravelPassPurchaseConfirmationModel instead of an AddOnsRenewModel.
            doConnection(paymentRequestURL, requestLoginClass,
                    keyValueParam, headerCookie, REQUEST_ID, isValidated, true);

        } else {
            // Built locally without a network call; code and status are both "440" and the message
            // comes from the session_timeout_message string resource.
            ErrorResponse loginRequestTimeoutErrorResponse = new ErrorResponse();
            loginRequestTimeoutErrorResponse.setErrorCode("440");

            loginRequestTimeoutErrorResponse
                    .setErrorMessage(TelusApp.getTelusApp().getResources().getString(R.string.session_timeout_message));

            loginRequestTimeoutErrorResponse.setStatus("440");
            loginRequestTimeoutErrorResponse.setStatusMessage("LoginRequestTimeout");
            if (!isValidated)
                REQUEST_ID = IPresenterNotifier.NOTIFICATION_TRAVEL_PASS_PURCHASE_REQUEST;
            else
                REQUEST_ID = IPresenterNotifier.NOTIFICATION_ADDON_PURCHASE_VALIDATION;

            mPresenterNotifier.PostNotification(REQUEST_ID,
                    loginRequestTimeoutErrorResponse);
        }

    }

    /**
     * Used for calling server and specifying required configuration and
     * connectivity to the ConnectionProvider.
     *
     * @param paymentRequestURL
     * @param mRequestClass
     * @param keyValueParam
     * @param headerCookie
     */
    private void doConnection(String paymentRequestURL, RequestClass mRequestClass, List<NameValuePair> keyValueParam,
                              String[] headerCookie, final int REQUEST_ID, boolean isValidated, final boolean isFromGiftTravel) {
        // The no-argument Handler binds to the Looper of the thread that calls doConnection, so
        // that thread must have a Looper, and every notification below is posted from it.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case RESULT_SUCCESS:

                        // On success, msg.obj must be a JSONObject; it is turned back into a
                        // string and parsed with Gson into the model chosen by isFromGiftTravel.
                        JSONObject response = (JSONObject) msg.obj;

                        // The purchase path passes true and DoRenewAddon passes false, so the
                        // model type follows the caller, not the response.
                        if (isFromGiftTravel) {

                            Gson gsonParser = new Gson();
                            TravelPassPurchaseConfirmationModel travelPassConfirmation = gsonParser.fromJson(
                                    response.toString(), TravelPassPurchaseConfirmationModel.class);
                            mPresenterNotifier.PostNotification(REQUEST_ID, travelPassConfirmation);

                        } else {

                            Gson gsonParser = new Gson();
                            AddOnsRenewModel travelPassConfirmation = gsonParser.fromJson(
                                    response.toString(), AddOnsRenewModel.class);
                            mPresenterNotifier.PostNotification(REQUEST_ID, travelPassConfirmation);

                        }
                        break;
                    case RESULT_ERROR:

                        // msg.obj must be non-null here; its text becomes the only field set on
                        // the ErrorResponse, with no code or status.
                        String message = msg.obj.toString();
                        TLog.e(TAG, "Login Error = " + message);
                        ErrorResponse paymentErrorResponse = new ErrorResponse();
                        paymentErrorResponse.setErrorMessage(message);
                        mPresenterNotifier.PostNotification(REQUEST_ID, paymentErrorResponse);

                        break;

                    // connection timeout
                    case ConnectionProvider.DID_CONNECTION_TIMEOUT:

                        // The log line already calls msg.obj.toString(), so a null obj fails here,
                        // and the default text below applies only when the string is empty.
                        TLog.e(TAG, "Connection Timeout error : = " + msg.obj.toString());

                        ConnectionTimeoutResponse connectionTimeoutResponse = new ConnectionTimeoutResponse();
                        String errorMessage = msg.obj.toString();
                        if (TextUtils.isEmpty(errorMessage))
                            errorMessage = "Connection timeout. Server not responding or connection error.";

                        // Code and status are both set to "504", and the same message fills
                        // errorMessage and statusMessage.
                        connectionTimeoutResponse.setErrorCode("504");
                        connectionTimeoutResponse.setErrorMessage(errorMessage);
                        connectionTimeoutResponse.setStatus("504");
                        connectionTimeoutResponse.setStatusMessage(errorMessage);
                        mPresenterNotifier.PostNotification(REQUEST_ID, connectionTimeoutResponse);

                        break;
                    // no network
                    case ConnectionProvider.OTHER_NETWORK_ERROR:

                        TLog.e(TAG, "Network disconnected error : = " + msg.obj.toString());
                        String disconnectErrorMessage = msg.obj.toString();
                        ConnectionTimeoutResponse connectionDisconnectResponse = new ConnectionTimeoutResponse();
                        // An empty message falls back to the network_connection_error string
                        // resource; code and status are then both set to "635".
                        if (TextUtils.isEmpty(disconnectErrorMessage))
                            disconnectErrorMessage = TelusApp.getTelusApp().getResources()
                                    .getString(R.string.network_connection_error);

                        connectionDisconnectResponse.setErrorCode("635");
                        connectionDisconnectResponse.setErrorMessage(disconnectErrorMessage);
                        connectionDisconnectResponse.setStatus("635");
                        connectionDisconnectResponse.setStatusMessage(disconnectErrorMessage);
                        mPresenterNotifier.PostNotification(REQUEST_ID, connectionDisconnectResponse);
                        break;
                }

            }
        };
        // Starts from the formatter's common headers for this request, then drops Authorization so
        // the session is carried only by the Cookie header.
        mRequestHeaderParameter = mPostRequestFormatter.setCommonHeader(mRequestClass);
        mRequestHeaderParameter.remove(KEY_AUTHORIZATION);
        // Uses the second element of the array from initializeServerRequest; an array shorter than
        // two elements throws here before anything is sent.
        mRequestHeaderParameter.put(KEY_COOKIE, headerCookie[1]);
        ConnectionProvider connectionProvider = new ConnectionProvider(mHandler);
        // Registering this object lets ConnectionProvider hand the response headers to the
        // callbacks below, which save the session cookie.
        connectionProvider.registerForNetworkHeader(this);
        // The same pairs are set both as an encoded entity and as a raw list, so
        // ConnectionProvider has both forms available.
        UrlEncodedFormEntity urlEncodedFormEntity = mPostRequestFormatter.setURLEncodedEntity(keyValueParam);
        connectionProvider.setPostRequestHeaders(mRequestHeaderParameter);
        connectionProvider.setPostRequestEntity(urlEncodedFormEntity);
        connectionProvider.setPostNameValuePairEntity(keyValueParam);
        // isValidated chooses the HTTP verb: true sends a POST and false sends a PUT, both to the
        // same /addons/add URL.
        if (isValidated)
            connectionProvider.post(paymentRequestURL);
        else
            connectionProvider.put(paymentRequestURL);

    }

    /**
     * The raw entity is not needed because the parsed result reaches the Handler instead.
     */
    @Override
    public void getHttpEntity(HttpEntity httpEntity) {


    }

    /**
     * Scans every header string; one starting with "tee=" after trimming is cut at the first ";"
     * and saved with a trailing ";". For example "tee=abc; Path=/" is saved as "tee=abc;". If
     * several headers match, each one overwrites the last, so the final match is kept.
     */
    @Override
    public void getResponseHeaderList(List<String> headers) {


        for (int i = 0; i < headers.size(); i++) {
            Context context = TelusApp.getTelusApp()
                    .getApplicationContext();
            String coolieTemp = headers.get(i);
            if (coolieTemp.contains("tee") && coolieTemp.trim().startsWith("tee=")) {
                String[] cookieKeyValue = coolieTemp.split(";");
                CookieUtilities.getCookieUtilitiesInstance().saveSession(
                        context, "tee",
                        cookieKeyValue[0].trim() + ";");
            }
        }

    }

    /**
     * The status code is not used; outcomes are taken from the Handler message type.
     */
    @Override
    public void getResponseStatusCode(int responseStatus) {

    }

    /**
     * Same cookie handling as the string-list overload, applied to each Header value; a null value
     * would throw at the contains call.
     */
    @Override
    public void getResponseHeaderList(Header[] headers) {
        for (int i = 0; i < headers.length; i++) {
            Context context = TelusApp.getTelusApp()
                    .getApplicationContext();
            String coolieTemp = headers[i].getValue();
            if (coolieTemp.contains("tee") && coolieTemp.trim().startsWith("tee=")) {
                String[] cookieKeyValue = coolieTemp.split(";");
                CookieUtilities.getCookieUtilitiesInstance().saveSession(
                        context, "tee",
                        cookieKeyValue[0].trim() + ";");
            }
        }
    }

    /**
     * Renewal posts to the same endpoint as a purchase but always notifies
     * NOTIFICATION_RENEW_ADDON_REQUEST, whatever isValidated is, and parses success as an
     * AddOnsRenewModel. Unlike the purchase path, fundsource is always sent, and autorenew is
     * added only for the value described below.
     */
    public void DoRenewAddon(String msisdn, String id, String fundSource, String autoRenew, boolean isValidated) {

        // A false result skips the request and posts the session-timeout error built in the else
        // branch.
        boolean isOnHoldMSISDN = Utils.logNetworkRequest(TelusApp.getTelusApp().getApplicationContext());

        List<NameValuePair> keyValueParam;
        String paymentRequestURL;
        String[] headerCookie;
        RequestClass requestLoginClass;

        if (isOnHoldMSISDN) {
            this.msisdn = msisdn;
            this.passId = id;
            Context context = TelusApp.getTelusApp()
                    .getApplicationContext();

            String userName = CookieUtilities.getCookieUtilitiesInstance()
                    .getCredentialsValue(context, "username");
            String password = CookieUtilities.getCookieUtilitiesInstance()
                    .getCredentialsValue(context, "password");
            String selectedLanguage = Utils.getLanguage(TelusApp.getTelusApp().getApplicationContext());
            requestLoginClass = new LoginRequest(userName, password, selectedLanguage);
            keyValueParam = new ArrayList<>();
            keyValueParam.add(new BasicNameValuePair(KEY_MSISDN, msisdn));
            keyValueParam.add(new BasicNameValuePair(KEY_ADDON_ID, id));
            // autoRenew must be non-null. fundsource is always sent; autorenew only when autoRenew
            // equals "true", ignoring case.
            keyValueParam.add(new BasicNameValuePair(KEY_FUND_SOURCE, fundSource));
            if (autoRenew.equalsIgnoreCase("true")) {
                keyValueParam.add(new BasicNameValuePair(KEY_AUTO_RENEW, autoRenew));
            }
            // As in the purchase path, the returned array must have at least two elements for the
            // Cookie header in doConnection.
            headerCookie = mPostRequestFormatter.initializeServerRequest(requestLoginClass);
            paymentRequestURL = AppConstants.BASE_URL + TRAVEL_PASS_PURCHASE_URL;
            // The last argument is false, so a successful response is parsed as an
            // AddOnsRenewModel; isValidated still picks POST or PUT.
            doConnection(paymentRequestURL, requestLoginClass,
                    keyValueParam, headerCookie, IPresenterNotifier.NOTIFICATION_RENEW_ADDON_REQUEST, isValidated, false);

        } else {
            // Built the same way as the purchase path's timeout error, with "440" as both code and
            // status, but always posted to the renewal notification id.
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setErrorCode("440");

            errorResponse.setErrorMessage(TelusApp.getTelusApp().getResources().getString(R.string.session_timeout_message));

            errorResponse.setStatus("440");
            errorResponse.setStatusMessage("LoginRequestTimeout");
            mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_RENEW_ADDON_REQUEST, errorResponse);
        }

    }
}
