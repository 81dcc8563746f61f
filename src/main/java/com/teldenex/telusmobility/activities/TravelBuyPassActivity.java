/*
 * Shows a confirmation screen for buying a travel pass or add-on, has a presenter validate the
 * price and then make the purchase, and returns the outcome to the calling screen. onCreate draws
 * the screen from the intent extras and asks the presenter to validate.
 * travelPassPurchaseValidated either redraws the screen with the server's charge or cancels. A tap
 * on the payment button starts the purchase, and travelPassPurchseConfirmed finishes with
 * RESULT_OK and the purchase details. Error and timeout callbacks show accept dialogs, and
 * okClickAcceptButton picks its action from whichever dialog field is set.
 */
package com.teldenex.telusmobility.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.teldenex.controls.common.MaTextView;
import com.teldenex.snitch.Event;
import com.teldenex.snitch.Snitch;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.iactivities.ITravelBuyPass;
import com.teldenex.telusmobility.model.TravelPassPurchaseConfirmationModel;
import com.teldenex.telusmobility.presenters.TravelBuyPassPresenter;
import com.teldenex.telusmobility.utils.Utils;
import com.teldenex.telusmobility.utils.dialogboxutility.CustomTelusProgressDialog;
import com.teldenex.telusmobility.utils.dialogboxutility.DialogBoxUtility;
import com.teldenex.telusmobility.utils.dialogboxutility.IAcceptDialogListener;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * TravelBuyPassActivity allows for user to pay for buy pass
 */
