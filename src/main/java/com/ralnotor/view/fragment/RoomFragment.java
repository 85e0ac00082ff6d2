/*
 * Shows the tenant's room screen: room name, lease period, water, electricity, property and rent
 * charges for the current period and in total, other fees, and a door password revealed by press
 * and hold. loadData observes two sources. Room info supplies the lease ids that the two PDF
 * entries need. The fee detail feeds one observer that writes into the views and shows or hides
 * the smart-meter and smart-lock sections. initViews must run in onCreateView before onViewCreated
 * calls loadData, because the observers write straight into the views it looks up. A
 * recharge-success broadcast runs loadData again, so the figures refresh after a top-up.
 */
package com.ralnotor.view.fragment;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.arch.lifecycle.MutableLiveData;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.EnergyConsumption;
import com.ralnotor.bean.RoomFeeDetail;
import com.ralnotor.bean.RoomInfo;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.PDFUrlResponse;
import com.ralnotor.util.AppStateUtils;
import com.ralnotor.util.ContentViewHelper;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.FeeDetailViewModel;
import com.ralnotor.viewmodel.UserInfoViewModel;

/**
 * @description: 我的房间
 */
public class RoomFragment extends MainActivityFragment {

    /**
     * The current-period views and the recharge entry matter only when the fee detail marks water
     * and electricity meters as installed. The total views below are filled either way.
     */
    private TextView currentWaterView;              //当期用水
    private TextView currentPowerView;              //当期用电
    private TextView currentRentView;               //当期房租
    private TextView currentRentTimeView;           //当期房租时段
    private TextView currentConsumeView;            //当期物业费
    private TextView totalWaterView;                //总共用水
    private TextView totalPowerView;                //总共用电
    private TextView totalRentView;                 //总共房租
    private TextView totalRentTimeView;             //总共房租时段
    private TextView consumeFeeView;                //总共物业费
    private TextView otherFeeView;                  //其他费用
    private View noSmartWaterPowerView;             //无智能水电表
    private View currentMonthLayout;                //本期费用
    private View emptyDataView;                     //空数据
    private TextView roomNameView;                  //房间名称
    private TextView rentPeriodContentView;         //租住期限
    private TextView overView;                      //预计可用
    private View rechargeView;                      //充值
    private TextView rightMenuView;                 //住户公约
    private TextView goodsContentView;              //物品交接单

    /**
     * Taken from the room-info response and null until that answer arrives. The PDF click handlers
     * read them at click time, not when the listener is built.
     */
    private String leaseId;
    private String leaseRoomId;

    private TextView lockPasswordView;
    private ImageView passwordTouchView;
    private View noSmartLockView;
    private View roomPasswordLayout;

    /**
     * Door password from the latest fee detail. The touch listener treats null or empty as having
     * no password and ignores the press.
     */
    private String doorPassword;

