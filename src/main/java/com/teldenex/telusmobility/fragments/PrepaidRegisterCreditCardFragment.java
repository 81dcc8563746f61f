/*
 * Collects a new card for the prepaid line in CreditCardView and checks the number's length and
 * digits and the chosen month, then asks the view to encrypt the card. The encrypted string from
 * onCreditCardEncrypted goes to the host through registerNewCreditCardPrepaidUser. The host
 * reports success by calling onCardRegistered, which swaps the form for the done message. Timeout
 * and network failures arrive through the other listener callbacks and are handed to the host,
 * which must implement both IHomeActivity and IAutoPaymentListener for those casts.
 */
package com.teldenex.telusmobility.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.teldenex.telus.creditcard.CreditCardView;
import com.teldenex.telus.creditcard.OnCreditCardEncryptedListener;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.iactivities.IAutoPaymentListener;
import com.teldenex.telusmobility.iactivities.IHomeActivity;
import com.teldenex.telusmobility.model.CreditCardDataModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Registers a card for the prepaid line. The card is encrypted by CreditCardView and only the
 * encrypted string is sent.
 */
public class PrepaidRegisterCreditCardFragment extends Fragment implements OnCreditCardEncryptedListener {

    private String mMsisdn;
    /**
     * The card already on file; its number is shown above the form when it has one.
     */
    private CreditCardDataModel mCreditCard;

    private CreditCardView mCreditCardView;
    private View mProgressBar, mForm, mRegisterButton;
    private TextView mDoneTv;

    public PrepaidRegisterCreditCardFragment() {
    }

    public PrepaidRegisterCreditCardFragment(String msisdn, CreditCardDataModel creditCard) {
        mMsisdn = msisdn;
        mCreditCard = creditCard;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prepaid_register_card_fragment, container, false);
        mProgressBar = view.findViewById(R.id.pb_register_card);
        mForm = view.findViewById(R.id.ll_register_card_form);
        mDoneTv = (TextView) view.findViewById(R.id.tv_register_card_done);
        TextView currentCardTv = (TextView) view.findViewById(R.id.tv_register_card_current);
        // A missing card or an empty number hides the current-card line.
        if (mCreditCard != null && !TextUtils.isEmpty(mCreditCard.getCardNumber())) {
            currentCardTv.setText(getString(R.string.home_registered_card, mCreditCard.getCardNumber()));
        } else {
            currentCardTv.setVisibility(View.GONE);
        }

        mCreditCardView = (CreditCardView) view.findViewById(R.id.cc_register_card);
        mCreditCardView.setOnCreditCardEncryptedListener(this);
        // The card view reads the month as the spinner position, so position 0 is a prompt and
        // January is 1.
        List<String> months = new ArrayList<String>();
        // The prompt takes position 0, so positions 1 to 12 match the month numbers "01" to "12".
        months.add(getString(R.string.register_card_month));
        for (int month = 1; month <= 12; month++)
            months.add(String.format("%02d", month));
        List<String> years = new ArrayList<String>();
        // Eleven years, from the current year up to ten years ahead.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i <= 10; i++)
            years.add(String.valueOf(year + i));
        ((Spinner) mCreditCardView.findViewWithTag("month_spinner")).setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, months));
        ((Spinner) mCreditCardView.findViewWithTag("year_spinner")).setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, years));

        mRegisterButton = view.findViewById(R.id.bt_register_card);
        mRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace is removed first, so "1234 5678 9012 3" passes as 13 digits. A number
                // shorter than 13 digits, any non-digit, or month position 0 (the prompt) is
                // rejected; the year is not checked.
                String cardNumber = ((EditText) mCreditCardView.findViewWithTag("card_number_edit_text")).getText().toString().replaceAll("\\s+", "");
                int month = ((Spinner) mCreditCardView.findViewWithTag("month_spinner")).getSelectedItemPosition();
                if (cardNumber.length() < 13 || !TextUtils.isDigitsOnly(cardNumber) || month <= 0) {
                    Toast.makeText(getActivity(), R.string.register_card_invalid, Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressBar();
                // The spinner stays up until a callback arrives; onCreditCardEncrypted does not
                // hide it, and the later onCardRegistered does.
                mCreditCardView.requestCreditCardCardEncryptedData("", "", "CAD");
            }
        });
        return view;
    }

    @Override
    public void onCreditCardEncrypted(String encryptedData) {
        ((IHomeActivity) getActivity()).registerNewCreditCardPrepaidUser(encryptedData);
    }

    @Override
    public void onConnectionTimeoutError(String message) {
        // The spinner is hidden so the form can be used again after the host shows the timeout
        // dialog.
        hideProgressBar();
        ((IHomeActivity) getActivity()).showConnectionTimeoutDialog(message);
    }

    @Override
    public void onNetworkConnectionError(String message) {
        hideProgressBar();
        ((IAutoPaymentListener) getActivity()).onCreditCardNetworkError(message);
    }

    /**
     * The server registered the card.
     */
    public void onCardRegistered() {
        hideProgressBar();
        // The view can be gone when the host's answer arrives; the form is then left as it was.
        if (getView() == null)
            return;
        mForm.setVisibility(View.GONE);
        mDoneTv.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        // Null before onCreateView, so calls made before the view exists do nothing.
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
    }

    private void showProgressBar() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.VISIBLE);
    }
}
