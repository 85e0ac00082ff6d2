/*
 * Reads this app's own package data through PackageManager: the version name and code from
 * PackageInfo, and a channel string from the application's meta-data. A failed lookup is logged
 * and becomes a fallback value ("", 0 or null) instead of an exception.
 */
package com.ralnotor.storage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本与渠道信息
 */
public class AppInfoUtils {

    /**
     * 渠道名写在清单的 meta-data "UMENG_CHANNEL" 里，没有时返回 null
     */
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getChannelName(Context context) {
        try {
            // GET_META_DATA is required; without it metaData on the returned ApplicationInfo is
            // null and the method would always return null.
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object channel = appInfo.metaData.get(CHANNEL_KEY);
                // String.valueOf keeps numeric channel values usable, because a meta-data value
                // written as a number comes back as an Integer, not a String.
                return channel == null ? null : String.valueOf(channel);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
