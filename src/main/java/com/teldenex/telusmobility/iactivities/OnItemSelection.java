package com.teldenex.telusmobility.iactivities;

import com.teldenex.telusmobility.model.NavigationMenuListItem;

/**
 * Interface implemented by HomeActivity to keep updated of side menu list item
 *
 */
public interface OnItemSelection
{
    /**
     * The same menu item and group pair as the switch navigation methods in IHomeActivity.
     */
    void onSelection(NavigationMenuListItem menuItem, int groupNumber);
}
