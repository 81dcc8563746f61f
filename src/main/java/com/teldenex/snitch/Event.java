/*
 * Models an analytics event as a value that cannot be changed once built, created through
 * EventBuilder. The builder's constructor takes category, action, label and type; optional with*
 * calls fill the rest, and build copies every field into the final fields of a new Event. The
 * enums carry short codes returned by description(). The string constants are key names for event
 * and device attributes, and no code in this class reads them. equals, hashCode and toString cover
 * only part of the fields, so events differing only in currency, transaction data or string value
 * compare equal.
 */
package com.teldenex.snitch;

import java.util.Map;

public class Event {
	
	/**
	 * description() returns the lowercase word, for example MONEY gives "money".
	 */
	public enum EventType {
		VIEW("view"),  
		EVENT("event"),
		TIME("time"),
		MONEY("money");
		
		private String desc;
		
		private EventType(String desc) {
			this.desc = desc;
		}
		
		public String description() {
			return desc;
		}
	}
	
	/**
	 * The codes "0" to "3" happen to match the ordinals here; callers should still use
	 * description().
	 */
	public enum EventOrigin {
		UNDEFINED("0"),  
		UI("1"),
		SERVER("2"),
		NOTIFICATION("3");

		private String desc;
		
		private EventOrigin(String desc) {
			this.desc = desc;
		}
		
		public String description() {
			return desc;
		}
	}
	
	/**
	 * SUCCESS has ordinal 1 but code "2", and ERROR the reverse, so using ordinal() instead of
	 * description() would swap success and error.
	 */
	public enum EventStatus {
		UNDEFINED("0"),  
		SUCCESS("2"),
		ERROR("1");

		private String desc;
		
		private EventStatus(String desc) {
			this.desc = desc;
		}
		
		public String description() {
			return desc;
		}
	}

	/**
	 * Key names for event attributes; no code in this class reads them.
	 */
	public static final String SEQUENCE_NUMBER = "sequenceNumber";
	public static final String TIMESTAMP = "timestamp";
	public static final String PROFILE_ID = "profileID";
	public static final String EVENT_ORIGIN = "eventOrigin";
	public static final String EVENT_STATUS = "eventStatus";
	public static final String PARENT_ID = "parent";
	public static final String EVENT_TYPE = "eventType";
	public static final String ACTION = "action";
	public static final String CATEGORY = "category";
	public static final String LABEL = "label";
	public static final String PATH = "path";
	public static final String VALUE = "value";
	public static final String CURRENCY = "currency";
	public static final String TRANSACTION_ID = "transactionID";
	public static final String TRANSACTION_METHOD = "transactionMethod";
	public static final String TRANSACTION_RESPONSE = "transactionResponse";
	
	/**
	 * Key names for device, OS, network and runtime attributes, matching the values DeviceInfo
	 * reports.
	 */
	public static final String DEVICE_IDENTIFIER = "deviceIdentifier";
	public static final String DEVICE_MODEL = "deviceModel";
	public static final String DEVICE_BRAND = "deviceBrand";
	public static final String DEVICE_INTERFACE_IDIOM = "deviceInterfaceIdiom";
	public static final String DEVICE_RESOLUTION = "deviceResolution";
	public static final String DEVICE_DENSITY = "deviceDensity";
	public static final String DEVICE_ORIENTATION = "deviceOrientation";
	public static final String OS_NAME = "osName";
	public static final String OS_VERSION = "osVersion";
	public static final String BATTERY_STATE = "batteryState";
	public static final String BATTERY_LEVEL = "batteryLevel";
	public static final String CARRIER_NAME = "carrierName";
	public static final String CELLULAR_NETWORK_TECH = "cellularNetworkTechnology";
	public static final String TELEPHONY_NETWORK_TYPE = "telephoneNetworkType";
	public static final String NETWORK_TYPE_USED = "networkType";
	public static final String NETWORK_SIGNAL_STRENGTH = "networkSignalStrength";
	public static final String TIMEZONE = "timezone";
	public static final String LANGUAGE = "language";
	public static final String PROXIMITY_STATE = "proximityState";
	public static final String APPLICATION_STATE = "applicationState";
	public static final String CPU_USAGE = "cpuUsage";
	public static final String FREE_MEMORY = "freeMemory";
	public static final String SYSTEM_MEMORY = "systemMemory";
	public static final String SNITCH_VERSION = "v";
	
