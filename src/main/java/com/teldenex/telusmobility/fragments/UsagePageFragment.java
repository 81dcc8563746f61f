/*
 * Shows one usage meter built from constructor values. onCreateView fills in a dial, the used and
 * included amounts, an optional charged amount, and a last-updated or expiry line. A meter counts
 * as unlimited when its type or its included amount equals the localized "unlimited" string,
 * ignoring case; its dial then shows 0. For prepaid meters that are not unlimited, the percent is
 * worked out from the used and included amounts. Tapping the dial goes to
 * UsagePageDialClickListener, which is given this fragment.
 */
package com.teldenex.telusmobility.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldenex.controls.progress.CircularUsageGauge;
import com.teldenex.telusmobility.R;

/**
 * One usage meter: a dial with the used share, the used and included amounts, and the blurb the
 * server sends when there is no usage to show.
 */
public class UsagePageFragment extends Fragment {

    /**
     * Shown as given for postpaid pages; prepaid pages replace it with a value worked out in
     * onCreateView.
     */
    private int mPercent;
    private int mUsed;
    /**
     * Held as text: a whole number, the unlimited word, or empty. Only a whole number yields a
     * prepaid percent.
     */
    private String mIncluded;
    private String mAmount;
    private String mUnit;
    private String mBlurbText;
    private boolean mIsPostpaid;
    private String mLastUpdatedText;
    private String mType;
    /**
     * Only "no-usage" and "unavailable" swap the figures for the blurb.
     */
    private String mMode;

    /*Page title, also the label of the dial tap event*/
    String mHeading;

    public UsagePageFragment() {
    }

    public UsagePageFragment(int percent, int used, String included, String amount, String title, String unit, String blurbText, boolean isPostpaid,
                             String lastUpdatedText, String type, String mode) {
        mPercent = percent;
        mUsed = used;
        mIncluded = included;
        mAmount = amount;
        mHeading = title;
        mUnit = unit;
        mBlurbText = blurbText;
        mIsPostpaid = isPostpaid;
        mLastUpdatedText = lastUpdatedText;
        mType = type;
        mMode = mode;
    }

    public String getTitle() {
        return mHeading;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.usage_page_fragment, container, false);
        CircularUsageGauge dial = (CircularUsageGauge) view.findViewById(R.id.cug_usage_dial);
        dial.setOnClickListener(new UsagePageDialClickListener(this));
        ((TextView) view.findViewById(R.id.tv_usage_title)).setText(mHeading);

        String unit = mUnit == null ? "" : mUnit;
        String unlimited = getString(R.string.unlimited);
        // The comparison uses the localized string, so it matches the unlimited word of the
        // current language.
        boolean isUnlimited = unlimited.equalsIgnoreCase(mType) || unlimited.equalsIgnoreCase(mIncluded);
        // Prepaid pages carry no percent, so it is worked out from the used and included amounts.
        int percent = mPercent;
        // Integer division truncates. For example, 350 used of 1000 gives 35, 1 of 3 gives 33, and
        // 1500 of 1000 gives 150. An included value of 0, or one that is not a whole number such
        // as "1.5" or "", gives 0.
        if (!mIsPostpaid && !isUnlimited) {
            try {
                int included = Integer.parseInt(mIncluded);
                percent = included > 0 ? mUsed * 100 / included : 0;
            } catch (NumberFormatException e) {
                percent = 0;
            }
        }
        dial.setInnerTitle(String.valueOf(mUsed));
        dial.setInnerSubtitle(unit);
        // An unlimited meter always shows an empty dial, whatever the stored percent.
        dial.setProgressPercent(isUnlimited ? 0 : percent);

        TextView amountTv = (TextView) view.findViewById(R.id.tv_usage_amount);
        // An empty included amount gets the used-only text, just as an unlimited one does.
        if (isUnlimited || TextUtils.isEmpty(mIncluded)) {
            amountTv.setText(getString(R.string.usage_used_unlimited, String.valueOf(mUsed), unit));
        } else {
            amountTv.setText(getString(R.string.usage_used_of_included, String.valueOf(mUsed), mIncluded, unit));
        }
        // The blurb replaces the figures when the meter has no usage or is unavailable.
        TextView blurbTv = (TextView) view.findViewById(R.id.tv_usage_blurb);
        // The blurb shows only when it has text and the mode calls for it; otherwise its view is
        // hidden and the amount stays.
        if (!TextUtils.isEmpty(mBlurbText) && ("no-usage".equals(mMode) || "unavailable".equals(mMode))) {
            blurbTv.setText(mBlurbText);
            amountTv.setVisibility(View.GONE);
        } else {
            blurbTv.setVisibility(View.GONE);
        }
        TextView chargedTv = (TextView) view.findViewById(R.id.tv_usage_charged);
        if (TextUtils.isEmpty(mAmount)) {
            chargedTv.setVisibility(View.GONE);
        } else {
            chargedTv.setText(getString(R.string.usage_charged, mAmount));
        }
        TextView lastUpdatedTv = (TextView) view.findViewById(R.id.tv_usage_last_updated);
        if (TextUtils.isEmpty(mLastUpdatedText)) {
            lastUpdatedTv.setVisibility(View.GONE);
        } else {
            // Postpaid pages show the text as given. Prepaid pages wrap it in usage_expires, so
            // for them it is an expiry.
            lastUpdatedTv.setText(mIsPostpaid ? mLastUpdatedText : getString(R.string.usage_expires, mLastUpdatedText));
        }
        return view;
    }
}
