/*
 * Gives React Native scripts, as fixed module constants under the name UrlInfo, the API host, the
 * H5 host, the app version and device details. Hosts come from UserManager with built-in defaults
 * when it has none. The constants are handed to the script when the module is set up, not re-read
 * on each access.
 */
package com.ralnotor.rn.rnmodule;

import android.os.Build;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.ralnotor.settings.UserManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * 向RN提供主机地址、版本和设备信息
 */
public class UrlInfoModule extends ReactContextBaseJavaModule {

    public static final String APP_API = "appApi";
    public static final String APP_HOST = "appHost";
    public static final String APP_URL = "appUrl";
    public static final String H5_HOST = "h5Host";
    public static final String VERSION_CODE = "versionCode";
    public static final String VERSION_NAME = "versionName";
    public static final String DEVICE_NAME = "deviceName";
    public static final String DEVICE_IMEI = "deviceImei";

    public UrlInfoModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return "UrlInfo";
    }

    /**
     * Falls back to the built-in H5 address when UserManager holds a null or empty value.
     */
    public String getAppH5Host() {
        if (TextUtils.isEmpty(UserManager.getInstance().getH5Host())) {
            return "http://m.app.example/";
        } else {
            return UserManager.getInstance().getH5Host();
        }
    }

    public String getAppHost() {
        if (TextUtils.isEmpty(UserManager.getInstance().getHostUrl())) {
            return "https://api.app.example/";
        } else {
            return UserManager.getInstance().getHostUrl();
        }
    }

    @Nullable @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put(APP_HOST, getAppHost());
        constants.put(H5_HOST, getAppH5Host());
        // appUrl carries the same value as appHost.
        constants.put(APP_URL, getAppHost());
        constants.put(VERSION_CODE, getVersionCode());
        constants.put(VERSION_NAME, getVersionName());
        constants.put(DEVICE_NAME, getDeviceName());
        constants.put(DEVICE_IMEI, getDeviceImei());
        return constants;
    }

    public String getDeviceImei() {
        // Null becomes an empty string, so scripts always receive a string.
        return TextUtils.isEmpty(UserManager.getInstance().getDeviceImei()) ? "" : UserManager
            .getInstance().getDeviceImei();
    }

    public String getDeviceName() {
        // The device model name from the Android build properties.
        return android.os.Build.MODEL;
    }

    private int getVersionCode() {
        // The version code and name are fixed numbers and do not read the installed package info.
        return 78;
    }

    private String getVersionName() {
        return "2.6.5";
    }
}
