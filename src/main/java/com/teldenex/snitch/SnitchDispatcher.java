package com.teldenex.snitch;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Turns each tracked Event into one form-encoded string (key=value pairs joined by '&', UTF-8)
 * and queues it in SnitchDB. SnitchService posts each queued string as it is to the collector.
 * <br>
 * The event's own fields and parameters are read on the caller's thread, because the parameter
 * maps are shared with Snitch and change later. The device facts (the CPU reading alone takes
 * about 360 ms) and the insert run on one worker thread, so events are queued in the order they
 * were recorded and none is dropped.
 */
public class SnitchDispatcher {

	public static final String TAG = SnitchDispatcher.class.getSimpleName();

	private final SnitchDB mQueue;
	private final String mProfileId;
	private final DeviceInfo mDeviceInfo;

	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "SNITCH-DISPATCH-THREAD");
			thread.setDaemon(true);
			return thread;
		}
	});

	public SnitchDispatcher(Context context, SnitchDB queue, String profileId) {
		mQueue = queue;
		mProfileId = profileId;
		mDeviceInfo = DeviceInfo.getInstance(context);
	}

	public void recordEvent(Event event) {
		final Map<String, String> params = new LinkedHashMap<String, String>();
		put(params, Event.SNITCH_VERSION, Snitch.VERSION);
		put(params, Event.PROFILE_ID, mProfileId);
		put(params, Event.SEQUENCE_NUMBER, event.getId());
		put(params, Event.TIMESTAMP, SnitchUtils.getTimeStamp());
		put(params, Event.EVENT_TYPE, event.getType().description());
		put(params, Event.EVENT_ORIGIN, event.getOrigin().description());
		put(params, Event.EVENT_STATUS, event.getStatus().description());
		put(params, Event.PARENT_ID, event.getParent());
		put(params, Event.CATEGORY, event.getCategory());
		put(params, Event.ACTION, event.getAction());
		put(params, Event.LABEL, event.getLabel());
		put(params, Event.PATH, event.getPath());
		put(params, Event.VALUE, event.getStringValue() != null ? event.getStringValue() : event.getValue());
		put(params, Event.CURRENCY, event.getCurrency());
		put(params, Event.TRANSACTION_ID, event.getTransactionID());
		put(params, Event.TRANSACTION_METHOD, event.getTransactionMethod());
		put(params, Event.TRANSACTION_RESPONSE, event.getTransactionResponse());
		if (event.getGlobalParams() != null) {
			params.putAll(event.getGlobalParams());
		}
		if (event.getCustomParams() != null) {
			params.putAll(event.getCustomParams());
		}

		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				putDeviceFacts(params);
				String eventData = encode(params);
				mQueue.offerDB(eventData);
				SnitchUtils.logDebug(TAG, "Queued: " + eventData);
			}
		});
	}

	private void putDeviceFacts(Map<String, String> params) {
		final DeviceInfo info = mDeviceInfo;
		fact(params, Event.DEVICE_IDENTIFIER, info::getDeviceUniqueId);
		fact(params, Event.DEVICE_MODEL, info::getDeviceModel);
		fact(params, Event.DEVICE_BRAND, info::getDeviceBrand);
		fact(params, Event.DEVICE_INTERFACE_IDIOM, info::getDeviceInterfaceIdiom);
		fact(params, Event.DEVICE_RESOLUTION, info::getResolution);
		fact(params, Event.DEVICE_DENSITY, info::getDensity);
		fact(params, Event.DEVICE_ORIENTATION, info::getOrientation);
		fact(params, Event.OS_NAME, info::getOS);
		fact(params, Event.OS_VERSION, info::getOSVersion);
		fact(params, Event.BATTERY_STATE, info::getBatteryState);
		fact(params, Event.BATTERY_LEVEL, info::getBatteryLevel);
		fact(params, Event.CARRIER_NAME, info::getCarrier);
		fact(params, Event.CELLULAR_NETWORK_TECH, info::getMobileNetworkType);
		fact(params, Event.TELEPHONY_NETWORK_TYPE, info::getTelephonyNetworkType);
		fact(params, Event.NETWORK_TYPE_USED, info::getNetworkTypeUsed);
		fact(params, Event.TIMEZONE, info::getTimezone);
		fact(params, Event.LANGUAGE, info::getLanguage);
		fact(params, Event.PROXIMITY_STATE, info::getProximityState);
		fact(params, Event.APPLICATION_STATE, info::getApplicationState);
		fact(params, Event.CPU_USAGE, info::getCpuUsage);
		fact(params, Event.FREE_MEMORY, info::getFreeMemory);
		fact(params, Event.SYSTEM_MEMORY, info::getSystemMemory);
		fact(params, Event.APP_VERSION, info::appVersion);
		fact(params, Event.APP_BUILD, info::appBuild);
		fact(params, Event.APP_NAME, info::appName);
		fact(params, Event.MOBILE_NETWORK_CODE, info::mobileNetworkCode);
		fact(params, Event.MOBILE_COUNTRY_CODE, info::mobileCountryCode);
		fact(params, Event.MOBILE_ISO_COUNTRY_CODE, info::isoCountryCode);
	}

	/**
	 * A fact the device cannot give (no battery broadcast, a short operator code) is left out of the
	 * event.
	 */
	private static void fact(Map<String, String> params, String key, Callable<?> fact) {
		try {
			put(params, key, fact.call());
		} catch (Exception e) {
			SnitchUtils.logDebug(TAG, "No " + key + ": " + e);
		}
	}

	/** Null values are left out. */
	private static void put(Map<String, String> params, String key, Object value) {
		if (value != null) {
			params.put(key, String.valueOf(value));
		}
	}

	private static String encode(Map<String, String> params) {
		StringBuilder eventData = new StringBuilder();
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (eventData.length() > 0) {
					eventData.append('&');
				}
				eventData.append(URLEncoder.encode(param.getKey(), SnitchUtils.DEFAULT_ENCONDING))
						.append('=')
						.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), SnitchUtils.DEFAULT_ENCONDING));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
			throw new IllegalStateException(e);
		}
		return eventData.toString();
	}
}
