/*
 * Declares the login flow's callbacks: switches between the login, EULA, language and home
 * screens, general and login-specific error dialogs, a call to hide the error dialog, and
 * message-carrying timeout and network notices.
 */
package com.teldenex.telusmobility.iactivities;

/**
 * Interface implemented by login activity
 *
 */
public interface ILoginActivity
{
    void showErrorDialog(String errorMessage);
    void showLoginError(String errorMessage);

    void showConnectionTimeoutDialog(String message);

    void showNetworkConnectionError(String message);

    void showLoginScreenFragment();

    void showEulaScreenFragment();


    void showLanguageScreenFragment();

    void doDynamicTextOperation();

    void hideErrorDialog();

    void showHomeScreen();
}
