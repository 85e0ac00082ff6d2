/*
 * Books a paid cleaning for one room and runs the payment that follows. The room name, room id and
 * payment query id come from the arguments, and the view then loads the cleaning projects with
 * their prices and the payment channels the server offers. Tapping the date fetches network time,
 * then the work hours, and opens a day and hour picker. The pay button checks every choice,
 * submits the appointment, turns the returned repair id into an order and hands that order to
 * PayHelper. The outcome comes back through an ActionViewModel action or an EventBus event, and
 * success closes this page and refreshes ClearFixWebViewFragment.
 */
package com.ralnotor.view.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.event.ActionEvent;
import com.ralnotor.action.AlipayResult;
import com.ralnotor.event.RefreshEvent;
import com.ralnotor.action.TransitionAction;
import com.ralnotor.bean.ClearProjectBean;
import com.ralnotor.bean.OrderCreateResult;
import com.ralnotor.bean.PayMentMethodBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.event.ServicesWorkHoursDtos;
import com.ralnotor.bean.request.FixAndCleanAppointRequest;
import com.ralnotor.bean.request.OrderCreateRequest;
import com.ralnotor.bean.response.BasePriceList;
import com.ralnotor.bean.response.NetTimeBean;
import com.ralnotor.bean.response.PaymentMethodResponse;
import com.ralnotor.bean.response.RepairIdResponse;
import com.ralnotor.bean.response.ServicesWorkHoursResponse;
import com.ralnotor.global.App;
import com.ralnotor.ui.popup.AppointmentDatePicker;
import com.ralnotor.helper.pay.PayHelper;
import com.ralnotor.ui.popup.ProjectPicker;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.storage.NetTimeHelper;
import com.ralnotor.viewmodel.ActionViewModel;
import com.ralnotor.viewmodel.OrderViewModel;
import com.ralnotor.viewmodel.PaymentMethodViewModel;
import com.ralnotor.viewmodel.RoomListViewModel;
import com.ralnotor.widget.FragmentLinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for its own views and as the callback that receives network time
 * for the date picker.
 */
public class ReservationClearFragment extends MainActivityFragment implements View.OnClickListener, NetTimeHelper.NetTimeListener {
    /**
     * Holds the display name of the chosen day; submitAppointment parses this text back into a
     * timestamp.
     */
    TextView dateView;
    private Activity activity;
    private TextView roomNameView;
    private FragmentLinearLayout parentLayout;
    private TextView projectView;
    private TextView priceView;
    private EditText remarkEdit;
    private RelativeLayout projectLayout;
    private ProjectPicker projectPicker;
    /**
     * Replaced by a new picker each time work hours arrive.
     */
    AppointmentDatePicker timePicker;
    private TextView goPayButton;
    private String roomName;
    private String roomId;
    /**
     * Kept as text from the arguments; initViews parses it to a Long and passes it to
     * loadPaymentMethods as the hotel id.
     */
    private String paymentQueryId;
    /**
     * App-side channel code set only through setPayChannel. It stays null until the adapter binds
     * a checked row, and the pay button refuses to submit while it is empty.
     */
    private String payChannel;
    /**
     * Filled asynchronously by the price-list response and null until then; project taps are
     * ignored while it is null or empty.
     */
    private List<ClearProjectBean> projectList;
    private Observer<ServerBean<BasePriceList>> basePriceObserver;
    private Observer<ServerBean<OrderCreateResult>> orderCreateObserver;
    private RecyclerView paymentMethodRecycler;
    private PaymentMethodAdapter paymentMethodAdapter;
    private LinearLayout emptyPaymentLayout;
    private Observer<ActionEvent> actionObserver;
    private Observer<ServerBean<RepairIdResponse>> repairIdObserver;
    /**
     * Created on the first submit and reused for later submits.
     */
    private RoomListViewModel roomListViewModel;

