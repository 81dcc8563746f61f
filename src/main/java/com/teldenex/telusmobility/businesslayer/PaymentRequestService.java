/*
 * Sends a credit-card payment for a phone number and amount, then turns the asynchronous outcome
 * into presenter notifications. Each public entry point first calls Utils.logNetworkRequest; when
 * that returns false, a 440 session-timeout error is posted and no request is made. Otherwise the
 * stored username and password and the two-letter language form a LoginRequest. The shared
 * formatter is initialized from it, and doConnection builds the headers, form body and a Handler
 * that maps ConnectionProvider result codes to handleServerResponse or to error objects. Response
 * headers come back through the listener callbacks, where any "tee=" value is saved as session
 * state.
 */
package com.teldenex.telusmobility.businesslayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.iactivities.IPresenterFactory;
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
 * Base for the payment calls: it sends a PUT to BASE_URL + "/makepayment", and subclasses get the
 * parsed reply through handleServerResponse. Every failure goes to the presenter notifier under
 * getNotificationId().
 */
public abstract class PaymentRequestService implements INetworkRequestListener {

	private IPresenterFactory mPresenterFactory = PresenterFactoryLocator
			.GetPresenterFactory();
	/**
	 * Field initializers run in declaration order, so mPresenterFactory above is already set here;
	 * swapping the two lines would dereference null.
	 */
	protected IPresenterNotifier mPresenterNotifier = mPresenterFactory
			.GetPresenterNotifier();

	private static final String TAG = PaymentRequestService.class.getName();

	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_ERROR = 0;

	private static final String PAYMENT_REQUEST_URL = "/makepayment";
	/**
	 * One formatter per service; it keeps the auth and user-agent state that
	 * initializeServerRequest sets and setCommonHeader later reads.
	 */
	private PostRequestForamatter mPostRequestFormatter;
	private HashMap<String, String> mRequestHeaderParameter;
	/**
	 * Replaced on every doConnection call, so only the latest request's Handler is held here.
	 */
	private Handler mHandler;
	
	/**
	 * Form field names for the request body, followed by the header names that doConnection
	 * adjusts.
	 */
	private static final String KEY_MSISDN = "msisdn";
	private static final String KEY_AMOUNT = "amount";
	private static final String KEY_ENCRYPT_DATA = "encryptedcc";
	private static final String KEY_AUTHORIZATION = "Authorization";
	private static final String KEY_COOKIE = "Cookie";

	
	public PaymentRequestService() {
		mPostRequestFormatter = new PostRequestForamatter();
	}

	/**
	 * Sends the same request as the postpaid path; only getNotificationId, which a subclass may
	 * override, separates where failures are posted.
	 */
	public void doPrepaidBillCreditCardRequest(String msisdn, String payAmount) {
		doPostpaidBillCreditCardRequest(msisdn, payAmount);
	}

	public void doPostpaidBillCreditCardRequest(String msisdn, String payAmount) {
		
		boolean continueRequest = Utils.logNetworkRequest(TelusApp
				.getTelusApp().getApplicationContext());
		
		if (continueRequest) {
			Context mContext = TelusApp.getTelusApp().getApplicationContext();
			String username = CookieUtilities.getCookieUtilitiesInstance()
					.getCredentialsValue(mContext, "username");
			String password = CookieUtilities.getCookieUtilitiesInstance()
					.getCredentialsValue(mContext, "password");

			// Keeps the first two characters, for example "fr_CA" becomes "fr"; the language value
			// must be at least two characters long.
			String selectedLanguage = Utils.getLanguage(
					TelusApp.getTelusApp().getApplicationContext()).substring(
					0, 2);

			// The LoginRequest only carries credentials and language: initializeServerRequest
			// reads the username and password, and setCommonHeader reads the language.
			RequestClass requestClass = new LoginRequest(username, password, selectedLanguage); 

			List<NameValuePair> mPostParams = new ArrayList<NameValuePair>();
			mPostParams.add(new BasicNameValuePair(KEY_MSISDN, msisdn));
			mPostParams.add(new BasicNameValuePair(KEY_AMOUNT, payAmount));
			
			// Must run before doConnection because it fills the formatter state that
			// setCommonHeader reads; index 1 holds the cookie string that becomes the Cookie
			// header.
			String[] intializeParam = mPostRequestFormatter.initializeServerRequest(requestClass);
			
			String paymentRequestURL = AppConstants.getAppConstants().BASE_URL + PAYMENT_REQUEST_URL;
			
			doConnection(paymentRequestURL, requestClass, mPostParams,
					intializeParam);
		} else {
			// The timeout error is built locally with the code and status both "440" and the
			// message from the app's string resources.
			ErrorResponse resObj = new ErrorResponse();
			resObj.setErrorCode("440");
			resObj.setErrorMessage(TelusApp
					.getTelusApp()
					.getResources()
					.getString(
							R.string.session_timeout_message));
			resObj.setStatus("440");
			resObj.setStatusMessage("LoginRequestTimeout");
			mPresenterNotifier.PostNotification(getNotificationId(), resObj);
		}		
	}

