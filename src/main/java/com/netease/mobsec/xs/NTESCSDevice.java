/*
 * Singleton entry point that, after a configured init, returns device tokens tied to an app ID,
 * either synchronously or through a main-thread callback, with an optional short-lived cache.
 * initV2 validates its input and the environment and picks the endpoint URL: a custom host first,
 * then an explicit URL, then an overseas or default choice. It then sets up a logger and copies
 * the app credentials and collection switches into static fields that requestToken later reads.
 * Both getToken forms check TokenCache first and cache a fresh successful token when cacheMinutes
 * is above zero.
 */
package com.netease.mobsec.xs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.mobsec.xs.network.Result;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("unused")
public class NTESCSDevice {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Clamped to 0..59 by initV2, where 0 turns caching off; the value is in minutes and is
     * converted to milliseconds when passed to TokenCache.
     */
    public static volatile int cacheMinutes = 0;
    /**
     * These statics are process-wide. initV2 writes them each time it passes the logger step,
     * before prepare runs, so a pass that ends in 1011 still changes them.
     */
    public static String appId = "";
    public static String appSecret = "";
    public static boolean collectWifi = false;
    public static boolean collectLbs = false;
    public static boolean collectCallState = false;
    public volatile boolean initialized = false;
    public TokenClient client;

    /**
     * 内部类，用于存储唯一实例
     */
    public static class Holder {
        public static final NTESCSDevice INSTANCE = new NTESCSDevice();
    }

    public static NTESCSDevice get() {
        return Holder.INSTANCE;
    }

    /**
     * 初始化
     * @deprecated 调用 {@link #initV2(Context context, String appId)} 替换
     */
    @Deprecated
    public boolean init(Context context, String appId) {
        // The deprecated init forms collapse the int code to a boolean that is true only for 200.
        return initV2(context, appId) == 200;
    }

    /**
     * 初始化
     * @deprecated 调用 {@link #initV2(Context context, String appId, String appSecret)} 替换
     */
    @Deprecated
    public boolean init(Context context, String appId, String appSecret) {
        return initV2(context, appId, appSecret) == 200;
    }

    /**
     * 初始化
     * @deprecated 调用 {@link #initV2(Context context, String appId, String appSecret, NTESCSConfig config)} 替换
     */
    @SuppressWarnings("all")
    @Deprecated
    public boolean init(Context context, String appId, String appSecret, NTESCSConfig config) {
        return initV2(context, appId, appSecret, config) == 200;
    }

    /**
     * 初始化
     * @param context 上下文
     * @param appId 32位 appId
     * @return 200 初始化成功
     *         1007 上下文为空或 appId 无效
     *         1008 环境检查未通过
     *         1009 url 无效
     *         1010 内部模块初始化失败
     *         1011 其他异常导致初始化失败
     *         1012 host 无效
     */
    public int initV2(Context context, String appId) {
        // appSecret defaults to an empty string here, and the next overload passes a null config,
        // which initV2 replaces with defaults.
        return initV2(context, appId, "");
    }

    /**
     * 初始化
     * @param context 上下文
     * @param appId 32位 appId
     * @param appSecret appSecret
     * @return 200 初始化成功
     *         1007 上下文为空或 appId 无效
     *         1008 环境检查未通过
     *         1009 url 无效
     *         1010 内部模块初始化失败
     *         1011 其他异常导致初始化失败
     *         1012 host 无效
     */
    public int initV2(Context context, String appId, String appSecret) {
        return initV2(context, appId, appSecret, null);
    }

