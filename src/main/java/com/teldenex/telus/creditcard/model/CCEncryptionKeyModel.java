package com.teldenex.telus.creditcard.model;

import com.teldenex.telus.creditcard.businesslayer.INotifyObject;

/**
 * The card encryption key, parsed by Gson from the encryptionkey response. Both values are hex
 * strings: {"exponent":"10001","modulus":"..."}.
 */
public class CCEncryptionKeyModel implements INotifyObject {
	private String exponent;
	private String modulus;

	public String getExponent() {
		return this.exponent;
	}

	public String getModulus() {
		return this.modulus;
	}
}
