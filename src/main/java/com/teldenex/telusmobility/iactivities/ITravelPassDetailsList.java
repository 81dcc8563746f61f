/*
 * Declares travel-pass detail callbacks: one that delivers a TravelPassesAvailableAddon, plus
 * message-carrying network, connection-timeout and session-timeout notices and a logout that takes
 * no arguments.
 */
package com.teldenex.telusmobility.iactivities;

import com.teldenex.telusmobility.model.TravelPassesAvailableAddon;

/**
 * Interface for travel pass detail fragment
 *
 */
public interface ITravelPassDetailsList
{
    void showNetworkConnectionError(String message);

    void doLogoutAndExitApp();

    void showSessionTimeoutDialog(String message);

    void updateSelectedTravelPassesListDetails(TravelPassesAvailableAddon travelpass);

    void showConnectionTimeoutDialog(String message);
}
