package com.duapps.ad.internal;

import android.content.Context;

/**
 * 广告统计
 * The ad network's statistics server is not rebuilt here: nothing is sent, each report is one log line.
 */
public final class AdStatsReporter {

    private AdStatsReporter() {
    }

    /**
     * @param code     200 on success, else AdMob's error code
     * @param loadTime load time in ms, -1 on failure
     */
    public static void reportLoadResult(int sid, int code, long loadTime) {
        // Tests match this exact text, e.g. "stats load sid=7 code=200 loadTime=0".
        AdLog.debug("stats load sid=" + sid + " code=" + code + " loadTime=" + loadTime);
    }

    /**
     * @param event 0 show asked, 1 started, 2 closed rewarded, 3 closed unrewarded
     */
    public static void reportVideoEvent(Context context, int sid, int event) {
        AdLog.debug("stats video sid=" + sid + " event=" + event);
    }

    /**
     * Takes channel before sid, unlike the other reports, though the log prints sid first.
     */
    public static void reportClick(Context context, String channel, int sid) {
        AdLog.debug("stats click sid=" + sid + " channel=" + channel);
    }

}
