/*
 * Runs a utility top-up screen: the user picks or types an amount, may apply a coupon, picks a
 * payment channel and starts an order. Room info loaded at start supplies the lease and room ids
 * and the project id that fetches the payment channels; the adapter turns the checked channel into
 * the payChannel field. Each amount edit clears the selected coupon, refetches the coupons usable
 * for that amount and redraws the pay totals. Pressing recharge either redeems a zero-pay coupon
 * directly or creates an order, hands the result to PayHelper, and then waits for a pay outcome
 * event to open the result page or restore the button.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.event.ActionEvent;
import com.ralnotor.action.AlipayResult;
import com.ralnotor.event.RefreshEvent;
import com.ralnotor.action.TransitionAction;
import com.ralnotor.bean.CouponInfoDtos;
import com.ralnotor.bean.OrderCreateResult;
import com.ralnotor.bean.PayMentMethodBean;
import com.ralnotor.bean.RoomInfo;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UseCouponResponse;
import com.ralnotor.bean.request.OrderCreateRequest;
import com.ralnotor.bean.response.PaymentMethodResponse;
import com.ralnotor.settings.UserManager;
import com.ralnotor.global.App;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.helper.pay.PayHelper;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.viewmodel.ActionViewModel;
import com.ralnotor.viewmodel.CouponViewModel;
import com.ralnotor.viewmodel.OrderViewModel;
import com.ralnotor.viewmodel.PaymentMethodViewModel;
import com.ralnotor.viewmodel.UserInfoViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that owns all the top-up UI state; coupon selection is shared with UserManager, so
 * selectedCoupon and the UserManager selection must be cleared together.
 */
public class RechargeFragment extends MainActivityLazyFragment implements View.OnClickListener {

    private TextView rechargeNowButton;
    private EditText amountEdit;
    private View loadingView;

    /**
     * Raw amount text from the last order attempt, used as the result page amount only when
     * UserManager has no pay amount.
     */
    private String rechargeAmount;
    /**
     * Channel code sent with the order, for example "ALIPAYAPP"; stays null until a payment row is
     * checked and bound, and createOrder refuses to proceed while it is empty.
     */
    private String payChannel;
    /**
     * Created once on the first successful order or coupon redemption; the null check in
     * observePayAction keeps it from being registered twice.
     */
    private Observer<ActionEvent> payActionObserver;

    private FrameLayout rechargeLayout;

    private PaymentMethodAdapter paymentMethodAdapter;
    private RecyclerView paymentMethodRecycler;
    private LinearLayout emptyPaymentLayout;
    /**
     * Built once on the first order and reused, so every later createOrder call observes with the
     * same callback.
     */
    private Observer<ServerBean<OrderCreateResult>> orderObserver;

    private CouponViewModel couponViewModel;
    private Observer<ServerBean<UseCouponResponse>> useCouponObserver;
    private Observer<ServerBean<Object>> bindCouponObserver;
    /**
     * Latest coupon list from loadCouponList; applyCoupon reads its size, so it must have been
     * loaded before a coupon is deselected.
     */
    private List<CouponInfoDtos> couponList;
    private UseCouponFragment useCouponFragment;

    private RadioButton radio50;
    private RadioButton radio100;
    private RadioButton radio200;
    private RadioButton radio300;
    private RadioButton radio500;
    private RadioButton radio1000;

    private TextView needPayText;
    private TextView discountText;
    private TextView totalPayText;
    private RelativeLayout useCouponLayout;
    private TextView couponText;
    private ImageView rightArrow;
    private String roomId;
    private String leaseId;
    /**
     * Coupon currently applied to this screen; mirrors UserManager's selection and is reset to
     * null by every amount edit.
     */
    private CouponInfoDtos selectedCoupon;

