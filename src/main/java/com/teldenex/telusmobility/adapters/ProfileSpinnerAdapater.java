/*
 * Spinner adapter for a profile. The closed spinner shows the user name with the selected phone
 * number, and each drop-down row shows a number alone. Both views draw from the same phone number
 * list and cache their text views in a ViewHolderItem tag. The name is one value shared by all
 * positions, and setUserName can change it.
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

public class ProfileSpinnerAdapater extends BaseAdapter implements
        SpinnerAdapter {

    /**
     * Protected so subclasses read and replace the same list that getCount and getItem use.
     */
    protected ArrayList<String> phoneNumbers;
    private Context mContext;
    /**
     * May be null, as HomeProfileSpinnerAdapter passes it; setText then shows empty text.
     */
    private String userName;

    public ProfileSpinnerAdapater(Context context, String userName,
                                  ArrayList<String> phoneNumbers) {

        this.userName = userName;
        this.phoneNumbers = phoneNumbers;
        mContext = context;
    }

    /**
     * Does not notify the list, so the new name appears when the view is next bound.
     */
    public void setUserName(String username) {
        this.userName = username;
    }

    @Override
    public int getCount() {

        // A null list counts as zero rows, so a spinner can be built before numbers arrive;
        // getItem still needs a non-null list.
        return phoneNumbers != null ? phoneNumbers.size() : 0;
    }

    @Override
    public String getItem(int position) {

        return phoneNumbers.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderItem viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.sliding_menu_profile_spinner, parent, false);

            viewHolder = new ViewHolderItem();
            viewHolder.textViewName = (TextView) convertView
                    .findViewById(R.id.profile_name_tv);
            viewHolder.textViewPhoneNumber = (TextView) convertView
                    .findViewById(R.id.profile_phone_number_tv);
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        String phoneNumber = getItem(position);

        // The name is set only together with a non-null number, so a null entry leaves both fields
        // as they were.
        if (phoneNumber != null) {

            viewHolder.textViewName.setText(userName);
            viewHolder.textViewPhoneNumber.setText(phoneNumber);
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        ViewHolderItem viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.sliding_menu_profile_spinner_dropdown, parent,
                    false);

            viewHolder = new ViewHolderItem();

            // Drop-down holders fill only the number field, and textViewName stays null there.
            viewHolder.textViewPhoneNumber = (TextView) convertView
                    .findViewById(R.id.profile_phone_number_tv);
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        String phoneNumber = getItem(position);

        if (phoneNumber != null) {

            viewHolder.textViewPhoneNumber.setText(phoneNumber);
        }

        return convertView;
    }

    /**
     * Shared by both views; only getView fills textViewName.
     */
    class ViewHolderItem {

        TextView textViewPhoneNumber;
        TextView textViewName;
    }
}
