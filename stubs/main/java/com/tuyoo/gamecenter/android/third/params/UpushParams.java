package com.tuyoo.gamecenter.android.third.params;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the push SDK (a push server, not rebuilt here): the vendor push channels and their
 * keys. Only which channels are set shows in its text, never the keys.
 */
public class UpushParams {
    private final Map<String, String[]> channels = new LinkedHashMap<>();

    public void addUpush(String appKey, String appSecret) {
        channels.put("upush", new String[]{appKey, appSecret});
    }

    public void addOppoPush(String appKey, String appSecret) {
        channels.put("oppo", new String[]{appKey, appSecret});
    }

    public void addXiaoMiPush(String appId, String appKey) {
        channels.put("xiaomi", new String[]{appId, appKey});
    }

    @Override
    public String toString() {
        return channels.keySet().toString();
    }
}
