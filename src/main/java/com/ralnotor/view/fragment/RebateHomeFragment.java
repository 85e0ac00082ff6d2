/*
 * Builds and runs a home screen. initView binds the views, sizes several of them from the screen
 * width and starts a first round of loads; most loads ask a ViewModel and fill one part of the
 * page from a LiveData observer (banner pager, service and shortcut grids, rebate channel tabs, a
 * rank ticker, a bargain countdown badge and the message badges). The observers also write shared
 * fields such as isLoggedIn, feeStatus, personType and isCorporateDormitory. The click handlers
 * later read those fields to choose between the login page, a toast, a dialog or the target page.
 * Pull-to-refresh, a login-success event and other EventBus events rerun chosen subsets of these
 * loads.
 */
package com.ralnotor.view.fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralnotor.R;
import com.ralnotor.bean.BusinessBean;
import com.ralnotor.bean.EbCouponBean;
import com.ralnotor.bean.HomePageActivity;
import com.ralnotor.bean.IndexUrlTxtBean;
import com.ralnotor.bean.MenuDtos;
import com.ralnotor.bean.ProductDtosBean;
import com.ralnotor.bean.RebateChannelTabBean;
import com.ralnotor.bean.RedPointList;
import com.ralnotor.bean.RedPointResponse;
import com.ralnotor.bean.RnRouteBean;
import com.ralnotor.bean.RoomFeeDetail;
import com.ralnotor.bean.RoomInfo;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.event.FavorHomeRecEvent;
import com.ralnotor.bean.event.LoginSuccessUpdateBrandEvent;
import com.ralnotor.bean.event.ReadEvent;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.request.BusinessTypesRequest;
import com.ralnotor.bean.request.JGSaveRegistraIDRequest;
import com.ralnotor.bean.response.ActivitiesResponse;
import com.ralnotor.bean.response.BargainWorkResponse;
import com.ralnotor.bean.response.BooleanResultResponse;
import com.ralnotor.bean.response.BrandDetailBean;
import com.ralnotor.bean.response.BrandDetailResponse;
import com.ralnotor.bean.response.CommunityServicesResponse;
import com.ralnotor.bean.response.FanLiDataResponse;
import com.ralnotor.bean.response.HomeMenuResponse;
import com.ralnotor.bean.response.MenuListResponse;
import com.ralnotor.bean.response.ProductResponse;
import com.ralnotor.bean.response.RebateChannelResponse;
import com.ralnotor.bean.response.ShowNoticeDialogResponse;
import com.ralnotor.util.AppStateUtils;
import com.ralnotor.util.HandlerUtils;
import com.ralnotor.config.ApiConfig;
import com.ralnotor.config.AppConfig;
import com.ralnotor.config.AppParams;
import com.ralnotor.global.App;
import com.ralnotor.global.DeviceUtils;
import com.ralnotor.helper.CustomerServiceHelper;
import com.ralnotor.helper.JdOrderHelper;
import com.ralnotor.helper.PushReporter;
import com.ralnotor.manager.ChannelTabCache;
import com.ralnotor.manager.ConfigSyncHelper;
import com.ralnotor.settings.UserManager;
import com.ralnotor.rn.RNBundleBuilder;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.ui.dialog.FaceAuthDialog;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.JsonUtils;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.view.activity.OtherWebViewActivity;
import com.ralnotor.view.adapter.EbusinessAdapter;
import com.ralnotor.view.customview.CustomTabLayout;
import com.ralnotor.view.customview.DragFloatActionView;
import com.ralnotor.view.customview.LeanTextView;
import com.ralnotor.viewmodel.ActivitiesViewModel;
import com.ralnotor.viewmodel.BargainViewModel;
import com.ralnotor.viewmodel.BrandInfoViewModel;
import com.ralnotor.viewmodel.FeeDetailViewModel;
import com.ralnotor.viewmodel.JGAboutViewModel;
import com.ralnotor.viewmodel.LableUserViewModel;
import com.ralnotor.viewmodel.NoticeListViewModel;
import com.ralnotor.viewmodel.RedPointViewModel;
import com.ralnotor.viewmodel.UserInfoViewModel;
import com.ralnotor.widget.IndicatorView;
import com.ralnotor.widget.RoundImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener for the header, guide, invite, search and bargain views. It also
 * implements CustomerServiceHelper.Listener, and both of that listener's callbacks refresh the
 * message badges. getLayoutId, initView and lazyLoad override hooks declared by
 * MainActivityLazyFragment.
 */
