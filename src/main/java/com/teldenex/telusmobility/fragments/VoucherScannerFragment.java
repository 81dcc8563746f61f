/*
 * Collects a voucher number, typed by the user or read off a picture of the voucher, and passes it
 * to the host. Continue is enabled only while the number, with whitespace removed, is non-empty.
 * The scan button opens the camera through CameraUtils. The picture comes back through
 * onActivityResult, is decoded at reduced size, and focus moves to the field. Continue calls the
 * host's showPaymentConfirmationScreen with the whitespace-stripped number.
 */
package com.teldenex.telusmobility.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.iactivities.IVoucherTopupScanner;
import com.teldenex.utils.CameraUtils;

/**
 * First step of a voucher top-up: the voucher number, typed or read off the picture that the
 * camera screen takes of the voucher. The host, the IVoucherTopupScanner, opens the confirmation.
 */
public class VoucherScannerFragment extends Fragment {

    private IVoucherTopupScanner mListener;
    private ImageView mPictureIv;
    private EditText mVoucherNumberEt;
    private Button mContinueBtn;

    public VoucherScannerFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement IVoucherTopupScanner; otherwise this cast throws
        // ClassCastException.
        mListener = (IVoucherTopupScanner) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voucher_scanner_fragment, container, false);
        mPictureIv = (ImageView) view.findViewById(R.id.voucher_picture_iv);
        mVoucherNumberEt = (EditText) view.findViewById(R.id.voucher_number_et);
        // The button starts in whatever state the layout gives it; the watcher below changes it
        // only after the text is edited.
        mContinueBtn = (Button) view.findViewById(R.id.voucher_continue_btn);
        mVoucherNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, "1234 5678" counts as 8 characters and enables the button, while
                // text of only spaces counts as 0 and disables it.
                mContinueBtn.setEnabled(getVoucherNumber().length() > 0);
            }
        });
        view.findViewById(R.id.voucher_scan_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera's result comes back through the activity, which hands it on here.
                CameraUtils.showCamera(getActivity());
            }
        });
        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host receives the stripped number, so "1234 5678 90" arrives as
                // "1234567890".
                mListener.showPaymentConfirmationScreen(getVoucherNumber());
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tells the host that the first step is on screen.
        mListener.setProgressForFirstFragment();
    }

    /**
     * The camera screen returns the picture's file as the result's data; it is shown so that the
     * voucher number can be typed from it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, cancelled captures, results with no URI, and results that arrive
        // before the view exists.
        if (requestCode != CameraUtils.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null || mPictureIv == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height, a sixteenth of the pixels; for example,
        // 4000x3000 becomes 1000x750. This keeps memory use down for a preview.
        options.inSampleSize = 4;
        // The URI's path is read as a file path. decodeFile returns null if the file cannot be
        // decoded, and that case only skips showing the image.
        Bitmap picture = BitmapFactory.decodeFile(data.getData().getPath(), options);
        if (picture != null) {
            mPictureIv.setImageBitmap(picture);
            mPictureIv.setVisibility(View.VISIBLE);
        }
        // Focus moves to the field even when no picture could be shown.
        mVoucherNumberEt.requestFocus();
    }

    private String getVoucherNumber() {
        // The pattern removes every run of whitespace anywhere in the text, not just at the ends.
        return mVoucherNumberEt.getText().toString().replaceAll("\\s+", "");
    }
}
