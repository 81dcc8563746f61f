/*
 * Turns a postpaid credit-card bill payment reply into a notification under
 * NOTIFICATION_POSTPAID_CREDITCARD_BILL_PAYMENT by overriding handleServerResponse;
 * mPresenterNotifier comes from PaymentRequestService.
 */
package com.teldenex.telusmobility.businesslayer;

import com.google.gson.Gson;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.model.PostpaidBillPaymentResponse;

import org.json.JSONObject;

public class PostpaidBillPaymentService extends PaymentRequestService {

	private static final String TAG = PostpaidBillRequestService.class
			.getName();

	@Override
	protected void handleServerResponse(JSONObject jsonObject) {
		Gson gson = new Gson();
		String json=jsonObject.toString();
		PostpaidBillPaymentResponse postpaidBillPaymentResponse = gson
				.fromJson(json, PostpaidBillPaymentResponse.class);

		// Status 0 counts as success, and the parsed response is posted as is. Any other status is
		// posted as an ErrorResponse whose code is the status as text (status 7 gives code "7")
		// together with the server's error message.
		if (postpaidBillPaymentResponse.getStatus() == 0) {
			mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_POSTPAID_CREDITCARD_BILL_PAYMENT,
							postpaidBillPaymentResponse);
		} else {
			ErrorResponse errorResponse = new ErrorResponse();
			errorResponse.setErrorCode(postpaidBillPaymentResponse.getStatus()
					.toString());
			errorResponse.setErrorMessage(postpaidBillPaymentResponse
					.getErrorMessage());

			mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_POSTPAID_CREDITCARD_BILL_PAYMENT,
					errorResponse);
		}

	}
}
