/*
 * Shows a prepaid line's balance from data the host activity fetches. onActivityCreated asks the
 * IHomeFragmentsListener for mMsisdn's last prepaid bill. The host later passes the answer to
 * updatePrepaidBillDetails, which ends the loading state and fills the balance, expiry and two
 * rate views. The Top Up button hands control back to the host.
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
import com.teldenex.telusmobility.model.BillDetailsPrepaid;

/**
 * Account balance of a prepaid line: the balance, its expiry and the calling rates.
 */
public class AccountBalanceFragment extends Fragment {

    /**
     * Set only by the two-argument constructor; with the empty constructor it stays null, and null
     * is what gets requested.
     */
    private String mMsisdn;
    private String mName;

    private IHomeFragmentsListener mListener;
    private View mProgressBar;
    private TextView mBalanceTv, mExpiryTv, mLocalRateTv, mLongDistanceRateTv;

    public AccountBalanceFragment() {
    }

    public AccountBalanceFragment(String msisdn, String name) {
        mMsisdn = msisdn;
        mName = name;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IHomeFragmentsListener, or this cast throws
        // ClassCastException.
        mListener = (IHomeFragmentsListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_balance_fragment, container, false);
        mProgressBar = view.findViewById(R.id.pb_balance);
        mBalanceTv = (TextView) view.findViewById(R.id.tv_balance_amount);
        mExpiryTv = (TextView) view.findViewById(R.id.tv_balance_expiry);
        mLocalRateTv = (TextView) view.findViewById(R.id.tv_balance_local_rate);
        mLongDistanceRateTv = (TextView) view.findViewById(R.id.tv_balance_long_distance_rate);
        view.findViewById(R.id.bt_balance_topup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.showTopUpScreen();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asked again each time onActivityCreated runs.
        mListener.generatePrepaidLastBillDetails(mMsisdn);
    }

    public void updatePrepaidBillDetails(BillDetailsPrepaid billDetails) {
        // Hidden before the checks, so a null result or a lost view still ends the loading state.
        hideProgressBar();
        if (getView() == null || billDetails == null)
            return;
        mBalanceTv.setText(billDetails.getBalance());
        mExpiryTv.setText(getString(R.string.home_balance_expiry, billDetails.getBalanceExpiryDate()));
        mLocalRateTv.setText(getString(R.string.balance_local_rate, billDetails.getLocalAirtimeRate()));
        mLongDistanceRateTv.setText(getString(R.string.balance_long_distance_rate, billDetails.getLongDistanceRate()));
    }

    public void hideProgressBar() {
        // Null until onCreateView has run, so an earlier call does nothing.
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
    }
}
