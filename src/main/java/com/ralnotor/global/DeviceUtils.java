/*
 * Provides a device id cached in memory and in SharedPreferences. getDeviceId reads the stored
 * value, falls back to ANDROID_ID and then to a random UUID, and saves whatever it picked.
 * initDevice only fills this cache early. Both need App to be created first, because they read
 * App.getContext.
 */
package com.ralnotor.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识：首次取 ANDROID_ID（取不到时生成 UUID），保存后每次返回同一个值
 */
public class DeviceUtils {

    private static final String SP_NAME = "device";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * Memory cache; once set, later calls return it without touching storage.
     */
    private static String deviceId;

    public static void initDevice() {
        getDeviceId();
    }

    /**
     * synchronized so concurrent first calls share one lookup and store one value.
     */
    public static synchronized String getDeviceId() {
        if (deviceId == null) {
            SharedPreferences sp = App.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            deviceId = sp.getString(KEY_DEVICE_ID, null);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(deviceId)) {
                    // A UUID string has 36 characters including 4 dashes, so this yields 32 hex
                    // characters.
                    deviceId = UUID.randomUUID().toString().replace("-", "");
                }
                // apply writes in the background; the field already holds the value, so later
                // calls do not wait for the write.
                sp.edit().putString(KEY_DEVICE_ID, deviceId).apply();
            }
        }
        return deviceId;
    }
}
