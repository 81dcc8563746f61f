/*
 * Presenter that links the add-ons list screen to the network layer and the presenter notifier.
 * Each request method first checks connectivity. It then registers this object for a notification
 * id and asks the connection handler to send the request. With no network it shows a connection
 * error on the screen instead. Results come back through OnNotificationEvent, which turns the
 * notification data into calls on the screen interface. The screen reference is shared state:
 * unRegisterAddonsListPresenter clears it, and both notification branches then do nothing.
 */
package com.teldenex.telusmobility.presenters;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.businesslayer.INotificationListener;
import com.teldenex.telusmobility.businesslayer.INotifyObject;
import com.teldenex.telusmobility.businesslayer.IPresenterNotifier;
import com.teldenex.telusmobility.iactivities.IAddonsListActivity;
import com.teldenex.telusmobility.iactivities.IPresenterFactory;
import com.teldenex.telusmobility.model.ConnectionTimeoutResponse;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.model.SelectedTravelPassesDetailsModel;
import com.teldenex.telusmobility.model.UserProfileModel;
import com.teldenex.telusmobility.network.INetworkConnectionHandler;
import com.teldenex.telusmobility.network.NetworkFactoryLocator;
import com.teldenex.telusmobility.utils.AppConstants;
import com.teldenex.telusmobility.utils.CookieUtilities;
import com.teldenex.telusmobility.utils.SecurePreferences;
import com.teldenex.telusmobility.utils.TLog;

import java.util.Locale;

public class AddonsListPresenter implements INotificationListener {

	/**
	 * Network handler.
	 */
	private INetworkConnectionHandler mNetConnectionHandler;
	/**
	 * Notifier handler.
	 */
	private IPresenterNotifier mPresenterNotifier;
	/**
	 * Presenter factory.
	 */
	private IPresenterFactory mPresenterFactory;
	/**
	 * Context
	 */
	private Context mContext;

	/**
	 * An interface for Add-On List Activity
	 */
	private IAddonsListActivity iAddonsList;

	/**
	 * Log tag.
	 */
	private final static String TAG = AddonsListPresenter.class.getName();

	/**
	 * Default constructor.
	 * 
	 * @param context
	 *            - Context
	 */
	public AddonsListPresenter(Context context) {

		// The context passed in must also implement IAddonsListActivity, or this cast throws
		// ClassCastException.
		iAddonsList = (IAddonsListActivity) context;
		mContext = context;
		// Grab the presenter factory.
		mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
		// Grab the presenter notifier.
		mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
		// Collaborators come from the locators once here and are reused by every request method.
		mNetConnectionHandler = NetworkFactoryLocator.GetNetworkFactory().GetNetworkConnectionHandler();
		
	}

	/**
	 * Call when the screen goes away; OnNotificationEvent checks this field, so later responses no
	 * longer reach the detached screen.
	 */
	public void unRegisterAddonsListPresenter() {
		iAddonsList = null;
	}
	
