/*
 * Drives a bottom popup that pays the selected bills. The constructor inflates the view, wires the
 * clicks and starts loading payment methods, then bindArgs reads the total and bill ids and resets
 * the coupon; show rebinds only when it is handed a different Bundle object. onCouponSelected
 * keeps payAmount and its labels in step, and the method list reports the tapped channel through
 * selectPayChannel. pay sends one BILL order built from these fields and, on a non-null answer,
 * closes the popup and passes the result to PayHelper, while the bank-transfer row instead
 * forwards the ids to the hosting bill list.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.bean.Bill;
import com.ralnotor.bean.CouponInfoDtos;
import com.ralnotor.bean.OrderCreateResult;
import com.ralnotor.bean.PayMentMethodBean;
import com.ralnotor.bean.RoomInfo;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.OrderCreateRequest;
import com.ralnotor.bean.response.PaymentMethodResponse;
import com.ralnotor.helper.pay.PayHelper;
import com.ralnotor.settings.UserManager;
import com.ralnotor.util.popup.PopupWindowUtils;
import com.ralnotor.viewmodel.OrderViewModel;
import com.ralnotor.viewmodel.PaymentMethodViewModel;
import com.ralnotor.viewmodel.UserInfoViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单支付弹窗（底部弹出）：显示所选账单的应付金额，可选优惠券（BillUseCouponFragment）、
 * 支付方式（项目开通的微信 / 支付宝）或改走银行转账（上传转账凭证）。
 * <p>
 * 参数 Bundle：total（应付总额，不带 ¥）、title（项目 + 房间）、selectedBill（ArrayList&lt;Bill&gt;）。
 * 确认支付后为所选账单下单（BILL）并由 PayHelper 拉起支付，结果由 ActionViewModel 发回账单页。
 */
public class PaymentHelper {

    /**
     * Host fragment: it supplies the activity, owns the lifecycle for every observe call, scopes
     * the ViewModels and receives the bank-transfer hand-off.
     */
    private final Fragment fragment;
    /**
     * Created once per helper and reused across show calls; only its labels and lists change
     * between bindings.
     */
    private final PopupWindow popupWindow;
    private TextView payAmountText;
    private TextView couponText;
    private TextView discountText;
    private TextView payButton;

    /**
     * Last bound Bundle; show compares it by reference to decide whether to rebind, and
     * openBankTransfer copies it.
     */
    private Bundle args;
    /**
     * Amount due before any coupon, exactly as given in the Bundle.
     */
    private String total;
    /**
     * Amount actually shown and sent as the order amount: the total with no coupon, otherwise the
     * coupon's pay_amount when that is not empty.
     */
    private String payAmount;
    /**
     * Bill ids as strings, in the order of the selectedBill list; they are sent as the order's
     * business ids and converted to integers for the coupon query.
     */
    private ArrayList<String> billIds;
    /**
     * Only bills that carry a split-bill id add to this list, so it can be shorter than billIds or
     * empty.
     */
    private ArrayList<Integer> renterBillIds;
    private CouponInfoDtos selectedCoupon;
    /**
     * Set only by selectPayChannel; while it is empty, pay shows a toast and sends nothing.
     */
    private String payChannel;
    /**
     * Non-null once the method-list observer has been attached, which keeps it from being attached
     * again on later room-info answers.
     */
    private Observer<ServerBean<PaymentMethodResponse>> methodsObserver;

