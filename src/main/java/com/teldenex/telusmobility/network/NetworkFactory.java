package com.teldenex.telusmobility.network;

import android.content.Context;

/**
 * Creates a Network Factory inorder to generate network request objects by which queries can be sent to the server
 */
public class NetworkFactory implements INetworkFactory {
	
	/**
	 * Kept so the handler can be built later, on first use.
	 */
	private Context mContext;
	private INetworkConnectionHandler mNetworkConnectionHandler;

	public NetworkFactory(Context context) {
		mContext = context;
	}

	/**
	 * Each factory keeps one handler, created on the first call and returned on every later call.
	 */
	@Override
	public INetworkConnectionHandler GetNetworkConnectionHandler() {
		if (mNetworkConnectionHandler == null){ // Create a new instance of NetworkTaskHandler if there isn't one.
        	mNetworkConnectionHandler = new NetworkTaskHandler(mContext); 
        }
		
		return mNetworkConnectionHandler;
	}

}
