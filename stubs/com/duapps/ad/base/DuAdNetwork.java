// Stand-in for the maker's separate ad SDK, which AdmobVideoManager calls by reflection where the app has it.
// Only the AdMob test device id that the app gives it.
package com.duapps.ad.base;

public final class DuAdNetwork {
    private static String admobTestDeviceId;

    private DuAdNetwork() {
    }

    public static void setAdmobTestDeviceId(String deviceId) {
        admobTestDeviceId = deviceId;
    }

    public static String getAdmobTestDeviceId() {
        return admobTestDeviceId;
    }
}
