/*
 * A DialogFragment that shows an optional custom layout, an optional message and three buttons. It
 * reports clicks to an IThreeButtonsDialogListener and hands the inflated layout to the host
 * activity's DialogBoxUtilityListener. Callers set the texts and the listener before showing it.
 * The layout id, the texts and whether the listener was the host activity are saved in the state
 * Bundle, so a dialog the system re-creates through the empty constructor comes back the same. A
 * listener that was any other object is not restored and stays null.
 */
package com.teldenex.telusmobility.utils.dialogboxutility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

/**
 * A dialog with three buttons and a message.
 */

@Instrumented
public class ThreeOptionsDialogBox extends DialogFragment implements TraceFieldInterface {

    /**
     * The host activity, cast in onAttach; it receives the inflated custom layout in
     * onCreateDialog.
     */
    private DialogBoxUtility.DialogBoxUtilityListener mDialogBoxUtilityListener;
    private int mLayoutID = -1; // the id of the layout that will be used as the dialog view
    private String mMessage;
    /**
     * Button labels stay null until a setter is given a non-empty name.
     */
    private String mLeftButton;
    private String mMiddleButton;
    private String mRightButton;

    /**
     * Button callbacks, set through registerListeners, or the host activity again after a
     * re-creation; while null, a click just dismisses the dialog.
     */
    private IThreeButtonsDialogListener mListener;
    private static final String KEY_LAYOUT_ID = "three_options_layout_id";
    private static final String KEY_MESSAGE = "three_options_message";
    private static final String KEY_LEFT_BUTTON = "three_options_left_button";
    private static final String KEY_MIDDLE_BUTTON = "three_options_middle_button";
    private static final String KEY_RIGHT_BUTTON = "three_options_right_button";
    private static final String KEY_HOST_LISTENER = "three_options_host_listener";

    public ThreeOptionsDialogBox() {
    }

    /**
     * Only a value above 0 makes onCreateDialog inflate a custom view; the default -1 means
     * message and buttons only.
     */
    public ThreeOptionsDialogBox(int layoutID) {
        mLayoutID = layoutID;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the DialogBoxUtilityListener so we can send events to the host
            mDialogBoxUtilityListener = (DialogBoxUtility.DialogBoxUtilityListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement SimpleDialogListener");
        }
    }

    /**
     * A dialog that the system re-creates gets its layout, texts and, when it was the host
     * activity, its listener back.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // getInt falls back to 0 when the key is missing, which still counts as no layout
            // because onCreateDialog needs a value above 0.
            mLayoutID = savedInstanceState.getInt(KEY_LAYOUT_ID);
            mMessage = savedInstanceState.getString(KEY_MESSAGE);
            mLeftButton = savedInstanceState.getString(KEY_LEFT_BUTTON);
            mMiddleButton = savedInstanceState.getString(KEY_MIDDLE_BUTTON);
            mRightButton = savedInstanceState.getString(KEY_RIGHT_BUTTON);
            // The cast happens here because onAttach has already run, so getActivity() returns the
            // new activity instance. If that activity does not implement
            // IThreeButtonsDialogListener, the cast throws a ClassCastException.
            if (savedInstanceState.getBoolean(KEY_HOST_LISTENER)) {
                mListener = (IThreeButtonsDialogListener) getActivity();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_LAYOUT_ID, mLayoutID);
        outState.putString(KEY_MESSAGE, mMessage);
        outState.putString(KEY_LEFT_BUTTON, mLeftButton);
        outState.putString(KEY_MIDDLE_BUTTON, mMiddleButton);
        outState.putString(KEY_RIGHT_BUTTON, mRightButton);
        // This stores a flag rather than the listener. It is true only when the listener is the
        // current activity, which onCreate can look up again after re-creation.
        outState.putBoolean(KEY_HOST_LISTENER, mListener == getActivity());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (mLayoutID > 0) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            builder.setView(inflater.inflate(mLayoutID, null));
        }

        // setMessage turns null into "", so an unset or empty message adds no message area.
        if (!TextUtils.isEmpty(mMessage)) {
            builder.setMessage(mMessage);
        }

        // Buttons map by position: the right button is the positive one, the left is negative, and
        // the middle is neutral.
        builder.setPositiveButton(mRightButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (mListener != null) {
                    mListener.onRightButtonClick();
                }
            }
        })
                .setNegativeButton(mLeftButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (mListener != null) {
                            mListener.onLeftButtonClick();
                        }
                    }
                })
                .setNeutralButton(mMiddleButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (mListener != null) {
                            mListener.onMiddleButtonClick();
                        }
                    }
                });

        // The layout is inflated a second time here. setView replaces the view set earlier, so the
        // view passed to onDialogViewCreated is the one the dialog shows.
        if (mLayoutID > 0) {
            View view = getActivity().getLayoutInflater().inflate(mLayoutID, null);
            if (mDialogBoxUtilityListener != null) {
                mDialogBoxUtilityListener.onDialogViewCreated(view);
            }
            builder.setView(view);
        }

        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * setMessage(null) and setMessage("") both store "", which onCreateDialog treats as no
     * message.
     */
    public void setMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            mMessage = "";
        } else {
            mMessage = message;
        }
    }

    /**
     * An empty or null name is ignored and the previous label is kept. For example,
     * setLeftButtonName("") after setLeftButtonName("No") leaves "No".
     */
    public void setLeftButtonName(String leftButton) {
        if (!TextUtils.isEmpty(leftButton)) {
            mLeftButton = leftButton;
        }
    }

    public void setRightButtonName(String rightButton) {
        if (!TextUtils.isEmpty(rightButton)) {
            mRightButton = rightButton;
        }
    }

    public void setMiddleButtonName(String middleButton) {
        if (!TextUtils.isEmpty(middleButton)) {
            mMiddleButton = middleButton;
        }
    }

    /**
     * Call this before the dialog is shown. The anonymous click handlers read mListener when a
     * button is clicked, so a later call also takes effect.
     */
    public void registerListeners(IThreeButtonsDialogListener listener) {
        mListener = listener;
    }

    @Override
    public void onStart() {
        // This is paired with onStop, so the New Relic state monitor sees the dialog's start and
        // stop as activity start and stop.
        super.onStart();
        //ApplicationStateMonitor started
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        //ApplicationStateMonitor stopped
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
