/*
 * Shows the line's rate plan and its add-ons in a two-group expandable list, and runs add-on
 * removal, renewal and purchase through the host, which implements IHomeFragmentsListener and
 * answers each request by calling one of the public result methods here. onActivityCreated asks
 * the host for the rate plan and, on a prepaid line, also for the attached devices and the
 * registered card. updateRatePlanDetailsData builds the adapter on the first answer and only
 * updates it afterwards. Removal takes two round trips, a validation and then a user-confirmed
 * removal, with the add-on held in mPendingAddon between them. Each successful change ends in
 * refresh, which requests the rate plan again and so comes back through updateRatePlanDetailsData.
 */
package com.teldenex.telusmobility.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.adapters.PlansAndAddonsExpandableListAdapter;
import com.teldenex.telusmobility.enums.LineTypes;
import com.teldenex.telusmobility.iactivities.IAutoPaymentListener;
import com.teldenex.telusmobility.iactivities.IHomeFragmentsListener;
import com.teldenex.telusmobility.model.AddOnsRenewModel;
import com.teldenex.telusmobility.model.AddonRemoveModel;
import com.teldenex.telusmobility.model.AddonRemoveValidationModel;
import com.teldenex.telusmobility.model.CreditCardDataModel;
import com.teldenex.telusmobility.model.EquipmentsDetails;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.model.RatePlanDetails;
import com.teldenex.telusmobility.model.TravelPassesAddon;
import com.teldenex.telusmobility.utils.Utils;
import com.teldenex.telusmobility.utils.dialogboxutility.DialogBoxUtility;
import com.teldenex.telusmobility.utils.dialogboxutility.IAcceptDeclineDialogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Rate plan and add-ons of the line: the plan's included features, and the add-ons on top of it,
 * which can be removed (after the server validates the removal) or, on prepaid lines, renewed.
 * "Get add-ons" opens the add-on list; prepaid lines first pick a device.
 */
public class PlansAndAddonsFragment extends Fragment implements PlansAndAddonsExpandableListAdapter.IExpandableViewListener {

    /**
     * onActivityResult acts only on results that carry this request code and ignores every other
     * code.
     */
    static final int ADDONS_LIST_REQUEST = 45;

    /*Read by the listeners of this screen*/
    boolean mIsPostpaidLine;
    String mMsisdn;
    /**
     * Set only by updateEquipmentDetails, so it stays null until the host answers the device
     * request, which only prepaid lines make.
     */
    EquipmentsDetails mEquipmentDetails;
    /**
     * Null until updateRegisteredCreditCardDetails runs; whatever it holds is passed to the
     * adapter on each build or update.
     */
    CreditCardDataModel mCreditCardInfo;
    ExpandableListView mExpandableList;

    private String mName;
    private boolean mIsSMBAccount;
    private String mSubscriberRole;
    private RatePlanDetails mRatePlanDetails;
    private PlansAndAddonsExpandableListAdapter mAdapter;
    /**
     * Stored only when the user confirms a renewal, so a cancelled dialog keeps the earlier value;
     * showRenewSuccessMessage shows it when it is non-empty.
     */
    private String mRenewSuccessSummary;
    /*Add-on whose removal is being validated or done*/
    private TravelPassesAddon mPendingAddon;

    /**
     * The attached context, cast in onAttach; a host that does not implement
     * IHomeFragmentsListener fails there with a ClassCastException.
     */
    private IHomeFragmentsListener mListener;
    private View mProgressBar;
    private TextView mPlanNameTv, mPlanPriceTv;

    public PlansAndAddonsFragment() {
    }

    /**
     * These values live only in fields; nothing in this class writes them to arguments or to
     * instance state.
     */
    public PlansAndAddonsFragment(String msisdn, String name, boolean isSMBAccount, String subscriberRole) {
        mMsisdn = msisdn;
        mName = name;
        mIsSMBAccount = isSMBAccount;
        mSubscriberRole = subscriberRole;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (IHomeFragmentsListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plans_addons_fragment, container, false);
        mProgressBar = view.findViewById(R.id.pb_plans);
        mPlanNameTv = (TextView) view.findViewById(R.id.tv_plan_name);
        mPlanPriceTv = (TextView) view.findViewById(R.id.tv_plan_price);
        mExpandableList = (ExpandableListView) view.findViewById(R.id.elv_plans_addons);
        mExpandableList.setOnGroupClickListener(new PlansAndAddonsGroupClickListener(this));
        view.findViewById(R.id.bt_get_addons).setOnClickListener(new PlansAndAddonsAddonsClickListener(this));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before any request is made, so it already holds the line type if the host answers
        // generateRatePlanDetails at once; the adapter and the prepaid-only requests depend on it.
        mIsPostpaidLine = mListener.getSelectedLineType() == LineTypes.POSTPAID;
        mListener.generateRatePlanDetails(mMsisdn);
        // Prepaid add-ons need the device list and the card for renewals paid by card.
        if (!mIsPostpaidLine) {
            // The answer arrives through updateEquipmentDetails and is kept for the listeners.
            mListener.checkForAttachedDevices(mMsisdn);
            ((IAutoPaymentListener) getActivity()).checkForRegisteredCard();
        }
    }

