package com.teldenex.telusmobility.businesslayer;

/**
 * Anything passed to PostNotification, including ErrorResponse, must implement this.
 */
public interface INotifyObject {
    // marker interface for objects passed through the
    // IPresenterNotifier interface.
}
