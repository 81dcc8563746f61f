/*
 * Handles the Get Started tap on the auto-pay screen shown when no card is registered. It records
 * a button-tap event, then asks the fragment's listener to open the card registration fragment.
 */
package com.teldenex.telusmobility.fragments;

import android.view.View;

import com.teldenex.snitch.Event;
import com.teldenex.snitch.Snitch;

class AutoPayNoCardRegisteredFragmentClickListener implements View.OnClickListener {
    final AutoPayNoCardRegisteredFragment fragment;

    AutoPayNoCardRegisteredFragmentClickListener(AutoPayNoCardRegisteredFragment fragment) {

        this.fragment = fragment;
    }

    public void onClick(View view) {
        Snitch.getInstance(fragment.getActivity()).trackEvent("UI Interaction Features",
                "Button Tap", "Automatic Payments Screens - Not registered - Get Started button",
                "", Event.EventStatus.SUCCESS, Event.EventOrigin.UI);
        // mListener must already be set on the fragment by the time of a tap. The false flag is
        // passed through unchanged.
        fragment.mListener.showAutoPayRegisterCardFragment(false);
    }
}
