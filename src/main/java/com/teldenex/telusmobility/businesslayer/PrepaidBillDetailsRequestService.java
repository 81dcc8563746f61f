/*
 * Fetches the last prepaid bill details for a phone number and reports every result to presenters
 * under NOTIFICATION_PREPAID_LAST_BILL_DETAIL. doBillDetailsPostRequest gates the call on
 * Utils.logNetworkRequest and posts a 440 session-timeout error without any network call when the
 * check fails. When the check passes, it builds a LoginRequest from the stored username, password
 * and language, and uses it only for headers and a cookie. doConnection posts the msisdn as a form
 * field to the bill URL through a ConnectionProvider. The Handler maps each result code to a
 * BillDetailsPrepaid, ErrorResponse or ConnectionTimeoutResponse notification. The instance also
 * receives the response headers and saves any "tee=" cookie value through CookieUtilities.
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
import com.teldenex.telusmobility.model.BillDetailsPrepaid;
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
 * PrepaidBillDetailsRequestService.java : This Class deals with the post request for the Bill Details
 **/
public class PrepaidBillDetailsRequestService implements INetworkRequestListener {

    private static final String TAG = PrepaidBillDetailsRequestService.class.getName();

    /**
     * Factory from PresenterFactoryLocator; used in the constructor only to obtain the notifier.
     */
    private IPresenterFactory mPresenterFactory;
    /**
     * Every path below, success or failure, posts through this notifier with the same notification
     * id, so a presenter listening to it sees exactly one result per request.
     */
    private IPresenterNotifier mPresenterNotifier ;
    private PostRequestForamatter mPostRequestFormatter;
    /**
     * Rebuilt for each request from setCommonHeader, then edited in doConnection before being
     * passed to the provider.
     */
    private HashMap<String, String> mPostParameters;
    /**
     * Replaced on each doConnection call; earlier ConnectionProviders keep the handler they were
     * built with.
     */
    private Handler mHandler;

    private static final String KEY_AUTHORIZATION 	= "Authorization";
    private static final String KEY_COOKIE 			= "Cookie";
    /**
     * Name of the single form field sent in the request body.
     */
    private static final String KEY_MSISDN 			= "msisdn";

    /**
     * Result codes
     */
    public static final int RESULT_ERROR = 0;
    public static final int RESULT_SUCCESS = 1;

    /**
     * Unlike the add-on URL, this one takes no query string; the msisdn travels only in the form
     * body.
     */
    private static final String BILL_DETAILS_URL  = "/summary/bill";

    /**
     * Constructor for the Class
     */
    public PrepaidBillDetailsRequestService() {
        // The notifier is looked up once here, so all requests from this instance report to the
        // same notifier.
        mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
        mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
        mPostRequestFormatter =  new PostRequestForamatter();
    }

