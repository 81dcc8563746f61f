/*
 * Runs a two-step purchase of a prepaid add-on. It reads the number, pass id, description, price
 * and card number from the launching intent, shows a first-step fragment, and sends the purchase
 * through a presenter registered with the application under TAG. Results come back through the
 * interface callbacks: onValidationSuccess shows the confirmation fragment, onSuccessfulPurchase
 * returns a result to the caller, and the dialog callbacks handle session timeout, connection
 * errors and failures. Fragments are committed only while the app is flagged as in the foreground;
 * otherwise they are handed to the application with saveFragmentState, and onResume gives them
 * back.
 */
package com.teldenex.telusmobility.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.teldenex.controls.common.MaTextView;
import com.teldenex.snitch.Snitch;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.fragments.PrepaidAddonsFragmentStepOne;
import com.teldenex.telusmobility.fragments.PrepaidAddonsFragmentStepTwo;
import com.teldenex.telusmobility.iactivities.IPrepaidAddons;
import com.teldenex.telusmobility.iactivities.IPrepaidAddonsPayment;
import com.teldenex.telusmobility.model.AddOnsRenewModel;
import com.teldenex.telusmobility.presenters.PrepaidAddonsPaymentPresenter;
import com.teldenex.telusmobility.utils.dialogboxutility.CustomTelusProgressDialog;
import com.teldenex.telusmobility.utils.dialogboxutility.DialogBoxUtility;
import com.teldenex.telusmobility.utils.dialogboxutility.IAcceptDialogListener;

public class PrepaidAddonsPaymentActivity extends BaseAppCompatActivity implements IPrepaidAddonsPayment, DialogBoxUtility.DialogBoxUtilityListener, IAcceptDialogListener, IPrepaidAddons {
    /**
     * Uses the fully qualified class name as the key for the presenter in the application
     * registry; every unregister call must pass this same key.
     */
    private static final String TAG = PrepaidAddonsPaymentActivity.class.getName();
    private Handler mHandler;

    private CustomTelusProgressDialog mProgressBar;

    private TelusApp mTelusApp;
    private PrepaidAddonsPaymentPresenter mPresenter;

    /**
     * Non-null once the session-timeout dialog has been shown. okClickAcceptButton checks it
     * before mNetworkErrorDialog, so logout wins if both are set.
     */
    private DialogFragment mLogOutDialogFragment;

    private static final String TAG_PAYMENT_FIRST_FRAGMENT = "FIRST_SCREEN";
    private static final String TAG_PAYMENT_SECOND_FRAGMENT = "SECOND_SCREEN";

    private Fragment mFragment;
    private ActionBar mActionBar;
    /**
     * Set by showConnectionTimeoutDialog and showNetworkConnectionError; when it is set, OK in
     * okClickAcceptButton closes the activity.
     */
    private DialogFragment mNetworkErrorDialog;


    private TextView mLabelStepTwo;
    private View mStepsBarLayout;
    /**
     * Holds the view with id step_one_bar; the two setProgress methods recolour it together with
     * the step-two label.
     */
    private View stepTwoBar;

    /* CONFIRMATION VALUES FOR PURCHASE */
    private String msisdnNumber;
    private String mAddonsPassid;
    /**
     * Stays null until prepaidAddonsPurchase runs. onValidationSuccess calls equalsIgnoreCase on
     * it, and the confirmation call reuses it, so a first purchase call must come before both.
     */
    private String mFundSource;
    private boolean isAutoRenew;
    private String mAddonsDescription;
    private String mAddonsPrice;
    private String mCardNumber;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Snitch.start(this);

