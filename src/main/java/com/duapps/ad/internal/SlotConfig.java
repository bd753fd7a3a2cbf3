/*
 * Holds per-network settings for one ad slot, parsed from a JSON string supplied by
 * AdConfigManager, and answers whether a network is forced or needs a connection. load reads the
 * outer object's sid and its nested config string, storing each top-level key's object in key
 * order. When the string is empty or parsing fails, load returns a fallback whose allowAll flag
 * makes both checks return true.
 */
package com.duapps.ad.internal;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广告槽位配置
 * 每个槽位下按广告平台保存各自的配置，如是否强制(force)、连接环境(connectEvi)等
 */
public final class SlotConfig {

    /**
     * 槽位id
     */
    private int sid;

    /**
     * 按广告平台分隔的配置
     */
    private Map<String, JSONObject> configs;

    /**
     * key的添加顺序
     */
    private List<String> keyOrder;

    /**
     * 没有可用配置或解析失败时为true，此时所有判定都返回true
     */
    public boolean allowAll = false;

    SlotConfig(int sid) {
        this.sid = sid;
        this.configs = new HashMap<String, JSONObject>();
        this.keyOrder = new LinkedList<String>();
        // Only this fallback sets allowAll; parsed configs keep it false.
        allowAll = true;
    }

    /**
     * 解析槽位配置
     */
    private SlotConfig(int sid, JSONObject config) {
        this.sid = sid;
        this.configs = new HashMap<String, JSONObject>();
        this.keyOrder = new LinkedList<String>();
        Iterator<String> iterator = config.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            keyOrder.add(key);
            // optJSONObject gives null for a value that is not an object, which the checks treat
            // like a missing key.
            configs.put(key, config.optJSONObject(key));
        }
    }

    /**
     * 读取广告配置
     *
     * @param slotId 槽位
     */
    public static SlotConfig load(int slotId) {
        SlotConfig cnf = null;
        try {
            String config = AdConfigManager.getSlotConfig(slotId);
            if (!TextUtils.isEmpty(config)) {
                JSONObject jo = new JSONObject(config);
                // sid comes from the JSON and not from slotId; a missing sid gives 0.
                int sid = jo.optInt("sid");
                // config holds JSON as a string, so it is parsed a second time.
                config = jo.optString("config");
                JSONObject conf = new JSONObject(config);
                cnf = new SlotConfig(sid, conf);
            }
        } catch (Exception ex) {
            // Any parse failure resets the stored config, and the fallback below is returned.
            AdConfigManager.resetSlotConfig();
        }
        if (cnf == null) {
            cnf = new SlotConfig(slotId);
        }
        return cnf;
    }

    /**
     * 判定指定广告平台的force配置是否大于0
     *
     * @param key 平台类型
     */
    public boolean isForced(String key) {
        if (allowAll)
            return true;
        try {
            JSONObject config = configs.get(key);
            if (config != null) {
                // Example: force 2 gives true, while force 0, a missing force or an unknown key
                // gives false.
                return config.optInt("force", 0) > 0;
            }
        } catch (Exception ignored) {
        }

        return false;

    }

    /**
     * 判定指定广告平台的connectEvi配置是否不为all
     *
     * @param key 平台类型
     */
    public boolean isConnectRequired(String key) {
        if (allowAll)
            return true;
        try {
            JSONObject config = configs.get(key);
            if (config != null) {
                // A missing connectEvi defaults to all and gives false; any other value, or an
                // unknown key, gives true.
                String connect = config.optString("connectEvi", "all");
                return !"all".equals(connect);
            }
        } catch (Exception ignored) {
        }

        return true;
    }

}
