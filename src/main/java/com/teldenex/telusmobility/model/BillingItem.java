package com.teldenex.telusmobility.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BillingItem implements Serializable {

	private static final long serialVersionUID = 3046951663153356741L;

	
	/**
	 * Gson maps the JSON keys "name" and "total" onto these m-prefixed fields.
	 */
	@SerializedName("name")
	private String mName;
	
	@SerializedName("total")
	private String mTotal;
	
	/**
	 * Only showSeparator changes this flag, and nothing sets it back to false.
	 */
	private boolean isSeparator = false;
	
	/**
	 * Keeps a no-argument constructor available alongside the two-argument one.
	 */
	public BillingItem(){
		
	}

	public BillingItem(String name, String total){
		this.mName = name;
		this.mTotal = total;
	}
	
	/**
	 * @return the name
	 */
	public String getmName() {
		return mName;
	}

	/**
	 * @param mName the name to set
	 */
	public void setmName(String mName) {
		this.mName = mName;
	}

	/**
	 * @return the total
	 */
	public String getmTotal() {
		return mTotal;
	}

	/**
	 * @param mTotal the total to set
	 */
	public void setmTotal(String mTotal) {
		this.mTotal = mTotal;
	}
	
	/**
	 * Sets the flag to indicate that this is a separator.
	 */
	public void showSeparator() {
		this.isSeparator = true;
	}
	
	/**
	 * Returns a boolean to indicate whether this item is a separator or not.
	 */
	public boolean isSeparator() {
		return this.isSeparator;
	}

}
