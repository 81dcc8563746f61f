/*
 * Keeps the card and the loading flag in fields and redraws them on whatever view exists. The
 * first onActivityCreated shows the progress bar and asks the host to look up the registered card.
 * The host answers through updateCreditCardDetails and hideProgressBar, and onCreateView replays
 * both onto a new view. The Change button tells the host whether a card is known.
 */
package com.teldenex.telusmobility.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

/**
 * First screen of automatic payments: the card registered for them, and the button that opens the
 * card registration to change it. The host activity is the IAutoPaymentListener; it may call in
 * while this fragment has no view, so both public methods keep what they get until there is one.
 */
public class AutoPayChangeMethodFragment extends Fragment {

    private IAutoPaymentListener mListener;
    /**
     * Null until the host answers, and still null when it reports no card; it decides whether the
     * Change button can be enabled.
     */
    private CreditCardDataModel mCardData;
    /**
     * Makes checkForRegisteredCard go out once per fragment instance, even when onActivityCreated
     * runs again.
     */
    private boolean mCardInfoRequested;
    /**
     * Kept so that a view created while the lookup runs still gets a disabled button from
     * showCardDetails.
     */
    private boolean mLoading;

    private TextView mCardNumberTv;
    private TextView mCardExpiryTv;
    private Button mChangeCardBtn;
    private ProgressBar mProgressBar;

    public AutoPayChangeMethodFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (IAutoPaymentListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.autopay_change_method_fragment, container, false);
        mCardNumberTv = (TextView) view.findViewById(R.id.autopay_card_number_tv);
        mCardExpiryTv = (TextView) view.findViewById(R.id.autopay_card_expiry_tv);
        mProgressBar = (ProgressBar) view.findViewById(R.id.autopay_change_method_progress);
        mChangeCardBtn = (Button) view.findViewById(R.id.autopay_change_card_btn);
        mChangeCardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.showAutoPayRegisterCardFragment(mCardData != null);
            }
        });
        showCardDetails();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mCardInfoRequested) {
            mCardInfoRequested = true;
            showProgressBar();
            mListener.checkForRegisteredCard();
        }
    }

    public void updateCreditCardDetails(CreditCardDataModel creditCardInfo) {
        mCardData = creditCardInfo;
        showCardDetails();
    }

    private void showCardDetails() {
        // Returns when there is no view yet, no card, or no attached activity, since getString
        // needs one; the card stays in mCardData for the next call.
        if (mCardNumberTv == null || mCardData == null || !isAdded()) {
            return;
        }
        CardDetails card = new CardDetails();
        // A null number is masked as an empty string.
        card.setCardNumber(mCardData.getCardNumber() != null ? mCardData.getCardNumber() : "");
        mCardNumberTv.setText(card.getCreditHidden());
        // An empty or null expiry leaves the line blank instead of formatting an empty value.
        mCardExpiryTv.setText(TextUtils.isEmpty(mCardData.getExpiry()) ? "" : getString(R.string.autopay_card_expiry, mCardData.getExpiry()));
        mChangeCardBtn.setEnabled(!mLoading);
    }

    public void showProgressBar() {
        mLoading = true;
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mChangeCardBtn.setEnabled(false);
        }
    }

    public void hideProgressBar() {
        mLoading = false;
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
            // Once loading ends, the button is enabled only when a card is known; a host that
            // reports no card leaves it disabled.
            mChangeCardBtn.setEnabled(mCardData != null);
        }
    }
}
