package com.netease.mobsec.xs;

import android.content.Context;

/**
 * 准备每次请求的采集（h0）：记下应用上下文。
 */
public class q {
    /**
     * @return 取到应用上下文时 true
     */
    public static boolean a(Context context) {
        h0.d = context.getApplicationContext();
        return h0.d != null;
    }
}
