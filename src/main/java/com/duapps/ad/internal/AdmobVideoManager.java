/*
 * Wraps the single AdMob RewardedVideoAd shared by all loaders and sends its callbacks to the
 * registered listeners. init creates the instance and installs dispatcher as its only listener;
 * loadAd queues the requester and issues the request. Work on the instance runs on the main
 * thread, and calls from other threads post to it. Load and failure callbacks go to requesters in
 * FIFO order, while show-time callbacks go to the listener picked at the last successful load.
 * Until the instance exists, loadAd and show do nothing and isLoaded returns false.
 */
package com.duapps.ad.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.video.DuVideoAdSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class AdmobVideoManager {
    private static final String tag = AdmobVideoManager.class.getSimpleName();
    /**
     * Used to move SDK calls onto the main thread when a caller is on another thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static RewardedVideoAd rewardedAd;
    /**
     * lock and loaded hand the result of isLoaded from the posted runnable back to the waiting
     * thread.
     */
    private static final Object lock = new Object();
    static boolean loaded;

    /**
     * The set drops duplicate listeners and keeps insertion order; listenerList is an indexable
     * copy rebuilt on each add.
     */
    private static Set<RewardedVideoAdListener> listeners = new LinkedHashSet<RewardedVideoAdListener>();
    private static List<RewardedVideoAdListener> listenerList = new ArrayList<RewardedVideoAdListener>();
    /**
     * Oldest pending load first, one entry per loadAd call made while the instance existed.
     */
    private static LinkedList<RewardedVideoAdListener> requesters = new LinkedList<RewardedVideoAdListener>();

    private static RewardedVideoAdListener dispatcher = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            AdLog.debug("Admob onRewardedVideoAdLoaded");
            // true makes the oldest requester the current listener, so later show callbacks go to
            // the loader whose video loaded.
            RewardedVideoAdListener listener = getCurrentListener(true);
            if (listener != null) {
                listener.onRewardedVideoAdLoaded();
            }
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int error) {
            AdLog.debug("Admob onRewardedVideoAdFailedToLoad:" + error);
            // A failure goes to the oldest requester and leaves currentIndex unchanged.
            RewardedVideoAdListener listener = requesters.poll();
            if (listener != null) {
                listener.onRewardedVideoAdFailedToLoad(error);
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            // Show-time callbacks go to the current listener and leave requesters untouched.
            RewardedVideoAdListener listener = getCurrentListener(false);
            if (listener != null) {
                listener.onRewardedVideoAdOpened();
            }
        }

        @Override
        public void onRewardedVideoStarted() {
            RewardedVideoAdListener listener = getCurrentListener(false);
            if (listener != null) {
                listener.onRewardedVideoStarted();
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            RewardedVideoAdListener listener = getCurrentListener(false);
            if (listener != null) {
                listener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            RewardedVideoAdListener listener = getCurrentListener(false);
            if (listener != null) {
                listener.onRewarded(rewardItem);
            }
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            RewardedVideoAdListener listener = getCurrentListener(false);
            if (listener != null) {
                listener.onRewardedVideoAdLeftApplication();
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
            RewardedVideoAdListener listener = getCurrentListener(false);
            if (listener != null) {
                listener.onRewardedVideoCompleted();
            }
        }
    };

    /**
     * Position in listenerList of the listener whose video is loaded; at 0, callbacks go to the
     * first registered listener until a load succeeds.
     */
    private static int currentIndex = 0;

    // Picks the listener whose ad is loaded; advance moves on to the one whose load is answered.
    private static RewardedVideoAdListener getCurrentListener(boolean advance) {
        RewardedVideoAdListener listener = null;
        if (!listenerList.isEmpty()) {
            // Example: with listenerList [A, B] and requesters [B, A], the first load selects
            // index 1 (B) and the next selects index 0 (A).
            if (advance && !requesters.isEmpty()) {
                currentIndex = listenerList.indexOf(requesters.poll());
            }
            // The stored index is reduced modulo the list size; an empty list yields null.
            listener = listenerList.get(currentIndex % listenerList.size());
        }
        return listener;
    }

    public static void init(final Context context) {
        if (rewardedAd == null) {
            // The instance is created on the main thread; from another thread creation is posted,
            // so it exists only after the main looper runs it.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
                rewardedAd.setRewardedVideoAdListener(dispatcher);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
                        rewardedAd.setRewardedVideoAdListener(dispatcher);
                    }
                });
            }
        }
    }

    static void addListener(RewardedVideoAdListener listener) {
        // Adding an existing listener changes nothing, and the rebuilt list keeps insertion order,
        // which currentIndex relies on.
        listeners.add(listener);
        listenerList.clear();
        listenerList.addAll(listeners);
    }

    public static void loadAd(final String pid, RewardedVideoAdListener requester) {
        if (rewardedAd != null) {
            // Queued before the request so the answering callback can match it; with no instance
            // the requester is not queued and gets no callback.
            requesters.add(requester);
            final AdRequest.Builder builder = new AdRequest.Builder();
            try {
                // The test device id comes from DuVideoAdSDK first and otherwise, when DuAdNetwork
                // is present, through reflection on it; any error is ignored and the request goes
                // ahead without one.
                String admobTestDeviceId = DuVideoAdSDK.getAdmobTestDeviceId();
                if (!TextUtils.isEmpty(admobTestDeviceId)) {
                    builder.addTestDevice(admobTestDeviceId);
                    AdLog.debug("your admobTestDeviceId is successfully set to " + admobTestDeviceId);
                } else if (DuVideoAdSDK.hasDuAdNetwork) {
                    Method method = DuAdNetwork.class.getMethod("getAdmobTestDeviceId");
                    admobTestDeviceId = (String) method.invoke(null);
                    if (!TextUtils.isEmpty(admobTestDeviceId)) {
                        builder.addTestDevice(admobTestDeviceId);
                        AdLog.debug("your admobTestDeviceId is successfully set to " + admobTestDeviceId);
                    }
                }
            } catch (Throwable ignored) {
            }
            // The request is built and sent on the main thread, either directly or through a
            // posted runnable.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                rewardedAd.loadAd(pid, builder.build());
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rewardedAd.loadAd(pid, builder.build());
                    }
                });
            }
        }
    }

    public static boolean isLoaded() {
        boolean result = false;
        if (rewardedAd != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                result = rewardedAd.isLoaded();
            } else {
                try {
                    // The caller holds the lock while posting and wait releases it, so the
                    // runnable can notify only after the caller waits; an exception is printed and
                    // false is returned.
                    synchronized (lock) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (lock) {
                                    loaded = rewardedAd.isLoaded();
                                    lock.notifyAll();
                                }
                            }
                        });
                        lock.wait();
                        result = loaded;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static void show() {
        if (rewardedAd != null) {
            // Off the main thread, show is posted and runs later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                rewardedAd.show();
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rewardedAd.show();
                    }
                });
            }
        }
    }

}
