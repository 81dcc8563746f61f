/*
 * Logs a tap on the usage page's dial, with the fragment's mHeading as the event value; the tap
 * has no other effect.
 */
package com.teldenex.telusmobility.fragments;

import android.view.View;

import com.teldenex.snitch.Event;
import com.teldenex.snitch.Snitch;

class UsagePageDialClickListener implements View.OnClickListener {
    final UsagePageFragment fragment;

    UsagePageDialClickListener(UsagePageFragment usagePageFragment) {
        fragment = usagePageFragment;
    }

    public void onClick(View view) {

        // mHeading is read at tap time, so the heading current at that moment is logged.
        Snitch.getInstance(fragment.getActivity()).trackEvent("UI Interaction Features", "",
                "Usage Screen - Tapping Dial", fragment.mHeading,
                Event.EventStatus.SUCCESS,
                Event.EventOrigin.UI);
    }
}
