/*
 * Declares the results a prepaid add-on payment step reports: validation success carrying an
 * AddOnsRenewModel, a purchase success with no data, and message-carrying error, timeout, network
 * and logout notices.
 */
package com.teldenex.telusmobility.iactivities;

import com.teldenex.telusmobility.model.AddOnsRenewModel;

/**
 * Interfaces between PrepaidPayment and AddonsListAcitvity
 */
public interface IPrepaidAddonsPayment
{
    void onSuccessfulPurchase();

    void doLogoutAndExitApp();

    void showSessionTimeoutDialog(String message);

    void showErrorDialog(String string);

    void showNetworkConnectionError(String message);

    void showConnectionTimeoutDialog(String message);

    void onValidationSuccess(AddOnsRenewModel renewModel);
}
