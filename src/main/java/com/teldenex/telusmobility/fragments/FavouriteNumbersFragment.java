/*
 * Shows one line's favourite numbers and lets the user edit the current list. The host activity,
 * cast to IFavouriteScreenFragmentsListener, is asked for the lists of mMsisdn and returns them
 * through updateFavouriteNumbers. The two radio buttons then decide whether showList puts the
 * current or the pending list into the single ListView. Edit puts a padded copy of the current
 * list into UpdateFavouriteNumbersAdapter, and address book picks and text edits fill that copy
 * through OnAddressBookIconSelected. Save sends the rows that have a number to the host, whose
 * answer arrives in onFavouriteNumbersSaved and starts a reload. A non-null mEditedNumbers marks
 * edit mode, and showList does nothing while it is set.
 */
package com.teldenex.telusmobility.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.adapters.FavouriteListViewAdapter;
import com.teldenex.telusmobility.adapters.UpdateFavouriteNumbersAdapter;
import com.teldenex.telusmobility.iactivities.IFavouriteScreenFragmentsListener;
import com.teldenex.telusmobility.iactivities.OnAddressBookIconSelected;
import com.teldenex.telusmobility.model.CurrentFavouriteNumberPostpaid;
import com.teldenex.telusmobility.model.PendingFavouriteNumberPostpaid;
import com.teldenex.telusmobility.model.PostpaidUserFavouriteResult;

import java.util.ArrayList;

/**
 * Favourite numbers of the line: the current and the pending list, and an edit mode in which the
 * current numbers are changed, filled from the address book, and saved.
 */
public class FavouriteNumbersFragment extends Fragment implements View.OnClickListener, OnAddressBookIconSelected {

    /**
     * Request code that onActivityResult checks, to tell the contact pick apart from any other
     * result.
     */
    private static final int PICK_CONTACT_REQUEST = 31;

    /**
     * Line whose favourites are shown and sent with both host requests. The framework recreates
     * fragments with the empty constructor, so the value is also kept in the saved state under
     * KEY_MSISDN.
     */
    private String mMsisdn;
    private static final String KEY_MSISDN = "favourite_numbers_msisdn";

    /*Checked by FavouriteNumbersCurrentClickListener and FavouriteNumbersPendingClickListener*/
    RadioButton mCurrentRadioButton;
    RadioButton mPendingRadioButton;

    /**
     * Last lists loaded from the host. It is null until the first load, and while it is null
     * showList and the Edit button do nothing.
     */
    private PostpaidUserFavouriteResult mFavouriteNumbers;
    /**
     * Working copy used in edit mode, null outside it. A non-null value is what stops showList
     * from replacing the edit adapter.
     */
    private ArrayList<CurrentFavouriteNumberPostpaid> mEditedNumbers;
    private UpdateFavouriteNumbersAdapter mEditAdapter;
    private FavouriteListViewAdapter mListAdapter;
    /**
     * Row whose address book button was tapped, read back in onActivityResult. It starts at -1,
     * which the range check there rejects.
     */
    private int mPickedRow = -1;

    private ListView mListView;
    private View mProgressBar, mEditButton, mSaveButton, mCancelButton, mTabs;

    public FavouriteNumbersFragment() {
    }

