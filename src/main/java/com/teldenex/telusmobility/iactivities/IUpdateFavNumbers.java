/*
 * Declares favourite-number update results: a failure carries an int code and a message, while a
 * success carries nothing.
 */
package com.teldenex.telusmobility.iactivities;

public interface IUpdateFavNumbers
{
    void showSuccessFavNumbersUpdateResult();

    void showFailureFavNumberUpdateResult(int code, String message);

    void showNetworkConnectionError(String message);

    void showConnectionTimeoutDialog(String message);

}
