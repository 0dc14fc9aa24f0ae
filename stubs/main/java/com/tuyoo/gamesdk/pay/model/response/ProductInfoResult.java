package com.tuyoo.gamesdk.pay.model.response;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.tuyoo.gamesdk.pay.model.ProductInfo;

/**
 * Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here): reads the
 * product out of a charge answer's "result".
 */
public class ProductInfoResult {
    public ProductInfo productInfo;

    public ProductInfoResult parse(String msg) {
        productInfo = new Gson().fromJson(JsonParser.parseString(msg).getAsJsonObject().get("result"), ProductInfo.class);
        return this;
    }
}
