/*
 * Static helpers that read and write string and boolean values in one private SharedPreferences
 * file. Each call fetches the file through the application context held by App, so the helpers
 * work from any component.
 */
package com.ralnotor.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnotor.global.App;

/**
 * 本地键值存储（SharedPreferences）
 */
public class SpUtils {

    private static final String SP_NAME = "app_config";

    private static SharedPreferences getSp() {
        return App.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A key that is missing reads as an empty string, not null.
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static void putString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }
}
