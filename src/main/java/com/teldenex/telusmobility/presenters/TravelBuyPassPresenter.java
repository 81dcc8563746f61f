/*
 * Drives the travel pass buying screen through two server round trips, validation and purchase,
 * plus the shared logout flow. Each request method checks connectivity, registers this presenter
 * with the shared notifier under its request's notification id, and passes the MSISDN, amount and
 * pass id to the network handler. OnNotificationEvent then matches on notification id and response
 * type. A TravelPassPurchaseConfirmationModel with status 0 moves the screen forward, a nonzero
 * status shows its status message, and error or timeout responses become dialogs. Once
 * unregisterPresenter clears the screen reference, results are ignored.
 */
package com.teldenex.telusmobility.presenters;

import android.content.Context;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.businesslayer.INotificationListener;
import com.teldenex.telusmobility.businesslayer.INotifyObject;
import com.teldenex.telusmobility.businesslayer.IPresenterNotifier;
import com.teldenex.telusmobility.iactivities.IPresenterFactory;
import com.teldenex.telusmobility.iactivities.ITravelBuyPass;
import com.teldenex.telusmobility.model.ConnectionTimeoutResponse;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.model.TravelPassPurchaseConfirmationModel;
import com.teldenex.telusmobility.model.UserProfileModel;
import com.teldenex.telusmobility.network.INetworkConnectionHandler;
import com.teldenex.telusmobility.network.NetworkFactoryLocator;
import com.teldenex.telusmobility.utils.CookieUtilities;
import com.teldenex.telusmobility.utils.SecurePreferences;
import com.teldenex.telusmobility.utils.TLog;

import java.util.Locale;

public class TravelBuyPassPresenter implements INotificationListener {

    // debug
    private static final String TAG = TravelBuyPassPresenter.class.getName();
    /**
     * Context used for resources, preferences, secure storage and cookie clearing; the screen
     * interface is cast from it too.
     */
    private Context             mContext;

    /**
     * Screen callbacks, cast from the constructor's context; set to null by unregisterPresenter
     * and checked in every notification case.
     */
    private ITravelBuyPass      iTravelBuyPass;

    private IPresenterFactory   mPresenterFactory;
    private IPresenterNotifier  mPresenterNotifier;
    private INetworkConnectionHandler  mNetConnectionHandler;

    public TravelBuyPassPresenter(Context context) {
        mContext = context;
        iTravelBuyPass = (ITravelBuyPass) context;
        mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
        mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
        mNetConnectionHandler = NetworkFactoryLocator.GetNetworkFactory().GetNetworkConnectionHandler();
    }

    @Override
    public void OnNotificationEvent(int notification, INotifyObject notificationData) {
        switch (notification) {
        // Clears the session cookies, then lets the screen log out and exit; this is skipped when
        // the screen is already unregistered.
        case IPresenterNotifier.NOTIFICATION_LOGOUT_RESULT: {
            if (iTravelBuyPass != null) {
                CookieUtilities.getCookieUtilitiesInstance().deleteAllSession(mContext);
                iTravelBuyPass.doLogoutAndExitApp();
            }
        }
            break;

        case IPresenterNotifier.NOTIFICATION_TRAVEL_PASS_PURCHASE_REQUEST: {
                if (iTravelBuyPass != null) {
                    if (notificationData instanceof TravelPassPurchaseConfirmationModel) {
                        TravelPassPurchaseConfirmationModel confirmationModel = (TravelPassPurchaseConfirmationModel) notificationData;
                        // Status 0 confirms the purchase; any other value, for example 1, shows
                        // the server's status message in an error dialog.
                        if (confirmationModel.getStatus() == 0) {
                            iTravelBuyPass.travelPassPurchseConfirmed(confirmationModel);
                        } else {
                            confirmationModel.getStatusMessage();
                            iTravelBuyPass.showErrorMessageDialog(confirmationModel.getStatusMessage());
                        }
                    } else if (notificationData instanceof ErrorResponse) {
                        ErrorResponse error = (ErrorResponse)notificationData;
                        // A code that cannot be parsed as an integer falls into the catch and
                        // shows nothing. Only 440 opens the session timeout dialog; every other
                        // error is just logged, with no dialog.
                        int errorCode = 0;
                        try{
                            errorCode = Integer.parseInt(error.getErrorCode());
                            if(errorCode == 440) {
                                iTravelBuyPass.showSessionTimeoutDialog(error.getErrorMessage());
                            }
                        } catch (NumberFormatException nfe){
                            // a non-numeric error code is only logged
                        }
                        
                        TLog.e(TAG, " : error = " + error);
                        
                    } else if (notificationData instanceof ConnectionTimeoutResponse) {
                        ConnectionTimeoutResponse error = (ConnectionTimeoutResponse)notificationData;
                        // Code 635 is reported as a network connection error; any other timeout
                        // code, such as 500, gets the connection timeout dialog.
                        if(Integer.parseInt(error.getErrorCode()) == 635) {
                            iTravelBuyPass.showNetworkConnectionError(error.getErrorMessage());
                        } else {
                            iTravelBuyPass.showConnectionTimeoutDialog(error.getErrorMessage());
                        }
                        
                    }
                }
        }
            break;

        // Validation results go through the same checks as purchase results, but status 0 calls
        // travelPassPurchaseValidated instead of the confirmation callback.
        case IPresenterNotifier.NOTIFICATION_ADDON_PURCHASE_VALIDATION: {
                if (iTravelBuyPass != null) {
                    if (notificationData instanceof TravelPassPurchaseConfirmationModel) {
                        TravelPassPurchaseConfirmationModel confirmationModel = (TravelPassPurchaseConfirmationModel) notificationData;
                        if (confirmationModel.getStatus() == 0) {
                            iTravelBuyPass.travelPassPurchaseValidated(confirmationModel);
                        } else {
                            iTravelBuyPass.showErrorMessageDialog(confirmationModel.getStatusMessage());
                        }
                    } else if (notificationData instanceof ErrorResponse) {
                        ErrorResponse error = (ErrorResponse)notificationData;
                        // Handled like purchase errors: 440 opens the session timeout dialog, a
                        // non-numeric code is caught, and every error is logged.
                        int errorCode = 0;
                        try{
                            errorCode = Integer.parseInt(error.getErrorCode());
                            if(errorCode == 440) {
                                iTravelBuyPass.showSessionTimeoutDialog(error.getErrorMessage());
                            }
                        } catch (NumberFormatException nfe){
                            // a non-numeric error code is only logged
                        }
                        
                        TLog.e(TAG, " : error = " + error);
                        
                    } else if (notificationData instanceof ConnectionTimeoutResponse) {
                        ConnectionTimeoutResponse error = (ConnectionTimeoutResponse)notificationData;
                        if(Integer.parseInt(error.getErrorCode()) == 635) {
                            iTravelBuyPass.showNetworkConnectionError(error.getErrorMessage());
                        } else {
                            iTravelBuyPass.showConnectionTimeoutDialog(error.getErrorMessage());
                        }
                        
                    }
                }
            }
            break;
        }
    }

