/*
 * Builds the account tab of the main screen. It shows a header that switches between logged-in and
 * logged-out looks, wallet and rebate-account figures, a grid of business tiles filtered by a
 * server menu, and three lists of pending items: contracts to sign, checkout confirmations and
 * refund confirmations, the last two with per-second countdowns. initView finds the views and
 * wires one shared click listener. lazyLoad fetches the profile, and the profile observer sets
 * loggedIn and starts most other loaders. Each loader asks a view model for a LiveData and writes
 * the reply into views, hiding its section when the reply fails or is empty. EventBus events,
 * pull-to-refresh, onResume and visibility changes rerun parts of this chain, and two Handlers
 * tick the countdown lists until onDestroyView stops them.
 */
package com.ralnotor.view.fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import com.ralnotor.R;
import com.ralnotor.bean.BusinessBean;
import com.ralnotor.bean.EaseExpiredInfoDtos;
import com.ralnotor.bean.LeaseCheckoutConfirmDtos;
import com.ralnotor.bean.MenuDtos;
import com.ralnotor.bean.RedPointList;
import com.ralnotor.bean.RedPointResponse;
import com.ralnotor.bean.RefundConfirmBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.request.BusinessTypesRequest;
import com.ralnotor.bean.request.JGSaveRegistraIDRequest;
import com.ralnotor.bean.response.BooleanResultResponse;
import com.ralnotor.bean.response.CCBUrlResponse;
import com.ralnotor.bean.response.CheckoutConfirmResponse;
import com.ralnotor.bean.response.EaseExpiredResponse;
import com.ralnotor.bean.response.EsignUrlResponse;
import com.ralnotor.bean.response.FrozenCapitalResponse;
import com.ralnotor.bean.response.LableUserMsgPerResponse;
import com.ralnotor.bean.response.MenuListResponse;
import com.ralnotor.bean.response.MywalletInfoResponse;
import com.ralnotor.bean.response.RebateWalletResponse;
import com.ralnotor.bean.response.RefundConfirmResponse;
import com.ralnotor.bean.response.WaitPayBillResponse;
import com.ralnotor.ccb.companybank.CCBMainActivity;
import com.ralnotor.config.ApiConfig;
import com.ralnotor.settings.UserManager;
import com.ralnotor.global.App;
import com.ralnotor.global.DeviceUtils;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.ui.dialog.FaceAuthDialog;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.rn.RNBundleBuilder;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.view.activity.OtherWebViewActivity;
import com.ralnotor.view.activity.WalletHomeActivity;
import com.ralnotor.view.activity.WalletIDCardAuthActivity;
import com.ralnotor.view.customview.CustomviewCircleProgress;
import com.ralnotor.viewmodel.ActivitiesViewModel;
import com.ralnotor.viewmodel.BillListViewModel;
import com.ralnotor.viewmodel.CCBBankViewModel;
import com.ralnotor.viewmodel.CCBWalletViewModel;
import com.ralnotor.viewmodel.JGAboutViewModel;
import com.ralnotor.viewmodel.LableUserViewModel;
import com.ralnotor.viewmodel.RebateViewModel;
import com.ralnotor.viewmodel.RedPointViewModel;
import com.ralnotor.viewmodel.UserInfoViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fills the getLayoutId, initView and lazyLoad hooks of MainActivityLazyFragment. The nested
 * adapters keep a back reference to this fragment so row taps and expiring countdowns can call its
 * loaders and navigation.
 */
public class UserFragment extends MainActivityLazyFragment {
    private TextView userName;
    private RelativeLayout myInfoLayout;
    private ImageView avatar;
    private LinearLayout logoutLayout;
    private TextView loginButton;
    private RelativeLayout rebateWalletLayout;
    private LinearLayout frozenCapitalLayout;
    private TextView frozenCapitalValue;
    private TextView withdrawalDate;
    private TextView arrivedAmount;
    private TextView accountBalanceValue;
    private TextView userPhone;
    private TextView myInfo;
    private FrameLayout ccbLayout;
    private ImageView whiteArrowRight;
    private RelativeLayout userInfoProgressLayout;
    private CustomviewCircleProgress userInfoProgress;
    private LinearLayout otherLayout;
    private RelativeLayout businessLayout;
    private RecyclerView businessRecycler;
    private LinearLayout waitSignLayout;
    private RecyclerView waitSignRecycler;
    private LinearLayout checkoutLayout;
    private RecyclerView checkoutRecycler;
    private LinearLayout refundLayout;
    private RecyclerView refundRecycler;
    private RelativeLayout walletLayout;
    private RelativeLayout otherView;
    private LinearLayout balanceContentLayout;
    private TextView balanceValue;
    private TextView bankNameValue;
    private ImageView bankIcon;
    private FrameLayout orderLayout;
    private FrameLayout myPrizeLayout;
    /**
     * Starts false. Only the profile observer sets it: true when a person or company profile has a
     * non-empty user id, false when a successful reply carries no profile. Every login-gated click
     * and reload reads this field.
     */
    private boolean loggedIn;

    /**
     * Wallet state written by loadWalletStatus. The wallet click compares it case-sensitively
     * against "yes", "NO" and "cancel", the same literals used in the status switch. A null or
     * empty value sends the user to login.
     */
    private String accountStatus;

    private BusinessAdapter businessAdapter;
    private ContractAdapter waitSignAdapter;
    private RefundConfirmAdapter refundAdapter;
    private CheckoutConfirmAdapter checkoutAdapter;
    /**
     * Each Handler and Runnable pair drives one countdown list. initCheckoutView and
     * initRefundView create them, and onDestroyView removes their callbacks and nulls the
     * handlers.
     */
    private Handler checkoutHandler;
    private Runnable checkoutCountDown;
    private Handler refundHandler;
    private Runnable refundCountDown;

    private String forbidMessage;//钱包禁用原因

    private TextView tip1Text;
    private TextView tip2Text;
    private ImageView rightImage;

