package com.teldenex.telusmobility.model;

/**
 * The line the user is working with, as HomeActivity hands it to TelusApp when a line is selected.
 */
public class ActiveUserDataModel {

    private String firstName;
    private String lastName;
    private String msisdn;
    /**
     * The line's billing account number (ban).
     */
    private String accountNumber;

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

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }
}
