/*
 * Fills the inherited username, password and language fields the same way LoginRequest does, under
 * a separate request type.
 */
package com.teldenex.telusmobility.model;

public class LogoutRequest extends RequestClass {

	private static final long serialVersionUID = -7408515829521089553L;

	public LogoutRequest(  String username, 
	                      String password, 
	                      String language){
		this.username = username;
		this.password = password;
		this.language = language;

    }
	
}