    private JGAboutViewModel jgAboutViewModel;
    /**
     * Created lazily on the first registerPush call and reused by later calls, so repeated
     * registrations share one view model and one observer instance.
     */
    private Observer<ServerBean<Object>> jgSaveObserver;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    protected void initView(View view) {
        // Paired with the unregister in onDestroyView; onMessageEvent receives events only between
        // the two calls.
        EventBus.getDefault().register(this);
        userName = (TextView) view.findViewById(R.id.user_name);
        myInfoLayout = (RelativeLayout) view.findViewById(R.id.go_my_info);
        avatar = (ImageView) view.findViewById(R.id.avatar);
        logoutLayout = (LinearLayout) view.findViewById(R.id.logout_layout);
        loginButton = (TextView) view.findViewById(R.id.go_login);
        rebateWalletLayout = (RelativeLayout) view.findViewById(R.id.rebate_wallet_layout);
        frozenCapitalLayout = (LinearLayout) view.findViewById(R.id.dongjiezijin_layout);
        frozenCapitalValue = (TextView) view.findViewById(R.id.dongjie_value);
        withdrawalDate = (TextView) view.findViewById(R.id.withdrawal_date);
        arrivedAmount = (TextView) view.findViewById(R.id.ruzhangzhong_value);
        accountBalanceValue = (TextView) view.findViewById(R.id.zhanghuyue_value);
        userPhone = (TextView) view.findViewById(R.id.user_phone);
        myInfo = (TextView) view.findViewById(R.id.my_info);
        ccbLayout = (FrameLayout) view.findViewById(R.id.ccb_layout);
        whiteArrowRight = (ImageView) view.findViewById(R.id.white_arrow_right);
        userInfoProgressLayout = (RelativeLayout) view.findViewById(R.id.user_info_progress_layout);
        userInfoProgress = (CustomviewCircleProgress) view.findViewById(R.id.user_info_progress);
        // Sets up the completeness ring's colours and turns on custom text, which loadUserProgress
        // later fills with the percentage.
        userInfoProgress.setFrontCircleColor(getContext().getResources().getColor(R.color.color_b4edd8));
        userInfoProgress.setTextColor(getContext().getResources().getColor(R.color.green_18b178));
        userInfoProgress.setCustomProgressInfo(true);
        otherLayout = (LinearLayout) view.findViewById(R.id.other_layout);
        businessLayout = (RelativeLayout) view.findViewById(R.id.business_layout);
        walletLayout = (RelativeLayout) view.findViewById(R.id.wallet_layout);
        tip1Text = (TextView) view.findViewById(R.id.tip1);
        tip2Text = (TextView) view.findViewById(R.id.tip2);
        rightImage = (ImageView) view.findViewById(R.id.right_img);
        otherView = (RelativeLayout) view.findViewById(R.id.other_view);
        balanceContentLayout = (LinearLayout) view.findViewById(R.id.yue_content_layout);
        balanceValue = (TextView) view.findViewById(R.id.yue_value);
        bankNameValue = (TextView) view.findViewById(R.id.bank_name_value);
        bankIcon = (ImageView) view.findViewById(R.id.brank_icon);
        myPrizeLayout = (FrameLayout) view.findViewById(R.id.my_prize_layout);
        // The prize row is visible in both login states; the click handler decides between the
        // prize page and login.
        myPrizeLayout.setVisibility(View.VISIBLE);
        // Must run after every header view above is found, because it toggles userName, avatar,
        // ccbLayout, whiteArrowRight and the progress ring. On first creation loggedIn is still
        // false, so the logged-out header shows until the profile reply arrives.
        updateUserState(loggedIn);

        //订单分组
        orderLayout = (FrameLayout)view.findViewById(R.id.order_layout);

        //待签约合同
        initWaitSignView(view);

        //退房账单
        initCheckoutView(view);

        //退租确认单
        initRefundView(view);

        // One listener serves every clickable row. The fast-click guard drops a repeated tap
        // before the view id is checked, and most rows fall back to LoginFragment when loggedIn is
        // false.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.go_bill:
                        if (loggedIn) {
                            // The face-verification flag is written by loadActivities from the
                            // checkFace reply. Until that reply arrives, the flag holds whatever
                            // UserManager last stored.
                            if (UserManager.getInstance().isFaceVerified()) {
                                addFragment(new BillFragment());
                            } else {
                                FaceAuthDialog.newInstance().show(getActivity().getFragmentManager(), "FaceAuthDialog");
                            }
                        } else {
                            addFragment(new LoginFragment());
                        }
                        break;
                    case R.id.order_layout://我的订单
                        if (loggedIn) {
                            Bundle bundle = RNBundleBuilder.build("myOrder", "MyOrderListPage", null);
                            addFragment(RNFragment.newInstance(getActivity(), bundle));
                        } else {
                            addFragment(new LoginFragment());
                        }
                        break;
                    case R.id.ccb_layout:
                        openCcbBank();
                        break;
                    case R.id.go_my_info:
                    // Both the header row and the my_info label open the profile page with no
                    // login check. updateUserState hides both while logged out, and hides the
                    // label while logged in as well.
                    case R.id.my_info:
                        addFragment(new UserInfoFragment());
                        break;
                    case R.id.logout_layout:
                        // This row acts only when logged out; updateUserState hides it once the
                        // user is logged in.
                        if (!loggedIn) {
                            addFragment(new LoginFragment());
                        }
                        break;
                    case R.id.account_safe_layout:
                        if (loggedIn) {
                            addFragment(new AccountSafeFragment());
                        } else {
                            addFragment(new LoginFragment());
                        }
                        break;
                    // The invite page opens with no login check, at ApiConfig.BASE_URL followed by
                    // "invite".
                    case R.id.invite_friends_layout: {
                        addFragment(ClearFixWebViewFragment.newInstance(ApiConfig.BASE_URL+"invite","INVITE"));
                    }

                    break;
                    case R.id.system_settings_layout:
                        if (loggedIn) {
                            ((MainActivity) getActivity()).addFragmentWithAnimation(new SettingFragment());
                        } else {
                            addFragment(new LoginFragment());
                        }
                        break;
                    case R.id.my_favor_layout:
                        if (loggedIn) {
                            addFragment(new MyFavorFragment());
                        } else {
                            addFragment(new LoginFragment());
                        }
                        break;
                    case R.id.message_center:
                        if (loggedIn) {
                            addFragment(new PushMessageFragment());
                        } else {
                            addFragment(new LoginFragment());
                        }
                        break;
                    case R.id.my_prize_layout:
                        if (loggedIn) {
                            addFragment(new MyPrizeFragment());
                        } else {
                            addFragment(new LoginFragment());
                        }
                        break;
                    case R.id.user_info_progress_layout:
                        addFragment(new LableGoodLifeFragment());
                        break;
                    case R.id.rebate_wallet_layout:
                        // The analytics event is logged before the login check, so logged-out taps
                        // are counted too.
                        TCAgent.onEvent(getActivity(), getActivity().getString(R.string.td_event_wodezhanghu));
                        if (loggedIn) {
                            addFragment(new RebateWalletFragment());
                        } else {
                            addFragment(new LoginFragment());
                        }
                        break;
                    case R.id.wallet_layout:
                        // Needs both a login and a non-empty wallet status. A logged-in user whose
                        // status has not arrived yet, or came back empty, is sent to LoginFragment
                        // like a logged-out one. An unknown non-empty status does nothing.
                        if (loggedIn && !TextUtils.isEmpty(accountStatus)) {
                            switch (accountStatus) {
                                case "yes":
                                    startActivity(new Intent(getActivity(), WalletHomeActivity.class));
                                    break;
                                case "NO":
                                    startActivity(new Intent(getActivity(), WalletIDCardAuthActivity.class));
                                    break;
                                case "cancel":
                                    // A cancelled wallet with no forbid message goes back to
                                    // ID-card authentication. If there is a message, the notice
                                    // dialog shows it instead and nothing opens.
                                    if (TextUtils.isEmpty(forbidMessage)) {
                                        startActivity(new Intent(getActivity(), WalletIDCardAuthActivity.class));

                                    } else {
                                        showWalletNotice(forbidMessage);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            addFragment(new LoginFragment());
                        }
                        break;
                }
            }
        };

        // Takes the shared listener because the go_bill row inside the wait-bill card is wired
        // there.
        initWaitBillView(view, listener);

        view.findViewById(R.id.service_tel_layout).setOnClickListener(listener);
        logoutLayout.setOnClickListener(listener);
        myInfo.setOnClickListener(listener);
        view.findViewById(R.id.account_safe_layout).setOnClickListener(listener);
        view.findViewById(R.id.invite_friends_layout).setOnClickListener(listener);
        view.findViewById(R.id.system_settings_layout).setOnClickListener(listener);
        view.findViewById(R.id.my_favor_layout).setOnClickListener(listener);
        view.findViewById(R.id.message_center).setOnClickListener(listener);

        orderLayout.setOnClickListener(listener);
        myPrizeLayout.setOnClickListener(listener);
        ccbLayout.setOnClickListener(listener);
        myInfoLayout.setOnClickListener(listener);
        walletLayout.setOnClickListener(listener);
        userInfoProgressLayout.setOnClickListener(listener);
        rebateWalletLayout.setOnClickListener(listener);
        // Runs for logged-out users too. Its reply leads to loadMenu, so the business grid is
        // built even without a profile.
        loadInvoiceRedPoint();

