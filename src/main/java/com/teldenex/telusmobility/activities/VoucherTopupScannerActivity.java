/*
 * Runs a two-step voucher top-up flow: a scanner fragment first, then a payment confirmation
 * fragment added on top of it in the same frame once showPaymentConfirmationScreen receives a
 * voucher number. The fragments call back into this activity through the IVoucherTopupScanner
 * methods, and doVoucherTopupPaymentProcess hands the msisdn and voucher number to a presenter
 * kept in TelusApp's registry under TAG. The remaining callbacks hide the confirmation progress
 * bar and then show a dialog, return a result or finish. Fragment changes are committed only while
 * TelusApp reports the app in the foreground; otherwise they go to TelusApp.saveFragmentState.
 */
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
import android.widget.TextView;

import com.teldenex.controls.common.MaTextView;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.fragments.VoucherPaymentConfirmationFragment;
import com.teldenex.telusmobility.fragments.VoucherScannerFragment;
import com.teldenex.telusmobility.iactivities.IVoucherTopupScanner;
import com.teldenex.telusmobility.presenters.VoucherTopupScannerPresenter;
import com.teldenex.telusmobility.utils.dialogboxutility.DialogBoxUtility;
import com.teldenex.telusmobility.utils.dialogboxutility.IAcceptDialogListener;
import com.teldenex.utils.CameraUtils;

/**
 * Voucher Topup Payment Activity
 */
