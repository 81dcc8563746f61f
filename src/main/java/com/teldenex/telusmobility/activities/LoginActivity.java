/*
 * Runs the signed-out part of the app: a language screen, a terms screen and a login screen shown
 * one at a time in R.id.content_frame, with decisions delegated to a LoginActivityPresenter kept
 * in the application object under TAG. The presenter answers through the show*Fragment callbacks,
 * and each one either commits a replace transaction while the app is in the foreground or hands
 * the fragment to TelusApp.saveFragmentState so onResume can apply it later. Manual and automatic
 * logins both go to validateCredentials, and the replies arrive as showHomeScreen, showLoginError
 * or one of the network dialogs. The dialog fields and mAutoClickOnLogin are shared by all dialog
 * callbacks, and exitActivity ends the whole process.
 */
package com.teldenex.telusmobility.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.teldenex.controls.common.MaTextView;
import com.teldenex.snitch.Event;
import com.teldenex.snitch.Snitch;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.fragments.EulaScreenFragment;
import com.teldenex.telusmobility.fragments.HelpScreenFragment;
import com.teldenex.telusmobility.fragments.LanguageScreenFragment;
import com.teldenex.telusmobility.fragments.LoginScreenFragment;
import com.teldenex.telusmobility.fragments.SettingsScreenFragment;
import com.teldenex.telusmobility.iactivities.ILoginActivity;
import com.teldenex.telusmobility.iactivities.ILoginScreenInterface;
import com.teldenex.telusmobility.presenters.LoginActivityPresenter;
import com.teldenex.telusmobility.utils.AppConstants;
import com.teldenex.telusmobility.utils.QuickLocation;
import com.teldenex.telusmobility.utils.Utils;
import com.teldenex.telusmobility.utils.dialogboxutility.CustomTelusProgressDialog;
import com.teldenex.telusmobility.utils.dialogboxutility.DialogBoxUtility;
import com.teldenex.telusmobility.utils.dialogboxutility.IAcceptDialogListener;
import com.teldenex.telusmobility.utils.dialogboxutility.IThreeButtonsDialogListener;

/**
 * This activity contains fragments that allow a logged out user to configure devices language
 * settings as well as login to the users account
 */
public class LoginActivity extends BaseFragmentActivity implements ILoginActivity,ILoginScreenInterface,IThreeButtonsDialogListener,DialogBoxUtility.DialogBoxUtilityListener, IAcceptDialogListener
{
    /**
     * Preference file and key where okClickAcceptButton stores the state of the keep-me-logged-in
     * dialog's checkbox.
     */
    private static final String DO_NOT_SHOW_ME_DIALOG_PREFS = "com.teldenex.telus.donotshowme";
    private static final String DO_NOW_SHOW_DIALOG_KEY = "do_not_show";
    /**
     * onActivityResult compares the result code with this value and, on a match, hides the login
     * content instead of showing the network error dialog.
     */
    public static final int ACCOUNT_SUSPENDED = 2;

    private LoginActivityPresenter mPresenter;
    private FragmentManager mFragmentManager;
    private LanguageScreenFragment languageScreenFragment;
    private EulaScreenFragment eulaScreenFragment;
    private LoginScreenFragment loginScreenFragment;
    private HelpScreenFragment helpScreenFragment;
    private static final String LANGUAGE_FRAGMENT_TAG = "LANGUAGE_FRAGMENT";
    private static final String EULA_FRAGMENT_TAG = "EULA_FRAGMENT";
    private static final String LOGIN_FRAGMENT_TAG = "LOGIN_FRAGMENT";
    private static final String HELP_FRAGMENT_TAG = "HELP_FRAGMENT";
    private static final String SETTINGS_FRAGMENT_TAG = "SETTINGS_FRAGMENT";
    /**
     * Request codes for the network settings screens, chosen by whether the login screen is
     * attached when the dialog button is pressed.
     */
    private static final int NETWORK_SETTINGS_DYNAMIC_CONSTANT = 0;
    private static final int NETWORK_SETTINGS_LOGIN = 1;
    /**
     * Also used as the key under which the presenter is registered with TelusApp.
     */
    private static final String TAG = LoginActivity.class.getSimpleName();
    private TelusApp mTelusApp;

