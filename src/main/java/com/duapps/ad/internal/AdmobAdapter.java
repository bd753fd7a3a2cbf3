/*
 * Exposes the shared AdMob rewarded video as an AdAdapter: it is ready and available exactly when
 * AdmobVideoManager reports a loaded video, and showing it also reports video event 0 for the
 * slot.
 */
package com.duapps.ad.internal;

import android.content.Context;

public final class AdmobAdapter implements AdAdapter {

    @Override
    public String getName() {
        return "admobv";
    }

    @Override
    public boolean isReady() {
        return AdmobVideoManager.isLoaded();
    }

    @Override
    public boolean isAvailable() {
        return AdmobVideoManager.isLoaded();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void showAd(Context context, int slotId) {
        AdmobVideoManager.show();
        AdStatsReporter.reportVideoEvent(context, slotId, 0);
    }

}
