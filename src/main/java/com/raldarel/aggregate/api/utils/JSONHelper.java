package com.raldarel.aggregate.api.utils;

import com.google.gson.Gson;

/**
 * Maps JSON text to objects and back with Gson.
 */
public class JSONHelper {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
