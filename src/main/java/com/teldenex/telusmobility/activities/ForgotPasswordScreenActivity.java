/*
 * Hosts the password recovery fragment in a single container and adds it only on first creation.
 * When the application's foreground flag is false, the fragment is passed to saveFragmentState
 * instead of being committed. onResume sets the flag and passes the fragment manager to
 * doFragementChangeOperation, and onPause clears the flag again. Back presses go to the fragment
 * first, and the help menu item depends on the "showhelp" extra.
 */
package com.teldenex.telusmobility.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.teldenex.snitch.Snitch;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.fragments.ContactUsScreenFragment;
import com.teldenex.telusmobility.fragments.ForgotPasswordFragment;
import com.teldenex.telusmobility.utils.dialogboxutility.DialogBoxUtility;

public class ForgotPasswordScreenActivity extends BaseAppCompatActivity
        implements DialogBoxUtility.DialogBoxUtilityListener {
    private static final String TAG = ForgotPasswordScreenActivity.class
            .getName();
    /**
     * The same tag is used to add the fragment and to find it again in onBackPressed, so the two
     * must match.
     */
    private static final String FORGOT_PASSWORD_TAG = "FORGOT_PASSWORD";
    private ActionBar mActionBar;
    private ForgotPasswordFragment mForgotPasswordFragment;
    private ContactUsScreenFragment mContactUsFragment;
    private MenuItem mMenuItems;
    private FragmentManager mFragmentManager;
    /**
     * Read from the "showhelp" extra, which defaults to true when the extra is absent.
     */
    private boolean mShowHelpMenuIcon = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Snitch.start(this);
        setContentView(R.layout.forgot_password_layout);
        initActionBar();
        mFragmentManager = getSupportFragmentManager();
        mShowHelpMenuIcon = getIntent().getBooleanExtra("showhelp", true);
        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            showForgotPasswordScreen();
        }
    }

    private void showForgotPasswordScreen() {
        FragmentTransaction fragmentTransaction = mFragmentManager
                .beginTransaction();
        mForgotPasswordFragment = new ForgotPasswordFragment();
        // The transaction is committed only while the foreground flag is set; otherwise it is
        // dropped and the fragment, container and tag go to saveFragmentState.
        if (TelusApp.getTelusApp().isAppOnForeground()) {
            // Uses replace when the contact fragment is attached, and add otherwise.
            if (mContactUsFragment != null && mContactUsFragment.isAdded()) {
                fragmentTransaction.replace(R.id.forgot_password_layout,
                        mForgotPasswordFragment, FORGOT_PASSWORD_TAG);
            } else {
                fragmentTransaction.add(R.id.forgot_password_layout,
                        mForgotPasswordFragment, FORGOT_PASSWORD_TAG);
            }
            fragmentTransaction.commit();
        } else {
            TelusApp.getTelusApp().saveFragmentState(mForgotPasswordFragment,
                    R.id.forgot_password_layout, FORGOT_PASSWORD_TAG);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set here and cleared in onPause; showForgotPasswordScreen reads this flag.
        TelusApp.getTelusApp().setApplicationForegroundFlag(true);
        TelusApp.getTelusApp().doFragementChangeOperation(
                getSupportFragmentManager());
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

    /**
     * Function to create menu item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When false, no menu is inflated and no help item appears.
        if (mShowHelpMenuIcon) {
            getMenuInflater().inflate(R.menu.main_activity_actions, menu);
            mMenuItems = menu.findItem(R.id.menu_item_help);
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void initActionBar() {
        mActionBar = HomeActivity
                .initAppCompactActionBar(
                        this,
                        getResources().getDrawable(
                                R.color.koodo_smoke_white_background),
                        Html.fromHtml("<b><font color=\"#000000\">"
                                + getResources().getString(
                                R.string.forgot_password_page_title)
                                + "</font></b>"), R.drawable.ic_back_arrow);
    }

    /**
     * Function used to set the onclick functionality for the action bar item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_item_help:
                // A second check, so the help screen opens only when the help icon is allowed.
                if (mShowHelpMenuIcon) {
                    Intent helpIntent = new Intent(this, HelpScreenActivity.class);
                    // This extra makes HelpScreenActivity show its login help variant.
                    helpIntent.putExtra("needsloginhelp", true);
                    startActivity(helpIntent);
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {

        boolean canGoBack = false;
        Fragment mFragment = getSupportFragmentManager().findFragmentByTag(FORGOT_PASSWORD_TAG);
        if(mFragment instanceof ForgotPasswordFragment ){
          // A true result means the fragment handled the press, so the activity does nothing more;
          // only false runs the default back behaviour.
          canGoBack =   ((ForgotPasswordFragment)mFragment).handleBackPress();
            if(!canGoBack) {
                super.onBackPressed();
            }
        }else{
            // No fragment is found under the tag, for example while it is only held by
            // saveFragmentState, so the screen just closes.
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
