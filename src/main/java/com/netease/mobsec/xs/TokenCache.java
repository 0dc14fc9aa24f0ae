package com.netease.mobsec.xs;

import android.os.SystemClock;

/**
 * token 缓存：put(token, millis) 存入并定下过期时刻，get() 在过期前取回，过期后为 null。
 */
public class TokenCache {
    private static String token;
    private static long expiresAt;

    public static synchronized String get() {
        return SystemClock.elapsedRealtime() < expiresAt ? token : null;
    }

    public static synchronized void put(String token, long millis) {
        TokenCache.token = token;
        expiresAt = SystemClock.elapsedRealtime() + millis;
    }
}
