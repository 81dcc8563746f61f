package com.teldenex.telusmobility.enums;

/**
 * Contact query categories. <br>
 * Contains : CATEGORY_USE_DEVICE, CATEGORY_BILLING_ACCOUNT,
 * CATEGORY_TECHNICAL_SUPPORT;
 **/
public enum CSQueryTypes {
	/**
	 * Each constant carries a server-side value read through getSelectedQueryType(); toString()
	 * still returns the constant name, for example "CATEGORY_USE_DEVICE".
	 */
	CATEGORY_USE_DEVICE("My_device"), CATEGORY_BILLING_ACCOUNT("Billing_and_account"), CATEGORY_TECHNICAL_SUPPORT("Technical_support");

	/**
	 * The category_type.
	 */
	private String query_type;

	/**
	 * Instantiates a new category_type.
	 * 
	 * @param selectedQueryType
	 *            the selected type
	 */
	private CSQueryTypes(String selectedQueryType) {
		this.query_type = selectedQueryType;
	}

	/**
	 * Gets the selected queryType.
	 * 
	 * @return the query_type
	 */
	public String getSelectedQueryType() {
		return query_type;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
