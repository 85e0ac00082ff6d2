/*
 * Shows the water and electricity fee screen. It fetches a bill through FeeDetailViewModel and
 * switches between two views: a smart-meter view with the balance and the month and total
 * consumption, or a meter-less view with a paged payment history. loadBill runs on lazy load and
 * again on each broadcast with action "action.recharge.success". The history branch installs a
 * fresh adapter and refreshes PagingHelper2, whose load callback is loadPaymentHistory; that
 * observer replaces rows on page 0, appends them on later pages, and reports the row count back to
 * the pager. Both loaders use the views and the pageLoader that initView assigns.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.EnergyConsumption;
import com.ralnotor.bean.FeeHistoryRecord;
import com.ralnotor.bean.MyWaterPowerBill;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.FeeHistoryRecordResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.util.ContentViewHelper;
import com.ralnotor.viewmodel.FeeDetailViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 水电费明细
 */

public class WaterPowerFragment extends MainActivityLazyFragment {

    private TextView remainView;
    private TextView waterFeeView;
    private TextView powerFeeView;
    private TextView waterFee2View;
    private TextView powerFee2View;
    private View rechargeView;
    private View smartLayout;
    private View remainTitleView;
    private View emptyStateView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private View historyLayout;
    private View noHistoryLayout;
    private View noSmartLayout;

    /**
     * Created on the first loadBill and then kept, so the bill LiveData is observed only once no
     * matter how often loadBill runs.
     */
    private Observer<ServerBean<MyWaterPowerBill>> billObserver;
    private Observer<ServerBean<FeeHistoryRecordResponse>> historyObserver;
    private PagingHelper2 pageLoader;
    private PaymentHistoryAdapter historyAdapter;

