/*
 * Issues credit card payment, top-up validation, card lookup, card registration and logout
 * requests for a payment screen, and turns each asynchronous reply into a call on that screen.
 * Each request method first checks connectivity. It then registers this presenter with the shared
 * notifier under a request-specific ID and starts the network call. When offline, it shows the
 * network error string instead. Replies come back through OnNotificationEvent, which switches on
 * the same IDs and uses the reply's type to choose a success, error, logout or timeout callback.
 * Once unRegisterMakePaymentPresenter has cleared the screen reference, replies that still arrive
 * do nothing.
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
import com.teldenex.telusmobility.iactivities.IMakePaymant;
import com.teldenex.telusmobility.iactivities.IPresenterFactory;
import com.teldenex.telusmobility.model.CCTopupValidationModel;
import com.teldenex.telusmobility.model.ConnectionTimeoutResponse;
import com.teldenex.telusmobility.model.CreditCardDataModel;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.model.PostpaidBillPaymentResponse;
import com.teldenex.telusmobility.model.PrepaidBillPaymentResponse;
import com.teldenex.telusmobility.model.SuccessResponse;
import com.teldenex.telusmobility.model.UserProfileModel;
import com.teldenex.telusmobility.network.INetworkConnectionHandler;
import com.teldenex.telusmobility.network.NetworkFactoryLocator;
import com.teldenex.telusmobility.utils.CookieUtilities;
import com.teldenex.telusmobility.utils.SecurePreferences;

import java.util.Locale;

/**
 * MakePayment Presenter class handles object notification data from businesslayer objects and passes it to the make payment view
 */
public class MakePaymentPresenter implements INotificationListener {
    private static final String TAG = MakePaymentPresenter.class.getName();
    /**
     * Screen that receives every callback. It is the constructor's Context cast to IMakePaymant
     * and becomes null after unRegisterMakePaymentPresenter, which the reply handler checks before
     * each callback.
     */
    private IMakePaymant iMakePaymentActivity;
    private Context mContext;
    private IPresenterFactory mPresenterFactory;
    private IPresenterNotifier mPresenterNotifier;
    private INetworkConnectionHandler mNetConnectionHandler;
    /**
     * The context must implement IMakePaymant, or the cast throws ClassCastException. The
     * presenter factory must already be set in PresenterFactoryLocator, or GetPresenterFactory
     * returns null and the notifier lookup throws NullPointerException.
     */
    public MakePaymentPresenter(Context context){
        iMakePaymentActivity = (IMakePaymant) context;
        mContext = context;
        mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
        mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
        mNetConnectionHandler = NetworkFactoryLocator.GetNetworkFactory().GetNetworkConnectionHandler();
    }

    /**
     * Only drops the screen reference and does not call the notifier. Replies that still arrive
     * are ignored by the null checks in OnNotificationEvent.
     */
    public void unRegisterMakePaymentPresenter(){
        this.iMakePaymentActivity = null;
    }

    /**
     * True only when the code parses to exactly 440. Integer.parseInt throws NumberFormatException
     * for a non-numeric code or null, so both give false. For example, "440" and "0440" both parse
     * to 440 and give true, while "abc" gives false.
     */
    private static boolean isLogoutErrorCode(String errorCode){
        try{
            return Integer.parseInt(errorCode) == 440;
        }catch (NumberFormatException e){
            return false;
        }
    }

