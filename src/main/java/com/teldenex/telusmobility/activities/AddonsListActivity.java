/*
 * Shows add-on groups in an expandable list and forwards the outcome of a purchase to whichever
 * screen started this one. onCreate reads the line details from the intent extras, reuses or
 * creates a presenter kept in the application under TAG, shows a progress dialog and asks the
 * presenter for data. The presenter answers through updateAddonsList or one of the dialog
 * callbacks, each of which first hides the progress dialog. Group titles key four parallel maps
 * holding each pass's name, description, price and id, so one group title plus one child index
 * identify a single pass across all of them. Which dialog field is set decides what the shared OK
 * handler does.
 */
package com.teldenex.telusmobility.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.teldenex.controls.common.MaTextView;
import com.teldenex.snitch.Event;
import com.teldenex.snitch.Snitch;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.adapters.ExpandableListAdapter;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.iactivities.IAddonsListActivity;
import com.teldenex.telusmobility.model.SelectedTravelPassesDetailsModel;
import com.teldenex.telusmobility.model.TravelPassesAddon;
import com.teldenex.telusmobility.model.TravelPassesAvailableAddon;
import com.teldenex.telusmobility.presenters.AddonsListPresenter;
import com.teldenex.telusmobility.utils.dialogboxutility.CustomTelusProgressDialog;
import com.teldenex.telusmobility.utils.dialogboxutility.DialogBoxUtility;
import com.teldenex.telusmobility.utils.dialogboxutility.IAcceptDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists add-on groups loaded by the presenter. A tapped pass opens TravelBuyPassActivity for a
 * postpaid line and PrepaidAddonsPaymentActivity for a prepaid one; the result is passed back to
 * this screen's caller.
 */
