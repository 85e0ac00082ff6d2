/*
 * Passes system connectivity broadcasts to activities that implement NetStateListener. register
 * creates one receiver per activity and keys it in a static map, so duplicate calls are ignored.
 * unregister removes the receiver and unregisters it. onReceive skips the sticky broadcast that
 * arrives at registration, then reports either connected with the network type or disconnected.
 */
package com.ralnotor.net;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 监听系统网络变化，转给实现了 {@link NetStateListener} 的 Activity。
 * 每个 Activity 注册一个接收器，register/unregister 成对调用。
 */
public class NetStateChangeReceiver extends BroadcastReceiver {

    /**
     * The static map keeps a strong reference to each activity until unregister runs, so every
     * register must be paired with an unregister.
     */
    private static final Map<Activity, NetStateChangeReceiver> RECEIVERS = new HashMap<>();

    private final NetStateListener listener;

    private NetStateChangeReceiver(NetStateListener listener) {
        this.listener = listener;
    }

    /**
     * 注册网络变化监听；Activity 没实现 NetStateListener 或已注册过时不做任何事。
     */
    public static void register(Activity activity) {
        if (!(activity instanceof NetStateListener) || RECEIVERS.containsKey(activity)) {
            return;
        }
        NetStateChangeReceiver receiver = new NetStateChangeReceiver((NetStateListener) activity);
        RECEIVERS.put(activity, receiver);
        activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregister(Activity activity) {
        // remove returns null for an activity that was never registered, and unregister then does
        // nothing.
        NetStateChangeReceiver receiver = RECEIVERS.remove(activity);
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 注册时系统补发的粘性广播只反映当前状态，不算一次变化
        if (isInitialStickyBroadcast() || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            listener.onNetworkConnected(info.getType());
        } else {
            listener.onNetworkDisconnected();
        }
    }
}
