/*
 * Shows one web page whose URL and title come as the URL and TITLE extras, with a title bar, a
 * back button and a progress bar. Back steps through the WebView history, except for one title
 * that always closes the screen. The title also picks which page name is reported to TCAgent on
 * resume and pause. In-page links are intercepted: alipays links open an external app if it is
 * installed, other http links load in this view, and a link to the starting URL does nothing.
 */
package com.ralnotor.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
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

import com.ralnotor.R;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.storage.ClickGuard;
import com.tendcloud.tenddata.TCAgent;

public class OtherWebViewActivity extends AppCompatActivity {
    private WebView webView;
    /**
     * The starting page from the URL extra; shouldOverrideUrlLoading compares each new link with
     * it.
     */
    private String url;
    private RelativeLayout webViewParent;
    private ProgressBar progressBar;
    private TextView titleView;
    /**
     * From the TITLE extra; it is shown in the title bar and picks both the back behavior and the
     * tracked page name.
     */
    private String title;
    private ImageView backButton;
    private ImageView shareImage;

    // Always use the default configuration (e.g. font scale), ignoring system settings
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onBackPressed() {
        // For this title, back closes the screen without walking the history; any other title goes
        // back a page until the history is empty.
        if ("合同签署".equals(title)) {
            finish();
        } else if (webView.canGoBack()) {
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
        // Extras are read before initViews, which needs title and url.
        if (intent != null) {
            url = intent.getStringExtra("URL");
            title = intent.getStringExtra("TITLE");
        }

        initViews();
    }

    /**
     * Returns a bare intent; onCreate reads the URL and TITLE extras, and without them the title
     * is null and no page loads.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, OtherWebViewActivity.class);
    }

    @Override
    protected void onDestroy() {
        // The view is detached from its parent before destroy, then the field is nulled.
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
        // Each page end reported here matches the start in onResume and uses the same title rule.
        webView.onPause();
        if ("帮助手册".equals(title)) {
            TCAgent.onPageEnd(getApplication(), getString(R.string.td_ruhuzhinan));
        } else if ("合同签署".equals(title)) {
            TCAgent.onPageEnd(getApplication(), "合同签署");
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
        } else if ("合同签署".equals(title)) {
            TCAgent.onPageStart(getApplication(), "合同签署");
        } else {
            TCAgent.onPageStart(getApplication(), getString(R.string.td_huanyingye));
        }
        super.onResume();
    }

    private void initViews() {
        findViewById(R.id.follow).setVisibility(View.GONE);
        webViewParent = (RelativeLayout) findViewById(R.id.webview_parent);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);
        shareImage = (ImageView) findViewById(R.id.share_img);
        shareImage.setVisibility(View.GONE);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed, so the on-screen arrow and the system back key act
                // alike.
                if ("合同签署".equals(title)) {
                    finish();
                } else if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        // Mixed-content modes exist from Lollipop on; compatibility mode lets an HTTPS page load
        // some HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the load is cancelled.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every branch returns true, so the WebView never follows a link by itself; this
                // method alone decides.
                if (!OtherWebViewActivity.this.url.equals(url)) {
                    if (url.contains("alipays://platformapi")) {
                        if (ClickGuard.isAlipayInstalled(getApplication())) {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            startActivity(intent);
                        } else {
                            ToastHelper.getInstance(getApplication()).show(getApplication(), "请安装支付宝");
                        }
                    } else if (url.contains("http")) {
                        view.loadUrl(url);
                    }
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is hidden at 100 and shown again while a later page is loading.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }

                super.onProgressChanged(view, newProgress);
            }
        });
        WebSettings webSettings = webView.getSettings();
        // Pages see the default user agent with "; app/android" appended.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "; app/android");
        webSettings.setUseWideViewPort(true);// 设定支持viewport
        webSettings.setJavaScriptEnabled(true);// 设定支持javascript
        webSettings.setAppCacheEnabled(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        // No page loads when the URL extra was missing or empty.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }


}