public class TravelBuyPassActivity extends BaseAppCompatActivity implements View.OnClickListener,
        ITravelBuyPass, DialogBoxUtility.DialogBoxUtilityListener, IAcceptDialogListener {
    /**
     * Key under which this screen's presenter is stored in the TelusApp presenter registry.
     */
    private static final String TAG = TravelBuyPassActivity.class.getName();

    private TravelBuyPassPresenter mPresenter;
    private TelusApp mTelusApp;
    private CustomTelusProgressDialog mProgressBar;
    private MaTextView mTitleTextView;
    private MaTextView mSubtitleTextView;
    private RelativeLayout mConfirmationButton;
    private DialogFragment mSessionTimeoutDialog;
    private DialogFragment mErrorMessageDialog;
    private DialogFragment mNetworkErrorDialog;

    /**
     * Read from intent extras on each screen load. amount is replaced by the server charge after
     * validation, then sent to the presenter and returned in the result intent.
     */
    private String msisdn = "", amount = "", message = "", passId = "";
    /**
     * Set by whether the intent carries a "country" extra. It picks both the analytics names and
     * which texts the screen shows.
     */
    private boolean isFromTravelPass = false;

    /**
     * Lifecycle Protocol Method to construct a TravelBuyPassActivity
     * @param savedInstanceState	current Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SnitchAgent
        if (getIntent().hasExtra("country")) {
            Snitch.getInstance(TravelBuyPassActivity.this).trackView("Travel Passes Screen - " + getIntent().getStringExtra("country") +
                    " - Payment confirmation");
            isFromTravelPass = true;
        } else {
            isFromTravelPass = false;
            Snitch.getInstance(TravelBuyPassActivity.this).trackView("Add-ons Screen - Payment confirmation");
        }


        // Order matters: loadPresenter reads mTelusApp, and the screen must be loaded before
        // showProgressBar, which disables mConfirmationButton and would fail while it is still
        // null.
        loadEnvironment();
        loadPresenter();
        loadTravelBuyPassConfirmationScreen(null);

        // Validate the pass purchase before showing the final amount.
        showProgressBar();
        // At this point amount still holds the intent's "price" extra.
        mPresenter.validatePurchaseTravelPass(msisdn, amount, passId);
    }

    /*
    * Load environment
    */
    private void loadEnvironment() {
        mTelusApp = (TelusApp) getApplication();
    }

    /*
    * Load Presenter
    */
    private void loadPresenter() {
        // A presenter already registered under TAG is bound to an earlier instance of this
        // activity, so it stops passing replies on, and one bound to this activity takes its
        // place. Every path that ends this screen unregisters it from both the presenter and the
        // app.
        mPresenter = (TravelBuyPassPresenter) mTelusApp.getPresenter(TAG);
        if (mPresenter != null) {
            mPresenter.unregisterPresenter();
        }
        mPresenter = new TravelBuyPassPresenter(this);
        mTelusApp.registerPresenter(TAG, mPresenter);
    }

    /*
    * Load travel buy pass
    */
    private void loadTravelBuyPassConfirmationScreen(final TravelPassPurchaseConfirmationModel responseModel) {
        // Rebuilds the whole layout on each call, so views are found again and the click listener
        // is set again. It runs once with null from onCreate and once with the validated model.
        setContentView(R.layout.travel_buy_pass_activity);
        HomeActivity.initAppCompactActionBar(this, getResources().getDrawable(R.color.koodo_softyellow_light_background), Html.fromHtml("<b><font color=\"#000000\">" +
                getResources().getString(R.string.payment_confirmation) + "</font></b>"), R.drawable.ic_back_arrow);

        msisdn = getIntent().getStringExtra("msisdn");
        message = getIntent().getStringExtra("message");
        // With a validated model the server's charge on the next bill replaces the intent price,
        // so the screen and the purchase both use the server figure.
        if (responseModel != null)
            amount = responseModel.getChargesOnNextBill();
        else
            amount = getIntent().getStringExtra("price");

        passId = getIntent().getStringExtra("passid");

        mTitleTextView = (MaTextView) findViewById(R.id.tp_title_text);
        mSubtitleTextView = (MaTextView) findViewById(R.id.tp_subtitle_text);
        mConfirmationButton = (RelativeLayout) findViewById(R.id.make_payment_button);
        mConfirmationButton.setOnClickListener(this);

        // "fr" selects Canadian French, "en" selects US English, and any other language keeps the
        // device default. For example, an amount of "12.5" with the US locale is shown as
        // "$12.50".
        String lng = Utils.getAppSelectedLanguage();
        Locale locale = Locale.getDefault();
        if (lng.equalsIgnoreCase("fr"))
            locale = Locale.CANADA_FRENCH;
        else if (lng.equalsIgnoreCase("en"))
            locale = Locale.US;

        NumberFormat nf = NumberFormat.getCurrencyInstance(locale);

        // Travel passes show the price inside the title and hide the subtitle. Add-ons show only
        // the name in the title and put the pro-rated amount in the subtitle. Either way, amount
        // must be a numeric string for parseDouble.
        if (isFromTravelPass) {
            mTitleTextView.setText(String.format(getString(R.string.add_travel_pass), message, nf.format(Double.parseDouble(amount))));
            mSubtitleTextView.setVisibility(View.GONE);
        } else {
            mTitleTextView.setText(String.format(getString(R.string.add_addons_pass), message));
            mSubtitleTextView.setVisibility(View.VISIBLE);
            mSubtitleTextView.setText(String.format(getString(R.string.a_pro_rated_amount), nf.format(Double.parseDouble(amount))));
        }

    }

    /*
    * Handles screen orientation
    */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so the home case reports the item as handled without calling super.
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home cancels the screen and drops the presenter from both itself and the app
                // registry before finishing.
                mPresenter.unregisterPresenter();
                mTelusApp.unregisterPresenter(TAG);
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.menu_item_help:
                Intent intent = new Intent(this, HelpScreenActivity.class);
                startActivity(intent);
                // The help screen is opened, and the item is still passed to the superclass for
                // its own handling.
                result = super.onOptionsItemSelected(item);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Back also drops the presenter before the default back handling finishes the activity.
        mPresenter.unregisterPresenter();
        mTelusApp.unregisterPresenter(TAG);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Disabling the button here keeps it from being tapped again until a reply callback hides
        // the progress bar.
        showProgressBar();

        if (!getIntent().hasExtra("country"))
            Snitch.getInstance(TravelBuyPassActivity.this).trackEvent("UI Interaction Features", "Button Tap", "Add-ons Screen - Payment confirmation - Complete payment button",
                    0, Event.EventStatus.SUCCESS, Event.EventOrigin.UI);
        else
            Snitch.getInstance(TravelBuyPassActivity.this).trackEvent("UI Interaction Features", "Button Tap", "Travel Passes Screen - " + getIntent().getStringExtra("country") +
                            " - Payment confirmation - Complete payment button",
                    0, Event.EventStatus.SUCCESS, Event.EventOrigin.UI);

        // Uses the validated amount when validation succeeded and redrew the screen.
        mPresenter.purchaseTravelPass(msisdn, amount, passId);
    }

    @Override
    public void travelPassPurchseConfirmed(TravelPassPurchaseConfirmationModel resultModel) {
        // The result intent carries the server's msisdn and message, plus this screen's pass
        // label, price and pass id.
        hideProgressBar();
        mPresenter.unregisterPresenter();
        mTelusApp.unregisterPresenter(TAG);

        Intent result = new Intent();
        result.putExtra("msisdn", resultModel.getMsisdn());
        result.putExtra("message", resultModel.getMessage());
        // "name" carries the intent's "message" extra, that is, the pass label, while "message"
        // carries the server's reply text.
        result.putExtra("name", message);
        result.putExtra("price", amount);
        result.putExtra("passid", passId);

        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void travelPassPurchaseValidated(TravelPassPurchaseConfirmationModel responseModel) {
        hideProgressBar();
        // Only a non-null model with status 0 counts as valid. A null model or any other status
        // cancels the screen.
        if (responseModel != null && responseModel.getStatus() == 0) {
            loadTravelBuyPassConfirmationScreen(responseModel);
        } else {
            mPresenter.unregisterPresenter();
            mTelusApp.unregisterPresenter(TAG);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Displays a progress bar to the user.
     */
    private void showProgressBar() {
        // Only one dialog exists at a time, so repeated calls only disable the button again.
        if (mProgressBar == null) {
            mProgressBar = new CustomTelusProgressDialog(this);
            mProgressBar.show();
        }
        mConfirmationButton.setEnabled(false);
    }

    /**
     * Dismisses progress bar indicator
     */
    private void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.dismiss();
            // Clearing the field lets the next showProgressBar create a fresh dialog.
            mProgressBar = null;
        }
        // The button is re-enabled even when no dialog was showing.
        mConfirmationButton.setEnabled(true);
    }

    @Override
    public void showSessionTimeoutDialog(String message) {
        hideProgressBar();
        // The message argument is not shown; the dialog always uses the fixed session timeout
        // text. Setting this field sends the OK tap into the logout branch.
        mSessionTimeoutDialog = DialogBoxUtility.showAcceptDialogBoxFragment(0, getResources().getString(R.string.session_timeout_message),
                getResources().getString(R.string.ok), this, getSupportFragmentManager());
    }

    @Override
    public void okClickAcceptButton() {
        hideProgressBar();
        // Checked in a fixed order: session timeout first, then error message, then network error.
        // The first field that is non-null decides what OK does.
        if (mSessionTimeoutDialog != null) {
            // Clears the active account, then asks the presenter to end the session and log out.
            mTelusApp.setActiveUserAccount(null);
            mPresenter.clearSessionAndDoLogout();
        } else if (mErrorMessageDialog != null) {
            mErrorMessageDialog.dismiss();
            mPresenter.unregisterPresenter();
            mTelusApp.unregisterPresenter(TAG);
            finish();
        } else if (mNetworkErrorDialog != null) {
            mNetworkErrorDialog.dismiss();
            mPresenter.unregisterPresenter();
            mTelusApp.unregisterPresenter(TAG);
            finish();
        }
    }

    @Override
    public void onDialogViewCreated(View dialogFragmentView) {

    }

    @Override
    public void onDialogFragmentBackPressed() {

    }

    @Override
    public void doLogoutAndExitApp() {
        hideProgressBar();
        mPresenter.unregisterPresenter();
        mTelusApp.unregisterPresenter(TAG);
        // Tears down the presenter and the app's open activities, then removes the user account
        // before moving to login.
        mTelusApp.exitActivity();

        mTelusApp.unregisterUserAccount();
        mTelusApp.setActiveUserAccount(null);

        // Clear all fragments from backstack
        FragmentManager fm = getSupportFragmentManager();
        // The count is read once because popBackStack is asynchronous, so the entry count does not
        // drop while the loop runs. One pop is queued per entry.
        int backStackCount = fm.getBackStackEntryCount();
        for (int i = 0; i < backStackCount; ++i) {
            fm.popBackStack();
        }

        // Goto Intro/Login/Landing page screen
        Intent loginScreenIntent = new Intent(this, LoginActivity.class);
        // These flags start login in a fresh task with every earlier activity cleared, so back
        // cannot return to this account's screens.
        loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginScreenIntent);
        finish();
    }

    @Override
    public void showConnectionTimeoutDialog(String msg) {
        hideProgressBar();
        // Stored in mNetworkErrorDialog, so OK dismisses it, drops the presenter and finishes the
        // screen.
        mNetworkErrorDialog = DialogBoxUtility.showAcceptDialogBoxFragment(0, getResources().getString(R.string.server_connection_timeout),
                getResources().getString(R.string.ok), this, getSupportFragmentManager());
    }

    @Override
    public void showErrorMessageDialog(String errorMsg) {
        hideProgressBar();
        // A null or empty message falls back to the default unsuccessful-payment text. The message
        // is shown as HTML.
        errorMsg = TextUtils.isEmpty(errorMsg) ?
                getResources().getString(R.string.voucher_payment_unsuccessful_message) : errorMsg;
        View errorMessageView = getLayoutInflater().inflate(R.layout.credit_card_register_error_layout, null);
        MaTextView errorTextView = (MaTextView) errorMessageView.findViewById(R.id.error_message);
        errorTextView.setText(Html.fromHtml(errorMsg));
        mErrorMessageDialog = DialogBoxUtility.showAcceptDialogBoxFragment(errorMessageView, "",
                getResources().getString(R.string.ok), this, getSupportFragmentManager());
    }

    /**
     * Activates network connection error dialog
     */
    @Override
    public void showNetworkConnectionError(String errorMsg) {
        hideProgressBar();
        // A null or empty message falls back to the generic network error text.
        errorMsg = TextUtils.isEmpty(errorMsg) ?
                getResources().getString(R.string.network_connection_error) : errorMsg;
        View connectionErrorView = getLayoutInflater().inflate(R.layout.credit_card_register_error_layout, null);
        MaTextView errorTextView = (MaTextView) connectionErrorView.findViewById(R.id.error_message);
        // Unlike the error message dialog, this text is set as plain text, not HTML.
        errorTextView.setText(errorMsg);
        mNetworkErrorDialog = DialogBoxUtility.showAcceptDialogBoxFragment(connectionErrorView, "",
                getResources().getString(R.string.ok), this, getSupportFragmentManager());
    }
}
