/*
 * Handles the get add-ons button of the plans and add-ons screen. After logging the tap, a
 * postpaid line goes straight to AddonsListActivity. Any other line first gets a dialog with a
 * device spinner, filled from the fragment's equipment details or from five built-in device names.
 * The dialog's Continue button is handled by PlansAndAddonsEquipmentDialogListener, which receives
 * this listener, the spinner and a map from equipment description to type.
 */
package com.teldenex.telusmobility.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.teldenex.snitch.Event;
import com.teldenex.snitch.Snitch;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.activities.AddonsListActivity;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.model.EquipmentType;
import com.teldenex.telusmobility.utils.dialogboxutility.DialogBoxUtility;

import java.util.HashMap;
import java.util.List;

class PlansAndAddonsAddonsClickListener implements View.OnClickListener {
    final PlansAndAddonsFragment fragment;

    PlansAndAddonsAddonsClickListener(final PlansAndAddonsFragment fragment) {

        this.fragment = fragment;
    }

    public void onClick(final View view) {

        // The tap is logged before either branch runs, so both paths record it.
        Snitch.getInstance(fragment.getActivity()).trackEvent("UI Interaction Features",
                "Button Tap", "Plans and add-ons Screen - Get add-ons Button", 0.0,
                Event.EventStatus.SUCCESS, Event.EventOrigin.UI);
        if(fragment.mIsPostpaidLine) {
            final Intent intent = new Intent(fragment.getActivity(), AddonsListActivity.class);
            intent.putExtra("msisdn", fragment.mMsisdn);
            // The result returns to the fragment's onActivityResult under ADDONS_LIST_REQUEST.
            fragment.startActivityForResult(intent, PlansAndAddonsFragment.ADDONS_LIST_REQUEST);
        } else {
            final LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
            // Inflated without a parent, because the view is handed to the dialog rather than
            // added to the fragment's layout.
            final View deviceDialogView = inflater.inflate(R.layout.select_device_dialog_layout, null);
            final Spinner mSpinner = (Spinner) deviceDialogView.findViewById(R.id.device_spinner);

            fragment.getActivity().getResources();

            // Maps description to type. It stays empty when the fragment has no equipment details,
            // and it is still passed to the dialog listener.
            final HashMap<String, String> equipmentList = new HashMap<String, String>();
            String itemsList[] = null;

            // Map each equipment description to its type
            if(fragment.mEquipmentDetails != null) {
                // When two entries share a description, the later type replaces the earlier one in
                // the map.
                final List<EquipmentType> equipments = fragment.mEquipmentDetails.getEquipmentTypes();
                for(EquipmentType item : equipments)
                    equipmentList.put(item.getDescription(), item.getType());

                // The length is the count of distinct descriptions, and the array is filled from
                // the list in order. For example, three entries with distinct descriptions give
                // three spinner items in list order.
                int equipmentListsize = equipmentList.size();
                itemsList = new String[equipmentListsize];
                for(int k = 0; k < equipmentListsize; k++)
                    itemsList[k] = equipments.get(k).getDescription();

                // An empty equipment list gives a zero-length array, so the five built-in device
                // names are shown instead.
                if(itemsList == null || itemsList.length <= 0) {
                    Resources resources;
                    // getActivity() returns null once the fragment is detached, which throws here;
                    // the application's resources are used in that case.
                    try {
                        resources = fragment.getActivity().getResources();
                    } catch(final NullPointerException e) {
                        resources = TelusApp.getTelusApp().getResources();
                    }
                    itemsList = new String[5];
                    itemsList[0] = resources.getString(R.string.device_list_smartphone);
                    itemsList[1] = resources.getString(R.string.device_list_iphone);
                    itemsList[2] = resources.getString(R.string.device_list_bbten);
                    itemsList[3] = resources.getString(R.string.device_list_bboldmodels);
                    itemsList[4] = resources.getString(R.string.device_list_mobilephone);
                }

                // Each spinner row uses spinner_item_layout, with its text placed in the item_tv
                // view.
                final ArrayAdapter dataAdapter = new ArrayAdapter(fragment.getActivity(),
                        R.layout.spinner_item_layout, R.id.item_tv, itemsList);

                mSpinner.setAdapter(dataAdapter);
            } else {
                // Uses the same five-name fallback as above when the fragment has no equipment
                // details at all.
                Resources resources;
                try {
                    resources = fragment.getActivity().getResources();
                } catch(final NullPointerException e) {
                    resources = TelusApp.getTelusApp().getResources();
                }

                itemsList = new String[5];
                itemsList[0] = resources.getString(R.string.device_list_smartphone);
                itemsList[1] = resources.getString(R.string.device_list_iphone);
                itemsList[2] = resources.getString(R.string.device_list_bbten);
                itemsList[3] = resources.getString(R.string.device_list_bboldmodels);
                itemsList[4] = resources.getString(R.string.device_list_mobilephone);

                final ArrayAdapter dataAdapter = new ArrayAdapter(fragment.getActivity(),
                        R.layout.spinner_item_layout, R.id.item_tv, itemsList);

                mSpinner.setAdapter(dataAdapter);
            }

            // Title and message are empty, so the dialog shows only the spinner, with cancel on
            // the left and continue on the right. Any exception while showing it is caught, so the
            // tap then ends without a dialog.
            try {
                DialogBoxUtility.showAcceptDeclineDialogBoxFragment(deviceDialogView, "", "",
                        fragment.getActivity().getResources().getString(R.string.cancel),
                        fragment.getActivity().getResources().getString(R.string.continue_),
                        new PlansAndAddonsEquipmentDialogListener(this, mSpinner, equipmentList),
                        fragment.getFragmentManager());
            } catch(final Exception ignoredException) {
            }
        }
    }
}
