package com.netease.mobsec.xs;

/**
 * SDK 日志的行格式：内容、包名与服务地址拼成一行。
 */
public class LogFormat {
    public String format(String packageName, String url, String message) {
        return message + " package=" + packageName + " url=" + url;
    }
}
