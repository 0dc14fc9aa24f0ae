package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Cocos engine's helper (a host program, not rebuilt here). The engine's game
 * thread is stood in for by the main looper.
 */
public class CocosHelper {
    private static final Handler sGameThread = new Handler(Looper.getMainLooper());

    public static void runOnGameThread(Runnable runnable) {
        sGameThread.post(runnable);
    }
}
