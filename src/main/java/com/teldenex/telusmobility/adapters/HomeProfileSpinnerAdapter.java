/*
 * Home screen variant of ProfileSpinnerAdapater. Its closed spinner shows only the phone number in
 * its own layout, while the drop-down rows come unchanged from the parent. The parent is given a
 * null user name because this layout has no name field.
 */
package com.teldenex.telusmobility.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.teldenex.telusmobility.R;

import java.util.ArrayList;

public class HomeProfileSpinnerAdapter extends ProfileSpinnerAdapater implements SpinnerAdapter {

    /**
     * Kept here because the parent's context field is private.
     */
    private Context mContext;

    public HomeProfileSpinnerAdapter(Context context, ArrayList<String> phoneNumbers) {
        super(context, null, phoneNumbers);
        this.phoneNumbers = phoneNumbers;
        this.mContext = context;
    }

    /**
     * Replaces the parent's name-and-number view; the holder caches only the number field.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.home_profile_spinner, parent, false);

            viewHolder = new ViewHolderItem();

            viewHolder.textViewPhoneNumber = (TextView) convertView
                    .findViewById(R.id.profile_phone_number_tv);
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        String phoneNumber = getItem(position);

        // A null number skips setText.
        if (phoneNumber != null) {
            viewHolder.textViewPhoneNumber.setText(phoneNumber);
        }

        return convertView;
    }

    class ViewHolderItem {

        TextView textViewPhoneNumber;
    }
}
