/*
 * Sends the logout form as a POST with a Cookie header and reports the outcome to presenters under
 * NOTIFICATION_LOGOUT_RESULT. startLogoutOperation wraps the request data in a LogoutRequest,
 * doPostRequest adds the lang field and builds the URL, and doConnection installs a Handler, sets
 * the headers and posts. Unlike login, it registers no header listener, so response cookies are
 * not stored here. A successful response first resets the network request log and then parses the
 * user profile.
 */
package com.teldenex.telusmobility.businesslayer;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.iactivities.IPresenterFactory;
import com.teldenex.telusmobility.model.ConnectionTimeoutResponse;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.model.LogoutRequest;
import com.teldenex.telusmobility.model.RequestClass;
import com.teldenex.telusmobility.model.UserProfileModel;
import com.teldenex.telusmobility.network.apache.ConnectionProvider;
import com.teldenex.telusmobility.presenters.PresenterFactoryLocator;
import com.teldenex.telusmobility.utils.AppConstants;
import com.teldenex.telusmobility.utils.TLog;
import com.teldenex.telusmobility.utils.Utils;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * This class deals with logout request.
 */
public class LogoutRequestService {

    public static final int RESULT_ERROR = 0;
    public static final int RESULT_SUCCESS = 1;
    private static final String TAG = LogoutRequestService.class.getName();
    private static final String LOGOUT_URL_PATH = "/logout";
    /**
     * The header name under which the formatter's session value is sent.
     */
    private static final String KEY_COOKIE = "Cookie";
    private HashMap<String, String> mPostParameters;
    private Handler mHandler;
    private IPresenterFactory mPresenterFactory;
    private IPresenterNotifier mPresenterNotifier;
    private PostRequestForamatter mPostRequestFormatter;

    /**
     * Resolves the notifier once; every logout outcome below is posted through it.
     */
    public LogoutRequestService() {
        mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
        mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
        mPostRequestFormatter = new PostRequestForamatter();
    }

    public void startLogoutOperation(String userName, String password, String selectedLanguage) {
        RequestClass RequestClass = new LogoutRequest(userName, password, selectedLanguage);
        doPostRequest(RequestClass, false);
    }

    private void doPostRequest(RequestClass requestClass, boolean rememberme) {
        List<NameValuePair> nameValuePair = new ArrayList<>();
        nameValuePair.add(new BasicNameValuePair("lang", requestClass.getSelectedLanguage()));
        String[] params = mPostRequestFormatter.initializeServerRequest(requestClass);
        String requestUrl = AppConstants.getAppConstants().BASE_URL + LOGOUT_URL_PATH;
        doConnection(requestUrl, params, requestClass, nameValuePair);
    }

    private void doConnection(String url, String[] params, RequestClass taskClass, List<NameValuePair> namevaluePairs) {
        // The Handler binds to the calling thread's Looper, so doConnection must be called on a
        // thread that has one.
        mHandler = new Handler() {
            /*
             * handleMessage() defines the operations to perform when the
             * Handler receives a new Message to process.
             */
            @Override
            public void handleMessage(Message inputMessage) {
                // No exception is caught around this switch, so a null payload in the timeout,
                // network or success branch propagates out of handleMessage.
                switch (inputMessage.what) {
                    /*
                     * If failed
                     */
                    case ConnectionProvider.DID_ERROR:
                        try {
                            ErrorResponse errorResponse;
                            if (inputMessage.obj instanceof ErrorResponse) {
                                errorResponse = (ErrorResponse) inputMessage.obj;
                            } else {
                                errorResponse = new ErrorResponse();
                                errorResponse.setErrorMessage(inputMessage.obj.toString());
                            }

                            mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_LOGOUT_RESULT, errorResponse);
                        } catch (ClassCastException ex) {
                            Log.d(TAG, "Server response error");
                            ErrorResponse errorResponse = new ErrorResponse();
                            errorResponse.setErrorCode("400");
                            errorResponse.setErrorMessage("Server response error");
                            mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_LOGOUT_RESULT, errorResponse);
                        }
                        break;
				/*
				 * If Success
				 */
                    case ConnectionProvider.DID_SUCCEED:
                        // The reset runs before parsing, so it happens even if the JSON cannot be
                        // mapped afterwards.
                        Utils.resetLogNetworkRequest(TelusApp.getTelusApp().getApplicationContext());
                        JSONObject jsonObject = (JSONObject) inputMessage.obj;
                        Gson gson = new Gson();
                        String dataString = JSONObjectInstrumentation.toString(jsonObject);
                        UserProfileModel parsedModel = GsonInstrumentation.fromJson(gson, dataString, UserProfileModel.class);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_LOGOUT_RESULT, parsedModel);
                        break;

                    // Same mapping as login: code and status "504", with a fixed English text when
                    // the message is empty.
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

                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_LOGOUT_RESULT, timeoutError);
                        break;

                    // Code and status "635", with the localized network_connection_error string as
                    // the fallback message.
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

                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_LOGOUT_RESULT, networkError);
                        break;

                    // Unknown message codes are ignored and nothing is posted.
                    default:
                        break;
                }

            }

        };

        mPostParameters = mPostRequestFormatter.setHeaderForLogoutRequest(taskClass);
        // Requires initializeServerRequest to return at least two elements, otherwise indexing
        // throws. put replaces any Cookie entry that the formatter already set.
        mPostParameters.put(KEY_COOKIE, params[1]);
        ConnectionProvider postConn = new ConnectionProvider(mHandler);
        UrlEncodedFormEntity entity = mPostRequestFormatter.setURLEncodedEntity(namevaluePairs);
        postConn.setPostRequestHeaders(mPostParameters);
        postConn.setPostRequestEntity(entity);
        postConn.setPostNameValuePairEntity(namevaluePairs);
        // The result arrives later as a message to mHandler.
        postConn.post(url);
    }

    /**
     * Joins the lines with "\n" after each one, so "a\r\nb" becomes "a\nb\n" and an empty stream
     * gives "". It uses the default charset and leaves the stream open.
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

}
