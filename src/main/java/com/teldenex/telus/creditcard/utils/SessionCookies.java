/*
 * Reads session cookie values that other code has stored in a private SharedPreferences file, and
 * derives a login flag and one combined cookie string from them. The class holds no instance
 * state, so the lazily created singleton exists only to give callers a shared handle. Before each
 * read, SessionInitializer.getInstance is called, which ensures that singleton exists but does not
 * change what is read.
 */
package com.teldenex.telus.creditcard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SessionCookies {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SessionCookies instance;
    private static final String TAG = SessionCookies.class.getName();

    private SessionCookies() {
    }

    /**
     * Synchronized on the class, so concurrent first calls still create a single instance.
     */
    public synchronized static SessionCookies getInstance() {
        if (instance == null) {
            instance = new SessionCookies();
        }

        return instance;
    }

    /**
     * Public twin of readPref with the same file and default, so a missing key yields "" rather
     * than null.
     */
    public String getPref(Context mContext, String pref_name) {
        SessionInitializer instance = SessionInitializer.getInstance(mContext);
        SharedPreferences pref = mContext.getSharedPreferences("com.koodo.selfserve.v3", Context.MODE_PRIVATE);
        return pref.getString(pref_name, "");

    }

    private String readPref(Context mContext, String pref_name) {
        SessionInitializer instance = SessionInitializer.getInstance(mContext);
        SharedPreferences pref = mContext.getSharedPreferences("com.koodo.selfserve.v3", Context.MODE_PRIVATE);
        return pref.getString(pref_name, "");
    }

    public boolean isLoggedIn(Context mContext) {
        boolean isLoggedIn = false;
        SessionInitializer instance = SessionInitializer.getInstance(mContext);
        String session_id = readPref(mContext, "cookie_jsession_id");
        // The session id is checked first and the remember-me value only when it is empty, so
        // either one being non-empty counts as logged in.
        if (!TextUtils.isEmpty(session_id)) {
            isLoggedIn = true;
        } else {
            SessionInitializer instance2 = SessionInitializer.getInstance(mContext);
            String remember_me = readPref(mContext, "cookie_remember_me");
            if (!TextUtils.isEmpty(remember_me)) {
                isLoggedIn = true;
            } else {
                isLoggedIn = false;
            }
        }
        return isLoggedIn;
    }

    public String getCookieString(Context mContext) {
        SessionInitializer instance1 = SessionInitializer.getInstance(mContext);
        String remember_me = readPref(mContext, "cookie_remember_me");
        SessionInitializer instance2 = SessionInitializer.getInstance(mContext);
        String jsession_id = readPref(mContext, "cookie_jsession_id");
        SessionInitializer instance3 = SessionInitializer.getInstance(mContext);
        String telus_mth = readPref(mContext, "cookie_telus_mth");
        SessionInitializer instance4 = SessionInitializer.getInstance(mContext);
        String telus_vth = readPref(mContext, "cookie_telus_vth");
        SessionInitializer instance5 = SessionInitializer.getInstance(mContext);
        String koodo_sll_pool = readPref(mContext, "cookie_koodo_ssl_pool");

        // Values are joined in this fixed order with no separators; a missing key adds "", so with
        // nothing stored the result is "".
        return remember_me + jsession_id + telus_mth + telus_vth + koodo_sll_pool;

    }
}
