package com.teldenex.telusmobility.network;

/**
 * Static holder for the network factory. It must be set before any presenter makes a request.
 */
public class NetworkFactoryLocator {
	private static INetworkFactory sNetworkFactory;

	/**
	 * Returns null until SetNetworkFactory has been called.
	 */
	public static INetworkFactory GetNetworkFactory() {
		return sNetworkFactory;
	}

	public static void SetNetworkFactory(INetworkFactory networkFactory) {
		sNetworkFactory = networkFactory;
	}
}
