package com.raldarel.aggregate.api.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.tuyoo.gamesdk.api.SDKAPI;
import com.tuyoo.gamesdk.api.SDKCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel the app ships for: the manifest's meta-data "channel" is the login type, with
 * "vivo_push" and "default_pay_type" beside it. They are read on every call, so a run can switch
 * them in the application's meta-data.
 */
public class ChannelUtils {
    private static final String TAG = "ChannelUtils";
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    private static Bundle metaData() {
        try {
            Bundle metaData = sContext.getPackageManager()
                    .getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? Bundle.EMPTY : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return Bundle.EMPTY;
        }
    }

    public static String getDefaultLoginType() {
        return metaData().getString("channel");
    }

    public static String getDefaultPayType() {
        return metaData().getString("default_pay_type");
    }

    public static boolean isVivoPush() {
        return metaData().getBoolean("vivo_push");
    }

    public static boolean isVivo() {
        return "vivo_union".equals(getDefaultLoginType());
    }

    public static boolean isBaidu() {
        return "bdgame".equals(getDefaultLoginType());
    }

    public static boolean isYidun() {
        return "yidunlogin".equals(getDefaultLoginType());
    }

    public static boolean isDouyinOpen() {
        return "douyin_open".equals(getDefaultLoginType());
    }

    /**
     * Hands the Yidun login screen's button flags on to the channel SDK.
     */
    public static void hideYidunLoginButton(boolean hideGuest, boolean hideWx) {
        try {
            JSONObject json = new JSONObject();
            json.put("action", "yidunLoginUI");
            json.put("hideGuest", hideGuest);
            json.put("hideWx", hideWx);
            SDKAPI.getIns().thirdExtend(json.toString(), new SDKCallBack.Extend() {
                @Override
                public void callback(int code, String msg) {
                    Log.d(TAG, "yidunLoginUI code: " + code + ", msg: " + msg);
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "hideYidunLoginButton err:", e);
        }
    }

    /**
     * msg as a JSON object, or an object holding msg under "msg" when msg is not one.
     */
    public static JSONObject wrapJSONObject(String msg) throws JSONException {
        try {
            return new JSONObject(msg);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject().put("msg", msg);
        }
    }
}
