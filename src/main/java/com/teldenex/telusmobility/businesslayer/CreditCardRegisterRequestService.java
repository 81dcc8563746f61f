/*
 * Sends a credit card registration for a phone number to the server and turns the outcome into one
 * notification for the presenter layer. doCreditCardRegistration first asks
 * Utils.logNetworkRequest whether the session may continue. If not, it posts a timeout
 * ErrorResponse at once; otherwise it builds a LoginRequest from stored credentials and language,
 * adds two form fields and calls doConnection. doConnection installs a Handler that maps each
 * ConnectionProvider result code to a response model, prepares the headers and starts the request,
 * whose result arrives later through that Handler. As the registered header listener, the class
 * also saves any "tee=" value found in response headers, and each outcome it handles is posted
 * under NOTIFICATION_REGISTER_NEWCC_REQUEST.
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
import com.teldenex.telusmobility.model.SuccessResponse;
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

public class CreditCardRegisterRequestService implements
        INetworkRequestListener {

    private static final String TAG = CreditCardRegisterRequestService.class
            .getName();
    private IPresenterFactory mPresenterFactory;
    /**
     * Receives every notification this service posts; it is fetched once in the constructor and
     * shared by both the timeout path and the Handler.
     */
    private IPresenterNotifier mPresenterNotifier;
    private PostRequestForamatter mPostRequestFormatter;
    /**
     * Replaced on each doConnection call; the ConnectionProvider created there reports its result
     * codes to this Handler.
     */
    private Handler mHandler;
    /**
     * Headers for the latest request, rebuilt from the common headers on each doConnection call.
     */
    private HashMap<String, String> mPostParameters;
    private static final String KEY_AUTHORIZATION = "Authorization";
    private static final String KEY_COOKIE = "Cookie";

    private static final String KEY_MSISDN = "msisdn";
    private static final String KEY_ENCRYPT_DATA = "encryptedcc";
    private static final String CREDIT_CARD_REGISTER_URL = "/registercreditcard";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_ERROR = 0;

    /**
     * Resolves the notifier through the factory locator at construction time; if the locator
     * returns null, the constructor throws before the service can be used.
     */
    public CreditCardRegisterRequestService() {
        mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
        mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
        mPostRequestFormatter = new PostRequestForamatter();
    }

    /**
     * Registers an encrypted credit card for the given phone number using the
     * stored user credentials.
     *
     * @param msisdn
     *            phone number of the account.
     * @param encryptedData
     *            encrypted credit card data.
     */
    public void doCreditCardRegistration(String msisdn, String encryptedData) {
        // first check for a session timeout
        boolean continueRequest = Utils.logNetworkRequest(TelusApp
                .getTelusApp().getApplicationContext());
        // When the session check fails, no network call is made and the caller learns of it only
        // through the notification posted in the else branch.
        if (continueRequest) {
            Context ctx = TelusApp.getTelusApp().getApplicationContext();
            // Credentials and language are read again on every call, so values stored after this
            // service was created are picked up by the next registration.
            String username = CookieUtilities.getCookieUtilitiesInstance()
                    .getCredentialsValue(ctx, "username");
            String password = CookieUtilities.getCookieUtilitiesInstance()
                    .getCredentialsValue(ctx, "password");
            String selectedLanguage = Utils.getLanguage(TelusApp.getTelusApp().getApplicationContext());

            // The LoginRequest never enters the form body; it only feeds the header builders,
            // initializeServerRequest here and setCommonHeader in doConnection.
            RequestClass model = new LoginRequest(username, password, selectedLanguage);
            // The form body holds exactly two fields, msisdn then encryptedcc, passed on as given.
            final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair(KEY_MSISDN, msisdn));
            nameValuePairs.add(new BasicNameValuePair(KEY_ENCRYPT_DATA, encryptedData));

            // Only element 1 of the returned array is used later, as the Cookie header value.
            String[] headers = mPostRequestFormatter
                    .initializeServerRequest(model);
            // The URL is BASE_URL with /registercreditcard appended; for a base ending in /api the
            // request goes to .../api/registercreditcard.
            String requestUrl = AppConstants.getAppConstants().BASE_URL
                    + CREDIT_CARD_REGISTER_URL;
            doConnection(requestUrl, model, nameValuePairs, headers);

        } else {
            // error! session timeout
            ErrorResponse errorResponse = new ErrorResponse();
            // Code and status are both 440, with a localized message. This goes out under the same
            // notification id as server results, so the receiver can tell them apart only by the
            // model's fields.
            errorResponse.setErrorCode("440");
            errorResponse.setErrorMessage(TelusApp.getTelusApp().getResources()
                    .getString(R.string.session_timeout_message));
            errorResponse.setStatus("440");
            errorResponse.setStatusMessage("LoginRequestTimeout");

            mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_REGISTER_NEWCC_REQUEST,
                    errorResponse);
        }
    }

    /**
     * Initiate connection through the server executing the url.
     *
     * @param requestedURL
     *            - url to send the request to.
     * @param model
     *            - POJO for request parameters.
     * @param nameValuePairs
     *            - parameters to be sent in the request.
     * @param header
     *            - prepared request values; index 1 holds the cookie.
     */
    private void doConnection(String requestedURL, RequestClass model,
                              final List<NameValuePair> nameValuePairs, final String[] header) {
        // A new Handler is built per request on the calling thread's Looper, so doConnection must
        // run on a thread that has one, such as the main thread; otherwise the Handler constructor
        // throws.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // msg.what selects the outcome; any code other than the four handled below posts
                // nothing, and the caller then receives no notification.
                switch (msg.what) {
                    case ConnectionProvider.DID_SUCCEED:
                        // get the parsed json object from the network response
                        // and map it to the response models

                        JSONObject jObject = (JSONObject) msg.obj;

                        Gson gson = new Gson();
                        String jObjectString;
                        if (!(jObject instanceof JSONObject)) {
                            jObjectString = jObject.toString();
                        } else {
                            jObjectString = JSONObjectInstrumentation.toString(jObject);
                        }
                        // A successful body is first read as an ErrorResponse; a non-null
                        // errorMessage means the server reported a failure inside a normal
                        // response, and that model is posted as is.
                        ErrorResponse errorModel = GsonInstrumentation.fromJson(gson, jObjectString, ErrorResponse.class);
                        if (errorModel.getErrorMessage() != null) {
                            //error response
                            mPresenterNotifier.PostNotification(
                                    IPresenterNotifier.NOTIFICATION_REGISTER_NEWCC_REQUEST, errorModel);
                        } else {
                            // Otherwise the same JSON text is parsed a second time, now as a
                            // SuccessResponse.
                            Gson gsonSuccess = new Gson();
                            String jObjectStringSuccess;
                            if (!(jObject instanceof JSONObject)) {
                                jObjectStringSuccess = jObject.toString();
                            } else {
                                jObjectStringSuccess = JSONObjectInstrumentation.toString(jObject);
                            }
                            SuccessResponse successResponse = GsonInstrumentation.fromJson(gsonSuccess, jObjectStringSuccess, SuccessResponse.class);
                            mPresenterNotifier.PostNotification(
                                    IPresenterNotifier.NOTIFICATION_REGISTER_NEWCC_REQUEST, successResponse);
                        }
                        break;
                    case ConnectionProvider.DID_ERROR:
                        ErrorResponse errorModel1;
                        // The provider may pass a ready ErrorResponse or another object; for the
                        // latter only errorMessage is filled, from its toString text, leaving code
                        // and status unset.
                        if (msg.obj instanceof ErrorResponse) {
                            errorModel1 = (ErrorResponse) msg.obj;
                        } else {
                            errorModel1 = new ErrorResponse();
                            errorModel1.setErrorMessage(msg.obj
                                    .toString());
                        }
                        mPresenterNotifier.PostNotification(
                                IPresenterNotifier.NOTIFICATION_REGISTER_NEWCC_REQUEST, errorModel1);
                        break;

                    case ConnectionProvider.DID_CONNECTION_TIMEOUT:
                        // msg.obj must be non-null here, since toString is called before the
                        // emptiness check; the fallback text covers only an empty string.
                        String timeoutMessage = msg.obj.toString();
                        TLog.e(TAG, "Connection Timeout error : = "
                                + timeoutMessage);
                        ConnectionTimeoutResponse timeoutModel = new ConnectionTimeoutResponse();

                        // An empty message becomes a fixed English text, and that one text fills
                        // both errorMessage and statusMessage, alongside code and status 504.
                        if (TextUtils.isEmpty(timeoutMessage)) {
                            timeoutMessage = "Connection timeout. Server not responding or connection error.";
                        }
                        timeoutModel.setErrorCode("504");
                        timeoutModel.setErrorMessage(timeoutMessage);
                        timeoutModel.setStatus("504");
                        timeoutModel.setStatusMessage(timeoutMessage);
                        mPresenterNotifier.PostNotification(
                                IPresenterNotifier.NOTIFICATION_REGISTER_NEWCC_REQUEST, timeoutModel);
                        break;

                    case ConnectionProvider.OTHER_NETWORK_ERROR:
                        String networkErrorMessage = msg.obj.toString();
                        TLog.e(TAG, "Network disconnected error : = "
                                + networkErrorMessage);
                        ConnectionTimeoutResponse networkErrorModel = new ConnectionTimeoutResponse();

                        // Here the fallback is the localized network_connection_error string, and
                        // code and status are both set to 635.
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
                                IPresenterNotifier.NOTIFICATION_REGISTER_NEWCC_REQUEST,
                                networkErrorModel);
                        break;

                    default:
                        break;
                }
            }
        };

        // set common headers

        mPostParameters = mPostRequestFormatter.setCommonHeader(model);
        // Authorization is removed from the common headers; the request carries the Cookie value
        // from header[1] in its place.
        mPostParameters.remove(KEY_AUTHORIZATION);

        // header must have at least two elements, or this line throws
        // ArrayIndexOutOfBoundsException.
        String cookie = header[1];
        mPostParameters.put(KEY_COOKIE, cookie);

        ConnectionProvider connectionProvider = new ConnectionProvider(mHandler);
        // Registering this object lets the provider hand response headers to
        // getResponseHeaderList, where the "tee=" value is saved for later requests.
        connectionProvider.registerForNetworkHeader(this);

        // The same form pairs are given to the provider twice, as an encoded entity and as the raw
        // list.
        final UrlEncodedFormEntity httpEntity = mPostRequestFormatter
                .setURLEncodedEntity(nameValuePairs);

        connectionProvider.setPostRequestHeaders(mPostParameters);
        connectionProvider.setPostRequestEntity(httpEntity);
        connectionProvider.setPostNameValuePairEntity(nameValuePairs);
        // Headers, entity and pairs must all be set before put is called with the URL; the result
        // comes back later through mHandler, not as a return value.
        connectionProvider.put(requestedURL);

    }


    @Override
    public void getResponseHeaderList(List<String> result) {
        // Keeps only the text before the first ';' of any header value starting with "tee=", trimmed,
        // with ';' added back. For example, "tee=ab12; Path=/; HttpOnly" is stored as "tee=ab12;".
        // When several headers match, the last one wins. A null entry in the list would throw.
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
     * Applies the same filter as the List variant to each Header's value; header names are not
     * checked. A header "Set-Cookie: tee=q7; Secure" is stored as "tee=q7;", and a later match
     * overwrites it.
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
                    // Only the first segment of the split is kept, so attributes after the first
                    // ';' are dropped.
                    cookieKeyValue = coolieTemp.split(";");
                    CookieUtilities.getCookieUtilitiesInstance().saveSession(ctx,
                            "tee",
                            cookieKeyValue[0].trim() + ";");
                }
            }
        }
    }

    /**
     * This service leaves the entity and status code unused; its result arrives through the
     * Handler instead.
     */
    @Override
    public void getHttpEntity(HttpEntity result) {

    }

    @Override
    public void getResponseStatusCode(int result) {

    }
}
