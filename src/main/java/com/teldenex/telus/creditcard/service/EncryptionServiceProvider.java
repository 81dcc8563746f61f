package com.teldenex.telus.creditcard.service;

/**
 * Any provider of the encryption service.
 */
public interface EncryptionServiceProvider {

    /**
     * Every provider must return an implementation of its own
     * EncryptionRequest.
     * @return The implementation of the provider.
     */
    EncryptionRequest getEncryptionRequest();
    
}
