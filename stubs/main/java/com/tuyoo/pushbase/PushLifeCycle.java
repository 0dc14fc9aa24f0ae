package com.tuyoo.pushbase;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the push SDK (a push server, not rebuilt here): its activity hook, which only logs
 * under "PushSDK".
 */
public class PushLifeCycle {
    private static final PushLifeCycle sIns = new PushLifeCycle();

    public static PushLifeCycle getIns() {
        return sIns;
    }

    public void onCreate(Activity activity) {
        Log.i(PushSDKManager.TAG, "onCreate " + activity.getClass().getSimpleName());
    }
}
