/*
 * Builds the home summary of the selected line and fills it in as the host activity's answers
 * arrive. The host, kept as IHomeFragmentsListener from onAttach, supplies the line list and the
 * line type while the view is built. onActivityCreated then asks the host for the postpaid or
 * prepaid bill details of mMsisdn, and for a prepaid line also for the registered card. The
 * results come back through the public update methods, each of which skips its view changes once
 * the view is gone. hideProgressBar tells the host that home has loaded. Taps on the summary
 * sections and usage rows go to the host's screen methods.
 */
package com.teldenex.telusmobility.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.adapters.HomeProfileSpinnerAdapter;
import com.teldenex.telusmobility.enums.LineTypes;
import com.teldenex.telusmobility.iactivities.IAutoPaymentListener;
import com.teldenex.telusmobility.iactivities.IHomeFragmentsListener;
import com.teldenex.telusmobility.model.BillDetailsPostpaid;
import com.teldenex.telusmobility.model.BillDetailsPrepaid;
import com.teldenex.telusmobility.model.CreditCardDataModel;
import com.teldenex.telusmobility.model.PostpaidCallPackageStatus;
import com.teldenex.telusmobility.model.PostpaidDataPackageStatus;
import com.teldenex.telusmobility.model.PostpaidMessaginDataModelStatus;
import com.teldenex.telusmobility.model.PostpaidUsageDataCollection;
import com.teldenex.telusmobility.model.PostpaidUsageDataModel;
import com.teldenex.telusmobility.model.PrepaidAddOnUsageModel;
import com.teldenex.telusmobility.model.PrepaidAddOnUsageStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Home summary of the selected line: the bill and usage meters of a postpaid line, or the balance,
 * add-on usage and registered card of a prepaid line. Each summary opens its own screen.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    private String mName;
    private String mMsisdn;
    private String mLoginName;
    /*True when the drawer shows the SMB search box instead of the line spinner*/
    private boolean mSMBSearchBoxShown;
    /**
     * Keys for the values that onSaveInstanceState keeps and onCreate restores.
     */
    private static final String KEY_NAME = "home_name";
    private static final String KEY_MSISDN = "home_msisdn";
    private static final String KEY_SMB_SEARCH_BOX_SHOWN = "home_smb_search_box_shown";

    /**
     * The host activity. onAttach casts it, so a host that does not implement
     * IHomeFragmentsListener throws ClassCastException on attach.
     */
    private IHomeFragmentsListener mListener;
    private View mProgressBar;
    private LinearLayout mUsageLayout;
    /**
     * The layout has both prepaid and postpaid text views; only the section that matches the line
     * type is visible.
     */
    private TextView mBillAmountTv, mBillDueTv, mLastPaymentTv, mBalanceTv, mBalanceExpiryTv, mCardTv;

    public HomeFragment() {
    }

    /**
     * The framework recreates fragments with the empty constructor, so these values come back only
     * through the saved state.
     */
    public HomeFragment(String name, String msisdn, String loginName, boolean smbSearchBoxShown) {
        mName = name;
        mMsisdn = msisdn;
        mLoginName = loginName;
        mSMBSearchBoxShown = smbSearchBoxShown;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mName = savedInstanceState.getString(KEY_NAME);
            mMsisdn = savedInstanceState.getString(KEY_MSISDN);
            mSMBSearchBoxShown = savedInstanceState.getBoolean(KEY_SMB_SEARCH_BOX_SHOWN);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_NAME, mName);
        outState.putString(KEY_MSISDN, mMsisdn);
        outState.putBoolean(KEY_SMB_SEARCH_BOX_SHOWN, mSMBSearchBoxShown);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (IHomeFragmentsListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        mProgressBar = view.findViewById(R.id.pb_home);
        mUsageLayout = (LinearLayout) view.findViewById(R.id.ll_home_usage);
        mBillAmountTv = (TextView) view.findViewById(R.id.tv_home_bill_amount);
        mBillDueTv = (TextView) view.findViewById(R.id.tv_home_bill_due);
        mLastPaymentTv = (TextView) view.findViewById(R.id.tv_home_last_payment);
        mBalanceTv = (TextView) view.findViewById(R.id.tv_home_balance);
        mBalanceExpiryTv = (TextView) view.findViewById(R.id.tv_home_balance_expiry);
        mCardTv = (TextView) view.findViewById(R.id.tv_home_card);
        ((TextView) view.findViewById(R.id.tv_home_name)).setText(mName);

        Spinner lines = (Spinner) view.findViewById(R.id.sp_home_lines);
        View searchBox = view.findViewById(R.id.ll_home_search);
        if (mSMBSearchBoxShown) {
            lines.setVisibility(View.GONE);
            searchBox.setVisibility(View.VISIBLE);
            view.findViewById(R.id.bt_home_search).setOnClickListener(this);
        } else {
            // A null list skips the adapter and leaves the spinner empty; the listener is set in
            // either case.
            ArrayList<String> phoneNumbers = mListener.getPhoneNumbers();
            if (phoneNumbers != null) {
                lines.setAdapter(new HomeProfileSpinnerAdapter(getActivity(), phoneNumbers));
                lines.setSelection(mListener.getSelectedProfileNumber());
            }
            // The listener moves the drawer spinner, which then selects the line.
            lines.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    mListener.updateSelectedLine(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        // The line type is read once here. The postpaid and prepaid sections and the travel button
        // follow it until the view is rebuilt.
        boolean isPrepaid = mListener.getSelectedLineType() == LineTypes.PREPAID;
        view.findViewById(R.id.ll_home_postpaid).setVisibility(isPrepaid ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.ll_home_prepaid).setVisibility(isPrepaid ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.ll_home_bill).setOnClickListener(this);
        view.findViewById(R.id.bt_home_topup).setOnClickListener(this);
        view.findViewById(R.id.bt_home_addons).setOnClickListener(this);
        view.findViewById(R.id.bt_home_travel).setOnClickListener(this);
        view.findViewById(R.id.bt_home_travel).setVisibility(isPrepaid ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.bt_home_contact).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without mMsisdn nothing is requested, and hideProgressBar still tells the host that home
        // has loaded.
        if (TextUtils.isEmpty(mMsisdn)) {
            hideProgressBar();
            return;
        }
        LineTypes lineType = mListener.getSelectedLineType();
        if (lineType == LineTypes.POSTPAID) {
            // The answer comes back through updatePostpaidBillDetails or updatePrepaidBillDetails,
            // each of which hides the progress bar.
            mListener.generatePostpaidLastBillDetails(mMsisdn);
        } else if (lineType == LineTypes.PREPAID) {
            // A prepaid line also asks IAutoPaymentListener for the card; the check's result is
            // handled by preAuthorizedCardCheckResult.
            mListener.generatePrepaidLastBillDetails(mMsisdn);
            ((IAutoPaymentListener) getActivity()).checkForRegisteredCard();
        } else {
            // Neither line type leaves nothing to load, so loading ends here.
            hideProgressBar();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_home_bill:
                mListener.showBillPaymentScreen();
                break;
            case R.id.bt_home_topup:
                mListener.showTopUpScreen();
                break;
            case R.id.bt_home_addons:
                mListener.showAddOnUsageScreen();
                break;
            case R.id.bt_home_travel:
                mListener.showTravelPassScreen();
                break;
            case R.id.bt_home_contact:
                mListener.showContactUsScreen();
                break;
            case R.id.bt_home_search:
                // The search box is visible only when mSMBSearchBoxShown is set, which is also the
                // only case where this button gets a listener. The text is trimmed before it goes
                // to the host.
                EditText searchText = (EditText) getView().findViewById(R.id.et_home_search);
                mListener.toogleAndSetFocusToSearchBox(searchText.getText().toString().trim());
                break;
        }
    }

    public void updatePostpaidBillDetails(BillDetailsPostpaid billDetails) {
        // A missing view or a null result skips the text. The progress bar is hidden either way,
        // so a failed request still ends loading.
        if (getView() != null && billDetails != null) {
            mBillAmountTv.setText(billDetails.getTotalAmount());
            mBillDueTv.setText(getString(R.string.home_bill_due, billDetails.getIfReceivedByDate()));
            mLastPaymentTv.setText(getString(R.string.home_last_payment, billDetails.getLastPayment(), billDetails.getLastPaymentDate()));
        }
        hideProgressBar();
    }

    public void updatePrepaidBillDetails(BillDetailsPrepaid billDetails) {
        if (getView() != null && billDetails != null) {
            mBalanceTv.setText(billDetails.getBalance());
            mBalanceExpiryTv.setText(getString(R.string.home_balance_expiry, billDetails.getBalanceExpiryDate()));
        }
        hideProgressBar();
    }

    /**
     * One row per meter, in the page order of the usage pager: data, messaging, then voice.
     */
    public void updatePostpaidUsageData(PostpaidUsageDataModel usageData) {
        // Unlike the bill methods, these two usage methods return without touching the progress
        // bar.
        if (getView() == null || usageData == null)
            return;
        // The model is read through its PostpaidUsageDataCollection type.
        PostpaidUsageDataCollection usage = usageData;
        List<String> rows = new ArrayList<String>();
        // Each section is optional and a missing one adds no rows. Every meter of a section that
        // is present adds a row under that section's heading. Example: two data meters, no
        // messaging and one voice meter give rows 0 and 1 for data and row 2 for voice.
        if (usage.getData() != null)
            for (PostpaidDataPackageStatus meter : usage.getData().getMeters())
                rows.add(usageRow(usage.getData().getHeading(), meter.getUsed(), meter.getIncluded(), meter.getUnit(), meter.getType()));
        if (usage.getMessaging() != null)
            for (PostpaidMessaginDataModelStatus meter : usage.getMessaging().getMeters())
                rows.add(usageRow(usage.getMessaging().getHeading(), meter.getUsed(), meter.getIncluded(), meter.getUnit(), meter.getType()));
        if (usage.getVoice() != null)
            for (PostpaidCallPackageStatus meter : usage.getVoice().getMeters())
                rows.add(usageRow(usage.getVoice().getHeading(), meter.getUsed(), meter.getIncluded(), meter.getUnit(), meter.getType()));
        // showUsageRows passes each row's index as the usage page to open.
        showUsageRows(rows);
    }

    public void updatePrepaidAddOnsPrepaidUsage(PrepaidAddOnUsageStatus addOnUsage) {
        // A missing view, result or add-on list leaves the previous rows on screen.
        if (getView() == null || addOnUsage == null || addOnUsage.getAddOnUsage() == null)
            return;
        List<String> rows = new ArrayList<String>();
        for (PrepaidAddOnUsageModel addOn : addOnUsage.getAddOnUsage()) {
            rows.add(getString(R.string.home_prepaid_usage_row, addOn.getFeatureName(), addOn.getUsedUsage(), addOn.getRemainingUsage()));
        }
        showUsageRows(rows);
    }

    /**
     * Result of the registered card check; null when the line has no card.
     */
    public void preAuthorizedCardCheckResult(CreditCardDataModel creditCard) {
        if (getView() == null)
            return;
        // A card with an empty number counts as no card.
        if (creditCard != null && !TextUtils.isEmpty(creditCard.getCardNumber())) {
            mCardTv.setText(getString(R.string.home_registered_card, creditCard.getCardNumber()));
        } else {
            mCardTv.setText(R.string.home_no_registered_card);
        }
    }

    /**
     * Called when the summary has arrived or a request failed. Home may then be loaded again.
     */
    public void hideProgressBar() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
        // mListener is null before onAttach, so the host callback is skipped in that case.
        if (mListener != null)
            mListener.homeFragmentLoadedSuccessfully();
    }

    private String usageRow(String heading, Number used, Number included, String unit, String type) {
        // A meter whose type matches the unlimited string resource, ignoring case, shows only the
        // used amount. Example: used 2.5, included 10, unit GB fills the normal row with 2.5 and
        // 10. The same values with an unlimited type show 2.5 alone.
        if (type != null && type.equalsIgnoreCase(getString(R.string.unlimited)))
            return getString(R.string.home_usage_row_unlimited, heading, String.valueOf(used), unit);
        return getString(R.string.home_usage_row, heading, String.valueOf(used), String.valueOf(included), unit);
    }

    private void showUsageRows(List<String> rows) {
        // Old rows are removed first, so each update replaces the list instead of adding to it.
        mUsageLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < rows.size(); i++) {
            TextView row = (TextView) inflater.inflate(R.layout.home_usage_row, mUsageLayout, false);
            row.setText(rows.get(i));
            // The index is copied into a final local for the click listener and becomes the page
            // passed to showUsageScreen.
            final int page = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.showUsageScreen(page);
                }
            });
            mUsageLayout.addView(row);
        }
    }
}
