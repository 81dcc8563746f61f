/*
 * Hosts the signed-in screens: a sliding side menu with a line spinner or an SMB number search,
 * and one content container whose fragment is swapped by menu picks and by fragment requests.
 * onResume rebuilds the whole layout, builds the menu for the selected line's type and loads Home.
 * Choosing a line asks the presenter for rate plan details, and updateRatePlanDetailsData then
 * rebuilds the menu with or without Favourites. Presenter replies reach the screen held in
 * mFragment through instanceof checks. Fragment changes are committed only in the foreground and
 * saved in TelusApp otherwise. Wherever a missing user account is checked, it leads to logout into
 * LoginActivity.
 */
package com.teldenex.telusmobility.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.actionbar.ActionBarSlideIcon;
import com.teldenex.controls.common.MaButton;
import com.teldenex.controls.common.MaTextView;
import com.teldenex.snitch.Event;
import com.teldenex.snitch.Snitch;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.adapters.ProfileSpinnerAdapater;
import com.teldenex.telusmobility.adapters.SideNavMenuAdapter;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.enums.LineTypes;
import com.teldenex.telusmobility.enums.MenuItemPostpaid;
import com.teldenex.telusmobility.enums.MenuItemPrepaid;
import com.teldenex.telusmobility.fragments.AccountBalanceFragment;
import com.teldenex.telusmobility.fragments.BillingAndPaymentFragment;
import com.teldenex.telusmobility.fragments.ContactUsScreenFragment;
import com.teldenex.telusmobility.fragments.CustomWebViewFragment;
import com.teldenex.telusmobility.fragments.DeviceBalanceFragment;
import com.teldenex.telusmobility.fragments.FavouriteNumbersFragment;
import com.teldenex.telusmobility.fragments.HelpScreenFragment;
import com.teldenex.telusmobility.fragments.HomeFragment;
import com.teldenex.telusmobility.fragments.PlansAndAddonsFragment;
import com.teldenex.telusmobility.fragments.PrepaidRegisterCreditCardFragment;
import com.teldenex.telusmobility.fragments.PrepaidRegisteredCardDetails;
import com.teldenex.telusmobility.fragments.SettingsScreenFragment;
import com.teldenex.telusmobility.fragments.TopUpFragment;
import com.teldenex.telusmobility.fragments.TravelPassFragment;
import com.teldenex.telusmobility.fragments.UsageFragment;
import com.teldenex.telusmobility.iactivities.IAutoPaymentListener;
import com.teldenex.telusmobility.iactivities.IFavouriteScreenFragmentsListener;
import com.teldenex.telusmobility.iactivities.IHomeActivity;
import com.teldenex.telusmobility.iactivities.IHomeFragmentsListener;
import com.teldenex.telusmobility.iactivities.OnItemSelection;
import com.teldenex.telusmobility.model.ActiveUserDataModel;
import com.teldenex.telusmobility.model.AddOnsRenewModel;
import com.teldenex.telusmobility.model.AddonRemoveModel;
import com.teldenex.telusmobility.model.AddonRemoveValidationModel;
import com.teldenex.telusmobility.model.BillDetailsPostpaid;
import com.teldenex.telusmobility.model.BillDetailsPrepaid;
import com.teldenex.telusmobility.model.BillPaymentModel;
import com.teldenex.telusmobility.model.CreditCardDataModel;
import com.teldenex.telusmobility.model.CurrentFavouriteNumberPostpaid;
import com.teldenex.telusmobility.model.DeviceBalanceModel;
import com.teldenex.telusmobility.model.EquipmentsDetails;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.model.Msisdn;
import com.teldenex.telusmobility.model.NavigationMenuListItem;
import com.teldenex.telusmobility.model.PostpaidUsageDataModel;
import com.teldenex.telusmobility.model.PostpaidUserFavouriteResult;
import com.teldenex.telusmobility.model.PrepaidAddOnUsageStatus;
import com.teldenex.telusmobility.model.RatePlanDetails;
import com.teldenex.telusmobility.model.SMBAccountDetails;
import com.teldenex.telusmobility.model.SelectedTravelPassesDetailsModel;
import com.teldenex.telusmobility.model.TravelPassSearchModel;
import com.teldenex.telusmobility.model.TravelPassesAddon;
import com.teldenex.telusmobility.model.UserProfileAccountModel;
import com.teldenex.telusmobility.model.UserProfileModel;
import com.teldenex.telusmobility.presenters.HomePresenter;
import com.teldenex.telusmobility.utils.IUserAccountConstants;
import com.teldenex.telusmobility.utils.TLog;
import com.teldenex.telusmobility.utils.Utils;
import com.teldenex.telusmobility.utils.dialogboxutility.CustomTelusProgressDialog;
import com.teldenex.telusmobility.utils.dialogboxutility.DialogBoxUtility;
import com.teldenex.telusmobility.utils.dialogboxutility.IAcceptDeclineDialogListener;
import com.teldenex.telusmobility.utils.dialogboxutility.IAcceptDialogListener;
import com.teldenex.telusmobility.views.CustomImageView;
import com.sbstrm.appirater.Appirater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Plays two roles at once: the view that HomePresenter calls back with replies, and the host that
 * the content fragments call for data and navigation. Several dialogs share this activity's accept
 * callback. Which dialog was answered is told from the dialog fields left non-null, so a dialog
 * whose answer matters must be stored in its field before it can be tapped.
 */
