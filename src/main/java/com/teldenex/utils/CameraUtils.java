package com.teldenex.utils;

import android.app.Activity;
import android.content.Intent;

import com.teldenex.common.activites.CameraActivity;

public class CameraUtils {

    /** Request code used when starting the camera activity */
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;


    /** This method will display the camera for taking the picture */
    public static void showCamera(Activity context) {

        Intent intent = new Intent(context, CameraActivity.class);
        // The result comes back to this activity's onActivityResult with request code 100, which
        // should be matched against CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE.
        context.startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);

    }
}
