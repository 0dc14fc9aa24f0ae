package com.netease.mobsec.xs;

import com.netease.mobsec.xs.network.Result;

/**
 * 异步取 token 的回调，在主线程回调。
 */
public interface NECallback {
    void onResult(Result result);
}
