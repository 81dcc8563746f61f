/*
 * Fills the inherited username, password and language fields, with the msisdn argument stored as
 * the username.
 */
package com.teldenex.telusmobility.model;

public class LoginRequest extends RequestClass {

	private static final long serialVersionUID = -2728698503646847938L;

	public LoginRequest(  String msisdn, 
                          String password, 
                          String language){
		this.username = msisdn;
		this.password = password;
		this.language = language;

    }

}
