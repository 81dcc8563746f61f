package com.teldenex.telusmobility.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldenex.telus.creditcard.CreditCardView;
import com.teldenex.telus.creditcard.OnCreditCardEncryptedListener;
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
public class AutoPayRegisterCardFragment extends Fragment implements OnCreditCardEncryptedListener {

    private static final String CURRENCY_CODE = "CAD";

    private CreditCardDataModel mCardData;
    private String mMsisdn;
    private boolean mIsCardRegistered;
    private IAutoPaymentListener mListener;

    private CreditCardView mCreditCardView;
    private EditText mCardNumberEt;
    private TextView mErrorTv;
    private Button mSubmitBtn;
    private ProgressBar mProgressBar;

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
        if (mIsCardRegistered && mCardData != null && !TextUtils.isEmpty(mCardData.getCardNumber())) {
            CardDetails card = new CardDetails();
            card.setCardNumber(mCardData.getCardNumber());
            TextView currentCardTv = (TextView) view.findViewById(R.id.autopay_register_current_card_tv);
            currentCardTv.setText(getString(R.string.payment_registered_card, card.getShortCardNumber()));
            currentCardTv.setVisibility(View.VISIBLE);
        }
        mCreditCardView = (CreditCardView) view.findViewById(R.id.credit_card_view);
        mCreditCardView.setOnCreditCardEncryptedListener(this);
        mCardNumberEt = (EditText) mCreditCardView.findViewWithTag("card_number_edit_text");
        mErrorTv = (TextView) view.findViewById(R.id.autopay_register_error_tv);
        mProgressBar = (ProgressBar) view.findViewById(R.id.autopay_register_progress);
        mSubmitBtn = (Button) view.findViewById(R.id.autopay_register_submit_btn);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        card.setCardNumber(mCardNumberEt.getText().toString());
        mListener.registerNewCreditCard(encryptedData, card.getShortCardNumber());
    }

    @Override
    public void onConnectionTimeoutError(String message) {
        hideProgressBar();
        mListener.onCreditCardNetworkError(message);
    }

    @Override
    public void onNetworkConnectionError(String message) {
        hideProgressBar();
        mListener.onCreditCardNetworkError(message);
    }

    /**
     * The registration was refused: its message is shown under the card.
     */
    public void errorOnCCRegistration(ErrorResponse error) {
        hideProgressBar();
        if (mErrorTv != null && isAdded()) {
            String message = error != null ? error.getErrorMessage() : null;
            mErrorTv.setText(TextUtils.isEmpty(message) ? getString(R.string.payment_error) : message);
            mErrorTv.setVisibility(View.VISIBLE);
        }
    }

    public void showProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mSubmitBtn.setEnabled(false);
        }
    }

    public void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
            mSubmitBtn.setEnabled(true);
        }
    }
}
