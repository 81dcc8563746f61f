/*
 * Builds the login form and passes every user action to the host activity, which is cast to
 * ILoginScreenInterface on each use. Saved credentials read through CookieUtilities fill in the
 * form and tick keep-me-logged-in. onActivityCreated may then log in once with them without a tap.
 * Ticking the box afterwards shows the host's keep-me-logged-in dialog unless a stored preference
 * suppresses it. The host reports back through showErrorEntryScreen and the progress methods.
 */
package com.teldenex.telusmobility.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.iactivities.ILoginScreenInterface;
import com.teldenex.telusmobility.model.DynamicObject;
import com.teldenex.telusmobility.utils.CookieUtilities;
import com.teldenex.telusmobility.utils.dialogboxutility.CustomTelusProgressDialog;

/**
 * Login screen: e-mail and password, keep-me-logged-in, and the ways to register, recover the
 * password, get help and change settings. User actions go to the host activity through
 * {@link ILoginScreenInterface}.
 */
public class LoginScreenFragment extends Fragment implements View.OnClickListener {

    /**
     * Preference file and key read by the checkbox listener; a stored true suppresses the dialog.
     * This class only reads them.
     */
    private static final String DO_NOT_SHOW_ME_DIALOG_PREFS = "com.teldenex.telus.donotshowme";
    private static final String DO_NOW_SHOW_DIALOG_KEY = "do_not_show";

    EditText mUsernameEditText;
    EditText mPasswordEditText;
    private CheckBox mKeepMeLoggedInCheckBox;
    private TextView mErrorTextView;
    private CustomTelusProgressDialog mProgressBar;
    /**
     * Set when auto-login fires, so a later onActivityCreated on this same instance does not log
     * in again.
     */
    private boolean mAutoLoginDone;

    public LoginScreenFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.login_screen_layout, container, false);
        mUsernameEditText = (EditText) rootView.findViewById(R.id.et_username);
        mPasswordEditText = (EditText) rootView.findViewById(R.id.et_password);
        mKeepMeLoggedInCheckBox = (CheckBox) rootView.findViewById(R.id.cb_keep_me_logged_in);
        mErrorTextView = (TextView) rootView.findViewById(R.id.tv_login_error);

        rootView.findViewById(R.id.btn_login).setOnClickListener(this);
        rootView.findViewById(R.id.tv_forgot_password).setOnClickListener(this);
        rootView.findViewById(R.id.btn_register).setOnClickListener(this);
        rootView.findViewById(R.id.btn_help).setOnClickListener(this);
        rootView.findViewById(R.id.btn_settings).setOnClickListener(this);

        // Saved credentials fill the form and tick the box, before its listener is set.
        String savedUser = CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue(getActivity(), "username");
        String savedPassword = CookieUtilities.getCookieUtilitiesInstance().getCredentialsValue(getActivity(), "password");
        // Both saved values must be non-empty. If only one is present, the form stays blank and
        // the box stays unticked.
        if (!TextUtils.isEmpty(savedUser) && !TextUtils.isEmpty(savedPassword)) {
            mUsernameEditText.setText(savedUser);
            mPasswordEditText.setText(savedPassword);
            mKeepMeLoggedInCheckBox.setChecked(true);
        }
        mKeepMeLoggedInCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean doNotShow = getActivity().getSharedPreferences(DO_NOT_SHOW_ME_DIALOG_PREFS, Context.MODE_PRIVATE)
                        .getBoolean(DO_NOW_SHOW_DIALOG_KEY, false);
                if (isChecked && !doNotShow) {
                    getLoginScreenInterface().showKeepMeLoggedInDialog();
                }
            }
        });

        // A global layout listener runs on every layout pass of the tree until it is removed; it
        // receives this fragment and the root view.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new LoginScreenLayoutListener(this, rootView));
        return rootView;
    }

    /**
     * Saved credentials log in on their own once, when the app was started from the launcher (a
     * login screen reached by logging out waits for the user) and the dynamic text allows it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // Only an intent whose action is ACTION_MAIN counts as a launcher start. A missing intent
        // or any other action waits for the user.
        boolean launcherStart = intent != null && Intent.ACTION_MAIN.equals(intent.getAction());
        String allowed = DynamicObject.getDynamicObjectInstance().getAutomaticLoginAllowed();
        // Only the text "false", in any case, blocks auto-login; null or any other value allows
        // it. The box is ticked only when both saved values were present.
        if (!mAutoLoginDone && launcherStart && mKeepMeLoggedInCheckBox.isChecked() && !"false".equalsIgnoreCase(allowed)) {
            mAutoLoginDone = true;
            // The user name is trimmed but the password is passed as typed, just as the Login
            // button does.
            getLoginScreenInterface().onAutoLogin(mUsernameEditText.getText().toString().trim(),
                    mPasswordEditText.getText().toString(), true);
        }
    }

    @Override
    public void onClick(View v) {
        ILoginScreenInterface host = getLoginScreenInterface();
        int id = v.getId();
        if (id == R.id.btn_login) {
            // The old error is hidden before a new attempt; a new one appears only through
            // showErrorEntryScreen.
            mErrorTextView.setVisibility(View.GONE);
            host.onLoginButtonClicked(mUsernameEditText.getText().toString().trim(),
                    mPasswordEditText.getText().toString(), mKeepMeLoggedInCheckBox.isChecked());
        } else if (id == R.id.tv_forgot_password) {
            host.onForgotPasswordClicked();
        } else if (id == R.id.btn_register) {
            host.onRegisterButtonClicked();
        } else if (id == R.id.btn_help) {
            host.onHelpButtonClicked();
        } else if (id == R.id.btn_settings) {
            host.onSettingsButtonClicked();
        }
    }

    private ILoginScreenInterface getLoginScreenInterface() {
        return (ILoginScreenInterface) getActivity();
    }

    /**
     * Shows the error under the form; the server's message may hold HTML links.
     */
    public void showErrorEntryScreen(String errorMessage) {
        // The text view is null before onCreateView, so an error reported that early is dropped.
        if (mErrorTextView == null) {
            return;
        }
        // An empty or null message falls back to the generic warning string.
        if (TextUtils.isEmpty(errorMessage)) {
            mErrorTextView.setText(R.string.login_error_dialog_box_warning);
        } else {
            mErrorTextView.setText(Html.fromHtml(errorMessage));
            // LinkMovementMethod makes the links in the HTML message respond to taps.
            mErrorTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        mErrorTextView.setVisibility(View.VISIBLE);
    }

    public void showProgressBar() {
        // The activity check avoids building a dialog without a context, and the null check keeps
        // it to one dialog.
        if (mProgressBar == null && getActivity() != null) {
            mProgressBar = new CustomTelusProgressDialog(getActivity());
            mProgressBar.show();
        }
    }

    public void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.dismiss();
            mProgressBar = null;
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed along with the view so it does not outlive it.
        hideProgressBar();
        super.onDestroyView();
    }
}
