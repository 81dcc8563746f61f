package com.teldenex.telusmobility.utils.dialogboxutility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

/**
 * Dialog fragment showing a message and, optionally, a custom layout whose inflated view is handed
 * to the host activity before the dialog is shown.
 */
@Instrumented
public class SimpleDialogBox extends DialogFragment implements TraceFieldInterface {

    /**
     * -1 means no custom layout; only ids above zero are inflated.
     */
    private int mLayoutID = -1; // the id of the layout that will be used as the dialog view
    private String mMessage;
    private DialogBoxUtility.DialogBoxUtilityListener mListener;

    private static final String KEY_LAYOUT_ID = "layoutId";
    private static final String KEY_MESSAGE = "message";

    public SimpleDialogBox() {
    }

    public SimpleDialogBox(int layoutId) {
        mLayoutID = layoutId;
    }

    // Override the Fragment.onAttach() method to instantiate the DialogBoxUtilityListener
    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement DialogBoxUtilityListener or attaching fails with a
        // ClassCastException, so later callbacks rely on mListener being set.
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the DialogBoxUtilityListener so we can send events to the host
            mListener = (DialogBoxUtility.DialogBoxUtilityListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement SimpleDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mLayoutID = savedInstanceState.getInt(KEY_LAYOUT_ID, mLayoutID);
            mMessage = savedInstanceState.getString(KEY_MESSAGE);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(mMessage);
        // Only inflate a custom view when a real layout id was supplied
        if (mLayoutID > 0) {
            View view = getActivity().getLayoutInflater().inflate(mLayoutID, null);
            // The host gets the view before it is placed in the dialog, so it can fill or wire it
            // up first.
            mListener.onDialogViewCreated(view);
            builder.setView(view);
        }
        AlertDialog alertDialog = builder.create();

        // Create the AlertDialog object and return it
        return alertDialog;
    }

    /**
     * Null and empty input are both stored as an empty string.
     */
    public void setMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            mMessage = "";
        } else {
            mMessage = message;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_LAYOUT_ID, mLayoutID);
        outState.putString(KEY_MESSAGE, mMessage);
    }

    public void showProgressBar() {
    }

    public void hideProgressBar() {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or outside touch is reported to the host after the fragment's own cancel
        // handling.
        mListener.onDialogFragmentBackPressed();
    }

    @Override
    public void onStart() {
        // Reports the dialog's visibility to the application state monitor as an activity start,
        // paired with activityStopped in onStop.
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
