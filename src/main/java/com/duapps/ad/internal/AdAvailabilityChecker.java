/*
 * Static network check that returns true only when the system reports an active network that is
 * also connected.
 */
package com.duapps.ad.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 判定当前能否加载广告: 需要有已连接的网络
 */
public final class AdAvailabilityChecker {

    private AdAvailabilityChecker() {
    }

    public static boolean isAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service no network can be confirmed, so loading counts as
        // unavailable.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

}
