/*
 * Keeps one lazily created process-wide instance; getInstance ignores its Context and is
 * synchronized, so concurrent first calls create only one.
 */
package com.teldenex.telus.creditcard.utils;

import android.content.Context;

public class SessionInitializer {

    private static SessionInitializer instance;

    private SessionInitializer() {
    }

    public synchronized static SessionInitializer getInstance(Context mContext) {
        if (instance == null) {
            instance = new SessionInitializer();
        }

        return instance;
    }

}
