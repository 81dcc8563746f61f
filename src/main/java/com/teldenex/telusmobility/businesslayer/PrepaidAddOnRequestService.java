/*
 * Requests prepaid add-on usage for one phone number and reports every outcome to presenters under
 * NOTIFICATION_PREPAID_ADDON_USAGE_DATA. doPrepaidAddOnRequest first asks Utils.logNetworkRequest
 * whether to go on. If it says no, a 440 session-timeout error is posted and no network call is
 * made. Otherwise, stored credentials and language build a LoginRequest, which
 * PostRequestForamatter turns into headers and a cookie, and doConnection posts the msisdn through
 * a ConnectionProvider. Each Handler message code becomes one notification: a parsed
 * PrepaidAddOnUsageStatus, an ErrorResponse or a ConnectionTimeoutResponse. The instance also
 * registers itself as the header listener, so a "tee=" value found in the response headers is
 * saved through CookieUtilities.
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
import com.teldenex.telusmobility.model.PrepaidAddOnUsageStatus;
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
 * PrepaidAddOnRequestService.java : This Class deals with the post request for the Add on
* usage status
 **/
public class PrepaidAddOnRequestService implements INetworkRequestListener {

	private static final String TAG = PrepaidAddOnRequestService.class.getName();

	/**
	 * The notifier is fetched once, in the constructor, and every success and failure path below
	 * posts through it with the same notification id.
	 */
	private IPresenterFactory mPresenterFactory;
	private IPresenterNotifier mPresenterNotifier ;
	private PostRequestForamatter mPostRequestFormatter;
	/**
	 * Rebuilt on each doConnection call from setCommonHeader, then edited there before it is
	 * handed to the ConnectionProvider.
	 */
	private HashMap<String, String> mPostParameters;
	/**
	 * Replaced on every doConnection call; each ConnectionProvider keeps the handler it was
	 * constructed with.
	 */
	private Handler mHandler;

	private static final String KEY_AUTHORIZATION 	= "Authorization";
	private static final String KEY_COOKIE 			= "Cookie";
	/**
	 * Used both as the form field name in the body and as the query parameter name appended to the
	 * add-on URL.
	 */
	private static final String KEY_MSISDN 			= "msisdn";

	/**
	 * Result codes
	 */
	public static final int RESULT_ERROR = 0;
	public static final int RESULT_SUCCESS = 1;

	/**
	 * Ends in '?' so the msisdn pair can be appended directly, e.g. msisdn "123" gives BASE_URL +
	 * "/summary/addonusage?msisdn=123".
	 */
	private static final String ADDON_REQUEST_URL  = "/summary/addonusage?";

	/**
	 * Constructor for the Class
	 */
	public PrepaidAddOnRequestService() {
		mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
		mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
		mPostRequestFormatter =  new PostRequestForamatter();
	}
	
