/*
 * Shows the current lease room's living costs and door lock, and a two-column grid of recommended
 * products. lazyLoad calls loadFeeDetail, which subscribes once to the fee detail from
 * FeeDetailViewModel and once to refresh events. The fee observer stores leaseRoomId and the meter
 * flags in fields, then starts the door-status, device-state and non-smart-total requests, each of
 * which reads those fields. onClick reads the same fields later to choose between smart and
 * non-smart history screens, and to decide whether recharge is allowed. Every callback writes to
 * the view fields that initView assigns, and a broadcast after a recharge reloads the fee detail.
 */
package com.ralnotor.view.fragment;

import android.animation.ObjectAnimator;
import android.app.DialogFragment;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.event.ActionEvent;
import com.ralnotor.event.RefreshEvent;
import com.ralnotor.bean.EnergyConsumption;
import com.ralnotor.bean.ProductModels;
import com.ralnotor.bean.RoomFeeDetail;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.DoorPwdRequest;
import com.ralnotor.bean.response.DoorPwdResponse;
import com.ralnotor.bean.response.IntelligDeviceResponse;
import com.ralnotor.bean.response.NoSmartDeviceRecordResponse;
import com.ralnotor.bean.response.ProductRecommendResponse;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.ui.dialog.FaceAuthDialog;
import com.ralnotor.ui.dialog.TemporaryPasswordDialog;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.rn.RNBundleBuilder;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.view.adapter.YouLoveAdapter;
import com.ralnotor.viewmodel.ActionViewModel;
import com.ralnotor.viewmodel.ActivitiesViewModel;
import com.ralnotor.viewmodel.FeeDetailViewModel;
import com.ralnotor.viewmodel.UserInfoViewModel;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

/**
 * Serves as the click listener for the views wired in initView, and dispatches on the view id in
 * onClick.
 */
public class SmartLiveFragment extends MainActivityLazyFragment implements View.OnClickListener {

    /* ===支出类型 */
    public static final String WATER_TYPE = "WATER";
    /**
     * Fee-type keys passed to the history fragments; WATER_TYPE is also the type argument of the
     * non-smart record query in loadEnergyTotals.
     */
    public static final String ELECTRICITY_TYPE = "ELECTRICITY";

    /**
     * Key for the extra fee row, whose history screen also gets extraEleType as its label.
     */
    public static final String EXTRA_ELECTRIC_TYPE = "EXTRA_ELECTRIC";
    public static final String HOT_WATER_TYPE = "HOT_WATER";

    private TextView rightMenuView;
    private ImageView circleAnimView;
    private ObjectAnimator rotateAnimator;
    private TextView txtEleStatusView;
    private LinearLayout eleStatusLayout;
    private TextView roomNameView;
    private View lockTouchView;
    private TextView lockPasswordView;
    private TextView currentWaterView;
    private TextView currentPowerView;
    private TextView currentOtherView;
    private TextView currentHotWaterView;
    private TextView accountRemainView;
    private View hasSmartLockView;
    private View accountRemainLayout;
    private TextView rechargeButton;
    private TextView rechargeHistoryButton;
    private RelativeLayout waterHisLayout;
    private RelativeLayout powerHisLayout;
    private RelativeLayout otherHisLayout;
    private RelativeLayout hotWaterHisLayout;
    private TextView otherTxtView;
    /**
     * Null until a fee detail arrives with a non-empty lease_room_id; a later response without one
     * keeps the previous value.
     */
    private Long leaseRoomId; /* 当前租约房间id */
    private LinearLayout hasSmartLockLayout;    /* 是否有智能门锁 */
    private LinearLayout electricGateLayout;    /* 智能电闸 */
    private TextView lockStarView;    /* 门锁密码星号 */
    private TextView temporaryPasswordView;    /* 临时密码 */
    /**
     * All five flags are false until the first fee detail with energy data arrives, so a tap
     * before then opens the non-smart history screens and recharge shows the no-meter toast.
     */
    private boolean hasSmartMeter;  /* =true 表示有智能水电表*/
    private boolean hasWaterMeter;  /* 是否安装水表*/
    private boolean hasEleMeter; /* 是否安装电表*/
    private boolean hasEstateMeter;  /* 是否安装其他表:物业费*/
    private boolean hasHotWaterMeter;
    /**
     * Non-null once the refresh subscription exists; observeActions uses it to subscribe only
     * once.
     */
    private Observer<ActionEvent> actionObserver;
    /**
     * The label for the extra fee row: the server's extra_ele_type, or 物业费 when that is empty; it
     * is also passed to the extra fee history screen.
     */
    private String extraEleType;
    private LinearLayout btoImageView;
    private LinearLayout youMayLikeLayout;  /* 你可能喜欢控件*/
    private RecyclerView loveRecyclerView;
    private YouLoveAdapter youLoveAdapter;
    /**
     * Created on the first loadFeeDetail call; once it exists, later calls only request the data
     * again instead of adding another observer.
     */
    private Observer<ServerBean<RoomFeeDetail>> roomFeeObserver;

