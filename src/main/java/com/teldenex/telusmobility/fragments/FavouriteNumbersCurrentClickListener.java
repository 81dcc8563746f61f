/*
 * Makes the Current and Pending radio buttons of the favourite numbers fragment behave as one
 * group: tapping Current checks it and unchecks Pending.
 */
package com.teldenex.telusmobility.fragments;

import android.view.View;

class FavouriteNumbersCurrentClickListener implements View.OnClickListener {
    final FavouriteNumbersFragment fragment;

    FavouriteNumbersCurrentClickListener(final FavouriteNumbersFragment fragment) {

        this.fragment = fragment;
    }

    public void onClick(final View view) {
        fragment.mCurrentRadioButton.setChecked(true);
        fragment.mPendingRadioButton.setChecked(false);
    }
}