        // Reads the cached profile so the ring's visibility is right before lazyLoad's fresh
        // profile arrives.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (null != userInfo && "PERSON_ACCOUNT".equals(userInfo.getAccount_type())) {
            loadUserProgress();
            userInfoProgressLayout.setVisibility(View.VISIBLE);
        } else {
            userInfoProgressLayout.setVisibility(View.GONE);
        }

        initBusinessView(view);

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        // Only pull-to-refresh is used; there is no paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // The indicator closes after a fixed 1000 ms delay, not when the requests below
                // finish.
                refreshlayout.finishRefresh(1000);
                loadInvoiceRedPoint();
                // Logged out, only the invoice red point and the menu refresh; the other loaders
                // need a session.
                if (loggedIn) {
                    loadLeaseExpired();
                    loadCheckoutConfirm();
                    loadRefundConfirm();
                    loadRebateBalance();
                    loadRebateFrozen();
                    loadIncomeTotal();
                    loadActivities();
                }
            }
        });
    }

    private SmartRefreshLayout refreshLayout;

    /**
     * 系统时间，早中晚问候语
     */
    private String getGreeting() {
        // The hour comes from the current time as a two-digit 24-hour string, so start is 0 to 23.
        // Each range excludes its lower bound and includes its upper one. For example, 19 gives
        // the evening greeting, 18 and 14 give the afternoon one, 12 and 13 give the noon one, and
        // 0 through 11 fall through to the morning greeting.
        int start = Integer.valueOf(DateUtils.formatNow("HH"));
        if (18 < start && start <= 24) {
            return "晚上好";
        } else if (13 < start && start <= 18) {
            return "下午好";
        } else if (11 < start && start <= 13) {
            return "中午好";
        } else {
            return "上午好";
        }
    }

    /**
     * Shows a one-button notice by reusing the generic dialog layout with its cancel button
     * hidden. Tapping confirm or touching outside the dialog closes it.
     */
    private void showWalletNotice(String message) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialogStyle);
        View view = View.inflate(getActivity(), R.layout.dialog_normal, null);
        TextView cancelText = (TextView) view.findViewById(R.id.cancel);
        cancelText.setVisibility(View.GONE);
        TextView confirmText = (TextView) view.findViewById(R.id.confirm);
        confirmText.setText("确定");
        TextView titleText = (TextView) view.findViewById(R.id.title);
        titleText.setText("钱包提醒");
        TextView messageText = (TextView) view.findViewById(R.id.content);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(message);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display d = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The width is four fifths of the default display's pixel width, so 1080 px gives 864 px.
        // The height stays whatever the window attributes already held.
        lp.width = d.getWidth() * 4 / 5;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sets up the contracts-to-sign list. The load here runs only when already logged in, so on
     * first creation the list is first filled by the profile observer.
     */
    private void initWaitSignView(View view) {
        waitSignLayout = (LinearLayout) view.findViewById(R.id.wait_sign_contract_view);
        waitSignRecycler = (RecyclerView) view.findViewById(R.id.wait_sign_contract_rv);
        waitSignRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        waitSignAdapter = new ContractAdapter(UserFragment.this);
        waitSignRecycler.setAdapter(waitSignAdapter);
        if (loggedIn) {
            loadLeaseExpired();
        }
    }

    /**
     * 显示从后台获取的全部菜单
     */
    private void updateBusinessMenu(List<MenuDtos> menuDtos, boolean redPointShow) {
        // Rebuilds the tile list from scratch on every menu reply, so only the latest
        // configuration counts. The red-point flag applies to the invoice tile alone.
        List<BusinessBean> businesses = new ArrayList<>();
        if (!businesses.isEmpty()) {
            businesses.clear();
        }

        // The order row is set visible first, so a hide from an earlier SCDD entry does not carry
        // over once the server stops sending it.
        orderLayout.setVisibility(View.VISIBLE);
        //合同管理
        BusinessBean contractMgim = new BusinessBean();
        contractMgim.setBusinessName("合同管理");
        contractMgim.setShowRedCircle(false);
        contractMgim.setIconId(R.mipmap.heth);
        //对账单
        BusinessBean dzdbean = new BusinessBean();
        dzdbean.setBusinessName("对账单");
        dzdbean.setShowRedCircle(false);
        dzdbean.setIconId(R.mipmap.duizd);
        //发票管理
        BusinessBean pjgl = new BusinessBean();
        pjgl.setBusinessName("发票管理");
        pjgl.setShowRedCircle(redPointShow);
        pjgl.setIconId(R.mipmap.piaojj);
        //优惠券
        BusinessBean couplebean = new BusinessBean();
        couplebean.setBusinessName("优惠券");
        couplebean.setShowRedCircle(false);
        couplebean.setIconId(R.mipmap.youhuiq);

        //先全部显示，再按菜单配置隐藏
        businesses.add(contractMgim);
        businesses.add(dzdbean);
        businesses.add(pjgl);
        businesses.add(couplebean);

        // Each entry whose code is one of the five handled here hides only its matching target
        // when its status is HIDE; other codes and statuses leave the defaults. For example,
        // MY_DZD/HIDE plus SCDD/HIDE leaves three tiles (contract, invoice, coupon) and hides the
        // order row.
        if (menuDtos != null && !menuDtos.isEmpty()) {
            try {
                for (MenuDtos dt : menuDtos) {
                    if ("MY_HTGL".equals(dt.getBusiness_code()) && "HIDE".equals(dt.getMenu_status())) {
                        removeBusiness(businesses, "合同管理");
                    }
                    if ("MY_DZD".equals(dt.getBusiness_code()) && "HIDE".equals(dt.getMenu_status())) {
                        removeBusiness(businesses, "对账单");
                    }
                    if ("MY_FPGL".equals(dt.getBusiness_code()) && "HIDE".equals(dt.getMenu_status())) {
                        removeBusiness(businesses, "发票管理");
                    }
                    if ("MY_YHJ".equals(dt.getBusiness_code()) && "HIDE".equals(dt.getMenu_status())) {
                        removeBusiness(businesses, "优惠券");
                    }
                    if ("SCDD".equals(dt.getBusiness_code()) && "HIDE".equals(dt.getMenu_status())) {
                        orderLayout.setVisibility(View.GONE);
                    }

                }
            } catch (Exception e) {

            }


        }
        // The whole section hides only when no tile is left, for example when all four MY_ codes
        // arrive with HIDE.
        if (businesses.isEmpty()) {
            businessLayout.setVisibility(View.GONE);
        } else {
            businessLayout.setVisibility(View.VISIBLE);
        }
        // The adapter copies the entries into its own list, so this local list is not kept.
        businessAdapter.setBusinesses(businesses);
    }

    /**
     * 删除其中某个业务
     */
    private void removeBusiness(List<BusinessBean> businesses, String name) {
        // Matches by display name, so the names passed in must equal those set on the beans in
        // updateBusinessMenu. With the four distinct names built there, each call removes at most
        // one entry.
        for (int i = 0; i < businesses.size(); i++) {
            if (name.equals(businesses.get(i).getBusinessName())) {
                businesses.remove(businesses.get(i));
            }
        }
    }

    private void initCheckoutView(View view) {
        checkoutLayout = (LinearLayout) view.findViewById(R.id.check_out_confirmation_layout);
        checkoutRecycler = (RecyclerView) view.findViewById(R.id.check_out_confirmation_rv);
        checkoutRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        checkoutAdapter = new CheckoutConfirmAdapter(UserFragment.this);
        checkoutRecycler.setAdapter(checkoutAdapter);

        // A Handler built with no arguments uses the looper of the thread creating it, here the
        // main thread that runs initView. That lets the runnable touch the adapter directly.
        checkoutHandler = new Handler();
        startCheckoutCountDown();
    }

    private void initRefundView(View view) {
        refundLayout = (LinearLayout) view.findViewById(R.id.tuisu_confirmation_layout);
        refundRecycler = (RecyclerView) view.findViewById(R.id.tuisu_confirmation_rv);
        refundRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        refundAdapter = new RefundConfirmAdapter(UserFragment.this);
        refundRecycler.setAdapter(refundAdapter);

        refundHandler = new Handler();
        startRefundCountDown();
    }

    /**
     * Every 1000 ms the runnable takes one second off each entry's end_confirm_time in the
     * adapter's own list, then asks for a rebind. Entries at or below 1000 ms are left alone, so
     * the bind code then sees a value in (0, 1000] and reloads the list instead of ticking
     * further. With an empty list it only reschedules itself, so the loop runs for the whole life
     * of the view.
     */
    private void startCheckoutCountDown() {
        checkoutCountDown = new Runnable() {
            @Override
            public void run() {

                if (checkoutAdapter.getCheckoutConfirms() == null || checkoutAdapter.getCheckoutConfirms().isEmpty()) {
                    checkoutHandler.postDelayed(checkoutCountDown, 1000);
                    return;
                }

                for (int i = 0; i < checkoutAdapter.getCheckoutConfirms().size(); i++) {
                    LeaseCheckoutConfirmDtos bill = checkoutAdapter.getCheckoutConfirms().get(i);
                    if (bill.getEnd_confirm_time() != null) {
                        // For example, 5000 becomes 4000, 3000, 2000 and 1000 over four ticks,
                        // then stays at 1000. Null values are skipped.
                        if (bill.getEnd_confirm_time() > 1000l) {
                            bill.setEnd_confirm_time(bill.getEnd_confirm_time() - 1000l);
                            checkoutAdapter.getCheckoutConfirms().set(i, bill);
                        }
                    }

                }
                // The adapter overrides only the two-argument bind, so the payload id is not used:
                // each visible row is fully rebound every tick.
                checkoutAdapter.notifyItemRangeChanged(0, checkoutAdapter.getItemCount(), R.id.count_down);//更新倒计时
                //每隔1s循环执行run方法
                if (checkoutAdapter != null && checkoutCountDown != null) {
                    checkoutHandler.postDelayed(checkoutCountDown, 1000);
                }

            }
        };

        if (checkoutHandler != null && checkoutCountDown != null) {
            // The first tick comes one second after setup, not at once.
            checkoutHandler.postDelayed(checkoutCountDown, 1000);
        }
    }

    /**
     * The same one-second loop as the checkout countdown, applied to left_time in the refund list,
     * with the same 1000 ms floor that triggers a reload from the bind code.
     */
    private void startRefundCountDown() {
        refundCountDown = new Runnable() {
            @Override
            public void run() {

                if (refundAdapter.getRefundConfirms() == null || refundAdapter.getRefundConfirms().isEmpty()) {
                    refundHandler.postDelayed(refundCountDown, 1000);
                    return;
                }

                for (int i = 0; i < refundAdapter.getRefundConfirms().size(); i++) {
                    RefundConfirmBean bill = refundAdapter.getRefundConfirms().get(i);
                    if (bill.getLeft_time() != null) {
                        if (bill.getLeft_time() > 1000l) {
                            // For example, left_time 3000 goes to 2000 and then 1000, where it
                            // stops until loadRefundConfirm replaces the list.
                            bill.setLeft_time(bill.getLeft_time() - 1000l);
                            refundAdapter.getRefundConfirms().set(i, bill);
                        }
                    }

                }
                refundAdapter.notifyItemRangeChanged(0, refundAdapter.getItemCount(), R.id.count_down);//更新倒计时
                //每隔1s循环执行run方法
                if (refundAdapter != null && refundCountDown != null) {
                    refundHandler.postDelayed(refundCountDown, 1000);
                }

            }
        };

        if (refundHandler != null && refundCountDown != null) {
            refundHandler.postDelayed(refundCountDown, 1000);
        }
    }

    private void initBusinessView(View view) {
        businessRecycler = (RecyclerView) view.findViewById(R.id.business_recycler);
        // A four-column grid, so four tiles fill one row and fewer leave gaps on the right.
        GridLayoutManager businessLayoutManager = new GridLayoutManager(getContext(), 4);
        businessRecycler.setLayoutManager(businessLayoutManager);
        // Nested scrolling is off, so the grid does not take part in its parent's nested scroll.
        businessRecycler.setNestedScrollingEnabled(false);
        businessAdapter = new BusinessAdapter(UserFragment.this);
        businessRecycler.setAdapter(businessAdapter);
    }

    /**
     * Binds the wait-bill card's text views; loadWaitBill decides later whether the card shows.
     * The wait-bill load runs here only when already logged in.
     */
    private void initWaitBillView(View view, View.OnClickListener listener) {
        waitBillLayout = (RelativeLayout) view.findViewById(R.id.wait_bill_layout);
        projectName = (TextView) view.findViewById(R.id.project_name);
        billCycle = (TextView) view.findViewById(R.id.bill_cycle);
        payDateText = (TextView) view.findViewById(R.id.yingfu_date);
        billNumText = (TextView) view.findViewById(R.id.bill_num);
        view.findViewById(R.id.go_bill).setOnClickListener(listener);

        if (loggedIn) {
            loadActivities();
        }
    }

    /**
     * Checks face verification first, stores the result and have_faced flags in UserManager, then
     * chains loadWaitBill. The wait bill therefore reloads after every face check, and otherwise
     * only on the WAIT_BILL event. The guard skips the call when detached, because the view-model
     * lookup needs the activity.
     */
    private void loadActivities() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        ViewModelProviders.of(getActivity()).get(ActivitiesViewModel.class).checkFace().observe(this, bean -> {

            BooleanResultResponse resultResponse = ServerBean.safeGetBizResponse(bean);
            if (resultResponse != null) {
                UserManager.getInstance().setFaceVerified(resultResponse.isResult());
                UserManager.getInstance().setHaveFaced(resultResponse.isHave_faced());
            }
            // Runs even when the face reply is null, so the wait bill still loads and the stored
            // flags keep their old values.
            loadWaitBill();
        });
    }

    /**
     * Views of the wait-bill card, found in initWaitBillView and filled by loadWaitBill.
     */
    private TextView projectName;
    private TextView billCycle;
    private TextView payDateText;
    private TextView billNumText;
    private RelativeLayout waitBillLayout;

    private void loadWaitBill() {
        ViewModelProviders.of(getActivity()).get(BillListViewModel.class).getWaitPayBill().observe(this, bean -> {
            // The card shows only when the reply succeeds with a positive wait_count. A failure, a
            // null body or a count of zero or less hides it.
            if (ServerBean.isSuccessful(bean)) {
                WaitPayBillResponse waitPayBillResponse = ServerBean.safeGetBizResponse(bean);
                if (waitPayBillResponse == null || waitPayBillResponse.getWait_count() <= 0) {
                    waitBillLayout.setVisibility(View.GONE);
                } else {
                    waitBillLayout.setVisibility(View.VISIBLE);
                    String projectNameString = waitPayBillResponse.getProject_name();
                    if (TextUtils.isEmpty(projectNameString)) {
                        projectNameString = "";
                    }
                    String roomNameString = waitPayBillResponse.getRoom_name();
                    if (TextUtils.isEmpty(roomNameString)) {
                        roomNameString = "";
                    }
                    // A missing project or room name becomes empty, so a reply with only a room
                    // name shows two leading spaces before it.
                    projectName.setText(projectNameString + "  " + roomNameString);
                    // Both bounds must be present and positive; otherwise only the label is shown,
                    // with no period.
                    if (waitPayBillResponse.getBill_start_time() == null || waitPayBillResponse.getBill_start_time() <= 0l
                            || waitPayBillResponse.getBill_end_time() == null || waitPayBillResponse.getBill_end_time() <= 0l) {
                        billCycle.setText("账单周期：");
                    } else {
                        billCycle.setText("账单周期：" + DateUtils.formatPeriod(waitPayBillResponse.getBill_start_time(), waitPayBillResponse.getBill_end_time()));
                    }

                    if (waitPayBillResponse.getPlan_pay_time() == null || waitPayBillResponse.getPlan_pay_time() <= 0l) {
                        payDateText.setText("应付日期：");
                    } else {
                        payDateText.setText("应付日期：" + DateUtils.format(waitPayBillResponse.getPlan_pay_time().longValue(), "yyyy.MM.dd"));
                    }
                    // For example, a wait_count of 2 shows "您有2个付费账单待支付".
                    billNumText.setText("您有" + waitPayBillResponse.getWait_count() + "个付费账单待支付");
                }
            } else {
                waitBillLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills the contracts-to-sign list and hides it on failure, a null body or an empty list. When
     * the list shows, otherLayout gets a top margin of dp_22. Nothing here puts that margin back
     * when the list later hides.
     */
    private void loadLeaseExpired() {
        ViewModelProviders.of(getActivity()).get(UserInfoViewModel.class).getWaitSignContractList().observe(this, bean -> {
            if (ServerBean.isSuccessful(bean)) {
                EaseExpiredResponse easeExpiredResponse = ServerBean.safeGetBizResponse(bean);
                if (easeExpiredResponse == null) {
                    waitSignLayout.setVisibility(View.GONE);
                } else if (easeExpiredResponse.getLease_expired_info_dtos() == null || easeExpiredResponse.getLease_expired_info_dtos().isEmpty()) {
                    waitSignLayout.setVisibility(View.GONE);
                } else {
                    waitSignLayout.setVisibility(View.VISIBLE);
                    waitSignAdapter.setContracts(easeExpiredResponse.getLease_expired_info_dtos());

                    LinearLayout.LayoutParams myLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    myLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_22), 0, 0);
                    otherLayout.setLayoutParams(myLayoutParams);
                }
            } else {
                waitSignLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills the checkout list the same way and applies the same otherLayout margin. It also runs
     * when the CONFIRM_CHECKOUT_RECORD event arrives and when a bound row's countdown reaches its
     * last second.
     */
    private void loadCheckoutConfirm() {
        ViewModelProviders.of(getActivity()).get(UserInfoViewModel.class).getCheckoutWaitConfirm().observe(this, bean -> {
            if (ServerBean.isSuccessful(bean)) {
                CheckoutConfirmResponse checkoutConfirmResponse = ServerBean.safeGetBizResponse(bean);
                if (checkoutConfirmResponse == null) {
                    checkoutLayout.setVisibility(View.GONE);
                } else if (checkoutConfirmResponse.getLease_checkout_confirm_dtos() == null || checkoutConfirmResponse.getLease_checkout_confirm_dtos().isEmpty()) {
                    checkoutLayout.setVisibility(View.GONE);
                } else {
                    checkoutLayout.setVisibility(View.VISIBLE);
                    checkoutAdapter.setCheckoutConfirms(checkoutConfirmResponse.getLease_checkout_confirm_dtos());

                    LinearLayout.LayoutParams myLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    myLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_22), 0, 0);
                    otherLayout.setLayoutParams(myLayoutParams);
                }
            } else {
                checkoutLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 请求退租退押确认单展示内容
     */
    private void loadRefundConfirm() {
        // Hides the refund list on failure, a null body or an empty list. Unlike the two loaders
        // above, it leaves otherLayout's margin as it is.
        ViewModelProviders.of(getActivity()).get(UserInfoViewModel.class).getRefundConfirmList().observe(this, bean -> {
            if (ServerBean.isSuccessful(bean)) {
                RefundConfirmResponse refundConfirmResponse = ServerBean.safeGetBizResponse(bean);
                if (refundConfirmResponse == null) {
                    refundLayout.setVisibility(View.GONE);
                } else if (refundConfirmResponse.getRefund_confirm_list() == null || refundConfirmResponse.getRefund_confirm_list().isEmpty()) {
                    refundLayout.setVisibility(View.GONE);
                } else {
                    refundLayout.setVisibility(View.VISIBLE);
                    refundAdapter.setRefundConfirms(refundConfirmResponse.getRefund_confirm_list());
                }
            } else {
                refundLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requests the bank page URL on each tap and starts CCBMainActivity with it as the posturl
     * extra. A null reply or an empty URL opens nothing.
     */
    private void openCcbBank() {
        ViewModelProviders.of(getActivity()).get(CCBBankViewModel.class).getCcbUrl().observe(this, bean -> {
            CCBUrlResponse ccbUrlResponse = ServerBean.safeGetBizResponse(bean);
            if (ccbUrlResponse != null && !TextUtils.isEmpty(ccbUrlResponse.getUrl())) {

                Intent intent = new Intent(getActivity(), CCBMainActivity.class);
                intent.putExtra("posturl", ccbUrlResponse.getUrl());
                startActivity(intent);
            }
        });
    }

    /**
     * Created once by the first loadUserInfo call; being non-null marks that the profile LiveData
     * is already observed.
     */
    private Observer<ServerBean<UserInfo>> userInfoObserver;

    /**
     * Later calls only ask the view model to fetch again and attach no second observer, so the
     * observer attached on the first call handles the replies.
     */
    private void loadUserInfo() {
        UserInfoViewModel infoShare = ViewModelProviders.of(getActivity()).get(UserInfoViewModel.class);
        if (userInfoObserver != null) {
            infoShare.getUserInfo();
        } else {

            userInfoObserver = bean -> {
                // A non-null profile counts as a live session: the profile is stored, push is
                // registered and the session loaders start. A successful reply with no profile
                // switches to logged out, and a failed one with no profile changes nothing.
                UserInfo currentUserInfo = ServerBean.safeGetBizResponse(bean);
                if (currentUserInfo != null) {
                    registerPush();

                    UserManager.getInstance().setUserInfo(currentUserInfo);
                    UserManager.getInstance().setUserPhone(currentUserInfo.getUserPhone());
                    //信息加载完毕，开始加载需要用户信息的组件
                    loadMenu(SpUtils.getString("apartment_code"), "ALL", false);
                    loadRebateBalance();
                    loadRebateFrozen();
                    loadIncomeTotal();
                    loadLeaseExpired();
                    loadCheckoutConfirm();
                    //加载退租确认单
                    loadRefundConfirm();

                    loadActivities();
                    loadWalletStatus();

                    if (null != currentUserInfo && "PERSON_ACCOUNT".equals(currentUserInfo.getAccount_type())) {
                        loadUserProgress();
                        userInfoProgressLayout.setVisibility(View.VISIBLE);
                    } else {
                        userInfoProgressLayout.setVisibility(View.GONE);
                    }

                    String headImageUrl = "";
                    // loggedIn is set only for the two account types matched here; any other type
                    // keeps the previous value. A person shows the nickname, else the real name,
                    // else the masked phone; a company shows its company name when it is
                    // non-empty.
                    if ("PERSON_ACCOUNT".equals(currentUserInfo.getAccount_type())) {
                        headImageUrl = currentUserInfo.getUserImageHref();
                        loggedIn = !TextUtils.isEmpty(currentUserInfo.getUserId());
                        String name = currentUserInfo.getNickName();
                        if (TextUtils.isEmpty(name)) {
                            if (!TextUtils.isEmpty(currentUserInfo.getPerson_name())) {
                                userName.setText(currentUserInfo.getPerson_name());
                            } else {
                                //如果姓名不存在
                                userName.setText(ClickGuard.hidePhone(currentUserInfo.getUserPhone()));
                            }

                        } else {
                            userName.setText(name);
                        }
                    } else if ("COMAPNY_ACCOUNT".equals(currentUserInfo.getAccount_type())) {//企业账号
                        headImageUrl = currentUserInfo.getHead_image_url();
                        loggedIn = !TextUtils.isEmpty(currentUserInfo.getUserId());
                        if (!TextUtils.isEmpty(currentUserInfo.getCompany_name())) {
                            userName.setText(currentUserInfo.getCompany_name());
                        }
                    }

                    // Called after loggedIn is settled, so the header matches this reply.
                    updateUserState(loggedIn);
                    userPhone.setText(ClickGuard.hidePhone(currentUserInfo.getUserPhone()));

                    String imageUrl = headImageUrl;
                    com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                            .transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())
                            .placeholder(R.mipmap.bm_default_avatar);
                    // Glide loads the avatar cropped to a circle and shows the default avatar
                    // until the image is ready.
                    com.bumptech.glide.Glide.with(this).load(imageUrl).apply(requestOptions).into(avatar);

                    // Only a show_app_blue_pay value of exactly 1 shows the bank entry; any other
                    // value hides it.
                    if (1 == currentUserInfo.getShow_app_blue_pay()) {
                        ccbLayout.setVisibility(View.VISIBLE);
                    } else {
                        ccbLayout.setVisibility(View.GONE);
                    }
                } else if (ServerBean.isSuccessful(bean)) {
                    loggedIn = false;
                    updateUserState(false);
                }
            };

            infoShare.getUserInfo().observe(UserFragment.this, userInfoObserver);
        }
    }

    /**
     * Sends this device's push registration to the server: the device id, the JPush registration
     * id, and a signature from ClickGuard.sign over a fixed prefix joined with that id. It is
     * called on every non-null profile reply, so each profile load sends it again.
     */
    private void registerPush() {
        if (null == jgAboutViewModel) {
            jgAboutViewModel = ViewModelProviders.of(getActivity()).get(JGAboutViewModel.class);
            jgSaveObserver = bean1 -> {
                if (ServerBean.isSuccessful(bean1)) {

                }
            };
        }
        String registrationID = JPushInterface.getRegistrationID(App.getInstance());
        JGSaveRegistraIDRequest jgSaveRegistraIDRequest = new JGSaveRegistraIDRequest();
        jgSaveRegistraIDRequest.setDevice_id(DeviceUtils.getDeviceId());
        jgSaveRegistraIDRequest.setDevice_token(registrationID);
        jgSaveRegistraIDRequest.setSign(ClickGuard.sign("PMS&YOUR_SIGN_SALT" + registrationID));
        jgAboutViewModel.saveRegistraId(jgSaveRegistraIDRequest).observe(UserFragment.this, jgSaveObserver);
    }

    @Override
    public void onDestroyView() {
        // Unregisters only if still registered, so a second call does no harm.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Stops both tick loops before the views they rebind are destroyed.
        // removeCallbacksAndMessages(null) also clears anything else posted on the handler. The
        // nulled handlers are created again by initCheckoutView and initRefundView if the view is
        // rebuilt.
        if (checkoutHandler != null && checkoutCountDown != null) {
            checkoutHandler.removeCallbacks(checkoutCountDown);
            checkoutHandler.removeCallbacksAndMessages(null);
            checkoutHandler = null;
        }
        if (refundHandler != null && refundCountDown != null) {
            refundHandler.removeCallbacks(refundCountDown);
            refundHandler.removeCallbacksAndMessages(null);
            refundHandler = null;
        }
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread while registered. Each event type reloads only the section it
     * names, and UserInfo reloads the completeness ring for person accounts only; null events and
     * empty or unknown types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefeshEvent event) {
        if (event == null) {
            return;
        }
        if (!TextUtils.isEmpty(event.getType())) {
            switch (event.getType()) {
                case "WAIT_BILL":
                    loadWaitBill();
                    break;
                case "CONFIRM_CHECKOUT_RECORD":
                    loadCheckoutConfirm();
                    break;
                case "CONFIRM_TUISU_RECORD":
                    loadRefundConfirm();
                    break;
                case "WITH_DRAW"://提现后刷新账户金额
                    // After a withdrawal, all three account figures (balance, frozen amount,
                    // income total) are fetched again.
                    loadRebateBalance();
                    loadRebateFrozen();
                    loadIncomeTotal();
                    break;
                case "UserInfo":
                    UserInfo info = UserManager.getInstance().getUserInfo();
                    if (null != info && "PERSON_ACCOUNT".equals(info.getAccount_type())) {
                        //加载用户信息完整度
                        loadUserProgress();
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        // Returning to the page reloads contracts to sign, the activity check with its wait
        // bill, and the wallet status.
        if (loggedIn) {
            loadLeaseExpired();
            loadActivities();
            loadWalletStatus();
        }

        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the tab becomes visible, it reloads the pending lists, the face check with its
        // wait bill, and the invoice red point. This happens only once the base class reports the
        // view created and data loaded, and only for a logged-in user.
        if (isVisibleToUser && isViewCreated() && isDataLoaded() && loggedIn) {
            loadInvoiceRedPoint();
            loadLeaseExpired();
            loadCheckoutConfirm();
            loadRefundConfirm();
            loadActivities();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void lazyLoad() {
        // Starts the data chain; the profile reply then drives the other loaders.
        loadUserInfo();
    }

    private Observer<ServerBean<EsignUrlResponse>> esignUrlObserver;

    private void openSignContract(String leaseId) {
        // The observer is created and attached once; later taps only re-trigger the request, so
        // each answer opens one page.
        if (esignUrlObserver == null) {
            esignUrlObserver = bean -> {
                if (ServerBean.isSuccessful(bean)) {
                    EsignUrlResponse esignUrlResponse = ServerBean.safeGetBizResponse(bean);
                    if (esignUrlResponse != null && !TextUtils.isEmpty(esignUrlResponse.getUrl())) {
                        // Opens the signing page in OtherWebViewActivity with the returned URL and
                        // a fixed title. A failed reply or an empty URL opens nothing.
                        Intent intent = new Intent(getContext(), OtherWebViewActivity.class);
                        intent.putExtra("URL", esignUrlResponse.getUrl());
                        intent.putExtra("TITLE", "合同签署");
                        startActivity(intent);
                    }
                }
            };
            ViewModelProviders.of(getActivity()).get(UserInfoViewModel.class).getEsignUrl(leaseId).observe(this, esignUrlObserver);
        } else {
            ViewModelProviders.of(getActivity()).get(UserInfoViewModel.class).getEsignUrl(leaseId);
        }
    }

    /**
     * Asks for the INVOICE red-point state and always ends in loadMenu. It calls loadMenu once for
     * each INVOICE entry, with true only when show_red_point is "1", and once with false when the
     * reply or its list is missing. Entries of other types trigger nothing.
     */
    private void loadInvoiceRedPoint() {
        BusinessTypesRequest businessTypesRequest = new BusinessTypesRequest();
        List<String> list = new ArrayList<>();
        list.add("INVOICE");
        businessTypesRequest.setBusiness_types(list);
        ViewModelProviders.of(getActivity()).get(RedPointViewModel.class).getRedPointList(businessTypesRequest).observe(this, bean -> {
            RedPointResponse redPointResponse = ServerBean.safeGetBizResponse(bean);
            if (redPointResponse != null) {
                List<RedPointList> redPointList = redPointResponse.getRed_point_list();
                if (redPointList != null && !redPointList.isEmpty()) {
                    for (RedPointList red : redPointList) {
                        switch (red.getBusiness_type()) {
                            case "INVOICE":
                                if ("1".equals(red.getShow_red_point())) {
                                    loadMenu(SpUtils.getString("apartment_code"), "ALL", true);
                                } else {
                                    loadMenu(SpUtils.getString("apartment_code"), "ALL", false);
                                }
                                break;
                        }


                    }
                } else {
                    loadMenu(SpUtils.getString("apartment_code"), "ALL", false);
                }
            } else {
                loadMenu(SpUtils.getString("apartment_code"), "ALL", false);
            }
        });
    }

    /**
     * 展示汇总用户中心配置列表，会多一个红点是否展示
     */
    private void loadMenu(String apartmentCode, String companycode, boolean redpointShow) {
        // Every call site passes the apartment code from SpUtils and ALL as the company code. A
        // failure or an empty menu still builds the four default tiles through updateBusinessMenu
        // with a null list.
        ViewModelProviders.of(getActivity()).get(ActivitiesViewModel.class).getMenuList(apartmentCode, companycode).observe(this, listServerBean -> {
            if (ServerBean.isSuccessful(listServerBean)) {
                MenuListResponse menuListResponse = ServerBean.safeGetBizResponse(listServerBean);
                if (menuListResponse != null && menuListResponse.getCompany_codes_menu_dtos() != null && !menuListResponse.getCompany_codes_menu_dtos().isEmpty()) {
                    updateBusinessMenu(menuListResponse.getCompany_codes_menu_dtos(), redpointShow);
                } else {
                    updateBusinessMenu(null,  redpointShow);
                }
            } else {
                updateBusinessMenu(null,  redpointShow);
            }
        });
    }

    /**
     * Tiles are identified by their icon resource id, so an icon change in updateBusinessMenu
     * needs a matching case here. Login is checked before the fast-click guard, so a logged-out
     * tap always reaches LoginFragment.
     */
    public void onBusinessClick(int iconId) {
        if (!loggedIn) {
            addFragment(new LoginFragment());
            return;
        }
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (iconId) {
            case R.mipmap.heth:
                addFragment(new ContractManageFragment());
                break;
            case R.mipmap.duizd:
                addFragment(new MyCheckAccountTabFragment());
                break;
            case R.mipmap.piaojj:
                // Clears the invoice red point on the server before opening the page; the adapter
                // has already hidden the dot on the tile itself.
                updateInvoiceRedPoint("INVOICE");
                addFragment(new InvoiceManagementFragmentNew());
                break;
            case R.mipmap.youhuiq:
                addFragment(new CouponFragmnet());
                break;
        }
    }

    /**
     * 调用更新已看发票红点
     */
    private void updateInvoiceRedPoint(String name) {
        BusinessTypesRequest businessTypesRequest = new BusinessTypesRequest();
        List<String> list = new ArrayList<>();
        list.add(name);
        businessTypesRequest.setBusiness_types(list);
        // Sends the hide request for each business type given; the observer does nothing with the
        // reply.
        ViewModelProviders.of(getActivity()).get(RedPointViewModel.class).hideRedPoint(businessTypesRequest).observe(this, bean -> {

        });
    }

    /**
     * 加载账户余额
     */
    private void loadRebateBalance() {
        RebateViewModel balanceModel = ViewModelProviders.of(getActivity()).get(RebateViewModel.class);
        balanceModel.getAccountBalance("", "", 1, 20).observe(this, bean -> {
            if (ServerBean.isSuccessful(bean)) {
                RebateWalletResponse wallet = ServerBean.safeGetBizResponse(bean);
                // A failure, a null body and an empty balance all show "0.00"; otherwise the
                // server's string is shown as sent.
                String balance = wallet == null ? null : wallet.getAccount_balance();
                if (TextUtils.isEmpty(balance)) {
                    accountBalanceValue.setText("0.00");
                } else {
                    accountBalanceValue.setText(balance);
                }
            } else {
                accountBalanceValue.setText("0.00");
            }
        });
    }

    /**
     * The frozen row shows only when the amount parses as a float above zero, displayed as ¥ plus
     * the raw string: "12.50" shows ¥12.50, while "0.00" and a non-number hide the row. The
     * withdrawal period shows on its own whenever it is non-empty, and both hide on failure or a
     * null body.
     */
    private void loadRebateFrozen() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        RebateViewModel balanceModel = ViewModelProviders.of(getActivity()).get(RebateViewModel.class);
        balanceModel.getFrozenCapital().observe(this, bean -> {
            if (ServerBean.isSuccessful(bean)) {
                FrozenCapitalResponse response = ServerBean.safeGetBizResponse(bean);
                if (response != null) {
                    if (!TextUtils.isEmpty(response.getAmount())) {
                        try {
                            if (Float.parseFloat(response.getAmount())>0.0f){
                                frozenCapitalLayout.setVisibility(View.VISIBLE);
                                frozenCapitalValue.setText("¥"+response.getAmount());
                            }else {
                                frozenCapitalLayout.setVisibility(View.GONE);
                            }

                        } catch (NumberFormatException ne) {
                            frozenCapitalLayout.setVisibility(View.GONE);
                        }
                    }else {
                        frozenCapitalLayout.setVisibility(View.GONE);
                    }
                    if (TextUtils.isEmpty(response.getWithdraw_time_horizon())) {
                        withdrawalDate.setVisibility(View.GONE);
                    } else {
                        withdrawalDate.setVisibility(View.VISIBLE);

                            withdrawalDate.setText(response.getWithdraw_time_horizon());

                    }
                } else {
                    frozenCapitalLayout.setVisibility(View.GONE);
                    withdrawalDate.setVisibility(View.GONE);
                }
            } else {
                frozenCapitalLayout.setVisibility(View.GONE);
                withdrawalDate.setVisibility(View.GONE);
            }
        });
    }

    private void loadIncomeTotal() {
        RebateViewModel incomeTotalModel = ViewModelProviders.of(getActivity()).get(RebateViewModel.class);
        incomeTotalModel.getIncomeAccount("", 1, 20).observe(this, bean -> {
            if (ServerBean.isSuccessful(bean)) {
                RebateWalletResponse response = ServerBean.safeGetBizResponse(bean);
                if (response != null) {
                    // The income total falls back to "0.00" on failure, a null body or an empty
                    // value, like the balance.
                    String incomeTotal = response.getIncome_total();
                    if (TextUtils.isEmpty(incomeTotal)) {
                        arrivedAmount.setText("0.00");
                    } else {
                        arrivedAmount.setText(incomeTotal);
                    }
                } else {
                    arrivedAmount.setText("0.00");
                }
            } else {
                arrivedAmount.setText("0.00");
            }
        });
    }

    /**
     * The state comes in as a parameter: initView passes the field, and the profile observer
     * passes it after setting it. Logged in shows name, phone, avatar and the profile row, plus
     * the ring for person accounts from the cached profile. Logged out shows only the login row
     * and also hides the bank entry, which the logged-in branch leaves to the profile observer.
     */
    private void updateUserState(boolean loggedIn1) {
        if (loggedIn1) {
            userName.setVisibility(View.VISIBLE);
            userPhone.setVisibility(View.VISIBLE);
            avatar.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.GONE);
            myInfo.setVisibility(View.GONE);
            whiteArrowRight.setVisibility(View.VISIBLE);
            myInfoLayout.setVisibility(View.VISIBLE);

            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            if (null != userInfo && "PERSON_ACCOUNT".equals(userInfo.getAccount_type())) {
                userInfoProgressLayout.setVisibility(View.VISIBLE);
            } else {
                userInfoProgressLayout.setVisibility(View.GONE);
            }

        } else {
            logoutLayout.setVisibility(View.VISIBLE);
            userPhone.setVisibility(View.GONE);
            avatar.setVisibility(View.GONE);
            userName.setVisibility(View.GONE);
            myInfo.setVisibility(View.GONE);
            whiteArrowRight.setVisibility(View.GONE);
            myInfoLayout.setVisibility(View.GONE);

            userInfoProgressLayout.setVisibility(View.GONE);
            ccbLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the completeness percentage and writes it into the ring. Values below 100 use text
     * size 20, and 100 or more use 18; for example, 85 shows "85%" at size 20. A failure or a null
     * body leaves the ring unchanged.
     */
    private void loadUserProgress() {
        LableUserViewModel lableUserModel = ViewModelProviders.of(getActivity()).get(LableUserViewModel.class);
        lableUserModel.getLableUserMessage().observe(this, bean -> {
            if (ServerBean.isSuccessful(bean)) {
                LableUserMsgPerResponse response = ServerBean.safeGetBizResponse(bean);
                if (response != null) {
                    int progress = response.getPercentage();
                    if (progress < 100) {
                        userInfoProgress.setTextSize(20);
                    } else {
                        userInfoProgress.setTextSize(18);
                    }
                    userInfoProgress.setProgress(progress);
                    userInfoProgress.setProgressInfo(progress + "%");
                }
            }
        });
    }

    private void loadWalletStatus() {
        // Scoped to this fragment rather than the activity, unlike the other view models here, so
        // its data is not shared with the activity's other screens.
        CCBWalletViewModel viewModel = ViewModelProviders.of(UserFragment.this).get(CCBWalletViewModel.class);
        viewModel.getMywalletInfo().observe(this, bean -> {
            MywalletInfoResponse response = ServerBean.safeGetBizResponse(bean);
            if (response != null) {
                // Stores acc_status and forbi_msg for the wallet click handler. "cancel" and "NO"
                // show the promo view with tips and their state icon, "yes" shows the balance and
                // bank name, and any other status changes no views. Empty tip, balance or bank
                // fields keep the text already shown.
                accountStatus = response.getAcc_status();
                forbidMessage = response.getForbi_msg();
                switch (accountStatus == null ? "" : accountStatus) {
                    case "cancel"://注销状态
                        otherView.setVisibility(View.VISIBLE);
                        balanceContentLayout.setVisibility(View.GONE);
                        rightImage.setBackgroundResource(R.mipmap.katzfqs);
                        if (!TextUtils.isEmpty(response.getTip1())) {
                            tip1Text.setText(response.getTip1());
                        }
                        if (!TextUtils.isEmpty(response.getTip2())) {
                            tip2Text.setText(response.getTip2());
                        }
                        break;
                    case "NO"://未开通状态
                        otherView.setVisibility(View.VISIBLE);
                        rightImage.setBackgroundResource(R.mipmap.kaithf);
                        balanceContentLayout.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(response.getTip1())) {
                            tip1Text.setText(response.getTip1());
                        }
                        if (!TextUtils.isEmpty(response.getTip2())) {
                            tip2Text.setText(response.getTip2());
                        }
                        break;
                    case "yes"://开通状态
                        otherView.setVisibility(View.GONE);
                        balanceContentLayout.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(response.getBalance())) {
                            balanceValue.setText(response.getBalance());
                        }
                        if (!TextUtils.isEmpty(response.getBank_name())) {
                            bankNameValue.setText(response.getBank_name());
                        }
                        break;
                }
            }
        });
    }

    /**
     * Keeps its own list, which setBusinesses clears and refills, and calls back into the fragment
     * on tile taps.
     */
    private static class BusinessAdapter extends RecyclerView.Adapter<BusinessHolder> {
        private List<BusinessBean> businesses = new ArrayList<>();
        private UserFragment owner;

        private BusinessAdapter(UserFragment owner) {
            this.owner = owner;
        }

        private void setBusinesses(List<BusinessBean> businesses) {
            this.businesses.clear();
            if (businesses != null && !businesses.isEmpty()) {
                this.businesses.addAll(businesses);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public BusinessHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_room_business, parent, false);
            return new BusinessHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BusinessHolder holder, int position) {
            final BusinessBean data = businesses.get(position);
            holder.iconView.setImageResource(data.getIconId());
            holder.nameText.setText(data.getBusinessName());
            if (data.isShowRedCircle()) {
                holder.redCircle.setVisibility(View.VISIBLE);
            } else {
                holder.redCircle.setVisibility(View.GONE);
            }
            // Hides the dot as INVISIBLE, keeping the tile's layout, before handing over. The bean
            // is not changed, so a later rebind shows the dot again until the next menu reload
            // passes false.
            holder.itemLayout.setOnClickListener(view -> {
                if (holder.redCircle.getVisibility() == View.VISIBLE) {
                    holder.redCircle.setVisibility(View.INVISIBLE);
                }
                owner.onBusinessClick(data.getIconId());
            });
        }

        @Override
        public int getItemCount() {
            return businesses == null ? 0 : businesses.size();
        }
    }

    private static class BusinessHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private ImageView iconView;
        private TextView nameText;
        private TextView redCircle;

        private BusinessHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            nameText = (TextView) itemView.findViewById(R.id.name);
            redCircle = (TextView) itemView.findViewById(R.id.red_circle);
        }
    }

    /**
     * Lists contracts waiting to be signed; each row's button asks the fragment for a signing URL.
     */
    private static class ContractAdapter extends RecyclerView.Adapter<ContractHolder> {
        private List<EaseExpiredInfoDtos> contracts = new ArrayList<>();
        private UserFragment owner;

        private ContractAdapter(UserFragment owner) {
            this.owner = owner;
        }

        private void setContracts(List<EaseExpiredInfoDtos> contracts) {
            this.contracts.clear();
            if (contracts != null && !contracts.isEmpty()) {
                this.contracts.addAll(contracts);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ContractHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wait_sign_contract, parent, false);
            return new ContractHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ContractHolder holder, int position) {
            final EaseExpiredInfoDtos data = contracts.get(position);
            if (data != null) {
                // The first row has no divider line above it.
                if (position == 0) {
                    holder.lineView.setVisibility(View.GONE);
                } else {
                    holder.lineView.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(data.getContract_num())) {
                    holder.contractNumText.setText("合同号：");
                } else {
                    holder.contractNumText.setText("合同号：" + data.getContract_num());
                }
                // Start and end must both be non-null and non-zero; otherwise only the label is
                // shown.
                if (data.getStart_time() == null || data.getStart_time() == 0l
                        || data.getEnd_time() == null || data.getEnd_time() == 0l) {
                    holder.contractDateText.setText("合同租期：");
                } else {
                    holder.contractDateText.setText("合同租期：" + DateUtils.formatPeriod(data.getStart_time(), data.getEnd_time()));
                }
            }
            holder.goSignButton.setOnClickListener(view -> {
                // The lease id becomes a string by concatenation; rows without one ignore the tap.
                if (data.getLease_id() != null) {
                    owner.openSignContract("" + data.getLease_id());
                }
            });
        }

        @Override
        public int getItemCount() {
            return contracts == null ? 0 : contracts.size();
        }
    }

    private static class ContractHolder extends RecyclerView.ViewHolder {
        private View lineView;
        private TextView contractNumText;
        private TextView contractDateText;
        private TextView goSignButton;

        private ContractHolder(View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.line);
            contractNumText = (TextView) itemView.findViewById(R.id.contract_num);
            contractDateText = (TextView) itemView.findViewById(R.id.contract_date);
            goSignButton = (TextView) itemView.findViewById(R.id.go_sign);
        }
    }

    /**
     * 退房确认单适配器
     */
    private static class CheckoutConfirmAdapter extends RecyclerView.Adapter<CheckoutConfirmHolder> {
        private List<LeaseCheckoutConfirmDtos> checkoutConfirms = new ArrayList<>();
        private UserFragment owner;

        private CheckoutConfirmAdapter(UserFragment owner) {
            this.owner = owner;
        }

        /**
         * Returns the adapter's own list, so the countdown runnable's in-place changes are what
         * the next bind reads.
         */
        public List<LeaseCheckoutConfirmDtos> getCheckoutConfirms() {
            return checkoutConfirms;
        }

        /**
         * Copies into the existing list instead of replacing it, so the list the runnable reads
         * through the getter stays the same object.
         */
        private void setCheckoutConfirms(List<LeaseCheckoutConfirmDtos> checkoutConfirms) {
            this.checkoutConfirms.clear();
            if (checkoutConfirms != null && !checkoutConfirms.isEmpty()) {
                this.checkoutConfirms.addAll(checkoutConfirms);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public CheckoutConfirmHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkout_confirmation, parent, false);
            return new CheckoutConfirmHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CheckoutConfirmHolder holder, int position) {
            // The price row is made visible on each bind; the refund adapter binds the same layout
            // with it hidden.
            holder.priceLabel.setVisibility(View.VISIBLE);
            holder.priceText.setVisibility(View.VISIBLE);
            final LeaseCheckoutConfirmDtos data = checkoutConfirms.get(position);
            if (data != null) {
                if (position == 0) {
                    holder.lineView.setVisibility(View.GONE);
                } else {
                    holder.lineView.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(data.getContract_num())) {
                    holder.contractNumText.setText("合同号：");
                } else {
                    holder.contractNumText.setText("合同号：" + data.getContract_num());
                }
                if (TextUtils.isEmpty(data.getCheckout_record_number())) {
                    holder.checkoutNumText.setText("退房单号：");
                } else {
                    holder.checkoutNumText.setText("退房单号：" + data.getCheckout_record_number());
                }
                if (TextUtils.isEmpty(data.getTotal())) {
                    holder.priceText.setText("");
                } else {
                    holder.priceText.setText(data.getTotal());
                }
                // More than 1000 ms left: the button is enabled and green and the countdown shows.
                // From 1 to 1000 ms: the list is fetched again. Zero or less, or null: the text is
                // cleared and the button is disabled and grey.
                Long timeLeft = data.getEnd_confirm_time();
                if (timeLeft != null) {
                    if (timeLeft > 1000l) {
                        holder.goSignButton.setEnabled(true);
                        holder.goSignButton.setBackgroundResource(R.drawable.shape_stroke_18b178_3);
                        holder.goSignButton.setTextColor(owner.getResources().getColor(R.color.green_18b178));

                        // Whole units come from integer division of milliseconds. For example,
                        // 90061000 ms gives 1 day, 25 % 24 = 1 hour, 1501 % 60 = 1 minute and
                        // 90061 % 60 = 1 second, shown as "剩余1天01时01分01秒".
                        long days = timeLeft / 1000 / 3600 / 24;
                        long hours = timeLeft / 1000 / 3600 % 24;
                        long minutes = timeLeft / 1000 / 60 % 60;
                        long seconds = timeLeft / 1000 % 60;
                        holder.countDownText.setText("剩余"
                                + days + "天"
                                + (hours < 10 ? "0" + hours : hours) + "时"
                                + (minutes < 10 ? "0" + minutes : minutes) + "分"
                                + (seconds < 10 ? "0" + seconds : seconds) + "秒");
                    } else if (timeLeft > 0l) {
                        // Reached once the runnable leaves an entry at its 1000 ms floor. Each
                        // rebind in this state, once per tick, asks the server again until a reply
                        // moves the entry out of this range.
                        owner.loadCheckoutConfirm();
                    } else {
                        holder.countDownText.setText("");
                        holder.goSignButton.setEnabled(false);
                        holder.goSignButton.setBackgroundResource(R.drawable.shape_stroke_eeeeee_3);
                        holder.goSignButton.setTextColor(owner.getResources().getColor(R.color.color_d2d2d2));
                    }
                } else {
                    holder.countDownText.setText("");
                    holder.goSignButton.setEnabled(false);
                    holder.goSignButton.setBackgroundResource(R.drawable.shape_stroke_eeeeee_3);
                    holder.goSignButton.setTextColor(owner.getResources().getColor(R.color.color_d2d2d2));
                }

                // Opens the checkout bill by record id. A disabled button does not deliver the
                // tap.
                holder.goSignButton.setOnClickListener(view -> owner.addFragment(CheckoutBillFragment.newInstance(data.getLease_checkout_record_id())));
            }

        }

        @Override
        public int getItemCount() {
            return checkoutConfirms == null ? 0 : checkoutConfirms.size();
        }
    }

    /**
     * Shared by both confirmation adapters, which inflate the same row layout.
     */
    private static class CheckoutConfirmHolder extends RecyclerView.ViewHolder {
        private View lineView;
        private TextView contractNumText;
        private TextView checkoutNumText;
        private TextView countDownText;
        private TextView priceText;
        private TextView goSignButton;
        private TextView priceLabel;

        private CheckoutConfirmHolder(View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.line);
            contractNumText = (TextView) itemView.findViewById(R.id.contract_num);
            checkoutNumText = (TextView) itemView.findViewById(R.id.checkout_num);
            priceText = (TextView) itemView.findViewById(R.id.price_value);
            countDownText = (TextView) itemView.findViewById(R.id.count_down);
            goSignButton = (TextView) itemView.findViewById(R.id.go_sign);
            priceLabel=(TextView)itemView.findViewById(R.id.price_lable);
        }
    }

    /**
     * Binds refunds into the checkout-confirmation layout: the contract-number field shows the
     * refund number, the checkout-number field shows the refund date, and the price row is hidden.
     */
    private static class RefundConfirmAdapter extends RecyclerView.Adapter<CheckoutConfirmHolder> {
        private List<RefundConfirmBean> refundConfirms = new ArrayList<>();
        private UserFragment owner;

        private RefundConfirmAdapter(UserFragment owner) {
            this.owner = owner;
        }

        public List<RefundConfirmBean> getRefundConfirms() {
            return refundConfirms;
        }

        private void setRefundConfirms(List<RefundConfirmBean> refundConfirms) {
            this.refundConfirms.clear();
            if (refundConfirms != null && !refundConfirms.isEmpty()) {
                this.refundConfirms.addAll(refundConfirms);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public CheckoutConfirmHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkout_confirmation, parent, false);
            return new CheckoutConfirmHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CheckoutConfirmHolder holder, int position) {
            // INVISIBLE rather than GONE keeps the row the same height as a checkout row.
            holder.priceLabel.setVisibility(View.INVISIBLE);
            holder.priceText.setVisibility(View.INVISIBLE);
            final RefundConfirmBean data = refundConfirms.get(position);
            if (data != null) {
                if (position == 0) {
                    holder.lineView.setVisibility(View.GONE);
                } else {
                    holder.lineView.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(data.getNumber())) {
                    holder.contractNumText.setText("退宿单号：");
                } else {
                    holder.contractNumText.setText("退宿单号：" + data.getNumber());
                }
                // A refund date that is null or at most 1000 ms is treated as missing.
                if (data.getRefund_date() == null || data.getRefund_date() <= 1000l) {
                    holder.checkoutNumText.setText("退宿日期：");
                } else {
                    holder.checkoutNumText.setText("退宿日期：" + DateUtils.format(data.getRefund_date(), "yyyy.MM.dd"));
                }
                // The same countdown states as the checkout adapter, on left_time, except that the
                // last-second case calls loadRefundConfirm.
                Long timeLeft = data.getLeft_time();
                if (timeLeft != null) {
                    if (timeLeft > 1000l) {
                        holder.goSignButton.setEnabled(true);
                        holder.goSignButton.setBackgroundResource(R.drawable.shape_stroke_18b178_3);
                        holder.goSignButton.setTextColor(owner.getResources().getColor(R.color.green_18b178));

                        long days = timeLeft / 1000 / 3600 / 24;
                        long hours = timeLeft / 1000 / 3600 % 24;
                        long minutes = timeLeft / 1000 / 60 % 60;
                        long seconds = timeLeft / 1000 % 60;
                        holder.countDownText.setText("剩余"
                                + days + "天"
                                + (hours < 10 ? "0" + hours : hours) + "时"
                                + (minutes < 10 ? "0" + minutes : minutes) + "分"
                                + (seconds < 10 ? "0" + seconds : seconds) + "秒");
                    } else if (timeLeft > 0l) {
                        owner.loadRefundConfirm();
                    } else {
                        holder.countDownText.setText("");
                        holder.goSignButton.setEnabled(false);
                        holder.goSignButton.setBackgroundResource(R.drawable.shape_stroke_eeeeee_3);
                        holder.goSignButton.setTextColor(owner.getResources().getColor(R.color.color_d2d2d2));
                    }
                } else {
                    holder.countDownText.setText("");
                    holder.goSignButton.setEnabled(false);
                    holder.goSignButton.setBackgroundResource(R.drawable.shape_stroke_eeeeee_3);
                    holder.goSignButton.setTextColor(owner.getResources().getColor(R.color.color_d2d2d2));
                }

                // Opens the refund settlement page by refund id; a disabled button does not
                // deliver the tap.
                holder.goSignButton.setOnClickListener(view -> owner.addFragment(TuiSuJieSuanFragment.newInstance(data.getRefund_id())));
            }

        }

        @Override
        public int getItemCount() {
            return refundConfirms == null ? 0 : refundConfirms.size();
        }
    }
}
