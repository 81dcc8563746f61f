/*
 * Declares travel-pass purchase callbacks. Validation and confirmation both deliver a
 * TravelPassPurchaseConfirmationModel; the remaining methods are message-carrying error, timeout,
 * session and logout notices.
 */
package com.teldenex.telusmobility.iactivities;

import com.teldenex.telusmobility.model.TravelPassPurchaseConfirmationModel;

/**
 * Interface for purchase travel pass
 *
 */
public interface ITravelBuyPass
{
    void showNetworkConnectionError(String message);

    void doLogoutAndExitApp();

    void showErrorMessageDialog(String message);

    void showSessionTimeoutDialog(String message);

    void travelPassPurchaseValidated(TravelPassPurchaseConfirmationModel purchaseConfirmationReply);

    /**
     * Uses the same model type as travelPassPurchaseValidated, so the implementer tells the two
     * results apart only by which method was called.
     */
    void travelPassPurchseConfirmed(TravelPassPurchaseConfirmationModel purchaseConfirmationReply);

    void showConnectionTimeoutDialog(String message);
}
