/*
 * Carries the login username, password and language in the fields it inherits from RequestClass.
 */
package com.teldenex.telus.creditcard.model;

public class LoginRequest extends RequestClass {

	private static final long serialVersionUID = 6213650385714217094L;

	public LoginRequest(String username, String password, String language) {
		this.username = username;
		this.password = password;
		this.language = language;
	}

}
