package com.tuyoo.gamesdk.api;

/**
 * Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here): its light mode,
 * which remembers the last sign-in. Both values are null before any sign-in.
 */
public class LightModeHelper {
    private static final LightModeHelper sInstance = new LightModeHelper();
    private String loginData;
    private String lastLoginType;

    public static LightModeHelper getInstance() {
        return sInstance;
    }

    public String getLoginData() {
        return loginData;
    }

    public String getLastLoginType() {
        return lastLoginType;
    }

    void record(String type, String data) {
        lastLoginType = type;
        loginData = data;
    }
}
