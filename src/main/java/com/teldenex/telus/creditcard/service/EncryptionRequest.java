package com.teldenex.telus.creditcard.service;

/**
 * Any encryption request/provider must implement this interface
 */
public interface EncryptionRequest {
    /**
     * Starts the encryption session request.
     * 
     * @param salt
     *            salt to pass to the service
     * @param amount
     *            amount to pass to the service
     * @param currencyCode
     *            currencyCode to pass to the service
     */
    public void requestEncryption(String salt, String amount, String currencyCode);
}
