/*
 * Requests the dynamic text for a chosen language through the shared RequestFactory and publishes
 * the result under NOTIFICATION_DYNAMIC_CONSTANTS. On success the text is stored in the
 * DynamicObject singleton and that singleton is posted; on failure the notification carries null,
 * so listeners must treat a null payload as the failure case.
 */
package com.teldenex.telusmobility.businesslayer;

import com.teldenex.telusmobility.enums.RequestName;
import com.teldenex.telusmobility.iactivities.IPresenterFactory;
import com.teldenex.telusmobility.model.DynamicObject;
import com.teldenex.telusmobility.model.DynamicTextRequest;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.model.ParentDynamicText;
import com.teldenex.telusmobility.model.RequestClass;
import com.teldenex.telusmobility.network.RequestFactory;
import com.teldenex.telusmobility.presenters.PresenterFactoryLocator;
import com.teldenex.telusmobility.utils.TLog;

public class DynamicTextRequestService {
	
	// The String path for the request
    private static final String DYNAMIC_TEXT_URL = "/dynamictext?key=%2A";

    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_ERROR = 0;
    private static final String TAG = DynamicTextRequestService.class.getName();

    private IPresenterFactory mPresenterFactory  = PresenterFactoryLocator.GetPresenterFactory();
    private IPresenterNotifier mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();

    
    /**
     * This method make a request to the server for getting the Dynamic list.
     */
    public void startDynamicTextRequest(String languageSelected) {
    	
    	RequestClass generalRequest = new DynamicTextRequest(languageSelected);
    	RequestFactory.getInstance().makeRequest(RequestName.REQUEST_DYNAMIC_TEXT, generalRequest, false);
        
        RequestFactory.getInstance().setOnResponseListener(new RequestFactory.GenericRequestStatus()
        {
			@Override
			public void requestSuccess(Object object) 
			{						
				//Store the response in the DynamicObject instance
			DynamicObject dynamicObject = DynamicObject.getDynamicObjectInstance();
			// The success payload must be a ParentDynamicText, otherwise the cast throws
			// ClassCastException; only its getText() value is kept.
			dynamicObject.setDynamicTextObject(((ParentDynamicText)object)
			.getText());
			dynamicObject = DynamicObject.getDynamicObjectInstance();
			// The posted object is the shared DynamicObject instance, not a new holder.
			mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_DYNAMIC_CONSTANTS, dynamicObject);
			
			}
			
			@Override
			public void requestFailed(String errorMessage) 
			{
				TLog.e(TAG, "Login Error = " + errorMessage);
				ErrorResponse errorResponse = new ErrorResponse();
				// Failure is signalled by a null payload; the error text is only logged.
				mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_DYNAMIC_CONSTANTS, null);
			}
		});
    }
}
