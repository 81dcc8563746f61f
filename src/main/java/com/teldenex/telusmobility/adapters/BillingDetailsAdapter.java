/*
 * Turns a list of BillingItem entries into rows of one layout, choosing one of three row forms
 * from each item's name and total: an amount row, a bold header or a separator line. The list is
 * kept in a field instead of being handed to ArrayAdapter, so getCount reads its size directly.
 */
package com.teldenex.telusmobility.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.model.BillingItem;

import java.util.List;

public class BillingDetailsAdapter extends ArrayAdapter<BillingItem> {
    private Context mContext;
    private List<BillingItem> mBillingItems;
    private int mLayoutId;

    /**
     * resource is the row layout id inflated for each new row; the list is kept by reference, not
     * copied.
     */
    public BillingDetailsAdapter(Context context, int resource, List<BillingItem> billingItems) {
        super(context, resource);
        mContext = context;
        mBillingItems = billingItems;
        mLayoutId = resource;
    }

    @Override
    public int getCount() {
        return mBillingItems.size();
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        // A row is inflated with a new ViewHolder only when no old row is offered for reuse, and
        // the branches below set visibility explicitly because a reused row keeps its previous
        // settings.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            rowView = inflater.inflate(mLayoutId, null, true);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.nameTv = (TextView) rowView.findViewById(R.id.bill_name_tv);
            viewHolder.totalv = (TextView) rowView.findViewById(R.id.bill_total_tv);
            viewHolder.separatorView = (View)rowView.findViewById(R.id.separator_line);

            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        String toalCharge = mBillingItems.get(position).getmTotal();
        // For example, name "Plan" with total "$25.00" shows both texts; "Usage" with an empty
        // total becomes a bold header padded 20 px on the left and top; an empty name and total
        // show only the separator line.
        if(TextUtils.isEmpty(toalCharge)){
            // No amount: an empty name marks a separator row, otherwise a section header
            String itemName = mBillingItems.get(position).getmName();
            if(TextUtils.isEmpty(itemName)){
                holder.nameTv.setVisibility(View.GONE);
                holder.totalv.setVisibility(View.GONE);
                holder.separatorView.setVisibility(View.VISIBLE);
            }
            else{
                holder.nameTv.setVisibility(View.VISIBLE);
                holder.nameTv.setTypeface(null, Typeface.BOLD);
                holder.nameTv.setText(itemName);
                holder.nameTv.setPadding(20,20,0,0);
                holder.separatorView.setVisibility(View.GONE);
            }//end if
        }else{
            holder.nameTv.setVisibility(View.VISIBLE);
            holder.totalv.setVisibility(View.VISIBLE);
            holder.nameTv.setText(mBillingItems.get(position).getmName());
            holder.totalv.setText(mBillingItems.get(position).getmTotal());
            holder.separatorView.setVisibility(View.GONE);
        }//end if-else
        return rowView;
    }

    /**
     * Holds the row's three views in the row's tag, so getView avoids repeating findViewById
     * calls.
     */
    static class ViewHolder {
        public TextView nameTv;
        public TextView totalv;
        public View separatorView;
    }
}
