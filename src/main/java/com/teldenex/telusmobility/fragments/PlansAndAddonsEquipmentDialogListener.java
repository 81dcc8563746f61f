/*
 * Acts on the equipment dialog that PlansAndAddonsAddonsClickListener shows for lines that are not
 * postpaid. Cancel does nothing. Continue reads the spinner choice, looks up its type in that
 * listener's description-to-type map, and opens AddonsListActivity with the line, equipment and
 * card details.
 */
package com.teldenex.telusmobility.fragments;

import android.content.Intent;
import android.widget.Spinner;

import com.teldenex.telusmobility.activities.AddonsListActivity;
import com.teldenex.telusmobility.utils.dialogboxutility.IAcceptDeclineDialogListener;

import java.util.HashMap;

class PlansAndAddonsEquipmentDialogListener implements IAcceptDeclineDialogListener {
    final PlansAndAddonsAddonsClickListener listener;
    final Spinner spinner;
    final HashMap equipmentList;

    PlansAndAddonsEquipmentDialogListener(PlansAndAddonsAddonsClickListener listener, Spinner spinner, HashMap equipmentList) {
        this.listener = listener;
        this.spinner = spinner;
        this.equipmentList = equipmentList;
    }

    /**
     * The cancel button triggers no action here.
     */
    public void onLeftButtonClick() {
    }

    public void onRightButtonClick() {
        String equipmentName = (String) spinner.getSelectedItem();
        // HashMap.get returns null for a name that is not a key, as with any of the five fallback
        // device names, so equipmenttype can be sent as null.
        String equipmentType = (String) equipmentList.get(equipmentName);
        Intent intent = new Intent(listener.fragment.getActivity(), AddonsListActivity.class);
        intent.putExtra("msisdn", listener.fragment.mMsisdn);
        intent.putExtra("equipmentname", equipmentName);
        intent.putExtra("equipmenttype", equipmentType);
        intent.putExtra("isPostpaid", listener.fragment.mIsPostpaidLine);
        // The card number is added only when the fragment holds card info. The result comes back
        // under ADDONS_LIST_REQUEST, the same code used by the postpaid path.
        if(listener.fragment.mCreditCardInfo != null) {
            intent.putExtra("cardnumber", listener.fragment.mCreditCardInfo.getCardNumber());
        }
        listener.fragment.startActivityForResult(intent, PlansAndAddonsFragment.ADDONS_LIST_REQUEST);
    }
}
