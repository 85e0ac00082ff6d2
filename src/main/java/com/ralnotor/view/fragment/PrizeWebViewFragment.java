/*
 * Lazy-loaded fragment that shows the URL from its "key_data" argument in a WebView and gives the
 * page a JsBridge under the name androidAPP. newInstance packs two strings into the arguments, and
 * onCreate reads them back from saved state or the arguments. onSaveInstanceState writes them
 * again so they survive recreation. initView receives the inflated root, configures the WebView
 * and loads dataArg. Link taps stay inside the WebView and keep the bridge only for pages on the
 * same host as dataArg. onCreate sets the window's soft-input mode to resize, and onDestroyView
 * sets it to pan with the keyboard hidden.
 */
package com.ralnotor.view.fragment;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.web.JsBridge;

public class PrizeWebViewFragment extends MainActivityLazyFragment {

    private WebView webView;
    private RelativeLayout webViewParent;
    /**
     * The start URL and also the reference host for isSameHost; it must be non-null once links are
     * tapped, because shouldOverrideUrlLoading calls equals on it.
     */
    private String dataArg;
    private String extraArg;
    private ProgressBar progressBar;
    private ImageView backImage;
    private JsBridge jsBridge;



    private void initBackKeyListener() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener(){

            @Override
            public boolean onKey( View v,  int keyCode,  KeyEvent event) {
                if( keyCode == KeyEvent.KEYCODE_BACK ) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        Toast.makeText(getActivity(), "按了返回键", Toast.LENGTH_SHORT).show();
                        return true;
                    }else {
                        return false;
                    }
                }else {
                    return false;
                }
            }
        } );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Bundle args = null;
        // Saved state takes priority over the original arguments, so values written in
        // onSaveInstanceState are the ones restored.
        if (savedInstanceState != null) {
            args = savedInstanceState;
        } else {
            args = getArguments();
        }
        if (args != null) {
            dataArg = args.getString("key_data");
            extraArg = args.getString("key_data3");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key_data", dataArg);
        outState.putString("key_data3", extraArg);
    }

    @Override
    public void onDestroyView() {
        // Changes the window-level input mode set in onCreate before the view goes away.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (webView != null) {
            // Detach, destroy, then null the field; onPause and onResume below use webView without
            // a null check, so they rely on this lifecycle order.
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
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists webView may be null, so visibility changes are only forwarded to
        // the WebView after isViewCreated.
        if (isViewCreated()) {
            if (isVisibleToUser) {
                webView.onResume();
            } else {
                webView.onPause();
            }
        }
    }

    public static PrizeWebViewFragment newInstance(String data, String data3) {
        PrizeWebViewFragment f = new PrizeWebViewFragment();
        Bundle args = new Bundle();
        args.putString("key_data", data);
        args.putString("key_data3", data3);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void initView(View root) {
        root.findViewById(R.id.back).setOnClickListener(v -> goBack());
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // If a WebView from an earlier view is still referenced, it is destroyed before the field
        // is rebound to the new layout's view.
        if (webView != null) {
            webView.destroy();
        }
        webView = (WebView) root.findViewById(R.id.webview);
        webViewParent = (RelativeLayout) root.findViewById(R.id.webview_parent);
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "; app/android");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        //启用数据库
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String str) {
                // For a link other than the start URL with an http or https scheme: a link on the
                // start URL's host gets the bridge added, and a link on any other host has it
                // removed, before loading. Any other scheme loads nothing, because true is always
                // returned.
                if (!dataArg.equals(str) && isHttpUrl(str)) {
                    if (isSameHost(str)) {
                        view.addJavascriptInterface(jsBridge, "androidAPP");
                    } else {
                        view.removeJavascriptInterface("androidAPP");
                    }
                    view.loadUrl(str);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);//设置进度值
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // The bridge is created and attached before the first loadUrl so the initial page can call
        // it.
        jsBridge = new JsBridge(getContext(), webView, this);
        webView.addJavascriptInterface(jsBridge, "androidAPP");
        webView.loadUrl(dataArg);
    }

    private static boolean isHttpUrl(String target) {
        // A URL with no scheme gives null, which matches neither case, so the method returns
        // false.
        String scheme = Uri.parse(target).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private boolean isSameHost(String target) {
        String baseHost = Uri.parse(dataArg).getHost();
        String host = Uri.parse(target).getHost();
        // Host comparison ignores case. A null start host, or a target with no host
        // (equalsIgnoreCase(null) is false), counts as a different host.
        return baseHost != null && baseHost.equalsIgnoreCase(host);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prize_web_view;
    }

    @Override
    protected void lazyLoad() {
    }
}
