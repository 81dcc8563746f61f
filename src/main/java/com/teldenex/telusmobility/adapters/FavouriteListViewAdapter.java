/*
 * Shows a list of favourite numbers, each row giving a nickname, the number and an optional status
 * label. Either setter converts current or pending favourite items into a common FavNumberModel
 * list and refreshes the list, and the last setter called decides what is shown. One of them must
 * run before the adapter is attached, since getCount reads that list directly. The status label is
 * shown on every row or on none, by the flag given at construction or through setStatusVisibility.
 */
package com.teldenex.telusmobility.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teldenex.controls.common.MaTextView;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.model.CurrentFavouriteNumberPostpaid;
import com.teldenex.telusmobility.model.PendingFavouriteNumberPostpaid;

import java.util.ArrayList;

public class FavouriteListViewAdapter extends BaseAdapter {

    /**
     * Kept only as the source of the last conversion; rows are drawn from favouriteNumbersList.
     */
    private ArrayList<CurrentFavouriteNumberPostpaid> currentFavouriteItemsPostpaid;
    private ArrayList<PendingFavouriteNumberPostpaid> pendingFavouriteItemsPostpaid;
    /**
     * Null until one of the setters runs.
     */
    private ArrayList<FavNumberModel> favouriteNumbersList;
    private Context mContext;
    /**
     * When true, every row shows its status label; the constructor sets it from isPending.
     */
    private boolean mStatusVisibility;

    public FavouriteListViewAdapter(Context context,
                                    boolean isPending) {
        mContext = context;
        mStatusVisibility = isPending;
    }

    /**
     * Rebuilds the row list from scratch, so pending items shown before are replaced, then asks
     * the list to redraw.
     */
    public void setCurrentFavouriteNumbersList(ArrayList<CurrentFavouriteNumberPostpaid> currentFavNumbers) {
        currentFavouriteItemsPostpaid = currentFavNumbers;

        favouriteNumbersList = new ArrayList<FavNumberModel>();
        for (CurrentFavouriteNumberPostpaid item : currentFavouriteItemsPostpaid) {
            favouriteNumbersList.add(new FavNumberModel(item.getNickname(), item.getMsisdn()));
        }
        notifyDataSetChanged();
    }

    public void setPendingFavouriteNumbersList(ArrayList<PendingFavouriteNumberPostpaid> pendingNumber) {
        pendingFavouriteItemsPostpaid = pendingNumber;

        favouriteNumbersList = new ArrayList<FavNumberModel>();
        for (PendingFavouriteNumberPostpaid item : pendingFavouriteItemsPostpaid) {
            favouriteNumbersList.add(new FavNumberModel(item.getNickname(), item.getMsisdn()));
        }
        notifyDataSetChanged();
    }

    /**
     * Does not notify the list, so the change appears only as rows are bound again.
     */
    public void setStatusVisibility(boolean isVisible) {
        mStatusVisibility = isVisible;
    }

    @Override
    public int getCount() {
        return favouriteNumbersList.size();
    }

    @Override
    public boolean isEmpty() {
        // Always reporting non-empty means an AdapterView never shows its empty view for this
        // adapter, even with zero rows.
        return false;
    }

    @Override
    public Object getItem(int position) {
        return favouriteNumbersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // New rows cache their three text views in a ViewHolder stored as the view's tag, and
        // recycled rows fetch it back instead of searching again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.favourite_numbers_row_layout, null);

            viewHolder = new ViewHolder();

            viewHolder.tvAddressbookTitle = (MaTextView) convertView
                    .findViewById(R.id.tv_addressbook_title);
            viewHolder.tvAddressbookSubtitle = (MaTextView) convertView
                    .findViewById(R.id.tv_addressbook_subtitle);
            viewHolder.tvAddressbookStatus = (MaTextView) convertView
                    .findViewById(R.id.tv_addressbook_status);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvAddressbookTitle.setText(favouriteNumbersList.get(position).getUserName());
        viewHolder.tvAddressbookSubtitle.setText(favouriteNumbersList.get(position).getMsisdn());

        // Set on every bind in both directions, because a recycled row may carry the other
        // visibility.
        if (mStatusVisibility == true) {
            viewHolder.tvAddressbookStatus.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvAddressbookStatus.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder {

        private MaTextView tvAddressbookTitle;
        private MaTextView tvAddressbookSubtitle;
        private MaTextView tvAddressbookStatus;
    }

    /**
     * Common shape for current and pending items, holding just the nickname and the number.
     */
    public class FavNumberModel {
        private String mUsername;
        private String mMsisdn;

        public FavNumberModel(String username, String msisdn) {
            mUsername = username;
            mMsisdn = msisdn;
        }

        public String getUserName() {
            return mUsername;
        }

        public String getMsisdn() {
            return mMsisdn;
        }
    }
}
