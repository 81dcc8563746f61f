/*
 * Drives the home screen by turning user actions into network requests and routing the
 * asynchronous results back to the screen. Each request method first checks connectivity. If
 * online, it registers this presenter with the shared notifier under one event id, then starts the
 * request on the network handler or through a singleton helper presenter. If offline, it shows a
 * network-error dialog instead. Results return through OnNotificationEvent, which switches on the
 * event id and the payload's runtime type to choose a screen update, a session-logout dialog, a
 * network-error dialog or a timeout dialog. The presenter also holds the selected line type,
 * mirrored into the application object, and the selected profile index, and it runs logout by
 * clearing cookies and credentials before waiting for the server's logout result or finishing
 * locally.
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
import com.teldenex.telusmobility.enums.LineTypes;
import com.teldenex.telusmobility.iactivities.IHomeActivity;
import com.teldenex.telusmobility.iactivities.IPresenterFactory;
import com.teldenex.telusmobility.model.AddOnsRenewModel;
import com.teldenex.telusmobility.model.AddonRemoveModel;
import com.teldenex.telusmobility.model.AddonRemoveValidationModel;
import com.teldenex.telusmobility.model.BillDetailsPostpaid;
import com.teldenex.telusmobility.model.BillDetailsPrepaid;
import com.teldenex.telusmobility.model.BillPaymentModel;
import com.teldenex.telusmobility.model.ConnectionTimeoutResponse;
import com.teldenex.telusmobility.model.CreditCardDataModel;
import com.teldenex.telusmobility.model.CurrentFavouriteNumberPostpaid;
import com.teldenex.telusmobility.model.DeviceBalanceModel;
import com.teldenex.telusmobility.model.EquipmentsDetails;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.model.Msisdn;
import com.teldenex.telusmobility.model.PostpaidUsageDataModel;
import com.teldenex.telusmobility.model.PostpaidUserFavouriteResult;
import com.teldenex.telusmobility.model.PrepaidAddOnUsageStatus;
import com.teldenex.telusmobility.model.RatePlanDetails;
import com.teldenex.telusmobility.model.SMBAccountDetails;
import com.teldenex.telusmobility.model.SuccessResponse;
import com.teldenex.telusmobility.model.TravelPassInfoStatus;
import com.teldenex.telusmobility.model.TravelPassSearchModel;
import com.teldenex.telusmobility.model.UdpateFavNumbersResult;
import com.teldenex.telusmobility.model.UserProfileModel;
import com.teldenex.telusmobility.network.INetworkConnectionHandler;
import com.teldenex.telusmobility.network.NetworkFactoryLocator;
import com.teldenex.telusmobility.utils.CookieUtilities;
import com.teldenex.telusmobility.utils.SecurePreferences;
import com.teldenex.telusmobility.utils.TLog;

import java.util.ArrayList;
import java.util.Locale;

// This is the presenter class for Home screen
public class HomePresenter implements INotificationListener {
    /**
     * Tag passed to TLog for this presenter's debug and error output.
     */
    private static final String TAG = HomePresenter.class.getName();
    /**
     * Context given to the constructor; the logout paths swap in the application object when this
     * is null, so session cookies can still be cleared.
     */
    private Context mContext;
    /**
     * Same object as mContext, seen through the screen interface; every callback checks it for
     * null because unRegsiterHomePresenter clears it while requests may still be in flight.
     */
    private IHomeActivity iHomeScreen;
    private IPresenterFactory mPresenterFactory;
    /**
     * Shared notifier that routes responses to OnNotificationEvent; each request method registers
     * this instance for its own event id before sending.
     */
    private IPresenterNotifier mPresenterNotifier;
    /**
     * Used both to test connectivity before every request and, for most requests, to send them.
     */
    private INetworkConnectionHandler mNetConnectionHandler;

    /**
     * Index of the chosen line in the list built by loadLineSpinner; unregistering and logging out
     * both reset it to 0, but neither resets the line type.
     */
    private int selectedProfileNumber = 0; //default to the first line
    /**
     * Changed only through setSelectedLineType, so the application-wide copy stays in step with
     * this one.
     */
    private LineTypes selectedLineType = LineTypes.POSTPAID; //default selected is postpaid


    /**
     * The context must implement IHomeActivity, or the cast throws ClassCastException; the
     * notifier and network handler are fetched once from the locators and reused by every request.
     */
    public HomePresenter(Context context) {
        this.mContext = context;
        this.iHomeScreen = (IHomeActivity) context;
        mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
        mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
        mNetConnectionHandler = NetworkFactoryLocator.GetNetworkFactory().GetNetworkConnectionHandler();
    }

    /**
     * Drops the screen reference so results arriving after the activity goes away are ignored by
     * the null checks in OnNotificationEvent. The registrations with the notifier stay in place,
     * and selectedLineType keeps its value.
     */
    public void unRegsiterHomePresenter() {
        iHomeScreen = null;
        selectedProfileNumber = 0;
    }

    /**
     * Each getter is called only for its side effect of creating its singleton, so later calls
     * from this presenter find it ready; the returned instances are discarded.
     */
    public void initialiseAllAssociatedScreenPresenters() {
        BillDetailsPresenter.getBillDetailsPresenterInstance();
        BillPaymentPresenter.getBillPaymentPresenterInstance();
        TravelPassInfoPresenter.getTravelPassPresenterInstance();
        PrepaidRegisterCreditCardPresenter.getPrepaidRegisterCreditCardInstance();
    }

    /**
     * Reads the count once and queues that many pops: with three entries three pops are requested,
     * and with zero the loop does nothing. FragmentManager.popBackStack is asynchronous, so the
     * entries are removed after this method returns, not during the loop.
     */
    public void clearFragmentBackstack(FragmentManager fm) {
        int backStackCount = fm.getBackStackEntryCount();
        for (int index = 0; index < backStackCount; index++) {
            fm.popBackStack();
        }
    }

    /**
     * Builds the display strings for the line picker in the order of the model's MSISDN list.
     * Because empty numbers are dropped, a position in the result can differ from the same line's
     * position in the source list.
     */
    public ArrayList<String> loadLineSpinner(UserProfileModel model) {
        ArrayList<String> phoneNumbers = new ArrayList<String>();
        // The cast requires getMsisdns to return an ArrayList at runtime; any other List type
        // throws ClassCastException.
        ArrayList<Msisdn> msisdnList = (ArrayList<Msisdn>) model.getMsisdns();
        for (int i = 0; i < msisdnList.size(); i++) {
            String phoneNumber = msisdnList.get(i).getMsisdn();
            // Null or empty numbers are skipped entirely rather than shown as blank entries.
            if (!TextUtils.isEmpty(phoneNumber)) {
                //Display it in xxx-xxx-xxxx format.
                phoneNumber = phoneNumber.substring(0, 3) + "-" + phoneNumber.substring(3, 6) + "-" + phoneNumber.substring(6);
                phoneNumbers.add(phoneNumber);
            }
        }
        return phoneNumbers;
    }

    /**
     * Maps the line's type string to LineTypes, ignoring case. Null or empty gives INACTIVE,
     * "postpaid" and "prepaid" map to their values, and any other text leaves the previous
     * selection unchanged.
     */
    public void setSelectedLine(Msisdn selectedLine) {
        String getConnectionType = selectedLine.getType();
        if (TextUtils.isEmpty(getConnectionType)) {
            setSelectedLineType(LineTypes.INACTIVE);
        } else if (getConnectionType.equalsIgnoreCase("postpaid")) {
            setSelectedLineType(LineTypes.POSTPAID);
        } else if (getConnectionType.equalsIgnoreCase("prepaid")) {
            setSelectedLineType(LineTypes.PREPAID);
        }
    }

    /**
     * Clears the session and logs the user out.
     */
    public void clearSessionAndDoLogout() {
        //clear the stored credentials unless remember me is set
        SecurePreferences securePreferences = new SecurePreferences(mContext, "com.koodo.credentials", true);
        // Stored credentials are deleted only when the remember flag reads exactly "false"; any
        // other stored value keeps them for the next login.
        if (null != securePreferences && securePreferences.getString("remember").equals("false")) {
            CookieUtilities.getCookieUtilitiesInstance().deleteUserCredentials(mContext);
        }
        // Attempts a server logout with the account saved in the application object;
        // connectToServer registers that account again and then either sends the request or
        // completes the logout locally when offline.
        try {
            UserProfileModel registeredUser = TelusApp.getTelusApp().getRegsiteredUserAccount();
            connectToServer(registeredUser.getLoginName(), registeredUser.getPassword(), false);
        } catch (NullPointerException e) {
            if (mContext == null) {
                mContext = TelusApp.getTelusApp();
            }
            CookieUtilities.getCookieUtilitiesInstance().deleteAllSession(mContext);
            try {
                // iHomeScreen is null after unRegsiterHomePresenter, and the resulting
                // NullPointerException is taken to mean the screen has already logged out.
                iHomeScreen.doLogoutOperation();
            } catch (NullPointerException ignored) {
                //IGNORED AS already logged out
                TLog.d(TAG, "Already logged out");
            }
        }
        // Runs on every path, even before the server's logout result arrives, so the next session
        // starts with the first line selected.
        selectedProfileNumber = 0;
    }

    /**
     * This method handles the Log Out from the server
     */
    public void connectToServer(String user, String password, boolean isRememberMeChecked) {
        // Online, the result comes back later as NOTIFICATION_LOGOUT_RESULT and
        // OnNotificationEvent finishes the logout; offline, the logout completes here at once with
        // no server call.
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_LOGOUT_RESULT, this);
            // Language code sent with the logout request: it defaults to "fr" and becomes "en"
            // only when the stored language starts with "en".
            String lng = "fr";
            SharedPreferences languagePrefs = mContext.getSharedPreferences("com.koodo.selfserve.languagepref", android.content.Context.MODE_PRIVATE);
            // With no stored value, the default locale's three-letter code is used: "eng" gives
            // "en", while "fra" or any other code such as "deu" leaves "fr".
            String languageFullForm = languagePrefs.getString("lang", Locale.getDefault().getISO3Language());
            if (languageFullForm.startsWith("en"))
                lng = "en";
            // A new profile holding just the login name and password is registered in the
            // application object before the request is sent, replacing whatever account was stored
            // there.
            UserProfileModel userProfileModel = new UserProfileModel();
            userProfileModel.setLoginName(user);
            userProfileModel.setPassword(password);
            TelusApp.getTelusApp().registerUserAccount(userProfileModel);
            mNetConnectionHandler.DoLogoutRequest(user, password, lng);
        } else {
            // Falls back to the application object as context, so the session can still be cleared
            // after the activity context is gone.
            if (mContext == null) {
                mContext = TelusApp.getTelusApp();
            }
            CookieUtilities.getCookieUtilitiesInstance().deleteAllSession(mContext);
            // Null once the presenter has been unregistered; the cookies are cleared above even in
            // that case.
            if (iHomeScreen != null) {
                iHomeScreen.doLogoutOperation();
            }
        }
    }

    /**
     * This method handles updating the application language
     */
    public void setAppConfigForSelectedLanguage(String selectedLanguage) {
        TLog.d(TAG, "setting application language to = " + selectedLanguage);
        // The country is fixed to CA, so "en" gives en_CA and "fr" gives fr_CA; the value becomes
        // the JVM default as well as the resources' locale.
        Locale locale = new Locale(selectedLanguage, "CA");
        Locale.setDefault(locale);
        // A new, empty Configuration carries only the locale into updateConfiguration for this
        // context's resources; only resource lookups made after this call see the new language.
        Configuration config = new Configuration();
        config.locale = locale;
        //update the app locale now
        mContext.getResources().updateConfiguration(config, null);
    }

    /**
     * Dispatch point for every response this presenter registered for: the event id selects the
     * request, and the payload's runtime type separates success, server error and connection
     * failure. Most error branches show the session-logout dialog when the code is 440 or cannot
     * be parsed, and ignore other numeric codes. Connection failures show the network-error dialog
     * for code 635 and the timeout dialog for any other code. Event ids not listed fall to default
     * and are ignored.
     */
    @Override
    public void OnNotificationEvent(int eventID, INotifyObject notifyObject) {
        switch (eventID) {
            // The server has confirmed logout, so local session cookies are cleared and then the
            // screen runs its logout steps; with no screen attached, nothing is cleared here.
            case IPresenterNotifier.NOTIFICATION_LOGOUT_RESULT: { //logout
                if (iHomeScreen != null) {
                    if (mContext == null) {
                        mContext = TelusApp.getTelusApp();
                    }
                    CookieUtilities.getCookieUtilitiesInstance().deleteAllSession(mContext);
                    iHomeScreen.doLogoutOperation();
                }
                break;
            }

            case IPresenterNotifier.NOTIFICATION_PREPAID_LAST_BILL_DETAIL: { //prepaid last bill details
                if (iHomeScreen != null) {
                    if (notifyObject instanceof BillDetailsPrepaid) {
                        // The success payload goes straight to the screen; a payload of any type
                        // other than the three checked here is ignored.
                        BillDetailsPrepaid billDetails = (BillDetailsPrepaid) notifyObject;
                        iHomeScreen.updatePrepaidScreenData(billDetails);
                    } else if (notifyObject instanceof ErrorResponse) {
                        ErrorResponse errResponse = (ErrorResponse) notifyObject;
                        try {
                            // Integer.parseInt throws NumberFormatException for null and for
                            // non-numeric codes alike, so a missing code also ends in the
                            // session-logout dialog, while numeric codes other than 440 show
                            // nothing.
                            if (Integer.parseInt(errResponse.getErrorCode()) == 440) { //invalid session
                                iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                            }
                        } catch (NumberFormatException nfe) {
                            TLog.e(TAG, nfe.getStackTrace().toString());
                            iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                        }
                    } else if (notifyObject instanceof ConnectionTimeoutResponse) {
                        ConnectionTimeoutResponse errResponse = (ConnectionTimeoutResponse) notifyObject;
                        // Expects a numeric code: 635 routes to the network-error dialog and every
                        // other number to the timeout dialog, with the server's message passed
                        // through in both cases.
                        if (Integer.parseInt(errResponse.getErrorCode()) == 635) {
                            iHomeScreen.showNetworkConnectionError(errResponse.getErrorMessage());
                        } else {
                            iHomeScreen.showConnectionTimeoutDialog(errResponse.getErrorMessage());
                        }
                    }
                }
                break;
            }

            case IPresenterNotifier.NOTIFICATION_POSTPAID_LAST_BILL_DETAIL: { //postpaid last bill details
                if (iHomeScreen != null) {
                    if (notifyObject instanceof BillDetailsPostpaid) {
                        BillDetailsPostpaid billDetails = (BillDetailsPostpaid) notifyObject;
                        // Same branching as the prepaid case above, with postpaid bill data as the
                        // success payload.
                        iHomeScreen.updatePostpaidScreenData(billDetails);
                    } else if (notifyObject instanceof ErrorResponse) {
                        ErrorResponse errResponse = (ErrorResponse) notifyObject;

                        try {
                            if (Integer.parseInt(errResponse.getErrorCode()) == 440) { //invalid session
                                iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                            }
                        } catch (NumberFormatException nfe) {
                            TLog.e(TAG, nfe.getStackTrace().toString());
                            iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                        }
                    } else if (notifyObject instanceof ConnectionTimeoutResponse) {
                        ConnectionTimeoutResponse errResponse = (ConnectionTimeoutResponse) notifyObject;
                        if (Integer.parseInt(errResponse.getErrorCode()) == 635) {
                            iHomeScreen.showNetworkConnectionError(errResponse.getErrorMessage());
                        } else {
                            iHomeScreen.showConnectionTimeoutDialog(errResponse.getErrorMessage());
                        }
                    }
                }
                break;
            }

            case IPresenterNotifier.NOTIFICATION_PREPAID_ADDON_USAGE_DATA: { //prepaid add-on usage
                if (iHomeScreen != null) {
                    if (notifyObject instanceof PrepaidAddOnUsageStatus) {
                        // Add-on usage is the second response started by
                        // generatePrepaidLastBillDetails and updates the screen independently of
                        // the bill event.
                        PrepaidAddOnUsageStatus addOnUsage = (PrepaidAddOnUsageStatus) notifyObject;
                        if (null != addOnUsage)
                            iHomeScreen.updateAddOnUsageData(addOnUsage);
                    } else if (notifyObject instanceof ErrorResponse) {
                        ErrorResponse errResponse = (ErrorResponse) notifyObject;
                        try {
                            if (Integer.parseInt(errResponse.getErrorCode()) == 440) { //invalid session
                                iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                            }
                        } catch (NumberFormatException nfe) {
                            TLog.e(TAG, nfe.getStackTrace().toString());
                            iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                        } catch (NullPointerException npe) {
                            iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                        }
                    } else if (notifyObject instanceof ConnectionTimeoutResponse) {
                        ConnectionTimeoutResponse errResponse = (ConnectionTimeoutResponse) notifyObject;
                        if (Integer.parseInt(errResponse.getErrorCode()) == 635) {
                            iHomeScreen.showNetworkConnectionError(errResponse.getErrorMessage());
                        } else {
                            iHomeScreen.showConnectionTimeoutDialog(errResponse.getErrorMessage());
                        }
                    }
                }
                break;
            }

            case IPresenterNotifier.NOTIFICATION_POSTPAID_USAGE_DATA: { //postpaid usage details
                if (iHomeScreen != null) {
                    if (notifyObject instanceof PostpaidUsageDataModel) {
                        // Usage data is the second response started by
                        // generatePostpaidLastBillDetails and updates the screen separately from
                        // the bill.
                        PostpaidUsageDataModel postpaidUsageData = (PostpaidUsageDataModel) notifyObject;
                        if (null != postpaidUsageData)
                            iHomeScreen.updatePostpaidUsageData(postpaidUsageData);
                    } else if (notifyObject instanceof ErrorResponse) {
                        ErrorResponse errResponse = (ErrorResponse) notifyObject;
                        try {
                            if (Integer.parseInt(errResponse.getErrorCode()) == 440) { //invalid session
                                iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                            }
                        } catch (NumberFormatException nfe) {
                            TLog.e(TAG, nfe.getStackTrace().toString());
                            iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                        }
                    } else if (notifyObject instanceof ConnectionTimeoutResponse) {
                        ConnectionTimeoutResponse errResponse = (ConnectionTimeoutResponse) notifyObject;
                        if (Integer.parseInt(errResponse.getErrorCode()) == 635) {
                            iHomeScreen.showNetworkConnectionError(errResponse.getErrorMessage());
                        } else {
                            iHomeScreen.showConnectionTimeoutDialog(errResponse.getErrorMessage());
                        }
                    }
                }
                break;
            }

            case IPresenterNotifier.NOTIFICATION_BILL_PAYMENT_REQUEST: { //postpaid bill payment details
                if (iHomeScreen != null) {
                    if (notifyObject instanceof BillPaymentModel) {
                        // Response to generatePostpaidBillPaymentDetails; only the success payload
                        // reaches updateBillPaymentDetails.
                        BillPaymentModel billPaymentData = (BillPaymentModel) notifyObject;
                        iHomeScreen.updateBillPaymentDetails(billPaymentData);
                    } else if (notifyObject instanceof ErrorResponse) {
                        ErrorResponse errResponse = (ErrorResponse) notifyObject;
                        try {
                            if (Integer.parseInt(errResponse.getErrorCode()) == 440) { //invalid session
                                iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                            }
                        } catch (NumberFormatException nfe) {
                            TLog.e(TAG, nfe.getStackTrace().toString());
                            iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                        }
                    } else if (notifyObject instanceof ConnectionTimeoutResponse) {
                        ConnectionTimeoutResponse errResponse = (ConnectionTimeoutResponse) notifyObject;
                        if (Integer.parseInt(errResponse.getErrorCode()) == 635) {
                            iHomeScreen.showNetworkConnectionError(errResponse.getErrorMessage());
                        } else {
                            iHomeScreen.showConnectionTimeoutDialog(errResponse.getErrorMessage());
                        }
                    }
                }
                break;
            }

            case IPresenterNotifier.NOTIFICATION_CREDIT_CARD_DETAILS_REQUEST: { //credit card details
                if (iHomeScreen != null) {
                    // Errors here differ from the common pattern: an empty code is checked before
                    // parsing, and any code other than 440 clears the card display by passing null
                    // rather than being ignored.
                    if (notifyObject instanceof ErrorResponse) {
                        ErrorResponse cardDetailsError = (ErrorResponse) notifyObject;
                        try {
                            String errorCode = cardDetailsError.getErrorCode();
                            if (!TextUtils.isEmpty(errorCode) && Integer.parseInt(errorCode) == 440) { //invalid session
                                iHomeScreen.showSessionLogoutDialog(cardDetailsError.getErrorMessage());
                            } else {
                                iHomeScreen.updatePrepaidUserCreditCardDetails(null);
                            }
                        } catch (NumberFormatException nfe) {
                            // An unparsable code is only logged; no dialog and no screen update
                            // follow.
                            TLog.e(TAG, nfe.getStackTrace().toString());
                        }
                    } else if (notifyObject instanceof CreditCardDataModel) {
                        // Response to getRegisteredCardInfo, which the network handler serves
                        // directly.
                        CreditCardDataModel creditCardData = (CreditCardDataModel) notifyObject;
                        iHomeScreen.updatePrepaidUserCreditCardDetails(creditCardData);
                    } else if (notifyObject instanceof ConnectionTimeoutResponse) {
                        ConnectionTimeoutResponse errResponse = (ConnectionTimeoutResponse) notifyObject;
                        if (Integer.parseInt(errResponse.getErrorCode()) == 635) {
                            iHomeScreen.showNetworkConnectionError(errResponse.getErrorMessage());
                        } else {
                            iHomeScreen.showConnectionTimeoutDialog(errResponse.getErrorMessage());
                        }
                    }
                }
                break;
            }

            case IPresenterNotifier.NOTIFICATION_REQUEST_TRAVEL_PASS_INFO: { //travel passes information
                if (iHomeScreen != null) {
                    if (notifyObject instanceof TravelPassInfoStatus) {
                        // The list is stored in the travel pass singleton before the screen is
                        // notified, so anything the notification triggers already sees the new
                        // list.
                        TravelPassInfoPresenter travelPassInstance = TravelPassInfoPresenter.getTravelPassPresenterInstance();
                        travelPassInstance.saveTravelPassInfoList((TravelPassInfoStatus) notifyObject);
                        iHomeScreen.onTravelPassListGenerated();
                    } else if (notifyObject instanceof ErrorResponse) {
                        ErrorResponse errResponse = (ErrorResponse) notifyObject;
                        try {
                            if (Integer.parseInt(errResponse.getErrorCode()) == 440) { //invalid session
                                iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                            }
                        } catch (NumberFormatException nfe) {
                            TLog.e(TAG, nfe.getStackTrace().toString());
                            iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                        }
                    } else if (notifyObject instanceof ConnectionTimeoutResponse) {
                        ConnectionTimeoutResponse errResponse = (ConnectionTimeoutResponse) notifyObject;
                        if (Integer.parseInt(errResponse.getErrorCode()) == 635) {
                            iHomeScreen.showNetworkConnectionError(errResponse.getErrorMessage());
                        } else {
                            iHomeScreen.showConnectionTimeoutDialog(errResponse.getErrorMessage());
                        }
                    }
                }
                break;
            }

            case IPresenterNotifier.NOTIFICATION_DEVICE_BALANCE: { //device balance details
                if (iHomeScreen != null) {
                    // This case has no ErrorResponse branch, so a server error for device balance
                    // produces no dialog or update.
                    if (notifyObject instanceof DeviceBalanceModel) {
                        DeviceBalanceModel deviceBalanceData = (DeviceBalanceModel) notifyObject;
                        iHomeScreen.updateDeviceBalanceData(deviceBalanceData);
                    } else if (notifyObject instanceof ConnectionTimeoutResponse) {
                        ConnectionTimeoutResponse errResponse = (ConnectionTimeoutResponse) notifyObject;
                        if (Integer.parseInt(errResponse.getErrorCode()) == 635) {
                            iHomeScreen.showNetworkConnectionError(errResponse.getErrorMessage());
                        } else {
                            iHomeScreen.showConnectionTimeoutDialog(errResponse.getErrorMessage());
                        }
                    }
                }
                break;
            }

            case IPresenterNotifier.NOTIFICATION_REQUEST_POSTPAID_FAVOURITE_NUMBERS: { //postpaid favourite numbers
                if (iHomeScreen != null) {
                    if (notifyObject instanceof PostpaidUserFavouriteResult) {
                        // Response to generatePostpaidFavouriteNumbers, passed to the screen
                        // unchanged.
                        PostpaidUserFavouriteResult getFavouriteNumbers = (PostpaidUserFavouriteResult) notifyObject;
                        iHomeScreen.updatePostpaidUserFavouriteNumberDetails(getFavouriteNumbers);
                    } else if (notifyObject instanceof ErrorResponse) {
                        ErrorResponse errResponse = (ErrorResponse) notifyObject;
                        try {
                            if (Integer.parseInt(errResponse.getErrorCode()) == 440) { //invalid session
                                iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                            }
                        } catch (NumberFormatException nfe) {
                            TLog.e(TAG, nfe.getStackTrace().toString());
                            iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                        }
                    } else if (notifyObject instanceof ConnectionTimeoutResponse) {
                        ConnectionTimeoutResponse errResponse = (ConnectionTimeoutResponse) notifyObject;
                        if (Integer.parseInt(errResponse.getErrorCode()) == 635) {
                            iHomeScreen.showNetworkConnectionError(errResponse.getErrorMessage());
                        } else {
                            iHomeScreen.showConnectionTimeoutDialog(errResponse.getErrorMessage());
                        }
                    }
                }
                break;
            }

            case IPresenterNotifier.NOTIFICATION_REQUEST_PREPAID_FAVOURITE_NUMBERS: { //prepaid favourite numbers
                if (iHomeScreen != null) {
                    // Only error and connection payloads are handled; a successful payload for
                    // prepaid favourites reaches no screen method from this case.
                    if (notifyObject instanceof ErrorResponse) {
                        ErrorResponse errResponse = (ErrorResponse) notifyObject;
                        try {
                            if (Integer.parseInt(errResponse.getErrorCode()) == 440) { //invalid session
                                iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                            }
                        } catch (NumberFormatException nfe) {
                            TLog.e(TAG, nfe.getStackTrace().toString());
                            iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                        }
                    } else if (notifyObject instanceof ConnectionTimeoutResponse) {
                        ConnectionTimeoutResponse errResponse = (ConnectionTimeoutResponse) notifyObject;
                        if (Integer.parseInt(errResponse.getErrorCode()) == 635) {
                            iHomeScreen.showNetworkConnectionError(errResponse.getErrorMessage());
                        } else {
                            iHomeScreen.showConnectionTimeoutDialog(errResponse.getErrorMessage());
                        }
                    }
                }
                break;
            }

            case IPresenterNotifier.NOTIFICATION_REQUEST_UPDATE_FAVOURITE_NUMBERS: { //save postpaid favourite numbers
                if (iHomeScreen != null) {
                    if (notifyObject instanceof UdpateFavNumbersResult) {
                        UdpateFavNumbersResult result = (UdpateFavNumbersResult) notifyObject;
                        // A status of "OK" in any letter case counts as success; any other status
                        // shows the failure message.
                        if (result.getStatusMessage().equalsIgnoreCase("OK")) {
                            iHomeScreen.showSuccessFavNumbersUpdateResult();
                        } else {
                            iHomeScreen.showFailureFavNumberUpdateResult();
                        }
                    } else if (notifyObject instanceof ErrorResponse) {
                        ErrorResponse errResponse = (ErrorResponse) notifyObject;
                        try {
                            if (Integer.parseInt(errResponse.getErrorCode()) == 440) { //invalid session
                                iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                            }
                        } catch (NumberFormatException nfe) {
                            TLog.e(TAG, nfe.getStackTrace().toString());
                            iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                        }
                    } else if (notifyObject instanceof ConnectionTimeoutResponse) {
                        ConnectionTimeoutResponse errResponse = (ConnectionTimeoutResponse) notifyObject;
                        if (Integer.parseInt(errResponse.getErrorCode()) == 635) {
                            iHomeScreen.showNetworkConnectionError(errResponse.getErrorMessage());
                        } else {
                            iHomeScreen.showConnectionTimeoutDialog(errResponse.getErrorMessage());
                        }
                    }
                }
                break;
            }

            // Both registerNewCreditCardPrepaidUser and registerNewCreditCard report under this
            // event, so their outcomes share one handling.
            case IPresenterNotifier.NOTIFICATION_REGISTER_NEWCC_REQUEST: { //register new credit card
                if (iHomeScreen != null) {
                    if (notifyObject instanceof ErrorResponse) {
                        ErrorResponse errResponse = (ErrorResponse) notifyObject;
                        // Null or empty codes skip parsing and, like every code other than 440,
                        // show the cannot-register error.
                        if (!TextUtils.isEmpty(errResponse.getErrorCode()) && Integer.parseInt(errResponse.getErrorCode()) == 440) { //invalid session
                            iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                        } else {
                            iHomeScreen.showCannotRegisterCreditCardError();
                        }
                    } else if (notifyObject instanceof ConnectionTimeoutResponse) {
                        ConnectionTimeoutResponse errResponse = (ConnectionTimeoutResponse) notifyObject;
                        if (Integer.parseInt(errResponse.getErrorCode()) == 635) {
                            iHomeScreen.showNetworkConnectionError(errResponse.getErrorMessage());
                        } else {
                            iHomeScreen.showConnectionTimeoutDialog(errResponse.getErrorMessage());
                        }
                    } else if (notifyObject instanceof SuccessResponse) {
                        SuccessResponse success = (SuccessResponse) notifyObject;
                        // The status is compared as text, so only "0" counts as success and the
                        // screen then receives null card details; "00" or any other status shows
                        // the cannot-register error.
                        if (success.getStatus().equalsIgnoreCase("0")) {
                            iHomeScreen.updatePrepaidUserCreditCardDetails(null);
                        } else {
                            iHomeScreen.showCannotRegisterCreditCardError();
                        }
                    }
                }
                break;
            }

            case IPresenterNotifier.NOTIFICATION_PREPAID_REGISTERED_CARD_DETAILS: { //registered credit cards of a prepaid user
                if (iHomeScreen != null) {
                    if (notifyObject instanceof ErrorResponse) {
                        ErrorResponse errResponse = (ErrorResponse) notifyObject;
                        try {
                            if (Integer.parseInt(errResponse.getErrorCode()) == 440) { //invalid session
                                iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                            } else {
                                // Here, codes other than 440 and unparsable codes both show the
                                // server's message, instead of the session dialog that most other
                                // cases use for unparsable codes.
                                iHomeScreen.showErrorMessageDialog(errResponse.getErrorMessage());
                            }
                        } catch (NumberFormatException nfe) {
                            TLog.e(TAG, nfe.getStackTrace().toString());
                            iHomeScreen.showErrorMessageDialog(errResponse.getErrorMessage());
                        }
                    } else if (notifyObject instanceof ConnectionTimeoutResponse) {
                        ConnectionTimeoutResponse errResponse = (ConnectionTimeoutResponse) notifyObject;
                        if (Integer.parseInt(errResponse.getErrorCode()) == 635) {
                            iHomeScreen.showNetworkConnectionError(errResponse.getErrorMessage());
                        } else {
                            iHomeScreen.showConnectionTimeoutDialog(errResponse.getErrorMessage());
                        }
                    } else {
                        // Any payload that is neither error type is cast to CreditCardDataModel,
                        // so success responses for this event must be of that type.
                        CreditCardDataModel creditCardData = (CreditCardDataModel) notifyObject;
                        iHomeScreen.updatePrepaidUserCreditCardDetails(creditCardData);
                    }
                }
                break;
            }

            case IPresenterNotifier.NOTIFICATION_RATE_PLANE_DETAILS: { //rate plan details
                if (iHomeScreen != null) {
                    if (notifyObject instanceof RatePlanDetails) {
                        RatePlanDetails ratePlanData = (RatePlanDetails) notifyObject;
                        // Response to generateRatePlanDetails, passed to the screen unchanged.
                        iHomeScreen.updateRatePlanDetailsData(ratePlanData);
                    } else if (notifyObject instanceof ErrorResponse) {
                        ErrorResponse errResponse = (ErrorResponse) notifyObject;
                        try {
                            if (Integer.parseInt(errResponse.getErrorCode()) == 440) { //invalid session
                                iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                            }
                        } catch (NumberFormatException nfe) {
                            TLog.e(TAG, nfe.getStackTrace().toString());
                            iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                        }
                    } else if (notifyObject instanceof ConnectionTimeoutResponse) {
                        ConnectionTimeoutResponse errResponse = (ConnectionTimeoutResponse) notifyObject;
                        if (Integer.parseInt(errResponse.getErrorCode()) == 635) {
                            iHomeScreen.showNetworkConnectionError(errResponse.getErrorMessage());
                        } else {
                            iHomeScreen.showConnectionTimeoutDialog(errResponse.getErrorMessage());
                        }
                    }
                }
                break;
            }

            case IPresenterNotifier.NOTIFICATION_SMBUSER_ACCOUNT_DETAILS: { //SMB account details
                if (null != iHomeScreen) {
                    if (notifyObject instanceof ErrorResponse) {
                        ErrorResponse errResponse = (ErrorResponse) notifyObject;
                        try {
                            if (Integer.parseInt(errResponse.getErrorCode()) == 440) { //invalid session
                                iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                            } else {
                                // A server error other than 440 clears the account display with
                                // null, while an unparsable code is only logged.
                                iHomeScreen.updateSMBUserAccountDetails(null);
                            }
                        } catch (NumberFormatException nfe) {
                            TLog.e(TAG, nfe.getStackTrace().toString());
                        }
                    } else if (null != notifyObject && notifyObject instanceof SMBAccountDetails) {
                        SMBAccountDetails smbAccountDetails = (SMBAccountDetails) notifyObject;
                        // A parsed account with a non-zero status is treated like an error and
                        // also passes null; only status 0 shows the details.
                        if (smbAccountDetails.getStatus() != 0) {
                            iHomeScreen.updateSMBUserAccountDetails(null);
                        } else {
                            iHomeScreen.updateSMBUserAccountDetails(smbAccountDetails);
                        }
                    } else if (notifyObject instanceof ConnectionTimeoutResponse) {
                        ConnectionTimeoutResponse errResponse = (ConnectionTimeoutResponse) notifyObject;
                        if (Integer.parseInt(errResponse.getErrorCode()) == 635) {
                            iHomeScreen.showNetworkConnectionError(errResponse.getErrorMessage());
                        } else {
                            iHomeScreen.showConnectionTimeoutDialog(errResponse.getErrorMessage());
                        }
                    }
                }
                break;
            }
            // For removal results, success goes to onAddonRemoved, while codes other than 440 and
            // unparsable codes pass the whole ErrorResponse to onAddonRemovalError.
            case IPresenterNotifier.NOTIFICATION_ADDON_REMOVED: //add-on removal
                if (null != iHomeScreen) {
                    if (notifyObject instanceof AddonRemoveModel) {
                        final AddonRemoveModel response = (AddonRemoveModel) notifyObject;
                        iHomeScreen.onAddonRemoved(response);
                    } else if (notifyObject instanceof ErrorResponse) {
                        ErrorResponse errResponse = (ErrorResponse) notifyObject;
                        try {
                            if (Integer.parseInt(errResponse.getErrorCode()) == 440) { //invalid session
                                iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                            } else {
                                iHomeScreen.onAddonRemovalError(errResponse);
                            }
                        } catch (NumberFormatException nfe) {
                            TLog.e(TAG, nfe.getStackTrace().toString());
                            iHomeScreen.onAddonRemovalError(errResponse);
                        }
                    } else if (notifyObject instanceof ConnectionTimeoutResponse) {
                        ConnectionTimeoutResponse errResponse = (ConnectionTimeoutResponse) notifyObject;
                        if (Integer.parseInt(errResponse.getErrorCode()) == 635) {
                            iHomeScreen.showNetworkConnectionError(errResponse.getErrorMessage());
                        } else {
                            iHomeScreen.showConnectionTimeoutDialog(errResponse.getErrorMessage());
                        }
                    }
                }
                break;
            // Validation answer for validateAddonRemoval; on success the screen receives the
            // validation model, and the removal itself is a separate request made through
            // removeAddon.
            case IPresenterNotifier.NOTIFICATION_ADDON_REMOVE_VALIDATION: //add-on removal validation
                if (null != iHomeScreen) {
                    if (notifyObject instanceof AddonRemoveValidationModel) {
                        final AddonRemoveValidationModel response = (AddonRemoveValidationModel) notifyObject;
                        iHomeScreen.onAddonRemovalValidated(response);
                    } else if (notifyObject instanceof ErrorResponse) {
                        ErrorResponse errResponse = (ErrorResponse) notifyObject;
                        try {
                            if (Integer.parseInt(errResponse.getErrorCode()) == 440) { //invalid session
                                iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                            }
                        } catch (NumberFormatException nfe) {
                            TLog.e(TAG, nfe.getStackTrace().toString());
                            iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                        }
                    } else if (notifyObject instanceof ConnectionTimeoutResponse) {
                        ConnectionTimeoutResponse errResponse = (ConnectionTimeoutResponse) notifyObject;
                        if (Integer.parseInt(errResponse.getErrorCode()) == 635) {
                            iHomeScreen.showNetworkConnectionError(errResponse.getErrorMessage());
                        } else {
                            iHomeScreen.showConnectionTimeoutDialog(errResponse.getErrorMessage());
                        }
                    }
                }
                break;
            // For the renewal outcome, null or empty codes skip parsing and, like other codes
            // except 440, show the server's message in the error dialog.
            case IPresenterNotifier.NOTIFICATION_RENEW_ADDON_REQUEST: //add-on renewal
                if (null != iHomeScreen) {
                    if (notifyObject instanceof ErrorResponse) {
                        ErrorResponse errResponse = (ErrorResponse) notifyObject;
                        if (!TextUtils.isEmpty(errResponse.getErrorCode()) && Integer.parseInt(errResponse.getErrorCode()) == 440) { //invalid session
                            iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                        } else {
                            iHomeScreen.showErrorMessageDialog(errResponse.getErrorMessage());
                        }
                    } else if (notifyObject instanceof ConnectionTimeoutResponse) {
                        ConnectionTimeoutResponse errResponse = (ConnectionTimeoutResponse) notifyObject;
                        if (Integer.parseInt(errResponse.getErrorCode()) == 635) {
                            iHomeScreen.showNetworkConnectionError(errResponse.getErrorMessage());
                        } else {
                            iHomeScreen.showConnectionTimeoutDialog(errResponse.getErrorMessage());
                        }
                    } else if (notifyObject instanceof AddOnsRenewModel) {
                        final AddOnsRenewModel renewModel = (AddOnsRenewModel) notifyObject;
                        iHomeScreen.showRenewSuccessMessage(renewModel);
                    }
                }
                break;

            // The prepaid equipment list uses the same error handling as renewal, and its success
            // payload goes to onDeviceListUpdated.
            case IPresenterNotifier.NOTIFICATION_PREPAID_USER_DEVICE_LIST: //equipment list for prepaid users
                if (null != iHomeScreen) {

                    if (notifyObject instanceof ErrorResponse) {
                        ErrorResponse errResponse = (ErrorResponse) notifyObject;
                        if (!TextUtils.isEmpty(errResponse.getErrorCode()) && Integer.parseInt(errResponse.getErrorCode()) == 440) { //invalid session
                            iHomeScreen.showSessionLogoutDialog(errResponse.getErrorMessage());
                        } else {
                            iHomeScreen.showErrorMessageDialog(errResponse.getErrorMessage());
                        }
                    } else if (notifyObject instanceof ConnectionTimeoutResponse) {
                        ConnectionTimeoutResponse errResponse = (ConnectionTimeoutResponse) notifyObject;
                        if (Integer.parseInt(errResponse.getErrorCode()) == 635) {
                            iHomeScreen.showNetworkConnectionError(errResponse.getErrorMessage());
                        } else {
                            iHomeScreen.showConnectionTimeoutDialog(errResponse.getErrorMessage());
                        }
                    } else if (notifyObject instanceof EquipmentsDetails) {
                        final EquipmentsDetails equipmentDetails = (EquipmentsDetails) notifyObject;
                        iHomeScreen.onDeviceListUpdated(equipmentDetails);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Starts two independent requests for one line, the last bill and the add-on usage, each under
     * its own event, so each response updates the screen separately. Offline, a single
     * network-error dialog is shown if a screen is attached.
     */
    public void generatePrepaidLastBillDetails(String msisdn) {
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            // Registering before each request means the listener is already in place whenever its
            // response is posted.
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_PREPAID_LAST_BILL_DETAIL, this);
            BillDetailsPresenter.getBillDetailsPresenterInstance().generatePrepaidLastBillDetails(mNetConnectionHandler, msisdn);
            //Request the add-on usage details as well.
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_PREPAID_ADDON_USAGE_DATA, this);
            BillDetailsPresenter.getBillDetailsPresenterInstance().generatePrepaidAddonUsageDetails(mNetConnectionHandler, msisdn);

        } else if (iHomeScreen != null) {
            //Popup network connection error in this case.
            iHomeScreen.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }

    /**
     * Postpaid counterpart of the method above: it requests the last bill plus usage data, which
     * are reported through two separate events.
     */
    public void generatePostpaidLastBillDetails(String msisdn) {
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_POSTPAID_LAST_BILL_DETAIL, this);
            BillDetailsPresenter.getBillDetailsPresenterInstance().generatePostpaidLastBillDetails(mNetConnectionHandler, msisdn);
            //Request the usage data as well.
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_POSTPAID_USAGE_DATA, this);
            BillDetailsPresenter.getBillDetailsPresenterInstance().generatePostpaidUsageData(mNetConnectionHandler, msisdn);
        } else if (iHomeScreen != null) {
            //Popup network connection error in this case.
            iHomeScreen.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }

    /**
     * Requests the current bill payment details; the result arrives as
     * NOTIFICATION_BILL_PAYMENT_REQUEST.
     */
    public void generatePostpaidBillPaymentDetails(String msisdn) {
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_BILL_PAYMENT_REQUEST, this);
            BillPaymentPresenter.getBillPaymentPresenterInstance().generateCurrentBillPaymentDetails(mNetConnectionHandler, msisdn);
        } else if (iHomeScreen != null) {
            //Popup network connection error in this case.
            iHomeScreen.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }

    /**
     * Fetches all travel passes with no line argument; OnNotificationEvent saves the result into
     * the travel pass singleton before telling the screen.
     */
    public void generateAllTravelPassesInfo() {
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_REQUEST_TRAVEL_PASS_INFO, this);
            TravelPassInfoPresenter.getTravelPassPresenterInstance().generateTravelPassInfoDetails(mNetConnectionHandler);
        } else if (iHomeScreen != null) {
            //Popup network connection error in this case.
            iHomeScreen.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }

    //Find the searched TravelPasses using the search text.
    public void generateSearchedTravelPassesList(String searchString) {
        // No network request or connectivity check is made here; the search is delegated to the
        // travel pass singleton, and its result is delivered only when a screen is attached.
        ArrayList<TravelPassSearchModel> travelPassSearchModels = TravelPassInfoPresenter.getTravelPassPresenterInstance().findTravelPassesList(searchString);
        if (iHomeScreen != null) {
            iHomeScreen.sendTravelPassesSearchedList(travelPassSearchModels);
        }
    }

    /**
     * Results come back as NOTIFICATION_REQUEST_POSTPAID_FAVOURITE_NUMBERS and are passed to the
     * screen.
     */
    public void generatePostpaidFavouriteNumbers(String userId) {
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_REQUEST_POSTPAID_FAVOURITE_NUMBERS, this);
            FavouriteNumbersPresenter.getFavouriteNumberPresenterInstance().generatePostpaidFavouriteNumberDetails(mNetConnectionHandler, userId);
        } else if (iHomeScreen != null) {
            //Popup network connection error in this case.
            iHomeScreen.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }

    /**
     * Results come back as NOTIFICATION_REQUEST_PREPAID_FAVOURITE_NUMBERS, where only error and
     * connection payloads reach the screen.
     */
    public void generatePrepaidFavouriteNumbers(String userId) {
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_REQUEST_PREPAID_FAVOURITE_NUMBERS, this);
            FavouriteNumbersPresenter.getFavouriteNumberPresenterInstance().generatePrepaidFavouriteNumbersDetails(mNetConnectionHandler, userId);
        } else if (iHomeScreen != null) {
            //Popup network connection error in this case.
            iHomeScreen.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }

    /**
     * Sends the edited postpaid favourites for userId; OnNotificationEvent judges the outcome by
     * the returned status message.
     */
    public void updateFavouriteNumbers(String userId, ArrayList<CurrentFavouriteNumberPostpaid> favouriteNumbersPostpaids) {
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_REQUEST_UPDATE_FAVOURITE_NUMBERS, this);
            FavouriteNumbersPresenter.getFavouriteNumberPresenterInstance().updateFavouriteNumbers(mNetConnectionHandler, userId, favouriteNumbersPostpaids);
        } else if (iHomeScreen != null) {
            //Popup network connection error in this case.
            iHomeScreen.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }

    public LineTypes getSelectedLineType() {
        return selectedLineType;
    }

    /**
     * Keeps this presenter's copy and the application object's copy in step; setSelectedLine goes
     * through here for that reason.
     */
    public void setSelectedLineType(LineTypes selectedLineType) {
        this.selectedLineType = selectedLineType;
        TelusApp.getTelusApp().setSelectedLineType(this.selectedLineType);
    }

    /**
     * No range check is made; callers must pass a valid index into the line list.
     */
    public void setSelectedProfileNumber(int position) {
        selectedProfileNumber = position;
    }

    public int getSelectedProfileNumber() {
        return selectedProfileNumber;
    }

    /**
     * Sent through DeviceBalancePresenter, which receives this presenter's context rather than the
     * network handler; the result is handled under NOTIFICATION_DEVICE_BALANCE.
     */
    public void generateDeviceBalance(String phoneNumber) {
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_DEVICE_BALANCE, this);
            DeviceBalancePresenter.getDeviceBalancePresenterInstance(mContext).getDeviceBalance(phoneNumber);
        } else if (iHomeScreen != null) {
            //Popup network connection error in this case.
            iHomeScreen.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }

    /**
     * Results arrive as NOTIFICATION_PREPAID_REGISTERED_CARD_DETAILS, whose error branch shows the
     * server's message rather than clearing the card display.
     */
    public void getPrepaidAccountRegisteredCardDetails(String msisdn) {
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_PREPAID_REGISTERED_CARD_DETAILS, this);
            PrepaidRegisterCreditCardPresenter.getPrepaidRegisterCreditCardInstance().getPrepaidUserRegisteredCreditCardDetails(mNetConnectionHandler, msisdn);
        } else if (iHomeScreen != null) {
            //Popup network connection error in this case.
            iHomeScreen.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }

    /**
     * Sends the request directly on the network handler under
     * NOTIFICATION_CREDIT_CARD_DETAILS_REQUEST, where an error other than 440 clears the card
     * display instead of showing a dialog.
     */
    public void getRegisteredCardInfo(String msisdn) {
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_CREDIT_CARD_DETAILS_REQUEST, this);
            mNetConnectionHandler.DoGenerateCreditCardInformation(msisdn);
        } else if (iHomeScreen != null) {
            //Popup network connection error in this case.
            iHomeScreen.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }

    /**
     * Posts the card token for the line; it shares NOTIFICATION_REGISTER_NEWCC_REQUEST with
     * registerNewCreditCard, so both calls are handled by one switch case.
     */
    public void registerNewCreditCardPrepaidUser(String msisdn, String creditCardToken) {
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_REGISTER_NEWCC_REQUEST, this);
            mNetConnectionHandler.DoPostRequestRegisterNewCreditCard(msisdn, creditCardToken);
        } else if (iHomeScreen != null) {
            //Popup network connection error in this case.
            iHomeScreen.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }

    /**
     * The result is handled under NOTIFICATION_RATE_PLANE_DETAILS.
     */
    public void generateRatePlanDetails(String msisdn) {
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_RATE_PLANE_DETAILS, this);
            mNetConnectionHandler.DoRatePlanDetailsRequest(msisdn);
        } else if (iHomeScreen != null) {
            //Popup network connection error in this case.
            iHomeScreen.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }

    /**
     * The result is handled under NOTIFICATION_SMBUSER_ACCOUNT_DETAILS, where a non-zero status in
     * the returned details is shown as no data.
     */
    public void getSMBUserAccountDetails(String msisdn) {
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_SMBUSER_ACCOUNT_DETAILS, this);
            mNetConnectionHandler.DoRequestSMBUserDetails(msisdn);
        } else if (iHomeScreen != null) {
            //Popup network connection error in this case.
            iHomeScreen.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }

    /**
     * First half of add-on removal: it requests validation only, and removeAddon sends the removal
     * itself.
     */
    public void validateAddonRemoval(final String phone, String addonName) {
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_ADDON_REMOVE_VALIDATION, this);
            mNetConnectionHandler.DoAddonRemovalValidationRequest(phone, addonName);
        } else if (iHomeScreen != null) {
            //Popup network connection error in this case.
            iHomeScreen.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }

    /**
     * Sends the removal; its result comes back as NOTIFICATION_ADDON_REMOVED, separate from the
     * validation event.
     */
    public void removeAddon(final String phone, final String name) {
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_ADDON_REMOVED, this);
            mNetConnectionHandler.DoAddonRemovalRequest(phone, name);
        } else if (iHomeScreen != null) {
            //Popup network connection error in this case.
            iHomeScreen.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }

    /**
     * Makes the same request under the same event as registerNewCreditCardPrepaidUser, with the
     * second argument named as a card id instead of a token.
     */
    public void registerNewCreditCard(String msisdn, String creditCardId) {
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_REGISTER_NEWCC_REQUEST, this);
            mNetConnectionHandler.DoPostRequestRegisterNewCreditCard(msisdn, creditCardId);
        } else if (iHomeScreen != null) {
            //Popup network connection error in this case.
            iHomeScreen.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }

    /**
     * Passes every renewal option unchanged to the network handler; the outcome arrives as
     * NOTIFICATION_RENEW_ADDON_REQUEST.
     */
    public void renewAddon(final String msisdn, String addonName, final String fundSource, final String autoRenew, final boolean isValidated) {
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_RENEW_ADDON_REQUEST, this);
            mNetConnectionHandler.DoRenewAddon(msisdn, addonName, fundSource, autoRenew, isValidated);
        } else if (iHomeScreen != null) {
            //Popup network connection error in this case.
            iHomeScreen.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }

    /**
     * The result is handled under NOTIFICATION_PREPAID_USER_DEVICE_LIST.
     */
    public void getAttachedDeviceListForPrepaidUsers(String msisdn) {
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_PREPAID_USER_DEVICE_LIST, this);
            mNetConnectionHandler.DoGenerateUsersDevicesList(msisdn);
        } else if (iHomeScreen != null) {
            //Popup network connection error in this case.
            iHomeScreen.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }
}
