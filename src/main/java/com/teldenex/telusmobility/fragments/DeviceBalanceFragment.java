/*
 * Shows a line's device balance. Once the activity exists, it asks the host for the balance. The
 * answer arrives through updateDeviceBalanceData, which hides the progress view and fills the
 * balance and details text from the handset summary. When the answer has no summary, it shows the
 * answer's status message instead. The line is kept across recreation through the saved state.
 */
package com.teldenex.telusmobility.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.iactivities.IHomeFragmentsListener;
import com.teldenex.telusmobility.model.DeviceBalanceModel;

/**
 * Device balance of a postpaid line: what is left to pay on the handset and the contract dates.
 */
public class DeviceBalanceFragment extends Fragment {

    /**
     * Only mMsisdn is saved; mName is set only by the constructor.
     */
    private String mMsisdn;
    private String mName;
    private static final String KEY_MSISDN = "device_balance_msisdn";

    private IHomeFragmentsListener mListener;
    private View mProgressBar;
    private TextView mBalanceTv, mDetailsTv;

    public DeviceBalanceFragment() {
    }

    public DeviceBalanceFragment(String msisdn, String name) {
        mMsisdn = msisdn;
        mName = name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mMsisdn = savedInstanceState.getString(KEY_MSISDN);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_MSISDN, mMsisdn);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement IHomeFragmentsListener fails here with a
        // ClassCastException.
        mListener = (IHomeFragmentsListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_balance_fragment, container, false);
        mProgressBar = view.findViewById(R.id.pb_device);
        mBalanceTv = (TextView) view.findViewById(R.id.tv_device_balance);
        mDetailsTv = (TextView) view.findViewById(R.id.tv_device_details);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs each time the activity is created, so a recreated screen asks again.
        mListener.generateDeviceBalance(mMsisdn);
    }

    public void updateDeviceBalanceData(DeviceBalanceModel deviceBalance) {
        // Hidden first, so a null or late answer still clears the progress view.
        hideProgressBar();
        // A destroyed view or a null answer leaves the screen as it is.
        if (getView() == null || deviceBalance == null)
            return;
        DeviceBalanceModel.Summary summary = deviceBalance.getHandsetBalanceSummary();
        if (summary == null) {
            // With no summary, the status message takes the balance field and the details stay
            // empty.
            mBalanceTv.setText(deviceBalance.getStatusMessage());
            return;
        }
        mBalanceTv.setText(summary.getCurrentBalance());
        // The six summary values fill the format string in order: monthly drawdown, months to go,
        // term, start date, end date and incentive.
        mDetailsTv.setText(getString(R.string.device_balance_details, summary.getMonthlyDrawdown(), summary.getMonthsToGo(), summary.getContractTerm(),
                summary.getContractStartDate(), summary.getContractEndDate(), summary.getIncentiveAmount()));
    }

    public void hideProgressBar() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
    }
}
