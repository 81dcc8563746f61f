/*
 * The confirmation step of a card top-up. Each constructor passes CardStepTwoFragment the MSISDN,
 * the card number, a flag marking a registered card, and the encrypted number for a new card. The
 * constructor also keeps the server's tax validation. onCreateView shows the masked card, the
 * amount, one line per tax and the total. A click shows progress and passes the top-up to the
 * inherited listener.
 */
package com.teldenex.telusmobility.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.model.BillingItem;
import com.teldenex.telusmobility.model.CCTopupValidationModel;
import com.teldenex.telusmobility.model.CreditCardDataModel;

/**
 * Step two of a card top-up: the amount, its taxes and the total from the server's validation, and
 * the card; confirming tops the line up. The registered card is charged as it is on file, a new
 * card is sent encrypted.
 */
public class TopUpStepTwoFragment extends CardStepTwoFragment {

    /**
     * May be null. In that case the amount, taxes and total views keep what the layout gives them,
     * and the payment is sent with a null amount.
     */
    private CCTopupValidationModel mTaxInfo;

    public TopUpStepTwoFragment() {
    }

    /**
     * Tops up with the registered card.
     */
    public TopUpStepTwoFragment(String msisdn, CreditCardDataModel cardData, CCTopupValidationModel taxInfo) {
        // true marks the registered card, which has no encrypted number. A null cardData gives a
        // null card number.
        super(msisdn, cardData != null ? cardData.getCardNumber() : null, true, null);
        mTaxInfo = taxInfo;
    }

    /**
     * Tops up with a new card, sent encrypted.
     */
    public TopUpStepTwoFragment(String msisdn, String cardNumber, CCTopupValidationModel taxInfo, String encryptedCardNumber) {
        // false marks a new card, which is charged through encryptedCardNumber.
        super(msisdn, cardNumber, false, encryptedCardNumber);
        mTaxInfo = taxInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.topup_step_two_fragment, container, false);
        ((TextView) view.findViewById(R.id.topup_confirm_msisdn_tv)).setText(mMsisdn);
        ((TextView) view.findViewById(R.id.topup_confirm_card_tv)).setText(getHiddenCardNumber());
        if (mTaxInfo != null) {
            ((TextView) view.findViewById(R.id.topup_confirm_amount_tv)).setText(formatAmount(mTaxInfo.getTopUpAmount()));
            LinearLayout taxes = (LinearLayout) view.findViewById(R.id.topup_confirm_taxes_layout);
            if (mTaxInfo.getTaxes() != null) {
                // Adds one TextView per tax, in list order, from topup_tax_line with the tax's
                // name and formatted total. A null list adds no lines.
                for (BillingItem tax : mTaxInfo.getTaxes()) {
                    TextView taxLine = new TextView(getActivity());
                    taxLine.setText(getString(R.string.topup_tax_line, tax.getmName(), formatAmount(tax.getmTotal())));
                    taxes.addView(taxLine);
                }
            }
            ((TextView) view.findViewById(R.id.topup_confirm_total_tv)).setText(formatAmount(mTaxInfo.getTotalAmount()));
        }
        mProgressBar = (ProgressBar) view.findViewById(R.id.topup_confirm_progress);
        mPayBtn = (Button) view.findViewById(R.id.topup_confirm_btn);
        mPayBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Progress shows first. mRegisteredCard and getEncryptedCardNumber, both inherited, tell
        // the listener which card to charge.
        showProgressBar();
        mListener.doPrepaidBillPayment(mMsisdn, mTaxInfo != null ? mTaxInfo.getTopUpAmount() : null,
                mRegisteredCard, getEncryptedCardNumber());
    }
}
