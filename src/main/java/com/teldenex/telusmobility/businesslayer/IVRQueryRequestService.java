/*
 * Sends an IVR pre-call request for a customer-support category and reports the outcome to the
 * presenter layer. doRequestIVRQueryStatus checks connectivity, builds a LoginRequest from stored
 * credentials and language, and collects form fields, then hands them to doConnection.
 * doConnection builds cookie-based headers and posts through ConnectionProvider. Outcomes arrive
 * as Messages on a Handler made per request, and each is turned into a response object posted
 * under NOTIFICATION_CUSTOMER_SUPPORT_QUERY. The header callbacks store any refreshed session
 * cookie the server returns.
 */
package com.teldenex.telusmobility.businesslayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.enums.CSQueryTypes;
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

/**
 * Acts as the network listener for its own requests, so the provider calls back into this instance
 * with response headers.
 */
public class IVRQueryRequestService implements INetworkRequestListener {
	private static final String TAG = IVRQueryRequestService.class.getName();
	/**
	 * Both presenter references are set once in the constructor, and every notification this
	 * instance sends goes through the cached notifier.
	 */
	private IPresenterFactory mPresenterFactory = null;
	private IPresenterNotifier mPresenterNotifier = null;
	
	/**
	 * Path appended to BASE_URL; the KEY_ constants below are the form field names of the posted
	 * body.
	 */
	private static final String IVR_QUERY_API 		= "/ivrprecall";
	private static final String KEY_CALLING_LINE_ID = "callinglineid";
	private static final String KEY_SUBSCRIBER_NUM 	= "subscribernum";
	private static final String KEY_CALL_TYPE 		= "calltype";
	private static final String KEY_LANGUAGE 		= "lang";
	private static final String KEY_ROAMING 		= "roaming";
	private static final String KEY_ENCRYPT_DATA 	= "encryptedcc";
	
	
	/**
	 * Values for the calltype field, chosen from the CSQueryTypes passed in.
	 */
	private static final String CALLTYPE_MYDEVICE = "howto";
	private static final String CALLTYPE_BILLING_ACCOUNT = "care";
	private static final String CALLTYPE_TECH_SUPPORT = "tech";

	private static final String KEY_AUTHORIZATION = "Authorization" ;
	private static final String KEY_COOKIE = "Cookie" ;
	// Holder the request handler to be used when any request is made
	private Handler mHandler 	= null;

	/**
	 * Builds the common headers, the server request parameters and the URL-encoded form entity
	 * from the request data.
	 */
	private PostRequestForamatter mPostRequestFormatter 	= null;

	/**
	 * Replaced with a fresh map on each doConnection call.
	 */
	private HashMap<String, String> mRequestHeaderParameter = null;
	
	public static final int	RESULT_ERROR    = 0;
	public static final int RESULT_SUCCESS  = 1;


	/**
	 * Resolves the presenter factory through the locator, so the locator must already hold a
	 * factory when this service is built.
	 */
	public IVRQueryRequestService() {

		mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
		mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
		mPostRequestFormatter = new PostRequestForamatter();
	}

