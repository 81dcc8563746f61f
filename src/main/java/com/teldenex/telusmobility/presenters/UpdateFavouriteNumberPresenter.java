/*
 * Sends a user's updated favourite-number list to the server and reports the outcome to the screen
 * that created this presenter. The constructor casts the given context to the IUpdateFavNumbers
 * view and gets the notifier and network handler from the factory locators. updateFavouriteNumbers
 * registers this object for the update notification, then issues the PUT request. The response
 * arrives later through OnNotificationEvent. Once unregisterPresenter has cleared the view, late
 * responses are ignored.
 */
package com.teldenex.telusmobility.presenters;

import android.content.Context;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.businesslayer.INotificationListener;
import com.teldenex.telusmobility.businesslayer.INotifyObject;
import com.teldenex.telusmobility.businesslayer.IPresenterNotifier;
import com.teldenex.telusmobility.iactivities.IPresenterFactory;
import com.teldenex.telusmobility.iactivities.IUpdateFavNumbers;
import com.teldenex.telusmobility.model.ConnectionTimeoutResponse;
import com.teldenex.telusmobility.model.CurrentFavouriteNumberPostpaid;
import com.teldenex.telusmobility.model.UdpateFavNumbersResult;
import com.teldenex.telusmobility.network.INetworkConnectionHandler;
import com.teldenex.telusmobility.network.NetworkFactoryLocator;

import java.util.ArrayList;

public class UpdateFavouriteNumberPresenter implements INotificationListener  {

    private static final String TAG = UpdateFavouriteNumberPresenter.class.getName();

    private IUpdateFavNumbers iUpdateFavNumbers;
    private Context mContext;

    private IPresenterFactory mPresenterFactory;
    private INetworkConnectionHandler mNetConnectionHandler;
    private IPresenterNotifier mPresenterNotifier;

    public UpdateFavouriteNumberPresenter(Context context) {

        // The context must implement IUpdateFavNumbers, or this cast throws ClassCastException.
        this.iUpdateFavNumbers = (IUpdateFavNumbers) context;
        this.mContext = context;

        mPresenterFactory = PresenterFactoryLocator.GetPresenterFactory();

        mPresenterNotifier = mPresenterFactory.GetPresenterNotifier();

        mNetConnectionHandler = NetworkFactoryLocator.GetNetworkFactory().GetNetworkConnectionHandler();
    }

    public void unregisterPresenter(){
        iUpdateFavNumbers = null;
    }

    public void updateFavouriteNumbers(String mSelectedSmsisdn, ArrayList<CurrentFavouriteNumberPostpaid> filteredNumberList){

        // With no network available, no listener is registered and no request is sent; the view
        // shows the network error string straight away.
        if(mNetConnectionHandler.IsNetworkAvailable()) {

            // The listener is registered before the request is sent, so it is in place when the
            // response notification fires.
            mPresenterNotifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_REQUEST_UPDATE_FAVOURITE_NUMBERS, this);

            mNetConnectionHandler.DoPUTRequestUpdateFavList(mSelectedSmsisdn, filteredNumberList);
        }else {

            iUpdateFavNumbers.showNetworkConnectionError(mContext.getResources().getString(R.string.network_connection_error));

        }
    }


    @Override
    public void OnNotificationEvent(int id, INotifyObject theObject) {

        switch (id) {

            // update favourite numbers response
            case IPresenterNotifier.NOTIFICATION_REQUEST_UPDATE_FAVOURITE_NUMBERS:

                // Each branch first checks that the view is still set, so responses that arrive
                // after unregisterPresenter are dropped.
                if(iUpdateFavNumbers != null && theObject instanceof UdpateFavNumbersResult) {

                    UdpateFavNumbersResult result = (UdpateFavNumbersResult) theObject;
                    // Status 0 means success; any other status is passed, with its message, to the
                    // failure display.
                    if(result.getStatus() == 0){
                        iUpdateFavNumbers.showSuccessFavNumbersUpdateResult();

                    }else{
                        iUpdateFavNumbers.showFailureFavNumberUpdateResult(result.getStatus(),result.getStatusMessage() );
                    }

                }else {
                    if(iUpdateFavNumbers != null && theObject instanceof ConnectionTimeoutResponse){
                        ConnectionTimeoutResponse connectionTimeoutResponse = (ConnectionTimeoutResponse) theObject;

                        // The error code string is parsed as an int, so a non-numeric code throws
                        // NumberFormatException. Code 635 is shown as a network error, and any
                        // other code as a timeout dialog.
                        if(Integer.parseInt(connectionTimeoutResponse.getErrorCode()) == 635){

                            iUpdateFavNumbers.showNetworkConnectionError(connectionTimeoutResponse.getErrorMessage());

                        }else{

                            iUpdateFavNumbers.showConnectionTimeoutDialog(connectionTimeoutResponse.getErrorMessage());

                        }
                    }
                }
                break;
        }
    }
}
