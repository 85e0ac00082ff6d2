/*
 * Displays an HTML string from the arguments inside a WebView, under a title bar whose back button
 * steps back through page history before closing the fragment. onCreate reads the HTML and the
 * title, and onCreateView inflates the layout and calls initWebView to configure and load the
 * page. onDestroyView tears the WebView down. The HTML is loaded as data, with a fixed style block
 * placed in front of it, not from a URL.
 */
package com.ralnotor.view.fragment;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;

public class LoadDataWebviewFragment extends MainActivityFragment {
    /**
     * 获取参数字段（html 数据）
     */
    private String htmlData;
    private String titleText;

    private WebView webView;
    private ProgressBar progressBar;
    private RelativeLayout webViewParent;


    private void initWebView(View rootView) {
        TextView textView = rootView.findViewById(R.id.title);
        // A null or empty title falls back to a fixed title.
        if (!TextUtils.isEmpty(titleText)) {
            textView.setText(titleText);
        } else {
            textView.setText("人脸认证服务协议");
        }

        // The follow and share_img views of the inflated layout are hidden on this screen.
        rootView.findViewById(R.id.follow).setVisibility(View.GONE);
        rootView.findViewById(R.id.share_img).setVisibility(View.GONE);
        webViewParent = rootView.findViewById(R.id.webview_parent);
        webView = rootView.findViewById(R.id.webview);
        progressBar = rootView.findViewById(R.id.progressBar);

        rootView.findViewById(R.id.back).setOnClickListener(v -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                closeFragment();
            }
        });

        // setMixedContentMode exists only from API 21, hence the version check. Compatibility mode
        // lets some http content load inside https pages.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时拒绝加载
                handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is hidden the first time progress reaches 100 and is never shown again,
                // so later navigation inside the WebView shows no progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        WebSettings webSettings = webView.getSettings();
        // 设置User-Agent，加上 "; app/android" 字段
        String userAgent = webSettings.getUserAgentString();
        userAgent = userAgent + "; " + "app/android";
        webSettings.setUserAgentString(userAgent);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        // The style block gives every element 30px text and line height with 15px side padding,
        // and makes p text black. It comes first so it applies to the HTML that follows. If
        // htmlData is null, the concatenation appends the literal text null.
        String browserData = "<style>" +
                "*" +
                "{" +
                "font-size:30px;" +
                "line-height:30px;" +
                "padding-left:15px;" +
                "padding-right:15px" +
                "}" +
                "p" +
                "{" +
                "color:#000000;" +
                "}" +
                "</style>" + htmlData;

        // With a null base URL, relative links and resources in the HTML have no base to resolve
        // against.
        webView.loadDataWithBaseURL(null, browserData, "text/html", "utf-8", null);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the saved state when it holds the data, otherwise the arguments. Both sources use the keys
        // key_data and key_data3.
        Bundle bundle = null;
        if (savedInstanceState == null || !savedInstanceState.containsKey("key_data")) {
            bundle = getArguments();
        } else {
            bundle = savedInstanceState;
        }
        if (bundle != null) {
            htmlData = bundle.getString("key_data");
            titleText = bundle.getString("key_data3");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_web_view, container, false);
        initWebView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The WebView is removed from its parent before destroy, and the field is nulled so a
        // second call skips the teardown.
        if (webView != null) {
            webViewParent.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    /**
     * The keys must match the ones onCreate reads, with the title stored under key_data3.
     */
    public static LoadDataWebviewFragment newInstance(String htmlData, String title) {
        LoadDataWebviewFragment fragment = new LoadDataWebviewFragment();
        Bundle args = new Bundle();
        args.putString("key_data", htmlData);
        args.putString("key_data3", title);
        fragment.setArguments(args);
        return fragment;
    }
}
