/*
 * Exposes two JavaScript-callable methods, each of which decodes the page's argument on the
 * calling thread and then posts the work to the WebView's thread. There the work goes to whichever
 * supported fragment type hosts the page, and hosts of any other type are ignored. onSignUpSuccess
 * works in the other direction and runs signUpSuccess() inside the page.
 */
package com.ralnotor.web;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.ralnotor.bean.WechatShareInfo;
import com.ralnotor.view.fragment.ActivitiesRegistrationWebView;
import com.ralnotor.view.fragment.CommunActivitiesWebViewFragment;
import com.ralnotor.view.fragment.WebViewFragment;

/**
 * 网页调用的本地对象，以 "androidAPP" 注入 WebView
 * <p>
 * 网页调用 androidAPP.signUp(活动id) 报名、androidAPP.share(分享信息json) 分享；
 * 报名校验通过后回调网页的 signUpSuccess()。
 */
public class JsBridge {

    /**
     * Used both to post work to the UI thread and to call back into the page.
     */
    private final WebView webView;
    /** 承载网页的页面，网页的调用转给它 */
    private final Fragment fragment;

    public JsBridge(Context context, WebView webView, Fragment fragment) {
        this.webView = webView;
        this.fragment = fragment;
    }

    /**
     * 网页报名活动（在 JS 线程调用，转到主线程处理）
     */
    @JavascriptInterface
    public void signUp(String activityId) {
        // Parsed before posting, so a non-numeric id throws NumberFormatException here on the
        // bridge thread and nothing is posted.
        long id = Long.parseLong(activityId);
        webView.post(() -> {
            if (fragment instanceof CommunActivitiesWebViewFragment) {
                ((CommunActivitiesWebViewFragment) fragment).signUp(id);
            } else if (fragment instanceof WebViewFragment) {
                ((WebViewFragment) fragment).joinCommunityActivity(id);
            }
        });
    }

    /**
     * 网页分享到微信，参数为 WechatShareInfo 的 json（url、title、content、contentPYQ、titieImg）
     */
    @JavascriptInterface
    public void share(String shareJson) {
        // Parsed on the bridge thread, so malformed JSON throws from Gson before anything is
        // posted; ActivitiesRegistrationWebView is a target for share but not for signUp.
        WechatShareInfo info = new Gson().fromJson(shareJson, WechatShareInfo.class);
        webView.post(() -> {
            if (fragment instanceof CommunActivitiesWebViewFragment) {
                ((CommunActivitiesWebViewFragment) fragment).share(info);
            } else if (fragment instanceof WebViewFragment) {
                ((WebViewFragment) fragment).share(info);
            } else if (fragment instanceof ActivitiesRegistrationWebView) {
                ((ActivitiesRegistrationWebView) fragment).share(info);
            }
        });
    }

    /**
     * 报名校验通过，通知网页
     */
    public void onSignUpSuccess() {
        // Calls WebView.loadUrl directly, so the caller must already be on the UI thread.
        webView.loadUrl("javascript:signUpSuccess()");
    }
}
