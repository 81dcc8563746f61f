/*
 * Reads the response to a prepaid credit-card bill payment and posts either the parsed response or
 * an ErrorResponse to presenters under NOTIFICATION_PREPAID_CREDITCARD_BILL_PAYMENT.
 */
package com.teldenex.telusmobility.businesslayer;

import com.google.gson.Gson;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.model.PrepaidBillPaymentResponse;

import org.json.JSONObject;

public class PrepaidBillPaymentService extends PaymentRequestService {

    private static final String TAG =  PrepaidBillPaymentService.class.getName();



    /**
     * Parses the payment response and notifies the presenter of the result or the error
     */
    @Override
    protected void handleServerResponse(JSONObject jsonResponse) {
        Gson gson = new Gson();

        PrepaidBillPaymentResponse mResponse = gson.fromJson(jsonResponse.toString(), PrepaidBillPaymentResponse.class);

        // Status 0 means success; any other status becomes an ErrorResponse whose code is that
        // status as text and whose message is the server's status message.
        if(mResponse.getStatus() == 0) {
            mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_PREPAID_CREDITCARD_BILL_PAYMENT, mResponse);
        }else{
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setErrorCode(mResponse.getStatus().toString());
            errorResponse.setErrorMessage(mResponse.getStatusMessage());
            mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_PREPAID_CREDITCARD_BILL_PAYMENT, errorResponse);
        }
    }

    @Override
    protected int getNotificationId() {
        // Returns the same id used by both branches above.
        return IPresenterNotifier.NOTIFICATION_PREPAID_CREDITCARD_BILL_PAYMENT;
    }


}
