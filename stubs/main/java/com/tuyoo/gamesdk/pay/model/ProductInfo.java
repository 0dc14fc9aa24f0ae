package com.tuyoo.gamesdk.pay.model;

/**
 * Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here): the product a
 * charge answer names.
 */
public class ProductInfo {
    public String prodId;
    public String prodName;
    public String prodPrice;
    public String prodCount;
}
