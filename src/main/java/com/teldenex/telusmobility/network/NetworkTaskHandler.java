/*
 * Implements every operation of INetworkConnectionHandler by creating a new business-layer service
 * object for each call and invoking one of its methods with the caller's arguments unchanged, so
 * no request state stays in this class between calls. The only state held is the Context given at
 * construction, and only the connectivity check reads it. Some services back several operations:
 * TravelPassPurchaseRequestService handles purchase, purchase validation and add-on renewal,
 * RatePlanDetailsService handles plan details and add-on removal, and the payment services split
 * registered from unregistered card payments. A private percent-encoder for URL text is also kept
 * here.
 */
package com.teldenex.telusmobility.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.teldenex.telusmobility.businesslayer.CreditCardInformationRequestService;
import com.teldenex.telusmobility.businesslayer.CreditCardRegisterRequestService;
import com.teldenex.telusmobility.businesslayer.CreditCardTopupValicationService;
import com.teldenex.telusmobility.businesslayer.DeviceBalanceRequestService;
import com.teldenex.telusmobility.businesslayer.DynamicTextRequestServiceApache;
import com.teldenex.telusmobility.businesslayer.EmailUserQueryRequestService;
import com.teldenex.telusmobility.businesslayer.FavouriteNumbersServiceRequest;
import com.teldenex.telusmobility.businesslayer.IVRQueryRequestService;
import com.teldenex.telusmobility.businesslayer.LoginRequestService;
import com.teldenex.telusmobility.businesslayer.LogoutRequestService;
import com.teldenex.telusmobility.businesslayer.PostpaidBillDetailsRequestService;
import com.teldenex.telusmobility.businesslayer.PostpaidBillPaymentService;
import com.teldenex.telusmobility.businesslayer.PostpaidBillRequestService;
import com.teldenex.telusmobility.businesslayer.PostpaidUsageRequestService;
import com.teldenex.telusmobility.businesslayer.PrepaidAddOnListRequestService;
import com.teldenex.telusmobility.businesslayer.PrepaidAddOnRequestService;
import com.teldenex.telusmobility.businesslayer.PrepaidBillDetailsRequestService;
import com.teldenex.telusmobility.businesslayer.PrepaidBillPaymentService;
import com.teldenex.telusmobility.businesslayer.PrepaidUserCreditCardServices;
import com.teldenex.telusmobility.businesslayer.RatePlanDetailsService;
import com.teldenex.telusmobility.businesslayer.SMBUserAccountService;
import com.teldenex.telusmobility.businesslayer.TravelPassPurchaseRequestService;
import com.teldenex.telusmobility.businesslayer.TravelPassReqestServices;
import com.teldenex.telusmobility.businesslayer.UserDevicesListService;
import com.teldenex.telusmobility.businesslayer.VoucherPaymentRequestService;
import com.teldenex.telusmobility.enums.CSQueryTypes;
import com.teldenex.telusmobility.model.CurrentFavouriteNumberPostpaid;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class handles all the different types of network related operations that the application may require. The commands are constructed and passed along with the necessary arguments to a specific network connection class to send the request to the server and handle the response from the server 
 */
public class NetworkTaskHandler implements INetworkConnectionHandler {

    private static final String TAG = NetworkTaskHandler.class.getName();
    
    //Class Level context
	private Context mContext;

	/**
	 * The context must be non-null and able to return the connectivity system service, because
	 * IsNetworkAvailable dereferences it on every call.
	 */
	public NetworkTaskHandler(Context context) {
		mContext = context;
	}
	
	/**
	 * Checks if the host device is connected to the internet to make the request
	 */
	@Override
	public boolean IsNetworkAvailable() {
		  // getActiveNetworkInfo returns null when there is no default network, so the null check
		  // has to come before isConnected, and a network that exists but is still connecting
		  // yields false.
		  ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		  NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		     return (networkInfo != null && networkInfo.isConnected());         
		}
	
