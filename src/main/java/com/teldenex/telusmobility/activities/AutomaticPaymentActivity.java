package com.teldenex.telusmobility.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.teldenex.controls.common.MaTextView;
import com.teldenex.snitch.Snitch;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.fragments.AutoPayChangeMethodFragment;
import com.teldenex.telusmobility.fragments.AutoPayNoCardRegisteredFragment;
import com.teldenex.telusmobility.fragments.AutoPayRegisterCardFragment;
import com.teldenex.telusmobility.iactivities.IAutoPaymentListener;
import com.teldenex.telusmobility.iactivities.IAutomaticPayment;
import com.teldenex.telusmobility.model.CreditCardDataModel;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.presenters.AutomaticPaymentPresenter;
import com.teldenex.telusmobility.utils.dialogboxutility.DialogBoxUtility;
import com.teldenex.telusmobility.utils.dialogboxutility.IAcceptDialogListener;

/**
 * AutomaticPaymentActivity is the host activity for the Automatic Payment Module.
 * It performs the necessary initialisation required for Automatic Payment module, displays the
 * 'change-payment-method' fragment and back navigates between screens and navigates to main menu as required.
 * This activity handles events sent from IAutoPaymentListener
 */
public class AutomaticPaymentActivity extends BaseAppCompatActivity implements IAutomaticPayment, IAutoPaymentListener, DialogBoxUtility.DialogBoxUtilityListener, IAcceptDialogListener {

    /**
     * Key under which the presenter is cached in the application object; the same key is used to
     * unregister it in every exit path.
     */
    private static final String TAG = AutomaticPaymentActivity.class.getName();
    private static final String TAG_CHANGE_METHOD_SCREEN = "CHANGE_METHOD_SCREEN_TAG";
    private static final String TAG_REGISTER_CARD_SCREEN = "REGISTER_CARD_SCREEN_TAG";
    private static final String TAG_NO_REGISTERED_CARD_SCREEN = "NO_REGISTERED_CARD_SCREEN_TAG";
    private TelusApp mTelusApp;
    private AutomaticPaymentPresenter mPresenter;
    private Handler mHandler;
    private FragmentManager mFragmentManager;
    private AutoPayChangeMethodFragment mAutopayChangeMethodFragment;
    private AutoPayRegisterCardFragment mAutopayRegisterCardFragment;
    private AutoPayNoCardRegisteredFragment mAutoPayNoCardRegisteredFragment;
    private String mMsisdnNumber;
    private CreditCardDataModel mCreditCardDataModel;
    private String mCardLastFour;
    private ActionBar mActionBar;
    private DialogFragment mNetworkErrorDialog;
    private DialogFragment mSessionTimeoutDialog;

    /**
     * Inflates the layout file for the screen, loads presenter required to perform activity operations,
     * initialises widgets required and instantiate controls required.
     *
     * @param savedInstanceState Bundle object contains state information required when the activity is created newly
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loadEnvironment must run before loadPresenter, because loadPresenter reads mTelusApp.
        super.onCreate(savedInstanceState);
        Snitch.start(this);
        loadEnvironment();
        loadPresenter();
        loadAutomaticPaymentScreen();
    }

    private void loadEnvironment() {
        mTelusApp = (TelusApp) getApplication();
        mHandler = new Handler();
    }

    private void loadPresenter() {
        // A presenter cached by an earlier instance of this activity is bound to that instance, so
        // it stops passing replies on, and one bound to this activity takes its place.
        mPresenter = (AutomaticPaymentPresenter) mTelusApp.getPresenter(TAG);
        if (mPresenter != null) {
            mPresenter.unregisterPresenter();
        }
        mPresenter = new AutomaticPaymentPresenter(this);
        mTelusApp.registerPresenter(TAG, mPresenter);
    }

    /**
     * Activity has become visible to user.
     */
    @Override
    protected void onResume() {

        super.onResume();
        // The show* methods read this flag to choose between committing a fragment at once and
        // handing it to saveFragmentState. It is set here before the fragment-change call for that
        // reason.
        TelusApp.getTelusApp().setApplicationForegroundFlag(true);
        TelusApp.getTelusApp().doFragementChangeOperation(getSupportFragmentManager());
    }