    /**
     * Values set here would be lost on recreation, so onCreate restores mMsisdn from the saved
     * state.
     */
    public FavouriteNumbersFragment(String msisdn) {
        mMsisdn = msisdn;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mMsisdn = savedInstanceState.getString(KEY_MSISDN);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_MSISDN, mMsisdn);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favourite_numbers_fragment, container, false);
        mProgressBar = view.findViewById(R.id.pb_fav);
        mListView = (ListView) view.findViewById(R.id.lv_fav_numbers);
        mTabs = view.findViewById(R.id.rg_fav_lists);
        mCurrentRadioButton = (RadioButton) view.findViewById(R.id.rb_fav_current);
        mPendingRadioButton = (RadioButton) view.findViewById(R.id.rb_fav_pending);
        mCurrentRadioButton.setOnClickListener(new FavouriteNumbersCurrentClickListener(this));
        mPendingRadioButton.setOnClickListener(new FavouriteNumbersPendingClickListener(this));
        // Only Current gets a checked-change listener. Checking either button in the group changes
        // Current's state, so this one listener covers both switches.
        mCurrentRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showList();
            }
        });
        mEditButton = view.findViewById(R.id.bt_fav_edit);
        mSaveButton = view.findViewById(R.id.bt_fav_save);
        mCancelButton = view.findViewById(R.id.bt_fav_cancel);
        mEditButton.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        // Read-only adapter (false) shared by both lists; showList refills it on each switch.
        mListAdapter = new FavouriteListViewAdapter(getActivity(), false);
        return view;
    }

    /**
     * The request is made here, once the activity exists. The host's answer comes back through
     * updateFavouriteNumbers.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((IFavouriteScreenFragmentsListener) getActivity()).getAllFavouriteNumbersPostpaidUser(mMsisdn);
    }

    public void updateFavouriteNumbers(PostpaidUserFavouriteResult favouriteNumbers) {
        hideProgressBar();
        mFavouriteNumbers = favouriteNumbers;
        // The view check covers a load that finishes after onDestroyView; the result is still
        // stored for later.
        if (getView() != null)
            showList();
    }

    /**
     * Result of saving the edited numbers. After a save the lists are loaded again.
     */
    public void onFavouriteNumbersSaved(boolean isSaved) {
        hideProgressBar();
        // The toast and the reload need the activity, so a result that arrives after the fragment
        // was removed only hides the progress bar.
        if (!isAdded())
            return;
        Toast.makeText(getActivity(), isSaved ? R.string.fav_numbers_saved : R.string.fav_numbers_not_saved, Toast.LENGTH_LONG).show();
        if (isSaved) {
            // Leaving edit mode clears mEditedNumbers first, so updateFavouriteNumbers can draw
            // the reloaded lists.
            setEditMode(false);
            showProgressBar();
            ((IFavouriteScreenFragmentsListener) getActivity()).getAllFavouriteNumbersPostpaidUser(mMsisdn);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mEditButton && mFavouriteNumbers != null) {
            // A copy is edited, so Cancel leaves the loaded list as it was. Free slots up to the
            // list's maximum size are offered as empty rows.
            mEditedNumbers = new ArrayList<CurrentFavouriteNumberPostpaid>();
            for (CurrentFavouriteNumberPostpaid number : mFavouriteNumbers.getCurrentFavouriteNumbers()) {
                mEditedNumbers.add(copyOf(number.getNickname(), number.getMsisdn()));
            }
            // Example: 3 current numbers with a max size of "5" give 5 rows, 2 of them empty. A
            // max of "2" keeps the 3 rows. A null or non-numeric max throws NumberFormatException
            // and gives 4 rows, one of them empty.
            int maxSize = mEditedNumbers.size();
            try {
                maxSize = Math.max(maxSize, Integer.parseInt(mFavouriteNumbers.getMaxSize()));
            } catch (NumberFormatException e) {
                maxSize = mEditedNumbers.size() + 1;
            }
            while (mEditedNumbers.size() < maxSize) {
                mEditedNumbers.add(copyOf("", ""));
            }
            // The registered listener sends address book taps and text changes from the rows back
            // to this fragment.
            mEditAdapter = new UpdateFavouriteNumbersAdapter(getActivity(), mEditedNumbers, 0);
            mEditAdapter.registerListener(this);
            mListView.setAdapter(mEditAdapter);
            // setEditMode also disables Save until a text change or a contact pick enables it.
            setEditMode(true);
        } else if (view == mSaveButton) {
            // Rows with an empty msisdn are dropped, including untouched padding rows, so clearing
            // a row removes that favourite. The edited objects themselves are sent.
            ArrayList<CurrentFavouriteNumberPostpaid> numbers = new ArrayList<CurrentFavouriteNumberPostpaid>();
            for (CurrentFavouriteNumberPostpaid number : mEditedNumbers) {
                if (!TextUtils.isEmpty(number.getMsisdn()))
                    numbers.add(number);
            }
            // Edit mode stays on until the answer arrives, so a failed save keeps the user's edits
            // on screen.
            showProgressBar();
            ((IFavouriteScreenFragmentsListener) getActivity()).updateFavouriteNumbers(mMsisdn, numbers);
        } else if (view == mCancelButton) {
            // setEditMode(false) must run first, because showList returns early while
            // mEditedNumbers is set.
            setEditMode(false);
            showList();
        }
    }

    @Override
    public void OnAddressBookItemSelected(int position) {
        // The picker returns later in onActivityResult with no row in it, so the row is kept here.
        mPickedRow = position;
        // Picking from phone data rows returns one number's URI rather than a whole contact.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, PICK_CONTACT_REQUEST);
    }

    @Override
    public void OnTextChanged() {
        // Any text change enables Save, even one that restores the old value.
        mSaveButton.setEnabled(true);
    }

    /**
     * The picked contact's name and number fill the row whose address book button was tapped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is ignored when it belongs to another request, was cancelled or is empty. It
        // is also ignored when edit mode has ended or the row is outside the working copy.
        if (requestCode != PICK_CONTACT_REQUEST || resultCode != Activity.RESULT_OK || data == null || data.getData() == null || mEditedNumbers == null
                || mPickedRow < 0 || mPickedRow >= mEditedNumbers.size())
            return;
        Cursor cursor = getActivity().getContentResolver().query(data.getData(), new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor == null)
            return;
        if (cursor.moveToFirst()) {
            mEditedNumbers.get(mPickedRow).setNickname(cursor.getString(0));
            // Every non-digit is removed, so "(555) 010-1234" becomes "5550101234".
            mEditedNumbers.get(mPickedRow).setMsisdn(cursor.getString(1).replaceAll("[^\\d]", ""));
            mEditAdapter.notifyDataSetChanged();
            mSaveButton.setEnabled(true);
        }
        // The cursor is closed whether or not it had a row.
        cursor.close();
    }

    public void hideProgressBar() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
    }

    private void showProgressBar() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.VISIBLE);
    }

    private void showList() {
        // There is nothing to show before the first load, and the edit list must not be replaced
        // during editing.
        if (mFavouriteNumbers == null || mEditedNumbers != null)
            return;
        // Read off Current: its listener runs before the group unchecks the other button.
        boolean isPending = !mCurrentRadioButton.isChecked();
        if (isPending) {
            // Copies of the loaded lists are handed to the adapter, so the adapter never holds the
            // result's own list objects.
            mListAdapter.setPendingFavouriteNumbersList(new ArrayList<PendingFavouriteNumberPostpaid>(mFavouriteNumbers.getPendingFavouriteNumbers()));
        } else {
            mListAdapter.setCurrentFavouriteNumbersList(new ArrayList<CurrentFavouriteNumberPostpaid>(mFavouriteNumbers.getCurrentFavouriteNumbers()));
        }
        // The status column appears only for pending numbers. Pending numbers cannot be edited, so
        // Edit is hidden for them.
        mListAdapter.setStatusVisibility(isPending);
        mListView.setAdapter(mListAdapter);
        mEditButton.setVisibility(isPending ? View.GONE : View.VISIBLE);
    }

    private void setEditMode(boolean isEditing) {
        // Only leaving edit mode clears the working copy; entering it keeps the copy that onClick
        // just built.
        if (!isEditing)
            mEditedNumbers = null;
        mTabs.setVisibility(isEditing ? View.GONE : View.VISIBLE);
        mEditButton.setVisibility(isEditing ? View.GONE : View.VISIBLE);
        mSaveButton.setVisibility(isEditing ? View.VISIBLE : View.GONE);
        mSaveButton.setEnabled(false);
        mCancelButton.setVisibility(isEditing ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a new object each time, so edits never reach the loaded list.
     */
    private static CurrentFavouriteNumberPostpaid copyOf(String nickname, String msisdn) {
        CurrentFavouriteNumberPostpaid number = new CurrentFavouriteNumberPostpaid();
        number.setNickname(nickname);
        number.setMsisdn(msisdn);
        return number;
    }
}
