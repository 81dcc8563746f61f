/*
 * Supplies spinner rows for a list of email category strings, reusing ProfileSpinnerAdapater with
 * a null second argument and storing the list in its phoneNumbers field.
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

public class ContactUsEmailCategoryAdapter extends ProfileSpinnerAdapater implements SpinnerAdapter {

	private Context mContext;

	public ContactUsEmailCategoryAdapter(Context context, ArrayList<String> categoryItems) {
		super(context, null, categoryItems);
		phoneNumbers = categoryItems;
		mContext = context;
	}//end ContactUsEmailCategoryAdapter

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderItem viewHolderItem;
		// Each new row is inflated into the category layout with the parent given but not
		// attached; a reused row keeps the ViewHolderItem stored in its tag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.contactus_email_category_spinneritem_layout,
					parent, false);

			viewHolderItem = new ViewHolderItem();
			viewHolderItem.textViewCategoryItemsName = (TextView) convertView
					.findViewById(R.id.profile_name_tv);

			convertView.setTag(viewHolderItem);
		} else {
			viewHolderItem = (ViewHolderItem) convertView.getTag();
		}// end if-else
		String currentPhoneNumber = getItem(position);
		// When getItem returns null, the text is not set, so a reused row keeps showing its
		// previous category.
		if (currentPhoneNumber != null) {
			viewHolderItem.textViewCategoryItemsName.setText(currentPhoneNumber);
		}// end if
		return convertView;
	}// end getView

	class ViewHolderItem {
		TextView textViewCategoryItemsName;
	}// end ViewHolderItem
}// end ContactUsEmailCategoryAdapter