    /**
     * Loads room info and keeps the lease and room ids that useCoupon needs; a response without
     * either id returns early and leaves both layouts as they were.
     */
    private void bindRoomInfo() {
        ViewModelProviders.of(this).get(UserInfoViewModel.class).getRoomInfo(true).observe(this, bean -> {
            RoomInfo info = ServerBean.safeGetBizResponse(bean);
            if (info == null || TextUtils.isEmpty(info.getLeaseId()) ||
                    TextUtils.isEmpty(info.getRoomId())) {
                return;
            }
            roomId = info.getRoomId();
            leaseId = info.getLeaseId();
            // project_id goes through string concatenation before Long.parseLong, so a value of 12
            // becomes "12" and then 12L; a missing project id shows the empty payment layout
            // instead.
            if (info.getProject_id() != null) {
                loadPaymentMethods(Long.parseLong(info.getProject_id() + ""));
            } else {
                emptyPaymentLayout.setVisibility(View.VISIBLE);
                rechargeLayout.setVisibility(View.GONE);
                paymentMethodRecycler.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Registers one pay outcome observer on the action keyed by this class's canonical name; later
     * calls return at once.
     */
    private void observePayAction() {
        if (payActionObserver != null) {
            return;
        }
        payActionObserver = actionEvent -> {
            if (actionEvent == null) {
                return;
            }
            // Three states: true means paid, false means failed, null means cancelled or unknown,
            // which only restores the pay button.
            Boolean payResult = null;
            if(actionEvent instanceof TransitionAction) {
                // For a TransitionAction, 0 counts as success, -2 as cancel and any other code as
                // failure.
                int resultCode = ((TransitionAction)actionEvent).resultCode;
                if(resultCode == 0) {
                    payResult = true;
                } else if(resultCode == -2) {
                    // 用户取消支付，不做任何处理
                } else {
                    payResult = false;
                }
            } else if(actionEvent instanceof AlipayResult) {
                AlipayResult result = (AlipayResult)actionEvent;
                // For an AlipayResult, "9000" counts as success, "6001" as cancel and any other
                // status as failure.
                if("9000".equals(result.resultStatus)) {
                    payResult = true;
                } else if("6001".equals(result.resultStatus)) {
                    // 用户取消支付，不做任何处理
                } else {
                    payResult = false;
                }
            } else if(actionEvent instanceof RefreshEvent) {
                resetPayButton();
                closeFragment();
                //解除支付按钮loading并关闭页面
                return;
            }

            // Success and failure both broadcast "action.recharge.success" and open the result
            // page; only the null state skips both.
            if(payResult != null) {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("action.recharge.success"));
                // The shared pay amount wins when present; for example a stored "45" is shown even
                // if rechargeAmount is "50".
                if(!TextUtils.isEmpty(UserManager.getInstance().getPayAmount())) {
                    addFragment(RechargeResultFragment.newInstance(payResult, UserManager.getInstance().getPayAmount(), true));
                } else {
                    addFragment(RechargeResultFragment.newInstance(payResult, rechargeAmount, true));
                }

            } else {
                resetPayButton();
            }

        };

        ViewModelProviders.of(this).get(ActionViewModel.class)
                .getOrCreateAction(
                        RechargeFragment.class.getCanonicalName(),
                        null)
                .observe(this, payActionObserver);
    }

    /**
     * Undoes the in-progress look: re-enables the amount field, restores the button label and
     * hides the loading view.
     */
    public void resetPayButton() {
        amountEdit.setEnabled(true);
        rechargeNowButton.setText(R.string.recharge_now);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Each preset button checks itself, unchecks the other five and turns its own text white;
     * writing amountEdit then runs the text watcher, which clears any coupon and refetches coupons
     * for the new amount.
     */
    @Override
    public void onClick(View v) {
        // Example: tapping value_200 sets the field to "200", so the watcher calls
        // loadCouponList(200.0) and shows "200" and "¥200" as the amounts to pay.
        switch (v.getId()) {
            case R.id.value_50:
                radio50.setChecked(true);
                radio100.setChecked(false);
                radio200.setChecked(false);
                radio300.setChecked(false);
                radio500.setChecked(false);
                radio1000.setChecked(false);
                radio50.setTextColor(getResources().getColor(R.color.white));
                radio100.setTextColor(getResources().getColor(R.color.recharge_price_color));
                radio200.setTextColor(getResources().getColor(R.color.recharge_price_color));
                radio300.setTextColor(getResources().getColor(R.color.recharge_price_color));
                radio500.setTextColor(getResources().getColor(R.color.recharge_price_color));
                radio1000.setTextColor(getResources().getColor(R.color.recharge_price_color));
                amountEdit.setText("50");
                needPayText.setText("50");
                break;
            case R.id.value_100:
                radio50.setChecked(false);
                radio100.setChecked(true);
                radio200.setChecked(false);
                radio300.setChecked(false);
                radio500.setChecked(false);
                radio1000.setChecked(false);
                radio50.setTextColor(getResources().getColor(R.color.recharge_price_color));
                radio100.setTextColor(getResources().getColor(R.color.white));
                radio200.setTextColor(getResources().getColor(R.color.recharge_price_color));
                radio300.setTextColor(getResources().getColor(R.color.recharge_price_color));
                radio500.setTextColor(getResources().getColor(R.color.recharge_price_color));
                radio1000.setTextColor(getResources().getColor(R.color.recharge_price_color));
                amountEdit.setText("100");
                needPayText.setText("100");
                break;
            case R.id.value_200:
                radio50.setChecked(false);
                radio100.setChecked(false);
                radio200.setChecked(true);
                radio300.setChecked(false);
                radio500.setChecked(false);
                radio1000.setChecked(false);
                radio50.setTextColor(getResources().getColor(R.color.recharge_price_color));
                radio100.setTextColor(getResources().getColor(R.color.recharge_price_color));
                radio200.setTextColor(getResources().getColor(R.color.white));
                radio300.setTextColor(getResources().getColor(R.color.recharge_price_color));
                radio500.setTextColor(getResources().getColor(R.color.recharge_price_color));
                radio1000.setTextColor(getResources().getColor(R.color.recharge_price_color));
                amountEdit.setText("200");
                needPayText.setText("200");
                break;
            case R.id.value_300:
                radio50.setChecked(false);
                radio100.setChecked(false);
                radio200.setChecked(false);
                radio300.setChecked(true);
                radio500.setChecked(false);
                radio1000.setChecked(false);
                radio50.setTextColor(getResources().getColor(R.color.recharge_price_color));
                radio100.setTextColor(getResources().getColor(R.color.recharge_price_color));
                radio200.setTextColor(getResources().getColor(R.color.recharge_price_color));
                radio300.setTextColor(getResources().getColor(R.color.white));
                radio500.setTextColor(getResources().getColor(R.color.recharge_price_color));
                radio1000.setTextColor(getResources().getColor(R.color.recharge_price_color));
                amountEdit.setText("300");
                needPayText.setText("300");
                break;
            case R.id.value_500:
                radio50.setChecked(false);
                radio100.setChecked(false);
                radio200.setChecked(false);
                radio300.setChecked(false);
                radio500.setChecked(true);
                radio1000.setChecked(false);
                radio50.setTextColor(getResources().getColor(R.color.recharge_price_color));
                radio100.setTextColor(getResources().getColor(R.color.recharge_price_color));
                radio200.setTextColor(getResources().getColor(R.color.recharge_price_color));
                radio300.setTextColor(getResources().getColor(R.color.recharge_price_color));
                radio500.setTextColor(getResources().getColor(R.color.white));
                radio1000.setTextColor(getResources().getColor(R.color.recharge_price_color));
                amountEdit.setText("500");
                needPayText.setText("500");
                break;
            case R.id.value_1000:
                radio50.setChecked(false);
                radio100.setChecked(false);
                radio200.setChecked(false);
                radio300.setChecked(false);
                radio500.setChecked(false);
                radio1000.setChecked(true);
                radio50.setTextColor(getResources().getColor(R.color.recharge_price_color));
                radio100.setTextColor(getResources().getColor(R.color.recharge_price_color));
                radio200.setTextColor(getResources().getColor(R.color.recharge_price_color));
                radio300.setTextColor(getResources().getColor(R.color.recharge_price_color));
                radio500.setTextColor(getResources().getColor(R.color.recharge_price_color));
                radio1000.setTextColor(getResources().getColor(R.color.white));
                amountEdit.setText("1000");
                needPayText.setText("1000");
                break;
            // Clicks from views without a preset id fall through with no change.
            default:
                break;
        }
    }

    /**
     * Clears the shared coupon before the view goes, so the choice made here does not remain in
     * UserManager.
     */
    @Override
    public void onDestroyView() {
        UserManager.getInstance().setSelectedCoupon((CouponInfoDtos) null);
        super.onDestroyView();
    }

    /**
     * Holds the selectable row frame and the label that shows the channel name and icon.
     */
    private static class PaymentMethodViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout payLayout;
        private TextView payMethodName;

        private PaymentMethodViewHolder(View itemView) {
            super(itemView);
            payLayout = itemView.findViewById(R.id.pay_layout);
            payMethodName = itemView.findViewById(R.id.pay_method_name);
        }
    }

    /**
     * Shows the payment channels as a single-choice list; the checked flag lives on each
     * PayMentMethodBean, and binding a checked row is what sets the fragment's payChannel.
     */
    private static class PaymentMethodAdapter extends RecyclerView.Adapter<PaymentMethodViewHolder> {

        private List<PayMentMethodBean> items;
        private RechargeFragment fragment;
        /**
         * Resources come from the application instance, not from the fragment's context.
         */
        private Resources resources;

        public PaymentMethodAdapter(RechargeFragment fragment) {
            items = new ArrayList<>();
            this.fragment = fragment;
            resources = App.getInstance().getResources();
        }

        /**
         * Replaces the list contents; a null or empty list leaves the adapter empty, and
         * notifyDataSetChanged redraws every row.
         */
        private void setItems(List<PayMentMethodBean> payMethods) {
            items.clear();
            if(payMethods != null && !payMethods.isEmpty()) {
                items.addAll(payMethods);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        @NonNull
        public PaymentMethodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_payment_method, parent, false);
            return new PaymentMethodViewHolder(itemView);
        }

        /**
         * Rows whose name is empty are left as they are, with no label, icon, selection state or
         * click listener set.
         */
        @Override
        public void onBindViewHolder(@NonNull PaymentMethodViewHolder holder, final int position) {
            if (!TextUtils.isEmpty(items.get(position).getName())) {
                PayMentMethodBean bean = items.get(position);
                // Each known channel name gets a display label and a left icon; the bounds must be
                // set before setCompoundDrawables or the icon is drawn with no size. Unknown names
                // get no label or icon here.
                switch (bean.getName()) {
                    case "ALIPAY": {
                        holder.payMethodName.setText("支付宝");
                        Drawable drawable = resources.getDrawable(R.mipmap.bm_zhi_fu_bao);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder.payMethodName.setCompoundDrawables(drawable, null, null, null);
                        break;
                    }
                    case "WEIXIN": {
                        holder.payMethodName.setText("微信支付");
                        Drawable drawable = resources.getDrawable(R.mipmap.bm_we_chat);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder.payMethodName.setCompoundDrawables(drawable, null, null, null);
                        break;
                    }
                    case "CCBPAY": {
                        holder.payMethodName.setText("建设银行龙支付");
                        Drawable drawable = resources.getDrawable(R.mipmap.ccb_icon);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder.payMethodName.setCompoundDrawables(drawable, null, null, null);
                        break;
                    }
                    case "RCBPAY": {
                        holder.payMethodName.setText("上海农商银行卡支付");
                        Drawable drawable = resources.getDrawable(R.mipmap.shanghainongshang);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder.payMethodName.setCompoundDrawables(drawable, null, null, null);
                        break;
                    }
                    default:
                        break;
                }

                // Binding a checked row pushes its name to selectPayChannel, so the channel
                // follows the list after every full rebind.
                if (bean.isChecked()) {
                    holder.payLayout.setSelected(true);
                    fragment.selectPayChannel(bean.getName());
                } else {
                    holder.payLayout.setSelected(false);
                }

                // Clicking a row unchecks all items, checks this one and rebinds the whole list;
                // the rebind then sets payChannel from the newly checked row.
                holder.payLayout.setOnClickListener(view -> {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).isChecked()) {
                            items.get(i).setChecked(false);
                        }
                    }
                    items.get(position).setChecked(true);
                    notifyDataSetChanged();
                });

            }
        }
    }

