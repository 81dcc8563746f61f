/*
 * Hides the forgot-password fragment's progress bar when the web view finishes a page, then
 * records a timed GET event for that URL.
 */
package com.teldenex.telusmobility.fragments;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teldenex.snitch.Event;
import com.teldenex.snitch.Snitch;

/**
 * WebViewClient implementation
 */
class ForgotPasswordWebViewClient extends WebViewClient {

    final ForgotPasswordFragment fragment;

    ForgotPasswordWebViewClient(final ForgotPasswordFragment fragment) {
        this.fragment = fragment;
    }

    public void onPageFinished(WebView webview, String url) {
        fragment.hideProgressBar();

        // Counts from fragment.loadingStartTime, which the fragment must set when loading starts.
        // For example, a start at 1000 ms and a finish at 1750 ms give 750, which is cast to int
        // for trackTimeEvent.
        final long totaltime = System.currentTimeMillis() - fragment.loadingStartTime;
        Snitch.getInstance(fragment.getActivity()).trackTimeEvent("UI WebView Tracking", "GET",
                url, (int) totaltime, Event.EventStatus.SUCCESS, Event.EventOrigin.UI);
    }
}
