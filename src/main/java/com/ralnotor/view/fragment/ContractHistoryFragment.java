/*
 * Shows a paged list of expired leases and opens a contract PDF view when a row is tapped.
 * PagingHelper2 asks loadLeases for each page. The first call creates one observer on the
 * expired-lease LiveData from LeaseViewModel, and later calls only request new data. The observer
 * replaces the adapter contents on page 0 and appends on later pages. The page-0 result also
 * decides whether the swipe-refresh list or the empty layout is visible.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.arch.lifecycle.MutableLiveData;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.LeaseExpiredInfoDTO;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.LeaseExpiredListResponse;
import com.ralnotor.bean.response.PDFUrlResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.viewmodel.LeaseViewModel;
import com.ralnotor.widget.SimpleItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 历史合同
 */
public class ContractHistoryFragment extends MainActivityLazyFragment {
    /**
     * Row count sent with the first request only; later requests pass the size given by the pager.
     */
    private static final int PAGE_SIZE = 20;
    SwipeRefreshLayout refreshLayout;
    private Observer<ServerBean<LeaseExpiredListResponse>> leaseObserver;
    private ContractAdapter adapter;
    private PagingHelper2 pager;
    View emptyLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contract_history;
    }

    @Override
    protected void initView(View view) {
        View toolView = view.findViewById(R.id.tool_bar);
        // -1 is the ARGB int for opaque white.
        toolView.setBackgroundColor(-1);
        TextView title = toolView.findViewById(R.id.title);
        title.setText(R.string.contract_history_title);
        RecyclerView recycleView = view.findViewById(R.id.recycler_view);
        recycleView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        SimpleItemDecoration spaceItem = new SimpleItemDecoration(1, getResources().getDimensionPixelSize(R.dimen.dp_10), 0, null, null);
        recycleView.addItemDecoration(spaceItem);
        adapter = new ContractAdapter(this);
        recycleView.setAdapter(adapter);

        ContractHistoryFragment myself = this;
        // The pager calls loadLeases with each page number and row count.
        pager = new PagingHelper2(recycleView, (page, size) -> {
            myself.loadLeases(page, size);
        }, false, 0);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // Tints the refresh indicator with the app's green colour.
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.green_18b178));
        emptyLayout = view.findViewById(R.id.data_empty_layout);

        View.OnClickListener clickListener = v -> {
            if (v.getId() == R.id.back) {
                goBack();
            }
        };
        View backView = toolView.findViewById(R.id.back);
        backView.setOnClickListener(clickListener);
    }

    @Override
    protected void lazyLoad() {
        // Requests the first page when the fragment first becomes visible.
        pager.refresh();
    }

    private void loadLeases(int page, int size) {
        if (leaseObserver == null) {
            // Created once and kept in a field, so every later load reaches the screen through
            // this same observer.
            leaseObserver = listResponse -> {
                LeaseExpiredListResponse response = ServerBean.safeGetBizResponse(listResponse);
                List<LeaseExpiredInfoDTO> leases = null;
                if (response != null) {
                    leases = response.getLease_expired_info_dtos();
                    // Only the first page decides between the list and the empty layout; later
                    // pages are appended, and an empty later page changes nothing.
                    if (pager.getCurrentPage() == 0) {
                        if ((leases != null) && (leases.size() > 0)) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            refreshLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        adapter.setLeases(leases);
                    } else {
                        adapter.appendLeases(leases);
                    }
                }
                // The reported count is 0 when the bean, the response or the list is null, and
                // onLoadFinished runs for every result.
                int itemSize = (leases == null ? 0 : leases.size());
                pager.onLoadFinished(listResponse, itemSize);
            };
            ViewModelProviders.of(this)
                    .get(LeaseViewModel.class)
                    .getExpireLease(page, PAGE_SIZE)
                    .observe(this,
                            leaseObserver);
        } else {
            ViewModelProviders.of(this)
                    .get(LeaseViewModel.class)
                    .getExpireLease(page, size);
        }
    }

    private static class ContractAdapter extends RecyclerView.Adapter<ContractViewHolder> {
        private List<LeaseExpiredInfoDTO> leases = new ArrayList<>();
        /**
         * One formatter per adapter, used in binding to render both dates as year.month.day.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        MainActivityLazyFragment fragment;
        private final Resources resources;
        private MutableLiveData<ServerBean<PDFUrlResponse>> pdfObserver;

        private ContractAdapter(MainActivityLazyFragment fragment) {
            this.fragment = fragment;
            this.resources = fragment.getResources();
        }

        /**
         * Example: with 20 rows shown, 15 new rows call notifyItemRangeInserted(20, 15). A null or
         * empty list changes nothing.
         */
        private void appendLeases(List<LeaseExpiredInfoDTO> newLeases) {
            int start = leases.size();
            int add = newLeases == null ? 0 : newLeases.size();
            if (add > 0) {
                leases.addAll(newLeases);
                notifyItemRangeInserted(start, add);
            }
        }

        /**
         * Replaces all rows; a null or empty list leaves the adapter empty and still refreshes the
         * whole view.
         */
        private void setLeases(List<LeaseExpiredInfoDTO> newLeases) {
            leases.clear();
            if (newLeases != null && !newLeases.isEmpty()) {
                leases.addAll(newLeases);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onViewRecycled(@NonNull ContractViewHolder holder) {
            // Clears the texts so a recycled row keeps no old contract data before its next bind.
            holder.clearViews();
        }

        @Override
        public void onBindViewHolder(@NonNull ContractViewHolder holder, int position) {
            LeaseExpiredInfoDTO entity = leases.get(position);
            holder.contractNoView.setText(entity.getContract_num());
            holder.roomNameView.setText(entity.getRoom_name());
            // The boxed start and end times are turned into Date values and shown as start-end,
            // each part formatted by dateFormat.
            Long startTime = entity.getStart_time();
            Long endTime = entity.getEnd_time();
            holder.contractTimeView.setText(dateFormat.format(new Date(startTime)) + "-" + dateFormat.format(new Date(endTime)));

            holder.itemView.setOnClickListener(view -> {
                // Opens this lease's contract in the PDF view, passing the CONTRACT type and a
                // detail title.
                fragment.addFragment(PDFViewFragment.newInstance(entity.getLease_id(), "CONTRACT", "合同详情"));
            });
        }

        @NonNull
        @Override
        public ContractViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View normalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contract_histroy, parent, false);
            return new ContractViewHolder(normalView);
        }

        @Override
        public int getItemCount() {
            return (leases == null ? 0 : leases.size());
        }
    }

    private static class ContractViewHolder extends RecyclerView.ViewHolder {
        private final TextView contractNoView;
        private final TextView roomNameView;
        private final TextView contractTimeView;


        private void clearViews() {
            contractNoView.setText(null);
            roomNameView.setText(null);
            contractTimeView.setText(null);
        }

        private ContractViewHolder(View itemView) {
            super(itemView);
            contractNoView = itemView.findViewById(R.id.contract_no);
            roomNameView = itemView.findViewById(R.id.room_name);
            contractTimeView = itemView.findViewById(R.id.contract_time);
        }
    }
}
