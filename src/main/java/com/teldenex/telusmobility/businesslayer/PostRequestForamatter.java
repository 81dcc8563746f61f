/*
 * Builds HTTP headers and URL-encoded form bodies for requests. initializeServerRequest must be
 * called first: it Base64-encodes username:password into mAuth, builds the user-agent string and
 * returns {auth, cookie}. setCommonHeader and setHeaderForLogoutRequest then read that instance
 * state, so calling them earlier yields "Basic " with empty auth and an empty User-Agent. The
 * logout header set differs from the common one only by leaving out Authorization.
 */
package com.teldenex.telusmobility.businesslayer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.model.RequestClass;
import com.teldenex.telusmobility.utils.CookieUtilities;
import com.teldenex.telusmobility.utils.TLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

/**
* @class description:This class is used to format the request.
*/

public class PostRequestForamatter {
	private static final String KEY_AUTHORIZATION = "Authorization";
	private static final String KEY_CONTENT_TYPE = "Content-Type";
	private static final String KEY_ACCEPT_LANGUAGE = "Accept-Language";
	private static final String KEY_ACCEPT = "Accept";
	private static final String KEY_USER_AGENT = "User-Agent";
	/**
	 * Both start empty and are overwritten on each initializeServerRequest call.
	 */
	private String mAuth = "";
	private String userAgent = "";
	
	public String[] initializeServerRequest(RequestClass creationObject) {
			
			String[] initializeParam = new String[2];
			try {
				// For example, "bob" and "pw" give Base64 of "bob:pw", which is "Ym9iOnB3";
				// NO_WRAP keeps it on one line so it fits a header. If encoding fails, mAuth keeps
				// its previous value.
				mAuth = Base64.encodeToString((creationObject.getUsername() + ":"
						+ creationObject.getPassword()).getBytes("UTF-8"), Base64.NO_WRAP);				
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			buildUserAgent();
			
			// Stays the empty string unless CommonCookieCheck reports a stored common cookie.
			String commonAddCookie = "";
			Context mContext = TelusApp.getTelusApp().getApplicationContext();
			if (CookieUtilities.getCookieUtilitiesInstance().CommonCookieCheck(
					mContext)) {
				commonAddCookie = CookieUtilities
						.getCookieUtilitiesInstance().commonAddCookie(mContext);
			}
			
			
			initializeParam[0] = mAuth;
			initializeParam[1] = commonAddCookie;
			
			
			
			return initializeParam;
	}


	private void buildUserAgent() {
		Context mContext = TelusApp.getTelusApp().getApplicationContext();
		PackageManager manager = mContext.getPackageManager();
		PackageInfo info;
		// Used when the package lookup fails.
		String app_ver = "1";
		
		try {
			info = manager.getPackageInfo(mContext.getPackageName(), 0);
			app_ver = info.versionName;
			
		} catch (PackageManager.NameNotFoundException e) {
			TLog.v("LoginActivity", e.getMessage());
		}
		
		
		String oem = Build.MANUFACTURER;
		if (!TextUtils.isEmpty(oem)) {
			// For example, "samsung electronics" becomes "samsung_electronics" and then
			// "Samsung_electronics"; the isEmpty guard above makes charAt(0) safe.
			oem = oem.replace(' ', '_').toLowerCase();
			Character c = oem.charAt(0);
			c = Character.toUpperCase(c);
			if (oem.length() > 0) {
				oem = c + oem.substring(1, oem.length());
			}
		}
		String model = Build.MODEL;
		if (!TextUtils.isEmpty(model)) {
			model = model.replace(' ', '_');
		}
		String version = Build.VERSION.RELEASE;
		version = version.replace(' ', '_');
		
		// The result begins with a space and has the form " API-Key/… OEM/Samsung_electronics
		// Model/… OS_Platform/Android OS_Version/… app_version/…", with spaces inside values
		// replaced by underscores.
		userAgent = " API-Key/YOUR_API_KEY"
				+ " OEM/" + oem
				+ " Model/" + model
				+ " OS_Platform/Android"
				+ " OS_Version/" + version
				+ " app_version/" + app_ver;
		
	}
	
	public HashMap<String, String> setCommonHeader(RequestClass creationObject) {

		
		
		HashMap<String, String> mPostParameters = new HashMap<String, String>();

		// PaymentRequestService removes this entry and sends the session cookie instead.
		mPostParameters.put(KEY_AUTHORIZATION,
				"Basic " + mAuth);		
		
		
			mPostParameters.put(
					KEY_CONTENT_TYPE,
					"application/x-www-form-urlencoded; charset=utf-8");		
		mPostParameters.put(KEY_ACCEPT_LANGUAGE, creationObject.getSelectedLanguage());

		mPostParameters.put(KEY_ACCEPT, "text/json");
		
		mPostParameters.put(KEY_USER_AGENT, userAgent);
		
		
		return mPostParameters;		
	}
	
	
	/**
	 * Builds the same map as setCommonHeader without Authorization; creationObject supplies only
	 * the language.
	 */
	public HashMap<String, String> setHeaderForLogoutRequest(RequestClass creationObject) {
		
		HashMap<String, String> mPostParameters = new HashMap<String, String>();
				
		mPostParameters.put(KEY_CONTENT_TYPE, "application/x-www-form-urlencoded; charset=utf-8");		
	
		
		mPostParameters.put(KEY_ACCEPT_LANGUAGE, creationObject.getSelectedLanguage());
		
		mPostParameters.put(KEY_ACCEPT, "text/json");
		
		mPostParameters.put(KEY_USER_AGENT, userAgent);
		
		
		
		return mPostParameters;		
	}
	
	/**
	 * Encodes the pairs as UTF-8 form data, for example msisdn and amount become
	 * "msisdn=…&amount=…"; returns null if encoding fails.
	 */
	public UrlEncodedFormEntity setURLEncodedEntity(List<NameValuePair> entitySet) {
		
		UrlEncodedFormEntity entity = null;
		
		try {
			
			entity = new UrlEncodedFormEntity(entitySet, "UTF-8");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return entity;
	}

}
