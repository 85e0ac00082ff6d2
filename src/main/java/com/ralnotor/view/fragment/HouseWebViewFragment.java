/*
 * Shows a listing's web page in a WebView under a toolbar with back, share, call, favourite and
 * appointment actions. The arguments carry the page URL and a listing bean, which is either a
 * HouseGtolistBean or an AppHouseDtoBean. onCreate reads both, initView sets up the WebView and
 * toolbar from them, and lazyLoad loads the URL. Each click handler branches on the bean's runtime
 * type and reads the same fields from either one, so for any other type those buttons do nothing.
 * Favouriting goes through HouseSearchViewModel, and links tapped inside the page open in a new
 * VRWebViewFragment instead of replacing this page.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.bean.AppHouseDtoBean;
import com.ralnotor.bean.HouseGtolistBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.WechatShareInfo;
import com.ralnotor.bean.event.FavorEvent;
import com.ralnotor.bean.request.UserFavorRequest;
import com.ralnotor.config.ApiConfig;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.ShareHelper;
import com.ralnotor.viewmodel.HouseSearchViewModel;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class HouseWebViewFragment extends MainActivityLazyFragment implements View.OnClickListener {

    private ImageView backButton;
    private TextView shareView;
    private TextView askView;
    private TextView appointmentView;
    private TextView followView;
    /**
     * Page address loaded by lazyLoad, sent as the share link, and compared against in
     * shouldOverrideUrlLoading to tell the page itself from links inside it.
     */
    private String url;
    private WebView webView;
    private RelativeLayout webViewParent;
    /**
     * Listing bean from the arguments, expected to be a HouseGtolistBean or an AppHouseDtoBean. It
     * supplies the favourite state, share title and image, contact phone and appointment
     * parameters.
     */
    private Serializable dataSecond;
    /**
     * Application context taken in initView, so the scroll listener and the analytics calls do not
     * hold the activity itself.
     */
    private Context context;
    private RelativeLayout toolbar;

    /**
     * Loads the page URL read in onCreate into the WebView. This relies on initView having already
     * assigned webView.
     */
    @Override
    protected void lazyLoad() {

        webView.loadUrl(url);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.house_back:
                // Back steps through the WebView's own history first and closes the fragment only
                // when there is nothing left to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    closeFragment();
                }
                break;
            case R.id.share:
                WechatShareInfo wechatShareInfo = new WechatShareInfo();

                if (dataSecond instanceof HouseGtolistBean) {
                    HouseGtolistBean viewHolderData = (HouseGtolistBean) dataSecond;
                    if (viewHolderData != null) {
                        // The first banner picture becomes the share thumbnail. With no pictures
                        // the title image stays unset, and share() falls back to the app icon.
                        if(viewHolderData.getBanner_pic()!=null && !viewHolderData.getBanner_pic().isEmpty()){
                            wechatShareInfo.setTitieImg(viewHolderData.getBanner_pic().get(0));
                        }
                        wechatShareInfo.setTitle("示例公寓-"+viewHolderData.getRoom_name());
                        wechatShareInfo.setContent("来看看这个超棒的社区房源，非常好我才推荐给你哦");
                        // The shared link is the page URL itself, so the recipient opens the same
                        // page shown here.
                        wechatShareInfo.setUrl(url);
                        share(wechatShareInfo);
                    }

                } else if (dataSecond instanceof AppHouseDtoBean) {
                    AppHouseDtoBean viewHolderData = (AppHouseDtoBean) dataSecond;
                    if (viewHolderData != null) {
                        if(viewHolderData.getBanner_pic()!=null && !viewHolderData.getBanner_pic().isEmpty()){
                            wechatShareInfo.setTitieImg(viewHolderData.getBanner_pic().get(0));
                        }
                        wechatShareInfo.setTitle("示例公寓-"+viewHolderData.getRoom_name());
                        wechatShareInfo.setContent("来看看这个超棒的社区房源，非常好我才推荐给你哦");
                        wechatShareInfo.setUrl(url);
                        share(wechatShareInfo);
                    }

                }


                break;
            case R.id.ask:
                if (dataSecond instanceof HouseGtolistBean) {
                    HouseGtolistBean viewHolderData = (HouseGtolistBean) dataSecond;
                    if (viewHolderData != null) {
                        String contactTel = viewHolderData.getContact_tel();
                        if (!TextUtils.isEmpty(contactTel)) {
                            // ACTION_DIAL only opens the dialer with the number filled in; it does
                            // not place the call. An empty contact phone skips this, so nothing
                            // happens on tap.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactTel));
                            startActivity(intent);
                        }
                    }

                } else if (dataSecond instanceof AppHouseDtoBean) {
                    AppHouseDtoBean viewHolderData = (AppHouseDtoBean) dataSecond;
                    if (viewHolderData != null) {
                        String contactTel = viewHolderData.getContact_tel();
                        if (!TextUtils.isEmpty(contactTel)) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactTel));
                            startActivity(intent);
                        }
                    }

                }

                break;
            case R.id.follow:

                // A missing user or an empty user id counts as logged out and opens the login
                // screen instead of sending the favourite request.
                if (UserManager.getInstance().getUserInfo() == null || TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getUserId())) {
                    addFragment(new LoginFragment());
                } else {

                    if (dataSecond instanceof HouseGtolistBean) {
                        HouseGtolistBean viewHolderData = (HouseGtolistBean) dataSecond;
                        if (viewHolderData != null) {
                            UserFavorRequest newFavor = new UserFavorRequest();
                            // Both bean types are favourited under the same business type,
                            // "ROOM_GROUP", keyed by the bean's id.
                            newFavor.setBusiness_type("ROOM_GROUP");
                            newFavor.setBusiness_id(((HouseGtolistBean) dataSecond).getId());
                            favor(newFavor);
                        }

                    } else if (dataSecond instanceof AppHouseDtoBean) {
                        AppHouseDtoBean viewHolderData = (AppHouseDtoBean) dataSecond;
                        if (viewHolderData != null) {

                            UserFavorRequest newFavor = new UserFavorRequest();
                            newFavor.setBusiness_type("ROOM_GROUP");
                            newFavor.setBusiness_id(((AppHouseDtoBean) dataSecond).getId());
                            favor(newFavor);
                        }

                    }


                }


                break;

            case R.id.yuyuekanfang:

                if (dataSecond instanceof HouseGtolistBean) {
                    HouseGtolistBean viewHolderData = (HouseGtolistBean) dataSecond;
                    if (viewHolderData != null) {
                        // Builds the appointment page URL from the bean's city, room type alias,
                        // project and room type ids, with the city parameter written twice, and
                        // opens it with the "APPOINTMENT" tag.
                        addFragment(ClearFixWebViewFragment.newInstance(ApiConfig.BASE_URL+"appointment/?city="+((HouseGtolistBean) dataSecond).getCity_id()
                                +"&typealias="+((HouseGtolistBean) dataSecond).getRoom_type_alias()+"&project="+((HouseGtolistBean) dataSecond).getProject_id()+"&city="+((HouseGtolistBean) dataSecond).getCity_id()
                                +"&roomtype="+((HouseGtolistBean) dataSecond).getRoom_type_id(),"APPOINTMENT"));
                    }


                } else if (dataSecond instanceof AppHouseDtoBean) {

                    AppHouseDtoBean viewHolderData = (AppHouseDtoBean) dataSecond;
                    if (viewHolderData != null) {
                        // Same appointment URL as the HouseGtolistBean branch, built from the
                        // AppHouseDtoBean's fields.
                        addFragment(ClearFixWebViewFragment.newInstance(ApiConfig.BASE_URL+"appointment/?city="+((AppHouseDtoBean) dataSecond).getCity_id()
                                +"&typealias="+((AppHouseDtoBean) dataSecond).getRoom_type_alias()+"&project="+((AppHouseDtoBean) dataSecond).getProject_id()+"&city="+((AppHouseDtoBean) dataSecond).getCity_id()
                                +"&roomtype="+((AppHouseDtoBean) dataSecond).getRoom_type_id(),"APPOINTMENT"));
                    }


                }


                break;
        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved state bundle is read in place of the arguments when it holds key_data, using the
        // same two keys.
        Bundle data = savedInstanceState;
        if (data == null || !data.containsKey("key_data")) {
            data = getArguments();
        }
        // With neither a saved state nor arguments, url and dataSecond stay null.
        if (data != null) {
            url = data.getString("key_data");
            dataSecond = data.getSerializable("key_data_second");
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView is detached from its parent before destroy() and then nulled, so a second
        // call finds nothing to release.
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
        // The analytics page end is recorded only while the fragment is not hidden, whereas
        // onResume starts the page timer every time.
        if (!isHidden()) {
            TCAgent.onPageEnd(context, getString(R.string.td_fanyuan_xiangqing));
        }
    }

    @Override
    public void onResume() {

        webView.onResume();
        TCAgent.onPageStart(context, getString(R.string.td_fanyuan_xiangqing));

        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes only pause or resume the WebView once the view exists, because
        // webView is assigned in initView.
        if (isViewCreated()) {
            if (isVisibleToUser) {
                webView.onResume();
            } else {
                webView.onPause();
            }
        }
    }


    /**
     * Stores the URL and bean under "key_data" and "key_data_second", the keys onCreate reads
     * back.
     */
    public static HouseWebViewFragment newInstance(String houseUrlPage, Serializable dataSecond) {
        HouseWebViewFragment fragment = new HouseWebViewFragment();
        Bundle args = new Bundle();
        args.putString("key_data", houseUrlPage);
        args.putSerializable("key_data_second", dataSecond);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Shared by all favor() calls and set at most once, so the follow button's toggle runs through
     * this single observer.
     */
    private Observer<ServerBean<Object>> favorObserver;

    /**
     * The observer is created and attached once; later calls only re-trigger the request, so a
     * refused request never replays an earlier success.
     */
    public void favor(UserFavorRequest request) {

        // A new favourite request is started on every call, before the early return below.
        HouseSearchViewModel houseSearchViewModel = ViewModelProviders.of(this).get(HouseSearchViewModel.class);
        LiveData<ServerBean<Object>> favor = houseSearchViewModel.userFavor(request);
        if (favorObserver != null) return;
        favorObserver = response -> {
            if (response != null) {
                if (ServerBean.isSuccessful(response)) {

                    // The button state is flipped locally rather than read from the response, so
                    // it stays correct only while every successful response matches one tap. For
                    // example, a listing that starts unfavourited becomes selected and shows "已收藏"
                    // after one success.
                    followView.setSelected(!followView.isSelected());

                    if (followView.isSelected()) {
                        followView.setText("已收藏");
                    } else {
                        followView.setText("收藏");
                    }


                    // Other screens can listen for FavorEvent to refresh their own favourite
                    // state.
                    EventBus.getDefault().post(new FavorEvent());

                } else if (!TextUtils.isEmpty(response.getMessage())) {
                    // A failed response with an empty message gives no feedback at all.
                    Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        };
        favor.observe(this, favorObserver);
    }

    @Override
    protected void initView(View view) {
        // Requires the fragment to be attached, since getActivity() is dereferenced here.
        context = getActivity().getApplicationContext();
        toolbar = view.findViewById(R.id.toolbar);
        webView = view.findViewById(R.id.webview);
        shareView = view.findViewById(R.id.share);
        askView = view.findViewById(R.id.ask);
        followView = view.findViewById(R.id.follow);
        if (dataSecond instanceof HouseGtolistBean) {
            HouseGtolistBean viewHolderData = (HouseGtolistBean) dataSecond;
            if (viewHolderData != null) {
                // The follow button starts out selected and labelled to match the bean's favourite
                // flag. "已收藏" is the favourited label and "收藏" the unfavourited one.
                followView.setSelected(viewHolderData.getFavor());
                if (viewHolderData.getFavor()) {
                    followView.setText("已收藏");
                } else {
                    followView.setText("收藏");
                }
            }

        } else if (dataSecond instanceof AppHouseDtoBean) {
            AppHouseDtoBean viewHolderData = (AppHouseDtoBean) dataSecond;
            if (viewHolderData != null) {
                followView.setSelected(viewHolderData.getFavor());
                if (viewHolderData.getFavor()) {
                    followView.setText("已收藏");
                } else {
                    followView.setText("收藏");
                }
            }

        }


        appointmentView = view.findViewById(R.id.yuyuekanfang);

        // View.setOnScrollChangeListener exists from API 23 only, so older devices keep a fixed
        // toolbar.
        if (Build.VERSION.SDK_INT >= 23) {
            // The listener uses backButton, which is assigned a few lines further down. This works
            // only because scroll events arrive after initView has returned.
            webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Fades the toolbar from clear to white over the first third of the screen
                    // height. On an 1800 px screen, heightD is 600 and height/6 is 300. A scrollY
                    // of 150 gives alpha 150/600*255 = 63 on white with the white back icon. A
                    // scrollY of 450 gives alpha 191 with the dark back icon. A scrollY of 600 or
                    // more gives solid white.
                    int height = ClickGuard.getScreenHeight(context);
                    int heightD = height/3;
                    float alpha = (float) scrollY / heightD * 255;
                    if (scrollY <= 0) {

                        // At the very top the toolbar is fully transparent; its RGB values have no
                        // visible effect at alpha 0.
                        toolbar.setBackgroundColor(Color.argb((int) 0, 47,150,255));
                        backButton.setImageResource(R.mipmap.bm_white_back);


                    } else if (scrollY > 0 && scrollY < height/6) {
                        toolbar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                        backButton.setImageResource(R.mipmap.bm_white_back);
                    } else if (scrollY > 0 && scrollY < heightD) {
                        toolbar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                        backButton.setImageResource(R.mipmap.bm_back);
                    } else {
                        toolbar.setBackgroundColor(context.getResources().getColor(R.color.white));
                        backButton.setImageResource(R.mipmap.bm_back);
                    }
                }
            });
        }


        webViewParent = view.findViewById(R.id.webview_parent);
        backButton = view.findViewById(R.id.house_back);
        backButton.setOnClickListener(this);
        shareView.setOnClickListener(this);
        askView.setOnClickListener(this);
        appointmentView.setOnClickListener(this);
        followView.setOnClickListener(this);

        // Mixed-content modes exist from API 21 only. Compatibility mode lets an HTTPS page load
        // some HTTP resources.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Only links that differ from this page and contain "http" open in a new
                    // VRWebViewFragment; the true/false third argument is chosen by whether the
                    // link contains the map marker address. Returning true stops the WebView
                    // navigating itself, so other schemes such as tel: are swallowed silently. If
                    // an exception occurs, for example because this.url is null, false lets the
                    // WebView load the link in place.
                    if (!HouseWebViewFragment.this.url.equals(url) && url.contains("http")) {
                        if (url.contains("http://api.map.baidu.com/marker")) {
                            addFragment(VRWebViewFragment.newInstance(url, "", false));
                        } else {
                            addFragment(VRWebViewFragment.newInstance(url, "", true));
                        }
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

        });

        WebSettings webSettings = webView.getSettings();
        String userAgentString = webSettings.getUserAgentString();
        // Appends "; app/android" to the default user agent so the page can tell it is running
        // inside the app.
        webSettings.setUserAgentString(userAgentString + "; app/android");
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        // JavaScript, DOM storage, the database API and file access are all turned on, because the
        // loaded pages may rely on them.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLightTouchEnabled(true);


        //开启DOM storage API功能
        webSettings.setDomStorageEnabled(true);
        //开启database storage API功能
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);

        // Together with setUseWideViewPort, this zooms out so a page wider than the screen fits
        // its width.
        webSettings.setLoadWithOverviewMode(true);


    }

    public void share(WechatShareInfo wechatShareInfo) {
        // Sharing needs a URL, a title and content. If any of them is empty, the tap does nothing.
        if (!TextUtils.isEmpty(wechatShareInfo.getUrl()) && !TextUtils.isEmpty(wechatShareInfo.getTitle()) && !TextUtils.isEmpty(wechatShareInfo.getContent())) {

            UMImage image = null;
            if (TextUtils.isEmpty(wechatShareInfo.getTitieImg())) {
                image = new UMImage(getActivity(), R.mipmap.share_app_icon);
            } else {
                image = new UMImage(getActivity(), wechatShareInfo.getTitieImg());
            }

            // The moments caption from getContentPYQ is never set in onClick, so it is passed
            // through as the bean leaves it.
            new ShareHelper().share(getActivity(), wechatShareInfo.getUrl(), wechatShareInfo.getTitle(), wechatShareInfo.getContent(), wechatShareInfo.getContentPYQ(), image, new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {

                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    // Only errors are reported to the user, and only when ShareHelper maps them to
                    // a non-empty message; start, result and cancel are ignored.
                    String tip = new ShareHelper().getErrorMessage(share_media, throwable);
                    if (!TextUtils.isEmpty(tip)) {
                        Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {

                }
            });
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_house_web_view;
    }
}
