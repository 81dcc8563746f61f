/*
 * Collects a contact inquiry and hands it to a presenter, then reacts to the presenter's reply.
 * First name, last name and daytime phone are prefilled from intent extras, and the user adds an
 * email address, a category and a message. Submit stays disabled until the email is valid and the
 * message is not empty; a click builds a parameter map and calls sendQueryEmailMessage. Every
 * IContactusEmail callback first hides the progress dialog, then either finishes with RESULT_OK,
 * shows an alert banner, shows a dialog or logs out. The presenter is kept in the application
 * object under TAG, and each path that closes the screen through the presenter unregisters it both
 * from itself and from the application.
 */
package com.teldenex.telusmobility.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.teldenex.controls.common.MaEditText;
import com.teldenex.controls.common.MaTextView;
import com.teldenex.snitch.Snitch;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.adapters.ContactUsEmailCategoryAdapter;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.iactivities.IContactusEmail;
import com.teldenex.telusmobility.presenters.ContactUsEmailPresenter;
import com.teldenex.telusmobility.utils.ValidationsUtilities;
import com.teldenex.telusmobility.utils.dialogboxutility.CustomTelusProgressDialog;
import com.teldenex.telusmobility.utils.dialogboxutility.DialogBoxUtility;
import com.teldenex.telusmobility.utils.dialogboxutility.IAcceptDialogListener;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactUsEmailActivity extends BaseAppCompatActivity implements
        View.OnClickListener, IContactusEmail, TextWatcher, IAcceptDialogListener,
        DialogBoxUtility.DialogBoxUtilityListener {
    /**
     * Key under which the presenter is stored in the application object; getSimpleName gives
     * "ContactUsEmailActivity".
     */
    private static final String TAG = ContactUsEmailActivity.class
            .getSimpleName();
    private TelusApp mTelusApp;
    private Spinner mCategorySpinner;
    private MaEditText mUserFirstName;
    private MaEditText mUserLastName;
    private MaEditText mUserEmailAddress;
    private MaEditText mUserPhoneNumber;
    private MaEditText mMessageDetails;
    private RelativeLayout mSubmitButtonLayout;
    private ActionBar mActionBar;
    private ContactUsEmailPresenter mPresenter;
    /**
     * Category labels in spinner order; onClick looks up the subject by the spinner's selected
     * position, so this list and the adapter must keep the same order.
     */
    ArrayList<String> mCategoryOptions = new ArrayList<String>();
    private Handler mHandler;
    private ContactUsEmailCategoryAdapter mSpinnerAdapter;
    /**
     * Created lazily by showProgressBar and set back to null by hideProgressBar, so extra hide
     * calls do nothing.
     */
    private CustomTelusProgressDialog mProgressBar;
    private String mFirstName;
    private String mLastName;
    /**
     * mMsisdn and mPinNumber have no input field; they come only from intent extras and are sent
     * unchanged, as null if the extra was absent.
     */
    private String mMsisdn;
    private String mDaytimePhoneNumber;
    private String mPinNumber;
    /**
     * Holds the most recently shown accept dialog; okClickAcceptButton dismisses it only when it
     * is non-null.
     */
    private DialogFragment mNetworkErrorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Snitch.start(this);
        // Order matters: loadPresenter reads mTelusApp, which loadEnvironment sets.
        loadEnvironment();
        loadPresenter();
        loadContactEmailQueryScreen();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void loadEnvironment() {
        mTelusApp = (TelusApp) getApplication();
        mHandler = new Handler();
    }

    private void loadPresenter() {
        // A presenter left by an earlier instance of this activity stops passing replies on.
        mPresenter = (ContactUsEmailPresenter) mTelusApp.getPresenter(TAG);
        if (mPresenter != null) {
            mPresenter.unregisterContactusEmailPresenter();
        }
        // The new presenter gets this activity as its view, and registering it under the same TAG
        // takes the place of the older entry.
        mPresenter = new ContactUsEmailPresenter(this);
        mTelusApp.registerPresenter(TAG, mPresenter);
    }

    private void loadContactEmailQueryScreen() {
        setContentView(R.layout.contactus_email_layout);
        initActionBar();
        mUserFirstName = (MaEditText) findViewById(R.id.et_first_name);
        mUserLastName = (MaEditText) findViewById(R.id.et_last_name);
        mUserEmailAddress = (MaEditText) findViewById(R.id.et_email_address);
        mUserPhoneNumber = (MaEditText) findViewById(R.id.et_phone_number);
        mCategorySpinner = (Spinner) findViewById(R.id.category_spinner);
        mMessageDetails = (MaEditText) findViewById(R.id.et_message_details);
        mSubmitButtonLayout = (RelativeLayout) findViewById(R.id.submit_button);
        // Starts disabled with no click listener; only checkForSubmitEnable attaches one, once the
        // input is acceptable.
        mSubmitButtonLayout.setEnabled(false);
        // Only these two fields are watched because they are the only inputs checkForSubmitEnable
        // tests; editing names or phone does not change whether submit is enabled.
        mUserEmailAddress.addTextChangedListener(this);
        mMessageDetails.addTextChangedListener(this);
        mFirstName = getIntent().getStringExtra("firstname");
        mLastName = getIntent().getStringExtra("lastname");
        mMsisdn = getIntent().getStringExtra("msisdn");
        mDaytimePhoneNumber = getIntent().getStringExtra("daytimeNumber");
        mPinNumber = getIntent().getStringExtra("pin");
        mUserFirstName.setText(mFirstName);
        mUserLastName.setText(mLastName);
        mUserPhoneNumber.setText(mDaytimePhoneNumber);
        // Positions 0, 1 and 2 are account, payment and assistance, in that order.
        mCategoryOptions.add(getResources().getString(
                R.string.inquery_type_account));
        mCategoryOptions.add(getResources().getString(
                R.string.inquery_type_payment));
        mCategoryOptions.add(getResources().getString(
                R.string.inquery_type_assistance));
        mSpinnerAdapter = new ContactUsEmailCategoryAdapter(this,
                mCategoryOptions);
        mCategorySpinner.setAdapter(mSpinnerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_actions, menu);
        menu.findItem(R.id.menu_item_help);
        return super.onCreateOptionsMenu(menu);
    }

    private void initActionBar() {
        mActionBar = HomeActivity.initAppCompactActionBar(
                this,
                getResources().getDrawable(R.color.telus_background_dark_gray),
                Html.fromHtml(getResources()
                        .getString(R.string.text_email)),
                R.drawable.ic_back_arrow);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Same teardown as onBackPressed: detach the presenter, drop it from the
                // application, then close.
                mPresenter.unregisterContactusEmailPresenter();
                mTelusApp.unregisterPresenter(TAG);
                finish();
                break;
            case R.id.menu_item_help:
                Intent helpIntent = new Intent(this,
                        HelpScreenActivity.class);
                startActivity(helpIntent);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        mPresenter.unregisterContactusEmailPresenter();
        mTelusApp.unregisterPresenter(TAG);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_button:
                // Shown before the request; each presenter callback below starts by hiding it.
                showProgressBar();
                HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("msisdn", mMsisdn);
                parameters.put("daytimeNumber", mUserPhoneNumber.getText().toString());
                parameters.put("firstname", mUserFirstName.getText().toString());
                parameters.put("lastname", mUserLastName.getText().toString());
                // The subject is the visible label, not an index; for example, position 1 sends
                // the payment label text.
                parameters.put("subject", mCategoryOptions
                        .get(mCategorySpinner.getSelectedItemPosition()));
                parameters.put("message", mMessageDetails.getText().toString());
                parameters.put("email", mUserEmailAddress.getText().toString());
                parameters.put("pin", mPinNumber);
                // The reply arrives through one of the IContactusEmail callbacks below.
                mPresenter.sendQueryEmailMessage(parameters);
                break;
        }
    }

    private void checkForSubmitEnable() {
        boolean isEmailFound = false;
        String emailAddress = mUserEmailAddress.getText().toString();
        if (!TextUtils.isEmpty(emailAddress)
                && !TextUtils.isEmpty(mMessageDetails.getText().toString())) {
            isEmailFound = true;
        }
        isEmailFound = isEmailFound
                && ValidationsUtilities.isValidEmail(emailAddress);
        if (isEmailFound) {
            mSubmitButtonLayout.setEnabled(true);
            // The listener is attached and removed together with the enabled state, so a disabled
            // layout never reaches onClick.
            mSubmitButtonLayout.setOnClickListener(this);
        } else {
            mSubmitButtonLayout.setEnabled(false);
            mSubmitButtonLayout.setOnClickListener(null);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit in either watched field, so the submit state always matches the
        // current text.
        checkForSubmitEnable();
    }

    public void showProgressBar() {
        // Reuses the existing dialog, so repeated calls do not stack dialogs.
        if (mProgressBar == null) {
            mProgressBar = new CustomTelusProgressDialog(this);
        }
        mProgressBar.show();
    }

    public void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.dismiss();
            // Cleared so the next showProgressBar creates a fresh dialog.
            mProgressBar = null;
        }
    }

    @Override
    public void showSuccessMessage() {
        hideProgressBar();
        mPresenter.unregisterContactusEmailPresenter();
        mTelusApp.unregisterPresenter(TAG);
        // RESULT_OK tells the launching screen the inquiry was accepted; the presenter is released
        // before finish.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showFailureMessage(int messageId, String message) {
        // The messageId and message arguments are not shown; a fixed failure string appears in a
        // Crouton banner, and the form stays open with its input intact.
        hideProgressBar();
        View _view = getLayoutInflater().inflate(
                R.layout.notification_success_with_text, null);
        ImageView _icon = (ImageView) _view
                .findViewById(R.id.notif_alert_icon);
        _icon.setBackgroundResource(R.drawable.ic_alert);
        TextView _text = (TextView) _view.findViewById(R.id.notif_text);
        _text.setText(Html.fromHtml(getResources().getString(
                R.string.inquiry_sent_failure_message)));
        Crouton crouton = Crouton.make(this, _view);
        crouton.show();
    }

    @Override
    public void showServerError(String messageKey, String message) {
        // Shows the same fixed banner as showFailureMessage; messageKey and message are not
        // displayed.
        hideProgressBar();
        View _view = getLayoutInflater().inflate(
                R.layout.notification_success_with_text, null);
        ImageView _icon = (ImageView) _view
                .findViewById(R.id.notif_alert_icon);
        _icon.setBackgroundResource(R.drawable.ic_alert);
        TextView _text = (TextView) _view.findViewById(R.id.notif_text);
        _text.setText(Html.fromHtml(getResources().getString(
                R.string.inquiry_sent_failure_message)));
        Crouton crouton = Crouton.make(this, _view);
        crouton.show();

    }

    @Override
    public void showConnectionTimeoutDialog(String timeoutMessage) {
        hideProgressBar();
        String message = getResources()
                .getString(R.string.session_timeout_message);

        // timeoutMessage is not used; the dialog shows the session timeout text. Because this
        // activity is the listener, OK goes to okClickAcceptButton, which closes the screen.
        mNetworkErrorDialog = DialogBoxUtility.showAcceptDialogBoxFragment(0, message, getResources().getString(R.string.ok), this, getSupportFragmentManager());
    }

    @Override
    public void doLogoutAndExitApp() {
        hideProgressBar();
        // Clears the active account and empties the fragment back stack, popping it count times
        // based on the size read before the loop. It then starts the login screen with flags that
        // clear the task, so login is left as the only activity.
        mTelusApp.exitActivity();
        mTelusApp.unregisterUserAccount();
        mTelusApp.setActiveUserAccount(null);
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        for (int i = 0; i < count; ++i) {
            fm.popBackStack();
        }
        Intent _intentLoginScreen = new Intent(this, LoginActivity.class);
        _intentLoginScreen
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(_intentLoginScreen);
        finish();
    }

    @Override
    public void onDialogViewCreated(View view) {

    }

    @Override
    public void onDialogFragmentBackPressed() {
    }

    @Override
    public void okClickAcceptButton() {
        // Only the timeout dialog routes here; the network error dialog has its own listener.
        if (mNetworkErrorDialog != null) {
            mNetworkErrorDialog.dismiss();
            mPresenter.unregisterContactusEmailPresenter();
            mTelusApp.unregisterPresenter(TAG);
            finish();
        }
    }

    @Override
    public void showNetworkConnectionError(String message) {
        hideProgressBar();
        // Falls back to the default network error text when message is null or "".
        String messageToBeDisplayed = TextUtils.isEmpty(message) ? getResources().getString(R.string.network_connection_error) : message;

        View view = getLayoutInflater().inflate(R.layout
                .credit_card_register_error_layout, null);
        MaTextView tv = (MaTextView) view.findViewById(R.id.error_message);
        tv.setText(messageToBeDisplayed);

        // The OK listener only calls hideProgressBar, which was already done above, so the form
        // stays open for another try.
        mNetworkErrorDialog = DialogBoxUtility.showAcceptDialogBoxFragment(view, "",
                getResources().getString(R.string.ok), new IAcceptDialogListener() {
                    @Override
                    public void okClickAcceptButton() {
                        hideProgressBar();
                    }
                }, getSupportFragmentManager());
    }
}
