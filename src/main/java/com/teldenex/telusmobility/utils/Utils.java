/*
 * Static helpers used across the app: Base64 conversion of bitmaps and bytes, styled text spans,
 * date and currency formatting by the selected app language, list view height measurement, a
 * stored-timestamp request timeout, profile image loading and saving, and startup of crash
 * reporting and analytics libraries. Nothing is held in memory between calls; shared state lives
 * in SharedPreferences files. The most notable is the last network request time, which
 * logNetworkRequest reads and writes and the two reset methods clear to 0. formatAmount and
 * getCurrentLocale both take their locale from getAppSelectedLanguage, which reads the same "lang"
 * preference that getLanguage returns raw. launchAnalytics sets up the Adobe Config stream and
 * context that Analytics.trackState in adobeTrackPageView works from.
 */
package com.teldenex.telusmobility.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.crashlytics.android.Crashlytics;
import com.teldenex.snitch.Snitch;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.crypto.KeyGenerator;

public class Utils {

    public static final int KOODO_DISABLED_BUTTON_OPACITY = 167;
    /**
     * Name of the preferences file that holds only the last network request timestamp used by
     * logNetworkRequest and the reset methods.
     */
    private static final String NETWORK_REQUEST_SHARED_PREFS = "com.teldenex.telus.networkrequest.login";

    /**
     * Key for that timestamp, stored as epoch milliseconds, with 0 meaning no request is recorded.
     */
    private static final String LAST_NETWORK_REQUEST = "lastnetworkrequest";

