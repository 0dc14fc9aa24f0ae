package com.netease.mobsec.xs;

import android.content.Context;

import org.json.JSONObject;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * 每次请求的采集：c() 生成 token id，在两个线程上跑 f0（设备 id，存入 b）与 g0（设备信息，存入 c），
 * 等闩锁 a 归零。上下文 d 由 q.a 记下。
 */
public class h0 {
    public static volatile CountDownLatch a;
    public static volatile String b;
    public static volatile JSONObject c;
    public static volatile Context d;
    private static volatile String e;

    public static synchronized void c() {
        e = UUID.randomUUID().toString();
        b = null;
        c = null;
        a = new CountDownLatch(2);
        new Thread(new f0(d)).start();
        new Thread(new g0(d)).start();
        try {
            a.await();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * @return 本次请求的 token id
     */
    public static String a() {
        return e;
    }

    /**
     * @return 本次请求的设备 id
     */
    public static String b() {
        return b;
    }
}
