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

/**
 * Fetches the card encryption key. Every outcome reaches the shared dispatcher under id 11 through
 * EncryptionKeyHandler.
 */
public class EncryptionKeyManager implements HttpResponseListener {
	private final static String TAG = EncryptionKeyManager.class.getName();
	protected NotifyDispatcher dispatcher;
	private DispatcherProvider notifyProvider;
	private Context context;
	private Handler handler;
	private HashMap<String, String> headers;

	public EncryptionKeyManager(Context paramContext) {
		this.notifyProvider = DispatcherHolder.getProvider();
		this.dispatcher = this.notifyProvider.getDispatcher();
		this.context = paramContext;
	}


	@Override
	public void onCookies(Header[] paramArrayOfHeader) {
	}


	@Override
	public void onEntity(HttpEntity paramHttpEntity) {
	}


	@Override
	public void onStatusCode(int paramInt) {
	}


	/**
	 * headers stays null until setupSession has built it.
	 */
	public void requestEncryptionKey() {
		this.handler = new EncryptionKeyHandler(this);
		NetworkSetup.init(this.context);
		String str = String.valueOf("https://selfserve.example/method") + "/encryptionkey";
		HttpTask localHttpTask = new HttpTask(this.handler);
		localHttpTask.setHeaders(this.headers);
		localHttpTask.requestGet(str);
	}


	/**
	 * Builds the User-Agent, Cookie and Content-Type headers from device and app details, then
	 * requests the key.
	 */
	public void setupSession(String paramString1, String paramString2, String paramString3, Context paramContext) {
		String str1 = Utils.getLanguage(paramContext);
		LoginRequest localLoginRequest = new LoginRequest(paramString2, paramString3, str1);
		// Falls back to version "1" when the package info lookup fails.
		String str3 = "1";
		try {
			String str4 = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 0).versionName;
			str3 = str4;
		} catch (PackageManager.NameNotFoundException localException) {
			Log.v("LoginActivity", localException.getMessage());
		}
		String str2 = android.os.Build.MANUFACTURER;
		if (!TextUtils.isEmpty(str2)) {
			str2 = str2.replace(' ', '_').toLowerCase();
			// Lowercases the name, then capitalises the first letter, e.g. "MY BRAND" becomes
			// "My_brand".
			str2 = Character.valueOf(Character.toUpperCase(Character.valueOf(str2.charAt(0)).charValue())) + str2.substring(1, str2.length());
		}
		String str5 = android.os.Build.MODEL;
		if (!TextUtils.isEmpty(str5)) {
			// Spaces become underscores so each User-Agent token stays a single word.
			str5 = str5.replace(' ', '_');
		}
		String str7 = "API-Key/YOUR_API_KEY OEM/" + str2 + " Model/" + str5 + " OS_Platform/Android OS_Version/" + android.os.Build.VERSION.RELEASE.replace(' ', '_') + " app_version/" + str3;

		// Sends an empty Cookie header when no cookie is stored.
		String str6 = (SessionCookies.getInstance().isLoggedIn(paramContext)) ? SessionCookies.getInstance().getCookieString(paramContext) : "";
		// Each call replaces the headers rather than merging them.
		this.headers = new HashMap();
		this.headers.put("User-Agent", str7);
		this.headers.put("Cookie", str6);
		this.headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		requestEncryptionKey();
	}
}