    /**
     * The first call builds the observer and observes getMyWaterPower(). Later calls call
     * getMyWaterPower() again and discard the returned LiveData, so new results show only if they
     * come through the LiveData observed the first time.
     */
    private void loadBill() {
        if (billObserver == null) {
            billObserver = result -> {
                // A null response goes to the else branch at the bottom, which reacts to one
                // status code only; any other failure leaves every view as it was.
                MyWaterPowerBill response = ServerBean.safeGetBizResponse(result);
                if (response != null) {
                    emptyStateView.setVisibility(View.GONE);
                    // Only the exact value "INSTALLED" selects the smart-meter layout; any other
                    // value, including null, falls to the payment-history layout.
                    if ("INSTALLED".equals(response.getIs_install_water_ele())) {
                        //安装了智能表
                        noSmartLayout.setVisibility(View.GONE);
                        historyLayout.setVisibility(View.GONE);
                        rechargeView.setVisibility(View.VISIBLE);
                        remainTitleView.setVisibility(View.VISIBLE);
                        remainView.setVisibility(View.VISIBLE);
                        smartLayout.setVisibility(View.VISIBLE);
                        // With no consumption data the section is made visible but keeps whatever
                        // text it already had.
                        EnergyConsumption data = response.getEnergy_consume();
                        if (data != null) {
                            String prepay = data.getPrepay_total();
                            // Each figure is written only when non-empty, so an empty field keeps
                            // the text from the layout or from an earlier load rather than being
                            // cleared.
                            if (!TextUtils.isEmpty(prepay)) {
                                String remainFull = getString(R.string.rmb_format, prepay);
                                SpannableStringBuilder builder = new SpannableStringBuilder();
                                builder.append(remainFull);//设置“￥”的字体大小
                                int spanSize = getResources().getDimensionPixelSize(R.dimen.sp_14);
                                // The span covers index 0 to 1, the first character of the
                                // formatted string. It shrinks the currency sign only while
                                // rmb_format puts that sign first; the amount after it keeps the
                                // view's own size.
                                builder.setSpan(new AbsoluteSizeSpan(spanSize), 0, 1,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                remainView.setText(builder);
                            }
                            String waterFeeNow = data.getWater_consume_month();
                            if (!TextUtils.isEmpty(waterFeeNow)) {
                                waterFeeView.setText(getString(R.string.yuan_format, waterFeeNow));
                            }
                            String powerFeeNow = data.getEle_consume_month();
                            if (!TextUtils.isEmpty(powerFeeNow)) {
                                powerFeeView.setText(getString(R.string.yuan_format, powerFeeNow));
                            }
                            String waterFeeTotal = data.getWater_consume_total();
                            if (!TextUtils.isEmpty(waterFeeTotal)) {
                                waterFee2View.setText(getString(R.string.yuan_format, waterFeeTotal));
                            }
                            String powerFeeTotal = data.getEle_consume_total();
                            if (!TextUtils.isEmpty(powerFeeTotal)) {
                                powerFee2View.setText(getString(R.string.yuan_format, powerFeeTotal));
                            }
                        }
                    } else {
                        rechargeView.setVisibility(View.GONE);
                        remainTitleView.setVisibility(View.GONE);
                        remainView.setVisibility(View.GONE);
                        smartLayout.setVisibility(View.GONE);
                        historyLayout.setVisibility(View.VISIBLE);
                        noSmartLayout.setVisibility(View.VISIBLE);
                        if ("HAS_RECORD".equals(response.getHas_payment_record())) {
                            //加载充值历史记录
                            PaymentHistoryAdapter adapter = new PaymentHistoryAdapter(getResources());
                            historyAdapter = adapter;
                            recyclerView.setAdapter(adapter);
                            // The pager was given loadPaymentHistory as its load callback in
                            // initView; it is refreshed only after the new adapter is attached to
                            // the list.
                            pageLoader.refresh();
                        } else {
                            // With no payment record on the server, no history request is made;
                            // the list is hidden and the no-history placeholder shown.
                            swipeRefreshLayout.setVisibility(View.GONE);
                            noHistoryLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Only this one status code reveals the empty-state view; a null result or any
                    // other code changes nothing on screen.
                    if (result != null && "20010008".equals(result.getStatusCode())) {
                        emptyStateView.setVisibility(View.VISIBLE);
                    }
                }
            };
            ViewModelProviders.of(this)
                    .get(FeeDetailViewModel.class)
                    .getMyWaterPower()
                    .observe(this, billObserver);
        } else {
            ViewModelProviders.of(this)
                    .get(FeeDetailViewModel.class)
                    .getMyWaterPower();
        }
    }

    @Override
    protected void lazyLoad() {
        loadBill();
        // Every broadcast with the recharge-success action re-runs loadBill, so the balance and
        // the layout choice are rebuilt after a recharge.
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadBill();
            }
        };
        registerReceiver(broadcastReceiver, new IntentFilter("action.recharge.success"));
    }


    @Override
    protected void initView(View view) {
        TextView textView = view.findViewById(R.id.title);
        textView.setText(R.string.my_water_power_fee);
        // The empty-state view is made hidden on any bill that parses and shown only for the
        // status code checked in loadBill.
        emptyStateView = ContentViewHelper.initEmptyView(this, view, true);

        remainView = view.findViewById(R.id.remain);
        remainTitleView = view.findViewById(R.id.remain_title);
        smartLayout = view.findViewById(R.id.smart_layout);
        noSmartLayout = view.findViewById(R.id.no_smart_layout);
        // The four fee views are looked up inside smartLayout, so they belong to the section
        // hidden in the meter-less branch.
        waterFeeView = smartLayout.findViewById(R.id.water_fee);
        powerFeeView = smartLayout.findViewById(R.id.power_fee);
        waterFee2View = smartLayout.findViewById(R.id.water_fee2);
        powerFee2View = smartLayout.findViewById(R.id.power_fee2);

        rechargeView = view.findViewById(R.id.recharge);
        // The recharge-record entry sits inside smartLayout; its click opens
        // RoomRechargeRecordFragment through the shared listener below.
        View rechargeRecord = smartLayout.findViewById(R.id.bg3);//充值记录
        historyLayout = view.findViewById(R.id.layout_history_pay_record);
        noHistoryLayout = historyLayout.findViewById(R.id.layout_no_history_pay_record);
        swipeRefreshLayout = historyLayout.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.green_18b178));
        recyclerView = historyLayout.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The callback only forwards the page number and size the pager chooses; pageLoader must
        // exist before loadBill reaches its history branch, which calls refresh() on it.
        pageLoader = new PagingHelper2(recyclerView, (pageNumber, pageSize) -> {
            loadPaymentHistory(pageNumber, pageSize);
        }, 0);

