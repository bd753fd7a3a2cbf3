package com.duapps.ad.internal;

import android.content.Context;

public final class AdmobAdapter implements AdAdapter {

    @Override
    public final String getName() {
        return "admobv";
    }

    @Override
    public final boolean isReady() {
        return AdmobVideoManager.isLoaded();
    }

    @Override
    public final boolean isAvailable() {
        return AdmobVideoManager.isLoaded();
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final void showAd(Context context, int slotId) {
        AdmobVideoManager.show();
        AdStatsReporter.reportVideoEvent(context, slotId, 0);
    }

}
