/*
 * Shows a web page, whose URL comes from the 'URL' argument, inside a WebView with a back button,
 * a fixed title and a load progress bar. Back steps through the WebView history and, once there is
 * none left, closes the fragment and dispatches a RefreshEvent to SelfServiceWaterFragment through
 * ActionViewModel. Link clicks are handled inside the same view, SSL errors cancel the load, and
 * the WebView is paused, resumed and destroyed along with the fragment's lifecycle.
 */
package com.ralnotor.view.fragment;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ralnotor.event.RefreshEvent;
import com.ralnotor.viewmodel.ActionViewModel;

public class DrinkWebViewFragment extends MainActivityFragment {
  private String url;
  private WebView webView;
  private RelativeLayout webViewParent;
  private TextView titleView;
  private ProgressBar progressBar;
  private ImageView shareImg;
  /**
   * The URL is stored under 'URL', and initView reads it from there before loading.
   */
  public static DrinkWebViewFragment newInstance(String param1) {
    DrinkWebViewFragment fragment = new DrinkWebViewFragment();
    Bundle args = new Bundle();
    args.putString("URL", param1);
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.activity_web_view, container, false);
    initView(view);
    return view;
  }

  @Override
  public void onDestroy() {
    if (webView != null) {
      // The WebView is detached from its parent and emptied before destroy. Setting the field to
      // null makes the null check skip this block on any later call.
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
    webView.onPause();
  }

  @Override
  public void onResume() {
    webView.onResume();
    super.onResume();
  }

  @SuppressLint("JavascriptInterface")
  private void initView(View view) {
    url = getArguments().getString("URL");
    titleView = view.findViewById(R.id.title);
    progressBar = view.findViewById(R.id.progressBar);
    titleView.setText("自助饮水");
    View follow = view.findViewById(R.id.follow);
    follow.setVisibility(View.GONE);
    View back = view.findViewById(R.id.back);
    back.setOnClickListener(view1 -> {
      if (webView.canGoBack()) {
        webView.goBack();
      } else {
        closeFragment();
        // This branch runs only once the history is exhausted. The refresh is addressed by
        // SelfServiceWaterFragment's canonical class name.
        ActionViewModel model = ViewModelProviders.of(this).get(ActionViewModel.class);
        model.dispatchActionToFragment(SelfServiceWaterFragment.class.getCanonicalName(), new RefreshEvent());
      }
    });
    shareImg =view.findViewById(R.id.share_img); // 分享
    shareImg.setVisibility(View.GONE);

    webView = view.findViewById(R.id.webview);// 获取WebView
    webViewParent = view.findViewById(R.id.webview_parent);
    if (Build.VERSION.SDK_INT >=
        Build.VERSION_CODES.LOLLIPOP) { // 兼容Android 5.0，允许 Http 和 Https 混合模式
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();//证书错误时取消加载
      }

      // 点击WebView中的链接后调用（WebView跳转链接）
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String linkUrl) {
        try {
          // Returning true stops the WebView's default handling for every link. The page's own URL
          // is ignored, other links containing 'http' load here, and the rest are dropped. A null
          // linkUrl throws on contains and yields false, which leaves that load to the WebView.
          if (!url.equals(linkUrl)) {
            if (linkUrl.contains("http")) { // 只处理含 http 的链接
              view.loadUrl(linkUrl); // 在同一个WebView中加载该链接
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
      public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
        // Hidden at 100, and shown again while a later page load in this view is in progress.
        if (newProgress == 100) {
          progressBar.setVisibility(View.GONE);
        } else {
          progressBar.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(view, newProgress);
      }
    });

    WebSettings webSettings = webView.getSettings();// 获取WebView的WebSettings属性
    String ua = webSettings.getUserAgentString();
    webSettings.setUserAgentString(ua + "; app/android"); // 自定义User Agent标志,形成自己的userAgent
    webSettings.setUseWideViewPort(true); // 设置让webView能够使用 viewport 属性
    webSettings.setJavaScriptEnabled(true); // 允许执行 JS脚本
    webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
    webSettings.setDomStorageEnabled(true); // 允许开启 本地存储
    webSettings.setAllowFileAccess(true);//设置可以访问文件
    webSettings.setLoadWithOverviewMode(true);//页面缩放至屏幕宽度
    // The page is loaded last, so the first request already uses the clients and settings set
    // above.
    webView.loadUrl(this.url);// 加载需要显示的网页
  }
}
