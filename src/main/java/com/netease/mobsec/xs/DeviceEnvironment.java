package com.netease.mobsec.xs;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * 环境检查与工具：显示器检查（DisplayWatcher）、服务地址校验、限时取设备 id。
 */
public class DeviceEnvironment {

    /**
     * 设备 id 的结果
     */
    public static class DeviceId {
        public final String value;

        public DeviceId(String value) {
            this.value = value;
        }
    }

    /**
     * 注册显示器监听 DisplayWatcher.Listener（只注册一次）并检查当前的显示器
     *
     * @return DisplayManager 不可用时 false
     */
    public static boolean watchDisplays(Context context) {
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        if (dm == null) {
            return false;
        }
        synchronized (DisplayWatcher.class) {
            if (!DisplayWatcher.registered) {
                DisplayWatcher.Listener listener = new DisplayWatcher.Listener(dm);
                for (Display display : dm.getDisplays()) {
                    listener.onDisplayAdded(display.getDisplayId());
                }
                dm.registerDisplayListener(listener, new Handler(Looper.getMainLooper()));
                DisplayWatcher.registered = true;
            }
        }
        return true;
    }

    /**
     * @return true 表示环境异常：有无法获取的非默认显示器
     */
    public static boolean hasHiddenDisplay() {
        return DisplayWatcher.hiddenDisplayId != 0;
    }

    /**
     * @return url 是否为带主机名的 http(s) 地址
     */
    public static boolean isValidUrl(String url) {
        try {
            URL u = new URL(url);
            String protocol = u.getProtocol();
            return ("http".equals(protocol) || "https".equals(protocol))
                    && !TextUtils.isEmpty(u.getHost());
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * 在 timeout 毫秒内取设备 id：ANDROID_ID 与机型指纹的 SHA-256
     */
    public static DeviceId readDeviceId(final Context context, long timeout) throws Exception {
        FutureTask<String> task = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String androidId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                String seed = androidId + "|" + Build.FINGERPRINT + "|" + Build.MODEL;
                byte[] digest = MessageDigest.getInstance("SHA-256")
                        .digest(seed.getBytes(StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder();
                for (byte x : digest) {
                    sb.append(String.format("%02x", x));
                }
                return sb.toString();
            }
        });
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        return new DeviceId(task.get(timeout, TimeUnit.MILLISECONDS));
    }
}
