package com.teldenex.telus.creditcard.model;

import com.teldenex.telus.creditcard.businesslayer.INotifyObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Card data with a status. getAdditionalProperties returns the live map, so changes made through
 * it affect this object.
 */
public class CreditCardDataModel implements INotifyObject {
	private String cardNumber;
	private Integer debugTotalTime;
	private String expiry;
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();
	/**
	 * status and debugTotalTime are boxed and stay null until set.
	 */
	private Integer status;
	private String statusMessage;

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public String getCardNumber() {
		return this.cardNumber;
	}

	public Integer getDebugTotalTime() {
		return this.debugTotalTime;
	}

	public String getExpiry() {
		return this.expiry;
	}

	public Integer getStatus() {
		return this.status;
	}

	public String getStatusMessage() {
		return this.statusMessage;
	}

	public void setAdditionalProperty(String paramString, Object paramObject) {
		this.additionalProperties.put(paramString, paramObject);
	}

	public void setCardNumber(String paramString) {
		this.cardNumber = paramString;
	}

	public void setDebugTotalTime(Integer paramInteger) {
		this.debugTotalTime = paramInteger;
	}

	public void setExpiry(String paramString) {
		this.expiry = paramString;
	}

	public void setStatus(Integer paramInteger) {
		this.status = paramInteger;
	}

	public void setStatusMessage(String paramString) {
		this.statusMessage = paramString;
	}
}
