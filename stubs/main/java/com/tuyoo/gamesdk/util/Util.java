package com.tuyoo.gamesdk.util;

import com.google.gson.Gson;

/**
 * Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here): its JSON mapping,
 * done with Gson.
 */
public class Util {
    public static <T> T fromJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
