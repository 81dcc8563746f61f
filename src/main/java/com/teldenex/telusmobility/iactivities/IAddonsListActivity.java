/*
 * Declares the callbacks an add-ons list screen receives: one that delivers a
 * SelectedTravelPassesDetailsModel, message-carrying error, network, session-timeout and
 * connection-timeout notices, and a logout-and-exit call that takes no arguments.
 */
package com.teldenex.telusmobility.iactivities;

import com.teldenex.telusmobility.model.SelectedTravelPassesDetailsModel;

public interface IAddonsListActivity
{
    void showNetworkConnectionError(String message);

    void doLogoutAndExitApp();

    void updateAddonsList(SelectedTravelPassesDetailsModel travelPassSelectedAddon);

    void showErrorMessageDialog(String errorMessage);

    void showSessionTimeLogoutDialog(String message);

    void showConnectionTimeoutDialog(String message);
}
