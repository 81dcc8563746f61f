package com.teldenex.telusmobility.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.teldenex.telusmobility.iactivities.IBillPaymentListener;
import com.teldenex.telusmobility.model.CardDetails;
import com.teldenex.telusmobility.utils.Utils;

/**
 * Step two of a payment and of a top-up: the line and the card being charged, and the button that
 * pays, held while the request runs. The registered card is charged as it is on file; a new card
 * that was not registered is sent encrypted. The host activity is the IBillPaymentListener.
 */
abstract class CardStepTwoFragment extends Fragment implements View.OnClickListener {

    String mMsisdn;
    String mCardNumber;
    boolean mRegisteredCard;
    private String mEncryptedCardNumber;
    private static final String KEY_MSISDN = "step_two_msisdn";
    private static final String KEY_CARD_NUMBER = "step_two_card_number";
    private static final String KEY_REGISTERED_CARD = "step_two_registered_card";
    private static final String KEY_ENCRYPTED_CARD_NUMBER = "step_two_encrypted_card_number";
    IBillPaymentListener mListener;
    ProgressBar mProgressBar;
    Button mPayBtn;

    CardStepTwoFragment() {
    }

    CardStepTwoFragment(String msisdn, String cardNumber, boolean registeredCard, String encryptedCardNumber) {
        mMsisdn = msisdn;
        mCardNumber = cardNumber;
        mRegisteredCard = registeredCard;
        mEncryptedCardNumber = encryptedCardNumber;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (IBillPaymentListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mMsisdn = savedInstanceState.getString(KEY_MSISDN);
            mCardNumber = savedInstanceState.getString(KEY_CARD_NUMBER);
            mRegisteredCard = savedInstanceState.getBoolean(KEY_REGISTERED_CARD);
            mEncryptedCardNumber = savedInstanceState.getString(KEY_ENCRYPTED_CARD_NUMBER);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_MSISDN, mMsisdn);
        outState.putString(KEY_CARD_NUMBER, mCardNumber);
        outState.putBoolean(KEY_REGISTERED_CARD, mRegisteredCard);
        outState.putString(KEY_ENCRYPTED_CARD_NUMBER, mEncryptedCardNumber);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListener.setProgressForSecondFragment();
    }

    /**
     * The card as shown, all but its last four digits hidden.
     */
    String getHiddenCardNumber() {
        CardDetails card = new CardDetails();
        card.setCardNumber(mCardNumber != null ? mCardNumber : "");
        return card.getCreditHidden();
    }

    /**
     * The encrypted new card, or null for a card on file.
     */
    String getEncryptedCardNumber() {
        return mRegisteredCard ? null : mEncryptedCardNumber;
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

    /**
     * The amount formatted for display, or as given when it cannot be read.
     */
    static String formatAmount(String amount) {
        try {
            return Utils.formatAmount(amount);
        } catch (RuntimeException e) {
            return amount;
        }
    }
}