	/**
	 * Requests the add-ons list from the server
	 * 
	 * @param msisdn
	 *            - subscriber number
	 * @param equipment_type
	 *            - equipment type
	 */
	public void getAddonsListData(final String msisdn, final String equipment_type) {

		if(mNetConnectionHandler.IsNetworkAvailable()){
			// The add-ons list result is handled under the travel pass details id, the branch in
			// OnNotificationEvent that updates the list. Registration comes before the request so
			// the result is routed back to this object.
			mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_REQUEST_ZONE_TRAVEL_PASS_DETAILS, this);
			mNetConnectionHandler.DoGetAddonsList(msisdn,equipment_type);
		} else {
			iAddonsList.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
		}
	}
	
	/**
	 * Logs out the account held by the application object. Stored credentials are deleted first
	 * only when the remember flag reads "false"; any other value keeps them.
	 */
	public void clearSessionAndDoLogout() {
		// Falls back to the application context when no context is held.
		if(mContext == null){
			mContext = TelusApp.getTelusApp();
		}

		SecurePreferences prefs = new SecurePreferences(mContext, AppConstants.getAppConstants().MY_PREFS_CREDENTIALS, true);
		if(prefs != null) {
			if(prefs.getString(AppConstants.getAppConstants().PREF_REMEMBER).equals("false")) {
				CookieUtilities.getCookieUtilitiesInstance().deleteUserCredentials(mContext);
			}
		}
		UserProfileModel userAccount = TelusApp.getTelusApp().getRegsiteredUserAccount();
		connectToServer(userAccount.getLoginName(), userAccount.getPassword(), false);
	}

	/**
	 * Sends a logout request to the server
	 *
	 * @param username
	 *            - username
	 * @param password
	 *            - password
	 */
	public void connectToServer(final String username, final String password, boolean rememberme) {

		if(mNetConnectionHandler.IsNetworkAvailable()){
			mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_LOGOUT_RESULT, this);

			// French is the default; the saved language, or the device's ISO3 code when none is
			// saved, switches to English only if it starts with "en". For example, "eng" gives
			// "en", while "fra" or "deu" gives "fr".
			String lng = "fr";
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(AppConstants.getAppConstants().MY_PREFS_LANG, Context.MODE_PRIVATE);
			String savedLang = sharedPreferences.getString(AppConstants.getAppConstants().PREF_LANG, Locale.getDefault().getISO3Language());
			if (savedLang.startsWith("en")) {
				lng = "en";
			}

			// The credentials are stored in the application object before the request;
			// clearSessionAndDoLogout reads this same account back.
			UserProfileModel userAccount = new UserProfileModel();
			userAccount.setLoginName(username);
			userAccount.setPassword(password);
			TelusApp.getTelusApp().registerUserAccount(userAccount);
			mNetConnectionHandler.DoLogoutRequest(username, password, lng);

		} else {
			iAddonsList.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
		}
	}
	
	/**
	 * Dispatches on the notification id; each branch acts only while a screen is still attached.
	 */
	@Override
	public void OnNotificationEvent(int notification,
			INotifyObject notificationData) {
		// Network response
		final SelectedTravelPassesDetailsModel result;
		final ErrorResponse errorResponse;

		switch (notification) {

			case IPresenterNotifier.NOTIFICATION_REQUEST_ZONE_TRAVEL_PASS_DETAILS:

				if(iAddonsList != null){
					if (notificationData instanceof SelectedTravelPassesDetailsModel) {
						result =  (SelectedTravelPassesDetailsModel) notificationData;
						// Status 0 means success and fills the list; any other status opens the
						// error dialog with no message.
						if(result.getStatus() == 0){
							iAddonsList.updateAddonsList(result);
						} else {
							iAddonsList.showErrorMessageDialog(null);
						}
					} else if (notificationData instanceof ErrorResponse) {
						errorResponse = (ErrorResponse) notificationData;
						// 440: session expired. The list service posts no code on an HTTP error; that
						// too opens the session-timeout dialog, as on the travel pass list.
						try {
							// Integer.parseInt throws NumberFormatException for a null or
							// non-numeric code, which lands in the catch below. So "440", null or
							// "" open the dialog, while a code such as "500" shows nothing and is
							// only logged.
							if(Integer.parseInt(errorResponse.getErrorCode()) == 440){
								iAddonsList.showSessionTimeLogoutDialog(errorResponse.getErrorMessage());
							}
						} catch (NumberFormatException nfe) {
							iAddonsList.showSessionTimeLogoutDialog(errorResponse.getErrorMessage());
						}
						// Every error response is logged, including those that show nothing on
						// screen.
						TLog.e(TAG, " : error = " + errorResponse);
					} else if (notificationData instanceof ConnectionTimeoutResponse) {
						final ConnectionTimeoutResponse response = (ConnectionTimeoutResponse) notificationData;
						// 635: could not connect to the server
						if(Integer.parseInt(response.getErrorCode()) == 635){
							iAddonsList.showNetworkConnectionError(response.getErrorMessage());
						}else {
							// Any code other than 635 opens the timeout dialog with the server's
							// message.
							iAddonsList.showConnectionTimeoutDialog(response.getErrorMessage());
						}
					}
				}
				
				break;

			case IPresenterNotifier.NOTIFICATION_LOGOUT_RESULT:
				if(iAddonsList != null){
					// Session cookies are deleted before the screen exits, whatever data the
					// logout notification carried.
					CookieUtilities.getCookieUtilitiesInstance().deleteAllSession(mContext);
					iAddonsList.doLogoutAndExitApp();
				}
				break;
				
		}
	}
}
