package com.tuyoo.gamesdk.api;

import com.tuyoo.gamesdk.login.model.SnsInfo;

/**
 * Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here): the registry of
 * its callback hooks. It keeps the sns hook it is given.
 */
public class SDKCallBacks {
    private static final SDKCallBacks sIns = new SDKCallBacks();
    private SDKCallBack<SnsInfo> snsCallbackHook;

    public static SDKCallBacks getIns() {
        return sIns;
    }

    public void setSnsCallbackHook(SDKCallBack<SnsInfo> hook) {
        snsCallbackHook = hook;
    }
}
