package com.teldenex.telusmobility.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.teldenex.snitch.Event;
import com.teldenex.snitch.Snitch;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.iactivities.IRegisterActivity;
import com.teldenex.telusmobility.model.DynamicObject;
import com.teldenex.telusmobility.presenters.RegisterScreenPresenter;
import com.teldenex.telusmobility.utils.AppConstants;
import com.teldenex.telusmobility.utils.Utils;
import com.teldenex.telusmobility.utils.dialogboxutility.CustomTelusProgressDialog;

/**
 * RegisterScreenActivity hosts an external web page for application users to register themselves to use the services.
 */
public class RegisterScreenActivity extends BaseAppCompatActivity implements IRegisterActivity {

    private static final String TAG = RegisterScreenActivity.class.getSimpleName();
    private RegisterScreenPresenter mPresenter;

    private WebView mWebView;
    private TelusApp mTelusApp;

    private MenuItem mMenuItems;
    private TextView mTitleTextView;

    private CustomTelusProgressDialog mProgressBar;

    private ActionBar mActionBar;
    private long loadingStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Snitch.start(this);
        /* Load the environment that the application is running on. */
        loadEnvironment();

        /* Load Presenter. */
        loadPresenter();

        /* Load our "Register" screen as the content view. */
        loadRegisterView();
    }

    /**
     * Load the environment that the application is running on.
     */
    private void loadEnvironment() {
        mTelusApp = (TelusApp) getApplication();
    }


    /**
     * Load the presenter for the Register screen.
     */
    private void loadPresenter() {
        // A presenter still held by the app under TAG is bound to an earlier instance of this
        // activity, so it stops passing replies on, and a new one takes its place. Whatever is
        // stored under TAG must be a RegisterScreenPresenter, or this cast fails.
        mPresenter = (RegisterScreenPresenter) mTelusApp.getPresenter(TAG);
        if (mPresenter != null) {
            mPresenter.unRegsiterPresenter();
        }
        mPresenter = new RegisterScreenPresenter(this);
        mTelusApp.registerPresenter(TAG, mPresenter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
       
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_activity_actions, menu);
        mMenuItems = menu.findItem(R.id.menu_item_help);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Load UI: Register screen.
     */
    private void loadRegisterView() {
        /* Load layout for the user interface. */
        setContentView(R.layout.register);
        mWebView = (WebView) findViewById(R.id.register_webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mTitleTextView = (TextView) findViewById(R.id.action_bar_title);
        mTitleTextView.setVisibility(View.GONE);

        /* Load UI: Initialize Action Bar. */
        initActionBar();
        // Hidden in onPageFinished. That fires for every page the WebView finishes, and
        // hideProgressBar does nothing when the bar is already gone.
        showProgressBar();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                hideProgressBar();
                long endTime = System.currentTimeMillis();
                // Measured from loadingStartTime, which is set once after the first loadUrl call,
                // so later navigations report time since that first request.
                long timeTaken = endTime - loadingStartTime;
                Snitch.getInstance(getApplicationContext()).trackTimeEvent("UI WebView Tracking", "GET", url, (int) timeTaken, Event.EventStatus.SUCCESS, Event.EventOrigin.UI);

            }
        });

        /* Check for localization and load approriate portal. */
        checkForLocalizationAndLoadUrl();
    }

    /**
     * Initialize Action Bar for the Register screen.
     */
    private void initActionBar() {
        mActionBar = HomeActivity.initAppCompactActionBar(this, getResources().getDrawable(R.color.koodo_smoke_white_background), Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.register_text_string) + "</font></b>"), R.drawable.ic_back_arrow);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                /* Nuke the presenter. */
                mPresenter.unRegsiterPresenter();
                mTelusApp.unregisterPresenter(TAG);
                finish();
                break;

            case R.id.menu_item_help:
                /* Load Help Menu. */
                Intent intent = new Intent(this, HelpScreenActivity.class);
                // Tells the help screen the user is not logged in.
                intent.putExtra("needsloginhelp", true);
                startActivity(intent);
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Check for the right localization and load appropriate portal.
     */
    private void checkForLocalizationAndLoadUrl() {
        String lan = Utils.getLanguage(this);
        // A null or empty language is treated as English. Any language other than "en" or "fr"
        // loads no URL.
        if (TextUtils.isEmpty(lan)) {
            lan = "en";
        }

        final DynamicObject mDynamicAppConstants = DynamicObject.getDynamicObjectInstance();
        AppConstants.getAppConstants();

        if (lan.equalsIgnoreCase("en")) {
            mWebView.loadUrl(mDynamicAppConstants.getRegisterPortal_en());
            Snitch.getInstance(this).trackEvent("UI WebView Tracking", "GET", "WebView Outbound", mDynamicAppConstants.getRegisterPortal_en(), Event.EventStatus.SUCCESS, Event.EventOrigin.UI);

        } else {
            AppConstants.getAppConstants();
            if (lan.equalsIgnoreCase("fr")) {
                mWebView.loadUrl(mDynamicAppConstants.getRegisterPortal_fr());
                Snitch.getInstance(this).trackEvent("UI WebView Tracking", "GET", "WebView Outbound", mDynamicAppConstants.getRegisterPortal_fr(), Event.EventStatus.SUCCESS, Event.EventOrigin.UI);
            }
        }
        // Taken after loadUrl is issued; loadUrl returns before the page loads, so onPageFinished
        // sees the full load time.
        loadingStartTime = System.currentTimeMillis();
    }


    /**
     * Implementation of {@link IRegisterActivity#hideProgressBar()} </p> Hide the progress bar and dispose it.
     */
    @Override
    public void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.dismiss();
            mProgressBar = null;
        }
    }

    /**
     * Implementation of {@link IRegisterActivity#showProgressBar()} </p> Show an instance of progress bar.
     */
    @Override
    public void showProgressBar() {
        if (mProgressBar == null) {
            mProgressBar = new CustomTelusProgressDialog(this);
        }
        mProgressBar.show();
    }

    @Override
    public void onBackPressed() {
        // Back walks the web page history first; the activity closes only when there is none left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            mPresenter.unRegsiterPresenter();
            mTelusApp.unregisterPresenter(TAG);
            super.onBackPressed();
        }
    }
}
