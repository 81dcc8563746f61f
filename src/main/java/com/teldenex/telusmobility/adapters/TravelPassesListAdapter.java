/*
 * Binds travel pass search results to list rows, each showing a country name and a pluralised
 * count of available passes with the number in bold. getView reuses recycled rows through a
 * ViewHolderItem kept in the row tag, and updateListItems swaps the list that getCount, getItem
 * and getView all read.
 */
package com.teldenex.telusmobility.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teldenex.controls.common.MaTextView;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.model.TravelPassSearchModel;
import com.teldenex.telusmobility.utils.Utils;

import java.util.ArrayList;

public class TravelPassesListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<TravelPassSearchModel> searchedItems;

	public TravelPassesListAdapter(ArrayList<TravelPassSearchModel> searchItems, Context context) {
		this.mContext = context;
		this.searchedItems = searchItems;

	}

	/**
	 * Replaces the items shown in the list
	 * 
	 * @param list
	 */
	public void updateListItems(ArrayList<TravelPassSearchModel> list) {
		// Only the reference is replaced; no notifyDataSetChanged call is made here.
		this.searchedItems = list;

	}

	@Override
	public int getCount() {
		return searchedItems.size();
	}

	@Override
	public Object getItem(int pos) {
		return searchedItems.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup viewGroup) {

		View row = view;
		ViewHolderItem viewHolder = null;

		// A fresh row gets its two text views looked up once and cached in its tag, so recycled
		// rows skip findViewById.
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			row = inflater.inflate(R.layout.travel_passes_row_list, null);
			viewHolder = new ViewHolderItem();

			viewHolder.textViewTitle = (MaTextView) row.findViewById(R.id.travel_passes_row_title);
			viewHolder.textViewDescription = (MaTextView) row.findViewById(R.id.travel_passes_row_description);

			row.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolderItem) row.getTag();
		}

		final TravelPassSearchModel item = searchedItems.get(pos);

		viewHolder.textViewTitle.setText(item.getmCountryName());

		int count = item.getmTotalTravelPasses();
		String countryDescription;
		// getQuantityString picks the plural form from count, and the resource set depends on
		// which app flavour Utils reports.
		if (Utils.checkIfTelusApp())
			countryDescription = TelusApp.getTelusApp().getResources().getQuantityString(R.plurals.travel_passes_available, count);
		else
			countryDescription = TelusApp.getTelusApp().getResources().getQuantityString(R.plurals.travel_addons_available, count);

		// Show the pass count in bold
		countryDescription = countryDescription.replace("%d", "<b>%d</b>");
		// After the replace, "%d" becomes "<b>%d</b>", so a count of 3 is formatted as "<b>3</b>"
		// and Html.fromHtml renders it bold; a form without "%d" is left unchanged.
		countryDescription = String.format(countryDescription, count);
		viewHolder.textViewDescription.setText(Html.fromHtml(countryDescription));
		return row;
	}

	private static class ViewHolderItem {
		MaTextView textViewTitle;
		MaTextView textViewDescription;
	}

}
