/*
 * Hosts an in-app web page for signing up to a community activity, built from a url and an
 * activity id that newInstance puts into the fragment arguments. onCreateView inflates the layout,
 * and initViews sets up the WebView, its two clients and a JsBridge exposed to page scripts as
 * "androidAPP", then loads the url. When an id is given, loadActivityDetail fetches share fields
 * from the view model and reveals the share icon, whose click packs them into a WechatShareInfo
 * for share. onResume and onPause forward to the WebView and to TCAgent page tracking, and
 * onDestroy detaches and destroys the WebView.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.ralnotor.bean.response.CommunityActivitiesDetail;
import com.ralnotor.storage.ShareHelper;
import com.ralnotor.web.JsBridge;
import com.ralnotor.viewmodel.CommunityActivitiesViewModel;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

//社区活动H5报名界面
public class ActivitiesRegistrationWebView extends MainActivityFragment {

    private WebView webView;//H5报名界面
    private JsBridge jsBridge;
    private RelativeLayout webviewParent;//H5报名界面 - 父布局
    private TextView titleView;
    private ImageView shareImgView;

    /**
     * Set only by loadActivityDetail, so they stay null until a detail with a non-empty detail url
     * arrives; the share click skips any that are empty.
     */
    private String shareTitle, shareContent, shareImage, detailUrl;//分享内容

    private ProgressBar progressBar;//进度条
    private String url;
    private long activityId;

    private void initViews(View view){

        url = getArguments().getString("url");
        // -1 is the fallback when no "id" was stored, and the check before loadActivityDetail then
        // skips the detail request.
        activityId = getArguments().getLong("id", -1);

        titleView = view.findViewById(R.id.title);
        progressBar = view.findViewById(R.id.progressBar);
        titleView.setText("活动报名");

        view.findViewById(R.id.follow).setVisibility(View.GONE);

        View.OnClickListener listener = view1 -> closeFragment();

        shareImgView = view.findViewById(R.id.share_img);
        // Kept hidden until loadActivityDetail has stored the share fields, so a tap never happens
        // before they exist.
        shareImgView.setVisibility(View.GONE);
        shareImgView.setOnClickListener(view1 -> {
            WechatShareInfo info = new WechatShareInfo();
            // Only non-empty values are copied; share() still returns early if url or title ended
            // up unset.
            if (!TextUtils.isEmpty(shareImage)) info.setTitieImg(shareImage);
            if (!TextUtils.isEmpty(shareTitle)) info.setTitle(shareTitle);
            if (!TextUtils.isEmpty(shareContent)) info.setContent(shareContent);
            if (!TextUtils.isEmpty(detailUrl)) info.setUrl(detailUrl);
            share(info);
        });
        view.findViewById(R.id.back).setOnClickListener(listener);

        webView = view.findViewById(R.id.webview);
        webviewParent = view.findViewById(R.id.webview_parent);

        // setMixedContentMode exists from API 21; compatibility mode lets a secure page load some
        // plain http content under the WebView's own rules.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (!ActivitiesRegistrationWebView.this.url.equals(url) && (url.contains("http://") || url.contains("https://"))) {
                        view.loadUrl(url);
                    }
                    return true;
                } catch (Exception e) {

                    return false;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so the page does not display.
                handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Progress 100 hides the bar, and any lower value shows it again, so each new
                // navigation brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        WebSettings webSettings = webView.getSettings();

        // Appends "; app/android" to the default agent string, which the page can read from the
        // user agent.
        String userAgent = webSettings.getUserAgentString() + "; app/android";
        webSettings.setUserAgentString(userAgent);

        webSettings.setUseWideViewPort(true);//自适应屏幕

        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLightTouchEnabled(true); //激活一些支持触控的操作
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);

        // The bridge gets this fragment as well as the WebView; it is added before loadUrl so the
        // "androidAPP" object is present from the first page load.
        jsBridge = new JsBridge(getContext(), webView, this);
        webView.addJavascriptInterface(jsBridge,"androidAPP");
        webSettings.setLoadWithOverviewMode(true);

        webView.loadUrl(url);

        // Only non-negative ids start the detail request.
        if (activityId > -1) loadActivityDetail(activityId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_web_view, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // The WebView is removed from its parent before destroy(); nulling the field makes a
        // second onDestroy skip this block.
        if (webView != null) {
            hideKeyboard(webView);
            webviewParent.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // WebView.onPause pauses work such as animations; the TCAgent end event pairs with the
        // start in onResume under the same string resource.
        webView.onPause();
        TCAgent.onPageEnd(getContext(), getString(R.string.td_huodong_baoming));
    }

    @Override
    public void onResume() {
        webView.onResume();
        TCAgent.onPageStart(getContext(), getString(R.string.td_huodong_baoming));
        super.onResume();
    }

    /**
     * 获取活动报名H5界面
     */
    public static ActivitiesRegistrationWebView newInstance(String url, long activityId){
        // The keys "url" and "id" must match those read in initViews.
        ActivitiesRegistrationWebView fragment = new ActivitiesRegistrationWebView();
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        bundle.putLong("id",activityId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadActivityDetail(long id){
        // The view model is scoped to this fragment, and observing with this as owner stops
        // callbacks once the fragment is destroyed.
        CommunityActivitiesViewModel model = ViewModelProviders.of(this).get(CommunityActivitiesViewModel.class);
        model.getActivitiesDetail(id).observe(this, response -> {
            CommunityActivitiesDetail result = ServerBean.safeGetBizResponse(response);
            // A null result or an empty detail url leaves the share fields unset and the share
            // icon hidden.
            if (result == null) {
                return;
            }
            if (TextUtils.isEmpty(result.getDetail_url())) {
                return;
            }
            shareTitle = result.getShare_title();
            shareContent = result.getShare_content();
            shareImage = result.getShare_img();
            detailUrl = result.getDetail_url();
            shareImgView.setVisibility(View.VISIBLE);
        });
    }

    //微信分享
    public void share(WechatShareInfo info) {
        // Nothing is shared unless both url and title are non-empty.
        if (TextUtils.isEmpty(info.getUrl()) || TextUtils.isEmpty(info.getTitle())) {
            return;
        }
        // Falls back to the bundled app icon when no image url was given.
        UMImage image = TextUtils.isEmpty(info.getTitieImg()) ? new UMImage(getActivity(), R.mipmap.share_app_icon) : new UMImage(getActivity(), info.getTitieImg());
        new ShareHelper().share(getActivity(), info.getUrl(), info.getTitle(), info.getContent(), info.getContentPYQ(), image, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }
            @Override
            public void onResult(SHARE_MEDIA share_media) {
            }
            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                // Only errors give feedback, and only when ShareHelper returns a non-empty
                // message; start, result and cancel are ignored.
                String msg = new ShareHelper().getErrorMessage(share_media, throwable);
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onCancel(SHARE_MEDIA share_media) {
            }
        });
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window has no decor view yet, in which case nothing is
        // hidden; otherwise its window token is used to close the soft keyboard.
        View v = getActivity().getWindow().peekDecorView();
        if (null != v) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