    /**
     * Created on the first loadData call and then kept, so that repeat calls do not attach a
     * second fee-detail observer.
     */
    private Observer<ServerBean<RoomFeeDetail>> feeDetailObserver;
    private MutableLiveData<ServerBean<PDFUrlResponse>> pdfUrlObserver;

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View rootView) {
        TextView title = rootView.findViewById(R.id.title);
        title.setText(R.string.my_room);

        emptyDataView = ContentViewHelper.initEmptyView(this, rootView, true);

        roomNameView = rootView.findViewById(R.id.room_name);
        rentPeriodContentView = rootView.findViewById(R.id.rent_period_content);
        overView = rootView.findViewById(R.id.over);
        rechargeView = rootView.findViewById(R.id.recharge);
        currentWaterView = rootView.findViewById(R.id.current_water);
        currentPowerView = rootView.findViewById(R.id.current_power);
        currentRentView = rootView.findViewById(R.id.current_rent);
        currentRentTimeView = rootView.findViewById(R.id.current_rent_time);
        currentConsumeView = rootView.findViewById(R.id.current_cconsume);
        totalWaterView = rootView.findViewById(R.id.total_water);
        totalPowerView = rootView.findViewById(R.id.total_power);
        totalRentView = rootView.findViewById(R.id.total_rent);
        totalRentTimeView = rootView.findViewById(R.id.total_rent_time);
        consumeFeeView = rootView.findViewById(R.id.cconsume_fee);
        otherFeeView = rootView.findViewById(R.id.other_fee);
        noSmartWaterPowerView = rootView.findViewById(R.id.no_smart_water_power);
        currentMonthLayout = rootView.findViewById(R.id.current_month_layout);
        noSmartLockView = rootView.findViewById(R.id.no_smart_lock);
        roomPasswordLayout = rootView.findViewById(R.id.room_password);
        passwordTouchView = rootView.findViewById(R.id.password_touch);
        lockPasswordView = rootView.findViewById(R.id.lock_password);
        rightMenuView = rootView.findViewById(R.id.right_menu);
        goodsContentView = rootView.findViewById(R.id.room_goods_content);
        // Underlines the goods-handover text so it looks like a link to the document it opens.
        goodsContentView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        rightMenuView.setText("住户公约");

        // A single listener serves all five clickable views by switching on the view id. Both PDF
        // entries pass a document type and a title, and only the handover one also passes
        // leaseRoomId.
        View.OnClickListener listener = v -> {
            switch (v.getId()) {
                case R.id.back:
                    goBack();
                    break;
                case R.id.recharge:
                    addFragment(new RechargeFragment());
                    break;
                case R.id.history_record_layout:
                    addFragment(new HistoryRecordFragment());
                    break;
                case R.id.right_menu:
                    addFragment(PDFViewFragment.newInstance(leaseId, "CONVENTION", "住户公约"));
                    break;
                case R.id.room_goods_content:
                    addFragment(PDFViewFragment.newInstance(leaseId, "CHECKIN_CONNECT", "物品交接单", leaseRoomId));
                    break;
            }
        };

        rootView.findViewById(R.id.back).setOnClickListener(listener);
        rechargeView.setOnClickListener(listener);
        rootView.findViewById(R.id.history_record_layout).setOnClickListener(listener);
        rightMenuView.setOnClickListener(listener);
        goodsContentView.setOnClickListener(listener);

        // Hold to reveal. ACTION_DOWN swaps to the pressed icon and shows the container around the
        // password text. ACTION_UP or ACTION_CANCEL restores the icon and hides it. Both steps run
        // only when doorPassword is non-empty.
        passwordTouchView.setOnTouchListener((v, event) -> {
            final int action = event.getAction();
            boolean isConsume = false;
            if (action == MotionEvent.ACTION_DOWN) {
                if (!TextUtils.isEmpty(doorPassword)) {
                    isConsume = true;
                    passwordTouchView.setImageResource(R.mipmap.bm_touch2);
                    ((View)lockPasswordView.getParent()).setVisibility(View.VISIBLE);
                }
            } else {
                // ACTION_CANCEL is handled like ACTION_UP so the password is hidden again when the
                // gesture is taken away, for example by a scrolling parent.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if(action == MotionEvent.ACTION_UP){
                        // Only a real release counts as a click. Calling performClick here keeps
                        // touch handling visible to accessibility services, which is why the
                        // ClickableViewAccessibility lint warning is suppressed above.
                        v.performClick();
                    }
                    if (!TextUtils.isEmpty(doorPassword)) {
                        isConsume = true;
                        passwordTouchView.setImageResource(R.mipmap.bm_touch);
                        ((View)lockPasswordView.getParent()).setVisibility(View.GONE);
                    }
                }
            }
            // True only while a password exists. With no password, and for ACTION_MOVE and other
            // actions, false leaves the event to the view's own handling.
            return isConsume;
        });
    }

    /**
     * Requests room info and fee detail for the fragment's lifecycle. Each call attaches a new
     * room-info observer. The fee-detail observer is created and attached only on the first call.
     */
    private void loadData() {
        ViewModelProviders.of(this).get(UserInfoViewModel.class).getRoomInfo(false)
                .observe(this, roomInfoServerBean -> {
                    RoomInfo roomInfo = ServerBean.safeGetBizResponse(roomInfoServerBean);
                    // When no room info comes back, the earlier lease ids stay in place.
                    if (roomInfo != null) {
                        leaseId = roomInfo.getLeaseId();
                        leaseRoomId = roomInfo.getLease_room_id();
                    }
                });
        // On the first call, build the observer and attach it to the fee-detail LiveData. Later
        // calls, such as the one after a recharge broadcast, only ask getRoomFeeDetail again and
        // attach nothing new.
        if (feeDetailObserver == null) {
            feeDetailObserver = roomFeeDetailServerBean -> {
                RoomFeeDetail roomFeeDetail = ServerBean.safeGetBizResponse(roomFeeDetailServerBean);
                if (roomFeeDetail != null) {
                    // Data arrived, so any empty-state view shown by an earlier reply is hidden.
                    emptyDataView.setVisibility(View.GONE);

                    roomNameView.setText(roomFeeDetail.getRoom_name());

                    String periodContent = DateUtils.formatPeriod(roomFeeDetail.getStart_time(), roomFeeDetail.getEnd_time());
                    rentPeriodContentView.setText(periodContent);

                    // For example, "INSTALLED" hides the no-meter notice and shows the balance,
                    // the recharge button and the current-month block. Any other value, including
                    // null, does the reverse, because equals is called on the literal.
                    boolean installWaterPage = "INSTALLED".equals(roomFeeDetail.getIs_install_water_ele());
                    if (installWaterPage) {
                        noSmartWaterPowerView.setVisibility(View.GONE);
                        overView.setVisibility(View.VISIBLE);
                        rechargeView.setVisibility(View.VISIBLE);
                        currentMonthLayout.setVisibility(View.VISIBLE);
                    } else {
                        rechargeView.setVisibility(View.GONE);
                        overView.setVisibility(View.GONE);
                        currentMonthLayout.setVisibility(View.GONE);
                        noSmartWaterPowerView.setVisibility(View.VISIBLE);
                    }
                    // Same pattern for the smart lock: "INSTALLED" shows the password row and the
                    // touch icon, and anything else shows the no-lock notice.
                    if ("INSTALLED".equals(roomFeeDetail.getIs_install_door())) {
                        noSmartLockView.setVisibility(View.GONE);
                        roomPasswordLayout.setVisibility(View.VISIBLE);
                        passwordTouchView.setVisibility(View.VISIBLE);
                    } else {
                        passwordTouchView.setVisibility(View.GONE);
                        roomPasswordLayout.setVisibility(View.GONE);
                        noSmartLockView.setVisibility(View.VISIBLE);
                    }
                    // Stored even when no lock is installed. The touch icon is hidden in that
                    // case, so the password cannot be revealed.
                    doorPassword = roomFeeDetail.getRoom_door_password();
                    lockPasswordView.setText(doorPassword);

                    // Each figure below is written only when it is non-empty, so a missing value
                    // keeps the view's earlier text. The balance and the current-period figures
                    // also require installWaterPage, because their views are hidden otherwise.
                    EnergyConsumption energy_consume = roomFeeDetail.getEnergy_consume();
                    if (energy_consume != null) {
                        String prepay_total = energy_consume.getPrepay_total();
                        if (!TextUtils.isEmpty(prepay_total) && installWaterPage) {
                            overView.setText(getString(R.string.rmb_format, prepay_total));
                        }

                        String water_consume_period = energy_consume.getWater_consume_period();
                        if (!TextUtils.isEmpty(water_consume_period) && installWaterPage) {
                            currentWaterView.setText(getString(R.string.yuan_format, water_consume_period));
                        }

                        String ele_consume_period = energy_consume.getEle_consume_period();
                        if (!TextUtils.isEmpty(ele_consume_period) && installWaterPage) {
                            currentPowerView.setText(getString(R.string.yuan_format, ele_consume_period));
                        }

                        String estate_consume_period = energy_consume.getEstate_consume_period();
                        if (!TextUtils.isEmpty(estate_consume_period) && installWaterPage) {
                            currentConsumeView.setText(getString(R.string.yuan_format, estate_consume_period));
                        }

                        // Totals are written whether or not meters are installed, since their
                        // section stays visible in both cases.
                        String water_consume_total = energy_consume.getWater_consume_total();
                        if (!TextUtils.isEmpty(water_consume_total)) {
                            totalWaterView.setText(getString(R.string.yuan_format, water_consume_total));
                        }

                        String ele_consume_total = energy_consume.getEle_consume_total();
                        if (!TextUtils.isEmpty(ele_consume_total)) {
                            totalPowerView.setText(getString(R.string.yuan_format, ele_consume_total));
                        }

                        String estate_consume_total = energy_consume.getEstate_consume_total();
                        if (!TextUtils.isEmpty(estate_consume_total)) {
                            consumeFeeView.setText(getString(R.string.yuan_format, estate_consume_total));
                        }
                    }
                    // Current-period rent and its date range apply only when meters are installed,
                    // matching the visibility of currentMonthLayout.
                    if (installWaterPage) {
                        String rent_consume_period = roomFeeDetail.getRent_consume_period();
                        if (!TextUtils.isEmpty(rent_consume_period)) {
                            currentRentView.setText(getString(R.string.yuan_format, rent_consume_period));
                        }
                        Long periodStartTime = roomFeeDetail.getPeriod_start_time();
                        Long periodEndTime = roomFeeDetail.getPeriod_end_time();
                        // Both boxed times must be present. The formatted range is wrapped in
                        // full-width parentheses to fit the text beside it.
                        if (periodStartTime != null && periodEndTime != null) {
                            String curPeriod = "（" + DateUtils.formatPeriod(periodStartTime, periodEndTime) + "）";
                            currentRentTimeView.setText(curPeriod);
                        }
                    }
                    String rent_consume_total = roomFeeDetail.getRent_consume_total();
                    if (!TextUtils.isEmpty(rent_consume_total)) {
                        totalRentView.setText(getString(R.string.yuan_format, rent_consume_total));
                    }
                    long leaseStartTime = roomFeeDetail.getLease_start_time();
                    long leaseEndTime = roomFeeDetail.getCurrent_end_time();
                    // The lease times are primitive longs, so zero or negative stands for a
                    // missing value and leaves the total period text unchanged.
                    if (leaseStartTime > 0 && leaseEndTime > 0) {
                        String totalPeriod = "（" + DateUtils.formatPeriod(leaseStartTime, leaseEndTime) + "）";
                        totalRentTimeView.setText(totalPeriod);
                    }
                    String expenses_consume = roomFeeDetail.getExpenses_consume();
                    if (!TextUtils.isEmpty(expenses_consume)) {
                        otherFeeView.setText(getString(R.string.yuan_format, expenses_consume));
                    }
                } else {
                    // With no detail, the empty view is shown only for that one status code. Any
                    // other failure, or a null bean, leaves the screen as it was.
                    if (roomFeeDetailServerBean != null) {
                        if ("20010008".equals(roomFeeDetailServerBean.getStatusCode())) {
                            emptyDataView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
            // Observing with the fragment as owner ties delivery to its lifecycle, so updates stop
            // once the fragment is destroyed.
            ViewModelProviders.of(this).get(FeeDetailViewModel.class).getRoomFeeDetail()
                    .observe(this, feeDetailObserver);
        } else {
            ViewModelProviders.of(this).get(FeeDetailViewModel.class).getRoomFeeDetail();
        }
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_room, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When loading is skipped, neither the data request nor the recharge receiver is set up.
        if (AppStateUtils.shouldSkipLoad()) {
            return;
        }
        loadData();
        //注册充值
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A null intent is ignored. Any intent that passes the filter triggers a reload,
                // and its extras are not read.
                if (intent == null) {
                    return;
                }
                loadData();
            }
        }, new IntentFilter("action.recharge.success"));
    }
}
