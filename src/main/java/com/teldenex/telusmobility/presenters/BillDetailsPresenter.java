package com.teldenex.telusmobility.presenters;

import android.util.Log;

import com.teldenex.telusmobility.model.BillDetailsPostpaid;
import com.teldenex.telusmobility.model.BillDetailsPrepaid;
import com.teldenex.telusmobility.model.DynamicObject;
import com.teldenex.telusmobility.model.PrepaidAddOnUsageStatus;
import com.teldenex.telusmobility.network.INetworkConnectionHandler;
import com.teldenex.telusmobility.utils.MaxSizeHashMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter class to perform business logic for Bill details and its views. This class can take the
 * responsibility of getting data from the data store/service server/cache and push instance of updated
 * view objects to view component
 * 
 */
public class BillDetailsPresenter
{

	private static final String TAG = BillDetailsPresenter.class.getName();

	public List<Integer> childelementsSizes = new ArrayList<Integer>();

	private BillDetailsPrepaid mBillDetailsPrepaid;

	private BillDetailsPostpaid mBillDetailsPostpaid;

	public ArrayList<Integer> mExpandedListIds = null;

	private static BillDetailsPresenter instance;

	/**
	 * Both caches are keyed by MSISDN and capped at BILL_DETAILS_CACHE_SIZE (10) entries. The
	 * constant can be used here before its declaration because it is a compile-time constant.
	 */
	private MaxSizeHashMap<String, Object> mBillDetailsList = new MaxSizeHashMap<String, Object>(BILL_DETAILS_CACHE_SIZE);

	private MaxSizeHashMap<String, Object> mAddonsUsageList = new MaxSizeHashMap<String, Object>(BILL_DETAILS_CACHE_SIZE);

	private boolean mInvalidated;

	private static final int BILL_DETAILS_CACHE_SIZE = 10;

	/**
	 * Singleton object returning method
	 * 
	 * @return instance of BillDetailsPresenter
	 */
	public synchronized static BillDetailsPresenter getBillDetailsPresenterInstance()
	{
		// The method is synchronized, so concurrent first calls still create only one instance.
		if (instance == null)
			instance = new BillDetailsPresenter();

		return instance;
	}

	/**
	 * Method to save prepaid add on usage status.
	 * 
	 * @param msisdn msisdn
	 * @param addOn holding addon data
	 */
	public void savePrepaidAddOnUsageStatus(String msisdn, PrepaidAddOnUsageStatus addOn)
	{
		// Removing an existing entry first makes the put a fresh insertion for this MSISDN rather
		// than a value replacement on an existing entry.
		if (mAddonsUsageList.containsKey(msisdn))
		{
			mAddonsUsageList.remove(msisdn);
		}
		mAddonsUsageList.put(msisdn, addOn);
	}

	/**
	 * Method to return add on usage status based on MSISDN.
	 * 
	 * @param msisdn
	 * @return add on usage
	 */
	public PrepaidAddOnUsageStatus getPrepaidAddOnUsageStatus(String msisdn)
	{
		PrepaidAddOnUsageStatus addOn = null;
		// A missing key, a null value or a value of another type all yield null.
		if (mAddonsUsageList.containsKey(msisdn))
		{
			Object temp = mAddonsUsageList.get(msisdn);
			if (temp instanceof PrepaidAddOnUsageStatus)
			{
				addOn = (PrepaidAddOnUsageStatus) temp;
			}
		}

		return addOn;
	}

	/**
	 * Method to save bill details using MSISDN.
	 * 
	 * @param msisdn
	 * @param billDetails
	 */
	public void saveBillDetails(String msisdn, Object billDetails)
	{
		// Prepaid and postpaid bills share one slot per MSISDN, so saving one type replaces the
		// other. A later typed lookup for the replaced type then returns null.
		if (mBillDetailsList.containsKey(msisdn))
		{
			mBillDetailsList.remove(msisdn);
		}
		mBillDetailsList.put(msisdn, billDetails);
	}

