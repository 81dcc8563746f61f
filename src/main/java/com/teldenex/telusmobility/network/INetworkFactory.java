package com.teldenex.telusmobility.network;

/**
 * Creates a Network Factory inorder to generate network request objects by which queries can be sent to the server
 */
public interface INetworkFactory {

	/**
	 * Returns the handler that issues every server request.
	 */
	public INetworkConnectionHandler GetNetworkConnectionHandler();
}
