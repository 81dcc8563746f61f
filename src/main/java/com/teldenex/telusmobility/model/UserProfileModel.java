/*
 * Holds a user profile: names, credentials, status, an account list (bans), a phone-number list
 * (msisdns), debug fields, server metadata and payment URLs. checkBans reconciles the two lists,
 * adding an account for each msisdn ban that is not yet listed. It also records whether any msisdn
 * is active and replaces an msisdn of "n/a" with the first active one. It reads msisdns, bans and
 * msisdn, so all three must be filled before it runs.
 */
package com.teldenex.telusmobility.model;

import android.text.TextUtils;

import com.teldenex.telusmobility.businesslayer.INotifyObject;
import com.teldenex.telusmobility.utils.TLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserProfileModel implements INotifyObject {
	private static final String	TAG	= "UserProfileModel";
	private String				lastName;
	private String				firstName;
	private String				password;
	/**
	 * Read and written through getLoginName and setLoginName; there is no userName accessor.
	 */
	private String				userName;
	private Integer				status;
	private String				subscriberType;
	private String				profileName;
	private List<UserProfileAccountModel>				bans	= new ArrayList<UserProfileAccountModel>();
	private List<Msisdn>				msisdns	= new ArrayList<Msisdn>();
	private List<String> 				debugTrace = new ArrayList<String>();
	private String msisdn;
	private String profilePartiallyLoaded;
	private String debugUAHeader;
	private String debug;
	private String statusMessage;
	private Integer debugTotalTime;
	private UserProfileServerModel meta;
	private Map<String, Object>	additionalProperties	= new HashMap<String, Object>();
	/**
	 * checkBans sets this to true when any msisdn is "active" but never sets it back to false, so
	 * it stays true across later calls unless setHasOneActive clears it.
	 */
	private boolean hasOneActive = false;
	private Urls      urls;
	/**
	 * Starts empty so that checkBans adopts the first active msisdn; once filled, it keeps that
	 * value on later calls.
	 */
	private String defaultActiveMsisdn = "";

	public String getSubscriberType() {
		return subscriberType;
	}

	public void setSubscriberType(final String subscriberType) {
		this.subscriberType = subscriberType;
	}

	public String getLoginName() {
		return userName;
	}

	public void setLoginName(String loginName) {
		this.userName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public List<UserProfileAccountModel> getBans() {
		return bans;
	}

	public void setBans(List<UserProfileAccountModel> bans) {
		this.bans = bans;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getProfilePartiallyLoaded() {
		return profilePartiallyLoaded;
	}

	public void setProfilePartiallyLoaded(String profilePartiallyLoaded) {
		this.profilePartiallyLoaded = profilePartiallyLoaded;
	}

	public String getDebugUAHeader() {
		return debugUAHeader;
	}

	public void setDebugUAHeader(String debugUAHeader) {
		this.debugUAHeader = debugUAHeader;
	}

	public List<String> getDebugTrace() {
		return debugTrace;
	}

	public void setDebugTrace(List<String> debugTrace) {
		this.debugTrace = debugTrace;
	}

	public String getDebug() {
		return debug;
	}

	public void setDebug(String debug) {
		this.debug = debug;
	}

	public UserProfileServerModel getMeta() {
		return meta;
	}

	public void setMeta(UserProfileServerModel meta) {
		this.meta = meta;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public Integer getDebugTotalTime() {
		return debugTotalTime;
	}

	public void setDebugTotalTime(Integer debugTotalTime) {
		this.debugTotalTime = debugTotalTime;
	}

	public List<Msisdn> getMsisdns() {
		return msisdns;
	}

	public void setMsisdns(List<Msisdn> msisdns) {
		this.msisdns = msisdns;
	}

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

	// Adds an account for every msisdn ban not yet listed and picks a default active msisdn when none is set
	public void checkBans() {
		// A new account object is built on each pass but is added to bans only when its ban is
		// missing.
		UserProfileAccountModel tmp;
		boolean exists = false;
		// With msisdn bans [A, B, B] and bans [A], A is found and B is appended. The second B then
		// matches that new entry, so only one account is added per distinct ban.
		for (int i = 0; i < msisdns.size(); i++) {
			tmp = new UserProfileAccountModel();
			String strBan = msisdns.get(i).getBan();
			exists = false;
			// The comparison is case-sensitive, and a null subscriber status throws a
			// NullPointerException here.
			if(msisdns.get(i).getSubscriberStatus().equals("active")){
				TLog.d(TAG, "has one active");
				hasOneActive = true;
				// Only the first active msisdn in list order is kept, because every later one sees
				// a non-empty default.
				if(TextUtils.isEmpty(defaultActiveMsisdn)){
					defaultActiveMsisdn = msisdns.get(i).getMsisdn();
				}
			}
			TLog.d(TAG, "msisdn ban:" + strBan);
			for (int j = 0; j < bans.size(); j++) {
				TLog.d(TAG, "current ban:" + bans.get(j).getBan());
				// equals is called on each existing account's ban, so every listed account needs a
				// non-null ban.
				if (bans.get(j).getBan().equals(strBan)) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				TLog.d(TAG, "Adding bans");
				tmp.setBan(strBan);
				bans.add(tmp);
			}
		}
		// The literal "n/a" is replaced by the default, which stays empty when no msisdn is
		// active; a null msisdn throws here.
		if(msisdn.equals("n/a")) {
			TLog.d(TAG, "empty msisdn");
			msisdn = defaultActiveMsisdn;
		}
	}

	public boolean isHasOneActive() {
		return hasOneActive;
	}

	public void setHasOneActive(boolean hasOneActive) {
		this.hasOneActive = hasOneActive;
	}

	public String getMakePaymentURL() {
		// Returns null when urls or its billing part is absent, rather than throwing.
		return urls != null && urls.billingAndPaymentsUrls!= null ? urls.billingAndPaymentsUrls.makePaymentUrl : null;
	}

	public String getSetupPaymentURL() {
		return urls != null && urls.billingAndPaymentsUrls!= null ? urls.billingAndPaymentsUrls.setupPaymentUrl : null;
	}


	/**
	 * Non-static inner classes, so each instance is tied to an enclosing UserProfileModel.
	 */
	public class Urls {
		public BillingAndPaymentsUrls billingAndPaymentsUrls;
	}

	public class BillingAndPaymentsUrls {
		public String makePaymentUrl;
		public String setupPaymentUrl;
	}

}
