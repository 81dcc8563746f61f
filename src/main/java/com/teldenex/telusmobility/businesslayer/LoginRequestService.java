/*
 * Sends the login form as a POST and turns each asynchronous outcome into one notification for the
 * presenter layer. startAuthenticationService wraps the credentials in a LoginRequest.
 * doPostRequest adds the lang and rememberme form fields and builds the URL. doConnection then
 * installs a Handler, configures a ConnectionProvider and posts. Results come back two ways: as
 * Handler messages keyed by outcome, each mapped to a model posted under
 * NOTIFICATION_LOGIN_RESULT, and through the INetworkRequestListener callbacks, which save
 * matching response header values as session cookies. mHandler and mPostParameters are replaced on
 * every request.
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
import com.teldenex.telusmobility.model.UserProfileModel;
import com.teldenex.telusmobility.network.apache.ConnectionProvider;
import com.teldenex.telusmobility.network.apache.INetworkRequestListener;
import com.teldenex.telusmobility.presenters.PresenterFactoryLocator;
import com.teldenex.telusmobility.utils.AppConstants;
import com.teldenex.telusmobility.utils.CookieUtilities;
import com.teldenex.telusmobility.utils.TLog;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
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
 * This class deals with login request.
 */
public class LoginRequestService implements INetworkRequestListener {

    /**
     * Every outcome, failures included, is posted with NOTIFICATION_LOGIN_RESULT. The receiver
     * tells them apart by payload type: UserProfileModel for success, ErrorResponse or
     * ConnectionTimeoutResponse for failure.
     */
    public static final int RESULT_ERROR = 0;
    public static final int RESULT_SUCCESS = 1;
    private static final String TAG = LoginRequestService.class.getName();
    private static final String LOGIN_URL_PATH = "/login";
    /**
     * Header map built by the formatter for the current request; it is rebuilt on each
     * doConnection call.
     */
    private HashMap<String, String> mPostParameters;
    /**
     * A Handler created with no Looper argument binds to the calling thread's Looper, so
     * doConnection must run on a thread that has one, such as the main thread, or the constructor
     * throws.
     */
    private Handler mHandler;
    private IPresenterFactory mPresenterFactory;
    private IPresenterNotifier mPresenterNotifier;
    private PostRequestForamatter mPostRequestFormatter;

    /**
     * Resolves the notifier once; every login outcome handled below is posted through it.
     */
    public LoginRequestService() {
        mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
        mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
        mPostRequestFormatter = new PostRequestForamatter();
    }

    /**
     * The credentials and language travel inside the LoginRequest; rememberMe only affects the
     * form field added in doPostRequest.
     */
    public void startAuthenticationService(final String mUserName, final String mPassword,
                                           String selectedLanguage, boolean rememberMe) {
        RequestClass requestClass = new LoginRequest(mUserName, mPassword, selectedLanguage);
        doPostRequest(requestClass, rememberMe);
    }

    /**
     * Initializing common parameters related to Post call
     *
     * @param requestClass
     * @param rememberme
     */
    private void doPostRequest(RequestClass requestClass, boolean rememberme) {
        List<NameValuePair> nameValuePair = new ArrayList<>();
        nameValuePair.add(new BasicNameValuePair("lang", requestClass.getSelectedLanguage()));
        // The field is always sent: "yes" when remember-me is chosen, an empty value otherwise.
        nameValuePair.add(new BasicNameValuePair("rememberme", rememberme?"yes":""));
        String[] params = mPostRequestFormatter.initializeServerRequest(requestClass);
        String loginRequestUrl = AppConstants.getAppConstants().BASE_URL + LOGIN_URL_PATH;

        doConnection(loginRequestUrl, params, requestClass, nameValuePair);
    }

