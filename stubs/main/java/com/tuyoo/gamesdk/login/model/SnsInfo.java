package com.tuyoo.gamesdk.login.model;

/**
 * Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here): a third-party
 * (sns) account.
 */
public class SnsInfo {
    public String snsType;
    public String snsId;
    public String snsToken;
}
