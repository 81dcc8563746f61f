/*
 * Spinner adapter over a list of phone numbers. It draws the selected item with one layout and the
 * open drop-down rows with another, each showing only the number at that position. Both views
 * cache their TextView in a ViewHolderItem set as the view's tag.
 */
package com.teldenex.telusmobility.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.teldenex.telusmobility.R;

import java.util.ArrayList;

public class HomepageMsisdnSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    /**
     * Must be non-null, because getCount and getItem use it without a check.
     */
    private ArrayList<String> phoneNumbers;
    private Context mContext;

    public HomepageMsisdnSpinnerAdapter(Context context, ArrayList<String> phoneNumbers) {

        this.phoneNumbers = phoneNumbers;
        mContext = context;
    }

    @Override
    public int getCount() {

        return phoneNumbers.size();
    }

    @Override
    public String getItem(int position) {

        return phoneNumbers.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Closed spinner view: inflated against the parent for layout parameters but not attached,
     * then reused through its tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderItem viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.home_page_linebutton_layout, parent, false);
            viewHolder = new ViewHolderItem();

            viewHolder.textViewPhoneNumber = (TextView) convertView
                    .findViewById(R.id.profile_phone_number);
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        String phoneNumber = this.getItem(position);

        // A null number skips setText.
        if (phoneNumber != null) {

            viewHolder.textViewPhoneNumber.setText(phoneNumber);
        }

        return convertView;
    }

    /**
     * Drop-down rows use a separate layout whose field id is profile_phone_number_tv, so their
     * holder is filled from that id rather than the one getView uses.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        ViewHolderItem viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.sliding_menu_profile_spinner_dropdown, parent,
                    false);

            viewHolder = new ViewHolderItem();

            viewHolder.textViewPhoneNumber = (TextView) convertView
                    .findViewById(R.id.profile_phone_number_tv);
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        String phoneNumber = this.getItem(position);

        if (phoneNumber != null) {

            viewHolder.textViewPhoneNumber.setText(phoneNumber);
        }

        return convertView;
    }

    class ViewHolderItem {

        TextView textViewPhoneNumber;
    }
}
