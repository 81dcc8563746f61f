/*
 * Links request classes to presenters by integer id: listeners register under an id, and
 * PostNotification hands an INotifyObject payload out under that id. The constants name each
 * request type; the favourite-number request class posts under 17 for the fetch and 19 for the
 * update. Extending INotifyObject lets a notifier itself be passed as a payload.
 */
package com.teldenex.telusmobility.businesslayer;

public interface IPresenterNotifier extends INotifyObject {

	/**
	 * Registration is per id, so listening to both the favourite-number fetch and update takes one
	 * call under each id.
	 */
	public void RegisterNotificationListener(int iNotificationId, INotificationListener pListener);
	/**
	 * Takes the same id and listener pair that was given at registration.
	 */
	public void UnRegisterNotificationListener(int iNotificationId, INotificationListener pListener);
	/**
	 * The payload type varies even within one id: under 17 it may be a
	 * PostpaidUserFavouriteResult, ErrorResponse or ConnectionTimeoutResponse, so listeners must
	 * check its runtime type.
	 */
	public void PostNotification(int iNotificationId, INotifyObject pObj);
	
	/**
	 * Ids are plain ints running from -1 to 32; a new id needs a value not already used here.
	 */
	public static final int NOTIFICATION_SUCCESS_RESULT				= 0;
	public static final int NOTIFICATION_ERROR_RESULT				= -1;
	public static final int NOTIFICATION_LOGIN_RESULT				= 1;
	public static final int NOTIFICATION_LOGOUT_RESULT				= 2;
	public static final int NOTIFICATION_DYNAMIC_CONSTANTS			= 3;
	public static final int NOTIFICATION_PREPAID_LAST_BILL_DETAIL 	= 4;
	public static final int NOTIFICATION_POSTPAID_LAST_BILL_DETAIL 	= 5;
	public static final int NOTIFICATION_PREPAID_ADDON_USAGE_DATA 	= 6;
	public static final int NOTIFICATION_POSTPAID_USAGE_DATA 		= 7;
	public static final int NOTIFICATION_BILL_PAYMENT_REQUEST 		= 8;
	public static final int NOTIFICATION_CREDIT_CARD_DETAILS_REQUEST	= 9;
	public static final int NOTIFICATION_POSTPAID_CREDITCARD_BILL_PAYMENT	= 10;
	public static final int NOTIFICATION_REQUEST_ENCRYPTION_KEY		= 11;
	public static final int NOTIFICATION_REQUEST_TRAVEL_PASS_INFO	= 12;
	
	public static final int NOTIFICATION_REQUEST_ZONE_TRAVEL_PASS_DETAILS	= 13;
	public static final int NOTIFICATION_TRAVEL_PASS_PURCHASE_REQUEST	= 14;
	public static final int NOTIFICATION_REGISTER_NEWCC_REQUEST			= 15;
	public static final int NOTIFICATION_DEVICE_BALANCE					= 16;
	/**
	 * Fetch results and the fetch's 440, 504, 635 and other failures all arrive here.
	 */
	public static final int NOTIFICATION_REQUEST_POSTPAID_FAVOURITE_NUMBERS		= 17;
	public static final int NOTIFICATION_REQUEST_PREPAID_FAVOURITE_NUMBERS		= 18;
	/**
	 * The update's results, its 440 session error and network failures arrive here, separate from
	 * the fetch.
	 */
	public static final int NOTIFICATION_REQUEST_UPDATE_FAVOURITE_NUMBERS		= 19;
	public static final int NOTIFICATION_PREPAID_REGISTERED_CARD_DETAILS       = 20; 
	public static final int NOTIFICATION_PREPAID_CREDITCARD_BILL_PAYMENT       = 21;
	
	public static final int NOTIFICATION_RATE_PLANE_DETAILS       = 22;
	public static final int NOTIFICATION_SMBUSER_ACCOUNT_DETAILS   = 23;
	public static final int NOTIFICATION_ADDON_REMOVED             = 24;
	public static final int NOTIFICATION_VOUCHER_TOPUP		       = 25;
	public static final int NOTIFICATION_RENEW_ADDON_REQUEST       = 26;
	public static final int NOTIFICATION_ADDON_REMOVE_VALIDATION       = 27;
	public static final int NOTIFICCATION_CREDIT_CARD_PAYMENT_VALIDATION       = 28;
    public static final int NOTIFICATION_ADDON_PURCHASE_VALIDATION = 29;
    public static final int NOTIFICATION_PREPAID_USER_DEVICE_LIST = 30;
    public static final int NOTIFICATION_USER_QUERY_EMAIL_REQUEST = 31;
    public static final int NOTIFICATION_CUSTOMER_SUPPORT_QUERY = 32;
}
