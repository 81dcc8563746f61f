package com.teldenex.telusmobility.model;

/**
 * An add-on or travel pass, from the /addons reply ("availableAddons[].addons", "currentAddons").
 * price is plain decimal text, expireDate ISO text ("yyyy-MM-dd'T'..."); the renewal flags are
 * "true"/"false" text.
 */
public class TravelPassesAddon {

    private String id;
    private String code;
    private String name;
    private String description;
    /**
     * The description as lines starting with "* ".
     */
    private String descriptionLinesConcatenated;
    private String price;
    private String expireDate;
    private String autoRenewalIsEnabled;
    private String renewable;
    private String canAddRenewal;
    private boolean autoRenewalIsAllowed;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionLinesConcatenated() {
        return descriptionLinesConcatenated;
    }

    public String getPrice() {
        return price;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getAutoRenewalIsEnabled() {
        return autoRenewalIsEnabled;
    }

    public String getRenewable() {
        return renewable;
    }

    public String getCanAddRenewal() {
        return canAddRenewal;
    }

    public boolean isAutoRenewalIsAllowed() {
        return autoRenewalIsAllowed;
    }
}
