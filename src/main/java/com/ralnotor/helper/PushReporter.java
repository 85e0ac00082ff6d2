package com.ralnotor.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Callback;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.view.activity.OtherWebViewActivity;

/**
 * 淘宝 / 天猫返利跳转：装了对应 App 时用 App 打开链接，否则在应用内网页打开。
 */
public class PushReporter {

    private final Activity activity;

    public PushReporter(Activity activity) {
        this.activity = activity;
    }

    /**
     * 淘宝联盟 SDK 不随应用提供，跳转只用深链和网页，这里没有要初始化的东西。
     */
    public void init() {
    }

    /**
     * 打开淘宝 / 天猫优惠券页
     *
     * @param channel   TAOBAO 或 TMALL
     * @param productId 商品 id（跳转用链接 url）
     * @param title     网页打开时的标题
     * @param url       优惠券链接
     * @param callback  回传是否用 App 打开
     */
    public void openCoupon(String channel, String productId, String title, String url, Callback callback) {
        String appPackage = "TMALL".equals(channel) ? "com.tmall.wireless" : "com.taobao.taobao";
        boolean installed = ClickGuard.isAppInstalled(activity, appPackage);
        if (installed) {
            // App 接管 taobao:// 形式的同一链接
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceFirst("^https?://", "taobao://")));
            intent.setPackage(appPackage);
            activity.startActivity(intent);
        } else {
            Intent intent = OtherWebViewActivity.createIntent(activity);
            intent.putExtra("URL", url);
            intent.putExtra("TITLE", title);
            activity.startActivity(intent);
        }
        callback.invoke(installed);
    }
}
