/*
 * Supplies one DispatchingHandler, created on the first getDispatcher call and returned again on
 * every later call, so all callers share one listener registry.
 */
package com.teldenex.telus.creditcard.presentation;

import android.content.Context;

import com.teldenex.telus.creditcard.businesslayer.DispatchingHandler;
import com.teldenex.telus.creditcard.businesslayer.NotifyDispatcher;

public class DefaultDispatcherProvider implements DispatcherProvider {
	private Context context;
	private DispatchingHandler dispatcher;

	public DefaultDispatcherProvider(Context context) {
		this.context = context;
	}

	@Override
	public NotifyDispatcher getDispatcher() {
		if (this.dispatcher == null) {
			// The Handler binds to the Looper of whichever thread makes the first call, and
			// notifications are then delivered on that thread.
			this.dispatcher = new DispatchingHandler();
		}
		return this.dispatcher;
	}
}
