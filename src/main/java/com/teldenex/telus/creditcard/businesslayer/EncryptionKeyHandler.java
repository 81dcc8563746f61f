/*
 * Turns the outcome of the encryption-key HTTP request into a notification object and republishes
 * it under id 11 through the owning manager's dispatcher. The task reports its outcome as Message
 * what codes 0 to 3, and every other code is ignored. Code 0 becomes an ErrorResponse, 1 a
 * CCEncryptionKeyModel parsed from JSON with Gson, and 2 and 3 a ConnectionTimeoutResponse with
 * codes 504 and 635.
 */
package com.teldenex.telus.creditcard.businesslayer;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.teldenex.telus.creditcard.model.CCEncryptionKeyModel;
import com.teldenex.telus.creditcard.model.ConnectionTimeoutResponse;
import com.teldenex.telus.creditcard.model.ErrorResponse;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONObject;

class EncryptionKeyHandler extends Handler {
	final EncryptionKeyManager manager;

	EncryptionKeyHandler(EncryptionKeyManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message message) {
		switch(message.what) {
			default:
				return;
			case 0:
				ErrorResponse response = new ErrorResponse();
				// Reuses the task's ErrorResponse when it sent one; otherwise an empty
				// ErrorResponse is still dispatched, so listeners always get a payload.
				if(message.obj instanceof ErrorResponse) {
					response = (ErrorResponse) message.obj;
				}
				manager.dispatcher.dispatch(11, response);
				return;
			case 1:
				Gson gson = new Gson();
				JSONObject json = (JSONObject)message.obj;

				// Re-serializes the JSONObject to text so Gson can map its fields onto
				// CCEncryptionKeyModel.
				CCEncryptionKeyModel keyModel = GsonInstrumentation.fromJson(gson,
						!(json instanceof JSONObject) ? json.toString() :
								JSONObjectInstrumentation.toString(json), CCEncryptionKeyModel.class);

				manager.dispatcher.dispatch(11, keyModel);
				return;
			case 2:
				String timeoutMessage = message.obj.toString();

				ConnectionTimeoutResponse timeoutResponse = new ConnectionTimeoutResponse();
				// Falls back to a fixed text when the task supplies an empty message; the same
				// text fills both message fields.
				if(TextUtils.isEmpty(timeoutMessage))
					timeoutMessage = "Connection timeout. Server not responding or connection error.";
				// The presenter parses the error code as an integer, so it must stay numeric; 504
				// leads to the timeout dialog.
				timeoutResponse.setErrorCode("504");
				timeoutResponse.setErrorMessage(timeoutMessage);
				timeoutResponse.setStatus("504");
				timeoutResponse.setStatusMessage(timeoutMessage);
				manager.dispatcher.dispatch(11, timeoutResponse);
				return;
			case 3:
				String errorMessage = message.obj.toString();

				ConnectionTimeoutResponse networkErrorResponse = new ConnectionTimeoutResponse();
				// 635 is the code the presenter checks to show a connection error instead of the
				// timeout dialog.
				networkErrorResponse.setErrorCode("635");
				networkErrorResponse.setErrorMessage(errorMessage);
				networkErrorResponse.setStatus("635");
				networkErrorResponse.setStatusMessage(errorMessage);
				manager.dispatcher.dispatch(11, networkErrorResponse);
				return;
		}
	}
}
