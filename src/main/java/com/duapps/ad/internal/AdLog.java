/*
 * Writes debug messages under one shared tag, which the tests filter by.
 */
package com.duapps.ad.internal;

import android.util.Log;

public final class AdLog {
    public static final String TAG = "DuVideoAd";

    private AdLog() {
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

}