    /**
     * The system call onPause() when This Activity loses focus on the system.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // From here until the next onResume, fragment changes go through saveFragmentState instead
        // of commit. A commit after the state is saved would throw IllegalStateException.
        TelusApp.getTelusApp().setApplicationForegroundFlag(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Initialises the action bar of the Activity.
     * Retrieves the selected MSISDN from the bundle object received and sets the fragment for the activity container.
     */
    private void loadAutomaticPaymentScreen() {

        setContentView(R.layout.autopay_screen_layout);
        initActionBar();

        //Getting selected msisdn number
        mMsisdnNumber = getIntent().getStringExtra("MSISDN");
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        mAutopayChangeMethodFragment = new AutoPayChangeMethodFragment();
        // This is not added to the back stack, so back from this first screen leaves the back
        // stack empty and finishes the activity.
        if (TelusApp.getTelusApp().isAppOnForeground()) {
            fragmentTransaction.replace(R.id.fragment_container, mAutopayChangeMethodFragment, TAG_CHANGE_METHOD_SCREEN);
            fragmentTransaction.commit();
        } else {
            TelusApp.getTelusApp().saveFragmentState(mAutopayChangeMethodFragment, R.id.fragment_container, TAG_CHANGE_METHOD_SCREEN);
        }
    }

