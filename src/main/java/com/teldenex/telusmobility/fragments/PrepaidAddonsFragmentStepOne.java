/*
 * Shows a prepaid add-on's description and price, and lets the user choose the fund source (the
 * account balance or the registered card) and auto-renewal. Continue hands these choices to the
 * host, an IPrepaidAddons, through prepaidAddonsPurchase. The card number, price and description
 * come in through the constructor and are carried across recreation in the instance state bundle,
 * which onCreate restores before onCreateView reads them. When there is no card number the card
 * option is disabled and cannot be picked.
 */
package com.teldenex.telusmobility.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.iactivities.IPrepaidAddons;
import com.teldenex.telusmobility.model.CardDetails;
import com.teldenex.telusmobility.utils.Utils;

/**
 * Step one of a prepaid add-on purchase: the add-on, its price, where the money comes from (the
 * account balance, or the registered card when there is one) and whether it renews. Continue asks
 * the host, the IPrepaidAddons, to validate the purchase.
 */
public class PrepaidAddonsFragmentStepOne extends Fragment {

    /** Fund sources sent to the server; the activity tests for "balance". */
    private static final String FUND_SOURCE_BALANCE = "balance";
    /**
     * Sent only when the card radio button is the checked one.
     */
    private static final String FUND_SOURCE_CREDIT_CARD = "creditcard";

    private String mCardNumber;
    private String mPrice;
    private String mDescription;
    /**
     * Bundle keys under which onSaveInstanceState stores the three constructor values and onCreate
     * reads them back.
     */
    private static final String KEY_CARD_NUMBER = "addons_step_one_card_number";
    private static final String KEY_PRICE = "addons_step_one_price";
    private static final String KEY_DESCRIPTION = "addons_step_one_description";
    /**
     * The attached context, cast in onAttach; a host that does not implement IPrepaidAddons fails
     * there with a ClassCastException.
     */
    private IPrepaidAddons mListener;

    public PrepaidAddonsFragmentStepOne() {
    }

    public PrepaidAddonsFragmentStepOne(String cardNumber, String price, String description) {
        mCardNumber = cardNumber;
        mPrice = price;
        mDescription = description;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bundle is present only on recreation, where it replaces the nulls left by the
        // no-argument constructor.
        if (savedInstanceState != null) {
            mCardNumber = savedInstanceState.getString(KEY_CARD_NUMBER);
            mPrice = savedInstanceState.getString(KEY_PRICE);
            mDescription = savedInstanceState.getString(KEY_DESCRIPTION);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CARD_NUMBER, mCardNumber);
        outState.putString(KEY_PRICE, mPrice);
        outState.putString(KEY_DESCRIPTION, mDescription);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (IPrepaidAddons) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prepaid_addons_step_one_fragment, container, false);
        ((TextView) view.findViewById(R.id.prepaid_addons_description_tv)).setText(mDescription);
        String price = mPrice;
        // If Utils.formatAmount throws a runtime exception, the raw price string is shown instead.
        try {
            price = Utils.formatAmount(mPrice);
        } catch (RuntimeException e) {
            // shown as given
        }
        ((TextView) view.findViewById(R.id.prepaid_addons_price_tv)).setText(price);

        final RadioGroup fundSourceRg = (RadioGroup) view.findViewById(R.id.prepaid_addons_fund_source_rg);
        RadioButton cardRb = (RadioButton) view.findViewById(R.id.prepaid_addons_card_rb);
        // Both a null and an empty card number disable the card option.
        if (TextUtils.isEmpty(mCardNumber)) {
            cardRb.setEnabled(false);
        } else {
            // CardDetails is used here only to get the short form of the number for the button
            // label.
            CardDetails card = new CardDetails();
            card.setCardNumber(mCardNumber);
            cardRb.setText(getString(R.string.payment_registered_card, card.getShortCardNumber()));
        }
        final CheckBox autoRenewCb = (CheckBox) view.findViewById(R.id.prepaid_addons_autorenew_cb);
        view.findViewById(R.id.prepaid_addons_continue_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every checked id other than the card button counts as the balance, including -1
                // when nothing is checked.
                String fundSource = fundSourceRg.getCheckedRadioButtonId() == R.id.prepaid_addons_card_rb
                        ? FUND_SOURCE_CREDIT_CARD : FUND_SOURCE_BALANCE;
                mListener.prepaidAddonsPurchase(fundSource, autoRenewCb.isChecked(), true);
            }
        });
        return view;
    }
}
