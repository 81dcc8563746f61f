/*
 * Declares bill payment requests: card registration, card lookup, separate prepaid and postpaid
 * payment calls, verification-screen switches and progress changes between two fragment steps.
 */
package com.teldenex.telusmobility.iactivities;

public interface IBillPaymentListener
{
    void doRegisterNewCreditCard(String cardOnNamePay, String cardNumberPay);

    void getCreditCardInformation();

    void showPaymentVerificationScreen(String errorMessage);

    /**
     * The prepaid call takes an amount and a card type, while doPostpaidBillPayment takes a group
     * name and code instead; both take a saved-card flag and an encrypted string.
     */
    void doPrepaidBillPayment(String payAmount, String cardType, boolean isSavedCard, String encryptedString);

    void setProgressForSecondFragment();

    void setProgressForFirstFragment();

    void doPostpaidBillPayment(String mGroupName, String mGroupCode, boolean isSavedCard, String encryptedString);

    void showPaymentVerificationScreenForNewCard(String mGroupName, String mGroupCode, boolean isSavedCard, String encryptedString);

    void  onCreditCardNetworkError(String errorMessage);
}