    /**
     * Doing the main connection handling.
     *
     * @param url
     * @param params
     * @param taskClass
     * @param namevaluePairs
     */
    private void doConnection(String url, String[] params, RequestClass taskClass, List<NameValuePair> namevaluePairs) {
        // Each request gets its own Handler, so messages from an earlier ConnectionProvider still
        // reach the Handler that was passed to that provider.
        mHandler = new Handler() {
            /*
             * handleMessage() defines the operations to perform when the
             * Handler receives a new Message to process.
             */
            @Override
            public void handleMessage(Message inputMessage) {
                // A null payload, such as a null obj in the timeout or network branches or a null
                // parsed model, is caught here and reported as ErrorResponse("0", "Login error").
                // Other exception types are not caught at this level.
                try {
                    switch (inputMessage.what) {
                        /*
                         * If failed
                         */
                        case ConnectionProvider.DID_ERROR:
                            try {
                                ErrorResponse errorResponse;
                                // The provider may deliver a ready ErrorResponse or any other
                                // object; in the second case its toString() becomes the error
                                // message.
                                if (inputMessage.obj instanceof ErrorResponse) {
                                    errorResponse = (ErrorResponse) inputMessage.obj;
                                } else {
                                    errorResponse = new ErrorResponse();
                                    errorResponse.setErrorMessage(inputMessage.obj.toString());
                                }

                                mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_LOGIN_RESULT, errorResponse);
                            } catch (Exception e) {
                                // Any exception while building the error, for example a null obj,
                                // still yields a login notification with code "0".
                                mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_LOGIN_RESULT, new ErrorResponse("0", "Login error"));
                            }
                            break;
				/*
				 * If Success
				 */
                        case ConnectionProvider.DID_SUCCEED:
                            JSONObject jsonObject = (JSONObject) inputMessage.obj;
                            Gson gson = new Gson();
                            // The JSONObject is serialized back to text so that Gson can map it
                            // onto UserProfileModel; the instrumentation helpers wrap the plain
                            // toString and fromJson calls.
                            String dataString = JSONObjectInstrumentation.toString(jsonObject);
                            UserProfileModel parsedModel = GsonInstrumentation.fromJson(gson, dataString, UserProfileModel.class);
                            // checkBans runs before the model is posted, so the receiver gets the
                            // model after that check.
                            parsedModel.checkBans();
                            mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_LOGIN_RESULT, parsedModel);
                            break;

                        // Timeouts are reported with both code and status set to "504". An empty
                        // message is replaced by a fixed English text.
                        case ConnectionProvider.DID_CONNECTION_TIMEOUT:
                            String mesg = inputMessage.obj.toString();
                            TLog.e(TAG, "Connection Timeout error : = " + mesg);

                            ConnectionTimeoutResponse timeoutError = new ConnectionTimeoutResponse();
                            if (TextUtils.isEmpty(mesg)) {
                                mesg = "Connection timeout. Server not responding or connection error.";
                            }

                            timeoutError.setErrorCode("504");
                            timeoutError.setErrorMessage(mesg);
                            timeoutError.setStatus("504");
                            timeoutError.setStatusMessage(mesg);

                            mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_LOGIN_RESULT, timeoutError);
                            break;

                        // Other network failures use code and status "635". An empty message falls
                        // back to the localized network_connection_error string.
                        case ConnectionProvider.OTHER_NETWORK_ERROR:
                            String networkMsg = inputMessage.obj.toString();
                            TLog.e(TAG, "Network disconnected error : = " + networkMsg);

                            ConnectionTimeoutResponse networkError = new ConnectionTimeoutResponse();
                            if (TextUtils.isEmpty(networkMsg)) {
                                networkMsg = TelusApp.getTelusApp().getResources().getString(R.string.network_connection_error);
                            }

                            networkError.setErrorCode("635");
                            networkError.setErrorMessage(networkMsg);
                            networkError.setStatus("635");
                            networkError.setStatusMessage(networkMsg);

                            mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_LOGIN_RESULT, networkError);
                            break;

