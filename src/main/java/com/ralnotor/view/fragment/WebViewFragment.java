/*
 * Hosts a WebView for an activity page. newInstance packs the arguments, and onCreate reads them
 * back, from saved state when it holds "key_data" and otherwise from the arguments. initView
 * configures the WebView with JavaScript, DOM storage, a user-agent suffix and a JsBridge exposed
 * as "androidAPP". When an activity id is present, lazyLoad fetches the activity detail through
 * ActivitiesViewModel and loads its sharing link, storing the link, copy and thumbnail that the
 * share button later sends to WeChat through ShareHelper. The WebView is paused and resumed with
 * the fragment's lifecycle and visibility hint. joinCommunityActivity reports a successful
 * enrollment back to the bridge.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.WechatShareInfo;
import com.ralnotor.bean.response.ActivityDetailResponse;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.ShareHelper;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.web.JsBridge;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.viewmodel.ActivitiesViewModel;
import com.ralnotor.viewmodel.CommunityActivitiesViewModel;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class WebViewFragment extends MainActivityLazyFragment {
    /**
     * Starts as the "URL" argument and is overwritten by the fetched sharing link, possibly with
     * extra pieces appended. The back button and shouldOverrideUrlLoading both read it.
     */
    private String url;
    private String title;
    private WebView webView;
    private JsBridge jsBridge;
    private RelativeLayout webViewParent;
    private ProgressBar progressBar;
    private ImageView shareImageView;
    private String activityId;
    /**
     * Appended as a path segment only in the stewardList case of loadActivity.
     */
    private long secondId;
    private String shareCopywriting;
    private String thumbnailUrl;
    /**
     * The fetched sharing link used for sharing; unlike url it never gets the token or the mobile
     * parameter.
     */
    private String shareLink;
    /**
     * Selects getHomeBannerDetail when true and getActivityDetail when false.
     */
    private boolean useSecondaryQuery;

    /**
     * The keys written here must match the ones onCreate reads back.
     */
    public static WebViewFragment newInstance(String url, String activityId, long second, String title, boolean useSecondaryQuery) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("key_data", activityId);
        args.putLong("key_data_second", second);
        args.putString("key_data3", title);
        args.putBoolean("key_data4", useSecondaryQuery);
        args.putString("URL", url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The two branches differ. The banner branch hides sharing for one fixed title and adds the
     * phone number to coupon links; the other branch adds user, activity and second ids to
     * stewardList links. Both keep the copy and thumbnail whenever a response arrives, even with
     * an empty link.
     */
    private void loadActivity() {
        if (useSecondaryQuery) {
            ViewModelProviders.of(this).get(ActivitiesViewModel.class).getHomeBannerDetail(activityId).observe(this, result -> {
                ActivityDetailResponse response = ServerBean.safeGetBizResponse(result);
                if (response != null) {
                    url = response.getSharing_links();
                    shareLink = response.getSharing_links();
                    if (TextUtils.isEmpty(url)) {
                        shareImageView.setVisibility(View.GONE);
                    } else {
                        if (!TextUtils.isEmpty(title) && "乐享住优惠券".equals(title)) {
                            shareImageView.setVisibility(View.GONE);
                        } else {
                            shareImageView.setVisibility(View.VISIBLE);
                        }
                        // When the link contains coupon_share_info and a user is logged in, the
                        // user's phone is appended as a mobile parameter.
                        if (url.contains("coupon_share_info") && UserManager.getInstance().getUserInfo() != null){
                            url += ("&mobile=" + UserManager.getInstance().getUserInfo().getUserPhone());
                        }
                        webView.loadUrl(url);
                    }
                    shareCopywriting = response.getSharing_copywriting();
                    thumbnailUrl = response.getThumbnail_url();
                }
            });
        } else {
            ViewModelProviders.of(this).get(ActivitiesViewModel.class).getActivityDetail(activityId).observe(this, result -> {
                ActivityDetailResponse response = ServerBean.safeGetBizResponse(result);
                if (response != null) {
                    url = response.getSharing_links();
                    shareLink = response.getSharing_links();
                    if (TextUtils.isEmpty(url)) {
                        shareImageView.setVisibility(View.GONE);
                    } else {
                        // No separator is added before the user id, so the base link must end with
                        // "/". With user 7, activity "12" and second id 3, a base "X" becomes
                        // "X7/12/3/" followed by the stored token, while shareLink becomes
                        // "X7/12/3" with no token.
                        if (url.contains("activity/stewardList")) {
                            if (UserManager.getInstance().getUserInfo() !=null) {
                                //通过url拼接上userid,activityId,secondId
                                String token = SpUtils.getString("Token", null);
                                url = url + UserManager.getInstance().getUserInfo().getUserId() + "/" + activityId + "/" + secondId + "/" + token;
                                shareLink = shareLink + UserManager.getInstance().getUserInfo().getUserId() + "/" + activityId + "/" + secondId;
                            }
                        }
                        webView.loadUrl(url);
                        // In this branch, sharing is shown whenever a link was loaded, with no
                        // title exception.
                        shareImageView.setVisibility(View.VISIBLE);
                    }
                    shareCopywriting = response.getSharing_copywriting();
                    thumbnailUrl = response.getThumbnail_url();
                }
            });
        }
    }

    @Override
    protected void lazyLoad() {
        // Without an activity id nothing is fetched; only the fixed-title case in initView loads a
        // page then.
        if (!TextUtils.isEmpty(activityId)) {
            loadActivity();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments;
        // Saved state is used only when it contains "key_data"; otherwise the original arguments
        // apply.
        if (savedInstanceState == null || !savedInstanceState.containsKey("key_data")) {
            arguments = getArguments();
        } else {
            arguments = savedInstanceState;
        }
        if (arguments != null) {
            activityId = arguments.getString("key_data");
            secondId = arguments.getLong("key_data_second");
            title = arguments.getString("key_data3");
            useSecondaryQuery = arguments.getBoolean("key_data4");
            url = arguments.getString("URL");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void onDestroyView() {
        // The WebView is detached from its parent and destroyed, and the field is nulled, so a
        // later initView finds no old instance to destroy.
        if (webView != null) {
            webView.destroy();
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
        // Only after the view exists, because webView is assigned in initView. The page is paused
        // when the fragment becomes invisible to the user and resumed when it becomes visible.
        if (isViewCreated()) {
            if (isVisibleToUser) {
                webView.onResume();
            } else {
                webView.onPause();
            }
        }
    }

    @Override
    protected void initView(View view) {
        TextView textViewT = (TextView) view.findViewById(R.id.title);
        if (!TextUtils.isEmpty(title)) {
            textViewT.setText(title);
        }
        view.findViewById(R.id.follow).setVisibility(View.GONE);
        view.findViewById(R.id.back).setOnClickListener(view1 ->
                {
                    // For stewardList links, back closes the fragment at once; otherwise it first
                    // steps back through the WebView's own history.
                    if (!TextUtils.isEmpty(url) && url.contains("activity/stewardList")) {
                        goBack();
                    } else {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            goBack();
                        }
                    }
                }
        );
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        shareImageView = (ImageView) view.findViewById(R.id.share_img);
        shareImageView.setOnClickListener(view1 -> {
            shareToWechat();
        });
        if (webView != null) {
            webView.destroy();
        }
        webView = (WebView) view.findViewById(R.id.webview);
        webViewParent = (RelativeLayout) view.findViewById(R.id.webview_parent);
        // Mixed-content mode exists only from API 21, so older devices keep the default.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //获取WebView的配置对象
        WebSettings webSettings = webView.getSettings();
        //获取配置中UA（用户代理）
        String userAgent = webSettings.getUserAgentString();
        //拼接新的UA
        userAgent += "; app/android";
        //将修改后的UA赋值给配置对象
        webSettings.setUserAgentString(userAgent);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小

        webSettings.setDefaultTextEncodingName("utf-8");//设置字符集
        webSettings.setJavaScriptEnabled(true);// 开启 JS 支持
        // 开启DOM储存功能
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so pages with invalid certificates never
                // display.
                handler.cancel();// 证书无效时停止加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // 与当前地址不同的http链接在本WebView中加载
                if (!WebViewFragment.this.url.equals(url) && url.contains("http")) {
                    webView.loadUrl(url);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);//设置进度值
                // The bar is visible while loading and hidden only at exactly 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // The bridge gets this fragment and the WebView, and page scripts reach it under the name
        // "androidAPP".
        jsBridge = new JsBridge(getContext(), webView, this);
        webView.addJavascriptInterface(jsBridge,
                "androidAPP");// 注入本地对象供网页的js调用
        // For this one fixed title, the argument url is loaded straight away with sharing hidden;
        // if an activity id is also present, lazyLoad may load a fetched link later.
        if (!TextUtils.isEmpty(title) && "乐享住优惠券".equals(title) && !TextUtils.isEmpty(url)){
            shareImageView.setVisibility(View.GONE);
            webView.loadUrl(url);
        }
    }

    /**
     * 点击分享
     */
    private void shareToWechat() {
        // WeChat installation is detected by its package name. A missing link, title or copy ends
        // the method silently; a missing thumbnail is allowed, because share falls back to the
        // bundled icon.
        if (ClickGuard.isAppInstalled(getContext(), "com.tencent.mm")) {
            WechatShareInfo wechatShareInfo = new WechatShareInfo();
            if (TextUtils.isEmpty(shareLink)) {
                return;
            }
            if (TextUtils.isEmpty(title)) {
                return;
            }
            if (TextUtils.isEmpty(shareCopywriting)) {
                return;
            }
            //标题
            wechatShareInfo.setTitle(title);
            //内容
            wechatShareInfo.setContent(shareCopywriting);
            //分享地址
            wechatShareInfo.setUrl(shareLink);
            //图片地址
            wechatShareInfo.setTitieImg(thumbnailUrl);
            share(wechatShareInfo);
        } else {
            Toast.makeText(getContext(), "未安装微信", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Checks url, title and content again because this method is public and can be called with any
     * info. Only onError gives feedback: a toast with ShareHelper's message when it is non-empty.
     */
    public void share(WechatShareInfo info) {
        if (TextUtils.isEmpty(info.getUrl())) {
            return;
        }
        if (TextUtils.isEmpty(info.getTitle())) {
            return;
        }
        if (TextUtils.isEmpty(info.getContent())) {
            return;
        }
        UMImage umImage;
        if (TextUtils.isEmpty(info.getTitieImg())) {
            umImage = new UMImage(getActivity(), R.mipmap.share_app_icon);
        } else {
            umImage = new UMImage(getActivity(), info.getTitieImg());
        }
        ShareHelper shareHelper = new ShareHelper();
        shareHelper.share(getActivity(), info.getUrl(), info.getTitle(), info.getContent(), info.getContentPYQ(), umImage, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                ShareHelper shareHelper = new ShareHelper();
                String errMsg = shareHelper.getErrorMessage(share_media, throwable);
                if (!TextUtils.isEmpty(errMsg)) {
                    Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        });
    }

    private Observer<ServerBean<Object>> enrollObserver;

    /**
     * The observer is created and attached once; later calls only re-trigger the request, so each
     * answer is handled once.
     */
    public void joinCommunityActivity(long activityId) {
        CommunityActivitiesViewModel viewModel = ViewModelProviders.of(this).get(CommunityActivitiesViewModel.class);
        if (enrollObserver == null) {
            enrollObserver = result -> {
                if (result != null) {
                    // Only the "SUCCESS" status notifies the bridge; other statuses show the
                    // server message when one exists, and a null result is ignored.
                    if ("SUCCESS".equals(result.getStatusCode())) {
                        jsBridge.onSignUpSuccess();
                    } else {
                        if (!TextUtils.isEmpty(result.getMessage())) {
                            ToastHelper.getInstance(getContext()).show(getContext(), result.getMessage());
                        }
                    }
                }
            };
            viewModel.getActivitiesCanEnroll(activityId).observe(this, enrollObserver);
        } else {
            // The new activityId goes into the request, but the returned LiveData is discarded;
            // the answer reaches the observer attached on the first call.
            viewModel.getActivitiesCanEnroll(activityId);
        }
    }
}
