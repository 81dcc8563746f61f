/*
 * Static slot for the process-wide DispatcherProvider; getProvider returns null until setProvider
 * is called.
 */
package com.teldenex.telus.creditcard.presentation;

public class DispatcherHolder {
	private static DispatcherProvider provider;

	public static DispatcherProvider getProvider() {
		return provider;
	}

	public static void setProvider(DispatcherProvider dispatcherProvider) {
		provider = dispatcherProvider;
	}

}
