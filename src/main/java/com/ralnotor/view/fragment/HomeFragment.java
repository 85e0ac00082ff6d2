/*
 * Runs the app's home screen: a looping banner of server-sent activities, a grid of service
 * shortcuts, promotion modules, recommended rooms and a bargain countdown float, plus safety
 * notices and access records for corporate-dormitory users. Nearly every loader takes one LiveData
 * from a ViewModel scoped to the host activity and updates views in its observer, after an
 * isAdded() guard. The LoginSuccessUpdateBrandEvent handler sets corporateDormitory and schedules
 * loadMenuList. Its buildMenu then chains loadHotProducts, loadBreakfast and updateModules over
 * the shared moduleTypes list. Shared state such as loggedIn, feeStatus, personType and the face
 * flags in UserManager gates onClick and onMenuItemClick.
 */
package com.ralnotor.view.fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralnotor.R;
import com.ralnotor.bean.BusinessBean;
import com.ralnotor.bean.CityBean;
import com.ralnotor.bean.EbCouponBean;
import com.ralnotor.bean.FlowRecordsBean;
import com.ralnotor.bean.HomePageActivity;
import com.ralnotor.bean.MenuDtos;
import com.ralnotor.bean.ProductDtosBean;
import com.ralnotor.bean.RedPointList;
import com.ralnotor.bean.RedPointResponse;
import com.ralnotor.bean.RnRouteBean;
import com.ralnotor.bean.RoomFeeDetail;
import com.ralnotor.bean.RoomGroupsBean;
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
import com.ralnotor.bean.response.BreakfastProductResponse;
import com.ralnotor.bean.response.CommunityServicesResponse;
import com.ralnotor.bean.response.FlowRecordsResponse;
import com.ralnotor.bean.response.MenuListResponse;
import com.ralnotor.bean.response.ProductResponse;
import com.ralnotor.bean.response.RoomGroupsResponse;
import com.ralnotor.bean.response.SafetyNoticesResponse;
import com.ralnotor.bean.response.ShowNoticeDialogResponse;
import com.ralnotor.config.ApiConfig;
import com.ralnotor.config.AppConfig;
import com.ralnotor.global.App;
import com.ralnotor.global.DeviceUtils;
import com.ralnotor.rn.RNBundleBuilder;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.helper.CustomerServiceHelper;
import com.ralnotor.settings.ActivityHelper;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.JsonUtils;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.ui.dialog.FaceAuthDialog;
import com.ralnotor.ui.dialog.ImageDialog;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.util.AppStateUtils;
import com.ralnotor.util.HandlerUtils;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.view.activity.OtherWebViewActivity;
import com.ralnotor.view.adapter.AccessRecordsAdapter;
import com.ralnotor.view.adapter.EbusinessAdapter;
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
 * Acts as the click listener for the fixed views and for the module tiles that updateModules
 * builds at runtime. It is also the CustomerServiceHelper listener, so every unread-count callback
 * leads into loadRedPoints.
 */
