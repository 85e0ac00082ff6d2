/*
 * Drives the room tab. After login it chains requests through activity-scoped view models: room
 * info and fee detail fill the header and status panels, the fee detail answer starts the menu
 * list, the menu list answer starts the community-service config, and that config rebuilds the
 * service grid and then reloads its red dots. The status strings "1" to "8" in roomStatus,
 * together with checkedOut, personType and the show* flags filled by those answers, decide which
 * panels are visible and which screen each tap opens through addFragment. The door lock section
 * reveals the stored password only while a finger is down, and it can fetch a temporary password
 * that is shown in a dialog. EventBus events, a recharge broadcast, the tab becoming unhidden and
 * pull-to-refresh each rerun parts of the chain, and a banner pager pads its list so the nested
 * auto-scroll task can loop through it.
 */
package com.ralnotor.view.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.arch.lifecycle.ViewModelProviders;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.ActivitiesList;
import com.ralnotor.bean.EnergyConsumption;
import com.ralnotor.bean.HomePageActivity;
import com.ralnotor.bean.MenuDtos;
import com.ralnotor.bean.NoticeList;
import com.ralnotor.bean.RedPointList;
import com.ralnotor.bean.RedPointResponse;
import com.ralnotor.bean.RoomBusinessBean;
import com.ralnotor.bean.RoomFeeDetail;
import com.ralnotor.bean.RoomInfo;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.event.LoginSuccessUpdateBrandEvent;
import com.ralnotor.bean.event.ReadEvent;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.request.BusinessTypesRequest;
import com.ralnotor.bean.request.DoorPwdRequest;
import com.ralnotor.bean.response.CommunityActivitiesResponse;
import com.ralnotor.bean.response.CommunityServicesResponse;
import com.ralnotor.bean.response.ComplaintsResultResponse;
import com.ralnotor.bean.response.DoorPwdResponse;
import com.ralnotor.bean.response.IntelligDeviceResponse;
import com.ralnotor.bean.response.MenuListResponse;
import com.ralnotor.bean.response.NoticeListResponse;
import com.ralnotor.bean.response.PDFUrlResponse;
import com.ralnotor.config.ApiConfig;
import com.ralnotor.util.AppStateUtils;
import com.ralnotor.util.HandlerUtils;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.storage.DensityUtils;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.ui.dialog.FaceAuthDialog;
import com.ralnotor.ui.dialog.ReservationFixDialog;
import com.ralnotor.ui.dialog.TemporaryPasswordDialog;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.rn.RNBundleBuilder;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.view.adapter.ActivitiesAdapter;
import com.ralnotor.view.adapter.AnnoucementAdapter;
import com.ralnotor.viewmodel.ActivitiesViewModel;
import com.ralnotor.viewmodel.CommunityActivitiesViewModel;
import com.ralnotor.viewmodel.FeeDetailViewModel;
import com.ralnotor.viewmodel.NoticeListViewModel;
import com.ralnotor.viewmodel.RedPointViewModel;
import com.ralnotor.viewmodel.UserInfoViewModel;
import com.ralnotor.widget.RoundImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener so that a single onClick serves every static view that calls
 * setOnClickListener(this). Items in the service grid do not use it; they route through
 * onBusinessClick.
 */
public class RoomTabFragment extends MainActivityFragment implements View.OnClickListener {
    /**
     * Full-width image in the page layout. Its width and height are set once in initView from the
     * screen width.
     */
    private ImageView bannerImage;

    /**
     * Created lazily by startAutoScroll. refreshData and onDestroyView stop it and drop the
     * reference, while onStop and onStart only pause and resume the task that already exists.
     */
    private AutoScrollTask autoScrollTask;
    private TextView exitTimeText;
    private TextView leftTimeText;
    private TextView lockPasswordText;
    private TextView rechargeText;
    private TextView temporaryPasswordButton;

    /**
     * The complaint, repair and clean dots each come as a plain copy and a "2"-suffixed copy,
     * matching the clickable entries my_*_layout and my_*_layout2. loadRedPoints and onClick
     * update both copies together.
     */
    private TextView complaintRedCircle;
    private TextView announcementRedCircle;
    private RecyclerView businessRecycler;
    private BusinessAdapter businessAdapter;
    private RecyclerView announcementRecycler;
    private AnnoucementAdapter announcementAdapter;
    private LinearLayout announcementEmptyView;

    /**
     * Rebuilt from scratch by buildBusinessList in a fixed order, filtered by the show* flags.
     * loadRedPoints then edits the bill entry's red-dot flag in place and hands the list to the
     * adapter again.
     */
    private List<RoomBusinessBean> businessList;

    private ViewPager bannerPager;
    private BannerPagerAdapter bannerAdapter;

    private TextView checkoutLabel;
    private TextView checkoutLabel2;
    private LinearLayout activitiesLayout;

    private View divider;
    private RelativeLayout checkOutLayout;
    private TextView balanceTip;
    private RelativeLayout stayingLayout;
    private LinearLayout waitLayout;

    private TextView tousuRedCircle2;
    private TextView repairRedCircle;
    private TextView repairRedCircle2;
    private TextView cleanRedCircle;
    private TextView cleanRedCircle2;
    private ImageView conventionLayout;
    private RelativeLayout roomItemLayout;
    private TextView billRedCircle;
    private TextView checkoutCancelButton;
    private TextView checkoutCancelButton2;
    private RelativeLayout checkoutNoSmartView;
    private RelativeLayout checkoutHaveSmartView;

    private SmartRefreshLayout refreshLayout;
    private ActivitiesAdapter activitiesAdapter;
    private MutableLiveData<ServerBean<PDFUrlResponse>> pdfUrlData;
    /**
     * Identifiers copied from the latest room info answer. leaseRoomId can also come from the fee
     * detail while it is still empty, and it is parsed to a number for the door, temporary
     * password and no-smart record requests.
     */
    private String roomId;
    private String renterId;
    private String roomStatus;
    private String leaseId;
    private String leaseRoomId;

    /**
     * Room status codes, compared as strings against roomStatus. The fee detail handler maps 1 to
     * the full staying panel, 3 to the waiting panel, 4 and 5 to the exit panel with different
     * labels, and 2, 6, 7 and 8 to a bare header.
     */
    public static final String ROOM_STATUS_1 = "1";
    public static final String ROOM_STATUS_2 = "2";
    public static final String ROOM_STATUS_3 = "3";
    public static final String ROOM_STATUS_4 = "4";
    public static final String ROOM_STATUS_5 = "5";
    public static final String ROOM_STATUS_6 = "6";
    public static final String ROOM_STATUS_7 = "7";
    public static final String ROOM_STATUS_8 = "8";
    /**
     * Passed as the second argument to ClearFixWebViewFragment together with the cleaning or
     * repair URL.
     */
    public static final String REPAIR = "REPAIR";
    public static final String CLEAN = "CLEAN";
    /**
     * True when the fee detail's sign_room_status is "CHECKOUT". It decides the exit flag for
     * statuses 2 and 6 to 8, the type of handover sheet, and whether announcements and
     * self-service water are blocked.
     */
    private boolean checkedOut;
    private ImageView passwordTouch;
    private ImageView passwordTouchFocus;
    private View passwordPanel;

    private ImageView welfareStayingImage;
    private LinearLayout welfareNoSmartLayout;
    private LinearLayout welfareCheckOutLayout;
    private LinearLayout welfareStayingLayout;
    private LinearLayout welfareWaitLayout;
    private TextView passwordTitle;
    private TextView electricStatus;
    private TextView overText;
    private TextView overTitle;
    private TextView goHomeTimeText;
    private TextView roomNameText;
    private TextView rentPeriodText;
    /**
     * Set by applyRoomDetail on the status-1 path. doorInstalled ends up true when either the lock
     * or the water/electricity meter is INSTALLED, and it then selects the smart or no-smart
     * checkout and welfare panels.
     */
    private boolean waterEleInstalled;
    private boolean doorInstalled;
    /**
     * The last door password from a door status answer. While it is null or empty, the
     * press-to-reveal gesture changes nothing.
     */
    private String doorPassword;

    /**
     * Reset to true at every loadMenuList call. It is cleared by any WELFARE_CENTER menu entry
     * whose status is HIDE.
     */
    private boolean welfareVisible;
    /**
     * Person type taken from the community-service answer. The code tests it against "SIGNRENTER",
     * "RENTER" and "SIGN"; any other value, including null before the answer arrives, gets the
     * "暂未开通此服务" toast for most services.
     */
    private String personType;

    /**
     * Feature switches copied from the community-service answer in loadServiceConfig.
     * buildBusinessList turns each true flag into one grid entry, and a few flags also toggle
     * views directly.
     */
    private boolean showSmartLife;
    private boolean showSelfDrinkingWater;
    private boolean showPrepayAccount;
    private boolean showBillPay;
    private boolean showContract;
    private boolean showInvoice;
    private boolean showApplyCheckout;
    private boolean showClean;
    private boolean showRepair;
    private boolean showComplaints;
    private boolean showHousekeeper;
    private boolean showConvention;
    private boolean showFaceCertification;
    /**
     * Menu gates reset to true at the start of each loadServiceConfig. A matching INDEX_* menu
     * entry with HIDE forces the related show* flag to false, whatever the service answer says.
     */
    private boolean cleanServiceVisible = true;
    private boolean repairServiceVisible = true;
    private boolean complaintServiceVisible = true;
    private boolean faceServiceVisible = true;
    private boolean showReceiptGoods;
    private LinearLayout verticalPatentLayout;
    private LinearLayout horizontalPatentLayout;
    private TextView exitFlagText;
    private TextView exitTimeLabel;
    private TextView noSmartRecordView;

