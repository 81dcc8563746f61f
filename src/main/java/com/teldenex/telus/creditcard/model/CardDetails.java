/*
 * Holds a card number, expiry month and year, and amount strings. It derives masked, short,
 * grouped and locale-formatted strings for display, and name-value pairs for submission. Every
 * string field starts as an empty string, so the getters return non-null values unless a setter
 * stored null.
 */
package com.teldenex.telus.creditcard.model;

import android.content.ClipData;
import android.text.TextUtils;

import com.teldenex.telus.creditcard.businesslayer.INotifyObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CardDetails implements INotifyObject {
    private static String CARD_NUMBER = "cardNumber";
    private static String EXPIRY = "expiry";
    private static String PAID = "paid";
    private static String TAXES = "taxes";
    private static String TOTAL_AMOUNT = "totalAmount";
    private static String TOTAL_PAID_AMOUNT = "totalPaidAmount";
    private String cardNumber;
    /**
     * Starts empty; setTaxes replaces the list reference rather than copying its items.
     */
    private ArrayList<ClipData.Item> taxes;

    private String totalPaidAmount;
    private String expiry;
    private String expmonth, expyear;
    private String totalAmount;
    private String paid;
    /**
     * Stays 0 until setTimestamp is called.
     */
    private long timestamp;

    public CardDetails() {
        this.timestamp = 0L;
        this.cardNumber = "";
        this.expiry = "";
        this.totalAmount = "";
        this.paid = "";
        this.totalPaidAmount = "";
        this.expmonth = "";
        this.expyear = "";
        this.taxes = new ArrayList<ClipData.Item>();
    }

    public String getCardNumber()
    {
        // Strips spaces, so "1234 5678 9012" is returned as "123456789012".
        return this.cardNumber.replace(" ", "");
    }

    public String getCreditHidden()
    {
        String mask = "**** **** **** ";
        // Uses the stored number as is, including any spaces, e.g. "1234567890123456" gives "****
        // **** **** 3456"; four or fewer characters are appended whole, so "12" gives "**** ****
        // **** 12".
        if (this.cardNumber.length() > 4) {

            return mask + this.cardNumber.substring(-4 + this.cardNumber.length(), this.cardNumber.length());
        }
        return mask + this.cardNumber;
    }

    public String getExpiry()
    {
        return this.expiry;
    }

    public String getExpmonth() {
        return this.expmonth;
    }

    public String getExpyear() {
        return this.expyear;
    }

    public String getFormattedCardNumber()
    {
        // Only an exactly 12-character value is grouped, "123456789012" becoming "1234 5678 9012";
        // any other length is returned unchanged.
        if ((!TextUtils.isEmpty(this.cardNumber)) && (this.cardNumber.length() == 12)) {
            return this.cardNumber.substring(0, 4) + " " + this.cardNumber.substring(4, 8) + " " + this.cardNumber.substring(8, 12);
        }
        return this.cardNumber;
    }

    public String getPaid(String language)
    {
        String totalPaidString = this.paid;

        // language must be non-null; only the exact code "fr" swaps the decimal point, e.g.
        // "12.50" becomes "12,50", and any other code returns the value as stored.
        if (language.equals("fr")) {
            return totalPaidString.replace(".", ",");
        }

        return totalPaidString;
    }

    public String getShortCardNumber()
    {
        // Unlike getCreditHidden, spaces are removed before taking the last four, so "1234 5678"
        // yields "5678".
        String number = this.cardNumber.replace(" ", "");

        if (number.length() > 4) {
            return number.substring(number.length() - 4, number.length());
        }
        return number;
    }

    public ArrayList<ClipData.Item> getTaxes()
    {
        return this.taxes;
    }

    public long getTimestamp()
    {
        return this.timestamp;
    }

    public String getTotalAmount(String language)
    {
        String totalAmountString = this.totalAmount;

        // Same rule as getPaid: only "fr" turns "40.00" into "40,00".
        if (language.equals("fr")) {
            return totalAmountString.replace(".", ",");
        }

        return totalAmountString;
    }

    public String getTotalPaidAmount(String language)
    {
        String totalPaidAmountString = this.totalPaidAmount;

        if (language.equals("fr")) {
            return totalPaidAmountString.replace(".", ",");
        }

        return totalPaidAmountString;
    }

    public List<NameValuePair> getValues() {
        List<NameValuePair> pairs = new ArrayList<>();
        // Sends the number exactly as stored, spaces included, not the stripped form from
        // getCardNumber.
        pairs.add(new BasicNameValuePair("cardnumber", this.cardNumber));
        pairs.add(new BasicNameValuePair("expmonth", this.expmonth));
        pairs.add(new BasicNameValuePair("expyear", this.expyear));
        return pairs;
    }

    public void setCardNumber(String value)
    {
        this.cardNumber = value;
    }

    public void setExpmonth(String value) {
        this.expmonth = value;
    }

    public void setExpyear(String value) {
        this.expyear = value;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getTaxes.
     */
    public void setTaxes(ArrayList<ClipData.Item> value)
    {
        this.taxes = value;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public void setTotalAmount(String value)
    {
        this.totalAmount = value;
    }
}
