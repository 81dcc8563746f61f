package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

/**
 * Reply of /registeredcreditcard: the registered card ("cardNumber", "expiry", "status",
 * "statusMessage"). The card library's model of the same name holds these; this one lets it travel
 * through the app's notifier.
 */
public class CreditCardDataModel extends com.teldenex.telus.creditcard.model.CreditCardDataModel
        implements INotifyObject {
}
