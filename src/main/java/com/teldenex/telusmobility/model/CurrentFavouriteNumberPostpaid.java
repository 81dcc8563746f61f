package com.teldenex.telusmobility.model;

/**
 * A favourite number in effect, from "currentFavouriteNumbers" of the /favourites reply. The edit
 * screen changes both values before the list is sent to /favourites/update.
 */
public class CurrentFavouriteNumberPostpaid {

    private String msisdn;
    private String nickname;

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
