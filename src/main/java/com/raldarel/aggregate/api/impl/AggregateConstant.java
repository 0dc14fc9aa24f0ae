/*
 * Gathers the app's fixed identity, server base address, login-screen flags and push keys as
 * static constants, so they are chosen at build time, not at run time.
 */
package com.raldarel.aggregate.api.impl;

/**
 * The app's configuration for the channel SDK and push. Empty push keys leave that push channel out.
 */
public class AggregateConstant {
    public static final boolean DEBUG = false;

    public static final String APP_ID = "20367";
    /**
     * Holds the same number as APP_ID, as an int.
     */
    public static final int GAME_ID = 20367;
    public static final int CLOUD_ID = 95;
    public static final String PROJECT_ID = "31";
    public static final String CLIENT_ID = "Android_1.0_tyGuest,yidunlogin.yidun.0-hall20367.yidun.game";
    /**
     * A separate number from the string CLIENT_ID; it is not derived from it.
     */
    public static final int CLIENT_ID_INT = 26381;
    public static final String LOGIN_AND_PAY_SERVER_URL = "https://open.example.com/";

    public static final String WX_APPID = "wx5c8a90b2e1d4f367";
    /**
     * Shaped for ChannelUtils.hideYidunLoginButton(hideGuest, hideWx): as set, the guest button
     * stays and the WeChat button is hidden.
     */
    public static final boolean YIDUN_HIDE_GUEST = false;
    public static final boolean YIDUN_HIDE_WX = true;

    public static final String UMENG_APPKEY = "6594cd0b90f0158e78a1a838";
    public static final String UMENG_APPSECRET = "b3357882d91573bad923dabc2544ed91";
    public static final String OPPO_APPKEY = "";
    public static final String OPPO_APPSECRET = "";
    public static final String XIAOMI_APPID = "";
    public static final String XIAOMI_APPKEY = "";
}
