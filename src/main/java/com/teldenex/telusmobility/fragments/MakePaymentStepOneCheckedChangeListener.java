/*
 * Records whether the user ticked or cleared the register-card option on the first make-payment
 * step. The new checked state becomes the event value SELECTED or DESELECTED, and no fragment
 * state changes.
 */
package com.teldenex.telusmobility.fragments;

import android.widget.CompoundButton;

import com.teldenex.snitch.Event;
import com.teldenex.snitch.Snitch;

class MakePaymentStepOneCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final MakePaymentStepOneFragment fragment;

    MakePaymentStepOneCheckedChangeListener(MakePaymentStepOneFragment fragment) {

        this.fragment = fragment;
    }

    /**
     * addCardCheckBox is the new checked state that CompoundButton passes in.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean addCardCheckBox) {

        Snitch.getInstance(fragment.getActivity()).trackEvent("UI Selecting Option", "Register Card for Pre-Authorized Payments",
                "Billing and Payments Screen - Make a Payment - Register Card", (addCardCheckBox ? "SELECTED" : "DESELECTED"), Event.EventStatus.SUCCESS, Event.EventOrigin.UI);
    }

}