    /**
     * doBillDetailsPostRequest(String msisdn) method call for post request.
     * Get the stored credentials and create a request object
     * One NameValuePair is having the phone number in the post request body.
     * Creating a entity from the request object.
     * making connection using connection provider
     * @param msisdn
     */
    public void doBillDetailsPostRequest(String msisdn) {
        // A false result skips the request entirely and the else branch reports an expired
        // session.
        boolean continueRequest = Utils.logNetworkRequest(TelusApp.getTelusApp().getApplicationContext());


        if(continueRequest){
            String username = CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue(TelusApp.getTelusApp().getApplicationContext(), "username");
            String password = CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue(TelusApp.getTelusApp().getApplicationContext(), "password");
            String language = Utils.getLanguage(TelusApp.getTelusApp().getApplicationContext());
            // The LoginRequest is not posted; it only feeds initializeServerRequest and
            // setCommonHeader, which derive the cookie and headers.
            RequestClass mRequestClass = new LoginRequest(username, password, language);
            List<NameValuePair> mEntity = new ArrayList<NameValuePair>();
            NameValuePair msisdnPair = new BasicNameValuePair(KEY_MSISDN, msisdn);
            mEntity.add(msisdnPair);


            // Element 1 of this array becomes the Cookie header in doConnection, so the array must
            // hold at least two elements.
            String[] cookieValue = mPostRequestFormatter.initializeServerRequest(mRequestClass);
            String mRequestUrl = AppConstants.getAppConstants().BASE_URL + BILL_DETAILS_URL;
            doConnection(mRequestUrl, mRequestClass, mEntity , cookieValue);
        }else{
            // message for is the user wants to log back in
            ErrorResponse errorResponse = new ErrorResponse();
            // Code and status are both "440" with a localized message, separate from the 504 and
            // 635 codes the handler uses for network failures.
            errorResponse.setErrorCode("440");
            errorResponse.setErrorMessage(TelusApp.getTelusApp().getResources().getString(R.string.session_timeout_message));
            errorResponse.setStatus("440");
            errorResponse.setStatusMessage("LoginRequestTimeout");
            mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_PREPAID_LAST_BILL_DETAIL, errorResponse);
        }
    }

    private void doConnection(String url, RequestClass mTransferReceiver,
                              List<NameValuePair> mEntity, String[] cookieValue) {

        // Built without a Looper argument, this Handler runs on the Looper of the thread calling
        // doConnection, so that thread must have one.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ConnectionProvider.DID_ERROR:
                        ErrorResponse errorResponse;
                        // An ErrorResponse sent by the provider is forwarded as is; any other
                        // object is wrapped, using its text as the error message and leaving code
                        // and status unset.
                        if(msg.obj instanceof ErrorResponse){
                            errorResponse = (ErrorResponse) msg.obj;
                        }else{
                            errorResponse = new ErrorResponse();
                            errorResponse.setErrorMessage(msg.obj.toString());
                        }
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_PREPAID_LAST_BILL_DETAIL, errorResponse);
                        break;

                    case ConnectionProvider.DID_SUCCEED:
                        // A successful message carries a JSONObject, which is turned back into
                        // text so Gson can map it onto BillDetailsPrepaid.
                        JSONObject jsonResponse = (JSONObject) msg.obj;
                        Gson gson = new Gson();
                        BillDetailsPrepaid mResponse = gson.fromJson(jsonResponse.toString(), BillDetailsPrepaid.class);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_PREPAID_LAST_BILL_DETAIL, mResponse);
                        break;
                    case ConnectionProvider.DID_CONNECTION_TIMEOUT:
                        String timeoutMessage = msg.obj.toString();
                        TLog.e(TAG, "Connection Timeout error : = " + timeoutMessage);
                        ConnectionTimeoutResponse connectionTimeoutResponse = new ConnectionTimeoutResponse();
                        // An empty timeout text falls back to a fixed English message; both code
                        // and status are then set to "504".
                        if(TextUtils.isEmpty(timeoutMessage)){
                            timeoutMessage = "Connection timeout. Server not responding or connection error.";
                        }
                        connectionTimeoutResponse.setErrorCode("504");
                        connectionTimeoutResponse.setErrorMessage(timeoutMessage);
                        connectionTimeoutResponse.setStatus("504");
                        connectionTimeoutResponse.setStatusMessage(timeoutMessage);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_PREPAID_LAST_BILL_DETAIL, connectionTimeoutResponse);
                        break;

                    case ConnectionProvider.OTHER_NETWORK_ERROR:
                        String networkErrorMessage = msg.obj.toString();
                        TLog.e(TAG, "Network disconnected error : = " + networkErrorMessage);
                        ConnectionTimeoutResponse networkError = new ConnectionTimeoutResponse();
                        // An empty message is replaced by the localized network_connection_error
                        // string, and both code and status become "635".
                        if(TextUtils.isEmpty(networkErrorMessage)){
                            networkErrorMessage = TelusApp.getTelusApp().getResources().getString(R.string.network_connection_error);
                        }
                        networkError.setErrorCode("635");
                        networkError.setErrorMessage(networkErrorMessage);
                        networkError.setStatus("635");
                        networkError.setStatusMessage(networkErrorMessage);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_PREPAID_LAST_BILL_DETAIL, networkError);
                        break;
                }
            }
        };

        // Common headers come from the LoginRequest; Authorization is removed and the Cookie
        // header is set from the second element of cookieValue.
        mPostParameters =mPostRequestFormatter.setCommonHeader(mTransferReceiver);
        mPostParameters.remove(KEY_AUTHORIZATION);
        mPostParameters.put(KEY_COOKIE, cookieValue[1]);
        ConnectionProvider mConnectionProvider = new ConnectionProvider(mHandler);
        // Registration happens before post so headers of this response can reach the
        // getResponseHeaderList methods.
        mConnectionProvider.registerForNetworkHeader(this);
        // The same pair list is handed over twice, URL-encoded as an entity and as the raw list.
        UrlEncodedFormEntity mPostRequestEntity = mPostRequestFormatter.setURLEncodedEntity(mEntity);
        mConnectionProvider.setPostRequestHeaders(mPostParameters);
        mConnectionProvider.setPostRequestEntity(mPostRequestEntity);
        mConnectionProvider.setPostNameValuePairEntity(mEntity);
        mConnectionProvider.post(url);
    }
    @Override
    public	void getResponseHeaderList(List<String> headerList) {
        String coolieTemp;
        // Every header value is examined whatever the header name; only values whose trimmed text
        // starts with "tee=" are stored.
        for(int i =0;i<headerList.size();i++){
            Context context = TelusApp.getTelusApp().getApplicationContext();
            coolieTemp = headerList.get(i);

            // A header value starting with "tee=" is cut at its first ';', trimmed and stored with ';'
            // appended. For example, "tee=abc; HttpOnly" is saved as "tee=abc;".
            if(coolieTemp.contains("tee")){
                if (coolieTemp.trim().startsWith("tee=")) {
                    String[] cookieKeyValue = coolieTemp.split(";");
                    CookieUtilities.getCookieUtilitiesInstance().
                            saveSession(context, "tee",cookieKeyValue[0].trim()+";");
                }
            }
        }
    }
    @Override
    public void getResponseHeaderList(Header[] headerList) {
        String coolieTemp;
        for(int i =0;i<headerList.length;i++){
            Context context = TelusApp.getTelusApp().getApplicationContext();
            // Same rule as the List overload, applied to each Header's value; a value starting
            // with "tee=" is cut at the first ';', trimmed and saved with ';' appended.
            coolieTemp = headerList[i].getValue();

            if(coolieTemp.contains("tee")){
                if (coolieTemp.trim().startsWith("tee=")) {
                    String[] cookieKeyValue = coolieTemp.split(";");
                    CookieUtilities.getCookieUtilitiesInstance().
                            saveSession(context, "tee",cookieKeyValue[0].trim()+";");
                }
            }
        }
    }

    /**
     * Left empty; the body reaches this class through the Handler as a JSONObject.
     */
    @Override
    public	void getHttpEntity(HttpEntity entity) {

    }

    /**
     * Left empty; the outcome is read from the Handler message code, not from the HTTP status.
     */
    @Override
    public void getResponseStatusCode(int responseStatusCode) {

    }

}
