package com.teldenex.telusmobility.utils.dialogboxutility;

/**
 * Callback of the one-button dialogs that DialogBoxUtility shows.
 */
public interface IAcceptDialogListener {

    void okClickAcceptButton();
}