public class AddonsListActivity extends BaseAppCompatActivity implements IAddonsListActivity,
        ExpandableListAdapter.IExpandableViewListener,
        IAcceptDialogListener, DialogBoxUtility.DialogBoxUtilityListener {
    /**
     * Also the key under which the presenter is registered in TelusApp, so a recreated activity
     * can pick up the presenter that already exists.
     */
    private static final String TAG = AddonsListActivity.class.getName();

    private ExpandableListAdapter listAdapter;
    private ExpandableListView mExpandableList;
    /**
     * Group titles in display order; the positions the adapter reports index into this list.
     */
    private List<String> listDataHeader;
    /**
     * Maps each group title to its pass names, indexed by child position. The description, price
     * and id maps below follow the same keys and order.
     */
    private HashMap<String, List<String>> listDataChild;
    private HashMap<String, List<String>> listDataSubchild;
    private HashMap<String, List<String>> listPrices;
    private HashMap<String, List<String>> passIds;
    /**
     * Replaced from the isPostpaid extra; it picks both the purchase screen and the request code
     * used in onListButtonClick.
     */
    private boolean isPostpaidLine = true;

    private AddonsListPresenter mPresenter;
    private TelusApp mTelusApp;
    private Handler mHandler;
    /**
     * Non-null only while the dialog is showing, which is how showProgressBar and hideProgressBar
     * avoid stacking or double-dismissing it.
     */
    private CustomTelusProgressDialog mProgressBar;

    private ActionBar mActionBar;

    /**
     * Not read here except to be forwarded unchanged to the purchase screen.
     */
    private String mCreditCardNumber;
    private String mEquipmentType;
    private String mEquipmentName;
    private String msisdn;
    private String mSelectedAddon;
    private String mSelectedAddonPrice;

    /**
     * At most one of these three is meant to be set at a time, and okClickAcceptButton checks them
     * in this order to decide whether to log out or just close.
     */
    private DialogFragment mSessionTimeoutDialog;
    private DialogFragment mErrorMessageDialog;
    private DialogFragment mNetworkErrorDialog;

    /**
     * Lets onActivityResult tell the postpaid and prepaid purchase results apart.
     */
    private static final int PAY_PASS_REQUEST = 1, PREPAID_ADDONS_PURCHASE_REQUEST = 2;
    /**
     * Stays at -1 until a pass is tapped; onActivityResult range-checks both positions before
     * using them to look up the pass description.
     */
    private int selectedGroupPosition = -1;
    private int selectedChildPosition = -1;
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Snitch.getInstance(this).trackView("Add-ons Screen");
        // The presenter must exist before loadAddonsListScreen runs, because that method
        // immediately asks it for data.
        loadEnvironment();
        loadPresenter();
        loadAddonsListScreen();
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
        // Returns null when no presenter is registered under TAG, for example on first launch or
        // after onStop has removed it.
        mPresenter = (AddonsListPresenter) mTelusApp.getPresenter(TAG);
        if (mPresenter == null) {
            mPresenter = new AddonsListPresenter(this);
            mTelusApp.registerPresenter(TAG, mPresenter);
        }
    }

    private void loadAddonsListScreen() {
        setContentView(R.layout.addons_list_activity);

        msisdn = getIntent().getStringExtra("msisdn");
        mEquipmentName = getIntent().getStringExtra("equipmentname");
        mEquipmentType = getIntent().getStringExtra("equipmenttype");
        // A missing isPostpaid extra is treated as a postpaid line.
        isPostpaidLine = getIntent().getBooleanExtra("isPostpaid", true);
        mCreditCardNumber = getIntent().getStringExtra("cardnumber");

        mExpandableList = (ExpandableListView) findViewById(R.id.addons_expandable_list);

        mActionBar = HomeActivity.initAppCompactActionBar(this,
                getResources().getDrawable(R.color.koodo_softyellow_light_background),
                Html.fromHtml("<b><font color=\"#000000\">" + getResources().getString(R.string.get_add_ons) + "</font></b>"),
                R.drawable.ic_back_arrow);

        // Shown before the request. updateAddonsList dismisses it, and so does each error, timeout
        // and session callback.
        showProgressBar();
        mPresenter.getAddonsListData(msisdn, mEquipmentType);
    }

    @Override
    public void onBackPressed() {
        hideProgressBar();

        // When one fragment entry or none remains, the title goes back to the add-ons title.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1)
            mActionBar.setTitle(getResources().getString(R.string.get_add_ons));

        // With an empty back stack the activity finishes directly; otherwise the default handling
        // pops the top fragment.
        if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
            finish();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onStop() {
        // The presenter is dropped both from its own registration and from the application
        // registry; the home button and the error OK path do the same before finishing.
        mPresenter.unRegisterAddonsListPresenter();
        mTelusApp.unregisterPresenter(TAG);
        super.onStop();
    }

    /*
     * Preparing the list data
     */
    private void prepareListData(SelectedTravelPassesDetailsModel addonsList) {
        // Each container is cleared and reused when present, so the same collection objects
        // already handed to the adapter are refilled rather than replaced.
        if (listDataHeader != null)
            listDataHeader.clear();
        else
            listDataHeader = new ArrayList<String>();

        if (listDataChild != null)
            listDataChild.clear();
        else
            listDataChild = new HashMap<String, List<String>>();

        if (listDataSubchild != null)
            listDataSubchild.clear();
        else
            listDataSubchild = new HashMap<String, List<String>>();

        if (listPrices != null)
            listPrices.clear();
        else
            listPrices = new HashMap<String, List<String>>();

        if (passIds != null)
            passIds.clear();
        else
            passIds = new HashMap<String, List<String>>();

        for (TravelPassesAvailableAddon availableAddons : addonsList.getAvailableAddons()) {
            // U+0092 is turned into an apostrophe. The cleaned title is the key for every map, so
            // lookups must use the entries stored in listDataHeader.
            String addonTitle = availableAddons.getName().replace('\u0092', '\'');
            listDataHeader.add(addonTitle);
            List<String> allPasses = new ArrayList<String>();
            List<String> allPassesDetails = new ArrayList<String>();
            List<String> allPrices = new ArrayList<String>();
            List<String> allIds = new ArrayList<String>();
            // All four lists get one entry per pass in the same order, so index i in each refers
            // to the same pass.
            for (TravelPassesAddon tpDetails : availableAddons.getAddons()) {
                allPasses.add(tpDetails.getName());
                allPassesDetails.add(tpDetails.getDescriptionLinesConcatenated());
                allPrices.add(tpDetails.getPrice());
                allIds.add(tpDetails.getId());
            }
            listDataChild.put(addonTitle, allPasses);
            listDataSubchild.put(addonTitle, allPassesDetails);
            listPrices.put(addonTitle, allPrices);
            passIds.put(addonTitle, allIds);
        }

    }

    public void showProgressBar() {
        // Does nothing while a dialog is already showing.
        if (mProgressBar == null) {
            mProgressBar = new CustomTelusProgressDialog(this);
            mProgressBar.show();
        }
    }

    public void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.dismiss();
            // Cleared so the next showProgressBar creates a fresh dialog.
            mProgressBar = null;
        }
    }

    /*
     * Fills the list with the add-ons received from the presenter
     */
    @Override
    public void updateAddonsList(SelectedTravelPassesDetailsModel addonsList) {
        hideProgressBar();
        prepareListData(addonsList);
        // The first result creates and attaches the adapter; later results refresh it in place and
        // notify the list.
        if (listAdapter == null) {
            listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild, listDataSubchild,
                    listPrices);
            mExpandableList.setAdapter(listAdapter);
        } else {
            listAdapter.updateData(listDataHeader, listDataChild, listDataSubchild, listPrices);
            listAdapter.notifyDataSetChanged();
        }

        // Runs on every update, making this activity the target of onListButtonClick.
        listAdapter.registerListener(this);

        listAdapter.setOnGroupStateChanged(new ExpandableListAdapter.OnGroupStateChanged() {
            @Override
            public void onGroupExpanded(int groupPosition) {
                // The group position indexes listDataHeader, so the tracked label is the cleaned
                // group title.
                Snitch.getInstance(getApplicationContext()).trackEvent("UI Interaction Features", "EXPAND",
                        "Add-ons Screen - View List of Add-ons", listDataHeader.get(groupPosition), Event.EventStatus.SUCCESS,
                        Event.EventOrigin.UI);
            }

            @Override
            public void onGroupCollapsed(int groupPosition) {
                Snitch.getInstance(getApplicationContext()).trackEvent("UI Interaction Features", "COLLAPSE",
                        "Add-ons Screen - View List of Add-ons", listDataHeader.get(groupPosition), Event.EventStatus.SUCCESS,
                        Event.EventOrigin.UI);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflator = getMenuInflater();
        inflator.inflate(R.menu.main_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Unregisters before finishing, as onStop does.
                mPresenter.unRegisterAddonsListPresenter();
                mTelusApp.unregisterPresenter(TAG);
                finish();
                return true;
            case R.id.menu_item_help:
                Intent intent = new Intent(this, HelpScreenActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        hideProgressBar();
        // Any other request code, or a result code other than RESULT_OK or 500 (such as a cancel),
        // leaves this screen open with no result set.
        if (requestCode == PAY_PASS_REQUEST) {
            if (resultCode == RESULT_OK) {
                Intent i;
                try {
                    // Tracking is skipped when the price extra is missing or does not parse.
                    Snitch.getInstance(this).trackMoneyEvent(
                            "Add-on Activation", "",
                            "Add-ons Screen - " + data.getStringExtra("name"),
                            Double.parseDouble(data.getStringExtra("price")), "CAD", "", "Account", "",
                            Event.EventStatus.SUCCESS, Event.EventOrigin.SERVER);
                } catch (RuntimeException e) {
                }
                // The purchase screen's extras are copied into a new intent, so the caller gets
                // the same keys plus an optional details entry.
                String msisdn = data.getStringExtra("msisdn");
                String message = data.getStringExtra("message");
                String name = data.getStringExtra("name");
                String price = data.getStringExtra("price");
                String passid = data.getStringExtra("passid");

                i = new Intent();
                i.putExtra("msisdn", msisdn);
                i.putExtra("message", message);
                i.putExtra("name", name);
                i.putExtra("price", price);
                i.putExtra("passid", passid);
                // For example, group 1 and child 2 add
                // listDataSubchild.get(listDataHeader.get(1)).get(2) as details. The extra is
                // skipped when either position is out of range.
                if (listDataSubchild != null && listDataHeader != null && selectedGroupPosition >= 0
                        && selectedGroupPosition < listDataHeader.size()) {
                    List<String> details = listDataSubchild.get(listDataHeader.get(selectedGroupPosition));
                    if (details != null && selectedChildPosition >= 0 && selectedChildPosition < details.size())
                        i.putExtra("details", details.get(selectedChildPosition));
                }
                setResult(RESULT_OK, i);
                finish();
            } else if (resultCode == 500) {
                setResult(500);
                finish();
            }
        } else if (requestCode == PREPAID_ADDONS_PURCHASE_REQUEST) {
            if (resultCode == RESULT_OK) {
                String selectedMSISDN = data.getStringExtra("msisdn");
                String fundingSource = data.getStringExtra("fundsource");
                // Autorenew counts as on when the prepaid screen omits it.
                boolean autorenew = data.getBooleanExtra("autorenew", true);
                String passName = data.getStringExtra("name");
                Intent i = new Intent();
                i.putExtra("msisdn", selectedMSISDN);
                i.putExtra("fundsource", fundingSource);
                i.putExtra("autorenew", autorenew);
                i.putExtra("name", passName);
                setResult(RESULT_OK, i);
                finish();
            } else if (resultCode == 500) {
                setResult(500);
                finish();
            }
        }
    }

    @Override
    public void onListButtonClick(View v, int groupPosition, int childPosition) {
        selectedGroupPosition = groupPosition;
        selectedChildPosition = childPosition;
        // The chosen class and the request code both follow isPostpaidLine, so the result is
        // routed to the matching branch in onActivityResult.
        Intent i = new Intent(this, isPostpaidLine ? TravelBuyPassActivity.class : PrepaidAddonsPaymentActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("msisdn", msisdn);
        // Group and child positions come from the adapter and must be in range for the current
        // data; each value is read from its own map with the same title key and child index.
        i.putExtra("passid", passIds.get(listDataHeader.get(groupPosition)).get(childPosition));
        i.putExtra("message", listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition));
        i.putExtra("price", listPrices.get(listDataHeader.get(groupPosition)).get(childPosition));
        i.putExtra("cardnumber", mCreditCardNumber);
        startActivityForResult(i, isPostpaidLine ? PAY_PASS_REQUEST : PREPAID_ADDONS_PURCHASE_REQUEST);
    }

    @Override
    public void showSessionTimeLogoutDialog(String message) {
        hideProgressBar();
        // The active account is cleared before the dialog appears, so it is gone even if the
        // dialog is never confirmed.
        mTelusApp.setActiveUserAccount(null);
        String errorMessage = getResources().getString(R.string.session_timeout_message);
        mSessionTimeoutDialog = DialogBoxUtility.showAcceptDialogBoxFragment(0, errorMessage,
                getResources().getString(R.string.ok), this, getSupportFragmentManager());

    }

    @Override
    public void okClickAcceptButton() {
        // Session timeout takes priority. Its field is cleared so that a later OK is not treated
        // as another logout; the other two branches finish the activity instead.
        if (mSessionTimeoutDialog != null) {
            mPresenter.clearSessionAndDoLogout();
            mSessionTimeoutDialog = null;
        } else if (mErrorMessageDialog != null) {
            mErrorMessageDialog.dismiss();
            mPresenter.unRegisterAddonsListPresenter();
            mTelusApp.unregisterPresenter(TAG);
            finish();
        } else if (mNetworkErrorDialog != null) {
            mNetworkErrorDialog.dismiss();
            mPresenter.unRegisterAddonsListPresenter();
            mTelusApp.unregisterPresenter(TAG);
            finish();
        }
    }

    @Override
    public void doLogoutAndExitApp() {
        mTelusApp.exitActivity();

        mTelusApp.unregisterUserAccount();
        mTelusApp.setActiveUserAccount(null);
        FragmentManager fm = getSupportFragmentManager();
        // The count is read once and one pop is queued per entry.
        int backStackCount = fm.getBackStackEntryCount();

        for (int index = 0; index < backStackCount; index++) {
            fm.popBackStack();
        }

        Intent loginScreenIntent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK starts the login screen in a fresh task, removing the
        // activities that were already in it.
        loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginScreenIntent);
        finish();
    }

    @Override
    public void showConnectionTimeoutDialog(String message) {
        hideProgressBar();
        // Like the error dialogs, this activity is the listener, so OK leads to okClickAcceptButton.
        mNetworkErrorDialog = DialogBoxUtility.showAcceptDialogBoxFragment(0, message,
                getResources().getString(R.string.ok), this, getSupportFragmentManager());

    }

    /**
     * Required by DialogBoxUtilityListener; no work is needed when the dialog view is created.
     */
    @Override
    public void onDialogViewCreated(View rootView) {

    }

    /**
     * Required by DialogBoxUtilityListener; back presses on the dialog are ignored here.
     */
    @Override
    public void onDialogFragmentBackPressed() {

    }

    @Override
    public void showErrorMessageDialog(String message) {
        hideProgressBar();
        // An empty or null message falls back to the generic unsuccessful-payment text.
        String errorText = TextUtils.isEmpty(message) ? getResources().getString(
                R.string.voucher_payment_unsuccessful_message)
                : message;
        View view = getLayoutInflater().inflate(R.layout.credit_card_register_error_layout, null);
        MaTextView tv = (MaTextView) view.findViewById(R.id.error_message);
        tv.setText(errorText);
        // The message goes in a custom view with an empty title; saving the fragment makes OK
        // dismiss it and close this screen.
        mErrorMessageDialog = DialogBoxUtility.showAcceptDialogBoxFragment(view, "", getResources()
                        .getString(R.string.ok), this,
                getSupportFragmentManager());
    }

    @Override
    public void showNetworkConnectionError(String message) {
        hideProgressBar();
        // An empty or null message falls back to the network error text; the dialog is stored in
        // mNetworkErrorDialog, so OK closes the screen as after a timeout.
        String errorText = TextUtils.isEmpty(message) ? getResources().getString(
                R.string.network_connection_error) : message;
        View view = getLayoutInflater().inflate(R.layout.credit_card_register_error_layout, null);
        MaTextView tv = (MaTextView) view.findViewById(R.id.error_message);
        tv.setText(errorText);
        mNetworkErrorDialog = DialogBoxUtility.showAcceptDialogBoxFragment(view, "", getResources()
                        .getString(R.string.ok), this,
                getSupportFragmentManager());     }
}
