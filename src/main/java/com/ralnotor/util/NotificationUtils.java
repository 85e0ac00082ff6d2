/*
 * Reports whether the user currently allows this app's notifications, using the support library's
 * compatibility check.
 */
package com.ralnotor.util;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 通知相关
 */
public class NotificationUtils {

    /**
     * 本应用的通知是否开启
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
