/*
 * Names each kind of server request, from login to bill summary.
 */
package com.teldenex.telusmobility.enums;

public enum RequestName {
	REQUEST_LOGIN, // Login request enum.
	REQUEST_ADDON, REQUEST_LOGOUT,
	REQUEST_BILL, REQUEST_RATEPLAN, REQUEST_USAGE, REQUEST_DYNAMIC_TEXT, REQUEST_BILL_SUMMARY,
}
