/*
 * Shows a voucher top-up for confirmation and hands it to the host activity. The line, amount and
 * voucher number come from the constructor and are saved to and restored from the instance-state
 * bundle. Confirming shows the progress bar, disables the button and passes the line and voucher
 * number to the host's doVoucherTopupPaymentProcess. The host can then call hideProgressBar to let
 * the user try again.
 */
package com.teldenex.telusmobility.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.iactivities.IVoucherTopupScanner;
import com.teldenex.telusmobility.utils.Utils;

/**
 * Second step of a voucher top-up, added over the scanner: the line, the amount when the caller
 * gave one, and the voucher number; confirming sends the voucher.
 */
public class VoucherPaymentConfirmationFragment extends Fragment {

    private String mMsisdn;
    private String mAmount;
    private String mVoucherNumber;
    /**
     * Bundle keys under which onSaveInstanceState stores the three values and onCreate reads them
     * back.
     */
    private static final String KEY_MSISDN = "voucher_confirmation_msisdn";
    private static final String KEY_AMOUNT = "voucher_confirmation_amount";
    private static final String KEY_VOUCHER_NUMBER = "voucher_confirmation_voucher_number";
    private IVoucherTopupScanner mListener;
    private ProgressBar mProgressBar;
    private Button mConfirmBtn;

    /**
     * Used when the system recreates the fragment. The fields then start null and are filled from
     * the saved bundle in onCreate.
     */
    public VoucherPaymentConfirmationFragment() {
    }

    /**
     * Values set here survive recreation only because onSaveInstanceState writes them to the
     * bundle.
     */
    public VoucherPaymentConfirmationFragment(String msisdn, String amount, String voucherNumber) {
        mMsisdn = msisdn;
        mAmount = amount;
        mVoucherNumber = voucherNumber;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on first creation, so the constructor's values are kept.
        if (savedInstanceState != null) {
            mMsisdn = savedInstanceState.getString(KEY_MSISDN);
            mAmount = savedInstanceState.getString(KEY_AMOUNT);
            mVoucherNumber = savedInstanceState.getString(KEY_VOUCHER_NUMBER);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_MSISDN, mMsisdn);
        outState.putString(KEY_AMOUNT, mAmount);
        outState.putString(KEY_VOUCHER_NUMBER, mVoucherNumber);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement IVoucherTopupScanner; otherwise this cast throws
        // ClassCastException when the fragment is attached.
        mListener = (IVoucherTopupScanner) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voucher_payment_confirmation_fragment, container, false);
        ((TextView) view.findViewById(R.id.voucher_confirm_msisdn_tv)).setText(mMsisdn);
        // A null or empty amount hides both the label and the value rather than showing a blank
        // row.
        if (TextUtils.isEmpty(mAmount)) {
            view.findViewById(R.id.voucher_confirm_amount_label_tv).setVisibility(View.GONE);
            view.findViewById(R.id.voucher_confirm_amount_tv).setVisibility(View.GONE);
        } else {
            // The amount starts as the raw text, so if formatAmount throws, the unformatted value
            // is what gets shown.
            String amount = mAmount;
            try {
                amount = Utils.formatAmount(mAmount);
            } catch (RuntimeException e) {
                // shown as given
            }
            ((TextView) view.findViewById(R.id.voucher_confirm_amount_tv)).setText(amount);
        }
        ((TextView) view.findViewById(R.id.voucher_confirm_number_tv)).setText(mVoucherNumber);
        // Kept in fields so that showProgressBar and hideProgressBar can reach them after the view
        // is built.
        mProgressBar = (ProgressBar) view.findViewById(R.id.voucher_confirm_progress);
        mConfirmBtn = (Button) view.findViewById(R.id.voucher_confirm_btn);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button before the call stops further taps from sending the voucher
                // again while the request runs.
                showProgressBar();
                // Only the line and the voucher number are sent; the amount is for display only.
                mListener.doVoucherTopupPaymentProcess(mMsisdn, mVoucherNumber);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tells the host that the second step is now on screen.
        mListener.setProgressForSecondFragment();
    }

    public void showProgressBar() {
        // The progress bar is null before onCreateView, so calls made earlier do nothing. The
        // button is set in the same place, so it is not checked separately.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mConfirmBtn.setEnabled(false);
        }
    }

    public void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
            mConfirmBtn.setEnabled(true);
        }
    }
}
