/*
 * Robolectric tests driving the AdMob loader end to end against the rewarded video ad that
 * MobileAds shares. They cover loading, showing, reward and click outcomes, stats log lines, retry
 * timing, the no-network path and two loaders sharing one ad. Time moves only when a test idles
 * the main looper, so each idle length matches a delay the code posts.
 */
package com.duapps.ad.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.duapps.ad.AdError;
import com.duapps.ad.video.AdResult;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobVideoLoaderTest {
    private static final int SID = 7;
    private Context context;

    @Before
    public void setUp() throws Exception {
        AdTestState.reset();
        context = RuntimeEnvironment.getApplication();
        // An id of the form ca-app-pub-digits/digits loads; any other id fails with code 1.
        AdConfigManager.setAdmobPid(SID, "ca-app-pub-3940256099942544/5224354917");
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private RewardedVideoAd showLoaded(AdTestState.Events events) {
        AdAdapter adapter = (AdAdapter) events.last(3);
        assertTrue(adapter.isReady());
        adapter.showAd(context, SID);
        // showAd is expected to emit event 1, video started, synchronously, as the latest event.
        assertEquals(Integer.valueOf(1), events.codes.get(events.codes.size() - 1));
        // Returns the shared ad so the caller can tap or close the playing video.
        return MobileAds.getRewardedVideoAdInstance(context);
    }

    @Test
    public void loadsShowsRewardsAndLoadsAgain() {
        AdTestState.Events events = AdTestState.start(context, SID);
        assertEquals(Arrays.asList(3), events.codes);

        showLoaded(events);
        // Advancing by the full video length fires the play-through, which completes, rewards and
        // closes the video.
        idle(RewardedVideoAd.VIDEO_MILLIS);
        AdResult result = (AdResult) events.last(2);
        assertTrue(result.isRewarded());
        assertFalse(result.isClicked());
        assertEquals(Arrays.asList(3, 1, 2), events.codes);

        // After the close the loader is expected to load again within 500 ms, giving a second
        // event 3.
        idle(500);
        assertEquals(Arrays.asList(3, 1, 2, 3), events.codes);
    }

    @Test
    public void tapMarksClickedAndCallsClickListener() {
        final List<String> clicks = new ArrayList<String>();
        AdConfigManager.clickListener = new AdConfigManager.ClickListener() {
            @Override
            public void onClick(int sid, String channel) {
                clicks.add(sid + ":" + channel);
            }
        };
        AdTestState.Events events = AdTestState.start(context, SID);
        showLoaded(events).tap();
        idle(RewardedVideoAd.VIDEO_MILLIS);

        AdResult result = (AdResult) events.last(2);
        assertTrue(result.isClicked());
        assertTrue(result.isRewarded());
        // The click listener receives the slot id and the channel string admobv.
        assertEquals(Arrays.asList(SID + ":admobv"), clicks);
    }

    @Test
    public void closedBeforeTheEndIsUnrewarded() {
        AdTestState.Events events = AdTestState.start(context, SID);
        // Closing cancels the pending play-through, so no reward arrives and the result is
        // unrewarded.
        showLoaded(events).close();

        AdResult result = (AdResult) events.last(2);
        assertFalse(result.isRewarded());
        assertFalse(result.isClicked());
    }

    @Test
    public void reportsLoadsVideoEventsAndClicks() {
        showLoaded(AdTestState.start(context, SID)).tap();
        idle(RewardedVideoAd.VIDEO_MILLIS);

        // Video event codes 0, 1 and 2 mean show asked, started and closed rewarded; the click
        // line must also appear.
        for (String stat : Arrays.asList("load sid=7 code=200 loadTime=0", "video sid=7 event=0",
                "video sid=7 event=1", "click sid=7 channel=admobv", "video sid=7 event=2")) {
            assertTrue(stat, AdTestState.logged("stats " + stat));
        }
    }

    @Test
    public void failedLoadRetriesAfterTenSecondsAndStopsAfterThree() {
        AdConfigManager.setAdmobPid(SID, "not-an-ad-unit");
        AdTestState.Events events = AdTestState.start(context, SID);
        assertEquals(Arrays.asList(4), events.codes);
        // Code 1 is the invalid-request code the ad passes for an id that does not match.
        assertEquals(1, ((AdError) events.last(4)).getErrorCode());

        // The retry is due exactly 10000 ms after the failure: nothing new at 9999 ms, the second
        // failure at 10000 ms.
        idle(9999);
        assertEquals(1, events.codes.size());
        idle(1);
        assertEquals(Arrays.asList(4, 4), events.codes);
        idle(10000);
        // Trace: failures one and two leave retryCount at 1 and 2, both under 3, so each retries;
        // the third makes it 3 and stops, so a further minute adds nothing.
        idle(60000);
        assertEquals(Arrays.asList(4, 4, 4), events.codes);
    }

    @Test
    public void noNetworkLoadsNothingAndRetries() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the availability check is false, so start produces no event, yet
        // a retry is still expected.
        shadowOf(cm).setActiveNetworkInfo(null);
        AdTestState.Events events = AdTestState.start(context, SID);
        assertTrue(events.codes.isEmpty());

        // The saved network is restored before the retry fires at 10000 ms, which then loads.
        shadowOf(cm).setActiveNetworkInfo(network);
        idle(10000);
        assertEquals(Arrays.asList(3), events.codes);
    }

    @Test
    public void sharedAdAnswersEachLoaderItsOwnLoads() {
        // The second slot gets an invalid id, so the shared ad fails only for that slot's loads.
        AdConfigManager.setAdmobPid(SID + 1, "not-an-ad-unit");
        AdmobVideoLoader first = new AdmobVideoLoader(context, SID);
        AdmobVideoLoader second = new AdmobVideoLoader(context, SID + 1);
        AdTestState.Events firstEvents = new AdTestState.Events();
        AdTestState.Events secondEvents = new AdTestState.Events();
        first.setEventListener(firstEvents);
        second.setEventListener(secondEvents);
        first.start(context, SlotConfig.load(SID));
        second.start(context, SlotConfig.load(SID + 1));
        // Two 10 s idles let the second loader reach all three of its attempts.
        idle(10000);
        idle(10000);

        // Each failure reaches only the second loader's listener, and the first loader's last
        // event is still its ready success.
        assertEquals(Arrays.asList(4, 4, 4), secondEvents.codes);
        showLoaded(firstEvents);
    }
}
