/*
 * Requests the registered credit card details for one msisdn and reports the outcome to presenters
 * through the notifier under NOTIFICATION_CREDIT_CARD_DETAILS_REQUEST. doCreditCardDetailsRequest
 * first checks Utils.logNetworkRequest and, when it fails, posts a 440 session-timeout
 * ErrorResponse without touching the network. Otherwise it builds a LoginRequest from stored
 * credentials and language, a form body holding the msisdn and an auth key, then doConnection
 * posts through ConnectionProvider. A Handler turns each result message into a model for the
 * notifier, while the header callbacks save any tee cookie from the response through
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
import com.teldenex.telusmobility.model.CreditCardDataModel;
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

public class CreditCardInformationRequestService implements INetworkRequestListener {

	private static final String CREDIT_CARD_INFO_URL = "/registeredcreditcard";
	private static final String KEY_COOKIE = "Cookie";
	private static final String KEY_AUTHORIZATION = "Authorization";
	private static final String KEY_MSISDN = "msisdn";
	/**
	 * Message what codes the Handler matches, alongside ConnectionProvider's timeout and network
	 * error codes.
	 */
	public static final int RESULT_ERROR = 0;
	public static final int RESULT_SUCCESS = 1;

	/**
	 * Resolved when the instance is created, so TelusApp.onCreate must already have installed the
	 * factory in the locator.
	 */
	private IPresenterFactory mPresenterFactory = PresenterFactoryLocator
			.GetPresenterFactory();
	private PostRequestForamatter mPostRequestFormatter;
	private IPresenterNotifier mPresenterNotifier;
	private HashMap<String, String> mPostParameters;
	/**
	 * Replaced by each doConnection call; an earlier connection keeps posting to its own Handler
	 * instance.
	 */
	private Handler mHandler;
	private static final String TAG = CreditCardInformationRequestService.class
			.getName();

	public CreditCardInformationRequestService() {
		mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
		mPostRequestFormatter = new PostRequestForamatter();

	}

	public void doCreditCardDetailsRequest(String  msisdn) {
		boolean continueRequest = Utils.logNetworkRequest(TelusApp
				.getTelusApp().getApplicationContext());
		if (continueRequest) {
			Context mContext = TelusApp.getTelusApp().getApplicationContext();
			// Credentials and language feed a LoginRequest that is used only to build headers and
			// the auth key; the POST body is the msisdn form field.
			String userName = CookieUtilities.getCookieUtilitiesInstance()
					.getCredentialsValue(mContext, "username");
			String password = CookieUtilities.getCookieUtilitiesInstance()
					.getCredentialsValue(mContext, "password");
			String selectlanguage = Utils.getLanguage(TelusApp.getTelusApp()
					.getApplicationContext());
			RequestClass requestModel = new LoginRequest(
					userName, password, selectlanguage);

			List<NameValuePair> entitySet = new ArrayList<NameValuePair>();
			// The msisdn is the only form field and is passed on as given.
			entitySet.add(new BasicNameValuePair(KEY_MSISDN, msisdn));
			// authKey[1] becomes the Cookie header in doConnection, so the returned array must
			// have at least two entries.
			String[] authKey = mPostRequestFormatter
					.initializeServerRequest(requestModel);
			// The base URL comes from AppConstants, not from TelusApp.getBaseURL.
			String requestUrl = AppConstants.getAppConstants().BASE_URL
					+ CREDIT_CARD_INFO_URL;

			doConnection(requestUrl, requestModel, entitySet, authKey);

		} else {
			// Uses the same notification id as success, so receivers must check the object's type
			// to tell outcomes apart.
			ErrorResponse errorResponse = new ErrorResponse();
			errorResponse.setErrorCode("440");
			errorResponse.setErrorMessage(TelusApp
					.getTelusApp().getResources()
					.getString(R.string.session_timeout_message));
			errorResponse.setStatus("440");
			errorResponse.setStatusMessage("LoginRequestTimeout");
			mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_CREDIT_CARD_DETAILS_REQUEST, errorResponse);

		}

	}

	private void doConnection(String requestUrl, RequestClass requestModel,
			List<NameValuePair> entitySet, String[] authKey) {
		// A Handler built without a Looper argument binds to the calling thread's Looper, so
		// doCreditCardDetailsRequest must run on a thread that has one, such as the main thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case RESULT_ERROR:
					ErrorResponse errorResponse = new ErrorResponse();
					// msg.obj must be non-null here and in the timeout and network cases, since
					// toString is called on it.
					errorResponse.setErrorMessage(msg.obj.toString());
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_CREDIT_CARD_DETAILS_REQUEST, errorResponse);
					break;
				case RESULT_SUCCESS:
					// Gson parses the JSON text into CreditCardDataModel; fields absent from the
					// JSON keep their defaults.
					JSONObject json = (JSONObject) msg.obj;
					Gson gson = new Gson();
					CreditCardDataModel responseModel = gson.fromJson(
							json.toString(),
							CreditCardDataModel.class);
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_CREDIT_CARD_DETAILS_REQUEST, responseModel);
					break;

				// connection timeout
				case ConnectionProvider.DID_CONNECTION_TIMEOUT:
					String timeoutMsg = msg.obj.toString();
					TLog.e(TAG, "Connection Timeout error : = " + timeoutMsg);
					ConnectionTimeoutResponse timeoutResponse = new ConnectionTimeoutResponse();
					// An empty message is replaced with fixed text, and 504 is set as both error
					// code and status.
					if (TextUtils.isEmpty(timeoutMsg)) {
						timeoutMsg = "Connection timeout. Server not responding or connection error.";
					}
					timeoutResponse.setErrorCode("504");
					timeoutResponse.setErrorMessage(timeoutMsg);
					timeoutResponse.setStatus("504");
					timeoutResponse.setStatusMessage(timeoutMsg);
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_CREDIT_CARD_DETAILS_REQUEST, timeoutResponse);
					break;
				// network disconnected
				case ConnectionProvider.OTHER_NETWORK_ERROR:
					String conError = msg.obj.toString();
					TLog.e(TAG, "Network disconnected error : = " + conError);
					ConnectionTimeoutResponse connError = new ConnectionTimeoutResponse();
					// Falls back to the localized network error string; 635 keeps this case apart
					// from the 504 timeout for receivers.
					if (TextUtils.isEmpty(conError)) {
						conError = TelusApp
								.getTelusApp()
								.getResources()
								.getString(R.string.network_connection_error);
					}
					connError.setErrorCode("635");
					connError.setErrorMessage(conError);
					connError.setStatus("635");
					connError.setStatusMessage(conError);
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_CREDIT_CARD_DETAILS_REQUEST, connError);
					break;
				}
			}
		};

		// Common headers come from the request model; Authorization is removed first, then a
		// Cookie header carrying authKey[1] is added.
		mPostParameters = mPostRequestFormatter.setCommonHeader(requestModel);
		mPostParameters.remove(KEY_AUTHORIZATION);
		mPostParameters.put(KEY_COOKIE, authKey[1]);
		ConnectionProvider connection = new ConnectionProvider(mHandler);
		// Registers this object for response headers, so the callbacks below can save the tee
		// session cookie.
		connection.registerForNetworkHeader(this);
		UrlEncodedFormEntity urlEncodedEntity = mPostRequestFormatter
				.setURLEncodedEntity(entitySet);
		connection.setPostRequestHeaders(mPostParameters);
		connection.setPostRequestEntity(urlEncodedEntity);
		// The same pairs are handed over both as an encoded entity and as raw pairs.
		connection.setPostNameValuePairEntity(entitySet);
		connection.post(requestUrl);

	}

	@Override
	public void getResponseStatusCode(int status) {

	}

	@Override
	public void getResponseHeaderList(List<String> headerList) {
		// For each header starting with "tee=", keeps the text before the first ';', trims it
		// and saves it with a trailing ';'. For example, "tee=abc; Path=/" is saved as "tee=abc;".
		// Every match is saved under the same key, in list order.
		for (int i = 0; i < headerList.size(); i++) {
			// Because the split runs on the untrimmed text and each part is then trimmed, '
			// tee=xyz' is saved as 'tee=xyz;', and 'tee=a' with no ';' becomes 'tee=a;'.
			Context moContext = TelusApp.getTelusApp().getApplicationContext();
			String coolieTemp = headerList.get(i);
			if (coolieTemp.contains("tee")) {
				if (coolieTemp.trim().startsWith("tee=")) {
					String temp[] = coolieTemp.split(";");
					String avalue = temp[0].trim();
					CookieUtilities.getCookieUtilitiesInstance().saveSession(
							moContext, "tee",
							avalue + ";");
				}
			}

		}

	}

	@Override
	public void getHttpEntity(HttpEntity entity) {

	}

	@Override
	public void getResponseHeaderList(Header[] headers) {
		for (int i = 0; i < headers.length; i++) {
			Context mContext = TelusApp.getTelusApp().getApplicationContext();
			String coolieTemp = headers[i].getValue();
			if (coolieTemp.contains("tee")) {
				if (coolieTemp.trim().startsWith("tee=")) {
					String temp[] = coolieTemp.split(";");
					String avalue = temp[0].trim();
					CookieUtilities.getCookieUtilitiesInstance().saveSession(
							mContext, "tee",
							avalue + ";");
				}
			}
		}

	}

}
