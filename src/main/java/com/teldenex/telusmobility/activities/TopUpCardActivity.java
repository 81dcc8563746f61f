/*
 * Runs a two-step prepaid top-up by credit card: step one shows the amount and card choice, and
 * step two shows the confirmation with tax details. The activity is both the listener for the step
 * fragments and the view for MakePaymentPresenter. A fragment calls in, the activity shows a
 * progress bar and asks the presenter, and the presenter answers through callbacks such as
 * updateCCTopupTaxInfoAndShowVerificationScreen, the payment success and error methods, or one of
 * the error dialogs. mFragment, mDoCardRegister and the saved card and amount fields carry state
 * between a request and its later reply. The presenter is registered with the app under TAG at
 * creation and unregistered before leaving through back, a payment result or the network-error
 * dialog.
 */
package com.teldenex.telusmobility.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.teldenex.controls.common.MaTextView;
import com.teldenex.snitch.Snitch;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.fragments.TopUpStepOneFragment;
import com.teldenex.telusmobility.fragments.TopUpStepTwoFragment;
import com.teldenex.telusmobility.iactivities.IBillPaymentListener;
import com.teldenex.telusmobility.iactivities.IMakePaymant;
import com.teldenex.telusmobility.model.CCTopupValidationModel;
import com.teldenex.telusmobility.model.CardPaymentDetails;
import com.teldenex.telusmobility.model.CreditCardDataModel;
import com.teldenex.telusmobility.model.RegisteredCardInfo;
import com.teldenex.telusmobility.presenters.MakePaymentPresenter;
import com.teldenex.telusmobility.utils.dialogboxutility.CustomTelusProgressDialog;
import com.teldenex.telusmobility.utils.dialogboxutility.DialogBoxUtility;
import com.teldenex.telusmobility.utils.dialogboxutility.IAcceptDialogListener;

public class TopUpCardActivity extends BaseAppCompatActivity implements IBillPaymentListener, IMakePaymant, DialogBoxUtility.DialogBoxUtilityListener, IAcceptDialogListener {