public class HomeFragment extends MainActivityLazyFragment implements View.OnClickListener,
        CustomerServiceHelper.Listener {
    private static final boolean DEBUG = false;
    private static final String TAG = HomeFragment.class.getSimpleName();

    private ViewGroup menuLayout;
    private LinearLayout twoModuleLayout;

    private DragFloatActionView bargainFloatView;
    private LeanTextView bargainCountDownView;

    private LinearLayout recommendedPropertyView;
    private RoundImageView leftIcon;
    private RoundImageView rightIcon;
    private TextView leftBrandText;
    private TextView rightBrandText;
    private TextView leftHouseNameText;
    private TextView rightHouseNameText;
    private TextView leftDescribeText;
    private TextView rightDescribeText;
    private TextView leftPriceText;
    private TextView rightPriceText;
    private TextView leftStyleText;
    private TextView rightStyleText;
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;

    private ViewPager bannerPager;
    private BannerPagerAdapter bannerAdapter;
    private AutoScroller autoScroller;
    private IndicatorView bannerIndicator;

    private SmartRefreshLayout refreshLayout;

    private RecyclerView menuRecycler;
    private BusinessAdapter menuAdapter;

    private EbusinessAdapter ebusinessAdapter;
    private LinearLayout ebModuleLayout;
    private LinearLayout firstRowLayout;
    private LinearLayout secondRowLayout;
    private LinearLayout accessRecordView;

    private String personType;

    private AccessRecordsAdapter accessRecordsAdapter;

    private RelativeLayout parentLayout;
    private TextView titleText;
    private RelativeLayout recommendedPropertyLayout;
    private ImageView communityShopImage;
    private ImageView breakfastImage;
    private ImageView goldImage;
    private FrameLayout invitationLayout;
    private TextView locationText;
    private ConstraintLayout bannerLayout;
    private RelativeLayout noBannerLayout;
    private ImageView filterImage;
    private RelativeLayout messageLayout;
    private ImageView scanImage;
    private TextView redCircleText;
    private ImageView brandLogoImage;
    private FrameLayout checkInGuideLayout;
    private ImageView checkInGuideSecondImage;
    private ImageView checkInGuideImage;
    private ImageView invitationImage;
    private ImageView btoImage;
    private ImageView welfareImage;
    private NestedScrollView scrollView;
    private String accountType;


    private LinearLayout pinduoduoView;
    private RelativeLayout reminderLayout;
    private LinearLayout securityView;
    private LinearLayout securityParent;
    private TextView securityText;
    private TextView reminderText;

    /**
     * Set only in loadUserInfo's observer: true when the returned user has a non-empty user id.
     * While it is false, most click paths open LoginFragment instead of the feature.
     */
    private boolean loggedIn;

    /**
     * Filled by loadFeeStatus, and only from a non-empty status. The value "1" unlocks repair,
     * cleaning and the check-in pass entry; null or any other value shows a prompt instead.
     */
    private String feeStatus;
    /**
     * Remaining bargain time in milliseconds, from the last successful loadBargain.
     * startBargainTimer uses it as the total duration of its CountDownTimer.
     */
    public long leftTime;
    private CountDownTimer countDownTimer;
    /**
     * True while a bargain CountDownTimer is running. loadBargain checks it so a repeated response
     * does not start a second timer; hideBargain, the timer's near-zero tick and onFinish clear
     * it.
     */
    private boolean countingDown;
    /**
     * Bargain id from loadBargain, handed to the bargain detail RN page as "cutId" when the float
     * view is tapped.
     */
    private String cutId;

    /**
     * Product id from loadBreakfast. The breakfast tiles do nothing while it is empty, and a later
     * response without an id leaves the previous value in place.
     */
    private String breakfastProductId;

    /**
     * Created on the first showNoticeDialog call and reused after that; each call swaps in a
     * freshly inflated content view.
     */
    private Dialog announcementDialog;

    /**
     * Assigned only in buildMenu, with the four module keys in a fixed order. loadHotProducts,
     * loadBreakfast and buildMenu's HIDE checks remove keys, and updateModules lays out what is
     * left. The loaders that touch it must therefore run after buildMenu.
     */
    private List<String> moduleTypes;
    /**
     * These flags are reset to true in buildMenu. Each is cleared when the server menu hides its
     * module or a loader finds nothing to show. findGoodsEnabled and breakfastEnabled pick which
     * loader runs next in the buildMenu chain.
     */
    private boolean findGoodsEnabled;
    private boolean welfareEnabled;
    private boolean breakfastEnabled;
    private boolean energyGoldEnabled;

    /**
     * Set by the login-success handler from the user's app type. loadMenuList passes it into
     * buildMenu to choose between the dormitory and the regular shortcut sets.
     */
    private boolean corporateDormitory;

    /**
     * Replaced on every loadMessageCount call. loadRedPoints adds its unread count to the server's
     * message count for the badge.
     */
    public CustomerServiceHelper messageCounter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void lazyLoad() {
    }

    /**
     * Binds views, sizes images from the screen width, and wires the banner pager, pull-to-refresh
     * and click listeners. It then either opens login or starts the first loads. EventBus
     * registration here is paired with the unregister in onDestroyView. EventBus rejects a second
     * register of the same subscriber, so this must not run twice without a destroyed view in
     * between.
     */
    @Override
    protected void initView(View view) {
        EventBus.getDefault().register(this);
        parentLayout = view.findViewById(R.id.parent_layout);
        titleText = view.findViewById(R.id.home_title);
        // A fixed home title. loadBrandInfo hides it in favour of the brand logo once a logo image
        // has loaded.
        titleText.setText("首页");
        recommendedPropertyLayout = view.findViewById(R.id.recommended_property);
        communityShopImage = view.findViewById(R.id.shequchaoshi);
        breakfastImage = view.findViewById(R.id.yudingzaocan);
        goldImage = view.findViewById(R.id.gold);
        invitationLayout = view.findViewById(R.id.yaoqinghaoyou);
        locationText = view.findViewById(R.id.location);
        locationText.setVisibility(View.GONE);
        bannerLayout = view.findViewById(R.id.home_banner);
        noBannerLayout = view.findViewById(R.id.nobanner);
        filterImage = view.findViewById(R.id.filter);
        filterImage.setVisibility(View.GONE);
        messageLayout = view.findViewById(R.id.message_layout);
        messageLayout.setVisibility(View.VISIBLE);
        scanImage = view.findViewById(R.id.scan_iv);
        scanImage.setVisibility(View.VISIBLE);
        redCircleText = view.findViewById(R.id.red_circle);
        brandLogoImage = view.findViewById(R.id.brand_logo);
        btoImage = view.findViewById(R.id.bto_img);
        checkInGuideLayout = view.findViewById(R.id.check_in_guide);
        checkInGuideSecondImage = view.findViewById(R.id.check_in_guide2);
        scrollView = view.findViewById(R.id.scrollview);

        checkInGuideLayout.setOnClickListener(this);
        checkInGuideSecondImage.setOnClickListener(this);

        // Full screen width with a 750:268 aspect ratio. Multiplying before dividing keeps integer
        // precision: a width of 1080 gives a height of 268*1080/750 = 385.
        LinearLayout.LayoutParams btoParams = (LinearLayout.LayoutParams) btoImage.getLayoutParams();
        btoParams.width = ClickGuard.getScreenWidth(getContext());
        btoParams.height = 268 * ClickGuard.getScreenWidth(getContext()) / 750;
        btoImage.setLayoutParams(btoParams);

        checkInGuideImage = view.findViewById(R.id.ruzhuzhinan_img);

        // Sizes scale from a 375-wide design. At a width of 1080 this image becomes 72*1080/375 =
        // 207 by 50*1080/375 = 144 pixels.
        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) checkInGuideImage.getLayoutParams();
        lp1.width = 72 * ClickGuard.getScreenWidth(getContext()) / 375;
        lp1.height = 50 * ClickGuard.getScreenWidth(getContext()) / 375;
        checkInGuideImage.setLayoutParams(lp1);

        invitationImage = view.findViewById(R.id.yaoqinghaoyou_img);

        // Same 375-based scaling: at a width of 1080 the image is 52*1080/375 = 149 by 58*1080/375
        // = 167 pixels.
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) invitationImage.getLayoutParams();
        lp2.width = 52 * ClickGuard.getScreenWidth(getContext()) / 375;
        lp2.height = 58 * ClickGuard.getScreenWidth(getContext()) / 375;
        invitationImage.setLayoutParams(lp2);

        bannerIndicator = view.findViewById(R.id.indicator);
        bannerIndicator.setColors(Color.parseColor("#4B4B4B"), Color.parseColor("#D1D1D1"));
        bannerIndicator.setIndicatorWidth(getResources().getDimension(R.dimen.dp_10));

        leftIcon = view.findViewById(R.id.icon_left);
        rightIcon = view.findViewById(R.id.icon_right);

        leftBrandText = view.findViewById(R.id.pinpai_left);
        rightBrandText = view.findViewById(R.id.pinpai_right);

        leftHouseNameText = view.findViewById(R.id.house_name_left);
        rightHouseNameText = view.findViewById(R.id.house_name_right);

        leftDescribeText = view.findViewById(R.id.describe_left);
        rightDescribeText = view.findViewById(R.id.describe_right);

        leftPriceText = view.findViewById(R.id.price_left);
        rightPriceText = view.findViewById(R.id.price_right);

        leftLayout = view.findViewById(R.id.left_layout);
        rightLayout = view.findViewById(R.id.right_layout);

        leftStyleText = view.findViewById(R.id.style_left);
        rightStyleText = view.findViewById(R.id.style_right);
        menuLayout = view.findViewById(R.id.layout_menu1);
        twoModuleLayout = view.findViewById(R.id.two_modle);
        recommendedPropertyView = view.findViewById(R.id.recommended_property_view);

        bannerPager = view.findViewById(R.id.top_view_pager);
        // The adapter starts with one null page, so the placeholder banner shows until
        // loadActivities supplies real pages.
        bannerAdapter = new BannerPagerAdapter(this);
        bannerPager.setAdapter(bannerAdapter);

        welfareImage = view.findViewById(R.id.welfare_center);

        // The four single-module images share a 335x64 design size. At a width of 1080 each
        // becomes 964 by 184 pixels.
        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) welfareImage.getLayoutParams();
        lp3.width = 335 * ClickGuard.getScreenWidth(getContext()) / 375;
        lp3.height = 64 * ClickGuard.getScreenWidth(getContext()) / 375;
        welfareImage.setLayoutParams(lp3);

        LinearLayout.LayoutParams lp5 = (LinearLayout.LayoutParams) communityShopImage.getLayoutParams();
        lp5.width = 335 * ClickGuard.getScreenWidth(getContext()) / 375;
        lp5.height = 64 * ClickGuard.getScreenWidth(getContext()) / 375;
        communityShopImage.setLayoutParams(lp5);

        LinearLayout.LayoutParams lp6 = (LinearLayout.LayoutParams) breakfastImage.getLayoutParams();
        lp6.width = 335 * ClickGuard.getScreenWidth(getContext()) / 375;
        lp6.height = 64 * ClickGuard.getScreenWidth(getContext()) / 375;
        breakfastImage.setLayoutParams(lp6);

        LinearLayout.LayoutParams lp7 = (LinearLayout.LayoutParams) goldImage.getLayoutParams();
        lp7.width = 335 * ClickGuard.getScreenWidth(getContext()) / 375;
        lp7.height = 64 * ClickGuard.getScreenWidth(getContext()) / 375;
        goldImage.setLayoutParams(lp7);

        welfareImage.setOnClickListener(this);

        // The menu grid and the bargain float must exist before any loader or event handler
        // touches menuAdapter or bargainFloatView.
        initMenuRecycler(view);
        initBargainView(view);

        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Raw adapter position of the last selected page, counting the two wrap copies. It is
            // read when scrolling settles to decide whether to jump.
            private int currentPosition;

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPosition = i;

                // Maps the raw position to a real page for the indicator. With three real pages
                // the adapter holds five, [C, A, B, C, A]. Raw 4 gives 3 % 3 = 0 (A), raw 0 gives
                // -1 + 3 = 2 (C), and raw 2 gives 1 (B). With a single page the count stays 1 and
                // the position is used unchanged.
                int position = i;
                int count = bannerAdapter.getCount();

                // the first and last pages are copies added for endless scrolling
                if (count > 1) {
                    count = count - 2;
                    position = position - 1;
                    if (position < 0) {
                        position += count;
                    }
                    position = position % count;
                }

                bannerIndicator.setCurrentIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        int count = bannerAdapter.getCount();
                        if (count <= 1) {
                            return;
                        }

                        // When motion stops on a wrap copy, jump without animation to the real
                        // page that shows the same image. With five adapter pages, raw 0 goes to 3
                        // and raw 4 goes to 1, so swiping past either end loops without a visible
                        // jump.
                        if (currentPosition == 0) {
                            bannerPager.setCurrentItem(count - 2, false);
                        } else if (currentPosition == count - 1) {
                            bannerPager.setCurrentItem(1, false);
                        }
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });

        refreshLayout = view.findViewById(R.id.smartRefreshLayout);
        // Load-more is off; only pull-down refresh is used. The spinner closes after a fixed 1000
        // ms delay rather than when the requests return, and refreshAll reloads the data.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(1000);

                refreshAll();
            }
        });

        locationText.setOnClickListener(this);
        communityShopImage.setOnClickListener(this);
        breakfastImage.setOnClickListener(this);
        goldImage.setOnClickListener(this);
        invitationLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        scanImage.setOnClickListener(this);
        recommendedPropertyLayout.setOnClickListener(this);

        initEbusiness(view);
        initModuleLayouts(view);
        initSecurityViews(view);
        initAccessRecords(view);

        // On the PINXUAN channel with login required, the login page opens first and the loads
        // wait for the login-success event. Otherwise the loads that do not need a user start at
        // once.
        if (AppConfig.channel.equals("PINXUAN") && AppStateUtils.isLoginRequired()) {
            addFragment(new LoginFragment());
        } else {
            loadMessageCount();
            loadActivities();

            updateServiceVisibility();

            loadUserInfo();
        }
    }

    /**
     * Looks up the containers updateModules fills: the whole module block and its two row layouts.
     */
    private void initModuleLayouts(View view) {
        ebModuleLayout = view.findViewById(R.id.eb_module_layout);
        firstRowLayout = view.findViewById(R.id.two_layout_row_one);
        secondRowLayout = view.findViewById(R.id.two_layout_row_two);
    }

    /**
     * The "more" link and the product section header both open the business home RN page when
     * logged in, and login otherwise. Each sends its own analytics event.
     */
    private void initEbusiness(View view) {
        TextView moreText = view.findViewById(R.id.more);
        moreText.setOnClickListener(view1 -> {
            if (loggedIn) {
                TCAgent.onEvent(getActivity().getApplicationContext(),
                        getString(R.string.td_event_more_shangcheng), getString(R.string.td_event_more_shangcheng));

                Bundle bundle = RNBundleBuilder.build("businessHome", "BusinessHomePage", null);

                addFragment(RNFragment.newInstance(getActivity(), bundle));
            } else {
                addFragment(new LoginFragment());
            }
        });

        pinduoduoView = view.findViewById(R.id.pinduoduo_view);
        // Hidden until loadHotProducts finds products for a non-dormitory user.
        pinduoduoView.setVisibility(View.GONE);

        RelativeLayout pinduoduoLayout = view.findViewById(R.id.pinduoduo_lable_layout);
        pinduoduoLayout.setOnClickListener(view1 -> {
            if (loggedIn) {
                TCAgent.onEvent(getActivity().getApplicationContext(),
                        getString(R.string.td_event_baokuanjingxuan_shangcheng),
                        getString(R.string.td_event_baokuanjingxuan_shangcheng));

                Bundle bundle = RNBundleBuilder.build("businessHome", "BusinessHomePage", null);

                addFragment(RNFragment.newInstance(getActivity(), bundle));
            } else {
                addFragment(new LoginFragment());
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.pinduoduo_recycler);
        // A single-column grid with nested scrolling off, so the product list scrolls with the
        // outer NestedScrollView instead of on its own.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        ebusinessAdapter = new EbusinessAdapter(getContext(), this);
        recyclerView.setAdapter(ebusinessAdapter);

    }

    /**
     * The security notice card and today's reminder row; the login handler shows the card only for
     * dormitory users. A tap on either opens its detail fragment.
     */
    private void initSecurityViews(View view) {
        securityParent = view.findViewById(R.id.secunrity_parent);
        securityView = view.findViewById(R.id.secunrity_view);
        RelativeLayout layout = view.findViewById(R.id.secunrity_layout);
        securityText = view.findViewById(R.id.secunrity_txt);

        layout.setOnClickListener(v -> {
            addFragment(new SecurityNoticeFragment());
        });

        reminderLayout = view.findViewById(R.id.home_eminder_layout);
        reminderText = view.findViewById(R.id.home_eminder_txt);

        reminderLayout.setOnClickListener(v -> {
            addFragment(new ComeHomeFragment());
        });
    }

    /**
     * A tap opens the full access list. The two-column grid below shows at most the six records
     * that loadFlowRecords hands it, so at most three rows.
     */
    private void initAccessRecords(View view) {
        accessRecordView = view.findViewById(R.id.access_record_view);
        accessRecordView.setOnClickListener(v -> {
            addFragment(new AccessRecordsFragment());
        });

        RecyclerView accessRecordRecycler = view.findViewById(R.id.access_record_recycler);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        accessRecordRecycler.setLayoutManager(gridLayoutManager);
        accessRecordRecycler.setNestedScrollingEnabled(false);
        accessRecordsAdapter = new AccessRecordsAdapter(getContext(), "HOME", this);
        accessRecordRecycler.setAdapter(accessRecordsAdapter);
    }

    private void initBargainView(View view) {
        bargainCountDownView = view.findViewById(R.id.bargain_count_down);
        bargainCountDownView.setmDegrees(5);

        // The float stays hidden until loadBargain reports a running task with more than one
        // second left. Taps go to onClick's float-layout case.
        bargainFloatView = view.findViewById(R.id.flating_bargain_layout);
        bargainFloatView.setOnClickListener(this);
    }

    private void initMenuRecycler(View view) {
        menuRecycler = view.findViewById(R.id.menu_recycler);
        // Starts with four columns; buildMenu swaps in a five-column manager when there are more
        // than four shortcuts.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        menuRecycler.setLayoutManager(gridLayoutManager);
        menuRecycler.setNestedScrollingEnabled(false);
        menuAdapter = new BusinessAdapter(this);
        menuRecycler.setAdapter(menuAdapter);
    }

    /**
     * Fetches the current user. A non-empty user id marks the session as logged in, and any
     * non-null user is stored in UserManager even without an id. A logged-in result chains the
     * popup notice, face status and person type, plus the fee status for accounts other than
     * COMAPNY_ACCOUNT.
     */
    private void loadUserInfo() {
        // ViewModelProviders.of(getActivity()) needs an attached activity, so a detached fragment
        // skips the request entirely. Every loader below repeats this guard.
        if (!isAdded() || getActivity() == null) {
            return;
        }

        ViewModelProviders.of(getActivity())
                .get(UserInfoViewModel.class)
                .getUserInfo()
                .observe(this, response -> {
                    UserInfo userInfo = ServerBean.safeGetBizResponse(response);
                    loggedIn = userInfo != null && !TextUtils.isEmpty(userInfo.getUserId());

                    if (userInfo != null) {
                        UserManager.getInstance().setUserInfo(userInfo);
                    }

                    if (loggedIn) {
                        loadPopupNotice();

                        loadFaceStatus();

                        if (UserManager.getInstance().getUserInfo() != null) {
                            loadPersonType(UserManager.getInstance().getUserInfo().getAccount_type());
                            if (!"COMAPNY_ACCOUNT".equals(UserManager.getInstance().getUserInfo().getAccount_type())) {
                                loadFeeStatus();
                            }
                        }

                    }
                });
    }

    /**
     * True when no apartment code is stored, or when the stored code equals the fixed code in the
     * comparison.
     */
    private boolean isDefaultApartment() {
        String code = SpUtils.getString("apartment_code");

        if (TextUtils.isEmpty(code)) {
            return true;
        }

        return "8601".equals(code);
    }

    /**
     * Asks the server whether an announcement popup is due. It shows only when is_show is 1 and
     * the title is non-empty, with the numeric id passed on as text.
     */
    private void loadPopupNotice() {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        ViewModelProviders.of(getActivity())
                .get(NoticeListViewModel.class)
                .isNoticeDialogShown()
                .observe(this, response -> {
                    ShowNoticeDialogResponse bean = ServerBean.safeGetBizResponse(response);
                    if (bean != null) {
                        if (bean.getIs_show() == 1 && !TextUtils.isEmpty(bean.getTitle())) {
                            showNoticeDialog(getContext(), bean.getTitle(), bean.getId() + "");
                        }
                    }
                });

    }

    /**
     * Stops and detaches the current auto-scroller first, because loadActivities starts a new one.
     * The old runnable is paused and ends itself at its next tick. It then reloads common data,
     * and for a logged-in user either the dormitory sections or the bargain float, then person
     * type and the menu. loggedIn here holds whatever the last delivered user-info response set.
     */
    private void refreshAll() {
        if (autoScroller != null) {
            autoScroller.stop();
            bannerPager.removeOnPageChangeListener(autoScroller);
            autoScroller = null;
        }

        updateServiceVisibility();
        loadUserInfo();
        loadMessageCount();
        loadActivities();

        if (loggedIn) {
            loadFaceStatus();
            if (UserManager.getInstance().getUserInfo() != null) {

                if ("CORPORATE_DORMITORY".equals(UserManager.getInstance().getUserInfo().getAppType())) {
                    loadFlowRecords();
                    loadSafetyNotices();
                    showTodayWarning();
                } else {
                    // Cancels any running countdown and clears the flag, so the coming loadBargain
                    // response can start a fresh timer.
                    countingDown = false;
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    loadBargain();
                }

                loadPersonType(UserManager.getInstance().getUserInfo().getAccount_type());
                // Same arguments as the delayed load in the login handler: the stored apartment
                // code and "ALL".
                loadMenuList(SpUtils.getString("apartment_code"), "ALL");
            }
        }
    }

    /**
     * Only ever hides commerce sections, when no user is known or the user belongs to a corporate
     * dormitory. Showing them again is left to updateModules and loadHotProducts.
     */
    private void updateServiceVisibility() {
        if (UserManager.getInstance().getUserInfo() == null
                || "CORPORATE_DORMITORY".equals(UserManager.getInstance().getUserInfo().getAppType())) {
            pinduoduoView.setVisibility(View.GONE);
            communityShopImage.setVisibility(View.GONE);
            breakfastImage.setVisibility(View.GONE);
            welfareImage.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the home banners. Only entries with top == 1 and status ONLINE become pages; entries
     * not flagged top are gathered separately and null entries are skipped. If the response has
     * entries but none qualify, the banner area stays visible with its previous pages.
     */
    private void loadActivities() {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        ViewModelProviders.of(getActivity())
                .get(ActivitiesViewModel.class)
                .getHomeBanners("")
                .observe(this, response -> {

                    ActivitiesResponse activitiesResponse = ServerBean.safeGetBizResponse(response);

                    if (activitiesResponse != null) {
                        List<HomePageActivity> activityList = activitiesResponse.getList();

                        if (activityList != null && !activityList.isEmpty()) {
                            noBannerLayout.setVisibility(View.GONE);
                            bannerLayout.setVisibility(View.VISIBLE);

                            List<HomePageActivity> allList = new ArrayList<>();
                            List<HomePageActivity> activityList1 = new ArrayList<>();

                            for (HomePageActivity item : activityList) {
                                if (item == null) {
                                    continue;
                                }
                                int top = item.getTop();

                                if (top == 1) {
                                    if ("ONLINE".equals(item.getStatus())) {
                                        activityList1.add(item);
                                    }
                                } else {
                                    allList.add(item);
                                }
                            }

                            // For example, five entries of which two are top and ONLINE give count
                            // 2. The pager gets four pages with the wrap copies, the indicator
                            // shows two dots and auto-scroll starts. A count of one shows a single
                            // static page with no indicator.
                            int count = activityList1.size();
                            if (count > 0) {
                                bannerAdapter.setPages(bannerPager, activityList1);
                            }

                            if (count > 1) {
                                bannerIndicator.setCount(count);
                                bannerIndicator.setCurrentIndex(0);

                                bannerIndicator.setVisibility(View.VISIBLE);

                                startAutoScroll();
                            } else {
                                bannerIndicator.setVisibility(View.GONE);
                            }
                        } else {
                            bannerIndicator.setVisibility(View.GONE);
                            noBannerLayout.setVisibility(View.VISIBLE);
                            bannerLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Reuses the existing scroller, so repeated banner loads keep a single tick chain. start2
     * posts a new tick only when none is pending.
     */
    private void startAutoScroll() {
        if (autoScroller == null) {
            autoScroller = new AutoScroller(bannerPager);
        }

        autoScroller.start2();
    }

    /**
     * Fills up to two recommendation cards from the room groups; groups after the second are
     * ignored. With exactly one group the right card becomes INVISIBLE, which keeps its space so
     * the left card keeps its half-width place.
     */
    private void loadRoomGroups() {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        ViewModelProviders.of(getActivity())
                .get(ActivitiesViewModel.class)
                .getHomeRecommend()
                .observe(this, response -> {

                    RoomGroupsResponse responseBean = ServerBean.safeGetBizResponse(response);

                    if (responseBean != null) {
                        List<RoomGroupsBean> list = responseBean.getRoom_groups();

                        if (list != null && !list.isEmpty()) {
                            recommendedPropertyView.setVisibility(View.VISIBLE);
                        } else {
                            recommendedPropertyView.setVisibility(View.GONE);
                            return;
                        }
                        if (list.size() >= 2) {
                            rightLayout.setVisibility(View.VISIBLE);

                            RequestOptions options = new RequestOptions()
                                    .placeholder(R.mipmap.default_house);

                            final RoomGroupsBean data = list.get(0);
                            Glide.with(this).load(data.getBanner_pic()).apply(options)
                                    .into(leftIcon);

                            // Text fields are written only when the value is non-empty, so a blank
                            // value leaves whatever the card showed from an earlier response.
                            if (!TextUtils.isEmpty(data.getBrand_name())) {
                                leftBrandText.setText(data.getBrand_name());
                            }

                            if (!TextUtils.isEmpty(data.getRoom_group_style())) {
                                leftStyleText.setText(data.getRoom_group_style());
                                leftStyleText.setVisibility(View.VISIBLE);
                            } else {
                                leftStyleText.setVisibility(View.GONE);
                            }

                            if (!TextUtils.isEmpty(data.getRoom_type_alias())) {
                                leftHouseNameText.setText(data.getRoom_type_alias());
                            }

                            // The description reads "<room type> | <area>m²": type "Studio" with
                            // area 25 gives "Studio | 25m²". The area is appended exactly as
                            // returned.
                            String leftDes;
                            if (!TextUtils.isEmpty(data.getRoom_type_name())) {
                                leftDes = data.getRoom_type_name() + " | " + data.getArea() + "m²";
                                leftDescribeText.setText(leftDes);
                            }
                            if (!TextUtils.isEmpty(data.getMonth_price())) {
                                leftPriceText.setText(data.getMonth_price());
                            }

                            // The token is read at tap time, so the URL always uses the currently
                            // stored token: BASE_URL + "house/" + room group id + "/" + token. It
                            // opens in a web fragment together with the bean.
                            leftLayout.setOnClickListener(v -> {
                                String token = SpUtils.getString("Token", (String) null);
                                String url = ApiConfig.BASE_URL + "house/" + data.getId() + "/" + token;

                                HouseRecommedWebViewFragment fragment = HouseRecommedWebViewFragment.newInstance(url, data);
                                addFragment(fragment);
                            });

                            final RoomGroupsBean data1 = list.get(1);
                            Glide.with(this).load(data1.getBanner_pic()).apply(options)
                                    .into(rightIcon);

                            if (!TextUtils.isEmpty(data1.getRoom_group_style())) {
                                rightStyleText.setText(data1.getRoom_group_style());
                                rightStyleText.setVisibility(View.VISIBLE);
                            } else {
                                rightStyleText.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(data1.getBrand_name())) {
                                rightBrandText.setText(data1.getBrand_name());
                            }
                            if (!TextUtils.isEmpty(data1.getRoom_type_alias())) {
                                rightHouseNameText.setText(data1.getRoom_type_alias());
                            }

                            String rightDes;
                            if (!TextUtils.isEmpty(data1.getRoom_type_name())) {
                                rightDes = data1.getRoom_type_name() + " | " + data1.getArea() + "m²";
                                rightDescribeText.setText(rightDes);
                            }
                            if (!TextUtils.isEmpty(data1.getMonth_price())) {
                                rightPriceText.setText(data1.getMonth_price());
                            }

                            rightLayout.setOnClickListener(v -> {
                                String token = SpUtils.getString("Token", (String) null);
                                String url = ApiConfig.BASE_URL + "house/" + data1.getId() + "/" + token;

                                HouseRecommedWebViewFragment fragment = HouseRecommedWebViewFragment.newInstance(url, data1);
                                addFragment(fragment);
                            });
                        } else if (list.size() == 1) {
                            // INVISIBLE rather than GONE, so the row keeps a two-card layout with
                            // the right half empty.
                            rightLayout.setVisibility(View.INVISIBLE);

                            RequestOptions options = new RequestOptions()
                                    .placeholder(R.mipmap.default_house);

                            final RoomGroupsBean data = list.get(0);
                            Glide.with(this).load(data.getBanner_pic()).apply(options)
                                    .into(leftIcon);

                            if (!TextUtils.isEmpty(data.getBrand_name())) {
                                leftBrandText.setText(data.getBrand_name());
                            }

                            if (!TextUtils.isEmpty(data.getRoom_group_style())) {
                                leftStyleText.setText(data.getRoom_group_style());
                                leftStyleText.setVisibility(View.VISIBLE);
                            } else {
                                leftStyleText.setVisibility(View.GONE);
                            }

                            if (!TextUtils.isEmpty(data.getRoom_type_alias())) {
                                leftHouseNameText.setText(data.getRoom_type_alias());
                            }

                            String leftDes;
                            if (!TextUtils.isEmpty(data.getRoom_type_name())) {
                                leftDes = data.getRoom_type_name() + " | " + data.getArea() + "m²";
                                leftDescribeText.setText(leftDes);
                            }
                            if (!TextUtils.isEmpty(data.getMonth_price())) {
                                leftPriceText.setText(data.getMonth_price());
                            }

                            leftLayout.setOnClickListener(v -> {
                                String token = SpUtils.getString("Token", (String) null);
                                String url = ApiConfig.BASE_URL + "house/" + data.getId() + "/" + token;

                                HouseRecommedWebViewFragment fragment = HouseRecommedWebViewFragment.newInstance(url, data);
                                addFragment(fragment);
                            });
                        }

                    } else {
                        recommendedPropertyView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * A server flag decides whether the room recommendations load at all. A null response leaves
     * the section's visibility untouched.
     */
    private void loadHousingRecommend() {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        ViewModelProviders.of(getActivity())
                .get(ActivitiesViewModel.class)
                .getAppModelShow()
                .observe(this, response -> {

                    CommunityServicesResponse responseBean = ServerBean.safeGetBizResponse(response);

                    if (responseBean != null) {
                        if (responseBean.isShow_housing_recommend()) {
                            loadRoomGroups();
                        } else {
                            recommendedPropertyView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /* 加载品牌logo*/
    private void loadBrandInfo() {
        // Keeps the brand detail in UserManager and hands it to showBrandLogo. Without a brand
        // detail the plain home title comes back and the logo is hidden.
        if (!isAdded() || getActivity() == null) {
            return;
        }

        ViewModelProviders.of(getActivity())
                .get(BrandInfoViewModel.class)
                .getBrandInfo()
                .observe(this, response -> {

                    BrandDetailResponse bean = ServerBean.safeGetBizResponse(response);
                    if (bean != null && bean.getBrand_detail() != null) {
                        BrandDetailBean data = bean.getBrand_detail();
                        UserManager.getInstance().setBrandDetail(data);
                        showBrandLogo(data);
                    } else {
                        titleText.setText("首页");
                        titleText.setVisibility(View.VISIBLE);
                        brandLogoImage.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * The logo replaces the title only after the image has actually loaded, and a failed load
     * restores the title. Both callbacks return false, so Glide still updates the target as usual.
     * A null bean or empty logo URL changes nothing.
     */
    private void showBrandLogo(BrandDetailBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getLogo())) {
            return;
        }

        Glide.with(this).load(bean.getLogo()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                        boolean isFirstResource) {
                brandLogoImage.setVisibility(View.GONE);
                titleText.setText("首页");
                titleText.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                brandLogoImage.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                return false;
            }
        }).into(brandLogoImage);
    }

    /**
     * Keeps the room fee status both here and in UserManager, and only when it is non-empty.
     * onMenuItemClick and handleCheckIn read feeStatus to decide whether service pages may open.
     */
    private void loadFeeStatus() {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        ViewModelProviders.of(getActivity())
                .get(FeeDetailViewModel.class)
                .getRoomFeeDetail()
                .observe(this, response -> {

                    RoomFeeDetail bean = ServerBean.safeGetBizResponse(response);

                    if (bean != null && !TextUtils.isEmpty(bean.getStatus())) {
                        feeStatus = bean.getStatus();
                        UserManager.getInstance().setFeeStatus(feeStatus);
                    }
                });

    }

    /**
     * Any failed request, null body or has_books false disables breakfast and removes
     * ORDER_BREAKFAST. Every outcome ends in updateModules, which makes this the last step of the
     * buildMenu chain when breakfast is enabled.
     */
    private void loadBreakfast() {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        ViewModelProviders.of(getActivity())
                .get(ActivitiesViewModel.class)
                .getBreakfastProduct()
                .observe(this, response -> {

                    if (ServerBean.isSuccessful(response)) {
                        BreakfastProductResponse breakfastProductResponse = ServerBean.safeGetBizResponse(response);
                        if (breakfastProductResponse != null) {
                            if (breakfastProductResponse.isHas_books()) {
                                if (!TextUtils.isEmpty(breakfastProductResponse.getProduct_id())) {
                                    breakfastProductId = breakfastProductResponse.getProduct_id();
                                }
                                breakfastEnabled = true;
                            } else {
                                breakfastEnabled = false;
                                removeModule(moduleTypes, "ORDER_BREAKFAST");
                            }
                        } else {
                            breakfastEnabled = false;
                            removeModule(moduleTypes, "ORDER_BREAKFAST");
                        }
                    } else {
                        breakfastEnabled = false;
                        removeModule(moduleTypes, "ORDER_BREAKFAST");
                    }
                    updateModules(moduleTypes);
                });
    }

    /**
     * Reads the person type for the given account type. onMenuItemClick branches on SIGNRENTER,
     * RENTER, SIGN or anything else when gating repair and cleaning.
     */
    private void loadPersonType(String accountType) {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        ViewModelProviders.of(getActivity())
                .get(ActivitiesViewModel.class)
                .getCommunityServices(accountType)
                .observe(this, response -> {
                    CommunityServicesResponse bean = ServerBean.safeGetBizResponse(response);
                    if (bean != null) {
                        personType = bean.getPseron_type();
                    }
                });
    }

    /**
     * Stores two flags in UserManager. The result flag becomes faceVerified, which gates repair,
     * cleaning and bills. have_faced becomes haveFaced, which decides whether the face entry opens
     * recognition or just reports completion.
     */
    private void loadFaceStatus() {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        ViewModelProviders.of(getActivity())
                .get(ActivitiesViewModel.class)
                .checkFace()
                .observe(this, response -> {
                    BooleanResultResponse data = ServerBean.safeGetBizResponse(response);
                    if (data != null) {
                        UserManager.getInstance().setFaceVerified(data.isResult());
                        UserManager.getInstance().setHaveFaced(data.isHave_faced());
                    }
                });
    }

    /*安全通知*/
    private void loadSafetyNotices() {
        // Shows the reminder row when today_warning is non-empty and grows the security block to
        // dp_160 to fit it. A missing warning or null response hides the row and restores dp_86.
        if (!isAdded() || getActivity() == null) {
            return;
        }

        ViewModelProviders.of(getActivity())
                .get(NoticeListViewModel.class)
                .getComeHomeNotice()
                .observe(this, response -> {

                    SafetyNoticesResponse responseBean = ServerBean.safeGetBizResponse(response);
                    if (responseBean != null) {
                        if (!TextUtils.isEmpty(responseBean.getToday_warning())) {

                            reminderLayout.setVisibility(View.VISIBLE);
                            reminderText.setText(responseBean.getToday_warning());
                            LinearLayout.LayoutParams securityParam = (LinearLayout.LayoutParams) securityParent.getLayoutParams();
                            securityParam.height = (int) getResources().getDimension(R.dimen.dp_160);
                            securityParent.setLayoutParams(securityParam);

                        } else {
                            reminderLayout.setVisibility(View.GONE);

                            LinearLayout.LayoutParams securityParam = (LinearLayout.LayoutParams) securityParent.getLayoutParams();
                            securityParam.height = (int) getResources().getDimension(R.dimen.dp_86);
                            securityParent.setLayoutParams(securityParam);
                        }
                    } else {
                        reminderLayout.setVisibility(View.GONE);

                        LinearLayout.LayoutParams securityParam = (LinearLayout.LayoutParams) securityParent.getLayoutParams();
                        securityParam.height = (int) getResources().getDimension(R.dimen.dp_86);
                        securityParent.setLayoutParams(securityParam);
                    }
                });
    }

    /* 显示安全通知*/
    private void showTodayWarning() {

        // Puts today's warning on the security card. When the popup flag is also set, it shows an
        // alarm image dialog through the activity's framework FragmentManager. Nothing changes
        // when the warning is empty or the response is null.
        if (!isAdded() || getActivity() == null) {
            return;
        }

        ViewModelProviders.of(getActivity())
                .get(NoticeListViewModel.class)
                .getSafetyNotice()
                .observe(this, response -> {
                    SafetyNoticesResponse responseBean = ServerBean.safeGetBizResponse(response);
                    if (responseBean != null) {
                        if (!TextUtils.isEmpty(responseBean.getToday_warning())) {

                            securityText.setText(responseBean.getToday_warning());

                            if (responseBean.isPopup()) {
                                ImageDialog.newInstance(R.mipmap.baojing,
                                        false,
                                        "您的房间发生烟雾报警\n请注意防护！",
                                        R.color.price_text_color,
                                        R.color.price_text_color,
                                        "知道了")
                                        .show(getActivity().getFragmentManager(), "ImgDialog");

                            }
                        }
                    }
                });
    }

    /**
     * Builds the announcement dialog at 90% of the display width; a 1080-pixel display gives 972.
     * The check button opens the detail page only when the host is MainActivity, and then
     * dismisses the dialog. The cancel icon, the back key or a touch outside only dismiss it. The
     * local titleText shadows the field of the same name.
     */
    public void showNoticeDialog(Context context, String title, final String noticeId) {
        if (TextUtils.isEmpty(title)) {
            return;
        }

        if (announcementDialog == null) {
            announcementDialog = new Dialog(context, R.style.NormalDialogStyle);
        }

        View contentView = View.inflate(context, R.layout.dialog_announcement, null);

        TextView titleText = contentView.findViewById(R.id.content);
        titleText.setText(title);

        TextView checkText = contentView.findViewById(R.id.check);
        ImageView cancelImage = contentView.findViewById(R.id.cancle);

        announcementDialog.setContentView(contentView);

        announcementDialog.setCancelable(true);
        announcementDialog.setCanceledOnTouchOutside(true);

        Window window = announcementDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        params.width = (display.getWidth() * 9) / 10;

        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        checkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof MainActivity) {
                    showAnnouncement(noticeId);

                    if (announcementDialog != null && announcementDialog.isShowing()) {
                        announcementDialog.dismiss();
                    }
                }
            }
        });

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (announcementDialog != null && announcementDialog.isShowing()) {
                    announcementDialog.dismiss();
                }
            }
        });

        announcementDialog.show();
    }

    /**
     * Opens the announcement detail for the given id through addFragment.
     */
    public void showAnnouncement(String id) {
        AnnoucementDetailFragment fragment = AnnoucementDetailFragment.newInstance(id);
        addFragment(fragment);
    }

    /**
     * Resumes banner auto-scroll when the fragment becomes visible again. A tick that is still
     * pending is reused rather than duplicated.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (autoScroller != null) {
            autoScroller.start2();
        }
    }

    /**
     * Pauses auto-scroll. The pending tick sees paused and ends the chain, so nothing keeps
     * running while the fragment is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (autoScroller != null) {
            autoScroller.stop();
        }
    }

    /**
     * Unregisters from EventBus and cancels the bargain timer before the view goes away, so no
     * event or tick touches views that are gone. The scroller is stopped and dropped last.
     */
    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();

        if (autoScroller != null) {
            autoScroller.stop();
            autoScroller = null;
        }
    }

    /**
     * Checks again on every resume while logged in, so a new announcement pops up when the user
     * returns to this screen.
     */
    @Override
    public void onResume() {
        if (loggedIn) {
            loadPopupNotice();
        }
        super.onResume();
    }

    /**
     * lazyLoad is empty here, so this only keeps the base lazy-load contract.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && isViewCreated()) {
            lazyLoad();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Brackets the home page view for analytics: page start when shown, page end when hidden.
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
     * Resets the house-search filters kept in UserManager to their defaults: the no-limit
     * orientation text, no project, no room count, a price range from 0 to 10000 and no city.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        UserManager.getInstance().setOrientation("不限");
        UserManager.getInstance().setProjectId((Integer) null);
        UserManager.getInstance().setRoomNum((Integer) null);
        UserManager.getInstance().setStartPrice("0");
        UserManager.getInstance().setEndPrice("10000");
        UserManager.getInstance().setCity((CityBean) null);
    }

    /**
     * The main setup after login. It saves device data and uploads the push registration, sends
     * the phone brand, reloads messages, banners and user info, and shows the page. It then
     * branches on the user's app type and schedules the menu. A null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginSuccessUpdateBrandEvent event) {
        if (event == null) {
            return;
        }

        prepareUserData();
        new ActivityHelper(getActivity()).init();

        String brand;
        // Build.BRAND comes from the platform; an empty value simply skips the upload.
        if (!TextUtils.isEmpty(brand = Build.BRAND)) {
            uploadBrandLabel(brand);
        }

        loadMessageCount();
        loadActivities();

        updateServiceVisibility();

        loadUserInfo();

        parentLayout.setVisibility(View.VISIBLE);

        // Everything below needs the stored user. If no user has been stored in UserManager yet,
        // the type-specific setup is skipped.
        if (UserManager.getInstance().getUserInfo() == null) {
            return;
        }

        // Person accounts that have not signed the label flow get LableGoodLifeFragment one second
        // later. The Handler is created on the main thread, since this subscriber runs in
        // ThreadMode.MAIN.
        if ("PERSON_ACCOUNT".equals(UserManager.getInstance().getUserInfo().getAccount_type())
                && !UserManager.getInstance().getUserInfo().isLabel_sign()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addFragment(new LableGoodLifeFragment());
                }
            }, 1000);
        }

        // Dormitory users get the second guide image, the security block, today's warning, the
        // reminder and access records, and lose the promotion block and room recommendations.
        // Everyone else gets the promotions, the bargain float and recommendations instead.
        if ("CORPORATE_DORMITORY".equals(UserManager.getInstance().getUserInfo().getAppType())) {

            checkInGuideSecondImage.setVisibility(View.VISIBLE);

            corporateDormitory = true;
            twoModuleLayout.setVisibility(View.GONE);

            recommendedPropertyView.setVisibility(View.GONE);

            securityView.setVisibility(View.VISIBLE);

            showTodayWarning();

            loadSafetyNotices();

            loadFlowRecords();
        } else {
            checkInGuideSecondImage.setVisibility(View.GONE);

            corporateDormitory = false;
            twoModuleLayout.setVisibility(View.VISIBLE);

            securityView.setVisibility(View.GONE);

            // Clears any running countdown first, so the loadBargain response can start a fresh
            // one.
            hideBargain();

            loadBargain();

            loadHousingRecommend();
        }

        // The menu loads one second later with the stored apartment code and "ALL".
        // corporateDormitory is already set above, so buildMenu picks the right shortcut set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMenuList(SpUtils.getString("apartment_code"), "ALL");
            }
        }, 1000);

        // Runs on every login-success event, so a switch of account also switches the header logo.
        loadBrandInfo();
    }

    /**
     * Returns an empty string when logged out. Otherwise it refreshes the cached accountType from
     * UserManager and returns it, falling back to the last cached value when no user is stored.
     */
    private String getAccountType() {
        if (loggedIn) {
            if (UserManager.getInstance().getUserInfo() != null) {
                accountType = UserManager.getInstance().getUserInfo().getAccount_type();
            }

            return accountType;
        } else {
            return "";
        }
    }

    /**
     * Stops any countdown, clears countingDown so a later response may start a new one, and hides
     * the float view.
     */
    private void hideBargain() {
        countingDown = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        bargainFloatView.setVisibility(View.GONE);
    }

    /**
     * Subscribed, but the event triggers no action here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FavorHomeRecEvent event) {
    }

    /**
     * Only "MESSAGE" read events refresh the unread count and, through the helper's callbacks, the
     * red badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReadEvent event) {
        if (event == null) {
            return;
        }

        String type = event.getType();

        if ("MESSAGE".equals(type)) {
            loadMessageCount();
        }
    }

    /**
     * KF_MESSAGE_COUNT reloads the badge, BARGAIN_WORK restarts the bargain float from a fresh
     * response, and HOME runs a full refresh. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefeshEvent event) {
        if (event == null) {
            return;
        }

        String type = event.getType();
        switch (type) {
            case "KF_MESSAGE_COUNT":
                loadMessageCount();
                break;
            case "BARGAIN_WORK":
                hideBargain();
                loadBargain();
                break;
            case "HOME":
                refreshAll();
                break;
        }
    }

    /**
     * Shared click handler. Fast repeat taps are dropped by ClickGuard. Some cases match R.mipmap
     * ids because createModuleItem gives each module tile its image resource id as its view id.
     */
    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.check_in_guide2:
            case R.id.check_in_guide:
                // The help guide opens in a web activity: BASE_URL + user id +
                // "/guide?companyCode=" + the stored apartment code. Logged-out users go to login.
                if (loggedIn && UserManager.getInstance().getUserInfo() != null) {
                    Intent intent = new Intent(getContext(), OtherWebViewActivity.class);
                    intent.putExtra("URL",
                            ApiConfig.BASE_URL + UserManager.getInstance().getUserInfo().getUserId()
                                    + "/guide?companyCode=" + SpUtils.getString("apartment_code"));
                    intent.putExtra("TITLE", "帮助手册");
                    startActivity(intent);
                } else {
                    addFragment(new LoginFragment());
                    return;
                }
                break;
            case R.id.flating_bargain_layout:

                // Opens the bargain detail RN page with the current cutId and goBack set to true.
                TCAgent.onEvent(getActivity().getApplicationContext(),
                        getActivity().getString(R.string.td_event_chakankanjiarenwu));

                Map<String, Object> params = new HashMap<>();

                params.put("cutId", cutId);
                params.put("goBack", true);

                Bundle bundle = RNBundleBuilder.build("bargain", "BargainDetailPage", params);

                addFragment(RNFragment.newInstance(getActivity(), bundle));
                break;
            case R.id.yaoqinghaoyou:
                // Opens the invite web page in the clear-fix web fragment, tagged "INVITE".
                addFragment(ClearFixWebViewFragment.newInstance(ApiConfig.BASE_URL + "invite", "INVITE"));
                break;
            // The welfare image and both welfare tile variants open the welfare RN tab page after
            // an analytics event. Logged-out users go to login.
            case R.id.welfare_center:
            case R.mipmap.waimxt:
            case R.mipmap.waimai:
                if (!loggedIn) {
                    addFragment(new LoginFragment());
                    return;
                }

                TCAgent.onEvent(getActivity().getApplicationContext(),
                        getString(R.string.td_event_welfare_center));

                Bundle bundle5 = RNBundleBuilder.build("welfare", "WelfareTabPage", null);
                addFragment(RNFragment.newInstance(getActivity(), bundle5));
                break;
            // Both goods tile variants and the community shop image open the business home RN page
            // after an analytics event.
            case R.mipmap.lexzgg:
            case R.mipmap.shangcddz:
            case R.id.shequchaoshi:
                if (!loggedIn) {
                    addFragment(new LoginFragment());
                    return;
                }

                TCAgent.onEvent(getActivity().getApplicationContext(),
                        getString(R.string.td_event_baokuanshangchneg_shangcheng),
                        getString(R.string.td_event_baokuanshangchneg_shangcheng));

                Bundle bundle4 = RNBundleBuilder.build("businessHome", "BusinessHomePage", null);

                addFragment(RNFragment.newInstance(getActivity(), bundle4));
                break;
            case R.mipmap.neyz:
            // The gold tile and gold image open EnergyGoldFragment for logged-in users.
            case R.id.gold:
                if (!loggedIn) {
                    addFragment(new LoginFragment());
                    return;
                }

                addFragment(new EnergyGoldFragment());
                break;
            // Works without a login check, but only once loadBreakfast has stored a product id.
            // The goods detail page then opens as a RESERVE product with from "Ordergoods".
            case R.id.yudingzaocan:
            case R.mipmap.yudzaoctwo:
                if (!TextUtils.isEmpty(breakfastProductId)) {
                    TCAgent.onEvent(getActivity().getApplicationContext(),
                            getActivity().getString(R.string.td_event_yudingzaocan));

                    Map<String, Object> param2 = new HashMap<>();

                    param2.put("product_id", breakfastProductId);
                    param2.put("goBack", true);
                    param2.put("product_type", "RESERVE");
                    param2.put("from", "Ordergoods");

                    Bundle bundle6 = RNBundleBuilder.build("businessHome", "GoodsDetailPage", param2);
                    addFragment(RNFragment.newInstance(getActivity(), bundle6));
                }
                break;
            // Opens the push message list for logged-in users.
            case R.id.message_layout:
                if (!loggedIn) {
                    addFragment(new LoginFragment());
                    return;
                }
                addFragment(new PushMessageFragment());
                break;
            // Works only when hosted by MainFragment. It sets AppConfig.tabSwitchFlag before
            // asking the parent to switch from this fragment's tab to the house search tab.
            case R.id.recommended_property:
                if (getParentFragment() instanceof MainFragment) {
                    AppConfig.tabSwitchFlag = true;

                    ((MainFragment) getParentFragment()).switchTab(
                            "com.ralnotor.view.fragment.HomeFragment",
                            "com.ralnotor.view.fragment.HouseSearchFragment");
                }
                break;
            // The scan icon opens the self-service scan page without a login check.
            case R.id.scan_iv:
                addFragment(new SelfSericeWaterScanFragment());
                break;
            default:
                break;
        }
    }

    /**
     * Shows the bargain float when has_show is set and more than one second is left. For example,
     * left_time 1001 shows it and starts a timer if none runs, while 1000 hides it. A failed
     * request or null body hides it too; has_show false only hides the view and leaves any running
     * timer alone.
     */
    private void loadBargain() {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        ViewModelProviders.of(getActivity())
                .get(BargainViewModel.class)
                .getBargainWork()
                .observe(this, response -> {

                    if (ServerBean.isSuccessful(response)) {
                        BargainWorkResponse responseBean = ServerBean.safeGetBizResponse(response);
                        if (responseBean != null) {
                            boolean showBargain = responseBean.isHas_show();
                            if (showBargain) {
                                leftTime = responseBean.getLeft_time();
                                cutId = responseBean.getCut_id();

                                if (leftTime > 1000) {
                                    bargainFloatView.setVisibility(View.VISIBLE);

                                    if (!countingDown) {
                                        startBargainTimer();
                                    }
                                } else {
                                    hideBargain();
                                }
                            } else {
                                bargainFloatView.setVisibility(View.GONE);
                            }
                        } else {
                            hideBargain();
                        }
                    } else {
                        hideBargain();
                    }
                });
    }

    /**
     * Counts down leftTime in one-second steps and shows HH:MM:SS. The guard repeats loadBargain's
     * one-second threshold, so direct calls cannot start a timer that would end at once.
     */
    private void startBargainTimer() {
        if (leftTime <= 1000) {
            return;
        }

        countingDown = true;
        countDownTimer = new CountDownTimer(leftTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Below one second, stop the timer, hide the float and fetch again, since the
                // server may report a new task.
                if (millisUntilFinished < 1000) {
                    //倒计时结束
                    cancel();
                    bargainFloatView.setVisibility(View.GONE);
                    countingDown = false;
                    loadBargain();
                } else {
                    // For example, 3725000 ms left gives time 3725: hour 1, minutes 62 % 60 = 2,
                    // seconds 5, shown as "01:02:05". The hour is taken within the day and day is
                    // not shown, so 90061 s shows "01:01:01".
                    long time = millisUntilFinished / 1000;
                    long hour = time % (24 * 3600) / 3600;
                    long day = time / (24 * 3600);
                    long minutes = time / 60 % 60;
                    long seconds = time % 60;
                    String string = (hour < 10 ? "0" + hour : hour) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
                    bargainCountDownView.setText(string);
                }
            }

            @Override
            public void onFinish() {
                // Runs when the timer ends without the near-zero tick branch having cancelled it;
                // it hides the float but does not fetch again.
                countingDown = false;
                cancel();
                bargainFloatView.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Stores the device id in UserManager before the push registration upload, which sends the
     * same id.
     */
    private void prepareUserData() {
        UserManager.getInstance().setDeviceId(DeviceUtils.getDeviceId());

        uploadPushRegistration();
    }

    /**
     * Sends the phone brand to the label service. The response is observed but ignored.
     */
    private void uploadBrandLabel(String brand) {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        ViewModelProviders.of(getActivity())
                .get(LableUserViewModel.class)
                .setPhoneType(brand)
                .observe(this, response -> {
                });
    }

    /**
     * Uploads the JPush registration id with the device id and a sign value. The sign input is a
     * fixed prefix joined with the registration id, passed through ClickGuard.sign. The observer
     * evaluates success but takes no action.
     */
    private void uploadPushRegistration() {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        String id = JPushInterface.getRegistrationID(App.getContext());

        JGSaveRegistraIDRequest request = new JGSaveRegistraIDRequest();
        request.setDevice_id(DeviceUtils.getDeviceId());
        request.setDevice_token(id);

        String sign = "PMS&YOUR_SIGN_KEY" + id;

        request.setSign(ClickGuard.sign(sign));

        ViewModelProviders.of(getActivity())
                .get(JGAboutViewModel.class)
                .saveRegistraId(request)
                .observe(this, response -> ServerBean.isSuccessful(response));
    }

    /**
     * Matches shortcuts by display name, so the names passed in must equal the names buildMenu
     * gives its BusinessBeans.
     */
    private void removeBusiness(List<BusinessBean> list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (name.equals(list.get(i).getBusinessName())) {
                list.remove(list.get(i));
            }
        }
    }

    /*** 菜单管理*/
    private void loadMenuList(String companyId, String companyCode) {
        // Fetches the server menu. A failure or null body still calls buildMenu with null, so the
        // default shortcuts and modules are laid out anyway.
        if (!isAdded() || getActivity() == null) {
            return;
        }

        ViewModelProviders.of(getActivity())
                .get(ActivitiesViewModel.class)
                .getMenuList(companyId, companyCode)
                .observe(this, response -> {
                    if (ServerBean.isSuccessful(response)) {
                        MenuListResponse menuListResponse = ServerBean.safeGetBizResponse(response);
                        if (menuListResponse != null) {
                            buildMenu(menuLayout, this, corporateDormitory, menuListResponse);
                        } else {
                            buildMenu(menuLayout, this, corporateDormitory, null);
                        }
                    } else {
                        buildMenu(menuLayout, this, corporateDormitory, null);
                    }
                });
    }

    /**
     * Creates a new helper on each call and stores it before querying. The unread-count callbacks
     * then read the helper that made the query.
     */
    private void loadMessageCount() {
        messageCounter = new CustomerServiceHelper();
        messageCounter.queryUnreadCount(getActivity(), null, this);
    }

    /**
     * Both callbacks simply recompute the badge from the server red points plus the helper's
     * unread count.
     */
    @Override
    public void onUnreadCountRefreshed() {
        loadRedPoints();
    }

    @Override
    public void onUnreadCountChanged(int count) {
        loadRedPoints();
    }

    /**
     * Requests red points for the MESSAGE business type only. A show flag of "0" hides the badge.
     * A flag of "1" shows the server count plus the local unread count, capped at 99: 95 + 7 = 102
     * shows the overflow marker, and a total of 0 hides the badge.
     */
    private void loadRedPoints() {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        final BusinessTypesRequest request = new BusinessTypesRequest();
        List<String> list = new ArrayList<>();
        list.add("MESSAGE");
        request.setBusiness_types(list);

        ViewModelProviders.of(getActivity())
                .get(RedPointViewModel.class)
                .getRedPointList(request)
                .observe(this, response -> {

                    RedPointResponse responseBean = ServerBean.safeGetBizResponse(response);
                    if (responseBean != null) {
                        List<RedPointList> responseList = responseBean.getRed_point_list();
                        if (responseList != null && !responseList.isEmpty()) {
                            for (RedPointList item : responseList) {
                                if ("MESSAGE".equals(item.getBusiness_type())) {
                                    if ("0".equals(item.getShow_red_point())) {
                                        redCircleText.setVisibility(View.GONE);
                                    } else if ("1".equals(item.getShow_red_point())) {
                                        if ((item.getData_count() + messageCounter.getUnreadCount()) > 0) {
                                            if ((item.getData_count() + messageCounter.getUnreadCount()) <= 99) {
                                                redCircleText.setText((item.getData_count() + messageCounter.getUnreadCount()) + "");
                                            } else {
                                                redCircleText.setText("···");
                                            }
                                            redCircleText.setVisibility(View.VISIBLE);
                                        } else {
                                            redCircleText.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Shows at most six access records. A longer list is cut with subList, a view of the first
     * six. An empty list or null response hides the block.
     */
    private void loadFlowRecords() {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        ViewModelProviders.of(getActivity())
                .get(NoticeListViewModel.class)
                .getPersonFlowList()
                .observe(this, response -> {

                    FlowRecordsResponse responseBean = ServerBean.safeGetBizResponse(response);

                    if (responseBean != null) {
                        List<FlowRecordsBean> list = responseBean.getFlow_records();

                        if (list != null && !list.isEmpty()) {
                            if (list.size() > 6) {
                                List<FlowRecordsBean> subList = list.subList(0, 6);
                                accessRecordsAdapter.setRecords(subList);
                            } else {
                                accessRecordsAdapter.setRecords(list);
                            }
                            accessRecordView.setVisibility(View.VISIBLE);
                        } else {
                            accessRecordView.setVisibility(View.GONE);
                        }
                    } else {
                        accessRecordView.setVisibility(View.GONE);
                    }

                });
    }

    /**
     * Requests the first page of ten HOTSTYLE products. No products, a null body or a failed
     * request disable the goods module. Dormitory users have the product section and module block
     * hidden; others see the list replaced. The chain then continues to loadBreakfast or straight
     * to updateModules.
     */
    private void loadHotProducts() {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        ViewModelProviders.of(getActivity())
                .get(ActivitiesViewModel.class)
                .getProductList(1, 10, "HOTSTYLE")
                .observe(this, response -> {
                    if (ServerBean.isSuccessful(response)) {
                        ProductResponse responseBean = ServerBean.safeGetBizResponse(response);

                        if (responseBean != null) {
                            List<ProductDtosBean> productDtosBeanList = responseBean.getProduct_dtos();

                            if (productDtosBeanList == null || productDtosBeanList.isEmpty()) {
                                findGoodsEnabled = false;
                                removeModule(moduleTypes, "FIND_GOOD_THINGS");
                            } else {
                                if (corporateDormitory) {
                                    pinduoduoView.setVisibility(View.GONE);
                                    ebModuleLayout.setVisibility(View.GONE);
                                } else {
                                    pinduoduoView.setVisibility(View.VISIBLE);
                                    ebusinessAdapter.replaceProducts(productDtosBeanList);
                                }
                            }
                        } else {
                            findGoodsEnabled = false;
                            removeModule(moduleTypes, "FIND_GOOD_THINGS");
                        }
                    } else {
                        findGoodsEnabled = false;
                        removeModule(moduleTypes, "FIND_GOOD_THINGS");
                    }

                    // Whatever the outcome, the chain ends in one updateModules, either directly
                    // or through loadBreakfast.
                    if (breakfastEnabled) {
                        loadBreakfast();
                    } else {
                        updateModules(moduleTypes);
                    }
                });
    }

    /**
     * Pager adapter for the banner. It keeps the page list wrapped with copies for looping and
     * opens a target based on each page's sharing link. It refers back to the fragment for Glide
     * and navigation.
     */
    private static class BannerPagerAdapter extends PagerAdapter {
        /**
         * Holds the displayed pages, with the two wrap copies when there is more than one real
         * page. Null entries are shown as the placeholder banner.
         */
        private final ArrayList<HomePageActivity> pages;
        private final HomeFragment fragment;
        private final RequestOptions placeholderOptions;

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, so a new page list
            // never leaves stale images in reused slots.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(((View) object));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {

            // Each call creates a new rounded, stretched image view and adds it to the container.
            // destroyItem removes it again.
            final Context context = container.getContext();

            ImageView view = new RoundImageView(context);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            ((RoundImageView) view).setRoundRadius(10.0F);

            ViewGroup.LayoutParams params = new ViewPager.LayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT * 30 / 67;
            view.setLayoutParams(params);

            container.addView(view);

            // A null page, such as the initial one, shows the placeholder image with no click
            // action.
            final HomePageActivity pageBean = pages.get(position);
            if (pageBean != null) {
                String url = pageBean.getImageUrl();
                Glide.with(fragment).load(url).apply(placeholderOptions).into(view);

                final String homeId = pageBean.getId();
                String title = pageBean.getTitle();

                String sharing_links = pageBean.getSharing_links();

                // A click action is attached only when the page has a sharing link. Pages without
                // one are display-only.
                if (!TextUtils.isEmpty(sharing_links)) {
                    view.setOnClickListener(v -> {
                        if (ClickGuard.isFastClick()) {
                            return;
                        }

                        // The link is re-read at tap time and decides the target. The
                        // business-home prefix opens the shop, the goods-detail prefix opens a
                        // product, and the RN-route prefix opens any RN page. Anything else opens
                        // the activity's web page.
                        String sharing_links1 = pageBean.getSharing_links();

                        if (sharing_links1.contains(AppConfig.BUSINESS_HOME_LINK)) {
                            // The part after the prefix and "?" is parsed as JSON for
                            // coupon_share_info. Missing or unparsable JSON leaves an empty coupon
                            // value, and the shop page still opens.
                            String params1 = sharing_links1.replace(AppConfig.BUSINESS_HOME_LINK + "?", "");

                            String coupon_share_info = "";

                            if (!TextUtils.isEmpty(params1)) {
                                EbCouponBean bean = JsonUtils.fromJson(params1, EbCouponBean.class);

                                if (bean != null && !TextUtils.isEmpty(bean.getCoupon_share_info())) {
                                    coupon_share_info = bean.getCoupon_share_info();
                                }
                            }

                            TCAgent.onEvent(context.getApplicationContext(),
                                    context.getString(
                                            R.string.td_event_banner_shangcheng),
                                    context.getString(
                                            R.string.td_event_banner_shangcheng));

                            Map<String, Object> paramsVoucher = new HashMap<>();

                            paramsVoucher.put("coupon_share_info", coupon_share_info);

                            Bundle bundle1 = RNBundleBuilder.build(
                                    "businessHome", "BusinessHomePage", paramsVoucher);

                            fragment.addFragment(RNFragment.newInstance(
                                    fragment.getActivity(),
                                    bundle1));
                        } else if (sharing_links1.contains(AppConfig.GOODS_DETAIL_LINK)) {
                            // The product id is the link with the prefix removed. Without "#" that
                            // is the whole id. With "#" the first part gives the id and the second
                            // part is parsed as coupon JSON. The id then goes through
                            // ClickGuard.parseProductId before the goods detail page opens.
                            String productId = sharing_links1.replace(AppConfig.GOODS_DETAIL_LINK, "");
                            if (!TextUtils.isEmpty(productId)) {
                                TCAgent.onEvent(context.getApplicationContext(),
                                        context.getString(
                                                R.string.td_event_banner_shangpinxiangqing),
                                        context.getString(
                                                R.string.td_event_banner_shangpinxiangqing));

                                String coupon_share_info = "";
                                // the part after "#" carries the coupon info as JSON
                                if (sharing_links1.contains("#")) {
                                    String[] params1 = sharing_links1.split("#");

                                    if (params1.length > 0) {
                                        productId = params1[0].replace(AppConfig.GOODS_DETAIL_LINK, "");
                                    }

                                    if (params1.length > 1) {
                                        String param0 = params1[1];
                                        if (!TextUtils.isEmpty(param0)) {
                                            EbCouponBean bean = JsonUtils.fromJson(param0, EbCouponBean.class);

                                            if (bean != null && !TextUtils.isEmpty(bean.getCoupon_share_info())) {
                                                coupon_share_info = bean.getCoupon_share_info();
                                            }
                                        }
                                    }
                                }

                                String productId_final = ClickGuard.parseProductId(productId);

                                Map<String, Object> paramsVoucher = new HashMap<>();

                                paramsVoucher.put("coupon_share_info", coupon_share_info);
                                paramsVoucher.put("product_id", productId_final);
                                paramsVoucher.put("goBack", true);

                                Bundle bundle1 = RNBundleBuilder.build("businessHome", "GoodsDetailPage", paramsVoucher);

                                fragment.addFragment(RNFragment.newInstance(fragment.getActivity(), bundle1));
                            }
                        } else if (sharing_links1.contains(AppConfig.RN_ROUTE_LINK)) {
                            // The JSON after the prefix and "?" names the RN entrance, page and
                            // parameters. Nothing opens unless a page name is present, and the
                            // welfare tab page also logs its own analytics event.
                            String params1 = sharing_links1.replace(AppConfig.RN_ROUTE_LINK + "?", "");
                            if (!TextUtils.isEmpty(params1)) {
                                RnRouteBean bean = JsonUtils.fromJson(params1, RnRouteBean.class);

                                if (bean != null && !TextUtils.isEmpty(bean.getPage())) {

                                    if ("WelfareTabPage".equals(bean.getPage())) {
                                        TCAgent.onEvent(fragment.getActivity().getApplication(),
                                                fragment.getString(R.string.td_event_banner_welfare_center));
                                    }

                                    Bundle bundle1 = RNBundleBuilder.build(
                                            bean.getEntrance(), bean.getPage(), bean.getParam());

                                    fragment.addFragment(RNFragment.newInstance(
                                            fragment.getActivity(), bundle1));
                                }
                            }
                        } else {
                            // The fallback opens the activity's web page by id and title.
                            WebViewFragment fragment1 = WebViewFragment.newInstance(
                                    "", homeId, 0L, title, true);
                            fragment.addFragment(fragment1);
                        }
                    });
                }
            } else {
                view.setImageResource(R.mipmap.bm_home_banner);
                view.setOnClickListener(null);
            }

            return view;
        }

        /**
         * Replaces the pages and wraps them. Three pages A, B, C become [C, A, B, C, A], and the
         * pager moves to raw 1, the real A. The adapter is notified before moving, so the pager
         * already knows the new count. A null or empty list leaves no pages.
         */
        private void setPages(ViewPager pager, List<HomePageActivity> pages) {
            this.pages.clear();

            if (pages != null && !pages.isEmpty()) {
                this.pages.addAll(pages);
            }

            // wrap the list with the last and first page for endless scrolling
            final int count = this.pages.size();
            if (count > 1) {
                HomePageActivity first = this.pages.get(0);
                HomePageActivity last = this.pages.get(count - 1);

                this.pages.add(0, last);
                this.pages.add(first);
            }

            notifyDataSetChanged();

            if (count > 1) {
                pager.setCurrentItem(1, false);
            }
        }

        /**
         * Starts with one null page, so the pager shows a placeholder until real pages arrive.
         */
        private BannerPagerAdapter(HomeFragment fragment) {
            this.fragment = fragment;
            placeholderOptions = new RequestOptions()
                    .placeholder(R.mipmap.bm_home_banner);

            pages = new ArrayList<>();
            pages.add(null);
        }
    }

    /**
     * Advances the banner pager by one page every 4000 ms through a self-reposting runnable. It
     * listens to the pager's scroll state so it never moves the pager while the user is dragging
     * or a scroll is settling.
     */
    private static class AutoScroller
            implements Runnable, ViewPager.OnPageChangeListener {
        private final ViewPager pager;
        /**
         * Set by stop and cleared by start2. A tick that finds it set ends the chain instead of
         * reposting.
         */
        private volatile boolean paused;
        /**
         * True when no tick is pending. start2 posts only in that state, so at most one chain runs
         * however often start2 is called.
         */
        private volatile boolean notScheduled = true;
        /**
         * The last scroll state reported by the pager; it starts as idle.
         */
        private int scrollState = ViewPager.SCROLL_STATE_IDLE;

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

        @Override
        public void run() {
            // While running, advance only when idle, but keep reposting either way, so a drag just
            // skips one step. Once paused, the chain stops and marks itself unscheduled, so the
            // next start2 posts again.
            if (!paused) {
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    int currentItem = pager.getCurrentItem();
                    // Moving past the last wrap copy is handled by the fragment's idle listener,
                    // which jumps back to the real page.
                    pager.setCurrentItem(currentItem + 1, true);
                }

                HandlerUtils.postDelayed(this, 4000L);
            } else {
                notScheduled = true;
            }
        }

        /**
         * Registers itself on the pager to track scroll state. refreshAll removes that listener
         * when it drops this scroller.
         */
        private AutoScroller(ViewPager pager) {
            this.pager = pager;

            pager.addOnPageChangeListener(this);
        }

        /**
         * If stop was called but the old tick has not run yet, clearing paused lets that pending
         * tick continue the chain, so no second one is posted.
         */
        private void start2() {
            paused = false;

            if (notScheduled) {
                notScheduled = false;

                HandlerUtils.postDelayed(this, 4000L);
            }
        }

        private void stop() {
            paused = true;
        }
    }

    /**
     * Adapter for the shortcut grid. Each item's icon resource id doubles as its action key, which
     * the click passes to onMenuItemClick.
     */
    private static class BusinessAdapter extends RecyclerView.Adapter<BusinessViewHolder> {
        private List<BusinessBean> items = new ArrayList<>();

        private HomeFragment fragment;

        private BusinessAdapter(HomeFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Copies the given list into its own list, so later changes to the caller's list do not
         * affect the grid. Null or empty input clears it.
         */
        private void setItems(List<BusinessBean> businessList) {
            items.clear();
            if (businessList != null && !businessList.isEmpty()) {
                items.addAll(businessList);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public BusinessViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_room_business, parent, false);
            return new BusinessViewHolder(contentView);
        }

        @Override
        public void onBindViewHolder(@NonNull BusinessViewHolder holder, final int position) {
            final BusinessBean businessBean = items.get(position);
            holder.iconImage.setImageResource(businessBean.getIconId());
            holder.nameText.setText(businessBean.getBusinessName());

            // The fragment decides what to open from the icon id alone, so two items with the same
            // icon would do the same thing.
            holder.itemLayout.setOnClickListener(v ->
                    fragment.onMenuItemClick(businessBean.getIconId()));
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    /**
     * Handles a shortcut tap by icon id. Login is checked before the fast-click guard, so a
     * logged-out tap always reaches the login page. Repair and cleaning need a non-company
     * account, a renter person type, fee status "1" and face verification; bills need only face
     * verification.
     */
    public void onMenuItemClick(int iconId) {
        if (!loggedIn) {
            addFragment(new LoginFragment());
            return;
        }

        if (ClickGuard.isFastClick()) {
            return;
        }

        // Read once per tap from UserManager, as last set by loadFaceStatus.
        boolean hasFacialAuth = UserManager.getInstance().isFaceVerified();
        switch (iconId) {
            // The check-in pass shortcut, added only for person accounts, sends an analytics event
            // and then goes through handleCheckIn.
            case R.mipmap.churuz:

                TCAgent.onEvent(getActivity().getApplicationContext(),
                        getString(R.string.td_churuzheng));

                if (loggedIn) {
                    handleCheckIn();
                } else {
                    addFragment(new LoginFragment());
                }
                break;
            case R.mipmap.tousu:
                if (loggedIn) {
                    addFragment(new PublicitylistFragment());
                } else {
                    addFragment(new LoginFragment());
                }
                break;
            case R.mipmap.weixiufw:
                if (loggedIn) {
                    if ("COMAPNY_ACCOUNT".equals(getAccountType())) {
                        ToastHelper.getInstance(getContext()).show(getContext(), "企业账号用户无此功能哦!");
                    } else {
                        // SIGNRENTER or RENTER with fee status "1" and face verification opens
                        // repair. Without face verification the face-auth dialog opens, and a fee
                        // status other than "1" shows the exclusive-service dialog. SIGN also gets
                        // that dialog, and any other type gets a not-available toast.
                        if ("SIGNRENTER".equals(personType) || "RENTER".equals(personType)) {
                            if ("1".equals(feeStatus)) {
                                if (hasFacialAuth) {
                                    UserInfo bean = UserManager.getInstance().getUserInfo();
                                    if (bean != null && bean.getUserId() != null) {
                                        String token = SpUtils.getString("Token", (String) null);
                                        String userId = bean.getUserId();
                                        // The repair URL is BASE_URL + "leju/repair/" + user id +
                                        // "/" + stored token. Without a user id, the plain repair
                                        // URL opens instead.
                                        String url = ApiConfig.BASE_URL + "leju/repair/" + userId + "/" + token;
                                        addFragment(ClearFixWebViewFragment.newInstance(url, "REPAIR"));
                                    } else {
                                        addFragment(ClearFixWebViewFragment.newInstance(ApiConfig.BASE_URL + "repair", "REPAIR"));
                                    }
                                } else {
                                    FaceAuthDialog.newInstance().show(
                                            getActivity().getFragmentManager(), "FaceAuthDialog");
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
            case R.mipmap.baojiefw:
                // Same gates as repair, but it opens the cleaning page under "leju/cleaning/" or
                // the plain cleaning URL.
                if (loggedIn) {
                    if ("COMAPNY_ACCOUNT".equals(getAccountType())) {
                        ToastHelper.getInstance(getContext()).show(getContext(), "企业账号用户无此功能哦!");
                    } else {
                        if ("SIGNRENTER".equals(personType) || "RENTER".equals(personType)) {
                            if ("1".equals(feeStatus)) {
                                if (hasFacialAuth) {
                                    UserInfo bean = UserManager.getInstance().getUserInfo();
                                    if (bean != null && bean.getUserId() != null) {
                                        String token = SpUtils.getString("Token", (String) null);
                                        String url = ApiConfig.BASE_URL + "leju/cleaning/" + bean.getUserId() + "/" + token;
                                        addFragment(ClearFixWebViewFragment.newInstance(url, "CLEAN"));
                                    } else {
                                        addFragment(ClearFixWebViewFragment.newInstance(ApiConfig.BASE_URL + "cleaning", "CLEAN"));
                                    }
                                } else {
                                    FaceAuthDialog.newInstance().show(
                                            getActivity().getFragmentManager(), "FaceAuthDialog");
                                }
                            } else {
                                RoomTabFragment.showExclusiveServiceDialog(getContext(),
                                        R.string.room_tip2);
                            }
                        } else if ("SIGN".equals(personType)) {
                            RoomTabFragment.showExclusiveServiceDialog(getContext(),
                                    R.string.room_tip2);
                        } else {
                            ToastHelper.getInstance(getContext()).show(getContext(), "暂未开通此服务");
                        }
                    }
                } else {
                    addFragment(new LoginFragment());
                }
                break;
            case R.mipmap.zaixjf:
                if (loggedIn) {
                    // Bills need only face verification, not a person type or fee status.
                    if (hasFacialAuth) {
                        addFragment(new BillFragment());
                    } else {
                        FaceAuthDialog.newInstance().show(getActivity().getFragmentManager(), "FaceAuthDialog");
                    }
                } else {
                    addFragment(new LoginFragment());
                }
                break;
            case R.mipmap.hm_renlrz:
                if (!loggedIn) {
                    addFragment(new LoginFragment());
                    return;
                }
                // Opens recognition only when UserManager says no face has been recorded yet;
                // otherwise it shows a toast.
                if (UserManager.getInstance().hasFaced()) {
                    ToastHelper.getInstance(getContext()).show(getContext(), "你已完成人脸认证");
                } else {
                    addFragment(new FaceRecognitionFragment());
                }
                break;
            case R.mipmap.anqtz:
                if (loggedIn) {
                    addFragment(new SecurityNoticeFragment());
                } else {
                    addFragment(new LoginFragment());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stays set for the whole life of this fragment instance; nothing in this class clears it.
     */
    private Observer<ServerBean<RoomInfo>> checkInObserver;

    /*办理入住*/
    private void handleCheckIn() {
        // Scoped to this fragment rather than to the activity, unlike the other loaders. Both
        // outcomes need feeStatus "1". With pass_info_need_scan the scan page opens, otherwise the
        // entry and exit page. A null response behaves like "no scan needed".
        // The observer is created and attached once; later taps only re-trigger the request, so
        // each answer opens one page.
        if (checkInObserver == null) {
            checkInObserver = response -> {

                RoomInfo bean = ServerBean.safeGetBizResponse(response);

                if (bean != null) {
                    boolean needFace = bean.isPass_info_need_scan();
                    if (needFace) {
                        if ("1".equals(feeStatus)) {
                            addFragment(new SelfSericeWaterScanFragment());
                        } else {
                            ToastHelper.getInstance(getContext()).show(getContext(), "办理入住后才可使用");
                        }
                    } else {
                        if ("1".equals(feeStatus)) {
                            addFragment(new EnterAndOutFragment());
                        } else {
                            ToastHelper.getInstance(getContext()).show(getContext(), "办理入住后才可使用");
                        }
                    }
                } else {
                    if ("1".equals(feeStatus)) {
                        addFragment(new EnterAndOutFragment());
                    } else {
                        ToastHelper.getInstance(getContext()).show(getContext(), "办理入住后才可使用");
                    }
                }
            };
            ViewModelProviders.of(this).get(UserInfoViewModel.class).getRoomInfo(true).observe(this, checkInObserver);
        } else {
            ViewModelProviders.of(this).get(UserInfoViewModel.class).getRoomInfo(true);
        }
    }

    /**
     * Caches the item root, icon and name views of a shortcut cell.
     */
    private static class BusinessViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private ImageView iconImage;
        private TextView nameText;

        private BusinessViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item);
            iconImage = itemView.findViewById(R.id.icon);
            nameText = itemView.findViewById(R.id.name);
        }
    }

    /**
     * Inflates one module tile into the given row and sets its left and right images. The tile's
     * view id is set to the given id, and every caller passes the left image id, so onClick can
     * tell tiles apart by their R.mipmap ids.
     */
    private View createModuleItem(final ViewGroup parent, LayoutInflater inflater,
                                  int id, int leftImageId, int rightImageId, View.OnClickListener listener) {
        View item = inflater.inflate(R.layout.item_eb_module, parent, false);

        item.setId(id);

        ImageView rightImage = item.findViewById(R.id.right_img);
        rightImage.setImageResource(rightImageId);

        ImageView leftImage = item.findViewById(R.id.left_img);
        leftImage.setImageResource(leftImageId);

        item.setOnClickListener(listener);

        return item;
    }

    /**
     * Removes entries equal to the given key. moduleTypes holds each key at most once, as
     * buildMenu adds each key one time.
     */
    private void removeModule(List<String> list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (name.equals(list.get(i))) {
                list.remove(list.get(i));
            }
        }
    }

    /**
     * Lays out the module area from how many keys remain. Zero hides everything. One shows the
     * matching full-width image and hides the block. Two to four fill the two rows with tiles. The
     * list keeps buildMenu's fixed order, which the per-position switches below rely on.
     */
    private void updateModules(List<String> moduleTypes) {
        for (String item : moduleTypes) {
            Log.d("HomeFragment", item);
        }

        LayoutInflater inflater = getLayoutInflater();

        // The remaining keys keep the order WELFARE_CENTER, FIND_GOOD_THINGS, ORDER_BREAKFAST,
        // ENERGY_GOLD minus removed ones. That fixes which keys can appear at each index.
        switch (moduleTypes.size()) {
            case 0:
                ebModuleLayout.setVisibility(View.GONE);
                welfareImage.setVisibility(View.GONE);
                breakfastImage.setVisibility(View.GONE);
                communityShopImage.setVisibility(View.GONE);
                goldImage.setVisibility(View.GONE);
                pinduoduoView.setVisibility(View.GONE);
                break;
            case 1:
                ebModuleLayout.setVisibility(View.GONE);
                // Exactly one key shows only its own full-width image; the tiled block stays
                // hidden.
                String i = moduleTypes.get(0);
                switch (i) {
                    case "WELFARE_CENTER":
                        welfareImage.setVisibility(View.VISIBLE);
                        communityShopImage.setVisibility(View.GONE);
                        breakfastImage.setVisibility(View.GONE);
                        goldImage.setVisibility(View.GONE);
                        break;
                    case "FIND_GOOD_THINGS":
                        welfareImage.setVisibility(View.GONE);
                        communityShopImage.setVisibility(View.VISIBLE);
                        breakfastImage.setVisibility(View.GONE);
                        goldImage.setVisibility(View.GONE);
                        break;
                    case "ORDER_BREAKFAST":
                        welfareImage.setVisibility(View.GONE);
                        communityShopImage.setVisibility(View.GONE);
                        breakfastImage.setVisibility(View.VISIBLE);
                        goldImage.setVisibility(View.GONE);
                        break;
                    case "ENERGY_GOLD":
                        welfareImage.setVisibility(View.GONE);
                        breakfastImage.setVisibility(View.GONE);
                        communityShopImage.setVisibility(View.GONE);
                        goldImage.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case 2:
                // Two keys: both rows get dp_86 height and one small tile each, the first key in
                // the first row and the second in the second. For example, [FIND_GOOD_THINGS,
                // ENERGY_GOLD] puts goods on top and gold below.
                ebModuleLayout.setVisibility(View.VISIBLE);
                welfareImage.setVisibility(View.GONE);
                breakfastImage.setVisibility(View.GONE);
                communityShopImage.setVisibility(View.GONE);
                goldImage.setVisibility(View.GONE);

                LinearLayout.LayoutParams fristRowParam = (LinearLayout.LayoutParams) firstRowLayout.getLayoutParams();
                fristRowParam.width = 0;
                fristRowParam.height = getResources().getDimensionPixelSize(R.dimen.dp_86);
                firstRowLayout.setLayoutParams(fristRowParam);

                LinearLayout.LayoutParams secondRowParam = (LinearLayout.LayoutParams) secondRowLayout.getLayoutParams();
                secondRowParam.height = getResources().getDimensionPixelSize(R.dimen.dp_86);
                fristRowParam.width = 0;
                secondRowLayout.setLayoutParams(secondRowParam);

                firstRowLayout.removeAllViews();
                secondRowLayout.removeAllViews();

                String string = moduleTypes.get(0);
                switch (string) {
                    case "WELFARE_CENTER":
                        View welcenter = createModuleItem(firstRowLayout, inflater,
                                R.mipmap.waimxt, R.mipmap.waimxt, R.mipmap.hanbao, this);

                        firstRowLayout.addView(welcenter);
                        break;
                    case "FIND_GOOD_THINGS":
                        View goods = createModuleItem(firstRowLayout, inflater,
                                R.mipmap.lexzgg, R.mipmap.lexzgg, R.mipmap.shangpp, this);

                        firstRowLayout.addView(goods);
                        break;
                    case "ORDER_BREAKFAST":
                        View zaocan = createModuleItem(firstRowLayout, inflater,
                                R.mipmap.yudzaoctwo, R.mipmap.yudzaoctwo, R.mipmap.shiwutwo, this);

                        firstRowLayout.addView(zaocan);
                        break;
                }

                String string2 = moduleTypes.get(1);
                switch (string2) {
                    case "ORDER_BREAKFAST":
                        View zaocan = createModuleItem(secondRowLayout, inflater,
                                R.mipmap.yudzaoctwo, R.mipmap.yudzaoctwo, R.mipmap.shiwutwo, this);

                        secondRowLayout.addView(zaocan);
                        break;
                    case "FIND_GOOD_THINGS":
                        View goods = createModuleItem(secondRowLayout, inflater,
                                R.mipmap.lexzgg, R.mipmap.lexzgg, R.mipmap.shangpp, this);

                        secondRowLayout.addView(goods);
                        break;
                    case "ENERGY_GOLD":
                        View gold = createModuleItem(secondRowLayout, inflater,
                                R.mipmap.neyz, R.mipmap.neyz, R.mipmap.nengyj, this);

                        secondRowLayout.addView(gold);
                        break;
                }
                break;
            case 3:
                // Three keys: rows get dp_173 height. Index 0, welfare or goods, gets the large
                // tile in the first row, and indexes 1 and 2 share the second row. For example,
                // removing WELFARE_CENTER leaves [FIND_GOOD_THINGS, ORDER_BREAKFAST, ENERGY_GOLD]:
                // the large goods tile on top, breakfast and gold below.
                ebModuleLayout.setVisibility(View.VISIBLE);
                welfareImage.setVisibility(View.GONE);
                breakfastImage.setVisibility(View.GONE);
                communityShopImage.setVisibility(View.GONE);
                goldImage.setVisibility(View.GONE);

                LinearLayout.LayoutParams fristRowParams = (LinearLayout.LayoutParams) firstRowLayout.getLayoutParams();
                fristRowParams.width = 0;
                fristRowParams.height = getResources().getDimensionPixelSize(R.dimen.dp_173);
                firstRowLayout.setLayoutParams(fristRowParams);

                LinearLayout.LayoutParams secondRowParams = (LinearLayout.LayoutParams) secondRowLayout.getLayoutParams();
                secondRowParams.height = getResources().getDimensionPixelSize(R.dimen.dp_173);
                secondRowParams.width = 0;
                secondRowLayout.setLayoutParams(secondRowParams);

                firstRowLayout.removeAllViews();
                secondRowLayout.removeAllViews();

                String title1 = moduleTypes.get(0);
                switch (title1) {
                    case "WELFARE_CENTER":
                        View welcenter = createModuleItem(firstRowLayout, inflater,
                                R.mipmap.waimai, R.mipmap.waimai, R.mipmap.bighanbao, this);

                        firstRowLayout.addView(welcenter);
                        break;
                    case "FIND_GOOD_THINGS":
                        View goods = createModuleItem(firstRowLayout, inflater,
                                R.mipmap.shangcddz, R.mipmap.shangcddz, R.mipmap.scdl, this);

                        firstRowLayout.addView(goods);
                        break;
                }

                String title2 = moduleTypes.get(1);
                switch (title2) {
                    case "ORDER_BREAKFAST":
                        View zaocan = createModuleItem(secondRowLayout, inflater,
                                R.mipmap.yudzaoctwo, R.mipmap.yudzaoctwo, R.mipmap.shiwutwo, this);

                        secondRowLayout.addView(zaocan);

                        break;
                    case "FIND_GOOD_THINGS":
                        View goods = createModuleItem(secondRowLayout, inflater,
                                R.mipmap.lexzgg, R.mipmap.lexzgg, R.mipmap.shangpp, this);

                        secondRowLayout.addView(goods);
                        break;
                }

                String title3 = moduleTypes.get(2);
                switch (title3) {
                    case "ORDER_BREAKFAST":
                        View zaocan = createModuleItem(secondRowLayout, inflater,
                                R.mipmap.yudzaoctwo, R.mipmap.yudzaoctwo, R.mipmap.shiwutwo, this);

                        secondRowLayout.addView(zaocan);
                        break;
                    case "ENERGY_GOLD":
                        View gold = createModuleItem(secondRowLayout, inflater,
                                R.mipmap.neyz, R.mipmap.neyz, R.mipmap.nengyj, this);

                        secondRowLayout.addView(gold);
                        break;
                }

                break;
            case 4:
                // All four keys: a fixed layout with welfare and breakfast in the first row, goods
                // and gold in the second.
                ebModuleLayout.setVisibility(View.VISIBLE);
                welfareImage.setVisibility(View.GONE);
                breakfastImage.setVisibility(View.GONE);
                communityShopImage.setVisibility(View.GONE);
                goldImage.setVisibility(View.GONE);

                LinearLayout.LayoutParams fristRowParam2 = (LinearLayout.LayoutParams) firstRowLayout.getLayoutParams();
                fristRowParam2.width = 0;
                fristRowParam2.height = getResources().getDimensionPixelSize(R.dimen.dp_173);
                firstRowLayout.setLayoutParams(fristRowParam2);

                LinearLayout.LayoutParams secondRowParam2 = (LinearLayout.LayoutParams) secondRowLayout.getLayoutParams();
                secondRowParam2.height = getResources().getDimensionPixelSize(R.dimen.dp_173);
                secondRowParam2.width = 0;

                firstRowLayout.removeAllViews();
                secondRowLayout.removeAllViews();

                View goods = createModuleItem(secondRowLayout, inflater,
                        R.mipmap.lexzgg, R.mipmap.lexzgg, R.mipmap.shangpp, this);
                secondRowLayout.addView(goods);

                View gold = createModuleItem(secondRowLayout, inflater,
                        R.mipmap.neyz, R.mipmap.neyz, R.mipmap.nengyj, this);
                secondRowLayout.addView(gold);

                View welcenter = createModuleItem(firstRowLayout, inflater,
                        R.mipmap.waimxt, R.mipmap.waimxt, R.mipmap.hanbao, this);
                firstRowLayout.addView(welcenter);

                View zaocan = createModuleItem(firstRowLayout, inflater,
                        R.mipmap.yudzaoctwo, R.mipmap.yudzaoctwo, R.mipmap.shiwutwo, this);

                firstRowLayout.addView(zaocan);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the shortcut grid and module list from the server menu. It starts from four default
     * shortcuts for the user kind and all four modules enabled, then removes whatever a HIDE
     * status names. It prepends the pass shortcut for person accounts and starts the product and
     * breakfast chain for non-dormitory users. Any exception inside the try is caught and ignored,
     * so the adapter still receives businessList as built so far.
     */
    private void buildMenu(ViewGroup menuContainer, View.OnClickListener menuItemClickListener,
                           boolean corporateDormitory, MenuListResponse bean) {

        welfareEnabled = true;
        findGoodsEnabled = true;
        breakfastEnabled = true;
        energyGoldEnabled = true;

        moduleTypes = new ArrayList<>();
        moduleTypes.clear();
        moduleTypes.add("WELFARE_CENTER");
        moduleTypes.add("FIND_GOOD_THINGS");
        moduleTypes.add("ORDER_BREAKFAST");
        moduleTypes.add("ENERGY_GOLD");

        // Enabled by default on every rebuild; only a FIND_GOOD_THINGS HIDE entry below turns it
        // off again.
        UserManager.getInstance().setHotStyleEnabled(true);

        List<BusinessBean> businessList = new ArrayList<>();

        if (!businessList.isEmpty()) {
            businessList.clear();
        }

        // Dormitory users get repair, face, security notice and feedback. Everyone else gets
        // online payment, repair, cleaning and feedback.
        if (corporateDormitory) {

            BusinessBean weixiu = new BusinessBean();
            weixiu.setBusinessName("维修服务");
            weixiu.setShowRedCircle(false);
            weixiu.setIconId(R.mipmap.weixiufw);

            BusinessBean face = new BusinessBean();
            face.setBusinessName("人脸认证");
            face.setShowRedCircle(false);
            face.setIconId(R.mipmap.hm_renlrz);

            BusinessBean public1 = new BusinessBean();
            public1.setBusinessName("安全通知");
            public1.setShowRedCircle(false);
            public1.setIconId(R.mipmap.anqtz);

            BusinessBean complain = new BusinessBean();
            complain.setBusinessName("反馈建议");
            complain.setShowRedCircle(false);
            complain.setIconId(R.mipmap.tousu);

            businessList.add(weixiu);
            businessList.add(face);
            businessList.add(public1);
            businessList.add(complain);

        } else {
            BusinessBean onlinePayment = new BusinessBean();
            onlinePayment.setBusinessName("在线缴费");
            onlinePayment.setShowRedCircle(false);
            onlinePayment.setIconId(R.mipmap.zaixjf);

            BusinessBean repair = new BusinessBean();
            repair.setBusinessName("维修服务");
            repair.setShowRedCircle(false);
            repair.setIconId(R.mipmap.weixiufw);

            BusinessBean clean = new BusinessBean();
            clean.setBusinessName("保洁服务");
            clean.setShowRedCircle(false);
            clean.setIconId(R.mipmap.baojiefw);

            BusinessBean complain = new BusinessBean();
            complain.setBusinessName("反馈建议");
            complain.setShowRedCircle(false);
            complain.setIconId(R.mipmap.tousu);

            businessList.add(onlinePayment);
            businessList.add(repair);
            businessList.add(clean);
            businessList.add(complain);
        }

        try {
            List<MenuDtos> dtosList;

            // Stays true unless the menu hides PASS_INFO. It controls the check-in pass shortcut
            // added below.
            boolean showAccess = true;

            // Walks every menu entry. An entry counts only when its status is HIDE, and a business
            // code with no matching rule is ignored.
            if (bean != null
                    && bean.getCompany_codes_menu_dtos() != null
                    && !bean.getCompany_codes_menu_dtos().isEmpty() &&
                    (dtosList = bean.getCompany_codes_menu_dtos()) != null
                    && !dtosList.isEmpty()
                    ) {
                for (MenuDtos item : dtosList) {
                    if ("PASS_INFO".equals(item.getBusiness_code())
                            && "HIDE".equals(item.getMenu_status())) {
                        showAccess = false;
                    }

                    if (corporateDormitory) {

                        if ("INDEX_WXFW".equals(item.getBusiness_code())
                                && "HIDE".equals(item.getMenu_status())) {
                            removeBusiness(businessList, "维修服务");
                        }

                        if ("INDEX_RLRZ".equals(item.getBusiness_code())
                                && "HIDE".equals(item.getMenu_status())) {
                            removeBusiness(businessList, "人脸认证");
                        }
                        if ("INDEX_AQTZ".equals(item.getBusiness_code())
                                && "HIDE".equals(item.getMenu_status())) {
                            removeBusiness(businessList, "安全通知");
                        }

                        if ("INDEX_FKJY".equals(item.getBusiness_code())
                                && "HIDE".equals(item.getMenu_status())) {
                            removeBusiness(businessList, "反馈建议");
                        }
                    } else {
                        if ("INDEX_ZXJF".equals(item.getBusiness_code())
                                && "HIDE".equals(item.getMenu_status())) {
                            removeBusiness(businessList, "在线缴费");
                        }

                        if ("INDEX_WXFW".equals(item.getBusiness_code())
                                && "HIDE".equals(item.getMenu_status())) {
                            removeBusiness(businessList, "维修服务");
                        }

                        if ("INDEX_BJFW".equals(item.getBusiness_code())
                                && "HIDE".equals(item.getMenu_status())) {
                            removeBusiness(businessList, "保洁服务");
                        }
                        if ("INDEX_FKJY".equals(item.getBusiness_code())
                                && "HIDE".equals(item.getMenu_status())) {
                            removeBusiness(businessList, "反馈建议");
                        }
                        // Module codes are honoured only for non-dormitory users. Each HIDE clears
                        // its flag and removes its key from moduleTypes before updateModules runs.
                        if ("WELFARE_CENTER".equals(item.getBusiness_code())
                                && "HIDE".equals(item.getMenu_status())) {
                            welfareEnabled = false;
                            removeModule(moduleTypes, "WELFARE_CENTER");
                        }
                        if ("ORDER_BREAKFAST".equals(item.getBusiness_code())
                                && "HIDE".equals(item.getMenu_status())) {
                            breakfastEnabled = false;
                            removeModule(moduleTypes, "ORDER_BREAKFAST");
                        }

                        if ("FIND_GOOD_THINGS".equals(item.getBusiness_code())
                                && "HIDE".equals(item.getMenu_status())) {
                            findGoodsEnabled = false;
                            UserManager.getInstance().setHotStyleEnabled(false);
                            removeModule(moduleTypes, "FIND_GOOD_THINGS");
                        }
                        if ("ENERGY_GOLD".equals(item.getBusiness_code())
                                && "HIDE".equals(item.getMenu_status())) {
                            energyGoldEnabled = false;
                            removeModule(moduleTypes, "ENERGY_GOLD");
                        }
                    }

                }
            }

            // Person accounts get the pass shortcut at the front unless PASS_INFO is hidden. With
            // four regular shortcuts that makes five, which selects the five-column grid below.
            if (UserManager.getInstance().getUserInfo() != null &&
                    "PERSON_ACCOUNT".equals(UserManager.getInstance().getUserInfo().getAccount_type())) {
                if (showAccess) {
                    BusinessBean face = new BusinessBean();
                    face.setBusinessName("出入证");
                    face.setShowRedCircle(false);
                    face.setIconId(R.mipmap.churuz);
                    businessList.add(0, face);
                }
            }

            // Dormitory users never see the module block, so its rows are cleared here and no
            // loader chain starts.
            if (corporateDormitory) {
                ebModuleLayout.setVisibility(View.GONE);
                firstRowLayout.removeAllViews();
                secondRowLayout.removeAllViews();
            } else {
                // With goods enabled, loadHotProducts runs first and continues to breakfast.
                // Without it, the product section is hidden and the chain starts at breakfast or
                // goes straight to updateModules.
                if (findGoodsEnabled) {
                    loadHotProducts();
                } else {
                    pinduoduoView.setVisibility(View.GONE);

                    if (breakfastEnabled) {
                        loadBreakfast();
                    } else {
                        updateModules(moduleTypes);
                    }
                }
            }

        } catch (Exception ex) {
        }

        menuAdapter.setItems(businessList);

        // Five or more shortcuts use five columns, otherwise four. For example, the pass plus four
        // regular shortcuts gives five items in one five-column row.
        if (businessList.size() > 4) {
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
            menuRecycler.setLayoutManager(gridLayoutManager);
        } else {
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
            menuRecycler.setLayoutManager(gridLayoutManager);
        }
    }
}
