/*
 * Logs a swipe event each time the usage screen's pager settles on a page, using that page's title
 * as the event value. Scroll progress and scroll state changes are ignored.
 */
package com.teldenex.telusmobility.fragments;

import android.support.v4.view.ViewPager;

import com.teldenex.snitch.Event;
import com.teldenex.snitch.Snitch;

class UsagePageChangeListener implements ViewPager.OnPageChangeListener {
    final UsageFragment fragment;

    UsagePageChangeListener(UsageFragment fragment) {
        this.fragment = fragment;
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        // No event is sent while the fragment has no pager adapter, because the page title comes
        // from it.
        if(this.fragment.mPagerAdapter != null) {
            Snitch.getInstance(fragment.getActivity()).trackEvent("UI Interaction Features", "Swipe",
                    "Usage Screen", this.fragment.mPagerAdapter.getPageTitle(position), Event.EventStatus.SUCCESS,
                    Event.EventOrigin.UI);
        }
    }
}
