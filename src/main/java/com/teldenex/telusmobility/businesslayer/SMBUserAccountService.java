/*
 * Looks up SMB account details for a phone number and posts every result to the presenter under
 * NOTIFICATION_SMBUSER_ACCOUNT_DETAILS. requestSMBUserAccountDetails checks the session and builds
 * a LoginRequest from the saved credentials and a two-letter language. doPostConnection then posts
 * the msisdn as a form body, sending the session cookie in place of an Authorization header. A
 * Handler created for each call maps ConnectionProvider's four result codes to an
 * SMBAccountDetails, an ErrorResponse or a ConnectionTimeoutResponse. Both header callbacks store
 * a "tee=" cookie from the reply so later requests carry the refreshed session.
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
import com.teldenex.telusmobility.model.SMBAccountDetails;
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

public class SMBUserAccountService implements INetworkRequestListener {

	private static final String TAG = SMBUserAccountService.class.getName();
	private static final String SMB_ACCOUNT_DETAILS_URL = "/profile/search";
	private static final String KEY_MSISDN = "msisdn";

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
	private HashMap<String, String> mRequestHeaderParameter;

	/**
	 * Request for the SMB user account details from service
	 * 
	 * @param msisdnNumber
	 */
	public void requestSMBUserAccountDetails(String msisdnNumber) {

		// When this check fails, no network call is made and the else branch posts a 440
		// ErrorResponse with the status message LoginRequestTimeout and the localized
		// session-timeout text.
		boolean requestStatus = Utils.logNetworkRequest(TelusApp.getTelusApp()
				.getApplicationContext());

		if (requestStatus) {
			Context context = TelusApp.getTelusApp().getApplicationContext();
			String username = CookieUtilities.getCookieUtilitiesInstance()
					.getCredentialsValue(context, "username");
			String password = CookieUtilities.getCookieUtilitiesInstance()
					.getCredentialsValue(context, "password");

			// Only the first two characters of the language are kept, so "en_CA" becomes "en". A
			// string shorter than two characters would throw StringIndexOutOfBoundsException.
			String language = Utils.getLanguage(TelusApp.getTelusApp()
					.getApplicationContext()).substring(0, 2);
			RequestClass LoginRequest = new LoginRequest(username, password,
					language);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			BasicNameValuePair msisdnValuePair = new BasicNameValuePair(
					KEY_MSISDN, msisdnNumber);
			nameValuePairs.add(msisdnValuePair);

			// Element 1 of the returned array is later used as the Cookie header value, so the
			// array must have at least two entries.
			String url[] = mPostRequestFormatter
					.initializeServerRequest(LoginRequest);
			String paymentRequestURL = AppConstants.getAppConstants().BASE_URL
					+ SMB_ACCOUNT_DETAILS_URL;

			doPostConnection(paymentRequestURL, LoginRequest, nameValuePairs,
					url);
		} else {
			ErrorResponse errorResponse = new ErrorResponse();
			errorResponse.setErrorCode("440");
			errorResponse.setErrorMessage(TelusApp.getTelusApp().getResources()
					.getString(R.string.session_timeout_message));
			errorResponse.setStatus("440");
			errorResponse.setStatusMessage("LoginRequestTimeout");
			mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_SMBUSER_ACCOUNT_DETAILS, errorResponse);
		}

	}

	/**
	 * Do postRequest connection
	 * 
	 */
	private void doPostConnection(String url, RequestClass requestClass2,
			List<NameValuePair> nameValuePairs2, String[] url1) {
		final String url2 = url;
		final RequestClass requestClass = requestClass2;
		final List<NameValuePair> nameValuePairs = nameValuePairs2;
		final String[] url3 = url1;

		// The anonymous Handler is bound to the calling thread's Looper, so
		// requestSMBUserAccountDetails must be called from a thread that has one, and every
		// notification below is posted on that thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				JSONObject msgObject = null;
				switch (msg.what) {
				case ConnectionProvider.DID_ERROR: // Login Fail error

					// msg.obj must be non-null here and in cases 2 and 3, because toString is
					// called on it. The error text is logged and passed to the presenter as the
					// ErrorResponse error and status message.
					final String error = msg.obj.toString();
					TLog.e(TAG, "Login Error = " + error);
					// This ErrorResponse carries only the message text, with no error code or
					// status set, unlike the 440, 504 and 635 paths.
					ErrorResponse errorResponse = new ErrorResponse();
					errorResponse.setErrorMessage(error);
					errorResponse.setStatusMessage(error);
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_SMBUSER_ACCOUNT_DETAILS, errorResponse);
					break;

				case ConnectionProvider.DID_SUCCEED:// login Success
					// Here msg.obj must be a JSONObject, or the cast throws. Its JSON text is
					// parsed again by Gson into SMBAccountDetails, so the JSON keys map onto that
					// model's fields.
					msgObject = (JSONObject) msg.obj;

					// use GSON for mapping
					Gson gson = new Gson();
					SMBAccountDetails accountDetails = gson.fromJson(
							msgObject.toString(), SMBAccountDetails.class);
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_SMBUSER_ACCOUNT_DETAILS, accountDetails);
					break;

				case ConnectionProvider.DID_CONNECTION_TIMEOUT: // Connection TimeOut error solve 504 error
					final String timeoutResponse = msg.obj.toString();
					TLog.e(TAG, "Connection Timeout error : = "
							+ timeoutResponse);
					ConnectionTimeoutResponse responseObj = new ConnectionTimeoutResponse();
					String message = timeoutResponse;
					// An empty timeout text is replaced by a fixed English message, so the
					// presenter never receives a blank 504 message.
					if (TextUtils.isEmpty(timeoutResponse)) {
						message = "Connection timeout. Server not responding or connection error.";
					}
					responseObj.setErrorCode("504");
					responseObj.setErrorMessage(message);
					responseObj.setStatus("504");
					responseObj.setStatusMessage(message);
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_SMBUSER_ACCOUNT_DETAILS, responseObj);
					break;

				case ConnectionProvider.OTHER_NETWORK_ERROR: // Network disconnected status, error code = 635
					final String networkContext = msg.obj.toString();

					TLog.e(TAG, "Network disconnected error : = "
							+ networkContext);
					ConnectionTimeoutResponse networkErrResponseObj = new ConnectionTimeoutResponse();
					String networkMsg = networkContext;
					// An empty network error text falls back to the localized
					// network_connection_error string before the 635 response is built.
					if (TextUtils.isEmpty(networkContext)) {
						networkMsg = TelusApp.getTelusApp().getResources()
								.getString(R.string.network_connection_error);
					}
					networkErrResponseObj.setErrorCode("635");
					networkErrResponseObj.setErrorMessage(networkMsg);
					networkErrResponseObj.setStatus("635");
					networkErrResponseObj.setStatusMessage(networkMsg);
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_SMBUSER_ACCOUNT_DETAILS,
							networkErrResponseObj);
					break;

				// Any other what value is dropped without a notification, so the presenter hears
				// nothing for it.
				default:
					break;
				}
			}
		};

		// The common headers are rebuilt from the request on each call. Authorization is then
		// removed and the Cookie value from url3[1] is put in its place, so the post carries the
		// session cookie rather than an Authorization header.
		mRequestHeaderParameter = mPostRequestFormatter
				.setCommonHeader(requestClass);

		mRequestHeaderParameter.remove(KEY_AUTHORIZATION);
		mRequestHeaderParameter.put(KEY_COOKIE, url3[1]);

		// Registering this object as the header listener lets either getResponseHeaderList
		// overload capture a refreshed tee cookie from the reply.
		ConnectionProvider postRequest = new ConnectionProvider(mHandler);
		// set network header listener
		postRequest.registerForNetworkHeader(this);

		// url encoded entity SMB
		UrlEncodedFormEntity urlEncodedFormEntity = mPostRequestFormatter
				.setURLEncodedEntity(nameValuePairs);
		postRequest.setPostRequestHeaders(mRequestHeaderParameter);
		postRequest.setPostRequestEntity(urlEncodedFormEntity);

		// The msisdn pairs reach the connection twice, as the URL-encoded entity set above and as
		// the raw list here.
		postRequest.setPostNameValuePairEntity(nameValuePairs);
		postRequest.post(url2);

	}

	@Override
	public void getResponseHeaderList(List<String> headers) {

		// A header string is saved only if, after trimming, it starts with "tee=". The part before
		// the first ';' is trimmed and given a trailing ';', so " tee=abc; Path=/" stores
		// "tee=abc;" under the key tee.
		for (int i = 0; i < headers.size(); i++) {
			Context context = TelusApp.getTelusApp().getApplicationContext();

			String coolieTemp = headers.get(i);

			if (coolieTemp.contains("tee")) {
				String[] splitCoolie = null;

				if (coolieTemp.trim().startsWith("tee=")) {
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
	 * The response entity and the status code are not used by this service.
	 */
	@Override
	public void getHttpEntity(HttpEntity entity) {

	}

	@Override
	public void getResponseStatusCode(int code) {

	}

	@Override
	public void getResponseHeaderList(Header[] headers) {

		// Applies the same "tee=" rule as the List overload to each Header's value only, not its
		// name, and an empty array saves nothing.
		for (int i = 0; i < headers.length; i++) {
			Context context = TelusApp.getTelusApp().getApplicationContext();
			String coolieTemp = headers[i].getValue();

			if (coolieTemp.contains("tee")) {
				String[] splitCoolie = null;

				if (coolieTemp.trim().startsWith("tee=")) {
					splitCoolie = coolieTemp.split(";");

					CookieUtilities.getCookieUtilitiesInstance().saveSession(
							context,
							"tee",
							splitCoolie[0].trim() + ";");

				}

			}

		}

	}

}
