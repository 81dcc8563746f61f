/*
 * Builds and queues Volley requests to the server, keeps response listeners, and stores cookies
 * taken from response headers. A caller registers a GenericRequestStatus and then calls
 * makeRequest, which issues the dynamic text POST: it makes sure the user-agent string exists,
 * reads stored cookies, sets headers and adds a GsonRequest to the shared Volley queue. The parsed
 * ParentDynamicText, or the error text, comes back through that listener. getResponseHeaderList
 * saves a recognised cookie under a fixed session key, and getInstance hands out one shared
 * instance whose user agent is built once and reused.
 */
package com.teldenex.telusmobility.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.enums.RequestName;
import com.teldenex.telusmobility.model.ParentDynamicText;
import com.teldenex.telusmobility.model.RequestClass;
import com.teldenex.telusmobility.network.volley.GsonRequest;
import com.teldenex.telusmobility.network.volley.INetworkCallbacks;
import com.teldenex.telusmobility.utils.AppConstants;
import com.teldenex.telusmobility.utils.CookieUtilities;
import com.teldenex.telusmobility.utils.TLog;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class RequestFactory implements INetworkCallbacks {

    private static final String TAG = RequestFactory.class.getName();

    /**
     * Tag names used by buildUserAgent, each followed in the user-agent string by a slash and its
     * value.
     */
    private static final String VERSION_TAG = "app_version";
    private static final String MANUFACTURER_TAG = "OEM";
    private static final String MODEL_TAG = "Model";
    private static final String PLATFORM_TAG = "OS_Platform";
    private static final String OS_VERSION_TAG = "OS_Version";
    private static final String API_KEY = "API-Key";
    private static final String API_KEY_VALUE = "YOUR_API_KEY";
    private static final String LOGIN_URL_PATH = "/login";
    private static final String LOGOUT_URL_PATH = "/logout";
    /**
     * Appended to BASE_URL to form the dynamic text endpoint, and used as given with no further
     * encoding.
     */
    private static final String DYNAMIC_TEXT_URL = "/dynamictext?key=%2A";

    /**
     * Created lazily by getInstance, and the user agent and listeners live on this single
     * instance.
     */
    private static RequestFactory mInstance;
    /**
     * Stays empty until it is first built, and initializeServerRequest uses that empty check so
     * the string is built only once.
     */
    private String mUserAgent = "";

    //Header keys
    private static final String KEY_COOKIE = "Cookie";
    private static final String KEY_ACCEPT_LANGUAGE = "Accept-Language";
    private static final String KEY_CONTENT_TYPE = "Content-Type";
    private static final String KEY_ACCEPT = "Accept";
    private static final String KEY_USER_AGENT = "User-Agent";

    //Header Value tags
    private static final String HEADER_TAG_TELUS_MTH = "telusmth";
    /**
     * Substrings searched for in a Set-Cookie value to decide which cookie it carries and which
     * session key stores it.
     */
    private static final String HEADER_TAG_TELUS_VST = "telusvst";
    private static final String HEADER_TAG_TELUS_SSL_POOL = "BIGipServerTeldenex_Telus_SSL_Pool";
    private static final String HEADER_TAG_SESSION_ID = "JSESSIONID";
    private static final String HEADER_TAG_REMEMBER_ME = "rememberme";

    /**
     * The first call creates the instance, and every later call returns that same one.
     */
    public static RequestFactory getInstance() {
        if (mInstance == null) {
            mInstance = new RequestFactory();
        }
        return mInstance;
    }

    /**
     * The dynamic text request calls this listener with the parsed ParentDynamicText as an Object
     * on success, or the error's text on failure.
     */
    public interface GenericRequestStatus {
        public void requestSuccess(Object requestName);

        public void requestFailed(String failureMessage);
    }

    public interface JSONRequestStatus {
        public void requestSuccess(JsonObjectRequest jsonRequest);

        public void requestFailed(String failureMessage);
    }

    /**
     * Overloaded with the RequestStatus version: the argument type selects which field is set, and
     * the two listeners are held independently.
     */
    public void setOnResponseListener(GenericRequestStatus requestStatus) {
        this.genericRequestStatus = requestStatus;
    }

    public void getRequestObject(int requestName) {

    }

    public interface RequestStatus {
        public void requestSuccess(String request_name);

        public void requestFailed(String failure_message);
    }

    private RequestStatus requestStatus;
    private GenericRequestStatus genericRequestStatus;

    /**
     * Stores the string-based listener without replacing any GenericRequestStatus already set.
     */
    public void setOnResponseListener(RequestStatus requestStatus) {
        this.requestStatus = requestStatus;
    }

    /**
     * Neither the request name nor the remember flag is consulted: every call issues the dynamic
     * text request with the given RequestClass.
     */
    public void makeRequest(RequestName requestName, RequestClass requestClass,
                            boolean is_remember) {

        doDynamicTextRequest(requestClass, DYNAMIC_TEXT_URL);
    }

    /**
     * Builds the basic authorization value and the stored cookies for a request
     */
    private String[] initializeServerRequest(RequestClass mRequestClass) {
        // Slot 0 holds the credential and slot 1 the cookie string, and each stays an empty string
        // if its step produces nothing.
        String params[] = {"", ""};
        String auth = "";
        String username = mRequestClass.getUsername();
        String password = mRequestClass.getPassword();
        String cookie = "";
        try {
            // Encodes username:password as UTF-8 and then Base64 without line breaks, so username
            // a with password b gives YTpi; a null username or password is joined in as the text
            // null.
            auth = Base64.encodeToString((username + ":" + password)
                    .getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Building the user agent here guarantees that mUserAgent is filled before any request
        // made through this method sets its headers.
        if (TextUtils.isEmpty(mUserAgent)) {
            buildUserAgent();
        }

        Context context = TelusApp.getTelusApp().getApplicationContext();
        // Stored cookies are read only when CommonCookieCheck returns true, and otherwise slot 1
        // stays empty.
        if (CookieUtilities.getCookieUtilitiesInstance().CommonCookieCheck(
                context)) {
            cookie = CookieUtilities.getCookieUtilitiesInstance()
                    .commonAddCookie(context);
        }
        params[0] = auth;
        params[1] = cookie;

        return params;
    }

    private void doDynamicTextRequest(RequestClass mRequestClass,
                                      String path) {

        // The returned array is not read here, and the call is needed because it builds
        // mUserAgent, which becomes the User-Agent header below.
        initializeServerRequest(mRequestClass);

        String login_url = AppConstants.getAppConstants().BASE_URL + path;
        GsonRequest<ParentDynamicText> gsonRequest = new GsonRequest<ParentDynamicText>(
                TelusApp.getTelusApp().getApplicationContext(), login_url,
                Request.Method.POST, ParentDynamicText.class,
                new Response.Listener<ParentDynamicText>() {
                    @Override
                    public void onResponse(ParentDynamicText dynamicappconstants) {
                        // genericRequestStatus is read only when the response arrives, so
                        // setOnResponseListener(GenericRequestStatus) must have been called before
                        // then.
                        genericRequestStatus.requestSuccess(dynamicappconstants);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure message is the VolleyError's toString text, not a message sent by
                // the server.
                genericRequestStatus.requestFailed(error.toString());
            }
        });


        //building headers
        gsonRequest.putHeader(KEY_CONTENT_TYPE,
                "application/x-www-form-urlencoded; charset=utf-8");
        // The language comes from the RequestClass, so each request carries the caller's selected
        // language.
        gsonRequest.putHeader(KEY_ACCEPT_LANGUAGE,
                mRequestClass.getSelectedLanguage());
        gsonRequest.putHeader(KEY_ACCEPT, "text/json");
        // mUserAgent begins with a space, so this header value starts with one too.
        gsonRequest.putHeader(KEY_USER_AGENT, mUserAgent);

        // The initial timeout is 5000 ms with a backoff multiplier of 1.0, so each retry waits the
        // same 5000 ms; the retry count is Volley's default.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        // Adds the request to the shared Volley queue obtained from the application context, and
        // Volley then sends it and calls the listeners above.
        VolleyRequestProvider
                .getVolleyRequestInstance(
                        TelusApp.getTelusApp().getApplicationContext())
                .getVolleyRequestQueue().add(gsonRequest);
    }

    /**
     * To build the dynamic user agent
     */
    private void buildUserAgent() {

        // Builds a space-separated list of tag/value pairs with a leading space, in this order:
        // API key, OEM, Model, OS_Platform (always Android), OS_Version, app_version. Spaces
        // inside values become underscores so each pair stays one token.
        Context mContext = TelusApp.getTelusApp().getApplicationContext();

        // getting app version
        String app_ver = "1";
        // If the package lookup fails, app_ver keeps its default of 1 and the error is only
        // logged.
        try {
            PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            app_ver = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            TLog.v("LoginActivity", e.getMessage());
        }

        // getting manufacturer of device
        String oem = Build.MANUFACTURER;
        // The manufacturer is lowercased with spaces turned into underscores, then its first
        // letter is capitalised, so big maker becomes Big_maker.
        if (!TextUtils.isEmpty(oem)) {
            oem = oem.replace(' ', '_').toLowerCase();
            Character first_char = oem.charAt(0);
            first_char = Character.toUpperCase(first_char);
            if (oem.length() > 0) {
                oem = first_char + oem.substring(1, oem.length());
            }
        }

        // getting Model Value
        String model = Build.MODEL;
        // The model keeps its case and only its spaces change, so Model X 2 becomes Model_X_2.
        if (!TextUtils.isEmpty(model)) {
            model = model.replace(' ', '_');
        }

        // Getting android Version
        String version = Build.VERSION.RELEASE;
        // Spaces in the release string become underscores so the value stays one token.
        version = version.replace(' ', '_');

        // Building the actual usere agent
        mUserAgent = " " + API_KEY + "/" + API_KEY_VALUE + " " + MANUFACTURER_TAG + "/"
                + oem + " " + MODEL_TAG + "/" + model + " " + PLATFORM_TAG
                + "/" + "Android" + " " + OS_VERSION_TAG + "/" + version + " "
                + VERSION_TAG + "/" + app_ver;
    }

    /**
     * Reads a single Set-Cookie entry, and the if/else chain stores at most one cookie per call:
     * session ID first, then remember-me, then the three remaining tags in their declaration
     * order.
     */
    @Override
    public void getResponseHeaderList(Map<String, String> headerMap) {
        TLog.e(TAG, "Received Headers!!!!");
        AppConstants.getAppConstants();
        // Matching is by substring anywhere in the header value, so a value that mentions several
        // tags is stored only under the first one checked.
        if (headerMap.containsKey("Set-Cookie")) {
            String cookie_key_value = headerMap.get("Set-Cookie");
            String cookie = "";
            //Getting the key Value for the JSESSIONID cookie
            if (cookie_key_value.contains(HEADER_TAG_SESSION_ID)) {
                // The session branch keeps only the value: for JSESSIONID=abc123; Path=/ the split
                // on = gives abc123; Path as the second piece, and splitting that on ; leaves
                // abc123, which is stored as abc123; under cookie_jsession_id.
                String[] temp_cookie_array_split = cookie_key_value.split("=");
                String[] temp_cookie_split = temp_cookie_array_split[1].split(";");
                cookie = temp_cookie_split[0].trim();
                cookie += ";";
                CookieUtilities.getCookieUtilitiesInstance().saveSession(
                        TelusApp.getTelusApp().getApplicationContext(),
                        "cookie_jsession_id", cookie);
            }
            //Getting the key value for the rememberme cookie
            else if (cookie_key_value.contains(HEADER_TAG_REMEMBER_ME)) {
                // This branch and the ones below keep the name and value up to the first
                // semicolon, so rememberme=xyz; Path=/ is stored as rememberme=xyz; under
                // cookie_remember_me.
                String[] temp_cookie_array_split = cookie_key_value.split(";");
                cookie = temp_cookie_array_split[0].trim();
                cookie += ";";
                CookieUtilities.getCookieUtilitiesInstance().saveSession(
                        TelusApp.getTelusApp().getApplicationContext(),
                        "cookie_remember_me", cookie);
            }
            //Getting the key value for the telusmth cookie
            else if (cookie_key_value.contains(HEADER_TAG_TELUS_MTH)) {
                // Same name=value extraction as the remember-me branch, stored under its own
                // session key.
                String[] temp_cookie_array_split = cookie_key_value.split(";");
                cookie = temp_cookie_array_split[0].trim();
                cookie += ";";
                CookieUtilities.getCookieUtilitiesInstance().saveSession(
                        TelusApp.getTelusApp().getApplicationContext(),
                        "cookie_telus_mth", cookie);
            }
            //Getting the key value for the telusvst cookie
            else if (cookie_key_value.contains(HEADER_TAG_TELUS_VST)) {
                // Same name=value extraction, saved under this tag's own session key.
                String[] temp_cookie_array_split = cookie_key_value.split(";");
                cookie = temp_cookie_array_split[0].trim();
                cookie += ";";
                CookieUtilities.getCookieUtilitiesInstance().saveSession(
                        TelusApp.getTelusApp().getApplicationContext(),
                        "cookie_telus_vth", cookie);
            }
            //Getting the key value for the SSLPool cookie
            else if (cookie_key_value.contains(HEADER_TAG_TELUS_SSL_POOL)) {
                // Same name=value extraction, saved under the SSL pool's session key.
                String[] temp_cookie_array_split = cookie_key_value.split(";");
                cookie = temp_cookie_array_split[0].trim();
                cookie += ";";
                CookieUtilities.getCookieUtilitiesInstance().saveSession(
                        TelusApp.getTelusApp().getApplicationContext(),
                        "cookie_koodo_ssl_pool", cookie);
            }
        }
    }
}
