/*
 * Fetches the dynamic text by talking to the server directly through ConnectionProvider instead of
 * RequestFactory. DoDynamicTextRequest wraps the language in a DynamicTextRequest, derives a
 * cookie array from it and calls doConnection, which sets up a Handler, builds headers and posts
 * to a fixed URL. Every outcome is posted under NOTIFICATION_DYNAMIC_CONSTANTS: a
 * ParentDynamicText on success, otherwise an ErrorResponse or ConnectionTimeoutResponse, so
 * receivers distinguish by type. Unlike DynamicTextRequestService, the success payload is posted
 * as parsed and not stored in DynamicObject, and the header and entity callbacks do nothing.
 */
package com.teldenex.telusmobility.businesslayer;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.iactivities.IPresenterFactory;
import com.teldenex.telusmobility.model.ConnectionTimeoutResponse;
import com.teldenex.telusmobility.model.DynamicTextRequest;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.model.ParentDynamicText;
import com.teldenex.telusmobility.model.RequestClass;
import com.teldenex.telusmobility.network.apache.ConnectionProvider;
import com.teldenex.telusmobility.network.apache.INetworkRequestListener;
import com.teldenex.telusmobility.presenters.PresenterFactoryLocator;
import com.teldenex.telusmobility.utils.AppConstants;
import com.teldenex.telusmobility.utils.TLog;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class DynamicTextRequestServiceApache implements INetworkRequestListener {

    // The String path for the request
    private static final String DYNAMIC_TEXT_URL = "/dynamictext?key=%2A";

    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_ERROR = 0;
    private static final String TAG = DynamicTextRequestServiceApache.class.getName();

    private IPresenterFactory mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
    private IPresenterNotifier mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
    private Handler mHandler;
    private PostRequestForamatter mPostRequestFormatter;
    private HashMap<String,String> mPostParameters;

    private final static String KEY_AUTHORIZATION = "Authorization";
    private final static String KEY_COOKIE = "Cookie";

    public DynamicTextRequestServiceApache() {
        mPostRequestFormatter = new PostRequestForamatter();
    }


    /**
     * This method make a request to the server for getting the Dynamic list.
     */
    public void DoDynamicTextRequest(String languageSelected) {
        RequestClass generalRequest = new DynamicTextRequest(languageSelected);
        // Element 1 of this array becomes the Cookie header in doConnection, so it must have at
        // least two entries.
        String[] cookie = mPostRequestFormatter.initializeServerRequest(generalRequest);

        // The URL is the same for every language; the language reaches the server only through the
        // cookie and headers derived from the request object.
        String requestUrl = AppConstants.getAppConstants().BASE_URL + DYNAMIC_TEXT_URL;
        doConnection(requestUrl, generalRequest, cookie);
    }

    /**
     * This method make the connection with server.
     * @param url
     * @param dynamictextrequest
     * @param cookie
     */
    private void doConnection(String url, RequestClass dynamictextrequest,String[] cookie) {
        // The no-argument Handler binds to the calling thread's Looper, so DoDynamicTextRequest
        // must be called on a thread that has one.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ConnectionProvider.DID_ERROR:
                        // Every DID_ERROR payload is wrapped in a new ErrorResponse using its
                        // toString() text, even when it already is an ErrorResponse, so msg.obj
                        // must be non-null.
                        ErrorResponse errorResponse = new ErrorResponse();
                        errorResponse.setErrorMessage(msg.obj.toString());
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_DYNAMIC_CONSTANTS, errorResponse);
                        break;
                    case ConnectionProvider.DID_SUCCEED:
                        // The cast requires a JSONObject; Gson maps its text onto
                        // ParentDynamicText, which is posted directly.
                        JSONObject dynamictextrequestJson = (JSONObject) msg.obj;

                        Gson gson = new Gson();
                        ParentDynamicText dynamicTextRequest = gson.fromJson(dynamictextrequestJson.toString(), ParentDynamicText.class);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_DYNAMIC_CONSTANTS, dynamicTextRequest);
                        break;
                    case ConnectionProvider.DID_CONNECTION_TIMEOUT:
                        String errorStr = msg.obj.toString();
                        TLog.e(TAG, "Connection Timeout error : = " + errorStr);

                        ConnectionTimeoutResponse connectionTimeoutResponse = new ConnectionTimeoutResponse();
                        // Null or empty timeout text is replaced by a fixed message, and the
                        // response is tagged with code and status "504".
                        if (TextUtils.isEmpty(errorStr)) {
                            errorStr = "Connection timeout. Server not responding or connection error.";
                        }
                        connectionTimeoutResponse.setErrorCode("504");
                        connectionTimeoutResponse.setErrorMessage(errorStr);
                        connectionTimeoutResponse.setStatus("504");
                        connectionTimeoutResponse.setStatusMessage(errorStr);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_DYNAMIC_CONSTANTS, connectionTimeoutResponse);

                        break;
                    case ConnectionProvider.OTHER_NETWORK_ERROR:
                        String networkErrorStr = msg.obj.toString();
                        TLog.e(TAG, "Network disconnected error : = " + networkErrorStr);

                        ConnectionTimeoutResponse networkErrorResponse = new ConnectionTimeoutResponse();
                        /*
                         * Default Error message if Error is empty
                         */
                        if (TextUtils.isEmpty(networkErrorStr)) {
                            // Null or empty network error text falls back to a string resource;
                            // code and status are set to "635".
                            networkErrorStr = TelusApp.getTelusApp().getResources().getString(R.string.network_connection_error);
                        }

                        networkErrorResponse.setErrorCode("635");
                        networkErrorResponse.setErrorMessage(networkErrorStr);
                        networkErrorResponse.setStatus("635");
                        networkErrorResponse.setStatusMessage(networkErrorStr);
                        mPresenterNotifier.PostNotification(IPresenterNotifier.NOTIFICATION_DYNAMIC_CONSTANTS, networkErrorResponse);

                        break;
                }
            }
        };

        // The Authorization entry from the common headers is removed and the Cookie header set to
        // cookie[1], so the request carries the cookie instead.
        mPostParameters = mPostRequestFormatter.setCommonHeader(dynamictextrequest);
        mPostParameters.remove(KEY_AUTHORIZATION);
        mPostParameters.put(KEY_COOKIE, cookie[1]);
        ConnectionProvider connectionProvider = new ConnectionProvider(mHandler);
        // Registration only reaches the no-op callbacks below, so response headers are not stored
        // by this class.
        connectionProvider.registerForNetworkHeader(this);
        // Only headers are set before posting; no request entity or form parameters are attached.
        connectionProvider.setPostRequestHeaders(mPostParameters);
        connectionProvider.post(url);
    }

	/**
	 * No-op; response headers are ignored here.
	 */
	@Override
	public void getResponseHeaderList(List<String> headerList) {
		
	}
	@Override
	public void getResponseHeaderList(Header[] sessionCode) {
		
	}
	/**
	 * No-op; the parsed body arrives through the Handler's DID_SUCCEED case instead.
	 */
	@Override
	public void getHttpEntity(HttpEntity httpEntity) {
		
	}
	@Override
	public void getResponseStatusCode(int responseStatusCode) {
		
	}

   
}
