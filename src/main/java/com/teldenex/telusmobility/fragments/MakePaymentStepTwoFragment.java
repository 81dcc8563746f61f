package com.teldenex.telusmobility.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.activities.MakePaymentActivity;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.enums.LineTypes;
import com.teldenex.telusmobility.model.CardPaymentDetails;
import com.teldenex.telusmobility.model.CreditCardDataModel;
import com.teldenex.telusmobility.model.RegisteredCardInfo;

/**
 * Step two of a bill payment: shows the line, the amount and the card, and pays. The registered
 * card is charged as it is on file; a new card that was not registered is sent encrypted. A prepaid
 * line pays through the prepaid payment, any other line through the postpaid one.
 */
public class MakePaymentStepTwoFragment extends CardStepTwoFragment {

    private String mAmount;
    private static final String KEY_AMOUNT = "step_two_amount";

    public MakePaymentStepTwoFragment() {
    }

    /**
     * Pays with the registered card.
     */
    public MakePaymentStepTwoFragment(String msisdn, CreditCardDataModel cardData, String payingAmount) {
        super(msisdn, cardData != null ? cardData.getCardNumber() : null, true, null);
        mAmount = payingAmount;
    }

    /**
     * Pays with a new card; doCardRegister is true once that card has been registered, so it is
     * charged as the card on file.
     */
    public MakePaymentStepTwoFragment(String msisdn, String cardNumber, String paidAmount, boolean doCardRegister, String encryptedCardNumber) {
        super(msisdn, cardNumber, doCardRegister, encryptedCardNumber);
        mAmount = paidAmount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mAmount = savedInstanceState.getString(KEY_AMOUNT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_AMOUNT, mAmount);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.make_payment_step_two_fragment, container, false);
        ((TextView) view.findViewById(R.id.make_payment_confirm_msisdn_tv)).setText(mMsisdn);
        ((TextView) view.findViewById(R.id.make_payment_confirm_amount_tv)).setText(formatAmount(mAmount));
        ((TextView) view.findViewById(R.id.make_payment_confirm_card_tv)).setText(getHiddenCardNumber());
        mProgressBar = (ProgressBar) view.findViewById(R.id.make_payment_confirm_progress);
        mPayBtn = (Button) view.findViewById(R.id.make_payment_pay_btn);
        mPayBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        showProgressBar();
        if (getActivity() instanceof MakePaymentActivity) {
            // Kept for the result the activity returns when the payment fails.
            RegisteredCardInfo cardInfo = new RegisteredCardInfo();
            cardInfo.setCardNumber(mCardNumber);
            ((MakePaymentActivity) getActivity()).setmCardInfo(cardInfo);
            ((MakePaymentActivity) getActivity()).setmPayment(new CardPaymentDetails(mCardNumber, mAmount));
        }
        String encrypted = getEncryptedCardNumber();
        if (TelusApp.getTelusApp().getSelectedLineType() == LineTypes.PREPAID) {
            mListener.doPrepaidBillPayment(mMsisdn, mAmount, mRegisteredCard, encrypted);
        } else {
            mListener.doPostpaidBillPayment(mMsisdn, mAmount, mRegisteredCard, encrypted);
        }
    }
}
