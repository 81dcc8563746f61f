/*
 * Confirmation screen of a prepaid add-on purchase: it shows the amount and the fund source, and
 * the confirm button calls prepaidAddonsPurchaseConfirmation on the host, an IPrepaidAddons. The
 * amount and card number come from the constructor and survive recreation through the instance
 * state bundle. A null card number is shown as the account balance; any other value is shown
 * through CardDetails.
 */
package com.teldenex.telusmobility.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.iactivities.IPrepaidAddons;
import com.teldenex.telusmobility.model.CardDetails;
import com.teldenex.telusmobility.utils.Utils;

/**
 * Step two of a prepaid add-on purchase: the amount the server validated and where it is paid
 * from (the card, or the account balance when there is no card); confirming buys the add-on.
 */
public class PrepaidAddonsFragmentStepTwo extends Fragment {

    private String mAmount;
    private String mCardNumber;
    private IPrepaidAddons mListener;

    /**
     * Bundle keys used by onSaveInstanceState and onCreate to carry the two constructor values.
     */
    private static final String KEY_AMOUNT = "prepaid_addons_amount";
    private static final String KEY_CARD_NUMBER = "prepaid_addons_card_number";

    public PrepaidAddonsFragmentStepTwo() {
    }

    public PrepaidAddonsFragmentStepTwo(String amount, String cardNumber) {
        mAmount = amount;
        mCardNumber = cardNumber;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with a ClassCastException if the host does not implement IPrepaidAddons.
        mListener = (IPrepaidAddons) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mAmount = savedInstanceState.getString(KEY_AMOUNT);
            mCardNumber = savedInstanceState.getString(KEY_CARD_NUMBER);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_AMOUNT, mAmount);
        outState.putString(KEY_CARD_NUMBER, mCardNumber);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prepaid_addons_step_two_fragment, container, false);
        String amount = mAmount;
        // If formatting throws a runtime exception, the amount is shown as it was given.
        try {
            amount = Utils.formatAmount(mAmount);
        } catch (RuntimeException e) {
            // shown as given
        }
        ((TextView) view.findViewById(R.id.prepaid_addons_confirm_amount_tv)).setText(amount);
        String source;
        // Only null selects the balance text; an empty card number still goes through CardDetails,
        // whereas step one treats empty as no card.
        if (mCardNumber == null) {
            source = getString(R.string.prepaid_addons_fund_balance);
        } else {
            CardDetails card = new CardDetails();
            card.setCardNumber(mCardNumber);
            // The label is the text that CardDetails.getCreditHidden gives for this number.
            source = card.getCreditHidden();
        }
        ((TextView) view.findViewById(R.id.prepaid_addons_confirm_source_tv)).setText(source);
        view.findViewById(R.id.prepaid_addons_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No values are passed; the host holds the validated purchase.
                mListener.prepaidAddonsPurchaseConfirmation();
            }
        });
        return view;
    }
}
