/*
 * Connects the agent-call screen to the network layer for two requests: checkForPreCallStatus runs
 * an IVR query, and clearSessionAndDoLogout ends the session. Each request method first checks
 * connectivity, then registers this presenter with the shared notifier under the matching
 * notification id, and only then hands the request to the network handler. Results come back
 * through OnNotificationEvent, which turns success, error and timeout responses into screen
 * callbacks. After unregisterTelusAgentCallPresenter nulls the screen reference, incoming results
 * are dropped.
 */
package com.teldenex.telusmobility.presenters;

import android.content.Context;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.businesslayer.INotificationListener;
import com.teldenex.telusmobility.businesslayer.INotifyObject;
import com.teldenex.telusmobility.businesslayer.IPresenterNotifier;
import com.teldenex.telusmobility.enums.CSQueryTypes;
import com.teldenex.telusmobility.iactivities.ICallTelusAgentScreen;
import com.teldenex.telusmobility.iactivities.IPresenterFactory;
import com.teldenex.telusmobility.model.ConnectionTimeoutResponse;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.model.SuccessResponse;
import com.teldenex.telusmobility.model.UserProfileModel;
import com.teldenex.telusmobility.network.INetworkConnectionHandler;
import com.teldenex.telusmobility.network.NetworkFactoryLocator;
import com.teldenex.telusmobility.utils.CookieUtilities;
import com.teldenex.telusmobility.utils.SecurePreferences;
import com.teldenex.telusmobility.utils.TLog;

import java.util.Locale;

public class TelusAgentCallPresenter implements INotificationListener {

 // debug
 private static final String TAG = TelusAgentCallPresenter.class.getName();
 
 /**
  * Screen to report to; it is null after unregistering, and the notification handler checks for
  * that before each callback.
  */
 private ICallTelusAgentScreen                iCallTelusAgent;
 private Context                            mContext;

 private IPresenterFactory                mPresenterFactory;
 private IPresenterNotifier                mPresenterNotifier;

 private INetworkConnectionHandler          mNetConnectionHandler;

 public TelusAgentCallPresenter(Context context) {
     iCallTelusAgent = (ICallTelusAgentScreen) context;
     mContext = context;

     mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
     mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
     mNetConnectionHandler = NetworkFactoryLocator.GetNetworkFactory().GetNetworkConnectionHandler();

 }
 
 public void unregisterTelusAgentCallPresenter() {
   iCallTelusAgent = null;
}
 
 /**
  * Registers for the customer support query result before sending, so the response notification
  * reaches this presenter; without a network, only the connection error is shown and nothing is
  * registered.
  */
 public void checkForPreCallStatus(CSQueryTypes queryType,String msisdn,boolean isRoaming, String ownerMsisdn) {
	 if (mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_CUSTOMER_SUPPORT_QUERY, this);
            mNetConnectionHandler.DoRequestIVRQuery(queryType,msisdn, isRoaming,ownerMsisdn);
         } else {
             iCallTelusAgent.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
         }
 }

 @Override
 public void OnNotificationEvent(int notification, INotifyObject notificationData) {
     switch (notification) {
         // Clears the session cookies first, then lets the screen log out and exit.
         case IPresenterNotifier.NOTIFICATION_LOGOUT_RESULT: {
             if (iCallTelusAgent != null) {
                 CookieUtilities.getCookieUtilitiesInstance().deleteAllSession(mContext);
                 iCallTelusAgent.doLogoutAndExitApp();
             }
         }
         break;
         case IPresenterNotifier.NOTIFICATION_CUSTOMER_SUPPORT_QUERY: {
             if (iCallTelusAgent != null) {
                 if (notificationData instanceof SuccessResponse) {
                	SuccessResponse result = (SuccessResponse) notificationData;
                	// The status string is parsed as an integer: "0" reports success, and any
                	// other number, such as "2", reports failure.
                	if(Integer.parseInt(result.getStatus()) == 0){
                		iCallTelusAgent.onResultSuccess();
                	}else{
                		iCallTelusAgent.onResultFailure();
                	}
                 } else if (notificationData instanceof ErrorResponse) {
                     ErrorResponse error = (ErrorResponse) notificationData;
                     // Error code 440 opens the session timeout dialog, and any other numeric code
                     // shows as a generic failure; the error is logged in both cases.
                     if (Integer.parseInt(error.getErrorCode()) == 440) {
                         iCallTelusAgent.showSessionTimeoutDialog(error.getErrorMessage());
                     } else {
                    	 iCallTelusAgent.onResultFailure();
                     }
                     TLog.e(TAG, " : error = " + error);                    
                 } else if (notificationData instanceof ConnectionTimeoutResponse) {
                     ConnectionTimeoutResponse error = (ConnectionTimeoutResponse) notificationData;
                     // A timeout with code 635 is shown as a network connection error; all other
                     // codes get the connection timeout dialog.
                     if (Integer.parseInt(error.getErrorCode()) == 635) {
                         iCallTelusAgent.showNetworkConnectionError(error.getErrorMessage());
                     } else {
                         iCallTelusAgent.showConnectionTimeoutDialog(error.getErrorMessage());
                     }

                 }
             }
         }
         break;
     }
 }

 /**
  * Logs out with the account registered in the application. Stored credentials are deleted first,
  * but only when the "remember" secure preference is the string "false"; the saved login name and
  * password are then sent through connectToServer.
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
  * Despite its name, this sends a logout request: it subscribes to the logout result and
  * re-registers the given credentials as the application's account before the request goes out.
  */
 public void connectToServer(String username,String password,boolean rememberme) {
     if (mNetConnectionHandler.IsNetworkAvailable()) {
         mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_LOGOUT_RESULT, this);
         // The language defaults to "fr". It becomes "en" only when the stored "lang" preference
         // starts with "en"; if none is stored, the device's three-letter code is used instead, so
         // "eng" yields "en" while "fra" or "deu" stays "fr".
         String language = "fr";
         String currentLanguage = mContext.getSharedPreferences(
                 "com.koodo.selfserve.languagepref",
                 Context.MODE_PRIVATE).getString("lang",
                 Locale.getDefault().getISO3Language());
         if (currentLanguage.startsWith("en")) {
             language = "en";
         }
         UserProfileModel profileModel = new UserProfileModel();
         profileModel.setLoginName(username);
         profileModel.setPassword(password);
         TelusApp.getTelusApp().registerUserAccount(profileModel);
         mNetConnectionHandler.DoLogoutRequest(username,password,language);
     } else {
         iCallTelusAgent.showNetworkConnectionError(mContext.getResources().getString(
                 R.string.network_connection_error));
     }
 }

}