    /**
     * Reads the entry count once, then requests that many pops. popBackStack is asynchronous, so
     * the count would not shrink inside the loop anyway. With 3 entries, three pop requests are
     * queued, leaving the stack empty once they run.
     */
    public void clearFragmentBackstack(FragmentManager fm){
        int count = fm.getBackStackEntryCount();
        for(int i = 0;i< count;i++){
            fm.popBackStack();
        }
    }
    /**
     * Starts the credit card top-up validation for the number and amount. The reply is handled
     * under NOTIFICCATION_CREDIT_CARD_PAYMENT_VALIDATION. When it is neither an error nor a
     * timeout, it is cast to CCTopupValidationModel and passed to
     * updateCCTopupTaxInfoAndShowVerificationScreen.
     */
    public void getPaymentinformation(String msisdn,String amount){
        if(mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICCATION_CREDIT_CARD_PAYMENT_VALIDATION,this);
            mNetConnectionHandler.DoCreditCardTopupValidation(msisdn,amount);
        }else{
            iMakePaymentActivity.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }


    }

    /**
     * Requests the registered credit card information
     * @param msisdn
     */
    public void getRegisteredCreditCardInfo(String msisdn){
        // The reply reaches updateCreditCardData, carrying the card model on success and null on
        // an error response.
        if(mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_CREDIT_CARD_DETAILS_REQUEST,this);
            mNetConnectionHandler.DoGenerateCreditCardInformation(msisdn);
        }else{
            iMakePaymentActivity.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }
    /**
     *Pays a postpaid bill with a registered or unregistered Credit Card
     * @param registeredCC
     */
    public void doPostpaidBillPayment(String msisdn,String billAmount, boolean registeredCC,String encryptedCardNumber){
        if(mNetConnectionHandler.IsNetworkAvailable()) {
            // Both branches register under the same notification ID, so registered and
            // unregistered card payments share one reply path. Only the unregistered-card request
            // carries the encrypted card number.
            if(registeredCC) {
                mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_POSTPAID_CREDITCARD_BILL_PAYMENT, this);

                mNetConnectionHandler.DoPostpaidBillCreditCardPaymentRequest(msisdn, billAmount);
            }else{

                mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_POSTPAID_CREDITCARD_BILL_PAYMENT, this);
                mNetConnectionHandler.DoPostpaidBillUnregisteredCreditCardPaymentRequest(msisdn,billAmount,encryptedCardNumber);
            }

        }else{
            iMakePaymentActivity.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }

    /**
     *Pays a prepaid bill with a registered or unregistered Credit Card
     * @param msisdn
     */
    public void doPrepaidBillPayment(String msisdn,String billAmount,boolean registeredCC,String encryptedCardNumber){
        if(mNetConnectionHandler.IsNetworkAvailable()) {
            // As in the postpaid method, both branches share one notification ID, and only the
            // unregistered-card request sends the encrypted card number.
            if(registeredCC) {
                mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_PREPAID_CREDITCARD_BILL_PAYMENT, this);
                mNetConnectionHandler.DoPrepaidBillCreditCardPaymentRequest(msisdn, billAmount);
            }else{
                mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_PREPAID_CREDITCARD_BILL_PAYMENT, this);
                mNetConnectionHandler.DoPrepaidBillUnregisteredCreditCardPaymentRequest(msisdn, billAmount, encryptedCardNumber);
            }
        }else{
        iMakePaymentActivity.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
    }
}
    /**
     * Register new Credit Card
     */

    public void doRegisterNewCreditCard(String msisdn, String encryptedCardNumber){
        // A SuccessResponse reply leads to registerNewCCSuccess. The
        // NOTIFICATION_REGISTER_NEWCC_REQUEST case holds the error paths.
        if(mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_REGISTER_NEWCC_REQUEST,this);
            mNetConnectionHandler.DoPostRequestRegisterNewCreditCard(msisdn,encryptedCardNumber);
        }else{
            iMakePaymentActivity.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }

    }

    /**
     * Stored credentials are deleted only when the secure preference "remember" holds the string
     * "false". After that, the currently registered account's login and password are sent in the
     * logout request.
     */
    public void clearSessionAndDoLogout(){
        SecurePreferences sharedPreferences = new SecurePreferences(mContext, "com.koodo.credentials", true);
        if(sharedPreferences.getString("remember").equals("false")){
            CookieUtilities.getCookieUtilitiesInstance().deleteUserCredentials(mContext);
        }
        // The account is read before connectToServer runs, because connectToServer replaces the
        // registered account with a new model holding the same login and password.
        UserProfileModel model = TelusApp.getTelusApp().getRegsiteredUserAccount();
        connectToServer(model.getLoginName(),model.getPassword(),false);//dologout user account from TELUS server
	}

    /**
     * Despite the name, sends a logout request. It registers for NOTIFICATION_LOGOUT_RESULT, picks
     * the language, re-registers the account with the given credentials, then calls
     * DoLogoutRequest.
     */
    public void connectToServer(String username,String password,boolean rememberme) {
        if (mNetConnectionHandler.IsNetworkAvailable()) {
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_LOGOUT_RESULT,this);
            // Language defaults to "fr" and becomes "en" only when the stored "lang" value starts
            // with "en". When no value is stored, the device's three-letter ISO language is
            // checked instead. For example, "eng" gives "en", while "fra" or "deu" give "fr".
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
            iMakePaymentActivity.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
        }
    }

    @Override
    public void OnNotificationEvent(int requestID, INotifyObject dataObject) {
        // Each case first checks the screen reference, so replies after
        // unRegisterMakePaymentPresenter are dropped. Within a case, the reply's runtime type
        // selects the callback.
        switch (requestID){
            case IPresenterNotifier.NOTIFICATION_POSTPAID_CREDITCARD_BILL_PAYMENT:
                if(iMakePaymentActivity!=null){
                    if(dataObject instanceof PostpaidBillPaymentResponse){
                        PostpaidBillPaymentResponse ccPaymentPostpaid = (PostpaidBillPaymentResponse) dataObject;
                        // A status of 0 is success and passes on the paid amount and card number.
                        // Any other status reports an error with a null message.
                        if(ccPaymentPostpaid.getStatus()==0) {
                            iMakePaymentActivity.postpaidCreditcardPaymentSuccessful(ccPaymentPostpaid.getPaid(),ccPaymentPostpaid.getCardNumber());
                        }else{
                            iMakePaymentActivity.postpaidCreditcardPaymentError(null);
                        }
                    }else if(dataObject instanceof ErrorResponse){
                        ErrorResponse errorResponse = (ErrorResponse)dataObject;
                        // Code 440 goes to doLogoutProcess. Otherwise the code is parsed again to
                        // single out 2020, which shows the app's bill overpayment string instead
                        // of the server's message.
                        if(isLogoutErrorCode(errorResponse.getErrorCode())) {
                            iMakePaymentActivity.doLogoutProcess(errorResponse.getErrorMessage());
                        }else{

                            try{
                                int errorResCode = Integer.parseInt(errorResponse.getErrorCode());
                                if(errorResCode == 2020){
                                    String errorString = TelusApp.getTelusApp().getResources().getString(R.string.bill_overpayment_error_message);
                                    iMakePaymentActivity.postpaidCreditcardPaymentError(errorString);
                                }else{
                                    iMakePaymentActivity.postpaidCreditcardPaymentError(errorResponse.getErrorMessage());
                                }
                            }catch (Exception e){
                                // Reached when the code is not numeric, e.g. "abc". In that case
                                // isLogoutErrorCode returned false and parseInt threw, so the
                                // server's message is shown.
                                iMakePaymentActivity.postpaidCreditcardPaymentError(errorResponse.getErrorMessage());
                            }
                        }
                    }else if(dataObject instanceof ConnectionTimeoutResponse){
                        ConnectionTimeoutResponse connectionTimeoutResponse = (ConnectionTimeoutResponse)dataObject;
                        // A timeout reply with code 635 shows the network connection error with
                        // the reply's message, and any other code shows the timeout dialog. The
                        // other cases repeat this same split.
                        if(Integer.parseInt(connectionTimeoutResponse.getErrorCode()) == 635) {
                            iMakePaymentActivity.showNetworkConnectionError(connectionTimeoutResponse.getErrorMessage());
                        }else{
                            iMakePaymentActivity.showConnectionTimeoutDialog(connectionTimeoutResponse.getErrorMessage());
                        }
                    }
                }
                break;

            case IPresenterNotifier.NOTIFICATION_CREDIT_CARD_DETAILS_REQUEST:
                if(iMakePaymentActivity!=null){
                    if(dataObject instanceof CreditCardDataModel){
                        CreditCardDataModel creditcarddata = (CreditCardDataModel)dataObject;
                        iMakePaymentActivity.updateCreditCardData(creditcarddata);
                    }else if(dataObject instanceof ErrorResponse){
                        // An error reply hands null to updateCreditCardData, so the screen
                        // receives null rather than an error callback when the lookup fails.
                        iMakePaymentActivity.updateCreditCardData(null);
                    }else if(dataObject instanceof ConnectionTimeoutResponse){
                        ConnectionTimeoutResponse connectionTimeoutResponse = (ConnectionTimeoutResponse)dataObject;
                        if(Integer.parseInt(connectionTimeoutResponse.getErrorCode()) == 635) {
                            iMakePaymentActivity.showNetworkConnectionError(connectionTimeoutResponse.getErrorMessage());
                        }else{
                            iMakePaymentActivity.showConnectionTimeoutDialog(connectionTimeoutResponse.getErrorMessage());
                        }
                    }
                }
                break;
            case IPresenterNotifier.NOTIFICATION_PREPAID_CREDITCARD_BILL_PAYMENT:
                if(iMakePaymentActivity!=null){
                // Unlike the postpaid case, there is no 2020 handling. Non-logout errors go
                // straight to postpaidCreditcardPaymentError with the server's message, the same
                // callback used for postpaid failures.
                if(dataObject instanceof ErrorResponse){
                    ErrorResponse error = (ErrorResponse)dataObject;
                    if(isLogoutErrorCode(error.getErrorCode())){
                        iMakePaymentActivity.doLogoutProcess(error.getErrorMessage());
                    }else{
                        iMakePaymentActivity.postpaidCreditcardPaymentError(error.getErrorMessage());
                    }
                }else if(dataObject instanceof ConnectionTimeoutResponse){
                    ConnectionTimeoutResponse connectionTimeoutResponse = (ConnectionTimeoutResponse)dataObject;
                    if(Integer.parseInt(connectionTimeoutResponse.getErrorCode()) == 635) {
                        iMakePaymentActivity.showNetworkConnectionError(connectionTimeoutResponse.getErrorMessage());
                    }else{
                        iMakePaymentActivity.showConnectionTimeoutDialog(connectionTimeoutResponse.getErrorMessage());
                    }
                }else {
                    // Any reply that is neither an error nor a timeout is cast to
                    // PrepaidBillPaymentResponse. Success means a status message equal to "OK" in
                    // any letter case, e.g. "ok". It is reported through
                    // postpaidCreditcardPaymentSuccessful with the top-up amount.
                    PrepaidBillPaymentResponse prepaidBillPaymentResponse = (PrepaidBillPaymentResponse) dataObject;
                    if(prepaidBillPaymentResponse.getStatusMessage().equalsIgnoreCase("OK")){
                        iMakePaymentActivity.postpaidCreditcardPaymentSuccessful(prepaidBillPaymentResponse.getTopUpAmount(),prepaidBillPaymentResponse.getCardNumber());

                    }else{
                        // A status message other than OK shows the app's voucher payment
                        // unsuccessful string, not the server's text.
                        iMakePaymentActivity.showErrorDialog(TelusApp.getTelusApp().getResources().getString(R.string.voucher_payment_unsuccessful_message));
                    }
                }
                }
                break;
            case IPresenterNotifier.NOTIFICATION_LOGOUT_RESULT:
                // Any reply for this ID, whatever its type, leads to the same session clearing and
                // then the doLogoutAndExitApp call, in that order.
                if(iMakePaymentActivity!=null){
                //clear the session information and delete session
                    CookieUtilities.getCookieUtilitiesInstance().deleteAllSession(mContext);
                    iMakePaymentActivity.doLogoutAndExitApp();
                }
                break;
            case IPresenterNotifier.NOTIFICCATION_CREDIT_CARD_PAYMENT_VALIDATION:
                if(iMakePaymentActivity!=null){
                    if(dataObject instanceof ErrorResponse){
                        ErrorResponse error = (ErrorResponse)dataObject;
                        // TextUtils.isEmpty is true for both null and "", so a missing code shows
                        // the server message without reaching parseInt. Code 440 triggers
                        // doLogoutProcess.
                        if(!TextUtils.isEmpty(error.getErrorCode())) {
                            if (Integer.parseInt(error.getErrorCode()) == 440) {
                                iMakePaymentActivity.doLogoutProcess(error.getErrorMessage());
                            }else{
                                iMakePaymentActivity.showErrorDialogAndHideProgressBar(error.getErrorMessage());
                            }
                        }else{
                            iMakePaymentActivity.showErrorDialogAndHideProgressBar(error.getErrorMessage());
                        }
                    }else if(dataObject instanceof ConnectionTimeoutResponse){
                        ConnectionTimeoutResponse connectionTimeoutResponse = (ConnectionTimeoutResponse)dataObject;
                        if(Integer.parseInt(connectionTimeoutResponse.getErrorCode()) == 635) {
                            iMakePaymentActivity.showNetworkConnectionError(connectionTimeoutResponse.getErrorMessage());
                        }else{
                            iMakePaymentActivity.showConnectionTimeoutDialog(connectionTimeoutResponse.getErrorMessage());
                        }
                    }else{
                        CCTopupValidationModel topupValidationModel = (CCTopupValidationModel)dataObject;
                        iMakePaymentActivity.updateCCTopupTaxInfoAndShowVerificationScreen(topupValidationModel);
                    }

                }
                break;

            case IPresenterNotifier.NOTIFICATION_REGISTER_NEWCC_REQUEST:
                if(iMakePaymentActivity!=null) {
                    if (dataObject instanceof ErrorResponse) {
                        ErrorResponse errorResponse = (ErrorResponse) dataObject;

                        // Same code handling as the validation case, except that non-logout errors
                        // go to creditCardRegistrationError.
                        if(!TextUtils.isEmpty(errorResponse.getErrorCode())) {
                            if (Integer.parseInt(errorResponse.getErrorCode()) == 440) {
                                iMakePaymentActivity.doLogoutProcess(errorResponse.getErrorMessage());
                            }else{
                                iMakePaymentActivity.creditCardRegistrationError(errorResponse.getErrorMessage());
                            }

                        }else{
                            iMakePaymentActivity.creditCardRegistrationError(errorResponse.getErrorMessage());

                        }
                    } else if(dataObject instanceof ConnectionTimeoutResponse){
                        ConnectionTimeoutResponse connectionTimeoutResponse = (ConnectionTimeoutResponse)dataObject;
                        if(Integer.parseInt(connectionTimeoutResponse.getErrorCode()) == 635) {
                            iMakePaymentActivity.showNetworkConnectionError(connectionTimeoutResponse.getErrorMessage());
                        }else{
                            iMakePaymentActivity.showConnectionTimeoutDialog(connectionTimeoutResponse.getErrorMessage());
                        }
                    }else if(dataObject instanceof SuccessResponse){
                        iMakePaymentActivity.registerNewCCSuccess();
                    }else{
                        // A reply of any other type is shown as the app's generic payment error
                        // string.
                        String error_message = TelusApp.getTelusApp().getResources().getString(R.string.payment_error);
                        iMakePaymentActivity.showErrorDialogAndHideProgressBar(error_message);
                    }

                }
                break;
        }
    }
}
