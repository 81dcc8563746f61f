/*
 * Shows a postpaid bill fetched by the host and routes to the payment screens. onActivityCreated
 * asks the IHomeFragmentsListener for mMsisdn's bill. The host hands the BillPaymentModel back
 * through refreshView, which fills the total and due date and rebuilds the detail list. Each
 * button opens its profile URL in the host's web view when one is set, and otherwise starts the
 * native activity. Only Make Payment is started for a result, which comes back as a toast.
 */
package com.teldenex.telusmobility.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.activities.AutomaticPaymentActivity;
import com.teldenex.telusmobility.activities.HomeActivity;
import com.teldenex.telusmobility.activities.MakePaymentActivity;
import com.teldenex.telusmobility.adapters.BillingDetailsAdapter;
import com.teldenex.telusmobility.iactivities.IHomeFragmentsListener;
import com.teldenex.telusmobility.model.BillPaymentModel;
import com.teldenex.telusmobility.model.BillingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Billing and payment of a postpaid line: the bill details, and the entries for making a payment
 * and for automatic payments. The profile's payment URLs, when given, open in the web view instead.
 */
public class BillingAndPaymentFragment extends Fragment implements HomeActivity.IBillPageNetworkRefresh, View.OnClickListener {

    /**
     * Matched in onActivityResult; the automatic payments screen is started without a request
     * code, so its outcome is not seen here.
     */
    private static final int MAKE_PAYMENT_REQUEST = 11;

    private String mMsisdn;
    private String mName;
    /**
     * Both URLs are optional: TextUtils.isEmpty treats null and an empty string alike, and either
     * one sends the button to the native screen.
     */
    private String mMakePaymentUrl;
    private String mSetupPaymentUrl;
    /**
     * Starts empty, so a Make Payment tap before the bill arrives sends an empty amount rather
     * than null; refreshView replaces it with the bill total.
     */
    private String mBillAmount = "";

    private IHomeFragmentsListener mListener;
    private View mProgressBar;
    private TextView mTotalTv, mDueDateTv;
    private ListView mBillItemsList;

    public BillingAndPaymentFragment() {
    }

    public BillingAndPaymentFragment(String msisdn, String name, String makePaymentUrl, String setupPaymentUrl) {
        mMsisdn = msisdn;
        mName = name;
        mMakePaymentUrl = makePaymentUrl;
        mSetupPaymentUrl = setupPaymentUrl;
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
        View view = inflater.inflate(R.layout.billing_payment_fragment, container, false);
        mProgressBar = view.findViewById(R.id.pb_bill);
        mTotalTv = (TextView) view.findViewById(R.id.tv_bill_total);
        mDueDateTv = (TextView) view.findViewById(R.id.tv_bill_due_date);
        mBillItemsList = (ListView) view.findViewById(R.id.lv_bill_items);
        view.findViewById(R.id.bt_make_payment).setOnClickListener(this);
        view.findViewById(R.id.bt_automatic_payments).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asked again each time onActivityCreated runs.
        mListener.generatePostpaidBillPaymentDetails(mMsisdn);
    }

    @Override
    public void refreshView(BillPaymentModel billPayment) {
        // Hidden before the checks, so a null bill or a lost view still ends the loading state.
        hideProgressBar();
        if (getView() == null || billPayment == null)
            return;
        mBillAmount = billPayment.getTotalAmount();
        mTotalTv.setText(billPayment.getTotalAmount());
        mDueDateTv.setText(getString(R.string.home_bill_due, billPayment.getIfReceivedByDate()));

        // An item with no amount is a header, and one with neither name nor amount a separator.
        List<BillingItem> items = new ArrayList<BillingItem>();
        items.add(new BillingItem(getString(R.string.bill_current_bill_header), ""));
        // The period is one row: the start and end dates joined by a spaced hyphen.
        items.add(new BillingItem(getString(R.string.bill_period), billPayment.getBillingStartDate() + " - " + billPayment.getBillingEndDate()));
        items.add(new BillingItem(getString(R.string.bill_current_charges), billPayment.getCurrentChargesAmount()));
        items.add(new BillingItem(getString(R.string.bill_past_due), billPayment.getPastDueBalanceAmount()));
        items.add(new BillingItem("", ""));
        items.add(new BillingItem(getString(R.string.bill_payments_header), ""));
        items.add(new BillingItem(getString(R.string.bill_last_bill), billPayment.getLastBillAmount()));
        items.add(new BillingItem(getString(R.string.bill_last_payment), billPayment.getLastPayment()));
        items.add(new BillingItem(getString(R.string.bill_current_balance), billPayment.getCurrentBalance()));
        // A new adapter on each refresh replaces the whole list rather than updating it.
        mBillItemsList.setAdapter(new BillingDetailsAdapter(getActivity(), R.layout.billing_item_row, items));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_make_payment) {
            if (!TextUtils.isEmpty(mMakePaymentUrl)) {
                mListener.showWebView(mMakePaymentUrl);
            } else {
                Intent intent = new Intent(getActivity(), MakePaymentActivity.class);
                intent.putExtra("BillAmount", mBillAmount);
                intent.putExtra("MSISDN", mMsisdn);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult with MAKE_PAYMENT_REQUEST.
                startActivityForResult(intent, MAKE_PAYMENT_REQUEST);
            }
        } else if (view.getId() == R.id.bt_automatic_payments) {
            if (!TextUtils.isEmpty(mSetupPaymentUrl)) {
                mListener.showWebView(mSetupPaymentUrl);
            } else {
                Intent intent = new Intent(getActivity(), AutomaticPaymentActivity.class);
                intent.putExtra("MSISDN", mMsisdn);
                startActivity(intent);
            }
        }
    }

    /**
     * HomeActivity reloads Home when it resumes, so the outcome of the payment is told here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data show nothing.
        if (requestCode == MAKE_PAYMENT_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            // A missing result extra reads as false and shows the failure text; with result true
            // and amount 25.00, the done text is formatted with 25.00.
            String message = data.getBooleanExtra("result", false) ? getString(R.string.bill_payment_done, data.getStringExtra("amount"))
                    : getString(R.string.bill_payment_failed);
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    public void hideProgressBar() {
        // Null until onCreateView has run, so an earlier call does nothing.
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
    }
}
