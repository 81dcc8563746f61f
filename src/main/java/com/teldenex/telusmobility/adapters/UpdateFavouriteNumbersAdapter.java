package com.teldenex.telusmobility.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.teldenex.controls.common.MaEditText;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.iactivities.OnAddressBookIconSelected;
import com.teldenex.telusmobility.model.CurrentFavouriteNumberPostpaid;

import java.util.ArrayList;

/**
 * UpdateFavouriteNumbersAdapter class creates content view for items in
 * ListView
 */
public class UpdateFavouriteNumbersAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<CurrentFavouriteNumberPostpaid> mCurrentFavNumbersListPostpaid;
	/* Number of fields which are not editable */
	private int mNonEditNumbers = 0;

	/**
	 * Constructor for UpdateFavouriteNumbersAdapter
	 * 
	 * @param context
	 *            Context which to be registered
	 * @param currentFavNumbersListPostpaid
	 *            List of current contacts
	 * @param nonEditNumbers
	 *            Number which are not editabale
	 */
	public UpdateFavouriteNumbersAdapter(Context context, ArrayList<CurrentFavouriteNumberPostpaid> currentFavNumbersListPostpaid, int nonEditNumbers) {
		mContext = context;
		mCurrentFavNumbersListPostpaid = currentFavNumbersListPostpaid;
		// Rows 0 to nonEditNumbers - 1 are read-only.
		mNonEditNumbers = nonEditNumbers;
	}

	/**
	 * Method to update the contact which are currently showing on view
	 * 
	 * @param currentFavNumbersListPostpaid
	 *            List of contacts which to be showed
	 */
	public void updateContactDetails(ArrayList<CurrentFavouriteNumberPostpaid> currentFavNumbersListPostpaid) {
		// Does not redraw. The caller must call notifyDataSetChanged.
		mCurrentFavNumbersListPostpaid = currentFavNumbersListPostpaid;
	}

	/**
	 * Method to register on address book icon selected listener
	 * 
	 * @param listener
	 *            Listener which to be registered
	 */
	public void registerListener(OnAddressBookIconSelected listener) {
		iListener = listener;
	}

	private OnAddressBookIconSelected iListener;

	@Override
	public int getCount() {
		return mCurrentFavNumbersListPostpaid.size();
	}

	@Override
	public Object getItem(int position) {
		return mCurrentFavNumbersListPostpaid.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		View retView;

		// convertView is ignored and a fresh row is inflated on each call. Because of this, the
		// text watchers added below never pile up on a reused EditText.
		retView = LayoutInflater.from(mContext).inflate(R.layout.update_addressbook_row_layout, null);
		holder = new ViewHolder();
		holder.contactName = (MaEditText) retView.findViewById(R.id.et_contact_name);
		holder.contactNumber = (MaEditText) retView.findViewById(R.id.et_contact_number);
		holder.addressbookbutton = (ImageButton) retView.findViewById(R.id.ib_addressbook);

		// Disable fields which are non editable and enable which are editbale
		if (position <= mNonEditNumbers - 1) {
			holder.contactName.setEnabled(false);
			holder.contactName.setFocusable(false);
			holder.contactNumber.setEnabled(false);
			holder.contactNumber.setFocusable(false);
			holder.addressbookbutton.setEnabled(false);
		} else {
			holder.contactName.setEnabled(true);
			holder.contactName.setFocusable(true);
			holder.contactNumber.setEnabled(true);
			holder.contactNumber.setFocusable(true);
			holder.addressbookbutton.setEnabled(true);
		}

		retView.setTag(holder);

		final int itemPosition = position;
		
		// The text is set before the watcher is added, so filling the field does not write back or
		// notify the listener.
		holder.contactName.setText(mCurrentFavNumbersListPostpaid.get(position).getNickname());
		holder.contactName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String newNickname = s.toString();
				// Edits go straight into the caller's list object at this position.
				mCurrentFavNumbersListPostpaid.get(position).setNickname(newNickname);
				// iListener is used without a check, so registerListener must be called before any
				// row is edited or its button pressed.
				iListener.OnTextChanged();
			}
		});

		holder.contactNumber.setText(mCurrentFavNumbersListPostpaid.get(position).getMsisdn());

		holder.contactNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String newMSISDN = s.toString();
				mCurrentFavNumbersListPostpaid.get(position).setMsisdn(newMSISDN);
				iListener.OnTextChanged();
			}
		});

		holder.addressbookbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the row position so the listener can fill this entry from the address
				// book.
				iListener.OnAddressBookItemSelected(itemPosition);
			}
		});

		return retView;
	}

	/**
	 * ViewHolder class. Holds reference to inflated row view
	 */
	public static class ViewHolder {
		private MaEditText contactName;
		private MaEditText contactNumber;
		private ImageButton addressbookbutton;
	}

}
