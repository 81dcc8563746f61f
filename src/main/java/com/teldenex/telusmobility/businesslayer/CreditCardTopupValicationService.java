/*
 * Asks the server to validate a credit card top-up of a given amount for a phone number and turns
 * the outcome into one notification for the presenter layer. doCreditcardTopupValidation checks
 * the session with Utils.logNetworkRequest. On failure it posts a 440 ErrorResponse right away;
 * otherwise it builds a LoginRequest from stored credentials and language, adds two form fields
 * and calls doConnection. doConnection installs a Handler that maps ConnectionProvider result
 * codes to models, sets the headers with the saved cookie and posts the form to
 * /creditcardpayment. Response headers return through the listener methods, which save any "tee="
 * value, and each outcome the Handler handles is posted under
 * NOTIFICCATION_CREDIT_CARD_PAYMENT_VALIDATION.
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
import com.teldenex.telusmobility.model.CCTopupValidationModel;
import com.teldenex.telusmobility.model.ConnectionTimeoutResponse;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.model.LoginRequest;
import com.teldenex.telusmobility.model.RequestClass;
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

public class CreditCardTopupValicationService implements
        INetworkRequestListener {

    private static final String TAG = CreditCardTopupValicationService.class
            .getName();
    private IPresenterFactory mPresenterFactory;
    /**
     * Fetched once in the constructor; every result of this service, including the session
     * timeout, is posted through it.
     */
    private IPresenterNotifier mPresenterNotifier;
    private PostRequestForamatter mPostRequestFormatter;
    /**
     * Reassigned on every doConnection call; the ConnectionProvider of that call reports to it.
     */
    private Handler mHandler;
    /**
     * Headers of the most recent request, rebuilt from the common headers each time.
     */
    private HashMap<String, String> mPostParameters;
    private static final String KEY_AUTHORIZATION = "Authorization";
    private static final String KEY_COOKIE = "Cookie";

    private static final String KEY_MSISDN = "msisdn";
    private static final String KEY_AMOUNT = "amount";
    private static final String CREDITCARD_PAYMENT_VALIDATION = "/creditcardpayment";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_ERROR = 0;

    /**
     * The notifier comes from the factory locator at construction; a null factory makes the
     * constructor throw.
     */
    public CreditCardTopupValicationService() {
        mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
        mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
        mPostRequestFormatter = new PostRequestForamatter();
    }

    /**
     * Validates a credit card top-up of the given amount for the given phone
     * number using the stored user credentials.
     *
     * @param phoneNo phone number of the account.
     * @param amount  top-up amount.
     */
    public void doCreditcardTopupValidation(String phoneNo, String amount) {
        // first check for a session timeout
        boolean continueRequest = Utils.logNetworkRequest(TelusApp.getTelusApp()
                .getApplicationContext());

        // If the session check fails, nothing is sent and the only trace is the notification in
        // the else branch.
        if (continueRequest) {
            Context ctx = TelusApp.getTelusApp().getApplicationContext();
            // Stored credentials and the language are read fresh on each call rather than cached
            // in fields.
            String username = CookieUtilities.getCookieUtilitiesInstance()
                    .getCredentialsValue(ctx, "username");

            String password = CookieUtilities.getCookieUtilitiesInstance()
                    .getCredentialsValue(ctx, "password");
            String selectedLanguage = Utils.getLanguage(TelusApp.getTelusApp().getApplicationContext());

            // The LoginRequest only drives header building; it is not part of the posted form.
            RequestClass model = new LoginRequest(username, password, selectedLanguage);
            // The form holds exactly two fields, msisdn then amount; the amount string is sent as
            // given, with no parsing or range check here.
            final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair(KEY_MSISDN, phoneNo));
            nameValuePairs.add(new BasicNameValuePair(KEY_AMOUNT, amount));

            // Element 1 of this array is later used as the Cookie header; the other elements are
            // not used by this service.
            String[] headers = mPostRequestFormatter
                    .initializeServerRequest(model);
            // The URL is BASE_URL followed by /creditcardpayment.
            String requestUrl = AppConstants.getAppConstants().BASE_URL
                    + CREDITCARD_PAYMENT_VALIDATION;
            doConnection(requestUrl, model, nameValuePairs, headers);
        } else {
            ErrorResponse errorResponse = new ErrorResponse();
            // Code and status are both 440 and the message is localized; it shares the
            // notification id used for server results.
            errorResponse.setErrorCode("440");
            errorResponse.setErrorMessage(TelusApp.getTelusApp().getResources()
                    .getString(R.string.session_timeout_message));
            errorResponse.setStatus("440");
            errorResponse.setStatusMessage("LoginRequestTimeout");

            mPresenterNotifier.PostNotification(
                    IPresenterNotifier.NOTIFICCATION_CREDIT_CARD_PAYMENT_VALIDATION, errorResponse);
        }

    }

    /**
     * Initiate connection through the server executing the url.
     *
     * @param requestedURL   - url to post the request.
     * @param model          - POJO for request parameters.
     * @param nameValuePairs - parameters to be posted in the request.
     * @param header         - prepared request values; index 1 holds the cookie.
     */
    private void doConnection(String requestedURL, RequestClass model,
                              final List<NameValuePair> nameValuePairs, final String[] header) {
        // A fresh Handler is built per request on the calling thread's Looper, so this must run on
        // a thread with a Looper, such as the main thread.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Only the four result codes below post a notification; any other code is ignored
                // and the caller hears nothing.
                switch (msg.what) {
                    case ConnectionProvider.DID_SUCCEED:
                        // get the parsed json object from the network response
                        // and map it to the validation model

                        JSONObject jObject = (JSONObject) msg.obj;
                        Gson gson = new Gson();
                        String jObjectString;
                        if (!(jObject instanceof JSONObject)) {
                            jObjectString = jObject.toString();
                        } else {
                            jObjectString = JSONObjectInstrumentation.toString(jObject);
                        }
                        // The body is mapped straight to CCTopupValidationModel without first
                        // checking for an error message, so any error fields the server returns
                        // must be read from that model.
                        CCTopupValidationModel vModel = GsonInstrumentation.fromJson(gson, jObjectString, CCTopupValidationModel.class);
                        mPresenterNotifier.PostNotification(
                                IPresenterNotifier.NOTIFICCATION_CREDIT_CARD_PAYMENT_VALIDATION, vModel);
                        break;
                    case ConnectionProvider.DID_ERROR:
                        // Unlike a ready error object, this always builds a new ErrorResponse
                        // holding only msg.obj's toString text, with code and status left unset.
                        ErrorResponse errorModel = new ErrorResponse();
                        errorModel.setErrorMessage(msg.obj
                                .toString());
                        mPresenterNotifier
                                .PostNotification(
                                        IPresenterNotifier.NOTIFICCATION_CREDIT_CARD_PAYMENT_VALIDATION,
                                        errorModel);
                        break;

                    case ConnectionProvider.DID_CONNECTION_TIMEOUT:
                        // msg.obj must be non-null, since toString runs before the emptiness
                        // check.
                        String timeoutMessage = msg.obj.toString();
                        TLog.e(TAG, "Connection Timeout error : = "
                                + timeoutMessage);
                        ConnectionTimeoutResponse timeoutModel = new ConnectionTimeoutResponse();

                        // An empty message is replaced by fixed English text, reused for both
                        // errorMessage and statusMessage, with code and status 504.
                        if (TextUtils.isEmpty(timeoutMessage)) {
                            timeoutMessage = "Connection timeout. Server not responding or connection error.";
                        }
                        timeoutModel.setErrorCode("504");
                        timeoutModel.setErrorMessage(timeoutMessage);
                        timeoutModel.setStatus("504");
                        timeoutModel.setStatusMessage(timeoutMessage);
                        mPresenterNotifier.PostNotification(
                                IPresenterNotifier.NOTIFICCATION_CREDIT_CARD_PAYMENT_VALIDATION,
                                timeoutModel);
                        break;

                    case ConnectionProvider.OTHER_NETWORK_ERROR:
                        String networkErrorMessage = msg.obj.toString();
                        TLog.e(TAG, "Network disconnected error : = "
                                + networkErrorMessage);
                        ConnectionTimeoutResponse networkErrorModel = new ConnectionTimeoutResponse();

                        // The fallback here is the localized network_connection_error string, and
                        // code and status are set to 635.
                        if (TextUtils.isEmpty(networkErrorMessage)) {
                            networkErrorMessage = TelusApp
                                    .getTelusApp()
                                    .getResources()
                                    .getString(
                                            R.string.network_connection_error);
                        }
                        networkErrorModel
                                .setErrorCode("635");
                        networkErrorModel
                                .setErrorMessage(networkErrorMessage);
                        networkErrorModel
                                .setStatus("635");
                        networkErrorModel
                                .setStatusMessage(networkErrorMessage);
                        mPresenterNotifier.PostNotification(
                                IPresenterNotifier.NOTIFICCATION_CREDIT_CARD_PAYMENT_VALIDATION,
                                networkErrorModel);
                        break;

                    default:
                        break;
                }
            }
        };

        // set common headers

        mPostParameters = mPostRequestFormatter.setCommonHeader(model);
        // Authorization is taken out of the common headers, and the Cookie from header[1] is added
        // in its place.
        mPostParameters.remove(KEY_AUTHORIZATION);

        // header needs at least two elements, or this throws ArrayIndexOutOfBoundsException.
        String cookie = header[1];
        mPostParameters.put(KEY_COOKIE, cookie);

        ConnectionProvider connectionProvider = new ConnectionProvider(mHandler);
        // Registering as header listener routes response headers to getResponseHeaderList, which
        // saves the "tee=" value.
        connectionProvider.registerForNetworkHeader(this);

        // The pairs reach the provider both as an encoded entity and as the raw list.
        final UrlEncodedFormEntity httpEntity = mPostRequestFormatter
                .setURLEncodedEntity(nameValuePairs);

        connectionProvider.setPostRequestHeaders(mPostParameters);
        connectionProvider.setPostRequestEntity(httpEntity);
        connectionProvider.setPostNameValuePairEntity(nameValuePairs);
        // All headers and body parts must be set before post is called; the outcome comes back
        // through mHandler.
        connectionProvider.post(requestedURL);
    }

    @Override
    public void getResponseHeaderList(List<String> result) {
        // Any header value starting with "tee=" is cut at its first ';', trimmed and stored with a
        // trailing ';'. For example, "tee=x9; Path=/" is stored as "tee=x9;". A later match
        // overwrites an earlier one.
        for (int pos = 0; pos < result.size(); pos++) {
            Context ctx = TelusApp.getTelusApp()
                    .getApplicationContext();
            String coolieTemp = result.get(pos);
            String cookieKeyValue[] = null;
            if (coolieTemp.contains("tee")) {
                if (coolieTemp
                        .trim().startsWith("tee=")) {
                    cookieKeyValue = coolieTemp.split(";");
                    CookieUtilities.getCookieUtilitiesInstance().saveSession(ctx,
                            "tee",
                            cookieKeyValue[0].trim() + ";");
                }
            }
        }
    }

    /**
     * Same filter as the List variant, applied to each Header's value regardless of header name; a
     * value "tee=m3; HttpOnly" is stored as "tee=m3;".
     */
    @Override
    public void getResponseHeaderList(Header[] result) {
        for (int pos = 0; pos < result.length; pos++) {
            Context ctx = TelusApp.getTelusApp()
                    .getApplicationContext();
            String coolieTemp = result[pos].getValue();
            String cookieKeyValue[] = null;
            if (coolieTemp.contains("tee")) {
                if (coolieTemp
                        .trim().startsWith("tee=")) {
                    // Only the text before the first ';' survives the split; cookie attributes are
                    // discarded.
                    cookieKeyValue = coolieTemp.split(";");
                    CookieUtilities.getCookieUtilitiesInstance().saveSession(ctx,
                            "tee",
                            cookieKeyValue[0].trim() + ";");
                }
            }
        }
    }

    /**
     * Entity and status code callbacks are left empty, because results are taken from the Handler
     * messages.
     */
    @Override
    public void getHttpEntity(HttpEntity result) {

    }

    @Override
    public void getResponseStatusCode(int result) {

    }
}
