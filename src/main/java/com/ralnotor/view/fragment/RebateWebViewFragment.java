package com.ralnotor.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.storage.ClickGuard;
import com.tendcloud.tenddata.TCAgent;

public class RebateWebViewFragment extends MainActivityLazyFragment {

    /**
     * Start address, loaded by lazyLoad. Each intercepted link is also compared against it, so a
     * request for this same address is consumed instead of loaded again.
     */
    private String url;
    private WebView webView;    // 网页
    private TextView reservationView;//再次预约
    private TextView titleView;//标题
    /**
     * Code chosen by the caller, such as "VIPSHOP". It sets the title, hides the bottom bar, and
     * gates both WebView setup and the TCAgent page events. When it is empty or unmatched, the
     * title keeps its layout text.
     */
    private String secondData;
    private LinearLayout bottomLayout;
    private ProgressBar progressBar;
    private RelativeLayout webViewParent;
    /**
     * Application context taken from the activity in initView, used for TCAgent and for the WeChat
     * install check.
     */
    private Context context;

    @Override
    protected void lazyLoad() {
        webView.loadUrl(url);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved bundle is read instead of the arguments only when it carries the same
        // "key_data" key that newInstance writes.
        if (savedInstanceState == null || !savedInstanceState.containsKey("key_data")) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            // Either key may be absent, which leaves the matching field null.
            url = savedInstanceState.getString("key_data");
            secondData = savedInstanceState.getString("key_data_second");
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // The WebView is detached from its parent before it is destroyed, and the field is
            // nulled afterwards, which is the state the null check here tests for.
            webViewParent.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // Page end is reported only when secondData is set and the fragment is not hidden.
        // onResume applies the same check to the page start.
        if (TextUtils.isEmpty(secondData)) {
            return;
        }
        if (!isHidden()) {
            // The page name is the title text, the same value onResume sends, so the start and end
            // events carry matching names.
            TCAgent.onPageEnd(context, titleView.getText().toString());
        }
    }

    @Override
    public void onResume() {
        webView.onResume();
        if (!TextUtils.isEmpty(secondData) && !isHidden()) {
            TCAgent.onPageStart(context, titleView.getText().toString());
        }
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skipped until isViewCreated reports true, since webView is only assigned in initView.
        if (isViewCreated()) {
            if (isVisibleToUser) {
                webView.onResume();
            } else {
                webView.onPause();
            }
        }
    }


    /**
     * Both values go into the arguments under the keys onCreate reads, so they come back when the
     * system recreates the fragment.
     */
    public static RebateWebViewFragment newInstance(String url, String secondData) {
        RebateWebViewFragment fragment = new RebateWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_data", url);
        bundle.putString("key_data_second", secondData);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initView(View rootView) {
        context = getActivity().getApplicationContext();
        titleView = rootView.findViewById(R.id.title);
        rootView.findViewById(R.id.back).setOnClickListener(view -> goBack());
        webView = rootView.findViewById(R.id.webview);
        reservationView = rootView.findViewById(R.id.reservation);
        webViewParent = rootView.findViewById(R.id.webview_parent);
        bottomLayout = rootView.findViewById(R.id.buttom_layout);
        progressBar = rootView.findViewById(R.id.progressBar);

        // With no code the method stops here, and the WebView keeps its default clients and
        // settings: the link routing, SSL handling, progress bar and JavaScript setup below do not
        // apply.
        if (TextUtils.isEmpty(secondData)) {
            return;
        }
        // MT and ELM share one title. Each matched code hides the bottom bar; any other code keeps
        // the layout's title and bar.
        switch (secondData) {
            case "MT":
            case "ELM":
                titleView.setText("福利中心");
                bottomLayout.setVisibility(View.GONE);
                break;
            case "VIPSHOP":
                titleView.setText("唯品会");
                bottomLayout.setVisibility(View.GONE);
                break;
            case "PINDUODUO":
                titleView.setText("拼多多");
                bottomLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP content. The setting exists
            // only from API 21.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();    // 证书校验失败时终止加载
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs 0 to 100. The bar is hidden at 100, and shown again while a
                // later page is loading.
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // This client replaces the one set above, so its SSL and link handling is what takes
        // effect.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();    // 证书校验失败时终止加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("RebateWebViewFragment",url);
                // Every path ends in return true, so the WebView never navigates by itself. http
                // and https links are loaded explicitly, a link equal to the starting address is
                // consumed without loading, and any scheme not listed below is dropped.
                if (!RebateWebViewFragment.this.url.equals(url)) {
                    if (url.startsWith("http")) {
                        view.loadUrl(url);
                    } else if (url.startsWith("alipays://")) {//支付宝
                        // The intent is started only when the app is installed; otherwise the link
                        // is only logged.
                        if (ClickGuard.isAlipayInstalled(getActivity())) {
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } else {
                            Log.d("RebateWebViewFragment","请安装支付宝");
                        }
                    } else if (url.startsWith("weixin://")) {//微信
                        if (ClickGuard.isAppInstalled(context, "com.tencent.mm")) {
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } else {
                            Log.d("RebateWebViewFragment","请安装微信");
                        }
                    } else if (url.startsWith("hap://")) {
                        // There is no install check here. startActivity throws
                        // ActivityNotFoundException when no app handles the link, and the catch
                        // swallows it.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            //避免崩溃
                        }
                    }
                }
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        // Keeps the default user agent and appends "; app/android", which the page side can read.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "; app/android");
        // A wide viewport combined with overview mode fits the page width to the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clear_fix_web_view;
    }

}
