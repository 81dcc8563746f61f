/*
 * Holds a payment card number, expiry parts and amount strings, and derives display forms from
 * them: a number without spaces, a number grouped 4-4-4, the last four digits, and a masked
 * number. The amount getters take a language code and swap '.' for ',' when it equals LANG_FR.
 * getValues turns the number and expiry parts into name-value pairs.
 */
package com.teldenex.telusmobility.model;

import android.content.ClipData;
import android.text.TextUtils;

import com.teldenex.telusmobility.businesslayer.INotifyObject;
import com.teldenex.telusmobility.utils.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CardDetails implements INotifyObject {

    private static String CARD_NUMBER = "cardNumber";
    private static String EXPIRY = "expiry";
    private static String TOTAL_AMOUNT = "totalAmount";
    private static String TAXES = "taxes";
    private static String PAID = "paid";
    private static String TOTAL_PAID_AMOUNT = "totalPaidAmount";

    /**
     * The string fields start as empty strings so the derived getters can call replace and length
     * on them; a null passed to a setter would make those getters throw NullPointerException.
     */
    private long timestamp=0;
    private String cardNumber = "";
    private String expiry = "";
    private String totalAmount = "";
    private String paid = "";
    private String totalPaidAmount = "";
    private String expmonth="";
    private String expyear="";


    private ArrayList<ClipData.Item> taxes = new ArrayList<ClipData.Item>();

    public String getCardNumber() {

        return cardNumber.replace(" ","");
    }

    public String getFormattedCardNumber() {
        String ret = cardNumber;
        // Groups only a 12-character number, so "123456789012" becomes "1234 5678 9012"; any other
        // length, including an already spaced number, comes back unchanged.
        if( !TextUtils.isEmpty(cardNumber) && cardNumber.length() == 12) {
            ret= cardNumber.substring(0,4)+" "+ cardNumber.substring(4,8)+" "+ cardNumber.substring(8,12);
        }

        return ret;
    }

    public String getShortCardNumber() {
        // Spaces are stripped before taking the tail, so "1234 5678 9012" yields "9012"; a number
        // of four characters or fewer is returned whole.
        String card = cardNumber.replace(" ","");
        if(card.length()>4) {
            card = card.substring(card.length()-4,card.length());
        }

        return card;
    }

    public String getExpiry() {
        return expiry;
    }

    public ArrayList<ClipData.Item> getTaxes() {
        return taxes;
    }

    public void setTaxes(ArrayList<ClipData.Item> taxes) {
        this.taxes = taxes;
    }


    public String getTotalAmount(String lng) {

        String ret = totalAmount;
        // lng must be non-null because equals is called on it. For French, "12.50" becomes
        // "12,50", and every dot is replaced, not just the last.
        if(lng.equals(AppConstants.getAppConstants().LANG_FR)) {
            ret=ret.replace(".",",");
        }

        return ret;
    }

    public String getTotalPaidAmount(String lng) {
        String ret = totalPaidAmount;
        if(lng.equals(AppConstants.getAppConstants().LANG_FR)) {
            ret=ret.replace(".",",");
        }
        return ret;
    }

    public String getPaid(String lng) {
        String ret = paid;
        if(lng.equals(AppConstants.getAppConstants().LANG_FR)) {
            ret=ret.replace(".",",");
        }
        return ret;
    }


    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getExpmonth() {
        return expmonth;
    }

    public void setExpmonth(String expmonth) {
        this.expmonth = expmonth;
    }

    public String getExpyear() {
        return expyear;
    }

    public void setExpyear(String expyear) {
        this.expyear = expyear;
    }

    public CardDetails() {

    }

    public List<NameValuePair> getValues() {
        List<NameValuePair> values = new ArrayList<>();
        // Sends cardNumber as stored, spaces included, whereas getCardNumber strips them.
        values.add(new BasicNameValuePair("cardnumber",this.cardNumber));
        values.add(new BasicNameValuePair("expmonth",this.expmonth));
        values.add(new BasicNameValuePair("expyear",this.expyear));
        return values;
    }

    /**
     *
     * @param cardNumber
     *  Setting the card number.
     */
    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }


    public String getCreditHidden(){
        String tmp;
        // Masks the stored number without stripping spaces; a 2-character number "12" gives "****
        // **** **** 12", and an empty one leaves just the mask prefix.
        if(this.cardNumber.length()>4){
            tmp =  "**** **** **** " + this.cardNumber.substring(this.cardNumber.length()-4, this.cardNumber.length());
        }else{
            tmp =  "**** **** **** " + this.cardNumber;
        }
        return tmp;
    }


}
