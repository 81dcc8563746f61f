package com.teldenex.telus.creditcard.model;

import com.teldenex.telus.creditcard.businesslayer.INotifyObject;

/**
 * A request that never got an answer: code 504 for a connect timeout, 635 for any other failure.
 */
public class ConnectionTimeoutResponse implements INotifyObject {
	private String errorCode;
	private String errorMessage;
	private String status;
	private String statusMessage;

	public String getErrorCode() {
		return this.errorCode;
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}

	public void setErrorCode(String paramString) {
		this.errorCode = paramString;
	}

	public void setErrorMessage(String paramString) {
		this.errorMessage = paramString;
	}

	public void setStatus(String paramString) {
		this.status = paramString;
	}

	public void setStatusMessage(String paramString) {
		this.statusMessage = paramString;
	}
}
