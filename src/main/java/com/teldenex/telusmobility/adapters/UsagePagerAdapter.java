/*
 * Turns account usage into one pager page per usage meter, each page a UsagePageFragment that
 * carries the figures, title, blurb and last-updated text for that meter. The postpaid constructor
 * and update method go through loadPostpaidUsageData, which adds pages in a fixed order: data
 * meters, then messaging meters, then voice meters. The prepaid constructor and update method go
 * through loadPrepaidUsageData, which adds one page per add-on. Either load replaces
 * mPageFragments with a new list, and the pager reads that list through getCount, getItem and
 * getPageTitle. Because getItemPosition reports every page as gone, calling notifyDataSetChanged
 * after an update makes the pager rebuild all pages from the new list.
 */
package com.teldenex.telusmobility.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.fragments.UsagePageFragment;
import com.teldenex.telusmobility.model.PostpaidCallPackageModel;
import com.teldenex.telusmobility.model.PostpaidCallPackageStatus;
import com.teldenex.telusmobility.model.PostpaidDataPackageStatus;
import com.teldenex.telusmobility.model.PostpaidDataPackageUsageModel;
import com.teldenex.telusmobility.model.PostpaidMessaginDataModelStatus;
import com.teldenex.telusmobility.model.PostpaidMessagingDataModel;
import com.teldenex.telusmobility.model.PostpaidUsageDataCollection;
import com.teldenex.telusmobility.model.PrepaidAddOnUsageModel;
import com.teldenex.telusmobility.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds ready-built fragments rather than creating them lazily in getItem, so page content is
 * fixed at load time and only changes through the update methods.
 */
