package com.teldenex.telusmobility.iactivities;

/**
 * Interface implemented by RegisterActivity to show and hide progress bar
 *
 */
public interface IRegisterActivity
{
    /**
     * Shows the progress bar at the top of the action bar when a server request is in progress.
     */
    void showProgressBar();

    /**
     * Hides the progress bar at the top of the action bar when no server request is occurring.
     */
    void hideProgressBar();

}