        // One listener serves three views and dispatches on view id; a click from any other id
        // does nothing.
        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.recharge://充值
                    addFragment(new RechargeFragment());
                    break;
                case R.id.back:
                    goBack();
                    break;
                case R.id.bg3:
                    addFragment(new RoomRechargeRecordFragment());
                    break;
            }
        };
        rechargeView.setOnClickListener(onClickListener);
        view.findViewById(R.id.back).setOnClickListener(onClickListener);
        rechargeRecord.setOnClickListener(onClickListener);
    }

    /**
     * Uses the same once-only observer pattern as loadBill. Later calls pass the new page number
     * and size, but their returned LiveData is discarded.
     */
    private void loadPaymentHistory(int pageNumber, int pageSize) {
        if (historyObserver == null) {
            historyObserver = result -> {
                FeeHistoryRecordResponse response = ServerBean.safeGetBizResponse(result);
                // dataSize stays 0 when the response is null, so onLoadFinished still runs for
                // every result, failed ones included, with a count of 0.
                int dataSize = 0;
                if (response != null) {
                    List<FeeHistoryRecord> payment_bill_records = response.getPayment_bill_records();
                    dataSize = payment_bill_records == null ? 0 : payment_bill_records.size();
                    // Page 0 decides between the list and the placeholder and replaces all rows.
                    // For example, 10 records on page 0 show the list; 0 records on page 1 append
                    // nothing, because appendRecords ignores an empty list.
                    if (pageLoader.getCurrentPage() == 0) {
                        if (dataSize > 0) {
                            noHistoryLayout.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                        } else {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            noHistoryLayout.setVisibility(View.VISIBLE);
                        }
                        historyAdapter.replaceRecords(payment_bill_records);
                    } else {
                        historyAdapter.appendRecords(payment_bill_records);
                    }
                }
                pageLoader.onLoadFinished(result, dataSize);
            };
            ViewModelProviders.of(this)
                    .get(FeeDetailViewModel.class)
                    .getWaterPowerHistory(pageNumber, pageSize)
                    .observe(this, historyObserver);
        } else {
            ViewModelProviders.of(this)
                    .get(FeeDetailViewModel.class)
                    .getWaterPowerHistory(pageNumber, pageSize);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_water_power;
    }

    /**
     * 支付历史记录
     */
    private static class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryViewHolder> {

        /**
         * The adapter owns its row list; rows change only through appendRecords and
         * replaceRecords, each of which notifies the RecyclerView.
         */
        private final ArrayList<FeeHistoryRecord> records;
        /**
         * The same formatter and Date are reused and mutated on every bind, so they must only be
         * touched from the single thread that binds rows.
         */
        private final SimpleDateFormat dateFormat;
        private final Date date;
        private final Resources resources;

        private PaymentHistoryAdapter(Resources resources) {
            this.resources = resources;
            this.records = new ArrayList<>();
            // Formats as a four-digit year, then two-digit month and day, separated by dots, using
            // the device's default locale.
            this.dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            this.date = new Date();
        }

        /**
         * Only the new range is announced: with 10 rows held and 5 added, this notifies an insert
         * at position 10 with count 5. A null or empty list changes nothing and sends no
         * notification.
         */
        private void appendRecords(List<FeeHistoryRecord> records) {
            if (records != null && !records.isEmpty()) {
                int previousSize = this.records.size();
                int appendSize = records.size();
                this.records.addAll(records);
                this.notifyItemRangeInserted(previousSize, appendSize);
            }
        }

        /**
         * Always clears first, so a null or empty list leaves the adapter empty; the whole list is
         * then redrawn.
         */
        private void replaceRecords(List<FeeHistoryRecord> records) {
            this.records.clear();
            if (records != null && !records.isEmpty()) {
                this.records.addAll(records);
            }
            this.notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull PaymentHistoryViewHolder holder, int position) {
            FeeHistoryRecord payment = this.records.get(position);
            String feeType = payment.getPayment_type();
            holder.feeTypeView.setText(feeType);
            long payDate = payment.getPay_time();
            // pay_time is treated as epoch milliseconds through Date.setTime; zero or negative
            // values show no date. The text is cleared in that case because holders are recycled
            // and would otherwise keep an older row's date.
            if (payDate > 0) {
                this.date.setTime(payDate);
                String payDateText = this.dateFormat.format(this.date);
                payDateText = this.resources.getString(R.string.pay_date_format, payDateText);
                holder.payDateView.setText(payDateText);
            } else {
                holder.payDateView.setText(null);
            }
            String priceText = payment.getPayment_amount();
            // An empty amount clears the text for the same recycling reason, instead of leaving a
            // previous row's price.
            if (!TextUtils.isEmpty(priceText)) {
                priceText = this.resources.getString(R.string.rmb_format, priceText);
                holder.priceView.setText(priceText);
            } else {
                holder.priceView.setText(null);
            }
        }

        @NonNull
        @Override
        public PaymentHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            // attachToRoot is false because the RecyclerView adds the item view itself.
            View itemView = inflater.inflate(R.layout.item_payment_history_normal, parent, false);
            return new PaymentHistoryViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return this.records == null ? 0 : this.records.size();
        }
    }

    /**
     * 支付历史记录ViewHolder
     */
    private static class PaymentHistoryViewHolder extends RecyclerView.ViewHolder {

        private final TextView feeTypeView;
        private final TextView payDateView;
        private final TextView priceView;

        private PaymentHistoryViewHolder(View itemView) {
            super(itemView);
            // The three views are looked up once per holder, not on every bind.
            feeTypeView = itemView.findViewById(R.id.fee_type);
            payDateView = itemView.findViewById(R.id.pay_date);
            priceView = itemView.findViewById(R.id.price);
        }
    }

}