	/**
	 * Encoder for particular URL request.
	 */
	private String DoEncodeUrlService(String encode) {

		// Null input is returned as null, and any other input is examined one character at a time
		// into a new buffer.
		if (encode != null) {
			StringBuffer tmp = new StringBuffer();
			int x = 0;
			while (x < encode.length()) {
				// The char is widened to its int code so it can be compared against code ranges
				// and later formatted as hex.
				int k = encode.charAt(x++);

				try {
					// ASCII letters and digits pass through unchanged, as do / : - . , ? = & ' _
					// and *, and every other character is replaced by a percent sign followed by
					// its hex code.
					if (((k < 48)||(k > 57)) && ((k < 65)||(k > 90)) && ((k < 97)||(k > 122)) 
                    	&&(k != 47) && (k != 58) && (k != 45) && (k != 46) && (k != 44) && (k != 63)
						&&( k != 61) && (k != 38) &&(k != 39) && (k != 95) && (k != 42) ) {
						tmp.append("%");
						
						// Codes up to 15 give one hex digit, so a zero is padded to keep two: a
						// tab (9) becomes %09, a space (32) becomes %20, and é (233) becomes %e9,
						// with hex letters in lowercase.
						if (k <= 15) {
							tmp.append("0");
						}
						
						tmp.append(Integer.toHexString(k));
					} else {
						tmp.append((char) k);
					}
				} catch (Exception e) {
					// Any exception during encoding ends the loop early and returns only the part
					// encoded so far.
					return tmp.toString();
				}
			}

			return (tmp.toString());
		} else {
			return (encode);
		}
	}
	
	/**
	 * Constructs the login query with the username and password and the user choice for the user name to 
	 * be remembered
	 */
    @Override
    public void DoLoginRequest(String username, String password,  String language, boolean remember_me) {
        // Each operation builds its service object on the spot and caches nothing, so two calls
        // never share a service instance.
        new LoginRequestService().startAuthenticationService(username, password, language, remember_me);
    }

    @Override
    public void DoLogoutRequest(String username, String password, String language) {
        // Logout sends the same credentials and language as login, but without the remember-me
        // flag.
        new LogoutRequestService().startLogoutOperation(username, password, language);
    }

    @Override
    public void DoDynamicTextRequest(String language) {
        new DynamicTextRequestServiceApache().DoDynamicTextRequest(language);
    }

    @Override
    public void DoGeneratePrepaidLastBillDetails(String msisdn) {
        new PrepaidBillDetailsRequestService().doBillDetailsPostRequest(msisdn);
    }

    @Override
    public void DoGeneratePostpaidLastBillDetails(String msisdn) {
        // Prepaid and postpaid bill details go to separate service classes that expose a method of
        // the same name.
        new PostpaidBillDetailsRequestService().doBillDetailsPostRequest(msisdn);
    }

    @Override
    public void DoGeneratePrepaidAddOnUsageDetails(String msisdn) {
        new PrepaidAddOnRequestService().doPrepaidAddOnRequest(msisdn);
    }

    @Override
    public void DoGeneratePostpaidUsageDetails(String msisdn) {
        new PostpaidUsageRequestService().doPostpaidUsageRequestService(msisdn);
    }

    @Override
    public void DoGenerateCurrentBillPaymentDetails(String msisdn) {
        // Current bill payment details come from PostpaidBillRequestService's summary request,
        // which is separate from the service behind DoGeneratePostpaidLastBillDetails.
        new PostpaidBillRequestService().doBillPaymentSummaryRequest(msisdn);
    }

    @Override
    public void DoGenerateCreditCardInformation(String msisdn) {
        new CreditCardInformationRequestService().doCreditCardDetailsRequest(msisdn);
    }

    @Override
    public void DoPostpaidBillCreditCardPaymentRequest(String msisdn, String payAmount) {
        new PostpaidBillPaymentService().doPostpaidBillCreditCardRequest(msisdn, payAmount);
    }

    @Override
    public void DoPostpaidBillUnregisteredCreditCardPaymentRequest(String msisdn, String payAmount, String encryptedCardNumber) {
        // Registered and unregistered postpaid card payments share PostpaidBillPaymentService, and
        // the unregistered path adds the card number argument.
        new PostpaidBillPaymentService().doPostpaidBillPaymentByUnregisteredCard(msisdn, payAmount, encryptedCardNumber);
    }

    @Override
    public void DoGenerateTravelpassInfo() {
        // The general travel pass info request takes no subscriber argument at all.
        new TravelPassReqestServices().requestForTravelPassInfo();
    }

    @Override
    public void DoGetAddonsList(String msisdn, String equipmenttype) {
        new PrepaidAddOnListRequestService().requestAddOnList(msisdn, equipmenttype);
    }

    @Override
    public void DoGenerateSelectedZoneTravelPassDetails(String msisdn, ArrayList<String> tpIDsList) {
        // Uses the same service class as DoGenerateTravelpassInfo but calls its selected-pass
        // method, driven by the caller's list of pass IDs.
        new TravelPassReqestServices().doPostRequestForSelectedTPDetails(msisdn, tpIDsList);
    }

    @Override
    public void DoTravelPassPurchaseRequest(String msisdn, String amount, String passid) {
        new TravelPassPurchaseRequestService().DoPostRequestPurchaseTravelPass(msisdn, amount, passid);
    }

