/*
 * Searches travel passes by country. When the activity is created, the fragment asks the host to
 * load all passes. The host then calls OnTravelPassesListGenerated, which applies the current
 * search text through getFilteredTravelPassesList. The host delivers matches through
 * onSearchResultFound, which replaces mSearchResults, refreshes the adapter and toggles the empty
 * label. Every edit of the search box requests a new filter. Tapping a row opens
 * TravelPassDetailsList with that row's country, zone and position, and the line's MSISDN.
 */
package com.teldenex.telusmobility.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.activities.TravelPassDetailsList;
import com.teldenex.telusmobility.adapters.TravelPassesListAdapter;
import com.teldenex.telusmobility.iactivities.IHomeFragmentsListener;
import com.teldenex.telusmobility.model.TravelPassSearchModel;

import java.util.ArrayList;

/**
 * Travel pass search: the countries whose name starts with the typed text, each with the number of
 * passes offered there. A country opens its passes in TravelPassDetailsList.
 */
public class TravelPassFragment extends Fragment {

    private String mMsisdn;
    private String mName;

    private IHomeFragmentsListener mListener;
    private TravelPassesListAdapter mAdapter;
    /**
     * Starts empty and is the list first handed to the adapter. Each search result replaces it,
     * and row clicks read from it, so it must match what the rows show.
     */
    private ArrayList<TravelPassSearchModel> mSearchResults = new ArrayList<TravelPassSearchModel>();
    private EditText mSearchText;
    private View mProgressBar, mEmptyView;

    public TravelPassFragment() {
    }

    public TravelPassFragment(String msisdn, String name) {
        mMsisdn = msisdn;
        mName = name;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (IHomeFragmentsListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.travel_pass_fragment, container, false);
        mProgressBar = view.findViewById(R.id.pb_travel);
        mEmptyView = view.findViewById(R.id.tv_travel_empty);
        mSearchText = (EditText) view.findViewById(R.id.et_travel_search);
        ListView listView = (ListView) view.findViewById(R.id.lv_travel_passes);
        mAdapter = new TravelPassesListAdapter(mSearchResults, getActivity());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes the presenter's last search, which these rows show.
                TravelPassSearchModel item = mSearchResults.get(position);
                Intent intent = new Intent(getActivity(), TravelPassDetailsList.class);
                intent.putExtra("country", item.getmCountryName());
                intent.putExtra("zone", item.getZoneName());
                // The index is within the current search results, not within the full pass list.
                intent.putExtra("position", position);
                intent.putExtra("msisdn", mMsisdn);
                startActivity(intent);
            }
        });
        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including clearing the box, with surrounding spaces trimmed;
                // for example " Fra " is sent as "Fra".
                mListener.getFilteredTravelPassesList(s.toString().trim());
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListener.generateAllTravelPassesInfo();
    }

    /**
     * The pass list has arrived; the current search text is applied to it.
     */
    public void OnTravelPassesListGenerated() {
        hideProgressBar();
        // The null check covers a call made while no view has been created.
        if (mSearchText != null)
            mListener.getFilteredTravelPassesList(mSearchText.getText().toString().trim());
    }

    public void onSearchResultFound(ArrayList<TravelPassSearchModel> searchResults) {
        // The field is replaced even with no adapter, so a view created later and the click
        // handler use the latest results.
        mSearchResults = searchResults;
        if (mAdapter == null)
            return;
        mAdapter.updateListItems(searchResults);
        mAdapter.notifyDataSetChanged();
        // The empty label shows when no country matches the search text.
        mEmptyView.setVisibility(searchResults.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void hideProgressBar() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
    }
}
