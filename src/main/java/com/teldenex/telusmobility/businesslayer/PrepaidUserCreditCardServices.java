/*
 * Fetches the credit cards registered for a prepaid number. The public request method checks the
 * session and builds a login-style request from the saved credentials. It then hands the msisdn to
 * doConnection, which posts it as a form body and sends the session cookie in place of an
 * Authorization header. Results come back on a Handler created for each call. They are turned into
 * a CreditCardDataModel, the server's ErrorResponse or a timeout or network response, and then
 * posted to the presenter notifier. While the reply is handled, ConnectionProvider passes its
 * response headers back to this object so a tee cookie can be saved for later requests, and
 * mHandler and mPostParameters are replaced on every request.
 */
package com.teldenex.telusmobility.businesslayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
import com.teldenex.telusmobility.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This class is used to request the registered credit card details of a
 * validated msisdn no.
 * 
 */
public class PrepaidUserCreditCardServices implements INetworkRequestListener {

	private static final String TAG = PrepaidUserCreditCardServices.class
			.getName();

	private static final String PREPAID_REGISTERED_CREDIT_CARD_DETAILS_URL = "/registeredcreditcard";

	private static final String KEY_MSISDN = "msisdn";
	private static final String KEY_ENCRYPT_DATA = "encryptedcc";
	private static final String KEY_AMOUNT="amount";

	private static final String KEY_AUTHORIZATION = "Authorization";// this is
																	// for post
	private static final String KEY_COOKIE = "Cookie";

	public static final int RESULT_ERROR = 0;
	public static final int RESULT_SUCCESS = 1;

	private IPresenterFactory mPresenterFactory = PresenterFactoryLocator
			.GetPresenterFactory();
	private IPresenterNotifier mPresenterNotifier = mPresenterFactory
			.GetPresenterNotifier();

