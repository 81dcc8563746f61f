package com.teldenex.telusmobility.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.teldenex.controls.common.AmountSelector;
import com.teldenex.telus.creditcard.CreditCardView;
import com.teldenex.telus.creditcard.OnCreditCardEncryptedListener;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.iactivities.IBillPaymentListener;
import com.teldenex.telusmobility.model.CardDetails;
import com.teldenex.telusmobility.model.CreditCardDataModel;

/**
 * Step one of a card top-up: the amount, chosen in the AmountSelector, and the card, either the
 * registered card or a new card that CreditCardView encrypts. The host activity is the
 * IBillPaymentListener; it asks the server for the taxes before step two.
 */
public class TopUpStepOneFragment extends Fragment implements View.OnClickListener, OnCreditCardEncryptedListener {

    private static final String CURRENCY_CODE = "CAD";

    private String mMsisdn;
    private IBillPaymentListener mListener;
    private CreditCardDataModel mCardData;
    private boolean mCardInfoRequested;
    private boolean mCardInfoReceived;

    private AmountSelector mAmountSelector;
    private RadioGroup mCardChoiceRg;
    private RadioButton mRegisteredCardRb;
    private View mNewCardLayout;
    private CreditCardView mCreditCardView;
    private EditText mCardNumberEt;
    private Spinner mMonthSpinner;
    private CheckBox mRegisterCardCb;
    private Button mContinueBtn;
    private ProgressBar mProgressBar;

    public TopUpStepOneFragment() {
    }

    public void setMsisdnNumber(String msisdn) {
        mMsisdn = msisdn;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (IBillPaymentListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.topup_step_one_fragment, container, false);
        ((TextView) view.findViewById(R.id.topup_msisdn_tv)).setText(mMsisdn);
        mProgressBar = (ProgressBar) view.findViewById(R.id.topup_progress);
        mContinueBtn = (Button) view.findViewById(R.id.topup_continue_btn);
        mContinueBtn.setOnClickListener(this);

        RadioGroup.OnCheckedChangeListener choiceListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mNewCardLayout.setVisibility(mCardChoiceRg.getCheckedRadioButtonId() == R.id.payment_new_card_rb ? View.VISIBLE : View.GONE);
                checkForTopUpEnable();
            }
        };
        mAmountSelector = (AmountSelector) view.findViewById(R.id.topup_amount_selector);
        mAmountSelector.setOnCheckedChangeListener(choiceListener);
        mCardChoiceRg = (RadioGroup) view.findViewById(R.id.payment_card_choice_rg);
        mCardChoiceRg.setOnCheckedChangeListener(choiceListener);
        mRegisteredCardRb = (RadioButton) view.findViewById(R.id.payment_registered_card_rb);
        mNewCardLayout = view.findViewById(R.id.payment_new_card_layout);
        mCreditCardView = (CreditCardView) view.findViewById(R.id.credit_card_view);
        mCreditCardView.setOnCreditCardEncryptedListener(this);
        mCardNumberEt = (EditText) mCreditCardView.findViewWithTag("card_number_edit_text");
        mMonthSpinner = (Spinner) mCreditCardView.findViewWithTag("month_spinner");
        mRegisterCardCb = (CheckBox) view.findViewById(R.id.payment_register_card_cb);

        mCardNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkForTopUpEnable();
            }
        });
        mMonthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                checkForTopUpEnable();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        showCardInformation();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListener.setProgressForFirstFragment();
        // The registered card is asked for once; coming back from step two shows what was received.
        if (!mCardInfoReceived) {
            showProgressBar();
        }
        if (!mCardInfoRequested) {
            mCardInfoRequested = true;
            mListener.getCreditCardInformation();
        }
    }

    /**
     * The registered card, or null when none is registered.
     */
    public void udpateCreditCardInformation(CreditCardDataModel creditCard) {
        mCardData = creditCard;
        mCardInfoReceived = true;
        hideProgressBar();
        showCardInformation();
    }

    private void showCardInformation() {
        if (mRegisteredCardRb == null || !isAdded()) {
            return;
        }
        if (mCardData != null && !TextUtils.isEmpty(mCardData.getCardNumber())) {
            CardDetails card = new CardDetails();
            card.setCardNumber(mCardData.getCardNumber());
            mRegisteredCardRb.setText(getString(R.string.payment_registered_card, card.getShortCardNumber()));
            mRegisteredCardRb.setVisibility(View.VISIBLE);
            if (mCardChoiceRg.getCheckedRadioButtonId() == -1) {
                mCardChoiceRg.check(R.id.payment_registered_card_rb);
            }
        } else if (mCardInfoReceived) {
            mRegisteredCardRb.setVisibility(View.GONE);
            mCardChoiceRg.check(R.id.payment_new_card_rb);
        }
        checkForTopUpEnable();
    }

    /**
     * Continue is enabled for a chosen amount and a card: the registered one, or a new card number
     * with its month chosen.
     */
    private void checkForTopUpEnable() {
        if (mContinueBtn == null) {
            return;
        }
        boolean cardReady;
        if (mCardChoiceRg.getCheckedRadioButtonId() == R.id.payment_registered_card_rb) {
            cardReady = mCardData != null;
        } else if (mCardChoiceRg.getCheckedRadioButtonId() == R.id.payment_new_card_rb) {
            cardReady = getCardNumber().length() > 0 && mMonthSpinner.getSelectedItemPosition() > 0;
        } else {
            cardReady = false;
        }
        mContinueBtn.setEnabled(cardReady && mAmountSelector.getCheckedRadioButtonId() != -1);
    }

    @Override
    public void onClick(View v) {
        if (mCardChoiceRg.getCheckedRadioButtonId() == R.id.payment_registered_card_rb) {
            mListener.showPaymentVerificationScreen(getTopUpAmount());
        } else {
            showProgressBar();
            mCreditCardView.requestCreditCardCardEncryptedData(null, getTopUpAmount(), CURRENCY_CODE);
        }
    }

    @Override
    public void onCreditCardEncrypted(String encryptedData) {
        hideProgressBar();
        CardDetails card = new CardDetails();
        card.setCardNumber(getCardNumber());
        mListener.showPaymentVerificationScreenForNewCard(getTopUpAmount(), card.getCreditHidden(),
                mRegisterCardCb.isChecked(), encryptedData);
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

    public void showProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mContinueBtn.setEnabled(false);
        }
    }

    public void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
            checkForTopUpEnable();
        }
    }

    /**
     * The chosen amount's tag, e.g. "25.00".
     */
    private String getTopUpAmount() {
        View amount = mAmountSelector.findViewById(mAmountSelector.getCheckedRadioButtonId());
        return amount != null ? (String) amount.getTag() : null;
    }

    private String getCardNumber() {
        return mCardNumberEt.getText().toString().replaceAll("\\s+", "");
    }
}
