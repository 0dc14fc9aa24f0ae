package com.netease.mobsec.xs;

import android.util.Log;

/**
 * SDK 日志的输出：写到 android.util.Log。
 */
public class LogOutput {
    public void write(String tag, String line) {
        Log.i(tag, line);
    }
}
