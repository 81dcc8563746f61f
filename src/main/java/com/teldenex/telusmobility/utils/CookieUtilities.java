package com.teldenex.telusmobility.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Keeps the session cookies the server sets and the credentials of a user who asked to stay logged
 * in. The cookies live in the "com.koodo.selfserve.v3" preferences, where the card library's
 * SessionCookies reads them too; each value is "name=value;" as the Set-cookie header gave it, and
 * "tee" holds the session. The credentials live in encrypted preferences, with "remember" set to
 * "true" while they are kept and "false" once they are deleted.
 */
public class CookieUtilities {

    private static final String SESSION_PREFS = "com.koodo.selfserve.v3";

    /**
     * The session cookie keys, in the order the Cookie header sends them.
     */
    private static final String[] SESSION_KEYS = {"cookie_remember_me", "cookie_jsession_id",
            "cookie_telus_mth", "cookie_telus_vth", "cookie_koodo_ssl_pool", AppConstants.KEY_TEE};

    private static CookieUtilities sInstance;

    private CookieUtilities() {
    }

    public static synchronized CookieUtilities getCookieUtilitiesInstance() {
        if (sInstance == null) {
            sInstance = new CookieUtilities();
        }
        return sInstance;
    }

    public void saveSession(Context context, String key, String value) {
        getSessionPrefs(context).edit().putString(key, value).commit();
    }

    /**
     * The stored value, or "" when there is none.
     */
    public String getPrefValue(Context context, String key) {
        return getSessionPrefs(context).getString(key, "");
    }

    /**
     * True when any session cookie is stored.
     */
    public boolean CommonCookieCheck(Context context) {
        for (String key : SESSION_KEYS) {
            if (!TextUtils.isEmpty(getPrefValue(context, key))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The Cookie header value: every stored session cookie, "tee" included.
     */
    public String commonAddCookie(Context context) {
        StringBuilder cookie = new StringBuilder();
        for (String key : SESSION_KEYS) {
            cookie.append(getPrefValue(context, key));
        }
        return cookie.toString();
    }

    public void deleteAllSession(Context context) {
        SharedPreferences.Editor editor = getSessionPrefs(context).edit();
        for (String key : SESSION_KEYS) {
            editor.remove(key);
        }
        editor.commit();
    }

    public void saveUserCredentials(Context context, String username, String password) {
        SecurePreferences credentials = getCredentials(context);
        credentials.put(AppConstants.KEY_USERNAME, username);
        credentials.put(AppConstants.KEY_PASSWORD, password);
        credentials.put(AppConstants.PREF_REMEMBER, "true");
    }

    public void deleteUserCredentials(Context context) {
        SecurePreferences credentials = getCredentials(context);
        credentials.removeValue(AppConstants.KEY_USERNAME);
        credentials.removeValue(AppConstants.KEY_PASSWORD);
        credentials.put(AppConstants.PREF_REMEMBER, "false");
    }

    /**
     * The saved "username" or "password", or "" when none is saved.
     */
    public String getCredentialsValue(Context context, String key) {
        return getCredentials(context).getString(key);
    }

    private SharedPreferences getSessionPrefs(Context context) {
        return context.getSharedPreferences(SESSION_PREFS, Context.MODE_PRIVATE);
    }

    private SecurePreferences getCredentials(Context context) {
        return new SecurePreferences(context, AppConstants.MY_PREFS_CREDENTIALS, true);
    }
}
