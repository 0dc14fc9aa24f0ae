/*
 * Delivers native results and events into the Cocos JavaScript runtime by filling a JsbNativeCall
 * script template and evaluating it. checkForJs reads a string resource and sets the shared
 * isForJs flag, and JsCallbackAdapter checks that flag before it forwards a success or an error to
 * callJs. callJs escapes the arguments, formats the script and evaluates it on the engine's game
 * thread. It reaches the engine's bridge and game-thread methods by reflection and caches them in
 * static fields, so those engine classes are only looked up when a script is first sent.
 */
package com.PelnoVia.cocos;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.PelnoVia.IUnityCallBack;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Cocos 层的交互帮助类
 */
public class CocosHelper {
    private static final String TAG = "CocosHelper";
    /**
     * Evaluated once when the class loads, so changing the tag's log level later does not change
     * what log() prints.
     */
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);
    /**
     * Each template wraps both arguments, an id and a payload, in single quotes, so callJs must
     * escape quotes, backslashes and line breaks in both before formatting.
     */
    private static final String FUNCTION_CALLBACK_SUCCESS = "window.JsbNativeCall.callBackCallSuccess('%s', '%s')";
    private static final String FUNCTION_CALLBACK_ERROR = "window.JsbNativeCall.callBackCallFailure('%s', '%s')";
    private static final String FUNCTION_NOTIFY_LISTENER = "window.JsbNativeCall.notifyListener('%s', '%s')";

    /**
     * Reflective handles are filled lazily on first use and then reused by every later call.
     */
    private static Method sEvalStringMethod = null;
    private static Method sFunOnGameThreadMethod = null;
    /**
     * Stays false until checkForJs runs, so JsCallbackAdapter drops every callback made before
     * then.
     */
    private static boolean isForJs = false;

    private static void log(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    /**
     * 查询是否为 JS 环境，返回 true 表示为 JS 环境
     */
    public static boolean isForJs() {
        return CocosHelper.isForJs;
    }

    /**
     * 检查是否为 JS 环境
     */
    public static void checkForJs(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the app package has no string resource named cocosSupport,
        // and the flag is then false; only the exact text "true" turns it on.
        int flagId = resources.getIdentifier("cocosSupport", "string", context.getPackageName());
        if (flagId != 0) {
            isForJs = "true".equals(resources.getString(flagId));
        } else {
            isForJs = false;
        }
    }

    /**
     * 执行 cocos 的脚本
     */
    private static void callJs(final String fmt, final String... args) {
        try {
            // Escaping, formatting and evaluation all happen inside this runnable, so they run on
            // the game thread rather than on the caller's thread.
            Runnable runnable = () -> {
                try {
                    String[] replaceStr = new String[args.length];
                    // Backslashes are escaped first; otherwise the backslashes added for quotes
                    // and line breaks would be doubled again. For example, it's becomes it\'s
                    // inside the quoted argument.
                    for (int i = 0; i < args.length; i++) {
                        // 转义
                        replaceStr[i] = args[i].replace("\\", "\\\\").replace("'", "\\'")
                                .replace("\n", "\\n").replace("\r", "\\r");
                    }

                    String content = String.format(fmt, replaceStr);

                    log("=======callJs===========");
                    log(content);

                    // The bridge method is resolved on the game thread the first time a script
                    // runs there.
                    if (sEvalStringMethod == null) {
                        sEvalStringMethod = Class.
                                forName("com.cocos.lib.CocosJavascriptJavaBridge").
                                getMethod("evalString", String.class);
                    }
                    sEvalStringMethod.invoke(null, content);
                } catch (Exception e) {
                    Log.e(TAG, "callJs run err:", e);
                }
            };

            // If runOnGameThread cannot be found or invoked, the error is logged and the script is
            // never queued.
            if (sFunOnGameThreadMethod == null) {
                sFunOnGameThreadMethod = Class.
                        forName("com.cocos.lib.CocosHelper").
                        getMethod("runOnGameThread", Runnable.class);
            }
            sFunOnGameThreadMethod.invoke(null, runnable);

        } catch (ClassNotFoundException | NoSuchMethodException |
                 IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "callJs err:", e);
        }
    }

    public static void notifyListener(String eventId, String payload) {
        callJs(FUNCTION_NOTIFY_LISTENER, eventId, payload);
    }

    private static void successForJs(String taskId, String responseText) {
        callJs(FUNCTION_CALLBACK_SUCCESS, taskId, responseText);
    }

    private static void failForJs(String taskId, String message) {
        callJs(FUNCTION_CALLBACK_ERROR, taskId, message);
    }

    /**
     * Routes an IUnityCallBack result back to the script callback with the same id; both methods
     * do nothing while isForJs is false.
     */
    public static class JsCallbackAdapter implements IUnityCallBack {
        private final String callbackId;

        public JsCallbackAdapter(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void onSuccess(String data) {
            if (CocosHelper.isForJs()) {
                CocosHelper.successForJs(callbackId, data);
            }
        }

        @Override
        public void onError(String error) {
            if (CocosHelper.isForJs()) {
                CocosHelper.failForJs(callbackId, error);
            }
        }
    }
}
