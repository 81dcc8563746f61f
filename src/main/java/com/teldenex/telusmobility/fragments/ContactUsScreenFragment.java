/*
 * A contact screen for a line with two actions. E-mail opens ContactUsEmailActivity for a result,
 * and a sent message is confirmed with an OK dialog. An agent call picks a topic, reads the
 * roaming state, shows a blocking progress dialog and asks the presenter. The presenter answers
 * through the ICallTelusAgentScreen methods, which reach this fragment through the wrapper, and
 * each answer goes through showMessage, which dismisses the progress dialog. A session timeout
 * leads through doLogoutProcess to doLogoutAndExitApp and the login screen. The progress dialog is
 * a single shared instance: showProgressBar creates it only when none is up, and hideProgressBar
 * dismisses it and clears the field.
 */
package com.teldenex.telusmobility.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.activities.ContactUsEmailActivity;
import com.teldenex.telusmobility.activities.LoginActivity;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.enums.CSQueryTypes;
import com.teldenex.telusmobility.iactivities.ICallTelusAgentScreen;
import com.teldenex.telusmobility.presenters.TelusAgentCallPresenter;
import com.teldenex.telusmobility.utils.dialogboxutility.CustomTelusProgressDialog;
import com.teldenex.telusmobility.utils.dialogboxutility.DialogBoxUtility;
import com.teldenex.telusmobility.utils.dialogboxutility.IAcceptDialogListener;

/**
 * Contact us for a line: write an e-mail (ContactUsEmailActivity), or ask for an agent's call on
 * a topic, which sends the IVR pre-call request through TelusAgentCallPresenter and shows its
 * result.
 * <p>
 * The presenter takes its view as a Context, so this screen hands it a ContextWrapper of the
 * activity that implements {@link ICallTelusAgentScreen} by forwarding to this fragment.
 */
public class ContactUsScreenFragment extends Fragment implements ICallTelusAgentScreen {

    /** ContactUsEmailActivity answers RESULT_OK once the message is sent. */
    private static final int EMAIL_REQUEST = 1;

    /**
     * The line and the holder's name come from the constructor; the line and the two names are
     * also carried through the saved state.
     */
    private String mMsisdn;
    private String mFirstName;
    private String mLastName;
    private String mBan;
    private static final String KEY_MSISDN = "contact_us_msisdn";
    private static final String KEY_FIRST_NAME = "contact_us_first_name";
    private static final String KEY_LAST_NAME = "contact_us_last_name";
    private RadioGroup mTopicGroup;
    /**
     * Created on the first agent-call request and reused after that; it is unregistered in
     * onDestroy.
     */
    private TelusAgentCallPresenter mPresenter;
    /**
     * Non-null exactly while a dialog is showing, so it doubles as the "busy" flag.
     */
    private CustomTelusProgressDialog mProgressBar;

    public ContactUsScreenFragment() {
    }

