/*
 * Shows a web page in a WebView with a title bar and, for some page types, a bottom button; both
 * are picked from the type string passed to newInstance along with the URL. initView wires the
 * views, sets the title and button for the type, starts loading the signed-in user and configures
 * the WebView, while lazyLoad does the actual loadUrl. The user info observer sets loggedIn and
 * personName and then loads the room, whose name, ids and project id feed the reservation pages.
 * The button handler reads these fields, so what a tap does depends on how far those loads have
 * got. Lifecycle callbacks pause and resume the WebView and report page start and end to TCAgent
 * under the current title text.
 */
package com.ralnotor.view.fragment;

import android.app.Dialog;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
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
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.event.ActionEvent;
import com.ralnotor.event.RefreshEvent;
import com.ralnotor.bean.RoomInfo;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.WechatShareInfo;
import com.ralnotor.bean.response.BooleanFixedResponse;
import com.ralnotor.config.ApiConfig;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.ShareHelper;
import com.ralnotor.viewmodel.ActionViewModel;
import com.ralnotor.viewmodel.ActivitiesViewModel;
import com.ralnotor.viewmodel.UserInfoViewModel;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ClearFixWebViewFragment extends MainActivityLazyFragment {
    private WebView webView;
    private String url;
    /**
     * Page type from the arguments; it picks the title and the bottom button, and an empty value
     * skips most of initView.
     */
    private String type;
    private TextView titleView;
    private Context context;
    private TextView reservationButton;
    /**
     * Last account type read from UserManager while signed in; it is kept between calls, so
     * getAccountType still returns it when the user info is briefly null.
     */
    private String accountType;

    private RelativeLayout webViewParent;
    private LinearLayout bottomLayout;
    private ProgressBar progressBar;
    /**
     * Copied from the room info response and handed to the reservation fragments; they stay null
     * until a room with both lease and room ids arrives, and personName stays null until the user
     * info carries a name.
     */
    private String roomName, roomId,projectId,personName;

    /**
     * Set only by the user info observer; it is false until the first response arrives, so a tap
     * before then is treated as signed out.
     */
    private boolean loggedIn;
    /**
     * Created once by registerActionObserver, so repeated room responses do not attach more
     * observers.
     */
    private Observer<ActionEvent> actionObserver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the values come from the saved bundle only when it holds "key_data";
        // otherwise the arguments are read.
        Bundle bundle = savedInstanceState == null || !savedInstanceState.containsKey("key_data") ? getArguments() : savedInstanceState;
        // Both sources can be missing, for example for a fragment built without newInstance, which
        // leaves url and type null.
        if (bundle != null) {
            url = bundle.getString("key_data");
            type = bundle.getString("key_data_second");
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView is detached from webViewParent before destroy, and the field is nulled so a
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
        // Page end is reported only for a typed page that is not hidden, while onResume reports
        // page start every time under the same title text.
        if (!TextUtils.isEmpty(type)) {
            if (!isHidden()){
                TCAgent.onPageEnd(context, titleView.getText().toString());
            }
        }
    }

    @Override
    public void onResume() {
        webView.onResume();
        TCAgent.onPageStart(context, titleView.getText().toString());
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before initView runs, webView is null, so this check keeps visibility changes away from
        // it; after that the WebView pauses or resumes with the fragment's visibility.
        if (isViewCreated()) {
            if (isVisibleToUser) {
                webView.onResume();
            } else {
                webView.onPause();
            }
        }
    }

    /**
     * url and type go through the arguments so that onCreate can read them back when the fragment
     * is recreated.
     */
    public static ClearFixWebViewFragment newInstance(String url, String type) {
        ClearFixWebViewFragment clearFixWebViewFragment = new ClearFixWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_data", url);
        bundle.putString("key_data_second", type);
        clearFixWebViewFragment.setArguments(bundle);
        return clearFixWebViewFragment;
    }

    @Override
    protected void lazyLoad() {  //懒加载
        // Loads the url read in onCreate; initView must already have assigned webView.
        webView.loadUrl(url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clear_fix_web_view;
    }

    private void showDuplicateReservationDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialogStyle);
        View view = View.inflate(getActivity(), R.layout.dialog_normal, null);
        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setVisibility(View.GONE);
        TextView confirm = view.findViewById(R.id.confirm);
        confirm.setText("好的");
        ((TextView)view.findViewById(R.id.title)).setText("您已有预约订单\n请勿重复预约");

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog takes four fifths of the default display width, e.g. 1080 px becomes 864 px,
        // and is centred.
        lp.width = (((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()) * 4 / 5;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void initView(View view) {
        // The application context is kept for analytics, the install check and toasts, so it does
        // not hold the activity.
        context = getActivity().getApplicationContext();
        titleView = view.findViewById(R.id.title);
        view.findViewById(R.id.back).setOnClickListener(view1 -> goBack());
        webView = view.findViewById(R.id.webview);
        reservationButton = view.findViewById(R.id.reservation);
        webViewParent = view.findViewById(R.id.webview_parent);
        bottomLayout = view.findViewById(R.id.buttom_layout);
        progressBar = view.findViewById(R.id.progressBar);
        // With no type the method stops here: no title is set, the button gets no listener, the
        // user info is not loaded, and the WebView keeps its default client and settings.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        switch (type) {
            case "CLEAN": {
                titleView.setText("保洁服务");
                bottomLayout.setVisibility(View.VISIBLE);
                reservationButton.setText("立即预约");
                break;
            }
            case "REPAIR": {
                titleView.setText("维修服务");
                bottomLayout.setVisibility(View.VISIBLE);
                reservationButton.setText("立即预约");
                break;
            }
            case "ABOUT": {
                titleView.setText("品牌介绍");
                bottomLayout.setVisibility(View.GONE);
                break;
            }
            case "PRODUCT": {
                titleView.setText("生活社区");
                bottomLayout.setVisibility(View.GONE);
                break;
            }
            case "SUPPORT": {
                titleView.setText("配套服务");
                bottomLayout.setVisibility(View.GONE);
                break;
            }
            case "INVITE": {
                titleView.setText("邀请好友");
                bottomLayout.setVisibility(View.VISIBLE);
                reservationButton.setText("邀请好友");
                break;
            }
            case "APPOINTMENT": {
                titleView.setText("预约看房");
                bottomLayout.setVisibility(View.GONE);
                break;
            }
            case "POLICY": {
                titleView.setText("隐私政策");
                bottomLayout.setVisibility(View.GONE);
                break;
            }
            case "USER": {
                titleView.setText("用户服务协议");
                bottomLayout.setVisibility(View.GONE);
                break;
            }
            case "MT":
            case "ELM": {
                titleView.setText("福利中心");
                bottomLayout.setVisibility(View.GONE);
                break;
            }
            case "VIPSHOP": {
                titleView.setText("唯品会返现");
                bottomLayout.setVisibility(View.GONE);
                break;
            }
            case "PINDUODUO": {
                titleView.setText("拼多多返现");
                bottomLayout.setVisibility(View.GONE);
                break;
            }
            // An unknown type becomes the title text itself, with the bottom layout hidden.
            default: {
                titleView.setText(type);
                bottomLayout.setVisibility(View.GONE);
                break;
            }
        }

        reservationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refreshUserState runs before the checks, but loggedIn and the room fields used
                // below are set by the LiveData observers, not by this call.
                UserManager.getInstance().refreshUserState();
                // Only CLEAN, REPAIR and INVITE act on a tap; the other types hide the bottom
                // layout.
                switch (type) {
                    case "CLEAN": {
                        // Company accounts get a toast and nothing more; getAccountType returns an
                        // empty string when signed out, so signed-out users reach the login
                        // branch.
                        if ("COMAPNY_ACCOUNT".equals(getAccountType())) {
                            Toast.makeText(getContext(), "企业账号用户无此功能哦！", Toast.LENGTH_LONG).show();
                        } else {
                            if (loggedIn) {
                                // CLEAN asks the server whether a booking already exists before it
                                // opens the booking page.
                                checkReservationStatus();
                            } else {  //跳登录页
                                addFragment(new LoginFragment());
                            }
                        }
                        break;
                    }
                    case "REPAIR": {
                        if ("COMAPNY_ACCOUNT".equals(getAccountType())) {
                            Toast.makeText(getContext(), "企业账号用户无此功能哦！", Toast.LENGTH_LONG).show();
                        } else {
                            if (loggedIn) {
                                // REPAIR opens the booking page at once, so roomName and roomId
                                // are still null if no room has loaded.
                                addFragment(ReservationFixFragment.newInstance(roomName, roomId));
                            } else {  //跳登录页
                                addFragment(new LoginFragment());
                            }
                        }
                        break;
                    }
                    case "INVITE": {    //分享
                        if (loggedIn) {
                            // Sharing needs the app with this package installed; otherwise only a
                            // toast is shown.
                            boolean isInstalled = ClickGuard.isAppInstalled(context, "com.tencent.mm");
                            if (isInstalled) {
                                WechatShareInfo wechatShareInfo = new WechatShareInfo();
                                wechatShareInfo.setTitle("一个可以让你安心居住的港湾~");
                                wechatShareInfo.setContent("乐享住一直致力于提升企业宿舍安全管理及住宿体验。是一个安静、舒适、温馨的港湾哟~");
                                if(!TextUtils.isEmpty(personName)){
                                    try{
                                        // The name is UTF-8 encoded to Base64. Base64.CRLF breaks
                                        // long output into lines, and the regex strips that
                                        // whitespace, so the token forms one path segment after
                                        // baseUrl and beinvite/.
                                        String encode=new String(Base64.encode(personName.getBytes("UTF-8"),Base64.CRLF)).replaceAll("[\\s*\t\n\r]","");
                                        wechatShareInfo.setUrl(ApiConfig.baseUrl+"beinvite/"+encode);
                                    }catch (Exception e){}
                                }
                                // With no personName, or when encoding throws, no URL is set, and
                                // shareToWechat returns without sharing when getUrl is empty.
                                shareToWechat(wechatShareInfo);
                            } else {
                                Toast.makeText(context, "未安装微信", Toast.LENGTH_LONG).show();
                            }
                        } else {  //跳登录页
                            addFragment(new LoginFragment());
                        }
                    }
                }
            }
        });

        loadUserInfo();

        // setMixedContentMode exists only from API 21; compatibility mode lets some insecure
        // subresources load on HTTPS pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is hidden at 100, and nothing here shows it again, so later navigations
                // in the same WebView show no progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        WebSettings webSettings = webView.getSettings();
        String ua=webSettings.getUserAgentString();
        //修改UA
        ua=ua+"; app/android";
        webSettings.setUserAgentString(ua);
        //支持内容重新布局
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        //设置启用缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setLightTouchEnabled(true);
        //设置DOM存储功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        //设置是否允许访问文件数据
        webSettings.setAllowFileAccess(true);
        //支持视图窗口加载
        webSettings.setLoadWithOverviewMode(true);
    }

    /**
     * Returns the account type, refreshed from UserManager when its user info is present and
     * otherwise the value cached by an earlier call; when signed out it returns an empty string.
     */
    private String getAccountType() {
        if (loggedIn) {
            if (UserManager.getInstance().getUserInfo() != null) {
                accountType = UserManager.getInstance().getUserInfo().getAccount_type();
            }
            return accountType;
        }
        return "";
    }

    private void loadUserInfo() {
        UserInfoViewModel userInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        // safeGetBizResponse unwraps the response, and a null result marks the user signed out. A
        // non-empty person name replaces personName; an empty one keeps the earlier value.
        userInfoViewModel.getUserInfo().observe(this, userResponse -> {
            UserInfo userInfo = ServerBean.safeGetBizResponse(userResponse);
            if (userInfo == null) {
                loggedIn = false;
            } else {
                loggedIn = true;
                // Room info is requested for each non-null user response, so a RefreshEvent
                // reloads both.
                loadRoomInfo(userInfoViewModel);
                if(!TextUtils.isEmpty(userInfo.getPerson_name())){
                    personName=userInfo.getPerson_name();
                }
            }
        });
    }

    /**
     * Attached once by checkReservationStatus and reused for later clicks.
     */
    private Observer<ServerBean<BooleanFixedResponse>> fixedObserver;

    private void checkReservationStatus() {
        ActivitiesViewModel activitiesViewModel =  ViewModelProviders.of(this).get(ActivitiesViewModel.class);

        // Each click sends a fresh request; the observer is created and attached on the first, so
        // each answer opens one page. A null response does nothing, and only CLEAN goes on to the
        // reservation page.
        LiveData<ServerBean<BooleanFixedResponse>> fixed = activitiesViewModel.getIsFixed(type);
        if (fixedObserver != null) return;
        fixedObserver = booleanFixedResponse -> {
            BooleanFixedResponse response = ServerBean.safeGetBizResponse(booleanFixedResponse);
            if (response != null) {
                if (response.isFixed()) {
                    showDuplicateReservationDialog();
                } else {
                    if ("CLEAN".equals(type)) {
                        addFragment(ReservationClearFragment.newInstance(roomName, roomId, projectId));
                    }
                }
            }
        };
        fixed.observe(this, fixedObserver);
    }

    private void loadRoomInfo(UserInfoViewModel userInfoViewModel) {
        userInfoViewModel.getRoomInfo(true).observe(this, roomInfoServerBean -> {
            RoomInfo roomInfo = ServerBean.safeGetBizResponse(roomInfoServerBean);
            // With both lease and room ids the room is kept for the booking. roomName, roomId and
            // projectId stay as before otherwise, so REPAIR can pass nulls.
            if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getLeaseId()) && !TextUtils.isEmpty(roomInfo.getRoomId())) {
                // The action observer is registered only once a bookable room exists, so
                // RefreshEvents are heard only from then on.
                registerActionObserver();
                reservationButton.setVisibility(View.VISIBLE);
                roomName = roomInfo.getRoomName();
                roomId = roomInfo.getRoomId();
                if(roomInfo.getProject_id()!=null){
                    // The project id becomes a string by concatenation, e.g. 42 becomes "42"; a
                    // null id leaves projectId unchanged.
                    projectId=roomInfo.getProject_id()+"";
                }
            } else {
                if (roomInfoServerBean != null) {
                    if ("20010008".equals(roomInfoServerBean.getStatusCode())) {
                    }
                }
            }
        });
    }

    private void registerActionObserver() {
        // This guard keeps the fragment to a single observer on the action LiveData.
        if (actionObserver != null) {
            return;
        }
        actionObserver = event -> {
            if (event == null) {
                return;
            }
            if (event instanceof RefreshEvent) {
                loadUserInfo();
            }
        };
        ActionViewModel viewModel =ViewModelProviders.of(this).get(ActionViewModel.class);
        // The action is keyed by this class's canonical name, so events posted under that key
        // reach this fragment. A RefreshEvent reruns loadUserInfo; null and other events are
        // ignored.
        viewModel.getOrCreateAction(ClearFixWebViewFragment.class.getCanonicalName(), (String) null).observe(this,actionObserver);
    }

    /**
     * 订立邀请微信分享
     */
    public void shareToWechat(WechatShareInfo wechatShareInfo) {
        // A missing URL, title or content ends the call with no share and no message.
        if(TextUtils.isEmpty(wechatShareInfo.getUrl()) || TextUtils.isEmpty(wechatShareInfo.getTitle())||TextUtils.isEmpty(wechatShareInfo.getContent())){
            return;
        }
        // Without a title image, the bundled invite mipmap is the thumbnail; otherwise the image
        // string is handed to UMImage.
        UMImage thumb = TextUtils.isEmpty(wechatShareInfo.getTitieImg())?new UMImage(getActivity(), R.mipmap.yaoq):new UMImage(getActivity(), wechatShareInfo.getTitieImg());
        ShareHelper shareHelper = new ShareHelper();
        shareHelper.share(getActivity(),wechatShareInfo.getUrl(), wechatShareInfo.getTitle(), wechatShareInfo.getContent(), wechatShareInfo.getContentPYQ(), thumb, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {

            }

            @Override
            public void onResult(SHARE_MEDIA media) {

            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable t) {
                // Only errors give feedback: a new ShareHelper turns the platform and throwable
                // into text, and empty text shows nothing. Start, result and cancel are ignored.
                String msg=new ShareHelper().getErrorMessage(media,t);
                if (!TextUtils.isEmpty(msg)){
                    Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
            }
        });

    }
}
