package com.tuyoo.gamesdk.event.data;

import com.tuyoo.gamesdk.pay.model.ProductInfo;

import java.util.HashMap;

/**
 * Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here): a purchase
 * request and the data a payment is made with.
 */
public class PayEventData {
    public static class PayReq {
        public String prodId;
        public String prodName;
        public String prodCount;
        public String prodPrice;
        public String appInfo;
        public String gameId;
        public HashMap<String, String> extra;
    }

    public static class PayData {
        public PayReq payReq;
        public ProductInfo productInfo;
    }
}
