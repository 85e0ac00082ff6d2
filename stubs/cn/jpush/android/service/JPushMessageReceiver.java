// Stand-in for JPush's JPushMessageReceiver: takes the push service's broadcast (see JCommonService) and calls the matching callback.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String callback = intent.getStringExtra(JCommonService.EXTRA_CALLBACK);
        if (callback == null) {
            return;
        }
        // This stub dispatches only these five callbacks; the JPush receiver also has others, such
        // as tag and alias results, which never fire here.
        switch (callback) {
            case JCommonService.CALLBACK_MESSAGE:
                onMessage(context, (CustomMessage) intent.getSerializableExtra(JCommonService.EXTRA_DATA));
                break;
            case JCommonService.CALLBACK_NOTIFY_ARRIVED:
                onNotifyMessageArrived(context, (NotificationMessage) intent.getSerializableExtra(JCommonService.EXTRA_DATA));
                break;
            case JCommonService.CALLBACK_NOTIFY_OPENED:
                onNotifyMessageOpened(context, (NotificationMessage) intent.getSerializableExtra(JCommonService.EXTRA_DATA));
                break;
            case JCommonService.CALLBACK_REGISTER:
                onRegister(context, intent.getStringExtra(JCommonService.EXTRA_DATA));
                break;
            case JCommonService.CALLBACK_CONNECTED:
                onConnected(context, intent.getBooleanExtra(JCommonService.EXTRA_DATA, false));
                break;
            default:
                break;
        }
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }
}
