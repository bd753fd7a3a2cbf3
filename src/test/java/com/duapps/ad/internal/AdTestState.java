/*
 * Test helper shared by the loader and settings tests. reset clears the library's static state
 * through reflection, start wires a recording listener to a new loader and drains the main looper,
 * and logged searches the captured log for an exact message. Events keeps codes and payloads in
 * two parallel lists, so a payload can be found by its event code.
 */
package com.duapps.ad.internal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.video.DuVideoAdSDK;
import com.google.android.gms.ads.MobileAds;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The library's statics outlive a test in the same JVM: each test starts from none of them.
 */
final class AdTestState {

    private AdTestState() {
    }

    static void reset() throws Exception {
        // Fields are reached by name through reflection, so renaming any of them in
        // AdmobVideoManager or MobileAds makes reset throw NoSuchFieldException.
        setStatic(AdmobVideoManager.class, "rewardedAd", null);
        setStatic(AdmobVideoManager.class, "currentIndex", 0);
        ((Collection<?>) getStatic(AdmobVideoManager.class, "listeners")).clear();
        ((Collection<?>) getStatic(AdmobVideoManager.class, "listenerList")).clear();
        ((Collection<?>) getStatic(AdmobVideoManager.class, "requesters")).clear();
        setStatic(MobileAds.class, "rewardedVideoAd", null);
        AdConfigManager.clickListener = null;
        AdConfigManager.resetSlotConfig();
        // Both test device id sources are cleared because the tests check which one wins.
        DuVideoAdSDK.setAdmobTestDeviceId(null);
        DuAdNetwork.setAdmobTestDeviceId(null);
        ShadowLog.clear();
    }

    /** Starts a loader for the slot as an app does and runs the main looper until it is idle. */
    static Events start(Context context, int sid) {
        AdmobVideoLoader loader = new AdmobVideoLoader(context, sid);
        Events events = new Events();
        loader.setEventListener(events);
        loader.start(context, SlotConfig.load(sid));
        // Idling runs tasks already due, such as the ad's posted load result; tasks posted with a
        // delay, like retries, stay queued.
        shadowOf(Looper.getMainLooper()).idle();
        return events;
    }

    static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AdLog.TAG)) {
            if (msg.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Records a loader's events as the app's listener gets them. */
    static final class Events implements AdLoader.EventListener {
        final List<Integer> codes = new ArrayList<Integer>();
        final List<Object> data = new ArrayList<Object>();

        @Override
        public void onEvent(int event, Object object) {
            codes.add(event);
            data.add(object);
        }

        Object last(int event) {
            // Returns the payload of the latest event with that code; with no such event
            // lastIndexOf gives -1 and get throws.
            return data.get(codes.lastIndexOf(event));
        }
    }
}
