/*
 * Shows the settings fragment inside the container of a reused layout, below an action bar with a
 * back arrow. The fragment is added only on a fresh start, and it is committed right away only if
 * the application reports it is in the foreground; otherwise it is stored with saveFragmentState,
 * and onResume gives the fragment manager back to the application. Help opens the help screen and
 * forwards the prelogin flag from the launching intent.
 */
package com.teldenex.telusmobility.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.teldenex.snitch.Snitch;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.fragments.SettingsScreenFragment;

/**
 * Activity hosting the settings screen fragment.
 */
public class SettingsScreenActivity extends BaseAppCompatActivity {

    private static final String TAG = SettingsScreenActivity.class.getSimpleName();

    private ActionBar mActionBar;
    /**
     * Tag under which the settings fragment is added or stored.
     */
    private static final String SETTINGS_SCREEN_TAG = "SETTINGS_SCREEN";
    private SettingsScreenFragment mSettingsScreenFragment;
    private FragmentManager mFragmentManager;
    /**
     * Overriding baseclass {@link BaseAppCompatActivity#onCreate(android.os.Bundle)} to setup UI
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Snitch.start(this);



        // Setup content view for this activity
        setContentView(R.layout.forgot_password_layout);
        // Init action bar
        initActionBar();

        // Init App FragmentManager instance
        mFragmentManager = getSupportFragmentManager();

        // Show settings screen fragment.
        if (savedInstanceState == null) {
            // After recreation the fragment manager restores the fragment on its own, so adding it
            // again would put a second copy in the container.
            showSettingsScreenFragment();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
      
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sets the foreground flag before handing over the fragment manager, so a fragment stored
        // while paused can now be applied.
        TelusApp.getTelusApp().setApplicationForegroundFlag(true);

        TelusApp.getTelusApp().doFragementChangeOperation(getSupportFragmentManager());
    }

    @Override
    protected void onPause() {
        super.onPause();

        // From here on, showSettingsScreenFragment stores the fragment instead of committing it.
        TelusApp.getTelusApp().setApplicationForegroundFlag(false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_activity_actions, menu);
        MenuItem mHelpMenuItem = menu.findItem(R.id.menu_item_help);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Init action bar.
     */
    private void initActionBar() {
        mActionBar = HomeActivity.initAppCompactActionBar(this, getResources().getDrawable(R.color.koodo_smoke_white_background), Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.menu_item_settings) + "</font></b>"), R.drawable.ic_back_arrow);
    }




    /**
     * Show Settings screen Fragment.
     */
    private void showSettingsScreenFragment() {
        mSettingsScreenFragment  = new SettingsScreenFragment();

        // Commits only while in the foreground; otherwise the application keeps the fragment,
        // container id and tag for later.
        if(TelusApp.getTelusApp().isAppOnForeground()) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.forgot_password_layout, mSettingsScreenFragment, SETTINGS_SCREEN_TAG);
        fragmentTransaction.commit();
        }
        else {
            TelusApp.getTelusApp().saveFragmentState(mSettingsScreenFragment, R.id.forgot_password_layout, SETTINGS_SCREEN_TAG);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {

            case android.R.id.home:
                // Back arrow simply finishes; there is no presenter to release here.
                finish();
                break;

            case R.id.menu_item_help:

                /* Load Help Menu. */
                Intent intent = new Intent(this, HelpScreenActivity.class);
                // The help screen's needsloginhelp flag is taken from the prelogin extra; it is
                // false when the launching intent does not set it.
                boolean preLogin = getIntent().getBooleanExtra("prelogin", false);
                intent.putExtra("needsloginhelp", preLogin);
                startActivity(intent);
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


}
