/*
 * Runs a two-step payment for one phone number and returns the outcome to the calling activity. In
 * step one the user enters the amount and card, and in step two the user confirms. The step
 * fragments call back into the activity through its listener interfaces. The activity passes
 * requests to a MakePaymentPresenter, and the presenter's replies come back as the callback
 * methods below, which swap fragments, show dialogs or finish with a result. A fragment is
 * committed directly only while the app reports it is in the foreground; otherwise it is handed to
 * the application through saveFragmentState. The presenter is registered with the application
 * under TAG, and the paths that finish this screen unregister it first.
 */
package com.teldenex.telusmobility.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.teldenex.telusmobility.fragments.MakePaymentStepOneFragment;
import com.teldenex.telusmobility.fragments.MakePaymentStepTwoFragment;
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

/**
 * Some callback bodies below are empty, so those events change nothing on this screen.
 */
public class MakePaymentActivity extends BaseAppCompatActivity implements IBillPaymentListener, IMakePaymant, DialogBoxUtility.DialogBoxUtilityListener, IAcceptDialogListener {

    // Key under which the presenter is registered with the application
    private static final String TAG = MakePaymentActivity.class.getSimpleName();
    /**
     * Tags given with each step's fragment, both to the fragment manager and to saveFragmentState,
     * so step one and step two can be told apart.
     */
    private static final String TAG_PAYMENT_FIRST_FRAGMENT = "FIRST_SCREEN";
    private static final String TAG_PAYMENT_SECOND_FRAGMENT = "SECOND_SCREEN";
    /**
     * Read from the launching intent's extras and passed to the step-one fragment; the phone
     * number is also used for the card lookup and new-card registration requests.
     */
    private String billAmount;
    private String msisdnNumber;
    /**
     * Set and read through the public accessors; inside this class mCardInfo is only read to fill
     * the card number of a failure result.
     */
    private RegisteredCardInfo mCardInfo;
    private CardPaymentDetails mPayment;

    private TextView mLabelStepTwo;
    private View mStepsBarLayout;
    private View stepTwoBar;
    private ActionBar mActionBar;
    /**
     * Card data from the last updateCreditCardData call; showPaymentVerificationScreen hands it to
     * step two, so it is still null there if that reply never came.
     */
    private CreditCardDataModel mCardData;
    private TelusApp mTelusApp;
    private MakePaymentPresenter mPresenter;
    private DialogFragment mLogOutDialogFragment;

    private CustomTelusProgressDialog mProgressBar;
    /**
     * The fragment most recently built for either step, whether committed or only handed to the
     * application; dismissAllProgressDialogs relies on it.
     */
    private Fragment mFragment;
    /**
     * Kept by showPaymentVerificationScreenForNewCard so that registerNewCCSuccess can build step
     * two with the same values once registration succeeds.
     */
    private String mCardNumber;
    private String mPaymentAmount;
    private String mEncryptedCardNumber;
    /**
     * Set only by dialogs whose OK should close this screen. Neither this field nor
     * mLogOutDialogFragment is ever cleared, so once one is set, every later OK on a dialog using
     * this listener takes that branch in okClickAcceptButton.
     */
    private DialogFragment mNetworkErrorDialog;

