/*
 * Finds the device's country code through a chain of fallbacks: first the country reported by the
 * current cell network, then the last location from Google Play services' fused location client,
 * and finally the location held by LocationProvider, with each location turned into a country
 * through Geocoder. One instance is shared per process, and getCurrentCountry caches what
 * detection yields in mCurrentCountry. The Play services path is asynchronous: detectDeviceCountry
 * returns null at once, and the connection callbacks later write mCurrentCountry themselves,
 * retrying the chain with Play services bypassed when they get nothing.
 */
package com.teldenex.telusmobility.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class QuickLocation {
    private static final String TAG = "QuickLocation";
    private static QuickLocation mInstance;
    private Context mContext;
    private String mCurrentCountry;

    private boolean mCountryDetermined;

    private GoogleApiClient mPlayServicesLocationClient;

    private QuickLocation(Context c) {
        mContext = c;
    }

    /**
     * The first caller's Context is kept for the life of the singleton; contexts passed on later
     * calls are ignored.
     */
    public static QuickLocation getInstance(Context c) {
        if (mInstance == null) {
            mInstance = new QuickLocation(c);
        }
        return mInstance;
    }

    public String getCurrentCountry() {
        // Detection runs only on the first call, even if it yields null. If Play services was
        // used, the first call returns null and a later call returns whatever the callback has
        // since stored.
        if (!mCountryDetermined) {
            mCurrentCountry = detectDeviceCountry();
            mCountryDetermined = true;
        }
        return mCurrentCountry;
    }

    private String detectDeviceCountry() {

        return detectDeviceCountry(false);
    }

    /**
     * bypassPlayServices is true only when called from a Play services callback, so a failed
     * attempt falls through to LocationProvider instead of opening another connection.
     */
    private String detectDeviceCountry(boolean bypassPlayServices) {
        String cc;
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // CDMA phones are skipped here and go straight to the location-based fallbacks.
            if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                cc = tm.getNetworkCountryIso();
                if (cc != null && cc.length() > 0) {
                    Log.d(TAG, "Successfully determined country from nearest cell tower: " + cc);
                    // Network country codes are upper-cased with a fixed locale, e.g. "ca" becomes
                    // "CA", so the result does not depend on the device language.
                    return cc.toUpperCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }

        Log.d(TAG, "Unable to determine country from nearest cell tower.");

        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);

        if (status == ConnectionResult.SUCCESS && !bypassPlayServices) {
            Log.d(TAG, "Attempting to determine country via Google Play services.");

            mPlayServicesLocationClient = new  GoogleApiClient.Builder(mContext,
                    new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle connectionHint) {
                            Log.d(TAG, "Google Play services connected.");

                            Location location = LocationServices.FusedLocationApi.getLastLocation(
                                    mPlayServicesLocationClient);
                            // Only one last-known reading is needed, so the client is disconnected
                            // before the slower geocoding step.
                            mPlayServicesLocationClient.disconnect();

                            if (location != null) {
                                String cc = getCountryIsoFromLocation(mContext, location);
                                if (cc == null) {
                                    Log.d(TAG, "Couldn't get country code from Google Play services retrieved location.");
                                    mCurrentCountry = detectDeviceCountry(true);
                                } else {
                                    Log.d(TAG, "Successfully determined location via Google Play services: " + cc);
                                    mCurrentCountry = cc;
                                }
                            } else {
                                Log.d(TAG, "Unable to determine location via Google Play services.");
                                mCurrentCountry = detectDeviceCountry(true);
                            }
                        }

                        @Override
                        public void onConnectionSuspended(int cause) {
                            Log.d(TAG, "Google Play services suspended.");
                        }
                    },
                    new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult result) {
                            Log.d(TAG, "Google Play services connection failed.");
                            mCurrentCountry = detectDeviceCountry(true);
                        }
                    }
            )
                    .addApi(LocationServices.API)
                    .build();

            // connect() does not wait for the connection, so execution goes on to the final return
            // null; the country arrives later through onConnected or onConnectionFailed.
            mPlayServicesLocationClient.connect();
        } else {
            Log.d(TAG, "Google Play services failed. Attempting to determine country via Android location manager.");

            // LocationProvider chooses between GPS and network last-known locations, preferring
            // one no older than 10 seconds, and otherwise returns the location it already holds.
            Location location = LocationProvider.getInstance(mContext).getLocation();

            if (location != null) {
                cc = getCountryIsoFromLocation(mContext, location);
                if (cc == null) {
                    Log.d(TAG, "Couldn't get country code from Android location manager retrieved location.");
                } else {
                    Log.d(TAG, "Successfully determined location via Android location manager: " + cc);
                    return cc;
                }
            } else {
                Log.d(TAG, "Unable to determine location via Android location manager.");
            }
        }
        // Reached whenever no country was found synchronously, including every time the Play
        // services connection was started.
        return null;
    }

    private static String getCountryIsoFromLocation(Context c, Location location) {

        Geocoder gcd = new Geocoder(c, Locale.getDefault());
        List<Address> addresses;
        Address address;
        String cc = null;
        try {
            // At most one address is requested; an IOException from the geocoder leaves cc as
            // null, the same as finding no address.
            addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                address = addresses.get(0);
                cc = address.getCountryCode();
            }
        } catch (IOException e) {
        }

        return cc;
    }

    public static String getFullCountryNameFromISO(String iso, String lang) {
        // getDisplayCountry() names the country in the default locale, not in lang; for example,
        // with an English default locale "CA" gives "Canada".
        Locale loc = new Locale(lang, iso);
        return loc.getDisplayCountry();
    }
}
