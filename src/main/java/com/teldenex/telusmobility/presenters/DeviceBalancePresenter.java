/*
 * Requests the device balance for an MSISDN and delivers the result or an error to the home screen
 * through IHomeActivity. One shared instance is kept, and each call to the instance getter rebinds
 * it to the given Context. getDeviceBalance registers for NOTIFICATION_DEVICE_BALANCE before
 * sending the request. OnNotificationEvent then routes the payload by its runtime class: a balance
 * model updates the screen, while an error response or a connection timeout shows a dialog or
 * error message.
 */
package com.teldenex.telusmobility.presenters;

import android.content.Context;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.businesslayer.INotificationListener;
import com.teldenex.telusmobility.businesslayer.INotifyObject;
import com.teldenex.telusmobility.businesslayer.IPresenterNotifier;
import com.teldenex.telusmobility.iactivities.IHomeActivity;
import com.teldenex.telusmobility.iactivities.IPresenterFactory;
import com.teldenex.telusmobility.model.ConnectionTimeoutResponse;
import com.teldenex.telusmobility.model.DeviceBalanceModel;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.network.INetworkConnectionHandler;
import com.teldenex.telusmobility.network.NetworkFactoryLocator;
import com.teldenex.telusmobility.utils.TLog;

public class DeviceBalancePresenter implements INotificationListener
{
	private static final String TAG = DeviceBalancePresenter.class.getName();
	
	private IPresenterNotifier mPresenterNotifier;
	
	private IPresenterFactory mPresenterFactory;
	
	private IHomeActivity iHome;
	
	private Context mContext;
	
	private INetworkConnectionHandler mNetConnectionHandler;
	
	private static DeviceBalancePresenter instance;
	
	public DeviceBalancePresenter(Context context)
	{
		// The Context must implement IHomeActivity, or construction fails with ClassCastException.
		this.iHome = (IHomeActivity) context;
		this.mContext = context;
		mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
		mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
		
		mNetConnectionHandler = NetworkFactoryLocator.GetNetworkFactory().GetNetworkConnectionHandler();
	}
	
	/**
	 * Method to unregister all the listeners used in this classes
	 */
	public void unRegisterDeviceBalancePresenter()
	{
		iHome = null;
	}
	
	/**
	 * Singleton object returning method
	 * 
	 * @param context context
	 * @return instance of DeviceBalancePresenter
	 */
	public synchronized static DeviceBalancePresenter getDeviceBalancePresenterInstance(Context context)
	{
		// The Home that asked last gets the reply, not the first one (finished after a logout).
		if (instance == null)
			instance = new DeviceBalancePresenter(context);
		else
		{
			instance.iHome = (IHomeActivity) context;
			// The Context is replaced along with the screen, so resource strings are also read
			// from the newest caller.
			instance.mContext = context;
		}
			
		return instance;
	}
	
	public void getDeviceBalance(String msisdn)
	{
		// With no network, no listener is registered and the connection error string is shown
		// immediately.
		if (mNetConnectionHandler.IsNetworkAvailable())
		{
			mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_DEVICE_BALANCE, this);
			mNetConnectionHandler.DoGetDeviceBalance(msisdn);
		}
		else
		{
			iHome.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
		}
		
	}
	
	@Override
	public void OnNotificationEvent(int type, INotifyObject notifyData)
	{
		switch (type)
		{
			case IPresenterNotifier.NOTIFICATION_DEVICE_BALANCE:
				
				// Responses that arrive after unRegisterDeviceBalancePresenter clears iHome
				// are dropped.
				if (iHome != null)
				{
					
					if (notifyData instanceof DeviceBalanceModel)
					{
						DeviceBalanceModel model = (DeviceBalanceModel) notifyData;
						
						iHome.updateDeviceBalanceData(model);
					}
					else if (notifyData instanceof ErrorResponse)
					{
						ErrorResponse error = (ErrorResponse) notifyData;
						
						try
						{
							int code = Integer.parseInt(error.getErrorCode());
							// Code 440 opens the session logout dialog and other numeric codes
							// show nothing. A non-numeric code is reported as a network connection
							// error instead.
							if (code == 440)
							{
								// prompt a session logout message dialog box
								iHome.showSessionLogoutDialog(error.getErrorMessage());
							}
						}
						catch (NumberFormatException nfe)
						{
							iHome.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));
						}
						TLog.e(TAG, " : error = " + error);
					}
					else if (notifyData instanceof ConnectionTimeoutResponse)
					{
						ConnectionTimeoutResponse response = (ConnectionTimeoutResponse) notifyData;
						
						// Code 635 is shown as a plain network error; any other code opens the
						// timeout dialog with the response's message.
						int errorCode = Integer.parseInt(response.getErrorCode());
						
						// no connection
						if (errorCode == 635)
						{
							
							iHome.showNetworkConnectionError(response.getErrorMessage());
						}
						else
						{
							iHome.showConnectionTimeoutDialog(response.getErrorMessage());
							
						}
					}
					
				}
				
				break;
				
			default:
				break;
		}
		
	}
	
}
