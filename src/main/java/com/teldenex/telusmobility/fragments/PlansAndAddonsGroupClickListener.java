/*
 * Replaces the list's default group toggling on the plans and add-ons screen. A tap on a collapsed
 * group expands it and scrolls it to the top. A tap on an expanded group scrolls the list to its
 * start and collapses the group.
 */
package com.teldenex.telusmobility.fragments;

import android.os.Build;
import android.view.View;
import android.widget.ExpandableListView;

class PlansAndAddonsGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final PlansAndAddonsFragment fragment;

    PlansAndAddonsGroupClickListener(PlansAndAddonsFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onGroupClick(android.widget.ExpandableListView parent, View view,
                                int groupposition, long id) {

        // True when the group is currently collapsed; the name describes the state the tap should
        // produce, not the current one.
        Boolean isExpanded = fragment.mExpandableList.isGroupExpanded(groupposition) ? false : true;

        if(isExpanded) {
            fragment.mExpandableList.expandGroup(groupposition);

            // Converts the group index into its row in the flattened list of visible groups and
            // children, which the scroll call needs.
            int groupFlatIndex = fragment.mExpandableList.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupposition));

            // smoothScrollToPositionFromTop exists only from API level 11, so older devices select
            // the group instead.
            if(Build.VERSION.SDK_INT >= 11) {
                fragment.mExpandableList.smoothScrollToPositionFromTop(groupFlatIndex, 0);
            } else {
                fragment.mExpandableList.setSelectedGroup(groupposition);
            }

        } else {
            fragment.mExpandableList.smoothScrollToPosition(0);
            fragment.mExpandableList.collapseGroup(groupposition);
        }

        // Returning true marks the click as handled, so ExpandableListView does not toggle the
        // group a second time.
        return true;
    }
}
