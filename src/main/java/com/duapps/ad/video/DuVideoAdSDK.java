/*
 * Global SDK settings kept in statics: a flag computed once at class load by probing for a class
 * name, and the AdMob test device id the app sets.
 */
package com.duapps.ad.video;

/**
 * 视频广告SDK的全局设置
 */
public final class DuVideoAdSDK {

    /**
     * 应用中是否有com.duapps.ad.base.DuAdNetwork，只按类名检查一次
     */
    public static final boolean hasDuAdNetwork = hasClass("com.duapps.ad.base.DuAdNetwork");

    private static String admobTestDeviceId;

    private DuVideoAdSDK() {
    }

    private static boolean hasClass(String className) {
        try {
            // Throwable is caught, so any failure, including linkage errors, counts as the class
            // being absent.
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static void setAdmobTestDeviceId(String deviceId) {
        admobTestDeviceId = deviceId;
    }

    public static String getAdmobTestDeviceId() {
        return admobTestDeviceId;
    }

}
