package com.teldenex.telusmobility.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldenex.controls.common.AmountSelector;
import com.teldenex.telusmobility.R;

/**
 * Step one of a card top-up: the amount, chosen in the AmountSelector, and the card, either the
 * registered card or a new card that CreditCardView encrypts. The host activity is the
 * IBillPaymentListener; it asks the server for the taxes before step two.
 */
public class TopUpStepOneFragment extends CardChoiceFragment {

    private String mMsisdn;

    private AmountSelector mAmountSelector;

    public TopUpStepOneFragment() {
    }

    public void setMsisdnNumber(String msisdn) {
        mMsisdn = msisdn;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.topup_step_one_fragment, container, false);
        ((TextView) view.findViewById(R.id.topup_msisdn_tv)).setText(mMsisdn);
        mProgressBar = (ProgressBar) view.findViewById(R.id.topup_progress);
        mContinueBtn = (Button) view.findViewById(R.id.topup_continue_btn);
        mContinueBtn.setOnClickListener(this);

        mAmountSelector = (AmountSelector) view.findViewById(R.id.topup_amount_selector);
        mAmountSelector.setOnCheckedChangeListener(mCardChoiceListener);
        bindCardChoice(view);
        showCardInformation();
        return view;
    }

    /**
     * An amount has to be chosen.
     */
    @Override
    boolean isAmountReady() {
        return mAmountSelector.getCheckedRadioButtonId() != -1;
    }

    /**
     * The chosen amount's tag, e.g. "25.00".
     */
    @Override
    String getPaymentAmount() {
        View amount = mAmountSelector.findViewById(mAmountSelector.getCheckedRadioButtonId());
        return amount != null ? (String) amount.getTag() : null;
    }
}
