/*
 * Process-wide in-memory registry keyed by slot id, holding each slot's AdMob ad unit id and
 * config string, plus one global click listener. Every map accessor synchronizes on the class,
 * while the listener is a plain public static field.
 */
package com.duapps.ad.internal;

import android.util.SparseArray;

/**
 * 槽位配置: 每个槽位的AdMob广告单元id和槽位配置串，由应用设置，只保存在内存中
 */
public final class AdConfigManager {

    /**
     * 广告被点击时回调
     */
    public interface ClickListener {
        void onClick(int sid, String channel);
    }

    public static ClickListener clickListener;

    private static final SparseArray<String> admobPids = new SparseArray<String>();
    private static final SparseArray<String> slotConfigs = new SparseArray<String>();

    private AdConfigManager() {
    }

    public static synchronized void setAdmobPid(int sid, String pid) {
        admobPids.put(sid, pid);
    }

    public static synchronized String getAdmobPid(int sid) {
        // Returns null for a slot that was never set.
        return admobPids.get(sid);
    }

    /**
     * @param config {"sid": N, "config": "{platform: {\"force\": n, \"connectEvi\": \"...\"}}"}
     */
    public static synchronized void setSlotConfig(int sid, String config) {
        slotConfigs.put(sid, config);
    }

    public static synchronized String getSlotConfig(int sid) {
        return slotConfigs.get(sid);
    }

    /**
     * Clears only slot configs; ad unit ids and the click listener stay.
     */
    public static synchronized void resetSlotConfig() {
        slotConfigs.clear();
    }

}
