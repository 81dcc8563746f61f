/*
 * Contract for registering listeners by integer id and publishing payloads to them.
 */
package com.teldenex.telus.creditcard.businesslayer;

public interface NotifyDispatcher extends INotifyObject {

    void addListener(int pagetype, NotifyListener listener);

    void dispatch(int pagetype, INotifyObject notify);

}
