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

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}
}
