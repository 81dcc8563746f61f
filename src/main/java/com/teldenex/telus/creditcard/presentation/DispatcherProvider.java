/*
 * Abstraction over how the shared NotifyDispatcher is obtained.
 */
package com.teldenex.telus.creditcard.presentation;

import com.teldenex.telus.creditcard.businesslayer.NotifyDispatcher;

public abstract interface DispatcherProvider {
	public abstract NotifyDispatcher getDispatcher();
}