                        // Any other message code is ignored and no notification is posted.
                        default:
                            break;
                    }
                } catch (NullPointerException ex) {
                    mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_LOGIN_RESULT, new ErrorResponse("0", "Login error"));
                }

            }

        };

        // Headers come from the formatter for this request; unlike logout, no Cookie header is
        // added here.
        mPostParameters = mPostRequestFormatter.setCommonHeader(taskClass);
        ConnectionProvider postConn = new ConnectionProvider(mHandler);
        // Registering this object routes the response status, entity and header lists to the
        // listener methods below, where cookies are stored.
        postConn.registerForNetworkHeader(this);
        // The same name-value pairs are given to the provider twice, once encoded as the form
        // entity and once as a raw list.
        UrlEncodedFormEntity entity = mPostRequestFormatter.setURLEncodedEntity(namevaluePairs);
        postConn.setPostRequestHeaders(mPostParameters);
        postConn.setPostRequestEntity(entity);
        postConn.setPostNameValuePairEntity(namevaluePairs);
        // The outcome arrives later as a message to mHandler rather than as a return value.
        postConn.post(url);
    }

    /**
     * Reads the stream line by line and appends "\n" after every line, so line endings become "\n"
     * and a final newline is always added. For example "a\r\nb" becomes "a\nb\n", and an empty
     * stream gives "". Decoding uses the platform default charset, and the stream is not closed
     * here.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line + "\n");
        }
        return sb.toString();
    }

    @Override
    public void getResponseHeaderList(List<String> headers) {

        // Each header is matched by substring and only the first matching branch runs. "tee" is
        // tested first, by its "tee=" name prefix rather than by substring, so only that cookie is
        // stored as "tee". Only the part before the first ';' is kept, trimmed and re-terminated.
        // For example "JSESSIONID=abc; Path=/" is saved as "JSESSIONID=abc;".
        for (int cookieCount = 0; cookieCount < headers.size(); cookieCount++) {
            Context context = TelusApp.getTelusApp().getApplicationContext();

            String coolieTemp = headers.get(cookieCount);
            // The prefix test runs on the trimmed value, so leading spaces are tolerated. The
            // split then runs on the untrimmed value, and its first part is trimmed afterwards.
            if (coolieTemp.trim().startsWith("tee=")) {
                if (coolieTemp.contains("tee")) {
                    String cookieKeyValue[] = coolieTemp.split(";");
                    CookieUtilities.getCookieUtilitiesInstance().saveSession(context, "tee", cookieKeyValue[0].trim() + ";");
                }
            } else if (coolieTemp.contains("JSESSIONID")) {
                String cookieKeyValue[] = coolieTemp.split(";");
                CookieUtilities.getCookieUtilitiesInstance().saveSession(context, "cookie_jsession_id", cookieKeyValue[0].trim() + ";");
            } else if (coolieTemp.contains("rememberme")) {
                String cookieKeyValue[] = coolieTemp.split(";");
                CookieUtilities.getCookieUtilitiesInstance().saveSession(context, "cookie_remember_me", cookieKeyValue[0].trim() + ";");
            } else if (coolieTemp.contains("telusmth")) {
                String cookieKeyValue[] = coolieTemp.split(";");
                CookieUtilities.getCookieUtilitiesInstance().saveSession(context, "cookie_telus_mth", cookieKeyValue[0].trim() + ";");
            } else if (coolieTemp.contains("telusvst")) {
                String cookieKeyValue[] = coolieTemp.split(";");
                CookieUtilities.getCookieUtilitiesInstance().saveSession(context, "cookie_telus_vth", cookieKeyValue[0].trim() + ";");
            } else if (coolieTemp.contains("BIGipServerTeldenex_Koodo_SSL_Pool")) {
                String cookieKeyValue[] = coolieTemp.split(";");
                CookieUtilities.getCookieUtilitiesInstance().saveSession(context, "cookie_koodo_ssl_pool", cookieKeyValue[0].trim() + ";");
            } else if (coolieTemp.trim().startsWith("tee=")) {
                String cookieKeyValue[] = coolieTemp.split(";");
                CookieUtilities.getCookieUtilitiesInstance().saveSession(context, "tee", cookieKeyValue[0].trim() + ";");
            }

        }

    }

    @Override
    public void getHttpEntity(HttpEntity httpEntity) {
        // The entity is only logged; nothing is read from it here.
        TLog.d(TAG, "Http Entity = " + httpEntity);
    }

    @Override
    public void getResponseStatusCode(int statusCode) {
        // The status code is only logged; success or failure is decided from the Handler message
        // instead.
        TLog.d(TAG, "Response code = " + statusCode);
    }

    /**
     * Applies the same matching as the list variant to each Header's value. The header name is not
     * checked, so the value of every header is tested, and values that match no branch are
     * ignored.
     */
    @Override
    public void getResponseHeaderList(Header[] headerList) {


        for (int cookieCount = 0; cookieCount < headerList.length; cookieCount++) {
            Context context = TelusApp.getTelusApp().getApplicationContext();

            String coolieTemp = headerList[cookieCount].getValue();
            // For example, a value " tee=xyz; Path=/" passes this test and is saved under "tee" as
            // "tee=xyz;".
            if (coolieTemp.trim().startsWith("tee=")) {
                if (coolieTemp.contains("tee")) {
                    String cookieKeyValue[] = coolieTemp.split(";");
                    CookieUtilities.getCookieUtilitiesInstance().saveSession(context, "tee", cookieKeyValue[0].trim() + ";");
                }
            } else if (coolieTemp.contains("JSESSIONID")) {
                String cookieKeyValue[] = coolieTemp.split(";");
                CookieUtilities.getCookieUtilitiesInstance().saveSession(context, "cookie_jsession_id", cookieKeyValue[0].trim() + ";");
            } else if (coolieTemp.contains("rememberme")) {
                String cookieKeyValue[] = coolieTemp.split(";");
                CookieUtilities.getCookieUtilitiesInstance().saveSession(context, "cookie_remember_me", cookieKeyValue[0].trim() + ";");
            } else if (coolieTemp.contains("telusmth")) {
                String cookieKeyValue[] = coolieTemp.split(";");
                CookieUtilities.getCookieUtilitiesInstance().saveSession(context, "cookie_telus_mth", cookieKeyValue[0].trim() + ";");
            } else if (coolieTemp.contains("telusvst")) {
                String cookieKeyValue[] = coolieTemp.split(";");
                CookieUtilities.getCookieUtilitiesInstance().saveSession(context, "cookie_telus_vth", cookieKeyValue[0].trim() + ";");
            } else if (coolieTemp.contains("BIGipServerTeldenex_Koodo_SSL_Pool")) {
                String cookieKeyValue[] = coolieTemp.split(";");
                CookieUtilities.getCookieUtilitiesInstance().saveSession(context, "cookie_koodo_ssl_pool", cookieKeyValue[0].trim() + ";");
            } else if (coolieTemp.trim().startsWith("tee=")) {
                String cookieKeyValue[] = coolieTemp.split(";");
                CookieUtilities.getCookieUtilitiesInstance().saveSession(context, "tee", cookieKeyValue[0].trim() + ";");
            }
        }
    }

}
