package com.teldenex.telusmobility.enums;

/**
 * Menu entries for prepaid lines, each with its tag.
 **/
public enum MenuItemPrepaid {
    HOME("Home"),
    ACCOUNT_BALANCE("Account Balance"),
    USAGE("Usage"),
    PLANS_ADDONS("Plans and Add-ons"),
    FAVOURITE_NUMBERS("Favourite Numbers"),
    /**
     * The constant name differs from the postpaid TRAVEL_PASSES, though both carry the tag "Travel
     * Passes".
     */
    TRAVEL_PASS("Travel Passes"),
    TOP_UP("Top Up"),
    REG_CARD("Reg Credit Card"),
    CONTACT_US("Contact Us"),
    HELP("Help"),
    SETTINGS("Settings"),
    LOGOUT("Logout"),
    /**
     * SEPARATOR is the only entry with an empty tag.
     */
    SEPARATOR("");

    /**
     * The menu tag.
     */
    private String tag;

    /**
     * Instantiates a new menu tag.
     *
     * @param tagname the tag type
     */
    private MenuItemPrepaid(String tagname) {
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
