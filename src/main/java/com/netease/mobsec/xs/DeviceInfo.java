package com.netease.mobsec.xs;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采集设备信息：机型、系统版本、ANDROID_ID、包名与显示器。
 */
public class DeviceInfo {
    public static JSONObject collect(Context context) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("brand", Build.BRAND);
        o.put("manufacturer", Build.MANUFACTURER);
        o.put("model", Build.MODEL);
        o.put("device", Build.DEVICE);
        o.put("fingerprint", Build.FINGERPRINT);
        o.put("sdkInt", Build.VERSION.SDK_INT);
        o.put("release", Build.VERSION.RELEASE);
        o.put("androidId", Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID));
        o.put("package", context.getPackageName());
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        o.put("displays", dm.getDisplays().length);
        Display display = dm.getDisplay(Display.DEFAULT_DISPLAY);
        if (display != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            o.put("width", metrics.widthPixels);
            o.put("height", metrics.heightPixels);
            o.put("densityDpi", metrics.densityDpi);
        }
        return o;
    }
}
