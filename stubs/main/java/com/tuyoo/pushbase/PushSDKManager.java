package com.tuyoo.pushbase;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.tuyoo.pushbase.callback.PushMessageCallback;
import com.tuyoo.pushbase.params.PushEnum;
import com.tuyoo.pushbase.params.PushParams;

/**
 * Stand-in for the push SDK (a push server, not rebuilt here). It keeps its params, user id and
 * message handler, logs each call under "PushSDK", and hands what a run delivers to the handler.
 */
public class PushSDKManager {
    static final String TAG = "PushSDK";
    private static final PushSDKManager sInstance = new PushSDKManager();
    private PushParams params;
    private String userId;
    private PushMessageCallback handler;

    public static PushSDKManager getInstance() {
        return sInstance;
    }

    public void applicationCreate(Application application) {
        Log.i(TAG, "applicationCreate");
    }

    public void init(Activity activity, PushParams params) {
        this.params = params;
        Log.i(TAG, "init " + params);
    }

    public void setMessageHanlder(PushMessageCallback handler) {
        this.handler = handler;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        Log.i(TAG, "userId " + userId);
    }

    /** Delivers a remote message, or its click, to the kept handler as the push server would. */
    public void deliver(PushEnum push, String message, boolean click) {
        Log.i(TAG, (click ? "click " : "message ") + push + " for " + userId + ": " + message);
        if (handler == null) {
            return;
        }
        if (click) {
            handler.onMessageClick(push, message);
        } else {
            handler.onMessageReceive(push, message);
        }
    }
}
