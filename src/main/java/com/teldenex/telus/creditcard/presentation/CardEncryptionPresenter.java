/*
 * Connects a CardEncryptionView to the encryption-key flow. submitCard registers this presenter
 * for id 11 on the shared dispatcher and asks the located EncryptionRequest service to start.
 * onNotify then maps the payload to one view call: a key model is passed on, while an
 * ErrorResponse or a 635 response shows a connection error. Any other ConnectionTimeoutResponse
 * opens the timeout dialog, and results that arrive while no view is set are dropped.
 */
package com.teldenex.telus.creditcard.presentation;

import android.content.Context;

import com.teldenex.telus.creditcard.businesslayer.INotifyObject;
import com.teldenex.telus.creditcard.businesslayer.NotifyDispatcher;
import com.teldenex.telus.creditcard.businesslayer.NotifyListener;
import com.teldenex.telus.creditcard.model.CCEncryptionKeyModel;
import com.teldenex.telus.creditcard.model.ConnectionTimeoutResponse;
import com.teldenex.telus.creditcard.model.ErrorResponse;
import com.teldenex.telus.creditcard.service.EncryptionRequest;
import com.teldenex.telus.creditcard.service.ServiceLocator;

public class CardEncryptionPresenter implements NotifyListener {
	private static final String TAG = CardEncryptionPresenter.class.getName();
	private CardEncryptionView view;
	private DispatcherProvider dispatcherProvider;
	private NotifyDispatcher notifyDispatcher;
	private EncryptionRequest service;

	public CardEncryptionPresenter(Context context){
		// Needs DispatcherHolder to hold a provider already; otherwise this call has nothing to
		// read from.
		this.dispatcherProvider = DispatcherHolder.getProvider();
		this.notifyDispatcher = this.dispatcherProvider.getDispatcher();
		this.service = ServiceLocator.getProvider().getEncryptionRequest();
	}

	@Override
	public void onNotify(int messageId, INotifyObject data) {
		switch (messageId) {
			case 11:
				if(this.view != null) {
					if(data instanceof CCEncryptionKeyModel) {
						// Any exception thrown by the view while it handles the key is turned into
						// the generic encryption error message.
						try {
							CCEncryptionKeyModel response = (CCEncryptionKeyModel) data;
							this.view.sendEncryptionKeyModel(response);
						} catch (Exception e) {
							this.view.showNetworkConnectionError("Card Encryption Error!");
						}
					} else {
						if(data instanceof ErrorResponse) {
							this.view.showNetworkConnectionError("Card Encryption Error!");
						} else {
							if(data instanceof ConnectionTimeoutResponse) {
								ConnectionTimeoutResponse response = (ConnectionTimeoutResponse) data;
								// The code comes from EncryptionKeyHandler as "504" or "635"; a
								// non-numeric code would make parseInt throw.
								if(Integer.parseInt(response.getErrorCode()) == 635) {
									this.view.showNetworkConnectionError(response.getErrorMessage());
								} else {
									// server not reachable, network connection error or server timed out
									this.view.showConnectionTimeoutDialog(response.getErrorMessage());
								}
							}
						}
					}
					return;
				}
				return;
			default:
				break;
		}
	}

	public void setView(CardEncryptionView view) {
		this.view = view;
	}

	public void submitCard(String salt, String amount, String currencyCode) {

		// The dispatcher keeps one listener per class, so a newer presenter instance replaces an
		// older one, and repeated calls from the same presenter add no duplicates.
		this.notifyDispatcher.addListener(11, this);

		this.service.requestEncryption(salt, amount, currencyCode);
	}
}