	public void doPrepaidBillPaymentByUnregisteredCard(String msisdn,
			String payAmount, String encryptedCardNumber) {
		doPostpaidBillPaymentByUnregisteredCard(msisdn, payAmount, encryptedCardNumber);
	}

	/**
	 * Same flow as the registered-card request, plus the encryptedcc form field carrying the
	 * already encrypted card number.
	 */
	public void doPostpaidBillPaymentByUnregisteredCard(String msisdn,
			String payAmount, String encryptedCardNumber) {
		
		boolean continueRequest = Utils.logNetworkRequest(TelusApp
				.getTelusApp().getApplicationContext());
		
		if(continueRequest) {
			Context mContext = TelusApp.getTelusApp().getApplicationContext();
			String username = CookieUtilities.getCookieUtilitiesInstance()
					.getCredentialsValue(mContext, "username");
			String password = CookieUtilities.getCookieUtilitiesInstance()
					.getCredentialsValue(mContext, "password");

			String selectedLanguage = Utils.getLanguage(
					TelusApp.getTelusApp().getApplicationContext()).substring(
					0, 2);

			RequestClass requestClass = new LoginRequest(username, password, selectedLanguage); 

			List<NameValuePair> mPostParams = new ArrayList<NameValuePair>();
			mPostParams.add(new BasicNameValuePair(KEY_MSISDN, msisdn));
			mPostParams.add(new BasicNameValuePair(KEY_AMOUNT,payAmount));
			mPostParams.add(new BasicNameValuePair(KEY_ENCRYPT_DATA,encryptedCardNumber));
			String[] intializeParam = mPostRequestFormatter.initializeServerRequest(requestClass);
			
			String requestUrl = AppConstants.getAppConstants().BASE_URL + PAYMENT_REQUEST_URL;
			
			doConnection(requestUrl, requestClass, mPostParams,
					intializeParam);
		} else {
			ErrorResponse resObj = new ErrorResponse();
			resObj.setErrorCode("440");
			resObj.setErrorMessage(TelusApp
					.getTelusApp()
					.getResources()
					.getString(
							R.string.session_timeout_message));
			resObj.setStatus("440");
			resObj.setStatusMessage("LoginRequestTimeout");
			mPresenterNotifier.PostNotification(getNotificationId(), resObj);
		}		
	}

