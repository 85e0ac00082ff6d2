/*
 * Shows a web page for an authorization step inside a fragment and, when the page navigates to a
 * fixed callback address, replaces itself with a native rebate goods detail page. newInstance()
 * stores the URL, channel and product id as arguments, and onCreate() reads them back. initView()
 * wires the views and configures the WebView, and lazyLoad() loads the URL once the base class
 * triggers the lazy load. The lifecycle callbacks pause, resume and destroy the WebView and report
 * page start and end to TCAgent under the title text.
 */
package com.ralnotor.view.fragment;

import android.content.Context;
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
import com.ralnotor.rn.RNBundleBuilder;
import com.ralnotor.rn.RNFragment;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

public class RebateTBAuthWebViewFragment extends MainActivityLazyFragment {


    private WebView webView;
    private TextView titleView;
    private LinearLayout bottomLayout;

    private String url;
    private RelativeLayout webViewParent;
    private TextView reservationView;
    private String channel;
    private String productId;
    private ProgressBar progressBar;
    private Context appContext;


    /**
     * Stores the arguments under the keys that onCreate() reads. The url must not be null, since
     * shouldOverrideUrlLoading() calls equals on it.
     */
    public static RebateTBAuthWebViewFragment newInstance(String url, String channel, String productId) {
        RebateTBAuthWebViewFragment fragment = new RebateTBAuthWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_data", url);
        bundle.putString("key_data_second", channel);
        bundle.putString("productId", productId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clear_fix_web_view;
    }

    @Override
    protected void initView(View rootView) {

        // The application context is kept for the TCAgent calls in onPause() and onResume(), which
        // run on later lifecycle events.
        appContext = getActivity().getApplicationContext();

        titleView = rootView.findViewById(R.id.title);

        rootView.findViewById(R.id.back).setOnClickListener(v -> goBack());
        webView = rootView.findViewById(R.id.webview);
        reservationView = rootView.findViewById(R.id.reservation);
        webViewParent = rootView.findViewById(R.id.webview_parent);
        bottomLayout = rootView.findViewById(R.id.buttom_layout);
        progressBar = rootView.findViewById(R.id.progressBar);
        // With an empty or null channel the method stops here, so the title, the mixed-content
        // mode, both clients and the settings below are not applied, though lazyLoad() still loads
        // the URL.
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        // Only the two listed channels set the title and hide the bottom layout. Any other
        // non-empty channel keeps the layout's defaults but still gets the WebView setup below.
        switch (channel) {
            case "TAOBAO":
            case "TMALL":
                titleView.setText("淘宝应用授权");
                bottomLayout.setVisibility(View.GONE);
                break;
        }
        // Mixed-content mode exists from API 21 on; on older versions the call is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is hidden once the page is fully loaded, and shown again while a later
                // page is loading.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so such a page stays unloaded instead of
                // proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("RebateWebViewFragment", url);
                // A navigation back to the starting URL is swallowed: returning true without
                // loading leaves the current page in place.
                if (RebateTBAuthWebViewFragment.this.url.equals(url)) {
                    return true;
                }
                // The auth callback hands over to the native goods detail page
                if (url.startsWith("https://api.vendor.example")) {
                    openRebateDetail();
                    return true;
                }
                // Every other URL is loaded into this same WebView. Returning true stops the
                // system from handling it a second time, so links stay inside this fragment.
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        // JavaScript, DOM storage and the database are enabled for the page's scripts. Wide
        // viewport together with overview mode fits the page to the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    private void openRebateDetail() {
        // closeFragment() runs before the detail page is added. That page receives channel,
        // productId and goBack set to true in the bundle built for RebateGoodsDetailPage.
        closeFragment();
        HashMap<String, Object> params = new HashMap<>();
        params.put("channel", channel);
        params.put("productId", productId);
        params.put("goBack", true);
        Bundle bundle = RNBundleBuilder.build("rebate",
                "RebateGoodsDetailPage",
                params);
        addFragment(RNFragment.newInstance(getActivity(), bundle));
    }


    @Override
    protected void lazyLoad() {
        // Loading waits for lazyLoad() instead of running in initView(), so the request starts
        // only when the base class triggers the lazy load.
        webView.loadUrl(url);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the same three keys that newInstance() writes. The arguments are kept across
        // recreation, so they are read in every case.
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString("key_data");
            channel = args.getString("key_data_second");
            productId = args.getString("productId");
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView is detached from its parent before destroy() and then set to null, so a
        // second call skips this block.
        if (webView != null) {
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
        // Page end is reported only for a non-empty channel and a visible fragment. onResume()
        // applies the same checks to the page start.
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        if (!isHidden()) {
            TCAgent.onPageEnd(appContext, titleView.getText().toString());
        }
    }

    @Override
    public void onResume() {
        webView.onResume();
        if (!TextUtils.isEmpty(channel) && !isHidden()) {
            TCAgent.onPageStart(appContext, titleView.getText().toString());
        }
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The WebView is touched only once isViewCreated() reports true; before initView() runs,
        // webView is still null.
        if (isViewCreated()) {
            if (isVisibleToUser) {
                webView.onResume();
            } else {
                webView.onPause();
            }
        }
    }
}
