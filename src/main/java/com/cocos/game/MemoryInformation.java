package com.cocos.game;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The device's memory, as the game's system info reports it.
 */
public class MemoryInformation {
    private final Context context;

    public MemoryInformation(Context context) {
        this.context = context;
    }

    /**
     * Total memory in bytes.
     */
    public long getTotalRam() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }
}