public class VoucherTopupScannerActivity extends BaseAppCompatActivity
                                      implements IVoucherTopupScanner,
                                                 DialogBoxUtility.DialogBoxUtilityListener,
                                                 IAcceptDialogListener{

    /**
     * The class name is the key for this activity's presenter in TelusApp's registry, so a
     * recreated instance finds the previous presenter under the same key.
     */
    private static final String TAG = VoucherTopupScannerActivity.class.getName();

    /**
     * The scanner tag lets loadVoucherScannerFragment find a scanner the fragment manager already
     * restored, instead of adding a second one.
     */
    private static final String VOUCHER_SCANNER_FRAGMENT_TAG = "TAG_VOUCHER_SCANNER";
    private static final String VOUCHER_PAYMENT_FRAGMENT_TAG = "TAG_VOICHER_PAYMENT";

    private VoucherScannerFragment mVoucherScannerFragment;
    private VoucherPaymentConfirmationFragment mVoucherConfirmationFragment;

    private FragmentManager mFragmentManager;
    private Handler mHandler;

    private VoucherTopupScannerPresenter mPresenter;
    private TelusApp mTelusApp;

    private ActionBar mActionBar;
    private TextView mStepTwoCircle;
    private View mStepOneBar;
    private View mStepBarLayout;

    /**
     * Read from the launching intent's "msisdn" and "amount" extras and passed into the
     * confirmation fragment; getStringExtra gives null when an extra is absent.
     */
    private String mMsisdn;
    private String mAmount;

    /**
     * Each is set when its dialog is shown; okClickAcceptButton checks which one is non-null to
     * choose between logging out and closing the screen.
     */
    private DialogFragment mSessionTimeoutDialog;
    private DialogFragment mNetworkErrorDialog;

    /**
     * The order matters: loadPresenter needs mTelusApp from loadEnvironment, and onResume, which
     * runs after onCreate, uses the views that loadVoucherScannerScreen finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadEnvironment();
        loadPresenter();
        loadVoucherScannerScreen();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Load the environment with the mobile aware application, and
     * handler.
     */
    private void loadEnvironment(){
        mTelusApp = (TelusApp)getApplication();
        mHandler = new Handler();
    }//end loadEnvironment

    /**
     * load the controller for MVP architecture
     */
    private void loadPresenter(){
        // A presenter still registered under TAG is bound to an earlier instance of this activity,
        // so it stops passing replies on, and one bound to this activity takes its place.
        mPresenter = (VoucherTopupScannerPresenter)mTelusApp.getPresenter(VoucherTopupScannerActivity.TAG);
        if(mPresenter != null){
            mPresenter.unregisterVoucherPayment();
        }
        mPresenter = new VoucherTopupScannerPresenter(this);
        mTelusApp.registerPresenter(VoucherTopupScannerActivity.TAG,
                mPresenter);
    }

    /**
     * This is the starting point to load the activity
     */
    private void loadVoucherScannerScreen(){
        setContentView(R.layout.prepaid_voucher_payment);
        mStepTwoCircle  = (TextView)findViewById(R.id.step_two_text);
        mStepOneBar     = findViewById(R.id.step_one_bar);
        mStepBarLayout  = findViewById(R.id.step_bar_layout);

        mMsisdn = getIntent().getStringExtra("msisdn");
        mAmount = getIntent().getStringExtra("amount");

        mActionBar = HomeActivity.initAppCompactActionBar(this,
                getResources().getDrawable(R.color.koodo_softyellow_light_background),
                Html.fromHtml(getResources().getString(R.string.title_topup)),
                R.drawable.ic_back_arrow);
        
        // This must be set before loadVoucherScannerFragment, which looks up and adds fragments
        // through it.
        mFragmentManager = getSupportFragmentManager();

        loadVoucherScannerFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every fragment commit in this activity checks this flag, and onPause clears it again.
        TelusApp.getTelusApp().setApplicationForegroundFlag(true);
        // This runs with this activity's fragment manager on each resume, just after the
        // foreground flag is set back to true.
        TelusApp.getTelusApp().doFragementChangeOperation(getSupportFragmentManager());
        mStepBarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TelusApp.getTelusApp().setApplicationForegroundFlag(false);
    }

    /**
     * Load the voucher scanner fragment
     */
    private void loadVoucherScannerFragment(){
            // After recreation the fragment manager restores the scanner under its tag, so reusing
            // that instance keeps a second scanner out of the frame.
            mVoucherScannerFragment = (VoucherScannerFragment) mFragmentManager.findFragmentByTag(VOUCHER_SCANNER_FRAGMENT_TAG);
            if (mVoucherScannerFragment != null) {
                return;
            }
            mVoucherScannerFragment = new VoucherScannerFragment();
            // A commit after the activity's state is saved throws IllegalStateException, so in the
            // background the fragment is stored with its frame id and tag instead.
            if (TelusApp.getTelusApp().isAppOnForeground()) {
                FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                // The scanner is added without a back stack entry, so it is the bottom screen and
                // back from it reaches the closing branch of onBackPressed.
                fragmentTransaction.add(R.id.fl_voucher_payment_frame, mVoucherScannerFragment, VOUCHER_SCANNER_FRAGMENT_TAG);
                fragmentTransaction.commit();
            } else {
                TelusApp.getTelusApp().saveFragmentState(mVoucherScannerFragment,
                                                         R.id.fl_voucher_payment_frame,
                                                         VOUCHER_SCANNER_FRAGMENT_TAG);
            }
    }//end loadVoucherScannerFragment

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CameraUtils starts the camera from this activity, so its picture is handed on to the scanner.
        if (requestCode == CameraUtils.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && mVoucherScannerFragment != null) {
            mVoucherScannerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal;
        switch (item.getItemId()) {

            // The toolbar's home arrow acts like the back key, so the fragment and presenter
            // cleanup in onBackPressed applies to it too.
            case android.R.id.home:
                onBackPressed();
                returnVal = true;
                break;
            case R.id.menu_item_help:
                // Help is opened, but the item still goes to the superclass, whose return value is
                // kept.
                startActivity(new Intent(this, HelpScreenActivity.class));
                returnVal = super.onOptionsItemSelected(item);
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
                break;
        }//end switch
        return returnVal;
    }

    @Override
    public void onBackPressed() {
        // A count of 1 means the confirmation fragment is on the back stack and back pops it, so
        // the title and step indicator return to the scanner state. Any other count, such as 0
        // with only the scanner shown, lets super.onBackPressed close the activity, so the
        // presenter is first detached and removed from the registry.
        int nFragmentCount = getSupportFragmentManager().getBackStackEntryCount();
        switch (nFragmentCount) {
            case 1:
                mActionBar.setTitle(getResources().getString(R.string.title_topup));
                setProgressForFirstFragment();
                break;
            default:
                mPresenter.unregisterVoucherPayment();
                mTelusApp.unregisterPresenter(TAG);
                break;
        }
        // This runs after either branch and does the actual pop or finish.
        super.onBackPressed();
    }

    /*
        Interface Implementation for the Fragment call backs.
     */

    /**
      * This method shows the voucher payment confirmation screen.
      */
    @Override
    public void showPaymentConfirmationScreen(String voucherNumber) {
        // The confirmation title is wrapped in a small tag, so Html.fromHtml renders it smaller
        // than the scanner title.
        mActionBar.setTitle(Html.fromHtml("<small>"+getResources().getString(R.string.title_topup_confirmation)+"</small>"));
        mVoucherConfirmationFragment = new VoucherPaymentConfirmationFragment(mMsisdn,mAmount,voucherNumber);
        if(TelusApp.getTelusApp().isAppOnForeground()){
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            // The back stack entry named voucherpay is what gives onBackPressed its count of 1,
            // and back pops only this fragment.
            fragmentTransaction.add(R.id.fl_voucher_payment_frame, mVoucherConfirmationFragment, VOUCHER_PAYMENT_FRAGMENT_TAG).addToBackStack("voucherpay");
            fragmentTransaction.commit();
        }else{
            TelusApp.getTelusApp().saveFragmentState(mVoucherConfirmationFragment,
                                                     R.id.fl_voucher_payment_frame,
                                                     VOUCHER_PAYMENT_FRAGMENT_TAG);
        }//end if-else
    }

    @Override
    public void setProgressForFirstFragment() {
        mStepTwoCircle.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_circle));
        mStepTwoCircle.setTextColor(getResources().getColor(R.color.telus_gray));
        mStepOneBar.setBackgroundDrawable(getResources().getDrawable(R.color.telus_lightest_gray));
    }

    @Override
    public void setProgressForSecondFragment() {
        mStepTwoCircle.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_circle));
        mStepTwoCircle.setTextColor(getResources().getColor(android.R.color.white));
        mStepOneBar.setBackgroundDrawable(getResources().getDrawable(R.color.telus_green));
    }

    @Override
    public void doVoucherTopupPaymentProcess(String msisdn, String voucherNumber) {
         // The method returns nothing; the outcome comes back through the callback methods below.
         mPresenter.startVoucherPaymentProcess(msisdn, voucherNumber);
    }


    /*
    IVoucherTopupScanner  Implementation for the Callback methods.
     */
    @Override
    public void onVoucherSuccessfulPayment(String message) {
        // This field is null until showPaymentConfirmationScreen has run, so the progress bar is
        // hidden only if the confirmation fragment exists.
        if(mVoucherConfirmationFragment != null){
            mVoucherConfirmationFragment.hideProgressBar();
        }//end if
        Intent intent = new Intent();
        // A null or empty message falls back to the stock success text, so the caller does not
        // receive an empty extra.
        message = (TextUtils.isEmpty(message)) ? getResources().getString(R.string.successful_voucher_payment):message;
        // The teardown matches the closing branch of onBackPressed, plus clearing the fragment
        // back stack before finishing.
        mPresenter.clearFragmentBackstack(getSupportFragmentManager());
        mPresenter.unregisterVoucherPayment();
        mTelusApp.unregisterPresenter(TAG);
        intent.putExtra("paymentconfirmation", message);
        // RESULT_OK and the paymentconfirmation extra reach the launching activity through its
        // onActivityResult.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showErrorDialogBox(String errorMessage) {
        if(mVoucherConfirmationFragment != null){
            mVoucherConfirmationFragment.hideProgressBar();
        }//end if
        // The passed errorMessage is not displayed; the dialog shows the fixed
        // unsuccessful-voucher text. With a null listener, okClickAcceptButton is not registered
        // for this dialog.
        View contentView = getLayoutInflater().inflate(R.layout.login_error_dialog_layout, null);
        MaTextView textView = (MaTextView) contentView.findViewById(R.id.error_message);
        textView.setText(getResources().getString(R.string.voucher_unsuccessful_error_message));
        DialogBoxUtility.showAcceptDialogBoxFragment(contentView,
                                                     "",
                                                     getResources().getString(R.string.ok),
                                                     null,
                                                     getSupportFragmentManager());
    }

    @Override
    public void onDialogViewCreated(View view) {

    }

    @Override
    public void onDialogFragmentBackPressed() {

    }

    @Override
    public void showSessionTimeoutDialog(String errorCode) {
        if(mVoucherConfirmationFragment != null){
            mVoucherConfirmationFragment.hideProgressBar();
        }//end if
        // Passing this as the listener sends OK to okClickAcceptButton, where the non-null
        // mSessionTimeoutDialog selects the logout branch; errorCode is not used.
        mSessionTimeoutDialog = DialogBoxUtility.showAcceptDialogBoxFragment(0,
                getResources().getString(R.string.session_timeout_message),
                getResources().getString(R.string.ok),
                this,
                getSupportFragmentManager());
    }

    @Override
    public void okClickAcceptButton() {
        if(mVoucherConfirmationFragment != null){
            mVoucherConfirmationFragment.hideProgressBar();
        }//end if
        // The session check comes first, so once a session-timeout dialog has been shown, OK logs
        // out even if a network error dialog was also shown. The network branch dismisses its
        // dialog, detaches and unregisters the presenter, and closes the screen.
        if(mSessionTimeoutDialog != null){
            mTelusApp.setActiveUserAccount(null);
            mPresenter.clearSessionAndDoLogout();
        }else if(mNetworkErrorDialog != null){
            mNetworkErrorDialog.dismiss();
            mPresenter.unregisterVoucherPayment();
            mTelusApp.unregisterPresenter(TAG);
            finish();
        }//end if-else
    }

    @Override
    public void doLogoutAndExitApp() {
        // App-level user state is cleared before login starts; NEW_TASK with CLEAR_TASK starts the
        // login screen in a fresh task with the existing activities removed.
        mTelusApp.exitActivity();
        mTelusApp.unregisterUserAccount();
        mTelusApp.setActiveUserAccount(null);
        mPresenter.clearFragmentBackstack(getSupportFragmentManager());

        Intent loginScreenIntent = new Intent(this, LoginActivity.class);
        loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginScreenIntent);
        finish();
    }

    @Override
    public void showConnectionTimeoutDialog(String errorMessage) {
        if(mVoucherConfirmationFragment != null){
            mVoucherConfirmationFragment.hideProgressBar();
        }//end if
        // The dialog is stored as mNetworkErrorDialog but registered with a null listener, so the
        // fixed timeout text is shown without a callback to okClickAcceptButton, and errorMessage
        // is ignored.
        mNetworkErrorDialog = DialogBoxUtility.showAcceptDialogBoxFragment(0,
                getResources().getString(R.string.server_connection_timeout),
                getResources().getString(R.string.ok),
                null,
                getSupportFragmentManager());
    }

    @Override
    public void showNetworkConnectionError(String errorMessage) {
        if(mVoucherConfirmationFragment != null){
            mVoucherConfirmationFragment.hideProgressBar();
        }//end if
        // A null or empty message falls back to the generic network error text. Unlike the timeout
        // dialog, this one passes this as the listener, so OK reaches the network branch of
        // okClickAcceptButton unless a session-timeout dialog was shown earlier.
        errorMessage = (TextUtils.isEmpty(errorMessage)) ? getResources().getString(R.string.network_connection_error) : errorMessage;
        View contentView = getLayoutInflater().inflate(R.layout.credit_card_register_error_layout, null);
        MaTextView textView = (MaTextView) contentView.findViewById(R.id.error_message);
        textView.setText(errorMessage);
        mNetworkErrorDialog = DialogBoxUtility.showAcceptDialogBoxFragment(contentView,
                                                     "",
                                                     getResources().getString(R.string.ok),
                                                     this,
                                                     getSupportFragmentManager());
    }
}//end VoucherTopupScannerActivity
