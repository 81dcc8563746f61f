/*
 * Presenter for the automatic payment screen: it loads the registered credit card, registers a new
 * card and logs out. Each request method checks connectivity, registers this object with the
 * presenter notifier for its own notification id, and asks the network handler to send the
 * request. When offline it shows a connection error instead. OnNotificationEvent receives the
 * results and routes errors, timeouts, card data and success to the screen interface.
 * unregisterPresenter clears the screen reference, and every branch of OnNotificationEvent checks
 * it, so responses after that are dropped.
 */
package com.teldenex.telusmobility.presenters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.businesslayer.INotificationListener;
import com.teldenex.telusmobility.businesslayer.INotifyObject;
import com.teldenex.telusmobility.businesslayer.IPresenterNotifier;
import com.teldenex.telusmobility.iactivities.IAutomaticPayment;
import com.teldenex.telusmobility.iactivities.IPresenterFactory;
import com.teldenex.telusmobility.model.ConnectionTimeoutResponse;
import com.teldenex.telusmobility.model.CreditCardDataModel;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.model.SuccessResponse;
import com.teldenex.telusmobility.model.UserProfileModel;
import com.teldenex.telusmobility.network.INetworkConnectionHandler;
import com.teldenex.telusmobility.network.NetworkFactoryLocator;
import com.teldenex.telusmobility.utils.AppConstants;
import com.teldenex.telusmobility.utils.CookieUtilities;
import com.teldenex.telusmobility.utils.SecurePreferences;

import java.util.Locale;

public class AutomaticPaymentPresenter implements INotificationListener{

	/**
	 * Automatic Payment screen interface
	 */
	private IAutomaticPayment iAutoPaymentScreen;
	/**
	 * Presenter notifier.
	 */
	private IPresenterNotifier mPresenterNotifier;
	/**
	 * Context.
	 */
	private Context mContext;
	/**
	 * Presenter factory.
	 */
	private IPresenterFactory mPresenterFactory;
	/**
	 * Network connection handler
	 */
	private INetworkConnectionHandler mNetConnectionHandler;

	/**
	 * Log tag.
	 */
	private final static String TAG = AutomaticPaymentPresenter.class.getName();


	//========================================================================//
	/**
	 * Constructor
	 *
	 * @param context - context
	 */
	public AutomaticPaymentPresenter(Context context) {
		
		mContext = context;
		// The context passed in must also implement IAutomaticPayment, or this cast throws
		// ClassCastException.
		iAutoPaymentScreen = (IAutomaticPayment) context;
		// Grab the presenter factory.
		mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
		// Grab the presenter notifier.
		mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
		mNetConnectionHandler = NetworkFactoryLocator.GetNetworkFactory().GetNetworkConnectionHandler();

	}
	
	public void unregisterPresenter() {
		// Responses that arrive after this are ignored, since each notification branch checks for
		// null.
		iAutoPaymentScreen = null;
	}

	/**
	 * Pops once per entry counted before the loop: with three entries, three pops are queued,
	 * which empties the back stack; zero entries pops nothing.
	 */
	public void clearFragmentBackstack(FragmentManager fm) {
		int backStackCount = fm.getBackStackEntryCount();
		for (int i= 0; i<backStackCount; i++) {
			fm.popBackStack();
		}
	}
	
