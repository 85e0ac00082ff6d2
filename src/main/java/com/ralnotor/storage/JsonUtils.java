/*
 * Parses JSON into a given class with one shared Gson instance, turning syntax and mapping errors
 * into null; Gson itself returns null for null or empty input.
 */
package com.ralnotor.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON 解析（Gson）
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * 解析失败时返回 null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
