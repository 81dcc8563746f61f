/*
 * Declares the callbacks the home screen receives to refresh its sections. Each update method
 * hands over one model, such as device balance, bill payment, rate plan, usage, account or card
 * data. Other methods cover logout, postpaid and prepaid navigation switches, add-on removal and
 * renewal results, favourite-number results, and message-carrying error, timeout and session
 * dialogs. Every method returns void.
 */
package com.teldenex.telusmobility.iactivities;

import com.teldenex.telusmobility.model.AddOnsRenewModel;
import com.teldenex.telusmobility.model.AddonRemoveModel;
import com.teldenex.telusmobility.model.AddonRemoveValidationModel;
import com.teldenex.telusmobility.model.BillDetailsPostpaid;
import com.teldenex.telusmobility.model.BillDetailsPrepaid;
import com.teldenex.telusmobility.model.BillPaymentModel;
import com.teldenex.telusmobility.model.CreditCardDataModel;
import com.teldenex.telusmobility.model.DeviceBalanceModel;
import com.teldenex.telusmobility.model.EquipmentsDetails;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.model.NavigationMenuListItem;
import com.teldenex.telusmobility.model.PostpaidUsageDataModel;
import com.teldenex.telusmobility.model.PrepaidAddOnUsageStatus;
import com.teldenex.telusmobility.model.RatePlanDetails;
import com.teldenex.telusmobility.model.SMBAccountDetails;
import com.teldenex.telusmobility.model.TravelPassSearchModel;

import java.util.ArrayList;

/**
 * Interface implemented by HomeActivity for updating all fragments data
 *
 */
public interface IHomeActivity
{
    void startLogoutProcess();

    void doLogoutOperation();

    void updateDeviceBalanceData(DeviceBalanceModel deviceBalanceModel);

    void updateBillPaymentDetails(BillPaymentModel billPaymentModel);

    void updateRatePlanDetailsData(RatePlanDetails ratePlanDetailsModel);

    void updatePrepaidUserCreditCardDetails(CreditCardDataModel creditCardDataModel);

    void updateAddOnUsageData(PrepaidAddOnUsageStatus prepaidAddOnUsageStatus);

    void updatePostpaidScreenData(BillDetailsPostpaid billDetailsPostpaid);

    void updatePrepaidScreenData(BillDetailsPrepaid billDetailsPrepaid);

    void updateSMBUserAccountDetails(SMBAccountDetails smbAccountDetails);

    void sendTravelPassesSearchedList(ArrayList<TravelPassSearchModel> newTravelPassList);

    /**
     * Takes a plain Object rather than a typed model, so the implementer has to check or cast the
     * argument's type before using it.
     */
    void updatePostpaidUserFavouriteNumberDetails(Object model);

    void updatePostpaidUsageData(PostpaidUsageDataModel postpaidUsageDataModel);

    void onTravelPassListGenerated();

    void registerNewCreditCardPrepaidUser(String message);

    void showCannotRegisterCreditCardError();

    /**
     * Carries the chosen NavigationMenuListItem with an int group number;
     * switchPrepaidScreenNavigation has the same shape.
     */
    void switchPostpaidScreenNavigation(NavigationMenuListItem navigationMenuListItem, int groupNumber);

    void switchPrepaidScreenNavigation(NavigationMenuListItem navigationMenuListItem, int groupNumber);

    /**
     * Validation results arrive as an AddonRemoveValidationModel. This is separate from the
     * AddonRemoveModel of onAddonRemoved and the ErrorResponse of onAddonRemovalError.
     */
    void onAddonRemovalValidated(AddonRemoveValidationModel addonRemovalValidatedModel);

    void onAddonRemoved(AddonRemoveModel addonRemovedModel);

    void onDeviceListUpdated(EquipmentsDetails deviceListUpdated);

    void showSuccessFavNumbersUpdateResult();

    /**
     * Unlike IUpdateFavNumbers, this failure callback carries no code and no message.
     */
    void showFailureFavNumberUpdateResult();

    void showNetworkConnectionError(String message);

    /**
     * Returns void and takes a message string, so it cannot hand contacts back to the caller.
     */
    void getAllContacts(String message);

    void showConnectionTimeoutDialog(String message);

    void showErrorMessageDialog(String errorMessage);

    void onAddonRemovalError(ErrorResponse error);

    void showRenewSuccessMessage(AddOnsRenewModel renewModel);

    void showSessionLogoutDialog(String message);
}
