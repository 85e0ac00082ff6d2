// Stand-in for TalkingData's TCAgent: analytics calls as the app makes them; nothing is reported anywhere.
package com.tendcloud.tenddata;

import android.content.Context;

/**
 * Every argument, null included, is ignored here, so none of these calls ever throws.
 */
public class TCAgent {

    /**
     * 应用启动时初始化（应用id取自清单的TD_APP_ID）
     */
    public static void init(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String eventLabel) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void onLogin(String accountId, TDProfile.ProfileType type, String name) {
    }

    public static void onPlaceOrder(String accountId, Order order) {
    }

    public static void onOrderPaySucc(String accountId, String payType, Order order) {
    }

    public static void onViewItem(String itemId, String category, String name, int unitPrice) {
    }
}