public class RebateHomeFragment extends MainActivityLazyFragment implements View.OnClickListener,
        CustomerServiceHelper.Listener {

    private SmartRefreshLayout refreshLayout;

    /**
     * The scroll listener in initView shows or hides this bar depending on how far the page has
     * scrolled.
     */
    private RelativeLayout floatBarLayout;

    private RelativeLayout parentLayout;

    private FrameLayout checkInGuideLayout;

    /**
     * Holds the banner pager. loadBannerActivities shows it and hides noBannerLayout when the
     * server returns at least one activity, and does the reverse for an empty list.
     */
    private ConstraintLayout homeBannerLayout;

    private RelativeLayout noBannerLayout;

    private RelativeLayout messageLayout;

    /**
     * Views whose names end in 2 duplicate the header's message entry, scan button, search button
     * and badge. onClick handles each pair in one case, and loadMessageRedPoints writes both
     * badges together, so the two copies stay in step.
     */
    private RelativeLayout messageLayout2;

    private ImageView scanButton;

    private ImageView scanButton2;

    private TextView homeTitleView;

    private ImageView brandLogoView;

    private TextView messageRedCircle;

    private TextView messageRedCircle2;

    /**
     * Passed to buildBusinessMenu together with each menu-list answer.
     */
    private ViewGroup menuLayout;

    private RecyclerView ecoMenuRecycler;

    /**
     * Filled by buildBusinessMenu. Taps go back to onBusinessItemClick, with the item's icon
     * resource id as the key.
     */
    private BusinessAdapter businessAdapter;

    private RecyclerView menuRecycler;

    private FrameLayout inviteLayout;

    private NestedScrollView scrollView;

    private ImageView bannerImage;

    private RelativeLayout recommendedPropertyLayout;

    private LinearLayout twoModuleLayout;

    /**
     * Hidden in initBusinessViews and by updateCorporateVisibility. Only loadHotStyleProducts
     * makes it visible, and only for a non-empty product list and a non-corporate user.
     */
    private LinearLayout pinduoduoLayout;

    /**
     * Starts hidden in initRebateTabs. loadChannelTabs shows it only when channel tabs arrive, and
     * updateCorporateVisibility hides it again for corporate users or when no user is stored.
     */
    private LinearLayout rebateLayout;

    private ViewPager bannerPager;

    private CustomTabLayout rebateTabLayout;

    private ViewPager rebateViewPager;

    /**
     * setData rebuilds its page list each time loadChannelTabs succeeds. Tab positions match
     * ChannelTabCache because both are set from the same list.
     */
    private RebateChannelPagerAdapter channelPagerAdapter;

    private ImageView rebateImage;

    private ImageView businessImage;

    private ImageView searchButton;

    private ImageView searchButton2;

    private TextView rebateMoreView;

    private EbusinessAdapter ebusinessAdapter;

    private LinearLayout rebateRankLayout;

    private TextSwitcher noticeSwitcher;

    /**
     * loadRebateRank replaces this list wholesale with the server's rank strings. noticeHandler
     * reads it modulo its size, so it must hold at least one entry while the handler chain runs.
     */
    private List<String> noticeTexts;

    private LeanTextView bargainCountDownView;

    /**
     * Only one timer exists at a time. startBargainCountDown creates it; hideBargainEntry,
     * reloadHomeData, onDestroyView and the timer's own callbacks cancel it.
     */
    private CountDownTimer bargainCountDownTimer;

    /**
     * Remaining bargain time in milliseconds from the last answer. startBargainCountDown copies it
     * once when it starts, so later answers don't change a running timer.
     */
    public long bargainLeftTime;

    /**
     * True while a countdown runs. loadBargain checks it so that a repeated answer doesn't start a
     * second timer beside the first.
     */
    private boolean isBargainCounting;

    /**
     * Passed as cutId when the floating bargain view is tapped. It is set by the same answer that
     * sets bargainLeftTime.
     */
    private String bargainCutId;

    private DragFloatActionView bargainFloatView;

    // 九宫格
    private IndexUrlAdapter indexUrlAdapter;

    /**
     * Set asynchronously by loadPersonType. It stays null until that answer arrives, so until then
     * the repair and cleaning entries fall through to the not-opened toast.
     */
    private String personType;


    /**
     * True only when the last user-info answer had a non-empty user id. It starts false, and every
     * loadUserInfo answer rewrites it, failures included.
     */
    private boolean isLoggedIn;

    /**
     * Fee status from loadFeeStatus. The check-in pass, repair and cleaning entries require it to
     * equal "1".
     */
    private String feeStatus;

    /**
     * Replaced on every initMessageCounter call. loadMessageRedPoints adds its unread count to the
     * server's message count.
     */
    public CustomerServiceHelper messageCounter;

    private String accountType;

    /**
     * Written only in the login-success handler. buildBusinessMenu reads it to drop the default
     * service items, and loadHotStyleProducts reads it to keep the product section hidden.
     */
    private boolean isCorporateDormitory;

    private BannerPagerAdapter bannerAdapter;

    /**
     * Null until banners with two or more entries arrive. reloadHomeData and onDestroyView pause
     * and drop it; onStart and onStop resume and pause the current one.
     */
    private BannerAutoScroller bannerAutoScroller;

    private IndicatorView bannerIndicator;

    /**
     * Channel key of the last selected rebate tab, which the rebate more link forwards as channel.
     * It is null until a tab is selected.
     */
    private String selectedChannelKey;

    private final int noticeMessageId = 1;

    /**
     * Keeps growing across refreshes, and the handler takes it modulo the list size. With three
     * texts, indexes 0, 1, 2 and 3 show entries 0, 1, 2 and 0.
     */
    private int noticeIndex = 0;

    /**
     * Drives the rank ticker. Each message shows one text and reposts itself 3000 ms later,
     * forming one chain that loadRebateRank restarts and onDestroyView clears.
     */
    private Handler noticeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == noticeMessageId) {
                noticeSwitcher.setText(noticeTexts.get(noticeIndex % noticeTexts.size()));
                noticeIndex++;
                noticeHandler.sendEmptyMessageDelayed(noticeMessageId, 3000);
            }
        }
    };

    /**
     * Created on first use and then reused. showAnnouncementDialog replaces its content view on
     * each call.
     */
    private Dialog announcementDialog;

    private static final boolean DEBUG_ENABLED = false;
    private static final String TAG = RebateHomeFragment.class.getSimpleName();

    /**
     * True when no apartment code is stored or when the stored code equals the literal below.
     */
    private boolean isDefaultApartment() {
        String apartment = SpUtils.getString("apartment_code");
        return TextUtils.isEmpty(apartment) || "8601".equals(apartment);
    }

    /**
     * Shows the announcement dialog only when the answer has is_show equal to 1 and a non-empty
     * title. The title becomes the dialog text, and the numeric id is turned into a string for the
     * detail page.
     */
    private void loadNoticeDialog() {
        // The ViewModel is taken from the host activity, so a detached fragment has none to ask.
        // The loaders below start with the same check.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        ViewModelProviders.of(getActivity())
                .get(NoticeListViewModel.class)
                .isNoticeDialogShown().observe(this, s -> {
                    ShowNoticeDialogResponse noticeResponse = ServerBean.safeGetBizResponse(s);
                    // 判断弹框的业务条件
                    if (noticeResponse != null
                            && noticeResponse.getIs_show() == 1
                            && !TextUtils.isEmpty(noticeResponse.getTitle())) {
                        // 显示弹框，设置内容
                        showAnnouncementDialog(getContext(), noticeResponse.getTitle(), noticeResponse.getId() + "");
                    }
                });
    }

    /**
     * Used by pull-to-refresh and by the REBATE_HOME event. The banner scroller is paused and
     * dropped first, so startBannerAutoScroll builds a fresh one when two or more banners come
     * back.
     */
    private void reloadHomeData() {
        if (bannerAutoScroller != null) {
            bannerAutoScroller.pause();
            bannerAutoScroller = null;
        }
        updateCorporateVisibility();
        //加载个人信息
        loadUserInfo();
        //加载消息数量
        initMessageCounter();
        //加载图片
        loadBannerActivities();
        //加载首页生态入口
        loadIndexUrls();
        //加载返利排行榜数据
        loadRebateRank();
        // isLoggedIn still holds the result of the previous user-info answer here, because
        // loadUserInfo above only starts a request.
        if (isLoggedIn) {
            loadFaceAuthState();
            if (UserManager.getInstance().getUserInfo() != null) {
                //不是企业公寓走这一段
                if (!"CORPORATE_DORMITORY".equals(UserManager.getInstance().getUserInfo().getAppType())) {
                    //停止显示砍价
                    isBargainCounting = false;
                    // The flag is cleared and the timer cancelled before loadBargain runs. This
                    // lets its answer start a new timer with the fresh remaining time.
                    if (bargainCountDownTimer != null) {
                        bargainCountDownTimer.cancel();
                    }
                    //加载砍价
                    loadBargain();
                }
                //加载人员类型
                loadPersonType(UserManager.getInstance().getUserInfo().getAccount_type());
                //加载业务菜单列表
                loadMenuList(SpUtils.getString("apartment_code"), "ALL");
            }
        }
    }

    /**
     * This method only hides; nothing here shows the sections again. A missing user is treated
     * like a corporate one, so both sections stay hidden until a loader shows them.
     */
    private void updateCorporateVisibility() {
        if (UserManager.getInstance().getUserInfo() == null
                || "CORPORATE_DORMITORY".equals(UserManager.getInstance().getUserInfo().getAppType())) {
            pinduoduoLayout.setVisibility(View.GONE);
            rebateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the push registration id and builds the request with the device id and a signature.
     * ClickGuard.sign makes the signature from a constant prefix joined with the id, and the
     * request is posted through JGAboutViewModel.
     */
    private void uploadJPushId() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        String id = JPushInterface.getRegistrationID(App.getInstance());
        JGSaveRegistraIDRequest request = new JGSaveRegistraIDRequest();
        request.setDevice_id(DeviceUtils.getDeviceId());
        request.setDevice_token(id);
        String data = "YOUR_SIGN_SALT" + id;
        request.setSign(ClickGuard.sign(data));

        // The answer is only passed to isSuccessful; nothing on screen depends on it.
        ViewModelProviders.of(getActivity())
                .get(JGAboutViewModel.class)
                .saveRegistraId(request).observe(this, resource -> ServerBean.isSuccessful(resource));
    }

    /**
     * Reuses the existing scroller when there is one, so repeated banner loads don't build a
     * second one.
     */
    private void startBannerAutoScroll() {
        if (bannerAutoScroller == null) {
            bannerAutoScroller = new BannerAutoScroller(bannerPager);
        }
        bannerAutoScroller.resume();
    }

    /**
     * Clearing the flag lets the next loadBargain answer start a new countdown.
     */
    private void hideBargainEntry() {
        isBargainCounting = false;
        if (bargainCountDownTimer != null) {
            bargainCountDownTimer.cancel();
        }
        bargainFloatView.setVisibility(View.GONE);
    }

    /**
     * Splits the answer into banner pages and a separate list. Items with top equal to 1 and
     * status ONLINE become pages in server order. Top items with any other status are dropped, and
     * items whose top isn't 1 go to the separate list. For example, A (top 1, ONLINE), B (top 1,
     * offline) and C (top 0) give the single page A, so the indicator is hidden and no auto-scroll
     * starts.
     */
    private void loadBannerActivities() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        ViewModelProviders.of(getActivity())
                .get(ActivitiesViewModel.class)
                .getHomeBanners("")
                .observe(this, data -> {
                    ActivitiesResponse response = ServerBean.safeGetBizResponse(data);
                    // A missing body leaves the banner area as it was.
                    if (response == null) {
                        return;
                    }
                    List<HomePageActivity> activities = response.getList();
                    // An empty list swaps the banner area for the no-banner layout and hides the
                    // indicator.
                    if (activities == null || activities.isEmpty()) {
                        bannerIndicator.setVisibility(View.GONE);
                        noBannerLayout.setVisibility(View.VISIBLE);
                        homeBannerLayout.setVisibility(View.GONE);
                        return;
                    }
                    noBannerLayout.setVisibility(View.GONE);
                    homeBannerLayout.setVisibility(View.VISIBLE);
                    List<HomePageActivity> all = new ArrayList<>();
                    List<HomePageActivity> tops = new ArrayList<>();
                    for (HomePageActivity item : activities) {
                        // Null entries are skipped, so every page the adapter receives here is
                        // non-null.
                        if (item == null) {
                            continue;
                        }
                        if (item.getTop() == 1) {
                            if ("ONLINE".equals(item.getStatus())) {
                                tops.add(item);
                            }
                        } else {
                            all.add(item);
                        }
                    }
                    int count = tops.size();
                    // When no item qualifies, the adapter keeps its previous pages while the
                    // banner layout stays visible.
                    if (count > 0) {
                        bannerAdapter.setBanners(bannerPager, tops);
                    }
                    // The indicator and auto-scroll need two or more pages. This matches the
                    // adapter, which adds wraparound copies only in that case.
                    if (count > 1) {
                        bannerIndicator.setCount(count);
                        bannerIndicator.setCurrentIndex(0);
                        bannerIndicator.setVisibility(View.VISIBLE);
                        startBannerAutoScroll();
                    } else {
                        bannerIndicator.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * The shortcut grid shows only for a successful answer with a non-empty index_url_txt_list. In
     * every other case the grid is hidden and the adapter keeps its old items.
     */
    private void loadIndexUrls() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        ViewModelProviders.of(getActivity())
                .get(ActivitiesViewModel.class)
                .getHomeMenuList()
                .observe(this, data -> {
                    HomeMenuResponse response;
                    if (ServerBean.isSuccessful(data)) {
                        response = ServerBean.safeGetBizResponse(data);
                        if (response == null
                                || response.getIndex_url_txt_list() == null
                                || response.getIndex_url_txt_list().isEmpty()) {
                            ecoMenuRecycler.setVisibility(View.GONE);

                        } else {
                            ecoMenuRecycler.setVisibility(View.VISIBLE);
                            indexUrlAdapter.setIndexUrls(response.getIndex_url_txt_list());
                        }
                    } else {
                        ecoMenuRecycler.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Builds a new helper on every call, with this fragment as its listener. Both listener
     * callbacks go to loadMessageRedPoints, which then reads this helper's unread count.
     */
    private void initMessageCounter() {
        messageCounter = new CustomerServiceHelper();
        messageCounter.queryUnreadCount(getActivity(), null, this);
    }

    /**
     * Requests page 1 with 10 HOTSTYLE products. The section shows only for a non-empty list and a
     * non-corporate user; a failure, a null body, an empty list or a corporate user hides it.
     */
    private void loadHotStyleProducts() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        ViewModelProviders.of(getActivity())
                .get(ActivitiesViewModel.class)
                .getProductList(1, 10, "HOTSTYLE")
                .observe(this, data -> {
                    if (ServerBean.isSuccessful(data)) {
                        ProductResponse response = ServerBean.safeGetBizResponse(data);
                        if (response != null) {
                            List<ProductDtosBean> productDtos = response.getProduct_dtos();
                            if (productDtos == null || productDtos.isEmpty()) {
                                pinduoduoLayout.setVisibility(View.GONE);
                            } else {
                                if (isCorporateDormitory) {
                                    pinduoduoLayout.setVisibility(View.GONE);
                                } else {
                                    pinduoduoLayout.setVisibility(View.VISIBLE);
                                    ebusinessAdapter.replaceProducts(productDtos);
                                }
                            }
                        } else {
                            pinduoduoLayout.setVisibility(View.GONE);
                        }
                    } else {
                        pinduoduoLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Asks for the MESSAGE red-point entry and merges it with the helper's unread count. A
     * show_red_point of 0 hides both badges, 1 shows the sum or hides the badges when the sum is
     * zero, and any other value leaves them untouched.
     */
    private void loadMessageRedPoints() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        BusinessTypesRequest request = new BusinessTypesRequest();
        List<String> types = new ArrayList<>();
        types.add("MESSAGE");
        request.setBusiness_types(types);

        ViewModelProviders.of(getActivity())
                .get(RedPointViewModel.class)
                .getRedPointList(request)
                .observe(this, data -> {
                    RedPointResponse response = ServerBean.safeGetBizResponse(data);
                    if (response == null) {
                        return;
                    }
                    List<RedPointList> redPointLists = response.getRed_point_list();
                    if (redPointLists == null || redPointLists.isEmpty()) {
                        return;
                    }
                    for (RedPointList list : redPointLists) {
                        if ("MESSAGE".equals(list.getBusiness_type())) {
                            if ("0".equals(list.getShow_red_point())) {
                                messageRedCircle2.setVisibility(View.GONE);
                                messageRedCircle.setVisibility(View.GONE);
                            }
                            if ("1".equals(list.getShow_red_point())) {  //显示数字
                                // Sums from 1 to 99 show as the number and larger sums as three
                                // dots. For example, 40 from the server plus 65 unread is 105 and
                                // shows as dots, while 3 plus 0 shows 3.
                                if ((list.getData_count() + messageCounter.getUnreadCount()) > 0) {
                                    if ((list.getData_count() + messageCounter.getUnreadCount()) <= 99) {
                                        messageRedCircle2.setText((list.getData_count() + messageCounter.getUnreadCount()) + "");
                                        messageRedCircle.setText((list.getData_count() + messageCounter.getUnreadCount()) + "");
                                    } else {
                                        messageRedCircle2.setText("···");
                                        messageRedCircle.setText("···");
                                    }
                                    messageRedCircle2.setVisibility(View.VISIBLE);
                                    messageRedCircle.setVisibility(View.VISIBLE);
                                } else {
                                    messageRedCircle2.setVisibility(View.GONE);
                                    messageRedCircle.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
    }

    // 获取费用状态
    private void loadFeeStatus() {
        // Stores a non-empty room fee status both in feeStatus and in UserManager. A null answer
        // or an empty status keeps the previous value.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        ViewModelProviders.of(getActivity())
                .get(FeeDetailViewModel.class)
                .getRoomFeeDetail()
                .observe(this, data -> {
                    RoomFeeDetail roomFeeDetail = ServerBean.safeGetBizResponse(data);
                    if (roomFeeDetail != null
                            && !TextUtils.isEmpty(roomFeeDetail.getStatus())) {
                        feeStatus = roomFeeDetail.getStatus();
                        if (!TextUtils.isEmpty(feeStatus)) {
                            UserManager.getInstance().setFeeStatus(feeStatus);
                        }
                    }
                });
    }

    /**
     * navigateCheckIn attaches this observer once to the fragment-scoped room-info LiveData, and
     * it stays for the fragment's life.
     */
    private Observer<ServerBean<RoomInfo>> checkInObserver;

    // 跳转出入证
    private void navigateCheckIn() {
        // Both pass pages need fee status "1". A room that needs scanning opens the scan page, and
        // missing room info falls back to the pass page.
        // The observer is created and attached once; later taps only re-trigger the request, so
        // each answer opens one page.
        if (checkInObserver == null) {
            // feeStatus is read when the room answer arrives, not at tap time, so a fee answer
            // that lands in between is taken into account.
            checkInObserver = data -> {
                RoomInfo room = ServerBean.safeGetBizResponse(data);
                if (room != null) {
                    if (room.isPass_info_need_scan()) {
                        if ("1".equals(feeStatus)) {
                            addFragment(new SelfSericeWaterScanFragment());
                        } else {
                            ToastHelper.getInstance(getContext())
                                    .show(getContext(), "办理入住后才可使用");
                        }
                    } else {
                        if ("1".equals(feeStatus)) {
                            addFragment(new EnterAndOutFragment());
                        } else {
                            ToastHelper.getInstance(getContext())
                                    .show(getContext(), "办理入住后才可使用");
                        }
                    }
                } else {
                    if ("1".equals(feeStatus)) {
                        addFragment(new EnterAndOutFragment());
                    } else {
                        ToastHelper.getInstance(getContext())
                                .show(getContext(), "办理入住后才可使用");
                    }
                }
            };
            // Unlike the loaders, this ViewModel is scoped to the fragment itself through
            // ViewModelProviders.of(this).
            ViewModelProviders.of(this).get(UserInfoViewModel.class).getRoomInfo(true).observe(this, checkInObserver);
        } else {
            ViewModelProviders.of(this).get(UserInfoViewModel.class).getRoomInfo(true);
        }
    }

    /**
     * Sets isLoggedIn from the answer and stores a non-null user in UserManager. A failed answer
     * clears isLoggedIn but leaves the stored user in place. For a logged-in user it then starts
     * the notice dialog, face state and person type loads, plus the fee status load unless the
     * account type is COMAPNY_ACCOUNT.
     */
    private void loadUserInfo() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        ViewModelProviders.of(getActivity())
                .get(UserInfoViewModel.class)
                .getUserInfo()
                .observe(this, resource -> {
                    UserInfo userInfo = ServerBean.safeGetBizResponse(resource);
                    isLoggedIn = (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId()));
                    // A user with an empty id is still stored in UserManager, even though
                    // isLoggedIn stays false.
                    if (userInfo != null) {
                        UserManager.getInstance().setUserInfo(userInfo);
                    }
                    if (isLoggedIn) {
                        loadNoticeDialog();
                        loadFaceAuthState();
                        if (UserManager.getInstance().getUserInfo() != null) {
                            loadPersonType(UserManager.getInstance().getUserInfo().getAccount_type());
                            // COMAPNY_ACCOUNT users skip the fee request, so feeStatus stays unset
                            // for them and the fee-gated entries refuse them.
                            if (!"COMAPNY_ACCOUNT".equals(UserManager.getInstance().getUserInfo().getAccount_type())) {
                                loadFeeStatus();
                            }
                        }
                    }
                });
    }

    /**
     * Starts JdOrderHelper or PushReporter for each cached channel whose key matches. A cache
     * holding both keys starts both, and an empty cache starts nothing.
     */
    private void initChannelClients() {
        List<RebateChannelTabBean> channels = ChannelTabCache.getInstance().getChannelTabs();
        if (channels == null || channels.isEmpty()) {
            return;
        }
        for (RebateChannelTabBean channel : channels) {
            if ("JD".equals(channel.getChannel_key())) {
                new JdOrderHelper(getActivity()).init();
            }
            if ("TAOBAO".equals(channel.getChannel_key())) {
                new PushReporter(getActivity()).init();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard counts as too quick are dropped before any navigation.
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.message_layout:
            case R.id.message_layout2:   //消息中心
                // Both message entries open the message list when the user is logged in, and the
                // login page otherwise.
                if (isLoggedIn) {
                    addFragment(new PushMessageFragment());
                } else {
                    addFragment(new LoginFragment());
                }
                break;
            case R.id.scan_iv:
            case R.id.scan_iv2:   //扫码界面
                addFragment(new SelfSericeWaterScanFragment());
                break;
            case R.id.yaoqinghaoyou:
                String url = ApiConfig.BASE_URL + "invite";
                addFragment(ClearFixWebViewFragment.newInstance(url, "INVITE"));
                break;
            case R.id.check_in_guide:
                // The guide URL joins the base URL, the user id, /guide?companyCode= and the
                // stored apartment code. For user u1 and code c1 that gives base +
                // u1/guide?companyCode=c1.
                if (isLoggedIn && UserManager.getInstance().getUserInfo() != null) {
                    Intent intent = new Intent(getContext(), OtherWebViewActivity.class);
                    String userId = UserManager.getInstance().getUserInfo().getUserId();
                    intent.putExtra("URL", ApiConfig.BASE_URL + userId + "/guide?companyCode="+ SpUtils.getString("apartment_code"));
                    intent.putExtra("TITLE", "帮助手册");
                    startActivity(intent);
                } else {
                    //去登录
                    addFragment(new LoginFragment());
                }
                break;
            case R.id.btn_search:
            case R.id.btn_search2:
                // The search page gets the cached channel list only when it is non-empty; goBack
                // is always true.
                TCAgent.onEvent(getActivity(), getString(R.string.td_event_search));
                Map<String, Object> searchParams = new HashMap<>();
                List<RebateChannelTabBean> channels = ChannelTabCache.getInstance().getChannelTabs();
                if (channels != null && !channels.isEmpty()) {
                    searchParams.put("channel_list", channels);
                }
                searchParams.put("goBack", true);
                Bundle searchBundle = RNBundleBuilder.build("Search",
                        "SearchPage",
                        searchParams);
                addFragment(RNFragment.newInstance(getActivity(), searchBundle));
                break;
            case R.id.flating_bargain_layout:
                // bargainCutId was stored by the same loadBargain answer that made this view
                // visible.
                TCAgent.onEvent(getActivity().getApplicationContext(), getActivity().getString(R.string.td_event_chakankanjiarenwu));
                Map<String, Object> bargainParams = new HashMap<>();
                bargainParams.put("cutId", bargainCutId);
                bargainParams.put("goBack", true);
                Bundle bargainBundle = RNBundleBuilder.build("bargain",
                        "BargainDetailPage",
                        bargainParams);
                addFragment(RNFragment.newInstance(getActivity(), bargainBundle));
                break;
            default:
                break;
        }
    }

    /**
     * Resets shared UserManager values to fixed defaults when the fragment is destroyed.
     * Orientation becomes 不限; project, room count and city become null; the price range becomes 0
     * to 10000.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().setOrientation("不限");
        UserManager.getInstance().setProjectId(null);
        UserManager.getInstance().setRoomNum(null);
        UserManager.getInstance().setStartPrice("0");
        UserManager.getInstance().setEndPrice("10000");
        UserManager.getInstance().setCity(null);
    }

    /**
     * Undoes initView's EventBus registration, stops the countdown and the ticker chain, and stops
     * auto-scroll. noticeHandler is set to null so a rank answer arriving later does not restart
     * the ticker, because loadRebateRank checks for null.
     */
    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (bargainCountDownTimer != null) {
            bargainCountDownTimer.cancel();
        }
        if (noticeHandler != null) {
            noticeHandler.removeCallbacksAndMessages(null);
            noticeHandler = null;
        }
        super.onDestroyView();
        if (bannerAutoScroller != null) {
            bannerAutoScroller.pause();
            bannerAutoScroller = null;
        }
    }

    /**
     * Opens and closes a TCAgent page session as the fragment is shown or hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_homefragment));
        } else {
            TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_homefragment));
        }
    }

    /**
     * Runs after login. It registers the device and push id, starts ConfigSyncHelper, reports the
     * phone brand and reloads most sections. When a user is stored, it then handles the label
     * page, corporate mode, the bargain entry, the delayed menu list and the brand info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginSuccessUpdateBrandEvent event) {
        if (event == null) {
            return;
        }
        syncDeviceAndPush();

        new ConfigSyncHelper(getActivity()).start();

        // 更新标签主题接口
        String model = Build.BRAND;
        if (!TextUtils.isEmpty(model)) {
            updateLabelUser(model);
        }
        //加载消息数量
        initMessageCounter();
        //加载图片
        loadBannerActivities();
        updateCorporateVisibility();
        //加载个人信息
        loadUserInfo();
        //加载渠道切换按钮
        loadChannelTabs();
        //加载生态入口
        loadIndexUrls();
        //加载返利排行榜
        loadRebateRank();

        // The parent layout is made visible here; initView does not set its visibility.
        parentLayout.setVisibility(View.VISIBLE);
        if (UserManager.getInstance().getUserInfo() != null) {
            //首次登陆的页面做个人标签的
            if ("PERSON_ACCOUNT".equals(UserManager.getInstance().getUserInfo().getAccount_type())) {
                if (!UserManager.getInstance().getUserInfo().isLabel_sign()) { //isLabel为false，没有选择标签
                    // A person account that hasn't chosen labels gets the label page one second
                    // after the event.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addFragment(new LableGoodLifeFragment());
                        }
                    }, 1000);
                }
            }
            //判断是不是企业公寓的店
            if ("CORPORATE_DORMITORY".equals(UserManager.getInstance().getUserInfo().getAppType())) {
                // The only place the corporate flag is set. Corporate mode hides the two-module
                // layout and skips the bargain entry; otherwise the old countdown is dropped and a
                // new bargain load starts.
                isCorporateDormitory = true;
                twoModuleLayout.setVisibility(View.GONE);
            } else {
                isCorporateDormitory = false;
                twoModuleLayout.setVisibility(View.VISIBLE);
                //停止显示砍价
                hideBargainEntry();
                //加载砍价
                loadBargain();
            }
            // The menu list is requested one second later, and its answer is built with the
            // corporate flag set just above.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //加载业务菜单列表
                    loadMenuList(SpUtils.getString("apartment_code"), "ALL");
                }
            }, 1000);
            loadBrandInfo();
        }
    }

    @Override
    public void onResume() {
        // Returning to the page asks again for the announcement dialog. It does so only after a
        // user-info answer has marked the user logged in.
        if (isLoggedIn) {
            loadNoticeDialog();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resume and pause follow onStart and onStop, so the banner doesn't advance while the
        // fragment is stopped.
        if (bannerAutoScroller != null) {
            bannerAutoScroller.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bannerAutoScroller != null) {
            bannerAutoScroller.pause();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // lazyLoad runs only once the view exists, and it is called before
        // super.setUserVisibleHint.
        if (isVisibleToUser && isViewCreated()) {
            lazyLoad();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rebate_home;
    }

    @Override
    protected void lazyLoad() {
    }

    private void initBargainViews(View v) {
        bargainCountDownView = v.findViewById(R.id.bargain_count_down);
        bargainCountDownView.setmDegrees(5);
        bargainFloatView = v.findViewById(R.id.flating_bargain_layout);
        bargainFloatView.setOnClickListener(this);
    }

    private void initNoticeSwitcher(View v) {
        rebateRankLayout = v.findViewById(R.id.fanxian_bangdan_layout);
        noticeSwitcher = v.findViewById(R.id.tv_notice);
        noticeTexts = new ArrayList<>();
        noticeSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setMaxLines(1);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                textView.setHeight(getResources().getDimensionPixelSize(R.dimen.dp_35));
                Drawable drawable = getResources().getDrawable(R.mipmap.labb);
                drawable.setBounds(0, 0, drawable.getMinimumWidth() + 5, drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                return textView;
            }
        });
        noticeSwitcher.setInAnimation(getContext(), R.anim.enter_bottom);
        noticeSwitcher.setOutAnimation(getContext(), R.anim.leave_top);
    }

    /**
     * Starts with four columns; buildBusinessMenu swaps in a five-column manager when it has more
     * than four items.
     */
    private void initMenuRecycler(View v) {
        menuRecycler = v.findViewById(R.id.menu_recycler);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        menuRecycler.setLayoutManager(manager);
        menuRecycler.setNestedScrollingEnabled(false);
        businessAdapter = new BusinessAdapter(this);
        menuRecycler.setAdapter(businessAdapter);
    }

    /**
     * The shortcut grid uses five columns and passes taps to handleIndexUrlClick through
     * IndexUrlAdapter.
     */
    private void initEcoMenuRecycler(View v) {
        ecoMenuRecycler = v.findViewById(R.id.shengtai_menu);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 5);
        ecoMenuRecycler.setLayoutManager(manager);
        ecoMenuRecycler.setNestedScrollingEnabled(false);
        indexUrlAdapter = new IndexUrlAdapter(this);
        ecoMenuRecycler.setAdapter(indexUrlAdapter);
    }

    /**
     * 加载人脸认证结果
     */
    private void loadFaceAuthState() {
        // Stores result and have_faced in UserManager. onBusinessItemClick reads isFaceVerified
        // from there when choosing between a page and the face-auth dialog.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        ViewModelProviders.of(getActivity())
                .get(ActivitiesViewModel.class)
                .checkFace()
                .observe(this, data -> {
                    BooleanResultResponse response = ServerBean.safeGetBizResponse(data);
                    if (response != null) {
                        UserManager.getInstance().setFaceVerified(response.isResult());
                        UserManager.getInstance().setHaveFaced(response.isHave_faced());
                    }
                });
    }

    /**
     * Caches the account type in a field. A logged-out user gives an empty string. A logged-in
     * user with no stored user info gives the last cached value, which is null before the first
     * successful read.
     */
    private String getAccountType() {
        if (isLoggedIn) {
            if (UserManager.getInstance().getUserInfo() != null) {
                accountType = UserManager.getInstance().getUserInfo().getAccount_type();
            }
            return accountType;
        }
        return "";
    }

    /**
     * 加载渠道菜单
     */

    private void loadChannelTabs() {
        // A failed, missing or empty answer clears ChannelTabCache and hides the rebate area.
        // Otherwise the cache and the pager get the same list, which keeps tab positions and
        // cached entries aligned.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        ViewModelProviders.of(getActivity())
                .get(ActivitiesViewModel.class)
                .getChannelTab()
                .observe(this, data -> {
                    RebateChannelResponse response;
                    if (ServerBean.isSuccessful(data)) {
                        response = ServerBean.safeGetBizResponse(data);
                        if (response == null
                                || response.getChannel_tab_list() == null
                                || response.getChannel_tab_list().isEmpty()) {
                            ChannelTabCache.getInstance().setChannelTabs(null);
                            rebateLayout.setVisibility(View.GONE);

                        } else {
                            ChannelTabCache.getInstance().setChannelTabs(response.getChannel_tab_list());
                            channelPagerAdapter.setData(response.getChannel_tab_list());
                            rebateLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ChannelTabCache.getInstance().setChannelTabs(null);
                        rebateLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 加载返利榜单
     */

    private void loadRebateRank() {
        // A non-empty rank list replaces noticeTexts and restarts the ticker at once. Pending
        // messages are removed first so only one chain runs; two chains would change the text
        // twice every 3000 ms. noticeIndex is not reset, so the ticker continues from its current
        // count.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        ViewModelProviders.of(getActivity())
                .get(ActivitiesViewModel.class)
                .getFanLiData()
                .observe(this, data -> {
                    FanLiDataResponse response;
                    if (ServerBean.isSuccessful(data)) {
                        response = ServerBean.safeGetBizResponse(data);
                        if (response == null
                                || response.getFan_li_data_list() == null
                                || response.getFan_li_data_list().isEmpty()) {
                            rebateRankLayout.setVisibility(View.GONE);
                        } else {
                            rebateRankLayout.setVisibility(View.VISIBLE);
                            noticeTexts = response.getFan_li_data_list();
                            if (noticeTexts != null && !noticeTexts.isEmpty()) {
                                if (noticeHandler != null) {
                                    noticeHandler.removeCallbacksAndMessages(null);
                                    noticeHandler.sendEmptyMessage(noticeMessageId);
                                }
                            }
                        }
                    } else {
                        rebateRankLayout.setVisibility(View.GONE);
                    }

                });
    }

    //业务菜单点击
    public void onBusinessItemClick(int iconId) {
        // The icon resource id serves as the menu key. Login is checked before the fast-click
        // guard, so a logged-out tap always reaches the login page.
        if (!isLoggedIn) {
            addFragment(new LoginFragment());
            return;
        }
        if (ClickGuard.isFastClick()) {
            return;
        }
        // Face state comes from the last loadFaceAuthState answer stored in UserManager, and it is
        // false in UserManager terms until one arrives only if UserManager defaults it so.
        boolean faceResult = UserManager.getInstance().isFaceVerified();
        switch (iconId) {
            case R.mipmap.zxjff:
                if (isLoggedIn) {
                    if (faceResult) {
                        addFragment(new BillFragment());
                    } else {
                        FaceAuthDialog.newInstance().show(getActivity().getFragmentManager(), "FaceAuthDialog");
                    }

                } else {
                    addFragment(new LoginFragment());
                }
                break;
            case R.mipmap.churzzf:
                TCAgent.onEvent(getActivity().getApplicationContext(), getString(R.string.td_churuzheng));
                if (isLoggedIn) {
                    // navigateCheckIn chooses between the scan page, the pass page and a toast
                    // once the room answer arrives.
                    navigateCheckIn();
                } else {
                    addFragment(new LoginFragment());
                }
                break;
            case R.mipmap.wxfwf:
                if (isLoggedIn) {
                    if ("COMAPNY_ACCOUNT".equals(getAccountType())) {
                        ToastHelper.getInstance(getContext()).show(getContext(), "企业账号用户无此功能哦!");
                    } else {
                        // Repair and cleaning follow the same tree. Company accounts get a toast.
                        // SIGNRENTER and RENTER users need fee status 1 and face verification, or
                        // they get the exclusive-service tip or the dialog; SIGN users get the
                        // tip; other or unknown types get the not-opened toast. For example, a
                        // RENTER with fee status 1 and no face check gets FaceAuthDialog.
                        if ("SIGNRENTER".equals(personType) || "RENTER".equals(personType)) {
                            if ("1".equals(feeStatus)) {
                                if (faceResult) {
                                    UserInfo u = UserManager.getInstance().getUserInfo();
                                    // With a user id, the URL carries the id and the stored Token,
                                    // as base + leju/repair/u1/t1 for user u1 and token t1.
                                    // Without a user id, the plain repair page opens.
                                    if (u != null && u.getUserId() != null) {
                                        String token = SpUtils.getString("Token", null);
                                        String url = ApiConfig.BASE_URL + "leju/repair/" + u.getUserId() + "/" + token;
                                        addFragment(ClearFixWebViewFragment.newInstance(url, "REPAIR"));
                                    } else {
                                        String url = ApiConfig.BASE_URL + "repair";
                                        addFragment(ClearFixWebViewFragment.newInstance(url, "REPAIR"));
                                    }
                                } else {
                                    FaceAuthDialog.newInstance().show(getActivity().getFragmentManager(), "FaceAuthDialog");
                                }

                            } else {
                                RoomTabFragment.showExclusiveServiceDialog(getContext(), R.string.room_tip2);
                            }
                        } else if ("SIGN".equals(personType)) {
                            RoomTabFragment.showExclusiveServiceDialog(getContext(), R.string.room_tip2);
                        } else {
                            ToastHelper.getInstance(getContext()).show(getContext(), "暂未开通此服务");
                        }
                    }

                } else {
                    addFragment(new LoginFragment());
                }
                break;
            case R.mipmap.bjfwf:
                if (isLoggedIn) {
                    if ("COMAPNY_ACCOUNT".equals(getAccountType())) {
                        ToastHelper.getInstance(getContext()).show(getContext(), "企业账号用户无此功能哦!");
                    } else {
                        if ("SIGNRENTER".equals(personType) || "RENTER".equals(personType)) {
                            if ("1".equals(feeStatus)) {
                                if (faceResult) {
                                    UserInfo u = UserManager.getInstance().getUserInfo();
                                    // Uses the same URL scheme as repair, with the cleaning path
                                    // and the CLEAN tag.
                                    if (u != null && u.getUserId() != null) {
                                        String token = SpUtils.getString("Token", null);
                                        String url = ApiConfig.BASE_URL + "leju/cleaning/" + u.getUserId() + "/" + token;
                                        addFragment(ClearFixWebViewFragment.newInstance(url, "CLEAN"));
                                    } else {
                                        String url = ApiConfig.BASE_URL + "cleaning";
                                        addFragment(ClearFixWebViewFragment.newInstance(url, "CLEAN"));
                                    }
                                } else {
                                    FaceAuthDialog.newInstance().show(getActivity().getFragmentManager(), "FaceAuthDialog");
                                }

                            } else {
                                RoomTabFragment.showExclusiveServiceDialog(getContext(), R.string.room_tip2);
                            }
                        } else if ("SIGN".equals(personType)) {
                            RoomTabFragment.showExclusiveServiceDialog(getContext(), R.string.room_tip2);
                        } else {
                            ToastHelper.getInstance(getContext()).show(getContext(), "暂未开通此服务");
                        }
                    }

                } else {
                    addFragment(new LoginFragment());
                }
                break;
            case R.mipmap.fkjyf:
                if (isLoggedIn) {
                    addFragment(new PublicitylistFragment());
                } else {
                    addFragment(new LoginFragment());
                }
                break;
            default:
                break;
        }
    }

    private void loadBrandInfo() {
        // Without brand details, the 首页 title shows and the logo is hidden. With them, the detail
        // is stored in UserManager and loadBrandLogo picks logo or title once the image loads or
        // fails.
        if (!isAdded() || getActivity() == null) {
            return;
        }

        ViewModelProviders.of(getActivity())
                .get(BrandInfoViewModel.class)
                .getBrandInfo()
                .observe(this, data -> {
                    BrandDetailResponse response = ServerBean.safeGetBizResponse(data);
                    if (response == null
                            || response.getBrand_detail() == null) {
                        homeTitleView.setText("首页");
                        homeTitleView.setVisibility(View.VISIBLE);
                        brandLogoView.setVisibility(View.GONE);
                    } else {
                        BrandDetailBean brandBean = response.getBrand_detail();
                        // 保存信息
                        UserManager.getInstance().setBrandDetail(brandBean);
                        // 加载 LOGO和名称
                        loadBrandLogo(brandBean);
                    }
                });
    }

    /**
     * 加载砍价
     **/
    private void loadBargain() {
        // The badge shows when has_show is set and more than 1000 ms remain, and a countdown
        // starts only if none is running. Less time, a failed call or a null body hide the entry
        // and stop the timer; has_show false only hides the view. For example, left_time 500 hides
        // the entry, while 90061000 shows it and starts a timer.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        ViewModelProviders.of(getActivity())
                .get(BargainViewModel.class)
                .getBargainWork()
                .observe(this, data -> {
                    BargainWorkResponse response;
                    if (ServerBean.isSuccessful(data)) {
                        response = ServerBean.safeGetBizResponse(data);
                        if (response == null) {
                            hideBargainEntry();
                            return;
                        }
                        if (response.isHas_show()) {
                            bargainLeftTime = response.getLeft_time();
                            bargainCutId = response.getCut_id();
                            if (bargainLeftTime > 1000) {
                                bargainFloatView.setVisibility(View.VISIBLE);
                                if (!isBargainCounting) {
                                    startBargainCountDown();
                                }
                            } else {
                                hideBargainEntry();
                            }
                        } else {
                            bargainFloatView.setVisibility(View.GONE);
                        }
                    } else {
                        hideBargainEntry();
                    }
                });
    }

    @Override
    protected void initView(View v) {
        // Registers for EventBus here; onDestroyView unregisters the fragment when it is
        // registered.
        EventBus.getDefault().register(this);
        parentLayout = v.findViewById(R.id.parent_layout);
        floatBarLayout = v.findViewById(R.id.float_bar_layout);
        homeTitleView = v.findViewById(R.id.home_title2);
        homeTitleView.setText("首页");
        recommendedPropertyLayout = v.findViewById(R.id.recommended_property);
        inviteLayout = v.findViewById(R.id.yaoqinghaoyou);
        homeBannerLayout = v.findViewById(R.id.home_banner);
        noBannerLayout = v.findViewById(R.id.nobanner);

        // 顶部标题
        messageLayout2 = v.findViewById(R.id.message_layout2);
        messageLayout = v.findViewById(R.id.message_layout);
        messageLayout2.setVisibility(View.VISIBLE);
        scanButton2 = v.findViewById(R.id.scan_iv2);
        scanButton = v.findViewById(R.id.scan_iv);
        scanButton2.setVisibility(View.VISIBLE);
        messageRedCircle2 = v.findViewById(R.id.red_circle2);
        messageRedCircle = v.findViewById(R.id.red_circle);
        brandLogoView = v.findViewById(R.id.brand_logo2);
        bannerImage = v.findViewById(R.id.bto_img);

        checkInGuideLayout = v.findViewById(R.id.check_in_guide);

        scrollView = v.findViewById(R.id.scrollview);

        checkInGuideLayout.setOnClickListener(this);
        // The banner image height keeps a 268:750 ratio to the screen width. For example, a 1080
        // px screen gives 1080*268/750 = 385 px after integer division.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerImage.getLayoutParams();
        layoutParams.width = ClickGuard.getScreenWidth(getContext());
        layoutParams.height = ClickGuard.getScreenWidth(getContext()) * 268 / 750;
        bannerImage.setLayoutParams(layoutParams);
        searchButton = v.findViewById(R.id.btn_search);
        LinearLayout.LayoutParams searchParams = (LinearLayout.LayoutParams) searchButton.getLayoutParams();
        // The search buttons are sized as fractions of a 375-unit design width. On a 1080 px
        // screen the first is 1025 by 175 px and the second, below, 792 by 92 px.
        searchParams.width = ClickGuard.getScreenWidth(getContext()) * 356 / 375;
        searchParams.height = ClickGuard.getScreenWidth(getContext()) * 61 / 375;
        searchButton.setLayoutParams(searchParams);
        searchButton.setOnClickListener(this);
        searchButton2 = v.findViewById(R.id.btn_search2);
        LinearLayout.LayoutParams searchParams2 = (LinearLayout.LayoutParams) searchButton2.getLayoutParams();
        searchParams2.width = ClickGuard.getScreenWidth(getContext()) * 275 / 375;
        searchParams2.height = ClickGuard.getScreenWidth(getContext()) * 32 / 375;
        searchButton2.setLayoutParams(searchParams2);
        searchButton2.setOnClickListener(this);

        bannerIndicator = v.findViewById(R.id.indicator);
        bannerIndicator.setColors(Color.parseColor("#ffffff"), Color.parseColor("#D1D1D1"));
        bannerIndicator.setIndicatorWidth(getResources().getDimension(R.dimen.dp_10));
        menuLayout = v.findViewById(R.id.layout_menu1);
        //拼多多和返利布局
        twoModuleLayout = v.findViewById(R.id.two_modle);
        bannerPager = v.findViewById(R.id.top_view_pager);
        bannerAdapter = new BannerPagerAdapter(this);
        bannerPager.setAdapter(bannerAdapter);

        //滑动监听，悬浮条开关
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setOnScrollChangeListener needs API 23, so on older devices the float bar keeps its
            // layout visibility. The bar is hidden below a sixth of the screen height and shown
            // from there on. On a 1920 px screen, y 100 hides it, while 400 and 900 show it.
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View scrollView, int xScroll, int yScroll, int oldXscroll, int oldYscroll) {
                    //首页顶部悬浮
                    int sh = ClickGuard.getScreenHeight(getActivity()) / 3;
                    int sh1 = ClickGuard.getScreenHeight(getActivity()) / 6;
                    if (yScroll <= 0) {
                        floatBarLayout.setVisibility(View.GONE);
                    } else if (yScroll > 0 && yScroll < sh1) {
                        floatBarLayout.setVisibility(View.GONE);
                    } else if (yScroll > 0 && yScroll < sh) {
                        floatBarLayout.setVisibility(View.VISIBLE);

                    } else {
                        floatBarLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        initMenuRecycler(v);
        initEcoMenuRecycler(v);

        initBargainViews(v);
        initNoticeSwitcher(v);
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int currentPosition;

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentPosition is the raw adapter position. The idle handler below uses it to
                // spot the wraparound copies.
                currentPosition = position;
                int count = bannerAdapter.getCount();
                int realCount;
                // 起始位置为1， 结束位置为 count-2
                if (count > 1) {
                    // With padding, the adapter holds the real count plus two, and the shift and
                    // modulo give the real index. With three banners (five pages), page 1 gives 0,
                    // page 0 gives -1 + 3 = 2, and page 4 gives 3 % 3 = 0. A single page stays at
                    // 0.
                    realCount = count - 2;
                    position = position - 1;
                    if (position < 0) {
                        position = position + realCount;
                    }
                    position = position % realCount;
                }
                bannerIndicator.setCurrentIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once scrolling stops on a copy, the pager jumps without animation to the
                // matching real page. With five pages, page 0 jumps to 3 and page 4 jumps to 1, so
                // swiping never reaches an end.
                if (state != ViewPager.SCROLL_STATE_IDLE) {
                    return;
                }
                int count = bannerAdapter.getCount();
                if (count <= 1) {
                    return;
                }
                if (currentPosition == 0) {
                    bannerPager.setCurrentItem(count - 2, false);
                } else if (currentPosition == count - 1) {
                    bannerPager.setCurrentItem(1, false);
                }
            }
        });
        refreshLayout = v.findViewById(R.id.smartRefreshLayout);
        refreshLayout.setEnableLoadMore(false);   //只刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // finishRefresh(1000) ends the refresh indicator after a one-second delay,
                // whenever the reloads answer.
                refreshLayout.finishRefresh(1000);
                // 重新加载数据
                reloadHomeData();
            }
        });
        inviteLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        messageLayout2.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        scanButton2.setOnClickListener(this);

        initBusinessViews(v);
        initRebateTabs(v);

        // For the PINXUAN channel with login required, the login page opens instead of the first
        // loads.
        if (AppConfig.channel.equals("PINXUAN") && AppStateUtils.isLoginRequired()) {
            addFragment(new LoginFragment());
        } else {
            //加载消息数量
            initMessageCounter();
            //加载图片
            loadBannerActivities();
            updateCorporateVisibility();
            //加载个人信息
            loadUserInfo();
            //加载生态入口
            loadIndexUrls();
            //加载渠道切换按钮
            loadChannelTabs();
        }
    }

    private void initRebateTabs(View v) {
        rebateImage = v.findViewById(R.id.rebate_img_jxhhh);
        rebateImage.setVisibility(View.VISIBLE);
        rebateMoreView = v.findViewById(R.id.rebate_more);
        // The more link needs login, and it passes the selected channel key only after a tab has
        // been selected.
        rebateMoreView.setOnClickListener(v1 -> {
            if (isLoggedIn) {
                TCAgent.onEvent(getActivity().getApplicationContext(), getString(R.string.td_event_more_shangcheng), getString(R.string.td_event_more_shangcheng));
                Map<String, Object> rebateParams = new HashMap<>();
                if (!TextUtils.isEmpty(selectedChannelKey)) {
                    rebateParams.put("channel", selectedChannelKey);
                }
                Bundle rebateBundle = RNBundleBuilder.build("rebate",
                        "RebateHomePage",
                        rebateParams);
                addFragment(RNFragment.newInstance(getActivity(), rebateBundle));
            } else {
                addFragment(new LoginFragment());
            }
        });
        rebateLayout = v.findViewById(R.id.rebate_view);
        rebateLayout.setVisibility(View.GONE);
        rebateTabLayout = v.findViewById(R.id.tab_layout);
        // The tabs use #333333 and the #F64044 accent, which is also the indicator color; the
        // ripple is made transparent.
        int channelSelectedColor = Color.parseColor("#F64044");
        rebateTabLayout.setColors(Color.parseColor("#333333"), channelSelectedColor);
        rebateTabLayout.setIndicatorWidth(16);
        rebateTabLayout.setSelectedTabIndicatorColor(channelSelectedColor);
        ColorStateList stateList = ColorStateList.valueOf(Color.TRANSPARENT);
        rebateTabLayout.setTabRippleColor(stateList);
        rebateViewPager = v.findViewById(R.id.rebate_view_pager);
        // The child fragment manager ties the channel pages to this fragment's lifecycle.
        channelPagerAdapter = new RebateChannelPagerAdapter(getChildFragmentManager(), this);
        rebateTabLayout.setVisibility(View.VISIBLE);
        rebateViewPager.setAdapter(channelPagerAdapter);
        rebateTabLayout.setupWithViewPager(rebateViewPager);

        rebateTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                List<RebateChannelTabBean> channels = ChannelTabCache.getInstance().getChannelTabs();
                if (channels == null || channels.isEmpty()) {
                    return;
                }
                // The tab position indexes the cached channel list. loadChannelTabs set that list
                // from the same data as the pager, so both line up.
                selectedChannelKey = channels.get(tab.getPosition()).getChannel_key();
                //重新加载数据
                RebateProductFtagment fragment = (RebateProductFtagment) channelPagerAdapter.getItem(tab.getPosition());
                fragment.loadProducts();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initBusinessViews(View v) {
        businessImage = v.findViewById(R.id.img_jxhhh);
        businessImage.setVisibility(View.VISIBLE);
        TextView more = v.findViewById(R.id.more);
        // The more link and the section label both need login and open the same business home page
        // with no parameters.
        more.setOnClickListener(v1 -> {
            if (isLoggedIn) {
                TCAgent.onEvent(getActivity().getApplicationContext(), getString(R.string.td_event_more_shangcheng), getString(R.string.td_event_more_shangcheng));
                Bundle rebateBundle = RNBundleBuilder.build("businessHome",
                        "BusinessHomePage",
                        null);
                addFragment(RNFragment.newInstance(getActivity(), rebateBundle));
            } else {
                addFragment(new LoginFragment());
            }
        });
        pinduoduoLayout = v.findViewById(R.id.pinduoduo_view);
        //默认拼多多view是不可用的
        pinduoduoLayout.setVisibility(View.GONE);
        RelativeLayout pinduoduoLable = v.findViewById(R.id.pinduoduo_lable_layout);
        pinduoduoLable.setOnClickListener(v1 -> {
            if (isLoggedIn) {
                TCAgent.onEvent(getActivity().getApplicationContext(), getString(R.string.td_event_baokuanjingxuan_shangcheng), getString(R.string.td_event_baokuanjingxuan_shangcheng));
                Bundle rebateBundle = RNBundleBuilder.build("businessHome",
                        "BusinessHomePage",
                        null);
                addFragment(RNFragment.newInstance(getActivity(), rebateBundle));
            } else {
                addFragment(new LoginFragment());
            }
        });
        RecyclerView pinduoduoRecycler = v.findViewById(R.id.pinduoduo_recycler);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        pinduoduoRecycler.setLayoutManager(manager);
        pinduoduoRecycler.setNestedScrollingEnabled(false);
        ebusinessAdapter = new EbusinessAdapter(getContext(), this);
        pinduoduoRecycler.setAdapter(ebusinessAdapter);
    }

    private void syncDeviceAndPush() {
        // Stores the device id in UserManager before the push id is uploaded.
        UserManager.getInstance().setDeviceId(DeviceUtils.getDeviceId());
        uploadJPushId();
    }

    /**
     * Called from the announcement dialog's check button with the notice id as a string.
     */
    public void openAnnouncementDetail(String noticeId) {
        addFragment(AnnoucementDetailFragment.newInstance(noticeId));
    }

    private void loadPersonType(String type) {
        // Stores pseron_type from the community-services answer for the given account type. A null
        // answer keeps the old value.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        //社区服务
        ViewModelProviders.of(getActivity())
                .get(ActivitiesViewModel.class)
                .getCommunityServices(type)
                .observe(this, data -> {
                    CommunityServicesResponse response = ServerBean.safeGetBizResponse(data);
                    if (response != null) {
                        personType = response.getPseron_type();
                    }
                });
    }

    private void startBargainCountDown() {
        long time = bargainLeftTime;
        if (time > 1000) {
            isBargainCounting = true;
            // Ticks once a second for the copied remaining time. Nothing starts when 1000 ms or
            // less remain, which matches the threshold loadBargain uses.
            bargainCountDownTimer = new CountDownTimer(time, 1000) {

                @Override
                public void onFinish() {
                    // onFinish also hides the badge and clears the flag, which covers an end
                    // reached without a tick under one second.
                    isBargainCounting = false;
                    cancel();
                    bargainFloatView.setVisibility(View.GONE);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // 大于1秒时显示刷新
                    if (millisUntilFinished >= 1000) {
                        // Shows whole days, then hours, minutes and seconds, with hours taken
                        // modulo 24. For example, 90,061,000 ms is 90,061 s, giving 1 day, 1 h,
                        // 1 min and 1 s and the text "1天 01:01:01". Each time part is zero-padded
                        // to two digits.
                        long second = millisUntilFinished / 1000;
                        long hour = second / 60 / 60;
                        long hour2 = hour / 24;
                        hour = hour % 24;
                        long minute = second / 60 % 60;
                        long second2 = second % 60;
                        String sHour = hour < 10 ? "0" + hour : "" + hour;
                        String sMinute = minute < 10 ? "0" + minute : "" + minute;
                        String sSecond = second2 < 10 ? "0" + second2 : "" + second2;
                        // 显示时分秒
                        String content = (hour2 > 0 ? hour2 + "天 " : "") + sHour + ":" + sMinute + ":" + sSecond;
                        bargainCountDownView.setText(content);
                    } else {
                        // Under one second left, the timer stops, hides the badge and calls
                        // loadBargain again. That call shows the badge once more if the server
                        // still reports time left.
                        bargainCountDownTimer.cancel();
                        bargainFloatView.setVisibility(View.GONE);
                        isBargainCounting = false;
                        // 重新开启
                        loadBargain();
                    }
                }
            };

            bargainCountDownTimer.start();
        }
    }

    private void updateLabelUser(String model) {
        // Sends the phone brand; the answer is ignored.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        ViewModelProviders.of(getActivity())
                .get(LableUserViewModel.class)
                .setPhoneType(model)
                .observe(this, resource -> {
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReadEvent event) {
        if (event == null) {
            return;
        }
        // Only MESSAGE read events refresh the counter and, through its callbacks, the badges.
        if ("MESSAGE".equals(event.getType())) {
            initMessageCounter();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefeshEvent event) {
        if (event == null) {
            return;
        }
        // REBATE_HOME reloads the page, KF_MESSAGE_COUNT refreshes the message counter, and
        // BARGAIN_WORK drops the current countdown and asks again; other types are ignored.
        switch (event.getType()) {
            case "REBATE_HOME":
                reloadHomeData();
                break;
            case "KF_MESSAGE_COUNT":
                initMessageCounter();
                break;
            case "BARGAIN_WORK":
                hideBargainEntry();
                loadBargain();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FavorHomeRecEvent event) {
    }


    // 展开加收起
    public void setRebateExpanded(boolean more) {
        // The expanded height is dp_630 with the more link shown; the collapsed height is dp_150
        // with the link hidden.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rebateViewPager.getLayoutParams();
        if (more) {
            layoutParams.height = (int) getResources().getDimension(R.dimen.dp_630);
            rebateMoreView.setVisibility(View.VISIBLE);
        } else {
            layoutParams.height = (int) getResources().getDimension(R.dimen.dp_150);
            rebateMoreView.setVisibility(View.GONE);
        }
        rebateViewPager.setLayoutParams(layoutParams);
    }

    @Override
    public void onUnreadCountRefreshed() {
        loadMessageRedPoints();
    }

    private void handleIndexUrlClick(IndexUrlTxtBean urlBean) {
        // Items without a config key do nothing. Four keys open the rebate page for their channel,
        // and two open a web page only when jump_url starts with http, which also admits https.
        // The mall key opens the business home, the energy key needs login, and unknown keys do
        // nothing.
        String configKey = urlBean.getConfigkey();
        if (TextUtils.isEmpty(configKey)) {
            return;
        }
        if (ClickGuard.isFastClick()){
            return;
        }
        switch (configKey) {
            case "TAOBAO_TMALL_INDEX_IMG_URL":
                TCAgent.onEvent(getActivity(), getString(R.string.td_event_tb));
                Map<String, Object> channelParams = new HashMap<>();
                channelParams.put("channel", "TAOBAO");
                Bundle channelBundle = RNBundleBuilder.build("rebate",
                        "RebateHomePage",
                        channelParams);
                addFragment(RNFragment.newInstance(getActivity(), channelBundle));
                break;
            case "JD_INDEX_IMG_URL":
                TCAgent.onEvent(getActivity(), getString(R.string.td_event_jd));
                Map<String, Object> jdChannel = new HashMap<>();
                jdChannel.put("channel", "JD");
                Bundle jdChannelBundle = RNBundleBuilder.build("rebate",
                        "RebateHomePage",
                        jdChannel);
                addFragment(RNFragment.newInstance(getActivity(), jdChannelBundle));
                break;
            case "PINDUODUO_INDEX_IMG_URL":
                TCAgent.onEvent(getActivity(), getString(R.string.td_event_pdd));
                Map<String, Object> pddChannel = new HashMap<>();
                pddChannel.put("channel", "PINDUODUO");
                Bundle pddChannelBundle = RNBundleBuilder.build("rebate",
                        "RebateHomePage",
                        pddChannel);
                addFragment(RNFragment.newInstance(getActivity(), pddChannelBundle));
                break;
            case "VIPSHOP_INDEX_IMG_URL":
                TCAgent.onEvent(getActivity(), getString(R.string.td_event_wph));
                Map<String, Object> vipChannel = new HashMap<>();
                vipChannel.put("channel", "VIPSHOP");
                Bundle vipsChannelBundle = RNBundleBuilder.build("rebate",
                        "RebateHomePage",
                        vipChannel);
                addFragment(RNFragment.newInstance(getActivity(), vipsChannelBundle));
                break;
            case "MEITUAN_INDEX_IMG_URL":
                String mt_url = urlBean.getJump_url();
                if (!TextUtils.isEmpty(mt_url) && mt_url.startsWith("http")) {
                    TCAgent.onEvent(getActivity(), getString(R.string.td_event_mt));
                    addFragment(MTWebViewFragment.newInstance(mt_url, "MT"));
                }
                break;
            case "ELEME_INDEX_IMG_URL":
                String elm_url = urlBean.getJump_url();
                if (!TextUtils.isEmpty(elm_url) && elm_url.startsWith("http")) {
                    TCAgent.onEvent(getActivity(), getString(R.string.td_event_elm));
                    addFragment(ClearFixWebViewFragment.newInstance(elm_url, "ELM"));
                }
                break;
            case "MALL_INDEX_IMG_URL":
                //爆款商城
                TCAgent.onEvent(getActivity(), getString(R.string.td_event_baokuanshangchneg_shangcheng));
                Bundle businessBundle = RNBundleBuilder.build("businessHome",
                        "BusinessHomePage",
                        null);
                addFragment(RNFragment.newInstance(getActivity(), businessBundle));
                break;
            case "ENERGY_INDEX_IMG_URL":
                if (isLoggedIn) {
                    addFragment(new EnergyGoldFragment());
                } else {
                    addFragment(new LoginFragment());
                }
                break;
            default:
                break;
        }
    }

    private void loadMenuList(String code, String type) {
        // Every outcome builds the menu. A failed or empty answer passes null, which leaves only
        // the default items and the pass entry.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        //社区服务
        ViewModelProviders.of(getActivity())
                .get(ActivitiesViewModel.class)
                .getMenuList(code, type)
                .observe(this, data -> {
                    MenuListResponse response;
                    if (ServerBean.isSuccessful(data)) {
                        response = ServerBean.safeGetBizResponse(data);
                        if (response != null) {
                            buildBusinessMenu(menuLayout, this, isCorporateDormitory, response);
                        } else {
                            buildBusinessMenu(menuLayout, this, isCorporateDormitory, null);
                        }
                    } else {
                        buildBusinessMenu(menuLayout, this, isCorporateDormitory, null);
                    }

                });
    }

    private void buildBusinessMenu(ViewGroup businessMenuLayout, View.OnClickListener listener, boolean isCompany, MenuListResponse menuListResponse) {
        // The hot-style flag is reset to true on each build, and only a FIND_GOOD_THINGS entry
        // with status HIDE turns it off.
        UserManager.getInstance().setHotStyleEnabled(true);
        List<BusinessBean> businessMenus = new ArrayList<>();
        if (!businessMenus.isEmpty()) {
            businessMenus.clear();
        }
        // 先创建默认的基本菜单列表
        if (!isCompany) {
            // Corporate users get none of the four default items. Others start with payment,
            // repair, cleaning and feedback in that order, and each later HIDE entry removes one
            // of them by name.
            BusinessBean paymentMenu = new BusinessBean();
            paymentMenu.setBusinessName("在线缴费");
            paymentMenu.setShowRedCircle(false);
            paymentMenu.setIconId(R.mipmap.zxjff);

            BusinessBean repairMenu = new BusinessBean();
            repairMenu.setBusinessName("维修服务");
            repairMenu.setShowRedCircle(false);
            repairMenu.setIconId(R.mipmap.wxfwf);

            BusinessBean cleanMenu = new BusinessBean();
            cleanMenu.setBusinessName("保洁服务");
            cleanMenu.setShowRedCircle(false);
            cleanMenu.setIconId(R.mipmap.bjfwf);

            BusinessBean feedbackMenu = new BusinessBean();
            feedbackMenu.setBusinessName("反馈建议");
            feedbackMenu.setShowRedCircle(false);
            feedbackMenu.setIconId(R.mipmap.fkjyf);

            // 根据isCompany条件决定是否将菜单添加到业务菜单列表中
            businessMenus.add(paymentMenu);
            businessMenus.add(repairMenu);
            businessMenus.add(cleanMenu);
            businessMenus.add(feedbackMenu);
        }

        // 显示出入证默认为true，这里判断服务器返回的最新配置
        boolean showPass = true;
        try {

            if (menuListResponse != null &&
                    menuListResponse.getCompany_codes_menu_dtos() != null &&
                    !menuListResponse.getCompany_codes_menu_dtos().isEmpty()
            ) {
                List<MenuDtos> menuDtos = menuListResponse.getCompany_codes_menu_dtos();
                if (menuDtos == null || menuDtos.isEmpty()) {
                } else {
                    for (MenuDtos dto : menuDtos) {
                        // A hidden pass applies to corporate users too, but the pass item is only
                        // ever added for PERSON_ACCOUNT users.
                        if ("PASS_INFO".equals(dto.getBusiness_code())) {
                            if ("HIDE".equals(dto.getMenu_status())) {
                                showPass = false;
                            }
                        }
                        if (!isCompany) {
                            if ("INDEX_ZXJF".equals(dto.getBusiness_code())) {
                                if ("HIDE".equals(dto.getMenu_status())) {
                                    removeBusinessByName(businessMenus, "在线缴费");
                                }
                            }
                            if ("INDEX_WXFW".equals(dto.getBusiness_code())) {
                                if ("HIDE".equals(dto.getMenu_status())) {
                                    removeBusinessByName(businessMenus, "维修服务");
                                }
                            }
                            if ("INDEX_BJFW".equals(dto.getBusiness_code())) {
                                if ("HIDE".equals(dto.getMenu_status())) {
                                    removeBusinessByName(businessMenus, "保洁服务");
                                }
                            }
                            if ("INDEX_FKJY".equals(dto.getBusiness_code())) {
                                if ("HIDE".equals(dto.getMenu_status())) {
                                    removeBusinessByName(businessMenus, "反馈建议");
                                }
                            }
                            if ("WELFARE_CENTER".equals(dto.getBusiness_code())) {
                                "HIDE".equals(dto.getMenu_status());
                            }
                            if ("ORDER_BREAKFAST".equals(dto.getBusiness_code())) {
                                "HIDE".equals(dto.getMenu_status());
                            }
                            if ("FIND_GOOD_THINGS".equals(dto.getBusiness_code())) {
                                if ("HIDE".equals(dto.getMenu_status())) {
                                    UserManager.getInstance().setHotStyleEnabled(false);
                                }
                            }
                            if ("ENERGY_GOLD".equals(dto.getBusiness_code())) {
                                "HIDE".equals(dto.getMenu_status());
                            }
                        }
                    }
                }
            }
            // The pass entry goes to the front for person accounts unless the server hid it. For
            // example, a non-corporate person account with nothing hidden gets pass, payment,
            // repair, cleaning and feedback: five items.
            if (UserManager.getInstance().getUserInfo() != null
                    && "PERSON_ACCOUNT".equals(UserManager.getInstance().getUserInfo().getAccount_type())
                    && showPass) {
                BusinessBean checkInMenu = new BusinessBean();
                checkInMenu.setBusinessName("出入证");
                checkInMenu.setShowRedCircle(false);
                checkInMenu.setIconId(R.mipmap.churzzf);

                // 将出入证菜单添加到列表的第一个位置
                businessMenus.add(0, checkInMenu);
            }
            // isRecommendEnabled decides whether the product section is loaded at all or hidden
            // straight away.
            if (UserManager.getInstance().isRecommendEnabled()) {
                loadHotStyleProducts();
            } else {
                pinduoduoLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

        businessAdapter.setBusinessItems(businessMenus);
        // 设置列表可见项为5列
        if (businessMenus.size() > 4) {
            // Five or more items get five columns, and fewer get four. The five-item example gets
            // five columns, while hiding payment leaves four items on four columns.
            GridLayoutManager manager = new GridLayoutManager(getContext(), 5);
            menuRecycler.setLayoutManager(manager);
        } else {
            GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
            menuRecycler.setLayoutManager(manager);
        }
    }

    /**
     * Removes entries whose name equals the given one, scanning the list by index.
     */
    private void removeBusinessByName(List<BusinessBean> businessMenus, String businessName) {

        for (int i = 0; i < businessMenus.size(); i++) {
            if (businessName.equals(businessMenus.get(i).getBusinessName())) {
                businessMenus.remove(businessMenus.get(i));
            }
        }

    }

    @Override
    public void onUnreadCountChanged(int count) {
        loadMessageRedPoints();
    }

    /**
     * Holds one RebateProductFtagment per channel, each given its channel key and this home
     * fragment. FragmentPagerAdapter tags pages by getItemId, so setData moves baseId past the old
     * ids. After three channels (ids 0 to 2), a new list of four gets ids 3 to 6 and fresh
     * fragments instead of the old ones. POSITION_NONE makes the pager drop and rebuild every page
     * on notifyDataSetChanged.
     */
    private static class RebateChannelPagerAdapter extends FragmentPagerAdapter {

        private RebateProductFtagment[] fragments;
        private List<RebateChannelTabBean> channels;
        private RebateHomeFragment home;

        private long baseId;

        private RebateChannelPagerAdapter(FragmentManager fm, RebateHomeFragment f) {
            super(fm);
            this.home = f;
        }

        @Override
        public long getItemId(int position) {
            return baseId + position;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments == null) {
                return null;
            }
            return fragments[position];
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // A channel with an empty name gets an empty tab title.
            if (TextUtils.isEmpty(channels.get(position).getChannel_name())) {
                return "";
            }
            return channels.get(position).getChannel_name();
        }

        @Override
        public int getCount() {
            // There are no pages before the first setData.
            if (fragments == null) {
                return 0;
            }
            return fragments.length;
        }

        private void setData(List<RebateChannelTabBean> channels) {
            // channels must be non-null here; loadChannelTabs passes only a non-empty list.
            this.channels = channels;
            baseId += getCount();
            fragments = null;
            fragments = new RebateProductFtagment[channels.size()];
            for (int i = 0; i < channels.size(); i++) {
                fragments[i] = new RebateProductFtagment();
                fragments[i].setChannel2(channels.get(i).getChannel_key(), home);
            }
            notifyDataSetChanged();
        }

    }

    private static class BusinessViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout item;
        private ImageView icon;
        private TextView name;

        private BusinessViewHolder(View view) {
            super(view);
            item = view.findViewById(R.id.item);
            icon = view.findViewById(R.id.icon);
            name = view.findViewById(R.id.name);
        }
    }

    /**
     * Keeps its own copy of the items. setBusinessItems clears it, copies in a non-empty list and
     * redraws, so a null or empty list leaves the grid empty.
     */
    private static class BusinessAdapter
            extends RecyclerView.Adapter<BusinessViewHolder> {

        private List<BusinessBean> items = new ArrayList<>();

        private RebateHomeFragment rebateHomeFragment;

        private BusinessAdapter(RebateHomeFragment rebateHomeFragment) {
            this.rebateHomeFragment = rebateHomeFragment;
        }

        @NonNull
        @Override
        public BusinessViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.layout_room_business, parent, false);
            return new BusinessViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull BusinessViewHolder holder, final int position) {
            final BusinessBean menu = items.get(position);
            holder.icon.setImageResource(menu.getIconId());
            holder.name.setText(menu.getBusinessName());
            // The icon resource id doubles as the key that onBusinessItemClick switches on.
            holder.item.setOnClickListener(v -> rebateHomeFragment.onBusinessItemClick(menu.getIconId()));
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        private void setBusinessItems(List<BusinessBean> contactBooks) {
            items.clear();
            if (contactBooks != null && !contactBooks.isEmpty()) {
                items.addAll(contactBooks);
            }
            notifyDataSetChanged();
        }

    }

    private static class IndexUrlViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout item;

        private ImageView icon;

        private TextView name;

        private TextView remark;

        private IndexUrlViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            remark = itemView.findViewById(R.id.remark);
        }

    }

    /**
     * Reuses the business item layout and adds a visible remark line. Taps go to
     * handleIndexUrlClick with the bound item.
     */
    private static class IndexUrlAdapter extends RecyclerView.Adapter<IndexUrlViewHolder> {

        private List<IndexUrlTxtBean> items = new ArrayList<>();
        private RebateHomeFragment fragment;

        private IndexUrlAdapter(RebateHomeFragment fragment) {
            this.fragment = fragment;
        }

        private void setIndexUrls(List<IndexUrlTxtBean> urls) {
            items.clear();
            if (urls != null && !urls.isEmpty()) {
                items.addAll(urls);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public IndexUrlViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.layout_room_business, parent, false);
            return new IndexUrlViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull IndexUrlViewHolder holder, int position) {
            IndexUrlTxtBean item = items.get(position);
            if (item == null) {
                return;
            }
            if (!TextUtils.isEmpty(item.getImg_url())) {
                // Only items with an image URL get resized icons, at 54/375 by 39/375 of the
                // screen width (155 by 112 px on a 1080 px screen). Glide then loads the image
                // over a placeholder.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
                layoutParams.width = ClickGuard.getScreenWidth(fragment.getContext()) * 54 / 375;
                layoutParams.height = ClickGuard.getScreenWidth(fragment.getContext()) * 39 / 375;
                holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.icon.setLayoutParams(layoutParams);
                Glide.with(fragment)
                        .load(item.getImg_url())
                        .placeholder(R.drawable.circle_dfdfdf_16)
                        .into(holder.icon);
            }
            // Empty texts are written as empty strings, so a recycled holder doesn't keep an older
            // item's name or remark.
            if (!TextUtils.isEmpty(item.getRemark1())) {
                holder.name.setText(item.getRemark1());
            } else {
                holder.name.setText("");
            }
            holder.remark.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(item.getRemark2())) {
                holder.remark.setText(item.getRemark2());
            } else {
                holder.remark.setText("");

            }
            holder.item.setOnClickListener(v -> fragment.handleIndexUrlClick(item));
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

    }

    /**
     * Moves the banner pager forward one page every 4000 ms through HandlerUtils.postDelayed.
     * canSchedule keeps one delayed post pending at most. resume posts only when no chain exists,
     * and a run that finds the scroller paused ends the chain so the next resume can start a new
     * one.
     */
    private static class BannerAutoScroller implements Runnable, ViewPager.OnPageChangeListener {

        private final ViewPager pager;
        private volatile boolean paused;
        private int scrollState = ViewPager.SCROLL_STATE_IDLE;
        private volatile boolean canSchedule = true;

        private BannerAutoScroller(ViewPager pager) {
            this.pager = pager;
            pager.addOnPageChangeListener(this);
        }

        private void resume() {
            paused = false;
            // Removing the listener before adding it keeps it registered once across repeated
            // resumes.
            pager.removeOnPageChangeListener(this);
            pager.addOnPageChangeListener(this);
            if (canSchedule) {
                canSchedule = false;
                HandlerUtils.postDelayed(this, 4_000);
            }
        }

        private void pause() {
            paused = true;
            pager.removeOnPageChangeListener(this);
        }

        @Override
        public void run() {
            if (!paused) {
                // Skips the step while the user drags or the pager settles, but keeps the chain
                // going.
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    int currentItem = pager.getCurrentItem();
                    // Stepping from the last real page lands on the wraparound copy, and the
                    // fragment's idle listener then jumps to the matching real page.
                    pager.setCurrentItem(currentItem + 1, true);
                }
                HandlerUtils.postDelayed(this, 4_000);
            } else {
                canSchedule = true;
            }
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            scrollState = i;
        }

    }

    /**
     * Starts with a single null entry, so one placeholder page shows before any banners load.
     */
    private static class BannerPagerAdapter extends PagerAdapter {

        private final ArrayList<HomePageActivity> activities;

        private final RequestOptions requestOptions;

        private final RebateHomeFragment fragment;

        private BannerPagerAdapter(RebateHomeFragment fragment) {
            this.fragment = fragment;
            this.requestOptions = new RequestOptions().placeholder(R.mipmap.bm_home_banner);
            activities = new ArrayList<>();
            activities.add(null);
        }

        /**
         * With more than one banner, the last banner is put in front and the first at the end, and
         * the pager moves to page 1 without animation. For example, A, B, C become C, A, B, C, A,
         * starting on A. A single banner stays unpadded, and an empty list leaves zero pages.
         */
        private void setBanners(ViewPager pager, List<HomePageActivity> banners) {
            activities.clear();
            if (banners != null && !banners.isEmpty()) {
                activities.addAll(banners);
            }
            int count = activities.size();
            if (count > 1) {
                HomePageActivity first = activities.get(0);
                HomePageActivity last = activities.get(count - 1);
                activities.add(0, last);
                activities.add(first);
            }
            notifyDataSetChanged();
            if (count > 1) {
                pager.setCurrentItem(1, false);
            }
        }

        @Override
        public int getCount() {
            return activities.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Builds a rounded FIT_XY image page for each position and loads the banner image with
            // the placeholder options. A click handler is attached only when sharing_links is set.
            Context context = container.getContext();
            RoundImageView page = new RoundImageView(context);
            page.setScaleType(ImageView.ScaleType.FIT_XY);
            page.setRoundRadius(10f);
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = -1 *30/67;
            page.setLayoutParams(params);
            container.addView(page);
            HomePageActivity activity = activities.get(position);
            if (activity != null) {
                String image = activity.getImageUrl();
                Glide.with(fragment)
                        .load(image)
                        .apply(requestOptions)
                        .into(page);
                String id = activity.getId();
                String title = activity.getTitle();
                if (!TextUtils.isEmpty(activity.getSharing_links())) {
                    page.setOnClickListener(v -> {
                        if (ClickGuard.isFastClick()) {
                            return;
                        }
                        String jump = activity.getSharing_links();
                        // The link's key chooses the target. The web-view key followed by ? and
                        // JSON opens the business home with the parsed coupon text. The product
                        // key opens goods detail, and the RN key opens the page named in a JSON
                        // route. Anything else opens a web view for this activity's id and title.
                        if (jump.contains(AppParams.WEB_VIEW_KEY)) {
                            String url = jump.replace(AppParams.WEB_VIEW_KEY + "?", "");
                            String coupon = "";
                            if (!TextUtils.isEmpty(url)) {
                                EbCouponBean couponBean = JsonUtils.fromJson(url, EbCouponBean.class);
                                if (couponBean != null && !TextUtils.isEmpty(couponBean.getCoupon_share_info()))
                                    coupon = couponBean.getCoupon_share_info();
                            }
                            TCAgent.onEvent(context.getApplicationContext(), context.getString(R.string.td_event_banner_shangcheng), context.getString(R.string.td_event_banner_shangcheng));
                            Map<String, Object> businessParams = new HashMap<>();
                            businessParams.put("coupon_share_info", coupon);
                            Bundle businessBundle = RNBundleBuilder.build("businessHome",
                                    "BusinessHomePage",
                                    businessParams);
                            fragment.addFragment(RNFragment.newInstance(fragment.getActivity(), businessBundle));

                        } else if (jump.contains(AppParams.RELATE_PRODUCT_DETAIL_KEY)) {
                            String s = jump.replace(AppParams.RELATE_PRODUCT_DETAIL_KEY, "");
                            if (TextUtils.isEmpty(s)) {
                                return;
                            }
                            TCAgent.onEvent(context.getApplicationContext(), context.getString(R.string.td_event_banner_shangpinxiangqing), context.getString(R.string.td_event_banner_shangpinxiangqing));
                            String coupon = "";
                            // The product part may carry JSON after #. For KEY + p1#{...}, strs[0]
                            // without the key gives p1, and strs[1] is parsed for
                            // coupon_share_info. Without #, s is the link minus the key.
                            if (jump.contains("#")) {
                                String[] strs = jump.split("#");
                                if (strs.length > 0) {
                                    s = strs[0].replace(AppParams.RELATE_PRODUCT_DETAIL_KEY, "");
                                }
                                if (strs.length > 1) {
                                    String jsonStr = strs[1];
                                    if (!TextUtils.isEmpty(jsonStr)) {
                                        EbCouponBean couponBean = JsonUtils.fromJson(jsonStr, EbCouponBean.class);
                                        if (couponBean != null && !TextUtils.isEmpty(couponBean.getCoupon_share_info()))
                                            coupon = couponBean.getCoupon_share_info();

                                    }
                                }
                            }
                            String productId = ClickGuard.parseProductId(s);
                            Map<String, Object> businessParams = new HashMap<>();
                            businessParams.put("coupon_share_info", coupon);
                            businessParams.put("product_id", productId);
                            businessParams.put("goBack", true);
                            Bundle businessBundle = RNBundleBuilder.build("businessHome",
                                    "GoodsDetailPage",
                                    businessParams);
                            fragment.addFragment(RNFragment.newInstance(fragment.getActivity(), businessBundle));

                        }
                        else if (jump.contains(AppParams.RN_LINKS)) {
                            String rn = jump.replace(AppParams.RN_LINKS + "?", "");
                            if (TextUtils.isEmpty(rn)) {
                                return;
                            }
                            RnRouteBean rnRouteBean = JsonUtils.fromJson(rn, RnRouteBean.class);
                            // A route without JSON or without a page name opens nothing.
                            // WelfareTabPage and SearchPage also log TCAgent events before the
                            // page opens.
                            if (rnRouteBean == null) return;
                            if (TextUtils.isEmpty(rnRouteBean.getPage())) return;
                            if ("WelfareTabPage".equals(rnRouteBean.getPage())) {
                                // 福利中心
                                TCAgent.onEvent(fragment.getActivity().getApplication(),
                                        fragment.getString(R.string.td_event_banner_welfare_center));
                            } else if ("SearchPage".equals(rnRouteBean.getPage())) {
                                TCAgent.onEvent(fragment.getActivity().getApplication(),
                                        fragment.getString(R.string.td_event_banner_search));
                            }
                            Bundle rnBundle = RNBundleBuilder.build(rnRouteBean.getEntrance(),
                                    rnRouteBean.getPage(),
                                    rnRouteBean.getParam());
                            fragment.addFragment(RNFragment.newInstance(fragment.getActivity(), rnBundle));
                        } else {
                            fragment.addFragment(WebViewFragment.newInstance("", id, 0L, title, true));
                        }
                    });
                }
            } else {
                // The placeholder entry shows the default image and has no click action.
                page.setImageResource(R.mipmap.bm_home_banner);
                page.setOnClickListener(null);
            }
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Reuses one Dialog with a fresh content view, sized to 90% of the display width (972 px on a
     * 1080 px display) and centred. An empty message shows nothing. The cancel icon only closes
     * the dialog.
     */
    public void showAnnouncementDialog(Context context,String message ,String noticeid) {

        if (TextUtils.isEmpty(message)) return;

        if (null == announcementDialog) {
            announcementDialog = new Dialog(context, R.style.NormalDialogStyle);
        }

        View inflate = View.inflate(context, R.layout.dialog_announcement, null);
        TextView content = inflate.findViewById(R.id.content);
        content.setText(message);
        TextView check =inflate.findViewById(R.id.check);
        ImageView canel =inflate.findViewById(R.id.cancle);
        announcementDialog.setContentView(inflate);
        announcementDialog.setCancelable(true);
        announcementDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = announcementDialog.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        lp.width = display.getWidth() * 9 / 10;
        lp.gravity = Gravity.CENTER;

        dialogWindow.setAttributes(lp);

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity fragmentActivity = RebateHomeFragment.this.getActivity();
                // The check button opens the detail page and closes the dialog only when the host
                // is MainActivity; otherwise the dialog stays open.
                if (fragmentActivity != null && fragmentActivity instanceof MainActivity) {

                    RebateHomeFragment.this.openAnnouncementDetail(noticeid);
                    if (RebateHomeFragment.this.announcementDialog != null && RebateHomeFragment.this.announcementDialog.isShowing()) {
                        RebateHomeFragment.this.announcementDialog.dismiss();
                    }
                }
            }
        });
        canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RebateHomeFragment.this.announcementDialog != null && RebateHomeFragment.this.announcementDialog.isShowing()) {
                    RebateHomeFragment.this.announcementDialog.dismiss();
                }
            }
        });
        announcementDialog.show();
    }

    private void loadBrandLogo(BrandDetailBean brandBean) {
        // Without a logo URL, the current title state is left as is. Both listener methods return
        // false, so Glide still handles the image or the failure for brandLogoView; they only
        // switch between the logo and the 首页 title.
        if (brandBean == null || TextUtils.isEmpty(brandBean.getLogo())) {
            return;
        }
        Glide.with(this).load(brandBean.getLogo()).listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                brandLogoView.setVisibility(View.GONE);
                homeTitleView.setText("首页");
                homeTitleView.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                brandLogoView.setVisibility(View.VISIBLE);
                homeTitleView.setVisibility(View.GONE);
                return false;
            }
        }).into(brandLogoView);
    }

}
