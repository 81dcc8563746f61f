package com.teldenex.telus.creditcard.utils;

import android.content.Context;

/**
 * Called before every key request. HttpTask's DefaultHttpClient takes the platform's name
 * resolution and trust store as they are, so there is nothing to prepare.
 */
public class NetworkSetup {

	public static void init(Context context) {
	}
}
