/*
 * Step one's card half: it asks the host once for the registered card, offers it next to entry of
 * a new card, and keeps the continue button in step with the choice, the amount, and the new
 * card's number and month. On continue, a registered card goes straight to verification. A new
 * card is first encrypted by the card view, and its answer comes back through
 * onCreditCardEncrypted. Subclasses supply the amount and its readiness. They must call
 * bindCardChoice while setting up the view, because once mContinueBtn is set,
 * checkForPaymentEnable reads the radio group and the month spinner.
 */
package com.teldenex.telusmobility.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.iactivities.IBillPaymentListener;
import com.teldenex.telusmobility.model.CardDetails;
import com.teldenex.telusmobility.model.CreditCardDataModel;

/**
 * Step one of a payment and of a top-up: the amount, which each screen takes its own way, and the
 * card to pay with, either the registered card or a new card that CreditCardView encrypts. The host
 * activity is the IBillPaymentListener.
 */
abstract class CardChoiceFragment extends CardFragment implements View.OnClickListener {

    /**
     * The host activity, cast in onAttach; a host that does not implement IBillPaymentListener
     * fails there with a ClassCastException.
     */
    IBillPaymentListener mListener;
    /**
     * The registered card as last received: null before the answer and when none is registered.
     */
    private CreditCardDataModel mCardData;
    /**
     * Set before the request goes out, while mCardInfoReceived is set only on the answer; between
     * the two, the bar is shown again without asking a second time.
     */
    private boolean mCardInfoRequested;
    private boolean mCardInfoReceived;

    private RadioGroup mCardChoiceRg;
    private RadioButton mRegisteredCardRb;
    private View mNewCardLayout;
    private Spinner mMonthSpinner;
    /**
     * Read in onCreditCardEncrypted to tell the host whether the new card should be registered.
     */
    CheckBox mRegisterCardCb;

