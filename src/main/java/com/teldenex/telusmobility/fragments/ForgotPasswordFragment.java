/*
 * Shows a web page for users who cannot log in, loaded from the dynamic text with JavaScript on. A
 * progress dialog covers the page until hideProgressBar is called; the page's
 * ForgotPasswordWebViewClient is given this fragment. handleBackPress lets Back step through the
 * page history before leaving the screen.
 */
package com.teldenex.telusmobility.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.model.DynamicObject;
import com.teldenex.telusmobility.utils.dialogboxutility.CustomTelusProgressDialog;

/**
 * Web page for users who cannot log in, at the dynamic text's "cantLoginHelpUrl".
 */
public class ForgotPasswordFragment extends Fragment {

    /**
     * Time the page load began, set just before loadUrl.
     */
    long loadingStartTime;
    private WebView mWebView;
    private CustomTelusProgressDialog mProgressBar;

    public ForgotPasswordFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.webview_fragment_layout, container, false);
        mWebView = (WebView) rootView.findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new ForgotPasswordWebViewClient(this));
        showProgressBar();
        loadingStartTime = System.currentTimeMillis();
        mWebView.loadUrl(DynamicObject.getDynamicObjectInstance().getCantLoginHelpUrl());
        return rootView;
    }

    /**
     * Goes back in the page history; false when there is none, so the activity handles Back.
     */
    public boolean handleBackPress() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    private void showProgressBar() {
        // Only one dialog exists at a time; a second call while one is showing does nothing.
        if (mProgressBar == null) {
            mProgressBar = new CustomTelusProgressDialog(getActivity());
            mProgressBar.show();
        }
    }

    public void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.dismiss();
            // Cleared so that a later hide does nothing and showProgressBar can create a new
            // dialog.
            mProgressBar = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps the dialog from outliving the view. Clearing mWebView makes
        // handleBackPress return false from then on.
        hideProgressBar();
        mWebView = null;
        super.onDestroyView();
    }
}
