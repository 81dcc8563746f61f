/*
 * The counterpart of the Current listener: tapping Pending checks it and unchecks Current, so only
 * one of the two stays selected.
 */
package com.teldenex.telusmobility.fragments;

import android.view.View;

class FavouriteNumbersPendingClickListener implements View.OnClickListener {
    final FavouriteNumbersFragment fragment;

    FavouriteNumbersPendingClickListener(final FavouriteNumbersFragment fragment) {

        this.fragment = fragment;
    }

    public void onClick(final View view) {
        fragment.mCurrentRadioButton.setChecked(false);
        fragment.mPendingRadioButton.setChecked(true);
    }

}
