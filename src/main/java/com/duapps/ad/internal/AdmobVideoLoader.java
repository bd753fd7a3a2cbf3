/*
 * Loads AdMob rewarded videos for one slot on the main thread and turns the shared manager's
 * callbacks into loader events and statistics. start must run first, because it creates the
 * main-looper Handler that sendDelayed posts to, and it queues the first load. Each handling of
 * message 10 checks availability, fills the placement id list from AdConfigManager if it is empty,
 * registers the listener once and requests a load with the next id in round-robin order. Load
 * results are dispatched with their timing. A close dispatches the reward and click result and
 * queues the next load 500 ms later.
 */
package com.duapps.ad.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.duapps.ad.AdError;
import com.duapps.ad.video.AdResult;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;

public class AdmobVideoLoader extends AdLoader<AdAdapter> implements Handler.Callback {
    private static final String tag = AdmobVideoLoader.class.getSimpleName();
    private Handler handler;
    /**
     * Set right after each load request and subtracted in onRewardedVideoAdLoaded to report the
     * load time in milliseconds.
     */
    private long loadStartTime;
    /**
     * Grows by one per request and is reduced modulo pids.size(), so with two ids requests use ids
     * 0, 1, 0, 1 and so on.
     */
    private int pidIndex;
    /**
     * Filled only while empty, with the single id configured for this slot.
     */
    List<String> pids = new ArrayList<String>();

    /**
     * Per-showing state, reset when a showing starts and after each close, then passed to AdResult
     * on close.
     */
    private boolean clicked = false;
    private boolean rewarded = false;
    private boolean showing = false;

    /**
     * Registered with AdmobVideoManager, whose dispatcher forwards the SDK callbacks meant for
     * this loader.
     */
    private RewardedVideoAdListener adListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            // A successful load clears the inherited retry counter.
            retryCount = 0;
            long loadTime = SystemClock.elapsedRealtime() - loadStartTime;
            dispatchEvent(3, new AdmobAdapter());
            AdStatsReporter.reportLoadResult(sid, 200, loadTime);
        }

        @Override
        public void onRewardedVideoAdOpened() {
            // Opened and started can both arrive for one showing; the showing flag makes the start
            // event and report happen once.
            if (!showing) {
                showing = true;
                clicked = false;
                rewarded = false;
                dispatchEvent(1, null);
                AdStatsReporter.reportVideoEvent(context, sid, 1);
            }
        }

        @Override
        public void onRewardedVideoStarted() {
            if (!showing) {
                showing = true;
                clicked = false;
                rewarded = false;
                dispatchEvent(1, null);
                AdStatsReporter.reportVideoEvent(context, sid, 1);
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            // The result carries the reward and click seen during this showing; the report uses
            // code 2 when rewarded and 3 otherwise.
            dispatchEvent(2, new AdResult(rewarded, clicked));
            AdStatsReporter.reportVideoEvent(context, sid, rewarded ? 2 : 3);
            clicked = false;
            rewarded = false;
            showing = false;
            // The shown video is used up, so a new load is queued half a second after the close.
            sendDelayed(500);
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            // A reward counts only while showing; clearing showing here means a later completion
            // callback takes the else branch and queues a reload.
            if (showing) {
                rewarded = true;
                showing = false;
            }
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            // Remembered for the close result, then reported and passed to the global click
            // listener when one is set.
            clicked = true;
            AdStatsReporter.reportClick(context, "admobv", sid);
            if (AdConfigManager.clickListener != null) {
                AdConfigManager.clickListener.onClick(sid, "admobv");
            }
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            // The failure is dispatched with the AdMob code, handed to the inherited onLoadFailed
            // and reported with -1 as its load time.
            dispatchEvent(4, new AdError(errorCode, "AdMob errorCode: " + errorCode));
            onLoadFailed();
            AdStatsReporter.reportLoadResult(sid, errorCode, -1);
        }

        @Override
        public void onRewardedVideoCompleted() {
            // Completion while showing marks the reward; otherwise it queues a load 500 ms later.
            if (showing) {
                rewarded = true;
                showing = false;
            } else {
                sendDelayed(500);
            }
        }
    };

    private boolean listenerRegistered = false;

    public AdmobVideoLoader(Context context, int slotId) {
        super(context, slotId, "admobv");
    }

    @Override
    public final void start(Context context, SlotConfig config) {
        // initialized is inherited; a second call keeps the existing handler and does not queue
        // another load.
        if (initialized)
            return;
        handler = new Handler(Looper.getMainLooper(), this);
        AdmobVideoManager.init(context);
        // A delay of 0 queues the first load on the main looper right away.
        sendDelayed(0);
        initialized = true;
    }

    @Override
    protected final void sendDelayed(long delayMillis) {
        // Message 10 is the only kind handleMessage acts on.
        handler.sendEmptyMessageDelayed(10, delayMillis);
    }

    @Override
    public final void stop() {

    }

    @Override
    public final void release() {

    }

    @Override
    public final void scheduleRetry() {
        // A retry waits 10 seconds before the next load attempt.
        sendDelayed(10000);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 10: {
                // Clears other pending load messages, so several quick sendDelayed calls lead to
                // one load.
                handler.removeMessages(10);
                // When ads are unavailable, no request is made and the failure goes to the
                // inherited onLoadFailed.
                if (!AdAvailabilityChecker.isAvailable(context)) {
                    onLoadFailed();
                    break;
                }

                if (pids.isEmpty()) {
                    String admobPid = AdConfigManager.getAdmobPid(sid);
                    // With no configured id, the handler stops here and schedules nothing, so
                    // loading waits for the next message 10.
                    if (TextUtils.isEmpty(admobPid)) {
                        break;
                    }
                    pids.add(admobPid);
                }

                // Registration happens before the first loadAd, so the manager can find this
                // listener in its list when the load is answered.
                if (!listenerRegistered) {
                    AdmobVideoManager.addListener(adListener);
                    listenerRegistered = true;
                }

                String pid = pids.get(pidIndex++ % pids.size());
                AdmobVideoManager.loadAd(pid, adListener);
                loadStartTime = SystemClock.elapsedRealtime();
                break;
            }

            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, as Handler.Callback
        // defines.
        return false;
    }
}
