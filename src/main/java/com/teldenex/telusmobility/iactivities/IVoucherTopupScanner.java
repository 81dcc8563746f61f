/*
 * Declares voucher top-up steps: a payment request with voucher number and PIN, progress switches
 * between two fragments, a confirmation screen, a success message, and error, timeout and logout
 * notices.
 */
package com.teldenex.telusmobility.iactivities;

/**
 * Interface implemented by VoucherTopupActivity to open card.io api
 *
 */
public interface IVoucherTopupScanner
{
    void setProgressForFirstFragment();

    void setProgressForSecondFragment();

    void doVoucherTopupPaymentProcess(String voucherNumber, String voucherPin);

    void onVoucherSuccessfulPayment(String message);

    void showErrorDialogBox(String message);

    void doLogoutAndExitApp();

    void showSessionTimeoutDialog(String message);

    void showNetworkConnectionError(String message);

    void showConnectionTimeoutDialog(String message);

    void showPaymentConfirmationScreen(String message);
}
