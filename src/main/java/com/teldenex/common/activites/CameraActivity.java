/*
 * Takes one picture with the back-facing camera and returns it to the activity that started this
 * one. onResume opens the camera once the CAMERA permission is held, and onPause releases it. The
 * SurfaceHolder callbacks track the preview surface, and startPreview needs both the camera and
 * the surface, so whichever of openCamera and surfaceCreated comes second starts the preview. A
 * capture tap asks for a JPEG, which onPictureTaken writes to the cache file before finishing.
 */
package com.teldenex.common.activites;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.teldenex.corelib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Camera screen started by CameraUtils.showCamera: the preview behind a voucher scan frame, a
 * flash toggle, and capture and cancel buttons. Capture returns RESULT_OK with the Uri of the JPEG
 * file as the result's data; cancel (or back) returns RESULT_CANCELED with no data.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener, Camera.PictureCallback {

    private static final String TAG = CameraActivity.class.getSimpleName();

    /** The picture is written to this file in the app's cache folder. */
    public static final String PICTURE_FILE_NAME = "camera_picture.jpg";

    private static final int CAMERA_PERMISSION_REQUEST_CODE = 1;

    /**
     * Open only between openCamera and onPause, and null otherwise; every method that uses it
     * checks for null first.
     */
    private Camera mCamera;
    private SurfaceHolder mSurfaceHolder;
    private ImageView mFlashView;
    /**
     * Reset to off together with the icon each time the camera opens, so the flag and the icon
     * agree.
     */
    private boolean mFlashOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        ((SurfaceView) findViewById(R.id.camera_preview)).getHolder().addCallback(this);
        mFlashView = (ImageView) findViewById(R.id.flash_iv);
        mFlashView.setOnClickListener(this);
        findViewById(R.id.capture_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.camera, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a permission withdrawn while paused is asked for again;
        // without it the camera is not opened.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
            return;
        }
        openCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant is not acted on here: only openCamera, called from onResume, opens the camera.
        // An empty grantResults array, as from an interrupted request, counts as a denial.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE
                && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            // Without the camera there is no picture to return
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Releasing on pause frees the camera. Clearing the field lets openCamera open it again on
        // the next resume instead of returning early.
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        super.onPause();
    }

    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        // Camera.open throws when it cannot connect and returns null when there is no back-facing
        // camera; the catch leaves mCamera null, so the single check below covers both.
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "Could not open the camera: " + e.getMessage());
        }
        if (mCamera == null) {
            // no back-facing camera, or it is in use
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mFlashOn = false;
        mFlashView.setImageResource(R.drawable.flash_off_white);
        // getSupportedFlashModes returns null on a camera without flash; the button is shown only
        // when torch mode is listed, so toggleFlash is reached only on such cameras.
        List<String> flashModes = mCamera.getParameters().getSupportedFlashModes();
        mFlashView.setVisibility(flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH) ? View.VISIBLE : View.GONE);
        // Starts the preview if the surface already exists; otherwise surfaceCreated starts it
        // later.
        startPreview();
    }

    private void startPreview() {
        if (mCamera == null || mSurfaceHolder == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "Camera preview failed: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.flash_iv) {
            toggleFlash();
        } else if (id == R.id.capture_button) {
            if (mCamera != null) {
                // Disabled so a second tap cannot start another capture; it is never re-enabled,
                // because onPictureTaken finishes the activity.
                view.setEnabled(false);
                mCamera.takePicture(null, null, this);
            }
        } else if (id == R.id.cancel_button) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void toggleFlash() {
        if (mCamera == null) {
            return;
        }
        mFlashOn = !mFlashOn;
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(mFlashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(parameters);
        mFlashView.setImageResource(mFlashOn ? R.drawable.flash_white : R.drawable.flash_off_white);
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Every capture uses the same cache file, and FileOutputStream replaces its contents, so
        // the returned Uri points at the newest picture.
        File picture = new File(getCacheDir(), PICTURE_FILE_NAME);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(picture);
            out.write(data);
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        } catch (IOException e) {
            Log.e(TAG, "Could not save the picture: " + e.getMessage());
            setResult(RESULT_CANCELED);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "Could not close the picture: " + e.getMessage());
                }
            }
        }
        // Finishes on success and failure alike, so each launch returns at most one picture.
        finish();
    }
}