    public void updateRatePlanDetailsData(RatePlanDetails ratePlanDetails) {
        // The spinner is hidden before the checks, so it also stops when the answer is dropped; a
        // null view (the view is already gone) or a null plan leaves the shown data as it was.
        hideProgressBar();
        if (getView() == null || ratePlanDetails == null)
            return;
        mRatePlanDetails = ratePlanDetails;
        mPlanNameTv.setText(ratePlanDetails.getRatePlanName());
        mPlanPriceTv.setText(ratePlanDetails.getRatePlanPrice());
        // The adapter is created once; later answers, including those from refresh, reuse it
        // through updateData, so the list keeps its listeners.
        if (mAdapter == null) {
            mAdapter = new PlansAndAddonsExpandableListAdapter(getActivity(), getHeaders(), ratePlanDetails, mIsPostpaidLine, mCreditCardInfo, Utils.checkIfTelusApp(),
                    mIsSMBAccount, isEnabled());
            mAdapter.registerListener(this);
            mAdapter.setOnGroupStateChanged(new PlansAndAddonsGroupStateListener(this));
            mExpandableList.setAdapter(mAdapter);
        } else {
            mAdapter.updateData(getHeaders(), ratePlanDetails, mIsPostpaidLine, mCreditCardInfo, Utils.checkIfTelusApp(), mIsSMBAccount, isEnabled());
            mAdapter.notifyDataSetChanged();
        }
        // Index 1 is the add-ons group (see getHeaders), so it is expanded again after every
        // update.
        mExpandableList.expandGroup(1);
    }

    @Override
    public void onCancelButtonClick(final TravelPassesAddon addon, int childPosition) {
        showProgressBar();
        // Remembers which add-on the validation answer refers to; a second tap before that answer
        // replaces it.
        mPendingAddon = addon;
        mListener.validateAddonRemoval(mMsisdn, addon.getId());
    }

    /**
     * The server has checked the removal; the user confirms it before the add-on is removed.
     */
    public void onAddonRemovalValidation(AddonRemoveValidationModel validation) {
        hideProgressBar();
        if (validation == null || mPendingAddon == null)
            return;
        // Any status other than 0 is a rejection: the server's message is shown and nothing is
        // removed. Status 0 goes on to the confirmation dialog.
        if (validation.getStatus() != 0) {
            showMessage(validation.getStatusMessage());
            return;
        }
        // Copied into a final local, so a confirmation removes the add-on that was validated even
        // if mPendingAddon changes while the dialog is open.
        final TravelPassesAddon addon = mPendingAddon;
        String message = getString(R.string.addon_remove_confirm, addon.getName());
        DialogBoxUtility.showAcceptDeclineDialogBoxFragment(0, message, "", getString(R.string.addon_keep), getString(R.string.addon_remove),
                new IAcceptDeclineDialogListener() {
                    @Override
                    public void onLeftButtonClick() {
                    }

                    @Override
                    public void onRightButtonClick() {
                        showProgressBar();
                        // The result comes back through onAddonRemoved, which hides this spinner.
                        mListener.removeAddon(mMsisdn, addon.getId());
                    }
                }, getFragmentManager());
    }

    public void onAddonRemoved(AddonRemoveModel removed) {
        hideProgressBar();
        // A null answer counts as success, because only a non-zero status is treated as an error:
        // null shows the removed message and refreshes.
        if (removed != null && removed.getStatus() != 0) {
            showMessage(removed.getStatusMessage());
            return;
        }
        // The name comes from the add-on whose removal was validated; without one the name is
        // empty.
        showMessage(getString(R.string.addon_removed, mPendingAddon != null ? mPendingAddon.getName() : ""));
        refresh();
    }

