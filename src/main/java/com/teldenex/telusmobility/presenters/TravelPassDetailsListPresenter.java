/*
 * Loads details for a list of travel passes, shows them on the pass details screen, and handles
 * logout for that screen. getTravelPassesListData registers this presenter for the zone travel
 * pass details notification, then asks the network handler for the named passes for an MSISDN. The
 * result returns through OnNotificationEvent, which hands a TravelPassesAvailableAddon to the
 * screen or turns error and timeout responses into dialogs. Logout follows the same
 * register-then-request path under the logout notification id. Once
 * unRegsiterTravelPassDetailsPresenter nulls the screen reference, notifications no longer reach
 * the screen.
 */
package com.teldenex.telusmobility.presenters;

import android.content.Context;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.businesslayer.INotificationListener;
import com.teldenex.telusmobility.businesslayer.INotifyObject;
import com.teldenex.telusmobility.businesslayer.IPresenterNotifier;
import com.teldenex.telusmobility.iactivities.IPresenterFactory;
import com.teldenex.telusmobility.iactivities.ITravelPassDetailsList;
import com.teldenex.telusmobility.model.ConnectionTimeoutResponse;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.model.TravelPassesAvailableAddon;
import com.teldenex.telusmobility.model.UserProfileModel;
import com.teldenex.telusmobility.network.INetworkConnectionHandler;
import com.teldenex.telusmobility.network.NetworkFactoryLocator;
import com.teldenex.telusmobility.utils.CookieUtilities;
import com.teldenex.telusmobility.utils.SecurePreferences;
import com.teldenex.telusmobility.utils.TLog;

import java.util.ArrayList;
import java.util.Locale;

public class TravelPassDetailsListPresenter implements INotificationListener {

    // debug
    private static final String   TAG = BillPaymentPresenter.class.getName();
    /**
     * Screen callbacks, cast from the constructor's context; null once unregistered, which each
     * notification case checks.
     */
    private ITravelPassDetailsList iTravelPassList;
    private Context                 mContext;

    private IPresenterFactory       mPresenterFactory;
    private IPresenterNotifier      mPresenterNotifier;
    private INetworkConnectionHandler  mNetConnectionHandler;
    
    public TravelPassDetailsListPresenter(Context context) {
        iTravelPassList = (ITravelPassDetailsList) context;
        mContext = context;

        mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
        mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
        mNetConnectionHandler = NetworkFactoryLocator.GetNetworkFactory().GetNetworkConnectionHandler();

    }
    
    public void unRegsiterTravelPassDetailsPresenter()
    {
        iTravelPassList = null;
    }
    
    /**
     * Without a network, only the connection error is shown, and nothing is registered or sent.
     */
    public void getTravelPassesListData(String msisdn,ArrayList<String> travelPassList) {
        
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_REQUEST_ZONE_TRAVEL_PASS_DETAILS, this);
            mNetConnectionHandler.DoGenerateSelectedZoneTravelPassDetails(msisdn,travelPassList);
        } else {
            iTravelPassList.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }
    
    /**
     * Deletes saved credentials only when the "remember" secure preference is "false", then sends
     * a logout with the login name and password of the application's registered account.
     */
    public void clearSessionAndDoLogout() {
        SecurePreferences securelogindetails = new SecurePreferences(mContext,"com.koodo.credentials", true);
        if(securelogindetails.getString("remember").equals("false")) {
            CookieUtilities.getCookieUtilitiesInstance().deleteUserCredentials(mContext);
        }
        UserProfileModel profileModel = TelusApp.getTelusApp().getRegsiteredUserAccount();
        connectToServer(profileModel.getLoginName(),profileModel.getPassword(),false);
    }
    
    public void connectToServer(String username,String password,boolean rememberme) {
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_LOGOUT_RESULT, this);
            // The language is "fr" unless the stored "lang" preference starts with "en"; if none
            // is stored, the device's three-letter language code, such as "eng", is checked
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
            iTravelPassList.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }

    @Override
    public void OnNotificationEvent(int notification, INotifyObject notificationData) {
        
        switch (notification){
        
            case IPresenterNotifier.NOTIFICATION_REQUEST_ZONE_TRAVEL_PASS_DETAILS:{
                if(iTravelPassList != null) {
                    
                    if(notificationData instanceof TravelPassesAvailableAddon)
                    {
                        TravelPassesAvailableAddon result = (TravelPassesAvailableAddon)notificationData;
                        // A successful lookup is passed to the screen whole, without checking any
                        // status.
                        iTravelPassList.updateSelectedTravelPassesListDetails(result);
                        
                    } else if (notificationData instanceof ErrorResponse) {
                        ErrorResponse error = (ErrorResponse)notificationData;
                        // Code 440 and a code that cannot be parsed as an integer both open the
                        // session timeout dialog, while other numeric codes are only logged; for
                        // example, "440" and "x1" show the dialog and "500" does not.
                        try{
                            if(Integer.parseInt(error.getErrorCode()) == 440) {
                                iTravelPassList.showSessionTimeoutDialog(error.getErrorMessage());
                            }
                          
                        } catch (NumberFormatException nfe){
                            iTravelPassList.showSessionTimeoutDialog(error.getErrorMessage());
                        }
                        
                        TLog.e(TAG, " : error = " + error);
                        
                    } else if (notificationData instanceof ConnectionTimeoutResponse) {
                        ConnectionTimeoutResponse error = (ConnectionTimeoutResponse)notificationData;
                        // Code 635 is shown as a network connection error; any other code opens
                        // the connection timeout dialog.
                        if(Integer.parseInt(error.getErrorCode()) == 635) {
                            iTravelPassList.showNetworkConnectionError(error.getErrorMessage());
                        } else {
                            iTravelPassList.showConnectionTimeoutDialog(error.getErrorMessage());
                        }
                        
                    }
                    
                }
                
                break;
            }
        
            case IPresenterNotifier.NOTIFICATION_LOGOUT_RESULT: {
                if (iTravelPassList != null) {
                    // Clears the session cookies before the screen logs out and exits the app.
                    CookieUtilities.getCookieUtilitiesInstance().deleteAllSession(mContext);
                    iTravelPassList.doLogoutAndExitApp();
                }
            }
            break;
        
        }
    }

}
