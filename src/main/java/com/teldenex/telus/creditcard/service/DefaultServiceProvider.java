/*
 * Supplies the EncryptionRequest for ServiceLocator: getEncryptionRequest creates one
 * RemoteEncryptionRequest with the stored context on its first call and returns that same instance
 * afterwards.
 */
package com.teldenex.telus.creditcard.service;

import android.content.Context;

/**
 * Default service provider.
 */
public class DefaultServiceProvider implements EncryptionServiceProvider {

    private Context context;
    private EncryptionRequest encryptionRequest;

    public DefaultServiceProvider(Context context) {
        this.context = context;
    }

    @Override
    public EncryptionRequest getEncryptionRequest() {
        if (encryptionRequest == null) {
            encryptionRequest = new RemoteEncryptionRequest(context);
        }
        return encryptionRequest;
    }

}