        // mTelusApp must be set before loadPresenter, which registers the presenter with it.
        loadEnvironment();
        loadPresenter();
        loadPrepaidAddonsScreen();


    }

    /**
     * Load the environment that the application is running on.
     */
    private void loadEnvironment() {
        mTelusApp = (TelusApp) getApplication();
        mHandler = new Handler();
    }

    /**
     * Load the presenter for the prepaid add-ons payment.
     */
    private void loadPresenter() {
        mPresenter = new PrepaidAddonsPaymentPresenter(this);
        mTelusApp.registerPresenter(TAG, mPresenter);
    }

    /**
     * Load prepaid add-ons payment screen.
     */
    private void loadPrepaidAddonsScreen() {


            /* Load the layout for the user interface. */
        setContentView(R.layout.make_payment_activity);

        mLabelStepTwo = (TextView) findViewById(R.id.step_two_text);
        mStepsBarLayout = findViewById(R.id.steps_bar_layout);
        stepTwoBar = findViewById(R.id.step_one_bar);
            /* Get number, passid, description, price and card number to process the purchase. */
        msisdnNumber = getIntent().getExtras().getString("msisdn");
        // The launching intent must carry an extras bundle, because getExtras() returns null
        // otherwise and these reads throw. A missing key only leaves its field null.
        mAddonsPassid = getIntent().getExtras().getString("passid");
        mAddonsDescription = getIntent().getExtras().getString("message");
        mAddonsPrice = getIntent().getExtras().getString("price");
        mCardNumber = getIntent().getExtras().getString("cardnumber");
            /* Load UI: Initialize Action Bar. */
        initActionBar();

            /* Load the add-ons details fragment. */
        loadPrepaidAddonsDetailsFragment();


    }

    @Override protected void onResume() {
        super.onResume();

        // Marks the app as in the foreground before handing over the fragment manager, so that
        // fragments stored by saveFragmentState while paused can be carried out on this activity.
        TelusApp.getTelusApp().setApplicationForegroundFlag(true);

        TelusApp.getTelusApp().doFragementChangeOperation(getSupportFragmentManager());
    }

    @Override protected void onPause() {
        super.onPause();

        // After this, a fragment switch started by a late presenter reply is stored instead of
        // committed, which avoids committing a transaction after the activity's state has been
        // saved.
        TelusApp.getTelusApp().setApplicationForegroundFlag(false);

    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initActionBar() {
        mActionBar = HomeActivity.initAppCompactActionBar(this, getResources().getDrawable(R.color.koodo_softyellow_light_background), Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.make_payment) + "</font></b>"), R.drawable.ic_back_arrow);
    }


    /**
     * The first fragment is added without a back-stack entry, so pressing back from it finishes
     * the activity rather than leaving an empty container.
     */
    private void loadPrepaidAddonsDetailsFragment() {
        setProgressForFirstFragment();
        mFragment = new PrepaidAddonsFragmentStepOne(mCardNumber, mAddonsPrice, mAddonsDescription);
        mActionBar.setTitle(getResources().getString(R.string.prepaid_addons_purchase_screentitle));

        if(TelusApp.getTelusApp().isAppOnForeground()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, mFragment, TAG_PAYMENT_FIRST_FRAGMENT).commit();
        }
        else {
            TelusApp.getTelusApp().saveFragmentState(mFragment, R.id.fragment_container, TAG_PAYMENT_FIRST_FRAGMENT);
        }

    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Drops the presenter both on its own side and from the application registry
                // before finishing, so the app no longer holds it under TAG.
                mPresenter.unRegisterPrepaidAddonsPaymentPresenter();
                mTelusApp.unregisterPresenter(TAG);
                finish();
                break;

            case R.id.menu_item_help:
                Intent intent = new Intent(this, HelpScreenActivity.class);
                startActivity(intent);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {


        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_activity_actions, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Example: on the confirmation step the count is 1, so the step bar and title reset and super
     * pops back to step one while the presenter stays registered. On step one the count is 0, so
     * the presenter is also unregistered and super finishes the activity.
     */
    @Override public void onBackPressed() {
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackCount <= 1) {
            setProgressForFirstFragment();
            mActionBar.setTitle(getResources().getString(R.string.prepaid_addons_purchase_screentitle));
        }
        if (backStackCount < 1) {
            mPresenter.unRegisterPrepaidAddonsPaymentPresenter();
            mTelusApp.unregisterPresenter(TAG);
        }
        super.onBackPressed();
    }

    /**
     * If neither dialog field is set, only the progress bar is hidden. showErrorDialog passes a
     * null listener, so its OK button does not reach this method.
     */
    @Override public void okClickAcceptButton() {
        hideProgressBar();
        if (mLogOutDialogFragment != null) {
            mPresenter.clearSessionAndDoLogout();
        }
        else if (mNetworkErrorDialog != null) {
            mNetworkErrorDialog.dismiss();
            mPresenter.unRegisterPrepaidAddonsPaymentPresenter();
            mTelusApp.unregisterPresenter(TAG);
            finish();
        }

    }

    @Override public void onDialogViewCreated(View v) {
    }

    @Override public void onDialogFragmentBackPressed() {
    }


    /**
     * Stores the fund source and auto-renew flag so that prepaidAddonsPurchaseConfirmation can
     * repeat the same request later.
     */
    @Override public void prepaidAddonsPurchase(String fundsource, boolean autorenew, boolean isValidation) {
        showProgressBar();
        mFundSource = fundsource;
        isAutoRenew = autorenew;
        mPresenter.purchasePrepaidAddons(msisdnNumber, mAddonsPassid, mFundSource, isAutoRenew, isValidation);
    }


    @Override public void showSessionTimeoutDialog(String message) {

        hideProgressBar();
        // Shows the fixed session_timeout_message string; the message argument is not used.
        mLogOutDialogFragment = DialogBoxUtility.showAcceptDialogBoxFragment(0, getResources().getString(R.string.session_timeout_message), getResources().getString(R.string.ok), this, getSupportFragmentManager());

    }


    @Override public void doLogoutAndExitApp() {

        hideProgressBar();

        mTelusApp.exitActivity();
        mTelusApp.unregisterUserAccount();
        mTelusApp.setActiveUserAccount(null);

        mPresenter.clearFragmentBackstack(getSupportFragmentManager());

        /* Back to 'Login' screen. */
        Intent loginScreenIntent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK starts the login screen as a new task with no earlier
        // activities left beneath it.
        loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginScreenIntent);
        finish();

    }


    @Override public void showConnectionTimeoutDialog(String message) {

        hideProgressBar();

        mNetworkErrorDialog = DialogBoxUtility.showAcceptDialogBoxFragment(0, getResources().getString(R.string.server_connection_timeout), getResources().getString(R.string.ok), this, getSupportFragmentManager());
    }

    @Override
    public void onValidationSuccess(AddOnsRenewModel addOnsModel) {
        hideProgressBar();
        setProgressForSecondFragment();

        if (mFundSource.equalsIgnoreCase("balance"))
            mFragment = new PrepaidAddonsFragmentStepTwo(addOnsModel.getAmount(), null);
        else
            mFragment = new PrepaidAddonsFragmentStepTwo(addOnsModel.getAmount(), mCardNumber);
        mActionBar.setTitle(getResources().getString(R.string.payment_confirmation));

        if(TelusApp.getTelusApp().isAppOnForeground()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, mFragment, TAG_PAYMENT_SECOND_FRAGMENT);
            ft.addToBackStack(null);
            ft.commit();
        }
        else {
            TelusApp.getTelusApp().saveFragmentState(mFragment, R.id.fragment_container, TAG_PAYMENT_SECOND_FRAGMENT);
        }
    }

    /**
     * Reuses one dialog instance until hideProgressBar clears it.
     */
    public void showProgressBar() {
        if (mProgressBar == null) {
            mProgressBar = new CustomTelusProgressDialog(this);
        }
        mProgressBar.show();
    }

    /**
     * Hide current progress bar.
     */
    public void hideProgressBar() {
        // Nulling the field makes the next show create a fresh dialog. Any exception from dismiss,
        // such as one raised when the window is already gone, is swallowed.
        try {
            if (mProgressBar != null) {
                    /* Hide the progress bar. */
                mProgressBar.dismiss();
                mProgressBar = null;
            }
        }
        catch(Exception ignored) {
        }
    }

    @Override
    public void showErrorDialog(String message) {

        // Does nothing until a fragment has been created. The message argument is ignored in
        // favour of a fixed string, and the null listener means OK only closes the dialog.
        if (mFragment != null) {

            hideProgressBar();
            View view = getLayoutInflater().inflate(R.layout.credit_card_register_error_layout, null);
            MaTextView errorMessage = (MaTextView)view.findViewById(R.id.error_message);
            errorMessage.setText(getResources().getString(R.string.voucher_payment_unsuccessful_message));
            DialogBoxUtility.showAcceptDialogBoxFragment(view, "", getResources().getString(R.string.ok), null, getSupportFragmentManager());
        }
    }


    @Override
    public void prepaidAddonsPurchaseConfirmation() {

        showProgressBar();
       // Repeats the earlier request with the stored fund source and auto-renew flag, passing
       // false for the validation argument.
       mPresenter.purchasePrepaidAddons(msisdnNumber, mAddonsPassid, mFundSource, isAutoRenew, false);
    }

    @Override
    public void onSuccessfulPurchase() {
        // Hands the number, fund source, auto-renew flag and description back to the calling
        // activity as RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("msisdn", msisdnNumber);
        intent.putExtra("fundsource", mFundSource);
        intent.putExtra("autorenew", isAutoRenew);
        intent.putExtra("name", mAddonsDescription);
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * Grey marks step two as not yet reached.
     */
    public void setProgressForFirstFragment() {
        mLabelStepTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_circle));
        mLabelStepTwo.setTextColor(getResources().getColor(R.color.telus_gray));

        stepTwoBar.setBackgroundDrawable(getResources().getDrawable(R.color.telus_lightest_gray));
    }

    /**
     * Green marks step two as the current step.
     */
    public void setProgressForSecondFragment() {
        mLabelStepTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_circle));
        mLabelStepTwo.setTextColor(getResources().getColor(android.R.color.white));

        stepTwoBar.setBackgroundDrawable(getResources().getDrawable(R.color.telus_green));
    }

    @Override public void showNetworkConnectionError(String message) {

        hideProgressBar();
        String s;
        // A null or empty message falls back to the default network_connection_error string.
        if(TextUtils.isEmpty(message))
            s = getResources().getString(R.string.network_connection_error);
        else
            s = message;

        View view = getLayoutInflater().inflate(R.layout.credit_card_register_error_layout, null);
        MaTextView tv = (MaTextView)view.findViewById(R.id.error_message);
        tv.setText(s);
        // Keeping this reference makes OK in okClickAcceptButton dismiss the dialog and finish the
        // activity.
        mNetworkErrorDialog = DialogBoxUtility.showAcceptDialogBoxFragment(view, "", getResources().getString(R.string.ok), this, getSupportFragmentManager());
    }
}
