/*
 * Submit hides any earlier error, shows progress and asks the CreditCardView to encrypt the typed
 * card with CURRENCY_CODE. The encrypted data arrives in onCreditCardEncrypted, which passes it
 * with the card's short number to the host's registerNewCreditCard. Network errors are forwarded
 * to the host, and a refusal comes back through errorOnCCRegistration. Cancel behaves like the
 * back key.
 */
package com.teldenex.telusmobility.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.iactivities.IAutoPaymentListener;
import com.teldenex.telusmobility.model.CardDetails;
import com.teldenex.telusmobility.model.CreditCardDataModel;
import com.teldenex.telusmobility.model.ErrorResponse;

/**
 * Registers a card for automatic payments: the card typed into CreditCardView is encrypted and
 * handed to the host, the IAutoPaymentListener, with its last four digits. When a card is already
 * registered it is shown above, as the one being replaced.
 */
public class AutoPayRegisterCardFragment extends CardFragment {

    /**
     * Set only by the three-argument constructor and read once, in onCreateView, to show the
     * current card.
     */
    private CreditCardDataModel mCardData;
    private String mMsisdn;
    private boolean mIsCardRegistered;
    private IAutoPaymentListener mListener;

    private TextView mErrorTv;

    public AutoPayRegisterCardFragment() {
    }

    public AutoPayRegisterCardFragment(CreditCardDataModel creditCardData, String msisdn, boolean isCardRegistered) {
        mCardData = creditCardData;
        mMsisdn = msisdn;
        mIsCardRegistered = isCardRegistered;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (IAutoPaymentListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.autopay_register_card_fragment, container, false);
        // The current card is shown only when the flag is set and a non-empty number is known;
        // otherwise the view keeps the visibility its layout gives it.
        if (mIsCardRegistered && mCardData != null && !TextUtils.isEmpty(mCardData.getCardNumber())) {
            TextView currentCardTv = (TextView) view.findViewById(R.id.autopay_register_current_card_tv);
            currentCardTv.setText(getRegisteredCardText(mCardData.getCardNumber()));
            currentCardTv.setVisibility(View.VISIBLE);
        }
        bindCreditCardView(view);
        mErrorTv = (TextView) view.findViewById(R.id.autopay_register_error_tv);
        mProgressBar = (ProgressBar) view.findViewById(R.id.autopay_register_progress);
        mContinueBtn = (Button) view.findViewById(R.id.autopay_register_submit_btn);
        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the last refusal so that it is not shown next to a new attempt.
                mErrorTv.setVisibility(View.GONE);
                showProgressBar();
                mCreditCardView.requestCreditCardCardEncryptedData(null, null, CURRENCY_CODE);
            }
        });
        view.findViewById(R.id.autopay_register_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    @Override
    public void onCreditCardEncrypted(String encryptedData) {
        CardDetails card = new CardDetails();
        // The number is read from the field when encryption finishes, and only its short form goes
        // to the host.
        card.setCardNumber(mCardNumberEt.getText().toString());
        mListener.registerNewCreditCard(encryptedData, card.getShortCardNumber());
    }

    @Override
    void onCreditCardNetworkError(String message) {
        mListener.onCreditCardNetworkError(message);
    }

    /**
     * The registration was refused: its message is shown under the card.
     */
    public void errorOnCCRegistration(ErrorResponse error) {
        // Progress ends even when the view is gone.
        hideProgressBar();
        // getString needs an attached fragment, so the message is set only while the view exists
        // and the fragment is added.
        if (mErrorTv != null && isAdded()) {
            String message = error != null ? error.getErrorMessage() : null;
            // A null error or an empty message falls back to the generic payment_error text.
            mErrorTv.setText(TextUtils.isEmpty(message) ? getString(R.string.payment_error) : message);
            mErrorTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Submit is enabled whenever no request runs.
     */
    @Override
    void checkForPaymentEnable() {
        mContinueBtn.setEnabled(true);
    }
}
