/*
 * Logs expand and collapse events for the plans and add-ons list when its adapter reports a group
 * state change through OnGroupStateChanged. Both methods send the same event and differ only in
 * the action name.
 */
package com.teldenex.telusmobility.fragments;

import com.teldenex.snitch.Event;
import com.teldenex.snitch.Snitch;
import com.teldenex.telusmobility.adapters.PlansAndAddonsExpandableListAdapter;

class PlansAndAddonsGroupStateListener implements PlansAndAddonsExpandableListAdapter.OnGroupStateChanged {
    final PlansAndAddonsFragment fragment;

    PlansAndAddonsGroupStateListener(PlansAndAddonsFragment fragment) {
        this.fragment = fragment;
    }

    public void onGroupCollapsed(int groupposition) {

        // Group position 1 is labelled Additional plan features, and every other position,
        // including 0, is labelled My add-ons. For example, collapsing group 1 logs COLLAPSE with
        // the first label.
        Snitch.getInstance(fragment.getActivity()).trackEvent("UI Interaction Features", "COLLAPSE",
                "Plans and add-ons Screen", (groupposition == 1 ? "Additional plan features" : "My add-ons"),
                Event.EventStatus.SUCCESS,
                Event.EventOrigin.UI);
    }

    public void onGroupExpanded(int groupposition) {

        Snitch.getInstance(fragment.getActivity()).trackEvent("UI Interaction Features", "EXPAND",
                "Plans and add-ons Screen", (groupposition == 1 ? "Additional plan features" : "My add-ons"),
                Event.EventStatus.SUCCESS,
                Event.EventOrigin.UI);
    }
}