	/**
	 * Key names for app package details and mobile network codes.
	 */
	public static final String APP_VERSION = "appVersion";
	public static final String APP_BUILD = "appBuild";
	public static final String APP_NAME = "appName";
	public static final String MOBILE_NETWORK_CODE = "mobileNetworkCode";
	public static final String MOBILE_COUNTRY_CODE = "mobileCountryCode";
	public static final String MOBILE_ISO_COUNTRY_CODE = "isoCountryCode";

	
	/**
	 * All fields are final, but the two maps are stored by reference: a caller who later edits a
	 * map passed to the builder changes this event's contents and its hashCode.
	 */
	private final int id;
	private final String parent;
	private final EventStatus status;
	private final EventOrigin origin;
	private final EventType type;
	private final String action;
	private final String category;
	private final String label;
	private final String path;
	/**
	 * Stays 0.0 when withValue is never called.
	 */
	private final double value;
	private final String currency;
	private final String transactionID;
	private final String transactionMethod;
	private final String transactionResponse;
	private final Map<String, String> params;
	private final Map<String, String> globalParams;
	private final String stringValue;


	/**
	 * Private, so instances come only from EventBuilder.build; it copies the builder's values
	 * without validating or copying them.
	 */
	private Event(EventBuilder builder) {
		this.id = builder.id;
		this.parent = builder.parent;
		this.status = builder.status;
		this.origin = builder.origin;
		this.type = builder.type;
		this.action = builder.action;
		this.category = builder.category;
		this.label = builder.label;
		this.path = builder.path;
		this.value = builder.value;
		this.currency = builder.currency;
		this.transactionID = builder.transactionID;
		this.transactionMethod = builder.transactionMethod;
		this.transactionResponse = builder.transactionResponse;
		this.params = builder.params;
		this.globalParams = builder.globalParams;
		this.stringValue = builder.stringValue;
	}


	public int getId() {
		return id;
	}


	public String getParent() {
		return parent;
	}


	public EventStatus getStatus() {
		return status;
	}


	public EventOrigin getOrigin() {
		return origin;
	}


	public EventType getType() {
		return type;
	}


	public String getAction() {
		return action;
	}


	public String getCategory() {
		return category;
	}


	public String getLabel() {
		return label;
	}


	public String getPath() {
		return path;
	}


	public double getValue() {
		return value;
	}

	public String getCurrency() {
		return currency;
	}

	public String getTransactionID() {
		return transactionID;
	}

	public String getTransactionMethod() {
		return transactionMethod;
	}

	public String getTransactionResponse() {
		return transactionResponse;
	}


	public Map<String,String> getCustomParams() {
		return params;
	}


	public Map<String,String> getGlobalParams() {
		return globalParams;
	}


	/**
	 * Hashes the same twelve fields that equals compares, so equal events always hash alike. Null
	 * fields contribute 0, and value is folded in by xoring the two halves of its bit pattern.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = prime + ((action == null) ? 0 : action.hashCode());
		result = prime * result + ((category == null) ? 0 : category.hashCode());
		result = prime * result + ((globalParams == null) ? 0 : globalParams.hashCode());
		result = prime * result + id;
		result = prime * result + ((label == null) ? 0 : label.hashCode());
		result = prime * result + ((origin == null) ? 0 : origin.hashCode());
		result = prime * result + ((params == null) ? 0 : params.hashCode());
		result = prime * result + ((parent == null) ? 0 : parent.hashCode());
		result = prime * result + ((path == null) ? 0 : path.hashCode());
		result = prime * result + ((status == null) ? 0 : status.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		long temp;
		temp = Double.doubleToLongBits(value);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}


	/**
	 * Requires the exact same class, so a subclass instance never equals an Event. Enums are
	 * compared by identity. value is compared by bit pattern, so NaN equals NaN while 0.0 and -0.0
	 * differ.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		Event other = (Event) obj;
		if (action == null) {
			if (other.action != null) return false;
		} else if (!action.equals(other.action)) return false;
		if (category == null) {
			if (other.category != null) return false;
		} else if (!category.equals(other.category)) return false;
		if (globalParams == null) {
			if (other.globalParams != null) return false;
		} else if (!globalParams.equals(other.globalParams)) return false;
		if (id != other.id) return false;
		if (label == null) {
			if (other.label != null) return false;
		} else if (!label.equals(other.label)) return false;
		if (origin != other.origin) return false;
		if (params == null) {
			if (other.params != null) return false;
		} else if (!params.equals(other.params)) return false;
		if (parent == null) {
			if (other.parent != null) return false;
		} else if (!parent.equals(other.parent)) return false;
		if (path == null) {
			if (other.path != null) return false;
		} else if (!path.equals(other.path)) return false;
		if (status != other.status) return false;
		if (type != other.type) return false;
		if (Double.doubleToLongBits(value) != Double.doubleToLongBits(other.value)) return false;
		return true;
	}


	/**
	 * Leaves out currency, the transaction fields and stringValue.
	 */
	@Override
	public String toString() {
		return "Event [id=" + id + ", parent=" + parent + ", status=" + status + 
				", origin=" + origin + ", type=" + type + ", action=" + action + 
				", category=" + category + ", label=" + label + ", path=" + path + ", value="
				+ value + ", params=" + params + ", globalParams=" + globalParams + "]";
	}