    /**
     * Initialises the actionbar
     */
    private void initActionBar() {

        mActionBar = HomeActivity.initAppCompactActionBar(this, getResources().getDrawable(R.color.koodo_softyellow_light_background), Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.automatic_payments) + "</font></b>"), R.drawable.ic_back_arrow);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called whenever an item from the optionsmenu is selected.
     *
     * @param item Menu item that was selected.
     * @return boolean Return false to allow normal menu processing to proceed, true to consume it here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retVal;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Both sides are unregistered before finish so that the next launch builds a fresh
                // presenter instead of reusing this one.
                mPresenter.unregisterPresenter();
                mTelusApp.unregisterPresenter(TAG);
                finish();

                retVal = true;
                break;
            case R.id.menu_item_help:
                startActivity(new Intent(AutomaticPaymentActivity.this, HelpScreenActivity.class));

                // Help opens on top, and the item still falls through to the default handling.
                retVal = super.onOptionsItemSelected(item);
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    /**
     * On pressing the back button of the device, the number of fragments on the stacks are checked.
     * If count is below 1, activity finishes.
     * If count is 1, actionbar title is set to string Automatic payment.
     */
    @Override
    public void onBackPressed() {
        int backStackCount = mFragmentManager.getBackStackEntryCount();

        // Only the register-card screen is added to the back stack (tag "autopay"). A count of 1
        // therefore means that popping it reveals the change-method screen, whose title is
        // restored here.
        if (backStackCount == 1) {
            mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.automatic_payments) + "</font></b>"));
        }
        // With an empty back stack, super.onBackPressed finishes the activity, so the cached
        // presenter is released first.
        if (backStackCount < 1) {
            mPresenter.unregisterPresenter();
            mTelusApp.unregisterPresenter(TAG);
        }

        super.onBackPressed();
    }

    /**
     * Depending on if card is registered or not, AutoPayRegisterCardFragment screen is added to the fragment container of the activity.
     *
     * @param isCardRegistered Boolean variable set to true if card is registered, false if no card is registered
     */
    @Override
    public void showAutoPayRegisterCardFragment(boolean isCardRegistered) {
        mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.prepaid_icon_register) + "</font></b>"));
        // mCreditCardDataModel stays null until updateCreditCardData has run. The fragment
        // receives whatever value is stored at this moment.
        mAutopayRegisterCardFragment = new AutoPayRegisterCardFragment(mCreditCardDataModel, mMsisdnNumber, isCardRegistered);
        if (TelusApp.getTelusApp().isAppOnForeground()) {
            mFragmentManager.beginTransaction().replace(R.id.fragment_container, mAutopayRegisterCardFragment, TAG_REGISTER_CARD_SCREEN).addToBackStack("autopay").commit();
        } else {
            TelusApp.getTelusApp().saveFragmentState(mAutopayRegisterCardFragment, R.id.fragment_container, TAG_REGISTER_CARD_SCREEN);
        }
    }

    /**
     * Calls the presenter implementation method to check if card is registered
     */
    @Override
    public void checkForRegisteredCard() {
        mPresenter.getRegisteredCardInfo(mMsisdnNumber);
    }

    /**
     * Sets the credit card data on to respective controls
     *
     * @param creditCardInfo Retrieved credit card information
     */
    @Override
    public void updateCreditCardData(CreditCardDataModel creditCardInfo) {
        // Kept so that a register-card screen opened later is built with the latest card data.
        mCreditCardDataModel = creditCardInfo;
        if (mAutopayChangeMethodFragment != null) {
            mAutopayChangeMethodFragment.hideProgressBar();
            mAutopayChangeMethodFragment.updateCreditCardDetails(creditCardInfo);
        }
    }

    /**
     * Displays the appropriate screen when an error response is received from credit card registartion request
     *
     * @param error Error response object with error response information
     */
    @Override
    public void sendErrorOnRegisteration(ErrorResponse error) {
        mAutopayRegisterCardFragment.errorOnCCRegistration(error);
        // No listener is passed, so OK does not reach okClickAcceptButton.
        DialogBoxUtility.showAcceptDialogBoxFragment(R.layout.credit_card_register_error_layout,
                "", getResources().getString(R.string.ok), null, getSupportFragmentManager());
    }

    /**
     * If no registered card is found, 'AutoPayNoCardRegisteredFragment' is obtained and added to the fragment container of the activity
     *
     * @param error Error response object with error response information
     */
    @Override
    public void onCardNotFound(ErrorResponse error) {
        if (mAutopayChangeMethodFragment != null) {
            mAutopayChangeMethodFragment.hideProgressBar();
        }

        mAutoPayNoCardRegisteredFragment = new AutoPayNoCardRegisteredFragment();
        if (TelusApp.getTelusApp().isAppOnForeground()) {
            // This replaces the current screen without a back stack entry, so back from it does
            // not return to the change-method screen.
            mFragmentManager.beginTransaction().replace(R.id.fragment_container,
                    mAutoPayNoCardRegisteredFragment, TAG_NO_REGISTERED_CARD_SCREEN).commit();
        } else {
            TelusApp.getTelusApp().saveFragmentState(mAutoPayNoCardRegisteredFragment, R.id.fragment_container, TAG_NO_REGISTERED_CARD_SCREEN);
        }
    }

    @Override
    public void showPrepaidTopupScreen() {
        //No implementation required
    }

    @Override
    public void showErrorDialog(String errorMessage) {

        DialogBoxUtility.showAcceptDialogBoxFragment(0,
                errorMessage, getResources().getString(R.string.ok), null, getSupportFragmentManager());
    }

    @Override
    public void onDialogViewCreated(View v) {

    }

    @Override
    public void onDialogFragmentBackPressed() {

    }

    @Override
    public void registerNewCreditCard(String encryptedCardNumber, String lastFour) {
        // Only the last four digits are kept, for the success message. The number sent to the
        // presenter is the encrypted one.
        mCardLastFour = lastFour;
        mPresenter.registerNewCreditCard(mMsisdnNumber, encryptedCardNumber);
    }

    @Override
    public void doLogoutAndExitApp() {

        mTelusApp.exitActivity();
        // The account is cleared before the login screen starts. CLEAR_TASK with NEW_TASK removes
        // every activity in the task, so back cannot return here.
        mTelusApp.unregisterUserAccount();
        mTelusApp.setActiveUserAccount(null);
        FragmentManager fm = getSupportFragmentManager();
        mPresenter.clearFragmentBackstack(fm);
        Intent loginScreenIntent = new Intent(this, LoginActivity.class);
        loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginScreenIntent);
        finish();
    }

    @Override
    public void okClickAcceptButton() {

        if (mAutopayChangeMethodFragment != null) {
            mAutopayChangeMethodFragment.hideProgressBar();
        }

        // This activity is the listener only for the session-timeout dialog and the network-error
        // dialog. Neither dialog field is ever reset to null, so once a session timeout has been
        // shown, this branch wins on every later OK.
        if (mSessionTimeoutDialog != null) {
            mTelusApp.setActiveUserAccount(null);
            mPresenter.clearSessionAndDoLogout();
        } else if (mNetworkErrorDialog != null) {
            mNetworkErrorDialog.dismiss();
            mPresenter.unregisterPresenter();
            mTelusApp.unregisterPresenter(TAG);
            finish();
        }
    }

    @Override
    public void showSessionTimeoutDialog(String error) {

        mSessionTimeoutDialog = DialogBoxUtility.showAcceptDialogBoxFragment(0,
                getResources().getString(R.string.session_timeout_message),
                getResources().getString(R.string.ok), this, getSupportFragmentManager());
    }

    @Override
    public void showPrepaidRegisterCardFragment(String msisdn, CreditCardDataModel creditCardDataModel) {
        //No implementation required
    }

    @Override
    public void showConnectionTimeoutDialog(String errorMessage) {

        if (mAutopayChangeMethodFragment != null) {
            mAutopayChangeMethodFragment.hideProgressBar();
        }
        if (mAutopayRegisterCardFragment != null) {
            mAutopayRegisterCardFragment.hideProgressBar();
        }
        // No listener is passed, so OK on this dialog does not run okClickAcceptButton, even
        // though the dialog is stored in mNetworkErrorDialog.
        mNetworkErrorDialog = DialogBoxUtility.showAcceptDialogBoxFragment(0,
                getResources().getString(R.string.server_connection_timeout),
                getResources().getString(R.string.ok), null, getSupportFragmentManager());
    }

    /**
     * New Credit Card successfully registered, shows dialog informing the user of the information
     */
    @Override
    public void registerNewCCSuccess() {
        if (mAutopayRegisterCardFragment != null) {
            mAutopayRegisterCardFragment.hideProgressBar();
        }
        if (mAutopayChangeMethodFragment != null) {
            mAutopayChangeMethodFragment.hideProgressBar();
        }
        // The success dialog is also stored in mNetworkErrorDialog, but its own listener handles
        // OK and closes the module.
        mNetworkErrorDialog = DialogBoxUtility.showAcceptDialogBoxFragment(0,
                String.format(getString(R.string.you_successfully_added_card),
                        mCardLastFour), getResources().getString(R.string.ok), new IAcceptDialogListener() {
                    @Override
                    public void okClickAcceptButton() {
                        mPresenter.unregisterPresenter();
                        mTelusApp.unregisterPresenter(TAG);
                        finish();
                    }
                }, getSupportFragmentManager());
        // Card info is fetched again while the dialog is showing, so the change-method screen gets
        // the newly registered card.
        checkForRegisteredCard();
    }

    @Override
    public void showNetworkConnectionError(String error) {

        if (mAutopayChangeMethodFragment != null) {
            mAutopayChangeMethodFragment.hideProgressBar();
        }
        if (mAutopayRegisterCardFragment != null) {
            mAutopayRegisterCardFragment.hideProgressBar();
        }

        // A null or empty message falls back to the generic network error string.
        String tempNetworkError = TextUtils.isEmpty(error) ? getResources().getString(R.string.network_connection_error) : error;
        // The view is inflated with no parent because the dialog owns it.
        View v = getLayoutInflater().inflate(R.layout.credit_card_register_error_layout, null);
        MaTextView tv = (MaTextView) v.findViewById(R.id.error_message);
        tv.setText(tempNetworkError);
        // This activity is the listener here, so OK closes the module through the network-error
        // branch of okClickAcceptButton. If a session timeout was shown earlier, OK logs out
        // instead.
        mNetworkErrorDialog = DialogBoxUtility.showAcceptDialogBoxFragment(v,
                "", getResources().getString(R.string.ok), this, getSupportFragmentManager());
    }

    @Override
    public void onCreditCardNetworkError(String error) {

        showNetworkConnectionError(error);
    }
}
