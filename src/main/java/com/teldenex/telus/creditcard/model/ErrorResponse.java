package com.teldenex.telus.creditcard.model;

import com.teldenex.telus.creditcard.businesslayer.INotifyObject;

/**
 * An HTTP status outside 200-250: the status code and the server's errorMessage or reason phrase.
 */
public class ErrorResponse implements INotifyObject {
	private String errorCode;
	private String errorMessage;

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