    private DialogFragment mAcceptDeclineDialog;
    private SettingsScreenFragment settingsScreenFragment;
    private String mUserName;
    private String mPassword;
    private boolean mKeepMeLoggedIn;
    private CheckBox mDoNotShowCheckbox;
    private DialogFragment mNetworkErrorDialog;
    private DialogFragment mKeepMeLoggedInDialog;
    /**
     * Decides whether showLoginError opens a dialog. onResume clears it, and a manual login tap or
     * any dialog button sets it again, so the first login error after a resume without a tap shows
     * no dialog and only re-arms the flag.
     */
    private boolean mAutoClickOnLogin = true;
    private CustomTelusProgressDialog mProgressBar;
    /**
     * Set by onAutoLogin and cleared by a manual login tap; it selects the analytics label in
     * showHomeScreen.
     */
    private boolean mAutoLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The order matters: loadPresenter needs mTelusApp, which loadEnvironment sets, and
        // loadStartScreen calls setContentView, which must come after requestWindowFeature.
        super.onCreate(savedInstanceState);

        /** Fetch last know location and cache */
        QuickLocation.getInstance(getApplicationContext()).getCurrentCountry();

        /** Track Usage of App */

        Snitch.getInstance(this).trackView("Splash Screen");
        /** Load environment */
        loadEnvironment();
        /** Load Presenter */
        loadPresenter();
        /** Load Start Screen */
        loadStartScreen();

    }

    private void loadEnvironment()
    {
        // When a launcher MAIN intent lands on a task that already has other activities, this
        // instance is finished so the existing task is shown instead of a second login stack.
        if (!isTaskRoot())
        {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN))
            {
                finish();
            }
        }

        mTelusApp = (TelusApp) getApplication();

        // Set window to full screen
        if (Build.VERSION.SDK_INT <= 9)
        {
            // On API 9 and below the window is made full screen with the layout flag.
            int fullScreenFlags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setFlags(fullScreenFlags, fullScreenFlags);
        }

        // hide title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    private void loadPresenter()
    {
        /** Load Presenter */
        // A presenter left by an earlier instance of this activity stops passing replies on.
        mPresenter = (LoginActivityPresenter) mTelusApp.getPresenter(TAG);
        if (mPresenter != null)
        {
            mPresenter.unregisterPresenter();
        }
        mPresenter = new LoginActivityPresenter(this);
        // Registered under TAG so onDestroy, and any later instance in loadPresenter, can tell
        // whether this presenter is still the one the app keeps.
        mTelusApp.registerPresenter(TAG, mPresenter);
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Home's start empties the container: a login screen whose presenter is no longer kept
        // there (logged out, or recreated) stops receiving its replies. A recreated screen
        // releases the presenter it finds in the container and keeps its own there.
        if (mTelusApp.getPresenter(TAG) != mPresenter)
            mPresenter.unregisterPresenter();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The menu key is consumed so no options menu opens on these screens.
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void loadStartScreen()
    {
        // The progress dialog covers the empty layout until the presenter calls one of the
        // show*Fragment methods, each of which hides it first.
        showProgressBar();
        setContentView(R.layout.login_activity);
    }

    public void showProgressBar()
    {
        // The null check stops repeated calls from stacking dialogs; hideProgressBar nulls the
        // field so the next call creates a fresh one.
        if (mProgressBar == null)
        {
            mProgressBar = new CustomTelusProgressDialog(this);
            mProgressBar.show();
        }
    }

    public void hideProgressBar()
    {
        if (mProgressBar != null)
        {
            mProgressBar.dismiss();
            mProgressBar = null;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (mAcceptDeclineDialog != null) { mAcceptDeclineDialog.dismiss(); }
        if (mKeepMeLoggedInDialog != null) { mKeepMeLoggedInDialog.dismiss(); mKeepMeLoggedInDialog = null; }
        if (mNetworkErrorDialog != null) { mNetworkErrorDialog.dismiss(); mNetworkErrorDialog = null; }

        // While this flag is cleared, the show*Fragment methods save their fragment through
        // TelusApp instead of committing a transaction after the activity has stopped.
        TelusApp.getTelusApp().setApplicationForegroundFlag(false);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        TelusApp.getTelusApp().setApplicationForegroundFlag(true);
        // Applies any fragment saved through saveFragmentState while the activity was paused.
        TelusApp.getTelusApp().doFragementChangeOperation(getSupportFragmentManager());
        // No account is active while the signed-out screens are showing.
        mTelusApp.setActiveUserAccount(null);
        mFragmentManager = getSupportFragmentManager();
        // This runs after mFragmentManager is set, so fragment callbacks that follow on resume
        // already find a manager.
        mPresenter.checkForPreferredSelectedLanguage();
		mAutoClickOnLogin = false;
    }


    @Override
    public void showLanguageScreenFragment()
    {
        //remove progress
        hideProgressBar();
        // The callback can arrive before onResume has set the manager, so it is fetched here when
        // missing.
        if (mFragmentManager == null)
            mFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        languageScreenFragment = new LanguageScreenFragment();
        if (TelusApp.getTelusApp().isAppOnForeground())
        {
            // Replace, so a screen shown again on resume takes the place of the old one.
            fragmentTransaction.replace(R.id.content_frame, languageScreenFragment, LANGUAGE_FRAGMENT_TAG);

            fragmentTransaction.commit();
        }
        else
        {
            TelusApp.getTelusApp().saveFragmentState(languageScreenFragment, R.id.content_frame, LANGUAGE_FRAGMENT_TAG);
        }

    }

    @Override
    public void showEulaScreenFragment()
    {
        //remove progress
        hideProgressBar();
        if (mFragmentManager == null)
            mFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        eulaScreenFragment = new EulaScreenFragment();
        if (TelusApp.getTelusApp().isAppOnForeground())
        {
            // Replaces the language screen, or the terms screen of an earlier resume, instead of
            // piling up in the container.
            fragmentTransaction.replace(R.id.content_frame, eulaScreenFragment, EULA_FRAGMENT_TAG);
            fragmentTransaction.commit();
        }
        else
        {
            TelusApp.getTelusApp().saveFragmentState(eulaScreenFragment, R.id.content_frame, EULA_FRAGMENT_TAG);
        }
        // Dismisses the progress dialog that OnContinueButtonClicked opened on the language
        // screen.
        if (languageScreenFragment != null)
            languageScreenFragment.hideProgressBarDialog();
    }

    @Override
    public void showLoginScreenFragment()
    {
        //remove progress
        hideProgressBar();
        if (mFragmentManager == null)
            mFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        loginScreenFragment = new LoginScreenFragment();
        if (TelusApp.getTelusApp().isAppOnForeground())
        {
            // The source screen decides the transaction. EULA is replaced directly. Settings and
            // help first clear all fragments; settings also reapplies the saved language. Anything
            // else replaces what the container holds (e.g. the login screen of an earlier resume).
            if (eulaScreenFragment != null && eulaScreenFragment.isAdded())
                fragmentTransaction.replace(R.id.content_frame, loginScreenFragment, LOGIN_FRAGMENT_TAG);
            else if (settingsScreenFragment != null && settingsScreenFragment.isAdded())
            {
                // The language stored in this preference file, or "" when none is stored, is
                // pushed back to the presenter before the login screen replaces settings.
                mPresenter.removeFragments(mFragmentManager);
                AppConstants.getAppConstants();
                SharedPreferences language_prefs = this.getSharedPreferences(
                        "com.koodo.selfserve.languagepref", Context.MODE_PRIVATE);
                AppConstants.getAppConstants();
                final String preferredLanguage = language_prefs.getString("lang", "");
                mPresenter.setAppConfigForSelectedLanguage(preferredLanguage);
                fragmentTransaction.replace(R.id.content_frame, loginScreenFragment, LOGIN_FRAGMENT_TAG);
            }
            else if (helpScreenFragment != null && helpScreenFragment.isAdded())
            {
                mPresenter.removeFragments(mFragmentManager);
                fragmentTransaction.replace(R.id.content_frame, loginScreenFragment, LOGIN_FRAGMENT_TAG);

            }
            else
                fragmentTransaction.replace(R.id.content_frame, loginScreenFragment, LOGIN_FRAGMENT_TAG);
            fragmentTransaction.commit();
        }
        else
        {
            TelusApp.getTelusApp().saveFragmentState(loginScreenFragment, R.id.content_frame, LOGIN_FRAGMENT_TAG);
        }
        // Dismisses any progress indicator left on the earlier screens and drops the
        // accept/decline dialog so it does not cover the login form.
        if (languageScreenFragment != null)
            languageScreenFragment.hideProgressBarDialog();
        if (eulaScreenFragment != null)
            eulaScreenFragment.hideProgressBar();
        if (mAcceptDeclineDialog != null)
        {
            mAcceptDeclineDialog.dismiss();
            mAcceptDeclineDialog = null;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void doDynamicTextOperation()
    {
        // The terms screen shows progress while the presenter checks the dynamic constants.
        if (eulaScreenFragment != null)
            eulaScreenFragment.showProgressBar();
        mPresenter.checkForDynamicAppConstants();
    }

    @Override
    public void OnContinueButtonClicked(String selectedLanguage)
    {
        if (languageScreenFragment != null)
            languageScreenFragment.showProgressBarDialog();
        mPresenter.setSelectedLanguage(selectedLanguage);
    }

    @Override
    public void onBackPressed()
    {
        //Call back press for web view.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(HELP_FRAGMENT_TAG);
        // On the help screen, back first goes back in its web view, and the app exits only when
        // the web view has no history left.
        if (fragment instanceof HelpScreenFragment){
            boolean canGoBack = ((HelpScreenFragment)fragment).handleWebViewBackPress();
            if (!canGoBack){
                exitActivity();
            }
        }else{
            exitActivity();
        }
    }

    @Override
    public void onLoginButtonClicked(String username, String password, boolean keepMeLogin)
    {
        if (loginScreenFragment != null)
            loginScreenFragment.showProgressBar();
		
		// A manual tap enables the error dialog in showLoginError and labels a later success as
		// LOGGED_IN rather than AUTO_LOGIN.
		mAutoClickOnLogin = true;
		mAutoLogin = false;
        
        	
        mUserName = username;
        mPassword = password;
        mKeepMeLoggedIn = keepMeLogin;
        // The credentials are kept in fields as well as passed on; the reply comes back later as
        // showHomeScreen, showLoginError or a network dialog.
        mPresenter.validateCredentials(mUserName, mPassword, mKeepMeLoggedIn);
    }

    @Override
    public void onRegisterButtonClicked()
    {
        Intent registerIntent = new Intent(this, RegisterScreenActivity.class);
        // CLEAR_TOP reuses an existing instance of the target activity in the task rather than
        // stacking another one.
        registerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(registerIntent);
    }

    @Override
    public void onSettingsButtonClicked()
    {
        Intent settingsIntent = new Intent(this, SettingsScreenActivity.class);
        //prelogin key will tell if from login or logged in screen.
        settingsIntent.putExtra("prelogin", true);
        startActivity(settingsIntent);
        
    }

    @Override
    public void onHelpButtonClicked()
    {
        Intent helpIntent = new Intent(this, HelpScreenActivity.class);
        // Tells the help screen that it was opened from the login flow.
        helpIntent.putExtra("needsloginhelp", true);
        startActivity(helpIntent);
    }

    @Override
    public void onForgotPasswordClicked()
    {
        Intent registerIntent = new Intent(this, ForgotPasswordScreenActivity.class);
        registerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        registerIntent.putExtra("showhelp", false);
        startActivity(registerIntent);

    }

    @Override
    public void showLoginError(String errorMessage)
    {
        /** When there is an error display it on the screen */
        if (loginScreenFragment != null)
        {
            //Hide the progress bar
            loginScreenFragment.hideProgressBar();
            loginScreenFragment.showErrorEntryScreen(errorMessage);


        }
        // The server's message is recorded as the label of the failed login event.
        Snitch.getInstance(this).trackEvent("UI Performing Action", "Login", "Login Screen - Login", errorMessage, Event.EventStatus.ERROR, Event.EventOrigin.SERVER);
        /**Dialog about error */
        View view = getLayoutInflater().inflate(R.layout.login_error_dialog_layout,null);
        MaTextView msgText = (MaTextView)view.findViewById(R.id.error_message);
        // The dialog text is replaced only when the message is non-empty and differs, ignoring
        // case, from the default warning string; otherwise the view keeps the text it was inflated
        // with.
        if (!TextUtils.isEmpty(errorMessage)
                && !errorMessage.equalsIgnoreCase(getResources()
                .getString(R.string.login_error_dialog_box_warning)))
        {
            MaTextView tv = (MaTextView) view
                    .findViewById(R.id.error_message);
            // The message is parsed as HTML, and the link movement method makes any links in it
            // clickable.
            Spanned result = Html.fromHtml(errorMessage);
            msgText.setMovementMethod(LinkMovementMethod.getInstance());
            msgText.setText(result);
        }

        // Example: right after a resume the flag is false, so an auto-login failure updates the
        // form silently and sets the flag; the next failure then shows the dialog.
        if(mAutoClickOnLogin){
            DialogBoxUtility.showAcceptDialogBoxFragment(view, "", getResources().getString(R.string.ok), null, getSupportFragmentManager());
        }else{
            mAutoClickOnLogin = true;
        }

    }


    @Override
    public void showHomeScreen()
    {
        if (loginScreenFragment != null)
            loginScreenFragment.hideProgressBar();
        // TelusApp is told that this activity is exiting before HomeActivity starts.
        mTelusApp.exitActivity();

        // The event label tells auto login from a manual one. mAutoLogin is set in onAutoLogin
        // and cleared by a manual login tap.
        Snitch.getInstance(this).trackEvent("UI Performing Action", "Login", "Login Screen - Login", mAutoLogin ? "AUTO_LOGIN" : "LOGGED_IN", Event.EventStatus.SUCCESS, Event.EventOrigin.SERVER);

        /**Reset the network logging*/
        Utils.resetLogNetworkRequest(this);

        /**Launch the home screen.*/
        Intent homeScreenIntent = new Intent(this, HomeActivity.class);
        // Started for a result so a result code from the home screen comes back to
        // onActivityResult.
        startActivityForResult(homeScreenIntent, 0);


    }

    @Override
    public void OnClickAcceptButton()
    {
        /** To continue the process after accept button is clicked */
        mPresenter.acceptedTNC();
    }

    @Override
    public void showErrorDialog(String errorMsg)
    {
        hideProgressBar();
        if (loginScreenFragment != null)
            loginScreenFragment.hideProgressBar();

        String message = getResources().getString(R.string.network_not_available_error);
        View view = getLayoutInflater().inflate(R.layout.credit_card_register_error_layout,null);
        MaTextView tv = (MaTextView)view.findViewById(R.id.error_message);
        tv.setText(message);
        // Only one network dialog exists at a time; pressing OK clears the field and exits the
        // app.
        if (mNetworkErrorDialog == null)
        {
            // Don't need card image but use this layout to display network error if any
            mNetworkErrorDialog = DialogBoxUtility.showAcceptDialogBoxFragment(view, "", getResources().getString(R.string.ok), this, getSupportFragmentManager());
        }


    }

    @Override
    public void hideErrorDialog()
    {
        if (mAcceptDeclineDialog != null && mAcceptDeclineDialog.isVisible())
            mAcceptDeclineDialog.dismiss();
    }

    @Override
    public void onLeftButtonClick() {
        // Declining exits the app entirely.
        if (mAcceptDeclineDialog != null) { mAcceptDeclineDialog.dismiss(); }
        mAcceptDeclineDialog = null;
        mAutoClickOnLogin = true;
        exitActivity();
    }

    @Override
    public void onRightButtonClick() {
        if (mAcceptDeclineDialog != null) { mAcceptDeclineDialog.dismiss(); }
        mAcceptDeclineDialog = null;
        mAutoClickOnLogin = true;
        
        // Either way the data roaming settings screen opens; only the request code tells whether
        // the login screen was attached.
        if (loginScreenFragment != null && loginScreenFragment.isAdded()) {
            startActivityForResult(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS), NETWORK_SETTINGS_LOGIN);
        } else {
            startActivityForResult(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS), NETWORK_SETTINGS_DYNAMIC_CONSTANT);
        }
        }

    @Override
    public void onMiddleButtonClick()
    {
        if (mAcceptDeclineDialog != null) { mAcceptDeclineDialog.dismiss(); }
        mAcceptDeclineDialog = null;
        mAutoClickOnLogin = true;
        
        if (loginScreenFragment != null && loginScreenFragment.isAdded()) {
            startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), NETWORK_SETTINGS_LOGIN);
        } else {
            startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), NETWORK_SETTINGS_DYNAMIC_CONSTANT);
        }
    }

    @Override
    public void onDialogViewCreated(View v) {
        if(v!=null){
            //pick up the "do not show" checkbox of the keep me logged in dialog, if present
            mDoNotShowCheckbox = (CheckBox)v.findViewById(R.id.cb_donot_show);
            // On API 16 and below the checkbox gets 50 pixels of left padding.
            if(Build.VERSION.SDK_INT <= 16 && mDoNotShowCheckbox != null){
                mDoNotShowCheckbox.setPadding(50, 0, 0,0);
            }
        }
    }

    @Override
    public void onDialogFragmentBackPressed() {
    }
    /**
     * Unregisters the presenter and clears its fragments before finishing, then kills the process
     * so no state survives into the next launch.
     */
    private void exitActivity(){
        //remove all the fragments.

        if(mFragmentManager == null)
            mFragmentManager = getSupportFragmentManager();
        mPresenter.unregisterPresenter();
        mPresenter.removeFragments(mFragmentManager);
        mFragmentManager = null;
        mTelusApp.exitActivity();

        // finishAffinity only exists from API 16, so older versions finish through the parent
        // instead.
        if (Build.VERSION.SDK_INT < 16)
        {
            this.finishFromChild(this.getParent());
        }
        else
        {
            this.finishAffinity();
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch reads resultCode, not requestCode. Example: returning from a settings screen
        // with RESULT_CANCELED (0) reaches the default branch and shows the network connection
        // error dialog.
        switch(resultCode)
        {
        	case ACCOUNT_SUSPENDED : //account suspended
                // disable login screen because we are going into suspended mode
                View content = (LoginActivity.this).findViewById(R.id.tab_login_content);
                if (content != null && content instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) content;
                    int childcount = vg.getChildCount();
                    // Only child ViewGroups are hidden; plain child views stay visible.
                    for (int i = 0; i < childcount; i++) {
                        View v = vg.getChildAt(i);
                        if (v instanceof ViewGroup)
                            v.setVisibility(View.INVISIBLE);
                    }
                }
        		break;
        	default : //all other requests
                if (loginScreenFragment != null)
                    loginScreenFragment.hideProgressBar();
                String message = getResources().getString(R.string.network_connection_error);
                View view = getLayoutInflater().inflate(R.layout.credit_card_register_error_layout, null);
                MaTextView tv = (MaTextView) view.findViewById(R.id.error_message);
                tv.setText(message);
                if (mNetworkErrorDialog == null) {
                    // Don't need card image but use this layout to display network error if any
                    mNetworkErrorDialog = DialogBoxUtility.showAcceptDialogBoxFragment(view, "", getResources().getString(R.string.ok), this, getSupportFragmentManager());
                }
        }
    }

    @Override
    public void showKeepMeLoggedInDialog() {
        // Passing this as the listener routes the dialog's view to onDialogViewCreated and its OK
        // press to okClickAcceptButton.
        mKeepMeLoggedInDialog = DialogBoxUtility.showAcceptDialogBoxFragment(R.layout.keeploggedin_dialog_layout, "", getResources().getString(R.string.ok), this, getSupportFragmentManager());
    }

    @Override
    public void okClickAcceptButton()
    {
        // The keep-me-logged-in dialog is checked first. Its field is cleared on dismiss, so a
        // later network dialog takes its own branch.
        if (mKeepMeLoggedInDialog != null)
        {
            //check if CheckBox is checked/unchecked
            if(mDoNotShowCheckbox!=null)
            {
                boolean isChecked = mDoNotShowCheckbox.isChecked();
                SharedPreferences dialog_prefs = this.getSharedPreferences(DO_NOT_SHOW_ME_DIALOG_PREFS, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = dialog_prefs.edit();
                editor.putBoolean(DO_NOW_SHOW_DIALOG_KEY, isChecked);
                // commit writes the preference synchronously before the dialog is dismissed.
                editor.commit();
            }
            mKeepMeLoggedInDialog.dismiss();
            mKeepMeLoggedInDialog = null;
        }
        else if (mNetworkErrorDialog != null)
        {
            mNetworkErrorDialog.dismiss();
            mNetworkErrorDialog = null;
            // OK on any network dialog exits the app instead of retrying.
            exitActivity();
        }
    }

    @Override
    public void onAutoLogin(String username, String password, boolean keepMeLogin) {
        // Marks the login as automatic so showHomeScreen reports AUTO_LOGIN; mAutoClickOnLogin is
        // left unchanged, so a failure right after a resume shows no dialog.
        mAutoLogin = true;
        if (loginScreenFragment != null)
            loginScreenFragment.showProgressBar();

        mUserName = username;
        mPassword = password;
        mKeepMeLoggedIn = keepMeLogin;
        mPresenter.validateCredentials(mUserName, mPassword, mKeepMeLoggedIn);
    }

    @Override
    public void showConnectionTimeoutDialog(String message) {
        hideProgressBar();
        if (loginScreenFragment != null)
            loginScreenFragment.hideProgressBar();

        String string = getResources().getString(R.string.server_connection_timeout);
        View view = getLayoutInflater().inflate(R.layout.credit_card_register_error_layout, null);
        MaTextView tv = (MaTextView) view.findViewById(R.id.error_message);
        tv.setText(string);
        // Same shared dialog field as the other network errors, so a timeout shown while another
        // network dialog is open is not displayed a second time.
        if (mNetworkErrorDialog == null) {
            // Don't need card image but use this layout to display network error if any
            mNetworkErrorDialog = DialogBoxUtility.showAcceptDialogBoxFragment(view, "", getResources().getString(R.string.ok), this, getSupportFragmentManager());
        }
    }

    @Override
    public void showNetworkConnectionError(String message)
    {
        hideProgressBar();
        if (loginScreenFragment != null)
            loginScreenFragment.hideProgressBar();

        String string = getResources().getString(R.string.network_connection_error);
        View view = getLayoutInflater().inflate(R.layout.credit_card_register_error_layout, null);
        MaTextView tv = (MaTextView) view.findViewById(R.id.error_message);
        tv.setText(string);
        if (mNetworkErrorDialog == null) {
            // Don't need card image but use this layout to display network error if any
            mNetworkErrorDialog = DialogBoxUtility.showAcceptDialogBoxFragment(view, "", getResources().getString(R.string.ok), this, getSupportFragmentManager());
        }
    }

}
