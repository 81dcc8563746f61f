/*
 * Fetches the handset balance for one msisdn and reports the outcome to presenters through the
 * shared presenter notifier under NOTIFICATION_DEVICE_BALANCE. doGetDeviceBalance checks
 * connectivity, builds a login-style request object from stored credentials and the language code,
 * derives a cookie array from it, and hands off to doConnection, which posts to the server through
 * ConnectionProvider. Results come back on a Handler as a DeviceBalanceModel, an ErrorResponse or
 * a ConnectionTimeoutResponse, so listeners tell outcomes apart by payload type. The class also
 * registers itself for response headers and saves any "tee=" session value it finds through
 * CookieUtilities.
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
import com.teldenex.telusmobility.model.DeviceBalanceModel;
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

public class DeviceBalanceRequestService implements INetworkRequestListener {

    // The String path for the request
    private static final String DEVICE_BALANCE_REQUEST_URL = "/handsetbalance?";

    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_ERROR = 0;
    private static final String TAG      = DeviceBalanceRequestService.class.getName();

    private IPresenterFactory mPresenterFactory  = PresenterFactoryLocator.GetPresenterFactory();
    /**
     * Resolved once per instance from the locator; every outcome of this service, success or
     * failure, is delivered through this notifier.
     */
    private IPresenterNotifier mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();

    private Handler mHandler;
    /**
     * Supplies the cookie array and the common header map used by doConnection.
     */
    private PostRequestForamatter mPostRequestFormatter;
    /**
     * Replaced on each doConnection call with a fresh map from setCommonHeader, then edited before
     * it is handed to ConnectionProvider.
     */
    private HashMap<String,String> mPostParameters;

    private final static String KEY_AUTHORIZATION = "Authorization";
    private final static String KEY_COOKIE = "Cookie";
    private static final String KEY_MSISDN = "msisdn";

    public DeviceBalanceRequestService() {
        mPostRequestFormatter = new PostRequestForamatter();
    }

    /**
     * This method make a request to the server for getting the Device Balance details.
     */
    public void doGetDeviceBalance(String msisdnNumber) {
        // The boolean result decides the path: true sends the request, false reports an error
        // locally without contacting the server.
        boolean isConnected = Utils.logNetworkRequest(TelusApp.getTelusApp().getApplicationContext());
        if(isConnected)
        {
            Context context = TelusApp.getTelusApp().getApplicationContext();
            // Stored username and password are read back and, with the language code, form a
            // LoginRequest that is used only to derive the cookie and headers for this call.
            String emailId_key = CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue(context, "username");
            String password_key = CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue(context, "password");
            String lngCode = Utils.getLanguage(TelusApp.getTelusApp().getApplicationContext());
            RequestClass requestClass = new LoginRequest(emailId_key, password_key, lngCode);
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();

            // The msisdn travels twice: as a form parameter in this list and in the URL query
            // built below.
            parameters.add(new BasicNameValuePair(KEY_MSISDN, msisdnNumber));
            String[] cookie = mPostRequestFormatter.initializeServerRequest(requestClass);
            // For msisdnNumber "1234567890" the URL becomes BASE_URL +
            // "/handsetbalance?msisdn=1234567890"; the value is appended without URL encoding.
            String requestUrl = AppConstants.getAppConstants().BASE_URL + DEVICE_BALANCE_REQUEST_URL + KEY_MSISDN + "=" +msisdnNumber;

            doConnection(requestUrl, requestClass, parameters, cookie);
        }
        else
        {
            // Offline case: an ErrorResponse with code and status "440" and the session-timeout
            // text is posted under the same notification id a server reply would use.
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setErrorCode("440");
            errorResponse.setErrorMessage(TelusApp.getTelusApp().getResources().getString(R.string.session_timeout_message));
            errorResponse.setStatus("440");
            errorResponse.setStatusMessage("LoginRequestTimeout");
            mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_DEVICE_BALANCE, errorResponse);
        }
    }

    /**
     * This method make the connection with server.
     * @param url
     * @param emailAddress
     * @param strPassword
     */
    private void doConnection(String url, RequestClass emailAddress, List<NameValuePair> strPassword, String[] cookie) {
        // A new Handler replaces the field on every call; the no-argument constructor binds it to
        // the calling thread's Looper, so this must run on a thread that has one.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ConnectionProvider.DID_ERROR:
                        ErrorResponse errorResponse;
                        // An ErrorResponse supplied by the provider is forwarded unchanged; any
                        // other object is wrapped with its toString() as the message, so msg.obj
                        // must be non-null here.
                        if (msg.obj instanceof ErrorResponse) {
                            errorResponse = ((ErrorResponse) msg.obj);
                        } else {
                            errorResponse = new ErrorResponse();
                            errorResponse.setErrorMessage(msg.obj.toString());
                        }
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_DEVICE_BALANCE, errorResponse);
                        break;
                    case ConnectionProvider.DID_SUCCEED:
                        // The cast requires the success payload to be a JSONObject; Gson then maps
                        // its text onto DeviceBalanceModel fields.
                        JSONObject responseJson = (JSONObject) msg.obj;

                        Gson gson = new Gson();
                        DeviceBalanceModel deviceBalanceModel = gson.fromJson(responseJson.toString(), DeviceBalanceModel.class);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_DEVICE_BALANCE, deviceBalanceModel);
                        break;
                    case ConnectionProvider.DID_CONNECTION_TIMEOUT:
                        String errorStr = msg.obj.toString();
                        TLog.e(TAG, "Connection Timeout error : = " + errorStr);

                        ConnectionTimeoutResponse connectionTimeoutResponse = new ConnectionTimeoutResponse();
                        // TextUtils.isEmpty covers both null and "", replacing them with a fixed
                        // message before code and status "504" are set.
                        if (TextUtils.isEmpty(errorStr)) {
                            errorStr = "Connection timeout. Server not responding or connection error.";
                        }
                        connectionTimeoutResponse.setErrorCode("504");
                        connectionTimeoutResponse.setErrorMessage(errorStr);
                        connectionTimeoutResponse.setStatus("504");
                        connectionTimeoutResponse.setStatusMessage(errorStr);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_DEVICE_BALANCE, connectionTimeoutResponse);

                        break;
                    case ConnectionProvider.OTHER_NETWORK_ERROR:
                        String networkErrorStr = msg.obj.toString();
                        TLog.e(TAG, "Network disconnected error : = " + networkErrorStr);

                        ConnectionTimeoutResponse networkErrorResponse = new ConnectionTimeoutResponse();
                        /*
                         * Default Error message if Error is empty
                         */
                        if (TextUtils.isEmpty(networkErrorStr)) {
                            // Empty network error text falls back to a string resource; the
                            // response is then tagged with code and status "635".
                            networkErrorStr = TelusApp.getTelusApp().getResources().getString(R.string.network_connection_error);
                        }

                        networkErrorResponse.setErrorCode("635");
                        networkErrorResponse.setErrorMessage(networkErrorStr);
                        networkErrorResponse.setStatus("635");
                        networkErrorResponse.setStatusMessage(networkErrorStr);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_DEVICE_BALANCE, networkErrorResponse);

                        break;
                }
            }
        };

        // The common headers built from the request object are adjusted: the Authorization entry
        // is dropped and the Cookie entry is set to cookie[1], so the cookie array must hold at
        // least two elements.
        mPostParameters = mPostRequestFormatter.setCommonHeader(emailAddress);
        {
            mPostParameters.remove(KEY_AUTHORIZATION);
            mPostParameters.put(KEY_COOKIE, cookie[1]);
        }
        ConnectionProvider connectionProvider = new ConnectionProvider(mHandler);
        // Registering this object routes response headers to the getResponseHeaderList overloads
        // below, which store the session value.
        connectionProvider.registerForNetworkHeader(this);
        // The same parameter list is given to the provider twice, once as an encoded form entity
        // and once as raw name-value pairs.
        UrlEncodedFormEntity entity = mPostRequestFormatter.setURLEncodedEntity(strPassword);
        connectionProvider.setPostRequestHeaders(mPostParameters);
        connectionProvider.setPostRequestEntity(entity);
        connectionProvider.setPostNameValuePairEntity(strPassword);
        connectionProvider.post(url);
    }

	/**
	 * No-op; the response body reaches this class only through the Handler's DID_SUCCEED case.
	 */
	@Override
	public void getHttpEntity(HttpEntity httpEntity) {
		
	}

	/**
	 * No-op; the status code is not examined by this class.
	 */
	@Override
	public void getResponseStatusCode(int responseStatusCode) {
		
	}

	@Override
	public void getResponseHeaderList(List<String> headerList) {
		// Every header value starting with "tee=" is reduced to the text before its first
		// ';', plus ';'. For example, "tee=abc; Path=/" is stored as "tee=abc;". A later match
		// overwrites an earlier one.
		for(int i=0;i<headerList.size();i++)
		{
			Context context = TelusApp.getTelusApp().getApplicationContext();
			String coolieTemp = headerList.get(i);
			if(coolieTemp.contains("tee"))
			{
				if(coolieTemp.trim().startsWith("tee="))
				{
					String [] cookieKeyValue = coolieTemp.split(";");
					CookieUtilities.getCookieUtilitiesInstance().saveSession(context, "tee", cookieKeyValue[0].trim()+";");
				}
			}
		}
	}

	/**
	 * Applies the same "tee=" rule as the List overload to each Header's value, whatever the
	 * header's name.
	 */
	@Override
	public void getResponseHeaderList(Header[] headerList) {
		for(int i=0;i<headerList.length;i++)
		{
			Context context = TelusApp.getTelusApp().getApplicationContext();
			String coolieTemp = headerList[i].getValue();
			if(coolieTemp.contains("tee"))
			{
				// For a value " tee=xyz;Path=/", trim makes the prefix test pass, split(";") gives
				// " tee=xyz", and "tee=xyz;" is saved; a value like "xtee=1" passes the contains
				// test but fails this one.
				if(coolieTemp.trim().startsWith("tee="))
				{
					String [] cookieKeyValue = coolieTemp.split(";");
					CookieUtilities.getCookieUtilitiesInstance().saveSession(context, "tee", cookieKeyValue[0].trim()+";");
				}
			}
		}
	}
}
