/*
 * Shows one bill's consumption records as a paged list, with pull-to-refresh and an empty-state
 * view. PagingHelper2 decides which page to load and calls loadConsumeRecords. That method
 * registers a single observer on the view model's result the first time; after that it only asks
 * the view model for further pages. Each result either replaces the list (page 0) or is appended
 * to it, and then it is reported back to the pager. The bill id and filter come from the
 * arguments.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.ConsumeListBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.MyConsumeRecordListResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.FeeDetailViewModel;

import java.util.ArrayList;
import java.util.List;

public class RecordsLeftTabFragment extends MainActivityFragment {
    private static final String KEY_DATA = "key_data";
    private static final String KEY_FILTER = "key_data_second";

    /**
     * Both come from the arguments and are passed on every history request; if there are no
     * arguments they stay null.
     */
    private String filter;
    private Long billId;

    private PagingHelper2 pager;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ConsumeAdapter adapter;
    private FrameLayout emptyView;

    /**
     * Created once, on the first load, and reused; consumeList holds only the most recent page,
     * not the whole list.
     */
    private Observer<ServerBean<MyConsumeRecordListResponse>> resultObserver;
    private List<ConsumeListBean> consumeList;

    public static Fragment newInstance(Long billId, String filter) {
        Fragment fragment = new RecordsLeftTabFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_DATA, billId);
        args.putString(KEY_FILTER, filter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        filter = args.getString(KEY_FILTER);
        // getLong returns 0 when the key is missing.
        billId = args.getLong(KEY_DATA);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_left_records, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.green_18b178));
        emptyView = view.findViewById(R.id.empty_data_view);
        adapter = new ConsumeAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The pager calls back with the page number and size whenever it wants data; the current
        // page is 0 after a refresh, as the observer's checks show.
        pager = new PagingHelper2(recyclerView, (pageNum, pageSize) -> {
            loadConsumeRecords(pageNum, pageSize);
        }, true, 0);

        // Pull-to-refresh and the first load both go through pager.refresh, so both start again
        // from the first page.
        refreshLayout.setOnRefreshListener(() -> pager.refresh());

        pager.refresh();
    }

    private void loadConsumeRecords(int page, int pageSize) {
        // Only the first call attaches the observer to the returned LiveData. Later calls ignore
        // the return value, so their results reach the list only if the view model sends them
        // through the LiveData observed first.
        if (resultObserver == null) {
            resultObserver = bean -> {
                MyConsumeRecordListResponse recordList = ServerBean.safeGetBizResponse(bean);
                if (recordList != null) {
                    consumeList = recordList.getConsume_list();
                    refreshLayout.setRefreshing(false);
                    if (consumeList != null && !consumeList.isEmpty()) {
                        // Page 0 replaces the adapter's rows, while later pages are added after
                        // them. The empty view shows only when the first page has no rows, so an
                        // empty later page just ends the list.
                        if (pager.getCurrentPage() == 0) {
                            adapter.replaceItems(consumeList);
                        } else {
                            adapter.appendItems(consumeList);
                        }
                        emptyView.setVisibility(View.GONE);
                    } else {
                        if (pager.getCurrentPage() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    consumeList = null;
                    if (pager.getCurrentPage() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    refreshLayout.setRefreshing(false);
                }
                // Tells the pager how many rows arrived, 0 on failure or an empty page, which it
                // can use to decide whether more pages follow.
                pager.onLoadFinished(bean, consumeList != null ? consumeList.size() : 0);
            };
            ViewModelProviders.of(this).get(FeeDetailViewModel.class)
                    .getLifeChargeRecordHistory(billId, filter, page, pageSize)
                    .observe(this, resultObserver);
        } else {
            ViewModelProviders.of(this).get(FeeDetailViewModel.class)
                    .getLifeChargeRecordHistory(billId, filter, page, pageSize);
        }
    }

    private static class ConsumeViewHolder extends RecyclerView.ViewHolder {
        private TextView priceText;
        private TextView numText;
        private TextView timeText;
        private ImageView couponFlag;

        private ConsumeViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.time);
            numText = itemView.findViewById(R.id.num_value);
            priceText = itemView.findViewById(R.id.price_value);
            couponFlag = itemView.findViewById(R.id.quan_flag);
        }
    }

    private static class ConsumeAdapter extends RecyclerView.Adapter<RecordsLeftTabFragment.ConsumeViewHolder> {
        private List<ConsumeListBean> items;

        private ConsumeAdapter() {
            items = new ArrayList<>();
        }

        /**
         * Announces only the inserted range. For example, with 20 rows shown, adding 10 more
         * notifies positions 20 to 29.
         */
        private void appendItems(List<ConsumeListBean> consumeList) {
            int start = this.items.size();
            int appendItemCount = consumeList == null ? 0 : consumeList.size();
            if (appendItemCount > 0) {
                this.items.addAll(consumeList);
                notifyItemRangeInserted(start, appendItemCount);
            }
        }

        /**
         * A null or empty list clears the adapter and redraws it.
         */
        private void replaceItems(List<ConsumeListBean> consumeList) {
            this.items.clear();
            if (consumeList != null && !consumeList.isEmpty()) {
                this.items.addAll(consumeList);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecordsLeftTabFragment.ConsumeViewHolder holder, int position) {
            ConsumeListBean consumeListBean = items.get(position);
            if (consumeListBean != null) {
                // Each field is set or blanked on every bind, because recycled holders would
                // otherwise show values from another row.
                if (!TextUtils.isEmpty(consumeListBean.getAmount())) {
                    holder.priceText.setText("¥" + consumeListBean.getAmount());
                } else {
                    holder.priceText.setText("");
                }
                // A time of 0 counts as missing; any other value is formatted to the second.
                if (consumeListBean.getConsume_time() != 0) {
                    holder.timeText.setText(DateUtils.format(consumeListBean.getConsume_time(), "yyyy.MM.dd HH:mm:ss"));
                } else {
                    holder.timeText.setText("");
                }
                if (!TextUtils.isEmpty(consumeListBean.getConsume_total())) {
                    holder.numText.setText(consumeListBean.getConsume_total());
                } else {
                    holder.numText.setText("");
                }
                if (consumeListBean.isCoupon()) {
                    holder.couponFlag.setVisibility(View.VISIBLE);
                } else {
                    holder.couponFlag.setVisibility(View.GONE);
                }
            }
        }

        @Override
        @NonNull
        public RecordsLeftTabFragment.ConsumeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_charge_record, parent, false);
            return new RecordsLeftTabFragment.ConsumeViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }
}
