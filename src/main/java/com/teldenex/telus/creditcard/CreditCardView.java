/*
 * Collects a card number and expiry from three tagged child views and hands the listener the card
 * data encrypted with a public key. The view must be inflated from a layout, since onFinishInflate
 * finds the children, installs the static DispatcherHolder and ServiceLocator providers and
 * creates the presenter. requestCreditCardCardEncryptedData passes salt, amount and currency to
 * the presenter. sendEncryptionKeyModel, reached through the CardEncryptionView interface with a
 * key model, builds and encrypts the card details. The timeout and network error methods only
 * forward messages to the listener.
 */
package com.teldenex.telus.creditcard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.teldenex.telus.creditcard.presentation.CardEncryptionPresenter;
import com.teldenex.telus.creditcard.presentation.CardEncryptionView;
import com.teldenex.telus.creditcard.presentation.DefaultDispatcherProvider;
import com.teldenex.telus.creditcard.presentation.DispatcherHolder;
import com.teldenex.telus.creditcard.error.InvalidViewException;
import com.teldenex.telus.creditcard.model.CCEncryptionKeyModel;
import com.teldenex.telus.creditcard.model.CardDetails;
import com.teldenex.telus.creditcard.service.DefaultServiceProvider;
import com.teldenex.telus.creditcard.service.ServiceLocator;
import com.teldenex.telus.creditcard.utils.Utils;

import java.security.PublicKey;

public class CreditCardView extends LinearLayout implements CardEncryptionView {

    private Spinner mYearSpinner;
    private Spinner mMonthSpinner;
    private EditText mCardNumberEt;

    /**
     * Created only in onFinishInflate, so requestCreditCardCardEncryptedData needs the view to
     * have been inflated first.
     */
    private CardEncryptionPresenter mPresenter;

    private OnCreditCardEncryptedListener mListener;

    private Context mContext;

    public CreditCardView(Context context) {
        super(context);
        mContext = context;
    }

    public CreditCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CreditCardView(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMonthSpinner = (Spinner) findViewWithTag("month_spinner");
        mYearSpinner = (Spinner) findViewWithTag("year_spinner");
        mCardNumberEt = (EditText) findViewWithTag("card_number_edit_text");

        if (mMonthSpinner == null || mYearSpinner == null || mCardNumberEt == null) {
            throw new InvalidViewException();
        }

        // Both providers are static, so inflating another CreditCardView replaces them with that
        // view's context.
        DispatcherHolder.setProvider(new DefaultDispatcherProvider(mContext));
        ServiceLocator.setProvider(new DefaultServiceProvider(mContext));

        mPresenter = new CardEncryptionPresenter(mContext);
        mPresenter.setView(this);
    }

    public void requestCreditCardCardEncryptedData(String salt, String amount, String currencyCode) {
        mPresenter.submitCard(salt, amount, currencyCode);
    }

    @Override
    public void sendEncryptionKeyModel(CCEncryptionKeyModel obj) {
        try {
            // Whitespace is stripped, so "4111 1111 1111 1111" becomes "4111111111111111".
            String cardNumber = mCardNumberEt.getText().toString().replaceAll("\\s+", "");

            CardDetails card = new CardDetails();
            card.setCardNumber(cardNumber);

            String year = mYearSpinner.getSelectedItem().toString();
            card.setExpmonth(String.format("%d", mMonthSpinner.getSelectedItemPosition())); // the month is the spinner's selected position
            // Parsing through int means a non-numeric selected year throws and lands in the catch
            // below.
            card.setExpyear(String.format("%d", Integer.parseInt(year)));

            PublicKey publicKey = Utils.getPublicKey(obj);
            byte[] encriptedData = Utils.getRSAEncyptedData(publicKey, card);

            // Success needs a listener and a non-empty ciphertext; otherwise the generic error is
            // sent, and without a listener that error is dropped too.
            if (mListener != null && encriptedData != null && encriptedData.length > 0) {
                mListener.onCreditCardEncrypted(Utils.encodeValue(encriptedData));
            } else {
                showNetworkConnectionError("Network Interrupted! Please refresh.");
            }
        } catch (Exception e) {
            // Any failure, from an empty spinner selection to key building or encryption, gets
            // this same network message.
            showNetworkConnectionError("Network Interrupted! Please refresh.");
        }
    }

    public void setOnCreditCardEncryptedListener(OnCreditCardEncryptedListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void showConnectionTimeoutDialog(String message) {
        if (mListener != null) {
            mListener.onConnectionTimeoutError(message);
        }
    }

    @Override
    public void showNetworkConnectionError(String message) {
        if (mListener != null) {
            mListener.onNetworkConnectionError(message);
        }
    }
}
