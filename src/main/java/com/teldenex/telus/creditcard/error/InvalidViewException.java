/*
 * Unchecked exception CreditCardView throws from onFinishInflate when any of its three tagged
 * children is missing.
 */
package com.teldenex.telus.creditcard.error;

public class InvalidViewException extends RuntimeException {

    public InvalidViewException() {
        super("The CreditCardView must contain one Spinner for month, with tag month_spinner, one Spinner for year, with tag year_spinner, and one EditText for the card number, with tag card_number_edit_text");
    }

}