    @Override
    public void DoTravelPassPurchaseValidationRequest(String msisdn, String amount, String passid) {
        // The only difference from a purchase is the added true argument, so purchase and
        // validation are two overloads of one service method.
        new TravelPassPurchaseRequestService().DoPostRequestPurchaseTravelPass(msisdn, amount, passid, true);
    }

    @Override
    public void DoPostRequestRegisterNewCreditCard(String msisdn, String encryptedCardNumber) {
        new CreditCardRegisterRequestService().doCreditCardRegistration(msisdn, encryptedCardNumber);
    }
    
    @Override
    public void DoGetDeviceBalance(String msisdn) {
        new DeviceBalanceRequestService().doGetDeviceBalance(msisdn);
    }

    @Override
    public void DoPostRequestFavouriteNumbersPostpaidUsers(String msisdn) {
        new FavouriteNumbersServiceRequest().doPostpaidFavouriteNumbersRequest(msisdn);
    }

    @Override
    public void DoPUTRequestUpdateFavList(String msisdn, ArrayList<CurrentFavouriteNumberPostpaid> updatedNumbers) {
        // Fetching and updating favourite numbers share FavouriteNumbersServiceRequest, and the
        // update passes the caller's list of CurrentFavouriteNumberPostpaid entries.
        new FavouriteNumbersServiceRequest().doPutConnectionUpdateFavList(msisdn, updatedNumbers);
    }

    @Override
    public void DoPostRequestPrepaidUserCreditCardDetails(String msisdn) {
        new PrepaidUserCreditCardServices().DoRequestPrepaidUserRegisteredCreditCardDetails(msisdn);
    }

    @Override
    public void DoPrepaidBillCreditCardPaymentRequest(String msisdn, String payAmount) {
        new PrepaidBillPaymentService().doPrepaidBillCreditCardRequest(msisdn, payAmount);
    }

    @Override
    public void DoPrepaidBillUnregisteredCreditCardPaymentRequest(String msisdn, String payAmount, String encryptedCreditCard) {
        // Prepaid payments mirror the postpaid pair: one service, with the unregistered path
        // adding the card argument.
        new PrepaidBillPaymentService().doPrepaidBillPaymentByUnregisteredCard(msisdn, payAmount, encryptedCreditCard);
    }

    @Override
    public void DoRatePlanDetailsRequest(String msisdn) {
        new RatePlanDetailsService().doRatePlanDetailsRequest(msisdn);
    }

    @Override
    public void DoRequestSMBUserDetails(String msisdn) {
        new SMBUserAccountService().requestSMBUserAccountDetails(msisdn);
    }

    @Override
    public void DoAddonRemovalRequest(String msisdn, String id) {
        // Add-on removal and its validation are both handled by RatePlanDetailsService, each
        // through its own method.
        new RatePlanDetailsService().doAddonRemovalRequest(msisdn, id);
    }

    @Override
    public void DoAddonRemovalValidationRequest(String msisdn, String id) {
        new RatePlanDetailsService().doAddonRemovalValidationRequest(msisdn, id);
    }

    @Override
    public void DoPrepaidVoucherTopup(String msisdn, String voucher_pin) {
        new VoucherPaymentRequestService().doPrepaidVoucherPayment(msisdn, voucher_pin);
    }

    @Override
    public void DoRenewAddon(String msisdn, String id, String fundSource, String autoRenew, boolean isValidated) {
        // Renewal goes through TravelPassPurchaseRequestService, not an add-on service.
        new TravelPassPurchaseRequestService().DoRenewAddon(msisdn, id, fundSource, autoRenew, isValidated);
    }

    @Override
    public void DoCreditCardTopupValidation(String msisdn, String amount) {
        new CreditCardTopupValicationService().doCreditcardTopupValidation(msisdn, amount);
    }

    @Override
    public void DoGenerateUsersDevicesList(String msisdn) {
        new UserDevicesListService().requestUserDevicesList(msisdn);
    }

    @Override
    public void DoRequestUserQueryEmail(HashMap<String, String> parameters) {
        // The parameter map is passed as a whole, so EmailUserQueryRequestService decides which
        // keys it reads.
        new EmailUserQueryRequestService().sendQueryEmailToTelus(parameters);
    }

    @Override
    public void DoRequestIVRQuery(CSQueryTypes queryType, String msisdn, boolean isRoaming, String ownerMsisdn) {
        // All four arguments, including the query type and the owner MSISDN, are forwarded in the
        // same order.
        new IVRQueryRequestService().doRequestIVRQueryStatus(queryType, msisdn, isRoaming, ownerMsisdn);
    }
}
