/*
 * Fetches travel pass data from the server and hands each outcome to the presenter layer as a
 * notification. requestForTravelPassInfo sends a GET to the travelpassinfo path with language and
 * API key headers. doPostRequestForSelectedTPDetails posts an msisdn form with a session cookie to
 * the addons path, then narrows the returned addons to the ids the caller asked for. Each request
 * puts a fresh Handler in mHandler, which ConnectionProvider messages with a result code; the
 * handler parses the JSON with Gson or builds an error response, and posts it under that request's
 * notification id. As header listener the class also saves any "tee" cookie seen in responses.
 */
package com.teldenex.telusmobility.businesslayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.iactivities.IPresenterFactory;
import com.teldenex.telusmobility.model.ConnectionTimeoutResponse;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.model.LoginRequest;
import com.teldenex.telusmobility.model.RequestClass;
import com.teldenex.telusmobility.model.SelectedTravelPassesDetailsModel;
import com.teldenex.telusmobility.model.TravelPassInfoStatus;
import com.teldenex.telusmobility.model.TravelPassesAddon;
import com.teldenex.telusmobility.model.TravelPassesAvailableAddon;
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

public class TravelPassReqestServices implements INetworkRequestListener
{ 
	private static final String TAG = TravelPassReqestServices.class.getName();
	private static final String KEY_DESCRIPTION = "description";
	private static final String KEY_MSISDN = "msisdn";
	/**
	 * Paths appended to AppConstants.BASE_URL: this one for the POST of selected pass details, the
	 * next for the GET of pass status.
	 */
	private static final String TRAVEL_PASS_ZONE_INFO_URL = "/addons";
	private static final String TRAVELPASS_INFO_URL= "/travelpassinfo";
	
	/**
	 * Header names used by doConnection: Authorization is removed from the common headers, and
	 * Cookie is set from the second value returned by initializeServerRequest.
	 */
	private static final String KEY_COOKIE = "Cookie";
	private static final String KEY_AUTHORIZATION = "Authorization";
	private static final String KEY_LANGUAGE = "lang";
    private static final String API_KEY = "apikey";
	
	/**
	 * Headers for the current request. Each request replaces the whole map rather than merging
	 * into it, so it holds only what the latest call built.
	 */
	private HashMap<String, String> mRequestHeaderParameter;
	
	 /**
	  * Travel pass ids to keep from the addons response. doPostRequestForSelectedTPDetails sets
	  * it, and the handler reads it when the response arrives, so the ids from the most recent
	  * call are the ones applied.
	  */
	 ArrayList<String> mTPIdsList = new ArrayList<String>();
	 
	/**
	 * Values of msg.what for a parsed response and for an error. They share the handler switch
	 * with the ConnectionProvider codes, so neither may equal DID_CONNECTION_TIMEOUT or
	 * OTHER_NETWORK_ERROR, or the switch will not compile.
	 */
	public static final int RESULT_ERROR 			= 0;
	public static final int RESULT_SUCCESS 			= 1;
	
	/**
	 * Each request replaces this with a new handler bound to the calling thread's Looper and
	 * passes it to that request's ConnectionProvider.
	 */
	private Handler mHandler; 
	private IPresenterFactory mPresenterFactory;
 	private IPresenterNotifier mPresenterNotifier;
 	private PostRequestForamatter mPostRequestFormatter;
	
	 /**
	  * The shared notifier is resolved from the presenter factory once here, and every outcome of
	  * both requests is posted through it.
	  */
	 public  TravelPassReqestServices()  
	 {
	   	mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
		mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
		mPostRequestFormatter =  new PostRequestForamatter();
	}
	
