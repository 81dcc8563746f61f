package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

import java.util.List;

/**
 * Reply of the business (SMB) profile search (/profile/search). A status other than 0 means no
 * profile was found.
 */
public class SMBAccountDetails implements INotifyObject {

    private int status;
    private String subscriberType;
    private String firstName;
    private String lastName;
    private String msisdn;
    private String profileName;
    private String currentBalance;
    /**
     * Trailing digits of the registered card.
     */
    private String cardNumber;
    /**
     * The profile's lines. HomeActivity uses the first one, so the reply carries at least one.
     */
    private List<Msisdn> msisdns;

    public int getStatus() {
        return status;
    }

    public String getSubscriberType() {
        return subscriberType;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getCurrentBalance() {
        return currentBalance;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public List<Msisdn> getMsisdns() {
        return msisdns;
    }
}