    public ContactUsScreenFragment(String msisdn, String firstName, String lastName, String ban) {
        mMsisdn = msisdn;
        mFirstName = firstName;
        mLastName = lastName;
        mBan = ban;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null on first creation, when the constructor's values stand.
        if (savedInstanceState != null) {
            mMsisdn = savedInstanceState.getString(KEY_MSISDN);
            mFirstName = savedInstanceState.getString(KEY_FIRST_NAME);
            mLastName = savedInstanceState.getString(KEY_LAST_NAME);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_MSISDN, mMsisdn);
        outState.putString(KEY_FIRST_NAME, mFirstName);
        outState.putString(KEY_LAST_NAME, mLastName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.contactus_screen_layout, container, false);
        mTopicGroup = (RadioGroup) rootView.findViewById(R.id.rg_call_topic);
        rootView.findViewById(R.id.btn_contact_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ContactUsEmailActivity.class);
                intent.putExtra("firstname", mFirstName);
                intent.putExtra("lastname", mLastName);
                intent.putExtra("msisdn", mMsisdn);
                // The line doubles as the daytime number.
                intent.putExtra("daytimeNumber", mMsisdn);
                // This screen has no PIN to pass on.
                intent.putExtra("pin", "");
                // The result returns to onActivityResult under EMAIL_REQUEST.
                startActivityForResult(intent, EMAIL_REQUEST);
            }
        });
        rootView.findViewById(R.id.btn_call_agent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAgentCall();
            }
        });
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or any other result shows nothing.
        if (requestCode == EMAIL_REQUEST && resultCode == Activity.RESULT_OK) {
            showMessage(getString(R.string.contact_us_email_sent), null);
        }
    }

    private void requestAgentCall() {
        if (mPresenter == null) {
            // The wrapper gives the presenter a Context whose ICallTelusAgentScreen calls land on
            // this fragment.
            mPresenter = new TelusAgentCallPresenter(new AgentCallScreenContext(getActivity(), this));
        }
        // Device use is the default for no topic or any other checked button; billing and
        // technical override it.
        CSQueryTypes queryType = CSQueryTypes.CATEGORY_USE_DEVICE;
        if (mTopicGroup.getCheckedRadioButtonId() == R.id.rb_topic_billing) {
            queryType = CSQueryTypes.CATEGORY_BILLING_ACCOUNT;
        } else if (mTopicGroup.getCheckedRadioButtonId() == R.id.rb_topic_technical) {
            queryType = CSQueryTypes.CATEGORY_TECHNICAL_SUPPORT;
        }
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // A device without a telephony service counts as not roaming.
        boolean isRoaming = telephonyManager != null && telephonyManager.isNetworkRoaming();
        // The dialog is up before the request, so an answer that comes back at once still finds it
        // to dismiss.
        showProgressBar();
        // Both the selected line and the app's owner line go to the presenter.
        mPresenter.checkForPreCallStatus(queryType, mMsisdn, isRoaming, TelusApp.getTelusApp().getOwnerMsisdn());
    }

    @Override
    public void onDestroy() {
        // A presenter exists only if an agent call was requested.
        if (mPresenter != null) {
            mPresenter.unregisterTelusAgentCallPresenter();
        }
        // Dismisses any open progress dialog so it does not outlive the screen.
        hideProgressBar();
        super.onDestroy();
    }

    private void showMessage(String message, IAcceptDialogListener listener) {
        hideProgressBar();
        // Answers can arrive after detach; the progress dialog is still dismissed, but no message
        // is shown.
        if (isAdded()) {
            DialogBoxUtility.showAcceptDialogBoxFragment(0, message, getString(R.string.ok), listener, getFragmentManager());
        }
    }

    @Override
    public void onResultSuccess() {
        showMessage(getString(R.string.contact_us_call_agent_success), null);
    }

    @Override
    public void onResultFailure() {
        showMessage(getString(R.string.contact_us_call_agent_failure), null);
    }

    @Override
    public void showErrorDialog(String errorMessage) {
        showMessage(errorMessage, null);
    }

    @Override
    public void showNetworkConnectionError(String message) {
        // The presenter's message is not shown; a fixed string is used, as in
        // showConnectionTimeoutDialog.
        showMessage(getString(R.string.network_connection_error), null);
    }

    @Override
    public void showConnectionTimeoutDialog(String message) {
        showMessage(getString(R.string.server_connection_timeout), null);
    }

    /**
     * OK on the session-timeout dialog logs out.
     */
    @Override
    public void showSessionTimeoutDialog(String message) {
        showMessage(getString(R.string.session_timeout_message), new IAcceptDialogListener() {
            @Override
            public void okClickAcceptButton() {
                doLogoutProcess(null);
            }
        });
    }

    @Override
    public void doLogoutProcess(String message) {
        // The dialog stays up until doLogoutAndExitApp dismisses it.
        showProgressBar();
        // The active account is cleared before the presenter clears the session.
        TelusApp.getTelusApp().setActiveUserAccount(null);
        mPresenter.clearSessionAndDoLogout();
    }

    /**
     * Back to the login screen, in a new task, with the account forgotten.
     */
    @Override
    public void doLogoutAndExitApp() {
        hideProgressBar();
        TelusApp telusApp = TelusApp.getTelusApp();
        // The app-level account state is cleared even when the fragment is detached; only the
        // navigation needs the activity.
        telusApp.exitActivity();
        telusApp.unregisterUserAccount();
        telusApp.setActiveUserAccount(null);
        if (getActivity() != null) {
            Intent loginScreenIntent = new Intent(getActivity(), LoginActivity.class);
            // The new task with cleared history keeps Back from returning to signed-in screens.
            loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(loginScreenIntent);
            getActivity().finish();
        }
    }

    private void showProgressBar() {
        // One dialog at a time: a second call while one is up does nothing.
        if (mProgressBar == null && getActivity() != null) {
            mProgressBar = new CustomTelusProgressDialog(getActivity());
            mProgressBar.show();
        }
    }

    private void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.dismiss();
            // Clearing the field lets the next showProgressBar create a fresh dialog.
            mProgressBar = null;
        }
    }

    /**
     * The activity's Context, seen by TelusAgentCallPresenter as this screen.
     */
    static class AgentCallScreenContext extends ContextWrapper implements ICallTelusAgentScreen {

        /**
         * Each ICallTelusAgentScreen method below forwards one-to-one to this screen.
         */
        private final ICallTelusAgentScreen mScreen;

        AgentCallScreenContext(Context base, ICallTelusAgentScreen screen) {
            // Context calls go to the base, which requestAgentCall sets to the activity.
            super(base);
            mScreen = screen;
        }

        @Override
        public void doLogoutAndExitApp() {
            mScreen.doLogoutAndExitApp();
        }

        @Override
        public void doLogoutProcess(String message) {
            mScreen.doLogoutProcess(message);
        }

        @Override
        public void showErrorDialog(String errorMessage) {
            mScreen.showErrorDialog(errorMessage);
        }

        @Override
        public void onResultFailure() {
            mScreen.onResultFailure();
        }

        @Override
        public void onResultSuccess() {
            mScreen.onResultSuccess();
        }

        @Override
        public void showNetworkConnectionError(String message) {
            mScreen.showNetworkConnectionError(message);
        }

        @Override
        public void showConnectionTimeoutDialog(String message) {
            mScreen.showConnectionTimeoutDialog(message);
        }

        @Override
        public void showSessionTimeoutDialog(String message) {
            mScreen.showSessionTimeoutDialog(message);
        }
    }
}
