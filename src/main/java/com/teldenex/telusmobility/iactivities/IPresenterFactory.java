/*
 * Declares one accessor that returns an IPresenterNotifier from the business layer.
 */
package com.teldenex.telusmobility.iactivities;

import com.teldenex.telusmobility.businesslayer.IPresenterNotifier;

public interface IPresenterFactory
{
    IPresenterNotifier GetPresenterNotifier();
}
