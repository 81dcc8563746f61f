/*
 * Presenter for the registration screen that binds to the screen through its context and fetches
 * the shared presenter notifier and network connection handler, though it sends no requests and
 * ignores every notification it receives.
 */
package com.teldenex.telusmobility.presenters;

import android.content.Context;

import com.teldenex.telusmobility.businesslayer.INotificationListener;
import com.teldenex.telusmobility.businesslayer.INotifyObject;
import com.teldenex.telusmobility.businesslayer.IPresenterNotifier;
import com.teldenex.telusmobility.iactivities.IPresenterFactory;
import com.teldenex.telusmobility.iactivities.IRegisterActivity;
import com.teldenex.telusmobility.network.INetworkConnectionHandler;
import com.teldenex.telusmobility.network.NetworkFactoryLocator;

public class RegisterScreenPresenter implements INotificationListener
{
	private static final String TAG = RegisterScreenPresenter.class.getName();
	
	private IRegisterActivity		iRegisterView;
	
	private IPresenterFactory		mPresenterFactory;
	private IPresenterNotifier		mPresenterNotifier;
	
    private INetworkConnectionHandler  mNetConnectionHandler;
	
	public RegisterScreenPresenter(Context context)
	{
		 // The context must implement IRegisterActivity; any other context fails here with a
		 // ClassCastException.
		 iRegisterView = (IRegisterActivity)context;
			
		mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();
		mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();
		mNetConnectionHandler = NetworkFactoryLocator.GetNetworkFactory().GetNetworkConnectionHandler(); 
	}
	
	/**
	 * Drops the screen reference so the presenter no longer holds the screen once it is gone.
	 */
	public void unRegsiterPresenter()
	{
		iRegisterView = null;
	}
	
	
	@Override
	public void OnNotificationEvent(int notification, INotifyObject notificationData)
	{
		// No notifications are handled on this screen
	}
	

}