    /**
     * Sizes the banner to the screen, sets up the two-column recommendation grid and links the
     * more button to the business home page.
     */
    private void initYouLoveSection(View view) {
        youMayLikeLayout = (LinearLayout) view.findViewById(R.id.you_maight_like_layout);
        btoImageView = (LinearLayout) view.findViewById(R.id.bto_img);
        // 宽度为屏幕宽度，高度按 750:268 的比例计算
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btoImageView.getLayoutParams();
        layoutParams.width = ClickGuard.getScreenWidth(getContext());
        // Multiplying before dividing keeps the integer math exact enough: a 1080 px wide screen
        // gives 1080 * 268 / 750 = 289440 / 750 = 385 px after truncation.
        layoutParams.height = (ClickGuard.getScreenWidth(getContext()) * 268) / 750;
        btoImageView.setLayoutParams(layoutParams);


        loveRecyclerView = (RecyclerView) view.findViewById(R.id.love_recyclerView);
        // Two columns laid out vertically, so items of different heights stack without gaps.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        loveRecyclerView.setLayoutManager(layoutManager);
        youLoveAdapter = new YouLoveAdapter(getContext(), this);
        loveRecyclerView.setAdapter(youLoveAdapter);
        /* 查看更多 */
        view.findViewById(R.id.more).setOnClickListener(v -> openBusinessHome());
    }

