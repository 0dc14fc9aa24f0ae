package com.cocos.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos engine's JavaScript bridge (a host program, not rebuilt here). It runs no
 * JavaScript: it prints and logs each script, so a run can read what the game received.
 */
public class CocosJavascriptJavaBridge {
    public static final String TAG = "evalString";

    public static boolean evalString(String script) {
        System.out.println("[evalString] " + script);
        Log.i(TAG, script);
        return true;
    }
}
