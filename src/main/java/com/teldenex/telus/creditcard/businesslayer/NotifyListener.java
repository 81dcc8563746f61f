/*
 * Callback receiving a delivered notification's id and its payload.
 */
package com.teldenex.telus.creditcard.businesslayer;

public interface NotifyListener extends INotifyObject {

    void onNotify(int msgid, INotifyObject notify);

}
