/*
 * Receives notifications as an integer type plus an INotifyObject payload.
 */
package com.teldenex.telusmobility.businesslayer;

public interface INotificationListener extends INotifyObject
{
	public void OnNotificationEvent(int iNotificationType, INotifyObject pObj);
}
