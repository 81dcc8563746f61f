/*
 * Shows a prepaid line's balance and its expiry, and starts card or voucher top-ups. When the
 * activity is created, the fragment asks the host (set in onAttach) for the last prepaid bill. The
 * host delivers that bill through updatePrepaidBillDetails. Each button starts its activity for a
 * result under its own request code. A successful result invalidates the bill held by
 * BillDetailsPresenter, shows a toast and requests the bill again, so the balance is refreshed.
 */
package com.teldenex.telusmobility.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.activities.TopUpCardActivity;
import com.teldenex.telusmobility.activities.VoucherTopupScannerActivity;
import com.teldenex.telusmobility.iactivities.IHomeFragmentsListener;
import com.teldenex.telusmobility.model.BillDetailsPrepaid;
import com.teldenex.telusmobility.presenters.BillDetailsPresenter;

/**
 * Top-up of a prepaid line: the balance, and the card and voucher top-up entries.
 */
public class TopUpFragment extends Fragment implements View.OnClickListener {

    /**
     * These codes tell onActivityResult which top-up returned; they only need to differ from each
     * other.
     */
    private static final int CARD_TOPUP_REQUEST = 21;
    private static final int VOUCHER_TOPUP_REQUEST = 22;

    private String mMsisdn;
    private String mName;

    private IHomeFragmentsListener mListener;
    private View mProgressBar;
    private TextView mBalanceTv, mExpiryTv;

    public TopUpFragment() {
    }

    public TopUpFragment(String msisdn, String name) {
        mMsisdn = msisdn;
        mName = name;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement
        // IHomeFragmentsListener.
        mListener = (IHomeFragmentsListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.topup_fragment, container, false);
        mProgressBar = view.findViewById(R.id.pb_topup);
        mBalanceTv = (TextView) view.findViewById(R.id.tv_topup_balance);
        mExpiryTv = (TextView) view.findViewById(R.id.tv_topup_expiry);
        view.findViewById(R.id.bt_topup_card).setOnClickListener(this);
        view.findViewById(R.id.bt_topup_voucher).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListener.generatePrepaidLastBillDetails(mMsisdn);
    }

    public void updatePrepaidBillDetails(BillDetailsPrepaid billDetails) {
        hideProgressBar();
        // The progress bar is hidden before the checks, so a null bill or a reply that arrives
        // after the view is gone still clears it.
        if (getView() == null || billDetails == null)
            return;
        mBalanceTv.setText(billDetails.getBalance());
        mExpiryTv.setText(getString(R.string.home_balance_expiry, billDetails.getBalanceExpiryDate()));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_topup_card) {
            Intent intent = new Intent(getActivity(), TopUpCardActivity.class);
            intent.putExtra(TopUpCardActivity.EXTRA_MSISDN, mMsisdn);
            startActivityForResult(intent, CARD_TOPUP_REQUEST);
        } else if (view.getId() == R.id.bt_topup_voucher) {
            Intent intent = new Intent(getActivity(), VoucherTopupScannerActivity.class);
            // The voucher scanner gets the MSISDN under the literal key "msisdn", while the card
            // activity gets it under its own constant.
            intent.putExtra("msisdn", mMsisdn);
            startActivityForResult(intent, VOUCHER_TOPUP_REQUEST);
        }
    }

    /**
     * A top-up changes the balance, so the saved prepaid bill is refetched once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled top-up, or one returning no data, leaves the balance as shown and asks for
        // nothing.
        if (resultCode != Activity.RESULT_OK || data == null)
            return;
        // Invalidation comes before the request at the end of this method; that order is what
        // makes the request fetch the changed balance.
        BillDetailsPresenter.getBillDetailsPresenterInstance().invalidate();
        String message = null;
        if (requestCode == CARD_TOPUP_REQUEST) {
            // A missing "result" extra counts as success because the default is true. For example,
            // amount "25.00" gives the topup_done text with "25.00".
            message = data.getBooleanExtra("result", true) ? getString(R.string.topup_done, data.getStringExtra("amount")) : getString(R.string.topup_failed);
        } else if (requestCode == VOUCHER_TOPUP_REQUEST) {
            // The voucher text is shown as it arrives; if it is absent, message stays null and no
            // toast appears.
            message = data.getStringExtra("paymentconfirmation");
        }
        if (message != null)
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        mListener.generatePrepaidLastBillDetails(mMsisdn);
    }

    /**
     * mProgressBar is set only in onCreateView, so the null check allows calls before any view
     * exists.
     */
    public void hideProgressBar() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
    }
}