    /**
     * The three argument keys written here must match the ones onCreate reads back.
     */
    public static ReservationClearFragment newInstance(String name, String id,String mpaymentQueryId) {

        ReservationClearFragment fragment = new ReservationClearFragment();
        Bundle args = new Bundle();
        args.putString("key_data", name);
        args.putString("key_data_second", id);
        args.putString("key_data3", mpaymentQueryId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hour label chosen in the time picker; it must be non-empty before the pay button will
     * submit.
     */
    String specificTime;
    /**
     * Builds the cleaning request from the current screen state and submits it. A successful
     * response carries a repair id, which is then passed to createOrder.
     */
    private void submitAppointment() {
        // Stays null when no project name matches. For example, with the text "A" and projects
        // named "A" with id 5 and "B" with id 6, the id becomes 5. If two projects share a name,
        // the later one wins because the loop does not stop.
        Long clearTypeId = null;
        if (projectList != null && !projectList.isEmpty()) {
            String serviceName = projectView.getText().toString();
            for (ClearProjectBean projectBean : projectList) {
                if (serviceName.length() > 0 && serviceName.equals(projectBean.getService_name())) {
                    clearTypeId = projectBean.getId();
                }
            }
        }
        // Parses the picker's display text, so the day text set in loadServiceWorkHours must stay
        // in a format DateUtils.parse accepts.
        Long date = DateUtils.parse(dateView.getText().toString()).getTime();
        // The fee is sent as the price text that the project picker placed in priceView.
        FixAndCleanAppointRequest request = new FixAndCleanAppointRequest()
                .setRoomId(roomId)
                .setRepairType("CLEAN")
                .setClean_type_id(clearTypeId)
                .setReservationStartTime(date)
                .setRepair_fee(priceView.getText().toString())
                .setSpecific_time(specificTime);
        // An empty remark is sent as an empty string rather than being left unset.
        if (remarkEdit.getText().length() > 0) {
            request.setRemark(remarkEdit.getText().toString());
        } else {
            request.setRemark("");
        }
        // The observer is built once alongside the view model, so every submit attaches the same
        // observer instance.
        if (roomListViewModel == null) {
            roomListViewModel = ViewModelProviders.of(this).get(RoomListViewModel.class);
            repairIdObserver = (bean) -> {
                if (ServerBean.isSuccessful(bean)) {
                    RepairIdResponse repairIdResponse = ServerBean.safeGetBizResponse(bean);
                    // Only a non-empty repair id leads on to order creation; any other response
                    // ends the flow with no message.
                    if(!TextUtils.isEmpty(repairIdResponse.getRepair_id())){
                        createOrder(repairIdResponse.getRepair_id());
                    }
                }
            };
        }
        roomListViewModel.submitFixAndCleanAppointment(request).observe(this, repairIdObserver);
    }

    /**
     * For the "CCBPAYAPP" channel only a toast is shown. Every other channel opens the result page
     * with a failed flag and blank details.
     */
    private void showPayFailed(){
        if("CCBPAYAPP".equals(payChannel)){
            Toast.makeText(getContext(), "预约保洁失败", Toast.LENGTH_SHORT).show();
        }else {
            addFragment(PayFixandClearResultFragment.newInstance(false, "", "", "", "CLEAN"));
        }
    }

    /**
     * The first call registers the observer that stores the project list. Later calls only call
     * getClearPro() again and attach no new observer.
     */
    private void loadBasePriceList(){
        if(basePriceObserver == null){
            basePriceObserver = bean -> {
                BasePriceList basePriceList = ServerBean.safeGetBizResponse(bean);
                if(basePriceList != null) {
                    // A null body leaves any earlier list in place.
                    projectList= basePriceList.getBase_price_list();
                }
            };
            ViewModelProviders.of(this)
                    .get(RoomListViewModel.class)
                    .getClearPro()
                    .observe(this, basePriceObserver);
        }else {
            ViewModelProviders.of(this)
                    .get(RoomListViewModel.class)
                    .getClearPro();
        }
    }

    /**
     * The early return keeps the observer from being attached twice, because createOrder calls
     * this after every successful order.
     */
    private void observePayResult() {
        if (actionObserver != null) return;
        actionObserver = event -> {
            if (event == null) return;
            // Null means no outcome, and nothing is shown. A TransitionAction with code 0 gives
            // true, code -2 gives null and any other code such as 1 gives false. An AlipayResult
            // with "9000" gives true, "6001" gives null and any other status gives false.
            Boolean result = null;
            if (event instanceof TransitionAction) {
                int code = ((TransitionAction) event).resultCode;
                if (code == 0) result = true;
                else if (code != -2) result = false;
            } else if (event instanceof AlipayResult) {
                AlipayResult alipayResult = (AlipayResult) event;
                if ("9000".equals(alipayResult.resultStatus)) result = true;
                else if (!"6001".equals(alipayResult.resultStatus)) result = false;
            } else if (event instanceof RefreshEvent) {
                //建行，农商行支付结果
                switch (payChannel) {
                    case "CCBPAYAPP":
                    case "RCBPAYH5":
                        showPaySuccess();
                        break;
                    default:
                        break;
                }
            }
            if (result != null) {
                if (result) showPaySuccess();
                else showPayFailed();
            }
        };
        // The action is keyed by this class's canonical name, so only dispatches aimed at that
        // name reach this observer.
        ViewModelProviders.of(this)
                .get(ActionViewModel.class)
                .getOrCreateAction(ReservationClearFragment.class.getCanonicalName(), (String) null)
                .observe(this, actionObserver);

    }

    /**
     * Closes this page, tells ClearFixWebViewFragment to refresh, and then reports the booking.
     * "CCBPAYAPP" gets a toast, and other channels get a result page showing the room, day and
     * project.
     */
    private void showPaySuccess() {
        closeFragment();
        ViewModelProviders.of(ReservationClearFragment.this)
                    .get(ActionViewModel.class)
                    .dispatchActionToFragment(ClearFixWebViewFragment.class.getCanonicalName(), new RefreshEvent());
        if("CCBPAYAPP".equals(payChannel)){
            Toast.makeText(getContext(), "预约保洁成功", Toast.LENGTH_SHORT).show();
        }else {
            addFragment(PayFixandClearResultFragment.newInstance(true, roomName, dateView.getText().toString(), projectView.getText().toString(), "CLEAN"));
        }

    }


    /**
     * Delivered on the main thread while the fragment is registered with EventBus. Only the
     * "FINISH_RESER_VLEAR_PAGE" type acts; it closes the page and refreshes the web view fragment
     * in the same way as a success, but shows no result page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefeshEvent event) {
        if (event == null) {
            return;
        }
        if("FINISH_RESER_VLEAR_PAGE".equals(event.getType())){
            this.closeFragment();
            ViewModelProviders.of(this)
                    .get(ActionViewModel.class)
                    .dispatchActionToFragment(ClearFixWebViewFragment.class.getCanonicalName(), new RefreshEvent());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                closeFragment();
                break;
            case R.id.date:
               // Debounced so that rapid taps do not start several time requests. The picker opens
               // later, from onNetTimeReceived.
               if(!ClickGuard.isFastClick()){
                   NetTimeHelper.requestNetTime(this, activity);
               }
                break;
            case R.id.go_pay:
                // The checks run in the order date, hour, project and channel. The first missing
                // choice shows its toast and stops the submit.
                if (TextUtils.isEmpty(dateView.getText())) {
                    Toast.makeText(activity, "请选择预约日期", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (TextUtils.isEmpty(specificTime)) {
                    Toast.makeText(activity, "请选择预约时间", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (TextUtils.isEmpty(projectView.getText())) {
                    Toast.makeText(activity, "请选择预约项目", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (TextUtils.isEmpty(payChannel)) {
                    Toast.makeText(activity, "请选择支付方式", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                submitAppointment();
                break;
            case R.id.project_layout:
                if(!ClickGuard.isFastClick()){
                    // 项目列表为空时点击不响应
                    if (projectList != null && !projectList.isEmpty()) {
                        projectPicker = new ProjectPicker(
                                activity,
                                "请选择预约项目",
                                projectList,
                                clickProject -> {
                                    ClearProjectBean projectBean = projectPicker.getSelected();
                                    // The project name shown here is matched back to an id in
                                    // submitAppointment, and the price becomes both the repair fee
                                    // and the order amount.
                                    projectView.setText(projectBean.getService_name());
                                    priceView.setText(projectBean.getPrice());
                                }
                        );
                        projectPicker.show(v);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments, when present, win over saved state; the keys must match those written in
        // newInstance.
        if (getArguments() != null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            roomName = savedInstanceState.getString("key_data");
            roomId = savedInstanceState.getString("key_data_second");
            paymentQueryId = savedInstanceState.getString("key_data3");
        }
    }

    @Override
    @Nullable
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_reserva_clear, container, false);
        // Cached before initViews because the click handlers and the pickers use it as their
        // context.
        activity = getActivity();
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // The check guards against unregistering when initViews never ran, because registration
        // happens only during view creation.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Wraps the single repair id in a list and creates an order for it, using the price text as
     * the amount and the selected channel.
     */
    private void createOrder(String repairId) {
        List<String> list = new ArrayList<>();
        list.add(repairId);
        OrderCreateRequest createRequest = new OrderCreateRequest()
                .setBuinessIds(list)
                .setOrderAmount(priceView.getText().toString())
                .setOrderBuinessType("CLEANING_CHARGE")
                .setPaymentChannel(payChannel);
        // Built once, so repeated orders reuse the same observer.
        if (orderCreateObserver == null) {
            orderCreateObserver = bean -> {
                OrderCreateResult orderCreateResult = ServerBean.safeGetBizResponse(bean);
                if (orderCreateResult != null) {
                    // The pay-result observer is attached before PayHelper.pay starts, so an
                    // outcome dispatched back to this fragment can reach it.
                    observePayResult();
                    // Payment starts only when a room id is present; otherwise the created order
                    // is not paid from here.
                    if (roomId != null && !roomId.isEmpty()) {
                        PayHelper.pay(ReservationClearFragment.this, orderCreateResult.getResult(), orderCreateResult.getOrderId(), payChannel);
                    }
                }
            };
        }

        ViewModelProviders.of(this)
                .get(OrderViewModel.class)
                .createOrder(createRequest)
                .observe(this, orderCreateObserver);

    }

    /**
     * Maps a server channel name to the code sent with the order. For example, "WEIXIN" sets i to
     * 1 and then gives "WEIXINAPP". An empty or unknown name leaves i at -1 and keeps the previous
     * channel.
     */
    public void setPayChannel(String payChannel) {
        if(TextUtils.isEmpty(payChannel))return;
        int i = -1;
        switch (payChannel){
            case "ALIPAY":
                i = 0;
                break;
            case "WEIXIN":
                i = 1;
                break;
            case "CCBPAY":
                i = 2;
                break;
            case "RCBPAY":
                i = 3;
                break;
        }
        switch (i){
            case 0:
                this.payChannel = "ALIPAYAPP";
                break;
            case 1:
                this.payChannel = "WEIXINAPP";
                break;
            case 2:
                this.payChannel = "CCBPAYAPP";
                break;
            case 3:
                this.payChannel = "RCBPAYH5";
                break;
        }
    }

    private void initViews(View view) {
        View statusBar = view.findViewById(R.id.tool_bar);
        // The status bar background is set to white for this page only.
        statusBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        TextView title = view.findViewById(R.id.title);
        title.setText("预约保洁");
        view.findViewById(R.id.back).setOnClickListener(this);
        parentLayout = (FragmentLinearLayout) view.findViewById(R.id.parent);
        roomNameView = (TextView) view.findViewById(R.id.room_name);
        roomNameView.setText(roomName);
        dateView = (TextView) view.findViewById(R.id.date);
        dateView.setOnClickListener(this);
        projectView = (TextView) view.findViewById(R.id.project);
        priceView = (TextView) view.findViewById(R.id.price);
        projectLayout = (RelativeLayout) view.findViewById(R.id.project_layout);
        projectLayout.setOnClickListener(this);
        //recyclerview
        emptyPaymentLayout = (LinearLayout) view.findViewById(R.id.empty_payment_method);
        paymentMethodRecycler = (RecyclerView) view.findViewById(R.id.payment_method_recy);
        paymentMethodRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        paymentMethodAdapter = new PaymentMethodAdapter(ReservationClearFragment.this);
        paymentMethodRecycler.setAdapter(paymentMethodAdapter);
        goPayButton = (TextView) view.findViewById(R.id.go_pay);
        goPayButton.setOnClickListener(this);
        remarkEdit = (EditText) view.findViewById(R.id.node_edit);

        // Starts early so that the project list is usually ready before the first project tap.
        loadBasePriceList();
        // When present, the query id must be a decimal long or parsing fails. When it is absent,
        // no payment methods are loaded and the list views keep their layout defaults.
        if (!TextUtils.isEmpty(paymentQueryId)) {
            loadPaymentMethods(Long.parseLong(paymentQueryId));
        }
        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Server time is used as the base for the appointment window instead of the device clock. The
     * Calendar round trip yields the same milliseconds as the date itself.
     */
    @Override
    public void onNetTimeReceived(NetTimeBean block) {
        Date date = block.getDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        loadServiceWorkHours("CLEAN", calendar.getTimeInMillis());
    }

    /**
     * Every call attaches a new observer and builds a new picker. The picker opens only when the
     * server returns at least one work-hour entry, and an empty or failed response does nothing
     * visible.
     */
    private void loadServiceWorkHours(String repairType, Long appointDate) {
        ViewModelProviders.of(this)
                .get(RoomListViewModel.class)
                .getBaseWorkHours(repairType, appointDate)
                .observe(this, bean -> {
                    ServicesWorkHoursResponse response = ServerBean.safeGetBizResponse(bean);
                    if (response != null) {
                        List<ServicesWorkHoursDtos> servicesWorkHoursDtos = response.getServices_work_hours_dtos();
                        if (servicesWorkHoursDtos != null && !servicesWorkHoursDtos.isEmpty()) {
                            // These labels are passed to the picker together with the work hours.
                            String[] items = getResources().getStringArray(R.array.clean_appointment_text);

                            timePicker = new AppointmentDatePicker(
                                    getActivity(),
                                    "DAY",
                                    servicesWorkHoursDtos,
                                    items,
                                    (dayItems, dayIndex, hourItems, hourIndex, minuteItems, minuteIndex) -> {
                                        // Only the day and hour are kept; the minute lists are
                                        // ignored.
                                        String day = dayItems.get(dayIndex).getDisplayName();
                                        String hour = hourItems.get(hourIndex);
                                        dateView.setText(day);
                                        specificTime = hour;
                                    }
                            );
                            timePicker.show(dateView);
                        }
                    }
                });
    }

    /**
     * Turns the server's channel names into selectable rows. A null body or an empty list shows
     * the empty layout and hides the pay button, so no booking can be submitted.
     */
    private void loadPaymentMethods(Long hotelId) {
        ViewModelProviders.of(this)
                .get(PaymentMethodViewModel.class)
                .getPaymentMethod(hotelId)
                .observe(this, bean -> {
                    PaymentMethodResponse response = ServerBean.safeGetBizResponse(bean);
                    if (response != null) {
                        List<String> paymentMethodList = response.getOrder_channel_enum_list();
                        if (paymentMethodList != null&&!paymentMethodList.isEmpty()) {
                            List<PayMentMethodBean> paymentMethods = new ArrayList<>();
                            for (String payMentMethod : paymentMethodList) {
                                PayMentMethodBean paymentMethodBean = new PayMentMethodBean();
                                paymentMethodBean.setName(payMentMethod);
                                // "ALIPAY" is checked by default. If the list lacks it, no row is
                                // checked and payChannel stays unset until the user taps one.
                                if ("ALIPAY".equals(paymentMethodBean.getName())) {
                                    paymentMethodBean.setChecked(true);
                                } else {
                                    paymentMethodBean.setChecked(false);
                                }
                                paymentMethods.add(paymentMethodBean);
                            }
                            paymentMethodAdapter.setPaymentMethods(paymentMethods);
                            emptyPaymentLayout.setVisibility(View.GONE);
                            goPayButton.setVisibility(View.VISIBLE);
                            paymentMethodRecycler.setVisibility(View.VISIBLE);
                        } else {
                            emptyPaymentLayout.setVisibility(View.VISIBLE);
                            goPayButton.setVisibility(View.GONE);
                            paymentMethodRecycler.setVisibility(View.GONE);
                        }
                    } else {
                        emptyPaymentLayout.setVisibility(View.VISIBLE);
                        goPayButton.setVisibility(View.GONE);
                        paymentMethodRecycler.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Static, but it keeps a reference to the fragment so that binding a checked row can push its
     * channel into setPayChannel.
     */
    private static class PaymentMethodAdapter extends RecyclerView.Adapter<PaymentMethodViewHolder> {
        private ReservationClearFragment fragment;
        private List<PayMentMethodBean> paymentMethods = new ArrayList<>();
        private Resources resources;

        public PaymentMethodAdapter(ReservationClearFragment fragment) {
            this.fragment = fragment;
            resources = App.getInstance().getResources();
        }

        /**
         * Copies the rows into the adapter's own list, and null or empty input simply clears it,
         * then refreshes every row.
         */
        private void setPaymentMethods(List<PayMentMethodBean> paymentMethods) {
            this.paymentMethods.clear();
            if (paymentMethods != null && !paymentMethods.isEmpty()) {
                this.paymentMethods.addAll(paymentMethods);
            }
            notifyDataSetChanged();
        }

        @Override
        @NonNull
        public PaymentMethodViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_payment_method, viewGroup, false);
            return new PaymentMethodViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PaymentMethodViewHolder paymentMethodViewHolder, final int position) {
            // Rows with an empty name bind nothing.
            if (!TextUtils.isEmpty(paymentMethods.get(position).getName())) {
                PayMentMethodBean paymentMethod = paymentMethods.get(position);

                // Maps the name to an index first and then to a label and icon; names outside the
                // four known ones get neither.
                int i = -1;
                switch (paymentMethod.getName()) {
                    case "ALIPAY":
                        i = 0;
                        break;
                    case "WEIXIN":
                        i = 1;
                        break;
                    case "CCBPAY":
                        i = 2;
                        break;
                    case "RCBPAY":
                        i = 3;
                        break;
                }
                switch (i) {
                    case 0:
                        paymentMethodViewHolder.payMethodName.setText("支付宝");
                        Drawable zfbDraw = resources.getDrawable(R.mipmap.bm_zhi_fu_bao);
                        // Compound drawables need explicit bounds, so each icon uses its minimum
                        // size.
                        zfbDraw.setBounds(0, 0, zfbDraw.getMinimumWidth(), zfbDraw.getMinimumHeight());
                        paymentMethodViewHolder.payMethodName.setCompoundDrawables(zfbDraw, null, null, null);
                        break;
                    case 1:
                        paymentMethodViewHolder.payMethodName.setText("微信支付");
                        Drawable wxDraw = resources.getDrawable(R.mipmap.bm_we_chat);
                        wxDraw.setBounds(0, 0, wxDraw.getMinimumWidth(), wxDraw.getMinimumHeight());
                        paymentMethodViewHolder.payMethodName.setCompoundDrawables(wxDraw, null, null, null);
                        break;
                    case 2:
                        paymentMethodViewHolder.payMethodName.setText("建设银行龙支付");
                        Drawable JDYDraw = resources.getDrawable(R.mipmap.ccb_icon);
                        JDYDraw.setBounds(0, 0, JDYDraw.getMinimumWidth(), JDYDraw.getMinimumHeight());
                        paymentMethodViewHolder.payMethodName.setCompoundDrawables(JDYDraw, null, null, null);
                        break;
                    case 3:
                        paymentMethodViewHolder.payMethodName.setText("上海农商银行卡支付");
                        Drawable ySyikaDraw = resources.getDrawable(R.mipmap.shanghainongshang);
                        ySyikaDraw.setBounds(0, 0, ySyikaDraw.getMinimumWidth(), ySyikaDraw.getMinimumHeight());
                        paymentMethodViewHolder.payMethodName.setCompoundDrawables(ySyikaDraw, null, null, null);
                        break;
                }

                // Every bind of a checked row sets the fragment's channel, so after a rebind
                // payChannel follows whichever row is checked.
                if (paymentMethod.isChecked()) {
                    paymentMethodViewHolder.payLayout.setSelected(true);
                    fragment.setPayChannel(paymentMethod.getName());
                } else {
                    paymentMethodViewHolder.payLayout.setSelected(false);
                }
                // Unchecks every row, checks the tapped one and rebinds everything; the rebind
                // then passes the new choice to the fragment. The position captured at bind time
                // stays valid because the list is only ever replaced as a whole, followed by a
                // full refresh.
                paymentMethodViewHolder.payLayout.setOnClickListener(v -> {
                    for (int i1 = 0; i1 < paymentMethods.size(); i1++) {
                        if (paymentMethods.get(i1).isChecked()) {
                            paymentMethods.get(i1).setChecked(false);
                        }
                    }
                    paymentMethods.get(position).setChecked(true);
                    notifyDataSetChanged();
                });
            }
        }

        @Override
        public int getItemCount() {
            return paymentMethods.size();
        }
    }

    /**
     * Caches the clickable frame, whose selected state marks the chosen channel, and the text view
     * that carries the label and icon.
     */
    private static class PaymentMethodViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout payLayout;
        private TextView payMethodName;

        private PaymentMethodViewHolder(View itemView) {
            super(itemView);
            payLayout = (FrameLayout) itemView.findViewById(R.id.pay_layout);
            payMethodName = (TextView) itemView.findViewById(R.id.pay_method_name);
        }
    }

}
