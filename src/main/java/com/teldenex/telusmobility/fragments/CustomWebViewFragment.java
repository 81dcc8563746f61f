/*
 * Loads the URL in the WEB_URL argument into a WebView with JavaScript enabled, and hides a
 * progress view when a page finishes loading.
 */
package com.teldenex.telusmobility.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teldenex.telusmobility.R;

/**
 * Shows the page given in the "WEB_URL" argument, such as the profile's payment pages.
 */
public class CustomWebViewFragment extends Fragment {

    public static final String WEB_URL = "WEB_URL";

    /**
     * Hidden on the first onPageFinished and never shown again.
     */
    private View mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_webview_fragment, container, false);
        mProgressBar = view.findViewById(R.id.pb_webview);
        WebView webView = (WebView) view.findViewById(R.id.wv_custom);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page, including later navigation; hiding an already
                // hidden view changes nothing.
                mProgressBar.setVisibility(View.GONE);
            }
        });
        // Without arguments, nothing loads and the progress view stays.
        if (getArguments() != null)
            webView.loadUrl(getArguments().getString(WEB_URL));
        return view;
    }
}