public class HomeActivity extends BaseAppCompatActivity implements IHomeActivity, View.OnClickListener, IHomeFragmentsListener, IFavouriteScreenFragmentsListener, IAutoPaymentListener,
        DialogBoxUtility.DialogBoxUtilityListener, IAcceptDialogListener, IAcceptDeclineDialogListener {
    /**
     * Also the key under which the presenter is stored in and read back from the TelusApp registry
     * by loadPresenter and getSelectedLineType, so both lookups depend on it staying the same.
     */
    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Tags given to replace() and saveFragmentState for each content screen. The last one picked
     * from the menu is kept in tagName, and onResume acts only on PLANS_SCREEN_TAG, reopening the
     * plans screen after a resume.
     */
    private static final String HOME_SCREEN_TAG = "HOME_SCREEN";
    private static final String ACCOUNT_BALANCE_SCREEN_TAG = "ACCOUNT_BALANCE";
    private static final String BILL_PAYMENT_SCREEN_TAG = "BILLS_PAYMENT";
    private static final String REGCARD_SCREEN_TAG = "REGCARD_SCREEN";
    private static final String USAGE_SCREEN_TAG = "USAGE_SCREEN";
    private static final String WEBVIEW_TAG = "WEBVIEW_SCREEN";
    private static final String PLANS_SCREEN_TAG = "PLANS_ADDONS_SCREEN";
    private static final String FAVOURITE_SCREEN_TAG = "FAVOURITE_SCREEN";
    private static final String TOPUP_SCREEN_TAG = "TOPUP_SCREEN";
    private static final String CONTACT_US_SCREEN_TAG = "CONTACT_US_SCREEN";
    private static final String DEVICE_BALANCE_TAG = "DEVICE_BALANCE_SCREEN";
    private static final String TRAVEL_PASS_TAG = "TRAVEL_PASS_SCREEN";
    private static final String HELP_TAG = "HELP_SCREEN";
    private static final String SETTINGS_TAG = "SETTINGS_SCREEN";

    /**
     * Preference file and key that hold the state of the help dialog's checkbox. The HELP menu
     * cases read it to skip the dialog and open the support page directly, and onLeftButtonClick
     * and onRightButtonClick write it. A missing key reads as false, so the dialog shows by
     * default.
     */
    private static final String DO_NOT_SHOW_HELP_DIALOG_PREFS = "com.teldenex.telus.donotshowhelp";
    private static final String DO_NOW_SHOW_DIALOG_KEY = "do_not_show";

    /**
     * Read from the launching intent's showFav extra on every layout rebuild, false when absent.
     * It decides the Favourites entry only for the first menu build and for builds after
     * setSelectedLine; rate plan replies pass their own flag instead.
     */
    boolean isShowFav;
    // PresentationManager to communicate to presenters
    private HomePresenter mPresenter;
    /*Progress Bar*/
    private CustomTelusProgressDialog mProgressBar;
    /*Fragment currently shown in the content area*/
    private Fragment mFragment;
    /*Telus Application class reference variable*/
    private TelusApp mTelusApp;
    /*Handler to process the callbacks*/
    private Handler mHandler;
    /*Drawer and Action Bar Toggle class*/
    private SlidingMenu mSlidingMenu;
    /*Adapter to show the user name and numbers in the line spinner*/
    private ProfileSpinnerAdapater mSpinnerAdapter;
    /**
     * Adapter over navigationDrawerItemsList. Null means the menu must be built again, which is
     * why onResume clears it before recreating the layout and list view.
     */
    private SideNavMenuAdapter mSideMenuAdapter;
    /*Store all user number in this list*/
    private ArrayList<String> mPhoneNumbers;
    /*List view to show all the Menu Items of Side Nav Bar*/
    private ListView mNavigationDrawerItemsListView;
    /*Menu Header Spinner to show the user account number*/
    private Spinner mNavigationDrawerSpinner, mLinesSpinner;
    /*Array List containing all the user information*/
    private ArrayList<Msisdn> mUsersProfile;
    /*User account information singleton class*/
    private UserProfileModel mUserAccount;
    /*Flag to identify whether navigation drawer layout is loaded or not*/
    private boolean mIsNavigationDrawerLoaded = false;
    /*To disable side nav bar*/
    private boolean mSlidingMenuDisabled = false;
    /*Search box layout shown instead of the spinner for SMB accounts*/
    private FrameLayout mSMBEditSearchBoxLayout;
    /*EditText to search SMB phone numbers*/
    private EditText mSMBSearchTextBox, mSMBNumber;
    /*Button to find the SMB phone number*/
    private MaButton mFindButton, mSMBFindButton;
    /*Profile image view*/
    private CustomImageView mProfileImage;
    /*Flag for SMB account*/
    private boolean mIsSMBAccount = false;
    /*Allow searching for SMB accounts*/
    private DialogFragment mSMBSearchDialogFragment, mAcceptDialogFragment, mNetworkErrorDialog, mSuspendedErrorDialog;
    /**
     * Set once an SMB lookup succeeds. After that, a failed lookup shows only the not-found dialog
     * and does not reopen the search dialog.
     */
    private boolean isSMBDialogCreated = false;
    /**
     * Non-null only while the session timeout dialog is pending, which makes okClickAcceptButton
     * log out when its OK is pressed.
     */
    private DialogFragment mSessionTimeoutDialog;
    /*SMB account details*/
    private SMBAccountDetails mSMBAccountDetails;
    /**
     * Line last chosen through setSelectedLine, null until then. When set, screen switches take
     * the name and number from the selected entry of mUsersProfile, and updateRatePlanDetailsData
     * takes the non-SMB path.
     */
    private Msisdn mMsisdnSelected;
    /**
     * True while the SMB search dialog is expected on screen. It makes a back press on a dialog
     * log out, and it keeps okClickAcceptButton from dismissing the not-found dialog.
     */
    private boolean isSMBAccountSearchDialogVisible = false;
    /**
     * Guard for loadHomeScreenFragment. It is set when a HomeFragment is created and cleared by
     * homeFragmentLoadedSuccessfully.
     */
    private boolean isHomeScreenloading = false;
    /**
     * Menu position highlighted again when the logout or help dialog is cancelled. Menu picks
     * other than Logout and Help update it, as do the show*Screen methods and every Home load,
     * which sets it to 0.
     */
    private int mLastSelectedMenuOption = -1;
    private int mLastSelectedSpinnerItem = -1;
    /**
     * Search text saved by toogleAndSetFocusToSearchBox while the inline box is cleared. For SMB
     * accounts, menu picks and options items put it back into the box; the Find button clears it.
     */
    private String mSMBSearchBoxText = "";
    /**
     * Payment page addresses copied from the user account on each rate plan reply and passed to
     * BillingAndPaymentFragment. They are null if the billing screen opens before the first reply.
     */
    private String mMakePaymentUrl;
    private String mSetupPaymentUrl;
    private String mTopUpUrl;
    private String mSetupTopUpUrl;
    private String mTopUpSideNavUrl;
    /**
     * True while a web view pushed by showWebView is on the back stack. It turns every options
     * item into Back, and onBackPressed clears it when the last back stack entry is popped.
     */
    private boolean inWebView = false;
    /**
     * Checkbox inside the help dialog, captured by onDialogViewCreated. The last captured
     * reference is kept, so the dialog buttons save the state of the most recently built help
     * dialog.
     */
    private CheckBox mDoNotShowCheckboxHelp;
    private ActionBar mActionBar;
    /**
     * The help item of the options menu, set in onCreateOptionsMenu. It stays null until that menu
     * is created, and the navigation methods call setVisible on it, so they rely on the options
     * menu existing first.
     */
    private MenuItem mMenuItems;

    /**
     * Tag of the last screen picked through switchPrepaidScreenNavigation or
     * switchPostpaidScreenNavigation, empty otherwise. tagPosition keeps the menu position only
     * for the plans screen and is -1 for all others. onResume uses the pair to reopen that screen.
     */
    private String tagName = "";
    private int tagPosition = -1;

    /**
     * Receiver of bill payment replies, set whenever a BillingAndPaymentFragment is created.
     * updateBillPaymentDetails only checks it for null; when it is null the user is sent Home.
     */
    private IBillPageNetworkRefresh mBillPageNetworkRefresh;

    /**
     * Backing list of the side menu, shared by reference with mSideMenuAdapter. It is cleared and
     * refilled in place on each rebuild, so the adapter sees the new entries after
     * notifyDataSetChanged. Menu positions used by getMenuPosition, by onResume and by the
     * hard-coded highlight numbers all index into it.
     */
    private List<NavigationMenuListItem> navigationDrawerItemsList = new ArrayList<NavigationMenuListItem>();
    /*Line type and favourites flag the menu was last built for*/
    private String mMenuKey;

    /**
     * When set, onKeyDown hands every key event to it and reports the key as consumed.
     */
    private IKeyDownListener mKeyDownListener;

    /**
     * mTelusApp and mUserAccount must be loaded before loadPresenter, which reads the presenter
     * registry from mTelusApp. No layout is set here; onResume builds the whole screen.
     * setKeyDownListener receives the field's own value, null at this point, so key events keep
     * the default handling until another caller sets a listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadEnvironment();
        loadPresenter();
        setKeyDownListener(mKeyDownListener);
        mIsNavigationDrawerLoaded = false;
    }

    /**
     * Clearing the foreground flag sends every later fragment switch through saveFragmentState
     * instead of a commit, until onResume sets the flag again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        TelusApp.getTelusApp().setApplicationForegroundFlag(false);
    }

    /**
     * Recreates the layout on every resume, so every view field is fetched again and the menu,
     * spinner and Home screen are rebuilt from the current account and presenter state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Forces loadNavigationMenuItemsForSelectedLine to create a new adapter and attach it to
        // the new list view. A kept adapter would take the reuse branch, which never calls
        // setAdapter, leaving the fresh list view empty.
        mSideMenuAdapter = null;
        loadNavigationDrawerScreen();
        // The rebuild above sets mIsNavigationDrawerLoaded, so toggleSlidingMenu runs on each
        // resume. It toggles the newly built menu, or loads Home if a web view had left the
        // sliding menu disabled.
        if (mIsNavigationDrawerLoaded)
            toggleSlidingMenu();

        // The flag is set before the fragment manager is handed to TelusApp, the counterpart of
        // the saveFragmentState calls made while the activity was in the background.
        TelusApp.getTelusApp().setApplicationForegroundFlag(true);
        TelusApp.getTelusApp().doFragementChangeOperation(getSupportFragmentManager());

        // Runs 100 ms later on the sliding menu's view queue, after the menu rebuild. Only the
        // plans screen is reopened: its stored position indexes the rebuilt list, and the entry's
        // ids pick the prepaid or postpaid switch. Example: a prepaid user last on Plans has
        // tagPosition 4, the entry after Home, Account Balance, Usage and a separator.
        mSlidingMenu.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tagName != null) {
                    switch (tagName) {
                        case PLANS_SCREEN_TAG:
                            NavigationMenuListItem plansItem = navigationDrawerItemsList.get(tagPosition);
                            if (plansItem.getPrepaidItemid() != null) switchPrepaidScreenNavigation(plansItem, tagPosition);
                            else switchPostpaidScreenNavigation(plansItem, tagPosition);
                            break;
                    }
                }
            }
        }, 100);

    }

    /**
     * The account is read once per activity instance; the paths below that check it log out when
     * it is null.
     */
    private void loadEnvironment() {
        mTelusApp = (TelusApp) getApplication();
        mUserAccount = mTelusApp.getRegsiteredUserAccount();
        mHandler = new Handler();
    }

    /**
     * Time the side menu last opened, in milliseconds. Menu picks and line selections report the
     * time elapsed since then as an analytics wait time. It stays 0 until the menu first opens.
     */
    protected long startTime;

    /**
     * Shared action bar setup: a transparent indicator first, then background and title, and on
     * Honeycomb or later the home button with the given icon as its up indicator. Returns null
     * when the activity has no support action bar, which is why callers check mActionBar before
     * using it.
     */
    public static ActionBar initAppCompactActionBar(AppCompatActivity activity, Drawable background, Spanned text, int icon) {

        final ActionBar actionBar = activity.getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(android.R.color.transparent);
            actionBar.setBackgroundDrawable(background);
            actionBar.setTitle(text);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setHomeAsUpIndicator(icon);

                ImageView home = (ImageView) activity.findViewById(android.R.id.home);

                if (home != null) {
                    int horizontalMarginDp = 10;
                    // The 10 dp left padding is converted to pixels for the screen density, for
                    // example 20 px at density 2.0.
                    int horizontalMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontalMarginDp, activity.getResources().getDisplayMetrics());
                    home.setPadding(horizontalMarginPx, 0, 0, 0);
                }
            }
        }
        return actionBar;

    }

    /**
     * Resets the action bar to the Home look: welcome text in bold black and the closed-drawer
     * icon. Called after a back stack pop so the web view's back arrow does not stay on the action
     * bar.
     */
    private void initAppCompactActionBar() {
        mActionBar = initAppCompactActionBar(this, getResources().getDrawable(R.color.koodo_softyellow_light_background), Html.fromHtml("<b><font color=\"#000000\">"
                + getResources().getString(R.string.home_screen_welcome_text) + "</font></b>"), R.drawable.nav_drawer_closed);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The presenter is stored in TelusApp under TAG. One left there by an earlier instance of
     * this activity hands its selected line and line type to a presenter bound to this activity,
     * and then stops passing replies on. The new one is registered, so the registry always holds
     * the instance now in use.
     */
    private void loadPresenter() {
        HomePresenter earlier = (HomePresenter) mTelusApp.getPresenter(TAG);
        mPresenter = new HomePresenter(this);
        if (earlier != null) {
            mPresenter.setSelectedProfileNumber(earlier.getSelectedProfileNumber());
            mPresenter.setSelectedLineType(earlier.getSelectedLineType());
            earlier.unRegsiterHomePresenter();
        }
        mTelusApp.registerPresenter(TAG, mPresenter);
        // Runs after the carried-over line and line type are set on the new presenter and after it
        // has been registered.
        mPresenter.initialiseAllAssociatedScreenPresenters();
    }

    /**
     * Helper method to show navigation drawer menu options.
     */
    private void loadNavigationDrawerScreen() {
        // hideProgressBar comes first because showProgressBar creates a dialog only when none is
        // held; this way a fresh dialog is shown over the new layout.
        setContentView(R.layout.home_activity);
        isShowFav = getIntent().getBooleanExtra("showFav", false);
        hideProgressBar();
        showProgressBar();

        // A trap laid over the content. While the menu is open it consumes every touch so the
        // content underneath gets none, and a release inside its own bounds closes the menu. With
        // the menu closed, touches pass through.
        RelativeLayout layoutTrap = (RelativeLayout) findViewById(R.id.rl_home_sidenav_trap);
        layoutTrap.setOnTouchListener(new View.OnTouchListener() {
            private Rect mTrapBoundaries;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = true;
                if (mSlidingMenu.isMenuShowing()) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mTrapBoundaries = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        // The event coordinates are relative to the view and the rectangle is in
                        // parent coordinates, so adding the view's left and top tests whether the
                        // release lies inside the view. Example: a view with left 100 and right
                        // 300 released at x 250 tests 350, which is outside, so the menu stays
                        // open.
                        if (mTrapBoundaries.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            mSlidingMenu.toggle();
                        }
                    }
                } else {
                    handled = false;
                }

                return handled;
            }
        });

        // Order matters: initializeSideNavigationDrawer fetches the list view and spinner that
        // initializeSpinner and the menu build use, and the sliding menu must exist before the
        // menu build and the touch trap refer to it.
        initAppCompactActionBar();
        initializeSlidingMenu();
        initializeSideNavigationDrawer();
        initializeSpinner();
        initializeProfilePicture();

        // Builds the menu for the selected line and, because onResume cleared the adapter, also
        // loads Home.
        loadNavigationMenuItemsForSelectedLine(isShowFav);

        // Starts the clock for the wait-time analytics each time the menu opens.
        mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                Snitch.getInstance(getApplicationContext()).trackView("Side Nav Screen");
                startTime = System.currentTimeMillis();
            }
        });
        // Counts a launch for the rating prompt library each time the layout is rebuilt, which
        // happens on every resume.
        Appirater.appLaunched(this);

        // Looks up the platform's action bar title view by its resource name; it may be absent,
        // hence the null check. When it is present, tapping the title behaves like the home
        // button.
        int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        final TextView actionBarTitle = (TextView) findViewById(titleId);

        if (actionBarTitle != null) {
            actionBarTitle.setClickable(true);
            actionBarTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // popBackStackImmediate returns false on an empty stack, so the menu toggles
                    // and the keyboard hides only when nothing is stacked.
                    boolean backPopped = getSupportFragmentManager().popBackStackImmediate();
                    if (backPopped) {
                        initAppCompactActionBar();
                    } else {
                        toggleSlidingMenu();
                        // Hide the keyboard
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        View view = getCurrentFocus();
                        if (view != null) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Swipe opening is disabled, so the menu opens only through the home button, the action bar
     * title or code. The menu sits to the left, and the content slides with it.
     */
    private void initializeSlidingMenu() {
        mSlidingMenu = new SlidingMenu(this);
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.setMode(SlidingMenu.LEFT);
        mSlidingMenu.setMenu(R.layout.sliding_menu_layout);
        mSlidingMenu.attachToActivity(HomeActivity.this, SlidingMenu.SLIDING_CONTENT);
        mSlidingMenu.setActionBarSlideIcon(new ActionBarSlideIcon(HomeActivity.this, R.drawable.nav_drawer_closed, R.string.menu, R.string.home_screen_welcome_text));
        mSlidingMenu.setSlidingEnabled(false);

    }

    /**
     * Fills the header. For a partially loaded profile it shows the SMB search box and opens the
     * search dialog at once; otherwise it fills the line spinner. Any exception is caught and
     * ignored, so a failure part way, such as a stored selection beyond the line list, leaves the
     * rest of the header unset.
     */
    public void initializeSpinner() {
        // Initialise the line spinner, or the search box for partially loaded profiles
        try {
            mLinesSpinner = (Spinner) findViewById(R.id.line_spinner);
            mSMBEditSearchBoxLayout = (FrameLayout) findViewById(R.id.fl_smb_search_box);
            if (mUserAccount != null) {
                // The profile flag is a string matched as "true" ignoring case; null or empty
                // counts as fully loaded.
                if (!TextUtils.isEmpty(mUserAccount.getProfilePartiallyLoaded())
                        && mUserAccount.getProfilePartiallyLoaded().equalsIgnoreCase("true")) {
                    mNavigationDrawerSpinner.setVisibility(View.GONE);
                    mSMBEditSearchBoxLayout.setVisibility(View.VISIBLE);
                    mSMBSearchTextBox = (EditText) findViewById(R.id.et_msisdn_search);
                    showPopUpPhoneNumberDialog();
                    mFindButton = (MaButton) findViewById(R.id.ma_bt_findbutton);
                    mFindButton.setOnClickListener(this);
                } else {
                    mNavigationDrawerSpinner.setVisibility(View.VISIBLE);
                    mSMBEditSearchBoxLayout.setVisibility(View.GONE);
                    // The spinner labels come from the presenter and are built from the same
                    // account.
                    mPhoneNumbers = mPresenter.loadLineSpinner(mUserAccount);
                    // Holds the same lines as the spinner (those with a number), so a spinner
                    // position is also an index into this list.
                    mUsersProfile = new ArrayList<Msisdn>();
                    for (Msisdn line : mUserAccount.getMsisdns()) if (!TextUtils.isEmpty(line.getMsisdn())) mUsersProfile.add(line);

                    if (mUsersProfile.size() > 0) {
                        // The presenter's selected profile number, possibly carried over from an
                        // earlier instance, indexes the filtered list. The spinner is set to the
                        // same position below.
                        Msisdn msisdn = mUsersProfile.get(mPresenter.getSelectedProfileNumber());
                        mPresenter.setSelectedLine(msisdn);
                        // Uses the line's own name unless it is only whitespace, and the account
                        // holder's name otherwise. Example: first and last name both empty give "
                        // ", which strips to empty, so the account holder's name is used. The same
                        // rule recurs in the screen switches below.
                        String name = msisdn.getFirstName() + " " + msisdn.getLastName();
                        if (TextUtils.isEmpty(name.replaceAll("\\s", ""))) {
                            name = mUserAccount.getFirstName() + " " + mUserAccount.getLastName();
                        }
                        mSpinnerAdapter = new ProfileSpinnerAdapater(HomeActivity.this, name, mPhoneNumbers);
                        mLinesSpinner.setAdapter(mSpinnerAdapter);
                        mLinesSpinner.setSelection(mPresenter.getSelectedProfileNumber());
                        mLinesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int selectedProfileNumber, long id) {
                                setSelectedLine(selectedProfileNumber);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    }
                }
            } else {

                // No user account. With a presenter, doLogoutOperation clears fragments and the
                // presenter before going to login. Without one, the steps that do not need the
                // presenter are done here; with no application object either, only the login
                // screen is started.
                if (mPresenter != null) {
                    doLogoutOperation();
                } else {
                    if (mTelusApp != null) {
                        mTelusApp.exitActivity();
                        mTelusApp.unregisterUserAccount();
                        mTelusApp.setActiveUserAccount(null);
                        Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK starts the login screen as the root of a
                        // cleared task, so Back from it cannot return to this activity.
                        loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(loginScreenIntent);
                        finish();
                    } else {
                        Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                        loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(loginScreenIntent);
                        finish();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called by the spinner for the chosen position. A suspended line shows an error whose OK logs
     * out through mSuspendedErrorDialog. Otherwise the line becomes the active one, analytics
     * parameters are updated, rate plan details are requested and Home is loaded. The progress bar
     * shown first is hidden later by loadHomeScreenFragment or updateRatePlanDetailsData.
     */
    public void setSelectedLine(int position) {
        showProgressBar();
        // A line change returns to Home, so the highlight to restore becomes the Home entry.
        mLastSelectedMenuOption = 0;
        Msisdn msisdn = mUsersProfile.get(position);
        if (msisdn.getSubscriberStatus().equalsIgnoreCase("suspended")) {
            mSuspendedErrorDialog = DialogBoxUtility.showAcceptDialogBoxFragment(0, getResources().getString(R.string.suspended_account), getResources()
                    .getString(R.string.ok), this, getSupportFragmentManager());

        } else if (mUserAccount != null && mPresenter != null) {
            // The position is stored in the presenter, which every later lookup uses to index
            // mUsersProfile.
            mLastSelectedSpinnerItem = position;
            mMsisdnSelected = mUsersProfile.get(position);
            mPresenter.setSelectedProfileNumber(position);
            String name = mMsisdnSelected.getFirstName() + " " + mMsisdnSelected.getLastName();
            if (TextUtils.isEmpty(name.replaceAll("\\s", ""))) {
                name = mUserAccount.getFirstName() + " " + mUserAccount.getLastName();
            }

            // The active user pairs the account holder's names with the chosen line's number and
            // account number.
            ActiveUserDataModel userSelectedData = new ActiveUserDataModel();
            userSelectedData.setFirstName(mUserAccount.getFirstName());
            userSelectedData.setLastName(mUserAccount.getLastName());
            userSelectedData.setMsisdn(mMsisdnSelected.getMsisdn());
            userSelectedData.setAccountNumber(mMsisdnSelected.getBan());
            mTelusApp.setActiveUserAccount(userSelectedData);
            // Only the name in the spinner header changes; the list of numbers stays.
            mSpinnerAdapter.setUserName(name);
            mSpinnerAdapter.notifyDataSetChanged();

            // Asks for the line's rate plan details. The reply in updateRatePlanDetailsData
            // decides whether the menu shows Favourites and rebuilds the menu.
            checkForFavouriteNumbersMenuOption(mMsisdnSelected.getMsisdn());

            // Snitch Global Parameters
            Map<String, String> globalParams = new HashMap<String, String>();
            // Global analytics parameters attached to later events: account, line, role, plan type
            // and the language code of the current locale, such as en.
            globalParams.put("BAN_ID", mMsisdnSelected.getBan());
            globalParams.put("SUBSCRIBER_ID", mMsisdnSelected.getMsisdn());
            globalParams.put("USER_ROLE", mMsisdnSelected.getSubscriberRole());
            globalParams.put("PLAN_TYPE", mMsisdnSelected.getType());
            globalParams.put("LANGUAGE", getResources().getConfiguration().locale.getLanguage());
            Snitch.getInstance(this).setGlobalParameters(globalParams);
            // Snitch Global Parameters End
            loadNavigationMenuItemsForSelectedLine(isShowFav);
            // If the menu above was rebuilt, it already created a HomeFragment and set
            // isHomeScreenloading, so this call only resets mLastSelectedMenuOption. If the menu
            // was not rebuilt, this is the call that loads Home.
            loadHomeScreenFragment();

        } else {
            if (mPresenter != null) {
                doLogoutOperation();
            } else {
                if (mTelusApp != null) {
                    mTelusApp.exitActivity();
                    mTelusApp.unregisterUserAccount();
                    mTelusApp.setActiveUserAccount(null);
                    Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                    loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginScreenIntent);
                    finish();
                } else {
                    Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                    loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginScreenIntent);
                    finish();
                }
            }
        }
    }

    /**
     * Called with a position chosen elsewhere. The spinner moves only when the position differs,
     * and the spinner's listener then runs setSelectedLine for the new line.
     */
    @Override
    public void updateSelectedLine(int selectedProfileNumber) {
        if (mPresenter.getSelectedProfileNumber() != selectedProfileNumber)
            mLinesSpinner.setSelection(selectedProfileNumber);
    }

    @Override
    public ArrayList<String> getPhoneNumbers() {
        return mPhoneNumbers;
    }

    /**
     * Delegates to the presenter, which owns the selection so that it carries over into a new
     * activity instance through loadPresenter.
     */
    @Override
    public int getSelectedProfileNumber() {
        return mPresenter.getSelectedProfileNumber();
    }

    /**
     * Only asks the presenter for rate plan details. Favourites is decided from the add-on ids in
     * the reply.
     */
    private void checkForFavouriteNumbersMenuOption(String MSISDN) {
        mPresenter.generateRatePlanDetails(MSISDN);
    }

    /**
     * Helper method to load navigation menu items for an SMB account.
     */
    private void loadNavigationDrawerScreenForSMB(SMBAccountDetails smbAccDetails, boolean isFavAvailable) {
        // Turns the partially loaded profile into a full one from the SMB reply. Setting the flag
        // to "false" makes later rate plan replies skip the first SMB branch of
        // updateRatePlanDetailsData; with no line chosen through the spinner, they reach the SMB
        // branch through mSMBAccountDetails.
        mIsSMBAccount = true;
        if (mUserAccount != null) {
            mUserAccount.setProfilePartiallyLoaded("false");
            mUserAccount.setSubscriberType(smbAccDetails.getSubscriberType());
            mUserAccount.setLastName(smbAccDetails.getLastName());
            mUserAccount.setMsisdn(smbAccDetails.getMsisdn());

            UserProfileAccountModel bansDetails = new UserProfileAccountModel();
            bansDetails.setCurrentBalance(smbAccDetails.getCurrentBalance());
            bansDetails.setTrailingDigitsOfRegisteredCreditCard(smbAccDetails.getCardNumber());

            // Appends one ban entry that holds only the balance and card digits, so the account's
            // ban list must be a mutable list. For SMB accounts the screen switches read the ban
            // of the list's first entry.
            List<UserProfileAccountModel> userAccBansList = mUserAccount.getBans();
            userAccBansList.add(bansDetails);

            mUserAccount.setBans(userAccBansList);
            mUserAccount.setFirstName(smbAccDetails.getFirstName());
            List<Msisdn> msisdns = smbAccDetails.getMsisdns();

            // The account's own line list is emptied and refilled with the SMB lines, so the reply
            // must hold at least one line for the get(0) calls below.
            List<Msisdn> userMsisdn = mUserAccount.getMsisdns();
            userMsisdn.clear();
            userMsisdn.addAll(msisdns);
            mUserAccount.setMsisdns(userMsisdn);
            mUserAccount.setProfileName(smbAccDetails.getProfileName());

            final String name = smbAccDetails.getFirstName() + " " + smbAccDetails.getLastName();
            userMsisdn.get(0).setFirstName(smbAccDetails.getFirstName());
            userMsisdn.get(0).setLastName(smbAccDetails.getLastName());

            if (mSpinnerAdapter != null) {
                mSpinnerAdapter.setUserName(name);
                mSpinnerAdapter.notifyDataSetChanged();
            }

            // mUsersProfile mirrors the SMB lines, so the presenter's selected profile number
            // indexes it as it does in the spinner case.
            if (mUsersProfile == null)
                mUsersProfile = new ArrayList<Msisdn>();

            mUsersProfile.clear();
            mUsersProfile.addAll(userMsisdn);

            try {
                hideProgressBar();
            } catch (Exception e) {
            }

            // The first SMB line becomes the active user, with the account holder's names.
            ActiveUserDataModel userSelectedData = new ActiveUserDataModel();
            userSelectedData.setFirstName(mUserAccount.getFirstName());
            userSelectedData.setLastName(mUserAccount.getLastName());
            userSelectedData.setMsisdn(userMsisdn.get(0).getMsisdn());
            userSelectedData.setAccountNumber(userMsisdn.get(0).getBan());

            mTelusApp.setActiveUserAccount(userSelectedData);
            // Rebuilds the menu if the line type or the Favourites flag differs from the last
            // build; a rebuild also loads Home.
            loadNavigationMenuItemsForSelectedLine(isFavAvailable);

        } else {
            if (mPresenter != null) {
                doLogoutOperation();
            } else {
                if (mTelusApp != null) {
                    mTelusApp.exitActivity();
                    mTelusApp.unregisterUserAccount();
                    mTelusApp.setActiveUserAccount(null);
                    Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                    loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginScreenIntent);
                    finish();
                } else {
                    Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                    loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginScreenIntent);
                    finish();
                }
            }
        }

    }

    /**
     * Called from the rate plan reply for a line chosen in the spinner. It records the number on
     * the account, rebuilds the menu when needed, closes the menu if it is open, and reports the
     * selection and the time since the menu opened.
     */
    private void loadNavigationDrawerScreenNonSMB(Msisdn msisdn, boolean isFavAvailable) {
        mIsSMBAccount = false;
        if (mUserAccount != null) {
            mUserAccount.setMsisdn(msisdn.getMsisdn());
            hideProgressBar();

            loadNavigationMenuItemsForSelectedLine(isFavAvailable);
            TLog.d(TAG, "is Secondary menu showing = " + mSlidingMenu.isSecondaryMenuShowing());
            if (mSlidingMenu.isMenuShowing()) {
                mSlidingMenu.toggle();
            }
            Snitch.getInstance(this).trackEvent("UI Interaction Features", "", "Side Nav Screen - Option Clicked", "Select Line", Event.EventStatus.SUCCESS, Event.EventOrigin.UI);
            Snitch.getInstance(this).trackTimeEvent("UI Waiting Tracking", "", "Side Nav Screen - Wait to Select", (int) (System.currentTimeMillis() - startTime),
                    Event.EventStatus.SUCCESS, Event.EventOrigin.UI);
            initializeProfilePicture();

        } else {
            if (mPresenter != null) {
                doLogoutOperation();
            } else {
                if (mTelusApp != null) {
                    mTelusApp.exitActivity();
                    mTelusApp.unregisterUserAccount();
                    mTelusApp.setActiveUserAccount(null);
                    Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                    loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginScreenIntent);
                    finish();
                } else {
                    Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                    loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginScreenIntent);
                    finish();
                }
            }

        }
    }

    public void initializeProfilePicture() {
    }

    /**
     * Helper method to show pop up phone number screen.
     */
    private void showPopUpPhoneNumberDialog() {
        // Opens the SMB search dialog: its left button logs out and its right button searches.
        // mSMBNumber first points into the view inflated here, and onDialogViewCreated may later
        // point it at the view the dialog actually shows.
        isSMBAccountSearchDialogVisible = true;
        String message = getResources().getString(R.string.smb_searchbox_titletext);
        FragmentManager fm = getSupportFragmentManager();
        View view = getLayoutInflater().inflate(R.layout.smbsearch_dialogbox_layout, null);
        mSMBNumber = (EditText) view.findViewById(R.id.et_msisdn_search);

        mSMBSearchDialogFragment = DialogBoxUtility.showAcceptDeclineDialogBoxFragment(view, message, "", getResources().getString(R.string.logout), getResources()
                .getString(R.string.hint_text_search), new IAcceptDeclineDialogListener() {
            @Override
            public void onLeftButtonClick() {
                isSMBAccountSearchDialogVisible = false;
                showProgressBar();
                mTelusApp.setActiveUserAccount(null);
                mPresenter.clearSessionAndDoLogout();
            }

            @Override
            public void onRightButtonClick() {

                // While the dialog is attached, its own field is read; otherwise the inline search
                // box is read.
                String phoneNumber = "";
                if (mSMBSearchDialogFragment.isAdded()) {
                    phoneNumber = mSMBNumber.getText().toString().trim();
                } else {
                    phoneNumber = mSMBSearchTextBox.getText().toString().trim();
                }

                // call web service and show progressbar
                if (phoneNumber.length() < 10) {
                    // Only the trimmed length is checked, not the characters. Example: "555123"
                    // has 6 characters, so a toast is shown and the dialog opens again. Any input
                    // of 10 or more characters goes to the presenter.
                    isSMBAccountSearchDialogVisible = true;
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_correct_number_message), Toast.LENGTH_SHORT).show();
                    showPopUpPhoneNumberDialog();
                } else {
                    isSMBAccountSearchDialogVisible = false;
                    showProgressBar();
                    // The dialog shows its own progress, which updateSMBUserAccountDetails hides
                    // when the lookup answers. The number is copied into the inline box so it
                    // stays visible after the dialog closes.
                    DialogBoxUtility.showProgressBarOnDialogBox(mSMBSearchDialogFragment);
                    mSMBSearchTextBox.setText(phoneNumber);
                    mPresenter.getSMBUserAccountDetails(phoneNumber);
                }
            }
        }, getSupportFragmentManager());

    }

    /**
     * Shared by every dialog built with a view. The help dialog is recognised by its root id; any
     * other view is taken to be the SMB search dialog, and its number field is captured.
     */
    @Override
    public void onDialogViewCreated(View dialogView) {
        if (dialogView.getId() == R.id.rl_helpdialog) {
            mDoNotShowCheckboxHelp = (CheckBox) dialogView.findViewById(R.id.cb_donot_show);

            // On Jelly Bean and older, the checkbox gets 50 px of left padding; the value is raw
            // pixels, not scaled for density.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN && mDoNotShowCheckboxHelp != null) {
                mDoNotShowCheckboxHelp.setPadding(50, 0, 0, 0);
            }
        } else {
            mSMBNumber = (EditText) dialogView.findViewById(R.id.et_msisdn_search);
        }

    }

    /**
     * The first non-null dialog field decides the action, in this order. A suspended line or a
     * session timeout logs out. The SMB not-found dialog is dismissed unless the search dialog is
     * visible. A network error opens the menu if it is built and logs out otherwise.
     */
    @Override
    public void okClickAcceptButton() {
        if (mSuspendedErrorDialog != null) {
            showProgressBar();
            mTelusApp.setActiveUserAccount(null);
            mPresenter.clearSessionAndDoLogout();
            // Each field is cleared once handled, so its branch runs once per dialog.
            mSuspendedErrorDialog = null;
        } else if (mSessionTimeoutDialog != null) {
            showProgressBar();
            mTelusApp.setActiveUserAccount(null);
            mPresenter.clearSessionAndDoLogout();
            mSessionTimeoutDialog = null;
        } else if (mAcceptDialogFragment != null) {
            if (!isSMBAccountSearchDialogVisible) {
                mAcceptDialogFragment.dismiss();
                mAcceptDialogFragment = null;
            }
        } else if (mNetworkErrorDialog != null) {
            mNetworkErrorDialog = null;
            if (mIsNavigationDrawerLoaded) {
                if (!mSlidingMenu.isMenuShowing()) {
                    mSlidingMenu.showMenu();
                }
            } else {
                showProgressBar();
                mTelusApp.setActiveUserAccount(null);
                mPresenter.clearSessionAndDoLogout();
            }
        }
    }

    /**
     * A back press on any dialog logs out only while the SMB search dialog is marked visible;
     * otherwise nothing happens here.
     */
    @Override
    public void onDialogFragmentBackPressed() {
        if (isSMBAccountSearchDialogVisible) {
            showProgressBar();
            mTelusApp.setActiveUserAccount(null);
            mPresenter.clearSessionAndDoLogout();
        }
    }

    // SMB - Notify the SMB sideNav screen of the search item selected
    @Override
    public void updateSMBUserAccountDetails(SMBAccountDetails smbAccMsisdnDetails) {
        // The dialog's progress indicator and the activity's progress bar are both hidden first,
        // whatever the outcome.
        DialogBoxUtility.hideProgressBarOnDialogBox(mSMBSearchDialogFragment);
        hideProgressBar();
        if (smbAccMsisdnDetails != null) {
            mSMBAccountDetails = smbAccMsisdnDetails;
            if (mUserAccount != null) {
                mSMBSearchDialogFragment.dismiss();
                showProgressBar();
                // Marks that a lookup has succeeded. The progress bar shown just above stays until
                // the rate plan reply hides it.
                isSMBDialogCreated = true;
                checkForFavouriteNumbersMenuOption(smbAccMsisdnDetails.getMsisdn());

            } else {
                if (mPresenter != null) {
                    doLogoutOperation();
                } else {
                    if (mTelusApp != null) {
                        mTelusApp.exitActivity();
                        mTelusApp.unregisterUserAccount();
                        mTelusApp.setActiveUserAccount(null);
                        Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                        loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(loginScreenIntent);
                        finish();
                    } else {
                        Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                        loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(loginScreenIntent);
                        finish();
                    }
                }

            }
        } else {
            if (!isSMBDialogCreated) {
                showPopUpPhoneNumberDialog();
            }
            hideProgressBar();
            mSMBSearchTextBox.setText("");
            mAcceptDialogFragment = DialogBoxUtility.showAcceptDialogBoxFragment(0, getResources().getString(R.string.smb_number_not_found), "OK", this,
                    getSupportFragmentManager());
        }
    }

    // This method loads the PostpaidItems or Prepaid Items based on the user profile available from Server
    private void loadNavigationMenuItemsForSelectedLine(boolean isFavAvailable) {
        // Rebuilds the menu only when the adapter is missing or empty, or when the line type or
        // the favourites entry changes. Otherwise the whole method does nothing, including the
        // loadHomeScreenFragment call at its end. That is why setSelectedLine loads Home itself,
        // and why onResume clears mSideMenuAdapter first.
        String menuKey = (mUsersProfile != null && mUsersProfile.size() > 0 ? mUsersProfile.get(mPresenter.getSelectedProfileNumber()).getType() : "") + isFavAvailable;
        // Example: a postpaid line with Favourites gives the key "postpaidtrue"; switching to a
        // prepaid line gives "prepaidtrue" and forces a rebuild. With no lines at all, the key is
        // just "false" or "true".
        if (mSideMenuAdapter == null || mSideMenuAdapter.getCount() <= 0 || !menuKey.equals(mMenuKey)) {
            mMenuKey = menuKey;
            navigationDrawerItemsList.clear();
            // The selected profile number must be a valid index into mUsersProfile.
            int selectedProfilePosition = mPresenter.getSelectedProfileNumber();

            if (mUsersProfile != null && mUsersProfile.size() > 0) {
                Msisdn msisdn = mUsersProfile.get(selectedProfilePosition);
                String subType = msisdn.getType();
                String mUserRole = msisdn.getSubscriberRole();

                if (TextUtils.isEmpty(mUserRole)) {

                }

                // A line with no type marks the line INACTIVE and leaves the menu empty; the empty
                // adapter makes the next call rebuild again.
                if (TextUtils.isEmpty(subType)) {
                    mPresenter.setSelectedLineType(LineTypes.INACTIVE);

                } else if (subType.equalsIgnoreCase("postpaid")) {
                    // Postpaid positions: Home 0, Billing 1, Usage 2, Plans 3, then Favourites
                    // when present, Travel Passes, Device Balance, Help, Settings and Logout.
                    // showBillPaymentScreen, showUsageScreen and showAddOnUsageScreen highlight 1,
                    // 2 and 3 by number, so reordering the first four entries means changing those
                    // numbers too.
                    mPresenter.setSelectedLineType(LineTypes.POSTPAID);
                    navigationDrawerItemsList.add(new NavigationMenuListItem(getResources().getString(R.string.home), R.drawable.navigation_drawer_home,
                            MenuItemPostpaid.HOME));
                    navigationDrawerItemsList.add(new NavigationMenuListItem(getResources().getString(R.string.postpaid_icon_payment),
                            R.drawable.navigation_drawer_topup, MenuItemPostpaid.BILLING_PAYMENT));
                    navigationDrawerItemsList.add(new NavigationMenuListItem(getResources().getString(R.string.postpaid_icon_usage),
                            R.drawable.navigation_drawer_usage, MenuItemPostpaid.USAGE));
                    navigationDrawerItemsList.add(new NavigationMenuListItem(getResources().getString(R.string.postpaid_icon_rate_plans),
                            R.drawable.navigation_drawer_plans_addons, MenuItemPostpaid.PLANS_ADDONS));
                    if (isFavAvailable)
                        navigationDrawerItemsList.add(new NavigationMenuListItem(getResources().getString(R.string.postpaid_icon_favorites),
                                R.drawable.navigation_drawer_usage, MenuItemPostpaid.FAVOURITE_NUMBERS));
                    navigationDrawerItemsList.add(new NavigationMenuListItem(getResources().getString(R.string.prepaid_icon_travel_passes),
                            R.drawable.navigation_drawer_plans_addons, MenuItemPostpaid.TRAVEL_PASSES));
                    navigationDrawerItemsList.add(new NavigationMenuListItem(getResources().getString(R.string.postpaid_icon_contract_status),
                            R.drawable.navigation_drawer_device, MenuItemPostpaid.DEVICE_BALANCE));
                    navigationDrawerItemsList.add(new NavigationMenuListItem(getResources().getString(R.string.menu_item_help),
                            R.drawable.navigation_drawer_help, MenuItemPostpaid.HELP));
                    navigationDrawerItemsList.add(new NavigationMenuListItem(getResources().getString(R.string.menu_item_settings),
                            R.drawable.navigation_drawer_settings, MenuItemPostpaid.SETTINGS));
                    navigationDrawerItemsList.add(new NavigationMenuListItem(getResources().getString(R.string.logout),
                            R.drawable.navigation_drawer_logout, MenuItemPostpaid.LOGOUT));

                } else if (subType.equalsIgnoreCase("prepaid")) {
                    // Prepaid positions: Home 0, Account Balance 1, Usage 2, separator 3, Plans 4,
                    // Top Up 5, Registered Card 6, then Favourites when present. showUsageScreen,
                    // showAddOnUsageScreen and the two top-up methods highlight 2, 4 and 5 by
                    // number, so they depend on this order.
                    mPresenter.setSelectedLineType(LineTypes.PREPAID);
                    navigationDrawerItemsList.add(new NavigationMenuListItem(getResources().getString(R.string.home), R.drawable.navigation_drawer_home,
                            MenuItemPrepaid.HOME));
                    navigationDrawerItemsList.add(new NavigationMenuListItem(getResources().getString(R.string.account_balance),
                            R.drawable.navigation_drawer_device, MenuItemPrepaid.ACCOUNT_BALANCE));
                    navigationDrawerItemsList.add(new NavigationMenuListItem(getResources().getString(R.string.postpaid_icon_usage),
                            R.drawable.navigation_drawer_usage, MenuItemPrepaid.USAGE));
                    // Separators carry the postpaid SEPARATOR id and no title, even in the prepaid
                    // menu. If a click on one reaches onSelection, its missing prepaid id routes
                    // it to the postpaid switch, whose default case returns without changing the
                    // screen.
                    navigationDrawerItemsList.add(new NavigationMenuListItem(null, R.drawable.sidenav_divider, MenuItemPostpaid.SEPARATOR));
                    navigationDrawerItemsList.add(new NavigationMenuListItem(getResources().getString(R.string.postpaid_icon_rate_plans),
                            R.drawable.navigation_drawer_plans_addons, MenuItemPrepaid.PLANS_ADDONS));
                    navigationDrawerItemsList.add(new NavigationMenuListItem(getResources().getString(R.string.title_topup), R.drawable.navigation_drawer_topup,
                            MenuItemPrepaid.TOP_UP));
                    navigationDrawerItemsList.add(new NavigationMenuListItem(getResources().getString(R.string.prepaid_icon_register),
                            R.drawable.navigation_drawer_reg_card, MenuItemPrepaid.REG_CARD));
                    if (isFavAvailable)
                        navigationDrawerItemsList.add(new NavigationMenuListItem(getResources().getString(R.string.postpaid_icon_favorites),
                                R.drawable.navigation_drawer_usage, MenuItemPrepaid.FAVOURITE_NUMBERS));
                    navigationDrawerItemsList.add(new NavigationMenuListItem(null, R.drawable.sidenav_divider, MenuItemPostpaid.SEPARATOR));
                    navigationDrawerItemsList.add(new NavigationMenuListItem(getResources().getString(R.string.menu_item_help), R.drawable.navigation_drawer_help,
                            MenuItemPrepaid.HELP));
                    navigationDrawerItemsList.add(new NavigationMenuListItem(getResources().getString(R.string.menu_item_settings),
                            R.drawable.navigation_drawer_settings, MenuItemPrepaid.SETTINGS));
                    navigationDrawerItemsList.add(new NavigationMenuListItem(getResources().getString(R.string.logout), R.drawable.navigation_drawer_logout,
                            MenuItemPrepaid.LOGOUT));

                }

            }

            // The first build binds the adapter to the shared list and attaches it to the list
            // view.
            if (mSideMenuAdapter == null) {

                mSideMenuAdapter = new SideNavMenuAdapter(HomeActivity.this, R.layout.sliding_menu_list_item, navigationDrawerItemsList);
                mSideMenuAdapter.setSelectedItemColor(getResources().getColor(R.color.koodo_softyellow_dark_background));
                mNavigationDrawerItemsListView.setAdapter(mSideMenuAdapter);

            } else {
                // The adapter holds navigationDrawerItemsList itself, which is already refilled.
                // Reusing the adapter resets the highlight to the first entry, Home.
                mSideMenuAdapter.setSelectedItemPosition(0);
                mSideMenuAdapter.notifyDataSetChanged();
            }
            // The adapter receives the list clicks itself and reports them through the
            // OnItemSelection set below. Both listeners are set again on every rebuild.
            mNavigationDrawerItemsListView.setOnItemClickListener(mSideMenuAdapter);
            mSideMenuAdapter.setOnItemSelection(new OnItemSelection() {

                // Logout and Help open dialogs and keep the menu open, so they leave
                // mLastSelectedMenuOption alone; cancelling those dialogs restores that highlight.
                // Other picks record their position and close the menu. Entries with a prepaid id
                // go to the prepaid switch and all others to the postpaid one.
                @Override
                public void onSelection(NavigationMenuListItem item, int position) {
                    Snitch.getInstance(getApplicationContext()).trackTimeEvent("UI Waiting Tracking", "", "Side Nav Screen - Wait to Select",
                            (int) (System.currentTimeMillis() - startTime), Event.EventStatus.SUCCESS, Event.EventOrigin.UI);
                    boolean toggle = true;
                    if (item.getPostpaidItemid() == MenuItemPostpaid.LOGOUT || item.getPostpaidItemid() == MenuItemPostpaid.HELP
                            || item.getPrepaidItemid() == MenuItemPrepaid.LOGOUT || item.getPrepaidItemid() == MenuItemPrepaid.HELP) {
                        toggle = false;
                    } else {
                        mLastSelectedMenuOption = position;
                    }

                    if (item.getPrepaidItemid() != null)
                        switchPrepaidScreenNavigation(item, position);
                    else
                        switchPostpaidScreenNavigation(item, position);

                    if (toggle)
                        mSlidingMenu.toggle();
                }
            });

            // Read by onResume to toggle the menu, and by okClickAcceptButton to choose between
            // opening the menu and logging out after a network error.
            mIsNavigationDrawerLoaded = true;
            loadHomeScreenFragment();

        }
    }

    /**
     * Writes nothing, not even the superclass state, so no fragment state is kept in the bundle
     * and the screen is rebuilt from onResume.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Shows Home for the selected line and highlights the Home entry. It needs a built menu: with
     * no adapter yet, it hides the progress bar and logs out. With an adapter but no lines, it
     * only resets the highlight and hides the progress bar.
     */
    @Override
    public void loadHomeScreenFragment() {
        mLastSelectedMenuOption = 0;
        // Keeps Home fragments from stacking. Once a HomeFragment is created, later calls only
        // reset mLastSelectedMenuOption until it calls homeFragmentLoadedSuccessfully. If that
        // callback never comes, every later request for Home is ignored, including those from Back
        // and from bill errors.
        if (!isHomeScreenloading) {
            if (mActionBar != null)
                mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.home_screen_welcome_text) + "</font></b>"));

            if (mSideMenuAdapter != null) {
                mSideMenuAdapter.setSelectedItemPosition(0);
                mSideMenuAdapter.notifyDataSetChanged();
                if (mUsersProfile != null && mUsersProfile.size() > 0) {
                    int selectedProfilePosition = mPresenter.getSelectedProfileNumber();
                    Msisdn msisdn = mUsersProfile.get(selectedProfilePosition);
                    String name = msisdn.getFirstName() + " " + msisdn.getLastName();
                    // A missing account at this point logs out instead of showing Home.
                    if (mUserAccount == null) {
                        if (mPresenter != null) {
                            doLogoutOperation();
                        } else {
                            if (mTelusApp != null) {
                                mTelusApp.exitActivity();
                                mTelusApp.unregisterUserAccount();
                                mTelusApp.setActiveUserAccount(null);
                                Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                                loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(loginScreenIntent);
                                finish();
                            } else {
                                Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                                loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(loginScreenIntent);
                                finish();
                            }
                        }
                        return;
                    }

                    if (TextUtils.isEmpty(name.replaceAll("\\s", ""))) {
                        name = mUserAccount.getFirstName() + " " + mUserAccount.getLastName();
                    }
                    // Set before the fragment is created; only homeFragmentLoadedSuccessfully
                    // clears it.
                    isHomeScreenloading = true;
                    // The last HomeFragment argument is true when the line spinner is hidden,
                    // which initializeSpinner does for a partially loaded profile that shows the
                    // SMB search box.
                    if (mNavigationDrawerSpinner.getVisibility() != View.VISIBLE) {

                        mFragment = new HomeFragment(name, msisdn.getMsisdn(), mUserAccount.getLoginName(), true);
                    } else {

                        mFragment = new HomeFragment(name, msisdn.getMsisdn(), mUserAccount.getLoginName(), false);
                    }
                    // In the background the fragment is saved in TelusApp instead of committed;
                    // the foreground flag is set in onResume and cleared in onPause.
                    // commitAllowingStateLoss does not throw when the activity state has already
                    // been saved.
                    if (TelusApp.getTelusApp().isAppOnForeground()) {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.home_activity_layout, mFragment, HOME_SCREEN_TAG).commitAllowingStateLoss();
                    } else {
                        TelusApp.getTelusApp().saveFragmentState(mFragment, R.id.home_activity_layout, HOME_SCREEN_TAG);
                    }
                }

                hideProgressBar();

            } else {
                hideProgressBar();
                doLogoutOperation();
            }
        }
    }

    /**
     * While a web view is stacked, every options item acts as Back. While the progress dialog is
     * held, items are ignored and false is returned. Otherwise any saved SMB search text is
     * restored first; then the home button pops a back stack entry or toggles the menu, and the
     * help item shows the help screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (inWebView) {
            onBackPressed();
            return true;
        }

        if (mProgressBar != null)
            return false;

        FragmentManager fragmentManager;
        if (mIsSMBAccount && !TextUtils.isEmpty(mSMBSearchBoxText)) {
            mSMBSearchTextBox.setText(mSMBSearchBoxText);
        }

        switch (item.getItemId()) {
            case android.R.id.home:

                fragmentManager = getSupportFragmentManager();
                int stackCount = fragmentManager.getBackStackEntryCount();

                // A successful pop returns at once, after the action bar reset, without super's
                // handling. An empty stack toggles the menu and hides the keyboard.
                boolean backPopped = getSupportFragmentManager().popBackStackImmediate();
                if (backPopped) {
                    initAppCompactActionBar();
                    return true;
                } else {
                    toggleSlidingMenu();
                    // Hide the keyboard

                    InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View view = getCurrentFocus();
                    if (view != null) {
                        inputMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }

                break;

            case R.id.menu_item_help:
                // The help item is hidden while its own screen is shown; the switch methods,
                // onBackPressed and showWebView show it again.
                mMenuItems.setVisible(false);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (mActionBar != null)
                    mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.menu_item_help) + "</font></b>"));

                // Both login-help flags follow the same needsloginhelp intent extra, false when
                // absent, and the contact button is always offered from here.
                mFragment = new HelpScreenFragment();
                ((HelpScreenFragment) mFragment).showLoginHelp = getIntent().getBooleanExtra("needsloginhelp", false);
                ((HelpScreenFragment) mFragment).isFromLoginScreen = getIntent().getBooleanExtra("needsloginhelp", false);
                ((HelpScreenFragment) mFragment).showContactUsButton = true;
                // With no line list, the help screen has no line to take contact data from, so the
                // user is logged out instead.
                if (mUsersProfile == null) {
                    if (mPresenter != null) {
                        doLogoutOperation();
                    } else {
                        if (mTelusApp != null) {
                            mTelusApp.exitActivity();
                            mTelusApp.unregisterUserAccount();
                            mTelusApp.setActiveUserAccount(null);
                            Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                            loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(loginScreenIntent);
                            finish();
                        } else {
                            Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                            loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(loginScreenIntent);
                            finish();
                        }
                    }

                    break;
                }

                if (mUserAccount != null) {
                    // The contact data comes from the selected line's own number, names and
                    // account number.
                    Msisdn msisdn = mUsersProfile.get(mPresenter.getSelectedProfileNumber());
                    String firstName = msisdn.getFirstName();
                    String lastName = msisdn.getLastName();
                    String name = firstName + " " + lastName;
                    if (TextUtils.isEmpty(name.replaceAll("\\s", ""))) {
                        name = mUserAccount.getFirstName() + " " + mUserAccount.getLastName();

                    }

                    ((HelpScreenFragment) mFragment).setContactUsScreenData(msisdn.getMsisdn(), firstName, lastName, msisdn.getBan());

                    if (TelusApp.getTelusApp().isAppOnForeground()) {
                        ft.replace(R.id.home_activity_layout, mFragment, HELP_TAG).commitAllowingStateLoss();
                    } else {
                        TelusApp.getTelusApp().saveFragmentState(mFragment, R.id.home_activity_layout, HELP_TAG);
                    }
                    // getMenuPosition gives the Help entry's position in either menu type, or 0
                    // when there is none, which highlights Home.
                    mSideMenuAdapter.setSelectedItemPosition(getMenuPosition(MenuItemPostpaid.HELP, MenuItemPrepaid.HELP));
                    mSideMenuAdapter.notifyDataSetChanged();
                    if (mSlidingMenu.isMenuShowing()) {
                        mSlidingMenu.toggle();
                    }

                } else {
                    if (mPresenter != null) {
                        doLogoutOperation();
                    } else {
                        if (mTelusApp != null) {
                            mTelusApp.exitActivity();
                            mTelusApp.unregisterUserAccount();
                            mTelusApp.setActiveUserAccount(null);
                            Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                            loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(loginScreenIntent);
                            finish();
                        } else {
                            Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                            loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(loginScreenIntent);
                            finish();
                        }
                    }
                }
                break;

            default:
                // Any other item toggles the menu and hides the keyboard before super handles it.
                toggleSlidingMenu();
                // Hide the keyboard
                InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = getCurrentFocus();
                if (view != null) {
                    inputMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                break;
        }

        // Reached after each case except a successful back pop, and super's result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggle the side nav menu on the action bar click event. If the sliding menu was disabled, this loads the home screen and restores the slide menu icon.
     */
    private void toggleSlidingMenu() {

        if (mSlidingMenuDisabled) {
            loadHomeScreenFragment();
            // Restores the transparent indicator and the drawer slide icon that disableSlidingMenu
            // replaced with the back arrow. Clearing the flag then makes the next press toggle the
            // menu again.
            if (mActionBar != null)
                mActionBar.setHomeAsUpIndicator(getResources().getDrawable(android.R.color.transparent));
            mSlidingMenu.setActionBarSlideIcon(new ActionBarSlideIcon(HomeActivity.this, R.drawable.nav_drawer_closed, R.string.menu, R.string.home_screen_welcome_text));
            mSlidingMenuDisabled = false;
        } else {
            mSlidingMenu.toggle();
        }
    }

    /**
     * This method will disable the sliding menu and change the icon from slide menu to back navigation icon.
     */
    @Override
    public void disableSlidingMenu() {
        // Touch sliding over the content is turned off, and the back arrow replaces the drawer
        // icon until toggleSlidingMenu or onBackPressed restores the normal state.
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back_arrow));
        }
        mSlidingMenu.setActionBarSlideIcon(new ActionBarSlideIcon(HomeActivity.this, android.R.color.transparent, R.string.menu, R.string.home_screen_welcome_text));
        mSlidingMenuDisabled = true;
    }

    /**
     * Helper method to inflate the list view for side navigation bar.
     */
    private void initializeSideNavigationDrawer() {
        // Both spinner fields refer to the same line_spinner view: mNavigationDrawerSpinner is
        // used for its visibility, and mLinesSpinner for its adapter and selection.
        mNavigationDrawerItemsListView = (ListView) findViewById(R.id.menu_option_list);
        mNavigationDrawerSpinner = (Spinner) findViewById(R.id.line_spinner);
    }

    /**
     * Shows the screen for a prepaid menu entry, after clearing any stacked web view. Help and
     * Logout open dialogs and return early. Every other screen replaces the content, is reported
     * to analytics, is committed or saved, and the menu is then closed.
     */
    @Override
    public void switchPrepaidScreenNavigation(NavigationMenuListItem item, int givenPosition) {

        clearBackStack();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        String name = "";
        String number = "";
        String billId = "";
        // Name, number and account number come from the selected line once one has been chosen
        // through the spinner. They stay empty when neither a chosen line nor SMB details exist.
        if (mUserAccount != null) {
            if (mMsisdnSelected != null) {
                Msisdn msisdn = mUsersProfile.get(mPresenter.getSelectedProfileNumber());
                String firstName = msisdn.getFirstName();
                String lastName = msisdn.getLastName();
                name = firstName + " " + lastName;
                if (TextUtils.isEmpty(name.replaceAll("\\s", ""))) {
                    name = mUserAccount.getFirstName() + " " + mUserAccount.getLastName();
                }
                number = msisdn.getMsisdn();
                billId = msisdn.getBan();
            } else if (mSMBAccountDetails != null) {
                // SMB accounts have no spinner choice, so the account's own names, number and the
                // ban of its first ban entry are used.
                String firstName = mUserAccount.getFirstName();
                String lastName = mUserAccount.getLastName();
                name = firstName + " " + lastName;
                number = mUserAccount.getMsisdn();
                billId = mUserAccount.getBans().get(0).getBan();
            }
        } else {
            // No account: log out as the other paths do, and stop before any screen change.
            if (mPresenter != null) {
                doLogoutOperation();
            } else {
                if (mTelusApp != null) {
                    mTelusApp.exitActivity();
                    mTelusApp.unregisterUserAccount();
                    mTelusApp.setActiveUserAccount(null);
                    Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                    loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginScreenIntent);
                    finish();
                } else {
                    Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                    loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginScreenIntent);
                    finish();
                }
            }

            return;
        }
        // Cleared on every pick, so onResume reopens Plans only when Plans was the last pick.
        tagName = "";
        tagPosition = -1;

        String eventLabel = "";
        // Shows the help item again, which the help screen had hidden; this needs the options menu
        // to exist.
        mMenuItems.setVisible(true);
        // A null item skips the switch, and an empty transaction is committed, leaving mFragment
        // unchanged.
        if (item != null) {
            if (item.getPrepaidItemid() == null) {
                return; // No prepaid item id on the selected entry
            }

            if (mIsSMBAccount && !TextUtils.isEmpty(mSMBSearchBoxText)) {
                mSMBSearchTextBox.setText(mSMBSearchBoxText);
            }

            switch (item.getPrepaidItemid()) {

                case HOME:
                    if (mActionBar != null)
                        mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.home_screen_welcome_text) + "</font></b>"));

                    // The last HomeFragment argument is true when the spinner is hidden in favour
                    // of the SMB search box.
                    if (mNavigationDrawerSpinner.getVisibility() != View.VISIBLE) {

                        mFragment = new HomeFragment(name, number, mUserAccount.getLoginName(), true);
                    } else {

                        mFragment = new HomeFragment(name, number, mUserAccount.getLoginName(), false);
                    }

                    ft.replace(R.id.home_activity_layout, mFragment, HOME_SCREEN_TAG);
                    tagName = HOME_SCREEN_TAG;
                    eventLabel = "Home";
                    break;


                case ACCOUNT_BALANCE:
                    if (mActionBar != null)
                        mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.account_balance) + "</font></b>"));

                    mFragment = new AccountBalanceFragment(number, name);
                    ft.replace(R.id.home_activity_layout, mFragment, ACCOUNT_BALANCE_SCREEN_TAG);
                    tagName = ACCOUNT_BALANCE_SCREEN_TAG;
                    eventLabel = "Account Balance";
                    break;

                case USAGE:
                    if (mActionBar != null)
                        mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.postpaid_icon_usage)
                                + "</font></b>"));

                    mFragment = new UsageFragment(number, name, 0);
                    ft.replace(R.id.home_activity_layout, mFragment, USAGE_SCREEN_TAG);
                    tagName = USAGE_SCREEN_TAG;
                    eventLabel = "Usage";
                    break;

                case PLANS_ADDONS:
                    if (mActionBar != null)
                        mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.postpaid_icon_rate_plans)
                                + "</font></b>"));

                    // The role comes from the line whose number matches, the last one if several
                    // do, and stays empty when none does.
                    String mUserRole = "";
                    for (Msisdn msisdn : mUsersProfile) {
                        if (msisdn.getMsisdn().equalsIgnoreCase(number)) {
                            mUserRole = msisdn.getSubscriberRole();
                        }
                    }

                    mFragment = new PlansAndAddonsFragment(number, name, mIsSMBAccount, mUserRole);
                    ft.replace(R.id.home_activity_layout, mFragment, PLANS_SCREEN_TAG);
                    tagName = PLANS_SCREEN_TAG;
                    // Only Plans records its menu position, for onResume to reopen it.
                    tagPosition = givenPosition;
                    eventLabel = "Plans and Add-ons";
                    break;

                case FAVOURITE_NUMBERS:
                    if (mActionBar != null)
                        mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.postpaid_icon_favorites)
                                + "</font></b>"));

                    mFragment = new FavouriteNumbersFragment(number);
                    ft.replace(R.id.home_activity_layout, mFragment, FAVOURITE_SCREEN_TAG);
                    tagName = FAVOURITE_SCREEN_TAG;

                    eventLabel = "Favorite Numbers";
                    break;

                case TOP_UP:
                    if (mActionBar != null)
                        mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.title_topup) + "</font></b>"));

                    mFragment = new TopUpFragment(number, name);
                    ft.replace(R.id.home_activity_layout, mFragment, TOPUP_SCREEN_TAG);
                    tagName = TOPUP_SCREEN_TAG;
                    eventLabel = "Top-Up";
                    break;

                case REG_CARD:
                    if (mActionBar != null)
                        mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.prepaid_icon_register) + "</font></b>"));

                    mFragment = new PrepaidRegisteredCardDetails(number, false, name);
                    ft.replace(R.id.home_activity_layout, mFragment, REGCARD_SCREEN_TAG);
                    tagName = REGCARD_SCREEN_TAG;
                    eventLabel = "Registered Card Details";
                    break;

                case HELP:
                    // A stored true skips the dialog and opens the support page directly. The
                    // dialog answers through this activity's onLeftButtonClick or
                    // onRightButtonClick, which save the checkbox.
                    SharedPreferences sharedPreferences = this.getSharedPreferences(
                            DO_NOT_SHOW_HELP_DIALOG_PREFS, Context.MODE_PRIVATE);

                    boolean doNotShowMe = sharedPreferences.getBoolean(DO_NOW_SHOW_DIALOG_KEY, false);
                    if (!doNotShowMe) {
                        Snitch.getInstance(this).trackEvent("UI Selecting Option", "Show/Hide Help tour dialog", "Help Tour dialog - Remember selection",
                                "SELECTED", Event.EventStatus.SUCCESS, Event.EventOrigin.UI);
                        DialogBoxUtility.showAcceptDeclineDialogBoxFragment(R.layout.help_dialogbox, "", "", getResources().getString(R.string.menu_help_dialog_back_button_text),
                                getResources().getString(R.string.menu_help_dialog_continue_button_text), this, getSupportFragmentManager());
                    } else {
                        goToSupportCommunityTour();
                    }
                    eventLabel = "Help";

                    // Help returns before the shared analytics call and the commit below, so it
                    // reports itself here, and no fragment is replaced.
                    Snitch.getInstance(this).trackEvent("UI Interaction Features", "", "Side Nav Screen - Option Clicked", eventLabel, Event.EventStatus.SUCCESS, Event.EventOrigin.UI);

                    return;

                case SETTINGS:
                    if (mActionBar != null)
                        mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.menu_item_settings)
                                + "</font></b>"));

                    mFragment = new SettingsScreenFragment();
                    ft.replace(R.id.home_activity_layout, mFragment, SETTINGS_TAG);
                    tagName = SETTINGS_TAG;
                    eventLabel = "Settings";
                    break;

                case LOGOUT:
                    // Logout only opens the confirmation dialog; the session ends on its confirm
                    // button.
                    logout();
                    eventLabel = "Logout";
                    Snitch.getInstance(this).trackEvent("UI Interaction Features", "", "Side Nav Screen - Option Clicked", eventLabel, Event.EventStatus.SUCCESS, Event.EventOrigin.UI);
                    return;

                default:
                    return;
            }
        }
        Snitch.getInstance(this).trackEvent("UI Interaction Features", "", "Side Nav Screen - Option Clicked", eventLabel, Event.EventStatus.SUCCESS, Event.EventOrigin.UI);

        // Commits in the foreground. In the background, the new fragment is saved in TelusApp
        // under its tag.
        if (TelusApp.getTelusApp().isAppOnForeground()) {
            ft.commitAllowingStateLoss();
        } else {
            TelusApp.getTelusApp().saveFragmentState(mFragment, R.id.home_activity_layout, tagName);
        }

        // The close is posted so that it runs after the current click handling, and it closes only
        // a menu that is still showing.
        mHandler.post(new Runnable() {
            public void run() {

                if (mSlidingMenu.isMenuShowing()) {
                    mSlidingMenu.toggle();
                }
            }
        });
    }

    /**
     * Confirmation before logout. Cancel restores the highlight of the last screen, because
     * onSelection did not record Logout's position. Confirm shows progress, clears the active user
     * and asks the presenter to end the session.
     */
    private void logout() {
        DialogBoxUtility.showAcceptDeclineDialogBoxFragment(R.layout.logout_diaogbox, "", "", getResources().getString(R.string.logout_confirmation_cancel),
                getResources().getString(R.string.logout_confirmation_confirm), new IAcceptDeclineDialogListener() {

                    @Override
                    public void onLeftButtonClick() {
                        mSideMenuAdapter.setSelectedItemPosition(mLastSelectedMenuOption);
                        mSideMenuAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onRightButtonClick() {
                        showProgressBar();
                        mTelusApp.setActiveUserAccount(null);
                        mPresenter.clearSessionAndDoLogout();
                    }

                }, getSupportFragmentManager());

    }

    /**
     * Postpaid counterpart of switchPrepaidScreenNavigation, with the same name and number rules.
     * It offers billing, travel passes and device balance instead of account balance, top-up and
     * registered card. An entry without a matching case returns after the back stack was cleared
     * and the help item shown.
     */
    @Override
    public void switchPostpaidScreenNavigation(NavigationMenuListItem item, int givenPosition) {

        String name = "";
        String number = "";
        String billId = "";
        // Any stacked web view is cleared before the new screen replaces the content.
        clearBackStack();
        if (mUserAccount != null) {
            if (mMsisdnSelected != null) {
                Msisdn msisdn = mUsersProfile.get(mPresenter.getSelectedProfileNumber());
                String firstName = msisdn.getFirstName();
                String lastName = msisdn.getLastName();
                name = firstName + " " + lastName;
                if (TextUtils.isEmpty(name.replaceAll("\\s", ""))) {
                    name = mUserAccount.getFirstName() + " " + mUserAccount.getLastName();
                }
                number = msisdn.getMsisdn();
                billId = msisdn.getBan();
            } else if (mSMBAccountDetails != null) {
                String firstName = mUserAccount.getFirstName();
                String lastName = mUserAccount.getLastName();
                name = firstName + " " + lastName;
                number = mUserAccount.getMsisdn();
                billId = mUserAccount.getBans().get(0).getBan();
            }
        } else {
            if (mPresenter != null) {
                doLogoutOperation();
            } else {
                if (mTelusApp != null) {
                    mTelusApp.exitActivity();
                    mTelusApp.unregisterUserAccount();
                    mTelusApp.setActiveUserAccount(null);
                    Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                    loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginScreenIntent);
                    finish();
                } else {
                    Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                    loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginScreenIntent);
                    finish();
                }
            }

            return;
        }

        mMenuItems.setVisible(true);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        tagName = "";
        tagPosition = -1;

        String eventLabel = "";
        if (item != null) {
            if (item.getPostpaidItemid() == null)
                return; // No postpaid item id on the selected entry

            if (mIsSMBAccount && !TextUtils.isEmpty(mSMBSearchBoxText)) {
                mSMBSearchTextBox.setText(mSMBSearchBoxText);
            }

            switch (item.getPostpaidItemid()) {
                case HOME:
                    if (mActionBar != null)
                        mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.home_screen_welcome_text) + "</font></b>"));

                    if (mNavigationDrawerSpinner.getVisibility() != View.VISIBLE) {

                        mFragment = new HomeFragment(name, number, mUserAccount.getLoginName(), true);
                    } else {

                        mFragment = new HomeFragment(name, number, mUserAccount.getLoginName(), false);
                    }

                    ft.replace(R.id.home_activity_layout, mFragment, HOME_SCREEN_TAG);
                    tagName = HOME_SCREEN_TAG;
                    eventLabel = "Home";
                    break;

                case BILLING_PAYMENT:
                    if (mActionBar != null)
                        mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.postpaid_icon_payment)
                                + "</font></b>"));

                    // Gets the payment addresses from the latest rate plan reply and becomes the
                    // receiver of bill payment replies.
                    BillingAndPaymentFragment billingaPaymentFragment = new BillingAndPaymentFragment(number, name, mMakePaymentUrl, mSetupPaymentUrl);
                    mFragment = billingaPaymentFragment;
                    mBillPageNetworkRefresh = billingaPaymentFragment;
                    ft.replace(R.id.home_activity_layout, mFragment, BILL_PAYMENT_SCREEN_TAG);
                    tagName = BILL_PAYMENT_SCREEN_TAG;
                    eventLabel = "Billing and Payments";
                    break;

                case USAGE:
                    if (mActionBar != null)
                        mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.postpaid_icon_usage)
                                + "</font></b>"));

                    mFragment = new UsageFragment(number, name, 0);
                    ft.replace(R.id.home_activity_layout, mFragment, USAGE_SCREEN_TAG);
                    tagName = USAGE_SCREEN_TAG;
                    eventLabel = "Usage";
                    break;

                case PLANS_ADDONS:
                    if (mActionBar != null)
                        mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.postpaid_icon_rate_plans)
                                + "</font></b>"));

                    // Same role lookup as in the prepaid switch: the last matching line's role, or
                    // empty.
                    String mUserRole = "";
                    for (Msisdn msisdn : mUsersProfile) {
                        if (msisdn.getMsisdn().equalsIgnoreCase(number)) {
                            mUserRole = msisdn.getSubscriberRole();
                        }
                    }

                    mFragment = new PlansAndAddonsFragment(number, name, mIsSMBAccount, mUserRole);
                    ft.replace(R.id.home_activity_layout, mFragment, PLANS_SCREEN_TAG);
                    tagName = PLANS_SCREEN_TAG;
                    tagPosition = givenPosition;
                    eventLabel = "Plans and Add-ons";
                    break;

                case FAVOURITE_NUMBERS:
                    if (mActionBar != null)
                        mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.postpaid_icon_favorites) + "</font></b>"));

                    mFragment = new FavouriteNumbersFragment(number);
                    ft.replace(R.id.home_activity_layout, mFragment, FAVOURITE_SCREEN_TAG);
                    tagName = FAVOURITE_SCREEN_TAG;
                    eventLabel = "Favorite Numbers";
                    break;

                case TRAVEL_PASSES:
                    if (mActionBar != null)
                        mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.prepaid_icon_travel_passes)
                                + "</font></b>"));

                    mFragment = new TravelPassFragment(number, name);
                    ft.replace(R.id.home_activity_layout, mFragment, TRAVEL_PASS_TAG);
                    tagName = TRAVEL_PASS_TAG;
                    eventLabel = "Travel Passes";
                    break;

                case DEVICE_BALANCE:
                    if (mActionBar != null)
                        mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.postpaid_icon_contract_status)
                                + "</font></b>"));

                    mFragment = new DeviceBalanceFragment(number, name);
                    ft.replace(R.id.home_activity_layout, mFragment, DEVICE_BALANCE_TAG);
                    tagName = DEVICE_BALANCE_TAG;
                    eventLabel = "Manage Device";
                    break;

                case HELP:
                    SharedPreferences sharedPreferences = this.getSharedPreferences(
                            DO_NOT_SHOW_HELP_DIALOG_PREFS, Context.MODE_PRIVATE);

                    // Same stored choice as in the prepaid Help case: true opens the support page
                    // without the dialog.
                    boolean doNotShowMe = sharedPreferences.getBoolean(DO_NOW_SHOW_DIALOG_KEY, false);
                    if (!doNotShowMe) {
                        Snitch.getInstance(this).trackEvent("UI Selecting Option", "Show/Hide Help tour dialog", "Help Tour dialog - Remember selection",
                                "SELECTED", Event.EventStatus.SUCCESS, Event.EventOrigin.UI);
                        DialogBoxUtility.showAcceptDeclineDialogBoxFragment(R.layout.help_dialogbox, "", "", getResources().getString(R.string.menu_help_dialog_back_button_text),
                                getResources().getString(R.string.menu_help_dialog_continue_button_text), this, getSupportFragmentManager());
                    } else {
                        goToSupportCommunityTour();
                    }
                    eventLabel = "Help";

                    Snitch.getInstance(this).trackEvent("UI Interaction Features", "", "Side Nav Screen - Option Clicked", eventLabel, Event.EventStatus.SUCCESS, Event.EventOrigin.UI);

                    return;

                case SETTINGS:
                    if (mActionBar != null)
                        mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.menu_item_settings) + "</font></b>"));

                    mFragment = new SettingsScreenFragment();
                    ft.replace(R.id.home_activity_layout, mFragment, SETTINGS_TAG);
                    tagName = SETTINGS_TAG;
                    eventLabel = "Settings";
                    break;

                case LOGOUT:
                    logout();
                    eventLabel = "Logout";
                    Snitch.getInstance(this).trackEvent("UI Interaction Features", "", "Side Nav Screen - Option Clicked", eventLabel, Event.EventStatus.SUCCESS, Event.EventOrigin.UI);
                    return;

                default:
                    return;
            }
        }
        Snitch.getInstance(this).trackEvent("UI Interaction Features", "", "Side Nav Screen - Option Clicked", eventLabel, Event.EventStatus.SUCCESS, Event.EventOrigin.UI);
        if (TelusApp.getTelusApp().isAppOnForeground()) {
            ft.commitAllowingStateLoss();
        } else {
            TelusApp.getTelusApp().saveFragmentState(mFragment, R.id.home_activity_layout, tagName);
        }

        mHandler.post(new Runnable() {
            public void run() {

                if (mSlidingMenu.isMenuShowing())
                    mSlidingMenu.toggle();

            }
        });
    }

    /**
     * Captures the help item after inflation. The navigation methods call setVisible on it, so it
     * must be set before they run.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_actions, menu);
        mMenuItems = menu.findItem(R.id.menu_item_help);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Back works in three stages: pop a stacked web view, or else close an open menu, or else act
     * on the top fragment. From Home it leaves the activity. From any other screen it loads Home,
     * and a NullPointerException there logs out by hand.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragManager = getSupportFragmentManager();
        int count = fragManager.getBackStackEntryCount();

        // Only showWebView adds back stack entries in this class. Popping one restores the drawer
        // icon and enables the menu button again.
        if (count > 0) {
            if (mActionBar != null)
                mActionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.nav_drawer_closed));
            mSlidingMenuDisabled = false;
            mMenuItems.setVisible(true);
            super.onBackPressed();
            // mFragment is read again from the container after the pop, so later presenter replies
            // reach the screen now shown.
            mFragment = fragManager.findFragmentById(R.id.home_activity_layout);
            // A count of 1 before the pop means the stack is now empty, which ends the web view
            // mode.
            if (count == 1) {
                inWebView = false;
            }
            return;
        } else {
            if (mSlidingMenu != null && mSlidingMenu.isMenuShowing()) {
                mSlidingMenu.toggle();
                return;
            }
        }

        // The list may hold null slots for removed fragments, so it is scanned from the end for
        // the last non-null one.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null || fragments.size() == 0)
            return;

        Fragment lastFragment = null;

        for (int index = fragments.size() - 1; index >= 0; index--) {
            Fragment fragment = fragments.get(index);
            if (fragment != null) {
                lastFragment = fragment;
                break;
            }
        }

        if (lastFragment != null) {
            // The simple class name is compared, so only a fragment whose class is exactly
            // HomeFragment counts as Home.
            String tag = lastFragment.getClass().getSimpleName();
            if (!TextUtils.isEmpty(tag)) {
                if (tag.equals(HomeFragment.class.getSimpleName())) {
                    hideProgressBar();
                    Utils.resetLogNetworkRequest(this);
                    // The presenter is unregistered before super.onBackPressed, so it stops
                    // passing replies to this activity as the activity finishes.
                    mPresenter.unRegsiterHomePresenter();
                    super.onBackPressed();
                    FragmentManager fm = getSupportFragmentManager();
                    mPresenter.clearFragmentBackstack(fm);
                    mTelusApp.exitActivity();
                } else {
                    try {
                        mMenuItems.setVisible(true);
                        loadHomeScreenFragment();
                    } catch (NullPointerException e) {
                        mPresenter.clearFragmentBackstack(getSupportFragmentManager());
                        mPresenter.unRegsiterHomePresenter();
                        mTelusApp.exitActivity();
                        mTelusApp.unregisterUserAccount();
                        mTelusApp.setActiveUserAccount(null);
                        Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                        loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(loginScreenIntent);
                        finish();
                    }

                }
            }
        }
    }

    /**
     * Find button of the inline SMB search box. Clearing mSMBSearchBoxText first means menu
     * navigation no longer puts older text back. Input shorter than 10 characters only shows a
     * toast; longer input goes to the presenter and is answered in updateSMBUserAccountDetails.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ma_bt_findbutton:
                mSMBSearchBoxText = "";
                String phoneNumber = mSMBSearchTextBox.getText().toString().trim();
                // call web service and show progressbar
                if (phoneNumber.length() < 10) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_correct_number_message), Toast.LENGTH_SHORT).show();
                } else {
                    showProgressBar();
                    mSMBSearchTextBox.setText(phoneNumber);
                    mPresenter.getSMBUserAccountDetails(phoneNumber);
                }

                break;
        }
    }

    /**
     * Same steps as the logout confirmation; the presenter ends the session.
     */
    @Override
    public void startLogoutProcess() {
        showProgressBar();
        mTelusApp.setActiveUserAccount(null);
        mPresenter.clearSessionAndDoLogout();
    }

    /**
     * Order: hide progress, clear the fragment back stack, unregister the presenter so it stops
     * passing replies here, drop the account and the active user in TelusApp, then start login in
     * a cleared task and finish.
     */
    @Override
    public void doLogoutOperation() {
        hideProgressBar();
        mPresenter.clearFragmentBackstack(getSupportFragmentManager());
        mPresenter.unRegsiterHomePresenter();
        mTelusApp.exitActivity();
        mTelusApp.unregisterUserAccount();
        mTelusApp.setActiveUserAccount(null);
        Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
        loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginScreenIntent);
        finish();

    }

    @Override
    public void setProfileImage(Bitmap imageBitmap) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
            }
        });
    }

    /**
     * Requests for last bill details go straight to the presenter; the matching replies are
     * handled by updatePrepaidScreenData and updatePostpaidScreenData.
     */
    @Override
    public void generatePrepaidLastBillDetails(String phoneNumber) {
        mPresenter.generatePrepaidLastBillDetails(phoneNumber);
    }

    @Override
    public void generatePostpaidLastBillDetails(String phoneNumber) {

        mPresenter.generatePostpaidLastBillDetails(phoneNumber);

    }

    /**
     * Prepaid bill details reach Home, Account Balance or Top Up, whichever is current, and other
     * screens ignore them. With no screen at all, Home is loaded. Unlike the postpaid reply, this
     * leaves the activity's progress bar as it is.
     */
    @Override
    public void updatePrepaidScreenData(BillDetailsPrepaid details) {
        if (mFragment != null) {
            if (mFragment instanceof HomeFragment) {
                ((HomeFragment) mFragment).updatePrepaidBillDetails(details);
            } else if (mFragment instanceof AccountBalanceFragment) {
                ((AccountBalanceFragment) mFragment).updatePrepaidBillDetails(details);
            } else if (mFragment instanceof TopUpFragment) {
                ((TopUpFragment) mFragment).updatePrepaidBillDetails(details);
            }
        } else
            loadHomeScreenFragment();
    }

    /**
     * Only Home takes postpaid bill details, and the activity's progress bar is hidden afterwards
     * in every case.
     */
    @Override
    public void updatePostpaidScreenData(BillDetailsPostpaid postpaidBillData) {
        if (mFragment != null) {
            if (mFragment instanceof HomeFragment) {
                ((HomeFragment) mFragment).updatePostpaidBillDetails(postpaidBillData);
            }
        } else
            loadHomeScreenFragment();
        hideProgressBar();
    }

    /**
     * Recovers a missing presenter, first from the TelusApp registry and otherwise by creating and
     * registering a new one, so the returned type comes from whichever presenter is found or made.
     */
    @Override
    public LineTypes getSelectedLineType() {

        if (mPresenter != null) {
            return mPresenter.getSelectedLineType();
        } else {
            mPresenter = (HomePresenter) mTelusApp.getPresenter(TAG);
            if (mPresenter != null) {
                return mPresenter.getSelectedLineType();
            } else {
                mPresenter = new HomePresenter(this);
                TelusApp.getTelusApp().registerPresenter(TAG, mPresenter);
                return mPresenter.getSelectedLineType();
            }
        }
    }

    /**
     * Prepaid add-on usage goes to Home or Usage; other screens, and a null mFragment, ignore it.
     */
    @Override
    public void updateAddOnUsageData(PrepaidAddOnUsageStatus result) {
        if (mFragment != null) {
            if (mFragment instanceof HomeFragment) {
                ((HomeFragment) mFragment).updatePrepaidAddOnsPrepaidUsage(result);
            } else if (mFragment instanceof UsageFragment) {
                ((UsageFragment) mFragment).updatePrepaidAddOnsPrepaidUsage(result);

            }
        }
    }

    /**
     * Postpaid usage goes to Home or Usage. With no screen at all, Home is loaded.
     */
    @Override
    public void updatePostpaidUsageData(PostpaidUsageDataModel result) {
        if (mFragment != null) {
            if (mFragment instanceof HomeFragment) {
                ((HomeFragment) mFragment).updatePostpaidUsageData(result);
            } else if (mFragment instanceof UsageFragment) {
                ((UsageFragment) mFragment).updatePostpaidUsageData(result);
            }
        } else
            loadHomeScreenFragment();
    }

    /**
     * Reply to a rate plan request. It stores the payment addresses and the add-on list. If the
     * Plans screen is shown with the menu closed, the data goes to that screen; otherwise
     * Favourites is decided and the menu rebuilt for the current kind of account.
     */
    @Override
    public void updateRatePlanDetailsData(RatePlanDetails ratePlanDetails) {
        hideProgressBar();
        if (mUserAccount != null) {
            mMakePaymentUrl = mUserAccount.getMakePaymentURL();
            mSetupPaymentUrl = mUserAccount.getSetupPaymentURL();
            SelectedTravelPassesDetailsModel addOnsDetailsModel = ratePlanDetails.getAddOnList();
            mTelusApp.setAddOnsList(addOnsDetailsModel);

            // In the Plans case the menu is not rebuilt, so the Favourites entry keeps its last
            // state.
            if (mFragment instanceof PlansAndAddonsFragment && !mSlidingMenu.isMenuShowing()) {
                ((PlansAndAddonsFragment) mFragment).updateRatePlanDetailsData(ratePlanDetails);
            } else {
                List<TravelPassesAddon> currentAddonsOfUser = addOnsDetailsModel.getCurrentAddons();
                boolean isFavFound = false;
                // An add-on whose id equals any FAVOURITE_TAGS entry, ignoring case, turns
                // Favourites on. The break leaves only the inner loop, so the outer loop still
                // checks the remaining add-ons without changing the result.
                for (TravelPassesAddon addons : currentAddonsOfUser) {
                    for (int i = 0; i < IUserAccountConstants.FAVOURITE_TAGS.length; i++) {
                        if (addons.getId().equalsIgnoreCase(IUserAccountConstants.FAVOURITE_TAGS[i])) {
                            isFavFound = true;
                            break;
                        }
                    }
                }

                // Choice of menu path. A profile still marked partially loaded uses the SMB
                // details if a lookup has stored them; a line picked through the spinner uses the
                // non-SMB path; otherwise stored SMB details are used. With none of these, nothing
                // is rebuilt.
                if (!TextUtils.isEmpty(mUserAccount.getProfilePartiallyLoaded())
                        && mUserAccount.getProfilePartiallyLoaded().equalsIgnoreCase("true")) {
                    if (mSMBAccountDetails != null) {
                        loadNavigationDrawerScreenForSMB(mSMBAccountDetails, isFavFound);
                    }
                } else if (mMsisdnSelected != null) {
                    loadNavigationDrawerScreenNonSMB(mMsisdnSelected, isFavFound);
                } else if (mSMBAccountDetails != null) {
                    loadNavigationDrawerScreenForSMB(mSMBAccountDetails, isFavFound);
                }

            }
        } else {
            if (mPresenter != null) {
                doLogoutOperation();
            } else {
                if (mTelusApp != null) {
                    mTelusApp.exitActivity();
                    mTelusApp.unregisterUserAccount();
                    mTelusApp.setActiveUserAccount(null);
                    Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                    loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginScreenIntent);
                    finish();
                } else {
                    Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                    loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginScreenIntent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onAddonRemoved(AddonRemoveModel response) {
        if (mFragment instanceof PlansAndAddonsFragment) {
            ((PlansAndAddonsFragment) mFragment).onAddonRemoved(response);
        }
    }

    @Override
    public void onAddonRemovalValidated(AddonRemoveValidationModel response) {
        if (mFragment instanceof PlansAndAddonsFragment) {
            ((PlansAndAddonsFragment) mFragment).onAddonRemovalValidation(response);
        }
    }

    @Override
    public void generatePostpaidBillPaymentDetails(String subscriberId) {
        mPresenter.generatePostpaidBillPaymentDetails(subscriberId);
    }

    /**
     * Status 0 refreshes the billing screen. Any other status shows an error whose OK hides that
     * screen's loader and loads Home. If no billing screen was ever created, Home is loaded at
     * once.
     */
    @Override
    public void updateBillPaymentDetails(BillPaymentModel billPaymentMethod) {
        if (mBillPageNetworkRefresh != null) {
            if (billPaymentMethod.getStatus() == 0) {
                mBillPageNetworkRefresh.refreshView(billPaymentMethod);
            } else {
                hideProgressBar();
                DialogBoxUtility.showAcceptDialogBoxFragment(0, getResources().getString(R.string.no_billinformation_error_screen),
                        getResources().getString(R.string.ok), new IAcceptDialogListener() {

                            @Override
                            public void okClickAcceptButton() {
                                // Hide loader
                                if (mFragment instanceof BillingAndPaymentFragment) {
                                    ((BillingAndPaymentFragment) mFragment).hideProgressBar();
                                }
                                loadHomeScreenFragment();
                            }
                        }, getSupportFragmentManager());

            }
        } else {
            hideProgressBar();
            loadHomeScreenFragment();
        }
    }

    @Override
    public void generateAllTravelPassesInfo() {
        mPresenter.generateAllTravelPassesInfo();
    }

    /**
     * Travel pass replies reach only TravelPassFragment; the search request and its results pass
     * through the same way.
     */
    @Override
    public void onTravelPassListGenerated() {
        if (mFragment instanceof TravelPassFragment) {
            ((TravelPassFragment) mFragment).OnTravelPassesListGenerated();
        }
    }

    @Override
    public void getFilteredTravelPassesList(String filterText) {
        mPresenter.generateSearchedTravelPassesList(filterText);
    }

    @Override
    public void sendTravelPassesSearchedList(ArrayList<TravelPassSearchModel> searchedList) {
        if (mFragment instanceof TravelPassFragment) {
            ((TravelPassFragment) mFragment).onSearchResultFound(searchedList);
        }
    }

    /**
     * Device balance replies reach only DeviceBalanceFragment.
     */
    @Override
    public void updateDeviceBalanceData(DeviceBalanceModel balanceData) {
        if (mFragment instanceof DeviceBalanceFragment) {
            ((DeviceBalanceFragment) mFragment).updateDeviceBalanceData(balanceData);
        }
    }

    /**
     * Opens billing for postpaid lines only; prepaid and inactive lines do nothing here.
     */
    @Override
    public void showBillPaymentScreen() {

        if (mPresenter.getSelectedLineType().equals(LineTypes.POSTPAID)) {

            if (mUserAccount != null) {
                Msisdn msisdn = mUsersProfile.get(mPresenter.getSelectedProfileNumber());
                String name = msisdn.getFirstName() + " " + msisdn.getLastName();
                if (TextUtils.isEmpty(name.replaceAll("\\s", ""))) {
                    name = mUserAccount.getFirstName() + " " + mUserAccount.getLastName();
                }

                if (mActionBar != null)
                    mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.postpaid_icon_payment) + "</font></b>"));

                BillingAndPaymentFragment billingaPaymentFragment = new BillingAndPaymentFragment(msisdn.getMsisdn(), name, mMakePaymentUrl, mSetupPaymentUrl);
                mFragment = billingaPaymentFragment;
                mBillPageNetworkRefresh = billingaPaymentFragment;

                if (TelusApp.getTelusApp().isAppOnForeground()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.home_activity_layout, mFragment, BILL_PAYMENT_SCREEN_TAG).commitAllowingStateLoss();
                } else {
                    TelusApp.getTelusApp().saveFragmentState(mFragment, R.id.home_activity_layout, BILL_PAYMENT_SCREEN_TAG);
                }

                // 1 is Billing's fixed position in the postpaid menu.
                mLastSelectedMenuOption = 1;
                mSideMenuAdapter.setSelectedItemPosition(mLastSelectedMenuOption);
                mSideMenuAdapter.notifyDataSetChanged();

            } else {
                if (mPresenter != null) {
                    doLogoutOperation();
                } else {
                    if (mTelusApp != null) {
                        mTelusApp.exitActivity();
                        mTelusApp.unregisterUserAccount();
                        mTelusApp.setActiveUserAccount(null);
                        Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                        loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(loginScreenIntent);
                        finish();
                    } else {
                        Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                        loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(loginScreenIntent);
                        finish();
                    }
                }
            }
        } else if (mPresenter.getSelectedLineType().equals(LineTypes.PREPAID)) {
            return;
        }
    }

    /**
     * Opens travel passes for postpaid lines only. The highlight is looked up rather than fixed
     * because the Favourites entry in front of it shifts it: position 4 without Favourites, 5 with
     * it.
     */
    @Override
    public void showTravelPassScreen() {

        if (mUserAccount != null) {
            if (mPresenter.getSelectedLineType().equals(LineTypes.POSTPAID)) {

                Msisdn msisdn = mUsersProfile.get(mPresenter.getSelectedProfileNumber());
                String name = msisdn.getFirstName() + " " + msisdn.getLastName();
                if (TextUtils.isEmpty(name.replaceAll("\\s", ""))) {
                    name = mUserAccount.getFirstName() + " " + mUserAccount.getLastName();
                }
                if (mActionBar != null)
                    mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.prepaid_icon_travel_passes) + "</font></b>"));

                mFragment = new TravelPassFragment(msisdn.getMsisdn(), name);

                if (TelusApp.getTelusApp().isAppOnForeground()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.home_activity_layout, mFragment, TRAVEL_PASS_TAG).commitAllowingStateLoss();
                } else {
                    TelusApp.getTelusApp().saveFragmentState(mFragment, R.id.home_activity_layout, TRAVEL_PASS_TAG);
                }

                mLastSelectedMenuOption = getMenuPosition(MenuItemPostpaid.TRAVEL_PASSES, null);
                mSideMenuAdapter.setSelectedItemPosition(mLastSelectedMenuOption);
                mSideMenuAdapter.notifyDataSetChanged();

            }
        } else {
            if (mPresenter != null) {
                doLogoutOperation();
            } else {
                if (mTelusApp != null) {
                    mTelusApp.exitActivity();
                    mTelusApp.unregisterUserAccount();
                    mTelusApp.setActiveUserAccount(null);
                    Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                    loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginScreenIntent);
                    finish();
                } else {
                    Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                    loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginScreenIntent);
                    finish();
                }
            }
        }
    }

    /**
     * Opens Plans and Add-ons for postpaid or prepaid lines and highlights the fixed Plans
     * position: 3 in the postpaid menu, 4 in the prepaid one after its separator. Inactive lines
     * do nothing.
     */
    @Override
    public void showAddOnUsageScreen() {

        if (mUserAccount != null) {
            if (mPresenter.getSelectedLineType().equals(LineTypes.POSTPAID)) {

                Msisdn msisdn = mUsersProfile.get(mPresenter.getSelectedProfileNumber());
                String name = msisdn.getFirstName() + " " + msisdn.getLastName();
                if (TextUtils.isEmpty(name.replaceAll("\\s", ""))) {
                    name = mUserAccount.getFirstName() + " " + mUserAccount.getLastName();
                }
                if (mActionBar != null)
                    mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.postpaid_icon_rate_plans) + "</font></b>"));

                String number = msisdn.getMsisdn();
                String mUserRole = "";
                // The selected line is in mUsersProfile and matches its own number, so the role
                // found is the selected line's role.
                for (Msisdn msisdnNum : mUsersProfile) {
                    if (msisdnNum.getMsisdn().equalsIgnoreCase(number)) {
                        mUserRole = msisdn.getSubscriberRole();
                    }
                }

                mFragment = new PlansAndAddonsFragment(number, name, mIsSMBAccount, mUserRole);
                if (TelusApp.getTelusApp().isAppOnForeground()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.home_activity_layout, mFragment, PLANS_SCREEN_TAG).commitAllowingStateLoss();
                } else {
                    TelusApp.getTelusApp().saveFragmentState(mFragment, R.id.home_activity_layout, PLANS_SCREEN_TAG);
                }

                mLastSelectedMenuOption = 3;
                mSideMenuAdapter.setSelectedItemPosition(mLastSelectedMenuOption);
                mSideMenuAdapter.notifyDataSetChanged();

            } else if (mPresenter.getSelectedLineType().equals(LineTypes.PREPAID)) {
                Msisdn msisdn = mUsersProfile.get(mPresenter.getSelectedProfileNumber());
                String name = msisdn.getFirstName() + " " + msisdn.getLastName();
                if (TextUtils.isEmpty(name.replaceAll("\\s", ""))) {
                    name = mUserAccount.getFirstName() + " " + mUserAccount.getLastName();
                }
                if (mActionBar != null)
                    mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.postpaid_icon_rate_plans) + "</font></b>"));

                String number = msisdn.getMsisdn();
                String mUserRole = "";
                for (Msisdn msisdnNum : mUsersProfile) {
                    if (msisdnNum.getMsisdn().equalsIgnoreCase(number)) {
                        mUserRole = msisdn.getSubscriberRole();
                    }
                }

                mFragment = new PlansAndAddonsFragment(number, name, mIsSMBAccount, mUserRole);

                if (TelusApp.getTelusApp().isAppOnForeground()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.home_activity_layout, mFragment, PLANS_SCREEN_TAG).commitAllowingStateLoss();
                } else {
                    TelusApp.getTelusApp().saveFragmentState(mFragment, R.id.home_activity_layout, PLANS_SCREEN_TAG);
                }

                mLastSelectedMenuOption = 4;
                mSideMenuAdapter.setSelectedItemPosition(mLastSelectedMenuOption);
                mSideMenuAdapter.notifyDataSetChanged();
            }
        } else {
            if (mPresenter != null) {
                doLogoutOperation();
            } else {
                if (mTelusApp != null) {
                    mTelusApp.exitActivity();
                    mTelusApp.unregisterUserAccount();
                    mTelusApp.setActiveUserAccount(null);
                    Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                    loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginScreenIntent);
                    finish();
                } else {
                    Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                    loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginScreenIntent);
                    finish();
                }
            }
        }

    }

    /**
     * Favourite number requests go to the presenter; replies and save results reach only
     * FavouriteNumbersFragment.
     */
    @Override
    public void getAllFavouriteNumbersPostpaidUser(String MSISDN) {
        mPresenter.generatePostpaidFavouriteNumbers(MSISDN);
    }

    @Override
    public void getAllFavouriteNumbersPrepaidUsers(String MSISDN) {
        mPresenter.generatePrepaidFavouriteNumbers(MSISDN);
    }

    @Override
    public void updatePostpaidUserFavouriteNumberDetails(Object favoriteNumberPostpaidModel) {
        // The reply arrives as an Object and is cast, so it must be a PostpaidUserFavouriteResult
        // whenever the favourites screen is shown.
        if (mFragment instanceof FavouriteNumbersFragment)
            ((FavouriteNumbersFragment) mFragment).updateFavouriteNumbers((PostpaidUserFavouriteResult) favoriteNumberPostpaidModel);
    }

    @Override
    public void updateFavouriteNumbers(String MSISDN, ArrayList<CurrentFavouriteNumberPostpaid> newAddedFavourites) {
        mPresenter.updateFavouriteNumbers(MSISDN, newAddedFavourites);
    }

    @Override
    public void showSuccessFavNumbersUpdateResult() {
        if (mFragment instanceof FavouriteNumbersFragment)
            ((FavouriteNumbersFragment) mFragment).onFavouriteNumbersSaved(true);
    }

    @Override
    public void generateDeviceBalance(String MSISDN) {
        mPresenter.generateDeviceBalance(MSISDN);
    }

    /**
     * Its reply arrives through updateRatePlanDetailsData, just like the request made after a line
     * is selected.
     */
    @Override
    public void generateRatePlanDetails(String MSISDN) {
        mPresenter.generateRatePlanDetails(MSISDN);
    }

    @Override
    public void showFailureFavNumberUpdateResult() {
        if (mFragment instanceof FavouriteNumbersFragment)
            ((FavouriteNumbersFragment) mFragment).onFavouriteNumbersSaved(false);
    }

    @Override
    public void getAllContacts(String MSISDN) {
    }

    /**
     * Card details go to whichever of the four card-related screens is current; the register
     * screen is only told that registration finished.
     */
    @Override
    public void updatePrepaidUserCreditCardDetails(CreditCardDataModel creditCardDetails) {
        if (mFragment instanceof PlansAndAddonsFragment) {
            ((PlansAndAddonsFragment) mFragment).updateRegisteredCreditCardDetails(creditCardDetails);
        } else if (mFragment instanceof HomeFragment) {
            ((HomeFragment) mFragment).preAuthorizedCardCheckResult(creditCardDetails);
        } else if (mFragment instanceof PrepaidRegisteredCardDetails) {
            ((PrepaidRegisteredCardDetails) mFragment).updateRegisteredCardDetails(creditCardDetails);
        } else if (mFragment instanceof PrepaidRegisterCreditCardFragment) {
            ((PrepaidRegisterCreditCardFragment) mFragment).onCardRegistered();
        }

    }

    @Override
    public void showAutoPayRegisterCardFragment(boolean isAutoPayEnable) {

    }

    /**
     * Catches only NullPointerException, such as from a null line list, and then shows the generic
     * error dialog.
     */
    @Override
    public void checkForRegisteredCard() {
        try {
            Msisdn msisdn = mUsersProfile.get(mPresenter.getSelectedProfileNumber());
            mPresenter.getRegisteredCardInfo(msisdn.getMsisdn());
        } catch (NullPointerException e) {
            showErrorMessageDialog(null);
        }
    }

    @Override
    public void registerNewCreditCard(String creditCardNumber, String lastFourDigit) {
        Msisdn msisdn = mUsersProfile.get(mPresenter.getSelectedProfileNumber());
        mPresenter.registerNewCreditCard(msisdn.getMsisdn(), creditCardNumber);
    }

    /**
     * Opens Top Up for prepaid lines only and highlights position 5, Top Up in the prepaid menu.
     * Other line types do nothing.
     */
    @Override
    public void showPrepaidTopupScreen() {

        if (mUserAccount != null) {
            if (mPresenter.getSelectedLineType().equals(LineTypes.PREPAID)) {

                if (mActionBar != null)
                    mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.title_topup) + "</font></b>"));

                Msisdn msisdn = mUsersProfile.get(mPresenter.getSelectedProfileNumber());
                String name = msisdn.getFirstName() + " " + msisdn.getLastName();
                if (TextUtils.isEmpty(name.replaceAll("\\s", ""))) {
                    name = mUserAccount.getFirstName() + " " + mUserAccount.getLastName();
                }
                mFragment = new TopUpFragment(msisdn.getMsisdn(), name);

                if (TelusApp.getTelusApp().isAppOnForeground()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.home_activity_layout, mFragment, TOPUP_SCREEN_TAG).commitAllowingStateLoss();
                } else {
                    TelusApp.getTelusApp().saveFragmentState(mFragment, R.id.home_activity_layout, TOPUP_SCREEN_TAG);
                }
                mLastSelectedMenuOption = 5;
                mSideMenuAdapter.setSelectedItemPosition(mLastSelectedMenuOption);
                mSideMenuAdapter.notifyDataSetChanged();
            }
        } else {
            if (mPresenter != null) {
                doLogoutOperation();
            } else {
                if (mTelusApp != null) {
                    mTelusApp.exitActivity();
                    mTelusApp.unregisterUserAccount();
                    mTelusApp.setActiveUserAccount(null);
                    Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                    loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginScreenIntent);
                    finish();
                } else {
                    Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                    loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginScreenIntent);
                    finish();
                }
            }
        }
    }

    @Override
    public void showRegisteredCreditCardScreen() {

    }

    /**
     * Opens Usage for postpaid or prepaid lines, passing position to UsageFragment, where menu
     * picks pass 0. Usage is position 2 in both menus, so the same highlight serves both. Inactive
     * lines do nothing.
     */
    @Override
    public void showUsageScreen(int position) {
        if (mUserAccount != null) {
            if (mPresenter.getSelectedLineType().equals(LineTypes.POSTPAID)) {

                Msisdn msisdn = mUsersProfile.get(mPresenter.getSelectedProfileNumber());
                String name = msisdn.getFirstName() + " " + msisdn.getLastName();
                if (TextUtils.isEmpty(name.replaceAll("\\s", ""))) {
                    name = mUserAccount.getFirstName() + " " + mUserAccount.getLastName();
                }
                if (mActionBar != null)
                    mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.postpaid_icon_usage) + "</font></b>"));

                mFragment = new UsageFragment(msisdn.getMsisdn(), name, position);

                if (TelusApp.getTelusApp().isAppOnForeground()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.home_activity_layout, mFragment, USAGE_SCREEN_TAG).commitAllowingStateLoss();
                } else {
                    TelusApp.getTelusApp().saveFragmentState(mFragment, R.id.home_activity_layout, USAGE_SCREEN_TAG);
                }
                mLastSelectedMenuOption = 2;
                mSideMenuAdapter.setSelectedItemPosition(mLastSelectedMenuOption);
                mSideMenuAdapter.notifyDataSetChanged();
            } else if (mPresenter.getSelectedLineType().equals(LineTypes.PREPAID)) {
                Msisdn msisdn = mUsersProfile.get(mPresenter.getSelectedProfileNumber());
                String name = msisdn.getFirstName() + " " + msisdn.getLastName();
                if (TextUtils.isEmpty(name.replaceAll("\\s", ""))) {
                    name = mUserAccount.getFirstName() + " " + mUserAccount.getLastName();
                }
                if (mActionBar != null)
                    mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.postpaid_icon_usage) + "</font></b>"));

                mFragment = new UsageFragment(msisdn.getMsisdn(), name, position);

                if (TelusApp.getTelusApp().isAppOnForeground()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.home_activity_layout, mFragment, USAGE_SCREEN_TAG).commitAllowingStateLoss();
                } else {
                    TelusApp.getTelusApp().saveFragmentState(mFragment, R.id.home_activity_layout, USAGE_SCREEN_TAG);
                }
                mLastSelectedMenuOption = 2;
                mSideMenuAdapter.setSelectedItemPosition(mLastSelectedMenuOption);
                mSideMenuAdapter.notifyDataSetChanged();
            }

        } else {
            if (mPresenter != null) {
                doLogoutOperation();
            } else {
                if (mTelusApp != null) {
                    mTelusApp.exitActivity();
                    mTelusApp.unregisterUserAccount();
                    mTelusApp.setActiveUserAccount(null);
                    Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                    loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginScreenIntent);
                    finish();
                } else {
                    Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                    loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginScreenIntent);
                    finish();
                }
            }
        }
    }

    /**
     * Same as showPrepaidTopupScreen: prepaid lines only, with Top Up highlighted at position 5.
     */
    @Override
    public void showTopUpScreen() {
        if (mUserAccount != null) {
            if (mPresenter.getSelectedLineType().equals(LineTypes.PREPAID)) {

                if (mActionBar != null)
                    mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.title_topup) + "</font></b>"));

                Msisdn msisdn = mUsersProfile.get(mPresenter.getSelectedProfileNumber());
                String name = msisdn.getFirstName() + " " + msisdn.getLastName();
                if (TextUtils.isEmpty(name.replaceAll("\\s", ""))) {
                    name = mUserAccount.getFirstName() + " " + mUserAccount.getLastName();
                }
                mFragment = new TopUpFragment(msisdn.getMsisdn(), name);

                if (TelusApp.getTelusApp().isAppOnForeground()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.home_activity_layout, mFragment, TOPUP_SCREEN_TAG).commitAllowingStateLoss();
                } else {
                    TelusApp.getTelusApp().saveFragmentState(mFragment, R.id.home_activity_layout, TOPUP_SCREEN_TAG);
                }
                mLastSelectedMenuOption = 5;
                mSideMenuAdapter.setSelectedItemPosition(mLastSelectedMenuOption);
                mSideMenuAdapter.notifyDataSetChanged();
            }

        } else {
            if (mPresenter != null) {
                doLogoutOperation();
            } else {
                if (mTelusApp != null) {
                    mTelusApp.exitActivity();
                    mTelusApp.unregisterUserAccount();
                    mTelusApp.setActiveUserAccount(null);
                    Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                    loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginScreenIntent);
                    finish();
                } else {
                    Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                    loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginScreenIntent);
                    finish();
                }
            }
        }

    }

    /**
     * Opens Contact Us for any line type and highlights the Help entry of the current menu, or
     * Home if there is none.
     */
    @Override
    public void showContactUsScreen() {

        if (mUserAccount != null) {

            if (mActionBar != null)
                mActionBar.setTitle(Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.menu_item_contact_us) + "</font></b>"));

            Msisdn msisdn = mUsersProfile.get(mPresenter.getSelectedProfileNumber());
            String firstName = msisdn.getFirstName();
            String lastName = msisdn.getLastName();
            String name = firstName + " " + lastName;
            if (TextUtils.isEmpty(name.replaceAll("\\s", ""))) {
                name = mUserAccount.getFirstName() + " " + mUserAccount.getLastName();
            }

            mFragment = new ContactUsScreenFragment(msisdn.getMsisdn(), firstName, lastName, msisdn.getBan());

            if (TelusApp.getTelusApp().isAppOnForeground()) {
                getSupportFragmentManager().beginTransaction().replace(R.id.home_activity_layout, mFragment, CONTACT_US_SCREEN_TAG).commitAllowingStateLoss();
            } else {
                TelusApp.getTelusApp().saveFragmentState(mFragment, R.id.home_activity_layout, CONTACT_US_SCREEN_TAG);
            }
            mLastSelectedMenuOption = getMenuPosition(MenuItemPostpaid.HELP, MenuItemPrepaid.HELP);
            mSideMenuAdapter.setSelectedItemPosition(mLastSelectedMenuOption);
            mSideMenuAdapter.notifyDataSetChanged();

        } else {
            if (mPresenter != null) {
                doLogoutOperation();
            } else {
                if (mTelusApp != null) {
                    mTelusApp.exitActivity();
                    mTelusApp.unregisterUserAccount();
                    mTelusApp.setActiveUserAccount(null);
                    Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                    loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginScreenIntent);
                    finish();
                } else {
                    Intent loginScreenIntent = new Intent(HomeActivity.this, LoginActivity.class);
                    loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginScreenIntent);
                    finish();
                }
            }

        }
    }

    /**
     * Registers the card for the selected line's number.
     */
    @Override
    public void registerNewCreditCardPrepaidUser(String creditCardNumber) {
        mPresenter.registerNewCreditCardPrepaidUser(mUsersProfile.get(mPresenter.getSelectedProfileNumber()).getMsisdn(), creditCardNumber);
    }

    @Override
    public void removeAddon(String msisdn, String addonId) {
        mPresenter.removeAddon(msisdn, addonId);
    }

    /**
     * An empty or null message falls back to the generic failure text. The dialog's OK goes to
     * okClickAcceptButton, though no dialog field is stored for it.
     */
    @Override
    public void showErrorMessageDialog(String error) {
        if (mFragment instanceof PlansAndAddonsFragment) {
            ((PlansAndAddonsFragment) mFragment).hideProgressBar();
        }
        View errorView = getLayoutInflater().inflate(R.layout.login_error_dialog_layout, null);
        MaTextView tv = (MaTextView) errorView.findViewById(R.id.error_message);
        tv.setText(TextUtils.isEmpty(error) ? getResources().getString(R.string.inquiry_sent_failure_message) : error);
        DialogBoxUtility.showAcceptDialogBoxFragment(errorView, "", getResources().getString(R.string.ok), this, getSupportFragmentManager());
    }

    /**
     * Stored so that okClickAcceptButton logs out when OK is pressed. Every progress indicator is
     * closed first so that only the dialog remains visible.
     */
    @Override
    public void showSessionLogoutDialog(String message) {
        closeAllRunningProgressBar();
        mSessionTimeoutDialog = DialogBoxUtility.showAcceptDialogBoxFragment(0, getResources().getString(R.string.session_timeout_message), getResources().getString(
                R.string.ok), this, getSupportFragmentManager());

    }

    /**
     * Stops the register screen's loader before showing the fixed error layout.
     */
    @Override
    public void showCannotRegisterCreditCardError() {
        if (mFragment instanceof PrepaidRegisterCreditCardFragment) {
            ((PrepaidRegisterCreditCardFragment) mFragment).hideProgressBar();
        }
        DialogBoxUtility.showAcceptDialogBoxFragment(R.layout.credit_card_register_error_layout, "", getResources().getString(R.string.ok), this, getSupportFragmentManager());
    }

    /**
     * Replaces the content with the card registration screen under its own literal tag, without a
     * back stack entry.
     */
    @Override
    public void showPrepaidRegisterCardFragment(String msisdn, CreditCardDataModel cardNumber) {
        mFragment = new PrepaidRegisterCreditCardFragment(msisdn, cardNumber);
        if (TelusApp.getTelusApp().isAppOnForeground()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.home_activity_layout, mFragment, "PREPAID_REGCC_TAG");
            ft.commitAllowingStateLoss();
        } else {
            TelusApp.getTelusApp().saveFragmentState(mFragment, R.id.home_activity_layout, "PREPAID_REGCC_TAG");
        }
    }

    @Override
    public void renewAddon(String msisdn, String addonId, String fundSource, String status, boolean confirmFromUser) {
        mPresenter.renewAddon(msisdn, addonId, fundSource, status, confirmFromUser);
    }

    @Override
    public void getPrepaidAccountRegisteredCardDetails(String msisdn) {
        mPresenter.getPrepaidAccountRegisteredCardDetails(msisdn);
    }

    @Override
    public void validateAddonRemoval(String msisdn, String addonId) {
        mPresenter.validateAddonRemoval(msisdn, addonId);

    }

    @Override
    public void onAddonRemovalError(ErrorResponse errorResponse) {
        if (mFragment instanceof PlansAndAddonsFragment) {
            ((PlansAndAddonsFragment) mFragment).hideProgressBar();
            ((PlansAndAddonsFragment) mFragment).onAddonRemovalError(errorResponse);
        }

    }

    @Override
    public void showRenewSuccessMessage(AddOnsRenewModel addonRenewedData) {
        if (mFragment instanceof PlansAndAddonsFragment) {
            ((PlansAndAddonsFragment) mFragment).hideProgressBar();
            ((PlansAndAddonsFragment) mFragment).showRenewSuccessMessage(addonRenewedData);
        }
    }

    /**
     * Stored in the same field as the dialog of showNetworkConnectionError, but shown with no
     * listener.
     */
    @Override
    public void showConnectionTimeoutDialog(String errorMessage) {
        closeAllRunningProgressBar();
        mNetworkErrorDialog = DialogBoxUtility
                .showAcceptDialogBoxFragment(0, errorMessage, getResources().getString(R.string.ok), null, getSupportFragmentManager());
    }

    /**
     * Hides the activity's dialog, then the loader of the current screen. Only the first matching
     * type is called, and screens not listed keep their loaders.
     */
    private void closeAllRunningProgressBar() {
        hideProgressBar();
        if (mFragment != null) {
            if (mFragment instanceof HomeFragment) {
                ((HomeFragment) mFragment).hideProgressBar();
            } else if (mFragment instanceof UsageFragment) {
                ((UsageFragment) mFragment).hideProgressBar();
            } else if (mFragment instanceof PlansAndAddonsFragment) {
                ((PlansAndAddonsFragment) mFragment).hideProgressBar();
            } else if (mFragment instanceof FavouriteNumbersFragment) {
                ((FavouriteNumbersFragment) mFragment).hideProgressBar();
            } else if (mFragment instanceof TopUpFragment) {
                ((TopUpFragment) mFragment).hideProgressBar();
            } else if (mFragment instanceof PrepaidRegisteredCardDetails) {
                ((PrepaidRegisteredCardDetails) mFragment).hideProgressBar();
            } else if (mFragment instanceof HelpScreenFragment) {
                ((HelpScreenFragment) mFragment).hideProgressBar();
            } else if (mFragment instanceof BillingAndPaymentFragment) {
                ((BillingAndPaymentFragment) mFragment).hideProgressBar();
            } else if (mFragment instanceof DeviceBalanceFragment) {
                ((DeviceBalanceFragment) mFragment).hideProgressBar();
            } else if (mFragment instanceof PrepaidRegisterCreditCardFragment) {
                ((PrepaidRegisterCreditCardFragment) mFragment).hideProgressBar();
            }
        }

    }

    @Override
    public void checkForAttachedDevices(String MSISDN) {
        mPresenter.getAttachedDeviceListForPrepaidUsers(MSISDN);
    }

    @Override
    public void onDeviceListUpdated(EquipmentsDetails devices) {
        if (mFragment instanceof PlansAndAddonsFragment) {
            ((PlansAndAddonsFragment) mFragment).updateEquipmentDetails(devices);
        }
    }

    /**
     * Keeps at most one dialog, so a call while one is held does nothing. A non-null mProgressBar
     * also makes onOptionsItemSelected ignore taps. Exceptions while showing are caught and
     * ignored.
     */
    private void showProgressBar() {
        try {
            if (mProgressBar == null) {
                mProgressBar = new CustomTelusProgressDialog(this);
                mProgressBar.show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Dismisses and forgets the dialog so the next showProgressBar creates a new one; exceptions
     * during dismissal are ignored.
     */
    private void hideProgressBar() {
        try {
            if (mProgressBar != null) {
                mProgressBar.dismiss();
                mProgressBar = null;
            }
        } catch (Exception e) {

        }

    }

    /**
     * Clears the guard set by loadHomeScreenFragment, so later Home requests load again.
     */
    @Override
    public void homeFragmentLoadedSuccessfully() {
        isHomeScreenloading = false;
    }

    /**
     * An empty message falls back to the generic network error. The dialog is stored in
     * mNetworkErrorDialog with this activity as listener, so its OK opens the menu if it is built
     * and logs out otherwise.
     */
    @Override
    public void showNetworkConnectionError(String message) {
        closeAllRunningProgressBar();
        String errorMessage = TextUtils.isEmpty(message) ? getResources().getString(R.string.network_connection_error) : message;
        View errorView = getLayoutInflater().inflate(R.layout.credit_card_register_error_layout, null);
        MaTextView errMsg = (MaTextView) errorView.findViewById(R.id.error_message);
        errMsg.setText(errorMessage);
        mNetworkErrorDialog = DialogBoxUtility.showAcceptDialogBoxFragment(errorView, "", getResources().getString(R.string.ok), this, getSupportFragmentManager());
    }

    @Override
    public void onCreditCardNetworkError(String message) {
        showNetworkConnectionError(message);
    }

    /**
     * Toggles the menu and focuses the inline SMB box. The given text is saved and the box
     * cleared; the saved text is put back on the next menu pick or options item.
     */
    @Override
    public void toogleAndSetFocusToSearchBox(String searchBoxText) {
        mSlidingMenu.toggle();
        mSMBSearchTextBox.requestFocus();
        mSMBSearchBoxText = searchBoxText;
        mSMBSearchTextBox.setText("");
    }

    /**
     * Null or empty addresses are ignored. The sliding menu is disabled before the commit so that
     * the home button pops the web view. The fragment goes on the back stack, which the switch
     * methods clear and onBackPressed pops.
     */
    @Override
    public void showWebView(String url) {
        if (url == null || url.length() <= 0)
            return;

        mFragment = new CustomWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("WEB_URL", url);
        mFragment.setArguments(bundle);
        disableSlidingMenu();

        if (TelusApp.getTelusApp().isAppOnForeground()) {
            mMenuItems.setVisible(true);
            inWebView = true;
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportFragmentManager().beginTransaction().replace(R.id.home_activity_layout, mFragment, WEBVIEW_TAG).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    /**
     * Back button of the help dialog, the only dialog that uses this activity as its
     * accept/decline listener. It saves the checkbox if one was captured and restores the
     * highlight of the last screen, since Help's own position was never recorded.
     */
    @Override
    public void onLeftButtonClick() {
        if (mDoNotShowCheckboxHelp != null) {
            boolean doNotShowMeHelp = mDoNotShowCheckboxHelp.isChecked();

            SharedPreferences dialog_prefs = getSharedPreferences(
                    DO_NOT_SHOW_HELP_DIALOG_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = dialog_prefs.edit();
            editor.putBoolean(DO_NOW_SHOW_DIALOG_KEY, doNotShowMeHelp);
            editor.commit();
        }

        mSideMenuAdapter.setSelectedItemPosition(mLastSelectedMenuOption);
        mSideMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Continue button of the help dialog: it saves the checkbox, then opens the support page.
     */
    @Override
    public void onRightButtonClick() {
        if (mDoNotShowCheckboxHelp != null) {
            boolean doNotShowMeHelp = mDoNotShowCheckboxHelp.isChecked();

            SharedPreferences dialog_prefs = getSharedPreferences(
                    DO_NOT_SHOW_HELP_DIALOG_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = dialog_prefs.edit();
            editor.putBoolean(DO_NOW_SHOW_DIALOG_KEY, doNotShowMeHelp);
            editor.commit();
        }

        goToSupportCommunityTour();
    }

    /**
     * Picks the support page language from the lang preference, which defaults to the device's
     * three-letter code. Example: an English device gives "eng", which starts with "en", so the
     * first page opens; "fra" opens the second. The page opens in whatever app handles the view
     * intent.
     */
    private void goToSupportCommunityTour() {
        SharedPreferences sharedPreferences = this.getSharedPreferences("com.koodo.selfserve.languagepref", Context.MODE_PRIVATE);

        String language = sharedPreferences.getString("lang", Locale.getDefault().getISO3Language());
        String url;
        if (language.startsWith("en")) {
            url = "http://help.telco.example";
        } else {
            url = "http://aide.telco.example";
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Replaces the single listener; null restores the default key handling.
     */
    public void setKeyDownListener(IKeyDownListener keyDownListener) {
        mKeyDownListener = keyDownListener;
    }

    /**
     * A set listener takes every key, and the event is reported as handled without the superclass
     * seeing it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mKeyDownListener != null) {
            mKeyDownListener.onKeyDown(keyCode, event);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Pops every back stack entry at once, the first one included, so a stacked web view cannot
     * reappear on Back after a new screen replaces the content.
     */
    public void clearBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
            manager.popBackStackImmediate(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            manager.executePendingTransactions();
        }
    }

    /**
     * Position of the menu entry with either id, or 0 (Home) when the menu has no such entry.
     */
    private int getMenuPosition(MenuItemPostpaid postpaidId, MenuItemPrepaid prepaidId) {
        for (int i = 0; i < navigationDrawerItemsList.size(); i++) {
            NavigationMenuListItem item = navigationDrawerItemsList.get(i);
            // Each id is compared only when it is given, so passing null for one menu type matches
            // only entries of the other type.
            if ((postpaidId != null && item.getPostpaidItemid() == postpaidId) || (prepaidId != null && item.getPrepaidItemid() == prepaidId))
                return i;
        }
        return 0;
    }

    /**
     * Receiver for key events while one is set through setKeyDownListener.
     */
    public static interface IKeyDownListener {
        void onKeyDown(int keyCode, KeyEvent event);
    }

    /**
     * Implemented by BillingAndPaymentFragment, which receives bill payment replies through
     * refreshView.
     */
    public static interface IBillPageNetworkRefresh {
        void refreshView(BillPaymentModel jsonObject);
    }
}
