/*
 * Drives the login activity's startup and sign-in flow for an activity that implements
 * ILoginActivity. At startup it reads the stored language and licence-acceptance flag, then shows
 * the language chooser, the licence screen or the dynamic text load. setSelectedLanguage and
 * acceptedTNC move the user along that same chain. Dynamic text and login requests go out through
 * the network handler once the presenter registers itself with the shared notifier. Replies arrive
 * in OnNotificationEvent, which updates the application-wide account and dynamic text singletons
 * and tells the view which screen to show.
 */
package com.teldenex.telusmobility.presenters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.businesslayer.INotificationListener;
import com.teldenex.telusmobility.businesslayer.INotifyObject;
import com.teldenex.telusmobility.businesslayer.IPresenterNotifier;
import com.teldenex.telusmobility.iactivities.ILoginActivity;
import com.teldenex.telusmobility.iactivities.IPresenterFactory;
import com.teldenex.telusmobility.model.ConnectionTimeoutResponse;
import com.teldenex.telusmobility.model.DynamicObject;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.model.ParentDynamicText;
import com.teldenex.telusmobility.model.UserProfileModel;
import com.teldenex.telusmobility.network.INetworkConnectionHandler;
import com.teldenex.telusmobility.network.NetworkFactoryLocator;
import com.teldenex.telusmobility.utils.CookieUtilities;
import com.teldenex.telusmobility.utils.TLog;
import com.teldenex.telusmobility.utils.Utils;
import com.teldenex.telusmobility.utils.ValidationsUtilities;

import java.util.Locale;

public class LoginActivityPresenter implements INotificationListener {

    private static final String TAG = LoginActivityPresenter.class.getName();
    private IPresenterFactory mPresenterFactory;
    private INetworkConnectionHandler mNetConnectionHandler;
    private IPresenterNotifier mPresenterNotifier;
    private ILoginActivity iLoginView;
    private Context mContext;

    public LoginActivityPresenter (Context context) {

        // The context must be the login activity itself, since it is cast to ILoginActivity; any
        // other context throws ClassCastException here. The factory lookups run once, so the
        // notifier and network handler stay fixed for this presenter's lifetime.
        mContext = context;
        iLoginView = (ILoginActivity) context;
        mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
        mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
        mNetConnectionHandler =
                NetworkFactoryLocator.GetNetworkFactory().GetNetworkConnectionHandler();
    }

    public void unregisterPresenter () {

        // Clear the view reference
        iLoginView = null;
    }

    public void removeFragments(FragmentManager fm) {
        // The count is read once before the loop, so one pop is requested per entry present at
        // call time; popBackStack only enqueues each pop, so the entries stay until the fragment
        // manager runs them.
        int backStackCount = fm.getBackStackEntryCount();
        for (int i = 0; i < backStackCount; i++) {
            fm.popBackStack();
        }
    }

    public void checkForPreferredSelectedLanguage () {

        // Load user preferred language
        SharedPreferences language_prefs =
                mContext.getSharedPreferences("com.koodo.selfserve.languagepref",
                        Context.MODE_PRIVATE);

        // An empty default means no language was ever chosen, which later sends the user to the
        // chooser.
        String preferrdLanguage = language_prefs.
                getString("lang", "");

        // Set the preferred application configuration
        if (!TextUtils.isEmpty(preferrdLanguage)) {
            setAppConfigForSelectedLanguage(preferrdLanguage);
        }

        // Load user EULA acceptance preference
        SharedPreferences eula_prefs =
                mContext.getSharedPreferences("com.koodo.selfserve.eulapref",
                        Context.MODE_PRIVATE);

        // Defaults to false, so a missing flag is treated as not yet accepted and leads to the
        // licence screen.
        boolean eulaAccpet = eula_prefs.
                getBoolean("accept", false);

        TLog.d(TAG, "Preferred language = " + preferrdLanguage);
        // Show chooser screen, when no language is preselected
        if (TextUtils.isEmpty(preferrdLanguage)) {

            iLoginView.showLanguageScreenFragment();

        } else if (!eulaAccpet) {

            // Reached only with a stored language, so its locale was already applied above before
            // the licence screen appears.
            iLoginView.showEulaScreenFragment();
        } else {
            setAppConfigForSelectedLanguage(preferrdLanguage);
            iLoginView.doDynamicTextOperation();
        }
    }

