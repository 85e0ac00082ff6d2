/*
 * Shows a web page passed in through intent extras inside an in-app WebView. It adds a title bar,
 * a load progress bar, back navigation that walks the page history before closing, and an optional
 * WeChat share button. onCreate reads the URL, TITLE, CONTENT and THUMB extras into fields before
 * initViews runs, since initViews uses them to set the title, decide whether sharing is shown and
 * start the first load. Sharing goes from share() to shareContent(), which hands the data to
 * ShareHelper. Pause and resume are forwarded to the WebView and reported to TalkingData under a
 * page name chosen from the title.
 */
package com.ralnotor.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.bean.WechatShareInfo;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.ShareHelper;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class WebViewActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private TextView titleView;
    private ImageView backButton;

    /**
     * Starting address from the URL extra; it decides whether the first load runs, whether sharing
     * is offered, and which link requests are followed.
     */
    private String url;
    private String title;
    private String content;
    private String thumb;
    private ImageView shareButton;

    private RelativeLayout webViewParent;

    /**
     * Must run after the extras are read, because the title text, share button and initial load
     * all depend on those fields. It also keeps the follow view hidden.
     */
    private void initViews() {
        findViewById(R.id.follow).setVisibility(View.GONE);
        webViewParent = (RelativeLayout) findViewById(R.id.webview_parent);

        webView = (WebView) findViewById(R.id.webview);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        titleView = (TextView) findViewById(R.id.title);
        if (TextUtils.isEmpty(title)) {
            titleView.setText("");
        } else {
            titleView.setText(title);
        }
        backButton = (ImageView) findViewById(R.id.back);
        // The back arrow steps back through the WebView's history first and finishes only when no
        // history is left, the same as onBackPressed.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        shareButton = (ImageView) findViewById(R.id.share_img);
        // Share is offered only when both url and content are present. The title is checked later
        // in share(), which returns without sharing if it is empty.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(content)) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener((v) -> share());
        }

        // Mixed-content mode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (!WebViewActivity.this.url.equals(url))  {
                        if (url.contains("https://")) {
                            view.loadUrl(url);
                        }
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                // The bar is hidden at a full load and shown again while a later navigation is
                // loading.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, progress);
            }
        });
        WebSettings webSettings = webView.getSettings();
        // Appends a marker to the default user agent so that served pages can recognise requests
        // from this app.
        String userAgent = webSettings.getUserAgentString() + "; app/android";
        webSettings.setUserAgentString(userAgent);
        webSettings.setUseWideViewPort(true);
        //启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 启用Cache
        webSettings.setAppCacheEnabled(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);

        // With no URL extra nothing is loaded and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Checks for WeChat by its package name first. An empty url, title or content then ends the
     * call silently with no message, while an empty thumb is allowed and passed on.
     */
    private void share() {
        if (ClickGuard.isAppInstalled(this, "com.tencent.mm")) {
            WechatShareInfo wechatShareInfo = new WechatShareInfo();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (TextUtils.isEmpty(title)) {
                return;
            }
            if (TextUtils.isEmpty(content)) {
                return;
            }
            wechatShareInfo.setTitle(title);
            wechatShareInfo.setContent(content);
            wechatShareInfo.setTitieImg(thumb);
            wechatShareInfo.setUrl(url);
            shareContent(wechatShareInfo);
        } else {
            Toast.makeText(this, "未安装微信", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public Resources getResources() {
        // Resetting to a default Configuration on every call puts fontScale back to 1, so the
        // system font-size setting does not resize text on this screen.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("URL");
            title = intent.getStringExtra("TITLE");
            content = intent.getStringExtra("CONTENT");
            thumb = intent.getStringExtra("THUMB");
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        // The null check and the nulling make a second call do nothing. Removing the WebView from
        // its parent before destroy detaches it from the window first.
        if (webView != null) {
            webViewParent.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        webView.onPause();
        // onResume uses the same title test, so each page start has a matching page end under the
        // same name.
        if ("帮助手册".equals(title)) {
            TCAgent.onPageEnd(getApplication(), getString(R.string.td_ruhuzhinan));
        } else {
            TCAgent.onPageEnd(getApplication(), getString(R.string.td_huanyingye));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        if ("帮助手册".equals(title)) {
            TCAgent.onPageStart(getApplication(), getString(R.string.td_ruhuzhinan));
        } else {
            TCAgent.onPageStart(getApplication(), getString(R.string.td_huanyingye));
        }
        super.onResume();
    }

    /**
     * Carries no extras. Callers must add URL, TITLE, CONTENT and THUMB themselves, or the page
     * and the share button stay empty.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, WebViewActivity.class);
    }

    public void shareContent(WechatShareInfo wechatShareInfo) {
        // Repeats the emptiness checks so the method can be called directly with any
        // WechatShareInfo.
        if (TextUtils.isEmpty(wechatShareInfo.getUrl()) || TextUtils.isEmpty(wechatShareInfo.getTitle()) || TextUtils.isEmpty(wechatShareInfo.getContent())) {
            return;
        }
        UMImage image;
        // Without a thumbnail URL, the bundled app icon is shared instead of a network image.
        if (TextUtils.isEmpty(wechatShareInfo.getTitieImg())) {
            image = new UMImage(WebViewActivity.this, R.mipmap.share_app_icon);
        } else {
            image = new UMImage(WebViewActivity.this, wechatShareInfo.getTitieImg());//网络图片
        }
        ShareHelper helper = new ShareHelper();
        helper.share(WebViewActivity.this, wechatShareInfo.getUrl(), wechatShareInfo.getTitle(),
                wechatShareInfo.getContent(), wechatShareInfo.getContentPYQ(), image, new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {

                    }

                    // Only errors reach the user, and only when ShareHelper maps the failure to a
                    // non-empty message; start, result and cancel are ignored.
                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        String message = new ShareHelper().getErrorMessage(platform, t);
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(WebViewActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {

                    }
                });
    }
}
