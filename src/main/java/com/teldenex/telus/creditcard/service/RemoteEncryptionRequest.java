/*
 * Starts an encryption session by building a new EncryptionKeyManager on each call and passing it
 * the salt, amount, currency code and the context given at construction.
 */
package com.teldenex.telus.creditcard.service;

import android.content.Context;

import com.teldenex.telus.creditcard.businesslayer.EncryptionKeyManager;

/**
 * Provides remote execution implementations
 */
public class RemoteEncryptionRequest implements EncryptionRequest {

    private Context context;

    public RemoteEncryptionRequest(Context context) {
        this.context = context;
    }

    @Override
    public void requestEncryption(final String salt, final String amount, final String currencyCode) {
        EncryptionKeyManager keyManager = new EncryptionKeyManager(context);
        keyManager.setupSession(salt, amount, currencyCode, context);
    }

}
