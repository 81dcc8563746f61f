package com.teldenex.telusmobility.model;

/**
 * The card a payment screen used, kept for its result.
 */
public class RegisteredCardInfo {

    private String cardNumber;

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}
