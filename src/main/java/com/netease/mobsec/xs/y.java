package com.netease.mobsec.xs;

import android.content.Context;

/**
 * SDK 的日志器：由行格式 a0 与输出 t 组成，a(...) 以上下文和服务地址设置好并记下一行。
 */
public class y {
    public final a0 a;
    public final t b;
    public String c;
    public String d;

    public y(a0 format, t out) {
        this.a = format;
        this.b = out;
    }

    /**
     * @param context 上下文
     * @param url 服务地址
     * @param tag 日志标签，为空时用 "xs"
     * @param message 记下的内容，为空时记 "setup"
     */
    public void a(Context context, String url, String tag, String message) {
        c = context.getPackageName();
        d = url;
        b.a(tag == null ? "xs" : tag, a.a(c, d, message == null ? "setup" : message));
    }
}
