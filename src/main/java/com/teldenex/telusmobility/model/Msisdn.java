package com.teldenex.telusmobility.model;

/**
 * One line of a profile, from the "msisdns" array of the login and business-search replies.
 * subscriberStatus is "active" or "suspended"; type is "postpaid" or "prepaid", and empty for an
 * inactive line.
 */
public class Msisdn {

    private String msisdn;
    private String ban;
    private String firstName;
    private String lastName;
    private String subscriberRole;
    private String subscriberStatus;
    private String type;

    public String getMsisdn() {
        return msisdn;
    }

    public String getBan() {
        return ban;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getSubscriberRole() {
        return subscriberRole;
    }

    public String getSubscriberStatus() {
        return subscriberStatus;
    }

    public String getType() {
        return type;
    }
}