	private Handler mHandler; // Handler object for post
	private PostRequestForamatter mPostRequestFormatter = new PostRequestForamatter();// For
																						// Formatting
																						// Post
																						// Request
	private HashMap<String, String> mPostParameters;
	

	
	/**
	 * Request for the registered credit card details of the given msisdn
	 * @param msisdnNumber
	 */
	public void DoRequestPrepaidUserRegisteredCreditCardDetails(String msisdnNumber) {
		
		// When this check returns false, nothing is sent and the else branch posts a 440
		// ErrorResponse with the localized session-timeout text instead.
		boolean requestStatus = Utils.logNetworkRequest(TelusApp.getTelusApp()
				.getApplicationContext());
		if (requestStatus) {
			Context context = TelusApp.getTelusApp().getApplicationContext();
			// Read the saved credentials for the login request
			String username = CookieUtilities.getCookieUtilitiesInstance()
					.getCredentialsValue(context, "username");
			String password = CookieUtilities.getCookieUtilitiesInstance()
					.getCredentialsValue(context, "password");
			
			String language = Utils.getLanguage(TelusApp.getTelusApp()
					.getApplicationContext());

			// The credentials and language reach only the formatter calls that build the headers
			// and cookie, while the request body carries just the msisdn. Unlike the SMB service,
			// the full language string is passed here, not its first two characters.
			RequestClass requestClass = new LoginRequest(username, password,
					language);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			// add parameters
			BasicNameValuePair msisdnValuePair = new BasicNameValuePair(
					KEY_MSISDN, msisdnNumber);
			nameValuePairs.add(msisdnValuePair);

			// Element 1 of the array from initializeServerRequest is the Cookie header.
			String url[] = mPostRequestFormatter
					.initializeServerRequest(requestClass);
			
			String topupRefillUrl = AppConstants.getAppConstants().BASE_URL
					+ PREPAID_REGISTERED_CREDIT_CARD_DETAILS_URL;

			doConnection(topupRefillUrl, requestClass, nameValuePairs, url);

		} else {
			ErrorResponse errorResponse = new ErrorResponse();
			errorResponse.setErrorCode("440");
			errorResponse.setErrorMessage(TelusApp.getTelusApp().getResources()
					.getString(R.string.session_timeout_message));
			errorResponse.setStatus("440");
			errorResponse.setStatusMessage("LoginRequestTimeout");
			// Notification id 20 carries every outcome of this request. A receiver tells them
			// apart by payload type.
			mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_PREPAID_REGISTERED_CARD_DETAILS, errorResponse);
		}
	}

	/**
	 * Posts the msisdn with the session cookie; every outcome is posted under id 20: the
	 * registered card, the server's error, or a timeout (504) or network error (635).
	 */
	private void doConnection(String url, RequestClass requestClass,
			List<NameValuePair> nameValuePairs, String[] url1) {
		// new Handler() binds to the Looper of the calling thread, so the public request method
		// must run on a thread that has one, and every result notification is delivered on that
		// thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == RESULT_SUCCESS) {
					// On success the text of msg.obj is parsed as JSON into a CreditCardDataModel.
					// On error, msg.obj must already be an ErrorResponse or the cast throws
					// ClassCastException.
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_PREPAID_REGISTERED_CARD_DETAILS, new Gson().fromJson(
							msg.obj.toString(), CreditCardDataModel.class));
				} else if (msg.what == RESULT_ERROR) {
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_PREPAID_REGISTERED_CARD_DETAILS, (ErrorResponse) msg.obj);
				} else {
					ConnectionTimeoutResponse timeoutResponse = new ConnectionTimeoutResponse();
					// Any what value other than RESULT_SUCCESS and RESULT_ERROR lands here:
					// DID_CONNECTION_TIMEOUT gives "504" and anything else gives "635", and the
					// text of msg.obj becomes both messages, so msg.obj must be non-null.
					String code = msg.what == ConnectionProvider.DID_CONNECTION_TIMEOUT ? "504" : "635";
					timeoutResponse.setErrorCode(code);
					timeoutResponse.setErrorMessage(msg.obj.toString());
					timeoutResponse.setStatus(code);
					timeoutResponse.setStatusMessage(msg.obj.toString());
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_PREPAID_REGISTERED_CARD_DETAILS, timeoutResponse);
				}
			}
		};
		mPostParameters = mPostRequestFormatter.setCommonHeader(requestClass);
		// The Authorization entry from the common headers is dropped, and the session travels as
		// the Cookie header taken from element 1 of the formatter's array.
		mPostParameters.remove(KEY_AUTHORIZATION);
		mPostParameters.put(KEY_COOKIE, url1[1]);
		ConnectionProvider connection = new ConnectionProvider(mHandler);
		// Registering this object routes the reply's headers into getResponseHeaderList, so the
		// tee cookie can be refreshed.
		connection.registerForNetworkHeader(this);
		connection.setPostRequestHeaders(mPostParameters);
		// The same msisdn pairs are handed over twice, once encoded as a form entity and once as
		// the raw list on the next line.
		connection.setPostRequestEntity(mPostRequestFormatter.setURLEncodedEntity(nameValuePairs));
		connection.setPostNameValuePairEntity(nameValuePairs);
		connection.post(url);
	}

	@Override
	public void getResponseHeaderList(List<String> headers) {
		// Any header string containing "tee" anywhere is cut at its first ';', trimmed and saved
		// with a trailing ';'. For "tee=abc; Path=/" the stored value is "tee=abc;".
		for (int i = 0; i < headers.size(); i++) {
			Context context = TelusApp.getTelusApp().getApplicationContext();
			String coolieTemp = headers.get(i);
			if (coolieTemp.contains("tee")) {
				String[] splitCoolie = null;
				if (coolieTemp.contains("tee")) {
					splitCoolie = coolieTemp.split(";");
					CookieUtilities.getCookieUtilitiesInstance().saveSession(
							context,
							"tee",
							splitCoolie[0].trim() + ";");

				}

			}
		}

	}

	/**
	 * The array-form headers, the entity and the status code are ignored, so only the List<String>
	 * overload stores the cookie for this service.
	 */
	@Override
	public void getResponseHeaderList(Header[] headers) {

	}

	@Override
	public void getHttpEntity(HttpEntity entity) {

	}

	@Override
	public void getResponseStatusCode(int code) {

	}

}
