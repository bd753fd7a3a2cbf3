/*
 * Tests how SlotConfig.load turns a slot's stored config string into per-platform rules, what
 * happens to a malformed string, which test device id reaches the ad request, and that a slot with
 * no ad unit id never loads.
 */
package com.duapps.ad.internal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.video.DuVideoAdSDK;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlotSettingsTest {
    private static final int SID = 9;
    private Context context;

    @Before
    public void setUp() throws Exception {
        AdTestState.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void storedConfigGivesEachPlatformsRules() {
        // The config value is JSON escaped inside JSON: admob has force 1 and connectEvi wifi, fb
        // has force 0 and connectEvi all.
        AdConfigManager.setSlotConfig(SID, "{\"sid\": 9, \"config\": \"{\\\"admob\\\": {\\\"force\\\": 1, \\\"connectEvi\\\": \\\"wifi\\\"},"
                + " \\\"fb\\\": {\\\"force\\\": 0, \\\"connectEvi\\\": \\\"all\\\"}}\"}");
        SlotConfig config = SlotConfig.load(SID);

        assertTrue(config.isForced("admob"));
        assertFalse(config.isForced("fb"));
        // Force 1 means forced, and a platform absent from the config is not forced; only
        // connectEvi all drops the connection requirement, so wifi and absent both require one.
        assertFalse(config.isForced("unknown"));
        assertTrue(config.isConnectRequired("admob"));
        assertFalse(config.isConnectRequired("fb"));
        assertTrue(config.isConnectRequired("unknown"));
    }

    @Test
    public void missingOrMalformedConfigAllowsAll() {
        // With no stored config every platform is forced and requires a connection.
        SlotConfig none = SlotConfig.load(SID);
        assertTrue(none.isForced("admob"));
        assertTrue(none.isConnectRequired("admob"));

        AdConfigManager.setSlotConfig(SID, "{\"sid\": 9, \"config\": \"not json\"}");
        SlotConfig malformed = SlotConfig.load(SID);
        assertTrue(malformed.isForced("admob"));
        assertTrue(malformed.isConnectRequired("admob"));
        // Loading a malformed config is expected to remove it from AdConfigManager, so
        // getSlotConfig returns null afterwards.
        assertNull(AdConfigManager.getSlotConfig(SID));
    }

    @Test
    public void testDeviceComesFromSdkElseFromDuAdNetwork() throws Exception {
        AdConfigManager.setAdmobPid(SID, "ca-app-pub-3940256099942544/5224354917");
        DuVideoAdSDK.setAdmobTestDeviceId("sdk-device");
        DuAdNetwork.setAdmobTestDeviceId("network-device");
        AdTestState.start(context, SID);
        assertTrue(AdTestState.logged("your admobTestDeviceId is successfully set to sdk-device"));
        // The SDK's id wins; the DuAdNetwork id is used only when the SDK's is null, checked after
        // a full reset.
        assertFalse(AdTestState.logged("your admobTestDeviceId is successfully set to network-device"));

        AdTestState.reset();
        AdConfigManager.setAdmobPid(SID, "ca-app-pub-3940256099942544/5224354917");
        DuAdNetwork.setAdmobTestDeviceId("network-device");
        AdTestState.start(context, SID);
        assertTrue(AdTestState.logged("your admobTestDeviceId is successfully set to network-device"));
    }

    @Test
    public void slotWithoutAdUnitIdLoadsNothing() {
        AdConfigManager.setAdmobPid(SID, null);
        assertTrue(AdTestState.start(context, SID).codes.isEmpty());
        // A null ad unit id yields no event at all and leaves the shared ad unloaded.
        assertFalse(MobileAds.getRewardedVideoAdInstance(context).isLoaded());
    }
}
