/*
 * Static holder for the presenter factory. GetPresenterFactory returns null until
 * SetPresenterFactory is called, and the presenters read it in their constructors.
 */
package com.teldenex.telusmobility.presenters;

import com.teldenex.telusmobility.iactivities.IPresenterFactory;

public class PresenterFactoryLocator {
    private static IPresenterFactory sPresenterFactory;

    public static IPresenterFactory GetPresenterFactory(){
        return sPresenterFactory;
    }

    public static void SetPresenterFactory(IPresenterFactory sPresenterFac){
        sPresenterFactory = sPresenterFac;
    }


}