    /**
     * The coupon goes into the arguments under "key_data" only when it is non-null; a null coupon
     * gives a fragment with no arguments bundle.
     */
    public static RechargeFragment newInstance(CouponInfoDtos data) {
        RechargeFragment fragment = new RechargeFragment();
        if (data != null) {
            Bundle args = new Bundle();
            args.putSerializable("key_data", data);
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Maps a list name to the channel code for the order, for example "RCBPAY" to "RCBPAYH5";
     * empty or unknown names leave payChannel unchanged.
     */
    public void selectPayChannel(String payMethod) {
        if(TextUtils.isEmpty(payMethod)) {
            return;
        }
        switch (payMethod) {
            case "ALIPAY": {
                payChannel = "ALIPAYAPP";
                break;
            }
            case "WEIXIN": {
                payChannel = "WEIXINAPP";
                break;
            }
            case "CCBPAY": {
                payChannel = "CCBPAYAPP";
                break;
            }
            case "RCBPAY": {
                payChannel = "RCBPAYH5";
                break;
            }
            default:
                break;
        }
    }

    /**
     * Finds the views and wires them up, then seeds the amount at 50 and starts loading room info.
     */
    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.title)).setText("水电费充值");
        TextView rightMenu = view.findViewById(R.id.right_menu);
        rightMenu.setText("充值记录");

