/*
 * Drives the contact-us email screen. It sends either a user query or a logout request through the
 * network connection handler, and reports the outcome to the screen through IContactusEmail. Each
 * request first registers this object with the presenter notifier under the matching notification
 * type. The result later arrives in OnNotificationEvent, which dispatches on that type and on the
 * runtime class of the payload. Without a network, no request is made and a connection error
 * string is shown at once.
 */
package com.teldenex.telusmobility.presenters;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.businesslayer.INotificationListener;
import com.teldenex.telusmobility.businesslayer.INotifyObject;
import com.teldenex.telusmobility.businesslayer.IPresenterNotifier;
import com.teldenex.telusmobility.iactivities.IContactusEmail;
import com.teldenex.telusmobility.iactivities.IPresenterFactory;
import com.teldenex.telusmobility.model.ConnectionTimeoutResponse;
import com.teldenex.telusmobility.model.EmailQueryResponseModel;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.model.UserProfileModel;
import com.teldenex.telusmobility.network.INetworkConnectionHandler;
import com.teldenex.telusmobility.network.NetworkFactoryLocator;
import com.teldenex.telusmobility.utils.CookieUtilities;
import com.teldenex.telusmobility.utils.SecurePreferences;
import com.teldenex.telusmobility.utils.TLog;

import java.util.HashMap;
import java.util.Locale;

/**
 * Presenter is to take the responsibility of getting data from the data store/service server/cache and
 * push data to view component. Implements INotifcationListener to handle the presenter notifications.
 * 
 * 
 */
public class ContactUsEmailPresenter implements INotificationListener
{
	private static final String TAG = ContactUsEmailPresenter.class.getName();

	private IPresenterNotifier mPresenterNotifier;

	private IPresenterFactory mPresenterFactory;

	private IContactusEmail iContactusEmail;

	private Context mContext;

	private INetworkConnectionHandler mNetConnectionHandler;

	/**
	 * 
	 * Constructor for this presenter initialize various modules that is being used inside this
	 * presenter
	 * 
	 * @param context context
	 */
	public ContactUsEmailPresenter(Context context)
	{
		this.mContext = context;
		// The Context passed in must implement IContactusEmail, or this cast throws
		// ClassCastException during construction.
		this.iContactusEmail = (IContactusEmail) context;
		// The notifier and the connection handler are fetched from the factory locators once and
		// kept for the life of the presenter.
		mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
		mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();

		mNetConnectionHandler = NetworkFactoryLocator.GetNetworkFactory().GetNetworkConnectionHandler();
	}

	/**
	 * Method unregister all the listeners used in this classes
	 */
	public void unregisterContactusEmailPresenter()
	{
		// Only the screen reference is dropped. OnNotificationEvent checks it for null, so results
		// arriving after this call reach no screen.
		iContactusEmail = null;
	}

