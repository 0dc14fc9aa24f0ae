package com.netease.mobsec.xs;

import android.os.SystemClock;

/**
 * token 缓存：a(token, millis) 存入并定下过期时刻，a() 在过期前取回，过期后为 null。
 */
public class i0 {
    private static String b;
    private static long c;

    public static synchronized String a() {
        return SystemClock.elapsedRealtime() < c ? b : null;
    }

    public static synchronized void a(String token, long millis) {
        b = token;
        c = SystemClock.elapsedRealtime() + millis;
    }
}
