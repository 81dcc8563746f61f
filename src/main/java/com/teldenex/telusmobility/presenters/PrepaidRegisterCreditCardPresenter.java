/*
 * Keeps a lazily created single instance that forwards a prepaid user's registered credit card
 * details request to the network handler it is given. It holds no other state and registers no
 * notification listener itself.
 */
package com.teldenex.telusmobility.presenters;

import com.teldenex.telusmobility.network.INetworkConnectionHandler;

public class PrepaidRegisterCreditCardPresenter {
    private static final String TAG = PrepaidRegisterCreditCardPresenter.class.getName();
    private static PrepaidRegisterCreditCardPresenter mInstance;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized PrepaidRegisterCreditCardPresenter getPrepaidRegisterCreditCardInstance(){
        if(mInstance==null){
            mInstance = new PrepaidRegisterCreditCardPresenter();
        }
        return mInstance;
    }

    /**
     * Requests the prepaid user's registered credit card details
     * @param networkConnectionHandler,msisdn
     */
    public void getPrepaidUserRegisteredCreditCardDetails(INetworkConnectionHandler networkConnectionHandler,String msisdn){
        networkConnectionHandler.DoPostRequestPrepaidUserCreditCardDetails(msisdn);
    }
}
