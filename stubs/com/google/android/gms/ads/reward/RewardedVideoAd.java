// Stand-in for Google Mobile Ads' RewardedVideoAd, an ad service that no reachable registry serves.
// No ad is fetched or shown: an ad unit id of AdMob's form loads, any other is an invalid request,
// and a shown video plays through on the main looper unless the viewer taps it or closes it first.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

import java.util.regex.Pattern;

public final class RewardedVideoAd {
    public static final long VIDEO_MILLIS = 15000;
    private static final int ERROR_CODE_INVALID_REQUEST = 1;
    private static final Pattern AD_UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean showing;

    private final Runnable playThrough = new Runnable() {
        @Override
        public void run() {
            showing = false;
            listener.onRewardedVideoCompleted();
            listener.onRewarded(new RewardItem() {
            });
            listener.onRewardedVideoAdClosed();
        }
    };

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This stub checks only the id's form, unlike Google's, which asks the ad server;
                // a malformed id fails with 1, the invalid-request code.
                if (adUnitId != null && AD_UNIT_ID.matcher(adUnitId).matches()) {
                    loaded = true;
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded || showing) {
            return;
        }
        loaded = false;
        showing = true;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        handler.postDelayed(playThrough, VIDEO_MILLIS);
    }

    /** The viewer taps the ad while it shows. */
    public void tap() {
        if (showing) {
            listener.onRewardedVideoAdLeftApplication();
        }
    }

    /** The viewer closes the ad before the end: no completion, no reward. */
    public void close() {
        if (showing) {
            showing = false;
            handler.removeCallbacks(playThrough);
            listener.onRewardedVideoAdClosed();
        }
    }
}
