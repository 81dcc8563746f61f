/*
 * Collects analytics events and queues them for upload through a process-wide singleton. start()
 * builds the instance, reads the profile id from manifest meta-data and wires a SnitchDispatcher
 * backed by the SnitchDB queue, then starts SnitchService. Each track call stamps the event with a
 * persisted sequence number and merges the per-type custom parameters with the shared global
 * parameters. It then hands the event to the dispatcher and starts the service again. Parameter
 * maps live on the singleton, and every later event reuses them until they are removed.
 */
package com.teldenex.snitch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Main class containing basic tracking methods.<br>
 *
 */

public class Snitch implements Tracker {

    public static final String TAG = Snitch.class.getSimpleName();

    /**
     * Milliseconds sent to SnitchService as the first-tick delay and the tick period of its upload
     * timer. By default the queue is first checked 10000 ms after the service starts, and every
     * 10000 ms after that.
     */
    public static final long DEFAULT_DISPATCH_INTERVAL = 10000; // 10 seconds
    public static final long DEFAULT_DISPATCH_DELAY = 10000;

    /**
     * Intent extra keys; SnitchService reads the delay and interval from its start intent under
     * exactly these names.
     */
    public static final String DISPATCH_INTERVAL = "dispatch_interval";
    public static final String DISPATCH_DELAY = "dispatch_delay";

    // Meta-data keys in AndroidManifest that hold the profile id
    private static final String PROFILE_ID = "com.snitch.ProfileID";

    /**
     * Fallback meta-data keys, read only when PROFILE_ID is absent. The debug key is used when the
     * app is built debuggable, the prod key otherwise.
     */
    private static final String PROFILE_ID_DEBUG = "com.snitch.ProfileId.debug";
    private static final String PROFILE_ID_PROD = "com.snitch.ProfileId.prod";


    public static final int ONE_SECOND_IN_MILLIS = 1000;
    /**
     * 60 * 1000 = 60000 ms, used by SnitchService for both its connect and read timeouts.
     */
    public static final int ONE_MINUTE = 60 * ONE_SECOND_IN_MILLIS;
    
    public static final String  VERSION = "2";        // Snitch version

    private Context mContext;
    private long mLastTime;
    private String mSessionId;

    /**
     * Single shared instance, created lazily by start or getInstance; both are static
     * synchronized, so two threads cannot build two instances.
     */
    private static Snitch mInstance;
    /**
     * Stays null when only getInstance has run. The track methods call recordEvent on it inside a
     * try, so their events are dropped by the catch until start has wired it.
     */
    private SnitchDispatcher mSnitchDispatcher;

    private String mProfileID;

    /**
     * Sent with events of every type. setGlobalParameter prefixes keys with '_', while
     * setGlobalParameters stores them as given.
     */
    private Map<String, String> mGlobalParams = new HashMap<String, String>();
    /**
     * One map per event type, keyed by the type's description; only the four types filled in
     * buildCustomParamsForEachEventType exist here.
     */
    private Map<String, Map<String, String>> mCustomParams;

    private long mDispatchInterval = DEFAULT_DISPATCH_INTERVAL;

    private long mDispatchDelay = DEFAULT_DISPATCH_DELAY;

    /**
     * Private constructor for Snitch.
     *
     * @param context Can be an Activity, Service or any context provider.
     */
    private Snitch(Context context){
        // Keeping the application context stops the long-lived singleton from holding on to the
        // Activity or Service that first called it.
        mContext = context.getApplicationContext();
        buildCustomParamsForEachEventType();
        SnitchUtils.logInfo(TAG, "Initializing Snitch");
    }

    /**
     * Returns the profile id chosen from manifest meta-data, or "" when the package info cannot be
     * read. It also returns "" when the app has no meta-data bundle, because bundle is then null
     * and the NullPointerException is caught. An explicit PROFILE_ID wins. Without it, a
     * debuggable build reads PROFILE_ID_DEBUG and any other build reads PROFILE_ID_PROD;
     * Bundle.getString gives null when that key is missing too.
     */
    private String getProfileIdFromMetadata() {

        String profileId = "";

        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;

            if (bundle.containsKey(PROFILE_ID)) {
                profileId = bundle.getString(PROFILE_ID);
            } else if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0){
                profileId = bundle.getString(PROFILE_ID_DEBUG);
            } else {
                profileId = bundle.getString(PROFILE_ID_PROD);
            }

