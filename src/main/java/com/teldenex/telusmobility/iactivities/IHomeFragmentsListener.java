/*
 * Declares the requests home screen fragments send to their host: screen switches, travel-pass
 * filtering and generation, add-on removal, validation and renewal, and per-line data generation
 * keyed by a phone series string. Three methods return values the fragments read directly: the
 * selected profile number, the selected line type and the list of phone numbers. The others return
 * void.
 */
package com.teldenex.telusmobility.iactivities;

import android.graphics.Bitmap;

import com.teldenex.telusmobility.enums.LineTypes;

import java.util.ArrayList;

/**
 * interface used by each fragments of HomeActivity to inform that activity and update other fragments according
 *
 */
public interface IHomeFragmentsListener
{
    void setProfileImage(Bitmap userImage);

    void disableSlidingMenu();

    void showBillPaymentScreen();

    void homeFragmentLoadedSuccessfully();

    void showAddOnUsageScreen();

    void showContactUsScreen();

    void toogleAndSetFocusToSearchBox(String s);

    void showPrepaidTopupScreen();

    void showWebView(String url);

    void showRegisteredCreditCardScreen();

    void loadHomeScreenFragment();

    void getFilteredTravelPassesList(String filterCriteria);

    void generateAllTravelPassesInfo();

    /**
     * Takes installedOn then msisdsn, whereas validateAddonRemoval takes serviceId then
     * phoneNumber; the argument order differs between the two.
     */
    void removeAddon(String installedOn, String msisdsn);


    /******************Methods For Prepaid Device Quick Look ***********************/

    int getSelectedProfileNumber();

    void generateDeviceBalance(String userid);

    void updateSelectedLine(int position);

    void showTopUpScreen();

    void checkForAttachedDevices(String phoneSeries);

    void generatePostpaidBillPaymentDetails(String phoneSeries);

    void generateRatePlanDetails(String phoneSeries);

    void generatePostpaidLastBillDetails(String phoneSeries);

    void checkForRegisteredCard();

    void showTravelPassScreen();

    ArrayList<String> getPhoneNumbers();

    void generatePrepaidLastBillDetails(String phoneSeries);

    void getPrepaidAccountRegisteredCardDetails(String phoneSeries);

    /**
     * The four leading arguments are all strings and are matched only by position, so swapping
     * serviceId, mMsisdn, amount or accountNumberPay still compiles.
     */
    void renewAddon(String serviceId, String mMsisdn, String amount, String accountNumberPay, boolean isAddonAutoRenew);

    void validateAddonRemoval(String serviceId, String phoneNumber);

    LineTypes getSelectedLineType();

    void showUsageScreen(int groupNumber);
}
