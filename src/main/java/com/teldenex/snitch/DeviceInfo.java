/*
 * Collects device, OS, battery, display, network, telephony, memory, CPU and app-package facts,
 * each through its own getter and mostly as text. getInstance creates one shared instance. Its
 * constructor looks up the system services once and registers the instance as a proximity-sensor
 * listener. Most getters query those services again on every call, so their results reflect the
 * moment of the call. After construction only two fields change: the last battery intent, and the
 * proximity reading, which onSensorChanged writes and getProximityState returns.
 */
package com.teldenex.snitch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class DeviceInfo implements SensorEventListener {
	public static final String TAG = DeviceInfo.class.getSimpleName();
	public static final String ANDROID_OS = "Android";
	private static final String TABLET = "Tablet";
	private static final String SMARTPHONE = "Smartphone";
	
	/**
	 * The position of each entry is the TelephonyManager network-type code it names, so "LTE" sits
	 * at index 13 and "EHRPD" at 14; inserting or reordering entries would mislabel every code
	 * after the change.
	 */
	private static final String[] NETWORK_TYPES = {
		    "UNKNOWN", //Current network is unknown
		    "GPRS",    //Current network is GPRS
		    "EDGE",    //Current network is EDGE
		    "UMTS",    //Current network is UMTS
		    "CDMA",    //Current network is CDMA: Either IS95A or IS95B
		    "EVDO_0",  //Current network is EVDO revision 0
		    "EVDO_A",  //Current network is EVDO revision A
		    "1xRTT",   //Current network is 1xRTT
		    "HSDPA",   //Current network is HSDPA
		    "HSUPA",   //Current network is HSUPA
		    "HSPA",    //Current network is HSPA
		    "IDEN",    //Current network is iDen
		    "EVDO_B",  //Current network is EVDO revision B
		    "LTE",     //Current network is LTE
		    "EHRPD"    //Current network is eHRPD
		};
	
	
	/**
	 * getBatteryState reports these constant names lowercased, for example "charging".
	 */
	public enum BatteryState {
		FULL, CHARGING, UNPLUGGED, UNKNOWN
	}

	/**
	 * Holds the application context of the first context passed in. Later calls to getInstance
	 * reuse it and ignore their own context.
	 */
	private static DeviceInfo mInstance;
	private Intent mBatteryStatusIntent;
	private Application mApplication;
	private IntentFilter mBatteryIntentFilter;
	private SensorManager mSensorManager;
	private Sensor mProximitySensor;
	private Context mContext;
	/**
	 * Holds the last proximity reading as text and stays "0.0" until the first sensor event
	 * arrives.
	 */
	private String mProximityRead = "0.0";
	TelephonyManager mTelephonyManager;
	ConnectivityManager mConnectivityManager;
	ActivityManager mActivityManager;
	WindowManager mWindowsManager;
	
	/**
	 * Runs once per process through getInstance and stores the application context rather than the
	 * caller's, so the long-lived instance keeps no shorter-lived context alive.
	 */
	private DeviceInfo(Context context) {
		this.mContext = context.getApplicationContext();
		mApplication = (Application) mContext.getApplicationContext();
		// get Battery status:		
		mBatteryIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// get Proximity info:
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);		 
		// Readings reach onSensorChanged on the sensor's own schedule; getProximityState only
		// returns the latest one and never polls the sensor.
		mSensorManager.registerListener(this, mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
		// Telephony Manager
		mTelephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Connectivity Manager
		mConnectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Activity Manager
		mActivityManager = (ActivityManager)mContext.getSystemService(Activity.ACTIVITY_SERVICE);
		// Windows Manager
		mWindowsManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
	}		
	
	/**
	 * Every caller shares one object, so the proximity listener is registered once per process
	 * rather than once per call.
	 */
	public static DeviceInfo getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DeviceInfo(context);
		}
		return mInstance;
	}

	public String getOS() {
		return ANDROID_OS;
	}

	public String getOSVersion() {
		return Build.VERSION.RELEASE;

	}

	public String getDeviceModel() {
		return Build.MODEL;
	}
	
	public String getDeviceBrand() {
		return Build.BRAND;
	}

	public String getTimezone() {
        return TimeZone.getDefault().getID() ;        
	}

	/**
	 * Returns the battery as a fraction in text form rather than a percentage: level 45 with scale
	 * 100 gives "0.45".
	 */
	public String getBatteryLevel() {		
		// With a null receiver this returns only the current sticky battery intent, so level and
		// state reflect the moment they are read.
		mBatteryStatusIntent = mContext.registerReceiver(null, mBatteryIntentFilter);
		int level = mBatteryStatusIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = mBatteryStatusIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);					
		// Casting scale to float forces floating division; with plain ints, 45 / 100 would yield 0
		// for every level below full.
		float batteryPct = level / (float)scale;
		return "" + batteryPct;
	}

	/**
	 * Checks charging before full, so a status that reads charging is never reported as full. Any
	 * other status, including discharging, not charging or a missing extra read as -1, is reported
	 * as "unplugged".
	 */
	public String getBatteryState() {
		mBatteryStatusIntent = mContext.registerReceiver(null, mBatteryIntentFilter);
		int batteryStatus = mBatteryStatusIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		mBatteryStatusIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		boolean isCharging = batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING;
		boolean isFull = batteryStatus == BatteryManager.BATTERY_STATUS_FULL;
		String batteryState;
		if (isCharging) {
			batteryState = BatteryState.CHARGING.name().toLowerCase();
		} else if (isFull) { 
			batteryState = BatteryState.FULL.name().toLowerCase();
		} else {
			batteryState = BatteryState.UNPLUGGED.name().toLowerCase();
		}
		return batteryState;
	}

	/**
	 * Generates a random id on the first call and stores it in private preferences, so later calls
	 * return the same id until the app data is cleared; an empty stored value counts as absent and
	 * is replaced.
	 */
	public String getDeviceUniqueId() {
		SharedPreferences prefs = mContext.getSharedPreferences("SnitchPreferences", Context.MODE_PRIVATE);  
		String uniqueId = prefs.getString("Snitch_deviceIdentifier", "");
		if (uniqueId.length() == 0) {
			uniqueId = SnitchUtils.getUUID4();
			SharedPreferences.Editor editor = prefs.edit();
		    editor.putString("Snitch_deviceIdentifier", uniqueId);
		    // commit writes synchronously, so the new id is persisted before it is returned.
		    editor.commit();
		}
		return uniqueId;
	}
		
	/**
	 * An undefined orientation and any value other than portrait or landscape both yield the empty
	 * string.
	 */
	public String getOrientation() {
		String orientation = "";
	    switch (mContext.getResources().getConfiguration().orientation) {
	    case Configuration.ORIENTATION_PORTRAIT:
	    	orientation = "Portrait";
	        break;
	    case Configuration.ORIENTATION_LANDSCAPE:
	    	orientation = "Landscape";
	        break;
	    case Configuration.ORIENTATION_UNDEFINED:
	    	orientation = "";
	    	break;
	    }
	    return orientation;
	}
	
	/**
	 * Measures CPU busy percentage over about 360 ms from the first line of /proc/stat. Its "cpu"
	 * label is followed by two spaces, so split(" ") leaves an empty token at index 1 and the
	 * counters start at index 2. Token 5 is taken as idle, and tokens 2–4 plus 6–8 are summed as
	 * busy.
	 */
	public float getCpuUsage() {
	    try {
	        RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
	        String load = reader.readLine();
	        String[] toks = load.split(" ");
	        long idle1 = Long.parseLong(toks[5]);
	        long cpu1 = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4])+ Long.parseLong(toks[6])+ Long.parseLong(toks[7])+ Long.parseLong(toks[8]);                
	        try {
	            // The pause lets the counters advance between samples; if the sleep is
	            // interrupted, the second sample is taken early.
	            Thread.sleep(360);
	        } catch (Exception e) {}                
	        // Rewinding makes the second readLine return the first line again, now with advanced
	        // counters.
	        reader.seek(0);
	        load = reader.readLine();
	        reader.close();
	        toks = load.split(" ");
	        long idle2 = Long.parseLong(toks[5]);
	        long cpu2 = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4])+ Long.parseLong(toks[6])+ Long.parseLong(toks[7])+ Long.parseLong(toks[8]);                
	        // For example, busy 1000→1030 and idle 3000→3070 give a difference of 100 and a result
	        // of 30.0; when no ticks passed, the guard below skips the division and 0 is returned.
	        long difference =(cpu2+idle2)-(cpu1+idle1);
	        if (difference > 0) {
	        	return 100.0f * (((float)cpu2-cpu1) / difference);
	        }	        
	    } catch (IOException ex) {
	        ex.printStackTrace();
	    }
	    return 0;
	}
	
	/**
	 * Reports available memory in whole mebibytes, truncated: 1,610,612,736 bytes gives 1536.
	 */
	public int getFreeMemory() {		
        MemoryInfo mi = new MemoryInfo();
        mActivityManager.getMemoryInfo(mi);
        long availableMegs = mi.availMem / 1048576L;        
        return Integer.parseInt(Long.toString(availableMegs));
    }
	
	/**
	 * Scans every running process whose name equals this package; when several match, the last one
	 * wins. Foreground importance gives "active" and background gives "background". Any other
	 * importance leaves the empty string, and a null process list gives "undefined".
	 */
	public String getApplicationState() {
		String applicationState = "";
		List<ActivityManager.RunningAppProcessInfo> runningApps = mActivityManager.getRunningAppProcesses();
	    if (runningApps == null) {
	    	applicationState = "undefined";
	    	return applicationState;
	    }
	    String packageName = mContext.getPackageName();
	    for (ActivityManager.RunningAppProcessInfo processInfo : runningApps) {
	        if (processInfo.processName.equals(packageName)) {	               
	           if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
	        	   applicationState = "active";
	           } else if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND){
	        	   applicationState = "background";
	           }
	        }
	    }
	    SnitchUtils.logDebug(TAG, "Application State: " + applicationState);
		return applicationState;
	}

	/**
	 * Formats the default display as width by height in pixels, for example "1080x1920".
	 */
	public String getResolution() {
		Display display = mWindowsManager.getDefaultDisplay();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		display.getMetrics(displaymetrics);
		int reqWidth = displaymetrics.widthPixels;
		int reqHeight = displaymetrics.heightPixels;		
		return reqWidth + "x" + reqHeight;
	}

	public String getDensity() {
		Display display = mWindowsManager.getDefaultDisplay();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		display.getMetrics(displaymetrics);
		int reqDensity = displaymetrics.densityDpi;
		return reqDensity + "";
	}
	
	public String getDeviceInterfaceIdiom() {
		return isTabletDevice() ? TABLET  : SMARTPHONE;
	}
	
	/**
	 * Returns true only when the screen-size bits equal 4, the xlarge class, and the density is
	 * one of those listed. DENSITY_DEFAULT and DENSITY_MEDIUM share a value, so four densities
	 * qualify. A large-class screen, or an xlarge screen at xxhdpi, therefore counts as a
	 * smartphone.
	 */
	@SuppressLint("DefaultLocale")
	@SuppressWarnings("deprecation")
	public boolean isTabletDevice() {
	    boolean device_large = ((mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);	
	    if (device_large) {
	        DisplayMetrics metrics = new DisplayMetrics();
	        mWindowsManager.getDefaultDisplay().getMetrics(metrics);
	        //Tablet densities: mdpi, hdpi, tvdpi or xhdpi
	        if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT 
	            || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
	            || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
	            || metrics.densityDpi == DisplayMetrics.DENSITY_TV
	            || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
	            
	            return true;
	        }
	    }
	    return false;
	}

	public String getCarrier() {
		return mTelephonyManager.getNetworkOperatorName();
	}
	
	/**
	 * Describes the radio's phone type, not the data network; SIP and any other value give
	 * "Unknown".
	 */
	public String getTelephonyNetworkType() {
		String phoneTypeStr;
		int phoneType = mTelephonyManager.getPhoneType();
		switch (phoneType) {
		case TelephonyManager.PHONE_TYPE_NONE:
			phoneTypeStr = "None";
			break;
		case TelephonyManager.PHONE_TYPE_GSM:
			phoneTypeStr = "GSM";
			break;
		case TelephonyManager.PHONE_TYPE_CDMA:
			phoneTypeStr = "CDMA";
			break;
		default:
			phoneTypeStr = "Unknown";
			break;
		}
		return phoneTypeStr;
	}
	
	/**
	 * Returns "offline" when there is no active network or it is not connected; connected types
	 * other than wifi and mobile, such as ethernet, give "unknown".
	 */
	public String getNetworkTypeUsed() {
		String netType;
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();		
		if (activeNetwork != null && activeNetwork.isConnected() == true) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
				netType = "wifi";
			} else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
				netType = "cellular";
			} else {
				netType = "unknown";
			}
		} else {
			netType = "offline";
		}		
		return netType;
	}
	
	/**
	 * Looks the code up in NETWORK_TYPES; codes at or beyond the table length, such as 20, return
	 * "Unrecognized: 20". The assert checks the table's alignment only when assertions are
	 * enabled.
	 */
	@SuppressLint("InlinedApi")
	public String getMobileNetworkType() {
		assert NETWORK_TYPES[TelephonyManager.NETWORK_TYPE_EHRPD].compareTo("EHRPD") == 0;
		String reText;
        int networkType = mTelephonyManager.getNetworkType();
        if (networkType < NETWORK_TYPES.length) {
                reText = NETWORK_TYPES[networkType];
        } else {
                reText = "Unrecognized: " + networkType;
        }
        return reText;
	}
	
	/**
	 * Joins language and country with an underscore, for example "en_US"; a locale without a
	 * country gives "en_".
	 */
	public String getLocale() {
		Locale locale = Locale.getDefault(); 
		return locale.getLanguage() + "_" + locale.getCountry();
	}

	public String getLanguage() {
		Locale locale = Locale.getDefault(); 
		return locale.getLanguage();
	}
	
	/**
	 * Falls back to "1.0" when the package cannot be found.
	 */
	public String appVersion() {
		String version;
		try {
		    PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		    version = pInfo.versionName;
		} catch(PackageManager.NameNotFoundException e) {
		  version = "1.0";
		}
		return version;
	}
	
	/**
	 * Falls back to the empty string when the package cannot be found.
	 */
	public String appBuild() {
		String version = "";
		try {
		    PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		    version = "" + pInfo.versionCode;
		} catch(PackageManager.NameNotFoundException e) {
		  
		}
		return version;
	}
	
	/**
	 * Falls back to "unknown" when the application info cannot be found.
	 */
	public String appName() {
		ApplicationInfo applicationInfo = null;
		try {
		    applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {}
		return (String) (applicationInfo != null ? mContext.getPackageManager().getApplicationLabel(applicationInfo) : "unknown");
	}
	
	/**
	 * For example, "310260" yields "260"; a null or empty operator string yields "unknown".
	 */
	public String mobileNetworkCode() {
        String networkOperator = mTelephonyManager.getNetworkOperator();
        String networkCode = "unknown";
        if (networkOperator != null) {	             
            // the operator string is MCC followed by MNC
            if (!networkOperator.equals("")) {
           		  networkCode = networkOperator.substring(3);
            } else {
    	          networkCode = "unknown";
            }
        }
        return networkCode;
	}
	
	public String mobileCountryCode() {
		return mTelephonyManager.getNetworkCountryIso();
	}
	
	public String isoCountryCode() {
		return mTelephonyManager.getSimCountryIso();
	}
	
	/**
	 * Returns only the raw first line of /proc/meminfo, such as "MemTotal:  3891234 kB", not a
	 * number; on a read failure it returns the initial placeholder text.
	 */
	public String getSystemMemory() {
		String systemMemory = "unkown";
		try {
			RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
	        systemMemory = reader.readLine();
	        reader.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
		return systemMemory;               
	}
	
	public String getProximityState() {
		return mProximityRead;		
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// nothing to do here
	}

	/**
	 * Rounds the first sensor value and stores it as text: 0.4 becomes "0.0" and 5.0 becomes
	 * "5.0", while a rounded 8 is stored as "1.0". Events from other sensor types are ignored.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		SnitchUtils.logDebug(TAG, "Sensor Event: " + event.toString());
		 if(event.sensor.getType() == Sensor.TYPE_PROXIMITY){
			 double proximity = Math.round(event.values[0]);
			 if (proximity == 8) proximity = 1;
			 mProximityRead = Double.toString(proximity);			 
	     }
	}
}