    /**
     * Order matters: loadEnvironment sets mTelusApp, which loadPresenter needs, and the presenter
     * exists before the first fragment is added by loadBillPaymentScreen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Snitch.start(this);
        loadEnvironment();
        loadPresenter();
        loadBillPaymentScreen();
    }

    private void loadEnvironment() {
        mTelusApp = (TelusApp) getApplication();
    }

    private void loadPresenter() {
        // The presenter is kept by the application under TAG. One left by an earlier instance of
        // this activity stops passing replies on, and one bound to this activity takes its place.
        // Every path that finishes this screen unregisters it.
        mPresenter = (MakePaymentPresenter) mTelusApp.getPresenter(TAG);
        if (mPresenter != null) {
            mPresenter.unRegisterMakePaymentPresenter();
        }
        mPresenter = new MakePaymentPresenter(this);
        mTelusApp.registerPresenter(TAG, mPresenter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The foreground flag is set here and cleared in onPause, and the fragment methods below
        // check isAppOnForeground before committing. doFragementChangeOperation, the counterpart
        // of saveFragmentState, then gets this fragment manager.
        TelusApp.getTelusApp().setApplicationForegroundFlag(true);
        TelusApp.getTelusApp().doFragementChangeOperation(getSupportFragmentManager());
    }

    @Override
    protected void onPause() {
        super.onPause();
        TelusApp.getTelusApp().setApplicationForegroundFlag(false);
    }

    private void loadBillPaymentScreen() {

        setContentView(R.layout.make_payment_activity);

        // getExtras() must not be null, so the launching intent has to carry extras; a missing key
        // only leaves the field null.
        billAmount = getIntent().getExtras().getString("BillAmount");
        msisdnNumber = getIntent().getExtras().getString("MSISDN");
        // The views are looked up after setContentView; the label and the bar are restyled by the
        // setProgress methods.
        mLabelStepTwo = (TextView) findViewById(R.id.step_two_text);
        mStepsBarLayout = findViewById(R.id.steps_bar_layout);
        stepTwoBar = findViewById(R.id.step_one_bar);
        initActionBar();
        loadPaymentDetailsFragment();
    }

    public CardPaymentDetails getmPayment() {
        return mPayment;
    }

    private void loadPaymentDetailsFragment() {

        // Step one is added without addToBackStack, so while it shows the back stack is empty and
        // back finishes the activity. When the app is not in the foreground, no transaction is
        // made and the fragment goes to the application with its container and tag.
        mFragment = new MakePaymentStepOneFragment(billAmount, msisdnNumber);
        if (TelusApp.getTelusApp().isAppOnForeground()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, mFragment, TAG_PAYMENT_FIRST_FRAGMENT);
            ft.commit();
        } else {
            TelusApp.getTelusApp().saveFragmentState(mFragment, R.id.fragment_container, TAG_PAYMENT_FIRST_FRAGMENT);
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    private void initActionBar() {
        // Builds the bar through HomeActivity with a bold black title; the same markup is rebuilt
        // each time the title switches between make_payment and payment_confirmation.
        mActionBar = HomeActivity.initAppCompactActionBar(this,
                getResources().getDrawable(R.color.koodo_softyellow_light_background),
                Html.fromHtml("<b>" + "<font color=\"#000000\">" + getResources().getString(R.string.make_payment) + "</font>" + "</b>"),
                R.drawable.ic_back_arrow);
    }

    //Handle actionbar buttons
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // This case has no return, so after starting the help screen it falls through, and the
            // superclass result is returned.
            case R.id.menu_item_help:
                startActivity(new Intent(this, HelpScreenActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Only step-two transactions are pushed, so with one step two showing the count is 1, and
        // on step one it is 0. Example: on step two, count 1 resets the title to make_payment and
        // super pops back to step one. On step one, count 0 also unregisters the presenter before
        // super finishes the activity.
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackCount <= 1) {
            mActionBar.setTitle(Html.fromHtml("<b>" + "<font color=\"#000000\">" + getResources().getString(R.string.make_payment) + "</font>" + "</b>"));
        }
        if (backStackCount < 1) {
            mPresenter.unRegisterMakePaymentPresenter();
            mTelusApp.unregisterPresenter(TAG);
        }
        super.onBackPressed();
    }

    @Override
    public void getCreditCardInformation() {
        mPresenter.getRegisteredCreditCardInfo(msisdnNumber);
    }

    @Override
    public void updateCreditCardData(CreditCardDataModel creditCard) {
        // Stored for step two even if step one is no longer current. Only a step-one fragment in
        // the container is refreshed, and the activity's own progress dialog is hidden either way.
        mCardData = creditCard;
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof MakePaymentStepOneFragment) {
            ((MakePaymentStepOneFragment) fragment).udpateCreditCardInformation(creditCard);
        }
        hideProgressBar();
    }

    @Override
    public void showPaymentVerificationScreen(String payingAmount) {
        // Step two is built from the stored card data and the given amount, replaces step one, and
        // is pushed to the back stack so back returns to step one.
        mFragment = new MakePaymentStepTwoFragment(msisdnNumber, mCardData, payingAmount);
        mActionBar.setTitle(Html.fromHtml("<b>" + "<font color=\"#000000\">" + getResources().getString(R.string.payment_confirmation) + "</font>" + "</b>"));
        if (TelusApp.getTelusApp().isAppOnForeground()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragment_container, mFragment, TAG_PAYMENT_SECOND_FRAGMENT);
            ft.addToBackStack(null);
            ft.commit();
        } else {
            TelusApp.getTelusApp().saveFragmentState(mFragment, R.id.fragment_container, TAG_PAYMENT_SECOND_FRAGMENT);
        }
    }

    @Override
    public void showPaymentVerificationScreenForNewCard(String paidAmount, String cardNumber, boolean doCardRegister, String encryptedCardNumber) {
        mCardNumber = cardNumber;
        mPaymentAmount = paidAmount;
        mEncryptedCardNumber = encryptedCardNumber;
        // With doCardRegister, the card is registered first and step two waits for
        // registerNewCCSuccess, which rebuilds it from the fields just stored; without it, step
        // two is shown at once with the same values.
        if (doCardRegister) {
            showProgressBar();
            doRegisterNewCreditCard(msisdnNumber, encryptedCardNumber);
        } else {


            mActionBar.setTitle(Html.fromHtml("<b>" + "<font color=\"#000000\">" + getResources().getString(R.string.payment_confirmation) + "</font>" + "</b>"));
            mFragment = new MakePaymentStepTwoFragment(msisdnNumber, cardNumber, paidAmount, doCardRegister, encryptedCardNumber);
            if (TelusApp.getTelusApp().isAppOnForeground()) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_container, mFragment, TAG_PAYMENT_SECOND_FRAGMENT);
                ft.addToBackStack(null);
                ft.commit();
            } else {
                TelusApp.getTelusApp().saveFragmentState(mFragment, R.id.fragment_container, TAG_PAYMENT_SECOND_FRAGMENT);
            }
        }
    }

    @Override
    public void setProgressForFirstFragment() {
        // The step-two indicator is drawn inactive here (gray circle, black text, white bar) and
        // active in setProgressForSecondFragment (black circle, white text, black bar).
        mLabelStepTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_circle));
        mLabelStepTwo.setTextColor(getResources().getColor(R.color.black));
        stepTwoBar.setBackgroundDrawable(getResources().getDrawable(R.color.white));
    }

    @Override
    public void setProgressForSecondFragment() {
        mLabelStepTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_circle));
        mLabelStepTwo.setTextColor(getResources().getColor(android.R.color.white));
        stepTwoBar.setBackgroundDrawable(getResources().getDrawable(R.color.black));
    }

    @Override
    public void doPostpaidBillPayment(String msisdn, String billAmount, boolean registeredCC, String encryptedCardNumber) {
        mPresenter.doPostpaidBillPayment(msisdn, billAmount, registeredCC, encryptedCardNumber);
    }

    @Override
    public void postpaidCreditcardPaymentSuccessful(String paymentAmount, String cardnum) {
        // The caller gets amount, card number and result=true under RESULT_OK; an empty or null
        // card number becomes "n/a". The presenter is unregistered so the application no longer
        // holds it under TAG once this activity finishes.
        dismissAllProgressDialogs();
        Intent paymentConfirmationIntent = new Intent();
        paymentConfirmationIntent.putExtra("amount", paymentAmount);
        String cardNumber = "n/a";
        if (!TextUtils.isEmpty(cardnum)) {
            cardNumber = cardnum;
        }
        paymentConfirmationIntent.putExtra("cardnum", cardNumber);
        paymentConfirmationIntent.putExtra("result", true);
        setResult(RESULT_OK, paymentConfirmationIntent);

        mPresenter.unRegisterMakePaymentPresenter();
        mTelusApp.unregisterPresenter(TAG);
        finish();
    }

    @Override
    public void postpaidCreditcardPaymentError(String paymentAmount) {
        dismissAllProgressDialogs();
        // The argument serves as an error message here. If it is empty, the screen finishes with a
        // failure result; otherwise the text is shown in a dialog and the screen stays. Example:
        // "" gives amount "", the registered card number or "n/a", and result=false under
        // RESULT_OK, then finish; "Card declined" only opens the dialog.
        if (TextUtils.isEmpty(paymentAmount)) {
            Intent paymentFailureIntent = new Intent();
            paymentFailureIntent.putExtra("amount", paymentAmount);

            String cardNumber = "n/a";
            if (mCardInfo != null) {
                cardNumber = mCardInfo.getCardNumber();
            }
            if (TextUtils.isEmpty(cardNumber)) {
                cardNumber = "n/a";
            }
            paymentFailureIntent.putExtra("cardnum", cardNumber);
            paymentFailureIntent.putExtra("result", false);
            setResult(RESULT_OK, paymentFailureIntent);

            mPresenter.unRegisterMakePaymentPresenter();
            mTelusApp.unregisterPresenter(TAG);
            finish();
        } else {
            View view = getLayoutInflater().inflate(R.layout.credit_card_register_error_layout, null);

            MaTextView tv = (MaTextView) view.findViewById(R.id.error_message);
            tv.setText(paymentAmount);
            // OK on this dialog reaches okClickAcceptButton, which does more than hide progress
            // only if a logout or network error dialog was stored earlier.
            DialogBoxUtility.showAcceptDialogBoxFragment(view, "", getResources().getString(R.string.ok), this, getSupportFragmentManager());
        }
    }

    @Override
    public void doPrepaidBillPayment(String msisdn, String billAmount, boolean registeredCC, String encryptedCardNumber) {
        mPresenter.doPrepaidBillPayment(msisdn, billAmount, registeredCC, encryptedCardNumber);
    }

    private Fragment getCurrentFragment() {
        // The fragment now in the container, which can differ from mFragment while a swap waits
        // for the foreground.
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Override
    public void showErrorDialog(String message) {
        // No listener is passed, so OK on this dialog never reaches okClickAcceptButton.
        DialogBoxUtility.showAcceptDialogBoxFragment(0, message, getResources().getString(R.string.ok), null, getSupportFragmentManager());
    }

    @Override
    public void showErrorDialogAndHideProgressBar(String message) {
        dismissAllProgressDialogs();

        View view = getLayoutInflater().inflate(R.layout.credit_card_register_error_layout, null);

        MaTextView errorMsg = (MaTextView) view.findViewById(R.id.error_message);
        // An empty or null message falls back to the payment_error string; again no listener is
        // attached.
        errorMsg.setText(TextUtils.isEmpty(message) ? getResources().getString(R.string.payment_error) : message);
        DialogBoxUtility.showAcceptDialogBoxFragment(view, null, getResources().getString(R.string.ok), null, getSupportFragmentManager());
    }

    @Override
    public void onDialogViewCreated(View v) {

    }

    @Override
    public void onDialogFragmentBackPressed() {

    }

    @Override
    public void doRegisterNewCreditCard(String msisdn, String encryptedCardNumber) {
        mPresenter.doRegisterNewCreditCard(msisdn, encryptedCardNumber);
    }

    @Override
    public void doLogoutProcess(String message) {
        // The active account is cleared at once, and the stored dialog makes its OK run the
        // presenter's logout.
        mTelusApp.setActiveUserAccount(null);
        dismissAllProgressDialogs();
        mLogOutDialogFragment = DialogBoxUtility.showAcceptDialogBoxFragment(0, message,
                getResources().getString(R.string.ok), this, getSupportFragmentManager());
    }

    @Override
    public void okClickAcceptButton() {
        // Logout is checked first, so it wins when both dialog fields are set; with neither set,
        // OK only hides progress. The network branch unregisters the presenter and finishes
        // without setting a result here.
        dismissAllProgressDialogs();
        if (mLogOutDialogFragment != null) {
            mTelusApp.setActiveUserAccount(null);
            mPresenter.clearSessionAndDoLogout();
        } else if (mNetworkErrorDialog != null) {
            mNetworkErrorDialog.dismiss();
            mPresenter.unRegisterMakePaymentPresenter();
            mTelusApp.unregisterPresenter(TAG);
            finish();
        }
    }

    @Override
    public void doLogoutAndExitApp() {
        mTelusApp.exitActivity();
        mTelusApp.unregisterUserAccount();
        mTelusApp.setActiveUserAccount(null);
        // The fragment back stack is cleared before login starts; the three flags clear the
        // current task so the login screen becomes the root of a new one.
        mPresenter.clearFragmentBackstack(getSupportFragmentManager());
        Intent loginScreenIntent = new Intent(this, LoginActivity.class);
        loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginScreenIntent);
        finish();
    }

    @Override
    public void updateCCTopupTaxInfoAndShowVerificationScreen(CCTopupValidationModel cc_validation_model) {

    }

    @Override
    public void showConnectionTimeoutDialog(String message) {
        dismissAllProgressDialogs();
        // The message argument is not used; the server timeout text is shown. The dialog is
        // stored as the network error dialog, so its OK closes this screen.
        mNetworkErrorDialog = DialogBoxUtility.showAcceptDialogBoxFragment(0, getResources().getString(R.string.server_connection_timeout), getResources().getString(R.string.ok), this, getSupportFragmentManager());
    }

    @Override
    public void registerNewCCSuccess() {
        dismissAllProgressDialogs();
        mActionBar.setTitle(Html.fromHtml("<b>" + "<font color=\"#000000\">"
                + getResources().getString(R.string.payment_confirmation) + "</font>" + "</b>"));
        // Rebuilds step two from the values kept when registration was requested, with the
        // register flag fixed to true.
        mFragment = new MakePaymentStepTwoFragment(msisdnNumber, mCardNumber, mPaymentAmount, true, mEncryptedCardNumber);
        if (TelusApp.getTelusApp().isAppOnForeground()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragment_container, mFragment, TAG_PAYMENT_SECOND_FRAGMENT);
            ft.addToBackStack(null);
            ft.commit();
        } else {
            TelusApp.getTelusApp().saveFragmentState(mFragment, R.id.fragment_container, TAG_PAYMENT_SECOND_FRAGMENT);
        }
    }

    @Override
    public void showNetworkConnectionError(String message) {
        dismissAllProgressDialogs();
        // The message argument is ignored and the fixed network error text is shown; the dialog is
        // stored so its OK closes the screen.
        String string = getResources().getString(R.string.network_connection_error);
        View view = getLayoutInflater().inflate(R.layout.credit_card_register_error_layout, null);
        MaTextView tv = (MaTextView) view.findViewById(R.id.error_message);
        tv.setText(string);
        mNetworkErrorDialog = DialogBoxUtility.showAcceptDialogBoxFragment(view, "", getResources().getString(R.string.ok), this, getSupportFragmentManager());
    }

    @Override
    public void onCreditCardNetworkError(String message) {
        showNetworkConnectionError(message);
    }

    @Override
    public void creditCardRegistrationError(String message) {
        dismissAllProgressDialogs();
        // Shows the fixed payment_error text whatever message arrives; this dialog is not stored,
        // so its OK leaves the screen open unless a dialog field was set earlier.
        String string = getResources().getString(R.string.payment_error);
        View view = getLayoutInflater().inflate(R.layout.credit_card_register_error_layout, null);
        MaTextView tv = (MaTextView) view.findViewById(R.id.error_message);
        tv.setText(string);
        DialogBoxUtility.showAcceptDialogBoxFragment(view, "", getResources().getString(R.string.ok), this, getSupportFragmentManager());

    }

    private void dismissAllProgressDialogs() {
        hideProgressBar();
        // Hides the activity's own dialog, then the progress of the step fragment last built
        // (mFragment), which is not always the one on screen.
        if (mFragment instanceof MakePaymentStepOneFragment) {
            ((MakePaymentStepOneFragment) mFragment).hideProgressBar();
        } else if (mFragment instanceof MakePaymentStepTwoFragment) {
            ((MakePaymentStepTwoFragment) mFragment).hideProgressBar();
        }
    }

    public void showProgressBar() {
        // The null check keeps a second dialog from stacking over a visible one; hideProgressBar
        // resets the field so the next call builds a new dialog.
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
