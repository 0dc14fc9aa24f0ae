package com.tuyoo.gamesdk.api;

/**
 * Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here): its holder of the
 * server it was given by init or updateServer.
 */
public class SDKWrapper {
    private static final SDKWrapper sInstance = new SDKWrapper();
    private String server;

    public static SDKWrapper getInstance() {
        return sInstance;
    }

    public String getServer() {
        return server;
    }

    void setServer(String server) {
        this.server = server;
    }
}
