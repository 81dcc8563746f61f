package com.teldenex.telusmobility.fragments;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class LoginScreenLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LoginScreenFragment fragment;
    final View view;

    LoginScreenLayoutListener(final LoginScreenFragment fragment, final View view) {

        this.fragment = fragment;
        this.view = view;
    }

    /**
     * Runs on every layout pass, so cursor and focus state follow whether the keyboard is shown.
     */
    public void onGlobalLayout() {
        final Rect r = new Rect();
        // r will be populated with the coordinates of the part of the view that is still visible.
        view.getWindowVisibleDisplayFrame(r);
        // e.g. root 1920 px and visible frame 1200 px gives 720, read as a keyboard.
        final int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);
        if(heightDiff > 100) {
            // if more than 100 pixels, its probably a keyboard...
            fragment.mUsernameEditText.setCursorVisible(true);
            fragment.mPasswordEditText.setCursorVisible(true);
        } else {
            // Keyboard gone: hide both cursors and drop focus.
            fragment.mUsernameEditText.setCursorVisible(false);
            fragment.mPasswordEditText.setCursorVisible(false);

            fragment.mUsernameEditText.clearFocus();
            fragment.mPasswordEditText.clearFocus();
        }
    }

}