            Log.d("SNITCH_PROFILE_ID", "PROFILE_ID " + profileId);

        } catch (PackageManager.NameNotFoundException e) {
            SnitchUtils.logDebug(TAG,"Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            SnitchUtils.logDebug(TAG,"Failed to load meta-data, NullPointer: " + e.getMessage());
        }

        return profileId;
    }

    /**
     * setParameter looks its map up here, so a parameter set for a type not put in this table is
     * silently ignored.
     */
    private void buildCustomParamsForEachEventType() {
        mCustomParams = new HashMap<String, Map<String, String>>();
        mCustomParams.put(Event.EventType.VIEW.description(), new HashMap<String, String>());
        mCustomParams.put(Event.EventType.EVENT.description(), new HashMap<String, String>());
        mCustomParams.put(Event.EventType.TIME.description(), new HashMap<String, String>());
        mCustomParams.put(Event.EventType.MONEY.description(), new HashMap<String, String>());
    }

    /**
     * Builds the singleton if needed and wires it if it is not wired yet. The profile id must be set
     * before the dispatcher is built, because the dispatcher receives it at construction.
     */
    public static synchronized Snitch start(Context context) {
        if (mInstance == null){
            mInstance = new Snitch(context);
        }
        // This check is separate from the instance check, so start still wires an instance that
        // getInstance created first.
        if (mInstance.mSnitchDispatcher == null){
            mInstance.setProfileId(mInstance.getProfileIdFromMetadata());
            mInstance.setDispatcher(new SnitchDispatcher(mInstance.getContext(), SnitchDB.getInstance(mInstance.getContext()), mInstance.getProfileId()));
            // The first start also launches SnitchService, so events left in the database from
            // earlier runs get uploaded.
            mInstance.initDispatchServiceWithParams();
        }
        return mInstance;
    }

    /**
     * Returns the singleton without reading the profile id or creating the dispatcher; tracking
     * works only after start has run.
     */
    public static synchronized Snitch getInstance(Context context){
        if (mInstance == null){
            mInstance = new Snitch(context);
        }
        return mInstance;
    }

    private void setDispatcher(SnitchDispatcher dispatcher) {
        mSnitchDispatcher = dispatcher;
    }

    private Context getContext() {
        return mContext;
    }
    private void setProfileId( String profileId) {
        mProfileID = profileId;
    }

    private String getProfileId() {
        return mProfileID;
    }

    /**
     * Calls startService with the current delay and interval every time. The service stops itself
     * once its queue is empty, so this call brings it back for new events. A service that is
     * already running keeps its timer and only stores the values.
     */
    private void initDispatchServiceWithParams() {
        Intent dispatchIntent = new Intent(mContext, SnitchService.class);
        dispatchIntent.putExtra(DISPATCH_DELAY, mDispatchDelay);
        dispatchIntent.putExtra(DISPATCH_INTERVAL, mDispatchInterval);
        mContext.startService(dispatchIntent);
    }

    /**
     * Switches verbose logging in SnitchUtils for the whole library and returns this so the call
     * can chain after start.
     */
    public Snitch setLogVerbose(boolean status) {
        SnitchUtils.setIsDebuggableFlag(status);
        return this;
    }

    @Override
    public void trackView(String path, String name) {
        try {
            // Views carry an empty category and action, the screen name as label, and the path.
            // The sequence number is taken while the builder runs, so an event that later fails to
            // build or record still uses up its number.
            Event mCurrentView = new Event.EventBuilder("", "", name, Event.EventType.VIEW).withPath(path)
                    .withId(incrementSequenceNumber())
                    .withCustomParams(mCustomParams.get(Event.EventType.VIEW.description()))
                    .withGlobalParams(mGlobalParams)
                    .build();

            // Record
            mSnitchDispatcher.recordEvent(mCurrentView);

            initDispatchServiceWithParams();

        } catch (Exception e) {
            // Do nothing
        }
    }

    @Override
    public void trackEvent(String category, String action, String label, double value, Event.EventStatus eventStatus, Event.EventOrigin eventOrigin) {
        try {
            Event mCurrentEvent = new Event.EventBuilder(category, action, label, Event.EventType.EVENT)
                    .withId(incrementSequenceNumber())
                    .withStatus(eventStatus)
                    .withOrigin(eventOrigin)
                    .withValue(value)
                    .withCustomParams(mCustomParams.get(Event.EventType.EVENT.description()))
                    .withGlobalParams(mGlobalParams)
                    .build();

            // Record
            mSnitchDispatcher.recordEvent(mCurrentEvent);

            // Dispatch
            initDispatchServiceWithParams();

        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * Typed TIME so it picks up the TIME custom parameters; the value is an int here, unlike the
     * double taken by trackEvent.
     */
    @Override
    public void trackTimeEvent(String category, String action, String label, int value, Event.EventStatus eventStatus, Event.EventOrigin eventOrigin) {
        try {
            Event mCurrentEvent = new Event.EventBuilder(category, action, label, Event.EventType.TIME)
                    .withId(incrementSequenceNumber())
                    .withStatus(eventStatus)
                    .withOrigin(eventOrigin)
                    .withValue(value)
                    .withCustomParams(mCustomParams.get(Event.EventType.TIME.description()))
                    .withGlobalParams(mGlobalParams)
                    .build();

            // Record
            mSnitchDispatcher.recordEvent(mCurrentEvent);

            // Dispatch
            initDispatchServiceWithParams();

        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * MONEY events also carry currency, transaction id, payment method and response text, and take
     * the MONEY custom parameters.
     */
    @Override
    public void trackMoneyEvent(String category, String action, String label, double value, String currency, String transactionID, String paymentMethod, String transactionResponse, Event.EventStatus eventStatus, Event.EventOrigin eventOrigin) {
        try {
            Event mCurrentEvent = new Event.EventBuilder(category, action, label, Event.EventType.MONEY)
                    .withId(incrementSequenceNumber())
                    .withStatus(eventStatus)
                    .withOrigin(eventOrigin)
                    .withValue(value)
                    .withCurrency(currency)
                    .withTransactionID(transactionID)
                    .withTransactionMethod(paymentMethod)
                    .withTransactionResponse(transactionResponse)
                    .withCustomParams(mCustomParams.get(Event.EventType.MONEY.description()))
                    .withGlobalParams(mGlobalParams)
                    .build();

            // Record
            mSnitchDispatcher.recordEvent(mCurrentEvent);

            // Dispatch
            initDispatchServiceWithParams();

        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * Returns the next event id from a counter kept in the app's private SharedPreferences, so
     * numbering continues across restarts. With no stored value it reads 0 and returns 1, then 2
     * on the next call. commit writes synchronously before the number is handed out, and
     * synchronized keeps two threads from reading the same value.
     */
    private synchronized int incrementSequenceNumber() {
        SharedPreferences mPreferences = mContext.getSharedPreferences("SnitchPreferences", Context.MODE_PRIVATE);
        int sequenceNumber = mPreferences.getInt("Snitch_sequenceNumber", 0);
        sequenceNumber++;
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt("Snitch_sequenceNumber", sequenceNumber);
        editor.commit();
        return sequenceNumber;
    }

    /**
     * Adds one custom parameter for the given type under "_" + key; setParameter("screen", "home",
     * VIEW) stores "_screen" in the VIEW map. A repeated key overwrites the old value, and a type
     * without a map is ignored.
     */
    @Override
    public void setParameter(String key, String param, Event.EventType eventType) {
        Map<String, String> eventCustomParams = mCustomParams.get(eventType.description());
        if (eventCustomParams != null){
            eventCustomParams.put("_" + key, param);
        }
    }

    @Override
    public void setParameters(Map<String, String> key, Event.EventType eventType) {
        // Unimplemented yet
    }

    @Override
    public void setGlobalParameter(String key, String param) {
        // The key gets an '_' prefix
        mGlobalParams.put("_" + key, param);
    }

    /**
     * Keys are stored without the '_' prefix and overwrite equal keys; removeParameter still finds
     * them because it removes both forms.
     */
    @Override
    public void setGlobalParameters(Map<String, String> globalParameters) {

        // Append all global parameters
        mGlobalParams.putAll(globalParameters);
    }

    /**
     * Works on the global map only, removing the key as given and with the '_' prefix, so it
     * clears a key set through either setter. Per-type custom parameters are not touched.
     */
    @Override
    public void removeParameter(String key) {
        mGlobalParams.remove(key);
        mGlobalParams.remove("_" + key);
    }

    /**
     * Shorthand for a view with an empty path.
     */
    @Override
    public void trackView(String label) {
        trackView("", label);
    }


    /**
     * Same flow as the numeric trackEvent, but the value travels as text through withStringValue.
     */
    @Override
    public void trackEvent(String category, String action, String label, String value, Event.EventStatus eventStatus, Event.EventOrigin eventOrigin) {
        try {
            Event mCurrentEvent = new Event.EventBuilder(category, action, label, Event.EventType.EVENT)
                    .withId(incrementSequenceNumber())
                    .withStatus(eventStatus)
                    .withOrigin(eventOrigin)
                    .withStringValue(value)
                    .withCustomParams(mCustomParams.get(Event.EventType.EVENT.description()))
                    .withGlobalParams(mGlobalParams)
                    .build();

            // Record event
            mSnitchDispatcher.recordEvent(mCurrentEvent);

            // Dispatch
            initDispatchServiceWithParams();

        } catch (Exception e) {
            // Do nothing
        }
    }

}
