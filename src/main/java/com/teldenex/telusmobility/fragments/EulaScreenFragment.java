/*
 * Shows the terms of use. Accept stores the flag and then tells the host activity through
 * ILoginScreenInterface. The progress-dialog helpers are there for the host, and any open dialog
 * is dismissed when the view is destroyed.
 */
package com.teldenex.telusmobility.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.iactivities.ILoginScreenInterface;
import com.teldenex.telusmobility.utils.dialogboxutility.CustomTelusProgressDialog;

/**
 * Terms of use. Accepting stores "accept" in "com.koodo.selfserve.eulapref", which
 * LoginActivityPresenter reads to skip this screen on later starts, then tells the host.
 */
public class EulaScreenFragment extends Fragment {

    /**
     * Non-null exactly while the dialog is showing.
     */
    private CustomTelusProgressDialog mProgressBar;

    public EulaScreenFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.eula_screen_layout, container, false);
        rootView.findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getActivity().getSharedPreferences(
                        "com.koodo.selfserve.eulapref", Context.MODE_PRIVATE).edit();
                editor.putBoolean("accept", true);
                // commit writes synchronously, so the flag is stored before the host is told and
                // moves on.
                editor.commit();
                ((ILoginScreenInterface) getActivity()).OnClickAcceptButton();
            }
        });
        return rootView;
    }

    public void showProgressBar() {
        // One dialog at a time: a call while one is up does nothing.
        if (mProgressBar == null && getActivity() != null) {
            mProgressBar = new CustomTelusProgressDialog(getActivity());
            mProgressBar.show();
        }
    }

    public void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.dismiss();
            mProgressBar = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Dismisses an open dialog so it does not outlive the view.
        hideProgressBar();
        super.onDestroyView();
    }
}