    private static final String TAG = TopUpCardActivity.class.getSimpleName();
    private final static String TAG_TOPUP_FIRST_FRAGMENT = "firstfragment";
    private final static String TAG_TOPUP_SECOND_FRAGMENT = "secondfragment";
    /**
     * Subscriber number read from the launching intent; each presenter request in this activity is
     * made for it.
     */
    private String msisdnNumber;
    /**
     * Intent extra key the caller must set; loadTopUpCardPaymentScreen reads it from getExtras()
     * without a fallback.
     */
    public static final String EXTRA_MSISDN = "MSISDN";
    /**
     * Kept so onBackPressed can make mFragment point at step one again after step two is popped.
     */
    private TopUpStepOneFragment mTopupStepOneFragment;
    /**
     * The step this activity treats as showing; it decides which fragment's progress bar is shown
     * or hidden.
     */
    private Fragment mFragment;
    private TopUpStepTwoFragment mTopupStepTwoFragment;
    private ActionBar mActionBar;
    private TextView mLabelStepTwo;
    private View stepTwoBar;
    private TelusApp mTelusApp;
    private MakePaymentPresenter mPresenter;
    /**
     * Set only by doLogoutProcess; when non-null, okClickAcceptButton takes the logout branch
     * before any other.
     */
    private DialogFragment mLogOutDialogFragment;
    /**
     * Set by the timeout and network-error dialogs; okClickAcceptButton then dismisses it and
     * finishes the activity.
     */
    private DialogFragment mNetworkErrorDialog;
    /**
     * Null whenever no activity-level progress dialog is showing, which lets showProgressBar avoid
     * stacking dialogs.
     */
    private CustomTelusProgressDialog mProgressBar;
    private String mCardNumber;
    private String mPaymentAmount;
    private String mEncryptedCardNumber;
    /**
     * Registered card sent by the presenter; it feeds step two on the registered-card path and is
     * the first fallback card number on success.
     */
    private CreditCardDataModel mCardData;
    /**
     * True after showPaymentVerificationScreen and false after
     * showPaymentVerificationScreenForNewCard; it picks the step-two constructor.
     */
    private boolean mDoCardRegister;
    /**
     * Set only from outside through setmCardInfo; postpaidCreditcardPaymentError reads its card
     * number for the failure result.
     */
    private RegisteredCardInfo mCardInfo;
    private CardPaymentDetails mPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//Should be the first line in activity.
        Snitch.start(this);
        // loadEnvironment has to run before loadPresenter, because loadPresenter uses mTelusApp.
        loadEnvironment();
        loadPresenter();
        loadTopUpCardPaymentScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The foreground flag is checked by loadPaymentDetailsFragment; while it is false, that
        // method gives the step-one fragment to saveFragmentState instead of committing it.
        TelusApp.getTelusApp().setApplicationForegroundFlag(true);
        TelusApp.getTelusApp().doFragementChangeOperation(getSupportFragmentManager());
    }

    @Override
    protected void onPause() {
        super.onPause();
        TelusApp.getTelusApp().setApplicationForegroundFlag(false);
    }

    private void loadEnvironment() {
        // The same application object that getTelusApp() returns elsewhere in this class, kept
        // here to register presenters.
        mTelusApp = (TelusApp) getApplication();
    }

    //register
    private void loadPresenter() {
        // A presenter registered under TAG by an earlier instance of this activity stops passing
        // replies on, and one bound to this activity takes its place.
        mPresenter = (MakePaymentPresenter) mTelusApp.getPresenter(TAG);
        if (mPresenter != null) {
            mPresenter.unRegisterMakePaymentPresenter();
        }
        mPresenter = new MakePaymentPresenter(this);
        // Registering under TAG is what lets a later instance find this presenter and detach it.
        mTelusApp.registerPresenter(TAG, mPresenter);

    }

    private void loadTopUpCardPaymentScreen() {
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.topup_card_payment_activity);
        msisdnNumber = getIntent().getExtras().getString(EXTRA_MSISDN);
        mLabelStepTwo = (TextView) findViewById(R.id.step_two_text);
        stepTwoBar = (View) findViewById(R.id.step_one_bar);
        initActionBar();
        loadPaymentDetailsFragment();
    }

    public CardPaymentDetails getmPayment() {
        return mPayment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    private void loadPaymentDetailsFragment() {
        mTopupStepOneFragment = new TopUpStepOneFragment();
        mFragment = mTopupStepOneFragment;
        ((TopUpStepOneFragment) mFragment).setMsisdnNumber(msisdnNumber);
        // A transaction is committed only while the app counts as foreground; otherwise the
        // fragment, its container and its tag are saved with the app.
        if (TelusApp.getTelusApp().isAppOnForeground()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, mFragment, TAG_TOPUP_FIRST_FRAGMENT);
            ft.commit();
        } else {
            TelusApp.getTelusApp().saveFragmentState(mFragment, R.id.fragment_container, TAG_TOPUP_FIRST_FRAGMENT);
        }
    }

    public void setmPayment(CardPaymentDetails mPayment) {
        this.mPayment = mPayment;
    }

    public RegisteredCardInfo getmCardInfo() {
        return mCardInfo;
    }


    public void setmCardInfo(RegisteredCardInfo mCardInfo) {
        this.mCardInfo = mCardInfo;
    }

    private void initActionBar() {
        // The title is reset in onBackPressed and replaced by a smaller confirmation title when
        // step two opens.
        mActionBar = HomeActivity.initAppCompactActionBar(this, this.getResources().getDrawable(R.color.telus_background_dark_gray),
                Html.fromHtml(getResources().getString(R.string.title_topup)), R.drawable.ic_back_arrow);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is handled here and returns true; help opens the help screen and still returns
        // whatever the superclass returns.
        boolean returnVal = true;
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            case R.id.menu_item_help: {
                Intent openDeviceAddTimeHelpIntent = new Intent(this, HelpScreenActivity.class);
                startActivity(openDeviceAddTimeHelpIntent);
                returnVal = super.onOptionsItemSelected(item);
                break;
            }
            default: {
                returnVal = super.onOptionsItemSelected(item);
                break;
            }
        }
        return returnVal;
    }

    @Override
    public void onBackPressed() {
        // Any step-level spinner is hidden before navigating, so none outlives the back action.
        if (mFragment instanceof TopUpStepOneFragment) {
            ((TopUpStepOneFragment) mFragment).hideProgressBar();
        }
        if (mFragment instanceof TopUpStepTwoFragment) {
            ((TopUpStepTwoFragment) mFragment).hideProgressBar();
        }

        // Step two is the only screen added to the back stack, so a count of 1 means step two is
        // showing and popping it returns to step one.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        switch (count) {
            case 1:
                mFragment = mTopupStepOneFragment;
                mActionBar.setTitle(getResources().getString(R.string.title_topup));
                break;
            // Any other count, including 0 while step one shows, unregisters the presenter because
            // super.onBackPressed will then finish the activity.
            default:
                /**UnRegister MakePaymentPresenter when moving back to previous activity*/
                mPresenter.unRegisterMakePaymentPresenter();
                mTelusApp.unregisterPresenter(TAG);
                break;
        }

        super.onBackPressed();
    }


    @Override
    public void getCreditCardInformation() {
        // The reply comes back through updateCreditCardData.
        mPresenter.getRegisteredCreditCardInfo(msisdnNumber);
    }

    @Override
    public void updateCreditCardData(CreditCardDataModel creditCard) {
        // Stored so step two and the success result can use the registered card later.
        mCardData = creditCard;
        //If current fragment is TopupFirstStepFragemnt then update its UI
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof TopUpStepOneFragment) {
            ((TopUpStepOneFragment) fragment).udpateCreditCardInformation(creditCard);
        }
    }

    @Override
    public void showPaymentVerificationScreen(String amount) {
        // The registered-card path; the presenter's reply arrives at
        // updateCCTopupTaxInfoAndShowVerificationScreen, which then builds step two from
        // mCardData.
        mDoCardRegister = true;
        if (mFragment instanceof TopUpStepOneFragment) {
            ((TopUpStepOneFragment) mFragment).showProgressBar();
        }
        if (mFragment instanceof TopUpStepTwoFragment) {
            ((TopUpStepTwoFragment) mFragment).showProgressBar();
        }
        mPresenter.getPaymentinformation(msisdnNumber, amount);
    }

    @Override
    public void showPaymentVerificationScreenForNewCard(String paidAmount, String cardNumber, boolean doCardRegister, String encryptedCardNumber) {
        // These fields are saved here because the reply comes back later. registerNewCCSuccess
        // reads mPaymentAmount, and the step-two fragment reads the card numbers. A new card,
        // registered or not, is never the one in mCardData, so step two is built from them.
        mDoCardRegister = false;
        mCardNumber = cardNumber;
        mPaymentAmount = paidAmount;
        mEncryptedCardNumber = encryptedCardNumber;

        if (mFragment instanceof TopUpStepOneFragment) {
            ((TopUpStepOneFragment) mFragment).showProgressBar();
        }
        if (mFragment instanceof TopUpStepTwoFragment) {
            ((TopUpStepTwoFragment) mFragment).showProgressBar();
        }

        // With registration, the payment request is deferred: success calls registerNewCCSuccess,
        // which requests payment information with the saved mPaymentAmount.
        if (doCardRegister) {
            doRegisterNewCreditCard(msisdnNumber, encryptedCardNumber);
        } else {
            mPresenter.getPaymentinformation(msisdnNumber, paidAmount);
        }
    }

    @Override
    public void setProgressForFirstFragment() {
        // Greys out the step-two circle and bar; setProgressForSecondFragment turns them green.
        mLabelStepTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_circle));
        mLabelStepTwo.setTextColor(getResources().getColor(R.color.telus_gray));
        stepTwoBar.setBackgroundDrawable(getResources().getDrawable(R.color.telus_lightest_gray));
    }

    @Override
    public void setProgressForSecondFragment() {
        mLabelStepTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_circle));
        mLabelStepTwo.setTextColor(getResources().getColor(android.R.color.white));
        stepTwoBar.setBackgroundDrawable(getResources().getDrawable(R.color.telus_green));
    }


    @Override
    public void doPrepaidBillPayment(String msisdn, String billAmount, boolean registeredCC, String encryptedCardNumber) {
        // Passed straight to the presenter; the outcome returns through the
        // postpaidCreditcardPayment callbacks.
        mPresenter.doPrepaidBillPayment(msisdn, billAmount, registeredCC, encryptedCardNumber);
    }


    @Override
    public void postpaidCreditcardPaymentSuccessful(String paymentAmount, String cardNum) {
        // On success, the caller gets the amount, a card number and result true.
        dismissAllProgressDialogs();
        Intent intent = new Intent();
        intent.putExtra("amount", paymentAmount);
        try {
            // An empty cardNum is replaced by the registered card's number when mCardData is set,
            // otherwise by the new card number. For example, a new unregistered card with
            // mCardData null reports mCardNumber.
            if (TextUtils.isEmpty(cardNum)) {
                if (mCardData != null) {
                    cardNum = mCardData.getCardNumber();
                } else {
                    cardNum = mCardNumber;
                }
            }
        } catch (NullPointerException e) {
            // If getCardNumber throws, the result still goes back with an empty card number.
            cardNum = "";
        }

        // The back stack is cleared and the presenter detached before finish, so no later reply
        // reaches this finishing activity.
        mPresenter.clearFragmentBackstack(getSupportFragmentManager());
        /**UnRegister MakePaymentPresenter when moving back to previous activity*/
        mPresenter.unRegisterMakePaymentPresenter();
        mTelusApp.unregisterPresenter(TAG);
        intent.putExtra("cardnum", cardNum);
        intent.putExtra("result", true);
        // RESULT_OK is sent for failures too; the caller tells them apart by the boolean "result"
        // extra.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void postpaidCreditcardPaymentError(String paymentAmount) {
        dismissAllProgressDialogs();

        // An empty amount ends the flow with a failure result; a non-empty one keeps the user here
        // with an error dialog.
        if (TextUtils.isEmpty(paymentAmount)) {
            Intent paymentFailureIntent = new Intent();
            // mPaymentAmount is set only on the new-card path, so after a registered-card payment
            // this extra may be null.
            paymentFailureIntent.putExtra("amount", mPaymentAmount);
            String cardNumber = "n/a";
            if (mCardInfo != null) {
                cardNumber = mCardInfo.getCardNumber();
            }
            // Covers mCardInfo being set but holding an empty number, so the caller still gets
            // "n/a".
            if (TextUtils.isEmpty(cardNumber)) {
                cardNumber = "n/a";
            }
            paymentFailureIntent.putExtra("cardnum", cardNumber);
            paymentFailureIntent.putExtra("result", false);
            /**UnRegister MakePaymentPresenter when moving back to previous activity*/
            mPresenter.unRegisterMakePaymentPresenter();
            mTelusApp.unregisterPresenter(TAG);
            setResult(Activity.RESULT_OK, paymentFailureIntent);
            finish();
        } else {
            View view = getLayoutInflater().inflate(R.layout.credit_card_register_error_layout, null);
            MaTextView tv = (MaTextView) view.findViewById(R.id.error_message);
            tv.setText(getResources().getString(R.string.payment_error));
            // This activity is the listener, but okClickAcceptButton only acts when a logout or
            // network-error dialog has been recorded.
            DialogBoxUtility.showAcceptDialogBoxFragment(view, "", getResources().getString(R.string.ok), this, getSupportFragmentManager());
        }
    }

    @Override
    public void doPostpaidBillPayment(String msisdn, String billAmount, boolean registeredCC, String encryptedCardNumber) {

    }

    private Fragment getCurrentFragment() {
        // Reads what the fragment manager holds in the container, which can differ from mFragment.
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Override
    public void showErrorDialog(String message) {
        dismissAllProgressDialogs();
        View view = getLayoutInflater().inflate(R.layout.credit_card_register_error_layout, null);
        MaTextView errorMsg = (MaTextView) view.findViewById(R.id.error_message);
        // An empty message falls back to the voucher-failure text. No listener is given, so OK
        // here does not reach okClickAcceptButton.
        errorMsg.setText(TextUtils.isEmpty(message) ? getResources().getString(R.string.voucher_payment_unsuccessful_message) : message);
        DialogBoxUtility.showAcceptDialogBoxFragment(view, null, getResources().getString(R.string.ok), null, getSupportFragmentManager());
    }

    @Override
    public void onDialogViewCreated(View v) {

    }

    @Override
    public void onDialogFragmentBackPressed() {

    }

    @Override
    public void showErrorDialogAndHideProgressBar(String message) {
        dismissAllProgressDialogs();
        View view = getLayoutInflater().inflate(R.layout.credit_card_register_error_layout, null);
        MaTextView errorMsg = (MaTextView) view.findViewById(R.id.error_message);
        // Same as showErrorDialog, but the fallback text is the generic payment error.
        errorMsg.setText(TextUtils.isEmpty(message) ? getResources().getString(R.string.payment_error) : message);
        DialogBoxUtility.showAcceptDialogBoxFragment(view, null, getResources().getString(R.string.ok), null, getSupportFragmentManager());
    }

    @Override
    public void doRegisterNewCreditCard(String msisdn, String encryptedCardNumber) {
        mPresenter.doRegisterNewCreditCard(msisdn, encryptedCardNumber);
    }

    @Override
    public void doLogoutProcess(String message) {
        dismissAllProgressDialogs();
        // The message argument is not shown; the fixed session-timeout text is used, and the
        // stored dialog routes OK to the logout branch.
        mLogOutDialogFragment = DialogBoxUtility.showAcceptDialogBoxFragment(0, getResources().getString(R.string.session_timeout_message), getResources().getString(R.string.ok), this, getSupportFragmentManager());
    }

    @Override
    public void doLogoutAndExitApp() {
        dismissAllProgressDialogs();
        // Account state is cleared before the login screen starts, so the new screen sees no
        // active user.
        mTelusApp.exitActivity();
        mTelusApp.unregisterUserAccount();
        mTelusApp.setActiveUserAccount(null);
        mPresenter.clearFragmentBackstack(getSupportFragmentManager());
        Intent loginScreenIntent = new Intent(this, LoginActivity.class);
        // These flags start login as the only activity in a fresh task, removing this one and
        // those below it.
        loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginScreenIntent);
        finish();
    }


    @Override
    public void updateCCTopupTaxInfoAndShowVerificationScreen(CCTopupValidationModel cc_validation_model) {
        dismissAllProgressDialogs();
        // mDoCardRegister true means step two uses the registered card in mCardData; false means
        // it uses the new card numbers saved by showPaymentVerificationScreenForNewCard.
        if (mDoCardRegister) {
            mTopupStepTwoFragment = new TopUpStepTwoFragment(msisdnNumber, mCardData, cc_validation_model);
        } else {
            mTopupStepTwoFragment = new TopUpStepTwoFragment(msisdnNumber, mCardNumber, cc_validation_model, mEncryptedCardNumber);
        }
        mActionBar.setTitle(Html.fromHtml("<small>" + getResources().getString(R.string.title_topup_confirmation) + "</small>"));
        mFragment = mTopupStepTwoFragment;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, mFragment, TAG_TOPUP_SECOND_FRAGMENT);
        // Being on the back stack is what gives onBackPressed its count of 1 and returns the user
        // to step one.
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void showConnectionTimeoutDialog(String message) {
        dismissAllProgressDialogs();
        // The message argument is not shown; the fixed server-timeout text is used.
        mNetworkErrorDialog = DialogBoxUtility.showAcceptDialogBoxFragment(0, getResources().getString(R.string.server_connection_timeout), getResources().getString(R.string.ok), null, getSupportFragmentManager());
    }

    @Override
    public void registerNewCCSuccess() {
        dismissAllProgressDialogs();
        if (mFragment instanceof TopUpStepOneFragment) {
            ((TopUpStepOneFragment) mFragment).showProgressBar();
        }
        if (mFragment instanceof TopUpStepTwoFragment) {
            ((TopUpStepTwoFragment) mFragment).showProgressBar();
        }
        // Registration succeeded, so the payment-information request deferred by
        // showPaymentVerificationScreenForNewCard is sent now.
        mPresenter.getPaymentinformation(msisdnNumber, mPaymentAmount);
    }

    @Override
    public void okClickAcceptButton() {
        dismissAllProgressDialogs();
        // The logout check comes first, so a recorded session-timeout dialog wins over a network
        // error.
        if (mLogOutDialogFragment != null) {
            mTelusApp.setActiveUserAccount(null);
            mPresenter.clearSessionAndDoLogout();
        } else if (mNetworkErrorDialog != null) {
            mNetworkErrorDialog.dismiss();
            //unregister presenter and then finish this activity
            mPresenter.unRegisterMakePaymentPresenter();
            mTelusApp.unregisterPresenter(TAG);
            finish();
        }
    }

    @Override
    public void showNetworkConnectionError(String message) {
        dismissAllProgressDialogs();
        String s = TextUtils.isEmpty(message) ? getResources().getString(R.string.network_connection_error) : message;
        View view = getLayoutInflater().inflate(R.layout.credit_card_register_error_layout, null);
        MaTextView tv = (MaTextView) view.findViewById(R.id.error_message);
        tv.setText(s);
        // This activity is the listener and the dialog is recorded, so OK reaches
        // okClickAcceptButton, which ends the activity unless a logout dialog was recorded.
        mNetworkErrorDialog = DialogBoxUtility.showAcceptDialogBoxFragment(view, "", getResources().getString(R.string.ok), this, getSupportFragmentManager());
    }

    @Override
    public void onCreditCardNetworkError(String message) {
        showNetworkConnectionError(message);
    }

    @Override
    public void creditCardRegistrationError(String message) {
        dismissAllProgressDialogs();
        // The incoming message is not shown; the generic payment error text is always used.
        String s = getResources().getString(R.string.payment_error);
        View view = getLayoutInflater().inflate(R.layout.credit_card_register_error_layout, null);
        MaTextView tv = (MaTextView) view.findViewById(R.id.error_message);
        tv.setText(s);

        DialogBoxUtility.showAcceptDialogBoxFragment(view, "", getResources().getString(R.string.ok), this, getSupportFragmentManager());
    }

    private void dismissAllProgressDialogs() {
        // Hides the activity-level dialog and whichever step's spinner mFragment points at.
        hideProgressBar();
        if (mFragment instanceof TopUpStepOneFragment) {
            ((TopUpStepOneFragment) mFragment).hideProgressBar();
        } else if (mFragment instanceof TopUpStepTwoFragment) {
            ((TopUpStepTwoFragment) mFragment).hideProgressBar();
        }
    }

    public void showProgressBar() {
        // The null check keeps at most one dialog; hideProgressBar resets the field so the next
        // call makes a new one.
        if (mProgressBar == null) {
            mProgressBar = new CustomTelusProgressDialog(this);
            mProgressBar.show();
        }
    }

    public void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.dismiss();
            mProgressBar = null;
        }
    }
}