	/**
	 * Method to find out if the calling postpaid bill request should be made a network call or not,
	 * based on the life time of saved bill response.
	 * 
	 * @param msisdn
	 * @return true if no saved bill exists or the saved bill is expired
	 */
	public boolean isPostpaidBillExpired(String msisdn)
	{
		// With no saved postpaid bill for this MSISDN, the method falls through and returns true,
		// so a network call is made.
		BillDetailsPostpaid billDetailsPostpaid = getSavedPostpaidBill(msisdn);
		if (billDetailsPostpaid != null)
		{
			long expireTime = 0;
			long currentTime = System.currentTimeMillis();
			long billGeneratedTime = billDetailsPostpaid.getBillGeneratedTime();
			try
			{
				// The server value is in minutes. For example, "5" gives 5 * 60 * 1000 = 300000
				// ms.
				int time = Integer.parseInt(DynamicObject.getDynamicObjectInstance().getCacheTimerInMinutesForPostPaidBill());
				expireTime = time * 60 * 1000;
			}
			catch (NumberFormatException nfe)
			{
				// A null or non-numeric timer value falls back to 3 minutes, which is 180000 ms.
				Log.d(TAG, "invalid expire time comes from server. So setting it to 3 mins");
				expireTime = (long) 3 * 60 * 1000;
			}

			// The bound is inclusive: a bill whose age equals expireTime still counts as fresh.
			if ((currentTime - billGeneratedTime) <= expireTime)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Method to find out if the calling prepaid bill request should be made a network call or not,
	 * based on the life time of saved bill response.
	 * 
	 * @param msisdn
	 * @return true if the cache was invalidated, no saved bill exists or the saved bill is expired
	 */
	public boolean isPrepaidBillExpired(String msisdn)
	{
		// The invalidate flag is one-shot. The next prepaid check consumes it and returns true
		// once, then normal expiry rules resume. Postpaid checks ignore it.
		if (mInvalidated)
		{
			// if cache is invalidated from out side
			mInvalidated = false;
		}
		else
		{
			BillDetailsPrepaid billDetailsPrepaid = getSavedPrepaidBill(msisdn);
			if (billDetailsPrepaid != null)
			{

				long currentTime = System.currentTimeMillis();
				long billGeneratedTime = billDetailsPrepaid.getBillGeneratedTime();
				try
				{
					// Unlike the postpaid check, an unparseable prepaid timer means the saved bill
					// never expires.
					int time = Integer.parseInt(DynamicObject.getDynamicObjectInstance().getCacheTimerInMinutesForPrePaidBalance());
					long expireTime = time * 60 * 1000;
					if ((currentTime - billGeneratedTime) <= expireTime)
					{
						return false;
					}
				}
				catch (NumberFormatException nfe)
				{
					// default state is return false. because for all the cases other than predefined
					// time, concept of expiry does not exists.
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Method to return saved prepaid bill object.
	 * 
	 * @param msisdn
	 * @return saved prepaid bill or null
	 */
	public BillDetailsPrepaid getSavedPrepaidBill(String msisdn)
	{
		BillDetailsPrepaid prepaidBill = null;
		// The result is null when the entry saved for this MSISDN is a postpaid bill.
		if (mBillDetailsList.containsKey(msisdn))
		{
			Object temp = mBillDetailsList.get(msisdn);
			if (temp instanceof BillDetailsPrepaid)
			{
				prepaidBill = (BillDetailsPrepaid) temp;
			}
		}

		return prepaidBill;
	}

	/**
	 * Method to return saved postpaid bill object.
	 * 
	 * @param msisdn
	 * @return saved postpaid bill or null
	 */
	public BillDetailsPostpaid getSavedPostpaidBill(String msisdn)
	{
		BillDetailsPostpaid postpaidBill = null;
		// The result is null when the entry saved for this MSISDN is a prepaid bill.
		if (mBillDetailsList.containsKey(msisdn))
		{
			Object temp = mBillDetailsList.get(msisdn);
			if (temp instanceof BillDetailsPostpaid)
			{
				postpaidBill = (BillDetailsPostpaid) temp;
			}
		}

		return postpaidBill;
	}

	/**
	 * method is to return prepaid bill details return BillDetailsPrepaid
	 */

	public BillDetailsPrepaid getPrepaidBillDetails()
	{
		return this.mBillDetailsPrepaid;
	}

	/**
	 * method is to return postpaid bill details return BillDetailsPostpaid
	 */

	public BillDetailsPostpaid getPostpaidBillDetails()
	{
		return this.mBillDetailsPostpaid;
	}

	/**
	 * Call this method to get prepaid Last bill Details
	 * 
	 * @param networkConnectionHandler connection handler
	 * @param msisdn telephone number
	 */
	public void generatePrepaidLastBillDetails(INetworkConnectionHandler networkConnectionHandler, String msisdn)
	{
		networkConnectionHandler.DoGeneratePrepaidLastBillDetails(msisdn);
	}

	public void generatePrepaidAddonUsageDetails(INetworkConnectionHandler networkConnectionHandler, String msisdn)
	{
		networkConnectionHandler.DoGeneratePrepaidAddOnUsageDetails(msisdn);
	}

	/**
	 * Call this method to get postpaid Last bill Details
	 * 
	 * @param networkConnectionHandler connection handler
	 * @param msisdn telephone number
	 */
	public void generatePostpaidLastBillDetails(INetworkConnectionHandler networkConnectionHandler, String msisdn)
	{
		networkConnectionHandler.DoGeneratePostpaidLastBillDetails(msisdn);

	}

	/**
	 * Call this method to get the post paid usage data
	 * 
	 * @param networkConnectionHandler connection handler
	 * @param msisdn telephone number
	 */
	public void generatePostpaidUsageData(INetworkConnectionHandler networkConnectionHandler, String msisdn)
	{
		networkConnectionHandler.DoGeneratePostpaidUsageDetails(msisdn);

	}

	/**
	 * Only isPrepaidBillExpired reads this flag. It forces exactly one refetch.
	 */
	public void invalidate()
	{
		mInvalidated = true;
	}
}
