package com.teldenex.telusmobility.utils.dialogboxutility;

/**
 * Callbacks of the two-button dialogs that DialogBoxUtility shows: left is the decline button,
 * right the accept button.
 */
public interface IAcceptDeclineDialogListener {

    void onLeftButtonClick();

    void onRightButtonClick();
}
