/*
 * Fetches a card-encryption key from the server and reports the result through the shared
 * NotifyDispatcher under id 11. setupSession builds the User-Agent, Cookie and Content-Type
 * headers from the device and the stored session, then calls requestEncryptionKey.
 * requestEncryptionKey issues a GET through HttpTask, whose results go to an EncryptionKeyHandler
 * bound to this manager. The dispatcher is read from DispatcherHolder in the constructor, so a
 * provider must be set before a manager is created.
 */
package com.teldenex.telus.creditcard.businesslayer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.teldenex.telus.creditcard.model.LoginRequest;
import com.teldenex.telus.creditcard.presentation.DispatcherHolder;
import com.teldenex.telus.creditcard.presentation.DispatcherProvider;
import com.teldenex.telus.creditcard.task.HttpResponseListener;
import com.teldenex.telus.creditcard.task.HttpTask;
import com.teldenex.telus.creditcard.utils.SessionCookies;
import com.teldenex.telus.creditcard.utils.NetworkSetup;
import com.teldenex.telus.creditcard.utils.Utils;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class EncryptionKeyManager implements HttpResponseListener {
	private final static String TAG = EncryptionKeyManager.class.getName();
	protected NotifyDispatcher dispatcher;
	private DispatcherProvider notifyProvider;
	private Context context;
	private Handler handler;
	private HashMap<String, String> headers;

	public EncryptionKeyManager(Context context) {
		this.notifyProvider = DispatcherHolder.getProvider();
		// getProvider returns null until setProvider has run, which would make this call fail.
		this.dispatcher = this.notifyProvider.getDispatcher();
		this.context = context;
	}


	@Override
	public void onCookies(Header[] cookies) {
	}


	@Override
	public void onEntity(HttpEntity entity) {
	}


	@Override
	public void onStatusCode(int statusCode) {
	}


	public void requestEncryptionKey() {
		// A fresh handler for each request; its default constructor binds it to the calling
		// thread's Looper, so this must run on a thread that has one.
		this.handler = new EncryptionKeyHandler(this);
		NetworkSetup.init(this.context);
		String url = "https://selfserve.example/method" + "/encryptionkey";
		HttpTask httpTask = new HttpTask(this.handler);
		// Uses the headers from the latest setupSession call; before any such call this field is
		// still null.
		httpTask.setHeaders(this.headers);
		httpTask.requestGet(url);
	}


	public void setupSession(String salt, String amount, String currencyCode, Context context) {
		String language = Utils.getLanguage(context);
		LoginRequest loginRequest = new LoginRequest(amount, currencyCode, language);
		// Kept as the version string when the package lookup fails.
		String appVersion = "1";
		try {
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.v("LoginActivity", e.getMessage());
		}
		String manufacturer = android.os.Build.MANUFACTURER;
		if (!TextUtils.isEmpty(manufacturer)) {
			// Lowercases, replaces spaces and capitalizes the first letter, e.g. "ACME CORP"
			// becomes "acme_corp" and then "Acme_corp".
			manufacturer = manufacturer.replace(' ', '_').toLowerCase();
			manufacturer = Character.toUpperCase(manufacturer.charAt(0)) + manufacturer.substring(1, manufacturer.length());
		}
		String model = android.os.Build.MODEL;
		if (!TextUtils.isEmpty(model)) {
			// Only spaces are replaced here and case is kept, e.g. "ab 12" becomes "ab_12".
			model = model.replace(' ', '_');
		}
		String userAgent = "API-Key/YOUR_API_KEY OEM/" + manufacturer + " Model/" + model + " OS_Platform/Android OS_Version/" + android.os.Build.VERSION.RELEASE.replace(' ', '_') + " app_version/" + appVersion;

		// When no session is logged in, the Cookie entry holds an empty string rather than being
		// left out.
		String cookie = (SessionCookies.getInstance().isLoggedIn(context)) ? SessionCookies.getInstance().getCookieString(context) : "";
		this.headers = new HashMap();
		this.headers.put("User-Agent", userAgent);
		this.headers.put("Cookie", cookie);
		this.headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		requestEncryptionKey();
	}
}
