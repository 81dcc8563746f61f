package com.teldenex.telusmobility.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.utils.AppConstants;
import com.teldenex.telusmobility.utils.Utils;

import java.util.Locale;

/**
 * Step one of a bill payment: the amount (prefilled with the bill amount) and the card to pay with,
 * either the registered card or a new card that CreditCardView encrypts. The host activity is the
 * IBillPaymentListener.
 */
public class MakePaymentStepOneFragment extends CardChoiceFragment {

    /** Read and formatted by MakePaymentStepOneTextWatcher. */
    EditText mAmountEt;
    boolean mValueChanged;

    private String mBillAmount;
    private String mMsisdn;

    public MakePaymentStepOneFragment() {
    }

    public MakePaymentStepOneFragment(String billAmount, String msisdn) {
        mBillAmount = billAmount;
        mMsisdn = msisdn;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.make_payment_step_one_fragment, container, false);
        ((TextView) view.findViewById(R.id.make_payment_msisdn_tv)).setText(mMsisdn);
        mProgressBar = (ProgressBar) view.findViewById(R.id.make_payment_progress);
        mContinueBtn = (Button) view.findViewById(R.id.make_payment_continue_btn);
        mContinueBtn.setOnClickListener(this);

        // French amounts use a comma; the watcher keeps two decimals after the separator.
        String separator = AppConstants.LANG_FR.equals(Utils.getAppSelectedLanguage()) ? "," : ".";
        mAmountEt = (EditText) view.findViewById(R.id.make_payment_amount_et);
        mAmountEt.setText(formatBillAmount(mBillAmount, separator));
        mAmountEt.addTextChangedListener(new MakePaymentStepOneTextWatcher(this, separator));

        bindCardChoice(view);
        mRegisterCardCb.setOnCheckedChangeListener(new MakePaymentStepOneCheckedChangeListener(this));
        showCardInformation();
        return view;
    }

    /**
     * The amount has to be above zero.
     */
    @Override
    boolean isAmountReady() {
        double amount;
        try {
            amount = Double.parseDouble(getPaymentAmount());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        return amount > 0;
    }

    /**
     * The amount as the server takes it, with a dot whatever the language.
     */
    @Override
    String getPaymentAmount() {
        return mAmountEt.getText().toString().replace(",", ".");
    }

    /**
     * The bill amount with two decimals; a credit or an unreadable amount gives zero.
     */
    private static String formatBillAmount(String billAmount, String separator) {
        double amount = 0;
        if (!TextUtils.isEmpty(billAmount)) {
            try {
                amount = Math.max(0, Double.parseDouble(billAmount.replaceAll("[^0-9.,-]", "").replace(",", ".")));
            } catch (NumberFormatException e) {
                amount = 0;
            }
        }
        return String.format(Locale.US, "%.2f", amount).replace(".", separator);
    }
}