    public PaymentHelper(Fragment fragment, Bundle args) {
        this.fragment = fragment;
        View contentView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.popup_bill_payment, null);
        popupWindow = PopupWindowUtils.createPopupWindow(contentView);
        // initView must run before bindArgs, because bindArgs ends in onCouponSelected, which
        // writes into the TextViews found in initView.
        initView(contentView);
        bindArgs(args);
    }

    public FragmentActivity getActivity() {
        return fragment.getActivity();
    }

    private void initView(View contentView) {
        payAmountText = contentView.findViewById(R.id.need_pay_value);
        couponText = contentView.findViewById(R.id.coupon_text);
        discountText = contentView.findViewById(R.id.youhui_pay_value);
        payButton = contentView.findViewById(R.id.pay_btn);
        ((TextView) contentView.findViewById(R.id.title)).setText("账单支付");

        RecyclerView methodList = contentView.findViewById(R.id.payment_method_recy);
        methodList.setLayoutManager(new LinearLayoutManager(fragment.getActivity()));
        // 支付方式同充值页：按所住项目向服务端取，默认都不选
        List<PayMentMethodBean> methods = new ArrayList<>();
        // The adapter holds the same list instance that the loader later clears and refills, so
        // notifyDataSetChanged is enough to refresh the rows.
        PaymentMethodAdapter adapter = new PaymentMethodAdapter(this, methods);
        methodList.setAdapter(adapter);
        loadPaymentMethods(methods, adapter);

        contentView.findViewById(R.id.back).setOnClickListener(v -> dismiss());
        // Each tap builds a fresh coupon popup from the current numeric bill ids, and that popup
        // reports back through onCouponSelected.
        contentView.findViewById(R.id.use_coupon_layout).setOnClickListener(v ->
                new BillUseCouponFragment(this, getCouponBillIds()).showPopup(v));
        contentView.findViewById(R.id.bank_transfer).setOnClickListener(v -> openBankTransfer());
        payButton.setOnClickListener(v -> pay());
    }

    /**
     * 项目的支付方式（getPaymentMethod）；列出答复里本弹窗能付的微信、支付宝
     */
    private void loadPaymentMethods(List<PayMentMethodBean> methods, PaymentMethodAdapter adapter) {
        // The fragment owns the lifecycle of this and every later observe call, so the callbacks
        // stop once the fragment is destroyed.
        ViewModelProviders.of(fragment).get(UserInfoViewModel.class).getRoomInfo(true).observe(fragment, roomBean -> {
            RoomInfo info = ServerBean.safeGetBizResponse(roomBean);
            // Without a project id there is nothing to query, so the method list stays empty.
            if (info == null || info.getProject_id() == null) {
                return;
            }
            LiveData<ServerBean<PaymentMethodResponse>> answer = ViewModelProviders.of(fragment)
                    .get(PaymentMethodViewModel.class).getPaymentMethod(Long.valueOf(info.getProject_id()));
            // 每个房间信息答复都会再请求一次；观察者只挂一次，免得每次答复多挂一个
            if (methodsObserver != null) {
                return;
            }
            // Rebuilds the list on every answer: a null answer empties it, only WEIXIN and ALIPAY
            // entries are kept, and each starts unchecked, so no earlier selection is drawn.
            methodsObserver = bean -> {
                PaymentMethodResponse response = ServerBean.safeGetBizResponse(bean);
                methods.clear();
                if (response != null && response.getOrder_channel_enum_list() != null) {
                    for (String name : response.getOrder_channel_enum_list()) {
                        if ("WEIXIN".equals(name) || "ALIPAY".equals(name)) {
                            methods.add(new PayMentMethodBean().setName(name).setChecked(false));
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            };
            answer.observe(fragment, methodsObserver);
        });
    }

    /**
     * 读取参数：应付总额、标题和所选账单；换一批账单时清掉上次选的优惠券
     */
    @SuppressWarnings("unchecked")
    private void bindArgs(Bundle args) {
        this.args = args;
        total = args.getString("total");
        if (!TextUtils.isEmpty(args.getString("title"))) {
            ((TextView) popupWindow.getContentView().findViewById(R.id.title)).setText(args.getString("title"));
        }
        billIds = new ArrayList<>();
        renterBillIds = new ArrayList<>();
        // If selectedBill is missing, both id lists stay empty.
        ArrayList<Bill> bills = (ArrayList<Bill>) args.getSerializable("selectedBill");
        if (bills != null) {
            for (Bill bill : bills) {
                billIds.add(bill.getBillId());
                // 住客分摊账单另带分摊账单 id
                if (bill.getRenter_went_dutch_bill_id() != null) {
                    renterBillIds.add(bill.getRenter_went_dutch_bill_id());
                }
            }
        }
        // Clearing the stored coupon in UserManager and locally keeps a coupon picked for an
        // earlier set of bills from being applied to a new one.
        UserManager.getInstance().setSelectedCoupon(null);
        onCouponSelected(null);
    }

    /**
     * 在 parent 所在窗口底部弹出
     */
    public void show(View parent, Bundle args) {
        // Reference comparison: passing the same Bundle again keeps the current coupon, while a
        // different Bundle, even one with equal contents, resets it.
        if (args != this.args) {
            bindArgs(args);
        }
        PopupWindowUtils.showPopupWindow(popupWindow, parent, fragment.getActivity().getWindow());
    }

    private void dismiss() {
        PopupWindowUtils.dismissPopupWindow(popupWindow, fragment.getActivity().getWindow());
    }

    /**
     * 优惠券弹窗的回调；null 表示不用优惠券，应付金额回到总额
     */
    public void onCouponSelected(CouponInfoDtos coupon) {
        // Kept so pay can attach the coupon number to the order.
        selectedCoupon = coupon;
        if (coupon == null) {
            payAmount = total;
            couponText.setText("选择优惠券");
            discountText.setText("");
        } else {
            // Example: a total of "100.00" and a coupon whose pay_amount is "85.00" give a
            // payAmount of "85.00"; an empty pay_amount falls back to charging the total.
            payAmount = TextUtils.isEmpty(coupon.getPay_amount()) ? total : coupon.getPay_amount();
            couponText.setText(coupon.getCoupon_name());
            // 折扣券显示折扣金额，其它券显示面值
            if ("DISCOUNT".equals(coupon.getCoupon_batch_type())) {
                discountText.setText("-¥" + coupon.getDiscount_amount());
            } else {
                discountText.setText("-¥" + coupon.getTotal_value());
            }
        }
        // Runs in both branches, so the amount label always matches payAmount.
        payAmountText.setText(fragment.getString(R.string.rmb_format, payAmount));
    }

    /**
     * 优惠券按账单 id 查询（数字 id）
     */
    private List<Integer> getCouponBillIds() {
        List<Integer> ids = new ArrayList<>();
        for (String billId : billIds) {
            try {
                // Ids that are not integers are left out, so the coupon query can cover fewer
                // bills than billIds.
                ids.add(Integer.valueOf(billId));
            } catch (NumberFormatException e) {
            }
        }
        return ids;
    }

    private void selectPayChannel(String payMethod) {
        // Unknown names reach the default branch and leave the previous channel unchanged; a null
        // name makes the String switch throw a NullPointerException.
        switch (payMethod) {
            case "ALIPAY":
                payChannel = OrderCreateRequest.PAY_CHANNEL_ALI;
                break;
            case "WEIXIN":
                payChannel = OrderCreateRequest.PAY_CHANNEL_WE_CHAT;
                break;
            default:
                break;
        }
    }

    /**
     * 改走银行转账：关闭弹窗，带上账单 id 打开上传转账凭证页（total、idList、idRenterList）
     */
    private void openBankTransfer() {
        dismiss();
        // The copy receives the id lists, so the Bundle that show compares against is left as it
        // was bound.
        Bundle bundle = new Bundle(args);
        bundle.putSerializable("idList", billIds);
        bundle.putSerializable("idRenterList", renterBillIds);
        // Only the two bill-list screens can take the hand-off; with any other host the popup
        // closes and nothing else happens.
        if (fragment instanceof BillListFragment) {
            ((BillListFragment) fragment).openBankTransfer(bundle);
        } else if (fragment instanceof BillListZhukeFragment) {
            ((BillListZhukeFragment) fragment).showBankTransfer(bundle);
        }
    }

    /**
     * 下单并拉起支付；应付金额存进 UserManager，结果页从那里取
     */
    private void pay() {
        // Refuses to order until a row in the method list has set payChannel.
        if (TextUtils.isEmpty(payChannel)) {
            Toast.makeText(fragment.getActivity(), R.string.choose_pay_type2_please, Toast.LENGTH_SHORT).show();
            return;
        }
        UserManager.getInstance().setRechargeAmount(payAmount);
        OrderCreateRequest request = new OrderCreateRequest()
                .setBuinessIds(billIds)
                .setOrderBuinessType(OrderCreateRequest.ORDER_TYPE_BILL)
                .setPaymentChannel(payChannel)
                .setOrderAmount(payAmount);
        if (selectedCoupon != null) {
            request.setCoupon(selectedCoupon.getCoupon_number());
        }
        // Split-bill ids are attached only when at least one selected bill carried one.
        if (!renterBillIds.isEmpty()) {
            request.setRenter_bill_ids(renterBillIds);
        }
        // Captured so that the answer uses the channel chosen at tap time, even if another row is
        // picked before the answer arrives.
        final String channel = payChannel;
        // Disabled so that repeated taps cannot create duplicate orders while the request is
        // pending; any answer re-enables it, and when the result is null the popup stays open.
        payButton.setEnabled(false);
        ViewModelProviders.of(fragment)
                .get(OrderViewModel.class)
                .createOrder(request)
                .observe(fragment, bean -> {
                    payButton.setEnabled(true);
                    OrderCreateResult result = ServerBean.safeGetBizResponse(bean);
                    if (result != null) {
                        dismiss();
                        PayHelper.pay(fragment, result.getResult(), result.getOrderId(), channel);
                    }
                });
    }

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
     * 支付方式，单选；选中项报给 PaymentHelper 作为支付渠道
     */
    private static class PaymentMethodAdapter extends RecyclerView.Adapter<PaymentMethodViewHolder> {

        private final PaymentHelper helper;
        private final List<PayMentMethodBean> items;
        private final Resources resources;

        private PaymentMethodAdapter(PaymentHelper helper, List<PayMentMethodBean> items) {
            this.helper = helper;
            this.items = items;
            // Resources are taken once from the helper's activity, so the adapter must be built
            // while the fragment is attached.
            resources = helper.getActivity().getResources();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public PaymentMethodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_payment_method, parent, false);
            return new PaymentMethodViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull PaymentMethodViewHolder holder, int position) {
            PayMentMethodBean bean = items.get(position);
            Drawable drawable;
            // Any name other than ALIPAY is drawn as WeChat; the loader only ever adds WEIXIN and
            // ALIPAY.
            if ("ALIPAY".equals(bean.getName())) {
                holder.payMethodName.setText("支付宝");
                drawable = resources.getDrawable(R.mipmap.bm_zhi_fu_bao);
            } else {
                holder.payMethodName.setText("微信支付");
                drawable = resources.getDrawable(R.mipmap.bm_we_chat);
            }
            // setCompoundDrawables 需要先设 bounds 才会显示
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.payMethodName.setCompoundDrawables(drawable, null, null, null);
            holder.payLayout.setSelected(bean.isChecked());
            // Single choice: every item is cleared, this one is marked, its name is reported as
            // the channel, and all rows are redrawn so that only one layout shows as selected.
            holder.payLayout.setOnClickListener(v -> {
                for (PayMentMethodBean item : items) {
                    item.setChecked(false);
                }
                bean.setChecked(true);
                helper.selectPayChannel(bean.getName());
                notifyDataSetChanged();
            });
        }
    }
}