    /**
     * Static, so any Context can open it. The dialog is centered and its width is four fifths of
     * the default display width, e.g. 1080 px gives 1080 × 4 / 5 = 864 px. It closes on a tap
     * outside or on the haode view.
     */
    public static void showExclusiveServiceDialog(Context context, int type) {
        Dialog dialog = new Dialog(context, R.style.NormalDialogStyle);
        View view = View.inflate(context, R.layout.dialog_exclusive_service, null);
        TextView haodeTv = (TextView) view.findViewById(R.id.haode);
        dialog.setContentView(view);
        //调整dialog背景大小
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 4 / 5;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        haodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initView(View view) {
        // Registered here and unregistered in onDestroyView, so the three @Subscribe handlers run
        // only while this view exists.
        EventBus.getDefault().register(this);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText("房间");
        TextView rightMenuBtn = (TextView) view.findViewById(R.id.right_menu);
        TextView rightMenuBtn2 = (TextView) view.findViewById(R.id.right_menu2);
        rightMenuBtn2.setVisibility(View.VISIBLE);
        rightMenuBtn.setBackgroundResource(R.mipmap.lishi);
        rightMenuBtn2.setBackgroundResource(R.mipmap.renyrz);
        view.findViewById(R.id.back).setVisibility(View.GONE);
        rightMenuBtn.setOnClickListener(this);
        rightMenuBtn2.setOnClickListener(this);
        divider = view.findViewById(R.id.line);

        electricStatus = (TextView) view.findViewById(R.id.txt_ele_status);
        businessRecycler = (RecyclerView) view.findViewById(R.id.business_recycler);
        businessLabel = (TextView) view.findViewById(R.id.shewufuwu_lable);
        // Five columns. Nested scrolling is turned off so the grid scrolls with its scrolling
        // parent instead of on its own.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        businessRecycler.setLayoutManager(layoutManager);
        businessRecycler.setNestedScrollingEnabled(false);
        // The adapter holds this fragment so that an item tap can call onBusinessClick with that
        // item's icon resource id.
        businessAdapter = new BusinessAdapter(this);
        businessRecycler.setAdapter(businessAdapter);

        stayingLayout = (RelativeLayout) view.findViewById(R.id.status_staying_layout);
        waitLayout = (LinearLayout) view.findViewById(R.id.status_wait_layout);
        checkOutLayout = (RelativeLayout) view.findViewById(R.id.check_out_layout);

        noSmartRecordView = view.findViewById(R.id.no_smart_expenses_record);
        noSmartRecordView.setOnClickListener(this);

        passwordTitle = view.findViewById(R.id.room_password_title);
        overTitle = view.findViewById(R.id.over_title);

        checkoutHaveSmartView = view.findViewById(R.id.tuisu_have_smart_view);
        checkoutNoSmartView = view.findViewById(R.id.tuisu_no_smart_view);
        checkoutLabel = view.findViewById(R.id.tuisu_lable);
        checkoutLabel2 = view.findViewById(R.id.tuisu_lable2);
        checkoutCancelButton = view.findViewById(R.id.tuisu_btn);
        checkoutCancelButton2 = view.findViewById(R.id.tuisu_btn2);
        checkoutCancelButton.setOnClickListener(this);
        checkoutCancelButton2.setOnClickListener(this);
        roomNameText = view.findViewById(R.id.room_name);
        rentPeriodText = view.findViewById(R.id.rent_period_content);

        overText = view.findViewById(R.id.over);
        balanceTip = view.findViewById(R.id.yuebuzu_tip);
        rechargeText = view.findViewById(R.id.recharge);
        passwordPanel = view.findViewById(R.id.room_password);
        passwordTouch = (ImageView) view.findViewById(R.id.password_touch);
        lockPasswordText = view.findViewById(R.id.lock_password);
        passwordTouchFocus = (ImageView) view.findViewById(R.id.password_touch_focus);
        goHomeTimeText = view.findViewById(R.id.go_home_time);
        leftTimeText = view.findViewById(R.id.left_time);
        exitTimeText = view.findViewById(R.id.exit_time_value);
        exitFlagText = view.findViewById(R.id.exit_home_flag);
        exitTimeLabel = view.findViewById(R.id.exit_time_lable);
        billRedCircle = view.findViewById(R.id.bill_red_circle);
        cleanRedCircle = view.findViewById(R.id.clean_red_circle);
        cleanRedCircle2 = view.findViewById(R.id.clean_red_circle2);
        repairRedCircle = view.findViewById(R.id.fix_red_circle);
        repairRedCircle2 = view.findViewById(R.id.fix_red_circle2);
        complaintRedCircle = view.findViewById(R.id.tousu_red_circle);
        tousuRedCircle2 = view.findViewById(R.id.tousu_red_circle2);

        bannerImage = view.findViewById(R.id.img_btm);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bannerImage.getLayoutParams();
        // 动态获取屏幕宽度
        params.width = ClickGuard.getScreenWidth(getContext());
        // Height follows a 750:268 ratio of the screen width with integer division, e.g. 1080 ×
        // 268 / 750 = 385 px.
        params.height = ClickGuard.getScreenWidth(getContext()) * 268 / 750;
        bannerImage.setLayoutParams(params);

        horizontalPatentLayout = (LinearLayout) view.findViewById(R.id.patent_horizontal);
        verticalPatentLayout = (LinearLayout) view.findViewById(R.id.patent_vertical);
        conventionLayout = (ImageView) view.findViewById(R.id.housing_convention_layout);
        roomItemLayout = view.findViewById(R.id.room_item_layout);
        temporaryPasswordButton = view.findViewById(R.id.temporary_password);
        temporaryPasswordButton.setOnClickListener(this);
        //福利中心的初始化
        initWelfareView(view);

        view.findViewById(R.id.my_clean_layout).setOnClickListener(this);
        view.findViewById(R.id.my_clean_layout2).setOnClickListener(this);
        view.findViewById(R.id.my_fix_layout).setOnClickListener(this);
        view.findViewById(R.id.my_fix_layout2).setOnClickListener(this);
        view.findViewById(R.id.my_complaint_layout).setOnClickListener(this);
        view.findViewById(R.id.my_complaint_layout2).setOnClickListener(this);

        roomItemLayout.setOnClickListener(this);
        conventionLayout.setOnClickListener(this);
        // These sections must be built before any load call below, because the load observers
        // write into the adapters and views created here.
        initActivitiesView(view);
        initAnnouncementView(view);
        initBannerView(view);
        // Load-more is disabled. A pull ends the spinner after a fixed 1000 ms delay and reruns
        // refreshData, without waiting for the answers to arrive.
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                refreshlayout.finishRefresh(1000);
                refreshData();
            }
        });
        setRechargeClick();

        // Before login the header falls back to the generic empty state, and the loads at the end
        // of this method are skipped.
        if (!isLoggedIn()) {
            showEmptyState();
        }

        // Shows the password only while the finger is down. ACTION_DOWN swaps the masked panel for
        // the plain text, and ACTION_UP or ACTION_CANCEL swap back. With an empty doorPassword
        // nothing changes and false is returned, so the event is not consumed here.
        passwordTouch.setOnTouchListener((v, event) -> {
            boolean performed = false;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 按下时显示密码
                    if (!TextUtils.isEmpty(doorPassword)){
                        lockPasswordText.setVisibility(View.VISIBLE);
                        passwordTouchFocus.setVisibility(View.VISIBLE);
                        passwordTouch.setVisibility(View.GONE);
                        passwordPanel.setVisibility(View.GONE);
                        lockPasswordText.setText(doorPassword);
                        performed = true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // 恢复正常态
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.performClick();
                    }
                    if (!TextUtils.isEmpty(doorPassword)){
                        passwordTouch.setVisibility(View.VISIBLE);
                        passwordPanel.setVisibility(View.VISIBLE);
                        passwordTouchFocus.setVisibility(View.GONE);
                        lockPasswordText.setVisibility(View.GONE);
                        performed = true;
                    }
                    break;
            }
            return performed;
        });

        // Only activities, the reservation check and notices load here. Room info, and everything
        // chained from it, loads in onViewCreated.
        if (isLoggedIn()) {
            //获取社区活动信息
            loadActivities();
            //获取预约维修的指令
            checkReservationFix();
            //加载公区公告的小红点
            loadNotices();
        }
    }

    /**
     * All four welfare entries share one case in onClick, which opens the same RNFragment page.
     * Which entry is visible is decided by applyRoomDetail, updateWelfareVisibility and
     * loadMenuList.
     */
    private void initWelfareView(View view) {
        welfareNoSmartLayout = (LinearLayout) view.findViewById(R.id.room_welfare_no_smart);
        welfareCheckOutLayout = (LinearLayout) view.findViewById(R.id.room_welfare_check_out);
        welfareStayingLayout = (LinearLayout) view.findViewById(R.id.room_welfare_status_staying);
        welfareWaitLayout = (LinearLayout) view.findViewById(R.id.room_welfare_status_wait);
        welfareStayingImage = (ImageView) view.findViewById(R.id.room_welfare_status_staying_img);
        welfareNoSmartLayout.setOnClickListener(this);
        welfareCheckOutLayout.setOnClickListener(this);
        welfareStayingLayout.setOnClickListener(this);
        welfareWaitLayout.setOnClickListener(this);
    }

    /**
     * 取消退宿Dialog
     */
    private void showCancelCheckoutDialog() {
        // Confirm calls cancelCheckout and then dismisses. Each tap on a cancel button builds a
        // new dialog, sized to four fifths of the display width like showExclusiveServiceDialog.
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialogStyle);
        View view = View.inflate(getActivity(), R.layout.dialog_normal, null);
        TextView cancelTv = (TextView) view.findViewById(R.id.cancel);
        TextView confirmTv = (TextView) view.findViewById(R.id.confirm);
        TextView titleTv = (TextView) view.findViewById(R.id.title);
        TextView contentTv = (TextView) view.findViewById(R.id.content);
        contentTv.setVisibility(View.VISIBLE);
        titleTv.setText("确定取消退宿？");
        contentTv.setText("取消后若仍需退宿可重新申请");
        dialog.setContentView(view);
        //调整dialog背景大小
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ((WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 4 / 5;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCheckout();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows at most three activities: lists shorter than four go in whole, and longer ones are cut
     * with subList(0, 3). For example, 3 items show all 3 and 10 items show the first 3. A null
     * answer or an empty list hides the whole section.
     */
    private void loadActivities() {
        ViewModelProviders.of(getActivity())
                .get(CommunityActivitiesViewModel.class)
                .getRoomActivitiesList(1, 10)
                .observe(this, loginBean -> {
                    CommunityActivitiesResponse content = ServerBean.safeGetBizResponse(loginBean);
                    if (content != null) {
                        List<ActivitiesList> list = content.getActivity_list();
                        if (list != null && !list.isEmpty()) {
                            activitiesLayout.setVisibility(View.VISIBLE);
                            if (list.size() < 4) {
                                activitiesAdapter.setActivities(list);
                            } else {
                                activitiesAdapter.setActivities(list.subList(0, 3));
                            }
                        } else {
                            activitiesLayout.setVisibility(View.GONE);
                        }
                    } else {
                        activitiesLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Shows at most two notices: fewer than three go in whole, otherwise subList(0, 2) is used.
     * For example, 5 notices show the first 2. With no list, the recycler hides and the empty view
     * shows instead.
     */
    private void loadNotices() {
        ViewModelProviders.of(getActivity())
                .get(NoticeListViewModel.class)
                .getNoticeList(1, 10)
                .observe(this, loginBean -> {
                    NoticeListResponse content = ServerBean.safeGetBizResponse(loginBean);
                    if (content != null) {
                        List<NoticeList> list = content.getNotice_list();
                        if (list != null && !list.isEmpty()) {
                            if (list.size() < 3) {
                                announcementAdapter.setNotices(list);
                            } else {
                                announcementAdapter.setNotices(list.subList(0, 2));
                            }
                            announcementRecycler.setVisibility(View.VISIBLE);
                            announcementEmptyView.setVisibility(View.GONE);
                            // The announcement dot follows content.isRead() directly: visible when
                            // it returns true, hidden otherwise. A ReadEvent of type "ANNOUCEMENT"
                            // reruns this whole load.
                            if (content.isRead()) {
                                announcementRedCircle.setVisibility(View.VISIBLE);
                            } else {
                                announcementRedCircle.setVisibility(View.GONE);
                            }
                        } else {
                            announcementRecycler.setVisibility(View.GONE);
                            announcementEmptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        announcementRecycler.setVisibility(View.GONE);
                        announcementEmptyView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Requests five business types in one call. It runs at the end of buildBusinessList, so
     * businessList already holds the current grid entries when the answer arrives. MESSAGE has no
     * case below, so its entry changes nothing.
     */
    private void loadRedPoints() {
        BusinessTypesRequest request = new BusinessTypesRequest();
        List<String> types = new ArrayList<>();
        types.add("MESSAGE");
        types.add("BILL_WAITTING_PAY");
        types.add("BILL_CLEAN");
        types.add("BILL_REPAIR");
        types.add("COMPLAINT");
        request.setBusiness_types(types);
        ViewModelProviders.of(getActivity())
                .get(RedPointViewModel.class)
                .getRedPointList(request)
                .observe(this, loginBean -> {
                    RedPointResponse content = ServerBean.safeGetBizResponse(loginBean);
                    if (content != null) {
                        List<RedPointList> list = content.getRed_point_list();
                        if (list != null && !list.isEmpty()) {
                            for (RedPointList bean : list) {
                                String businessType = bean.getBusiness_type();
                                // 获取小红点类型
                                int index = -1;
                                switch (businessType) {
                                    case "BILL_WAITTING_PAY"://账单支付
                                        index = 0;
                                        break;
                                    case "BILL_REPAIR"://维修服务
                                        index = 2;
                                        break;
                                    case "COMPLAINT"://投诉建议
                                        index = 3;
                                        break;
                                    case "BILL_CLEAN"://保洁服务
                                        index = 1;
                                        break;
                                    default:
                                        break;
                                }
                                switch (index) {
                                    case 0:
                                        // The bill dot lives both as a standalone view and as a
                                        // flag on the grid entry named "账单支付". Both follow
                                        // show_red_point: "0" hides, "1" shows, and any other
                                        // value leaves them unchanged.
                                        for (int i = 0; i < businessList.size(); i++) {
                                            if ("账单支付".equals(businessList.get(i).getBusinessName())) {
                                                if ("0".equals(bean.getShow_red_point())) {
                                                    billRedCircle.setVisibility(View.GONE);
                                                    businessList.get(i).setShowRedCircle(false);
                                                } else if ("1".equals(bean.getShow_red_point())) {
                                                    billRedCircle.setVisibility(View.VISIBLE);
                                                    businessList.get(i).setShowRedCircle(true);
                                                }
                                            }
                                        }
                                        break;
                                    // Same rule for each pair of clean, repair and complaint dots:
                                    // "0" hides both copies, "1" shows both, and any other value
                                    // changes nothing.
                                    case 1:
                                        if ("0".equals(bean.getShow_red_point())) {
                                            cleanRedCircle.setVisibility(View.GONE);
                                            cleanRedCircle2.setVisibility(View.GONE);
                                        } else if ("1".equals(bean.getShow_red_point())) {
                                            cleanRedCircle.setVisibility(View.VISIBLE);
                                            cleanRedCircle2.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    case 2:
                                        if ("0".equals(bean.getShow_red_point())) {
                                            repairRedCircle.setVisibility(View.GONE);
                                            repairRedCircle2.setVisibility(View.GONE);
                                        } else if ("1".equals(bean.getShow_red_point())) {
                                            repairRedCircle.setVisibility(View.VISIBLE);
                                            repairRedCircle2.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    case 3:
                                        if ("0".equals(bean.getShow_red_point())) {
                                            complaintRedCircle.setVisibility(View.GONE);
                                            tousuRedCircle2.setVisibility(View.GONE);
                                        } else if ("1".equals(bean.getShow_red_point())) {
                                            complaintRedCircle.setVisibility(View.VISIBLE);
                                            tousuRedCircle2.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    default:
                                        break;

                                }
                            }
                        }
                        // Hands the list over even when the answer had no entries, so the grid is
                        // notified and redraws with any red-dot flags set above.
                        businessAdapter.setData(businessList);
                    }
                });
    }

    /**
     * Starts two independent requests. The first only copies identifiers into fields; the second
     * draws the header and status panels and starts the menu and service chain.
     */
    private void loadRoomInfo() {
        ViewModelProviders.of(getActivity())
                .get(UserInfoViewModel.class)
                .getRoomInfo(true)
                .observe(this, loginBean -> {
                    RoomInfo roomInfo = ServerBean.safeGetBizResponse(loginBean);
                    if (roomInfo != null) {
                        leaseId = roomInfo.getLeaseId();
                        leaseRoomId = roomInfo.getLease_room_id();
                        roomId = roomInfo.getRoomId();
                        renterId = roomInfo.getRenterId();
                    }
                });

        ViewModelProviders.of(getActivity())
                .get(FeeDetailViewModel.class)
                .getRoomFeeDetail()
                .observe(this, loginBean -> {
                    RoomFeeDetail roomInfo = ServerBean.safeGetBizResponse(loginBean);
                    if (roomInfo != null) {
                        // The fee detail supplies leaseRoomId only when no non-empty value is
                        // already set. The door, device and handover-sheet actions below depend on
                        // it.
                        if (TextUtils.isEmpty(leaseRoomId) && !TextUtils.isEmpty(roomInfo.getLease_room_id())) {
                            leaseRoomId = roomInfo.getLease_room_id();
                        }
                        roomNameText.setText(roomInfo.getRoom_name());

                        // 入住时间
                        if (null == roomInfo.getStart_time() || null == roomInfo.getEnd_time()) {
                            // The period text needs both start and end time. If either is missing,
                            // the text is hidden.
                            rentPeriodText.setVisibility(View.GONE);
                        } else {
                            rentPeriodText.setVisibility(View.VISIBLE);
                            String period = DateUtils.formatPeriod(roomInfo.getStart_time(), roomInfo.getEnd_time());
                            rentPeriodText.setText(period);
                        }

                        // When the status is empty, nothing below runs, including the room-name
                        // margin step, so all panels keep their previous state.
                        if (!TextUtils.isEmpty(roomInfo.getStatus())) {
                            roomStatus = roomInfo.getStatus();
                            if (!TextUtils.isEmpty(roomStatus)) {
                                UserManager.getInstance().setRoomStatus(roomStatus);
                            }
                            // 是否退宿
                            if ("CHECKOUT".equals(roomInfo.getSign_room_status())) {
                                checkedOut = true;
                            } else {
                                checkedOut = false;
                            }

                            // 动态更新福利中心
                            if (UserManager.getInstance().getUserInfo() != null) {
                                // Chains into loadMenuList with the apartment code read from
                                // SpUtils and "ALL". Its answer in turn runs loadServiceConfig and
                                // rebuilds the service grid.
                                loadMenuList(SpUtils.getString("apartment_code"), "ALL");
                            }
                            switch (roomStatus) {
                                case ROOM_STATUS_1:
                                    // 在住
                                    applyRoomDetail(roomInfo);
                                    break;
                                // Status 2: for person type SIGN with a non-empty room name, the
                                // name stays, and the period hides for app type
                                // CORPORATE_DORMITORY. Any other person type sees the generic name
                                // and no period. Only the exit flag may show, driven by
                                // checkedOut.
                                case ROOM_STATUS_2:
                                    noSmartRecordView.setVisibility(View.GONE);
                                    divider.setVisibility(View.GONE);
                                    if ("SIGN".equals(personType)) {
                                        if (!TextUtils.isEmpty(roomInfo.getRoom_name())) {
                                            roomNameText.setText(roomInfo.getRoom_name());
                                            if (UserManager.getInstance().getUserInfo() != null) {
                                                if ("CORPORATE_DORMITORY".equals(UserManager.getInstance().getUserInfo().getAppType())) {
                                                    rentPeriodText.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    } else {
                                        roomNameText.setText("青橙公寓 - 我未来的家");
                                        rentPeriodText.setVisibility(View.GONE);
                                    }
                                    stayingLayout.setVisibility(View.GONE);
                                    if (checkedOut) {
                                        exitFlagText.setVisibility(View.VISIBLE);
                                    } else {
                                        exitFlagText.setVisibility(View.GONE);
                                    }
                                    checkOutLayout.setVisibility(View.GONE);
                                    break;
                                case ROOM_STATUS_3:
                                    noSmartRecordView.setVisibility(View.GONE);
                                    divider.setVisibility(View.VISIBLE);
                                    // 即将入住
                                    if (UserManager.getInstance().getUserInfo() != null) {
                                        if ("CORPORATE_DORMITORY".equals(UserManager.getInstance().getUserInfo().getAppType())) {
                                            rentPeriodText.setVisibility(View.GONE);
                                        }
                                    }
                                    waitLayout.setVisibility(View.VISIBLE);
                                    stayingLayout.setVisibility(View.GONE);
                                    exitFlagText.setVisibility(View.GONE);
                                    checkOutLayout.setVisibility(View.GONE);
                                    // A null or zero start_time leaves goHomeTimeText showing
                                    // whatever it showed before.
                                    if (roomInfo.getStart_time() != null && roomInfo.getStart_time() != 0) {
                                        String time = DateUtils.format(roomInfo.getStart_time(), "yyyy.MM.dd");
                                        goHomeTimeText.setText(time);
                                    }
                                    if (!TextUtils.isEmpty(roomInfo.getLeft_days())) {
                                        leftTimeText.setText(roomInfo.getLeft_days());
                                        leftTimeText.setVisibility(View.VISIBLE);
                                    } else {
                                        leftTimeText.setVisibility(View.GONE);
                                    }
                                    break;
                                case ROOM_STATUS_4:
                                    noSmartRecordView.setVisibility(View.GONE);
                                    divider.setVisibility(View.VISIBLE);
                                    if (UserManager.getInstance().getUserInfo() != null) {
                                        if ("CORPORATE_DORMITORY".equals(UserManager.getInstance().getUserInfo().getAppType())) {
                                            rentPeriodText.setVisibility(View.GONE);
                                        }
                                    }
                                    checkOutLayout.setVisibility(View.VISIBLE);
                                    waitLayout.setVisibility(View.GONE);
                                    stayingLayout.setVisibility(View.GONE);
                                    exitFlagText.setVisibility(View.VISIBLE);
                                    exitFlagText.setText("已退房");
                                    exitTimeLabel.setText("退房日期：");
                                    // left_date is a numeric string, parsed with Long.parseLong
                                    // and formatted as yyyy.MM.dd. An empty value leaves the
                                    // previous date text.
                                    if (!TextUtils.isEmpty(roomInfo.getLeft_date()))
                                        exitTimeText.setText(DateUtils.format(Long.valueOf(Long.parseLong(roomInfo.getLeft_date())), "yyyy.MM.dd"));
                                    break;
                                case ROOM_STATUS_5:
                                    noSmartRecordView.setVisibility(View.GONE);
                                    divider.setVisibility(View.VISIBLE);
                                    if (UserManager.getInstance().getUserInfo() != null) {
                                        if ("CORPORATE_DORMITORY".equals(UserManager.getInstance().getUserInfo().getAppType())) {
                                            rentPeriodText.setVisibility(View.GONE);
                                        }
                                    }
                                    checkOutLayout.setVisibility(View.VISIBLE);
                                    waitLayout.setVisibility(View.GONE);
                                    stayingLayout.setVisibility(View.GONE);
                                    exitFlagText.setVisibility(View.VISIBLE);
                                    exitFlagText.setText("已退宿");
                                    exitTimeLabel.setText("退宿日期：");
                                    if (!TextUtils.isEmpty(roomInfo.getLeft_date()))
                                        exitTimeText.setText(DateUtils.format(Long.valueOf(Long.parseLong(roomInfo.getLeft_date())), "yyyy.MM.dd"));
                                    break;
                                // Statuses 6, 7 and 8 share one bare header: every status panel
                                // hides and only the exit flag may show, again following
                                // checkedOut.
                                case ROOM_STATUS_6:
                                case ROOM_STATUS_7:
                                case ROOM_STATUS_8:
                                    noSmartRecordView.setVisibility(View.GONE);
                                    divider.setVisibility(View.GONE);
                                    checkOutLayout.setVisibility(View.GONE);
                                    waitLayout.setVisibility(View.GONE);
                                    stayingLayout.setVisibility(View.GONE);
                                    if (checkedOut) {
                                        exitFlagText.setVisibility(View.VISIBLE);
                                    } else {
                                        exitFlagText.setVisibility(View.GONE);
                                    }

                                    if (UserManager.getInstance().getUserInfo() != null) {
                                        if ("CORPORATE_DORMITORY".equals(UserManager.getInstance().getUserInfo().getAppType())) {
                                            rentPeriodText.setVisibility(View.GONE);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }

                            // Chooses the checkout banner when checkout_time is positive. With
                            // doorInstalled, or without it for statuses 6, 7 and 8, the smart
                            // variant is used (checkoutLabel2 and checkoutCancelButton2);
                            // otherwise the no-smart variant is used. A null or non-positive
                            // checkout_time hides both.
                            if (doorInstalled) {//门锁
                                if (roomInfo.getCheckout_time() != null && roomInfo.getCheckout_time() > 0 ) {
                                    checkoutHaveSmartView.setVisibility(View.VISIBLE);
                                    // The server flag show_cancel_checkout alone decides whether
                                    // the cancel button appears. Tapping that button opens
                                    // showCancelCheckoutDialog.
                                    if (roomInfo.isShow_cancel_checkout()) {//退宿取消按钮
                                        checkoutCancelButton2.setVisibility(View.VISIBLE);
                                    } else {
                                        checkoutCancelButton2.setVisibility(View.GONE);
                                    }
                                    checkoutLabel2.setText("申请退宿日期：" + DateUtils.format(roomInfo.getCheckout_time(), "yyyy.MM.dd"));
                                } else {
                                    checkoutHaveSmartView.setVisibility(View.GONE);
                                }
                                checkoutNoSmartView.setVisibility(View.GONE);
                            } else {//无门锁
                                if (roomInfo.getCheckout_time() != null && roomInfo.getCheckout_time() > 0 ) {
                                    if (ROOM_STATUS_6.equals(roomStatus) || ROOM_STATUS_7.equals(roomStatus) || ROOM_STATUS_8.equals(roomStatus)) {
                                        checkoutNoSmartView.setVisibility(View.GONE);
                                        checkoutHaveSmartView.setVisibility(View.VISIBLE);
                                        if (roomInfo.isShow_cancel_checkout()) {
                                            checkoutCancelButton2.setVisibility(View.VISIBLE);
                                        } else {
                                            checkoutCancelButton2.setVisibility(View.GONE);
                                        }
                                        checkoutLabel2.setText("申请退宿日期：" + DateUtils.format(roomInfo.getCheckout_time(), "yyyy.MM.dd"));
                                    } else {
                                        checkoutNoSmartView.setVisibility(View.VISIBLE);
                                        checkoutHaveSmartView.setVisibility(View.GONE);
                                        if (roomInfo.isShow_cancel_checkout()) {//退宿取消按钮
                                            checkoutCancelButton.setVisibility(View.VISIBLE);
                                        } else {
                                            checkoutCancelButton.setVisibility(View.GONE);
                                        }
                                        checkoutLabel.setText("申请退宿日期：" + DateUtils.format(roomInfo.getCheckout_time(), "yyyy.MM.dd"));
                                    }
                                } else {
                                    checkoutNoSmartView.setVisibility(View.GONE);
                                    checkoutHaveSmartView.setVisibility(View.GONE);
                                }
                            }

                            // The end margin grows from dp_30 to dp_75 while exitFlagText is
                            // visible. This step runs after the switch because the switch sets
                            // that visibility.
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            int margin_start = getResources().getDimensionPixelSize(R.dimen.dp_30);
                            int margin_top = getResources().getDimensionPixelSize(R.dimen.dp_10);
                            if (exitFlagText.getVisibility() == View.GONE) {
                                layoutParams.setMargins(margin_start, margin_top, margin_start, 0);
                            } else {
                                layoutParams.setMargins(margin_start, margin_top, getResources().getDimensionPixelSize(R.dimen.dp_75), 0);
                            }
                            roomNameText.setLayoutParams(layoutParams);
                        }
                    }
                });


    }

    /**
     * Title of the service grid. loadServiceConfig shows and hides it together with
     * businessRecycler.
     */
    private TextView businessLabel;

    /**
     * Creates all eleven possible entries, then adds only those whose show* flag is true, in a
     * fixed order: smart life, bill, contract, invoice, clean, repair, feedback, housekeeper,
     * face, water, checkout. For example, with only showBillPay and showRepair true, the grid
     * holds bill followed by repair. Each entry's icon id also serves as its action key in
     * onBusinessClick.
     */
    private void buildBusinessList() {
        businessList = new ArrayList<>();
        RoomBusinessBean bean1 = new RoomBusinessBean();
        bean1.setBusinessName("智能生活");
        bean1.setIconId(R.mipmap.zhsh);
        RoomBusinessBean bean2 = new RoomBusinessBean();
        bean2.setBusinessName("账单支付");
        bean2.setIconId(R.mipmap.zdzf);
        // 我的合同
        RoomBusinessBean bean3 = new RoomBusinessBean();
        bean3.setBusinessName("我的合同");
        bean3.setIconId(R.mipmap.wdht);
        // 我的发票
        RoomBusinessBean bean4 = new RoomBusinessBean();
        bean4.setBusinessName("我的发票");
        bean4.setIconId(R.mipmap.wdfp);

        RoomBusinessBean bean5 = new RoomBusinessBean();
        bean5.setBusinessName("保洁服务");
        bean5.setIconId(R.mipmap.bjfw);

        RoomBusinessBean bean6 = new RoomBusinessBean();
        bean6.setBusinessName("维修服务");
        bean6.setIconId(R.mipmap.wxfw);

        RoomBusinessBean bean7 = new RoomBusinessBean();
        bean7.setBusinessName("反馈建议");
        bean7.setIconId(R.mipmap.tsjy);

        RoomBusinessBean bean8 = new RoomBusinessBean();
        bean8.setBusinessName("联系管家");
        bean8.setIconId(R.mipmap.lxgj);

        RoomBusinessBean bean9 = new RoomBusinessBean();
        bean9.setBusinessName("人脸认证");
        bean9.setIconId(R.mipmap.rlrz);

        RoomBusinessBean bean10 = new RoomBusinessBean();
        bean10.setBusinessName("自助饮水");
        bean10.setIconId(R.mipmap.zzys);

        RoomBusinessBean bean11 = new RoomBusinessBean();
        bean11.setBusinessName("申请退宿");
        bean11.setIconId(R.mipmap.apply_checkout);

        if (businessList.size() > 0) {
            businessList.clear();
        }

        if (showSmartLife) {
            businessList.add(bean1);
        }
        if (showBillPay) {
            businessList.add(bean2);
        }
        if (showContract) {
            businessList.add(bean3);
        }
        if (showInvoice) {
            businessList.add(bean4);
        }
        if (showClean) {
            businessList.add(bean5);
        }
        if (showRepair) {
            businessList.add(bean6);
        }
        if (showComplaints) {
            businessList.add(bean7);
        }
        if (showHousekeeper) {
            businessList.add(bean8);
        }
        if (showFaceCertification) {
            businessList.add(bean9);
        }
        if (showSelfDrinkingWater) {
            businessList.add(bean10);
        }
        if (showApplyCheckout) {
            businessList.add(bean11);
        }
        businessAdapter.setData(businessList);

        // Red dots load only after the list exists, because the bill dot is stored on its grid
        // entry.
        loadRedPoints();
    }

    /**
     * Logged in means a user info object exists and its user id is non-empty. A user object with
     * an empty id counts as logged out.
     */
    private boolean isLoggedIn() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) return false;
        return !TextUtils.isEmpty(userInfo.getUserId());
    }

    /**
     * Stops and drops the auto-scroll task, then reloads. Red dots and the service grid are not
     * reloaded here directly; they come back through the chain started by loadRoomInfo.
     */
    private void refreshData() {
        AutoScrollTask task = autoScrollTask;
        if (task != null) {
            task.stop();
            autoScrollTask = null;
        }
        if (isLoggedIn()) {
            loadRoomInfo();
            loadActivities();
            loadNotices();
            checkReservationFix();
        } else {
            showEmptyState();
        }
    }

    /**
     * Fallback header for a logged-out user: the status panels, period and exit flag are hidden,
     * and the generic room name is shown.
     */
    private void showEmptyState() {
        stayingLayout.setVisibility(View.GONE);
        checkOutLayout.setVisibility(View.GONE);
        waitLayout.setVisibility(View.GONE);
        rentPeriodText.setVisibility(View.GONE);
        roomNameText.setText("青橙公寓 - 我未来的家");
        exitFlagText.setVisibility(View.GONE);
    }

    /**
     * Reuses an existing task. start() posts a new run only when none is pending, so repeated
     * calls do not speed up the scrolling.
     */
    private void startAutoScroll() {
        if (autoScrollTask == null) {
            autoScrollTask = new AutoScrollTask(bannerPager);
        }
        autoScrollTask.start();
    }

    /**
     * Login is checked before the fast-click guard, so a logged-out user reaches LoginFragment
     * even on a rapid second tap.
     */
    @Override
    public void onClick(View v) {
        if (!isLoggedIn()) {
            addFragment(new LoginFragment());
            return;
        }
        if (ClickGuard.isFastClick()) {
            return;
        }
        // Read once per tap. Only the recharge case below uses it.
        boolean faceCertified = UserManager.getInstance().isFaceVerified();
        switch (v.getId()) {
            case R.id.my_clean_layout:
            case R.id.my_clean_layout2:
                // 如果有小红点，去除
                if (cleanRedCircle.getVisibility() == View.VISIBLE) {
                    markRedPointRead("BILL_CLEAN");
                    cleanRedCircle.setVisibility(View.GONE);
                }
                if (cleanRedCircle2.getVisibility() == View.VISIBLE) {
                    markRedPointRead("BILL_CLEAN");
                    cleanRedCircle2.setVisibility(View.GONE);
                }
                MyClearListFragment cleanFragment = new MyClearListFragment();
                addFragment(cleanFragment);
                break;
            case R.id.my_complaint_layout:
            case R.id.my_complaint_layout2:
                // 如果有小红点，去除
                if (complaintRedCircle.getVisibility() == View.VISIBLE) {
                    markRedPointRead("COMPLAINT");
                    complaintRedCircle.setVisibility(View.GONE);
                }
                if (tousuRedCircle2.getVisibility() == View.VISIBLE) {
                    markRedPointRead("COMPLAINT");
                    tousuRedCircle2.setVisibility(View.GONE);
                }
                ComplaintFragment complaintFragment = new ComplaintFragment();
                addFragment(complaintFragment);
                break;
            case R.id.my_fix_layout:
            case R.id.my_fix_layout2:
                // 如果有小红点，去除
                if (repairRedCircle.getVisibility() == View.VISIBLE) {
                    markRedPointRead("BILL_REPAIR");
                    repairRedCircle.setVisibility(View.GONE);
                }
                if (repairRedCircle2.getVisibility() == View.VISIBLE) {
                    markRedPointRead("BILL_REPAIR");
                    repairRedCircle2.setVisibility(View.GONE);
                }
                MyFixListFragment repairFragment = new MyFixListFragment();
                addFragment(repairFragment);
                break;
            case R.id.right_menu:
                HistoryRecordFragment historyRecordFragment = new HistoryRecordFragment();
                addFragment(historyRecordFragment);
                break;
            case R.id.right_menu2:
                // Check-in members open only for status "1". Any other status, or none yet, shows
                // a toast.
                if ("1".equals(roomStatus)) {
                    addFragment(new CheckInMemberFragment());
                } else {
                    ToastHelper.getInstance(getContext()).show(getContext(), "办理入住后才可查看");
                }
                break;

            case R.id.temporary_password://临时密码
                // Uses the current leaseRoomId; while it is empty, loadTemporaryPassword does
                // nothing.
                loadTemporaryPassword(leaseRoomId);
                break;

            case R.id.recharge:
                // Recharge needs face verification. Without it, FaceAuthDialog is shown on the
                // activity's fragment manager.
                if (faceCertified) {
                    addFragment(new RechargeFragment());
                } else {
                    FaceAuthDialog.newInstance().show(getActivity().getFragmentManager(), "FaceAuthDialog");
                }
                break;
            case R.id.housing_convention_layout:
                // 住户公约
                PDFViewFragmentNew housingConventionFragmentNew = PDFViewFragmentNew.newInstance(this.renterId, "CONVENTION", "住户公约");
                addFragment(housingConventionFragmentNew);
                break;
            case R.id.room_item_layout:

                // For statuses 1 and 7, the sheet type depends on checkedOut: CHECKOUT_CONNECT
                // when true, CHECKIN_CONNECT otherwise. Every other status, including null, opens
                // CHECKOUT_CONNECT. For example, status 7 without a checkout gives
                // CHECKIN_CONNECT.
                if (ROOM_STATUS_1.equals(roomStatus) || ROOM_STATUS_7.equals(roomStatus)) {
                    if (checkedOut) {
                        PDFViewFragmentNew pdfViewFragmentNew2 = PDFViewFragmentNew.newInstanceWithData("", "CHECKOUT_CONNECT", "物品交接单", leaseRoomId);
                        addFragment(pdfViewFragmentNew2);
                    } else {
                        PDFViewFragmentNew pdfViewFragmentNew2 = PDFViewFragmentNew.newInstanceWithData("", "CHECKIN_CONNECT", "物品交接单", leaseRoomId);
                        addFragment(pdfViewFragmentNew2);
                    }

                } else {
                    PDFViewFragmentNew pdfViewFragmentNew2 = PDFViewFragmentNew.newInstanceWithData("", "CHECKOUT_CONNECT", "物品交接单", leaseRoomId);
                    addFragment(pdfViewFragmentNew2);
                }
                break;
            case R.id.room_welfare_no_smart:
            case R.id.room_welfare_status_staying:
            case R.id.room_welfare_status_wait:
            case R.id.room_welfare_check_out:
                //福利中心
                TCAgent.onEvent(getActivity().getApplicationContext(), getString(R.string.td_en_event_room_welfare_center));
                Bundle bundle = RNBundleBuilder.build("welfare", "WelfareTabPage", (Map) null);
                addFragment(RNFragment.newInstance(getActivity(), bundle));
                break;
            case R.id.no_smart_expenses_record:
                // Opens only when leaseRoomId is known. The id is parsed to a long for the
                // fragment.
                if (!TextUtils.isEmpty(leaseRoomId)) {
                    NoSmartDeviceRecordFragment fragment = NoSmartDeviceRecordFragment.newInstance(Long.parseLong(leaseRoomId));
                    addFragment(fragment);
                }
                break;
            case R.id.tuisu_btn:
            case R.id.tuisu_btn2:
                showCancelCheckoutDialog();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every view is wired in initView before the view is returned. Room info is loaded later,
        // in onViewCreated.
        View rootView = inflater.inflate(R.layout.fragment_room_tab, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Registration is checked before unregistering. The auto-scroll task is stopped and
        // dropped so that a later view builds a fresh task bound to its own pager.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AutoScrollTask task = autoScrollTask;
        if (task != null) {
            task.stop();
            autoScrollTask = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the tab is shown again, it starts TCAgent page timing and reruns refreshData.
        // Hiding it ends that timing.
        if (!hidden) {
            TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_fangjian));
            refreshData();
        } else {
            TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_fangjian));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginSuccessUpdateBrandEvent event) {
        // A null event is ignored. Otherwise the menu list reloads when a user is present, which
        // in turn reloads the service config and the grid.
        if (event == null){
            return;
        }
        //福利中心兼容
        if (UserManager.getInstance().getUserInfo() != null) {
            loadMenuList(SpUtils.getString("apartment_code"), "ALL");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only an existing task. onStop pauses it, so the banner does not advance while
        // the fragment is stopped.
        AutoScrollTask task = autoScrollTask;
        if (task != null) {
            task.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AutoScrollTask task = autoScrollTask;
        if (task != null) {
            task.stop();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When AppStateUtils.shouldSkipLoad() returns true, no room info loads and no receiver is
        // registered.
        if (AppStateUtils.shouldSkipLoad()) return;
        if (isLoggedIn() ){
            loadRoomInfo();
            // A broadcast with action "action.recharge.success" reloads room info, so the balance
            // in overText is redrawn after a recharge. A null intent is ignored.
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (null == intent) return;
                    loadRoomInfo();

                }
            }, new IntentFilter("action.recharge.success"));
        }
    }

    private void initActivitiesView(View view) {
        activitiesLayout = (LinearLayout) view.findViewById(R.id.room_activies_view);
        //查看更多
        RelativeLayout lableLayout = (RelativeLayout) view.findViewById(R.id.activies_lable_layout);
        // The header opens the activity list when logged in and LoginFragment otherwise. Fast
        // repeated taps are dropped first.
        lableLayout.setOnClickListener(v -> {
            if (ClickGuard.isFastClick()) {
                return;
            }
                if (isLoggedIn()) {
                    addFragment(new CommunityActivitiesFragment());
                } else {
                    addFragment(new LoginFragment());
                }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.activies_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        activitiesAdapter = new ActivitiesAdapter(getContext(), "ROOM", this, false);
        recyclerView.setAdapter(activitiesAdapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initAnnouncementView(View view) {
        announcementRedCircle =  view.findViewById(R.id.gonggao_red_circle);
        announcementEmptyView = (LinearLayout) view.findViewById(R.id.announcement_empty_view);
        //查看更多
        RelativeLayout lableLayout = (RelativeLayout) view.findViewById(R.id.announcement_lable_layout);
        // The header delegates to openAnnouncements, which holds all the person-type and status
        // checks.
        lableLayout.setOnClickListener(v -> {
            openAnnouncements();
        });
        announcementRecycler = (RecyclerView) view.findViewById(R.id.announcement_recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        announcementRecycler.setLayoutManager(layoutManager);
        announcementAdapter = new AnnoucementAdapter(RoomTabFragment.this, "HOME");
        announcementRecycler.setAdapter(announcementAdapter);
    }

    /**
     * Opens announcements only for the three known person types, with status 1, 6, 7 or 8, and
     * with checkedOut false. Every other combination shows the same "办理入住后才可使用" toast. For
     * example, RENTER with status 3 gets the toast, while SIGN with status 6 and no checkout opens
     * the list.
     */
    public void openAnnouncements() {
        if (ClickGuard.isFastClick()) {
            return;
        }
        //跳转
        if ("RENTER".equals(personType) || "SIGNRENTER".equals(personType) || "SIGN".equals(personType)) {
            if (ROOM_STATUS_1.equals(roomStatus) || ROOM_STATUS_6.equals(roomStatus) ||
                    ROOM_STATUS_7.equals(roomStatus) || ROOM_STATUS_8.equals(roomStatus)) {
                if (!checkedOut) {
                    AnnouncementFragment announcementFragment = new AnnouncementFragment();
                    addFragment(announcementFragment);
                } else {
                    ToastHelper.getInstance(
                            getContext()).show(getContext(), "办理入住后才可使用");
                }
            } else {
                ToastHelper.getInstance(
                        getContext()).show(getContext(), "办理入住后才可使用");
            }
        } else {
            ToastHelper.getInstance(
                    getContext()).show(getContext(), "办理入住后才可使用");
        }
    }

    /**
     * Runnable that reposts itself every 4000 ms through HandlerUtils and advances the pager by
     * one page. It also listens to the pager's scroll state, so it moves only while the pager is
     * idle and does not fight a user drag.
     */
    private static class AutoScrollTask implements Runnable, ViewPager.OnPageChangeListener {
        /**
         * True while no run is pending, so start knows whether it must post one. paused ends the
         * chain at the next run.
         */
        private volatile boolean notScheduled = true;
        private final ViewPager pager;
        private int scrollState = ViewPager.SCROLL_STATE_IDLE;
        private volatile boolean paused;

        private AutoScrollTask(ViewPager pager) {
            this.pager = pager;
            // Registers as a page change listener, the only source of scrollState.
            pager.addOnPageChangeListener(this);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void run() {
            // When paused, the chain ends here and notScheduled goes back to true, so the next
            // start posts afresh. Example: start at 0 s, runs at 4 s and 8 s, stop at 9 s, and the
            // run at 12 s sees paused and ends. If start came at 10 s instead, it would only clear
            // paused, and the run at 12 s would carry on.
            if (paused) { // 暂停时，取消该消息循环
                notScheduled = true;
                return;
            }
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                // Increments without wrapping. At the padded end, the banner listener moves back
                // to page 1 once scrolling settles, and ViewPager clamps an index past the last
                // page.
                int nextItem = pager.getCurrentItem() + 1;
                pager.setCurrentItem(nextItem, true);
            }
            // 继续轮询
            HandlerUtils.postDelayed(this, 4000L);
        }

        /**
         * If a run is still pending, this only clears paused and lets that run continue, so there
         * is never a second posting chain.
         */
        private void start() {
            paused = false;
            if (notScheduled) {
                notScheduled = false;
                HandlerUtils.postDelayed(this, 4000L);
            }
        }

        /**
         * Only sets the flag. No callback is removed from the handler; the pending run sees the
         * flag and returns without scrolling.
         */
        private void stop() {
            paused = true;
        }
    }

    private void initBannerView(View view) {
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.banner_patent_layout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        // 动态获取屏幕宽度
        params.width = ClickGuard.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), getResources().getDimensionPixelOffset(R.dimen.dp_40));
        // The container height is 84/375 of the screen width, e.g. 1080 × 84 / 375 = 241 px. Its
        // width is the screen width minus DensityUtils.dp2px applied to the dp_40 dimension.
        params.height = ClickGuard.getScreenWidth(getContext()) * 84 / 375;
        layout.setLayoutParams(params);

        bannerPager = (ViewPager) view.findViewById(R.id.top_view_pager);
        bannerAdapter = new BannerPagerAdapter(this);
        bannerPager.setAdapter(bannerAdapter);

        // Keeps the padded list looping. When scrolling settles on page 0, a copy of the last
        // banner, it jumps without animation to size - 2, the real last banner; on size - 1, a
        // copy of the first, it jumps to 1. For example, A, B, C become C, A, B, C, A with size 5:
        // settling on 0 goes to 3, and settling on 4 goes to 1.
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int currentPosition;

            // 停在首尾的占位页时跳到对应的真实页，实现循环
            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        int size = bannerAdapter.getCount();
                        // With one page or none, there are no copies to skip.
                        if (size <= 1) {
                            break;
                        }
                        if (currentPosition == 0) {
                            bannerPager.setCurrentItem(size - 2, false);
                        } else if (currentPosition == size - 1) {
                            bannerPager.setCurrentItem(1, false);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {
                int size = bannerAdapter.getCount();
                if (size > 1) {
                    int i = (position - 1) % (size - 2);
                    if (position - 1 < 0) {
                        i += (size - 2);
                    }
                }
                // The idle handler reads this value to tell whether the pager has settled on a
                // padded copy.
                currentPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    /**
     * Receives the icon resource id of the tapped grid entry as its action key. As in onClick,
     * login is checked before the fast-click guard; then each case checks person type, room status
     * and face verification in that order where they apply.
     */
    public void onBusinessClick(int id) {
        if (!isLoggedIn()) {
            addFragment(new LoginFragment());
            return;
        }
        if (ClickGuard.isFastClick()) {
            return;
        }
        boolean faceCertified = UserManager.getInstance().isFaceVerified();
        switch (id) {
            case R.mipmap.zhsh:
                // 智能生活
                if ("SIGNRENTER".equals(personType) || "RENTER".equals(personType)) {
                    if (ROOM_STATUS_1.equals(roomStatus)) {
                        if (faceCertified) {
                            addFragment(new SmartLiveFragment());
                        } else {
                            FaceAuthDialog.newInstance().show(getActivity().getFragmentManager(), "FaceAuthDialog");
                        }
                    } else {
                        ToastHelper.getInstance(getContext()).show(getContext(), "办理入住后才可使用");
                    }
                } else if ("SIGN".equals(personType)) {
                    ToastHelper.getInstance(getContext()).show(getContext(), "办理入住后才可使用");
                } else {
                    ToastHelper.getInstance(getContext()).show(getContext(), "暂未开通此服务");
                }
                break;
            case R.mipmap.zdzf:
                // 账单支付
                if ("SIGNRENTER".equals(personType) || "RENTER".equals(personType) || "SIGN".equals(personType)) {
                    if (faceCertified) {
                        BillFragment billFragment = new BillFragment();
                        addFragment(billFragment);
                    } else {
                        FaceAuthDialog.newInstance().show(getActivity().getFragmentManager(), "FaceAuthDialog");
                    }
                    if (billRedCircle.getVisibility() == View.VISIBLE) {
                        markRedPointRead("BILL_WAITTING_PAY");
                        billRedCircle.setVisibility(View.GONE);
                    }
                } else {
                    ToastHelper.getInstance(getContext()).show(getContext(), "暂未开通此服务");
                }
                break;
            case R.mipmap.wdht:
                // 我的合同
                if ("SIGNRENTER".equals(personType) || "SIGN".equals(personType)) {
                    addFragment(RoomContractManageFragment.newInstance(roomId));
                } else {
                    ToastHelper.getInstance(getContext()).show(getContext(), "暂未开通此服务");
                }
                break;
            case R.mipmap.wdfp:
                // 我的发票
                addFragment(new InvoiceHistoryFragment());
                break;
            case R.mipmap.bjfw:
                // 保洁服务
                if ("SIGNRENTER".equals(personType) || "RENTER".equals(personType)) {
                    if (ROOM_STATUS_1.equals(roomStatus)) {
                        if (faceCertified) {
                            UserInfo user = UserManager.getInstance().getUserInfo();
                            if (user != null && user.getUserId() != null) {
                                String token = SpUtils.getString("Token", null);
                                addFragment(ClearFixWebViewFragment.newInstance(ApiConfig.BASE_URL + "leju/cleaning" + "/" + user.getUserId() + "/" + token, CLEAN));
                            } else {
                                addFragment(ClearFixWebViewFragment.newInstance(ApiConfig.BASE_URL + "cleaning", CLEAN));
                            }
                        } else {
                            FaceAuthDialog.newInstance().show(getActivity().getFragmentManager(), "FaceAuthDialog");
                        }
                    } else {
                        ToastHelper.getInstance(getContext()).show(getContext(), "办理入住后才可使用");
                    }
                } else if ("SIGN".equals(personType)) {
                    ToastHelper.getInstance(getContext()).show(getContext(), "办理入住后才可使用");
                } else {
                    ToastHelper.getInstance(getContext()).show(getContext(), "暂未开通此服务");
                }
                break;
            case R.mipmap.wxfw:
                // 维修服务
                if ("SIGNRENTER".equals(personType) || "RENTER".equals(personType)) {
                    if (ROOM_STATUS_1.equals(roomStatus)) {
                        if (faceCertified) {
                            UserInfo user = UserManager.getInstance().getUserInfo();
                            if (user != null && user.getUserId() != null) {
                                String token = SpUtils.getString("Token", null);
                                addFragment(ClearFixWebViewFragment.newInstance(ApiConfig.BASE_URL + "leju/repair" + "/" + user.getUserId() + "/" + token, REPAIR));
                            } else {
                                addFragment(ClearFixWebViewFragment.newInstance(ApiConfig.BASE_URL + "repair", REPAIR));
                            }
                        } else {
                            FaceAuthDialog.newInstance().show(getActivity().getFragmentManager(), "FaceAuthDialog");
                        }
                    } else {
                        ToastHelper.getInstance(getContext()).show(getContext(), "办理入住后才可使用");
                    }
                } else if ("SIGN".equals(personType)) {
                    ToastHelper.getInstance(getContext()).show(getContext(), "办理入住后才可使用");
                } else {
                    ToastHelper.getInstance(getContext()).show(getContext(), "暂未开通此服务");
                }
                break;
            case R.mipmap.tsjy:
                // 反馈建议
                addFragment(CreateComplaintFragment.newInstance(null));
                break;
            case R.mipmap.lxgj:
                // 联系管家
                if ("SIGNRENTER".equals(personType) || "RENTER".equals(personType) || "SIGN".equals(personType)) {
                    // Blocked only for status "2". Any other status, including a null one before
                    // room info arrives, opens the housekeeper screen.
                    if (!ROOM_STATUS_2.equals(roomStatus)) {
                        addFragment(MyHousekeeperFragment.newInstance());
                    } else {
                        ToastHelper.getInstance(getContext()).show(getContext(), "办理入住后才可使用");
                    }
                } else {
                    ToastHelper.getInstance(getContext()).show(getContext(), "暂未开通此服务");
                }
                break;
            case R.mipmap.rlrz:
                // 人脸认证
                if (isLoggedIn()) {
                    if (UserManager.getInstance().isFaceVerified()) {
                        ToastHelper.getInstance(getContext()).show(getContext(), "你已完成人脸认证");
                    } else {
                        addFragment(new FaceRecognitionFragment());
                    }
                } else {
                    addFragment(new LoginFragment());
                }
                break;
            case R.mipmap.zzys:
                // 自助饮水
                if (!("SIGNRENTER".equals(personType) || "RENTER".equals(personType) || "SIGN".equals(personType))) {
                    ToastHelper.getInstance(getContext()).show(getContext(), "暂未开通此服务");
                    return;
                }
                if (!ROOM_STATUS_1.equals(roomStatus) && !ROOM_STATUS_7.equals(roomStatus)) {
                    ToastHelper.getInstance(getContext()).show(getContext(), "办理入住后才可使用");
                    return;
                }
                if (!checkedOut) {
                    SelfServiceWaterFragment fragment = new SelfServiceWaterFragment();
                    addFragment(fragment);
                } else {
                    ToastHelper.getInstance(getContext()).show(getContext(), "办理入住后才可使用");
                }
                break;
            case R.mipmap.apply_checkout:
                // 申请退宿
                addFragment(new ApplyCheckoutFragment());
                break;
            default:
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReadEvent event) {
        // Only the type "ANNOUCEMENT" reloads the notices and their dot. A null event or any other
        // type is ignored.
        if (null == event) {
            return;
        }
        if ("ANNOUCEMENT".equals(event.getType())){
            //公区公告
            loadNotices();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefeshEvent event) {
        // Only the type "APPLY_CHECKOUT" reloads anything. The service config is loaded with no
        // menu list, so the INDEX_* gates are skipped and the service answer alone decides the
        // clean, repair, feedback and face entries.
        if (null == event) {
            return;
        }
        if (!TextUtils.isEmpty(event.getType())) {
            String type = event.getType();
            if ("APPLY_CHECKOUT".equals(type)) {
                loadRoomInfo();
                //福利中心兼容
                loadServiceConfig(UserManager.getInstance().getUserInfo().getAccount_type(), null);
            }
        }
    }

    /**
     * Does nothing for an empty leaseRoomId. A non-numeric id still sends the request, just
     * without a lease room id. A successful answer stores the password and passes door_status to
     * updateDoorState; a failed answer or a null body shows state 4.
     */
    private void loadDoorPassword(String leaseRoomId) {
        if (!TextUtils.isEmpty(leaseRoomId)) {
            DoorPwdRequest request = new DoorPwdRequest();
            try {
                request.setLeaseRoomId(Long.parseLong(leaseRoomId));
            } catch (NumberFormatException e) {
                // 非数字时不设置
            }

            // One shared observer, so a reload does not add another one.
            if (doorStatusObserver == null) {
                doorStatusObserver = loginBean -> {
                if (ServerBean.isSuccessful(loginBean)) {
                    DoorPwdResponse response = ServerBean.safeGetBizResponse(loginBean);
                    if (null != response) {
                        doorPassword = response.getDoor_password();
                        updateDoorState(response.getDoor_status(), response.getDoor_remark());
                    } else {
                        updateDoorState(4, "");
                    }
                } else {
                    updateDoorState(4, "");
                }
                };
            }
            // Observed with the fragment as owner, unlike the temporary-password observer, which
            // is bound to the activity.
            ViewModelProviders.of(getActivity())
                    .get(FeeDetailViewModel.class)
                    .getDoorStatus(request).observe(this, doorStatusObserver);
        }
    }

    /**
     * The second argument goes straight to getMenuList; callers here pass "ALL". A successful
     * answer sets welfare visibility and then runs loadServiceConfig with the menu list. A failed
     * one still runs it, with null, so the grid is rebuilt from the service answer alone. Either
     * path skips loadServiceConfig when there is no user or no account type.
     */
    private void loadMenuList(String apartmentCode, String COMPANY_CODE) {
        welfareVisible = true;
        ViewModelProviders.of(getActivity())
                .get(ActivitiesViewModel.class)
                .getMenuList(apartmentCode, COMPANY_CODE)
                .observe(this, loginBean -> {
                    if (ServerBean.isSuccessful(loginBean)) {
                        MenuListResponse response = ServerBean.safeGetBizResponse(loginBean);
                        List<MenuDtos> list = response != null ? response.getCompany_codes_menu_dtos() : null;
                        if (list != null && !list.isEmpty()) {
                            for (MenuDtos menu : list) {
                                String businessCode = menu.getBusiness_code();
                                String menuStatus = menu.getMenu_status();
                                //福利中心控制
                                if ("WELFARE_CENTER".equals(businessCode) && "HIDE".equals(menuStatus)) {
                                    //隐藏福利中心
                                    welfareVisible = false;
                                }
                            }
                        }
                        //控制福利中心UI
                        if (welfareVisible) {
                            // roomStatus is still null if no fee detail has set it yet; in that
                            // case the welfare panels keep their current state.
                            if (roomStatus != null) {
                                updateWelfareVisibility(roomStatus);
                            }
                        } else {
                            welfareCheckOutLayout.setVisibility(View.GONE);
                            welfareNoSmartLayout.setVisibility(View.GONE);
                            welfareStayingLayout.setVisibility(View.GONE);
                            welfareWaitLayout.setVisibility(View.GONE);
                            welfareStayingImage.setVisibility(View.GONE);
                        }

                        if (UserManager.getInstance().getUserInfo() != null
                                && !TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getAccount_type())) {
                            loadServiceConfig(UserManager.getInstance().getUserInfo().getAccount_type(), response);
                        }
                    } else {
                        //福利中心兼容
                        if (UserManager.getInstance().getUserInfo() != null
                                && !TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getAccount_type())) {
                            loadServiceConfig(UserManager.getInstance().getUserInfo().getAccount_type(), null);
                        }
                    }
                });
    }

    /**
     * Status 1 has no case here; applyRoomDetail sets the welfare panels for it from the installed
     * devices. Unknown values leave every panel unchanged, and only the first group also hides
     * welfareStayingImage.
     */
    private void updateWelfareVisibility(String roomTenantStatus) {
        switch (roomTenantStatus) {
            case ROOM_STATUS_2:
            case ROOM_STATUS_6:
            case ROOM_STATUS_7:
            case ROOM_STATUS_8:
                welfareStayingLayout.setVisibility(View.VISIBLE);
                welfareCheckOutLayout.setVisibility(View.GONE);
                welfareNoSmartLayout.setVisibility(View.GONE);
                welfareWaitLayout.setVisibility(View.GONE);
                welfareStayingImage.setVisibility(View.GONE);
                break;
            case ROOM_STATUS_3:
                welfareStayingLayout.setVisibility(View.GONE);
                welfareCheckOutLayout.setVisibility(View.GONE);
                welfareNoSmartLayout.setVisibility(View.GONE);
                welfareWaitLayout.setVisibility(View.VISIBLE);
                break;
            case ROOM_STATUS_4:
            case ROOM_STATUS_5:
                welfareStayingLayout.setVisibility(View.GONE);
                welfareCheckOutLayout.setVisibility(View.VISIBLE);
                welfareNoSmartLayout.setVisibility(View.GONE);
                welfareWaitLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    // 加载水电设备状态
    private void loadDeviceStatus(String lease_room_id) {
        // The view is hidden when both the enable status and the outage text are empty. "ON" shows
        // the state text in white, normal weight, or hides the view when that text is empty; any
        // other status uses the bold red form below. A null answer changes nothing.
        ViewModelProviders.of(getActivity())
                .get(UserInfoViewModel.class)
                .getIntelligDevice(lease_room_id)
                .observe(this, loginBean -> {
                    IntelligDeviceResponse response = ServerBean.safeGetBizResponse(loginBean);

                    if (response != null) {
                        // 启用状态 ON、OFF
                        String status = response.getEnable_status();
                        String outageText = response.getOutage_text();
                        String electricityText = response.getEnable_state();
                        if (TextUtils.isEmpty(status) && TextUtils.isEmpty(outageText)) {
                            electricStatus.setVisibility(View.GONE);
                        } else {
                            electricStatus.setVisibility(View.VISIBLE);
                            if ("ON".equals(status)) {
                                if (!TextUtils.isEmpty(electricityText)) {
                                    electricStatus.setText(electricityText);
                                    electricStatus.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                    electricStatus.setTextColor(getResources().getColor(R.color.white));
                                } else {
                                    electricStatus.setVisibility(View.GONE);
                                }
                            } else {
                                // Any other status shows in bold red. The state text is followed
                                // by four spaces and the outage text, for example "S" and "O"
                                // become "S    O". If the state text is empty, only the outage
                                // text is shown.
                                String eleStatus = TextUtils.isEmpty(electricityText) ? "" : electricityText;
                                String showState = !TextUtils.isEmpty(eleStatus) ? eleStatus + (!TextUtils.isEmpty(outageText) ?
                                        "    " + outageText : ""
                                ) : (outageText == null ? "" : outageText);
                                electricStatus.setText(showState);
                                electricStatus.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                electricStatus.setTextColor(getResources().getColor(R.color.color_f42d2d));
                            }
                        }
                    }
                });
    }
    /**
     * 加载临时密码信息
     */
    private void loadTemporaryPassword(String leaseRoomId) {
        // Does nothing while leaseRoomId is empty, e.g. before any room info or fee detail answer
        // has supplied it.
        if (!TextUtils.isEmpty(leaseRoomId)) {
            DoorPwdRequest request = new DoorPwdRequest();
            try {
                request.setLeaseRoomId(Long.parseLong(leaseRoomId));
            } catch (NumberFormatException e) {
                // 非数字时不设置
            }
            // This observer is tied to the activity's lifecycle, not the fragment's, so it stays
            // registered while this tab is hidden. It is attached once; later taps only re-send the
            // request. The LiveData is shared with SmartLiveFragment, so only the answer to this
            // screen's tap shows a dialog: not the earlier answer replayed on attaching, nor the
            // other screen's.
            MutableLiveData<ServerBean<DoorPwdResponse>> temporaryPassword = ViewModelProviders.of(getActivity())
                    .get(FeeDetailViewModel.class)
                    .getDoorTemPwd(request);
            if (temporaryPasswordObserver == null) {
                temporaryPasswordObserver = loginBean -> {
                        if (!temporaryPasswordAsked) {
                            return;
                        }
                        // Cleared before the dialog is shown, so a later delivery of the same
                        // answer does not open a second dialog.
                        temporaryPasswordAsked = false;
                        if (ServerBean.isSuccessful(loginBean)) {
                            DoorPwdResponse response = ServerBean.safeGetBizResponse(loginBean);
                            if (null != response && !TextUtils.isEmpty(response.getTemp_door_password())) {
                                String pwd = response.getTemp_door_password();
                                showTemporaryPasswordDialog(pwd);
                            } else {
                                showTemporaryPasswordDialog("暂未获取到临时密码\n请稍后重试");
                            }
                        } else {
                            showTemporaryPasswordDialog("暂未获取到临时密码\n请稍后重试");
                        }
                    };
                temporaryPassword.observe(getActivity(), temporaryPasswordObserver);
            }
            // Set only after observe, so the value LiveData replays on attaching still finds the
            // flag false and is skipped. Only the answer that follows this tap opens the dialog.
            temporaryPasswordAsked = true;
        }
    }

    /**
     * Kept in fields so that each observer is created and attached once per fragment instance.
     */
    private Observer<ServerBean<DoorPwdResponse>> temporaryPasswordObserver;
    private Observer<ServerBean<DoorPwdResponse>> doorStatusObserver;
    /** Set by a tap on 临时密码, cleared by the answer that it shows. */
    private boolean temporaryPasswordAsked;

    /**
     * Resets the four menu gates to true, then applies the answer. A null bean, a failed answer or
     * an empty body hides the service grid and switches to the horizontal layout. Otherwise
     * INDEX_WXFW, INDEX_BJFW, INDEX_FKJY and INDEX_RLRZ entries with HIDE override the answer's
     * repair, clean, feedback and face flags, and the rest are copied. For example, show_repair
     * true together with an INDEX_WXFW HIDE entry leaves repair out.
     */
    private void loadServiceConfig(String accountType, MenuListResponse menus) {
        cleanServiceVisible = true;
        repairServiceVisible = true;
        complaintServiceVisible = true;
        faceServiceVisible = true;
        ViewModelProviders.of(getActivity())
                .get(ActivitiesViewModel.class)
                .getCommunityServices(accountType)
                .observe(this, loginBean -> {
                    if (loginBean == null) {
                        businessLabel.setVisibility(View.GONE);
                        businessRecycler.setVisibility(View.GONE);
                        verticalPatentLayout.setVisibility(View.GONE);
                        horizontalPatentLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (ServerBean.isSuccessful(loginBean)) {
                        CommunityServicesResponse response = ServerBean.safeGetBizResponse(loginBean);
                        if (response != null) {
                            // 控制享宅服务UI
                            if (menus != null && menus.getCompany_codes_menu_dtos() != null && !menus.getCompany_codes_menu_dtos().isEmpty()) {
                                for (MenuDtos menusBean : menus.getCompany_codes_menu_dtos()) {
                                    String businessCode = menusBean.getBusiness_code();
                                    String menuStatus = menusBean.getMenu_status();
                                    //享宅服务-维修服务 控制
                                    if ("INDEX_WXFW".equals(businessCode) && "HIDE".equals(menuStatus)) {
                                        repairServiceVisible = false;
                                    }
                                    //享宅服务-保洁服务 控制
                                    if ("INDEX_BJFW".equals(businessCode) && "HIDE".equals(menuStatus)) {
                                        cleanServiceVisible = false;
                                    }
                                    //享宅服务-反馈建议 控制
                                    if ("INDEX_FKJY".equals(businessCode) && "HIDE".equals(menuStatus)) {
                                        complaintServiceVisible = false;
                                    }
                                    //享宅服务-人脸认证 控制
                                    if ("INDEX_RLRZ".equals(businessCode) && "HIDE".equals(menuStatus)) {
                                        faceServiceVisible = false;
                                    }
                                }
                                // 动态改变享宅服务模块显示
                                if (repairServiceVisible) {
                                    showRepair = response.isShow_repair();
                                } else {
                                    showRepair = false;
                                }
                                if (cleanServiceVisible) {
                                    showClean = response.isShow_clean();
                                } else {
                                    showClean = false;
                                }
                                if (complaintServiceVisible) {
                                    showComplaints = response.isShow_complaints();
                                } else {
                                    showComplaints = false;
                                }
                                if (faceServiceVisible) {
                                    showFaceCertification = response.isShow_face_certification();
                                } else {
                                    showFaceCertification = false;
                                }
                            } else {
                                showRepair = response.isShow_repair();
                                showClean = response.isShow_clean();
                                showComplaints = response.isShow_complaints();
                                showFaceCertification = response.isShow_face_certification();
                            }
                            businessLabel.setVisibility(View.VISIBLE);
                            businessRecycler.setVisibility(View.VISIBLE);
                            // Updated before buildBusinessList, so taps handled after this answer
                            // see the new person type.
                            personType = response.getPseron_type();
                            showSmartLife = response.isShow_smart_life();
                            showSelfDrinkingWater = response.isShow_self_drinking_water();
                            showPrepayAccount = response.isShow_prepar_account();
                            showBillPay = response.isShow_bussiness_pay();
                            showContract = response.isShow_my_contract();
                            showInvoice = response.isShow_my_invoice();
                            showHousekeeper = response.isShow_housekeeper();
                            showPrepayAccount = response.isShow_prepar_account();
                            showConvention = response.isShow_convention();
                            showReceiptGoods = response.isShow_receipt_goods();
                            showApplyCheckout = response.isShow_apply_checkout();
                            // Recharge shows only when the meter is installed and prepay is
                            // enabled. applyRoomDetail also sets this view, so whichever of the
                            // two runs last decides it.
                            if (waterEleInstalled && showPrepayAccount) {
                                rechargeText.setVisibility(View.VISIBLE);
                            } else {
                                rechargeText.setVisibility(View.GONE);
                            }
                            // Receipt goods switch between the vertical and the horizontal
                            // handover layouts; exactly one of the two is visible.
                            if (showReceiptGoods) {
                                verticalPatentLayout.setVisibility(View.VISIBLE);
                                horizontalPatentLayout.setVisibility(View.GONE);
                            } else {
                                verticalPatentLayout.setVisibility(View.GONE);
                                horizontalPatentLayout.setVisibility(View.VISIBLE);
                            }
                            if (showConvention) {
                                conventionLayout.setVisibility(View.VISIBLE);
                            } else {
                                // INVISIBLE rather than GONE, so the convention image keeps its
                                // space in the layout.
                                conventionLayout.setVisibility(View.INVISIBLE);
                            }
                            buildBusinessList();
                        } else {
                            // 控制不展示享宅服务
                            businessLabel.setVisibility(View.GONE);
                            businessRecycler.setVisibility(View.GONE);
                            // 控制不展示物品交接单
                            verticalPatentLayout.setVisibility(View.GONE);
                            horizontalPatentLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // 控制不展示享宅服务
                        businessLabel.setVisibility(View.GONE);
                        businessRecycler.setVisibility(View.GONE);
                        // 控制不展示物品交接单
                        verticalPatentLayout.setVisibility(View.GONE);
                        horizontalPatentLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Public, so code holding this fragment can open the web view for an activity id.
     */
    public void openCommunityActivity(int id) {
        CommunActivitiesWebViewFragment fragment = CommunActivitiesWebViewFragment.newInstance(id);
        addFragment(fragment);
    }

    private void setRechargeClick() {
        // The recharge text shares the fragment's onClick, where it is gated by face verification.
        rechargeText.setOnClickListener(this);
    }

    /**
     * On success, reloads room info and the service config without menus, then shows a toast. On
     * failure, it shows the server's message when there is one and otherwise stays silent.
     */
    private void cancelCheckout(){
        ViewModelProviders.of(getActivity())
                .get(UserInfoViewModel.class)
                .cancelTuiSu()
        .observe(this, loginBean -> {
            if (ServerBean.isSuccessful(loginBean)) {
                //刷新当前页面
                    loadRoomInfo();
                //福利中心兼容
                    loadServiceConfig(UserManager.getInstance().getUserInfo().getAccount_type(), null);
                ToastHelper.getInstance(getActivity()).show(getActivity(), "取消成功");
            } else if (null != loginBean && !TextUtils.isEmpty(loginBean.getMessage())) {
                ToastHelper.getInstance(getActivity()).show(getActivity(), loginBean.getMessage());
            }
        });
    }

    private void showTemporaryPasswordDialog(String pwd) {
        // Shown on the activity's fragment manager under one tag. pwd may be the fallback message
        // when no password came back.
        DialogFragment fragment = TemporaryPasswordDialog.newInstance(pwd);
        if (!fragment.isAdded() && null != getActivity().getFragmentManager()) {
            fragment.show(getActivity().getFragmentManager(),"TemporaryPasswordDialog");
        }
    }

    /**
     * 修改门锁状态展示信息
     */
    private void updateDoorState(int type, String ticketContent) {
        // Door states: 1 shows the masked panel and keeps the password text hidden until pressed;
        // 2 shows "无有效密码" together with the temporary password button; 3 shows the server's remark
        // at 11sp; 4, also used for failed answers, shows a system error text. Only state 2 shows
        // the temporary password button, and any other code leaves the views as they are.
        switch (type) {
            case 1:
                if (!TextUtils.isEmpty(doorPassword)) {
                    lockPasswordText.setText(doorPassword);
                } else {
                    lockPasswordText.setText("");
                }
                lockPasswordText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                lockPasswordText.setTextColor(getActivity().getResources().getColor(R.color.white));
                passwordTouch.setVisibility(View.VISIBLE);
                temporaryPasswordButton.setVisibility(View.GONE);
                passwordPanel.setVisibility(View.VISIBLE);
                lockPasswordText.setVisibility(View.GONE);
                break;
            case 2://无有效密码
                lockPasswordText.setText("无有效密码");
                lockPasswordText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                temporaryPasswordButton.setVisibility(View.VISIBLE);
                lockPasswordText.setTextColor(getActivity().getResources().getColor(R.color.color_fffd4d));
                passwordTouch.setVisibility(View.GONE);
                passwordPanel.setVisibility(View.GONE);
                lockPasswordText.setVisibility(View.VISIBLE);
                break;
            case 3://文案
                if (TextUtils.isEmpty(ticketContent)) {
                    lockPasswordText.setText("");
                } else {
                    lockPasswordText.setText(ticketContent);
                }
                lockPasswordText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                temporaryPasswordButton.setVisibility(View.GONE);
                lockPasswordText.setTextColor(getActivity().getResources().getColor(R.color.color_fffd4d));
                passwordTouch.setVisibility(View.GONE);
                passwordPanel.setVisibility(View.GONE);
                lockPasswordText.setVisibility(View.VISIBLE);
                break;
            case 4://异常
                lockPasswordText.setText("系统异常，请稍后查看");
                lockPasswordText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                temporaryPasswordButton.setVisibility(View.GONE);
                lockPasswordText.setTextColor(getActivity().getResources().getColor(R.color.color_fffd4d));
                passwordTouch.setVisibility(View.GONE);
                passwordPanel.setVisibility(View.GONE);
                lockPasswordText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    /**
     * Shows ReservationFixDialog only when is_new_complete equals
     * ComplaintsResultResponse.IS_NEW_COMPLETE. A null answer or any other value shows nothing.
     */
    private void checkReservationFix() {
        ViewModelProviders.of(getActivity())
                .get(FeeDetailViewModel.class)
                .getComplainResult()
                .observe(this, loginBean -> {
                    ComplaintsResultResponse response = ServerBean.safeGetBizResponse(loginBean);
                    if (response != null) {
                        if (ComplaintsResultResponse.IS_NEW_COMPLETE == response.getIs_new_complete()) {
                                ReservationFixDialog dialog = ReservationFixDialog.newInstance(response);
                                //显示预约维修完的dialog
                                dialog.show(getActivity().getFragmentManager(), "ReservationFixDialog");
                        }
                    }
                });
    }

    /**
     * Draws the status-1 panel from the fee detail: the lock section, the meter section, the smart
     * or no-smart panels, the balance and its low-balance tip.
     */
    private void applyRoomDetail(RoomFeeDetail roomInfo) {
        stayingLayout.setVisibility(View.VISIBLE);
        if (UserManager.getInstance().getUserInfo() != null) {
            if ("CORPORATE_DORMITORY".equals(UserManager.getInstance().getUserInfo().getAppType())) {
                rentPeriodText.setVisibility(View.GONE);
            }
        }
        checkOutLayout.setVisibility(View.GONE);
        waitLayout.setVisibility(View.GONE);
        exitFlagText.setVisibility(View.GONE);
        // An installed lock triggers the door password request. Without one, the password title
        // and panel are hidden.
        if ("INSTALLED".equals(roomInfo.getIs_install_door())) {
            loadDoorPassword(leaseRoomId);
            doorInstalled = true;
            passwordTitle.setVisibility(View.VISIBLE);
        } else {
            doorInstalled = false;
            passwordTitle.setVisibility(View.GONE);
            passwordTouch.setVisibility(View.GONE);
            passwordPanel.setVisibility(View.GONE);
        }

        // An installed meter also sets doorInstalled, so after this block doorInstalled is true
        // when either the lock or the meter is INSTALLED. For example, no lock but a meter still
        // selects the smart panels below.
        if ("INSTALLED".equals(roomInfo.getIs_install_water_ele())) {
            waterEleInstalled = true;
            doorInstalled = true;
            overText.setVisibility(View.VISIBLE);
            overTitle.setVisibility(View.VISIBLE);
            rechargeText.setVisibility(View.VISIBLE);
            loadDeviceStatus(leaseRoomId);
        } else {
            waterEleInstalled = false;
            electricStatus.setVisibility(View.GONE);
            if (doorInstalled) {
                doorInstalled = true;
            } else {
                doorInstalled = false;
            }
            rechargeText.setVisibility(View.GONE);
            overText.setVisibility(View.GONE);
            overTitle.setVisibility(View.GONE);
            balanceTip.setVisibility(View.GONE);
        }

        // The smart side shows the divider and the staying welfare panel with its image. The
        // no-smart side shows the expense record entry and its own welfare panel, and hides the
        // password texts.
        if ( doorInstalled) {
            divider.setVisibility(View.VISIBLE);
            noSmartRecordView.setVisibility(View.GONE);
            welfareStayingLayout.setVisibility(View.VISIBLE);
            welfareCheckOutLayout.setVisibility(View.GONE);
            welfareNoSmartLayout.setVisibility(View.GONE);
            welfareWaitLayout.setVisibility(View.GONE);
            welfareStayingImage.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
            noSmartRecordView.setVisibility(View.VISIBLE);
            welfareStayingLayout.setVisibility(View.GONE);
            welfareCheckOutLayout.setVisibility(View.GONE);
            welfareNoSmartLayout.setVisibility(View.VISIBLE);
            welfareWaitLayout.setVisibility(View.GONE);
            welfareStayingImage.setVisibility(View.GONE);
            temporaryPasswordButton.setVisibility(View.GONE);
            lockPasswordText.setVisibility(View.GONE);
        }

        EnergyConsumption energy = roomInfo.getEnergy_consume();
        if (energy != null) {
            String prepayTotalStr = energy.getPrepay_total();
            // The total shows only with an installed meter, formatted through R.string.rmb_format.
            // An empty total leaves the previous text in place.
            if (!TextUtils.isEmpty(prepayTotalStr) && waterEleInstalled) {
                overText.setText(getString(R.string.rmb_format,  prepayTotalStr));
            }
            TextUtils.isEmpty(energy.getWater_consume_period());

            //余额不足提醒
            if (energy.isShow_prepay_tips()) {
                // The low-balance tip needs both show_prepay_tips and an installed meter; in every
                // other case it is hidden.
                if (waterEleInstalled) {
                    balanceTip.setVisibility(View.VISIBLE);
                } else {
                    balanceTip.setVisibility(View.GONE);
                }
            } else {
                balanceTip.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Sends a single business type to hideRedPoint. The answer is observed, but its value is not
     * used.
     */
    private void markRedPointRead(String businessCode) {
        BusinessTypesRequest request = new BusinessTypesRequest();
        List<String> types = new ArrayList<>();
        types.add(businessCode);
        request.setBusiness_types(types);

        ViewModelProviders.of(getActivity())
                .get(RedPointViewModel.class)
                .hideRedPoint(request)
                .observe(this, bean -> {
                });
    }
    /**
     * Static nested adapter that holds the fragment explicitly so it can call back on a tap.
     */
    private static class BusinessAdapter extends RecyclerView.Adapter<BusinessViewHolder> {
        private List<RoomBusinessBean> items = new ArrayList<>();
        private RoomTabFragment fragment;

        private BusinessAdapter(RoomTabFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Copies the entries into its own list after clearing it, so a null or empty argument
         * empties the grid. The entries themselves are the same objects, so red-dot flags later
         * set on them stay visible after a redraw.
         */
        private void setData(List<RoomBusinessBean> items) {
            this.items.clear();
            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public BusinessViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_room_business, parent, false);
            BusinessViewHolder holder = new BusinessViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull BusinessViewHolder holder, int position) {
            RoomBusinessBean bean = items.get(position);
            holder.iconView.setImageResource(bean.getIconId());
            holder.nameView.setText(bean.getBusinessName());
            // The icon resource id doubles as the action key for onBusinessClick, so a new or
            // changed icon needs a matching case there.
            holder.itemLayout.setOnClickListener(v -> fragment.onBusinessClick(bean.getIconId()));
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    private static class BusinessViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private ImageView iconView;
        private TextView nameView;

        /**
         * Caches the item container, icon and name views looked up from layout_room_business.
         */
        private BusinessViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }
    /**
     * Starts with a single null entry, which instantiateItem draws as the placeholder image, so
     * the pager shows one placeholder page until setData runs.
     */
    private static class BannerPagerAdapter extends PagerAdapter {
        private final RoomTabFragment fragment;
        private final ArrayList<HomePageActivity> activities;

        private final com.bumptech.glide.request.RequestOptions options;

        private BannerPagerAdapter(RoomTabFragment fragment) {
            this.fragment = fragment;
            options = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.mipmap.bm_home_banner);
            activities = new ArrayList<>();
            activities.add(null);
        }

        /**
         * size is taken before padding. With two or more banners, the last is copied to the front
         * and the first to the end, e.g. A, B, C become C, A, B, C, A, and the pager jumps to page
         * 1, the real A. A null or empty argument leaves no pages at all, not even the
         * placeholder.
         */
        private void setData(ViewPager pager, List<HomePageActivity> banners) {
            activities.clear();
            if (banners != null && !banners.isEmpty()) {
                activities.addAll(banners);
            }
            final int size = activities.size();
            if (size > 1) { // 多张图片实现无限滚动
                final HomePageActivity first = activities.get(0);
                final HomePageActivity last = activities.get(size - 1);
                activities.add(0, last);
                activities.add(first);
            }
            notifyDataSetChanged();
            if (size > 1) {
                pager.setCurrentItem(1, false);
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page counts as changed, so notifyDataSetChanged destroys and recreates all
            // pages. This matters because setData replaces the whole list at once.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final Context context = container.getContext();
            // Rounded corners with radius 10. The size is 335/375 by 84/375 of the screen width,
            // e.g. 964 × 241 px on a 1080 px wide screen.
            final RoundImageView imageView = new RoundImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setRoundRadius(10);
            final ViewGroup.LayoutParams params = new ViewPager.LayoutParams();
            // 动态获取屏幕宽度
            params.width = ClickGuard.getScreenWidth(fragment.getContext()) * 335 / 375;
            params.height = ClickGuard.getScreenWidth(fragment.getContext()) * 84 / 375;
            imageView.setLayoutParams(params);
            container.addView(imageView);

            HomePageActivity banner = activities.get(position);
            // A null entry (the initial placeholder) gets the placeholder image and no click
            // listener. Real entries load their image through Glide, which shows the same
            // placeholder while loading.
            if (banner != null) {
                final String imgUrl = banner.getImageUrl();
                com.bumptech.glide.Glide.with(fragment)
                        .load(imgUrl)
                        .apply(options)
                        .into(imageView);
                banner.getId();
                banner.getTitle();
                if (!TextUtils.isEmpty(banner.getSharing_links())) {
                    imageView.setOnClickListener(v -> {
                        if (ClickGuard.isFastClick()) return;
                        banner.getSharing_links();
                    });
                }
            } else {
                imageView.setImageResource(R.mipmap.bm_home_banner);
                imageView.setOnClickListener(null);
            }
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The page object is the view itself, matching isViewFromObject, so removing it from
            // the container is all the cleanup needed.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return activities.size();
        }

    }

}