    public void setAppConfigForSelectedLanguage (String language) {
        TLog.d(TAG, "setting application language to = " + language);
        // The country is fixed to Canada, so "fr" gives fr_CA and "en" gives en_CA. Both the
        // default locale and the resources configuration are replaced, which affects strings
        // loaded afterwards.
        Locale locale = new Locale(language, "CA");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        mContext.getResources().updateConfiguration(config, null);
    }

    public void setSelectedLanguage (String selectedLanguage) {

        // Store user preferred language
        SharedPreferences language_prefs =
                mContext.getSharedPreferences("com.koodo.selfserve.languagepref",
                        Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = language_prefs.edit();

        // Any value other than fr, ignoring case, is stored as en, so this method only ever writes
        // one of those two codes.
        if (selectedLanguage.equalsIgnoreCase("fr")) {

            editor.putString("lang", "fr");
            setAppConfigForSelectedLanguage("fr");

        } else {

            editor.putString("lang", "en");
            setAppConfigForSelectedLanguage("en");
        }

        // commit writes synchronously, so the choice is on disk before the licence screen is
        // shown.
        editor.commit();

        // Show Eula screen
        iLoginView.showEulaScreenFragment();
    }

    public void acceptedTNC() {

        // Continue with dynamic text loading, after eula accept
        iLoginView.doDynamicTextOperation();
    }

    public void validateCredentials(String userName, String password, boolean isSavedCredentials) {
        // The user name must also be a valid email address; empty fields and a non-email name
        // share one error message, and nothing is sent.
        if (!TextUtils.isEmpty(userName) && (!TextUtils.isEmpty(password)) &&
                (ValidationsUtilities.isValidEmail(userName))) {
            // Credentials are saved or deleted before the network check in connectToServer, so the
            // choice takes effect even when no request goes out.
            if (isSavedCredentials) {
                // Save user credentials
                CookieUtilities.getCookieUtilitiesInstance().saveUserCredentials(mContext, userName, password);
            } else {
                // Delete user credentials
                CookieUtilities.getCookieUtilitiesInstance().deleteUserCredentials(mContext);
            }
            TLog.i(TAG, "Connecting to server...");
            connectToServer(userName, password, isSavedCredentials);
        } else {
            iLoginView.showLoginError(mContext.getResources().getString(R.string.error_empty_credential));
        }
    }

    public void connectToServer(String userName, String password, boolean isSavedCredentials) {
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            // 1: login request notification
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_LOGIN_RESULT, this);

            // Defaults to fr, and only a value starting with "en" switches it. Without a stored
            // preference, the default locale's three-letter code is used: "eng" gives en, while
            // "deu" gives fr.
            String language = "fr";

            // Load user preferred language
            SharedPreferences language_prefs =
                    mContext.getSharedPreferences("com.koodo.selfserve.languagepref",
                            Context.MODE_PRIVATE);
            String fetchLanguagePreference = language_prefs.
                    getString("lang",
                            Locale.getDefault().getISO3Language());

            if (fetchLanguagePreference.startsWith("en")) {

                language = "en";
            }

            // The entered name and password are kept on the application singleton so the login
            // reply handler can copy them onto the profile the server returns.
            UserProfileModel userAccount = new UserProfileModel();
            userAccount.setLoginName(userName);
            userAccount.setPassword(password);
            TelusApp.getTelusApp().registerUserAccount(userAccount);
            mNetConnectionHandler.DoLoginRequest(userName, password, language, isSavedCredentials);
        } else {
            iLoginView.showErrorDialog(mContext.getResources().getString(R.string.network_not_available_error));

        }
    }

    @Override
    public void OnNotificationEvent(int notification, INotifyObject notificationData) {

        // Each request path registers this presenter for its own notification before sending, so
        // each case handles the reply to one request; other codes are ignored.
        switch (notification) {

            // Login response
            case IPresenterNotifier.NOTIFICATION_LOGIN_RESULT:

                // Replies that arrive after unregisterPresenter find no view and are dropped,
                // including the account update.
                if (iLoginView != null) {
                    if (notificationData!=null) {
                        if (notificationData instanceof ErrorResponse) {
                            ErrorResponse errorMessage = (ErrorResponse) notificationData;
                            iLoginView.showLoginError(errorMessage.getErrorMessage());
                        } else if (notificationData instanceof ConnectionTimeoutResponse) {
                            ConnectionTimeoutResponse timeoutResponse = (ConnectionTimeoutResponse) notificationData;
                            iLoginView.showConnectionTimeoutDialog(timeoutResponse.getErrorMessage());
                        } else {
                            // The reply profile replaces the one registered in connectToServer. It
                            // takes its login name and password from that earlier account, and its
                            // MSISDN becomes the owner number.
                            UserProfileModel regAcc = TelusApp.getTelusApp().getRegsiteredUserAccount();
                            UserProfileModel userAccount = (UserProfileModel) notificationData;
                            TelusApp.getTelusApp().setOwnerMsisdn(userAccount.getMsisdn());
                            userAccount.setLoginName(regAcc.getLoginName());
                            userAccount.setPassword(regAcc.getPassword());
                            TelusApp.getTelusApp().registerUserAccount(userAccount);

                            // show home screen
                            iLoginView.showHomeScreen();
                        }

                    } else {
                        // A null reply counts as a credential failure and drops the account
                        // registered before the request.
                        iLoginView.showLoginError("Invalid credentials");
                        TelusApp.getTelusApp().unregisterUserAccount();
                    }

                }

                break;

            // Dynamic text response
            case IPresenterNotifier.NOTIFICATION_DYNAMIC_CONSTANTS:
                // Unlike the login case, a null dynamic text reply is ignored with no message and
                // no screen change.
                if (iLoginView != null && notificationData !=null) {

                    if (notificationData instanceof ErrorResponse) {
                        ErrorResponse errorMessage = (ErrorResponse) notificationData;
                        iLoginView.showErrorDialog(errorMessage.getErrorMessage());
                    } else if (notificationData instanceof ConnectionTimeoutResponse) {
                        ConnectionTimeoutResponse timeoutResponse = (ConnectionTimeoutResponse) notificationData;
                        iLoginView.showConnectionTimeoutDialog(timeoutResponse.getErrorMessage());
                    } else {
                        DynamicObject dynamicAppConst = DynamicObject.getDynamicObjectInstance();
                        ParentDynamicText dynamicText = (ParentDynamicText) notificationData;
                        // Only the text part of the reply is stored, in the same dynamic object
                        // singleton that checkForDynamicAppConstants reads.
                        dynamicAppConst.setDynamicTextObject(dynamicText.getText());

                        iLoginView.showLoginScreenFragment();
                    }
                }
                break;
            default:

                break;

        }
    }

    public void checkForDynamicAppConstants() {
        DynamicObject dynamicAppConst = DynamicObject.getDynamicObjectInstance();
        String refreshPeriod = dynamicAppConst.getDynamicTextRefreshPeriod();
        long timeDiff = Utils.timeDifference(mContext, "dynamic_timestamp");
        // An empty refresh period forces a fetch. Otherwise the text is fetched again once the
        // time since the "dynamic_timestamp" mark reaches the period: with a period of "24", a
        // difference of 30 fetches, while 10 goes straight to the login screen. A non-empty period
        // must parse as an integer.
        if (refreshPeriod.equals("") || timeDiff >= Integer.valueOf(refreshPeriod)) {
            if (mNetConnectionHandler.IsNetworkAvailable()) {
                // 3: dynamic text request notification
                mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_DYNAMIC_CONSTANTS, this);

                // This mirrors connectToServer with the opposite default: only a value starting
                // with fr gives fr, so a default locale of "deu" yields en here. The substring
                // keeps the first two characters, which leaves "en" or "fr" unchanged.
                String language = "en";

                // Load user preferred language
                SharedPreferences language_prefs =
                        mContext.getSharedPreferences("com.koodo.selfserve.languagepref",
                                Context.MODE_PRIVATE);
                String fetchLanguagePreference = language_prefs.
                        getString("lang",
                                Locale.getDefault().getISO3Language());

                if (fetchLanguagePreference.startsWith("fr")) {

                    language = "fr";
                }

                language = language.substring(0, 2);
                mNetConnectionHandler.DoDynamicTextRequest(language);
            } else {
                iLoginView.showErrorDialog(mContext.getResources().getString(R.string.network_not_available_error));
            }
        } else {
            // The cached text is still fresh, so no listener is registered and no request is sent.
            iLoginView.showLoginScreenFragment();
        }
    }


}
