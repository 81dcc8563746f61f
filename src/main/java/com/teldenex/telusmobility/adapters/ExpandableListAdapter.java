/*
 * Feeds an Android ExpandableListView with groups of passes. Each group is a header string, and
 * each child row combines a title, an HTML details string and a numeric price string, all looked
 * up by that header in three parallel maps. getChildView binds a row and formats the price as
 * currency for the app language. It also wires a details toggle, whose open or closed state is
 * remembered in mExpandableStates so recycled rows redraw correctly, and a Buy button that reports
 * to the registered IExpandableViewListener. Taps log an analytics event whose screen label
 * depends on setCountry, and group expand or collapse calls are forwarded to an optional
 * OnGroupStateChanged listener.
 */
package com.teldenex.telusmobility.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldenex.snitch.Event;
import com.teldenex.snitch.Snitch;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.utils.Utils;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ExpandableListAdapter extends
        BaseExpandableListAdapter {

    private List<String> mListDataHeader; // header titles

    // child data in format of header title, child title
    private HashMap<String, List<String>> mListDataChild;
    /**
     * HTML detail text per header, one entry per child; a null entry is shown as empty details.
     */
    private HashMap<String, List<String>> mListDataSubChild;
    /**
     * Price per header and child as a string that Double.parseDouble must accept, such as "9.99".
     */
    private HashMap<String, List<String>> mListPrices;

    private Context mContext;
    /**
     * getChild allocates a new array on each call and overwrites this reference, so a caller
     * should only use the array it was handed.
     */
    private String[] mDataList;
    /**
     * Optional; while null, group expand and collapse events are not forwarded.
     */
    private OnGroupStateChanged mListener;

    /**
     * Keeps track of the expandable children: maps a group position to the last toggled child position
     * and whether its details are shown.
     */
    private HashMap<Integer,HashMap<Integer,Boolean>> mExpandableStates =  new HashMap<Integer,HashMap<Integer,Boolean>>();
    /**
     * Receives Buy taps and is called without a null check, so registerListener must run before
     * rows can be tapped.
     */
    private IExpandableViewListener iListener;
    /**
     * When true, getGroupView draws an empty layout in place of every header.
     */
    private boolean mHideGroupHeadings = false;
    /**
     * A non-null value switches analytics labels to the travel pass form that includes this
     * country; null uses the add-ons labels.
     */
    private String mCountry;

    /**
     * Each header must key a list in all three maps, and a header's three lists must be at least
     * as long as its title list, because child positions index into all of them.
     */
    public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<String>> listChildData, HashMap<String, List<String>> listSubChildData, HashMap<String, List<String>> listPrices) {

        this.mContext = context;
        this.mListDataHeader = listDataHeader;
        this.mListDataChild = listChildData;
        this.mListDataSubChild = listSubChildData;
        this.mListPrices = listPrices;
    }

    /**
     * Header hiding can only be chosen here, since no setter changes mHideGroupHeadings later.
     */
    public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<String>> listChildData, HashMap<String, List<String>> listSubChildData, HashMap<String, List<String>> listPrices, boolean hideGroupHeadings) {

        this(context, listDataHeader, listChildData, listSubChildData, listPrices);

        this.mHideGroupHeadings = hideGroupHeadings;
    }

    /**
     * Swaps in new data by reference without calling notifyDataSetChanged, so the caller must
     * notify. mExpandableStates is kept, so a remembered open row applies to whichever child later
     * sits at the same positions.
     */
    public void updateData(List<String> listDataHeader,
                                 HashMap<String, List<String>> listChildData, HashMap<String, List<String>> listSubChildData, HashMap<String, List<String>> listPrices) {

        this.mListDataHeader = listDataHeader;
        this.mListDataChild = listChildData;
        this.mListDataSubChild = listSubChildData;
        this.mListPrices = listPrices;
    }


    /**
     * Collects the title, details and price for the same header and position into one String[3]; a
     * missing header key or a list that is too short throws.
     */
    @Override
    public Object getChild(int groupPosition, int childPosititon) {

        mDataList = new String[3];
        mDataList[0] = this.mListDataChild.get(this.mListDataHeader.get(groupPosition))
                .get(childPosititon);
        mDataList[1] = this.mListDataSubChild.get(this.mListDataHeader.get(groupPosition)).get(childPosititon);
        mDataList[2] = this.mListPrices.get(this.mListDataHeader.get(groupPosition)).get(childPosititon);
        return mDataList;
    }

    /**
     * Ids are plain positions, in line with hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        String[] childText = (String[]) getChild(groupPosition, childPosition);
        final String child = childText[0];
        // Null details become an empty string so the later contains and replace calls have a
        // string to work on; the title and price are used as given.
        String subChild = childText[1] != null ? childText[1] : "";
        final String price = childText[2];

        // Rows are reused but not held in a view holder, so each bind looks up its views again.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.travel_passes_by_country_child_row, null);
        }


        final TextView txtListChild = (TextView) convertView
                .findViewById(R.id.travel_passes_row_title_tv);

        final TextView txtPrice = (TextView) convertView
                .findViewById(R.id.price_tv);

        final TextView viewMore = (TextView) convertView
                .findViewById(R.id.travel_passes_row_view_detail_tv);

        final TextView viewExpandable = (TextView) convertView
                .findViewById(R.id.travel_passes_row_expandable_tv);

        final TextView viewExpandableDetails = (TextView) convertView
                .findViewById(R.id.travel_passes_row_expandable_tv_details);

        final View lineSeparator = convertView.findViewById(R.id.separator2);

        //check expandable state in order to display current state
        if(mExpandableStates.containsKey(groupPosition) && mExpandableStates.get(groupPosition).containsKey(childPosition)) {

            // Only an entry for this exact child decides its look; any other case, including a
            // different child remembered for the same group, takes the hidden branch.
            HashMap<Integer,Boolean> list = mExpandableStates.get(groupPosition);
            if(list.containsKey(childPosition)) {
                Boolean expandableChildren = list.get(childPosition);
                if(expandableChildren) {
                    viewExpandable.setVisibility(View.VISIBLE);
                    viewExpandableDetails.setVisibility(View.VISIBLE);
                    lineSeparator.setVisibility(View.VISIBLE);
                    viewMore.setText(R.string.close_details);
                } else {
                    viewExpandable.setVisibility(View.GONE);
                    viewExpandableDetails.setVisibility(View.GONE);
                    lineSeparator.setVisibility(View.GONE);
                    viewMore.setText(R.string.view_details);
                }
            }
        } else {
            // Hidden is set explicitly because convertView may be a recycled row that was left
            // open for another child.
            viewExpandable.setVisibility(View.GONE);
            viewExpandableDetails.setVisibility(View.GONE);
            lineSeparator.setVisibility(View.GONE);
            viewMore.setText(R.string.view_details);
        }

        // The listener is set again on every bind, so the positions and title it captures belong
        // to the row now shown. It decides by the current visibility, not by the stored state.
        viewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(viewExpandable.getVisibility() == View.VISIBLE) {

                    //track snitch event
                    Snitch.getInstance(ExpandableListAdapter.this.mContext).trackEvent("UI Interaction Features", "",
                            mCountry != null ? "Travel Passes Screen - " + mCountry + " - Details" : "Add-ons Screen - Details",
                            mListDataHeader.get(groupPosition) + " - Hide - " + child,
                            Event.EventStatus.SUCCESS, Event.EventOrigin.UI);

                    viewExpandable.setVisibility(View.GONE);
                    viewExpandableDetails.setVisibility(View.GONE);
                    lineSeparator.setVisibility(View.GONE);
                    viewMore.setText(R.string.view_details);
                    // A fresh map replaces the group's entry, so only the last toggled child per
                    // group is remembered. For example, opening child 2 after child 0 in group 1
                    // leaves {1: {2: true}}, and child 0 redraws closed.
                    HashMap<Integer,Boolean> childState = new HashMap<Integer,Boolean>();
                    childState.put(childPosition,false);
                    mExpandableStates.put(groupPosition, childState);
                } else {

                    //track snitch event
                    Snitch.getInstance(ExpandableListAdapter.this.mContext).trackEvent("UI Interaction Features", "",
                            mCountry != null ? "Travel Passes Screen - " + mCountry + " - Details" : "Add-ons Screen - Details",
                            mListDataHeader.get(groupPosition) + " - Show - " + child,
                            Event.EventStatus.SUCCESS, Event.EventOrigin.UI);

                    viewExpandable.setVisibility(View.VISIBLE);
                    viewExpandableDetails.setVisibility(View.VISIBLE);
                    lineSeparator.setVisibility(View.VISIBLE);
                    viewMore.setText(R.string.close_details);
                    HashMap<Integer,Boolean> childState = new HashMap<Integer,Boolean>();
                    childState.put(childPosition,true);
                    mExpandableStates.put(groupPosition, childState);
                }

            }
        });

        txtListChild.setText(child);

        //format the price according to the app language
        String lng = Utils.getAppSelectedLanguage();
        // Any language other than fr or en keeps the device default locale.
        Locale locale = Locale.getDefault();
        if(lng.equalsIgnoreCase("fr")) {
            locale = Locale.CANADA_FRENCH;
        } else if(lng.equalsIgnoreCase("en")) {
            locale = Locale.US;
        }
        // For example, price "9.99" with lng "en" shows "$9.99", while "fr" uses the Canadian
        // French format with a comma decimal separator. A null or non-numeric price makes the
        // parse throw.
        NumberFormat nf = NumberFormat.getCurrencyInstance(locale);
        txtPrice.setText(nf.format(Double.parseDouble(price)));

        // Reads the price back from the TextView so the heading shows exactly the formatted text,
        // drawn in black through Html.fromHtml.
        String detailsTitle = child + " - <font color='#000000'>" +  txtPrice.getText().toString() + "</font>";
        viewExpandable.setText(Html.fromHtml(detailsTitle));

        // Drops everything before the first </h3> but keeps that tag, then turns list tags into
        // line-broken bullets. For example, "<h3>Plan</h3><ul><li>Data<li>Talk</ul>" becomes
        // "</h3><br />•Data<br />•Talk".
        if(subChild.contains("<h3>")) {
            subChild = subChild.substring(subChild.indexOf("</h3>"));
        }
        subChild = subChild.replace("<ul>", "");
        subChild = subChild.replace("</ul>", "");
        subChild = subChild.replace("<li>", "<br />\u2022");

        // Plain-text bullets written as "* " also become line-broken bullets before the HTML is
        // rendered.
        viewExpandableDetails.setText(Html.fromHtml(subChild.replace("* ", "<br />\u2022 ")));

        RelativeLayout buyButton = (RelativeLayout) convertView
                .findViewById(R.id.travel_passes_row_buy_bt);
        // Rebound on every bind, like the toggle, so the callback gets this row's group and child
        // positions.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //track snitch event
                Snitch.getInstance(ExpandableListAdapter.this.mContext).trackEvent("UI Interaction Features", "Button Tap",
                        mCountry != null ? "Travel Passes Screen - " + mCountry + " - Buy Now button" : "Add-ons Screen - Buy Now button",
                        mListDataHeader.get(groupPosition) + " - " + child,
                        Event.EventStatus.SUCCESS, Event.EventOrigin.UI);

                iListener.onListButtonClick(v, groupPosition, childPosition);
            }
        });
        return convertView;
    }

    /**
     * A later call replaces the earlier listener.
     */
    public void registerListener(IExpandableViewListener listener) {
        this.iListener = listener;
    }

    /**
     * Counts children from the title map only, so the details and price lists must be at least
     * this long.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return this.mListDataChild.get(this.mListDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.mListDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.mListDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        LayoutInflater infalInflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A special case when we want to insert a dummy group headings, in order to show and work properly
        if(mHideGroupHeadings) {
            // Inflated fresh on each call and returned before the title lookup, ignoring
            // convertView, so hidden headers never show text.
            convertView = infalInflater.inflate(R.layout.layout_empty, null);
            return convertView;
        }

        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {

            convertView = infalInflater.inflate(R.layout.travel_passes_by_country_header_row, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.travel_pass_name_group_tv);

        ImageView indicatorIv = (ImageView) convertView.findViewById(R.id.travel_pass_indicator_group_iv);

        lblListHeader.setText(headerTitle);

        // The icon follows the state passed in by the list: minus when open, plus when closed.
        if(isExpanded) {
            indicatorIv.setImageResource(R.drawable.ic_minus_blueberry);
        } else {
            indicatorIv.setImageResource(R.drawable.ic_plus_blueberry);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable; interaction goes through the details toggle and the Buy button
        // inside each row.
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // Calls the base implementation first, then forwards to OnGroupStateChanged if one is set.
        super.onGroupCollapsed(groupPosition);
        if(mListener != null) {
            mListener.onGroupCollapsed(groupPosition);
        }
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        if(mListener != null) {
            mListener.onGroupExpanded(groupPosition);
        }
    }


    public void setOnGroupStateChanged(OnGroupStateChanged listener) {
        mListener = listener;
    }

    public interface OnGroupStateChanged {

        public void onGroupExpanded(int groupPosition);

        public void onGroupCollapsed(int groupPosition);
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        this.mCountry = country;
    }

    /**
     * Implemented by the screen to act on a Buy tap; the view passed is the tapped button.
     */
    public interface IExpandableViewListener {

        public void onListButtonClick(View view, int groupPosition, int childPosition);
    }
}
