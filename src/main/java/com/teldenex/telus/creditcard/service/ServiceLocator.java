package com.teldenex.telus.creditcard.service;

/**
 * Class to provide a static reference of the encryption service
 * 
 */
public class ServiceLocator {

    /**
     * Null until setProvider is called. CreditCardView sets it during inflation, and any later
     * call replaces it for all callers.
     */
    private static EncryptionServiceProvider provider;

    public static EncryptionServiceProvider getProvider() {
        return provider;
    }

    public static void setProvider(EncryptionServiceProvider provider) {
        ServiceLocator.provider = provider;
    }
}
