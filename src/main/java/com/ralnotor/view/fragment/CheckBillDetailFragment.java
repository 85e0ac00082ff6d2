/*
 * Shows one bill's detail. lazyLoad observes the BillDetailViewModel for the bill picked by the
 * key and type that onCreate reads from the arguments, and one observer fills every field when a
 * response arrives. The bill's business type picks the sign and color of the headline price and
 * the wording of the time, method and actual labels. Only a gathering bill whose type code is
 * RENTER_DEPOSIT shows the right menu, which opens ZoomImageFragment for the same key and type.
 * The observer writes straight into the views looked up in initView, so those must be bound before
 * any response is delivered.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.BillDetail;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.BillDetailViewModel;

public class CheckBillDetailFragment extends MainActivityLazyFragment {

    /**
     * Values of getBillBizType that pick the payment wording with a minus sign (GATHERING) or the
     * refund wording with a plus sign (REFUND).
     */
    private static final String BILL_BIZ_GATHERING = "GATHERING";
    private static final String BILL_BIZ_REFUND = "REFUND";
    private TextView feeName;
    private TextView price;
    private TextView billId;
    private TextView billType;
    private TextView flag;
    private TextView payTime;
    private TextView billPeriod;

    private FrameLayout amountLayout;
    private FrameLayout reliefLayout;
    private FrameLayout reliefLayout2;
    private FrameLayout wentDutchLayout;
    private FrameLayout deductionLayout;
    private FrameLayout wentDutchLayout2;
    private FrameLayout deductionLayout2;
    private FrameLayout paidLayout;
    private FrameLayout payableLayout;
    private FrameLayout billPeriodLayout;

    private TextView paymentMethod;
    private TextView reliefPrice;
    private TextView wentDutchPrice;
    private TextView deductionPrice;

    private FrameLayout paymentMethodLayout;

    private LinearLayout priceLayout;
    private TextView dateTypeLabel;
    private TextView totalValue;
    private TextView discountValue;
    private TextView actualValue;

    private TextView payMethodLabel;
    private TextView actualLabel;

    private FrameLayout discountLayout;

    /**
     * Bill key and type read in onCreate; both go to the view model request and to the receipt
     * screen.
     */
    private String dataKey;
    private String dataType;
    private TextView rightMenu;

    /**
     * Built once in lazyLoad and kept, so later lazyLoad calls hand the same observer instance to
     * observe.
     */
    private Observer<ServerBean<BillDetail>> detailObserver;

    /**
     * Keys must match onCreate: the key is read back from key_data and the type from key_data3.
     */
    public static Fragment newInstance(String key, String type, String payKey) {
        Fragment fragment = new CheckBillDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_data", key);
        bundle.putString("key_data_second", payKey);
        bundle.putString("key_data3", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bill_detail_new;
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.title)).setText(R.string.bill_detail);
        // The receipt menu starts hidden and only the observer can show it, for a deposit
        // gathering bill.
        rightMenu = view.findViewById(R.id.right_menu);
        rightMenu.setVisibility(View.GONE);
        rightMenu.setText("收据");
        feeName = view.findViewById(R.id.fee_name);
        price = view.findViewById(R.id.price);
        billId = view.findViewById(R.id.bill_id);
        billType = view.findViewById(R.id.bill_type);
        flag = view.findViewById(R.id.flag);
        flag.setVisibility(View.GONE);
        payTime = view.findViewById(R.id.plan_pay_time);
        billPeriod = view.findViewById(R.id.bill_period);

        amountLayout = view.findViewById(R.id.jine_layout);
        reliefLayout = view.findViewById(R.id.jianmian_layout);
        reliefLayout2 = view.findViewById(R.id.jianmian_layout2);
        wentDutchLayout = view.findViewById(R.id.fentan_layout);
        deductionLayout = view.findViewById(R.id.dikou_layout);

        wentDutchLayout2 = view.findViewById(R.id.fentan_layout2);
        deductionLayout2 = view.findViewById(R.id.dikou_layout2);

        paidLayout = view.findViewById(R.id.yifukuan_layout);
        payableLayout = view.findViewById(R.id.yingfukuan_layout);
        paymentMethodLayout = view.findViewById(R.id.fukuanfangshi_layout);
        paymentMethod = view.findViewById(R.id.fukuanfangshi);
        reliefPrice = view.findViewById(R.id.jianmian_price2);
        wentDutchPrice = view.findViewById(R.id.fentan_price2);
        deductionPrice = view.findViewById(R.id.dikou_price2);
        billPeriodLayout = view.findViewById(R.id.bill_period_layout);

        // These first-set rows are hidden here and this class never shows them again; the observer
        // toggles only the second-set relief, went-dutch and deduction rows, the period row and
        // the discount row.
        amountLayout.setVisibility(View.GONE);
        reliefLayout.setVisibility(View.GONE);
        deductionLayout.setVisibility(View.GONE);
        wentDutchLayout.setVisibility(View.GONE);
        paidLayout.setVisibility(View.GONE);
        payableLayout.setVisibility(View.GONE);
        paymentMethodLayout.setVisibility(View.VISIBLE);

        dateTypeLabel = view.findViewById(R.id.date_type);
        priceLayout = view.findViewById(R.id.jiage_layout);
        totalValue = view.findViewById(R.id.zongji_value);
        discountValue = view.findViewById(R.id.youhui_value);
        actualValue = view.findViewById(R.id.shifukuan_value);
        payMethodLabel = view.findViewById(R.id.pay_fangshi);
        actualLabel = view.findViewById(R.id.shifu_lable);

        discountLayout = view.findViewById(R.id.youhui_layout);

        // One listener serves both the back button and the right menu by branching on the clicked
        // view's id; the receipt screen gets the same dataKey and dataType as this bill.
        View.OnClickListener listener = view1 -> {
            switch (view1.getId()) {
                case R.id.back:
                    closeFragment();
                    break;
                case R.id.right_menu:
                    //收据
                    addFragment(ZoomImageFragment.newInstance(dataKey, dataType));

                    break;
            }
        };

        view.findViewById(R.id.back).setOnClickListener(listener);
        rightMenu.setOnClickListener(listener);
    }

    @Override
    protected void lazyLoad() {
        if (detailObserver == null) {
            detailObserver = response -> {
                // A null detail leaves every view as it was.
                BillDetail detail = ServerBean.safeGetBizResponse(response);
                if (detail != null) {
                    // Each optional amount row shows only when the string is non-empty and parses
                    // above zero: "12.5" shows "¥12.5", while "0" hides the row. isEmpty is
                    // checked first so parseFloat is not reached for an empty value; other text
                    // that is not a number makes parseFloat throw NumberFormatException.
                    if (!TextUtils.isEmpty(detail.getRelief_amount()) && Float.parseFloat(detail.getRelief_amount()) > 0) {
                        reliefLayout2.setVisibility(View.VISIBLE);
                        reliefPrice.setText("¥" + detail.getRelief_amount());
                    } else {
                        reliefLayout2.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(detail.getWent_dutch_amount()) && Float.parseFloat(detail.getWent_dutch_amount()) > 0) {
                        wentDutchLayout2.setVisibility(View.VISIBLE);
                        wentDutchPrice.setText("¥" + detail.getWent_dutch_amount());
                    } else {
                        wentDutchLayout2.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(detail.getDeduction_amount()) && Float.parseFloat(detail.getDeduction_amount()) > 0) {
                        deductionLayout2.setVisibility(View.VISIBLE);
                        deductionPrice.setText("¥" + detail.getDeduction_amount());
                    } else {
                        deductionLayout2.setVisibility(View.GONE);
                    }

                    //收款时展示收据(租客押金)
                    if (BILL_BIZ_GATHERING.equals(detail.getBillBizType())
                            && "RENTER_DEPOSIT".equals((detail.getBill_type_code()))) {
                        rightMenu.setVisibility(View.VISIBLE);
                    } else {
                        rightMenu.setVisibility(View.GONE);
                    }

                    // Project and room are joined with no separator, so project "A" and room "101"
                    // give "A101"; without a project name the room is not shown either.
                    if (!TextUtils.isEmpty(detail.getProject_name())) {
                        if (!TextUtils.isEmpty(detail.getRoomName())) {
                            feeName.setText(detail.getProject_name() + detail.getRoomName());
                        } else {
                            feeName.setText(detail.getProject_name());
                        }
                    } else {
                        feeName.setText("");
                    }
                    billId.setText(detail.getBillNo());

                    if (TextUtils.isEmpty(detail.getFinal_pay_type_name())) {
                        paymentMethod.setText("——");
                    } else {
                        paymentMethod.setText(detail.getFinal_pay_type_name());
                    }

                    // An empty bill type keeps the text the view already had; for a biz type that
                    // is neither gathering nor refund it is replaced with "--" below.
                    if (!TextUtils.isEmpty(detail.getBill_type())) {
                        billType.setText(detail.getBill_type());
                    }

                    // The actual total gets a leading sign from the biz type, so "100" becomes
                    // "-100" for gathering or "+100" for refund, and the three labels switch
                    // between payment and refund wording.
                    if (BILL_BIZ_GATHERING.equals(detail.getBillBizType())) {
                        priceLayout.setVisibility(View.VISIBLE);
                        price.setText("-" + detail.getActual_total_amount());
                        price.setTextColor(getResources().getColor(R.color.pay_room_text));
                        dateTypeLabel.setText("付款时间：");
                        payMethodLabel.setText("付款方式：");
                        actualLabel.setText("实付：");
                    } else if (BILL_BIZ_REFUND.equals(detail.getBillBizType())) {
                        priceLayout.setVisibility(View.VISIBLE);
                        price.setText("+" + detail.getActual_total_amount());
                        price.setTextColor(getResources().getColor(R.color.price_text_color));
                        dateTypeLabel.setText("退款时间：");
                        payMethodLabel.setText("退款方式：");
                        actualLabel.setText("实收：");
                    } else {
                        price.setTextColor(getResources().getColor(R.color.pay_room_text));
                        billType.setText("--");
                    }

                    // The pay time is boxed, so null and 0 both count as unpaid. In that case the
                    // no-write-off description, if present, is shown in the price color instead of
                    // a date; otherwise a dash is shown and the color is not changed.
                    if(detail.getFinal_pay_time()!=null&&detail.getFinal_pay_time() != 0) {
                        payTime.setTextColor(getResources().getColor(R.color.mine_text_color));
                        payTime.setText(DateUtils.format(detail.getFinal_pay_time(), "yyyy.MM.dd HH:mm"));
                    }else {
                        if(TextUtils.isEmpty(detail.getNo_write_offs_desc())) {
                            payTime.setText("——");
                        }else {
                            payTime.setTextColor(getResources().getColor(R.color.price_text_color));
                            payTime.setText(detail.getNo_write_offs_desc());
                        }
                    }

                    long start = detail.getBillStartTime();
                    long end = detail.getBillEndTime();

                    // The period row needs both ends; a start or an end of 0 hides it.
                    if (start != 0 && end != 0) {
                        billPeriodLayout.setVisibility(View.VISIBLE);
                        billPeriod.setText(DateUtils.formatPeriod(start, end));
                    } else {
                        billPeriodLayout.setVisibility(View.GONE);
                    }

                    // Total and actual amounts fall back to "¥0" when empty, while the discount
                    // row is hidden unless its amount parses above zero.
                    if (TextUtils.isEmpty(detail.getPaymentTotalAmount())) {
                        totalValue.setText("¥0");
                    } else {
                        totalValue.setText("¥" + detail.getPaymentTotalAmount());
                    }

                    if (!TextUtils.isEmpty(detail.getDiscount_total_amount())
                            && Float.parseFloat(detail.getDiscount_total_amount()) > 0) {
                        discountLayout.setVisibility(View.VISIBLE);
                        discountValue.setText("¥" + detail.getDiscount_total_amount());
                    } else {
                        discountLayout.setVisibility(View.GONE);
                    }

                    if (TextUtils.isEmpty(detail.getActual_total_amount())) {
                        actualValue.setText("¥0");
                    } else {
                        actualValue.setText("¥" + detail.getActual_total_amount());
                    }
                }
            };
        }

        // ViewModelProviders.of(this) scopes the view model to this fragment, and observe(this,
        // ...) ties delivery to the fragment's lifecycle rather than to its view's.
        ViewModelProviders.of(this)
                .get(BillDetailViewModel.class)
                .getBillDetail(dataKey, dataType)
                .observe(this, detailObserver);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read while dataKey is unset, including on recreation.
        if (dataKey == null) {
            Bundle bundle = getArguments();
            dataKey = bundle.getString("key_data");
            dataType = bundle.getString("key_data3");
        }
    }
}
