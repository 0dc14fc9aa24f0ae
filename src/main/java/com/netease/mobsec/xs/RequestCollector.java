package com.netease.mobsec.xs;

import android.content.Context;

import org.json.JSONObject;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * 每次请求的采集：collect() 生成 token id，在两个线程上跑 DeviceIdTask（设备 id，存入 deviceId）与
 * DeviceInfoTask（设备信息，存入 deviceInfo），等闩锁 latch 归零。上下文 context 由 CollectorSetup.prepare 记下。
 */
public class RequestCollector {
    public static volatile CountDownLatch latch;
    public static volatile String deviceId;
    public static volatile JSONObject deviceInfo;
    public static volatile Context context;
    private static volatile String tokenId;

    public static synchronized void collect() {
        tokenId = UUID.randomUUID().toString();
        deviceId = null;
        deviceInfo = null;
        latch = new CountDownLatch(2);
        new Thread(new DeviceIdTask(context)).start();
        new Thread(new DeviceInfoTask(context)).start();
        try {
            latch.await();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * @return 本次请求的 token id
     */
    public static String getTokenId() {
        return tokenId;
    }

    /**
     * @return 本次请求的设备 id
     */
    public static String getDeviceId() {
        return deviceId;
    }
}
