/*
 * Serves as the process-wide holder of shared session state for the app. onCreate stores the
 * singleton, creates the presenter map, installs presenter and network factories into their
 * locators and starts Snitch. The rest is plain in-memory state kept in fields until reset or
 * replaced: profile, active user data, line type, card details, add-ons, favourite numbers and
 * owner msisdn. A fragment replacement can be saved and applied later through
 * doFragementChangeOperation. No access is synchronized.
 */
package com.teldenex.telusmobility.app;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.teldenex.snitch.Snitch;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.enums.LineTypes;
import com.teldenex.telusmobility.model.ActiveUserDataModel;
import com.teldenex.telusmobility.model.CardDetails;
import com.teldenex.telusmobility.model.CurrentFavouriteNumberPostpaid;
import com.teldenex.telusmobility.model.SelectedTravelPassesDetailsModel;
import com.teldenex.telusmobility.model.UserProfileModel;
import com.teldenex.telusmobility.network.NetworkFactory;
import com.teldenex.telusmobility.network.NetworkFactoryLocator;
import com.teldenex.telusmobility.presenters.PresenterFactory;
import com.teldenex.telusmobility.presenters.PresenterFactoryLocator;

import java.util.ArrayList;
import java.util.HashMap;

public class TelusApp extends Application implements ITelusApp {

	private static final String TAG = TelusApp.class.getSimpleName();
	/**
	 * Set in onCreate; getTelusApp returns null before the Application has been created.
	 */
	private static TelusApp mInstance;
	private HashMap<String, Object> mPresentersContainer;
	private UserProfileModel mUserAccount;
	private ActiveUserDataModel mActiveUserModel;
	/**
	 * Stays POSTPAID until setSelectedLineType is called.
	 */
	private LineTypes selectedLineType = LineTypes.POSTPAID;
	public static TelusApp getTelusApp() {
		return mInstance;
	}

	/**
	 * Starts true and changes only through setApplicationForegroundFlag; this class does not track
	 * lifecycle events itself.
	 */
	private boolean isAppOnForeground = true;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The instance and presenter map are set before the factories are built, so getTelusApp
		// and registerPresenter work from this point on.
		mInstance = this;
		mPresentersContainer = new HashMap<String, Object>();
		// Other classes, such as CreditCardInformationRequestService, fetch this factory from the
		// locator, so it must be installed before they are created.
		PresenterFactoryLocator.SetPresenterFactory(new PresenterFactory(this));
		NetworkFactoryLocator.SetNetworkFactory(new NetworkFactory(this));
		Snitch.start(this);
	}

	public void setApplicationForegroundFlag(boolean isAppOnForeGround) {
		this.isAppOnForeground = isAppOnForeGround;
	}

	public boolean isAppOnForeground() {
		return isAppOnForeground;
	}
	
	/**
	 * Pending replacement held between saveFragmentState and doFragementChangeOperation; mLayoutId
	 * is 0 before any save and -1 after each change operation.
	 */
	private Fragment mReplaceFragment;
	private int mLayoutId;
	private String mTagName;
	
	/**
	 * Stores a fragment replacement to be applied later by
	 * doFragementChangeOperation.
	 */
	public void saveFragmentState(Fragment replaceFragment, int layoutId,
			String fragmentTag) {
		mReplaceFragment = replaceFragment;
		mTagName = fragmentTag;
		mLayoutId = layoutId;
	}

	/**
	 * Commits only when a fragment, a non-empty tag and a layout id other than -1 are all present.
	 * The pending state is cleared in every case, so a second call does nothing until
	 * saveFragmentState runs again.
	 */
	public void doFragementChangeOperation(FragmentManager fragmentManager) {
		if (mReplaceFragment != null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			if (!TextUtils.isEmpty(mTagName) && mLayoutId != -1) {
				ft.replace(mLayoutId, mReplaceFragment, mTagName).commit();
			}
		}

		mReplaceFragment = null;
		mLayoutId = -1;
		mTagName = null;
	}

	@Override
	public void registerPresenter(String PresenterKey, Object Presenter) {
     mPresentersContainer.put(PresenterKey, Presenter);
		
	}

	@Override
	public void unregisterPresenter(String PresenterKey) {
		mPresentersContainer.remove(PresenterKey);
		
	}

	@Override
	public Object getPresenter(String PresenterKey) {
		Object presenter = null;
		// HashMap accepts a null key; the catch covers the map still being null before onCreate,
		// in which case null is returned.
		try{
			presenter = mPresentersContainer.get(PresenterKey);
		}catch (NullPointerException e) {
		}
		
		return presenter;
	}

	@Override
	public void registerUserAccount(UserProfileModel accountID) {
		mUserAccount = accountID;
		
	}

	@Override
	public void unregisterUserAccount() {
		mUserAccount = null;
		
	}

	@Override
	public UserProfileModel getRegsiteredUserAccount() {
		
		return mUserAccount;
	}

	@Override
	public void setActiveUserAccount(ActiveUserDataModel activeUserModel) {
		mActiveUserModel = activeUserModel;
	}

	@Override
	public ActiveUserDataModel getActiveUserData() {
		return mActiveUserModel;
	}

	@Override
	public void exitActivity() {
		// The null check covers calls before onCreate; only presenters are dropped.
		if(mPresentersContainer != null)
		mPresentersContainer.clear();
	}
	
	public void setSelectedLineType(LineTypes lineType) {
		selectedLineType = lineType;
	}

	public LineTypes getSelectedLineType() {
		return selectedLineType;
	}
	
	private CardDetails mCardDetails;
	
	/**
	 * Holds the caller's object itself, kept until resetCardDetails or a later set.
	 */
	public void setCardDetails(CardDetails creditCardTO){
		 mCardDetails = creditCardTO;
	} 
	
	public CardDetails getCardDetails(){
		return mCardDetails;
	}
	
	public void resetCardDetails(){
		mCardDetails = null;
	}
	
	private SelectedTravelPassesDetailsModel mAddOnsList;
	
	public SelectedTravelPassesDetailsModel getAddOnsList() {
		return mAddOnsList;
	}

	public void setAddOnsList(SelectedTravelPassesDetailsModel travelPassaddOnsList) {
		this.mAddOnsList = travelPassaddOnsList;
	}
	
	private ArrayList<CurrentFavouriteNumberPostpaid> mCurrentFavNumbersListPostpaid;
	
	public ArrayList<CurrentFavouriteNumberPostpaid> getmCurrentFavNumbersListPostpaid() {
		return mCurrentFavNumbersListPostpaid;
	}

	/**
	 * Stores the caller's list reference, so later changes made by the caller show through the
	 * getter.
	 */
	public void setmCurrentFavNumbersListPostpaid(
			ArrayList<CurrentFavouriteNumberPostpaid> mCurrentFavNumbersListPostpaid) {
		this.mCurrentFavNumbersListPostpaid = mCurrentFavNumbersListPostpaid;
	}

	private String mOwnerMsisdn;
	@Override
	public void setOwnerMsisdn(String msisdn) {
		mOwnerMsisdn = msisdn;
	}

	@Override
	public void resetOwnerMsisdn() {
		// After a reset the getter yields an empty string rather than null.
		mOwnerMsisdn = "";
	}

	@Override
	public String getOwnerMsisdn() {
		return mOwnerMsisdn;
	}
	
	public String getBaseURL(){
		// Read from string resources on each call, following the current resource configuration.
		return getResources().getString(R.string.BASE_URL);
		
	}

}
