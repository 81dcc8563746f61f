/*
 * Loads the support community page into a WebView with JavaScript enabled. It picks the French URL
 * from DynamicObject when Utils.getLanguage reports "fr", and the English URL otherwise. A
 * progress dialog is shown as the load starts. SupportCommunityWebViewClient is given this
 * fragment, and hideProgressBar is public so the dialog can be dismissed from outside;
 * onDestroyView also dismisses it.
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
import com.teldenex.telusmobility.utils.Utils;
import com.teldenex.telusmobility.utils.dialogboxutility.CustomTelusProgressDialog;

/**
 * Support community web page in the app's language, from the dynamic text.
 */
public class SupportCommunityFragment extends Fragment {

    private CustomTelusProgressDialog mProgressBar;

    public SupportCommunityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.webview_fragment_layout, container, false);
        WebView webView = (WebView) rootView.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SupportCommunityWebViewClient(this));
        // A new dialog is made for each created view; after a dismissal the field holds null until
        // the next onCreateView.
        mProgressBar = new CustomTelusProgressDialog(getActivity());
        mProgressBar.show();
        DynamicObject dynamicObject = DynamicObject.getDynamicObjectInstance();
        webView.loadUrl("fr".equals(Utils.getLanguage(getActivity()))
                ? dynamicObject.getTelusCommunityUrl_fr() : dynamicObject.getTelusCommunityUrl_en());
        return rootView;
    }

    public void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.dismiss();
            // Clearing the field makes any further call do nothing, so the dialog is never
            // dismissed twice.
            mProgressBar = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissing here stops the dialog from staying on screen when the view is torn down
        // mid-load.
        hideProgressBar();
        super.onDestroyView();
    }
}
