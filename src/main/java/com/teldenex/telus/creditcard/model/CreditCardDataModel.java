/*
 * Plain data holder for a card result: number, expiry, a numeric status with its message, a timing
 * value, and a map of extra named properties. The boxed Integer fields remain null until set.
 */
package com.teldenex.telus.creditcard.model;

import com.teldenex.telus.creditcard.businesslayer.INotifyObject;

import java.util.HashMap;
import java.util.Map;

public class CreditCardDataModel implements INotifyObject {
	private String cardNumber;
	private Integer debugTotalTime;
	private String expiry;
	/**
	 * Created eagerly and returned directly by the getter, so callers' changes write through to
	 * it; setAdditionalProperty overwrites any existing entry with the same name.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();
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

	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public void setDebugTotalTime(Integer debugTotalTime) {
		this.debugTotalTime = debugTotalTime;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}
}
