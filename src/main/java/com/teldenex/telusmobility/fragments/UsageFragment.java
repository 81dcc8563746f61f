/*
 * Pages through usage meters for one line. When the activity is created, the fragment asks the
 * host for the last bill of the selected line type. The host passes the usage to
 * updatePostpaidUsageData or updatePrepaidAddOnsPrepaidUsage. The first delivery creates a
 * UsagePagerAdapter and later ones update it, with true for postpaid and false for prepaid.
 * showPages then sets or refreshes the adapter, toggles the empty label and moves to the initial
 * page.
 */
package com.teldenex.telusmobility.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.adapters.UsagePagerAdapter;
import com.teldenex.telusmobility.enums.LineTypes;
import com.teldenex.telusmobility.iactivities.IHomeFragmentsListener;
import com.teldenex.telusmobility.model.PostpaidUsageDataModel;
import com.teldenex.telusmobility.model.PrepaidAddOnUsageStatus;

/**
 * Usage pager: one dial page per postpaid meter, or per prepaid add-on. The usage arrives with the
 * bill request of the line type.
 */
public class UsageFragment extends Fragment {

    private String mMsisdn;
    private String mName;
    /**
     * The page to open after each delivery. It is ignored when out of range; for example, 3 with
     * two pages leaves the pager where it is.
     */
    private int mInitialPage;

    /*Read by UsagePageChangeListener for the page titles*/
    UsagePagerAdapter mPagerAdapter;

    private IHomeFragmentsListener mListener;
    private ViewPager mViewPager;
    private View mProgressBar;
    private View mEmptyView;

    public UsageFragment() {
    }

    public UsageFragment(String msisdn, String name, int initialPage) {
        mMsisdn = msisdn;
        mName = name;
        mInitialPage = initialPage;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (IHomeFragmentsListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.usage_fragment, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_usage);
        mViewPager.addOnPageChangeListener(new UsagePageChangeListener(this));
        mProgressBar = view.findViewById(R.id.pb_usage);
        mEmptyView = view.findViewById(R.id.tv_usage_empty);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any line type other than PREPAID takes the postpaid request.
        if (mListener.getSelectedLineType() == LineTypes.PREPAID) {
            mListener.generatePrepaidLastBillDetails(mMsisdn);
        } else {
            mListener.generatePostpaidLastBillDetails(mMsisdn);
        }
    }

    public void updatePostpaidUsageData(PostpaidUsageDataModel usageData) {
        hideProgressBar();
        // The progress bar is cleared even when the reply is null or the view is gone.
        if (getView() == null || usageData == null)
            return;
        if (mPagerAdapter == null) {
            mPagerAdapter = new UsagePagerAdapter(getChildFragmentManager(), usageData, true);
        } else {
            mPagerAdapter.updatePostpaidUsageData(usageData, true);
        }
        showPages();
    }

    public void updatePrepaidAddOnsPrepaidUsage(PrepaidAddOnUsageStatus addOnUsage) {
        hideProgressBar();
        // A prepaid reply without an add-on list is dropped, just as a null reply is.
        if (getView() == null || addOnUsage == null || addOnUsage.getAddOnUsage() == null)
            return;
        if (mPagerAdapter == null) {
            mPagerAdapter = new UsagePagerAdapter(getChildFragmentManager(), addOnUsage.getAddOnUsage(), false);
        } else {
            mPagerAdapter.updatePrepaidUsageData(addOnUsage.getAddOnUsage(), false);
        }
        showPages();
    }

    private void showPages() {
        // The adapter is attached to the ViewPager once; later deliveries keep it and call
        // notifyDataSetChanged so the pages redraw.
        if (mViewPager.getAdapter() == null) {
            mViewPager.setAdapter(mPagerAdapter);
        } else {
            mPagerAdapter.notifyDataSetChanged();
        }
        mEmptyView.setVisibility(mPagerAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        // This runs after every delivery, so a refresh returns the pager to the initial page. For
        // example, initial page 2 with 3 pages opens page 2.
        if (mInitialPage < mPagerAdapter.getCount())
            mViewPager.setCurrentItem(mInitialPage);
    }

    public void hideProgressBar() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
    }
}