        rechargeLayout = view.findViewById(R.id.recharge_layout);

        emptyPaymentLayout = view.findViewById(R.id.empty_payment_method);

        paymentMethodRecycler = view.findViewById(R.id.payment_method_recy);
        paymentMethodRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        paymentMethodAdapter = new PaymentMethodAdapter(this);
        paymentMethodRecycler.setAdapter(paymentMethodAdapter);

        rechargeNowButton = view.findViewById(R.id.recharge_now);
        amountEdit = view.findViewById(R.id.value);
        couponText = view.findViewById(R.id.coupon_text);
        useCouponLayout = view.findViewById(R.id.use_coupon_layout);
        needPayText = view.findViewById(R.id.need_pay_value);
        discountText = view.findViewById(R.id.youhui_pay_value);
        totalPayText = view.findViewById(R.id.total_pay_value);
        // The watcher replaces this placeholder once the amount field is seeded with "50" below.
        totalPayText.setText("¥50.00");
        rightArrow = view.findViewById(R.id.right_arrow);
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit runs this watcher, including the text that code writes into the
                // field.
                String editable = s.toString();
                // A chosen coupon was priced for the previous amount, so any edit drops it.
                selectedCoupon = null;
                UserManager.getInstance().setSelectedCoupon((CouponInfoDtos) null);
                if (editable.length() > 0) {
                    // Text that starts with "." becomes "0."; that write calls the watcher again,
                    // "0." parses as 0.0, and coupons are loaded for 0.0.
                    if (editable.startsWith(".")) {
                        amountEdit.setText("0.");
                    } else {
                        try {
                            double amout = Double.parseDouble(editable);
                            // Amounts above 1000 are rewritten to "1000" with a toast; the rewrite
                            // calls the watcher again and 1000 passes, so the clamp runs only
                            // once.
                            if (amout > 1000) {
                                amountEdit.setText("1000");
                                ToastHelper.getInstance(getContext()).show(getContext(), "请充值金额在0.01-1000之间");
                            }
                            // Reads the field again instead of reusing the parsed value, so a
                            // clamped amount is used from here on. Text that does not parse skips
                            // the coupon load and the amount labels.
                            String text = amountEdit.getText().toString();
                            loadCouponList(Double.parseDouble(text));
                            needPayText.setText(text);
                            totalPayText.setText("¥" + text);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // An empty field disables the coupon row and zeroes both amounts, for example
                    // "¥0.00".
                    couponText.setText("无可用优惠券");
                    rightArrow.setVisibility(View.GONE);
                    couponText.setTextColor(getResources().getColor(R.color.text_a6a7ab));
                    useCouponLayout.setEnabled(false);
                    needPayText.setText("0");
                    totalPayText.setText("¥0.00");
                }

                // couponText still holds the previous coupon response here, because the fetch
                // started above answers later; a "您有" text keeps the coupon row styled as
                // available while the new list loads.
                if (!TextUtils.isEmpty(couponText.getText())) {
                    if (couponText.getText().toString().startsWith("您有")) {
                        needPayText.setText(s.toString());
                        totalPayText.setText("¥" + s.toString());
                        couponText.setTextColor(getResources().getColor(R.color.green_18b178));
                        rightArrow.setVisibility(View.VISIBLE);
                    }
                }

                // Any edit removes the shown discount, in line with the coupon being cleared
                // above.
                discountText.setText("¥0.00");
            }
        });
        loadingView = view.findViewById(R.id.loading);

        radio50 = view.findViewById(R.id.value_50);
        radio100 = view.findViewById(R.id.value_100);
        radio200 = view.findViewById(R.id.value_200);
        radio300 = view.findViewById(R.id.value_300);
        radio500 = view.findViewById(R.id.value_500);
        radio1000 = view.findViewById(R.id.value_1000);
        radio50.setOnClickListener(this);
        radio100.setOnClickListener(this);
        radio200.setOnClickListener(this);
        radio300.setOnClickListener(this);
        radio500.setOnClickListener(this);
        radio1000.setOnClickListener(this);

        // One listener handles back, recharge, coupon and history clicks; clicks that ClickGuard
        // reports as fast are dropped before the switch.
        View.OnClickListener listener = v -> {
            int viewId = v.getId();
            if (ClickGuard.isFastClick()) {
                return;
            }

            switch (viewId) {
                case R.id.back:
                    closeFragment();
                    break;
                case R.id.recharge_now: {
                    createOrder(amountEdit.getText().toString());
                    break;
                }
                case R.id.use_coupon_layout: {
                    // The coupon row is disabled whenever no coupons are loaded, so this only runs
                    // with a coupon list on screen.
                    showUseCouponPage(v, this);
                    break;
                }
                case R.id.right_menu: {
                    addFragment(new RoomRechargeRecordFragment());
                    break;
                }
                default:
                    break;
            }
        };
        view.findViewById(R.id.back).setOnClickListener(listener);
        rechargeNowButton.setOnClickListener(listener);
        useCouponLayout.setOnClickListener(listener);
        rightMenu.setOnClickListener(listener);
        // Starts the coupon fetch for the default amount; the setText call below runs the watcher,
        // which fetches coupons for 50 once more and fills the amount labels.
        loadCouponList(50);
        amountEdit.setText("50");
        needPayText.setText("50");
        // Runs last, after the adapter and the layouts it toggles have been set up.
        bindRoomInfo();
    }

    /**
     * Checks the inputs in order: coupon redemption first, then empty text, then a positive
     * amount, then a chosen channel; any failure shows a toast or returns with no request sent.
     */
    private void createOrder(String amountStr) {
        // The shown pay amount, which may already include a coupon discount, not the raw amount
        // typed in the field.
        String money = needPayText.getText().toString();
        if (selectedCoupon != null && !TextUtils.isEmpty(money)) {
            // pay_amount must parse as a float here. Example: "0" with a coupon number means the
            // coupon covers everything, so it is redeemed through useCoupon and no order is made;
            // "30.5" falls through to a normal order.
            float amount = Float.parseFloat(selectedCoupon.getPay_amount());
            if (!(amount > 0) && !TextUtils.isEmpty(selectedCoupon.getCoupon_number())) {
                //直接使用优惠券消费
                if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(leaseId) || TextUtils.isEmpty(selectedCoupon.getCoupon_number())) {
                    return;
                }
                useCoupon(Long.parseLong(leaseId), Long.parseLong(roomId), selectedCoupon.getCoupon_number());
                return;
            }
        }
        Context context = getContext();

        if(TextUtils.isEmpty(amountStr)) {
            Toast.makeText(context, R.string.recharge_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // Text that does not parse leaves amount at 0, so "abc" and "0.00" both get the illegal
        // amount toast.
        double amount = 0;
        try {
            amount = Double.valueOf(amountStr);
        } catch (NumberFormatException e) {
        }
        if(amount <= 0) {
            Toast.makeText(context, R.string.recharge_illegal, Toast.LENGTH_SHORT).show();
            return;
        }

        amountStr.indexOf(".");
        amountStr.length();
        if(TextUtils.isEmpty(payChannel)) {
            Toast.makeText(context, R.string.choose_pay_type2_please, Toast.LENGTH_SHORT).show();
            return;
        }

        // Stores the amount on screen so other screens can read it through UserManager.
        UserManager.getInstance().setRechargeAmount(money);

        if(orderObserver == null) {
            // A result starts listening for the pay outcome before paying; a null result, or
            // PayHelper returning false, restores the button at once.
            orderObserver = bean -> {
                OrderCreateResult result = ServerBean.safeGetBizResponse(bean);
                if(result != null) {
                    observePayAction();
                    if(!PayHelper.pay(this, result.getResult(), result.getOrderId(), payChannel)) {
                        resetPayButton();
                    }
                } else {
                    resetPayButton();
                }
            };
        }
        this.rechargeAmount = amountStr;

        OrderCreateRequest request = new OrderCreateRequest();
        request.setPaymentChannel(payChannel);
        request.setOrderBuinessType("RECHANGE");
        // With a coupon the order is for the coupon's pay amount and carries the coupon number;
        // without one it is for the typed amount.
        if (selectedCoupon != null) {
            request.setCoupon(selectedCoupon.getCoupon_number());
            request.setOrderAmount(selectedCoupon.getPay_amount());
        } else {
            request.setOrderAmount(amountStr);
        }
        ViewModelProviders.of(this)
                .get(OrderViewModel.class)
                .createOrder(request)
                .observe(this, orderObserver);
    }

    /**
     * 根据已选优惠券刷新金额显示
     */
    public void applyCoupon(CouponInfoDtos bean) {
        selectedCoupon = UserManager.getInstance().getSelectedCoupon();
        if (selectedCoupon != null) {
            needPayText.setText(selectedCoupon.getPay_amount());
            String type = selectedCoupon.getCoupon_batch_type();
            if (!TextUtils.isEmpty(type)) {
                // "DISCOUNT" coupons show discount_amount as the saving; every other type shows
                // total_value, for example "-¥10".
                if ("DISCOUNT".equals(type)) {
                    discountText.setText("-¥" + selectedCoupon.getDiscount_amount());
                } else {
                    discountText.setText("-¥" + selectedCoupon.getTotal_value());
                }
                couponText.setText(selectedCoupon.getCoupon_name());
            }
        } else {
            // Needs couponList to be loaded, since it prints its size, for example "您有3张可用".
            couponText.setText("您有" + couponList.size() + "张可用");
            needPayText.setText(amountEdit.getText().toString());
            totalPayText.setText("¥" + amountEdit.getText().toString());
            discountText.setText("¥0.00");
        }
    }

    //展示使用优惠券页面
    private void showUseCouponPage(View view, RechargeFragment rechargeFragment) {
        // The amount field must hold a number here, since it is parsed with Double.parseDouble to
        // price the coupon popup.
        useCouponFragment = new UseCouponFragment(rechargeFragment, Double.parseDouble(amountEdit.getText().toString()));
        useCouponFragment.showPopup(view);
    }

    /**
     * Fetches the coupons usable for the given amount and sets the coupon row from the reply; each
     * call replaces useCouponObserver with a new callback and registers it.
     */
    private void loadCouponList(double amount) {
        couponViewModel = ViewModelProviders.of(this).get(CouponViewModel.class);
        useCouponObserver = bean -> {
            UseCouponResponse useCouponResponse = ServerBean.safeGetBizResponse(bean);
            if (useCouponResponse != null) {
                couponList = useCouponResponse.getClient_coupon_use_info_dtolist();
                // A null or empty list and a failed reply look the same: grey "无可用优惠券" text, no
                // arrow and a disabled row.
                if (couponList == null || couponList.isEmpty()) {
                    couponText.setText("无可用优惠券");
                    rightArrow.setVisibility(View.GONE);
                    couponText.setTextColor(getResources().getColor(R.color.text_a6a7ab));
                    useCouponLayout.setEnabled(false);
                } else {
                    couponText.setText("您有" + couponList.size() + "张可用");
                    rightArrow.setVisibility(View.VISIBLE);
                    couponText.setTextColor(getResources().getColor(R.color.green_18b178));
                    useCouponLayout.setEnabled(true);
                }
            } else {
                couponText.setText("无可用优惠券");
                rightArrow.setVisibility(View.GONE);
                couponText.setTextColor(getResources().getColor(R.color.text_a6a7ab));
                useCouponLayout.setEnabled(false);
            }
        };
        couponViewModel.getContractUseList(amount).observe(this, useCouponObserver);
    }

    /**
     * Redeems a coupon against the lease and room with no payment; an unsuccessful reply has no
     * effect.
     */
    private void useCoupon(Long leaseId, Long roomId, String couponNumber) {
        couponViewModel = ViewModelProviders.of(this).get(CouponViewModel.class);
        bindCouponObserver = bean -> {
            if (ServerBean.isSuccessful(bean)) {
                observePayAction();
                // After redemption the coupon list is fetched again for the current amount, so a
                // used coupon can drop out of the count.
                if (amountEdit.getText().length() > 0) {
                    loadCouponList(Double.parseDouble(amountEdit.getText().toString()));
                }
                if (selectedCoupon != null) {
                    // Shows a successful result with amount "0", since a fully covered coupon
                    // needs no payment.
                    addFragment(RechargeResultFragment.newInstance(true, "0", true));
                }
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("action.recharge.success"));
            }
        };
        couponViewModel.couponRecharge(leaseId, roomId, couponNumber).observe(this, bindCouponObserver);
    }

    /**
     * Turns the project's channel names into unchecked rows; no rows are checked, so payChannel
     * stays empty until the user taps one.
     */
    private void loadPaymentMethods(Long projectId) {
        ViewModelProviders.of(this)
                .get(PaymentMethodViewModel.class)
                .getPaymentMethod(projectId)
                .observe(this, paymentMethodResponseServerBean -> {
                    PaymentMethodResponse bean = ServerBean.safeGetBizResponse(paymentMethodResponseServerBean);
                    if (bean != null) {
                        List<String> paymentMethodList = bean.getOrder_channel_enum_list();
                        // A reply with no channels, like a failed reply, hides the recharge form
                        // and shows the empty payment layout.
                        if (paymentMethodList == null || paymentMethodList.isEmpty()) {
                            emptyPaymentLayout.setVisibility(View.VISIBLE);
                            rechargeLayout.setVisibility(View.GONE);
                            paymentMethodRecycler.setVisibility(View.GONE);
                            return;
                        }
                        List<PayMentMethodBean> items = new ArrayList<>();
                        for (String s : paymentMethodList) {
                            PayMentMethodBean paymentMethodBean = new PayMentMethodBean();
                            paymentMethodBean.setName(s);
                            paymentMethodBean.setChecked(false);
                            items.add(paymentMethodBean);
                        }
                        paymentMethodAdapter.setItems(items);
                        emptyPaymentLayout.setVisibility(View.GONE);
                        rechargeLayout.setVisibility(View.VISIBLE);
                        paymentMethodRecycler.setVisibility(View.VISIBLE);
                    } else {
                        emptyPaymentLayout.setVisibility(View.VISIBLE);
                        rechargeLayout.setVisibility(View.GONE);
                        paymentMethodRecycler.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_recharge;
    }

    @Override
    protected void lazyLoad() {
    }
}
