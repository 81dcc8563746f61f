/*
 * Declares the outcomes a card-registration flow reports back: a success with no data, failures
 * that carry an ErrorResponse, string dialogs for session timeout, connection timeout and network
 * errors, and an updated CreditCardDataModel.
 */
package com.teldenex.telusmobility.iactivities;

import com.teldenex.telusmobility.model.CreditCardDataModel;
import com.teldenex.telusmobility.model.ErrorResponse;

/**
 * Interface between IHomeActivity and AutomaticPaymentFragment
 */
public interface IAutomaticPayment
{
    void registerNewCCSuccess();

    void sendErrorOnRegisteration(ErrorResponse error);

    void doLogoutAndExitApp();

    /**
     * The fully qualified java.lang.String is the same type as the plain String used by the other
     * methods here.
     */
    void showSessionTimeoutDialog(java.lang.String message);

    void showErrorDialog(String string);

    void onCardNotFound(ErrorResponse error);

    void showNetworkConnectionError(String message);

    void showConnectionTimeoutDialog(String message);

    void updateCreditCardData(CreditCardDataModel updateCreditCard);
}
