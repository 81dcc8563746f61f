/*
 * Declares the app-wide contract for a keyed registry of presenter objects and for holding the
 * registered profile, the active user data and an owner msisdn string that screens share.
 */
package com.teldenex.telusmobility.app;

import com.teldenex.telusmobility.model.ActiveUserDataModel;
import com.teldenex.telusmobility.model.UserProfileModel;

public interface ITelusApp {

	public abstract void registerPresenter(String PresenterKey,	Object Presenter);

	public abstract void unregisterPresenter(String PresenterKey);

	public abstract Object getPresenter(String PresenterKey);
	
    public abstract void registerUserAccount(UserProfileModel accountMode);
    
    public abstract void unregisterUserAccount();
    
    public abstract UserProfileModel getRegsiteredUserAccount();
    
    public abstract void setActiveUserAccount(ActiveUserDataModel activeUserModel);
    
    public abstract ActiveUserDataModel getActiveUserData();
    
    /**
     * TelusApp implements this by clearing every registered presenter; account and msisdn state is
     * left as it is.
     */
    public abstract void exitActivity();
    
    public void setOwnerMsisdn(String msisdn);
    
    public void resetOwnerMsisdn();

	public abstract String getOwnerMsisdn();
}
