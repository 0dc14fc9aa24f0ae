package com.tuyoo.gamesdk.pay.model;

/**
 * Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here): one of the
 * store's pay types.
 */
public class PayType {
    public String paytype;
}
