package com.teldenex.telusmobility.model;

/**
 * A favourite number waiting to take effect, from "pendingFavouriteNumbers" of the /favourites
 * reply.
 */
public class PendingFavouriteNumberPostpaid {

    private String msisdn;
    private String nickname;

    public String getMsisdn() {
        return msisdn;
    }

    public String getNickname() {
        return nickname;
    }
}
