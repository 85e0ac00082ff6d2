/*
 * A singleton that reacts to push events. Each custom message posts a ReadEvent of type "MESSAGE"
 * on the default EventBus so subscribers can refresh unread counts. A tapped notification starts
 * MainActivity with a key_data path made of the UserFragment and PushMessageFragment class names.
 */
package com.ralnotor.jgreceiver;

import android.content.Context;
import android.content.Intent;

import com.ralnotor.bean.event.ReadEvent;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.view.fragment.PushMessageFragment;
import com.ralnotor.view.fragment.UserFragment;

import org.greenrobot.eventbus.EventBus;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * 推送消息处理：自定义消息到达时刷新各处未读消息数；点击通知打开主页并切到"我的"（消息中心入口）
 */
public class PushMessageHandler {

    private static PushMessageHandler instance;

    private PushMessageHandler() {
    }

    /**
     * Creation is synchronized, so concurrent first calls still share one instance.
     */
    public static synchronized PushMessageHandler getInstance() {
        if (instance == null) {
            instance = new PushMessageHandler();
        }
        return instance;
    }

    public void handleCustomMessage(CustomMessage customMessage) {
        // The message content is ignored; only its arrival triggers the event.
        EventBus.getDefault().post(new ReadEvent().setType("MESSAGE"));
    }

    /**
     * MainActivity 是 singleTask，已在运行时由 onNewIntent 收到 key_data，
     * 按路径第一段（底部 tab 的类名）切换 tab
     */
    public void handleNotificationOpened(Context context, NotificationMessage notificationMessage) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is required because the given context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Canonical class names are joined by "/", with PushMessageFragment following the tab
        // segment.
        intent.putExtra("key_data", UserFragment.class.getCanonicalName() + "/"
                + PushMessageFragment.class.getCanonicalName());
        context.startActivity(intent);
    }
}
