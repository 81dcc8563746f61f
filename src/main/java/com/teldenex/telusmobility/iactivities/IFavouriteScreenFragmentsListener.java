/*
 * Declares favourite-number requests keyed by a series string: separate fetch calls for postpaid
 * and prepaid users, and one update call that takes a list of CurrentFavouriteNumberPostpaid.
 */
package com.teldenex.telusmobility.iactivities;

import com.teldenex.telusmobility.model.CurrentFavouriteNumberPostpaid;

import java.util.ArrayList;

/**
 * Interface implemented by IHomeActivity for adding Favourite numbers
 *
 */
public interface IFavouriteScreenFragmentsListener
{
    public void getAllFavouriteNumbersPostpaidUser(String series);

    void getAllFavouriteNumbersPrepaidUsers(String series);

    void updateFavouriteNumbers(String series, ArrayList<CurrentFavouriteNumberPostpaid> favouriteNumber);
}
