/*
 * Shows a paged list of balance recharge and withdrawal records. PagingHelper2 calls loadRecords
 * with a page number and page size. Page 0 replaces the adapter's rows, and any later page appends
 * to them. Each result's row count is then reported back through onLoadFinished. An empty or
 * failed first page swaps the list for the empty layout.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.WalletRechargeDtos;
import com.ralnotor.bean.response.DrinkRechargeListResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.SelfWaterViewModel;

import java.util.ArrayList;
import java.util.List;

public class SelfWaterRechargeRecordingFragment extends MainActivityFragment {
    private RecyclerView recyclerView;

    private RecordAdapter recordAdapter;

    private FrameLayout emptyLayout;

    /**
     * Holds the most recent page's records, or null after a failed load; its size is the count
     * reported to pageLoader.
     */
    private List<WalletRechargeDtos> rechargeRecords;

    private PagingHelper2 pageLoader;

    private void initView(View view) {
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.green_18b178));

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyLayout = view.findViewById(R.id.empty_layout);
        recordAdapter = new RecordAdapter();
        recyclerView.setAdapter(recordAdapter);

        // Starts the first load through the helper instead of calling loadRecords directly.
        pageLoader = new PagingHelper2(this.recyclerView, (page, pageSize) -> loadRecords(page,pageSize), true, 0);
        pageLoader.refresh();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_self_service_water_recording, container, false);
        initView(view);
        return view;
    }

    private void loadRecords(int page, int pageSize) {
        ViewModelProviders.of(this)
                .get(SelfWaterViewModel.class)
                .getDrankRechargeList(page, pageSize)
                .observe(this, r -> {
                    DrinkRechargeListResponse recordsRes = ServerBean.safeGetBizResponse(r);
                    if (recordsRes != null) {
                        rechargeRecords = recordsRes.getWallet_recharge_dtos();
                        // Page 0 replaces everything and decides whether the empty view shows;
                        // later pages only append.
                        if (pageLoader.getCurrentPage() == 0) {
                            if (rechargeRecords == null || rechargeRecords.isEmpty()) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                recordAdapter.replaceRecords(rechargeRecords);
                                // Brings the list back when an earlier empty or failed first page
                                // had hidden it.
                                if (emptyLayout.getVisibility() != View.GONE) {
                                    emptyLayout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            recordAdapter.appendRecords(rechargeRecords);
                        }
                    } else {
                        // A failure on a later page keeps the rows already shown; only a failed
                        // first page switches to the empty view.
                        rechargeRecords = null;
                        if (pageLoader.getCurrentPage() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                    // Reports 0 when the load failed or returned no list, otherwise the number of
                    // records received.
                    pageLoader.onLoadFinished(r, rechargeRecords == null ? 0 : rechargeRecords.size());
                });
    }

    private static class RecordViewHolder extends RecyclerView.ViewHolder {
        private TextView leftText;

        private TextView centerText;

        private TextView rightText;

        private RecordViewHolder(View itemView) {
            super(itemView);
            leftText = itemView.findViewById(R.id.left);

            centerText = itemView.findViewById(R.id.center);

            rightText = itemView.findViewById(R.id.right);
        }
    }

    private static class RecordAdapter extends RecyclerView.Adapter<RecordViewHolder> {
        private List<WalletRechargeDtos> records = new ArrayList<>();

        /**
         * Notifies only the inserted range; for example, 20 existing rows plus 10 new ones inserts
         * 10 items starting at position 20. A null or empty list changes nothing.
         */
        private void appendRecords(List<WalletRechargeDtos> newRecords) {
            int positionStart = records.size();
            int nr = newRecords == null ? 0 : newRecords.size();
            if (nr > 0) {
                records.addAll(newRecords);
                notifyItemRangeInserted(positionStart, nr);
            }
        }

        /**
         * Copies the records into the adapter's own list and redraws all rows; null or empty input
         * clears the list.
         */
        private void replaceRecords(List<WalletRechargeDtos> newRecords) {
            records.clear();
            if (newRecords != null && !newRecords.isEmpty()) {
                records.addAll(newRecords);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
            WalletRechargeDtos bean = records.get(position);
            String createTime = bean.getRecharge_time();
            if (!TextUtils.isEmpty(createTime)) {
                // The recharge time must be a numeric string, because a non-numeric value makes
                // Long.parseLong throw a NumberFormatException. An empty time shows as blank.
                holder.leftText.setText(DateUtils.format(Long.parseLong(createTime), "yyyy.MM.dd"));
            } else {
                holder.leftText.setText("");
            }
            // Recharges get a plus sign before pay_amount and withdrawals a minus. Other business
            // types leave both texts empty.
            holder.centerText.setText("");
            holder.rightText.setText("");
            // A recharge with an unlisted pay type still shows its signed amount, with a blank
            // label.
            if ("RECHARGE".equals(bean.getBusiness_type())) {
                if ("ALIPAY".equals(bean.getPay_type())) {
                    holder.centerText.setText("支付宝充值");
                } else if ("WEIXIN".equals(bean.getPay_type())) {
                    holder.centerText.setText("微信充值");
                } else if ("REDWRAP".equals(bean.getPay_type())) {
                    holder.centerText.setText("红包充值");
                }
                holder.rightText.setText("+" + bean.getPay_amount());
            } else if ("WITHDRAW_DEPOSIT".equals(bean.getBusiness_type())) {
                if ("ALIPAY".equals(bean.getPay_type())) {
                    holder.centerText.setText("支付宝提现");
                } else if ("WEIXIN".equals(bean.getPay_type())) {
                    holder.centerText.setText("微信提现");
                }
                holder.rightText.setText("-" + bean.getPay_amount());
            }

        }

        @NonNull
        @Override
        public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_self_water_recharge_recording, parent, false));
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }
}
