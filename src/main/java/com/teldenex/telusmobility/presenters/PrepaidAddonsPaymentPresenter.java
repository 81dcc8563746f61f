/*
 * Sends a prepaid add-on renewal, either as a validation pass or as the actual purchase, and also
 * a logout request. It then maps each asynchronous reply onto calls on the add-on payment screen.
 * Request methods check connectivity, register this presenter with the shared notifier under a
 * request ID and start the network call. OnNotificationEvent switches on the same IDs. The
 * isValidation field links the two halves: it is set when a renewal is sent and read when its
 * reply arrives, to choose between the validation and purchase callbacks.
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
import com.teldenex.telusmobility.iactivities.IPrepaidAddonsPayment;
import com.teldenex.telusmobility.iactivities.IPresenterFactory;
import com.teldenex.telusmobility.model.AddOnsRenewModel;
import com.teldenex.telusmobility.model.ConnectionTimeoutResponse;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.model.UserProfileModel;
import com.teldenex.telusmobility.network.INetworkConnectionHandler;
import com.teldenex.telusmobility.network.NetworkFactoryLocator;
import com.teldenex.telusmobility.utils.CookieUtilities;
import com.teldenex.telusmobility.utils.SecurePreferences;
import com.teldenex.telusmobility.utils.TLog;

import java.util.Locale;

public class PrepaidAddonsPaymentPresenter implements INotificationListener {
    private static final String TAG = PrepaidAddonsPaymentPresenter.class.getName();
    /**
     * The constructor's Context cast to IPrepaidAddonsPayment. It is set to null by
     * unRegisterPrepaidAddonsPaymentPresenter, after which replies are ignored.
     */
    private IPrepaidAddonsPayment iPrepaidAddonsPayment;
    private Context mContext;
    /**
     * Mode of the most recent renewal request. Only one flag is kept, so if a second request is
     * sent before the first reply arrives, both replies are read with the second request's mode.
     */
    private boolean isValidation;
    private IPresenterFactory mPresenterFactory;
    private IPresenterNotifier mPresenterNotifier;
    private INetworkConnectionHandler mNetConnectionHandler;
    public PrepaidAddonsPaymentPresenter(Context context){
        iPrepaidAddonsPayment = (IPrepaidAddonsPayment) context;
        mContext = context;
        mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
        mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
        mNetConnectionHandler = NetworkFactoryLocator.GetNetworkFactory().GetNetworkConnectionHandler();
    }

    public void unRegisterPrepaidAddonsPaymentPresenter(){
        this.iPrepaidAddonsPayment = null;
    }

    /**
     * The count is read once and that many asynchronous pops are queued. For example, 2 entries
     * give two pop requests.
     */
    public void clearFragmentBackstack(FragmentManager fm){
        int count = fm.getBackStackEntryCount();
        for(int i = 0;i< count;i++){
            fm.popBackStack();
        }
    }
    /**
     * The flag is stored only when online, just before registering and sending. The auto-renew
     * choice is sent as the string "true" or "false".
     */
    public void purchasePrepaidAddons(String msisdn,String addonsId,String fundSource,boolean mAutoRenew,boolean isValidation){
        if(mNetConnectionHandler.IsNetworkAvailable()) {
            this.isValidation = isValidation;
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_RENEW_ADDON_REQUEST,this);
            mNetConnectionHandler.DoRenewAddon(msisdn,addonsId,fundSource, String.valueOf(mAutoRenew),isValidation);
        }else{
            iPrepaidAddonsPayment.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }

    /**
     * Deletes stored credentials only when the secure preference "remember" is the string "false",
     * then sends a logout for the currently registered account.
     */
    public void clearSessionAndDoLogout(){
        SecurePreferences sharedPreferences = new SecurePreferences(mContext, "com.koodo.credentials", true);
        if(sharedPreferences!=null && sharedPreferences.getString("remember").equals("false")){
            CookieUtilities.getCookieUtilitiesInstance().deleteUserCredentials(mContext);
        }
        UserProfileModel model = TelusApp.getTelusApp().getRegsiteredUserAccount();
        connectToServer(model.getLoginName(),model.getPassword(),false);//doLogout user account from TELUS server
    }

    /**
     * Registers for NOTIFICATION_LOGOUT_RESULT and re-registers the given credentials as the app's
     * account. It then sends a logout with "en" when the stored or device language starts with
     * "en" (e.g. "eng"), and "fr" otherwise.
     */
    public void connectToServer(String username,String password,boolean rememberme) {
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_LOGOUT_RESULT,this);
            String appLang = "fr";
            SharedPreferences mPrefs = mContext.getSharedPreferences("com.koodo.selfserve.languagepref", Context.MODE_PRIVATE);
            String mApplication_Lang = mPrefs.getString("lang", Locale.getDefault().getISO3Language());
            if (mApplication_Lang.startsWith("en")) {
                appLang = "en";
            }
            final UserProfileModel mProfileModel = new UserProfileModel();
            mProfileModel.setLoginName(username);
            mProfileModel.setPassword(password);
            TelusApp.getTelusApp().registerUserAccount(mProfileModel);
            mNetConnectionHandler.DoLogoutRequest(username, password, appLang);
        } else {
            iPrepaidAddonsPayment.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }

    @Override
    public void OnNotificationEvent(int requestID, INotifyObject dataObject) {
        switch (requestID){
            case IPresenterNotifier.NOTIFICATION_RENEW_ADDON_REQUEST:
                if(iPrepaidAddonsPayment!=null){
                    if(dataObject instanceof AddOnsRenewModel){
                        AddOnsRenewModel addOnsRenewModel = (AddOnsRenewModel) dataObject;
                        // Status 0 is success. With isValidation true the model goes to
                        // onValidationSuccess, otherwise onSuccessfulPurchase is called. Any other
                        // status shows the reply's status message.
                        if(addOnsRenewModel.getStatus() == 0) {
                            if(!isValidation) {
                                iPrepaidAddonsPayment.onSuccessfulPurchase();
                            }else{
                                iPrepaidAddonsPayment.onValidationSuccess(addOnsRenewModel);
                            }
                        }else{
                            iPrepaidAddonsPayment.showErrorDialog(addOnsRenewModel.getStatusMessage());
                        }
                    }else if(dataObject instanceof ErrorResponse){
                        ErrorResponse errorResponse = (ErrorResponse)dataObject;
                        try{
                            // Code 440 shows the session timeout dialog, and other numeric codes
                            // show the error dialog. A non-numeric or null code, e.g. "abc", is
                            // logged and also shows the session timeout dialog.
                            if(Integer.parseInt(errorResponse.getErrorCode()) == 440) {
                                iPrepaidAddonsPayment.showSessionTimeoutDialog(errorResponse.getErrorMessage());
                            }else{
                                iPrepaidAddonsPayment.showErrorDialog(errorResponse.getErrorMessage());
                            }
                        }catch(NumberFormatException e){
                            TLog.e(TAG,e.getStackTrace().toString());
                            iPrepaidAddonsPayment.showSessionTimeoutDialog(errorResponse.getErrorMessage());
                        }
                    }else if(dataObject instanceof ConnectionTimeoutResponse){
                        ConnectionTimeoutResponse connectionTimeoutResponse = (ConnectionTimeoutResponse)dataObject;
                        // Code 635 shows the network connection error with the reply's message,
                        // and other codes show the timeout dialog.
                        if(Integer.parseInt(connectionTimeoutResponse.getErrorCode()) == 635) {
                            iPrepaidAddonsPayment.showNetworkConnectionError(connectionTimeoutResponse.getErrorMessage());
                        }else{
                            iPrepaidAddonsPayment.showConnectionTimeoutDialog(connectionTimeoutResponse.getErrorMessage());
                        }
                    }
                }
                break;

            case IPresenterNotifier.NOTIFICATION_LOGOUT_RESULT:
                // The reply's content is not examined. All session data is cleared before the
                // screen is told to log out and exit.
                if(iPrepaidAddonsPayment!=null){
                    //clear the session information and delete session
                    CookieUtilities.getCookieUtilitiesInstance().deleteAllSession(mContext);
                    iPrepaidAddonsPayment.doLogoutAndExitApp();
                }
                break;
        }
    }
}