	/**
	 * Results come back asynchronously through the notifier, not as a return value. phoneNumber is
	 * the subscriber number, ownerMsisdn is a fallback calling line, and value is sent as the
	 * roaming field.
	 */
	public void doRequestIVRQueryStatus(CSQueryTypes csQueryType, String phoneNumber, boolean value, String ownerMsisdn) {

		String username;
		String password;
		String requestUrl = null;
		String language;

		Context context = TelusApp.getTelusApp().getApplicationContext();

		// The boolean result decides whether a request is sent at all or a 440 error is posted
		// straight away.
		boolean netWorkConnected = Utils.logNetworkRequest(context);
		if (netWorkConnected) {
			username = CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue( context, AppConstants.getAppConstants().KEY_USERNAME);
			password = CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue( context, AppConstants.getAppConstants().KEY_PASSWORD);
			language = Utils.getLanguage(TelusApp.getTelusApp().getApplicationContext());
			// The LoginRequest is not sent as the form body. It only feeds initializeServerRequest
			// and the common headers in doConnection.
			RequestClass mRequestClass1 = new LoginRequest(username, password, language);

			List<NameValuePair> mNameValuePairs = new ArrayList<NameValuePair>();
			// Calling line: the device's own number, else the owner's, else the subscriber's

			String myDeviceNum = Utils.getMyDevicePhoneNumber();
			if (TextUtils.isEmpty(myDeviceNum)) {
				myDeviceNum = ownerMsisdn;
			}

			// Example: with no device number and a null or empty ownerMsisdn, the calling line id
			// ends up equal to phoneNumber.
			if(TextUtils.isEmpty(myDeviceNum)){
				myDeviceNum = phoneNumber;
			}

			mNameValuePairs.add(new BasicNameValuePair(KEY_CALLING_LINE_ID, myDeviceNum));
			mNameValuePairs.add(new BasicNameValuePair(KEY_SUBSCRIBER_NUM, phoneNumber));
			mNameValuePairs.add(new BasicNameValuePair(KEY_LANGUAGE, language));
			
			// csQueryType must not be null, since switching on a null enum throws
			// NullPointerException. Any other category adds no calltype field.
			switch (csQueryType) {

			case CATEGORY_USE_DEVICE:
				mNameValuePairs.add(new BasicNameValuePair(KEY_CALL_TYPE, CALLTYPE_MYDEVICE));
				break;
			case CATEGORY_BILLING_ACCOUNT:
				mNameValuePairs.add(new BasicNameValuePair(KEY_CALL_TYPE, CALLTYPE_BILLING_ACCOUNT));
				break;
			case CATEGORY_TECHNICAL_SUPPORT:
				mNameValuePairs.add(new BasicNameValuePair(KEY_CALL_TYPE, CALLTYPE_TECH_SUPPORT));
				break;

			}
			// String.valueOf gives "true" or "false" for the roaming flag.
			mNameValuePairs.add(new BasicNameValuePair(KEY_ROAMING, String.valueOf(value)));
			// Element 1 of this array is used as the Cookie header value in doConnection.
			String[] arrString = mPostRequestFormatter.initializeServerRequest(mRequestClass1);
			requestUrl = AppConstants.getAppConstants().BASE_URL + IVR_QUERY_API;
			doConnection(requestUrl, mRequestClass1, mNameValuePairs, arrString);
		}
		// The request may not proceed: report a session timeout.
		else {

			// Posted under the same notification id as a real result, so presenters tell the two
			// apart by the 440 code and status.
			ErrorResponse errorRespoonse1 = new ErrorResponse();
			errorRespoonse1.setErrorCode("440");
			errorRespoonse1.setErrorMessage(TelusApp.getTelusApp().getResources().getString(R.string.session_timeout_message));
			errorRespoonse1.setStatus("440");
			errorRespoonse1.setStatusMessage("LoginRequestTimeout");
			mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_CUSTOMER_SUPPORT_QUERY, errorRespoonse1);
		}

	}

	/* This method will use a common interface to make the request */
	/**
	 * @param commonUrl
	 *            Full URL to post to, e.g. base URL + "/ivrprecall"
	 * @param mRequestClass
	 *            Class object which implements "RequestClass" interface
	 *            used to build the common request headers
	 * @param nameValuePairs
	 *            Form fields sent as the request body
	 * @param pathParams
	 *            Server request parameters; index 1 holds the cookie value
	 */
	private void doConnection(String commonUrl, final RequestClass mRequestClass, List<NameValuePair> nameValuePairs, String[] pathParams) {

		// new Handler() binds to the calling thread's Looper, so doConnection must run on a thread
		// that has one. Messages for this request are then handled on that thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case ConnectionProvider.DID_SUCCEED:
					// The success payload is a JSONObject. It is serialized back to a string
					// through the New Relic wrappers, and Gson parses it into a SuccessResponse.
					JSONObject object = (JSONObject) msg.obj;
					
					Gson gson = new Gson();
					SuccessResponse response = GsonInstrumentation.fromJson(gson, object instanceof JSONObject ? JSONObjectInstrumentation.toString(object) : object.toString(), SuccessResponse.class);
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_CUSTOMER_SUPPORT_QUERY, response);
					break;
				case ConnectionProvider.DID_ERROR:
					ErrorResponse errorRespoonse;
					// The server's ErrorResponse, with its code, is passed on; any other object is
					// wrapped with its toString() as the message. Cases 0, 2 and 3 need a non-null
					// msg.obj.
					if (msg.obj instanceof ErrorResponse) {
						errorRespoonse = (ErrorResponse) msg.obj;
					} else {
						errorRespoonse = new ErrorResponse();
						errorRespoonse.setErrorMessage(msg.obj.toString());
					}
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_CUSTOMER_SUPPORT_QUERY, errorRespoonse);
					break;
				case ConnectionProvider.DID_CONNECTION_TIMEOUT:
					// An empty message is replaced by a fixed text, and the response carries 504
					// as both error code and status.
					String connectionTimeoutError = msg.obj.toString();
					TLog.e(TAG, "Connection Timeout error : = " + connectionTimeoutError);
					ConnectionTimeoutResponse connectionTimeoutResponse = new ConnectionTimeoutResponse();
					if (TextUtils.isEmpty(connectionTimeoutError)) {
						connectionTimeoutError = "Connection timeout. Server not responding or connection error.";
					}
					connectionTimeoutResponse.setErrorCode("504");
					connectionTimeoutResponse.setErrorMessage(connectionTimeoutError);
					connectionTimeoutResponse.setStatus("504");
					connectionTimeoutResponse.setStatusMessage(connectionTimeoutError);
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_CUSTOMER_SUPPORT_QUERY, connectionTimeoutResponse);

					break;
					
				case ConnectionProvider.OTHER_NETWORK_ERROR: // network disconnected
					// Uses the same response type as a timeout but is marked with 635. An empty
					// message falls back to the app's network error string resource.
					String networkDisconnectedError = msg.obj.toString();
					TLog.e(TAG, "Network disconnected error : = " + networkDisconnectedError);
					ConnectionTimeoutResponse networkDisconnectedResponse = new ConnectionTimeoutResponse();
					if (TextUtils.isEmpty(networkDisconnectedError)) {
						networkDisconnectedError = TelusApp.getTelusApp().getResources().getString(R.string.network_connection_error);
					}
					networkDisconnectedResponse.setErrorCode("635");
					networkDisconnectedResponse.setErrorMessage(networkDisconnectedError);
					networkDisconnectedResponse.setStatus("635");
					networkDisconnectedResponse.setStatusMessage(networkDisconnectedError);
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_CUSTOMER_SUPPORT_QUERY, networkDisconnectedResponse);
					break;
				}

			};

		};
		// The header map comes from the LoginRequest. Authorization is dropped so the request is
		// identified by the cookie from pathParams[1], which requires pathParams to have at least
		// two entries.
		mRequestHeaderParameter = mPostRequestFormatter.setCommonHeader(mRequestClass);
		mRequestHeaderParameter.remove("Authorization");
		mRequestHeaderParameter.put( "Cookie" , pathParams[1]);
		// Listener, headers, entity and pairs are all set before post, which starts the request.
		// Its outcome reaches mHandler as one of the four message codes.
		ConnectionProvider provider = new ConnectionProvider(mHandler);
		// Routes the reply headers to getResponseHeaderList, which stores a refreshed "tee" cookie.
		provider.registerForNetworkHeader(this);
		UrlEncodedFormEntity encodedEntity = mPostRequestFormatter.setURLEncodedEntity(nameValuePairs);
		provider.setPostRequestHeaders(mRequestHeaderParameter);
		provider.setPostRequestEntity(encodedEntity);
		provider.setPostNameValuePairEntity(nameValuePairs);
		provider.post(commonUrl);
	}

	@Override
	public void getResponseHeaderList(List<String> headerlist) {
		// Each header string containing KEY_TEE is split on STR_SEMI_COLON, and the first piece is
		// saved, trimmed, with ";" appended. If the separator is ";", "k=abc; Path=/" is stored as
		// "k=abc;". A later match overwrites an earlier one because every save uses the same key.
		for (int temp = 0; temp < headerlist.size(); temp++) {
			Context context = TelusApp.getTelusApp().getApplicationContext();
			String coolieTemp = headerlist.get(temp);
			if (coolieTemp.contains(AppConstants.getAppConstants().KEY_TEE)) {
				if (coolieTemp.contains(AppConstants.getAppConstants().KEY_TEE)) {
					String[] sessionToken = coolieTemp.split(AppConstants.getAppConstants().STR_SEMI_COLON);
					CookieUtilities.getCookieUtilitiesInstance().saveSession(context, AppConstants.getAppConstants().KEY_TEE, sessionToken[0].trim() + ";");
				}

			}
		}
	}

	@Override
	public void getResponseHeaderList(Header[] header) {
		for (int temp = 0; temp < header.length; temp++) {
			Context context = TelusApp.getTelusApp().getApplicationContext();
			String coolieTemp = header[temp].getValue();
			if (coolieTemp.contains(AppConstants.getAppConstants().KEY_TEE)) {
				if (coolieTemp.contains(AppConstants.getAppConstants().KEY_TEE)) {
					String[] sessionToken = coolieTemp.split(AppConstants.getAppConstants().STR_SEMI_COLON);
					CookieUtilities.getCookieUtilitiesInstance().saveSession(context, AppConstants.getAppConstants().KEY_TEE, sessionToken[0].trim() + ";");
				}

			}
		}
	}

	/**
	 * The status code is not used here. Success and failure are both handled from the messages
	 * sent to mHandler.
	 */
	@Override
	public void getResponseStatusCode(int statusCode) {

	}

	/**
	 * The entity is ignored, because the parsed body arrives as msg.obj on the Handler instead.
	 */
	@Override
	public void getHttpEntity(HttpEntity httpEntity) {
		
	}
}
