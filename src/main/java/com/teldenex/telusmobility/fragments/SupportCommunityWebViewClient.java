/*
 * Hides the support community fragment's progress bar once the web view finishes a page; unlike
 * the other web view clients, it logs no timing event.
 */
package com.teldenex.telusmobility.fragments;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class SupportCommunityWebViewClient extends WebViewClient {

    final SupportCommunityFragment fragment;

    SupportCommunityWebViewClient(SupportCommunityFragment fragment) {

        this.fragment = fragment;
    }

    public void onPageFinished(final WebView view, final String url) {

        fragment.hideProgressBar();
    }
}
