package com.teldenex.telusmobility.utils;

import com.teldenex.telusmobility.app.TelusApp;

/**
 * Constants shared by the services and presenters. BASE_URL comes from the app's BASE_URL string
 * resource once the application has started.
 */
public class AppConstants {

	private static AppConstants sAppConstants;

	public static String BASE_URL;

	public static final String KEY_USERNAME = "username";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_TEE = "tee";
	public static final String STR_SEMI_COLON = ";";
	public static final String MY_PREFS_CREDENTIALS = "com.koodo.credentials";
	public static final String PREF_REMEMBER = "remember";
	public static final String MY_PREFS_LANG = "com.koodo.selfserve.languagepref";
	public static final String PREF_LANG = "lang";
	public static final String LANG_FR = "fr";

	public static synchronized AppConstants getAppConstants() {
		if (sAppConstants == null) {
			sAppConstants = new AppConstants();
			if (BASE_URL == null) {
				BASE_URL = TelusApp.getTelusApp().getBaseURL();
			}
		}
		return sAppConstants;
	}
}
