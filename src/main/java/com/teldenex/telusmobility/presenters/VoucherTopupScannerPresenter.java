/*
 * Drives the voucher top-up screen and its logout. Each request first registers this presenter for
 * its reply id, then asks the network handler, and the reply comes back through
 * OnNotificationEvent, which picks a view method by the reply's type and codes. Logout deletes the
 * saved credentials when "remember" is "false", logs out the account the app holds, and on the
 * reply deletes the session cookies before the view exits the app.
 */
package com.teldenex.telusmobility.presenters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.businesslayer.INotificationListener;
import com.teldenex.telusmobility.businesslayer.INotifyObject;
import com.teldenex.telusmobility.businesslayer.IPresenterNotifier;
import com.teldenex.telusmobility.iactivities.IPresenterFactory;
import com.teldenex.telusmobility.iactivities.IVoucherTopupScanner;
import com.teldenex.telusmobility.model.ConnectionTimeoutResponse;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.model.PrepaidVoucherPaymentResponse;
import com.teldenex.telusmobility.model.UserProfileModel;
import com.teldenex.telusmobility.network.INetworkConnectionHandler;
import com.teldenex.telusmobility.network.NetworkFactoryLocator;
import com.teldenex.telusmobility.utils.CookieUtilities;
import com.teldenex.telusmobility.utils.SecurePreferences;

import java.util.Locale;

/**
 * Presenter of the voucher top-up screen: sends the voucher number (id 25) and passes the reply to
 * the view. The context passed in must implement IVoucherTopupScanner.
 */
public class VoucherTopupScannerPresenter implements INotificationListener {
    private static final String TAG = VoucherTopupScannerPresenter.class.getName();
    private IVoucherTopupScanner iVoucherTopupScanner;
    private Context mContext;
    private IPresenterFactory mPresenterFactory;
    private IPresenterNotifier mPresenterNotifier;
    private INetworkConnectionHandler mNetConnectionHandler;

    public VoucherTopupScannerPresenter(Context context) {
        // The cast throws ClassCastException at construction when the context is not the view.
        iVoucherTopupScanner = (IVoucherTopupScanner) context;
        mContext = context;
        mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
        mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
        // NetworkFactoryLocator returns null until it is set, so building this presenter earlier
        // fails here with a NullPointerException.
        mNetConnectionHandler = NetworkFactoryLocator.GetNetworkFactory().GetNetworkConnectionHandler();
    }

    /**
     * Clears the view reference; replies that arrive after this are dropped.
     */
    public void unregisterVoucherPayment() {
        this.iVoucherTopupScanner = null;
    }

    public void clearFragmentBackstack(FragmentManager fm) {
        // The count is read once: popBackStack only schedules a pop, so the entry count does not
        // drop inside the loop, and each call queues one pop of the top entry. Example: 3 entries
        // give 3 queued pops, which empty the stack.
        int count = fm.getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            fm.popBackStack();
        }
    }

    /**
     * Tops the line up with the voucher; the reply arrives as event 25.
     */
    public void startVoucherPaymentProcess(String msisdn, String voucherNumber) {
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            // Registering comes before the request, so this presenter already listens when the
            // reply is posted.
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_VOUCHER_TOPUP, this);
            mNetConnectionHandler.DoPrepaidVoucherTopup(msisdn, voucherNumber);
        } else {
            // Offline, no request is sent and no listener is registered.
            iVoucherTopupScanner.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }

    public void clearSessionAndDoLogout() {
        SecurePreferences sharedPreferences = new SecurePreferences(mContext, "com.koodo.credentials", true);
        // getString gives "" when nothing is stored, so only an explicit "false" deletes the
        // credentials; a missing entry keeps them.
        if (sharedPreferences.getString("remember").equals("false")) {
            CookieUtilities.getCookieUtilitiesInstance().deleteUserCredentials(mContext);
        }
        UserProfileModel model = TelusApp.getTelusApp().getRegsiteredUserAccount();
        connectToServer(model.getLoginName(), model.getPassword(), false);//dologout user account from TELUS server
    }

    public void connectToServer(String username, String password, boolean rememberme) {
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_LOGOUT_RESULT, this);
            // Language rule: "fr" unless the stored "lang", or the device's three-letter language
            // code when none is stored, starts with "en". Example: an English device with no saved
            // choice gives "eng", hence "en"; "spa" gives "fr".
            String appLang = "fr";
            SharedPreferences mPrefs = mContext.getSharedPreferences("com.koodo.selfserve.languagepref", Context.MODE_PRIVATE);
            String mApplication_Lang = mPrefs.getString("lang", Locale.getDefault().getISO3Language());
            if (mApplication_Lang.startsWith("en")) {
                appLang = "en";
            }
            // A new profile holding only the login name and password is registered with the app
            // before the request goes out.
            final UserProfileModel mProfileModel = new UserProfileModel();
            mProfileModel.setLoginName(username);
            mProfileModel.setPassword(password);
            TelusApp.getTelusApp().registerUserAccount(mProfileModel);
            // The reply comes back as the logout event handled in OnNotificationEvent.
            mNetConnectionHandler.DoLogoutRequest(username, password, appLang);
        } else {
            iVoucherTopupScanner.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }

    @Override
    public void OnNotificationEvent(int requestID, INotifyObject dataObject) {
        switch (requestID) {
            case IPresenterNotifier.NOTIFICATION_VOUCHER_TOPUP:
                if (iVoucherTopupScanner != null) {
                    // Each reply type is handled on its own; any other object posted under this id
                    // is ignored.
                    if (dataObject instanceof PrepaidVoucherPaymentResponse) {
                        PrepaidVoucherPaymentResponse voucherResponse = (PrepaidVoucherPaymentResponse) dataObject;
                        // Status 0 means the voucher was applied; its status message is the text shown.
                        if (voucherResponse.getStatus() == 0) {
                            iVoucherTopupScanner.onVoucherSuccessfulPayment(voucherResponse.getStatusMessage());
                        } else {
                            iVoucherTopupScanner.showErrorDialogBox(voucherResponse.getStatusMessage());
                        }
                    } else if (dataObject instanceof ErrorResponse) {
                        ErrorResponse errorResponse = (ErrorResponse) dataObject;
                        // Error code "440" shows the session timeout dialog; any other code, null
                        // included, shows the message in a plain error dialog.
                        if ("440".equals(errorResponse.getErrorCode())) {
                            iVoucherTopupScanner.showSessionTimeoutDialog(errorResponse.getErrorMessage());
                        } else {
                            iVoucherTopupScanner.showErrorDialogBox(errorResponse.getErrorMessage());
                        }
                    } else if (dataObject instanceof ConnectionTimeoutResponse) {
                        ConnectionTimeoutResponse connectionTimeoutResponse = (ConnectionTimeoutResponse) dataObject;
                        // Code "635" is shown as a network connection error, every other code as a
                        // connection timeout.
                        if ("635".equals(connectionTimeoutResponse.getErrorCode())) {
                            iVoucherTopupScanner.showNetworkConnectionError(connectionTimeoutResponse.getErrorMessage());
                        } else {
                            iVoucherTopupScanner.showConnectionTimeoutDialog(connectionTimeoutResponse.getErrorMessage());
                        }
                    }
                }
                break;

            case IPresenterNotifier.NOTIFICATION_LOGOUT_RESULT:
                if (iVoucherTopupScanner != null) {
                    //clear the session information and delete session
                    CookieUtilities.getCookieUtilitiesInstance().deleteAllSession(mContext);
                    iVoucherTopupScanner.doLogoutAndExitApp();
                }
                break;
        }
    }
}