	/**
	 * Description 		:	Requests the travel pass status from the server.
	 */
	public void requestForTravelPassInfo()
	{    
		 // When Utils.logNetworkRequest returns false nothing is sent. The else branch instead
		 // posts a 440 LoginRequestTimeout ErrorResponse with the localized session timeout text.
		 boolean continueRequest = Utils.logNetworkRequest(TelusApp.getTelusApp().getApplicationContext());
		if(continueRequest)
		{	
			 mRequestHeaderParameter =  new HashMap<String, String>(); 
			 String language =  Utils.getLanguage(TelusApp.getTelusApp().getApplicationContext());
			 // Only the first two characters are sent, so a value such as "fr_CA" becomes "fr". A
			 // value shorter than two characters throws StringIndexOutOfBoundsException.
			 language = language.substring(0, 2);
			 mRequestHeaderParameter.put(KEY_LANGUAGE, language);
			 mRequestHeaderParameter.put(API_KEY, "YOUR_API_KEY");
			 // The GET carries only these two headers, with no cookie or credentials.
			 requestTravelInfoStatus();
		}
		else
		{	
			ErrorResponse errorResponse = new ErrorResponse();
			errorResponse.setErrorCode("440");
			errorResponse.setErrorMessage(TelusApp.getTelusApp().getResources().getString(R.string.session_timeout_message));
			errorResponse.setStatus("440");
			errorResponse.setStatusMessage("LoginRequestTimeout");
			mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_REQUEST_TRAVEL_PASS_INFO, errorResponse);
		}
	}

	/**
	 * Sends msisdn plus description=true, and the handler later keeps only the addons whose ids
	 * appear in mTravelPassidsList. The same 440 fallback as the status request applies here,
	 * posted under the zone details id.
	 */
	public void doPostRequestForSelectedTPDetails(String mMsisdn, ArrayList<String> mTravelPassidsList) 
	{
		boolean continueRequest =  Utils.logNetworkRequest(TelusApp.getTelusApp().getApplicationContext ());
		if(continueRequest)
		{	
			// The field keeps a reference to the caller's list, not a copy, and the handler reads
			// it only once the response arrives.
			mTPIdsList = mTravelPassidsList;
			
			Context context = TelusApp.getTelusApp().getApplicationContext();
			AppConstants.getAppConstants();
			// The credentials come from CookieUtilities storage and go into a LoginRequest, which
			// is used to build the headers. The form list below holds only msisdn and description.
			String username =  CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue(context, "username");
			AppConstants.getAppConstants();
			String password =  CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue(context, "password");
			String selectedLanguge =  Utils.getLanguage(TelusApp.getTelusApp().getApplicationContext ());
			
			RequestClass requestClass =  new LoginRequest(username , password , selectedLanguge );
			
			List<NameValuePair> mPostParametersList =  new ArrayList<NameValuePair>();
		
			mPostParametersList.add(new BasicNameValuePair(KEY_MSISDN ,mMsisdn ));
			mPostParametersList.add(new BasicNameValuePair(KEY_DESCRIPTION ,"true" ));
			
			// doConnection uses headerValues[1] as the Cookie header, so this array must have at
			// least two entries.
			String[] headerValues =  mPostRequestFormatter.initializeServerRequest(requestClass);
			
			AppConstants.getAppConstants();
			String url = AppConstants.BASE_URL + TRAVEL_PASS_ZONE_INFO_URL;
			
			doConnection(url ,requestClass ,mPostParametersList, headerValues);
			
		}
		else
		{	
			ErrorResponse errorResponse = new ErrorResponse();
			errorResponse.setErrorCode("440");
			errorResponse.setErrorMessage(TelusApp.getTelusApp().getResources().getString(R.string.session_timeout_message));
			errorResponse.setStatus("440");
			errorResponse.setStatusMessage("LoginRequestTimeout");
			mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_REQUEST_ZONE_TRAVEL_PASS_DETAILS, errorResponse);
		}
		
	}
	
	/**
	 * Builds the status handler and sends the GET. The calling thread must have a Looper for the
	 * no-argument Handler, and the switch ignores any msg.what other than the four listed codes.
	 */
	private void requestTravelInfoStatus()
	{
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				switch(msg.what)
				{
				//Error
				case RESULT_ERROR:
					// msg.obj must be non-null here. The posted ErrorResponse carries its text as
					// the message, and no code.
					String message = (msg.obj).toString();
					TLog.e(TAG, "Login Error = " +message);
					ErrorResponse errorResponse = new ErrorResponse();
					errorResponse.setErrorMessage(message);
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_REQUEST_TRAVEL_PASS_INFO, errorResponse);
					break;
					//Success
				case RESULT_SUCCESS:
					
					// A non-null result is written out through JSONObjectInstrumentation and
					// parsed by Gson into TravelPassInfoStatus. It is then posted with no checks
					// on its fields.
					JSONObject result = (JSONObject) msg.obj;
					Gson gson =  new Gson();
					TravelPassInfoStatus travelPassInfoStatus =  null;
					
					String resultText = !(result instanceof JSONObject) ? result.toString() : JSONObjectInstrumentation.toString(result);
					travelPassInfoStatus =  !(gson instanceof Gson) ? gson.fromJson(resultText, TravelPassInfoStatus.class) : GsonInstrumentation.fromJson(gson, resultText, TravelPassInfoStatus.class);
					
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_REQUEST_TRAVEL_PASS_INFO,travelPassInfoStatus);
					break;
					//Error, Connection timeout 
				case ConnectionProvider.DID_CONNECTION_TIMEOUT:
					// Timeout and network failure go through the shared helpers, which supply
					// default text when the message is empty. msg.obj must still be non-null for
					// toString.
					postConnectionTimeout(IPresenterNotifier.NOTIFICATION_REQUEST_TRAVEL_PASS_INFO, (msg.obj).toString());
				break;
				//Error, Network disconnected 
				case ConnectionProvider.OTHER_NETWORK_ERROR:
					postNetworkError(IPresenterNotifier.NOTIFICATION_REQUEST_TRAVEL_PASS_INFO, (msg.obj).toString());
				break;
				}
			}
		};

		AppConstants.getAppConstants();
		String url = AppConstants.BASE_URL + TRAVELPASS_INFO_URL;	
		
		
		 // Registering this object as header listener lets getResponseHeaderList save the "tee"
		 // cookie from the status response.
		 ConnectionProvider connectionProvider = new ConnectionProvider(mHandler);
		 connectionProvider.registerForNetworkHeader(TravelPassReqestServices.this);
		
		connectionProvider.setPostRequestHeaders(mRequestHeaderParameter);
		Log.e("DevTrace", "Calling get request in place of simple get.");
		connectionProvider.url_get(url);
	
	}
	
	/**
	 * Posts a timeout (504) under the given id. An empty message falls back to fixed text, so the
	 * response always has a message.
	 */
	private void postConnectionTimeout(int notificationId, String timeOutMessage)
	{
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
		mPresenterNotifier.PostNotification(notificationId, connectionTimeoutResponse);
	}

	/**
	 * Posts a network disconnection (635) under the given id, with the localized network error
	 * text when the message is empty.
	 */
	private void postNetworkError(int notificationId, String networkErrorMessage)
	{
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
		mPresenterNotifier.PostNotification(notificationId, networkErrorResponse);
	}

	/**
	 * The POST path for the zone details request: installs the result handler, builds headers from
	 * the common set, attaches the form, and posts to url.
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
					// As in the status handler, msg.obj must be non-null. The ErrorResponse
					// carries only the message text, with no code or status.
					String message = (msg.obj).toString();
					TLog.e(TAG, ""+"Login Error = "+message);
					ErrorResponse errorResponse = new ErrorResponse();
					errorResponse.setErrorMessage(message);
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_REQUEST_ZONE_TRAVEL_PASS_DETAILS, errorResponse);
					break;
					//Success, 1.
				case RESULT_SUCCESS:
					// The response is parsed into SelectedTravelPassesDetailsModel, and the loop
					// below then chooses one entry of its available addons.
					JSONObject result = (JSONObject) msg.obj;
					Gson gson =  new Gson();
					SelectedTravelPassesDetailsModel selectedTravelPassDetails = null;
					String jsonString= !(result instanceof JSONObject) ? result.toString() : JSONObjectInstrumentation.toString(result);
					
					selectedTravelPassDetails  =  !(gson instanceof Gson) ? gson.fromJson(jsonString, SelectedTravelPassesDetailsModel.class) : GsonInstrumentation.fromJson(gson, jsonString, SelectedTravelPassesDetailsModel.class);
					TravelPassesAvailableAddon tpAvailableAddons = null;
					
					ArrayList<TravelPassesAvailableAddon>  travelPassAvailableAddonList =  (ArrayList<TravelPassesAvailableAddon>) selectedTravelPassDetails.getAvailableAddons();
					
					// Outside the Telus app the last entry is taken, otherwise the roaming entry
					for(TravelPassesAvailableAddon travelPassAvailableAddon : travelPassAvailableAddonList)
					{
						// When the app check is true, the first entry whose name equals
						// text_roaming, ignoring case, wins and the loop stops. If none matches,
						// tpAvailableAddons stays null.
						if(!Utils.checkIfTelusApp())
						{
							tpAvailableAddons = travelPassAvailableAddon;
						
						}
						else if(travelPassAvailableAddon.getName().equalsIgnoreCase(TelusApp.getTelusApp().getResources().getString(R.string.text_roaming)))
						{
							tpAvailableAddons = travelPassAvailableAddon;
							break;	
						}
					}
					ArrayList<TravelPassesAddon> tpSelectedAddons = new ArrayList<TravelPassesAddon>();
					HashMap<String, TravelPassesAddon>  tpAddonsResultHashmap = new HashMap<String, TravelPassesAddon>();
					// When no entry was chosen, the posted result carries an empty addon list
					// rather than an error.
					if(tpAvailableAddons!=null)
					{
						ArrayList<TravelPassesAddon>  tpAddons =  (ArrayList<TravelPassesAddon>) tpAvailableAddons.getAddons();
						
						// Addons are indexed by id, and a repeated id keeps the last addon seen.
						for(TravelPassesAddon tpAddonsList : tpAddons)
						{
							tpAddonsResultHashmap.put(tpAddonsList.getId(), tpAddonsList);
						}
						// The requested ids are walked in their own order, and ids the response
						// lacks are skipped. For example, addons A, B, C with ids [C, X, A] give
						// [C, A]; a repeated id in the list adds its addon twice.
						for(String key : mTPIdsList)
						{
							TravelPassesAddon tpAddOns =  tpAddonsResultHashmap.get(key);
							if(tpAddOns!=null)
							{
								tpSelectedAddons.add(tpAddOns); 
							}
						}
					}
					// The selection is wrapped in a new entry named by R.string.roaming, not the
					// text_roaming used for matching above, and posted under the zone details id.
					TravelPassesAvailableAddon result1 =  new TravelPassesAvailableAddon();
					result1.setName(TelusApp.getTelusApp().getApplicationContext().getResources().getString(R.string.roaming));
					result1.setAddons(tpSelectedAddons);
					
					mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_REQUEST_ZONE_TRAVEL_PASS_DETAILS,result1);
					break;
					//Error, Connection timeout 
				case ConnectionProvider.DID_CONNECTION_TIMEOUT:
					postConnectionTimeout(IPresenterNotifier.NOTIFICATION_REQUEST_ZONE_TRAVEL_PASS_DETAILS, (msg.obj).toString());
					break;
					//Error, Network disconnected 
				case ConnectionProvider.OTHER_NETWORK_ERROR:
					postNetworkError(IPresenterNotifier.NOTIFICATION_REQUEST_ZONE_TRAVEL_PASS_DETAILS, (msg.obj).toString());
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
		connectionProvider.registerForNetworkHeader(TravelPassReqestServices.this); // for setting Cookies
		
		// The form pairs are handed over both as an encoded entity and as a raw list, and both are
		// set before post(url) is called.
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
			// The contains check is only a loose prefilter; a value is saved only if it starts
			// with "tee=" after trimming.
			if (cookieString.contains("tee")) 
			{
				AppConstants.getAppConstants();
				if (cookieString.trim().startsWith("tee=")) 
				{
					// The untrimmed value is split and piece 0 is then trimmed, which drops
					// leading spaces: " tee=abc;x" is saved as "tee=abc;".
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
	 * reach presenters through the handler messages.
	 */
	@Override
	public void getHttpEntity(HttpEntity entity) {} 

	@Override
	public void getResponseStatusCode(int httpResponseCode) {}	
}
