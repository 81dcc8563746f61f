package com.teldenex.telusmobility.enums;

public enum LineTypes {
	/**
	 * getConnectionType() gives the lowercase value, for example "prepaid"; toString() gives
	 * "PREPAID".
	 */
	POSTPAID("postpaid"), PREPAID("prepaid"), INACTIVE("inactive");

	private String connection_type;

	/**
	 * @param connection_type
	 *            the connection type to set
	 */
	private LineTypes(String connection_type) {
		this.connection_type = connection_type;
	}

	/**
	 * @return the connection type
	 */
	public String getConnectionType() {
		return connection_type;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
