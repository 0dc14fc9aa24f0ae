package com.tuyoo.gamesdk.util;

import android.util.Log;

/**
 * Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here): its log, written
 * to Android's log under the tag "SDKLog".
 */
public class SDKLog {
    private static final String TAG = "SDKLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
