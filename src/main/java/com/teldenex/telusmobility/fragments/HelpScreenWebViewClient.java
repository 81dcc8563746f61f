/*
 * Hides the help screen fragment's progress bar when a page finishes loading and logs how long the
 * load took as a timed GET event.
 */
package com.teldenex.telusmobility.fragments;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teldenex.snitch.Event;
import com.teldenex.snitch.Snitch;

class HelpScreenWebViewClient extends WebViewClient {

    final HelpScreenFragment fragment;

    HelpScreenWebViewClient(final HelpScreenFragment fragment) {
        this.fragment = fragment;
    }

    public void onPageFinished(final WebView webview, final String url) {
        fragment.hideProgressBar();

        // Elapsed milliseconds since the fragment stored loadingStartTime. For example, 2000 to
        // 2400 gives 400, narrowed to int.
        final long totaltime = System.currentTimeMillis() - fragment.loadingStartTime;
        Snitch.getInstance(fragment.getActivity()).trackTimeEvent("UI WebView Tracking", "GET",
                url, (int) totaltime, Event.EventStatus.SUCCESS, Event.EventOrigin.UI);
    }
}
