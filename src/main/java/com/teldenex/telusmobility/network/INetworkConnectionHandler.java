/*
 * Declares the server operations the app can trigger: login and logout, dynamic text, bills,
 * usage, payments, add-ons, travel passes, favourite numbers, device data and support queries,
 * plus a connectivity check. NetworkFactory hands out NetworkTaskHandler as the implementation,
 * and it forwards each call to a request service. Every request method returns void, so any
 * outcome reaches callers by some route other than the return value.
 */
package com.teldenex.telusmobility.network;

import com.teldenex.telusmobility.enums.CSQueryTypes;
import com.teldenex.telusmobility.model.CurrentFavouriteNumberPostpaid;

import java.util.ArrayList;
import java.util.HashMap;

public interface INetworkConnectionHandler {

	/**
	 * Callers can use this to skip a request when the device has no connected network, because the
	 * request methods in NetworkTaskHandler do not check connectivity themselves.
	 */
	public boolean IsNetworkAvailable();
	
	public void DoLoginRequest(String username, String password, String language, boolean remember_me);

	public void DoLogoutRequest(String username, String password, String language);

	public void DoDynamicTextRequest(String language);

	public void DoGeneratePrepaidLastBillDetails(String msisdn);

	public void DoGeneratePostpaidLastBillDetails(String msisdn);

	public void DoGeneratePrepaidAddOnUsageDetails(String msisdn);

	public void DoGeneratePostpaidUsageDetails(String msisdn);

	public void DoGenerateCurrentBillPaymentDetails(String msisdn);

	public void DoGenerateCreditCardInformation(String msisdn);

	/**
	 * The registered-card variant takes only the amount, while the unregistered variant below also
	 * carries a card number argument.
	 */
	public void DoPostpaidBillCreditCardPaymentRequest(String msisdn, String payAmount);

	public void DoPostpaidBillUnregisteredCreditCardPaymentRequest(String msisdn, String payAmount, String encryptedCardNumber);

	public void DoGenerateTravelpassInfo();

	public void DoGetAddonsList(String msisdn, String equipmenttype);

	public void DoGenerateSelectedZoneTravelPassDetails(String msisdn, ArrayList<String> tpIDsList);

	public void DoTravelPassPurchaseRequest(String msisdn, String amount, String passid);

	/**
	 * Takes the same arguments as the purchase request, and the implementation calls the same
	 * service method with an extra true argument.
	 */
	public void DoTravelPassPurchaseValidationRequest(String msisdn, String amount, String passid);
	
	public void DoPostRequestRegisterNewCreditCard(String msisdn, String encryptedCardNumber);

	public void DoGetDeviceBalance(String msisdn);

	public void DoPostRequestFavouriteNumbersPostpaidUsers(String msisdn);

	public void DoPUTRequestUpdateFavList(String msisdn, ArrayList<CurrentFavouriteNumberPostpaid> updatedNumbers);

	public void DoPostRequestPrepaidUserCreditCardDetails(String msisdn);
	
	public void DoPrepaidBillCreditCardPaymentRequest(String msisdn, String payAmount);
	
	public void DoPrepaidBillUnregisteredCreditCardPaymentRequest(String msisdn, String payAmount, String encryptedCreditCard);

	public void DoRatePlanDetailsRequest(String msisdn);

	public void DoRequestSMBUserDetails(String msisdn);

	public void DoAddonRemovalRequest(String msisdn, String id);

	public void DoAddonRemovalValidationRequest(String msisdn, String id);

	public void DoPrepaidVoucherTopup(String msisdn, String voucher_pin);

	/**
	 * isValidated is passed unchanged to the renewal service, together with the fund source and
	 * auto-renew strings.
	 */
	public void DoRenewAddon(String msisdn, String id, String fundSource, String autoRenew, boolean isValidated);

	public void DoCreditCardTopupValidation(String msisdn, String amount);

	public void DoGenerateUsersDevicesList(String msisdn);

	public void DoRequestUserQueryEmail(HashMap<String, String> parameters);

	public void DoRequestIVRQuery(CSQueryTypes prepaid_balance, String msisdn, boolean isBusinessIDSuffixSaved, String ownerMsisdn);
}
