/*
 * Builds the balance recharge screen: it loads selectable amounts and payment types from
 * SelfWaterViewModel, creates an order through OrderViewModel, and hands the order to PayHelper.
 * The text of needPayValue is the shared state here. It is set when the amounts first arrive and
 * whenever a grid cell is tapped, and it is read again both when the order is built and when the
 * payment outcome arrives. setPaymentChannel turns a payment type name into the channel code that
 * submitOrder sends. After a successful order, observeActionResult listens on ActionViewModel
 * under this class's canonical name and turns the outcome into a RechargeResultFragment, or into a
 * refresh of SelfServiceWaterFragment.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.event.ActionEvent;
import com.ralnotor.action.AlipayResult;
import com.ralnotor.event.RefreshEvent;
import com.ralnotor.action.TransitionAction;
import com.ralnotor.bean.DrinkPayTypeBean;
import com.ralnotor.bean.OrderCreateResult;
import com.ralnotor.bean.PayMentMethodBean;
import com.ralnotor.bean.RechargeAmountBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.OrderCreateRequest;
import com.ralnotor.bean.response.DrankAmountResponse;
import com.ralnotor.bean.response.DrinkPayTypeResponse;
import com.ralnotor.helper.pay.PayHelper;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.view.adapter.PaymentAdapter;
import com.ralnotor.viewmodel.ActionViewModel;
import com.ralnotor.viewmodel.OrderViewModel;
import com.ralnotor.viewmodel.SelfWaterViewModel;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class SelfServiceWaterRecharge extends MainActivityFragment implements View.OnClickListener {
    private TextView goPayButton;
    private TextView needPayValue;

    private RecyclerView amountRecycler;
    private AmountAdapter amountAdapter;

    private RecyclerView paymentRecycler;
    private PaymentAdapter paymentAdapter;

    private LinearLayout emptyPaymentLayout;

    /**
     * Stays null until setPaymentChannel receives one of its four known names; submitOrder stops
     * with a toast while it is empty.
     */
    private String paymentChannel;

    private OrderViewModel orderViewModel;

    /**
     * Replaced with a new lambda on every submitOrder call, and each one observes the LiveData
     * returned by that call's createOrder.
     */
    private Observer<ServerBean<OrderCreateResult>> orderObserver;

    /**
     * Created at most once; observeActionResult returns early once it is set, so repeated payments
     * do not attach a second observer to the same action LiveData.
     */
    private Observer<ActionEvent> actionObserver;

    /**
     * Starts page tracking, which onDestroyView ends with the same string. Both adapters are
     * attached before the loads begin, so the observers always find an adapter to fill.
     */
    private void initView(View view) {
        TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_zizhuyinshui_chongzhi));
        TextView titleText = view.findViewById(R.id.title);
        titleText.setText("余额充值");
        view.findViewById(R.id.back).setOnClickListener(this);

        goPayButton = view.findViewById(R.id.go_pay);
        goPayButton.setText("立即充值");
        goPayButton.setOnClickListener(this);

        needPayValue = view.findViewById(R.id.need_pay_value);

        amountRecycler = view.findViewById(R.id.recharge_amount_recyclerview);
        amountRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        amountRecycler.setNestedScrollingEnabled(false);
        amountAdapter = new AmountAdapter(this);
        amountRecycler.setAdapter(amountAdapter);

        emptyPaymentLayout = view.findViewById(R.id.empty_payment_method);
        paymentRecycler = view.findViewById(R.id.payment_method_recy);
        paymentRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        paymentAdapter = new PaymentAdapter(this);
        paymentRecycler.setAdapter(paymentAdapter);

        loadPayTypes();

        loadAmounts();
    }

    /**
     * Turns the server's amount strings into beans with only the first one selected. For example,
     * ["10","20","50"] gives three cells with "10" highlighted, and needPayValue shows "10". A
     * null response or an empty list returns early, so the grid stays empty and needPayValue keeps
     * its layout text.
     */
    private void loadAmounts() {
        ViewModelProviders.of(this).get(SelfWaterViewModel.class).getDrankAmountList()
                .observe(this, r -> {
                    DrankAmountResponse res = ServerBean.safeGetBizResponse(r);
                    if (res == null) {
                        return;
                    }
                    List<String> amountList = res.getAmount_list();
                    if (amountList == null || amountList.isEmpty()) {
                        return;
                    }

                    List<RechargeAmountBean> beanList = new ArrayList<>();
                    for (int i = 0; i < amountList.size(); i++) {
                        RechargeAmountBean amountBean = new RechargeAmountBean();
                        amountBean.setAmount(amountList.get(i));
                        if (i == 0) {
                            amountBean.setSelected(true);
                        } else {
                            amountBean.setSelected(false);
                        }
                        beanList.add(amountBean);
                    }
                    // Makes the amount to pay match the highlighted first cell before the user
                    // taps anything.
                    needPayValue.setText(beanList.get(0).getAmount());
                    amountAdapter.setAmounts(beanList);
                });
    }

    /**
     * Fills the payment list, or, when the response or its list is null or empty, shows the empty
     * layout and hides the pay button so no order can be started. Each bean is named by its raw
     * pay type code. Only "WEIXIN" is pre-checked, so if that code is absent no entry starts
     * checked. Marking a bean checked here does not set paymentChannel.
     */
    private void loadPayTypes() {
        ViewModelProviders.of(this).get(SelfWaterViewModel.class).getDrankPayType()
                .observe(this, r -> {
                    DrinkPayTypeResponse res = ServerBean.safeGetBizResponse(r);
                    if (res == null) {
                        emptyPaymentLayout.setVisibility(View.VISIBLE);
                        goPayButton.setVisibility(View.GONE);
                        paymentRecycler.setVisibility(View.GONE);
                        return;
                    }

                    List<DrinkPayTypeBean> payTypeList = res.getPay_types();
                    if (payTypeList == null || payTypeList.isEmpty()) {
                        emptyPaymentLayout.setVisibility(View.VISIBLE);
                        goPayButton.setVisibility(View.GONE);
                        paymentRecycler.setVisibility(View.GONE);
                        return;
                    }

                    List<PayMentMethodBean> beanList = new ArrayList<>();
                    for (DrinkPayTypeBean drinkPayTypeBean : payTypeList) {
                        PayMentMethodBean bean = new PayMentMethodBean();
                        bean.setName(drinkPayTypeBean.getPay_type_code());
                        if ("WEIXIN".equals(drinkPayTypeBean.getPay_type_code())) {
                            bean.setChecked(true);
                        } else {
                            bean.setChecked(false);
                        }
                        beanList.add(bean);
                    }
                    paymentAdapter.setPayMethods(beanList);

                    // Undoes the hidden state that an earlier empty emission may have left behind.
                    emptyPaymentLayout.setVisibility(View.GONE);
                    goPayButton.setVisibility(View.VISIBLE);
                    paymentRecycler.setVisibility(View.VISIBLE);
                });
    }

    /**
     * Converts a payment outcome into a tri-state Boolean: true opens a success result, false
     * opens a failure result, and null opens nothing.
     */
    private void observeActionResult() {
        if (actionObserver != null) {
            return;
        }

        actionObserver = newState -> {
            if (newState == null) {
                return;
            }

            // Any other event type leaves this null, so no result page opens for it.
            Boolean result = null;

            if (newState instanceof TransitionAction) {
                int resultCode = ((TransitionAction) newState).resultCode;
                switch (resultCode) {
                    // -2 maps to null and 0 to true; every other code counts as a failure.
                    case -2:
                        result = null;
                        break;
                    case 0:
                        result = true;
                        break;
                    default:
                        result = false;
                }
            } else if (newState instanceof AlipayResult) {
                AlipayResult alipayResult = (AlipayResult) newState;
                // "9000" maps to true, "6001" to null (no result page), and any other status to
                // false.
                if ("9000".equals(alipayResult.resultStatus)) {
                    result = true;
                } else if ("6001".equals(alipayResult.resultStatus)) {
                    result = null;
                } else {
                    result = false;
                }
            } else if (newState instanceof RefreshEvent) {
                // Sends a RefreshEvent to SelfServiceWaterFragment by its canonical name, then
                // closes this screen without showing a result page.
                ViewModelProviders.of(SelfServiceWaterRecharge.this)
                        .get(ActionViewModel.class)
                        .dispatchActionToFragment(SelfServiceWaterFragment.class.getCanonicalName(), new RefreshEvent());
                closeFragment();
                return;
            }

            if (result != null) {
                // Reads the amount when the outcome arrives, so a cell tapped after paying would
                // change the recorded amount. The value is stored in UserManager and passed to the
                // result page.
                String amount = needPayValue.getText().toString();
                UserManager.getInstance().setRechargeAmount(amount);
                //去充值结果页
                addFragment(RechargeResultFragment.newInstance(result, amount, false));
            }
        };

        // Keyed by this class's canonical name, so actions dispatched to that name reach
        // actionObserver; it is tied to this fragment's lifecycle.
        ViewModelProviders.of(this).get(ActionViewModel.class)
                .getOrCreateAction(SelfServiceWaterRecharge.class.getCanonicalName(), null)
                .observe(this, actionObserver);
    }

    /**
     * Checks the channel, then creates the order. Only a successful response with a non-null body
     * goes on to payment; any other response does nothing here.
     */
    private void submitOrder() {
        String amount = needPayValue.getText().toString();

        if (TextUtils.isEmpty(paymentChannel)) {
            Toast.makeText(getContext(), "请选择支付方式", Toast.LENGTH_SHORT).show();
            return;
        }

        orderViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);
        orderObserver = r -> {
            if (ServerBean.isSuccessful(r)) {
                OrderCreateResult orderResult = ServerBean.safeGetBizResponse(r);
                if (orderResult == null) {
                    return;
                }

                // Registers for the payment outcome before PayHelper.pay runs, so a result
                // dispatched back under this class's name has an observer waiting.
                observeActionResult();
                PayHelper.pay(this, orderResult.getResult(), orderResult.getOrderId(), paymentChannel);
            }
        };

        OrderCreateRequest requestParam = new OrderCreateRequest();
        requestParam.setPaymentChannel(paymentChannel);
        // The business type string is sent exactly as written.
        requestParam.setOrderBuinessType("DRINK_RECHANGE");
        requestParam.setOrderAmount(amount);
        orderViewModel.createOrder(requestParam)
                .observe(this, orderObserver);
    }

    /**
     * Called by AmountAdapter when a cell is tapped. The text set here is the amount submitOrder
     * later sends.
     */
    public void setNeedPayAmount(String amount) {
        needPayValue.setText(amount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                closeFragment();
                break;
            case R.id.go_pay:
                // ClickGuard drops rapid repeat taps, so a double tap does not create two orders.
                if (ClickGuard.isFastClick())
                    return;
                submitOrder();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_self_service_water_recharge, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_zizhuyinshui_chongzhi));
        super.onDestroyView();
    }

    /**
     * Maps a payment type name to the channel code sent with the order; for example, "WEIXIN"
     * becomes "WEIXINAPP". An empty name or any unlisted name leaves the previous channel
     * unchanged.
     */
    public void setPaymentChannel(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        switch (name) {
            case "ALIPAY"://支付宝
                paymentChannel = "ALIPAYAPP";
                break;
            case "WEIXIN":
                paymentChannel = "WEIXINAPP";
                break;
            case "RCBPAY":
                paymentChannel = "RCBPAYH5";
                break;
            case "CCBPAY":
                paymentChannel = "CCBPAYAPP";
                break;
        }
    }

    private static class AmountViewHolder extends RecyclerView.ViewHolder {
        private TextView amountText;

        private AmountViewHolder(View itemView) {
            super(itemView);
            amountText = itemView.findViewById(R.id.item);
        }
    }

    /**
     * Grid adapter for the recharge amounts. Selection lives in the beans themselves, and a tap
     * keeps exactly one bean selected.
     */
    private static class AmountAdapter extends RecyclerView.Adapter<AmountViewHolder> {
        private List<RechargeAmountBean> amounts = new ArrayList<>();

        private SelfServiceWaterRecharge host;

        private AmountAdapter(SelfServiceWaterRecharge host) {
            this.host = host;
        }

        /**
         * Copies the beans into the adapter's own list, so later changes to the caller's list do
         * not reach the grid. Null or empty input clears the grid.
         */
        private void setAmounts(List<RechargeAmountBean> newAmounts) {
            amounts.clear();
            if (newAmounts != null && !newAmounts.isEmpty()) {
                amounts.addAll(newAmounts);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public AmountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AmountViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_amount, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AmountViewHolder holder, int position) {
            if (amounts.isEmpty()) {
                return;
            }
            RechargeAmountBean bean = amounts.get(position);
            WindowManager windowManager = host.getActivity().getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            ViewGroup.LayoutParams layoutParams = holder.amountText.getLayoutParams();
            //实际宽度 102 高度36 px为单位 设备宽度为375px 102px宽
            layoutParams.width = width * 102 / 375;
            layoutParams.height = layoutParams.width * 36 / 102;
            holder.amountText.setLayoutParams(layoutParams);
            holder.amountText.setText(bean.getAmount() + "元");
            holder.amountText.setSelected(bean.isSelected());
            // Selected cells use white text and the others use the label colour, alongside
            // setSelected on the view.
            if (amounts.get(position).isSelected()) {
                holder.amountText.setTextColor(host.getResources().getColor(R.color.white));
            } else {
                holder.amountText.setTextColor(host.getResources().getColor(R.color.mine_text_lable_color));
            }
            // Clears every selection, selects the tapped bean, and rebinds all cells. It then
            // pushes that amount to the host's needPayValue, which is what the order uses.
            holder.amountText.setOnClickListener(v -> {
                for (RechargeAmountBean rechargeAmountBean : amounts) {
                    rechargeAmountBean.setSelected(false);
                }
                amounts.get(position).setSelected(true);
                notifyDataSetChanged();
                host.setNeedPayAmount(amounts.get(position).getAmount());
            });
        }

        @Override
        public int getItemCount() {
            return amounts.size();
        }
    }
}