    public void onAddonRemovalError(ErrorResponse error) {
        // The server's own message is preferred; a null error or an empty message falls back to
        // the generic failure text.
        showMessage(error != null && !TextUtils.isEmpty(error.getErrorMessage()) ? error.getErrorMessage() : getString(R.string.addon_remove_failed));
    }

    @Override
    public void onRenewButtonClick(final TravelPassesAddon addon, int childPosition, final String fromPayment, final String isRenewableStr, String renewSummary,
                                   boolean isBalanceSufficient, final String renewSuccessSummary) {
        // The dialog text is the renewSummary from the adapter; the left button closes the dialog
        // and does nothing else.
        DialogBoxUtility.showAcceptDeclineDialogBoxFragment(0, renewSummary, "", getString(R.string.addon_renew_cancel), getString(R.string.addon_renew_confirm),
                new IAcceptDeclineDialogListener() {
                    @Override
                    public void onLeftButtonClick() {
                    }

                    @Override
                    public void onRightButtonClick() {
                        showProgressBar();
                        mRenewSuccessSummary = renewSuccessSummary;
                        // Confirmed by the user, so this is the renewal itself (PUT), not its validation (POST).
                        mListener.renewAddon(mMsisdn, addon.getId(), fromPayment, isRenewableStr, false);
                    }
                }, getFragmentManager());
    }

    public void showRenewSuccessMessage(AddOnsRenewModel renewed) {
        // A null answer counts as success here as well; only a non-zero status shows the server's
        // message.
        if (renewed != null && renewed.getStatus() != 0) {
            showMessage(renewed.getStatusMessage());
            return;
        }
        showMessage(TextUtils.isEmpty(mRenewSuccessSummary) ? getString(R.string.addon_renewed) : mRenewSuccessSummary);
        refresh();
    }

    public void updateRegisteredCreditCardDetails(CreditCardDataModel creditCard) {
        mCreditCardInfo = creditCard;
        // The card can arrive before or after the rate plan. Before it, the card is only stored
        // and is used when updateRatePlanDetailsData builds the adapter; after it, the adapter is
        // updated now.
        if (mAdapter != null && mRatePlanDetails != null) {
            mAdapter.updateData(getHeaders(), mRatePlanDetails, mIsPostpaidLine, mCreditCardInfo, Utils.checkIfTelusApp(), mIsSMBAccount, isEnabled());
            mAdapter.notifyDataSetChanged();
        }
    }

    public void updateEquipmentDetails(EquipmentsDetails equipmentDetails) {
        mEquipmentDetails = equipmentDetails;
    }

    /**
     * Result of AddonsListActivity: a purchase or a prepaid add-on payment, or 500 when it failed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != ADDONS_LIST_REQUEST)
            return;
        // A "message" extra is preferred; without one the text is built from the "name" extra. Any
        // result code other than RESULT_OK with data, or 500, shows nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String message = data.getStringExtra("message");
            showMessage(TextUtils.isEmpty(message) ? getString(R.string.addon_added, data.getStringExtra("name")) : message);
            refresh();
        } else if (resultCode == 500) {
            showMessage(getString(R.string.addon_add_failed));
        }
    }

    public void hideProgressBar() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
    }

    private void showProgressBar() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.VISIBLE);
    }

    private void refresh() {
        // The spinner is hidden again when the answer reaches updateRatePlanDetailsData.
        showProgressBar();
        mListener.generateRatePlanDetails(mMsisdn);
    }

    private void showMessage(String message) {
        // A result that arrives after the fragment is detached shows no dialog, because getString
        // and getFragmentManager need an attached fragment.
        if (isAdded())
            DialogBoxUtility.showAcceptDialogBoxFragment(0, message, getString(R.string.ok), null, getFragmentManager());
    }

    /**
     * Group 0 holds the plan's included features, group 1 the add-ons on top of it.
     */
    private List<String> getHeaders() {
        // The order matters: updateRatePlanDetailsData expands index 1, the add-ons.
        List<String> headers = new ArrayList<String>();
        headers.add(getString(R.string.plans_additional_features));
        headers.add(getString(R.string.plans_my_addons));
        return headers;
    }

    /**
     * Add-ons may be changed on every line: the code gives no rule by role.
     */
    private boolean isEnabled() {
        return true;
    }
}
