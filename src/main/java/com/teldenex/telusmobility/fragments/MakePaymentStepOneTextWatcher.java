/*
 * Rewrites the amount field of the first make-payment step as cents-style input: all typed digits
 * are read as cents, so the last two always follow floatSeparator. Each user edit also marks the
 * fragment's value as changed and rechecks whether payment can be enabled, before the text is
 * rewritten.
 */
package com.teldenex.telusmobility.fragments;

import android.text.Editable;
import android.text.TextWatcher;

class MakePaymentStepOneTextWatcher implements TextWatcher {

    final MakePaymentStepOneFragment fragment;
    final String floatSeparator;
    /**
     * Flips on every afterTextChanged call. True means the call comes from a user edit; false
     * means it is the echo of this watcher's own setText, which is skipped.
     */
    boolean isTextChanged = false;

    MakePaymentStepOneTextWatcher(MakePaymentStepOneFragment fragment, String floatSeparator) {

        this.fragment = fragment;
        this.floatSeparator = floatSeparator;
        isTextChanged = false;
    }

    public void afterTextChanged(Editable editable) {
        // Toggled on every call so the setText below does not re-run the formatting
        isTextChanged = (!this.isTextChanged);

        if(isTextChanged) {
            int cursorPosition = this.fragment.mAmountEt.getSelectionStart();
            this.fragment.mValueChanged = true;
            this.fragment.checkForPaymentEnable();
            if(editable.length() >= 0) {
                String enteredAmount = this.fragment.mAmountEt.getText().toString();
                // Pads short text to four characters with leading zeros. The cursor moves right
                // once for each zero added, so it stays after the same digit.
                if(enteredAmount.length() < 4) {
                    for(int j = enteredAmount.length(); j < 4; ++j) {
                        enteredAmount = "0" + enteredAmount;
                        ++cursorPosition;
                    }
                }

                String digits = enteredAmount.replace(this.floatSeparator, "");
                // The separator is removed and reinserted before the last two digits. For example,
                // with '.', typing 5 in an empty field gives 0005, then 00.05, then 0.05; typing 3
                // next gives 0.053, then 0053, then 0.53.
                String formattedAmount = digits.substring(0, digits.length() - 2) + this.floatSeparator + digits.substring(-2 + digits.length());

                if(formattedAmount.startsWith("0") && formattedAmount.length() > 4) {
                    formattedAmount = formattedAmount.substring(1);
                    // Dropping one leading zero shifts every character left, so the cursor moves
                    // back one to match.
                    --cursorPosition;
                }

                this.fragment.mAmountEt.setText(formattedAmount);
                // If cursorPosition falls outside the new text, setSelection throws and the caret
                // is put at the end instead.
                try {
                    this.fragment.mAmountEt.setSelection(cursorPosition);
                } catch(IndexOutOfBoundsException e) {
                    this.fragment.mAmountEt.setSelection(formattedAmount.length());
                }
            } else {
                this.fragment.mAmountEt.setText("0" + this.floatSeparator + "00");
            }

        }

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
