package com.teldenex.telusmobility.presenters;

import com.teldenex.telusmobility.model.CurrentFavouriteNumberPostpaid;
import com.teldenex.telusmobility.network.INetworkConnectionHandler;

import java.util.ArrayList;

/**
 * Presenter class to perform business logic for Favourite Numbers acivity. This class can take the
 * responsibility of getting data from the data store/service server/cache and push instance of updated
 * view objects to view component
 * 
 */
public class FavouriteNumbersPresenter
{
	@SuppressWarnings("unused")
	private static final String TAG = FavouriteNumbersPresenter.class.getName();

	private static FavouriteNumbersPresenter instance;

	/**
	 * Constructor
	 */
	private FavouriteNumbersPresenter()
	{
		// No code
	}

	/**
	 * Singleton object returning method
	 * 
	 * @return of type FavouriteNumbersPresenter
	 */
	public synchronized static FavouriteNumbersPresenter getFavouriteNumberPresenterInstance()
	{
		if (instance == null)
		{
			instance = new FavouriteNumbersPresenter();
		}

		return instance;
	}

	/**
	 * Method to generate post paid favourite number details.
	 * 
	 * @param networkConnectionHandler connection handler
	 * @param msisdn msisdn
	 */
	public void generatePostpaidFavouriteNumberDetails(INetworkConnectionHandler networkConnectionHandler, String msisdn)
	{
		// The response arrives through the handler's notification path, not as a return value.
		networkConnectionHandler.DoPostRequestFavouriteNumbersPostpaidUsers(msisdn);
	}

	/**
	 * Not supported feature for prepaid users
	 * 
	 * @param networkConnectionHandler Network connection handler
	 * @param msisdn msisdn
	 */
	public void generatePrepaidFavouriteNumbersDetails(INetworkConnectionHandler networkConnectionHandler, String msisdn)
	{

	}

	/**
	 * Method to replace the existing favourite numbers list with the updated one for request processing
	 * purpose of type postpaid
	 * 
	 * @param networkConnectionHandler Network connection handler
	 * @param msisdn msisdn
	 * @param updatedFavouriteNumbers List of favourite numbers
	 */
	public void updateFavouriteNumbers(INetworkConnectionHandler networkConnectionHandler, String msisdn, ArrayList<CurrentFavouriteNumberPostpaid> updatedFavouriteNumbers)
	{
		// The whole list is sent in one PUT, replacing the stored favourites for this MSISDN
		// rather than adding to them.
		networkConnectionHandler.DoPUTRequestUpdateFavList(msisdn, updatedFavouriteNumbers);
	}
}
