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
    public static final Handler a = new Handler(Looper.getMainLooper());
    public static final ExecutorService b_3 = Executors.newSingleThreadExecutor();
    public static volatile int c = 0;
    public static String d = "";
    public static String e = "";
    public static boolean f_2 = false;
    public static boolean g = false;
    public static boolean h = false;
    public volatile boolean i = false;
    public s j;

    /**
     * 内部类，用于存储唯一实例
     */
    public static class b {
        public static final NTESCSDevice a = new NTESCSDevice();
    }

    public static NTESCSDevice get() {
        return b.a;
    }

    /**
     * 初始化
     * @deprecated 调用 {@link #initV2(Context context, String appId)} 替换
     */
    @Deprecated
    public boolean init(Context context, String appId) {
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
        if (context == null || TextUtils.isEmpty(appId) || appId.length() != 32) {
            // 1007 initial failed, null context input
            return 1007;
        }
        if (!f.o(context) || f.a()) {
            return 1008;
        }
        if (i) {
            return 200;
        }
        if (config == null) {
            config = new NTESCSConfig();
        }
        /* 切换网域规则：自建 > region */
        boolean customized = false;
        String url = "";
        String cname = config.getHost();
        if (!TextUtils.isEmpty(cname)) {
            url = cname + ab753a(new char[]{}, "");
            if (!f.a(url)) {
                // 1012 initial failed, invalid host url
                return 1012;
            }
            customized = true;
        }
        if (!customized) {
            String h = config.getUrl();
            if (!TextUtils.isEmpty(h) && !f.a(h)) {
                // 1009 initial failed, invalid url
                return 1009;
            }
            if (!TextUtils.isEmpty(h)) {
                url = h;
            } else {
                if (config.isOverseas()) {
                    url = ab753a(new char[]{}, "");
                } else {
                    url = ab753a(new char[]{}, "");
                }
            }
        }
        try {
            String userId = ab753a(new char[]{}, "");
            y logger = new y(new a0(), new t());
            logger.a(context, userId, null, null);
        } catch (Exception e) {
            // 1010 initial failed
            return 1010;
        }
        try {
            boolean collectWifi = config.getCollectWifiInfo();
            boolean collectLbs = config.getCollectLocationInfo();
            boolean collectCallState = config.getCollectCallState();
            NTESCSDevice.d = appId;
            NTESCSDevice.e = appSecret;
            NTESCSDevice.f_2 = collectWifi;
            NTESCSDevice.g = collectLbs;
            NTESCSDevice.h = collectCallState;
            this.i = q.a(context);
            j = new s(context.getApplicationContext(), url,
                    config.getTimeout());
            if (this.i) {
                c = config.getCacheTime();
                if (c <= 0) {
                    c = 0;
                } else if (c >= 59) {
                    c = 59;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        if (!this.i) {
            // 1011 initial failed, other reasons
            return 1011;
        }
        return 200;
    }

    public final Result a() {
        h0.c();
        String getTokenId = h0.a();
        String deviceId = h0.b();
        return j.a(getTokenId, deviceId, d, e, f_2,
                g, h);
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
        if (!i) {
            cb.onResult(Result.a(1003));
            return;
        }
        String token = i0.a();
        if (!TextUtils.isEmpty(token)) {
            cb.onResult(new Result(200, token));
            return;
        }
        try {
            b_3.execute(new Runnable() {
                @Override
                public void run() {
                    final Result result = a();
                    a.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result.getCode() == 200 && c > 0) {
                                i0.a(result.getToken(), c * 60 * 1000L);
                            }
                            cb.onResult(result);
                        }
                    });
                }
            });
        } catch (Exception e) {
            cb.onResult(Result.a(1008));
        }
    }

    /**
     * 实时获取token
     *
     * @return token获取结果
     */
    public final Result getToken() {
        if (!i) {
            // 1003 get token failed, not init
            return Result.a(1003);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 1006 call in main thread
            return Result.a(1006);
        }
        String token = i0.a();
        if (!TextUtils.isEmpty(token)) {
            return new Result(200, token);
        }
        Result result = a();
        if (result.getCode() == 200 && c > 0) {
            i0.a(result.getToken(), c * 60 * 1000L);
        }
        return result;
    }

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