    public void unregisterPresenter() {
        iTravelBuyPass = null;
    }

    /**
     * Sends a logout for the application's registered account. The saved credentials are deleted
     * beforehand only when the "remember" secure preference equals "false".
     */
    public void clearSessionAndDoLogout() {
        SecurePreferences securelogindetails = new SecurePreferences(mContext, "com.koodo.credentials", true);
        if (securelogindetails.getString("remember").equals("false")) {
            CookieUtilities.getCookieUtilitiesInstance().deleteUserCredentials(mContext);
        }
        UserProfileModel profileModel = TelusApp.getTelusApp().getRegsiteredUserAccount();
        connectToServer(profileModel.getLoginName(), profileModel.getPassword(), false);
    }

    /**
     * Registers for the logout result, replaces the application's registered account with these
     * credentials, and sends the logout request in the chosen language; without a network, only
     * the connection error is shown.
     */
    public void connectToServer(String username,String password,boolean rememberme) {
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_LOGOUT_RESULT, this);
            // The default is "fr". "en" is chosen only if the stored "lang" value begins with
            // "en"; when none is stored, the device's three-letter code, such as "eng", is checked
            // instead.
            String language = "fr";
            String currentLanguage = mContext.getSharedPreferences("com.koodo.selfserve.languagepref",
                            Context.MODE_PRIVATE).getString("lang", Locale.getDefault().getISO3Language());
            if (currentLanguage.startsWith("en")) {
                language = "en";
            }
            UserProfileModel profileModel = new UserProfileModel();
            profileModel.setLoginName(username);
            profileModel.setPassword(password);
            TelusApp.getTelusApp().registerUserAccount(profileModel);
            mNetConnectionHandler.DoLogoutRequest(username,password,language);
        } else {
            iTravelBuyPass.showNetworkConnectionError(mContext.getResources().getString(
                            R.string.network_connection_error));
        }
    }

    /**
     * Requests server validation of a pass purchase; the answer arrives as
     * NOTIFICATION_ADDON_PURCHASE_VALIDATION.
     */
    public void validatePurchaseTravelPass(String msisdn,
                    String amount,String passId) {
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_ADDON_PURCHASE_VALIDATION, this);
            mNetConnectionHandler.DoTravelPassPurchaseValidationRequest(msisdn, amount, passId);
        } else {
            iTravelBuyPass.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }

    /**
     * Sends the purchase itself; the answer arrives as NOTIFICATION_TRAVEL_PASS_PURCHASE_REQUEST
     * and is handled in OnNotificationEvent.
     */
    public void purchaseTravelPass(String msisdn,
    		String amount,String passId) {
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_TRAVEL_PASS_PURCHASE_REQUEST, this);
            mNetConnectionHandler.DoTravelPassPurchaseRequest(msisdn,amount,passId);
        } else {
            iTravelBuyPass.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }
}
