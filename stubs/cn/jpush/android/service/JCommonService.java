// Stand-in for JPush's JCommonService: no push server; its static send* calls deliver to the app's receiver the broadcast the real service would send.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.Serializable;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

public class JCommonService extends Service {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    static final String EXTRA_CALLBACK = "callback";
    static final String EXTRA_DATA = "data";
    static final String CALLBACK_MESSAGE = "onMessage";
    static final String CALLBACK_NOTIFY_ARRIVED = "onNotifyMessageArrived";
    static final String CALLBACK_NOTIFY_OPENED = "onNotifyMessageOpened";
    static final String CALLBACK_REGISTER = "onRegister";
    static final String CALLBACK_CONNECTED = "onConnected";

    /**
     * onBind gives null in this stub, so binding yields no interface, unlike the JPush service,
     * which returns its own binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The JPush service has no static send calls like these; here they replace the messages a push
     * server would cause.
     */
    public static void sendMessage(Context context, CustomMessage message) {
        send(context, CALLBACK_MESSAGE, message);
    }

    public static void sendNotificationArrived(Context context, NotificationMessage message) {
        send(context, CALLBACK_NOTIFY_ARRIVED, message);
    }

    public static void sendNotificationOpened(Context context, NotificationMessage message) {
        send(context, CALLBACK_NOTIFY_OPENED, message);
    }

    /**
     * 发送JPushInterface.init生成的注册id
     */
    public static void sendRegister(Context context) {
        send(context, CALLBACK_REGISTER, JPushInterface.getRegistrationID(context));
    }

    public static void sendConnected(Context context, boolean connected) {
        send(context, CALLBACK_CONNECTED, connected);
    }

    private static void send(Context context, String callback, Serializable data) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_CALLBACK, callback);
        intent.putExtra(EXTRA_DATA, data);
        context.sendBroadcast(intent);
    }
}
