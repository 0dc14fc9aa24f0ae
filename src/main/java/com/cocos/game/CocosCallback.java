/*
 * Relays a plugin result back into the Cocos JavaScript layer: success passes the data string
 * through, and error wraps the error's code and message in a JSON object. Both build a call to a
 * JS function with the stored identifier as the first argument, escaping each argument before
 * String.format inserts it. The finished script goes to BridgeJS to run on the GL thread. Failures
 * are logged and swallowed, so callers never see an exception.
 */
package com.cocos.game;

import android.util.Log;

import com.raldarel.plugins.manager.PluginError;
import com.raldarel.plugins.manager.Result;

import org.json.JSONObject;

public class CocosCallback implements Result<String> {

    private static final String TAG = "CocosCallback";
    private final String function;

    /**
     * Both templates wrap each argument in single quotes, which is why escapeJsString escapes
     * quotes and backslashes.
     */
    private static final String FUNCTION_CALLBACK_SUCCESS = "window.JsbNativeCall.callBackCallSuccess('%s', '%s')";
    private static final String FUNCTION_CALLBACK_ERROR = "window.JsbNativeCall.callBackCallFailure('%s', '%s')";

    public CocosCallback(String function) {
        this.function = function;
    }

    @Override
    public void success(String data) {
        try {
            invokeJSFunction(FUNCTION_CALLBACK_SUCCESS, function, data);
        } catch (Exception e) {
            Log.d(TAG, "success", e);
        }
    }

    @Override
    public void error(PluginError error) {
        try {
            JSONObject dataObject = new JSONObject();
            dataObject.put("code", error.code);
            dataObject.put("msg", error.getMessage());
            // A code of 5 with message "fail" gives text like {"code":5,"msg":"fail"}, whose
            // double quotes are then escaped to \".
            invokeJSFunction(FUNCTION_CALLBACK_ERROR, function, dataObject.toString());
        } catch (Exception e) {
            Log.d(TAG, "error", e);
        }
    }

    private void invokeJSFunction(String func, String... args) {

        try {
            String[] newArgs = new String[args.length];

            for (int i = 0; i < args.length; i++) {
                newArgs[i] = escapeJsString(args[i]);

            }
            // The array fills the placeholders in order: the first %s gets the function identifier
            // and the second gets the payload.
            final String req = String.format(func, newArgs);

            Log.d(TAG, "=======callJs===========");
            Log.d(TAG, req);

            BridgeJS.runCocos2dxJSOnGLThread(req);
        } catch (Exception e) {

            Log.e(TAG, "callJs err:", e);
        }
    }

    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '<' || c == '>') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

}
