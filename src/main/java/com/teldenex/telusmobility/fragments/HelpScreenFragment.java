/*
 * Shows a help web page whose address comes from the dynamic text; getHelpUrl chooses it from
 * showLoginHelp and the selected line type. The public flags and setContactUsScreenData must be
 * set by the creator before the view is built. They are plain fields and are not kept in a saved
 * state. A progress dialog covers the page until hideProgressBar runs, which onDestroyView also
 * calls. handleWebViewBackPress lets Back step through the page history first.
 */
package com.teldenex.telusmobility.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.enums.LineTypes;
import com.teldenex.telusmobility.iactivities.IHomeFragmentsListener;
import com.teldenex.telusmobility.model.DynamicObject;
import com.teldenex.telusmobility.utils.dialogboxutility.CustomTelusProgressDialog;

/**
 * Help web page from the dynamic text: the pre-login help before login, otherwise the prepaid or
 * postpaid help of the selected line. The Contact Us button opens the contact screen: the home
 * screen's own when the host is HomeActivity, otherwise a ContactUsScreenFragment in place of this
 * one (Back returns here).
 */
public class HelpScreenFragment extends Fragment {

    private static final String CONTACT_US_SCREEN_TAG = "CONTACT_US_SCREEN";

    /**
     * When true, the pre-login page wins over both line-type pages.
     */
    public boolean showLoginHelp;
    public boolean isFromLoginScreen;
    /**
     * Read once in onCreateView; changing it later does not show or hide the button.
     */
    public boolean showContactUsButton;
    long loadingStartTime;

    private String mMsisdn;
    private String mFirstName;
    private String mLastName;
    private String mBan;
    private WebView mWebView;
    private CustomTelusProgressDialog mProgressBar;

    public HelpScreenFragment() {
    }

    /**
     * Only the fallback path of showContactUsScreen uses these four values. If they are not set
     * before the button is tapped, ContactUsScreenFragment receives nulls.
     */
    public void setContactUsScreenData(String msisdn, String firstName, String lastName, String ban) {
        mMsisdn = msisdn;
        mFirstName = firstName;
        mLastName = lastName;
        mBan = ban;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.help_screen_layout, container, false);
        View contactUsButton = rootView.findViewById(R.id.btn_contact_us);
        contactUsButton.setVisibility(showContactUsButton ? View.VISIBLE : View.GONE);
        contactUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactUsScreen();
            }
        });

        mWebView = (WebView) rootView.findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new HelpScreenWebViewClient(this));
        // A new dialog is created each time the view is built; onDestroyView dismisses it so none
        // is left showing.
        mProgressBar = new CustomTelusProgressDialog(getActivity());
        mProgressBar.show();
        loadingStartTime = System.currentTimeMillis();
        mWebView.loadUrl(getHelpUrl());
        return rootView;
    }

    private String getHelpUrl() {
        DynamicObject dynamicObject = DynamicObject.getDynamicObjectInstance();
        if (showLoginHelp) {
            return dynamicObject.getPreLoginHelpUrl();
        }
        // Any line type other than PREPAID, including none, gets the postpaid page.
        if (TelusApp.getTelusApp().getSelectedLineType() == LineTypes.PREPAID) {
            return dynamicObject.getPrepaidHelpUrl();
        }
        return dynamicObject.getPostpaidHelpUrl();
    }

    private void showContactUsScreen() {
        // A host that implements IHomeFragmentsListener shows the contact screen itself; any other
        // host gets the fragment swap below.
        if (getActivity() instanceof IHomeFragmentsListener) {
            ((IHomeFragmentsListener) getActivity()).showContactUsScreen();
        } else {
            // replace(getId(), ...) reuses this fragment's container. The back stack entry lets
            // Back bring the help page back.
            getFragmentManager().beginTransaction()
                    .replace(getId(), new ContactUsScreenFragment(mMsisdn, mFirstName, mLastName, mBan), CONTACT_US_SCREEN_TAG)
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Goes back in the page history; false when there is none (or the page is not shown), so the
     * activity handles Back.
     */
    public boolean handleWebViewBackPress() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.dismiss();
            mProgressBar = null;
        }
    }

    @Override
    public void onDestroyView() {
        hideProgressBar();
        // Cleared so that handleWebViewBackPress returns false once the view is gone.
        mWebView = null;
        super.onDestroyView();
    }
}
