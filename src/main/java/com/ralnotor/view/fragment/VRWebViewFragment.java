/*
 * Shows a web page in a WebView, with either a white toolbar or a floating transparent back button
 * depending on the showBack flag. newInstance packs the URL, title and flag into arguments.
 * onCreate restores them from arguments or saved state, and onSaveInstanceState writes them back
 * under the same keys. initView configures the WebView and its link handling, and lazyLoad loads
 * the stored URL. The WebView pauses and resumes with both the fragment lifecycle and the
 * user-visible hint, and it is destroyed in onDestroyView.
 */
package com.ralnotor.view.fragment;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;

public class VRWebViewFragment extends MainActivityLazyFragment 
{
    private WebView webView;
    private String url;
    private FrameLayout toolBar;
    private TextView transparentBackView;
    private RelativeLayout webViewParent;
    private boolean showBack;
    private String title;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vr_web_view;
    }

    @Override
    protected void initView(View view) {
        toolBar = view.findViewById(R.id.tool_bar);
        toolBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        TextView titleView = view.findViewById(R.id.title);
        transparentBackView = view.findViewById(R.id.touming_back);
        transparentBackView.setOnClickListener(v ->
                {
                    // The transparent back button steps back through the WebView history first and
                    // closes the fragment only when no history is left.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        closeFragment();
                    }
                }
        );

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // The toolbar and the transparent back button are mutually exclusive: showBack picks the
        // toolbar, and otherwise only the floating button shows.
        if (showBack) {
            toolBar.setVisibility(View.VISIBLE);
            transparentBackView.setVisibility(View.GONE);
        } else {
            toolBar.setVisibility(View.GONE);
            transparentBackView.setVisibility(View.VISIBLE);
        }

        view.findViewById(R.id.back).setOnClickListener(v -> goBack());
        webView = (WebView) view.findViewById(R.id.webview);
        webViewParent = (RelativeLayout) view.findViewById(R.id.webview_parent);
        String userAgentString = webView.getSettings().getUserAgentString();
        // Appends a marker to the default user agent and keeps the rest of the string.
        webView.getSettings().setUserAgentString(userAgentString + "; app/android");
        // The mixed content setting exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21)
        {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() 
        {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) 
            {
                // Every certificate error cancels the load.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) 
            {
                try 
                {
                    // A URL different from the current one and containing "http" (which also
                    // matches https) becomes the stored URL and loads in this WebView. The same
                    // URL closes the fragment. URLs without "http" are swallowed by returning
                    // true. An exception returns false, so the WebView handles the load itself.
                    if (!VRWebViewFragment.this.url.equals(url) && url.contains("http"))
                    {
                        VRWebViewFragment.this.url = url;
                        view.loadUrl(url);
                    } else if (!VRWebViewFragment.this.url.equals(url) && url.contains("http")) 
                    {
                        view.loadUrl(url);
                    } else 
                    {
                        if (url.contains("http")) 
                        {
                            closeFragment();
                        }
                    }
                    return true;
                } catch (Exception e) 
                {
                    return false;
                }
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        // 支持javascript
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setLightTouchEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
    }

    @Override
    protected void lazyLoad() {
        webView.loadUrl(url);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data;
        if (savedInstanceState == null) {
            data = getArguments();
        } else {
            data = savedInstanceState;
        }
        if (data != null) {
            // These keys must match the ones written by newInstance and onSaveInstanceState.
            url = data.getString("key_data");
            title = data.getString("key_data_second");
            showBack = data.getBoolean("isShowBack");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key_data", url);
        outState.putString("key_data_second", title);
        outState.putBoolean("isShowBack", showBack);
    }

    @Override
    public void onDestroyView() 
    {
        if (webView != null) 
        {
            // The WebView is detached from its parent before destroy, and the field is nulled so a
            // repeated call skips this block.
            webViewParent.removeView(webView);
            //移除子View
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
        // The WebView is touched only after the view exists, because the visibility hint can
        // arrive before initView has assigned it.
        if (isViewCreated()) {
            if (isVisibleToUser) {
                webView.onResume();
            } else {
                webView.onPause();
            }
        }
    }

    public static VRWebViewFragment newInstance(String key, String title, boolean showBack) {
        VRWebViewFragment fragment = new VRWebViewFragment();
        Bundle data = new Bundle();
        data.putString("key_data", key);
        data.putString("key_data_second", title);
        data.putBoolean("isShowBack", showBack);
        fragment.setArguments(data);
        return fragment;
    }
}
