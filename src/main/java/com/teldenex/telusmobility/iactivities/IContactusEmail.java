/*
 * Declares contact-us email outcomes, with failure in two shapes: a server error with a title and
 * a message, and a failure with a numeric code and a message.
 */
package com.teldenex.telusmobility.iactivities;

/**
 * Contact us Email screen event listener
 *
 */
public interface IContactusEmail
{
    void showSuccessMessage();

    void showServerError(String title, String message);

    void showFailureMessage(int code, String message);

    void doLogoutAndExitApp();

    void showNetworkConnectionError(String message);

    void showConnectionTimeoutDialog(String message);
}
