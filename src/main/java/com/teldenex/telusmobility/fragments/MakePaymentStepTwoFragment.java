package com.teldenex.telusmobility.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.teldenex.telusmobility.iactivities.IBillPaymentListener;
import com.teldenex.telusmobility.model.CardDetails;
import com.teldenex.telusmobility.model.CardPaymentDetails;
import com.teldenex.telusmobility.model.CreditCardDataModel;
import com.teldenex.telusmobility.model.RegisteredCardInfo;
import com.teldenex.telusmobility.utils.Utils;

/**
 * Step two of a bill payment: shows the line, the amount and the card, and pays. The registered
 * card is charged as it is on file; a new card that was not registered is sent encrypted. A prepaid
 * line pays through the prepaid payment, any other line through the postpaid one.
 */
public class MakePaymentStepTwoFragment extends Fragment implements View.OnClickListener {

    private String mMsisdn;
    private String mAmount;
    private String mCardNumber;
    private boolean mRegisteredCard;
    private String mEncryptedCardNumber;
    private IBillPaymentListener mListener;
    private ProgressBar mProgressBar;
    private Button mPayBtn;

    public MakePaymentStepTwoFragment() {
    }

    /**
     * Pays with the registered card.
     */
    public MakePaymentStepTwoFragment(String msisdn, CreditCardDataModel cardData, String payingAmount) {
        mMsisdn = msisdn;
        mAmount = payingAmount;
        mCardNumber = cardData != null ? cardData.getCardNumber() : null;
        mRegisteredCard = true;
    }

    /**
     * Pays with a new card; doCardRegister is true once that card has been registered, so it is
     * charged as the card on file.
     */
    public MakePaymentStepTwoFragment(String msisdn, String cardNumber, String paidAmount, boolean doCardRegister, String encryptedCardNumber) {
        mMsisdn = msisdn;
        mAmount = paidAmount;
        mCardNumber = cardNumber;
        mRegisteredCard = doCardRegister;
        mEncryptedCardNumber = encryptedCardNumber;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (IBillPaymentListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.make_payment_step_two_fragment, container, false);
        ((TextView) view.findViewById(R.id.make_payment_confirm_msisdn_tv)).setText(mMsisdn);
        String amount = mAmount;
        try {
            amount = Utils.formatAmount(mAmount);
        } catch (RuntimeException e) {
            // shown as given
        }
        ((TextView) view.findViewById(R.id.make_payment_confirm_amount_tv)).setText(amount);
        CardDetails card = new CardDetails();
        card.setCardNumber(mCardNumber != null ? mCardNumber : "");
        ((TextView) view.findViewById(R.id.make_payment_confirm_card_tv)).setText(card.getCreditHidden());
        mProgressBar = (ProgressBar) view.findViewById(R.id.make_payment_confirm_progress);
        mPayBtn = (Button) view.findViewById(R.id.make_payment_pay_btn);
        mPayBtn.setOnClickListener(this);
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
        if (getActivity() instanceof MakePaymentActivity) {
            // Kept for the result the activity returns when the payment fails.
            RegisteredCardInfo cardInfo = new RegisteredCardInfo();
            cardInfo.setCardNumber(mCardNumber);
            ((MakePaymentActivity) getActivity()).setmCardInfo(cardInfo);
            ((MakePaymentActivity) getActivity()).setmPayment(new CardPaymentDetails(mCardNumber, mAmount));
        }
        String encrypted = mRegisteredCard ? null : mEncryptedCardNumber;
        if (TelusApp.getTelusApp().getSelectedLineType() == LineTypes.PREPAID) {
            mListener.doPrepaidBillPayment(mMsisdn, mAmount, mRegisteredCard, encrypted);
        } else {
            mListener.doPostpaidBillPayment(mMsisdn, mAmount, mRegisteredCard, encrypted);
        }
    }

    public void showProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mPayBtn.setEnabled(false);
        }
    }

    public void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
            mPayBtn.setEnabled(true);
        }
    }
}