	private void doConnection(String requestURL, RequestClass requestClass,
			List<NameValuePair> entitySet, String[] intializeParam) {
		// The no-argument Handler binds to the calling thread's Looper, so the request methods
		// must be called on a thread that has one, and the cases below run on that thread.
		mHandler = new Handler() {
			public void handleMessage(Message message) {
				switch (message.what) {
				
				case ConnectionProvider.DID_SUCCEED: // response received
					// On success, message.obj is expected to be the parsed JSONObject.
					JSONObject jsonResponse = (JSONObject) message.obj;
					handleServerResponse(jsonResponse);
					break;
				case ConnectionProvider.DID_ERROR: // request failed
					// The error text is only logged; the posted ErrorResponse is left empty.
					String err = message.obj.toString();
					TLog.e(TAG,
							"Login Error = "+ err);
					ErrorResponse errorResponse = new ErrorResponse();
					mPresenterNotifier.PostNotification(getNotificationId(),
							errorResponse);
					break;
				case ConnectionProvider.DID_CONNECTION_TIMEOUT: // connection timed out
					String timeoutMsg = message.obj.toString();

					TLog.e(TAG,
							"Connection Timeout error : = " + timeoutMsg);
					ConnectionTimeoutResponse connectionTimeoutResponse = new ConnectionTimeoutResponse();
					String connTimeoutMsg = timeoutMsg;
					// An empty timeout text falls back to the fixed message, and that message
					// fills both errorMessage and statusMessage, with code and status "504".
					if (TextUtils.isEmpty(timeoutMsg)) {

						connTimeoutMsg = "Connection timeout. Server not responding or connection error.";
					}

					connectionTimeoutResponse.setErrorCode("504");
					connectionTimeoutResponse.setErrorMessage(connTimeoutMsg);
					connectionTimeoutResponse.setStatus("504");
					connectionTimeoutResponse.setStatusMessage(connTimeoutMsg);
					mPresenterNotifier.PostNotification(getNotificationId(),
							connectionTimeoutResponse);										
					break;
				case ConnectionProvider.OTHER_NETWORK_ERROR: // network disconnected
					String disconnectMsg = message.obj.toString();

					TLog.e(TAG,
							"Network disconnected error : = " +disconnectMsg);
					ConnectionTimeoutResponse networkErrorTimeoutResponse = new ConnectionTimeoutResponse();
					String networkConnetion = disconnectMsg;
					// The fallback here comes from string resources, and code and status are
					// "635".
					if (TextUtils.isEmpty(disconnectMsg)) {
						networkConnetion = TelusApp.getTelusApp().getResources()
								.getString(R.string.network_connection_error);						
					}
					networkErrorTimeoutResponse.setErrorCode("635");
					networkErrorTimeoutResponse.setErrorMessage(networkConnetion);
					networkErrorTimeoutResponse.setStatus("635");
					networkErrorTimeoutResponse.setStatusMessage(networkConnetion);
					mPresenterNotifier.PostNotification(getNotificationId(),
							networkErrorTimeoutResponse);														
						break;				
				}
			}
		};
		
		// setCommonHeader adds "Authorization: Basic …". Removing it makes the payment rely on the
		// session cookie alone; when no common cookie exists, the Cookie header is the empty
		// string.
		mRequestHeaderParameter = mPostRequestFormatter.setCommonHeader(requestClass);
		
		mRequestHeaderParameter.remove(KEY_AUTHORIZATION);
		mRequestHeaderParameter.put(KEY_COOKIE, intializeParam[1]);		
		
		ConnectionProvider mAsyncPostXML = new ConnectionProvider(mHandler);
		
		// Registers this object so the header callbacks below receive the response headers and can
		// save the "tee" session value.
		mAsyncPostXML.registerForNetworkHeader(this);

		// The entity is null if UTF-8 encoding fails; the provider receives both this entity and
		// the raw pairs.
		UrlEncodedFormEntity entity = mPostRequestFormatter.setURLEncodedEntity(entitySet);
		
		mAsyncPostXML.setPostRequestHeaders(mRequestHeaderParameter);
		mAsyncPostXML.setPostRequestEntity(entity);
		mAsyncPostXML.setPostNameValuePairEntity(entitySet);
		// Issues the PUT asynchronously; the outcome arrives later as a message to mHandler.
		mAsyncPostXML.put(requestURL);
	}

	/**
	 * Called from the Handler with the success JSON; subclasses decide what success means and what
	 * to post.
	 */
	protected abstract void handleServerResponse(JSONObject jsonResponse);

	/**
	 * The id that failures are posted under: the postpaid listener's; the prepaid service posts
	 * under its own.
	 */
	protected int getNotificationId() {
		return IPresenterNotifier.NOTIFICATION_POSTPAID_CREDITCARD_BILL_PAYMENT;
	}

	@Override
	public void getResponseHeaderList(List<String> headers) {

		// Any header starting with "tee=" is stored as its part before the first ';' plus ';'. For
		// example, "tee=abc; Path=/" becomes "tee=abc;".
		for (int i = 0; i < headers.size(); i++) {

			Context myContext = TelusApp.getTelusApp()
					.getApplicationContext();
			String coolieTemp = headers.get(i);

			// Only values that start with "tee=" after trimming are stored; a value that merely
			// contains "tee" somewhere else is skipped.
			if (coolieTemp.contains("tee")) {

				if (coolieTemp.trim().startsWith("tee=")) {
					String[] temp = coolieTemp.split(";");
					CookieUtilities.getCookieUtilitiesInstance().saveSession(
							myContext, "tee",
							temp[0].trim() + ";");
				}
			}
		}
	}
	
	/**
	 * Applies the same rule as the list overload to header values without checking header names.
	 * Each match overwrites the saved "tee" entry, so the last matching header wins, for example
	 * "tee=xyz;Path=/" is saved as "tee=xyz;".
	 */
	@Override
	public void getResponseHeaderList(Header[] header) {

		for (int i = 0; i < header.length; i++) {

			Context myContext = TelusApp.getTelusApp()
					.getApplicationContext();
			String coolieTemp = header[i].getValue();

			if (coolieTemp.contains("tee")) {

				if (coolieTemp.trim().startsWith("tee=")) {
					String[] temp = coolieTemp.split(";");
					CookieUtilities.getCookieUtilitiesInstance().saveSession(
							myContext, "tee",
							temp[0].trim() + ";");
				}
			}
		}
	}
	@Override
	public void getHttpEntity(HttpEntity httpEntity) {
		
	}
	@Override
	public void getResponseStatusCode(int responseStatusCodse) {
		
	}

}
