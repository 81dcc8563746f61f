/*
 * Sends a user's email query to the server as a URL-encoded form POST and turns the reply into a
 * presenter notification. sendQueryEmailToTelus builds a login request from stored credentials and
 * the app language, copies eight form fields from the caller's map and passes them to
 * doConnection. doConnection sets the headers and posts through ConnectionProvider. Results come
 * back as Handler messages, and every handled outcome is posted under the same notification id.
 * The server's reply headers return through the listener callbacks, which save any value
 * containing "tee" as the session cookie.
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
import com.teldenex.telusmobility.model.EmailQueryResponseModel;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EmailUserQueryRequestService implements INetworkRequestListener {
    private static final String TAG = EmailUserQueryRequestService.class.getName();
    private IPresenterFactory mPresenterFactory;
    private IPresenterNotifier mPresenterNotifier;
    /**
     * Replaced by a new Handler on each doConnection call, so only the latest request's handler is
     * referenced here.
     */
    private Handler mHandler;
    private PostRequestForamatter mPostRequestFormatter;
    /**
     * Starts from the formatter's common headers for the request, then is edited in doConnection
     * before posting.
     */
    private HashMap<String, String> mRequestHeaderParameter;

    /*************Serving Parameters for json data**********************/
    private static final String KEY_MSISDN = "msisdn";
    private static final String KEY_DAYTIME_NUMBER = "daytimeNumber";
    private static final String KEY_FIRST_NAME = "firstname";
    private static final String KEY_LAST_NAME = "lastname";
    private static final String KEY_EMAIL_ADDRESS = "email";
    /**
     * Appended to AppConstants BASE_URL to form the POST target.
     */
    private static final String EMAIL_QUERY_URL = "/emailquery";
    private static final String KEY_PIN_NUMBER = "pin";
    private static final String KEY_SUBJECT_NAME = "subject";
    private static final String KEY_MESSAGE_TEXT = "message";
    private static final String KEY_AUTHORIZATION = "Authorization";
    private static final String KEY_COOKIE = "Cookie";


    /**
     * The handler switches on these what values, and a message with any other value posts no
     * notification.
     */
    private final static int MSG_ERROR = 0;
    private final static int MSG_RESULT = 1;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_ERROR = 0;
    private static final int MSG_NSE = 2;
    private static final int MSG_NETWORK_DISCOUNNECTED = 3;

    public EmailUserQueryRequestService() {
        //intitialize all objects
        mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
        mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
        mPostRequestFormatter = new PostRequestForamatter();
    }
    /**
     * Expects the caller's map to use the same KEY_ constants as keys; a missing key gives a form
     * pair with a null value instead of leaving the field out.
     */
    public void sendQueryEmailToTelus(HashMap<String,String> mHashMap) {
        Context context = TelusApp.getTelusApp().getApplicationContext();
        String userName = CookieUtilities.getCookieUtilitiesInstance()
                .getCredentialsValue(context, "username");
        String password = CookieUtilities.getCookieUtilitiesInstance()
                .getCredentialsValue(context, "password");
        String language = Utils.getLanguage(TelusApp.getTelusApp().getApplicationContext());
        // The login request only feeds the formatter, which derives the headers and the cookie
        // value, and is never sent itself.
        RequestClass requestClass = new LoginRequest(userName, password, language);
        List<NameValuePair> mArrayNamevaluePair = new ArrayList<>();
        mArrayNamevaluePair.add(new BasicNameValuePair(KEY_MSISDN, mHashMap.get(KEY_MSISDN)));
        mArrayNamevaluePair.add(new BasicNameValuePair(KEY_DAYTIME_NUMBER, mHashMap.get(KEY_DAYTIME_NUMBER)));
        mArrayNamevaluePair.add(new BasicNameValuePair(KEY_FIRST_NAME, mHashMap.get(KEY_FIRST_NAME)));
        mArrayNamevaluePair.add(new BasicNameValuePair(KEY_LAST_NAME, mHashMap.get(KEY_LAST_NAME)));
        mArrayNamevaluePair.add(new BasicNameValuePair(KEY_SUBJECT_NAME, mHashMap.get(KEY_SUBJECT_NAME)));
        mArrayNamevaluePair.add(new BasicNameValuePair(KEY_MESSAGE_TEXT, mHashMap.get(KEY_MESSAGE_TEXT)));
        mArrayNamevaluePair.add(new BasicNameValuePair(KEY_EMAIL_ADDRESS, mHashMap.get(KEY_EMAIL_ADDRESS)));
        mArrayNamevaluePair.add(new BasicNameValuePair(KEY_PIN_NUMBER, mHashMap.get(KEY_PIN_NUMBER)));
        // Index 1 of this array becomes the Cookie header in doConnection, so it must hold at
        // least two entries.
        String[] serverResult = mPostRequestFormatter.initializeServerRequest(requestClass);
        doConnection(requestClass, mArrayNamevaluePair, serverResult);
    }

    private void doConnection(RequestClass requestClass, List<NameValuePair> nameValuePieArrayList, String[] serverResult) {
        // The no-argument Handler binds to the calling thread's Looper, so the outcome callbacks
        // run on the thread that called sendQueryEmailToTelus, and that thread needs a Looper.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msgObject) {

                switch (msgObject.what) {
                    case MSG_RESULT:
                        // The JSON is turned back into text so Gson can map it onto
                        // EmailQueryResponseModel.
                        JSONObject object = (JSONObject) msgObject.obj;
                        Gson gson = new Gson();
                        EmailQueryResponseModel responseModel = gson.fromJson(object.toString(), EmailQueryResponseModel.class);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_USER_QUERY_EMAIL_REQUEST, responseModel);
                        break;
                    case MSG_ERROR:
                        // The error text is logged and wrapped in an ErrorResponse, so presenters
                        // get the message without a code.
                        String msgResult1 = msgObject.obj.toString();
                        TLog.e(TAG, "Login Error = " + msgResult1);
                        ErrorResponse errorResponse  = new ErrorResponse();
                        errorResponse.setErrorMessage(msgResult1);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_USER_QUERY_EMAIL_REQUEST,errorResponse);
                        break;
                    case MSG_NSE:
                        String msgNSE = msgObject.obj.toString();
                        TLog.e(TAG, "Connection Timeout error : = " + msgNSE);
                        ConnectionTimeoutResponse connectionTimeoutResponse = new ConnectionTimeoutResponse();
                        // An empty or null reason is replaced by a fixed timeout text, and both
                        // the error code and the status are set to "504".
                        if (TextUtils.isEmpty(msgNSE)) {
                            msgNSE = "Connection timeout. Server not responding or connection error.";//defautl value
                        }
                        connectionTimeoutResponse.setErrorCode("504");
                        connectionTimeoutResponse.setErrorMessage(msgNSE);
                        connectionTimeoutResponse.setStatus("504");
                        connectionTimeoutResponse.setStatusMessage(msgNSE);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_USER_QUERY_EMAIL_REQUEST, connectionTimeoutResponse);
                        break;
                    case MSG_NETWORK_DISCOUNNECTED:
                        String networkErrorMessage = msgObject.obj.toString();
                        TLog.e(TAG, "Network disconnected error : = " + networkErrorMessage);
                        ConnectionTimeoutResponse connectionError = new ConnectionTimeoutResponse();
                        // An empty reason falls back to the localized network_connection_error
                        // string, and the code and status are both set to "635".
                        if (TextUtils.isEmpty(networkErrorMessage)) {
                            networkErrorMessage = TelusApp.getTelusApp().getResources().getString(R.string.network_connection_error);//defautl value
                        }
                        connectionError.setErrorCode("635");
                        connectionError.setErrorMessage(networkErrorMessage);
                        connectionError.setStatus("635");
                        connectionError.setStatusMessage(networkErrorMessage);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_USER_QUERY_EMAIL_REQUEST, connectionError);
                        break;
                }
            }
        };

        mRequestHeaderParameter = mPostRequestFormatter.setCommonHeader(requestClass);
        // Authorization is removed so the request is identified by the session Cookie taken from
        // serverResult[1] rather than by credentials in a header.
        mRequestHeaderParameter.remove(KEY_AUTHORIZATION);
        mRequestHeaderParameter.put(KEY_COOKIE, serverResult[1]);
        ConnectionProvider connectionProvider = new ConnectionProvider(mHandler);
        // Routes the reply headers to getResponseHeaderList, which stores a refreshed "tee" cookie.
        connectionProvider.registerForNetworkHeader(this);
        // The same pairs go to the provider twice, once as an encoded entity and once as the raw
        // list.
        UrlEncodedFormEntity params1 = mPostRequestFormatter.setURLEncodedEntity(nameValuePieArrayList);
        connectionProvider.setPostRequestHeaders(mRequestHeaderParameter);
        connectionProvider.setPostRequestEntity(params1);
        connectionProvider.setPostNameValuePairEntity(nameValuePieArrayList);
        connectionProvider.post(AppConstants.getAppConstants().BASE_URL + EMAIL_QUERY_URL);
    }

    /**
     * Ignores the response body, since the result reaches the Handler as a message.
     */
    @Override
    public void getHttpEntity(HttpEntity httpEntity) {

    }

    /**
     * Walks every header string and saves the part before the first ";" of each one containing
     * "tee". For example, "tee=abc; Path=/" is saved as "tee=abc;". If several headers match, the
     * last one saved wins.
     */
    @Override
    public void getResponseHeaderList(List<String> headerList) {
        for (int outerLoop = 0; outerLoop < headerList.size(); outerLoop++) {
            Context context = TelusApp.getTelusApp().getApplicationContext();

            String coolieTemp = headerList.get(outerLoop);
            if (headerList.get(outerLoop).contains("tee")) {
                if (coolieTemp.contains("tee")) {
                    // Only cookie[0] is kept, so any attributes after the first semicolon are
                    // dropped.
                    String[] cookie = coolieTemp.split(";");
                    CookieUtilities.getCookieUtilitiesInstance().saveSession(context,
                            "tee", cookie[0].trim() + ";");

                }
            }
        }
    }

    @Override
    public void getResponseHeaderList(Header[] headerList) {
        for (int outerLoop = 0; outerLoop < headerList.length; outerLoop++) {
            Context context = TelusApp.getTelusApp().getApplicationContext();

            String coolieTemp = headerList[outerLoop].getValue();
            if (headerList[outerLoop].getValue().contains("tee")) {
                if (coolieTemp.contains("tee")) {
                    String[] cookie = coolieTemp.split(";");
                    CookieUtilities.getCookieUtilitiesInstance().saveSession(context,
                            "tee", cookie[0].trim() + ";");
                }

            }
        }
    }

    /**
     * Status codes are not used here, and outcomes are taken only from Handler messages.
     */
    @Override
    public void getResponseStatusCode(int responseStatusCode) {

    }
}