public class UsagePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Matches every character that is not a digit or a period, so replacing matches with "" keeps
     * only the number, e.g. "1.5 GB" becomes "1.5".
     */
    private static final String CHARACTERS_REGULAR_EXPRESSION = "[^\\d.]";

    /**
     * Indexed by pager position; each load assigns a new list, so after an update the old
     * fragments are no longer reachable through this adapter.
     */
    private ArrayList<UsagePageFragment> mPageFragments;

    /**
     * Postpaid form; the flag is passed unchanged into every page.
     */
    public UsagePagerAdapter(FragmentManager fm, final PostpaidUsageDataCollection postpaidUsageDataCollection, final boolean isPostpaid) {
        super(fm);
        loadPostpaidUsageData(postpaidUsageDataCollection, isPostpaid);
    }

    /**
     * Rebuilds every page from the new collection; the pager shows them only once the caller
     * notifies it of the change.
     */
    public void updatePostpaidUsageData(final PostpaidUsageDataCollection postpaidUsageDataCollection, final boolean isPostpaid){
        loadPostpaidUsageData(postpaidUsageDataCollection, isPostpaid);
    }

    /**
     * Every meter becomes a page, so the page count is the sum of the data, messaging and voice
     * meter counts, in that order.
     */
    private void loadPostpaidUsageData(final PostpaidUsageDataCollection postpaidUsageDataCollection, final boolean isPostpaid){
        // Localized word for unlimited, compared case-insensitively with each meter's type to
        // decide whether an included amount is shown.
        String unlimited_text = TelusApp.getTelusApp().getResources().getString(R.string.unlimited);
        mPageFragments = new ArrayList<UsagePageFragment>();
        UsagePageFragment data;
        UsagePageFragment messages;
        UsagePageFragment voice;

        // ---------- Postpaid Data Usage --------
        PostpaidDataPackageUsageModel dataModel = postpaidUsageDataCollection.getData();
        // Read once because every data meter shares the same section heading.
        final String dataPackageHeading = dataModel.getHeading();
        for (PostpaidDataPackageStatus dataMeter : dataModel.getMeters()) {
            String dataPackageText = null;
            String dataPackageBlurb = dataMeter.getBlurb();
            // The blurb is only shown when there is no usage to display
            if(dataMeter.getMode().equals("no-usage") || dataMeter.getMode().equals("unavailable")){
                dataPackageText = dataPackageBlurb;
            }

            String dataPackageCaption = dataMeter.getCaption();
            String dataPackageMessage = dataMeter.getMessage();
            String dataPackageTitle = "";
            // Use the heading alone when there is a blurb and no usable figures, unless the package has expired
            if (TextUtils.isEmpty(dataPackageBlurb) || ((dataMeter.getUsed().intValue() >= 0) && (dataMeter.getIncluded().intValue() > 0)) || dataMeter.getStatus().equals("expired")) {
                // A message in parentheses is lowercased so it reads as a suffix, e.g. "(Shared)"
                // becomes "(shared)".
                if (dataPackageMessage.startsWith("(")) {
                    dataPackageMessage = dataPackageMessage.toLowerCase();
                }
                // When the caption already ends with the word for data, English or French, the
                // heading is not repeated; otherwise the lowercased heading goes between them,
                // e.g. caption "Canada", heading "Data", message "(shared)" gives "Canada data
                // (shared)".
                if (dataPackageCaption.endsWith("data") || dataPackageCaption.endsWith("données")) {
                    dataPackageTitle = dataPackageCaption + " " + dataPackageMessage;
                } else {
                    dataPackageTitle = dataPackageCaption + " " + dataPackageHeading.toLowerCase() + " " + dataPackageMessage;
                }
            } else {
                dataPackageTitle = dataPackageHeading;
            }
            String includedValueData = "";
            // Unlimited meters pass an empty included value, so no total figure is given for them.
            if (!dataMeter.getType().equalsIgnoreCase(unlimited_text)) {
                includedValueData = String.valueOf(dataMeter.getIncluded());
            }
            String lastUpdateTextData = null;
            // The caption is a template: "{0}" takes the formatted date and time and "{1}" the
            // time zone text; with no caption the page gets null and shows no update line.
            if(dataModel.getLastUpdatedCaption() != null && !dataModel.getLastUpdatedCaption().isEmpty()) {
                lastUpdateTextData = dataModel.getLastUpdatedCaption();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Utils.getCurrentLocale());
                SimpleDateFormat outputFormat = new SimpleDateFormat(TelusApp.getTelusApp().getResources().getString(R.string.full_date_format_abb_month_no_comma), Utils.getCurrentLocale());
                // Time input uses a 12-hour pattern, and DateFormat.parse reads from the start of
                // the string and ignores any trailing text after the seconds.
                SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("hh:mm:ss", Utils.getCurrentLocale());
                SimpleDateFormat simpleTimeOutputFormat = new SimpleDateFormat(TelusApp.getTelusApp().getResources().getString(R.string.am_pm_time_format), Utils.getCurrentLocale());
                String formattedDate = null;
                String formattedTime = null;
                try {
                    // The timestamp is split at "T": the part before is the date, the part after
                    // is the time.
                    String[] datetimeArray = dataModel.getLastUpdated().split("T");
                    Date convertedCurrentDate = simpleDateFormat.parse(datetimeArray[0]);
                    formattedDate = outputFormat.format(convertedCurrentDate);
                    try {
                        // A missing or unparsable time part only blanks the time, so the date is
                        // still shown alone.
                        Date convertedUpdateTime = simpleTimeFormat.parse(datetimeArray[1]);
                        formattedTime = simpleTimeOutputFormat.format(convertedUpdateTime);
                    } catch (Exception e) {
                        formattedTime = "";
                    }
                } catch (ParseException | NullPointerException e) {
                    e.printStackTrace();
                }
                // A null or empty time leaves the date alone, so no trailing space is added.
                if(!TextUtils.isEmpty(formattedTime)) {
                    formattedDate = formattedDate + " " + formattedTime;
                }
                try {
                    // String.replace throws NullPointerException on a null replacement, so a
                    // failed date or a null time zone ends up here and the whole line is blanked
                    // rather than showing a raw placeholder.
                    lastUpdateTextData = lastUpdateTextData.replace("{0}", formattedDate);
                    lastUpdateTextData = lastUpdateTextData.replace("{1}", dataModel.getLastUpdatedTZ());
                }catch (NullPointerException e){
                    lastUpdateTextData = "";
                }
            }
            // Percent and used are cut to whole numbers by intValue; the mode passed in lets the
            // page tell the no-usage and unavailable cases apart.
            data = new UsagePageFragment(dataMeter.getPercent().intValue(), dataMeter.getUsed().intValue(), includedValueData, dataMeter.getAmount(), dataPackageTitle, dataMeter.getUnit(), dataPackageText, isPostpaid, lastUpdateTextData, dataMeter.getType(), dataMeter.getMode());
            mPageFragments.add(data);
        }
        // ---------- Postpaid Messaging Usage --------
        PostpaidMessagingDataModel messageModel = postpaidUsageDataCollection.getMessaging();
        // Read once because every messaging meter shares the same section heading.
        final String messageingHeading = messageModel.getHeading();
        for (PostpaidMessaginDataModelStatus messageMeter : messageModel.getMeters()) {
            String messagingText = null;
            String messageingTitle = "";
            String messagingBlurb = messageMeter.getBlurb();
            // The blurb is only shown when there is no usage to display
            if(messageMeter.getMode().equals("no-usage") || messageMeter.getMode().equals("unavailable")) {
                messagingText = messagingBlurb;
            }

            String messageingCaption = messageMeter.getCaption();
            // Unlike data, the title depends only on the blurb: no blurb gives caption plus
            // lowercased heading, e.g. "Text" and "Messages" give "Text messages"; any blurb gives
            // the heading alone.
            if(TextUtils.isEmpty(messagingBlurb)) {
                messageingTitle = messageingCaption + " " + messageingHeading.toLowerCase();
            }
            else {
                messageingTitle = messageingHeading;
            }
            String includedValueMessaging = "";
            // Same unlimited rule as data: an unlimited meter gets an empty included value.
            if (!messageMeter.getType().equalsIgnoreCase(unlimited_text)) {
                includedValueMessaging = String.valueOf(messageMeter.getIncluded());
            }
            String lastUpdateTextMessaging = null;
            // Builds the last-updated line from the messaging model's own timestamp and zone, with
            // the same steps and the same null and parse-failure results as the data section.
            if(messageModel.getLastUpdatedCaption() != null && !messageModel.getLastUpdatedCaption().isEmpty()) {
                lastUpdateTextMessaging = messageModel.getLastUpdatedCaption();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Utils.getCurrentLocale());
                SimpleDateFormat outputFormat = new SimpleDateFormat(TelusApp.getTelusApp().getResources().getString(R.string.full_date_format_abb_month_no_comma), Utils.getCurrentLocale());
                SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("hh:mm:ss", Utils.getCurrentLocale());
                SimpleDateFormat simpleTimeOutputFormat = new SimpleDateFormat(TelusApp.getTelusApp().getResources().getString(R.string.am_pm_time_format), Utils.getCurrentLocale());
                String formattedDate = null;
                String formattedTime = null;
                try {
                    String[] datetimeArray = messageModel.getLastUpdated().split("T");
                    Date convertedCurrentDate = simpleDateFormat.parse(datetimeArray[0]);
                    formattedDate = outputFormat.format(convertedCurrentDate);
                    try {
                        Date convertedUpdateTime = simpleTimeFormat.parse(datetimeArray[1]);
                        formattedTime = simpleTimeOutputFormat.format(convertedUpdateTime);
                    } catch (Exception e) {
                        formattedTime = "";
                    }
                } catch (ParseException | NullPointerException e) {
                    e.printStackTrace();
                }
                if(!TextUtils.isEmpty(formattedTime)) {
                    formattedDate = formattedDate + " " + formattedTime;
                }
                try {
                    lastUpdateTextMessaging = lastUpdateTextMessaging.replace("{0}", formattedDate);
                    lastUpdateTextMessaging = lastUpdateTextMessaging.replace("{1}", messageModel.getLastUpdatedTZ());
                }catch (NullPointerException e){
                    lastUpdateTextMessaging = "";
                }
            }
            messages = new UsagePageFragment(messageMeter.getPercent().intValue(), messageMeter.getUsed().intValue(), includedValueMessaging, messageMeter.getAmount(), messageingTitle, messageMeter.getUnit(), messagingText, isPostpaid, lastUpdateTextMessaging, messageMeter.getType(), messageMeter.getMode());
            mPageFragments.add(messages);
        }
        // ---------- Postpaid Voice Usage --------
        PostpaidCallPackageModel voiceModel = postpaidUsageDataCollection.getVoice();
        // Every voice page is titled with the voice heading alone, with no caption or message
        // added.
        for (PostpaidCallPackageStatus voiceMeter : voiceModel.getMeters()) {
            String airtimeBlurb = null;
            // The blurb is only shown when there is no usage to display
            if(voiceMeter.getMode().equals("no-usage") || voiceMeter.getMode().equals("unavailable")) {
                airtimeBlurb = voiceMeter.getBlurb();
            }
            String airtimeHeading = voiceModel.getHeading();
            String includedValueVoice = "";
            if (!voiceMeter.getType().equalsIgnoreCase(unlimited_text)) {
                includedValueVoice = String.valueOf(voiceMeter.getIncluded());
            }
            String lastUpdateTextVoice = null;
            // Same last-updated steps as data and messaging, driven by the voice model's
            // timestamp, caption and zone.
            if(voiceModel.getLastUpdatedCaption() != null && !voiceModel.getLastUpdatedCaption().isEmpty()) {
                lastUpdateTextVoice = voiceModel.getLastUpdatedCaption();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Utils.getCurrentLocale());
                SimpleDateFormat outputFormat = new SimpleDateFormat(TelusApp.getTelusApp().getResources().getString(R.string.full_date_format_abb_month_no_comma), Utils.getCurrentLocale());
                SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("hh:mm:ss", Utils.getCurrentLocale());
                SimpleDateFormat simpleTimeOutputFormat = new SimpleDateFormat(TelusApp.getTelusApp().getResources().getString(R.string.am_pm_time_format), Utils.getCurrentLocale());
                String formattedDate = null;
                String formattedTime = null;
                try {
                    String[] datetimeArray = voiceModel.getLastUpdated().split("T");
                    Date convertedCurrentDate = simpleDateFormat.parse(datetimeArray[0]);
                    formattedDate = outputFormat.format(convertedCurrentDate);
                    try {
                        Date convertedUpdateTime = simpleTimeFormat.parse(datetimeArray[1]);
                        formattedTime = simpleTimeOutputFormat.format(convertedUpdateTime);
                    } catch (Exception e) {
                        formattedTime = "";
                    }
                } catch (ParseException | NullPointerException e) {
                    e.printStackTrace();
                }
                if(!TextUtils.isEmpty(formattedTime)) {
                    formattedDate = formattedDate + " " + formattedTime;
                }
                try {
                    lastUpdateTextVoice = lastUpdateTextVoice.replace("{0}", formattedDate);
                    lastUpdateTextVoice = lastUpdateTextVoice.replace("{1}", voiceModel.getLastUpdatedTZ());
                }catch (NullPointerException e){
                    lastUpdateTextVoice = "";
                }
            }
            // Here the included figure is always String.valueOf of the meter's included value,
            // whatever its type, and the amount is the voice model's charged value, so every voice
            // page shows the same amount.
            voice = new UsagePageFragment(voiceMeter.getPercent().intValue(), voiceMeter.getUsed().intValue(), String.valueOf(voiceMeter.getIncluded()), voiceModel.getCharged(), airtimeHeading, voiceMeter.getUnit(), airtimeBlurb, isPostpaid, lastUpdateTextVoice, voiceMeter.getType(), voiceMeter.getMode());
            mPageFragments.add(voice);
        }
    }

    @Override
    public String getPageTitle(int position) {
        String title = "";
        try {
            title = mPageFragments.get(position)
                    .getTitle();
        }catch (IndexOutOfBoundsException e){
            int lastIndex = mPageFragments.size();
            title = mPageFragments.get(lastIndex - 1)
                    .getTitle();
        }
        return title;
    }

     /*---------- Prepaid Pager Adapter ---------*/

    public UsagePagerAdapter(FragmentManager fm, final List<PrepaidAddOnUsageModel> addonUsageList, final boolean isPostpaid) {
        // Prepaid form: one page per add-on, in list order.
        super(fm);
        loadPrepaidUsageData(addonUsageList, isPostpaid);
    }

    /**
     * Replaces all prepaid pages; the caller still has to notify the pager before they appear.
     */
    public void updatePrepaidUsageData(final List<PrepaidAddOnUsageModel> addonUsageList, final boolean isPostpaid){
        loadPrepaidUsageData(addonUsageList, isPostpaid);
    }

    private void loadPrepaidUsageData(final List<PrepaidAddOnUsageModel> addonUsageList, final boolean isPostpaid){
        // Prepaid pages replace any list built before, postpaid or prepaid.
        mPageFragments = new ArrayList<>();
        UsagePageFragment page;
        for (PrepaidAddOnUsageModel model : addonUsageList) {
            boolean isUnlimited = false;
            int usedValue = 0;
            String rawUsedUsage = model.getUsedUsage();
            // Used usage keeps only digits and periods; "250 MB" parses as 250, "1.5 GB" fails
            // parseInt and becomes 1 through Float and a cast; a value with nothing numeric stays
            // 0.
            rawUsedUsage = rawUsedUsage.replaceAll(CHARACTERS_REGULAR_EXPRESSION, "");
            if(!TextUtils.isEmpty(rawUsedUsage)){
                try {
                    usedValue = Integer.parseInt(rawUsedUsage);
                }catch (Exception e){
                    // A string with more than one period, such as "1.2.3", also fails here, and
                    // that NumberFormatException is not caught.
                    usedValue = (int)Float.parseFloat(rawUsedUsage);
                }
            }

            String includedValue = model.getRemainingUsage();
            String unlimited_text = TelusApp.getTelusApp().getResources().getString(R.string.unlimited);
            int intValue = 0;
            // Remaining usage that equals the localized unlimited word is replaced with that exact
            // resource string and marks the page unlimited.
            if (includedValue.equalsIgnoreCase(unlimited_text)) {
                includedValue = unlimited_text;
                isUnlimited = true;
            } else {
                // Numeric remaining usage goes through the same stripping and integer-then-float
                // parsing as used usage.
                includedValue = includedValue.replaceAll(CHARACTERS_REGULAR_EXPRESSION, "");
                if(!TextUtils.isEmpty(includedValue)){
                    try {
                        intValue = Integer.parseInt(includedValue);
                    }catch (Exception e){
                        intValue = (int)Float.parseFloat(includedValue);
                    }
                }
            }
            if (usedValue == 0 && !includedValue.equalsIgnoreCase(unlimited_text) && intValue > 0) {
            }

            String lastUpdateTextPrepaid = null;
            // The feature expiry text is shown in the last-updated slot of the page.
            lastUpdateTextPrepaid = model.getFeatureExpiry();
            // Pages do not get the remaining amount as their included value but remaining plus
            // used as the total, e.g. 200 used and 800 remaining gives "1000"; percent is 0,
            // amount, type and mode are empty, and there is no blurb.
            page = new UsagePageFragment(0, usedValue, isUnlimited ? includedValue : String.valueOf(intValue+usedValue), "", model.getFeatureName(), model.getRemainingUsageUnit(), null, isPostpaid, lastUpdateTextPrepaid, "", "");
            mPageFragments.add(page);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every existing page as removed on
        // notifyDataSetChanged, so it asks getItem again and shows the fragments from the new
        // list.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // Reports zero pages while no list exists.
        return mPageFragments != null? mPageFragments.size() : 0;
    }

    @Override
    public Fragment getItem(int pos) {
        // Hands back the prebuilt fragment itself, so a position outside the list throws
        // IndexOutOfBoundsException.
        return mPageFragments.get(pos);
    }
}
