package com.netease.mobsec.xs;

import android.content.Context;

/**
 * 准备每次请求的采集（RequestCollector）：记下应用上下文。
 */
public class CollectorSetup {
    /**
     * @return 取到应用上下文时 true
     */
    public static boolean prepare(Context context) {
        RequestCollector.context = context.getApplicationContext();
        return RequestCollector.context != null;
    }
}
