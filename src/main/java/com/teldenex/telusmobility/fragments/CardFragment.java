package com.teldenex.telusmobility.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.teldenex.telus.creditcard.CreditCardView;
import com.teldenex.telus.creditcard.OnCreditCardEncryptedListener;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.model.CardDetails;

/**
 * What the screens that take a card share (step one of a payment and of a top-up, and registering
 * a card for automatic payments): the CreditCardView whose card is encrypted, the registered card's
 * label, the progress bar that holds the screen's button while a request runs, and the card's
 * network errors, handed to the host activity.
 */
abstract class CardFragment extends Fragment implements OnCreditCardEncryptedListener {

    static final String CURRENCY_CODE = "CAD";

    CreditCardView mCreditCardView;
    EditText mCardNumberEt;
    /** The screen's continue (or submit) button. */
    Button mContinueBtn;
    ProgressBar mProgressBar;

    /**
     * Hands a card network error to the host activity.
     */
    abstract void onCreditCardNetworkError(String message);

    /**
     * Enables the button as far as the screen's input allows; called when a request ends.
     */
    abstract void checkForPaymentEnable();

    void bindCreditCardView(View view) {
        mCreditCardView = (CreditCardView) view.findViewById(R.id.credit_card_view);
        mCreditCardView.setOnCreditCardEncryptedListener(this);
        mCardNumberEt = (EditText) mCreditCardView.findViewWithTag("card_number_edit_text");
    }

    /**
     * The registered card's label, with its last four digits.
     */
    String getRegisteredCardText(String cardNumber) {
        CardDetails card = new CardDetails();
        card.setCardNumber(cardNumber);
        return getString(R.string.payment_registered_card, card.getShortCardNumber());
    }

    @Override
    public void onConnectionTimeoutError(String message) {
        hideProgressBar();
        onCreditCardNetworkError(message);
    }

    @Override
    public void onNetworkConnectionError(String message) {
        hideProgressBar();
        onCreditCardNetworkError(message);
    }

    public void showProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mContinueBtn.setEnabled(false);
        }
    }

    public void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
            checkForPaymentEnable();
        }
    }
}
