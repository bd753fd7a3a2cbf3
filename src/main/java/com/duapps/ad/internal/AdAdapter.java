/*
 * Contract for a loaded ad that callers check for readiness, then show for a slot.
 */
package com.duapps.ad.internal;

import android.content.Context;

/**
 * 一个已加载、可展示的广告
 */
public interface AdAdapter {

    String getName();

    boolean isReady();

    boolean isAvailable();

    boolean isEnabled();

    void showAd(Context context, int slotId);

}
