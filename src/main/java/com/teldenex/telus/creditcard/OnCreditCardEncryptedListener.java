/*
 * Receives CreditCardView's outcome: the encoded encrypted card data, or a timeout or network
 * message.
 */
package com.teldenex.telus.creditcard;

public interface OnCreditCardEncryptedListener {
    public void onCreditCardEncrypted(String encryptedData);

    public void onConnectionTimeoutError(String message);

    public void onNetworkConnectionError(String message);
}
