/*
 * Shows the card registered for a prepaid line and a button that opens the flow to register a card
 * or replace it. After the activity is created, the fragment asks its host for the card through
 * IAutoPaymentListener. The host answers by calling updateRegisteredCardDetails, which stores the
 * card and relabels the text and the button. A click hands the MSISDN and that stored card back to
 * the host. The host activity must implement IAutoPaymentListener, or the casts throw
 * ClassCastException.
 */
package com.teldenex.telusmobility.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.iactivities.IAutoPaymentListener;
import com.teldenex.telusmobility.model.CreditCardDataModel;

/**
 * The card registered for the prepaid line, with the entry that registers a card or replaces it.
 */
public class PrepaidRegisteredCardDetails extends Fragment implements View.OnClickListener {

    private String mMsisdn;
    private String mName;
    /*HomeActivity passes false; kept as the caller gives it*/
    private boolean mIsAutoPayment;
    /**
     * Holds the last card given to updateRegisteredCardDetails, which may be null. A click
     * forwards it so the register screen can start from the current card.
     */
    private CreditCardDataModel mCreditCard;

    private View mProgressBar;
    private TextView mCardNumberTv;
    private Button mRegisterButton;

    public PrepaidRegisteredCardDetails() {
    }

    public PrepaidRegisteredCardDetails(String msisdn, boolean isAutoPayment, String name) {
        mMsisdn = msisdn;
        mIsAutoPayment = isAutoPayment;
        mName = name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prepaid_registered_card_fragment, container, false);
        mProgressBar = view.findViewById(R.id.pb_regcard);
        mCardNumberTv = (TextView) view.findViewById(R.id.tv_regcard_number);
        mRegisterButton = (Button) view.findViewById(R.id.bt_regcard_register);
        mRegisterButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((IAutoPaymentListener) getActivity()).checkForRegisteredCard();
    }

    /**
     * The registered card, or null when the line has none.
     */
    public void updateRegisteredCardDetails(CreditCardDataModel creditCard) {
        hideProgressBar();
        // The card is stored before the view check, so a later click still forwards it even if
        // this update arrived while no view existed.
        mCreditCard = creditCard;
        if (getView() == null)
            return;
        // A card whose number is null or empty counts as no card. For example, a card object with
        // number "" shows home_no_registered_card and the register label.
        boolean hasCard = creditCard != null && !TextUtils.isEmpty(creditCard.getCardNumber());
        mCardNumberTv.setText(hasCard ? getString(R.string.home_registered_card, creditCard.getCardNumber()) : getString(R.string.home_no_registered_card));
        mRegisterButton.setText(hasCard ? R.string.regcard_change : R.string.regcard_register);
    }

    @Override
    public void onClick(View view) {
        ((IAutoPaymentListener) getActivity()).showPrepaidRegisterCardFragment(mMsisdn, mCreditCard);
    }

    /**
     * mProgressBar is set only in onCreateView, so the null check lets the host call this before
     * any view exists.
     */
    public void hideProgressBar() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
    }
}
