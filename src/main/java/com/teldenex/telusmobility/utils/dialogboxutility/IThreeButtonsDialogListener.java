package com.teldenex.telusmobility.utils.dialogboxutility;

/**
 * Callbacks of ThreeOptionsDialogBox, registered through registerListeners.
 */
public interface IThreeButtonsDialogListener {

    void onLeftButtonClick();

    void onMiddleButtonClick();

    void onRightButtonClick();
}
