/*
 * Shows the help fragment in the same container layout the password recovery screen uses. If a
 * fragment with the help tag already exists, as after recreation, it is reused: its flags are
 * refreshed from the intent and no transaction is run. Otherwise the fragment is added, committed
 * only while the application's foreground flag is set, and otherwise passed to saveFragmentState.
 * onResume and onPause toggle that flag, and back presses are offered to the fragment first.
 */
package com.teldenex.telusmobility.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;

import com.teldenex.snitch.Snitch;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.fragments.ContactUsScreenFragment;
import com.teldenex.telusmobility.fragments.HelpScreenFragment;
import com.teldenex.telusmobility.utils.dialogboxutility.CustomTelusProgressDialog;
import com.teldenex.telusmobility.utils.dialogboxutility.DialogBoxUtility;

public class HelpScreenActivity extends BaseAppCompatActivity implements DialogBoxUtility.DialogBoxUtilityListener {
    private static final String TAG = HelpScreenActivity.class
            .getSimpleName();
    /**
     * Used to find the fragment after recreation and in onBackPressed.
     */
    private static final String HELP_SCREEN_TAG = "HELP_SCREEN";

    private HelpScreenFragment mHelpScreenFragment;
    private ActionBar mActionBar;
    private CustomTelusProgressDialog mProgressBar;
    private FragmentManager mFragmentManager;
    private ContactUsScreenFragment mContactUsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Snitch.start(this);
        // Reuses the password recovery layout; its container R.id.forgot_password_layout holds the
        // help fragment.
        setContentView(R.layout.forgot_password_layout);
        initActionBar();
        mFragmentManager = getSupportFragmentManager();
        showHelpScreenFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TelusApp.getTelusApp().setApplicationForegroundFlag(true);
        TelusApp.getTelusApp().doFragementChangeOperation(getSupportFragmentManager());
    }

    @Override
    protected void onPause() {
        super.onPause();
        TelusApp.getTelusApp().setApplicationForegroundFlag(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void loadHelpView() {

    }

    private void initActionBar() {
        mActionBar = HomeActivity
                .initAppCompactActionBar(
                        this,
                        getResources().getDrawable(
                                R.color.koodo_smoke_white_background),
                        Html.fromHtml("<b><font color=\"#000000\">"
                                + getResources().getString(
                                R.string.menu_item_help)
                                + "</font></b>"), R.drawable.ic_back_arrow);
    }


    private void showHelpScreenFragment() {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // After recreation the fragment manager has already restored the fragment, and looking it
        // up first avoids adding a second one.
        Fragment existing = mFragmentManager.findFragmentByTag(HELP_SCREEN_TAG);
        mHelpScreenFragment = existing instanceof HelpScreenFragment
                ? (HelpScreenFragment) existing : new HelpScreenFragment();
        // Both fields come from the same "needsloginhelp" extra, which defaults to false;
        // ForgotPasswordScreenActivity sets it to true, and the contact email screen does not set
        // it.
        mHelpScreenFragment.showLoginHelp = getIntent().getBooleanExtra("needsloginhelp", false);
        mHelpScreenFragment.isFromLoginScreen = getIntent().getBooleanExtra("needsloginhelp", false);
        // The contact us button is turned on for every entry path.
        mHelpScreenFragment.showContactUsButton = true;
        // An existing fragment only gets its fields updated; the transaction begun above is left
        // uncommitted.
        if (existing instanceof HelpScreenFragment) {
            return;
        }
        if (mContactUsFragment != null && mContactUsFragment.isAdded()) {
            fragmentTransaction.replace(R.id.forgot_password_layout, mHelpScreenFragment, HELP_SCREEN_TAG);
        } else {
            fragmentTransaction.add(R.id.forgot_password_layout, mHelpScreenFragment, HELP_SCREEN_TAG);
        }
        // When the foreground flag is false the transaction is not committed, and the fragment,
        // container and tag go to saveFragmentState instead.
        if (TelusApp.getTelusApp().isAppOnForeground()) {
            fragmentTransaction.commit();
        } else {
            TelusApp.getTelusApp().saveFragmentState(mHelpScreenFragment, R.id.forgot_password_layout, HELP_SCREEN_TAG);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.dismiss();
            mProgressBar = null;
        }
    }

    private void showProgressBar() {
        if (mProgressBar == null) {
            mProgressBar = new CustomTelusProgressDialog(this);
        }
        mProgressBar.show();
    }


    @Override
    public void onBackPressed() {
        boolean canGoBack = false;
        Fragment mFragment = getSupportFragmentManager().findFragmentByTag(HELP_SCREEN_TAG);
        if(mFragment instanceof HelpScreenFragment ){
            // A true result means the fragment took the press; false falls through to the default
            // back behaviour.
            canGoBack =   ((HelpScreenFragment)mFragment).handleWebViewBackPress();
            if(!canGoBack) {
                super.onBackPressed();
            }
        }else{
            // No help fragment is found under the tag, for example while it is only held by
            // saveFragmentState, so the screen closes.
            finish();
        }
    }
    @Override
    public void onDialogViewCreated(View view) {

    }

    @Override
    public void onDialogFragmentBackPressed() {

    }
}
