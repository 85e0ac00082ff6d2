/*
 * Shows a community activity's detail page in a WebView, with follow, share and sign-up actions.
 * initViews reads the activity id from the arguments, wires the buttons, configures the WebView
 * with a JavaScript bridge exposed as androidAPP, and then calls loadDetail. loadDetail fetches
 * the detail, keeps its share fields and URL, loads the page and sets the follow state. The
 * fragment registers on the event bus while building its view, unregisters in onDestroy, and
 * reloads the detail whenever an UpdateActivitiesEvent arrives. favor and signUp are public and
 * attach their observers only on the first call.
 */
package com.ralnotor.view.fragment;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.WechatShareInfo;
import com.ralnotor.bean.event.FavorActivityEvent;
import com.ralnotor.bean.event.UpdateActivitiesEvent;
import com.ralnotor.bean.request.UserFavorRequest;
import com.ralnotor.bean.response.CommunityActivitiesDetail;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.ShareHelper;
import com.ralnotor.viewmodel.CommunityActivitiesViewModel;
import com.ralnotor.viewmodel.HouseSearchViewModel;
import com.ralnotor.web.JsBridge;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunActivitiesWebViewFragment extends MainActivityFragment {

    private ProgressBar progressBar;
    private WebView webView;
    private String detailUrl;
    private long activityId;
    private JsBridge jsBridge;
    private TextView titleView;
    private RelativeLayout webViewParent;
    private String shareImageUrl;
    private String shareTitle;
    private String shareContent;
    private ImageView followButton;
    private ImageView shareButton;

    /**
     * The id is stored under the key initViews reads; an id of 0 or less means no detail is
     * loaded.
     */
    public static CommunActivitiesWebViewFragment newInstance(long id) {
        CommunActivitiesWebViewFragment fragment = new CommunActivitiesWebViewFragment();
        Bundle args = new Bundle();
        args.putLong("mActivityId", id);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("JavascriptInterface")
    private void initViews(View rootView) {
        // The guard matters because registration happens each time the view is built, while
        // unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle bundle = getArguments();
        activityId = bundle.getLong("mActivityId");
        titleView = rootView.findViewById(R.id.title);
        progressBar = rootView.findViewById(R.id.progressBar);
        titleView.setText("活动详情");
        followButton = rootView.findViewById(R.id.follow);
        // Without a user id, the login screen is opened and no request is sent; otherwise the
        // request favors this activity by its id.
        followButton.setOnClickListener(v -> {
            if (UserManager.getInstance().getUserInfo() == null
                    || TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getUserId())) {
                addFragment(new LoginFragment());
                return;
            }
            UserFavorRequest request = new UserFavorRequest();
            request.setBusiness_type("ACTIVITY");
            request.setBusiness_id(activityId);
            favor(request);

        });
        rootView.findViewById(R.id.back).setOnClickListener(view -> {
            // Steps back through the page's own history before closing the fragment.
            if (webView.canGoBack()) {
                webView.goBack(); // goBack()表示返回webView的上一页面
            } else {
                closeFragment();
            }
        });
        shareButton = rootView.findViewById(R.id.share_img);
        // Only non-empty fields are copied; share then does nothing unless both the URL and the
        // title are set.
        shareButton.setOnClickListener(v -> {
            WechatShareInfo info = new WechatShareInfo();
            if (!TextUtils.isEmpty(shareImageUrl)) info.setTitieImg(shareImageUrl);
            if (!TextUtils.isEmpty(shareTitle)) info.setTitle(shareTitle);
            if (!TextUtils.isEmpty(shareContent)) info.setContent(shareContent);
            if (!TextUtils.isEmpty(detailUrl)) info.setUrl(detailUrl);
            share(info);
        });
        webView = rootView.findViewById(R.id.webview);
        webViewParent = rootView.findViewById(R.id.webview_parent);
        if (Build.VERSION.SDK_INT >= 21) {
            // Available from API 21 on, hence the version check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load, so a page with a certificate problem is not
                // shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean flag = false;
                try {
                    if (!detailUrl.equals(url)){
                        if(url.contains("http://") || url.contains("https://")) view.loadUrl(url);
                    }
                    flag = true;
                } catch (Exception e) {
                }
                return flag;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides only at exactly 100 and reappears for any lower value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);

                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        WebSettings webSettings = webView.getSettings();
        String id = webSettings.getUserAgentString();
        // Appends a fixed suffix to the default user agent string.
        webSettings.setUserAgentString(id + "; app/android");
        // 设置与Js交互的权限
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        // The bridge is added before loadDetail; an added interface becomes visible to pages
        // loaded after the call.
        jsBridge = new JsBridge(getContext(), webView, this);
        webView.addJavascriptInterface(jsBridge, "androidAPP");
        // activityId stays fixed after this point, so follow requests keep this id even after an
        // event loads another activity.
        if (activityId > 0) loadDetail(activityId);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_web_view, container, false);
        initViews(rootView);
        return rootView;
    }


    @Override
    public void onDestroy() {
        // 注销EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (webView != null) {
            // The WebView is detached from its parent before destroy, then nulled so this block
            // runs only once.
            webViewParent.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Delivered on the main thread; a null event is ignored. The event's id, which may differ from
     * activityId, is fetched and shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateActivitiesEvent msg) {
        if (msg == null) {
            return;
        }
        loadDetail(msg.getActivityId());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused and the analytics page end is recorded, matching the start
        // recorded in onResume.
        webView.onPause();
        TCAgent.onPageEnd(getContext(), getString(R.string.td_huodong_xiangqing));
    }

    @Override
    public void onResume() {
        webView.onResume();
        TCAgent.onPageStart(getContext(), getString(R.string.td_huodong_xiangqing));
        super.onResume();
    }

    /**
     * Each call observes a new LiveData for the given id. A null detail or an empty detail URL
     * leaves the page, the share fields and the follow state unchanged.
     */
    private void loadDetail(long id) {
        CommunityActivitiesViewModel viewModel = ViewModelProviders.of(this).get(CommunityActivitiesViewModel.class);
        LiveData<ServerBean<CommunityActivitiesDetail>> liveData = viewModel.getActivitiesDetail(id);
        liveData.observe(this, bean -> {
            CommunityActivitiesDetail detail = ServerBean.safeGetBizResponse(bean);
            if (detail == null) {
                return;
            }
            if (TextUtils.isEmpty(detail.getDetail_url())) return;
            shareTitle = detail.getShare_title();
            shareContent = detail.getShare_content();
            shareImageUrl = detail.getShare_img();
            detailUrl = detail.getDetail_url();
            webView.loadUrl(detail.getDetail_url());
            followButton.setSelected(detail.isFavor());
        });
    }

    private Observer<ServerBean<Object>> favorObserver;

    /**
     * The observer is created and attached once; later calls only re-trigger the request, so each
     * answer flips the button once.
     */
    public void favor(UserFavorRequest request) {
        HouseSearchViewModel viewModel = ViewModelProviders.of(this).get(HouseSearchViewModel.class);
        LiveData<ServerBean<Object>> favor = viewModel.userFavor(request);
        if (favorObserver == null) {
            favorObserver = serverResponse -> {
                if (null == serverResponse) return;
                if (ServerBean.isSuccessful(serverResponse)) {
                    // The button is toggled locally instead of reading the state from the server.
                    followButton.setSelected(!followButton.isSelected());
                    //收藏和取消收藏都需要更新列表
                    EventBus.getDefault().post(new FavorActivityEvent());
                } else {
                    // On failure, a toast is shown only when the server message is non-empty.
                    if (!TextUtils.isEmpty(serverResponse.getMessage())) {
                        Toast.makeText(getContext(), serverResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }

            };
            favor.observe(this, favorObserver);
        }

    }

    private Observer<ServerBean<Object>> signUpObserver;

    /**
     * The observer is created and attached once; later calls only re-trigger the request, so a
     * refused sign-up never replays an earlier success.
     */
    public void signUp(long id) {
        CommunityActivitiesViewModel viewModel = ViewModelProviders.of(this).get(CommunityActivitiesViewModel.class);
        if (signUpObserver == null) {
            signUpObserver = bean -> {
                // Only the status code SUCCESS triggers the bridge callback; any other answer, or
                // none, is ignored without a message.
                if (bean == null || !"SUCCESS".equals(bean.getStatusCode())) {
                    return;
                }
                jsBridge.onSignUpSuccess();
            };
            viewModel.getActivitiesCanEnroll(id).observe(this, signUpObserver);
        } else {
            viewModel.getActivitiesCanEnroll(id);
        }


    }

    /**
     * Nothing happens without both a URL and a title. A missing image URL falls back to the
     * bundled app icon.
     */
    public void share(WechatShareInfo info) {
        if (!TextUtils.isEmpty(info.getUrl()) && !TextUtils.isEmpty(info.getTitle())) {
            UMImage image;
            if (TextUtils.isEmpty(info.getTitieImg())) {
                image = new UMImage(getActivity(), R.mipmap.share_app_icon);
            } else {
                image = new UMImage(getActivity(), info.getTitieImg());
            }
            new ShareHelper().share(getActivity(), info.getUrl(),
                    info.getTitle(), info.getContent(), info.getContentPYQ(), image, new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA media) {

                        }

                        @Override
                        public void onError(SHARE_MEDIA media, Throwable throwable) {
                            // The helper turns the platform and error into a message; an empty
                            // message shows no toast.
                            String message = new ShareHelper().getErrorMessage(media, throwable);
                            if (!TextUtils.isEmpty(message)) {

                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA media) {

                        }
                    });
        }
    }
}
