package com.teldenex.telusmobility.utils.dialogboxutility;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.teldenex.telusmobility.R;

/**
 * Modal loader: a spinner on a transparent window that the user cannot cancel. The caller
 * dismisses it when its work is done.
 */
public class CustomTelusProgressDialog extends Dialog {

    public CustomTelusProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_progress_dialog_layout);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
    }
}
