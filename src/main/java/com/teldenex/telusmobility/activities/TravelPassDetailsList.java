/*
 * Shows the travel passes for one country as a single expandable group sorted by price, and lets
 * the user start buying one. Setup reads the country, zone, position and msisdn from the intent,
 * takes the pass list chosen at that position from TravelPassInfoPresenter, and asks this screen's
 * presenter for the details; the results arrive through updateSelectedTravelPassesListDetails,
 * which sorts them, rebuilds parallel per-header lists and feeds the adapter. A tapped row opens
 * TravelBuyPassActivity for a result, and a successful purchase shows a notice and records a money
 * event. The presenter lives in the application under TAG and is unregistered on back, home and
 * network-error exits, while a session timeout logs out to the login screen.
 */
package com.teldenex.telusmobility.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.teldenex.controls.common.MaTextView;
import com.teldenex.snitch.Event;
import com.teldenex.snitch.Snitch;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.adapters.ExpandableListAdapter;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.iactivities.ITravelPassDetailsList;
import com.teldenex.telusmobility.model.TravelPassesAddon;
import com.teldenex.telusmobility.model.TravelPassesAvailableAddon;
import com.teldenex.telusmobility.presenters.TravelPassDetailsListPresenter;
import com.teldenex.telusmobility.presenters.TravelPassInfoPresenter;
import com.teldenex.telusmobility.utils.dialogboxutility.CustomTelusProgressDialog;
import com.teldenex.telusmobility.utils.dialogboxutility.DialogBoxUtility;
import com.teldenex.telusmobility.utils.dialogboxutility.IAcceptDialogListener;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Displays the list of travel passes for a specific country depending on the travel pass class.
 */
