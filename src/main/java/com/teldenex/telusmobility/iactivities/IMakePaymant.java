/*
 * Declares payment screen results: card registration success and errors, refreshed
 * CreditCardDataModel, a CCTopupValidationModel for verification, postpaid payment success or
 * error, and timeout, network and logout notices.
 */
package com.teldenex.telusmobility.iactivities;

import com.teldenex.telusmobility.model.CCTopupValidationModel;
import com.teldenex.telusmobility.model.CreditCardDataModel;

/**
 * Create payment screen event listener
 *
 */
public interface IMakePaymant
{
    void showErrorDialog(String s);

    void creditCardRegistrationError(String errorMessage);

    void registerNewCCSuccess();

    void updateCreditCardData(CreditCardDataModel creditCardData);

    /**
     * The amount and the message are both strings passed by position, so callers must keep them in
     * this order.
     */
    void postpaidCreditcardPaymentSuccessful(String amount, String Message);

    void showErrorDialogAndHideProgressBar(String errorMessage);

    void updateCCTopupTaxInfoAndShowVerificationScreen(CCTopupValidationModel ccTopupValidationModel);

    void postpaidCreditcardPaymentError(String errorMessage);

    void showNetworkConnectionError(String message);

    void doLogoutProcess(String message);

    void doLogoutAndExitApp();

    void showConnectionTimeoutDialog(String message);
}
