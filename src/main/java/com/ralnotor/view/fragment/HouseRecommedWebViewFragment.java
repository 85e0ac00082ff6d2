/*
 * Shows a room-group recommendation page in a WebView under a toolbar that fades from transparent
 * to white as the page scrolls, with bottom buttons to book a viewing, dial the contact, share and
 * favourite. newInstance puts the url and RoomGroupsBean into the arguments, onCreate reads them
 * back, initView wires the views, the scroll effect and the WebView settings, and lazyLoad finally
 * loads the url. Link taps inside the page open new fragments instead of navigating in place.
 * Favourite requests go through HouseSearchViewModel; a success flips the follow button and posts
 * FavorHomeRecEvent on EventBus. Lifecycle callbacks pause and resume the WebView and report page
 * start and end to TCAgent.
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
import com.ralnotor.bean.RoomGroupsBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.WechatShareInfo;
import com.ralnotor.bean.event.FavorHomeRecEvent;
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

import org.greenrobot.eventbus.EventBus;

/**
 * 房源推荐详情
 */
public class HouseRecommedWebViewFragment extends MainActivityLazyFragment implements View.OnClickListener{

    private WebView webView;
    private RelativeLayout toolbar;
    private ImageView backButton;
    private RelativeLayout webviewParent;

    private TextView shareButton;
    private TextView askButton;
    private TextView appointmentButton;
    private TextView followButton;
    /**
     * Page address read in onCreate; it is loaded by lazyLoad, shared as the link, and compared
     * against in shouldOverrideUrlLoading.
     */
    private String url;
    private Context appContext;
    /**
     * Listing data from the arguments or saved state; it may be null, in which case the
     * appointment, ask, share and follow actions do nothing.
     */
    private RoomGroupsBean roomGroup;

