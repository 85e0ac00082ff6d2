/*
 * Shows the user's self-service water consumption records as a paged list with an empty-state
 * layout. initViews builds the RecyclerView and RecordAdapter, then hands loadRecords to
 * PagingHelper2 as its page-loading callback and calls refresh. Each loadRecords result is routed
 * by the helper's current page: page 0 replaces the adapter contents or shows the empty layout,
 * and later pages are appended. Every result is reported back to the helper through
 * onLoadFinished, so the helper and the adapter move forward together.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.WalletConsumeDtos;
import com.ralnotor.bean.response.DrankUseWaterResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.SelfWaterViewModel;

import java.util.ArrayList;
import java.util.List;

public class SelfWaterRecordingFragment extends MainActivityFragment {

    /**
     * Holds the list from the latest response; it is a field so its size can still be read for
     * onLoadFinished after the page branches have run.
     */
    private List<WalletConsumeDtos> records;

    /**
     * Its getCurrentPage value decides whether a result replaces the list (page 0) or is appended
     * (any later page).
     */
    private PagingHelper2 pagingLoader;

    private RecordAdapter adapter;

    private RecyclerView recyclerView;
    private FrameLayout emptyLayout;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_self_service_water_recording, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View rootView) {
        SwipeRefreshLayout refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(
                ContextCompat.getColor(getContext(), R.color.green_18b178)
        );
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        emptyLayout = rootView.findViewById(R.id.empty_layout);

        adapter = new RecordAdapter();
        recyclerView.setAdapter(adapter);


        // Created only after the adapter is attached, because the results that loadRecords
        // delivers are written straight into that adapter.
        pagingLoader = new PagingHelper2(recyclerView, this::loadRecords, true, 0);
        pagingLoader.refresh();
    }

    /**
     * Each call gets the view model scoped to this fragment and observes a new LiveData with the
     * fragment as lifecycle owner. For example, page 0 with 10 records calls replaceItems and
     * shows the list, then page 1 with 3 records calls appendItems, which inserts rows 10 to 12.
     */
    private void loadRecords(int page, int size) {
        ViewModelProviders.of(this).get(SelfWaterViewModel.class).getDrankUseWaterList(page, size).observe(SelfWaterRecordingFragment.this, bean -> {
            // A null response is handled like an empty first page: on page 0 the empty layout
            // replaces the list, and on later pages the rows already shown stay as they are.
            DrankUseWaterResponse response = ServerBean.safeGetBizResponse(bean);
            if (null != response) {
                records = response.getWallet_consume_dtos();
                if (pagingLoader.getCurrentPage() == 0) {
                    if (records == null || records.isEmpty()) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        adapter.replaceItems(records);
                        recyclerView.setVisibility(View.VISIBLE);
                        if (emptyLayout.getVisibility() != View.GONE) {
                            emptyLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    adapter.appendItems(records);
                }
            } else {
                if (pagingLoader.getCurrentPage() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            }
            // Runs for every result, success or not, with the number of items just delivered (0
            // when the list is null), so the helper always hears that the load has ended.
            pagingLoader.onLoadFinished(bean, records != null ? records.size() : 0);
        });
    }



    /**
     * Looks up the three row text views once per inflated row, so binding does not search the view
     * tree again.
     */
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

    /**
     * The adapter owns its own list, which starts empty and is never null. The two mutators below
     * are the only places that change it.
     */
    private static class RecordAdapter extends RecyclerView.Adapter<RecordViewHolder> {

        private List<WalletConsumeDtos> items = new ArrayList<>();

        /**
         * Only the new range is announced. For example, with 20 rows, appending 5 calls
         * notifyItemRangeInserted(20, 5). A null or empty list changes nothing and sends no
         * notification.
         */
        private void appendItems(List<WalletConsumeDtos> newItems) {
            int start = items.size();
            int added = newItems == null ? 0 : newItems.size();
            if (added > 0) {
                items.addAll(newItems);
                notifyItemRangeInserted(start, added);
            }
        }

        /**
         * The adapter's list stays separate from the caller's list, because elements are copied in
         * with addAll. The full refresh runs even when the new list is empty, so rows that were
         * cleared also disappear from the screen.
         */
        private void replaceItems(List<WalletConsumeDtos> newItems) {
            items.clear();
            if (null != newItems && !newItems.isEmpty()) {
                items.addAll(newItems);
            }
            notifyDataSetChanged();
        }

        @Override
        @NonNull
        public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_self_water_recording, parent, false);
            return new RecordViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecordViewHolder vh, int position) {
            // Rows are recycled, so every branch below sets a text, even an empty one. Otherwise a
            // row could keep the text of an item it showed earlier.
            WalletConsumeDtos item = items.get(position);
            // Shown as month.day and 24-hour time with seconds. Cleared when consume_time is
            // absent.
            if (item.getConsume_time() != null) {
                vh.leftText.setText(DateUtils.format(item.getConsume_time(), "MM.dd HH:mm:ss"));
            } else {
                vh.leftText.setText("");
            }

            // pay_type selects the label put before the amount: red-envelope payment, balance
            // payment or pending payment. Other types clear the right text.
            if ("REDWRAP".equals(item.getPay_type())) {
                vh.rightText.setText("红包支付-" + item.getPay_amount());
            } else if ("BALANCE".equals(item.getPay_type())) {
                vh.rightText.setText("余额支付-" + item.getPay_amount());
            }else if ("PREPAY_BALANCE".equals(item.getPay_type())){
                vh.rightText.setText("待支付-" + item.getPay_amount());
            } else {
                vh.rightText.setText("");
            }

        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
