package com.netease.mobsec.xs;

/**
 * SDK 调用方式错误（如回调为空）时抛出。
 */
public class NEDeviceErrorException extends RuntimeException {
    public NEDeviceErrorException(String message) {
        super(message);
    }
}
