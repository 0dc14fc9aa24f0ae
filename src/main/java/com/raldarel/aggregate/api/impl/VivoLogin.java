/*
 * Starts a login through SDKAPI for one login type. On a first login while notifications are
 * disabled, it repeats the request every 5 seconds on the main thread until a result arrives.
 * loginByType decides whether to retry; loginByTypeWithCallback then sends the request and
 * reschedules itself, re-evaluating the retry condition each time. The callback passes only the
 * first result to the game, marks the instance finished, records in shared preferences that the
 * first login is over and removes any pending retry.
 */
package com.raldarel.aggregate.api.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.PelnoVia.IUnityCallBack;
import com.tuyoo.gamesdk.api.SDKAPI;
import com.tuyoo.gamesdk.api.SDKCallBack;

import org.json.JSONObject;

public class VivoLogin {
    private static final String TAG = "VivoLogin";
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);
    /**
     * Bound to the main looper and owned by this instance, so clearing all its callbacks cancels
     * only this login's retries.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static String SP_NAME = "vivo_sdk";
    private static String FIRST_LOGIN = "first_login";
    private final String typeName;
    private final Context context;
    private final IUnityCallBack callBack;
    /**
     * Set by the login callback and checked before each attempt; volatile so the main-thread retry
     * sees a write from whichever thread runs the callback.
     */
    private volatile boolean finish = false;

    public VivoLogin(Context context, String typeName, IUnityCallBack callBack) {
        this.context = context;
        this.typeName = typeName;
        this.callBack = callBack;
    }

    public void loginByType() {
        if (DEBUG) {
            Log.d(TAG, "loginByType typeName: " + typeName + ", callBack: " + callBack);
        }

        // The first attempt runs on the caller's thread; only retries run on the main looper.
        boolean isRetry = isRetry();
        loginByTypeWithCallback(new VivoLoginCallback(callBack, "loginByType"), isRetry);
    }

    private void loginByTypeWithCallback(final SDKCallBack.Login callback, final boolean isRetry) {
        if (DEBUG) {
            Log.d(TAG, "loginByTypeWithCallback callBack: " + callBack + ", finish: " + finish + ", retry: " + isRetry);
        }

        // Ends the chain when a result arrived after this retry was posted but before it ran.
        if (finish) {
            // 登录已回调，remove 全部的回调
            mainHandler.removeCallbacksAndMessages(null);
            return;
        }

        // Every attempt reuses the same callback object, so once it has answered, replies to the
        // other attempts are swallowed by its answered flag.
        SDKAPI.getIns().loginByType(typeName, callback);

        // 首次登录且通知未授权时，5 秒后再次尝试登录
        if (isRetry) {
            // The next run re-checks isRetry, and if notifications were enabled in the meantime it
            // logs in once more and schedules nothing. For example, attempts run at 0 s and 5 s,
            // notifications are enabled at 7 s, a final attempt runs at 10 s and the chain ends.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loginByTypeWithCallback(callback, isRetry());
                }
            }, 5000);
        }
    }

    private boolean isRetry() {
        boolean isFirstLogin = isFirstLogin();
        boolean isNotificationEnabled = isNotificationEnabled();
        if (DEBUG) {
            Log.d(TAG, "loginByType typeName: " + typeName + ", callBack: " + callBack
                    + ", isFirstLogin: " + isFirstLogin
                    + ", isNotificationEnabled: " + isNotificationEnabled);
        }
        // 首次开启，但是没有授权 则需要重试
        return isFirstLogin && !isNotificationEnabled;
    }

    private boolean isNotificationEnabled() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        return manager.areNotificationsEnabled();
    }

    private boolean isFirstLogin() {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Defaults to true when the key was never written, so a fresh install counts as a first
        // login.
        return preferences.getBoolean(FIRST_LOGIN, true);
    }

    private void setFirstLogin(boolean first) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // later isFirstLogin in this process already sees false.
        preferences.edit().putBoolean(FIRST_LOGIN, first).apply();
    }

    /**
     * Forwards only the first result. Code 0 passes result to onSuccess. Any other code, 4
     * included, wraps result with ChannelUtils.wrapJSONObject, adds a "code" field and sends that
     * JSON to onError; if wrapping or putting fails, the raw result goes to onError instead.
     */
    static class SingleLoginCallback implements SDKCallBack.Login {
        private IUnityCallBack callBack;
        private String tag;
        private boolean answered;

        public SingleLoginCallback(IUnityCallBack callBack, String tag) {
            this.callBack = callBack;
            this.tag = tag;
            this.answered = false;
        }

        @Override
        public void callback(int code, String result) {
            if (DEBUG) {
                Log.d(TAG, tag + " answered : " + answered);
            }
            if (answered) {
                return;
            }

            if (DEBUG) {
                Log.d(TAG, tag + " code: " + code + ", msg: " + result);
            }

            if (code == 0) {
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            } else {
                if (code == 4) {
                    try {
                        JSONObject object = ChannelUtils.wrapJSONObject(result);
                        object.put("code", code);
                        if (callBack != null) {
                            callBack.onError(object.toString());
                        }
                    } catch (Exception e) {
                        if (callBack != null) {
                            callBack.onError(result);
                        }
                    }
                } else {
                    try {
                        JSONObject object = ChannelUtils.wrapJSONObject(result);
                        object.put("code", code);
                        if (callBack != null) {
                            callBack.onError(object.toString());
                        }
                    } catch (Exception e) {
                        if (callBack != null) {
                            callBack.onError(result);
                        }
                    }
                }
            }
            answered = true;
            // After the first answer the reference is dropped, so later replies could not reach
            // the game even without the flag.
            callBack = null;
        }
    }

    /**
     * Inner rather than static so it can reach the finish flag, handler and preferences of its
     * VivoLogin. These steps run on every SDK reply, not just the first, and repeating them
     * changes nothing further.
     */
    class VivoLoginCallback extends SingleLoginCallback {

        public VivoLoginCallback(IUnityCallBack callBack, String tag) {
            super(callBack, tag);
        }

        @Override
        public void callback(int code, String result) {
            super.callback(code, result);

            finish = true;
            // 登录回调之后，不再视为首次登录
            setFirstLogin(false);
            // Cancels a retry that is already posted, so no further login request is sent once a
            // result has arrived.
            mainHandler.removeCallbacksAndMessages(null);
            if (DEBUG) {
                Log.d(TAG, "loginByTypeWithCallback remove callback");
            }
        }
    }
}
