/*
 * Receives JPush callbacks and passes the useful ones to the handler returned by
 * PushMessageHandler.getInstance(). Custom messages go to handleCustomMessage. Tapped
 * notifications go to handleNotificationOpened together with the context. Arrived notifications
 * are only logged, and the connection and registration callbacks just call the base class. Each
 * override calls super first, so the library's own handling runs before any forwarding.
 */
package com.ralnotor.jgreceiver;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class JPUSHMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "JPUSHMessageReceiver";

    @Override
    public void onConnected(Context context, boolean b) {
        super.onConnected(context, b);
    }

    /**
     * 自定义消息
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        Log.d(TAG, "onMessage");
        PushMessageHandler.getInstance().handleCustomMessage(customMessage);
    }


    /**
     * 通知消息到达，只记录日志
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        Log.e(TAG, notificationMessage.toString());
    }

    /**
     * 通知消息被点击
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        PushMessageHandler.getInstance().handleNotificationOpened(context, notificationMessage);

    }

    /**
     * 注册id
     */
    @Override
    public void onRegister(Context context, String s) {
        // The registration id in s is neither stored nor forwarded here.
        super.onRegister(context, s);

    }
}