	/**
	 * Sending user query by email
	 * 
	 * @param deviceInformation aruments needed for sending query
	 */
	public void sendQueryEmailMessage(HashMap<String, String> deviceInformation)
	{
		if (mNetConnectionHandler.IsNetworkAvailable())
		{
			// The listener is registered before the request is sent, so it is in place when the
			// NOTIFICATION_USER_QUERY_EMAIL_REQUEST result is delivered.
			mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_USER_QUERY_EMAIL_REQUEST, this);
			mNetConnectionHandler.DoRequestUserQueryEmail(deviceInformation);
		}
		else
		{
			iContactusEmail.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
		}
	}

	/**
	 * Call this method present in the presenter to clear the cookies from the device
	 */
	public void clearSessionAndDoLogout()
	{
		SecurePreferences pref = new SecurePreferences(mContext, "com.koodo.credentials", true);

		// Stored credentials are deleted only when the remember flag is the exact string "false";
		// any other value keeps them.
		String remeberMe = pref.getString("remember");
		if (remeberMe.equals("false"))
		{
			CookieUtilities.getCookieUtilitiesInstance().deleteUserCredentials(mContext);
		}
		// The logout request reuses the login name and password of the account currently
		// registered with the application object.
		UserProfileModel userAccount = TelusApp.getTelusApp().getRegsiteredUserAccount();
		connectToServer(userAccount.getLoginName(), userAccount.getPassword(), false);
	}

	/**
	 * Call this method to send the logout request
	 * 
	 * @param id id of the user
	 * @param pwd password of the user
	 * @param rememberme check id remember me
	 */
	public void connectToServer(String id, String pwd, boolean rememberme)
	{
		if (mNetConnectionHandler.IsNetworkAvailable())
		{
			mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_LOGOUT_RESULT, this);

			String lngFlg = "fr";

			// Fetching current language
			SharedPreferences prefs = mContext.getSharedPreferences("com.koodo.selfserve.languagepref", Context.MODE_PRIVATE);
			// When no language was saved, this falls back to the device's three-letter ISO code.
			// startsWith accepts both "en" and "eng": a default of "eng" gives "en", while "fra"
			// or any other value keeps "fr".
			String lang = prefs.getString("lang", Locale.getDefault().getISO3Language());

			if (lang.startsWith("en"))
			{
				lngFlg = "en";
			}

			UserProfileModel user = new UserProfileModel();
			user.setLoginName(id);
			user.setPassword(pwd);
			// The given id and password become the app's registered account before the logout call
			// goes out.
			TelusApp.getTelusApp().registerUserAccount(user);
			mNetConnectionHandler.DoLogoutRequest(id, pwd, lngFlg);
		}
		else
		{
			iContactusEmail.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
		}
	}

	@Override
	public void OnNotificationEvent(int type, INotifyObject notifyData)
	{
		switch (type)
		{
			case IPresenterNotifier.NOTIFICATION_USER_QUERY_EMAIL_REQUEST:

				if (iContactusEmail != null)
				{
					if (notifyData instanceof EmailQueryResponseModel)
					{
						EmailQueryResponseModel response = (EmailQueryResponseModel) notifyData;

						// Status 0 means the email was accepted; any other status is passed with
						// its message to the failure display.
						if (response.getStatus() == 0)
						{
							iContactusEmail.showSuccessMessage();
						}
						else
						{
							iContactusEmail.showFailureMessage(response.getStatus(), response.getStatusMessage());
						}
					}
					else if (notifyData instanceof ErrorResponse)
					{
						ErrorResponse error = (ErrorResponse) notifyData;

						try
						{
							// A numeric code reaches the screen only when it is 440, while a
							// non-numeric code is always shown as a server error. Every error
							// response is logged afterwards.
							int code = Integer.parseInt(error.getErrorCode());
							// session expired
							if (code == 440)
							{
								iContactusEmail.showServerError(error.getErrorCode(), error.getErrorMessage());
							}
						}
						catch (NumberFormatException nfe)
						{
							iContactusEmail.showServerError(error.getErrorCode(), error.getErrorMessage());
						}
						TLog.e(TAG, " : error = " + error);
					}
					else if (notifyData instanceof ConnectionTimeoutResponse)
					{

						ConnectionTimeoutResponse response = (ConnectionTimeoutResponse) notifyData;
						// Code 635 is treated as no connection and shown as a network error; any
						// other code opens the timeout dialog.
						int errorCode = Integer.parseInt(response.getErrorCode());

						// no connection
						if (errorCode == 635)
						{
							iContactusEmail.showNetworkConnectionError(response.getErrorMessage());
						}
						else
						{
							iContactusEmail.showConnectionTimeoutDialog(response.getErrorMessage());
						}
					}
				}
				break;

			case IPresenterNotifier.NOTIFICATION_LOGOUT_RESULT:
				if (iContactusEmail != null)
				{
					// Stored session data is cleared before the screen is told to log out and
					// exit.
					CookieUtilities.getCookieUtilitiesInstance().deleteAllSession(mContext);
					iContactusEmail.doLogoutAndExitApp();
				}
			default:
				break;
		}
	}

}