	/**
	 * Holds the text value set separately from the numeric value; it takes no part in equals,
	 * hashCode or toString.
	 */
	@SuppressWarnings("WeakerAccess")
	public String getStringValue() {
		return stringValue;
	}


	/**
	 * A mutable builder; build may be called repeatedly, and each event takes the field values
	 * current at that moment but shares the same map objects.
	 */
	public static class EventBuilder {

		private int id;
		private String parent;
		private EventStatus status;
		private EventOrigin origin;
		private EventType type;
		private String action;
		private String category;
		private String label;
		private String path;
		private double value;
		private String currency;
		private String transactionID;
		private String transactionMethod;
		private String transactionResponse;
		private Map<String, String> params;
		private Map<String, String> globalParams;
		private String stringValue;


		/**
		 * Origin and status default to UNDEFINED, so they are never null unless a null is passed
		 * explicitly. id stays 0, value 0.0, and every other field null.
		 */
		public EventBuilder(String category, String action, String label, EventType type) {
			this.category = category;
			this.action = action;
			this.label = label;
			this.type = type;
			this.origin = EventOrigin.UNDEFINED;
			this.status = EventStatus.UNDEFINED;
		}
		
		/**
		 * Without this call id stays 0; since id takes part in equality, two events built without
		 * ids can compare equal when the rest matches.
		 */
		@SuppressWarnings("unused")
		public EventBuilder withId(int id) {
			this.id = id;
			return this;
		}


		public EventBuilder withParent(String parentId) {
			this.parent = parentId;
			return this;
		}


		public EventBuilder withStatus(EventStatus status) {
			this.status = status;
			return this;
		}


		public EventBuilder withOrigin(EventOrigin origin) {
			this.origin = origin;
			return this;
		}
		
		
		public EventBuilder withValue(double value) {
			this.value = value;
			return this;
		}

		public EventBuilder withStringValue(String stringValue) {
			this.stringValue = stringValue;
			return this;
		}

		public EventBuilder withCurrency(String currency) {
			this.currency = currency;
			return this;
		}

		public EventBuilder withTransactionID(String transactionID) {
			this.transactionID = transactionID;
			return this;
		}

		public EventBuilder withTransactionMethod(String transactionMethod) {
			this.transactionMethod = transactionMethod;
			return this;
		}

		public EventBuilder withTransactionResponse(String transactionResponse) {
			this.transactionResponse = transactionResponse;
			return this;
		}


		public EventBuilder withPath(String path) {
			this.path = path;
			return this;
		}


		/**
		 * Stores the map as is; later edits to it reach every event built from this builder.
		 */
		public EventBuilder withCustomParams(Map<String, String> params) {
			this.params = params;
			return this;
		}


		public EventBuilder withGlobalParams(Map<String, String> globalParams) {
			this.globalParams = globalParams;
			return this;
		}


		/**
		 * Each call creates a new Event from the builder's current state.
		 */
		public Event build() {
			return new Event(this);
		}

	}
}
