package com.teldenex.telusmobility.utils;

/**
 * Add-on ids that change what the app offers a line.
 */
public interface IUserAccountConstants {

    /**
     * Add-ons that give a line its favourite numbers; any of them shows the favourites screen.
     */
    String[] FAVOURITE_TAGS = {"SFAV5", "SFAV10"};

    /**
     * The three add-ons that together make up international calling, in the order
     * TravelPassInfoPresenter reads them: a line with all three sees passes for every zone.
     */
    String[] INTERNATIONAL_CALLING_TAGS = {"SINTL", "SWORDLDPH", "SINTDT"};
}
