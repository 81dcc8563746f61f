package com.teldenex.telusmobility.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.enums.MenuItemPostpaid;
import com.teldenex.telusmobility.enums.MenuItemPrepaid;
import com.teldenex.telusmobility.iactivities.OnItemSelection;
import com.teldenex.telusmobility.model.NavigationMenuListItem;
import com.teldenex.telusmobility.utils.Utils;

import java.util.List;

/**
 * SideNavMenuAdapter class creates content view for items on sliding menu.
 * It also consist of method to get items position on tag
 */
public class SideNavMenuAdapter extends ArrayAdapter<NavigationMenuListItem> implements AdapterView.OnItemClickListener {

    private Context mContext;
    private OnItemSelection onItemSelection;
    private int selectedItemPosition = 0;

    /**
     * -1 means no custom color is set, so getView falls back to the brand color. As an ARGB int,
     * -1 is opaque white, so passing white also gives the default.
     */
    private int hashColorCodeSelectedItem = -1;
    private int hashColorCodeUnselectedItem = -1;

    /**
     * List view adapter to populate left menu list
     */

    private List<NavigationMenuListItem> mMenuItems;

    /**
     * mMenuItems starts as the same list handed to ArrayAdapter, and supplies the row count.
     */
    public SideNavMenuAdapter(Context context, int resource, List<NavigationMenuListItem> menuOptionsList) {
        super(context, resource, menuOptionsList);
        this.mContext = context;
        this.mMenuItems = menuOptionsList;
    }

    /**
     * Sets menu item list
     *
     * @param navigationMenuListItem Navigation menu item list
     */
    public void setNavigationItemsList(List<NavigationMenuListItem> navigationMenuListItem) {
        // Replaces the list read by getView, onItemClick, the tag lookups and the row count,
        // then redraws.
        mMenuItems = navigationMenuListItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMenuItems.size();
    }

    @Override
    public NavigationMenuListItem getItem(int position) {
        return mMenuItems.get(position);
    }

    /**
     * Sets selected item position
     *
     * @param pos Selected item position
     */
    public void setSelectedItemPosition(int pos) {
        // Does not redraw. Call notifyDataSetChanged for the highlight to move. The value is an
        // index into mMenuItems.
        this.selectedItemPosition = pos;
    }

    /**
     * Gets selected item position
     *
     * @return Selected item position
     */
    public int getSelectedItemPosition() {
        return this.selectedItemPosition;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        View rowView = view;
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // With a null root, attachToRoot is ignored and the row is returned unattached.
            rowView = inflater.inflate(R.layout.sliding_menu_list_item, null, true);

            ViewHolder holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();

        // If this item has names and icon then show it. Otherwise consider it as separator
        if (mMenuItems.get(pos).getmItemName() == null) {
            holder.separator.setVisibility(View.VISIBLE);
            holder.menuItemIcon.setVisibility(View.GONE);
            holder.menuItemLabel.setVisibility(View.GONE);
        } else {
            holder.menuItemLabel.setText(mMenuItems.get(pos).getmItemName());
            holder.menuItemIcon.setImageResource(mMenuItems.get(pos).getmItemResId());

            // Set selector based on selected position
            if (pos == selectedItemPosition) {
                holder.menuItemIcon.setSelected(true);
                if (hashColorCodeSelectedItem != -1)
                    holder.menuItemLabel.setTextColor(hashColorCodeSelectedItem);
                else {
                    if (Utils.checkIfTelusApp())
                        holder.menuItemLabel.setTextColor(mContext.getResources().getColor(R.color.telus_green));
                    else
                        holder.menuItemLabel.setTextColor(mContext.getResources().getColor(R.color.koodo_softyellow_dark_background));
                }
            } else {
                holder.menuItemIcon.setSelected(false);

                if (hashColorCodeUnselectedItem != -1)
                    holder.menuItemLabel.setTextColor(hashColorCodeUnselectedItem);
                else {

                    if (Utils.checkIfTelusApp())
                        holder.menuItemLabel.setTextColor(mContext.getResources().getColor(R.color.telus_light_gray));
                    else
                        holder.menuItemLabel.setTextColor(mContext.getResources().getColor(R.color.white));
                }
            }

            // The recycled view may last have shown a separator, so visibility is reset here.
            holder.separator.setVisibility(View.GONE);
            holder.menuItemIcon.setVisibility(View.VISIBLE);
            holder.menuItemLabel.setVisibility(View.VISIBLE);
        }

        return rowView;
    }

    /**
     * Method to register listener
     *
     * @param onItemSelection Listener which to be registered
     */
    public void setOnItemSelection(OnItemSelection onItemSelection) {
        this.onItemSelection = onItemSelection;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // setOnItemSelection must have been called first. The listener runs before the new
        // position is stored, so getSelectedItemPosition still returns the previous row during the
        // callback.
        this.onItemSelection.onSelection(mMenuItems.get(position), position);
        setSelectedItemPosition(position);
        notifyDataSetChanged();
    }

    /**
     * Case-insensitive tag match with no early exit, so the last match wins. For example, matches
     * at 2 and 5 return 5. No match returns 0, the same as a match at 0. Every item, separators
     * included, must have a postpaid id.
     */
    public int getPostPaidItemPositionByMenuItemTag(MenuItemPostpaid menuItem) {
        int indexToSelect = 0;
        for (int i = 0; i < mMenuItems.size(); i++) {
            NavigationMenuListItem navMenuItem = mMenuItems.get(i);
            if (menuItem.getTag().equalsIgnoreCase(navMenuItem.getPostpaidItemid().getTag())) {
                indexToSelect = i;
            }
        }
        return indexToSelect;
    }

    /**
     * Same rules as the postpaid lookup, but every item must have a prepaid id.
     */
    public int getPrePaidItemPositionByMenuItemTag(MenuItemPrepaid menuItem) {
        int indexToSelect = 0;
        for (int i = 0; i < mMenuItems.size(); i++) {
            NavigationMenuListItem navMenuItem = mMenuItems.get(i);
            if (menuItem.getTag().equalsIgnoreCase(navMenuItem.getPrepaidItemid().getTag())) {
                indexToSelect = i;
            }
        }
        return indexToSelect;
    }

    /**
     * Method to set selected item color
     *
     * @param hascode selected item color hash code
     */
    public void setSelectedItemColor(int hascode) {
        hashColorCodeSelectedItem = hascode;
    }


    /**
     * Method to set Un-selected item color
     *
     * @param hascode Un-selected item color hash code
     */
    public void setUnselectedItemColor(int hascode) {
        hashColorCodeUnselectedItem = hascode;
    }

    /**
     * ViewHolder class. Holds reference to inflated row view
     */
    static class ViewHolder {
        public TextView menuItemLabel;
        public ImageView menuItemIcon;
        public View separator;

        /**
         * Each id must exist in sliding_menu_list_item, or the field is null.
         */
        public ViewHolder(View v) {
            menuItemLabel = (TextView) v.findViewById(R.id.menu_item_label);
            menuItemIcon = (ImageView) v.findViewById(R.id.iv_item_image);
            separator = v.findViewById(R.id.separator);

        }
    }

}