    /**
     * Set on the card choice: a new card shows its fields.
     */
    final RadioGroup.OnCheckedChangeListener mCardChoiceListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Anything but the new-card button hides the fields, including a cleared group, whose
            // id is -1.
            mNewCardLayout.setVisibility(mCardChoiceRg.getCheckedRadioButtonId() == R.id.payment_new_card_rb ? View.VISIBLE : View.GONE);
            // The choice changes what counts as a ready card, so the button is re-evaluated.
            checkForPaymentEnable();
        }
    };

    /**
     * The amount as the server takes it.
     */
    abstract String getPaymentAmount();

    /**
     * The amount's half of the enable test in checkForPaymentEnable; the button follows a change
     * in the amount only when checkForPaymentEnable runs after it.
     */
    abstract boolean isAmountReady();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (IBillPaymentListener) context;
    }

    /**
     * Binds the card choice, the new card's fields and the register-card box of the step-one layout.
     */
    void bindCardChoice(View view) {
        mCardChoiceRg = (RadioGroup) view.findViewById(R.id.payment_card_choice_rg);
        // The listener is set before the registered card can arrive, so the check() calls in
        // showCardInformation also update the new card's fields.
        mCardChoiceRg.setOnCheckedChangeListener(mCardChoiceListener);
        mRegisteredCardRb = (RadioButton) view.findViewById(R.id.payment_registered_card_rb);
        mNewCardLayout = view.findViewById(R.id.payment_new_card_layout);
        // Sets mCreditCardView and mCardNumberEt, which the next lines use, so it must come first.
        bindCreditCardView(view);
        mMonthSpinner = (Spinner) mCreditCardView.findViewWithTag("month_spinner");
        mRegisterCardCb = (CheckBox) view.findViewById(R.id.payment_register_card_cb);

        // Every edit re-runs the enable test; spaces the user types are stripped by getCardNumber
        // before the length check.
        mCardNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkForPaymentEnable();
            }
        });
        // Position 0 counts as no month chosen in checkForPaymentEnable.
        mMonthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                checkForPaymentEnable();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListener.setProgressForFirstFragment();
        // The registered card is asked for once; coming back from step two shows what was received.
        if (!mCardInfoReceived) {
            // showProgressBar also disables continue until the answer's hideProgressBar re-runs
            // the enable test.
            showProgressBar();
        }
        if (!mCardInfoRequested) {
            mCardInfoRequested = true;
            // The answer comes back through udpateCreditCardInformation.
            mListener.getCreditCardInformation();
        }
    }

    /**
     * The registered card, or null when none is registered.
     */
    public void udpateCreditCardInformation(CreditCardDataModel creditCard) {
        // A null card is kept as is; showCardInformation then falls back to a new card.
        mCardData = creditCard;
        mCardInfoReceived = true;
        hideProgressBar();
        showCardInformation();
    }

    void showCardInformation() {
        // An answer that arrives before bindCardChoice or after the fragment is detached draws
        // nothing; mCardData is kept for a later call.
        if (mRegisteredCardRb == null || !isAdded()) {
            return;
        }
        // A card with an empty number is not shown.
        if (mCardData != null && !TextUtils.isEmpty(mCardData.getCardNumber())) {
            mRegisteredCardRb.setText(getRegisteredCardText(mCardData.getCardNumber()));
            mRegisteredCardRb.setVisibility(View.VISIBLE);
            // -1 means nothing is checked; a choice already made, such as one kept when coming
            // back from step two, is left alone.
            if (mCardChoiceRg.getCheckedRadioButtonId() == -1) {
                mCardChoiceRg.check(R.id.payment_registered_card_rb);
            }
        } else if (mCardInfoReceived) {
            mRegisteredCardRb.setVisibility(View.GONE);
            mCardChoiceRg.check(R.id.payment_new_card_rb);
        }
        checkForPaymentEnable();
    }

    /**
     * Continue is enabled for an amount and a card: the registered one, or a new card number with its
     * month chosen.
     */
    @Override
    void checkForPaymentEnable() {
        if (mContinueBtn == null) {
            return;
        }
        boolean cardReady;
        if (mCardChoiceRg.getCheckedRadioButtonId() == R.id.payment_registered_card_rb) {
            cardReady = mCardData != null;
        } else if (mCardChoiceRg.getCheckedRadioButtonId() == R.id.payment_new_card_rb) {
            // Example: "12 34" typed with the month spinner at position 2 gives "1234", length 4,
            // so the card is ready; at position 0 it is not.
            cardReady = getCardNumber().length() > 0 && mMonthSpinner.getSelectedItemPosition() > 0;
        } else {
            // Nothing is checked yet.
            cardReady = false;
        }
        mContinueBtn.setEnabled(cardReady && isAmountReady());
    }

    @Override
    public void onClick(View v) {
        if (mCardChoiceRg.getCheckedRadioButtonId() == R.id.payment_registered_card_rb) {
            // A registered card needs no encryption, so the host gets only the amount.
            mListener.showPaymentVerificationScreen(getPaymentAmount());
        } else {
            // Continue stays disabled until onCreditCardEncrypted or one of the network-error
            // callbacks hides the bar.
            showProgressBar();
            mCreditCardView.requestCreditCardCardEncryptedData(null, getPaymentAmount(), CURRENCY_CODE);
        }
    }

    @Override
    public void onCreditCardEncrypted(String encryptedData) {
        hideProgressBar();
        // CardDetails only turns the typed digits into the masked form; the host gets that and the
        // encrypted data, not the plain number.
        CardDetails card = new CardDetails();
        card.setCardNumber(getCardNumber());
        mListener.showPaymentVerificationScreenForNewCard(getPaymentAmount(), card.getCreditHidden(),
                mRegisterCardCb.isChecked(), encryptedData);
    }

    @Override
    void onCreditCardNetworkError(String message) {
        // CardFragment's timeout and connection callbacks have already hidden the bar before this
        // runs.
        mListener.onCreditCardNetworkError(message);
    }

    private String getCardNumber() {
        // "\\s+" removes every run of whitespace, so "1234 5678" becomes "12345678".
        return mCardNumberEt.getText().toString().replaceAll("\\s+", "");
    }
}
