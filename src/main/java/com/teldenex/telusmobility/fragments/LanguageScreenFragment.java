/*
 * First-run language choice. Continue reads the checked radio button and passes "fr" for the
 * French one and "en" for anything else to the host through ILoginScreenInterface. Public show and
 * hide methods let callers cover the screen with a single progress dialog.
 */
package com.teldenex.telusmobility.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.iactivities.ILoginScreenInterface;
import com.teldenex.telusmobility.utils.dialogboxutility.CustomTelusProgressDialog;

/**
 * First-run screen: the user picks English or French, and Continue hands the code ("en" or "fr")
 * to the host activity.
 */
public class LanguageScreenFragment extends Fragment {

    private RadioGroup mLanguageGroup;
    private CustomTelusProgressDialog mProgressBar;

    public LanguageScreenFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.language_screen_layout, container, false);
        mLanguageGroup = (RadioGroup) rootView.findViewById(R.id.rg_language);
        rootView.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any id other than rb_french gives English, including -1 when nothing is checked.
                String language = mLanguageGroup.getCheckedRadioButtonId() == R.id.rb_french ? "fr" : "en";
                ((ILoginScreenInterface) getActivity()).OnContinueButtonClicked(language);
            }
        });
        return rootView;
    }

    public void showProgressBarDialog() {
        // The activity check avoids building a dialog without a context, and the null check keeps
        // it to one dialog.
        if (mProgressBar == null && getActivity() != null) {
            mProgressBar = new CustomTelusProgressDialog(getActivity());
            mProgressBar.show();
        }
    }

    public void hideProgressBarDialog() {
        if (mProgressBar != null) {
            mProgressBar.dismiss();
            mProgressBar = null;
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed along with the view so it does not outlive it.
        hideProgressBarDialog();
        super.onDestroyView();
    }
}
