package com.teldenex.telusmobility.presenters;

import com.teldenex.telusmobility.model.BillPaymentModel;
import com.teldenex.telusmobility.model.DynamicObject;
import com.teldenex.telusmobility.network.INetworkConnectionHandler;
import com.teldenex.telusmobility.utils.MaxSizeHashMap;

public class BillPaymentPresenter
{
	
	private static final String TAG = BillPaymentPresenter.class.getName();
	
	private static BillPaymentPresenter instance;
	
	/**
	 * Payment details are keyed by MSISDN and capped at BILL_PAYMENT_CACHE_SIZE (5) entries.
	 */
	private MaxSizeHashMap<String, Object> mBillPaymentDetailsList = new MaxSizeHashMap<String, Object>(BILL_PAYMENT_CACHE_SIZE);
	
	private static final int BILL_PAYMENT_CACHE_SIZE = 5;
	
	/**
	 * Singleton object returning method
	 * 
	 * @return instance of BillPaymentPresenter
	 */
	public synchronized static BillPaymentPresenter getBillPaymentPresenterInstance()
	{
		if (instance == null)
			instance = new BillPaymentPresenter();
		
		return instance;
	}
	
	/**
	 * Methos is to save bill payment details against MSISDN.
	 * 
	 * @param msisdn msisdn
	 * @param billPaymentModel bill details
	 */
	public void saveBillPaymentModel(String msisdn, BillPaymentModel billPaymentModel)
	{
		// The existing entry is removed so the put is a fresh insertion for this MSISDN, as in the
		// bill details cache.
		if (mBillPaymentDetailsList.containsKey(msisdn))
		{
			mBillPaymentDetailsList.remove(msisdn);
		}
		mBillPaymentDetailsList.put(msisdn, billPaymentModel);
	}
	
	/**
	 * Method to return BillPaymentModel for the associated MSISDN
	 * 
	 * @param msisdn msisdn
	 * @return bill payment model instance
	 */
	public BillPaymentModel getSavedBillPaymentDetailsModel(String msisdn)
	{
		BillPaymentModel billPaymentModel = null;
		if (mBillPaymentDetailsList.containsKey(msisdn))
		{
			Object temp = mBillPaymentDetailsList.get(msisdn);
			if (temp instanceof BillPaymentModel)
			{
				billPaymentModel = (BillPaymentModel) temp;
			}
		}
		
		return billPaymentModel;
	}
	
	/**
	 * Method to find out if the calling post-paid bill-payment data request should be made a network
	 * call or not, based on the life time of saved bill data response.
	 * 
	 * @param msisdn msisdn
	 * @return if bill details is expired or not
	 */
	public boolean isPostpaidBillPaymentDataExpired(String msisdn)
	{
		// When nothing is saved for this MSISDN, or the saved value is not a BillPaymentModel, the
		// method returns true.
		BillPaymentModel billPaymentModel = getSavedBillPaymentDetailsModel(msisdn);
		if (billPaymentModel != null)
		{
			long expireTime = 0;
			long currentTime = System.currentTimeMillis();
			long billGeneratedTime = billPaymentModel.getBillGeneratedTime();
			// A null or non-numeric timer makes the saved data count as expired. The minutes are
			// converted as in the bill check, so "5" gives 300000
			// ms.
			int time;
			try
			{
				time = Integer.parseInt(DynamicObject.getDynamicObjectInstance().getCacheTimerInMinutesForPostPaidBill());
			}
			catch (NumberFormatException e)
			{
				return true;
			}
			
			expireTime = time * 60 * 1000;
			
			// not expired yet
			if ((currentTime - billGeneratedTime) <= expireTime)
			{
				return false;
			}
		}
		
		// cached data not found or expired, a network call is needed
		return true;
	}
	
	/**
	 * Method to generate current bill payment data
	 * 
	 * @param networkConnectionHandler connection handler
	 * @param msisdn msisdn
	 */
	public void generateCurrentBillPaymentDetails(INetworkConnectionHandler networkConnectionHandler, String msisdn)
	{
		networkConnectionHandler.DoGenerateCurrentBillPaymentDetails(msisdn);
	}
	
}