	/**
	 * doPrepaidAddOnRequest(String msisdn) method call for post request. 
	 * Get the stored credentials and create a request object 
	 * One NameValuePair is having the phone number in the post request body. 
	 * Creating a entity from the request object.
	 * making connection using connection provider
	 * @param msisdn
	 */
	public void doPrepaidAddOnRequest(String msisdn) {
		// When this returns false, nothing is sent and the else branch reports an expired session
		// instead.
		boolean continueRequest = Utils.logNetworkRequest(TelusApp.getTelusApp().getApplicationContext());


			if(continueRequest){
				String username = CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue(TelusApp.getTelusApp().getApplicationContext(), "username");
				String password = CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue(TelusApp.getTelusApp().getApplicationContext(), "password");
                String language = Utils.getLanguage(TelusApp.getTelusApp().getApplicationContext());
				// This LoginRequest is not the POST body; it only feeds initializeServerRequest
				// and setCommonHeader, which produce the cookie and headers.
				RequestClass mRequestClass = new LoginRequest(username, password, language);
				List<NameValuePair> mEntity = new ArrayList<NameValuePair>();
                // The body carries exactly one form pair, msisdn, and the same value is also
                // appended to the URL below.
                NameValuePair msisdnPair = new BasicNameValuePair(KEY_MSISDN, msisdn);
				mEntity.add(msisdnPair);


				// Only element 1 of this array is used, as the Cookie header in doConnection, so
				// it must hold at least two elements.
				String[] cookieValue = mPostRequestFormatter.initializeServerRequest(mRequestClass);
				String mRequestUrl = AppConstants.getAppConstants().BASE_URL + ADDON_REQUEST_URL + KEY_MSISDN + "=" + msisdn;
				doConnection(mRequestUrl, mRequestClass, mEntity , cookieValue);
			}else{
				// message for is the user wants to log back in
				ErrorResponse errorResponse = new ErrorResponse();
				// Code and status are both "440", distinct from the 504 and 635 codes that the
				// handler uses for network failures.
				errorResponse.setErrorCode("440");
				errorResponse.setErrorMessage(TelusApp.getTelusApp().getResources().getString(R.string.session_timeout_message));
				errorResponse.setStatus("440");
				errorResponse.setStatusMessage("LoginRequestTimeout");
				mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_PREPAID_ADDON_USAGE_DATA, errorResponse);
			}
	}

	private void doConnection(String url, RequestClass mTransferReceiver,
							  List<NameValuePair> mEntity, String[] cookieValue) {

		// A Handler built with no Looper argument binds to the Looper of the thread calling
		// doConnection, so that thread needs a Looper and the notifications are posted on it.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
                case ConnectionProvider.DID_ERROR:
					String errorMessage = msg.obj.toString();
					TLog.e(TAG, "Login Error = " + errorMessage);
					// Unlike the timeout and network cases, no error code or status number is set
					// here.
					ErrorResponse errorResponse = new ErrorResponse();
					// The error text in msg.obj is logged and passed on as the message of the
					// posted ErrorResponse.
					errorResponse.setErrorMessage(errorMessage);
					errorResponse.setStatusMessage(errorMessage);
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_PREPAID_ADDON_USAGE_DATA, errorResponse);
					break;
                case ConnectionProvider.DID_SUCCEED:
					// On success msg.obj is cast to JSONObject and serialized back to text so Gson
					// can map it onto PrepaidAddOnUsageStatus.
					JSONObject jsonResponse = (JSONObject) msg.obj;
					Gson gson = new Gson();
                    PrepaidAddOnUsageStatus mResponse = gson.fromJson(jsonResponse.toString(), PrepaidAddOnUsageStatus.class);
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_PREPAID_ADDON_USAGE_DATA, mResponse);
					break;
                    case ConnectionProvider.DID_CONNECTION_TIMEOUT:
                        String timeoutMessage = msg.obj.toString();
                        TLog.e(TAG, "Connection Timeout error : = " + timeoutMessage);
                        ConnectionTimeoutResponse connectionTimeoutResponse = new ConnectionTimeoutResponse();
						// An empty timeout text is replaced by a fixed English message so the
						// response always carries some text.
						if(TextUtils.isEmpty(timeoutMessage)){
							timeoutMessage = "Connection timeout. Server not responding or connection error.";
						}
						connectionTimeoutResponse.setErrorCode("504");
						connectionTimeoutResponse.setErrorMessage(timeoutMessage);
						connectionTimeoutResponse.setStatus("504");
						connectionTimeoutResponse.setStatusMessage(timeoutMessage);
						mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_PREPAID_ADDON_USAGE_DATA, connectionTimeoutResponse);
                        break;

                    case ConnectionProvider.OTHER_NETWORK_ERROR:
                        String networkErrorMessage = msg.obj.toString();
                        TLog.e(TAG, "Network disconnected error : = " + networkErrorMessage);
                        ConnectionTimeoutResponse networkError = new ConnectionTimeoutResponse();
                        // An empty message falls back to the localized network_connection_error
                        // string.
                        if(TextUtils.isEmpty(networkErrorMessage)){
                            networkErrorMessage = TelusApp.getTelusApp().getResources().getString(R.string.network_connection_error);
                        }
                        networkError.setErrorCode("635");
                        networkError.setErrorMessage(networkErrorMessage);
                        networkError.setStatus("635");
                        networkError.setStatusMessage(networkErrorMessage);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_PREPAID_ADDON_USAGE_DATA, networkError);
                        break;
				}
			}
		};

		// Starts from the common headers for the login request, then drops Authorization and puts
		// the cookie value in its place.
		mPostParameters =mPostRequestFormatter.setCommonHeader(mTransferReceiver);
		mPostParameters.remove(KEY_AUTHORIZATION);
		mPostParameters.put(KEY_COOKIE, cookieValue[1]);
		ConnectionProvider mConnectionProvider = new ConnectionProvider(mHandler);
		// Registered before post so response headers of this request can reach the
		// getResponseHeaderList methods below.
		mConnectionProvider.registerForNetworkHeader(this);
		// The msisdn pairs are handed to the provider twice, once URL-encoded and once as the raw
		// list.
		UrlEncodedFormEntity mPostRequestEntity = mPostRequestFormatter.setURLEncodedEntity(mEntity);
		mConnectionProvider.setPostRequestHeaders(mPostParameters);
		mConnectionProvider.setPostRequestEntity(mPostRequestEntity);
		mConnectionProvider.setPostNameValuePairEntity(mEntity);
		mConnectionProvider.post(url);
	}
	@Override
	public	void getResponseHeaderList(List<String> headerList) {
		String coolieTemp;
		// Every header value is checked, whatever the header name; a value only counts if its
		// trimmed text starts with "tee=".
		for(int i =0;i<headerList.size();i++){
		Context context = TelusApp.getTelusApp().getApplicationContext();
			coolieTemp = headerList.get(i);

			// Any header value starting with "tee=" is saved under the key "tee", in header order.
			// Only the text before the first ';' is kept, trimmed, with ';' added back: "tee=abc;
			// Path=/" becomes "tee=abc;".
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
			// Same rule as the List overload, applied to each Header's value; the header name is
			// not checked.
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
	 * Left empty; the response body arrives through the Handler as a JSONObject instead.
	 */
	@Override
	public	void getHttpEntity(HttpEntity entity) {
		
	}
	
	/**
	 * Left empty; success or failure is taken from the Handler message code, not from the HTTP
	 * status.
	 */
	@Override
	public void getResponseStatusCode(int responseStatusCode) {
		
	}

}
