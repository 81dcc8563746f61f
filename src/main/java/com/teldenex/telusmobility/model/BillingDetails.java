package com.teldenex.telusmobility.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the current and last bill. Unlike BillPostpaid, it does not implement INotifyObject.
 */
public class BillingDetails {

	private CurrentBill current;
	
	private LastBill last;
	
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	/**
	 * 
	 * @return
	 * 	Current bill details
	 */
	public CurrentBill getCurrent() {
		return current;
	}

	/**
	 * 
	 * @param current
	 * 	Current bill details
	 */
	public void setCurrent(CurrentBill current) {
		this.current = current;
	}

	/**
	 * 
	 * @return
	 * 	Last bill details
	 */
	public LastBill getLast() {
		return last;
	}

	/**
	 * 
	 * @param last
	 * 	Last bill details
	 */
	public void setLast(LastBill last) {
		this.last = last;
	}

	/**
	 * Returns the live map, so caller edits show up here.
	 */
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

}