    /**
     * 初始化
     * @param context 上下文
     * @param appId 32位 appId
     * @param appSecret appSecret
     * @param config 调整初始化参数，为空时使用默认配置
     * @return 200 初始化成功
     *         1007 上下文为空或 appId 无效
     *         1008 环境检查未通过
     *         1009 url 无效
     *         1010 内部模块初始化失败
     *         1011 其他异常导致初始化失败
     *         1012 host 无效
     */
    public synchronized int initV2(Context context, String appId, String appSecret,
                                              NTESCSConfig config) {
        // appId must be exactly 32 chars; a null or empty appId, or a null context, returns 1007.
        if (context == null || TextUtils.isEmpty(appId) || appId.length() != 32) {
            // 1007 initial failed, null context input
            return 1007;
        }
        // As in NEDevice, the environment is rechecked before the already-initialized shortcut, so
        // even a repeated call can return 1008.
        if (!DeviceEnvironment.watchDisplays(context) || DeviceEnvironment.hasHiddenDisplay()) {
            return 1008;
        }
        if (initialized) {
            return 200;
        }
        if (config == null) {
            config = new NTESCSConfig();
        }
        /* 切换网域规则：自建 > region */
        boolean customized = false;
        String url = "";
        String cname = config.getHost();
        // A non-empty host wins: the suffix from ab753a is appended, and the result must pass
        // isValidUrl or the call returns 1012. A valid host skips the URL and region choice.
        if (!TextUtils.isEmpty(cname)) {
            url = cname + ab753a(new char[]{}, "");
            if (!DeviceEnvironment.isValidUrl(url)) {
                // 1012 initial failed, invalid host url
                return 1012;
            }
            customized = true;
        }
        if (!customized) {
            String configUrl = config.getUrl();
            // An explicit URL is validated only when non-empty; an empty one falls through to the
            // overseas or default choice.
            if (!TextUtils.isEmpty(configUrl) && !DeviceEnvironment.isValidUrl(configUrl)) {
                // 1009 initial failed, invalid url
                return 1009;
            }
            if (!TextUtils.isEmpty(configUrl)) {
                url = configUrl;
            } else {
                if (config.isOverseas()) {
                    url = ab753a(new char[]{}, "");
                } else {
                    url = ab753a(new char[]{}, "");
                }
            }
        }
        // A logger failure returns 1010 before any static field or client is changed.
        try {
            String userId = ab753a(new char[]{}, "");
            SdkLogger logger = new SdkLogger(new LogFormat(), new LogOutput());
            logger.setup(context, userId, null, null);
        } catch (Exception e) {
            // 1010 initial failed
            return 1010;
        }
        try {
            boolean collectWifi = config.getCollectWifiInfo();
            boolean collectLbs = config.getCollectLocationInfo();
            boolean collectCallState = config.getCollectCallState();
            NTESCSDevice.appId = appId;
            NTESCSDevice.appSecret = appSecret;
            NTESCSDevice.collectWifi = collectWifi;
            NTESCSDevice.collectLbs = collectLbs;
            NTESCSDevice.collectCallState = collectCallState;
            this.initialized = CollectorSetup.prepare(context);
            // The client is built even when prepare returned false; any exception in this block is
            // swallowed, and the result depends only on initialized.
            client = new TokenClient(context.getApplicationContext(), url,
                    config.getTimeout());
            // The cache time is read only after a successful prepare; for example, 120 becomes 59
            // and -5 becomes 0.
            if (this.initialized) {
                cacheMinutes = config.getCacheTime();
                if (cacheMinutes <= 0) {
                    cacheMinutes = 0;
                } else if (cacheMinutes >= 59) {
                    cacheMinutes = 59;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        if (!this.initialized) {
            // 1011 initial failed, other reasons
            return 1011;
        }
        return 200;
    }

    public final Result requestToken() {
        RequestCollector.collect();
        String tokenId = RequestCollector.getTokenId();
        String deviceId = RequestCollector.getDeviceId();
        // Unlike NEDevice, this passes appId and appSecret and the configured Wi-Fi, location and
        // call-state switches.
        return client.requestToken(tokenId, deviceId, appId, appSecret, collectWifi,
                collectLbs, collectCallState);
    }

    /**
     * 获取SDK版本号
     *
     * @return sdk版本号
     */
    public String getSDKVersion() {
        return ab753a(new char[]{}, "");
    }

    /**
     * 实时获取token，此方法立即返回，NECallback回调返回结果
     *
     * @param cb token结果回调
     */
    @SuppressWarnings({"all"})
    public void getToken(final NECallback cb) {
        if (cb == null) {
            throw new NEDeviceErrorException(ab753a(new char[]{}, ""));
        }
        if (!initialized) {
            cb.onResult(Result.failure(1003));
            return;
        }
        // A cached token is delivered at once on the calling thread, with no hop to the main
        // looper, so the callback may run before getToken returns.
        String token = TokenCache.get();
        if (!TextUtils.isEmpty(token)) {
            cb.onResult(new Result(200, token));
            return;
        }
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    final Result result = requestToken();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Caching happens on the main thread just before the callback; for
                            // example, 5 minutes is stored as 5 * 60 * 1000 = 300000 ms.
                            if (result.getCode() == 200 && cacheMinutes > 0) {
                                TokenCache.put(result.getToken(), cacheMinutes * 60 * 1000L);
                            }
                            cb.onResult(result);
                        }
                    });
                }
            });
        } catch (Exception e) {
            cb.onResult(Result.failure(1008));
        }
    }

    /**
     * 实时获取token
     *
     * @return token获取结果
     */
    public final Result getToken() {
        if (!initialized) {
            // 1003 get token failed, not init
            return Result.failure(1003);
        }
        // The main-thread check comes before the cache lookup, so a main-thread call gets 1006
        // even when a cached token exists.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 1006 call in main thread
            return Result.failure(1006);
        }
        String token = TokenCache.get();
        if (!TextUtils.isEmpty(token)) {
            return new Result(200, token);
        }
        Result result = requestToken();
        if (result.getCode() == 200 && cacheMinutes > 0) {
            TokenCache.put(result.getToken(), cacheMinutes * 60 * 1000L);
        }
        return result;
    }

    /**
     * Same per-character transform as DisplayWatcher.a, but with the constants 130 and 126. A
     * non-empty plain needs a non-empty key, because i % len divides by the key length.
     */
    public static String ab753a(char[] plain, String key) {
        int len = key.length();
        for (int i = 0; i < plain.length; i++) {
            if (plain[i] > 0xff) {
                plain[i] = (char) (((plain[i] ^ (0xff & key.charAt(i % len))) & 0xffff));
                continue;
            }
            int a = (((plain[i] << 7 | plain[i] >> 1) & 0xff) + i) & 0xff ^ i;
            int b = (a + 130) & 0xff;
            int c = ((b << 7 & 0xff ^ b >> 1 & 0xff) - 126) & 0xff;
            int d = ((c << 5 & 0xff | c >> 3 & 0xff) & 0xff ^ key.charAt(i % len)) & 0xff;
            char r = (char) (d & 0xff);
            plain[i] = r;
        }
        return new String(plain);
    }
}
