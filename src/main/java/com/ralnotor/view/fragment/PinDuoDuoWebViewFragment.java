/*
 * Activity that opens the URL from its "url" extra in a WebView, with a title bar, a back button
 * and a progress bar. onCreate reads the extras and then calls initWebView, which wires the views,
 * configures the WebView and starts the load. Both the back button and the system back key step
 * back through the WebView history and finish the activity only when there is no history left.
 * onPause and onResume pass the event to the WebView and record analytics page end and start.
 * onDestroy detaches and destroys the WebView.
 */
package com.ralnotor.view.fragment;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.tendcloud.tenddata.TCAgent;

public class PinDuoDuoWebViewFragment extends AppCompatActivity {

    private WebView webView;
    private RelativeLayout webViewParent;

    private String url;
    /**
     * Read from the "isHaveTitle" extra, and only its emptiness is checked: null or empty shows
     * the fixed title text, and any other value blanks the title.
     */
    private String hasTitle;
    private ProgressBar progressBar;
    private TextView titleView;

    private void initWebView() {
        titleView = findViewById(R.id.title);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        if (TextUtils.isEmpty(hasTitle)) {
            titleView.setText("超市商品详情");
        } else {
            titleView.setText("");
        }
        findViewById(R.id.back).setOnClickListener(v -> {
            // webView is read when the button is tapped, so the assignment a few lines below is in
            // place before any tap can arrive.
            if (webView.canGoBack()){
                webView.goBack();
            }else {
                finish();
            }
        });
        webView = findViewById(R.id.webview);
        webViewParent = findViewById(R.id.webview_parent);
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed-content modes exist only from API 21, hence the version check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes the WebView stop loading a page whose certificate fails.
                handler.cancel();
            }
            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String str) {
                try{
                    //如果url不一样，而且是https的就调用自己的加载
                    if (!url.equals(str) && str.contains("https://")) {
                        view.loadUrl(str);
                    }
                    return true;
                }catch (Exception e){
                    return false;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);//设置进度值
                // At 100 the page is done and the bar is hidden; any lower value shows it again
                // for the next navigation.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        WebSettings settings = webView.getSettings();
        // Adds a marker to the default user agent so served pages can tell they run inside the
        // app.
        settings.setUserAgentString(settings.getUserAgentString() + "; app/android");
        settings.setUseWideViewPort(true);
        //启用js
        settings.setJavaScriptEnabled(true);
        //缓存数据在本地。
        settings.setAppCacheEnabled(true);
        settings.setLightTouchEnabled(true);
        //启用数据库
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        //设置可访问文件
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        // The URL is loaded only after the clients and settings above are in place, so the first
        // page gets them.
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // onDestroy sets webView to null, so this check stops a late back press from using a
        // destroyed view.
        if (webView != null){
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pinduoduo_web_view);
        url = getIntent().getStringExtra("url");
        hasTitle = getIntent().getStringExtra("isHaveTitle");
        initWebView();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            //销毁webView的方法
            webViewParent.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // There is no null check here; this relies on initWebView having assigned webView during
        // onCreate.
        webView.onPause();
        TCAgent.onPageEnd(getApplicationContext(), getString(R.string.td_pinduoduo_xiangqign));
    }

    @Override
    public void onResume() {
        // The WebView is resumed before the analytics page start and the super call.
        webView.onResume();
        TCAgent.onPageStart(getApplicationContext(), getString(R.string.td_pinduoduo_xiangqign));
        super.onResume();
    }

}
