/*
 * Fetches the equipment types for one msisdn and posts the parsed result, or an error response, to
 * the presenter layer. requestUserDevicesList checks the session, reads stored credentials and
 * builds the form and headers. It then hands them to doConnection, which puts a fresh Handler in
 * mHandler and posts to the equipmenttypes path through ConnectionProvider. The handler turns
 * msg.what into one notification under NOTIFICATION_PREPAID_USER_DEVICE_LIST: parsed
 * EquipmentsDetails, or an error with code 504, 635 or none. As header listener the class also
 * saves any "tee" cookie seen in responses.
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
import com.teldenex.telusmobility.model.EquipmentsDetails;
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

public class UserDevicesListService implements INetworkRequestListener
{ 
	private static final String TAG = UserDevicesListService.class.getName();
	
	private static final String KEY_MSISDN = "msisdn";
	
	/**
	 * Header names used by doConnection: Authorization is removed from the common headers, and
	 * Cookie is set from initializeServerRequest's second value.
	 */
	private static final String KEY_COOKIE = "Cookie";
	private static final String KEY_AUTHORIZATION = "Authorization";
	
	private static final String DEVICE_LIST_URL = "/equipmenttypes";
	
	/**
	 * Headers for the current request, replaced rather than merged on each call.
	 */
	private HashMap<String, String> mRequestHeaderParameter;
			 
	/**
	 * Values of msg.what matched alongside the ConnectionProvider codes in one switch, so neither
	 * may equal those codes or the switch will not compile.
	 */
	public static final int RESULT_ERROR 			= 0;
	public static final int RESULT_SUCCESS 			= 1;
	
	/**
	 * Each request replaces this with a new handler bound to the calling thread's Looper.
	 */
	private Handler mHandler; 
	private IPresenterFactory mPresenterFactory;
 	private IPresenterNotifier mPresenterNotifier;
 	private PostRequestForamatter mPostRequestFormatter;
	
	 /**
	  * The notifier is resolved once here, and every outcome is posted through it.
	  */
	 public  UserDevicesListService()  
	 {
	   	mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
		mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
		mPostRequestFormatter =  new PostRequestForamatter();
	}
	
	 /**
	  * Description 		:	Requests the equipment types for the given msisdn.
	  */
	 public void requestUserDevicesList(final String mSelectedMsisdn) 
	 {
		 // When Utils.logNetworkRequest returns false nothing is sent. The else branch instead
		 // posts a 440 LoginRequestTimeout ErrorResponse under the device list id.
		 boolean continueRequest = Utils.logNetworkRequest(TelusApp.getTelusApp().getApplicationContext ());
		if(continueRequest)
		{	
			Context context = TelusApp.getTelusApp().getApplicationContext();
			AppConstants.getAppConstants();
			// The stored credentials only build the LoginRequest used for the headers; the form
			// carries just the msisdn.
			String username =  CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue(context, "username");
			AppConstants.getAppConstants();
			String password =  CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue(context, "password");
			String selectedLanguge =  Utils.getLanguage(TelusApp.getTelusApp().getApplicationContext ());
			
			RequestClass requestClass =  new LoginRequest(username , password , selectedLanguge );
			
			final List<NameValuePair> mPostParametersList =  new ArrayList<NameValuePair>();
			mPostParametersList.add(new BasicNameValuePair(KEY_MSISDN ,mSelectedMsisdn ));
			
			// doConnection uses headerValues[1] as the Cookie header, so this array needs at least
			// two entries.
			String[] headerValues =  mPostRequestFormatter.initializeServerRequest(requestClass);
			AppConstants.getAppConstants();
			String url = AppConstants.BASE_URL + DEVICE_LIST_URL;
			
			doConnection(url ,requestClass ,mPostParametersList, headerValues);
			
		}
		else
		{	
			ErrorResponse errorResponse = new ErrorResponse();
			errorResponse.setErrorCode("440");
			errorResponse.setErrorMessage(TelusApp.getTelusApp().getResources().getString(R.string.session_timeout_message));
			errorResponse.setStatus("440");
			errorResponse.setStatusMessage("LoginRequestTimeout");
			mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_PREPAID_USER_DEVICE_LIST, errorResponse);
		}
	}
	
	/**
	 * Installs the result handler, builds headers from the common set, attaches the form, and
	 * posts to url. The calling thread must have a Looper for the no-argument Handler.
	 */
	private void doConnection(final String url,final RequestClass requestClass,final List<NameValuePair> postNameValuePairList, final String[] headerParameters)
	{
		
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				switch(msg.what)
				{
				 //Error, 0.
				case RESULT_ERROR:
					// msg.obj must be non-null here. The posted ErrorResponse carries its text as
					// the message, and no code.
					String message = (msg.obj).toString();
					TLog.e(TAG, "Login Error = " +message);
					ErrorResponse errorResponse = new ErrorResponse();
					errorResponse.setErrorMessage(message);
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_PREPAID_USER_DEVICE_LIST, errorResponse);
					break;
					//Success, 1.
				case RESULT_SUCCESS:
					
					// A non-null result is written out through JSONObjectInstrumentation and
					// parsed by Gson into EquipmentsDetails, which is posted with no checks on its
					// fields.
					JSONObject result = (JSONObject) msg.obj;
					
					Gson gson =  new Gson();
					EquipmentsDetails equipmentsDetails =  null;
					
					String resultText = !(result instanceof JSONObject) ? result.toString() : JSONObjectInstrumentation.toString(result);
					equipmentsDetails =  !(gson instanceof Gson) ? gson.fromJson(resultText, EquipmentsDetails.class) : GsonInstrumentation.fromJson(gson, resultText, EquipmentsDetails.class);
					
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_PREPAID_USER_DEVICE_LIST,equipmentsDetails);
					break;
					//Error, Connection timeout 
				case ConnectionProvider.DID_CONNECTION_TIMEOUT:
					// msg.obj must be non-null for toString. An empty message is replaced with
					// fixed English text, and 504 is set as both the error code and the status.
					String timeOutMessage = (msg.obj).toString();
					TLog.e(TAG, "Connection Timeout error : = " +timeOutMessage);

					ConnectionTimeoutResponse connectionTimeoutResponse =  new ConnectionTimeoutResponse();
					if(TextUtils.isEmpty(timeOutMessage))
					{
						timeOutMessage = "Connection timeout. Server not responding or connection error.";
					}
					
					connectionTimeoutResponse.setErrorCode("504");
					connectionTimeoutResponse.setErrorMessage(timeOutMessage);
					connectionTimeoutResponse.setStatus("504");
					connectionTimeoutResponse.setStatusMessage(timeOutMessage);
				 
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_PREPAID_USER_DEVICE_LIST, connectionTimeoutResponse);

					break;
				//Error, Network disconnected 
				case ConnectionProvider.OTHER_NETWORK_ERROR:
					 // An empty message is replaced with the localized network error text, and 635
					 // is set as both the error code and the status, still on a
					 // ConnectionTimeoutResponse.
					 String networkErrorMessage = (msg.obj).toString();
					TLog.e(TAG, "Network disconnected error : = " +networkErrorMessage);
					ConnectionTimeoutResponse networkErrorResponse =  new ConnectionTimeoutResponse();

					if(TextUtils.isEmpty(networkErrorMessage))
					{
						networkErrorMessage = TelusApp.getTelusApp().getResources().getString(R.string.network_connection_error);
					}
					
					networkErrorResponse.setErrorCode("635");
					networkErrorResponse.setErrorMessage(networkErrorMessage);
					networkErrorResponse.setStatus("635");
					 networkErrorResponse.setStatusMessage(networkErrorMessage);
				 
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_PREPAID_USER_DEVICE_LIST, networkErrorResponse);
					break;
				}
			}
		};
				
		// Authorization is taken out of the common headers, and the session cookie from
		// initializeServerRequest is added in its place.
		mRequestHeaderParameter =  mPostRequestFormatter.setCommonHeader(requestClass);
		mRequestHeaderParameter.remove(KEY_AUTHORIZATION);
		mRequestHeaderParameter.put(KEY_COOKIE, headerParameters[1]);
		
		ConnectionProvider connectionProvider = new ConnectionProvider(mHandler);
		connectionProvider.registerForNetworkHeader(UserDevicesListService.this); // for setting Cookies

		// The msisdn pair is handed over both as an encoded entity and as a raw list before
		// post(url) is called.
		UrlEncodedFormEntity mUrlEncodedFormEntity = mPostRequestFormatter.setURLEncodedEntity(postNameValuePairList);
		
		connectionProvider.setPostRequestHeaders(mRequestHeaderParameter);
		connectionProvider.setPostRequestEntity(mUrlEncodedFormEntity);
		connectionProvider.setPostNameValuePairEntity(postNameValuePairList);
		
		connectionProvider.post(url);
	}
	
	 
	/**
	 * A header value starting with "tee=" is cut at the first ';', trimmed, and stored with ';'
	 * appended. For example "tee=abc; Path=/" is stored as "tee=abc;". A later match overwrites an
	 * earlier one.
	 */
	@Override
	public void getResponseHeaderList(List<String> list) {

		for (int i = 0; i < list.size(); i++) 
		{
			Context context = TelusApp.getTelusApp().getApplicationContext();
			String cookieString = list.get(i);
			AppConstants.getAppConstants();
			// Only values that start with "tee=" after trimming are saved. The untrimmed value is
			// split and piece 0 is then trimmed, so " tee=abc;x" is saved as "tee=abc;".
			if (cookieString.contains("tee")) 
			{
				AppConstants.getAppConstants();
				if (cookieString.trim().startsWith("tee=")) 
				{
					String[] cookieKeyValue = cookieString.split(";");
					CookieUtilities cookieUtilities = CookieUtilities.getCookieUtilitiesInstance();
					AppConstants.getAppConstants();
					cookieUtilities.saveSession(context, "tee", cookieKeyValue[0].trim() + ";");
				}
			}
		}}

	/**
	 * Same rule as the List overload, applied to each header's value whatever the header's name.
	 */
	@Override
	public void getResponseHeaderList(Header[] list) 
	{
		for (int i = 0; i < list.length; i++) 
		{
			Context context = TelusApp.getTelusApp().getApplicationContext();
			String cookieString = list[i].getValue();
			AppConstants.getAppConstants();
			if (cookieString.contains("tee")) 
			{
				AppConstants.getAppConstants();
				if (cookieString.trim().startsWith("tee=")) 
				{
					String[] cookieKeyValue = cookieString.split(";");
					CookieUtilities cookieUtilities = CookieUtilities.getCookieUtilitiesInstance();
					AppConstants.getAppConstants();
					cookieUtilities.saveSession(context, "tee", cookieKeyValue[0].trim() + ";");
				}
			}
		}
		
	}

	/**
	 * Both callbacks are left empty, so the entity and the status code are never used; outcomes
	 * reach the presenter through the handler messages.
	 */
	@Override
	public void getHttpEntity(HttpEntity entity) {} 

	@Override
	public void getResponseStatusCode(int httpResponseCode) {}	
}
