package com.teldenex.telusmobility.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Singleton over the platform LocationManager. It keeps the latest fix seen, and the time of the
 * fix that getBestLocation last picked.
 */
public class LocationProvider {
    private static final String TAG = "LocationProvider";

    private Context mContext;
    private static LocationProvider sInstance;
    private boolean locationPermissionsImplemented;

    private Location mLocation;
    private long mLocationMeasureTime;

    //---- for location
    private LocationManager locationManager;
    private String provider;

    /**
     * Created lazily and not synchronized. The first caller's context is kept for the object's
     * lifetime, and contexts passed on later calls are ignored.
     */
    public static LocationProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocationProvider(context);
        }
        return sInstance;
    }

    private LocationProvider(Context context) {
        mContext = context;
        init();
    }

    public Location getLocation() {
        mLocation = getBestLocation();
        return mLocation;
    }

    /**
     * Clears the manager and the singleton, so the next getInstance builds a new object and runs
     * init again.
     */
    public void deRegisterLocationProvider() {
        if (locationManager != null) {
            if (mLocation != null) {
                mLocation.removeAccuracy();
            }
            if (null != locationListener) {
                locationManager.removeUpdates(locationListener);
            }
            locationManager = null;
        }
        if (sInstance != null) {
            sInstance = null;
        }
    }

    public long getLocationMeasureTime() {
        return mLocationMeasureTime;
    }


    /**
     * Does nothing unless locationPermissionsImplemented is true. When it runs, it subscribes with
     * 0 ms and 0 m thresholds (every update) and seeds mLocation with the provider's cached fix.
     */
    public void init() {
        if (locationPermissionsImplemented) {
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

            // Define the criteria how to select the location provider
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);

            // get the best provider (GPS or Network)
            provider = locationManager.getBestProvider(criteria, false);

            // initialize location; Updates will come with the listener
            locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
            mLocation = locationManager.getLastKnownLocation(provider);
        }
    }

    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Ignores the delivered location and rereads the provider's last known one.
            if (locationPermissionsImplemented) {
                mLocation = locationManager.getLastKnownLocation(provider);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };


    /**
     * Returns Best location measured from both network and GPS
     * satellite
     *
     * @return Best Location
     */
    private Location getBestLocation() {
        Location gpsLocation = getLocationByProvider("gps");
        Location networkLocation = getLocationByProvider("network");

        Location loc = null;

        // If any of the one location is null, then return others
        if (gpsLocation == null && networkLocation == null) {
            // With no fix from either provider, falls back to the cached mLocation and leaves
            // mLocationMeasureTime unchanged.
            loc = mLocation;
        } else if (gpsLocation == null) {
            Log.d(TAG, "No GPS Location available.");

            loc = networkLocation;
            mLocationMeasureTime = loc.getTime();
        } else if (networkLocation == null) {
            Log.d(TAG, "No Network Location available");

            loc = gpsLocation;
            mLocationMeasureTime = loc.getTime();
        } else {

            // Both are not null
            // Determine which one is latest among two
            // And then return latest one

            long old = System.currentTimeMillis() - 10000;
            // A fix is current if it is no more than 10000 ms before now. At now = 50000, a fix at
            // 39000 is old and one at 41000 is current. A current GPS fix wins; otherwise a
            // current network fix; if both are old the newer wins, with network winning a tie.
            boolean isGPSOld = gpsLocation.getTime() < old;
            boolean isNetworkOld = networkLocation.getTime() < old;

            if (!isGPSOld) {
                Log.d(TAG, "Returning current GPS Location");
                loc = gpsLocation;
                mLocationMeasureTime = loc.getTime();
            } else if (!isNetworkOld) {
                Log.d(TAG, "GPS is old, Network is current, returning network");
                loc = networkLocation;
                mLocationMeasureTime = loc.getTime();
            } else if (gpsLocation.getTime() > networkLocation.getTime()) {
                Log.d(TAG, "Both are old, returning gps(newer)");
                loc = gpsLocation;
                mLocationMeasureTime = loc.getTime();
            } else {
                Log.d(TAG, "Both are old, returning network(newer)");
                loc = networkLocation;
                mLocationMeasureTime = loc.getTime();
            }
        }

        return loc;
    }


    /**
     * Returns the last known location of the given provider, or null when it
     * is disabled, unavailable or location permissions are not granted.
     *
     * @param provider Name of the requested provider.
     * @return The last known {@link android.location.Location} from the requested provider, or null.
     */
    private Location getLocationByProvider(String provider) {
        Location location = null;
        // Takes a fresh manager from the application context rather than the field, which
        // deRegisterLocationProvider may have nulled.
        LocationManager mLocationManager = (LocationManager) mContext.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        // An unknown provider name throws IllegalArgumentException, which is logged, and null is
        // returned.
        try {
            if (locationPermissionsImplemented && mLocationManager.isProviderEnabled(provider)) {
                location = mLocationManager.getLastKnownLocation(provider);
            }

        } catch (IllegalArgumentException e) {
            Log.d(TAG, "Cannot access Provider " + provider);
        }
        return location;
    }
}