public class TravelPassDetailsList extends BaseAppCompatActivity implements
        ITravelPassDetailsList, ExpandableListAdapter.IExpandableViewListener,
        DialogBoxUtility.DialogBoxUtilityListener, IAcceptDialogListener {

    private static final String TAG = TravelPassDetailsList.class.getSimpleName();
    /**
     * Request code for the buy-pass screen; onActivityResult only acts on results carrying this
     * code.
     */
    static final int PAY_PASS_REQUEST = 1;

    /**
     * Addons from the latest reply, sorted by price in place, so index i here is child row i of
     * the single group.
     */
    private ArrayList<TravelPassesAddon> mTPList;
    private ExpandableListView mExpandableList;
    private ExpandableListAdapter listAdapter;
    private TravelPassDetailsListPresenter mPresenter;
    private CustomTelusProgressDialog mProgressBar;
    private String mCountryName;
    private int currentPos = 0;
    /**
     * Each map is keyed by a header string and holds lists that run in parallel: index i in every
     * list describes the same pass.
     */
    private HashMap<String, List<String>> listDataChild;
    private HashMap<String, List<String>> listDataSubchild;
    private HashMap<String, List<String>> listPrices;
    private HashMap<String, List<String>> passIds;
    /**
     * Holds only the "all passes" header, so every map has exactly one key after a load.
     */
    private List<String> listDataHeader;
    private MaTextView mScreenTitle;
    private String msisdn;
    private String mTravelPassName;
    /**
     * The addon whose buy button was tapped last.
     */
    private TravelPassesAddon mAddonToBeDeleted;
    private String mZoneName;
    /**
     * Which of these two dialog fields is set decides what okClickAcceptButton does.
     */
    private DialogFragment mSessionTimeoutDialog;
    private DialogFragment mNetworkErrorDialog;
    private String username;
    private TelusApp mTelusApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadEnvironment();
        loadPresenter();
        loadTravelPassDetailsListScreen();
    }

    private void loadEnvironment() {
        mTelusApp = (TelusApp) getApplication();
    }

    private void loadPresenter() {
        // A presenter left registered in the application under TAG is bound to an earlier instance
        // of this activity, so it stops passing replies on, and a new one takes its place. Every
        // exit path unregisters it again.
        mPresenter = (TravelPassDetailsListPresenter) mTelusApp.getPresenter(TAG);
        if (mPresenter != null) mPresenter.unRegsiterTravelPassDetailsPresenter();
        mPresenter = new TravelPassDetailsListPresenter(this);
        mTelusApp.registerPresenter(TAG, mPresenter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void loadTravelPassDetailsListScreen() {

        setContentView(R.layout.travel_passes_by_country_activity);
        mScreenTitle = (MaTextView) findViewById(R.id.travel_passes_contry_name_tv);

        // A missing "position" extra falls back to 0, the first entry of the selected list.
        mCountryName = getIntent().getStringExtra("country");
        mZoneName = getIntent().getStringExtra("zone");
        currentPos = getIntent().getIntExtra("position", 0);
        msisdn = getIntent().getStringExtra("msisdn");

        // A NullPointerException from the analytics call is swallowed, so setup goes on without
        // the view being tracked.
        try {
            Snitch.getInstance(this).trackView("Travel Passes Screen - Country details " + mCountryName);
        } catch (NullPointerException npe) {
        }

        mScreenTitle.setText(mCountryName);
        mExpandableList = (ExpandableListView) findViewById(R.id.travel_passes_expandable_list);

        // The action bar gets the back arrow and a bold black title built with HTML markup.
        HomeActivity
                .initAppCompactActionBar(
                        this,
                        getResources().getDrawable(
                                R.color.koodo_softyellow_light_background),
                        Html.fromHtml("<b><font color=\"#000000\">"
                                + getResources().getString(
                                R.string.prepaid_icon_travel_passes)
                                + "</font></b>"),
                        R.drawable.ic_back_arrow);

        try {
            // If currentPos is outside the selected list, the IndexOutOfBoundsException is caught
            // below and the screen closes before any request is made.
            ArrayList<String> tpList = (ArrayList<String>) TravelPassInfoPresenter
                    .getTravelPassPresenterInstance()
                    .getSelectedTravelPassesList(currentPos);
            mPresenter.getTravelPassesListData(msisdn, tpList);
            // The progress dialog stays up until the data arrives in updateSelectedTPData or one
            // of the error dialogs hides it.
            showProgressBar();
        } catch (IndexOutOfBoundsException iobe) {
            finish();
        }
    }

    /**
     * Prepares the data for the expandable list view and populates the List
     * elements.
     * @param tpList
     */
    private void prepareListData(ArrayList<TravelPassesAddon> tpList) {
        // initialize the lists
        if (listDataHeader != null) {
            // The existing collections are cleared rather than replaced, so a reload reuses the
            // same objects that were handed to the adapter.
            listDataHeader.clear();
        } else {
            listDataHeader = new ArrayList<String>();
        }
        if (listDataChild != null) {
            listDataChild.clear();
        } else {
            listDataChild = new HashMap<String, List<String>>();
        }

        if (listDataSubchild != null) {
            listDataSubchild.clear();
        } else {
            listDataSubchild = new HashMap<String, List<String>>();
        }

        if (listPrices != null) {
            listPrices.clear();
        } else {
            listPrices = new HashMap<String, List<String>>();
        }
        if (passIds != null) {
            passIds.clear();
        } else {
            passIds = new HashMap<String, List<String>>();
        }

        // A single group is built; for example three passes give one header with three child rows.
        listDataHeader.add(getString(R.string.all_passes));

        List<String> allPasses = new ArrayList<String>();
        List<String> allPassesDetails = new ArrayList<String>();
        List<String> allPrices = new ArrayList<String>();
        List<String> allIds = new ArrayList<String>();

        // One pass adds one entry to each of the four lists, keeping their indexes aligned: the
        // pass at index 2 has its name, description, price and id at index 2 of each list.
        for (TravelPassesAddon tpDetails : tpList) {
            allPasses.add(tpDetails.getName());
            allPassesDetails.add(tpDetails.getDescription());
            allPrices.add(tpDetails.getPrice());
            allIds.add(tpDetails.getId());
        }

        // Every map is keyed by the same header, which is what the adapter and onListButtonClick
        // look up by group position.
        listDataChild.put(listDataHeader.get(0), allPasses);
        listDataSubchild.put(listDataHeader.get(0), allPassesDetails);
        listPrices.put(listDataHeader.get(0), allPrices);
        passIds.put(listDataHeader.get(0), allIds);

    }

    /**
     * Updates All the Travel Passes under a Country list with the available data.
     * @param tpAddons
     */

    private void updateSelectedTPData(ArrayList<TravelPassesAddon> tpAddons) {
       /* Sort the list by  price */
        Collections.sort(mTPList, new Comparator<TravelPassesAddon>() {
            // A price that is not a number makes parseDouble throw NumberFormatException out of
            // the sort.
            public int compare(TravelPassesAddon mSubscribedAddons, TravelPassesAddon mAvailableAddons) {

                int returnVal = 0;

                // Prices are compared as numbers, so "9.00" sorts before "10.00". The sort runs in
                // place on mTPList, so the list's order is the order the rows are shown in.
                returnVal = Double.compare(Double.parseDouble(mSubscribedAddons.getPrice()), Double.parseDouble(mAvailableAddons.getPrice()));

                return returnVal;
            }
        });

        // Builds from mTPList; when called from updateSelectedTravelPassesListDetails the argument
        // is that same list.
        prepareListData(mTPList);
        hideProgressBar();
        // The first reply creates and attaches the adapter; later replies push the rebuilt lists
        // into it and refresh. Either way group 0 is opened so the passes show at once.
        if (listAdapter == null) {
            listAdapter = new ExpandableListAdapter(this, listDataHeader,
                    listDataChild, listDataSubchild, listPrices, true);
            listAdapter.setCountry(mCountryName);
            mExpandableList.setAdapter(listAdapter);
            mExpandableList.expandGroup(0);
        } else {
            listAdapter.updateData(listDataHeader, listDataChild, listDataSubchild, listPrices);
            listAdapter.notifyDataSetChanged();
            mExpandableList.expandGroup(0);
        }

        // The listener and the expand/collapse tracking are set again on every load.
        listAdapter.registerListener(this);

        listAdapter.setOnGroupStateChanged(new ExpandableListAdapter.OnGroupStateChanged() {

            @Override
            public void onGroupExpanded(int groupPosition) {
                // Records the expand with the header of the opened group, looked up in
                // listDataHeader by position.
                Snitch.getInstance(getApplicationContext()).trackEvent(
                        "UI Interaction Features",
                        "EXPAND",
                        "Travel Passes Screen - Country details "
                                + mCountryName,
                        listDataHeader.get(groupPosition),
                        Event.EventStatus.SUCCESS, Event.EventOrigin.UI);
            }

            @Override
            public void onGroupCollapsed(int groupPosition) {
                // Records the collapse the same way as the expand, with the header text of the
                // closed group.
                Snitch.getInstance(getApplicationContext()).trackEvent(
                        "UI Interaction Features",
                        "COLLAPSE",
                        "Travel Passes Screen - Country details "
                                + mCountryName,
                        listDataHeader.get(groupPosition),
                        Event.EventStatus.SUCCESS, Event.EventOrigin.UI);
            }
        });
    }

    public void updateSelectedTravelPassesListDetails(
            TravelPassesAvailableAddon selectedZoneTPList) {
        // Keeps the reply's addon list as the list the rows and the buy button index into.
        mTPList = (ArrayList<TravelPassesAddon>) selectedZoneTPList.getAddons();
        updateSelectedTPData(mTPList);
    }

    public void showProgressBar() {
        // Created lazily; hideProgressBar drops the reference, so the next show builds a fresh
        // dialog.
        if (mProgressBar == null) {
            mProgressBar = new CustomTelusProgressDialog(this);
        }
        mProgressBar.show();
    }

    public void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.dismiss();
            mProgressBar = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home case keeps true as the result, marking the item as handled here.
        boolean retVal = true;
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_item_help:
                // Opens the help screen, then passes the item to the superclass, whose answer is
                // returned.
                Intent helkPageIntent = new Intent(TravelPassDetailsList.this,
                        HelpScreenActivity.class);
                startActivity(helkPageIntent);
                retVal = super.onOptionsItemSelected(item);
                break;
            case android.R.id.home:
                // Same teardown as onBackPressed, so the registered presenter does not outlive the
                // screen.
                mPresenter.unRegsiterTravelPassDetailsPresenter();
                mTelusApp.unregisterPresenter(TAG);
                finish();
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the buy-pass request shows the success notice; a cancelled
        // purchase changes nothing.
        if (requestCode == PAY_PASS_REQUEST) {
            if (resultCode == RESULT_OK) {
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                data.getStringExtra("msisdn");
                data.getStringExtra("message");
                // The notice names the pass stored in mTravelPassName when its button was tapped,
                // not a value from the result.
                String msg = String.format(getString(R.string.you_just_added_an_addon), mTravelPassName);
                // The inflated layout is shown as a Crouton banner over this activity.
                View layout = inflater.inflate(R.layout.notification_success_with_text, null);
                TextView text = (TextView) layout.findViewById(R.id.notif_text);

                text.setText(Html.fromHtml(msg));
                Crouton crouton = Crouton.make(this, layout);
                crouton.show();
                // The result must carry a numeric "price" extra; it is logged as a CAD money event
                // with the returned "name".
                double price = Double.parseDouble(data.getStringExtra("price"));
                Snitch.getInstance(this).trackMoneyEvent("Add-on Activation", "", "Add-ons Screen - "
                                + data.getStringExtra("name"),
                        price, "CAD", "", "Account", "", Event.EventStatus.SUCCESS, Event.EventOrigin.SERVER);
            }
        }
    }

    @Override
    public void onListButtonClick(View v, int groupPosition, int childPosition) {
        // The group and child positions index the parallel lists built in prepareListData.
        mTravelPassName = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
        // Indexing mTPList by childPosition works because the single group was built from mTPList
        // in the same order.
        mAddonToBeDeleted = mTPList.get(childPosition);

        Intent buyPassIntent = new Intent(TravelPassDetailsList.this,
                TravelBuyPassActivity.class);
        buyPassIntent.putExtra("msisdn", msisdn);
        // The pass id and price come from lists at the same index as the tapped name, so all
        // extras describe one pass.
        buyPassIntent.putExtra("passid", passIds.get(listDataHeader.get(groupPosition)).get(childPosition));
        buyPassIntent.putExtra("message", mTravelPassName);
        buyPassIntent.putExtra("price", listPrices.get(listDataHeader.get(groupPosition)).get(childPosition));
        buyPassIntent.putExtra("country", mCountryName);
        // The answer comes back to onActivityResult under PAY_PASS_REQUEST.
        startActivityForResult(buyPassIntent, PAY_PASS_REQUEST);
    }

    @Override
    public void onBackPressed() {
        // Unregisters the presenter from the application before leaving, matching the home and
        // network-error exits.
        mPresenter.unRegsiterTravelPassDetailsPresenter();
        mTelusApp.unregisterPresenter(TAG);
        super.onBackPressed();
    }

    /**
     * Shows the session timeout accept dialog.
     * @param message
     */
    @Override
    public void showSessionTimeoutDialog(String message) {
        hideProgressBar();
        // The dialog text comes from resources and the message argument is not used; passing this
        // as listener routes OK to okClickAcceptButton.
        mSessionTimeoutDialog = DialogBoxUtility.showAcceptDialogBoxFragment(0, this.getResources().getString(R.string.session_timeout_message),
                this.getResources().getString(R.string.ok), this, getSupportFragmentManager());
    }

    /**
     * Handles the OK click of the session timeout and network error dialogs.
     */
    @Override
    public void okClickAcceptButton() {
        hideProgressBar();
        // The session-timeout branch is checked first, so once that dialog has been shown OK leads
        // to logout even if a network error dialog was shown too.
        if (mSessionTimeoutDialog != null) {
            mTelusApp.setActiveUserAccount(null);
            // The presenter clears the session; the logout itself is done in doLogoutAndExitApp.
            mPresenter.clearSessionAndDoLogout();
        } else if (mNetworkErrorDialog != null) {
            // A network error ends this screen with the same presenter teardown as a back press.
            mNetworkErrorDialog.dismiss();
            mPresenter.unRegsiterTravelPassDetailsPresenter();
            mTelusApp.unregisterPresenter(TAG);
            finish();
        }
    }

    @Override
    public void onDialogViewCreated(View dialogView) {
    }

    @Override
    public void onDialogFragmentBackPressed() {
    }

    /**
     * Called on session timeout Clears current activity stack and resets app to login screen
     */
    @Override
    public void doLogoutAndExitApp() {

        // Clears the application's activity and account state before the navigation below.
        mTelusApp.exitActivity();
        mTelusApp.unregisterUserAccount();
        mTelusApp.setActiveUserAccount(null);

        FragmentManager fm = getSupportFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();
        // The entry count is read once and one pop is queued per entry, emptying this activity's
        // fragment back stack.
        for (int i = 0; i < backStackCount; i++) {
            fm.popBackStack();
        }
        Intent loginScreenIntent = new Intent(this, LoginActivity.class);
        // These flags start the login screen in a fresh task and drop every activity above it, so
        // back cannot return to account screens.
        loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginScreenIntent);
        // Finishes this activity after the login screen has been started.
        this.finish();
    }

    @Override
    public void showConnectionTimeoutDialog(String message) {
        hideProgressBar();
        // Like the other dialogs, this activity is the listener, so OK leads to okClickAcceptButton.
        mNetworkErrorDialog = DialogBoxUtility.showAcceptDialogBoxFragment(0, this.getResources().getString(R.string.server_connection_timeout),
                this.getResources().getString(R.string.ok), this, getSupportFragmentManager());
    }

    @Override
    public void showNetworkConnectionError(String message) {
        hideProgressBar();
        String msg = message;
        // An empty or null message falls back to the generic network error text.
        if (TextUtils.isEmpty(msg)) {
            msg = this.getResources().getString(R.string.network_connection_error);
        }
        // The message is shown in a custom error layout instead of as dialog text, so the dialog
        // title is left empty.
        View v = getLayoutInflater().inflate(R.layout.credit_card_register_error_layout, null);
        MaTextView tv = (MaTextView) v.findViewById(R.id.error_message);
        tv.setText(msg);
        // Setting mNetworkErrorDialog makes OK close this screen through okClickAcceptButton.
        mNetworkErrorDialog = DialogBoxUtility.showAcceptDialogBoxFragment(v, "",
                this.getResources().getString(R.string.ok), this, getSupportFragmentManager());
    }
}
