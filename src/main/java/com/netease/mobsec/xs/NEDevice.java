/*
 * Singleton entry point that gates device-token requests on a one-time init and serves them either
 * synchronously or through a callback. init checks the context and the display environment, sets
 * up a logger, then prepares collection and builds a TokenClient; only a true from
 * CollectorSetup.prepare marks the instance initialized. Each token request runs
 * RequestCollector.collect, reads the token and device IDs it gathered, and passes them to the
 * client with all three collection flags false. Async requests share one background thread and
 * deliver results on the main looper.
 */
package com.netease.mobsec.xs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.mobsec.xs.network.Result;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NEDevice {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so queued async requests run one at a time in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * volatile so that getToken on other threads sees the value written inside the synchronized
     * init.
     */
    public volatile boolean initialized = false;
    public TokenClient client;

    /**
     * 内部类，用于存储唯一实例
     */
    public static class Holder {
        /**
         * Holder idiom: the instance is built when Holder is first loaded, which happens on the
         * first get call.
         */
        public static final NEDevice INSTANCE = new NEDevice();
    }

    public static NEDevice get() {
        return Holder.INSTANCE;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @return 200 初始化成功
     * 1007 上下文为空
     * 1008 环境检查未通过
     * 1010 内部模块初始化失败
     * 1011 其他异常导致初始化失败
     */
    public synchronized int init(Context context) {
        if (context == null) {
            // 1007 initial failed, null context input
            return 1007;
        }
        // The environment check runs on every call, even after a success, so a hidden display
        // found later makes a repeated init return 1008 rather than 200.
        if (!DeviceEnvironment.watchDisplays(context) || DeviceEnvironment.hasHiddenDisplay()) {
            return 1008;
        }
        if (initialized) {
            return 200;
        }
        try {
            // A logger setup failure returns 1010 before initialized or client are touched.
            String url = a194ba(new char[]{}, "");
            SdkLogger logger = new SdkLogger(new LogFormat(), new LogOutput());
            logger.setup(context,url, null,null);
        } catch (Exception e) {
            // 1010 initial failed
            return 1010;
        }
        try {
            // Exceptions from prepare or from the TokenClient constructor are swallowed; the
            // outcome rests only on the initialized value tested below.
            initialized = CollectorSetup.prepare(context);
            client = new TokenClient(context.getApplicationContext(), a194ba(new char[]{}, ""), 5000);
        } catch (Exception e) {
            // ignore
        }
        if (!initialized) {
            // 1011 initial failed, other reasons
            return 1011;
        }
        return 200;
    }

    public final Result requestToken(String acToken, String acData) {
        // Collection runs on the calling thread; the public getToken forms keep it off the main
        // thread, either by refusing main-thread calls or by running it on executor.
        RequestCollector.collect();
        String tokenId = RequestCollector.getTokenId();
        String deviceId = RequestCollector.getDeviceId();
        // Null or empty acData is turned into an empty string before it is handed to the client.
        if (TextUtils.isEmpty(acData)) {
            acData = "";
        }
        // 常规查询，不采集LBS和Wifi
        return client.requestToken(tokenId, deviceId, acToken, acData, false, false, false);
    }

    /**
     * 获取SDK版本号
     *
     * @return sdk版本号
     */
    public String getSDKVersion() {
        return a194ba(new char[]{}, "");
    }

    /**
     * 实时获取token，此方法立即返回，NECallback回调返回结果
     *
     * @param acToken 32位 acToken
     * @param cb token结果回调
     */
    public void getToken(String acToken, NECallback cb) {
        getToken(acToken, "", cb);
    }

    /**
     * 实时获取token，此方法立即返回，NECallback回调返回结果
     *
     * @param acToken 32位 acToken
     * @param acData 附加数据，可为空
     * @param cb token结果回调
     */
    public void getToken(final String acToken, final String acData, final NECallback cb) {
        if (cb == null) {
            // A null callback throws instead of returning a failure code, because there is no
            // callback to report the failure to.
            throw new NEDeviceErrorException(a194ba(new char[]{}, ""));
        }
        if (!initialized) {
            cb.onResult(Result.failure(1003));
            return;
        }
        // acToken must be exactly 32 chars; isEmpty is tested first, so length is never called on
        // null.
        if (TextUtils.isEmpty(acToken) || acToken.length() != 32) {
            cb.onResult(Result.failure(1007));
            return;
        }
        try {
            // execute can throw, for example RejectedExecutionException; that case is reported as
            // 1008 on the calling thread.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    final Result result = requestToken(acToken, acData);
                    // Posting to mainHandler makes the callback run on the main thread whatever
                    // thread finished the request.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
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
     * @param acToken 32位 acToken
     * @return token获取结果
     */
    public final Result getToken(String acToken) {
        return getToken(acToken, "");
    }

    /**
     * 实时获取token
     *
     * @param acToken 32位 acToken
     * @param acData 附加数据，可为空
     * @return token获取结果
     */
    public final Result getToken(String acToken, String acData) {
        if (!initialized) {
            // 1003 get token failed, not init
            return Result.failure(1003);
        }
        // Checked after initialized, so a main-thread call before init gets 1003, and after init
        // gets 1006.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 1006 call in main thread
            return Result.failure(1006);
        }
        if (TextUtils.isEmpty(acToken) || acToken.length() != 32) {
            // 1007 acToken wrong
            return Result.failure(1007);
        }
        return requestToken(acToken, acData);
    }

    /**
     * Same per-character transform as DisplayWatcher.a, but with the constants 149 and 107. A
     * non-empty plain needs a non-empty key, since i % len divides by the key length.
     */
    public static String a194ba(char[] plain, String key) {
        int len = key.length();
        for (int i = 0; i < plain.length; i++) {
            if (plain[i] > 0xff) {
                plain[i] = (char) (((plain[i] ^ (0xff & key.charAt(i % len))) & 0xffff));
                continue;
            }
            int a = (((plain[i] << 7 | plain[i] >> 1) & 0xff) + i) & 0xff ^ i;
            int b = (a + 149) & 0xff;
            int c = ((b << 7 & 0xff ^ b >> 1 & 0xff) - 107) & 0xff;
            int d = ((c << 5 & 0xff | c >> 3 & 0xff) & 0xff ^ key.charAt(i % len)) & 0xff;
            char r = (char) (d & 0xff);
            plain[i] = r;
        }
        return new String(plain);
    }
}
