/*
 * Shows a web page loaded lazily: onCreate takes the URL and a type tag from the arguments or
 * saved state, initView wires the views, and lazyLoad loads the URL. Only when the type is
 * non-empty does initView also configure the WebView clients and settings. Link clicks are
 * filtered: a custom app scheme goes to the installed app, and a retry notice appears when that
 * app is missing. For a non-empty type, pause and resume report page end and start to TCAgent
 * under the title text. Pager visibility changes pause or resume the WebView.
 */
package com.ralnotor.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

public class MTWebViewFragment extends MainActivityLazyFragment  {
    /**
     * The page to load; shouldOverrideUrlLoading also refuses navigation to this exact URL.
     */
    private String     url;
    //标记是哪种
    private String     type;

    private WebView         webView;
    private TextView        reservationView, titleView;
    private RelativeLayout  webViewParent;
    private ProgressBar     progressBar;
    private LinearLayout    bottomLayout;

    /**
     * Single-button notice shown when the target app is missing. The cancel button is hidden, so
     * only confirm or a touch outside dismisses it.
     */
    private void showRetryDialog() {
        final Dialog mDialog = new Dialog(getActivity(), R.style.NormalDialogStyle);
        View mView = View.inflate(getActivity(),
                R.layout.dialog_normal,
                null);
        TextView cancel = mView.findViewById(R.id.cancel);
        TextView confirm = mView.findViewById(R.id.confirm);
        cancel.setVisibility(View.GONE);
        confirm.setText("我知道了");
        ((TextView) mView.findViewById(R.id.title)).setText("若领取失败\n请重新点击“一键领取”");
        mDialog.setContentView(mView);
        mDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        // The dialog width is four fifths of the display width, for example 1080 px gives 864 px.
        lp.width = width * 4 / 5;// 宽度
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    @Override
    protected void lazyLoad() {
        webView.loadUrl(url);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a saved state bundle holding the keys newInstance writes is present, it is read
        // instead of the arguments.
        if (savedInstanceState == null || !savedInstanceState.containsKey("key_data")) {
            savedInstanceState = getArguments();
        }
        // Both values stay null when neither bundle exists, and a null type later turns off the
        // WebView setup and the analytics calls.
        if (savedInstanceState != null) {
            this.url = savedInstanceState.getString("key_data");
            this.type = savedInstanceState.getString("key_data_second");

        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // The WebView is detached from its parent before it is destroyed. Nulling the field
            // makes a second pass through this method a no-op.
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
        // Analytics are skipped for an empty type and while the fragment is hidden, matching the
        // start call in onResume.
        if (TextUtils.isEmpty(type)) {
            return;
        } else {
            if (!isHidden()) {
                TCAgent.onPageEnd(getActivity(), titleView.getText().toString());
            }
        }
    }

    @Override
    public void onResume() {
        webView.onResume();
        if (!TextUtils.isEmpty(type) && !isHidden()) {
            TCAgent.onPageStart(getActivity(), titleView.getText().toString());
        }
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility hints can arrive before the view exists, so the WebView is touched only once
        // the view has been created.
        if (isViewCreated()) {
            if (isVisibleToUser) {
                webView.onResume();
            } else {
                webView.onPause();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clear_fix_web_view;
    }

    @Override
    protected void initView(View view) {
        titleView = (TextView) view.findViewById(R.id.title);
        view.findViewById(R.id.back).setOnClickListener(v -> goBack());
        webView = (WebView) view.findViewById(R.id.webview);
        reservationView = (TextView) view.findViewById(R.id.reservation);
        webViewParent = (RelativeLayout) view.findViewById(R.id.webview_parent);
        bottomLayout = (LinearLayout) view.findViewById(R.id.buttom_layout);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // With an empty type, initView stops here and the WebView keeps its default client and
        // settings.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // Both listed types get the fixed title and a hidden bottom bar. Any other non-empty type
        // keeps the layout's title and bar but still gets the setup below.
        switch (type) {
            case "MT":
            case "ELM":
                titleView.setText("福利中心");
                bottomLayout.setVisibility(View.GONE);
                break;
        }


        // Mixed-content mode exists only from API 21, so older devices keep their default
        // behaviour.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//兼容https和http
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load.
                handler.cancel();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
                // A request for the starting URL is swallowed, so the page's own links cannot
                // reload it.
                if (url.equals(urlStr)){
                    return true;
                }
                // Only URLs that contain http somewhere are handled. Any other URL, such as a tel:
                // link, falls through to return true and is ignored.
                if (urlStr.contains("http")) {
                    // This branch runs when the app with the checked package is installed.
                    if (ClickGuard.isAppInstalled(getActivity(),"com.sankuai.meituan")) {
                        //如果应用安装
                    if (urlStr.contains("imeituan://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                        startActivity(intent);
                    } else if (urlStr.contains("w.dianping.com/cube/evoke/meituan.html?")){
                         // Returning false lets the WebView load the evoke page itself.
                         return false;
                     }else{
                        view.loadUrl(urlStr);
                    }
                    } else{
                        // Without the app, ordinary pages load in the WebView, while the evoke
                        // page or a scheme link shows the retry dialog instead.
                        if (!urlStr.contains("w.dianping.com/cube/evoke/meituan.html?") &&
                                !urlStr.contains("imeituan://")) {
                            view.loadUrl(urlStr);
                        }else {
                            showRetryDialog();
                        }
                    }
                }
                // Returning true stops the WebView from navigating on its own, so every load above
                // is started explicitly.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // At 100 the bar is hidden, and it is shown again while a later page is loading.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        WebSettings webSetting = webView.getSettings();
        //设置我们自己的UA
        String ua = webSetting.getUserAgentString()+"; "+"app/android";
        webSetting.setUserAgentString(ua);

        webSetting.setUseWideViewPort(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setLightTouchEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLoadWithOverviewMode(true);
        // The default zoom is picked from screen density: 120 gives CLOSE, 160 gives MEDIUM, and
        // 213, 240 and 320 give FAR. Any other value, for example 480, gives MEDIUM.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        if (mDensity == 240) {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == 320) {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 213) {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }

    /**
     * Stores the URL and the type under the keys that onCreate reads back.
     */
    public static MTWebViewFragment newInstance(String url, String type) {
        MTWebViewFragment exampleWebViewFragment = new MTWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_data", url);
        bundle.putString("key_data_second", type);
        exampleWebViewFragment.setArguments(bundle);
        return exampleWebViewFragment;
    }

}
