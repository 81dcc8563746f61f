/*
 * Declares the results a call-agent screen receives: a success or a failure with no data, and
 * message-carrying error, timeout, network and logout notices.
 */
package com.teldenex.telusmobility.iactivities;

/**
 * Interface for call telus agent screen fragment
 *
 */
public interface ICallTelusAgentScreen
{
    void doLogoutAndExitApp();

    void doLogoutProcess(String message);

    void showErrorDialog(String errorMessage);

    void onResultFailure();

    void onResultSuccess();

    void showNetworkConnectionError(String message);

    void showConnectionTimeoutDialog(String message);

    void showSessionTimeoutDialog(String message);
}
