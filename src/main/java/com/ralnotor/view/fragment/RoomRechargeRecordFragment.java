/*
 * Shows a paged list of payment records for the room. initView creates the pager and the adapter.
 * lazyLoad starts paging with pagingHelper.refresh, so it depends on initView having run first.
 * pagingHelper calls loadRecords for each page. The single response observer replaces the list on
 * page zero, appends on later pages, and reports the received count back so the pager can track
 * whether more remain.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.RechargeRecord;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.RechargeRecordResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.viewmodel.HistoryRecordViewModel;
import com.ralnotor.widget.SimpleItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @description: 房间缴费记录
 */
public class RoomRechargeRecordFragment extends MainActivityLazyFragment {

    /**
     * Shown when the first page is empty or fails. Later pages never show it.
     */
    private RelativeLayout emptyLayout;                 //空数据
    private PagingHelper2 pagingHelper;
    private RechargeRecordAdapter rechargeAdapter;

    /**
     * Built on the first loadRecords call and reused, so later page requests do not attach more
     * observers.
     */
    private Observer<ServerBean<RechargeRecordResponse>> recordObserver;

    @Override
    protected void initView(View rootView) {
        View toolBarView = rootView.findViewById(R.id.tool_bar);
        toolBarView.setBackgroundColor(Color.WHITE);
        TextView title = toolBarView.findViewById(R.id.title);
        title.setText("充值记录");

        emptyLayout = rootView.findViewById(R.id.layout_empty_data);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The pager passes page index and row count to loadRecords whenever it needs another page.
        pagingHelper = new PagingHelper2(recyclerView, this::loadRecords, 0);

        int minSpace = getResources().getDimensionPixelSize(R.dimen.dp_10);
        recyclerView.addItemDecoration(new SimpleItemDecoration(RecyclerView.VERTICAL, minSpace, 0, null, null));

        rechargeAdapter = new RechargeRecordAdapter();
        recyclerView.setAdapter(rechargeAdapter);

        View.OnClickListener listener = v -> {
            switch (v.getId()) {
                case R.id.back:
                    goBack();
                    break;
            }
        };
        toolBarView.findViewById(R.id.back).setOnClickListener(listener);
    }

    @Override
    protected void lazyLoad() {
        pagingHelper.refresh();
    }

    private void loadRecords(int page, int rows){
        // Skips requests that arrive after the fragment is detached, since ViewModelProviders.of
        // needs an attached fragment.
        if (!isAdded()) {
            return;
        }
        if (recordObserver == null) {
            recordObserver = rechargeRecordResponseServerBean -> {
                RechargeRecordResponse rechargeRecordResponse = ServerBean.safeGetBizResponse(rechargeRecordResponseServerBean);
                List<RechargeRecord> records = null;
                if (rechargeRecordResponse != null) {
                    records = rechargeRecordResponse.getPayment_records();
                    // Page zero means a refresh. For example, an empty or null first page shows
                    // the empty layout and clears the adapter, while a non-empty one hides it and
                    // replaces all rows.
                    if (pagingHelper.getCurrentPage() == 0) {
                        if (records == null || records.isEmpty()) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            rechargeAdapter.setRecords(null);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            rechargeAdapter.setRecords(records);
                        }
                    } else {
                        // A later page only appends. A null or empty page adds nothing and keeps
                        // the rows already shown.
                        rechargeAdapter.appendRecords(records);
                    }
                } else {
                    // A failed response clears the list only on the first page. A failed later
                    // page keeps what was loaded.
                    if (pagingHelper.getCurrentPage() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        rechargeAdapter.setRecords(null);
                    }
                }
                // Reports how many records arrived, zero on failure or a null list, so the pager
                // can decide whether to stop loading.
                pagingHelper.onLoadFinished(rechargeRecordResponseServerBean, records == null ? 0 : records.size());
            };
            ViewModelProviders.of(this).get(HistoryRecordViewModel.class).getRechargeRecord(page, rows)
                    .observe(this, recordObserver);
        } else {
            ViewModelProviders.of(this).get(HistoryRecordViewModel.class).getRechargeRecord(page, rows);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_room_recharge_record;
    }

    private static class RechargeRecordViewHolder extends RecyclerView.ViewHolder {

        private final TextView dateView;
        private final TextView payContactView;
        private final TextView payAmountView;
        private TextView couponFlagView;

        /**
         * Needed because binding sets the date only for a positive pay time. Without clearing, a
         * recycled row could show the previous record's date.
         */
        private void clearViews() {
            dateView.setText(null);
            payContactView.setText(null);
            payAmountView.setText(null);
        }

        private RechargeRecordViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.date);
            payContactView = itemView.findViewById(R.id.pay_contact);
            payAmountView = itemView.findViewById(R.id.pay_amount);
            couponFlagView = itemView.findViewById(R.id.quan_flag);
        }
    }

    private static class RechargeRecordAdapter extends RecyclerView.Adapter<RechargeRecordViewHolder> {

        private final List<RechargeRecord> records = new ArrayList<>();
        /**
         * A single Date and formatter are reused by every bind instead of allocating a new pair
         * for each row.
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        private final Date date = new Date();

        /**
         * Adds rows after the existing ones and notifies only the new range. For example, 10 rows
         * plus 5 new calls notifyItemRangeInserted(10, 5). A null or empty list changes nothing.
         */
        private void appendRecords(List<RechargeRecord> records) {
            int originSize = this.records.size();
            int newSize = records == null ? 0 : records.size();
            if (newSize > 0) {
                this.records.addAll(records);
                notifyItemRangeInserted(originSize, newSize);
            }
        }

        /**
         * Replaces all rows and redraws the whole list. Null or empty leaves the adapter empty.
         */
        private void setRecords(List<RechargeRecord> records) {
            this.records.clear();
            if (records != null && !records.isEmpty()) {
                this.records.addAll(records);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onViewRecycled(@NonNull RechargeRecordViewHolder holder) {
            holder.clearViews();
        }

        @Override
        public @NonNull
        RechargeRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_record, parent, false);
            return new RechargeRecordViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull RechargeRecordViewHolder holder, int position) {
            RechargeRecord record = records.get(position);
            long payTime = record.getPay_time();
            // A zero or negative pay time leaves the date blank, relying on clearViews from
            // recycling.
            if (payTime > 0) {
                date.setTime(payTime);
                holder.dateView.setText(dateFormat.format(date));
            }
            String paymentContact = record.getPayment_contact();
            holder.payContactView.setText(paymentContact);
            String rechargeAmount = record.getRecharge_amount();
            holder.payAmountView.setText("￥" + rechargeAmount);
            if (record.isCoupon()) {
                holder.couponFlagView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the flag's space, so amounts stay aligned
                // across rows.
                holder.couponFlagView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // records is final and created non-null, so this is always its size.
            return records == null ? 0 : records.size();
        }
    }
}
