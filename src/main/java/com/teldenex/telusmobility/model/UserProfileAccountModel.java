package com.teldenex.telusmobility.model;

/**
 * One billing account of a profile, from the login reply's "bans" array. A business profile adds
 * one built from its search reply.
 */
public class UserProfileAccountModel {

    private String ban;
    private String currentBalance;
    private String trailingDigitsOfRegisteredCreditCard;

    public String getBan() {
        return ban;
    }

    public void setBan(String ban) {
        this.ban = ban;
    }

    public String getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(String currentBalance) {
        this.currentBalance = currentBalance;
    }

    public String getTrailingDigitsOfRegisteredCreditCard() {
        return trailingDigitsOfRegisteredCreditCard;
    }

    public void setTrailingDigitsOfRegisteredCreditCard(String trailingDigitsOfRegisteredCreditCard) {
        this.trailingDigitsOfRegisteredCreditCard = trailingDigitsOfRegisteredCreditCard;
    }
}
