package com.teldenex.telusmobility.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.iactivities.IBillPaymentListener;
import com.teldenex.telusmobility.model.BillingItem;
import com.teldenex.telusmobility.model.CCTopupValidationModel;
import com.teldenex.telusmobility.model.CardDetails;
import com.teldenex.telusmobility.model.CreditCardDataModel;
import com.teldenex.telusmobility.utils.Utils;

/**
 * Step two of a card top-up: the amount, its taxes and the total from the server's validation, and
 * the card; confirming tops the line up. The registered card is charged as it is on file, a new
 * card is sent encrypted.
 */
public class TopUpStepTwoFragment extends Fragment implements View.OnClickListener {

    private String mMsisdn;
    private String mCardNumber;
    private boolean mRegisteredCard;
    private String mEncryptedCardNumber;
    private CCTopupValidationModel mTaxInfo;
    private IBillPaymentListener mListener;
    private ProgressBar mProgressBar;
    private Button mConfirmBtn;

    public TopUpStepTwoFragment() {
    }

    /**
     * Tops up with the registered card.
     */
    public TopUpStepTwoFragment(String msisdn, CreditCardDataModel cardData, CCTopupValidationModel taxInfo) {
        mMsisdn = msisdn;
        mCardNumber = cardData != null ? cardData.getCardNumber() : null;
        mRegisteredCard = true;
        mTaxInfo = taxInfo;
    }

    /**
     * Tops up with a new card, sent encrypted.
     */
    public TopUpStepTwoFragment(String msisdn, String cardNumber, CCTopupValidationModel taxInfo, String encryptedCardNumber) {
        mMsisdn = msisdn;
        mCardNumber = cardNumber;
        mRegisteredCard = false;
        mTaxInfo = taxInfo;
        mEncryptedCardNumber = encryptedCardNumber;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (IBillPaymentListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.topup_step_two_fragment, container, false);
        ((TextView) view.findViewById(R.id.topup_confirm_msisdn_tv)).setText(mMsisdn);
        CardDetails card = new CardDetails();
        card.setCardNumber(mCardNumber != null ? mCardNumber : "");
        ((TextView) view.findViewById(R.id.topup_confirm_card_tv)).setText(card.getCreditHidden());
        if (mTaxInfo != null) {
            ((TextView) view.findViewById(R.id.topup_confirm_amount_tv)).setText(formatAmount(mTaxInfo.getTopUpAmount()));
            LinearLayout taxes = (LinearLayout) view.findViewById(R.id.topup_confirm_taxes_layout);
            if (mTaxInfo.getTaxes() != null) {
                for (BillingItem tax : mTaxInfo.getTaxes()) {
                    TextView taxLine = new TextView(getActivity());
                    taxLine.setText(getString(R.string.topup_tax_line, tax.getmName(), formatAmount(tax.getmTotal())));
                    taxes.addView(taxLine);
                }
            }
            ((TextView) view.findViewById(R.id.topup_confirm_total_tv)).setText(formatAmount(mTaxInfo.getTotalAmount()));
        }
        mProgressBar = (ProgressBar) view.findViewById(R.id.topup_confirm_progress);
        mConfirmBtn = (Button) view.findViewById(R.id.topup_confirm_btn);
        mConfirmBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListener.setProgressForSecondFragment();
    }

    @Override
    public void onClick(View v) {
        showProgressBar();
        mListener.doPrepaidBillPayment(mMsisdn, mTaxInfo != null ? mTaxInfo.getTopUpAmount() : null,
                mRegisteredCard, mRegisteredCard ? null : mEncryptedCardNumber);
    }

    public void showProgressBar() {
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

    private static String formatAmount(String amount) {
        try {
            return Utils.formatAmount(amount);
        } catch (RuntimeException e) {
            return amount;
        }
    }
}
