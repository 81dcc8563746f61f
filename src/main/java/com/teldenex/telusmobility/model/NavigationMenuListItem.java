/*
 * A navigation-menu entry that pairs a display name and a resource id with an optional identifier
 * from either the postpaid or the prepaid menu enum. The constructor chosen by the enum argument's
 * type fills one identifier and leaves the other null, and the two-argument constructor leaves
 * both null. Which getter returns a non-null value reflects how the entry was built, until a
 * setter changes it. The setters allow both identifiers to be filled at once.
 */
package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;
import com.teldenex.telusmobility.enums.MenuItemPostpaid;
import com.teldenex.telusmobility.enums.MenuItemPrepaid;

public class NavigationMenuListItem implements INotifyObject {
    private String mItemName;
    private int mItemResId;
    private MenuItemPostpaid mPostPaidId;
    private MenuItemPrepaid mPrepaidId;

    /**
     * Java overload resolution picks this constructor or the next one from the static type of
     * menuItem. A literal null argument matches both, so the call is ambiguous and will not
     * compile without a cast.
     */
    public NavigationMenuListItem(String mItemName, int mItemResId, MenuItemPostpaid menuItem) {
        this.mItemName = mItemName;
        this.mItemResId = mItemResId;
        setPostpaidItemid(menuItem);
    }

    public NavigationMenuListItem(String mItemName, int mItemResId, MenuItemPrepaid menuItem) {
        this.mItemName = mItemName;
        this.mItemResId = mItemResId;
        setPrepaidItemid(menuItem);
    }

    /**
     * Neither enum identifier is set here, so both getters return null for entries built this way.
     */
    public NavigationMenuListItem(String mItemName, int mItemResId) {
        this.mItemName = mItemName;
        this.mItemResId = mItemResId;
    }

    public String getmItemName() {
        return mItemName;
    }

    public void setmItemName(String mItemName) {
        this.mItemName = mItemName;
    }

    public int getmItemResId() {
        return mItemResId;
    }

    public void setmItemResId(int mItemResId) {
        this.mItemResId = mItemResId;
    }

    public MenuItemPostpaid getPostpaidItemid() {
        return mPostPaidId;
    }

    public void setPostpaidItemid(MenuItemPostpaid itemid) {
        this.mPostPaidId = itemid;
    }

    public MenuItemPrepaid getPrepaidItemid() {
        return mPrepaidId;
    }

    public void setPrepaidItemid(MenuItemPrepaid itemid) {
        this.mPrepaidId = itemid;
    }
}
