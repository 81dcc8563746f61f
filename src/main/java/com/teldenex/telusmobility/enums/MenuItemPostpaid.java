package com.teldenex.telusmobility.enums;

/**
 * Menu entries for postpaid lines, each with its tag.
 **/
public enum MenuItemPostpaid {
	/**
	 * getTag() returns the display label, while toString() returns the constant name. SEPARATOR is
	 * the only entry with an empty tag.
	 */
	HOME("Home"), BILLING_PAYMENT("Billing and Payments"), USAGE("Usage"), PLANS_ADDONS("Plans and Add-ons"), FAVOURITE_NUMBERS("Favourite Numbers"), TRAVEL_PASSES(
			"Travel Passes"), DEVICE_BALANCE("Device Balance"), CONTACT_US("Contact Us"), HELP("Help"), SETTINGS("Settings"), LOGOUT("Logout"), SEPARATOR("");

	/**
	 * The menu tag.
	 */
	private String tag;

	/**
	 * Instantiates a new menu tag.
	 * 
	 * @param tagname
	 *            the tag type
	 */
	private MenuItemPostpaid(String tagname) {
		this.tag = tagname;
	}

	/**
	 * Gets the menu tag.
	 * 
	 * @return the tag
	 */
	public String getTag() {
		return tag;
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