    /**
     * The ViewModel is scoped to the activity, so the recommendation data is shared with other
     * fragments of that activity, while the observer follows this fragment's lifecycle.
     */
    private void observeRecommendations() {
        ViewModelProvider provider = ViewModelProviders.of(getActivity());
        ActivitiesViewModel activitiesViewModel = provider.get(ActivitiesViewModel.class);
        activitiesViewModel.getRecommendProduct().observe(this, bean -> {
            // Only a successful response with a non-empty product list shows the section; a
            // failure, a missing body, or a null or empty list hides it.
            if (ServerBean.isSuccessful(bean)) {
                ProductRecommendResponse resp = ServerBean.safeGetBizResponse(bean);
                if(null != resp) {
                    List<ProductModels> productModelsList = resp.getProduct_models();
                    if(null != productModelsList && !productModelsList.isEmpty()) {
                        youMayLikeLayout.setVisibility(View.VISIBLE);
                        youLoveAdapter.replaceProducts(productModelsList);
                    }else {
                        youMayLikeLayout.setVisibility(View.GONE);
                    }
                }else {
                    youMayLikeLayout.setVisibility(View.GONE);
                }
            }else {
                youMayLikeLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs on every loadFeeDetail call, so the early return keeps a single observer. Events that
     * are null, or that are not a RefreshEvent, are ignored.
     */
    private void observeActions() {
        if(actionObserver != null) {
            return;
        }
        actionObserver = actionEvent -> {
            if(actionEvent == null) { return;}
            if(actionEvent instanceof RefreshEvent) {
                /* 通知后台刷接口 */
                loadFeeDetail();
            }
        };

        /* 订阅回调 */
        ViewModelProvider provider = ViewModelProviders.of(this);
        ActionViewModel model = provider.get(ActionViewModel.class);
        // Subscribes under this class's canonical name, with this fragment as the lifecycle owner,
        // so events stop arriving once the fragment is destroyed.
        model.getOrCreateAction(SmartLiveFragment.class.getCanonicalName(), null)
                    .observe(this, actionObserver);
    }

    /**
     * Can be reached from the broadcast receiver and from refresh events at any time, so it
     * returns when the fragment is not attached, because the ViewModel lookup and the view updates
     * need a host.
     */
    private void loadFeeDetail() {
        if(!isAdded()) {
            return ;
        }
        observeActions();
        /* 查看 ViewModel*/
        FeeDetailViewModel model = ViewModelProviders.of(this).get(FeeDetailViewModel.class);
        // On the first call the observer is built and attached to getSmartLive(); on later calls
        // getSmartLive() is only invoked again and the existing observer receives the result.
        if(null == roomFeeObserver) {
            roomFeeObserver = bean -> {
                // A failed or empty response yields null here and falls through to the branches
                // that only hide the update-password menu.
                RoomFeeDetail roomFee = ServerBean.safeGetBizResponse(bean);
                if(null != roomFee) {
                    /* 租约id */
                    if(!TextUtils.isEmpty(roomFee.getLease_room_id())) {
                        // Long.parseLong throws NumberFormatException for a non-numeric id; an
                        // empty id skips parsing and keeps the earlier leaseRoomId.
                        leaseRoomId = Long.parseLong(roomFee.getLease_room_id());
                    }

                    String roomName = roomFee.getRoom_name();
                    roomNameView.setText(roomName);
                    long beginTime = roomFee.getStart_time();
                    long endTime = roomFee.getEnd_time();
                    if(beginTime > 0 && endTime > 0) {
                        String used = DateUtils.formatPeriod(beginTime, endTime);
                        String text = "（" + used + "）";
                    }

                    /* 判断是否安装门锁 */
                    boolean isInstalledDoor = "INSTALLED".equals(roomFee.getIs_install_door());
                    // Only the exact value INSTALLED counts as a lock. loadDoorPassword returns
                    // without a request when leaseRoomId is still null.
                    if(isInstalledDoor) {
                        hasSmartLockLayout.setVisibility(View.VISIBLE);
                        /* 查询门锁密码 */
                        loadDoorPassword(leaseRoomId);
                    }else {
                        /* 无智能门锁*/
                        hasSmartLockLayout.setVisibility(View.GONE);
                        // Without a lock, the update-password menu and the touch-to-reveal control
                        // are hidden and the star text is replaced by a message.
                        rightMenuView.setVisibility(View.GONE);
                        lockStarView.setText("当前无智能门锁");
                        lockTouchView.setVisibility(View.GONE);
                    }

                    // Exact match on INSTALLED. With smart meters the enable-state request runs
                    // for the current leaseRoomId; without them the status banner and the electric
                    // gate entry are hidden.
                    hasSmartMeter = "INSTALLED".equals(roomFee.getIs_install_water_ele());
                    if(hasSmartMeter) {
                        //如果安装了智能水电表
                        refreshEnableState(leaseRoomId);
                        accountRemainLayout.setVisibility(View.VISIBLE);
                    }else {
                        /* 没有智能水电表 */
                        eleStatusLayout.setVisibility(View.GONE);
                        accountRemainLayout.setVisibility(View.VISIBLE);
                        // These zeroes are placeholders: the energy block below overwrites each
                        // one whose total is present, for example a prepay_total of 12.50 replaces
                        // the 0.00 balance.
                        accountRemainView.setText("0.00");
                        currentWaterView.setText("0.00");
                        currentPowerView.setText("0.00");
                        currentOtherView.setText("0.00");
                        electricGateLayout.setVisibility(View.GONE);
                    }

                    // When the energy block is missing, the four per-meter flags keep their values
                    // from the previous response and no non-smart totals are requested.
                    EnergyConsumption energyConsumption = roomFee.getEnergy_consume();
                    if(null != energyConsumption) {
                        //账户总余额
                        String prepayTotal = energyConsumption.getPrepay_total();
                        if(!TextUtils.isEmpty(prepayTotal)) {
                            accountRemainView.setText(prepayTotal);
                        }
                        // Each flag is true only for the exact value INSTALLED. A null or any
                        // other value counts as not installed and routes that fee to the non-smart
                        // path.
                        hasWaterMeter = "INSTALLED".equals(roomFee.getIs_install_water());
                        hasEleMeter = "INSTALLED".equals(roomFee.getIs_install_ele());
                        hasEstateMeter =  "INSTALLED".equals(roomFee.getIs_install_estate());
                        hasHotWaterMeter = "INSTALLED".equals(roomFee.getIs_install_hot_water());
                        /*
                         * 累计水费
                         */
                        if(hasWaterMeter) {
                            // An empty total leaves whatever text the view already showed, rather
                            // than resetting it to zero.
                            String waterConsumeTotal = energyConsumption.getWater_consume_total();
                            if(!TextUtils.isEmpty(waterConsumeTotal)) {
                                currentWaterView.setText(waterConsumeTotal);
                            }
                        }else {
                            /* 无水表 */
                            currentWaterView.setText("0.00");
                        }

                        /*
                         * 累计电费
                         */
                        if(hasEleMeter) {
                            String eleConsumeTotal = energyConsumption.getEle_consume_total();
                            if(!TextUtils.isEmpty(eleConsumeTotal)) {
                                currentPowerView.setText(eleConsumeTotal);
                            }

                            // 有电表则显示智能电闸
                            electricGateLayout.setVisibility(View.VISIBLE);
                        }else {
                            /* 无电表*/
                            currentPowerView.setText("0.00");
                            // The electric gate entry is shown only when an electricity meter is
                            // installed, which overrides the hiding done above for rooms without
                            // smart meters.
                            electricGateLayout.setVisibility(View.GONE);
                        }

                        /*
                         * 累计物业服务费
                         */
                        if(hasEstateMeter) {
                            String estateConsumeTotal = energyConsumption.getEstate_consume_total();
                            if(!TextUtils.isEmpty(estateConsumeTotal)) {
                                currentOtherView.setText(estateConsumeTotal);
                            }
                        }else {
                            //物业费
                            currentOtherView.setText("0.00");
                        }

                        // For example, an empty extra_ele_type gives the label 累计物业费：, and a
                        // server value X gives 累计X：.
                        extraEleType = TextUtils.isEmpty(roomFee.getExtra_ele_type()) ? "物业费" : roomFee.getExtra_ele_type();
                        otherTxtView.setText("累计" + extraEleType + "：");
                        /* 后台判断是否显示热水生活历史 */
                        if(roomFee.isShow_hot_water()) {

                            // When hot water is to be shown but no hot-water meter is installed,
                            // visibility is left unchanged here and onNoSmartRecordResp decides it
                            // from its own response.
                            if(hasHotWaterMeter) {
                                /* 已安装热水表 */
                                hotWaterHisLayout.setVisibility(View.VISIBLE);
                                String hotWaterConsumeTotal = energyConsumption.getHot_water_consume_total();
                                if(!TextUtils.isEmpty(hotWaterConsumeTotal)) {
                                    currentHotWaterView.setText(hotWaterConsumeTotal);
                                }else {
                                    currentHotWaterView.setText("0.00");
                                }
                            }
                        }else {
                            hotWaterHisLayout.setVisibility(View.GONE);
                        }

                        // Any single missing meter triggers the query. For example, with water,
                        // electricity and hot water installed but no estate meter,
                        // onNoSmartRecordResp updates only the extra fee view, because it checks
                        // each flag.
                        if(!hasWaterMeter || !hasEleMeter || !hasEstateMeter || !hasHotWaterMeter) {
                            loadEnergyTotals();
                        }
                    }
                }else if(null != bean && ("20010008").equals(bean.getStatusCode())){
                    rightMenuView.setVisibility(View.GONE);
                }else {
                    rightMenuView.setVisibility(View.GONE);
                }
            };
            /* 绑定页面观察者 */
            model.getSmartLive().observe(this, roomFeeObserver);
        }else {
            /* 通知后台刷接口 */
            model.getSmartLive();
        }
    }

    /**
     * 非智能水表历史账目总结
     */
    private void loadEnergyTotals() {
        // Uses the leaseRoomId field set by the fee observer. The response carries totals for
        // every fee kind, and onNoSmartRecordResp reads all of them despite the single type
        // argument.
        ViewModelProvider provider = ViewModelProviders.of(this);
        FeeDetailViewModel detailViewModel = provider.get(FeeDetailViewModel.class);
        detailViewModel.getNoSmartRecordHistory(leaseRoomId, WATER_TYPE, 1, 10).observe(this, this::onNoSmartRecordResp);
    }

    /**
     * Fills only the views whose meter flag is false, so totals from smart meters written by the
     * fee observer are never overwritten. A failure or a null body leaves every view as it was.
     */
    private void onNoSmartRecordResp(ServerBean<NoSmartDeviceRecordResponse> baseBean) {
        if(ServerBean.isSuccessful(baseBean)) {
            NoSmartDeviceRecordResponse resp = ServerBean.safeGetBizResponse(baseBean);
            if(resp == null) {
                return;
            }
            /* 获取累计水、电、物业费总结 */
            String waterConsumeTotal = resp.getWater_consume_total();
            String eleConsumeTotal = resp.getEle_consume_total();
            String estateConsumeTotal = resp.getEstate_consume_total();
            String hotWaterConsumeTotal = resp.getHot_water_consume_total();

            /*
             * 累计水费
             */
            if(!hasWaterMeter) {
                if(!TextUtils.isEmpty(waterConsumeTotal)) {
                    currentWaterView.setText(waterConsumeTotal);
                }
            }

            /*
             * 累计电费
             */
            if(!hasEleMeter) {
                if(!TextUtils.isEmpty(eleConsumeTotal)) {
                    currentPowerView.setText(eleConsumeTotal);
                }
            }

            /*
             * 累计物业服务费
             */
            if(!hasEstateMeter) {
                if(!TextUtils.isEmpty(estateConsumeTotal)) {
                    currentOtherView.setText(estateConsumeTotal);
                }
            }

            /*
             * 累计热水费用
             */
            if(!hasHotWaterMeter) {
                // For rooms without a hot-water meter, this response's show flag, not the fee
                // detail's, decides whether the hot water row is visible.
                if(resp.isShow_hot_water()) {
                    /* 显示热水生活历史 */
                    if(!TextUtils.isEmpty(hotWaterConsumeTotal)) {
                        currentHotWaterView.setText(hotWaterConsumeTotal);
                    }
                    hotWaterHisLayout.setVisibility(View.VISIBLE);
                }else {
                    hotWaterHisLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Records an analytics event through TCAgent, then pushes an RNFragment whose bundle names the
     * business home page.
     */
    private void openBusinessHome() {
        TCAgent.onEvent(getActivity().getApplicationContext(), getString(R.string.td_event_baokuanshangchneg_smartlife_love));
        Bundle bundle = RNBundleBuilder.build("businessHome", "BusinessHomePage", null);
        addFragment(RNFragment.newInstance(getActivity(), bundle));
    }

    /**
     * 继承 MainActivityLazyFragment 懒加载实现
     */
    @Override
    protected void lazyLoad() {
        // The fee detail always loads, but recommendations are observed only for a logged-in user,
        // so otherwise the section keeps its layout's initial visibility.
        loadFeeDetail();
        if (UserManager.getInstance().isLoggedIn()) {
            observeRecommendations();
        }
        // Reloads the fee detail after each action.recharge.success broadcast, so the balance
        // reflects a completed recharge. A null intent is ignored.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                loadFeeDetail();
            }
        }, new IntentFilter("action.recharge.success"));
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard.isFastClick reports are dropped before any dispatch, which keeps
        // one tap from opening two screens.
        if(ClickGuard.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                /* 返回键 */
                goBack();
                break;
            // Opens the switch screen only for a known, positive lease room id; before the fee
            // detail arrives, the tap does nothing.
            case R.id.electric_gate_layout:
                /* 智能电闸*/
                if(null != leaseRoomId && leaseRoomId > 0) {
                    //电闸页面
                    addFragment(ElectricSwitchFragment.newInstance(leaseRoomId));
                }
                break;
            case R.id.other_his_layout:
                /* 其他生活历史 */
                if(hasEstateMeter) {
                    // A history row opens the smart history screen when its meter flag is true and
                    // the non-smart one otherwise, passing leaseRoomId, which may still be null.
                    addFragment(LifeHistoryFragment.newInstance(leaseRoomId, EXTRA_ELECTRIC_TYPE, extraEleType));
                }else {
                    addFragment(NoSmartDeviceLifeHistoryFragment.newInstance(leaseRoomId, EXTRA_ELECTRIC_TYPE, extraEleType));
                }
                break;
            case R.id.power_his_layout:
                /* 电生活历史 */
                if(hasEleMeter) {
                    addFragment(LifeHistoryFragment.newInstance(leaseRoomId, ELECTRICITY_TYPE, ""));
                }else {
                    addFragment(NoSmartDeviceLifeHistoryFragment.newInstance(leaseRoomId, ELECTRICITY_TYPE, ""));
                }
                break;
            case R.id.recharge:
                /* 充值缴费*/
                if(hasSmartMeter) {
                    // Recharging needs smart meters and a verified face. An unverified user gets
                    // FaceAuthDialog on the activity's fragment manager, and a room without smart
                    // meters gets a toast.
                    if(UserManager.getInstance().isFaceVerified()) {
                        //进入充缴费页面
                        addFragment(new RechargeFragment());
                    }else {
                        FaceAuthDialog dialog = FaceAuthDialog.newInstance();
                        dialog.show(getActivity().getFragmentManager(), "FaceAuthDialog");
                    }
                }else{
                    ToastHelper.getInstance(getContext()).show(getContext(), "该房间无智能水电表");
                }

                break;
            case R.id.recharge_history:
                /**
                 * 水电费充值记录
                 */
                if(hasSmartMeter) {
                    //进入充值记录
                    addFragment(new RoomRechargeRecordFragment());
                }else{
                    ToastHelper.getInstance(getContext()).show(getContext(),"该房间无智能水电表");
                }

                break;
            case R.id.renshuid_his_layout:
                /* 热水生活历史 */
                if(hasHotWaterMeter) {
                    addFragment(LifeHistoryFragment.newInstance(leaseRoomId, HOT_WATER_TYPE, ""));
                }else {
                    addFragment(NoSmartDeviceLifeHistoryFragment.newInstance(leaseRoomId, HOT_WATER_TYPE, ""));
                }
                break;
            // The update-password entry is visible only after lock status 1, so this case is
            // reached only while a valid password is shown.
            case R.id.right_menu:
                /* 右上角 */
                addFragment(new UpdateSmartLifePwd());
                break;
            // requestTempPassword returns without a request while leaseRoomId is null.
            case R.id.temporary_password:
                /* 临时密码 */
                requestTempPassword(leaseRoomId);
                break;
            case R.id.water_his_layout:
                /* 水生活历史 */
                if(hasWaterMeter) {
                    addFragment(LifeHistoryFragment.newInstance(leaseRoomId, WATER_TYPE, ""));
                }else {
                    addFragment(NoSmartDeviceLifeHistoryFragment.newInstance(leaseRoomId, WATER_TYPE, ""));
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // The animator repeats without end, so it is cancelled when the view goes away; initView
        // builds and starts a new one for the next view.
        rotateAnimator.cancel();
        super.onDestroyView();

    }

    @Override
    public void onPause() {
        // The page end is recorded only while the fragment is visible, whereas onResume records a
        // page start unconditionally.
        if(!isHidden()) {
            TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_zhinegnshegnhuo));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_zhinegnshegnhuo));
    }

    /**
     * 请求获取临时密码
     */
    private void requestTempPassword(Long leaseRoomId) {
        // Without a lease room id no request is sent and the asked flag stays unchanged.
        if(null == leaseRoomId) {return;}
        DoorPwdRequest req = new DoorPwdRequest();
        req.setLeaseRoomId(leaseRoomId);
        ViewModelProvider provider = ViewModelProviders.of(getActivity());
        FeeDetailViewModel model = provider.get(FeeDetailViewModel.class);
        // Observed with the activity's lifecycle, so the result is delivered even after this
        // fragment's view is gone. A failure or an empty password shows a retry message in the
        // same dialog instead of a password. The observer is attached once; later taps only
        // re-send the request. The LiveData is shared with RoomTabFragment, so only the answer to
        // this screen's tap shows a dialog: not the earlier answer replayed on attaching, nor the
        // other screen's.
        MutableLiveData<ServerBean<DoorPwdResponse>> tempPassword = model.getDoorTemPwd(req);
        if (tempPasswordObserver == null) {
            tempPasswordObserver = resp -> {
                if (!tempPasswordAsked) {
                    return;
                }
                tempPasswordAsked = false;
                if(ServerBean.isSuccessful(resp)) {
                    DoorPwdResponse passworResp = ServerBean.safeGetBizResponse(resp);
                    if(null != passworResp && !TextUtils.isEmpty(passworResp.getTemp_door_password())) {
                        //获取到临时密码
                        showTempPasswordDialog(passworResp.getTemp_door_password());
                    }else{
                        showTempPasswordDialog("暂未获取到临时密码\n请稍后重试");
                    }
                }else {
                    //请求失败
                    showTempPasswordDialog("暂未获取到临时密码\n请稍后重试");
                }
            };
            tempPassword.observe(getActivity(), tempPasswordObserver);
        }
        // Set after observe, so a stored value delivered while the observer is attached still
        // finds the flag false and is skipped; the next value to arrive shows the dialog.
        tempPasswordAsked = true;
    }

    /**
     * Each observer is created once and kept, so later requests reuse it instead of building a new
     * lambda.
     */
    private Observer<ServerBean<DoorPwdResponse>> tempPasswordObserver;
    private Observer<ServerBean<DoorPwdResponse>> doorStatusObserver;
    /** Set by a tap on 临时密码, cleared by the answer that it shows. */
    private boolean tempPasswordAsked;


    @Override
    protected int getLayoutId() {
        // Layout whose view ids initView looks up; every field bound there must exist in it.
        return R.layout.fragment_smart_live;
    }

    @Override
    protected void initView(View view) {
        TextView centerTitle = (TextView) view.findViewById(R.id.title);
        centerTitle.setText(R.string.smart_live);  /* 标题*/
        //设置右上角按钮
        rightMenuView = (TextView) view.findViewById(R.id.right_menu);
        rightMenuView.setTextColor(getContext().getResources().getColor(R.color.pay_room_text));
        // Hidden until updateLockStatus receives status 1; the fee observer and the failure
        // branches hide it again.
        rightMenuView.setVisibility(View.GONE);
        rightMenuView.setText(getString(R.string.update_pwd));

        txtEleStatusView = (TextView) view.findViewById(R.id.txt_ele_status);
        eleStatusLayout = (LinearLayout) view.findViewById(R.id.ele_status_layout);

        /* 房间名*/
        roomNameView = (TextView) view.findViewById(R.id.room_name);


        /* 锁控件 */
        lockTouchView = view.findViewById(R.id.lock_touch);

        /* 锁密码 */
        lockPasswordView = (TextView) view.findViewById(R.id.lock_password);
        // The revealed password is bold, while the star placeholder keeps its own style.
        lockPasswordView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));


        /* 当前水额度*/
        currentWaterView = (TextView) view.findViewById(R.id.current_water);

        /* 当前电额度*/
        currentPowerView = (TextView) view.findViewById(R.id.current_power);

        /* 其他电额度 */
        currentOtherView = (TextView) view.findViewById(R.id.current_other);

        /* 热水金额 */
        currentHotWaterView = (TextView) view.findViewById(R.id.current_renshuid);

        /* 费用余额 */
        accountRemainView = (TextView) view.findViewById(R.id.account_remain);

        /* 有无智能锁Layout*/
        hasSmartLockView = view.findViewById(R.id.has_smart_lock_layout);

        /* 有无费用Layout */
        accountRemainLayout = view.findViewById(R.id.account_remain_layout);

        /* 充值缴费 */
        rechargeButton = (TextView) view.findViewById(R.id.recharge);

        /* 充值明细 */
        rechargeHistoryButton = (TextView) view.findViewById(R.id.recharge_history);

        /* 水生活历史*/
        waterHisLayout = (RelativeLayout) view.findViewById(R.id.water_his_layout);

        /* 电生活历史*/
        powerHisLayout = (RelativeLayout) view.findViewById(R.id.power_his_layout);

        /* 其他生活历史 */
        otherHisLayout = (RelativeLayout) view.findViewById(R.id.other_his_layout);

        otherTxtView = (TextView) view.findViewById(R.id.other_txt);
        // The extra fee row is always visible; only its label changes, from extraEleType.
        otherHisLayout.setVisibility(View.VISIBLE);
        /* 热水生活历史 */
        hotWaterHisLayout = (RelativeLayout) view.findViewById(R.id.renshuid_his_layout);

        /* 事件监听 */
        waterHisLayout.setOnClickListener(this);
        powerHisLayout.setOnClickListener(this);
        otherHisLayout.setOnClickListener(this);
        hotWaterHisLayout.setOnClickListener(this);


        /* ====锁对应的点点点 */
        lockStarView = (TextView) view.findViewById(R.id.lock_star);

        hasSmartLockLayout = (LinearLayout) view.findViewById(R.id.has_smart_lock_layout);
        /* 智能电闸入口*/
        electricGateLayout = (LinearLayout) view.findViewById(R.id.electric_gate_layout);

        /* 临时密码 */
        temporaryPasswordView = (TextView) view.findViewById(R.id.temporary_password);
        // The temporary-password entry is wired here, but only lock status 2 makes it visible.
        temporaryPasswordView.setOnClickListener(this);

        /*================= 绑定事件 =================*/
        //旋转动画
        circleAnimView = (ImageView) view.findViewById(R.id.circle_anim);
        // Rotates one full turn every 1500 ms at constant speed because of the linear
        // interpolator, and repeats until onDestroyView cancels it.
        rotateAnimator = ObjectAnimator.ofFloat(circleAnimView, "rotation", 0f, 359f);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(1500);
        rotateAnimator.start();

        /* 退出 */
        view.findViewById(R.id.back).setOnClickListener(this);

        /* 更改密码 */
        view.findViewById(R.id.right_menu).setOnClickListener(this);

        /* 充值 */
        rechargeButton.setOnClickListener(this);


        //充值记录
        rechargeHistoryButton.setOnClickListener(this);
        /* 智能电闸*/
        electricGateLayout.setOnClickListener(this);

        // Registered with this listener, so its taps pass through the fast-click guard in onClick
        // like the others.
        view.findViewById(R.id.do_work).setOnClickListener(this);

        /* 锁touch：按下显示密码，抬起或取消时恢复星号 */
        lockTouchView.setOnTouchListener((v, event)->{
            // Pressing reveals the password and releasing hides it again, so it stays visible only
            // while the finger is down.
            int action = event.getAction();
            if(action == MotionEvent.ACTION_DOWN) {
                lockPasswordView.setVisibility(View.VISIBLE);
                lockStarView.setVisibility(View.GONE);
                ((ImageView)v).setImageResource(R.mipmap.bm_touch2);
                // Returning true for ACTION_DOWN is what makes Android deliver the later UP or
                // CANCEL events, without which the password would stay revealed.
                return true;
            }else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // performClick runs only on a real release; a cancel just restores the stars. The
                // cast requires lock_touch to be an ImageView.
                if(action == MotionEvent.ACTION_UP) {
                    //处理监听事件
                    v.performClick();
                }
                lockPasswordView.setVisibility(View.GONE);
                lockStarView.setVisibility(View.VISIBLE);
                ((ImageView)v).setImageResource(R.mipmap.bm_touch);
                return true;
            }
            // Other actions, such as moves, are not consumed and leave the current state as it is.
            return false;
        });

        // Must run after the other view lookups in initView, because the recommendation observer
        // later writes to youMayLikeLayout.
        initYouLoveSection(view);
    }

    /**
     * 刷新水电是否可用状态
     */
    private void refreshEnableState(Long leaseRoomId) {
        // A null id is sent as an empty string, so the request still goes out.
        String leaseRoomIdValue = "";
        if(null != leaseRoomId) {
            leaseRoomIdValue = String.valueOf(leaseRoomId);
        }
        ViewModelProvider provider = ViewModelProviders.of(getActivity());
        UserInfoViewModel userInfoViewModel = provider.get(UserInfoViewModel.class);
        // The ViewModel belongs to the activity, but the observer follows this fragment's
        // lifecycle, so no result reaches a destroyed fragment.
        userInfoViewModel.getIntelligDevice(leaseRoomIdValue).observe(this, bean ->{
            IntelligDeviceResponse resp = ServerBean.safeGetBizResponse(bean);
            if(null != resp) {
                String title = resp.getEnable_state(); /* 是否可用提示语 */
                String enableStatus = resp.getEnable_status(); /* 读写开关状态*/
                String txt = resp.getOutage_text();  /* 停电提示*/

                // The banner is hidden when there is neither a status nor outage text. An ON
                // status shows the title in green normal type, or hides the banner when the title
                // is empty.
                if(TextUtils.isEmpty(enableStatus) && TextUtils.isEmpty(txt)) {
                    eleStatusLayout.setVisibility(View.GONE);
                }else {
                    eleStatusLayout.setVisibility(View.VISIBLE);

                    //可用
                    if("ON".equals(enableStatus)) {
                        if(!TextUtils.isEmpty(title)) {
                            txtEleStatusView.setText(title);
                            txtEleStatusView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                            txtEleStatusView.setTextColor(getResources().getColor(R.color.green_18b178));
                        }else {
                            eleStatusLayout.setVisibility(View.GONE);
                        }
                    }else {
                        //异常
                        if(TextUtils.isEmpty(title)) {
                            // A null title becomes an empty string, so the join below never
                            // produces the text null.
                            title = "";
                        }
                        if(!TextUtils.isEmpty(txt)) {
                            // A title "A" and outage text "B" give "A    B", joined by four
                            // spaces. With an empty title only the outage text is shown.
                            txt = TextUtils.isEmpty(title) ? txt : title + "    " + txt;
                        }else {
                            // Without outage text the warning shows only the title, which may be
                            // empty and still leave the banner visible.
                            txt = title;
                        }
                        txtEleStatusView.setText(txt);
                        txtEleStatusView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        txtEleStatusView.setTextColor(getResources().getColor(R.color.price_text_color));
                    }
                }
            }
        });

    }

    /**
     * 显示临时密码弹窗
     * @param temPassword 临时密码或提示语
     */
    private void showTempPasswordDialog(String temPassword) {
        // A new instance is created on each call, so isAdded is false here and the dialog is shown
        // on the activity's fragment manager under a fixed tag.
        DialogFragment dialog = TemporaryPasswordDialog.newInstance(temPassword);
        if(!dialog.isAdded() && getActivity().getFragmentManager() != null) {
            dialog.show(getActivity().getFragmentManager(), "TemporaryPasswordDialog");
        }
    }

    /**
     * 更新门锁状态
     * @param status 门锁状态
     * @param password 门锁密码
     * @param remark 门锁备注
     */
    private void updateLockStatus(int status, String password, String remark) {
        // Door status can arrive after the fragment is detached, and getString and getActivity
        // need a host, so such responses are dropped.
        if(!isAdded()) {
            return;
        }
        // Each known status sets the text, size, color and visibility of the lock views; any other
        // value leaves them untouched.
        switch (status) {
            // Status 1 shows six stars and keeps the password for the touch-to-reveal control; it
            // also shows the update-password menu and hides the temporary-password entry.
            case 1:
                /* 密码可用 */
                if(!TextUtils.isEmpty(password)) {
                    lockPasswordView.setText(password);
                }else {
                    lockPasswordView.setText("");
                }
                lockPasswordView.setText(password);
                lockStarView.setText(getString(R.string.six_star));
                lockPasswordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                lockPasswordView.setTextColor(getActivity().getResources().getColor(R.color.green_18b178));
                rightMenuView.setVisibility(View.VISIBLE);
                lockStarView.setVisibility(View.VISIBLE);
                lockTouchView.setVisibility(View.VISIBLE);
                temporaryPasswordView.setVisibility(View.GONE);
                break;
            // Status 2 shows the message in place of a password and offers the temporary-password
            // entry; the stars, the touch control and the menu are hidden.
            case 2:
                /* 无有效密码 */
                lockPasswordView.setText("无有效密码");
                lockPasswordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                temporaryPasswordView.setVisibility(View.VISIBLE);

                lockPasswordView.setVisibility(View.VISIBLE);
                lockPasswordView.setTextColor(getActivity().getResources().getColor(R.color.price_text_color));
                lockTouchView.setVisibility(View.GONE);
                lockStarView.setVisibility(View.GONE);
                rightMenuView.setVisibility(View.GONE);
                break;
            // Status 3 shows the lock remark at 11 sp, or an empty text when there is no remark,
            // with the same controls hidden as for status 2.
            case 3:
                /* 显示门锁备注 */
                if(TextUtils.isEmpty(remark)) {
                    lockPasswordView.setText("");
                }else {
                    lockPasswordView.setText(remark);
                }
                lockPasswordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                temporaryPasswordView.setVisibility(View.GONE);
                lockPasswordView.setVisibility(View.VISIBLE);
                lockPasswordView.setTextColor(getActivity().getResources().getColor(R.color.price_text_color));
                lockTouchView.setVisibility(View.GONE);
                lockStarView.setVisibility(View.GONE);
                rightMenuView.setVisibility(View.GONE);
                break;
            // Status 4 is also used by loadDoorPassword for failed requests and empty bodies.
            case 4:
                /* 系统异常 */
                lockPasswordView.setText("系统异常，请稍后查看");
                lockPasswordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                temporaryPasswordView.setVisibility(View.GONE);
                lockPasswordView.setVisibility(View.VISIBLE);
                lockPasswordView.setTextColor(getActivity().getResources().getColor(R.color.price_text_color));
                lockTouchView.setVisibility(View.GONE);
                lockStarView.setVisibility(View.GONE);
                rightMenuView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    /**
     * 获取当前租约房间门锁状态
     *  1: 有密码
     *  2: 无有效密码
     *  3: 显示门锁备注
     *  4: 系统异常(请求失败或无返回数据)
     */
    private void loadDoorPassword(Long leaseRoomId) {
        // Returns without a request when no lease room id is known, so the lock views keep their
        // previous state.
        if(null == leaseRoomId) {return;}
        DoorPwdRequest req = new DoorPwdRequest();
        req.setLeaseRoomId(leaseRoomId);
        ViewModelProvider provider = ViewModelProviders.of(getActivity());
        FeeDetailViewModel model = provider.get(FeeDetailViewModel.class);
        // Observed with this fragment's lifecycle through one shared observer.
        // updateLockStatus guards this with isAdded.
        if (doorStatusObserver == null) {
            // Built once and reused, so the status mapping lives in a single lambda that every
            // request shares.
            doorStatusObserver = resp->{
            if(ServerBean.isSuccessful(resp)) {
                DoorPwdResponse doorPwdResp = ServerBean.safeGetBizResponse(resp);
                if(null != doorPwdResp) {
                    // The server's status is passed through unchanged; updateLockStatus ignores
                    // values other than 1 to 4.
                    int status = doorPwdResp.getDoor_status();
                    String password = doorPwdResp.getDoor_password();
                    String remark = doorPwdResp.getDoor_remark();
                    updateLockStatus(status, password, remark);
                }else {
                    // A successful response without a body and a failed request both map to status
                    // 4.
                    updateLockStatus(4, "", "");
                }
            }else {
                updateLockStatus(4, "", "");
            }
            };
        }
        // Unlike the temporary password, which is observed with the activity, this result is tied
        // to the fragment's lifecycle.
        model.getDoorStatus(req).observe(this, doorStatusObserver);
    }
}
