/*
 * Callbacks that hand the view either the fetched encryption key or an error message to show.
 */
package com.teldenex.telus.creditcard.presentation;

import com.teldenex.telus.creditcard.model.CCEncryptionKeyModel;

public abstract interface CardEncryptionView {
	public abstract void sendEncryptionKeyModel(CCEncryptionKeyModel model);
	public abstract void showConnectionTimeoutDialog(String message);
	public abstract void showNetworkConnectionError(String errorText);
}
