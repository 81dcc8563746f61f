package com.teldenex.telusmobility.utils;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks on what the user types.
 */
public class ValidationsUtilities {

    /**
     * True for a non-empty text shaped as an e-mail address (name@domain.tld).
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
