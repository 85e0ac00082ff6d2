/*
 * Wraps the customer-service SDK: it opens the SDK's chat screen and asks its server for the
 * unread message count. queryUnreadCount moves the result to the UI thread, compares it with the
 * last stored count, stores it, and then reports to an optional RN callback and to a Listener that
 * is told whether the count changed. The stored count belongs to each instance and starts at 0.
 */
package com.ralnotor.helper;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.facebook.react.bridge.Callback;
import com.m7.imkfsdk.chat.ChatActivity;
import com.moor.imkf.IMChatManager;

/**
 * 在线客服（七陌）：打开客服会话页，查询客服未读消息数。
 */
public class CustomerServiceHelper {

    /**
     * 未读数查询结果回调
     */
    public interface Listener {
        /**
         * 查询完成，未读数与之前相同
         */
        void onUnreadCountRefreshed();

        /**
         * 查询完成，未读数有变化
         */
        void onUnreadCountChanged(int count);
    }

    /**
     * Last count received, used only to decide between changed and refreshed.
     */
    private int unreadCount;

    /**
     * 打开客服会话页
     */
    public void openCustomerService(FragmentActivity activity) {
        activity.startActivity(new Intent(activity, ChatActivity.class));
    }

    /**
     * 向客服服务器查询未读消息数，结果在主线程交给 callback（RN 回调，参数为未读数）和 listener，两者都可为 null
     */
    public void queryUnreadCount(final FragmentActivity activity, final Callback callback, final Listener listener) {
        IMChatManager.getInstance().getMsgUnReadCountFromService(new IMChatManager.HttpUnReadListen() {
            @Override
            public void getUnRead(final int count) {
                // Comparing and storing unreadCount on the UI thread keeps results from different
                // queries from interleaving.
                activity.runOnUiThread(() -> {
                    // Example: stored 0 and result 3 calls onUnreadCountChanged(3), and a later
                    // result of 3 calls onUnreadCountRefreshed. A first result of 0 also counts as
                    // unchanged.
                    boolean changed = count != unreadCount;
                    unreadCount = count;
                    if (callback != null) {
                        // The callback gets the raw count on every query, whether or not it
                        // changed.
                        callback.invoke(count);
                    }
                    if (listener != null) {
                        if (changed) {
                            listener.onUnreadCountChanged(count);
                        } else {
                            listener.onUnreadCountRefreshed();
                        }
                    }
                });
            }
        });
    }

    /**
     * 最近一次查询到的未读数，未查询前为 0
     */
    public int getUnreadCount() {
        return unreadCount;
    }
}
