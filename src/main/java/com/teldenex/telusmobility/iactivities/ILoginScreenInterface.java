package com.teldenex.telusmobility.iactivities;

/**
 * Interface to broadcast user actions in Login Screen fragment to the LoginActivity.
 *
 */
public interface ILoginScreenInterface
{
    void onLoginButtonClicked(String phoneNumber, String password, boolean rememberMe);

    void onHelpButtonClicked();

    void OnContinueButtonClicked(String phoneNumber);

    void OnClickAcceptButton();

    /**
     *Shows the remember me check box.
     */
    void showKeepMeLoggedInDialog();

    void onForgotPasswordClicked();

    void onRegisterButtonClicked();

    /**
     * userName and phoneNumber are adjacent Strings, so a swap still compiles. Keep userName
     * first, as in the declared order.
     */
    void onAutoLogin(String userName, String phoneNumber, boolean rememberMe);

    void onSettingsButtonClicked();
}
