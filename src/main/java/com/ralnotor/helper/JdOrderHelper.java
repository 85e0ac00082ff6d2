/*
 * Sends a product link or the order list either to an installed shopping app through a deep link
 * or, when that app is missing, to OtherWebViewActivity. Both public methods first ask
 * ClickGuard.isAppInstalled about JD_PACKAGE. They then pass a small JSON payload to openInApp, or
 * a URL and a title to openWeb.
 */
package com.ralnotor.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Callback;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.view.activity.OtherWebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 京东返利跳转：装了京东 App 时用 App 打开，否则在应用内网页打开。
 */
public class JdOrderHelper {

    private static final String JD_PACKAGE = "com.jingdong.app.mall";
    private static final String JD_ORDER_LIST_URL = "https://wqs.jd.com/order/orderlist_merge.shtml";

    private final Activity activity;

    public JdOrderHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 京东联盟 SDK 不随应用提供，跳转只用深链和网页，这里没有要初始化的东西。
     */
    public void init() {
    }

    /**
     * 打开京东商品/优惠券页
     *
     * @param productId 商品（推广）链接
     * @param title     网页打开时的标题
     * @param callback  回传是否用京东 App 打开
     */
    public void openJdOrder(String productId, String title, Callback callback) {
        boolean installed = ClickGuard.isAppInstalled(activity, JD_PACKAGE);
        if (installed) {
            // The payload puts the product link under "url" with des "m". openInApp URL-encodes
            // the whole JSON before placing it in the params query.
            openInApp("{\"category\":\"jump\",\"des\":\"m\",\"url\":\"" + productId + "\"}");
        } else {
            openWeb(productId, title);
        }
        // The callback fires right after the launch request. True means the app path was taken;
        // false means the web page was opened.
        callback.invoke(installed);
    }

    /**
     * 打开京东订单列表
     */
    public void openOrderList() {
        if (ClickGuard.isAppInstalled(activity, JD_PACKAGE)) {
            openInApp("{\"category\":\"jump\",\"des\":\"orderlist\"}");
        } else {
            openWeb(JD_ORDER_LIST_URL, "京东订单");
        }
    }

    private void openInApp(String params) {
        try {
            // The JSON holds quotes, braces and the link's own reserved characters, so it must be
            // encoded or the query string would break.
            Uri uri = Uri.parse("openapp.jdmobile://virtual?params=" + URLEncoder.encode(params, "UTF-8"));
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 总是可用
        }
    }

    private void openWeb(String url, String title) {
        Intent intent = OtherWebViewActivity.createIntent(activity);
        // The "URL" and "TITLE" extras carry the product link from openJdOrder, or
        // JD_ORDER_LIST_URL from openOrderList.
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        activity.startActivity(intent);
    }
}
