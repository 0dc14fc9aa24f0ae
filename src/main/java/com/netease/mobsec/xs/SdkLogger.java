package com.netease.mobsec.xs;

import android.content.Context;

/**
 * SDK 的日志器：由行格式 LogFormat 与输出 LogOutput 组成，setup(...) 以上下文和服务地址设置好并记下一行。
 */
public class SdkLogger {
    public final LogFormat format;
    public final LogOutput output;

    public SdkLogger(LogFormat format, LogOutput output) {
        this.format = format;
        this.output = output;
    }

    /**
     * @param context 上下文
     * @param url 服务地址
     * @param tag 日志标签，为空时用 "xs"
     * @param message 记下的内容，为空时记 "setup"
     */
    public void setup(Context context, String url, String tag, String message) {
        output.write(tag == null ? "xs" : tag, format.format(context.getPackageName(), url, message == null ? "setup" : message));
    }
}
