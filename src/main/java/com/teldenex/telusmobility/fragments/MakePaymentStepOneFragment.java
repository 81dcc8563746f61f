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

import com.teldenex.telus.creditcard.CreditCardView;
import com.teldenex.telus.creditcard.OnCreditCardEncryptedListener;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.iactivities.IBillPaymentListener;
import com.teldenex.telusmobility.model.CardDetails;
import com.teldenex.telusmobility.model.CreditCardDataModel;
import com.teldenex.telusmobility.utils.AppConstants;
import com.teldenex.telusmobility.utils.Utils;

import java.util.Locale;

/**
 * Step one of a bill payment: the amount (prefilled with the bill amount) and the card to pay with,
 * either the registered card or a new card that CreditCardView encrypts. The host activity is the
 * IBillPaymentListener.
 */
public class MakePaymentStepOneFragment extends Fragment implements View.OnClickListener, OnCreditCardEncryptedListener {

    private static final String CURRENCY_CODE = "CAD";

    /** Read and formatted by MakePaymentStepOneTextWatcher. */
    EditText mAmountEt;
    boolean mValueChanged;

    private String mBillAmount;
    private String mMsisdn;
    private IBillPaymentListener mListener;
    private CreditCardDataModel mCardData;
    private boolean mCardInfoRequested;
    private boolean mCardInfoReceived;

    private RadioGroup mCardChoiceRg;
    private RadioButton mRegisteredCardRb;
    private View mNewCardLayout;
    private CreditCardView mCreditCardView;
    private EditText mCardNumberEt;
    private Spinner mMonthSpinner;
    private CheckBox mRegisterCardCb;
    private Button mContinueBtn;
    private ProgressBar mProgressBar;

    public MakePaymentStepOneFragment() {
    }

    public MakePaymentStepOneFragment(String billAmount, String msisdn) {
        mBillAmount = billAmount;
        mMsisdn = msisdn;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (IBillPaymentListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.make_payment_step_one_fragment, container, false);
        ((TextView) view.findViewById(R.id.make_payment_msisdn_tv)).setText(mMsisdn);
        mProgressBar = (ProgressBar) view.findViewById(R.id.make_payment_progress);
        mContinueBtn = (Button) view.findViewById(R.id.make_payment_continue_btn);
        mContinueBtn.setOnClickListener(this);

        // French amounts use a comma; the watcher keeps two decimals after the separator.
        String separator = AppConstants.LANG_FR.equals(Utils.getAppSelectedLanguage()) ? "," : ".";
        mAmountEt = (EditText) view.findViewById(R.id.make_payment_amount_et);
        mAmountEt.setText(formatBillAmount(mBillAmount, separator));
        mAmountEt.addTextChangedListener(new MakePaymentStepOneTextWatcher(this, separator));

        mCardChoiceRg = (RadioGroup) view.findViewById(R.id.payment_card_choice_rg);
        mRegisteredCardRb = (RadioButton) view.findViewById(R.id.payment_registered_card_rb);
        mNewCardLayout = view.findViewById(R.id.payment_new_card_layout);
        mCreditCardView = (CreditCardView) view.findViewById(R.id.credit_card_view);
        mCreditCardView.setOnCreditCardEncryptedListener(this);
        mCardNumberEt = (EditText) mCreditCardView.findViewWithTag("card_number_edit_text");
        mMonthSpinner = (Spinner) mCreditCardView.findViewWithTag("month_spinner");
        mRegisterCardCb = (CheckBox) view.findViewById(R.id.payment_register_card_cb);
        mRegisterCardCb.setOnCheckedChangeListener(new MakePaymentStepOneCheckedChangeListener(this));

        mCardChoiceRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mNewCardLayout.setVisibility(checkedId == R.id.payment_new_card_rb ? View.VISIBLE : View.GONE);
                checkForPaymentEnable();
            }
        });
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
        mMonthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                checkForPaymentEnable();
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
        checkForPaymentEnable();
    }

    /**
     * Continue is enabled for an amount above zero and a card: the registered one, or a new card
     * number with its month chosen.
     */
    void checkForPaymentEnable() {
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
        double amount;
        try {
            amount = Double.parseDouble(getPaymentAmount());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        mContinueBtn.setEnabled(cardReady && amount > 0);
    }

    @Override
    public void onClick(View v) {
        if (mCardChoiceRg.getCheckedRadioButtonId() == R.id.payment_registered_card_rb) {
            mListener.showPaymentVerificationScreen(getPaymentAmount());
        } else {
            showProgressBar();
            mCreditCardView.requestCreditCardCardEncryptedData(null, getPaymentAmount(), CURRENCY_CODE);
        }
    }

    @Override
    public void onCreditCardEncrypted(String encryptedData) {
        hideProgressBar();
        CardDetails card = new CardDetails();
        card.setCardNumber(getCardNumber());
        mListener.showPaymentVerificationScreenForNewCard(getPaymentAmount(), card.getCreditHidden(),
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
            checkForPaymentEnable();
        }
    }

    /**
     * The amount as the server takes it, with a dot whatever the language.
     */
    private String getPaymentAmount() {
        return mAmountEt.getText().toString().replace(",", ".");
    }

    private String getCardNumber() {
        return mCardNumberEt.getText().toString().replaceAll("\\s+", "");
    }

    /**
     * The bill amount with two decimals; a credit or an unreadable amount gives zero.
     */
    private static String formatBillAmount(String billAmount, String separator) {
        double amount = 0;
        if (!TextUtils.isEmpty(billAmount)) {
            try {
                amount = Math.max(0, Double.parseDouble(billAmount.replaceAll("[^0-9.,-]", "").replace(",", ".")));
            } catch (NumberFormatException e) {
                amount = 0;
            }
        }
        return String.format(Locale.US, "%.2f", amount).replace(".", separator);
    }
}
