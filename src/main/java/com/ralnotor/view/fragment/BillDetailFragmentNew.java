/*
 * Bill detail screen that asks BillDetailViewModel for one bill and binds it into
 * fragment_bill_detail_new. newInstance packs three strings into the arguments, and onCreate reads
 * two of them back into data and data3. initView caches the views, and lazyLoad builds a single
 * observer and subscribes it to getBillDetail(data, data3). When a response carries a BillDetail,
 * every text field is filled. An empty value becomes "——" or a hidden view, amounts get a "¥"
 * prefix, and the relief, went-dutch, deduction, paid and period layers show only when their data
 * is present and positive.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.BillDetail;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.BillDetailViewModel;

public class BillDetailFragmentNew extends MainActivityLazyFragment {

    private static final String KEY_DATA = "key_data";
    private static final String KEY_DATA2 = "key_data_second";
    /**
     * Holds the serviceItemTag argument; with KEY_DATA it is one of the two keys read back.
     */
    private static final String KEY_DATA3 = "key_data3";

    private String data;
    private TextView feeNameView;
    private TextView priceView;
    private TextView billIdView;
    private TextView billTypeView;
    private TextView planPayTimeView;
    private TextView billPeriodView;

    private FrameLayout reliefLayout;//减免层
    private FrameLayout wentDutchLayout;//分摊层
    private FrameLayout deductionLayout;//抵扣层
    private TextView reliefPriceView;//减免金额
    private TextView remainPriceView;//应付金额（剩余应缴）
    private TextView receivedPriceView;//已付金额
    private TextView paymentTotalView;//应付原金额
    private TextView originAmountView;//账单原金额
    private TextView wentDutchPriceView;//分摊金额
    private TextView deductionPriceView;//抵扣金额

    private FrameLayout paidLayout;//部分已付层
    private FrameLayout billPeriodLayout;//账单时间层
    /**
     * serviceItemTag from the arguments (KEY_DATA3), passed as getBillDetail's second argument.
     */
    private String data3;

    private Observer<ServerBean<BillDetail>> billDetailObserver;

    /**
     * The last two parameters are stored crossed: serviceItem goes under KEY_DATA2 and
     * serviceItemTag under KEY_DATA3.
     */
    public static Fragment newInstance(String data, String serviceItemTag, String serviceItem) {
        Fragment fragment = new BillDetailFragmentNew();
        Bundle args = new Bundle();
        args.putString(KEY_DATA, data);
        args.putString(KEY_DATA2, serviceItem);
        args.putString(KEY_DATA3, serviceItemTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments bundle, which is kept across recreation. With no arguments bundle, data and data3 stay null.
        if (data == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                data = bundle.getString(KEY_DATA);
                data3 = bundle.getString(KEY_DATA3);
            }

        }

    }

    @Override
    protected void initView(View root) {
        TextView title = root.findViewById(R.id.title);
        title.setText(R.string.bill_detail);

        feeNameView = root.findViewById(R.id.fee_name);//收费项目名称
        priceView = root.findViewById(R.id.price);//剩余应缴
        billIdView = root.findViewById(R.id.bill_id);//账单编号
        billTypeView = root.findViewById(R.id.bill_type);//款项类别
        planPayTimeView = root.findViewById(R.id.plan_pay_time);//计划缴费时间
        billPeriodView = root.findViewById(R.id.bill_period);//账单时间
        reliefLayout = root.findViewById(R.id.jianmian_layout);//减免层
        wentDutchLayout = root.findViewById(R.id.fentan_layout);//分摊层
        deductionLayout = root.findViewById(R.id.dikou_layout);//抵扣层
        reliefPriceView = root.findViewById(R.id.jianmian_price);//减免金额
        wentDutchPriceView = root.findViewById(R.id.fentan_price);//分摊金额
        deductionPriceView = root.findViewById(R.id.dikou_price);//抵扣金额
        remainPriceView = root.findViewById(R.id.yingfu_price);//应付金额（剩余应缴）
        receivedPriceView = root.findViewById(R.id.yifu_price);//已付金额
        paymentTotalView = root.findViewById(R.id.yuan_price);//应付原金额
        originAmountView = root.findViewById(R.id.origin_bill_amount);//账单原金额

        paidLayout = root.findViewById(R.id.yifukuan_layout);//部分已付层
        billPeriodLayout = root.findViewById(R.id.bill_period_layout);

        View.OnClickListener clickListener = v -> {
            if (v.getId() == R.id.back) {
                closeFragment();
            }
        };
        root.findViewById(R.id.back).setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bill_detail_new;
    }

    @Override
    protected void lazyLoad() {

        // The observer is built once and reused, so a repeated lazyLoad passes the same instance
        // to observe.
        if (billDetailObserver == null) {
            billDetailObserver = resource -> {
                // When safeGetBizResponse yields null, the whole block is skipped and the views
                // keep their previous contents.
                BillDetail bean = ServerBean.safeGetBizResponse(resource);
                if (bean != null) {


                    // Only the exact status string "PARTIAL_PAYMENT" shows the partly-paid layer;
                    // any other value, or null, hides it.
                    if ("PARTIAL_PAYMENT".equals(bean.getBillPayStatus())) {//账单已部分支付
                        paidLayout.setVisibility(View.VISIBLE);
                    } else {
                        paidLayout.setVisibility(View.GONE);
                    }


                    if (TextUtils.isEmpty(bean.getRoomName())) {//收费项目名称
                        feeNameView.setText("");
                    } else {
                        feeNameView.setText(bean.getRoomName());
                    }
                    if (TextUtils.isEmpty(bean.getRemaind_amount())) {//应付金额（剩余应缴）
                        priceView.setText("——");
                    } else {
                        // The headline price shows the remaining amount with a minus sign, e.g.
                        // "120.00" becomes "-120.00". remainPriceView below shows the same value
                        // as "¥120.00".
                        priceView.setText("-" + bean.getRemaind_amount());
                    }
                    //应付原金额
                    if (TextUtils.isEmpty(bean.getPaymentTotalAmount())) {
                        paymentTotalView.setText("——");
                    } else {
                        paymentTotalView.setText("¥" + bean.getPaymentTotalAmount());
                    }
                    //账单原金额
                    if (TextUtils.isEmpty(bean.getOrigin_bill_amount())) {
                        originAmountView.setVisibility(View.GONE);
                    } else if (Float.parseFloat(bean.getOrigin_bill_amount()) > (TextUtils.isEmpty(bean.getPaymentTotalAmount()) ? 0 : Float.parseFloat(bean.getPaymentTotalAmount()))) {
                        originAmountView.setVisibility(View.VISIBLE);
                        originAmountView.setText("（原金额：¥" + bean.getOrigin_bill_amount() + "）");
                        // The strike-through flag is OR-ed into the existing paint flags so other
                        // flags survive, and invalidate forces a redraw with the new paint.
                        originAmountView.getPaint().setFlags(originAmountView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        originAmountView.invalidate();
                    } else {
                        originAmountView.setVisibility(View.GONE);
                    }
                    if (TextUtils.isEmpty(bean.getRemaind_amount())) {//剩余应缴金额
                        remainPriceView.setText("——");
                    } else {
                        remainPriceView.setText("¥" + bean.getRemaind_amount());
                    }
                    if (TextUtils.isEmpty(bean.getBillNo())) {//账单编号
                        billIdView.setText("——");
                    } else {
                        billIdView.setText(bean.getBillNo());
                    }
                    if (TextUtils.isEmpty(bean.getBillBizType())) {//款项类型
                        billTypeView.setText("——");
                    } else {
                        billTypeView.setText(bean.getBillBizType());
                    }
                    // A planPayTime of 0 counts as unset; any other value is formatted by
                    // DateUtils with the pattern "yyyy.MM.dd".
                    if (bean.getPlanPayTime() != 0) {//计划缴费时间
                        planPayTimeView.setText(DateUtils.format(Long.valueOf(bean.getPlanPayTime()), "yyyy.MM.dd"));
                    } else {
                        planPayTimeView.setText("——");
                    }
                    long startTime = bean.getBillStartTime();
                    long endTime = bean.getBillEndTime();
                    // The period row needs both timestamps non-zero; if either is 0, the whole
                    // layout is hidden, not just its text.
                    if (startTime != 0 && endTime != 0) {
                        billPeriodLayout.setVisibility(View.VISIBLE);
                        billPeriodView.setText(DateUtils.formatPeriod(startTime,endTime));//账单时间
                    } else {
                        billPeriodLayout.setVisibility(View.GONE);
                    }
                    //减免层
                    if (TextUtils.isEmpty(bean.getRelief_amount())) {
                        reliefLayout.setVisibility(View.GONE);
                    } else {
                        if (Float.parseFloat(bean.getRelief_amount()) > 0) {
                            reliefLayout.setVisibility(View.VISIBLE);
                            reliefPriceView.setText("¥" + bean.getRelief_amount());
                        } else {
                            reliefLayout.setVisibility(View.GONE);
                        }
                    }

                    //分摊层
                    if (TextUtils.isEmpty(bean.getWent_dutch_amount())) {
                        wentDutchLayout.setVisibility(View.GONE);
                    } else {
                        if (Float.parseFloat(bean.getWent_dutch_amount()) > 0) {
                            wentDutchLayout.setVisibility(View.VISIBLE);
                            wentDutchPriceView.setText("¥" + bean.getWent_dutch_amount());
                        } else {
                            wentDutchLayout.setVisibility(View.GONE);
                        }
                    }
                    //抵扣层
                    if (TextUtils.isEmpty(bean.getDeduction_amount())) {
                        deductionLayout.setVisibility(View.GONE);
                    } else {
                        if (Float.parseFloat(bean.getDeduction_amount()) > 0) {
                            deductionLayout.setVisibility(View.VISIBLE);
                            deductionPriceView.setText("¥" + bean.getDeduction_amount());
                        } else {
                            deductionLayout.setVisibility(View.GONE);
                        }
                    }
                    //已付金额
                    if (!(TextUtils.isEmpty(bean.getReceived_amount()))) {
                        receivedPriceView.setText("¥" + bean.getReceived_amount());
                    } else {
                        receivedPriceView.setText("——");
                    }
                }

            };
        }

        // The ViewModel is scoped to this fragment, and observe(this, …) ties delivery to the
        // fragment's lifecycle, so updates stop once it is destroyed.
        ViewModelProviders.of(this)
                .get(BillDetailViewModel.class)
                .getBillDetail(data, data3).observe(this, billDetailObserver);


    }

}
