/*
 * Requests the bill payment summary for one phone number and passes it to presenters under
 * NOTIFICATION_BILL_PAYMENT_REQUEST. doBillPaymentSummaryRequest checks Utils.logNetworkRequest
 * and, when that returns false, posts a 440 session-timeout ErrorResponse without sending
 * anything. Otherwise it puts stored credentials and the language into a LoginRequest for the
 * headers and puts the msisdn in the form body. doConnection then posts the request through a
 * ConnectionProvider. Its Handler turns success into a BillPaymentModel and turns error, timeout
 * or network failure into error models. The service is also registered as the header listener, so
 * it saves a "tee=" cookie from the response headers.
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
import com.teldenex.telusmobility.model.BillPaymentModel;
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

public class PostpaidBillRequestService implements INetworkRequestListener {

	private IPresenterFactory mPresenterFactory;
	private IPresenterNotifier mPresenterNotifier;
	private PostRequestForamatter mPostRequestFormatter;
	private HashMap<String, String> mPostParameters;
	private static final String TAG = DynamicTextRequestService.class
			.getName();
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_ERROR = 0;
	/**
	 * This is the same path and form body that PostpaidBillDetailsRequestService sends; here the
	 * response is mapped to BillPaymentModel and posted under a different notification key.
	 */
	private static final String BILL_PAYMENT_URL = "/summary/bill";
	private static final String KEY_MSISDN = "msisdn";
	private static final String KEY_COOKIE = "Cookie";  
	private static final String KEY_AUTHORIZATION = "Authorization";
	private Handler mHandler;

	public PostpaidBillRequestService() {
		mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
		mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
		mPostRequestFormatter = new PostRequestForamatter();
	}

	public void doBillPaymentSummaryRequest(String mMsisdn) {
		// False is treated as an expired session: a 440 ErrorResponse with the
		// session_timeout_message text is posted, and no connection is made.
		boolean continueRequest = Utils.logNetworkRequest(TelusApp
				.getTelusApp().getApplicationContext());
		if (continueRequest) {
			String mUserName, mPassword, mLang;
			Context mQSTelusApp;
			mQSTelusApp = TelusApp.getTelusApp().getApplicationContext();
			mUserName = CookieUtilities
					.getCookieUtilitiesInstance()
					.getCredentialsValue(mQSTelusApp,
							"username");
			mPassword = CookieUtilities
					.getCookieUtilitiesInstance()
					.getCredentialsValue(mQSTelusApp,
							"password");
			mLang = Utils.getLanguage(TelusApp.getTelusApp()
					.getApplicationContext());

			// This object is used only to build headers through the formatter; the credentials are
			// not added to the form body.
			RequestClass loginRequestObject = new LoginRequest(mUserName,
					mPassword, mLang);

			List<NameValuePair> entitySet = new ArrayList<NameValuePair>();
			entitySet.add(new BasicNameValuePair(KEY_MSISDN, mMsisdn));
			
			// Element 1 becomes the Cookie header in doConnection, so the returned array needs at
			// least two elements.
			String[] headerCookie = mPostRequestFormatter
					.initializeServerRequest(loginRequestObject);

			String requestUrl = AppConstants.getAppConstants().BASE_URL
							+ BILL_PAYMENT_URL;

			doConnection(requestUrl, loginRequestObject,entitySet, headerCookie);
		} else {
			ErrorResponse errorResponse = new ErrorResponse();
			errorResponse.setErrorCode("440");
			errorResponse.setErrorMessage(TelusApp.getTelusApp().getResources()
					.getString(R.string.session_timeout_message));
			errorResponse.setStatus("440");
			errorResponse.setStatusMessage("LoginRequestTimeout");
			mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_BILL_PAYMENT_REQUEST, errorResponse);
		}

	}

	/**
	 * new Handler() attaches to the calling thread's Looper, so this method must run on a thread
	 * that has one, and every case in the switch is handled on that thread.
	 */
	private void doConnection(String requestUrl,
			RequestClass loginRequestObject, List<NameValuePair> entitySet,String[] headerCookie) {
		// Handler for network call
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// Any other message.what value matches no case, so nothing is posted to the
				// presenter.
				switch (message.what) {
				// Unlike the last-bill service, an ErrorResponse object is not passed through
				// here; every error is rebuilt from its text.
				case RESULT_ERROR:
					// The error text is logged and passed to the presenter in the ErrorResponse,
					// and message.obj must not be null.
					String mErrorMsg = message.obj.toString();
					TLog.e(TAG, "Login Error = " + mErrorMsg);

					ErrorResponse errorResponse = new ErrorResponse();
					errorResponse.setErrorMessage(mErrorMsg);
					errorResponse.setStatusMessage(mErrorMsg);
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_BILL_PAYMENT_REQUEST, errorResponse);
					break;

				case RESULT_SUCCESS:
					// The success payload must be a JSONObject; Gson maps its string form onto
					// BillPaymentModel, and that object is posted as is.
					JSONObject jsonObject = (JSONObject) message.obj;
					Gson gson = new Gson();
					String json=jsonObject.toString();
					BillPaymentModel paymentModelObject = gson.fromJson(json,
							BillPaymentModel.class);
					
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_BILL_PAYMENT_REQUEST, paymentModelObject);
					break;
				case ConnectionProvider.DID_CONNECTION_TIMEOUT:
					// Connection timeout
					String mContTimeErr = message.obj.toString();
					TLog.e(TAG, "Connection Timeout error : = "
							+ mContTimeErr);

					ConnectionTimeoutResponse mConnectionTimeoutResponse = new ConnectionTimeoutResponse();
					// Empty or null text falls back to a fixed English message, and code and
					// status are both "504".
					if (TextUtils.isEmpty(mContTimeErr)) {
						mContTimeErr = "Connection timeout. Server not responding or connection error.";
					}
					mConnectionTimeoutResponse.setErrorCode("504");
					mConnectionTimeoutResponse.setErrorMessage(mContTimeErr);
					mConnectionTimeoutResponse.setStatus("504");
					mConnectionTimeoutResponse.setStatusMessage(mContTimeErr);
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_BILL_PAYMENT_REQUEST,
									mConnectionTimeoutResponse);
					break;
				case ConnectionProvider.OTHER_NETWORK_ERROR:
					// Network disconnected
					String mNetworkErr = message.obj.toString();
					TLog.e(TAG, "Network disconnected error : = "
							+ mNetworkErr);

					ConnectionTimeoutResponse mNetworkErrorResponse = new ConnectionTimeoutResponse();
					// Here the fallback is the localized network_connection_error string, and code
					// and status are "635".
					if (TextUtils.isEmpty(mNetworkErr)) {
						mNetworkErr = TelusApp
								.getTelusApp()
								.getResources()
								.getString(
										R.string.network_connection_error);
					}
					mNetworkErrorResponse.setErrorCode("635");
					mNetworkErrorResponse.setErrorMessage(mNetworkErr);
					mNetworkErrorResponse.setStatus("635");
					mNetworkErrorResponse.setStatusMessage(mNetworkErr);
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_BILL_PAYMENT_REQUEST,
									mNetworkErrorResponse);
					break;
				}
			}

		};

		// setCommonHeader supplies the base headers; the edits below must be made before
		// setPostRequestHeaders receives this map.
		mPostParameters = mPostRequestFormatter
				.setCommonHeader(loginRequestObject);

		// Any Authorization entry from the common header is dropped, and the Cookie header is set
		// from headerCookie[1] instead.
		mPostParameters.remove(KEY_AUTHORIZATION);
		mPostParameters.put(KEY_COOKIE, headerCookie[1]);

		// ConnectionProvider reports results as messages to mHandler; registering this object lets
		// it pass response headers to the getResponseHeaderList methods.
		ConnectionProvider connectionObject = new ConnectionProvider(mHandler);
		connectionObject.registerForNetworkHeader(this);
		// The msisdn list is supplied twice, once form-encoded as the request entity and once as
		// raw name-value pairs.
		UrlEncodedFormEntity mEntity = mPostRequestFormatter
				.setURLEncodedEntity(entitySet);
		connectionObject.setPostRequestHeaders(mPostParameters);
		connectionObject.setPostRequestEntity(mEntity);
		connectionObject.setPostNameValuePairEntity(entitySet);

		connectionObject.post(requestUrl);
	}

	/**
	 * Example: "tee=xyz;Path=/;Secure" splits into "tee=xyz", "Path=/" and "Secure", so "tee=xyz;"
	 * is saved. A value " tee=q" passes because startsWith is tested after trim, and its first
	 * part is trimmed too, so "tee=q;" is stored.
	 */
	@Override
	public void getResponseHeaderList(List<String> headerList) {
		// Store the session cookie found in the response headers
		for(int count=0;count<headerList.size();count++){
			Context context = TelusApp.getTelusApp().getApplicationContext();
			String coolieTemp = headerList.get(count);
			if(coolieTemp.contains("tee")){
				String[] cookeyValue=coolieTemp.split(";");
				if(coolieTemp.trim().startsWith("tee=")){
					CookieUtilities.getCookieUtilitiesInstance().saveSession(context, "tee", cookeyValue[0].trim()+";");
				}
			}
		}
	}

	/**
	 * The entity is not used here; the bill data comes from the handler's success message.
	 */
	@Override
	public void getHttpEntity(HttpEntity httpEntity) {

	}
	/**
	 * This applies the same "tee=" filter as the List overload to each Header's value.
	 */
	@Override
	public void getResponseHeaderList(Header[] headerList) {
		// Store the session cookie found in the response headers
		for(int count=0;count<headerList.length;count++){
			Context context = TelusApp.getTelusApp().getApplicationContext();
			String coolieTemp = headerList[count].getValue();
			if(coolieTemp.contains("tee")){
				String[] cookeyValue=coolieTemp.split(";");
				if(coolieTemp.trim().startsWith("tee=")){
					CookieUtilities.getCookieUtilitiesInstance().saveSession(context, "tee", cookeyValue[0].trim()+";");
				}
			}
		}
	}
	/**
	 * The status code is not used; the presenter is notified from the handler messages instead.
	 */
	@Override
	public void getResponseStatusCode(int statusCode) {
		
	}
}
