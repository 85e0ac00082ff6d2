// Stand-in for JPush's JPushInterface: init sets up a stable registration id for this install; nothing connects to a push server.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static String registrationId = "";

    public static void init(Context context) {
        registrationId = "1a" + Integer.toHexString(context.getPackageName().hashCode());
    }

    /**
     * 初始化之前为空串
     */
    public static String getRegistrationID(Context context) {
        return registrationId;
    }
}
