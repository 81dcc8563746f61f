/*
 * Shows the no-card message and wires Get Started to an
 * AutoPayNoCardRegisteredFragmentClickListener built with this fragment.
 */
package com.teldenex.telusmobility.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.iactivities.IAutoPaymentListener;

/**
 * Automatic payments with no card registered: a short message and the Get Started button that
 * opens the card registration.
 */
public class AutoPayNoCardRegisteredFragment extends Fragment {

    /** Read by AutoPayNoCardRegisteredFragmentClickListener. */
    IAutoPaymentListener mListener;

    public AutoPayNoCardRegisteredFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IAutoPaymentListener, or this cast throws
        // ClassCastException.
        mListener = (IAutoPaymentListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.autopay_no_card_registered_fragment, container, false);
        // The click listener receives this fragment rather than the host activity.
        view.findViewById(R.id.autopay_get_started_btn).setOnClickListener(new AutoPayNoCardRegisteredFragmentClickListener(this));
        return view;
    }
}
