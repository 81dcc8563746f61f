/*
 * Sends a prepaid voucher top-up request and reports the outcome to presenters. When
 * Utils.logNetworkRequest allows it, the service reads the stored credentials and language, builds
 * a form holding the MSISDN and PIN, and posts it through ConnectionProvider to BASE_URL plus the
 * top-up path. Results come back as Handler messages and are turned into an ErrorResponse, a
 * Gson-parsed PrepaidVoucherPaymentResponse or a ConnectionTimeoutResponse. Each one is posted
 * under NOTIFICATION_VOUCHER_TOPUP. Because the service also registers as the header listener, any
 * "tee=" cookie in the response headers is saved through CookieUtilities.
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
import com.teldenex.telusmobility.model.PrepaidVoucherPaymentResponse;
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

public class VoucherPaymentRequestService implements INetworkRequestListener {
	private static final String TAG = VoucherPaymentRequestService.class.getName();

	private static final String KEY_AUTHORIZATION = "Authorization";
	private static final String KEY_COOKIE = "Cookie";

	private static final String KEY_MSISDN = "msisdn";
	private static final String KEY_VOUCHER_PIN = "pin";

	private static final String VOUCHER_PAYMENT_URL = "/airtimecard/topup";

	/**
	 * Header map for the current request, rebuilt by every doConnection call.
	 */
	private HashMap<String, String> mPostParameters;
	/**
	 * Replaced on each request, so every ConnectionProvider keeps the handler it was created with.
	 */
	private Handler mHandler;

	/**
	 * Looked up once per instance, and every outcome, local or network, is posted through the
	 * notifier taken from it.
	 */
	private IPresenterFactory mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
	private IPresenterNotifier mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();

	private PostRequestForamatter mPostRequestFormatter = new PostRequestForamatter();

	public static final int RESULT_ERROR = 0;
	public static final int RESULT_SUCCESS = 1;

	/**
	 * 
	 * @param msisdn
	 *            - MSISDN of the user
	 * @param pinNumber
	 *            - Voucher PIN number
	 */
	public void doPrepaidVoucherPayment(String msisdn, String pinNumber) {
		// When this check returns false, nothing is read or sent, and only the local
		// session-timeout error below is posted.
		boolean continueRequest = Utils.logNetworkRequest(TelusApp.getTelusApp().getApplicationContext());

		if (continueRequest) {

			Context context_base = TelusApp.getTelusApp().getApplicationContext();
			String userName = CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue(context_base,
					"username");
			String password = CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue(context_base,
					"password");
			String lanaguage = Utils.getLanguage(TelusApp.getTelusApp().getApplicationContext());

			// The LoginRequest is used only to derive headers and the prepared array, while the
			// request body is the MSISDN and PIN list.
			RequestClass requestClass = new LoginRequest(userName, password, lanaguage);

			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair(KEY_MSISDN, msisdn));
			list.add(new BasicNameValuePair(KEY_VOUCHER_PIN, pinNumber));

			// doConnection reads index 1 of this array, so it must hold at least two entries.
			String[] curlvalue = mPostRequestFormatter.initializeServerRequest(requestClass);

			// For example, if BASE_URL ends in "/api", the request goes to
			// ".../api/airtimecard/topup".
			String url = AppConstants.getAppConstants().BASE_URL + VOUCHER_PAYMENT_URL;

			doConnection(url, requestClass, list, curlvalue);
		} else {
			// This error is posted at once on the caller's thread, whereas network outcomes arrive
			// later through the Handler.
			ErrorResponse errorResponse = new ErrorResponse();
			errorResponse.setErrorCode("440");
			errorResponse.setErrorMessage(TelusApp.getTelusApp().getResources()
					.getString(R.string.session_timeout_message));
			errorResponse.setStatus("440");
			errorResponse.setStatusMessage("LoginRequestTimeout");
			mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_VOUCHER_TOPUP, errorResponse);
		}
	}

	private void doConnection(String url, RequestClass requestClass, List<NameValuePair> entitySet, String[] curlvalue) {
		// A no-argument Handler binds to the calling thread's Looper, so the caller needs one, and
		// every result below is delivered on that thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case ConnectionProvider.DID_ERROR:

						ErrorResponse errorResponse;

						// Any other object keeps only its toString text as the message, and its
						// code and status fields stay unset.
						if (msg.obj instanceof ErrorResponse) {
							errorResponse = (ErrorResponse) msg.obj;
						} else {
							errorResponse = new ErrorResponse();
							errorResponse.setErrorMessage(msg.obj.toString());
						}

						mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_VOUCHER_TOPUP, errorResponse);
						break;
					case ConnectionProvider.DID_SUCCEED:
						// The JSON is turned back into text so Gson can map it onto the response
						// model.
						JSONObject object = (JSONObject) msg.obj;
						Gson gson = new Gson();
						PrepaidVoucherPaymentResponse response = gson.fromJson(object.toString(),
								PrepaidVoucherPaymentResponse.class);

						mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_VOUCHER_TOPUP, response);
						break;
					case ConnectionProvider.OTHER_NETWORK_ERROR:
						String exceptionstring = msg.obj.toString();
						TLog.e(TAG, "Network disconnected error : = " + exceptionstring);
						ConnectionTimeoutResponse response1 = new ConnectionTimeoutResponse();
						// When the exception text is empty, the localized network error string is
						// used, and the same text fills both the error message and the status
						// message.
						if (TextUtils.isEmpty(exceptionstring)) {
							exceptionstring = TelusApp.getTelusApp().getResources()
									.getString(R.string.network_connection_error);
						}
						response1.setErrorCode("635");
						response1.setErrorMessage(exceptionstring);
						response1.setStatus("635");
						response1.setStatusMessage(exceptionstring);
						mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_VOUCHER_TOPUP, response1);
						break;
					case ConnectionProvider.DID_CONNECTION_TIMEOUT:
						String exceptiontime = msg.obj.toString();
						TLog.e(TAG, "Connection Timeout error : = " + exceptiontime);
						ConnectionTimeoutResponse timeoutResponse = new ConnectionTimeoutResponse();
						// This case works like the network error case, but with a fixed English
						// fallback text and code "504".
						if (TextUtils.isEmpty(exceptiontime)) {
							exceptiontime = "Connection timeout. Server not responding or connection error.";
						}
						timeoutResponse.setErrorCode("504");
						timeoutResponse.setErrorMessage(exceptiontime);
						timeoutResponse.setStatus("504");
						timeoutResponse.setStatusMessage(exceptiontime);
						mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_VOUCHER_TOPUP, timeoutResponse);
						break;
					// Any other message code is dropped, so presenters hear nothing for it.
					default:
						break;
				}
			}
		};

		// The Authorization entry must be removed after setCommonHeader builds the map, and the
		// cookie is sent in its place.
		mPostParameters = mPostRequestFormatter.setCommonHeader(requestClass);
		mPostParameters.remove(KEY_AUTHORIZATION);
		// The second entry of the prepared request holds the session cookie
		String cookie_string = curlvalue[1];
		mPostParameters.put(KEY_COOKIE, cookie_string);

		// ConnectionProvider
		ConnectionProvider connectionProvider = new ConnectionProvider(mHandler);
		// Registering makes ConnectionProvider call the header callbacks below, which store the
		// "tee" cookie.
		connectionProvider.registerForNetworkHeader(this);
		// The same pairs are given both as an encoded form entity and as a raw list, and
		// ConnectionProvider chooses how to use them.
		UrlEncodedFormEntity formEntity = mPostRequestFormatter.setURLEncodedEntity(entitySet);
		connectionProvider.setPostRequestHeaders(mPostParameters);
		connectionProvider.setPostRequestEntity(formEntity);
		connectionProvider.setPostNameValuePairEntity(entitySet);
		connectionProvider.post(url);
	}

	/**
	 * The body and status code are ignored here, because results reach presenters only through the
	 * Handler.
	 */
	@Override
	public void getHttpEntity(HttpEntity httpEntity) {

	}

	@Override
	public void getResponseStatusCode(int responseStatus) {

	}

	@Override
	public void getResponseHeaderList(Header[] headers) {
		// Any header value starting with "tee=" is stored, keeping only the part before the first ';'.
		// For example, "tee=abc; Path=/" is saved as "tee=abc;".
		for (int i = 0; i < headers.length; i++) {
			Context basecontext = TelusApp.getTelusApp().getApplicationContext();
			String coolieTemp = headers[i].getValue();
			// Matching is done on the trimmed value, so " tee=x" is accepted, and a later matching
			// header overwrites the saved value.
			if ((coolieTemp.contains("tee"))
					&& (coolieTemp.trim().startsWith("tee="))) {
				String[] cookieKeyValue = coolieTemp.split(";");
				CookieUtilities.getCookieUtilitiesInstance().saveSession(basecontext,
						"tee", cookieKeyValue[0].trim() + ";");
			}

		}
	}

	/**
	 * This applies the same "tee=" rule as the Header[] overload, for headers given as plain
	 * strings.
	 */
	@Override
	public void getResponseHeaderList(List<String> headerList) {
		for (int i = 0; i < headerList.size(); i++) {
			Context basecontext = TelusApp.getTelusApp().getApplicationContext();
			String coolieTemp = headerList.get(i);
			if ((coolieTemp.contains("tee"))
					&& (coolieTemp.trim().startsWith("tee="))) {
				String[] cookieKeyValue = coolieTemp.split(";");
				CookieUtilities.getCookieUtilitiesInstance().saveSession(basecontext,
						"tee", cookieKeyValue[0].trim() + ";");
			}
		}
	}
}