    @Override
    protected void lazyLoad() {
        // Loads the url read in onCreate into the WebView that initView has already configured.
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.yuyuekanfang:
                if (roomGroup == null) break;
                // Builds the booking page address from the listing's city, room type alias,
                // project and room type ids as query parameters and opens it in a
                // ClearFixWebViewFragment tagged "APPOINTMENT".
                addFragment(ClearFixWebViewFragment.
                        newInstance(ApiConfig.BASE_URL+"appointment/?city=" + roomGroup.getCity_id() + "&typealias=" +
                                roomGroup.getRoom_type_alias() + "&project=" + roomGroup.getProject_id()+
                                 "&city="+roomGroup.getCity_id()+ "&roomtype=" + roomGroup.getRoom_type_id(), "APPOINTMENT"));
                break;
            case R.id.ask:
                if (roomGroup == null) break;
                String phone = roomGroup.getContact_tel();
                // An empty or null phone number is skipped silently; otherwise ACTION_DIAL only
                // opens the dialler with the number filled in and does not place the call.
                if (!TextUtils.isEmpty(phone)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
                break;
            case R.id.share:
                if (roomGroup == null) break;
                WechatShareInfo wechatShareInfo = new WechatShareInfo();
                // Without a banner picture the title image stays unset, and share then falls back
                // to the app icon.
                if (roomGroup.getBanner_pic() != null && !roomGroup.getBanner_pic().isEmpty()) {
                    wechatShareInfo.setTitieImg(roomGroup.getBanner_pic());
                }
                wechatShareInfo.setTitle("示例公寓-" + roomGroup.getBrand_name());
                wechatShareInfo.setContent("来看看这个超棒的社区房源，非常好我才推荐给你哦");
                wechatShareInfo.setUrl(url);
                share(wechatShareInfo);
                break;
            case R.id.follow:
                // A user counts as logged in only if user info exists and its id is non-empty;
                // anyone else is sent to LoginFragment instead of sending a request.
                if (UserManager.getInstance().getUserInfo()!=null&&!TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getUserId())) {
                    if (roomGroup != null) {
                        UserFavorRequest req = new UserFavorRequest();
                        req.setBusiness_type("ROOM_GROUP");
                        req.setBusiness_id(roomGroup.getId());
                        postFavor(req);
                    }
                }else{
                    addFragment(new LoginFragment());
                }
                break;
            case R.id.house_back:
                closeFragment();
                break;
        }
    }

    @Override
    protected void initView(View root) {
        // The application context is kept for the scroll listener and analytics calls so they do
        // not hold the activity.
        appContext = getActivity().getApplicationContext();
        toolbar = (RelativeLayout) root.findViewById(R.id.toolbar);
        webView = (WebView) root.findViewById(R.id.webview);
        shareButton = (TextView) root.findViewById(R.id.share);
        askButton = (TextView) root.findViewById(R.id.ask);
        followButton = (TextView) root.findViewById(R.id.follow);
        if (roomGroup != null) {
            // Starts the follow button in the listing's favourite state; roomGroup is already set
            // because onCreate runs before the view is built.
            followButton.setSelected(roomGroup.getFavor());
        }
        appointmentButton = (TextView) root.findViewById(R.id.yuyuekanfang);
        // The scroll listener API exists only from API 23, so on older devices the toolbar keeps
        // its layout colour.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    int screenWith  = ClickGuard.getScreenWidth(appContext);
                    int screenWith_2  = screenWith/3;
                    // Opacity rises with scroll over a third of the screen width; on a 1080 px
                    // screen the third is 360, so scrollY 90 gives 90/360*255 = 63 and scrollY 270
                    // gives 191.
                    float alpha =(float) scrollY/screenWith_2 * 255;
                    if (scrollY <= 0) {   //设置标题的背景颜色
                        toolbar.setBackgroundColor(Color.argb((int) 0, 47,150,255));
                        backButton.setImageResource(R.mipmap.bm_white_back);
                    }else if (scrollY > 0 && scrollY < screenWith/6) { //滑动距离小于屏幕宽度的1/6时，实现渐变
                        toolbar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                        backButton.setImageResource(R.mipmap.bm_white_back);
                    } else if (scrollY > 0 && scrollY < screenWith_2) { //滑动距离小于屏幕宽度的1/3时，渐变并换成深色返回键
                        toolbar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                        backButton.setImageResource(R.mipmap.bm_back);
                    } else {
                        toolbar.setBackgroundColor(appContext.getResources().getColor(R.color.white));
                        backButton.setImageResource(R.mipmap.bm_back);
                    }
                }

            });
        }

        webviewParent = (RelativeLayout) root.findViewById(R.id.webview_parent);
        backButton = (ImageView) root.findViewById(R.id.house_back);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        askButton.setOnClickListener(this);
        appointmentButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an HTTPS page load some HTTP content, which is blocked by
            // default from API 21.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Any link other than the page's own url and containing "http" opens in a
                    // VRWebViewFragment, with map marker links passing false as the third
                    // argument; the method returns true in every non-exception case, so the
                    // WebView itself never leaves the page.
                    if (!HouseRecommedWebViewFragment.this.url.equals(url) && url.contains("http")){
                        if(url.contains("http://api.map.baidu.com/marker")){
                            addFragment(VRWebViewFragment.newInstance(url, "", false));
                        } else {
                            addFragment(VRWebViewFragment.newInstance(url, "", true));
                        }
                    }
                    return true;
                } catch (Exception e) {
                    // An exception, such as a null page url making equals fail, returns false and
                    // lets the WebView load the link itself.
                    return false;
                }
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                handler.cancel();// 拒绝无效证书
            }
        });

        WebSettings settings = webView.getSettings();
        String columnString = settings.getUserAgentString();
        // The suffix is appended to the WebView's default user agent, so servers can tell requests
        // from this app apart from a normal browser.
        columnString += "; app/android";
        settings.setUserAgentString(columnString);
        settings.setUseWideViewPort(true);
        // 允许JS操作
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setLightTouchEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // DOM storage, database and app cache settings let the page keep data locally between
        // loads.
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_house_web_view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state that holds the url is preferred over the arguments. Both are read with the
        // same keys that newInstance writes, so those keys must stay in step.
        if (savedInstanceState == null || !savedInstanceState.containsKey("key_data")) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("key_data");
            roomGroup = (RoomGroupsBean) savedInstanceState.getSerializable("key_data_second");
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // The WebView is detached from its parent before being destroyed, and the field is
            // nulled so later callbacks can see it is gone.
            webviewParent.removeView(webView);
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
        // Page end is reported only while the fragment is not hidden, whereas onResume always
        // reports page start.
        if(!isHidden())
            TCAgent.onPageEnd(appContext,getString(R.string.td_fanyuan_xiangqing));
    }

    @Override
    public void onResume() {
        webView.onResume();
        TCAgent.onPageStart(appContext,getString(R.string.td_fanyuan_xiangqing));
        super.onResume();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before initView has run the WebView field is still null, so visibility changes are
        // ignored until the view exists.
        if (isViewCreated()) {
            if (isVisibleToUser) {
                webView.onResume();
            } else {
                webView.onPause();
            }
        }
    }

    /**
     * Stores the url and listing under the keys that onCreate reads; the listing must be
     * Serializable for the bundle.
     */
    public static HouseRecommedWebViewFragment newInstance(String url, RoomGroupsBean group) {
        HouseRecommedWebViewFragment fragment = new HouseRecommedWebViewFragment();
        Bundle args = new Bundle();
        args.putString("key_data", url);
        args.putSerializable("key_data_second", group);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Observer for favourite results; once created it is not replaced, which keeps postFavor from
     * stacking observers on this fragment.
     */
    private Observer<ServerBean<Object>> favorObserver;

    public void postFavor(UserFavorRequest userFavorRequest) {
        // The ViewModel is scoped to this fragment, so repeated calls reuse the same
        // HouseSearchViewModel instance.
        HouseSearchViewModel houseSearchViewModel = ViewModelProviders.of(this).get(HouseSearchViewModel.class);
        LiveData<ServerBean<Object>> favor = houseSearchViewModel.userFavor(userFavorRequest);
        // The observer is created and attached once, bound to this fragment's lifecycle; later
        // calls only re-trigger the request, so each answer flips the button once.
        if (favorObserver != null) return;
        favorObserver = userResult -> {
            if (userResult != null) {
                if (ServerBean.isSuccessful(userResult)) {  //收藏成功
                    // Success toggles rather than sets the selection, because the same request
                    // both adds and removes a favourite; other screens learn of the change through
                    // the posted event.
                    followButton.setSelected(!followButton.isSelected());
                    EventBus.getDefault().post(new FavorHomeRecEvent());
                } else {
                    // A failed result shows the server message as a toast only when one is
                    // present; a null result is ignored.
                    if (!TextUtils.isEmpty((userResult.getMessage()))) {
                        Toast.makeText(getContext(), userResult.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        favor.observe(this, favorObserver);
    }

    public void share(WechatShareInfo wechatShareInfo) {
        // Sharing needs a url, title and content; if any is empty nothing is shared and the user
        // gets no feedback.
        if (!TextUtils.isEmpty(wechatShareInfo.getUrl()) && !TextUtils.isEmpty(wechatShareInfo.getTitle())&& !TextUtils.isEmpty(wechatShareInfo.getContent())){
            UMImage image ;
            if (TextUtils.isEmpty(wechatShareInfo.getTitieImg())){
                // The bundled app icon stands in when no title image was set.
                image= new UMImage(getActivity(), R.mipmap.share_app_icon);
            }else{
                image = new UMImage(getActivity(), wechatShareInfo.getTitieImg());
            }
            new ShareHelper().share(getActivity(), wechatShareInfo.getUrl(),
                    wechatShareInfo.getTitle(),
                    wechatShareInfo.getContent(),
                    wechatShareInfo.getContentPYQ(),
                    image,
                    new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA platform) {

                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {
                            // Only failures are surfaced: the message comes from ShareHelper for
                            // the platform and error, and an empty message shows nothing.
                            String message =  new ShareHelper().getErrorMessage(platform,t);
                            if (!TextUtils.isEmpty(message)){
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

                            }

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {

                        }
                    });

        }



    }


}