	/**
	 * gets credit card info from server for user.
	 */
	public void getRegisteredCardInfo(String usermsisdn) {
		if(mNetConnectionHandler.IsNetworkAvailable()){
			// Registration comes before the request so the card details result is routed back to
			// OnNotificationEvent.
			mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_CREDIT_CARD_DETAILS_REQUEST, this);
			mNetConnectionHandler.DoGenerateCreditCardInformation(usermsisdn);
		} else {
			iAutoPaymentScreen.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
		}
	}

	/**
	 * Uses the context from the constructor. Stored credentials are deleted only when the remember
	 * flag reads "false", then the account held by the application object is logged out.
	 */
	public void clearSessionAndDoLogout() {

		SecurePreferences prefs = new SecurePreferences(mContext, AppConstants.getAppConstants().MY_PREFS_CREDENTIALS, true);
		if(prefs.getString(AppConstants.getAppConstants().PREF_REMEMBER).equals("false")) {
			CookieUtilities.getCookieUtilitiesInstance().deleteUserCredentials(mContext);
		}
		UserProfileModel userAccount = TelusApp.getTelusApp().getRegsiteredUserAccount();
		connectToServer(userAccount.getLoginName(), userAccount.getPassword(), false);

	}


	public void connectToServer(final String username, final String password, boolean rememberme) {

		if(mNetConnectionHandler.IsNetworkAvailable()){
			mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_LOGOUT_RESULT, this);

			// French unless the saved language, or the device's ISO3 code when none is saved,
			// starts with "en". For example, a saved "en" gives "en", while no saved value on a
			// "fra" device gives "fr".
			String lng = "fr";
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(AppConstants.getAppConstants().MY_PREFS_LANG, Context.MODE_PRIVATE);
			String savedLang = sharedPreferences.getString(AppConstants.getAppConstants().PREF_LANG, Locale.getDefault().getISO3Language());
			if (savedLang.startsWith("en")) {
				lng = "en";
			}
			// The account is stored in the application object before the logout request;
			// clearSessionAndDoLogout reads it back from there.
			UserProfileModel userAccount = new UserProfileModel();
			userAccount.setLoginName(username);
			userAccount.setPassword(password);
			TelusApp.getTelusApp().registerUserAccount(userAccount);
			mNetConnectionHandler.DoLogoutRequest(username, password, lng);

		} else {
			iAutoPaymentScreen.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
		}
	}

	public void registerNewCreditCard(final String msisdn, final String ccNumber) {
		if(mNetConnectionHandler.IsNetworkAvailable()){
			// Registration comes before the post so the outcome is routed to the register-card
			// branch below.
			mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_REGISTER_NEWCC_REQUEST, this);
			mNetConnectionHandler.DoPostRequestRegisterNewCreditCard(msisdn, ccNumber);
		} else {
			iAutoPaymentScreen.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
		}
	}

	//====================================== OVERRIDDEN FROM INotificationListener ========================================//
	/**
	 * @see INotificationListener#OnNotificationEvent(int, INotifyObject)
	 */
	@Override
	public void OnNotificationEvent(int notification, INotifyObject notificationData)
	{
		// network response
		final ErrorResponse error, cardDetailsError;
		final CreditCardDataModel ccData;
		// Dispatches on the notification id; every branch does nothing once the screen has been
		// unregistered.
		switch (notification) {
			case IPresenterNotifier.NOTIFICATION_CREDIT_CARD_DETAILS_REQUEST:
				if(iAutoPaymentScreen != null){
					// Any error response on this request, whatever its code, is reported to the
					// screen as card not found.
					if (notificationData instanceof ErrorResponse) {
						cardDetailsError = (ErrorResponse) notificationData;
						iAutoPaymentScreen.onCardNotFound(cardDetailsError);
					}
					else if (iAutoPaymentScreen != null && notificationData instanceof CreditCardDataModel) {
						ccData = (CreditCardDataModel) notificationData;
						// Card data goes straight to the screen.
						iAutoPaymentScreen.updateCreditCardData(ccData);
					}else if(notificationData instanceof ConnectionTimeoutResponse){
						final ConnectionTimeoutResponse response = (ConnectionTimeoutResponse) notificationData;
						// 635: could not connect to the server
						if(Integer.parseInt(response.getErrorCode()) == 635){
							iAutoPaymentScreen.showNetworkConnectionError(response.getErrorMessage());
						}else {
							// Any code other than 635 opens the timeout dialog with the server's
							// message.
							iAutoPaymentScreen.showConnectionTimeoutDialog(response.getErrorMessage());
						}
					}
				}
				break;

			case IPresenterNotifier.NOTIFICATION_LOGOUT_RESULT:
				if(iAutoPaymentScreen != null){
					// Session cookies are deleted before the screen exits, whatever data the
					// logout notification carried.
					CookieUtilities.getCookieUtilitiesInstance().deleteAllSession(mContext);
					iAutoPaymentScreen.doLogoutAndExitApp();
				}
				break;

			case IPresenterNotifier.NOTIFICATION_REGISTER_NEWCC_REQUEST:
				if(iAutoPaymentScreen != null){
					if (notificationData instanceof ErrorResponse) {
						// An empty or null code skips the parse, because TextUtils.isEmpty is
						// checked first. For example, "440" opens the session-timeout dialog,
						// while "", null or "500" go to sendErrorOnRegisteration with the full
						// error.
						final ErrorResponse errorResponse = (ErrorResponse) notificationData;
						// 440: session expired
						if (!TextUtils.isEmpty(errorResponse.getErrorCode())
								&& Integer.parseInt(errorResponse.getErrorCode()) == 440) {
							iAutoPaymentScreen.showSessionTimeoutDialog(errorResponse.getErrorMessage());
						} else{
							iAutoPaymentScreen.sendErrorOnRegisteration((ErrorResponse) notificationData);
						}
					} else if (notificationData instanceof ConnectionTimeoutResponse) {
						final ConnectionTimeoutResponse response = (ConnectionTimeoutResponse) notificationData;
						// The same split as the card details branch: 635 shows the connection
						// error, and any other code shows the timeout dialog.
						if(Integer.parseInt(response.getErrorCode()) == 635){
							iAutoPaymentScreen.showNetworkConnectionError(response.getErrorMessage());
						}else {
							iAutoPaymentScreen.showConnectionTimeoutDialog(response.getErrorMessage());
						}
					} else if (notificationData instanceof SuccessResponse){
						// Only a SuccessResponse confirms the registration; any other data type
						// leaves the screen untouched.
						iAutoPaymentScreen.registerNewCCSuccess();
					}
				}
				break;
		}
	}
}
