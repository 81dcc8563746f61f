/*
 * Declares the requests the auto payment screen sends. Every method returns void, so none of these
 * calls hands a result back to the caller.
 */
package com.teldenex.telusmobility.iactivities;

import com.teldenex.telusmobility.model.CreditCardDataModel;

/**
 * Auto payment screen event listener
 *
 */
public interface IAutoPaymentListener
{
    void showAutoPayRegisterCardFragment(boolean registerCard);
    void registerNewCreditCard(String nameOnCard, String creditCardCode);
    void checkForRegisteredCard();
    void  onCreditCardNetworkError(String errorMessage);
    /**
     * Pairs a message string with a CreditCardDataModel, so the implementer receives the text and
     * the card data in one call.
     */
    void  showPrepaidRegisterCardFragment(String message, CreditCardDataModel creditCardData);
    void showPrepaidTopupScreen();
}