    /**
     * PNG is lossless, so the quality argument 100 has no effect on the bytes. DEFAULT flags wrap
     * the output into lines, which decodeBase64 accepts because it also decodes with DEFAULT.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();

        return Base64.encodeToString(b,
                Base64.DEFAULT);
    }

    /**
     * build bitmap from base64 string
     * @param input
     * @return
     */
    public static Bitmap decodeBase64(String input) {
        // The decoded bytes must be an encoded image, such as the PNG produced by encodeTobase64.
        // Base64.decode throws IllegalArgumentException on malformed input.
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactoryInstrumentation.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    // No-op
    public static void logDebug(String tag, String message) {
    }

    /**
     * create span text base on the text value
     *
     * @param text
     * @return
     */
    public static SpannableStringBuilder createSpanText(String text) {
        // Starting point for the span helpers below. Each of them styles the range 0..length of
        // the same builder and returns it, so calls can be chained.
        return new SpannableStringBuilder().append(text);
    }

    /**
     * set span color text based on color and length value
     *
     * @param builder
     * @param color
     * @param length
     * @return
     */
    public static SpannableStringBuilder setSpanColorText(SpannableStringBuilder builder, int color, int length) {
        // INCLUSIVE_INCLUSIVE lets text later inserted at either edge of the range take the colour
        // too, unlike the bold and size spans, which use EXCLUSIVE_EXCLUSIVE. A length beyond the
        // builder's length throws IndexOutOfBoundsException.
        builder.setSpan(new ForegroundColorSpan(color),
                0,
                length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return builder;
    }

    /**
     * set span bold text based on length value
     * @param builder
     * @param length
     * @return
     */
    public static SpannableStringBuilder setBoldSpanText(SpannableStringBuilder builder, int length) {
        builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * scale span text based on ratio value
     * @param builder
     * @param length
     * @param sizeSpan
     * @return
     */
    public static SpannableStringBuilder scaleSpanText(SpannableStringBuilder builder, int length, float sizeSpan) {
        // sizeSpan multiplies the current text size: 1.5f makes the first length characters half
        // again as large.
        builder.setSpan(new  RelativeSizeSpan(sizeSpan), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    // Minutes part of the time elapsed since the stored value, or -1 if none is stored
    public static long timeDifference(Context context, String prefValue) {
        Calendar rightNow = Calendar.getInstance();

        // The stored value must be epoch milliseconds as a string; Long.valueOf below throws
        // NumberFormatException for anything else that is not empty.
        String temp = CookieUtilities.getCookieUtilitiesInstance().getPrefValue(context, prefValue);
        if (!temp.equals("")) {
            long diff = rightNow.getTimeInMillis() - Long.valueOf(temp);
            // Whole days and hours are subtracted so only the leftover minutes are returned. For
            // example, diff 90,061,000 ms gives day 1, hours 1 and result 1.
            long day = (int) (diff / (1000 * 60 * 60 * 24));
            long hours = (int) ((diff - (day * 24 * 60 * 60 * 1000)) / (1000 * 60 * 60));
            return (int) (diff - (day * 24 * 60 * 60 * 1000) - (hours * 60 * 60 * 1000)) / (1000 * 60);
        } else {
            return -1;
        }
    }

    /**
     * retrieve profile picture
     * @param username
     * @return
     */
    public static Bitmap getProfilePicture(String username) {

        // Maps each username to an image URI string; the empty default means no picture, and the
        // method then returns null.
        String imageName = TelusApp.getTelusApp().getSharedPreferences("profile_prefs_koodo", Context.MODE_PRIVATE).
                getString(username, "");


        Bitmap bmp = null;
        if (!imageName.equalsIgnoreCase("")) {
            Uri imgUri = Uri.parse(imageName);

            InputStream imageStream = null;
            try {
                // If opening fails, the exception is only printed, imageStream stays null, and
                // that null is still passed to the decoder below.
                imageStream = TelusApp.getTelusApp().getContentResolver().openInputStream(imgUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            bmp = BitmapFactoryInstrumentation.decodeStream(imageStream);
            if (imageStream != null) {
                try {
                    imageStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return bmp;
    }

    /**
     * store the profile picture to internal storage
     * @param bitmapImage
     * @param context
     * @param filename
     * @return
     */
    public static String saveBmpToInternalStorage(Bitmap bitmapImage, Context context, String filename) {

        // Names with a path separator or parent reference are refused with null, so the file can
        // only be created directly inside the images directory.
        if (filename.contains("/") || filename.contains("..") || filename.contains("/")) {
            return null;
        }

        ContextWrapper cw = new ContextWrapper(context);
        // app private "images" directory
        File directory = cw.getDir("images", Context.MODE_PRIVATE);
        // Context.getDir creates the directory if it does not yet exist, so the file's parent
        // always exists here.
        File mypath = new File(directory, filename);

        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to
            // the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the directory, not the file path, so callers need the same filename to reach the
        // image. The path is returned even when the write above failed.
        return directory.getAbsolutePath();
    }

    /**
     * transform date format to ISO format
     * @param date
     * @return
     */
    public static String getDateAsISO8601String(Date date) {

        // The Z pattern gives an offset like -0500, using the default locale and time zone of
        // SimpleDateFormat.
        SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

        String formattedTimeString = iso8601Format.format(date);
        // Inserts a colon before the last two characters of the offset: "...T12:00:00-0500"
        // becomes "...T12:00:00-05:00".
        return formattedTimeString.substring(0, formattedTimeString.length()-2) + ":" +  formattedTimeString.substring(formattedTimeString.length()-2);
    }

    /**
     * strip the last 10 characters from the date string
     * @param date
     * @return
     */
    public static String getDateAsISO8601String(String date) {

        String formattedTimeString = "";
        // A 20-character input keeps its first 10 characters; inputs of exactly 10 characters, or
        // shorter, both return "".
        if(date.length()>=10) {
            formattedTimeString = date.substring(0,date.length() - 10);
        }
        return formattedTimeString;
    }

    public static String getLanguage(Context context) {
        // Returns the raw stored value, or "" when unset, whereas getAppSelectedLanguage
        // normalises the same key to "en" or "fr".
        SharedPreferences language_prefs = context.getSharedPreferences( "com.koodo.selfserve.languagepref",
                Context.MODE_PRIVATE);
        return language_prefs.getString("lang", "");
    }

    /**
     * Delete Network Request in order to relogin
     * @param context
     */
    public static void resetLogNetworkRequest(Context context) {
        SharedPreferences network_request_prefs = context.getSharedPreferences( NETWORK_REQUEST_SHARED_PREFS,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsEditor = network_request_prefs.edit();

        // 0 is the value logNetworkRequest treats as no previous request, so the next call starts
        // a fresh window and returns true.
        prefsEditor.putLong(LAST_NETWORK_REQUEST, 0);// expire time
        prefsEditor.commit();
    }

    /**
     * Records the time of this network request; returns false if the previous one has timed out
     */
    public static boolean logNetworkRequest(Context context) {
        SharedPreferences network_request_prefs = context.getSharedPreferences( NETWORK_REQUEST_SHARED_PREFS,
                Context.MODE_PRIVATE);
        // Stays true unless a recorded previous request is older than the timeout.
        boolean loggedIN = true;

        Calendar rightNow = Calendar.getInstance();

        long lastNetworkTime = network_request_prefs.getLong(LAST_NETWORK_REQUEST, 0);

        if(lastNetworkTime>0){
            long dif = rightNow.getTimeInMillis()  - lastNetworkTime;
            // In milliseconds, 570000 is 9.5 minutes. A previous request 600,000 ms ago gives
            // false; one 60,000 ms ago gives true and moves the stored time to now.
            long timeOut = 570000L;
            if(dif > timeOut){
                loggedIN = false;
                SharedPreferences.Editor prefsEditor = network_request_prefs.edit();

                // Clearing to 0 sends the next call into the outer else branch, which records the
                // time and returns true.
                prefsEditor.putLong(LAST_NETWORK_REQUEST, 0);// expire time
                prefsEditor.commit();
            }else{
                SharedPreferences.Editor prefsEditor = network_request_prefs.edit();

                // Each request within the timeout refreshes the stored time, so the window slides
                // forward from the latest request.
                prefsEditor.putLong(LAST_NETWORK_REQUEST,rightNow.getTimeInMillis());// expire time
                prefsEditor.commit();
            }
        }else{
            SharedPreferences.Editor prefsEditor = network_request_prefs.edit();

            prefsEditor.putLong(LAST_NETWORK_REQUEST,rightNow.getTimeInMillis());// expire time
            prefsEditor.commit();

        }

        return loggedIN;
    }

    /**
     * Clears the last network request time
     *
     * @param context
     */
    public static void resetNetworkRequest(Context context) {
        SharedPreferences network_request_prefs = context.getSharedPreferences( NETWORK_REQUEST_SHARED_PREFS,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsEditor = network_request_prefs.edit();

        // Same write as resetLogNetworkRequest; both leave the stored value at 0.
        prefsEditor.putLong(LAST_NETWORK_REQUEST, 0);// expire time
        prefsEditor.commit();

    }

    /**
     * Base64-encode bytes without line wrapping
     *
     * @param crypted
     * @return
     */
    public static String encodeValue(byte[] crypted) {

        String encodedStr = "";

        if (crypted != null) {
            // NO_WRAP yields a single line with no newline characters; null input returns "".
            encodedStr = Base64.encodeToString(crypted, Base64.NO_WRAP);
        }


        return encodedStr;

    }

    /**
     * Append text to a log file on the sd card.
     *
     * @param text
     */
    public static void appendLog(String text, String fileName) {



        File logFile = new File("sdcard/" + fileName);
        if (!logFile.exists()) {
            try {
                // A creation failure is only printed; the FileWriter below still tries to open the
                // file.
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            try {
                // The " \n" plus newLine leaves each entry followed by an empty line.
                buf.append(text + " \n");
                buf.newLine();
            } finally {
                buf.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * return today date
     * @return
     */
    public static Date getTodayDate() {

        Calendar cal = Calendar.getInstance();
        // The current instant, from the default time zone's calendar.
        return cal.getTime();



    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, so the list's height is left unchanged.
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();


        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes an UNSPECIFIED spec of size 0, so each row reports its natural
            // height with no width constraint.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers are counted only between rows: 3 rows of 100 px with a 2 px divider give 300 +
        // 2 × 2 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    public static String formatAmount(String totalAmount)
    {
        boolean isNegative = false;
        final String lng = getAppSelectedLanguage();

        Locale locale = Locale.getDefault();
        if (lng.equalsIgnoreCase("fr")) {
            locale = Locale.CANADA_FRENCH;
        } else if (lng.equalsIgnoreCase("en")) {
            locale = Locale.US;
        }
        // getAppSelectedLanguage returns only "en" or "fr", so the locale is always US or
        // CANADA_FRENCH.
        NumberFormat nf = NumberFormat.getCurrencyInstance(locale);
        // Double.parseDouble throws NumberFormatException for non-numeric text and
        // NullPointerException for null.
        double amount = Double.parseDouble(totalAmount);

        // The absolute value is formatted and "-" prefixed, so the sign always leads whatever the
        // locale's negative pattern: "-12.5" in English gives "-$12.50".
        if(amount < 0.0){
            amount=Math.abs(amount);
            isNegative=true;
        }

        String amountStr = nf.format(amount);
        if(isNegative){
            amountStr = "-" + amountStr;
        }
        return amountStr;
    }

    /**
     * Return Selected langage from shared prefs
     * @return
     */
    public static String getAppSelectedLanguage() {


        String lng = "fr";
        // With no stored choice, the device's three-letter language code is used, e.g. "eng" maps
        // to "en".
        final String appLang = TelusApp.getTelusApp().getSharedPreferences( "com.koodo.selfserve.languagepref",
                Context.MODE_PRIVATE).getString("lang", Locale.getDefault().getISO3Language());


        // Anything not starting with "en", including an empty stored value, maps to "fr".
        if (appLang.startsWith("en")) {
            lng = "en";
        }

        return lng;
    }
    /**
     * generate a random 256-bit AES key used as a unique id
     *
     * @return
     * @throws NoSuchAlgorithmException
     */
    public static javax.crypto.SecretKey getUniqueId() throws NoSuchAlgorithmException {

        SecureRandom sr = new SecureRandom();
        KeyGenerator kg;
        // getInstance throws NoSuchAlgorithmException if no provider offers AES. A fresh
        // SecureRandom seeds each call, so every key is independent.
        kg = KeyGenerator.getInstance("AES");
        kg.init(256, sr);
        return kg.generateKey();
    }

    public static String convertStreamToString(java.io.InputStream is)
            throws java.io.IOException {

        if (is != null) {
            StringBuilder sb = new StringBuilder();
            String line;

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "UTF-8"));
                // readLine strips line terminators and lines are joined without a separator, so
                // "a\nb" becomes "ab".
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                // Closes the caller's stream even if reading fails; a null stream returns ""
                // without closing anything.
                is.close();
            }
            return sb.toString();
        } else {
            return "";
        }

    }

    public static Locale getCurrentLocale()
    {

        // Same language-to-locale mapping as formatAmount, so the result is always CANADA_FRENCH
        // or US.
        final String lng = getAppSelectedLanguage();

        Locale locale = Locale.getDefault();
        if (lng.equalsIgnoreCase("fr")) {
            locale = Locale.CANADA_FRENCH;
        } else if (lng.equalsIgnoreCase("en")) {
            locale = Locale.US;
        }
        return locale;
    }

    public static String getMyDevicePhoneNumber(){
        TelephonyManager mTelephonyMgr = (TelephonyManager) TelusApp.getTelusApp().getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number can give null or empty, and both return "" below.
        String mobileNumber = mTelephonyMgr.getLine1Number();
        String CountryZipCode="";
        String networkCountryISO;


        if (TextUtils.isEmpty(mobileNumber) )
        {
            return "";

        }
        else
        {
            networkCountryISO = mTelephonyMgr.getNetworkCountryIso();



            // Each entry is split as "callingCode,ISO"; an entry without a comma would throw
            // ArrayIndexOutOfBoundsException on g[1].
            String[] rl=TelusApp.getTelusApp().getResources().getStringArray(R.array.country_codes);

            String[] g;

            networkCountryISO=networkCountryISO.toUpperCase();

            for(int i=0;i<rl.length;i++){
                g=rl[i].split(",");
                // The network ISO is upper-cased so it compares against the entry's ISO part. If
                // an entry read "1,CA" and the network ISO were "ca", CountryZipCode becomes "1".
                if(g[1].trim().equals(networkCountryISO.trim()))
                {
                    CountryZipCode=g[0];
                    break;
                }
            }

            // strip the country calling code prefix
            if(mobileNumber.startsWith(CountryZipCode)){
                // With no matching entry CountryZipCode stays "", startsWith("") is true, and
                // substring(0) leaves the number unchanged.
                mobileNumber = mobileNumber.substring(CountryZipCode.length());
            }

            return mobileNumber;
        }
    }

    public static boolean checkIfTelusApp() {
        // Always returns false, so every caller takes its false branch.
        return false;
    }

    /**
     * Initialize any app analytics / tracking frameworks (eg Crashlytics)
     */
    public static void launchAnalytics(Context appContext) {

        Log.i("Analytics", "Using snitch ID: " + appContext.getString(R.string.snitch_id));

        //NewRelic Crash tracker
        Log.i("Analytics","Using newRelic token");

        // A boolean resource decides crash reporting: Crashlytics starts through Fabric only when
        // it is true, while NewRelic starts in both branches with crash reporting switched to
        // match.
        if (appContext.getResources().getBoolean(R.bool.crash_reports_enabled)) {
            Log.i("Analytics","Enabling crash reports");
            Fabric.with(appContext, new Crashlytics());
            NewRelic.withApplicationToken(
                    appContext.getString(R.string.newrelic_token)
            ).withCrashReportingEnabled(true).start(appContext);
        } else {
            Log.i("Analytics","Crash reports disabled");
            NewRelic.withApplicationToken(
                    appContext.getString(R.string.newrelic_token)
            ).withCrashReportingEnabled(false).start(appContext);
        }

        // Start Snitch
        Snitch.start(appContext);

        // Load adobe analytics config
        try {

            final String adobeConfigFile = appContext.getString(R.string.adobe_config_file);
            if (adobeConfigFile == null || adobeConfigFile.length() == 0) {
                Log.e("Analytics", "Adobe config file is null!");
            } else {
                // The asset stream is given to Adobe Config as its configuration, applied before
                // Config.setContext below.
                InputStream adobeTrackingConfig = appContext.getAssets().open(adobeConfigFile);
                Config.overrideConfigStream(adobeTrackingConfig);
            }
        } catch (IOException e) {
            // A missing or unreadable asset is only logged; the context is still set, so Adobe
            // analytics runs without the override.
            Log.e("Analytics", "Couldn't open Adobe tracking config: " + e.getMessage());
            e.printStackTrace();
        }

        // Initialize adobe analytics
        Config.setDebugLogging(true);
        Config.setContext(appContext);


    }

    public static boolean adobeTrackPageView(String pageName) {
        Log.d("Omniture", "Tracking page view: " + pageName);
        // Null means no extra context data is sent. The method always returns true, so the result
        // carries no status.
        Analytics.trackState(pageName, null);
        return true;
    }


    /**
     * The list must already have an adapter; a null adapter throws NullPointerException in the
     * loop below.
     */
    public static int getTotalHeightofListView(ListView listView) {

        ListAdapter mAdapter = listView.getAdapter();

        int totalHeight = 0;
        int desiredWidth;

        WindowManager wm = (WindowManager) listView.getContext().getSystemService(Context.WINDOW_SERVICE);


        // Display.getSize(Point) requires API 13
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // The full display width is used as the row width, not the list's own laid-out width.
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            desiredWidth = size.x;
        } else {
            Display display = wm.getDefaultDisplay();
            desiredWidth = display.getWidth();
        }


        for (int i = 0; i < mAdapter.getCount(); i++) {
            View mView = mAdapter.getView(i, null, listView);

            // Each row is measured at exactly the display width with unconstrained height, so
            // wrapping text is counted at that width.
            mView.measure(
                    View.MeasureSpec.makeMeasureSpec(desiredWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            totalHeight += mView.getMeasuredHeight();

            // A divider is added after every row, including the last.
            totalHeight += listView.getDividerHeight();


        }

        // 3 rows of 100 px, a 2 px divider and 8 px top and bottom padding give 306 + 16 = 322.
        return totalHeight + listView.getPaddingTop() + listView.getPaddingBottom();
    }

    /**
     * Category labels passed to tracking calls. UI_SELECTING_OPTION and
     * SNITCH_CATEGORY_UI_SELECTING_OPTION hold the same text, so they cannot be told apart by
     * value.
     */
    public interface Constants {
        public static final String UI_SELECTING_OPTION = "UI Selecting Option";
        public static final String SNITCH_CATEGORY_VIEW = "view";
        public static final String SNITCH_CATEGORY_NETWORK = "Network Tracking";
        public static final String SNITCH_CATEGORY_CUSTOMIZED = "UI Customized Features";
        public static final String SNITCH_CATEGORY_UI_INTERACTION_FEATURES = "UI Interaction Features";

        public static final String SNITCH_CATEGORY_UI_METRICS = "UI Metrics";
        public static final String SNITCH_CATEGORY_UI_SELECTING_OPTION = "UI Selecting Option";
        public static final String SNITCH_CATEGORY_UI_CAMERA_FEATURES = "UI Camera Features";

        public static final String SNITCH_CATEGORY_UI_GALLERY_FEATURES = "UI Gallery Features";
        public static final String SNITCH_CATEGORY_UI_PERFORMING_ACTION = "UI Performing Action";
        public static final String SNITCH_CATEGORY_UI_WAITING_TRACKING = "UI Waiting Tracking";
        public static final String SNITCH_UI_DETECTION_FEATURES = "UI Detection Features";
    }
}
