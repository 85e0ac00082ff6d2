/*
 * Shows a bill's prepaid usage periods as a paged list, with pull-to-refresh and an empty-state
 * view. It follows the same flow as the consumption tab. PagingHelper2 asks for pages through
 * loadPrepayRecords, which attaches one observer to the view model's fee history and then only
 * requests further pages. Each result replaces or extends the adapter, and then its row count is
 * reported to the pager. It uses the same layout as the consumption tab, but a different row
 * layout and adapter.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.res.Resources;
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
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.PrepayConsumeDTO;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.ClientConsumeRecordListResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.viewmodel.FeeDetailViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class RecordsRightTabFragment extends MainActivityFragment {
    private static final String KEY_DATA = "key_data";
    private static final String KEY_FILTER = "key_data_second";

    /**
     * Read from the arguments in onCreate and passed on every fee-history request.
     */
    private String filter;
    private Long billId;

    private PagingHelper2 pager;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PrepayAdapter adapter;
    private FrameLayout emptyView;

    private Observer<ServerBean<ClientConsumeRecordListResponse>> resultObserver;

    public static Fragment newInstance(Long billId, String filter) {
        Fragment fragment = new RecordsRightTabFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_DATA, billId);
        args.putString(KEY_FILTER, filter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments only while billId is still null, so a value this instance already
        // holds is not overwritten.
        if (billId == null) {
            Bundle args = getArguments();
            if (args == null) {
                return;
            }
            filter = args.getString(KEY_FILTER);
            billId = args.getLong(KEY_DATA);
        }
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
        adapter = new PrepayAdapter(getResources());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The pager calls back with page number and size; page 0 means the list is being rebuilt
        // from the start.
        pager = new PagingHelper2(recyclerView, (pageNum, pageSize) -> {
            loadPrepayRecords(pageNum, pageSize);
        }, true, 0);

        refreshLayout.setOnRefreshListener(() -> pager.refresh());

        pager.refresh();
    }

    private void loadPrepayRecords(int page, int pageSize) {
        // The observer is attached only once. Later pages rely on the view model sending results
        // through the LiveData observed first, because the return value is ignored.
        if (resultObserver == null) {
            resultObserver = bean -> {
                ClientConsumeRecordListResponse recordListResponse = ServerBean.safeGetBizResponse(bean);
                if (recordListResponse != null) {
                    refreshLayout.setRefreshing(false);
                    if (recordListResponse.getPrepay_consumes() != null && !recordListResponse.getPrepay_consumes().isEmpty()) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        // The empty view appears only when the first page brings no records; an
                        // empty later page leaves the rows already shown in place.
                        if (pager.getCurrentPage() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                    // Page 0 replaces the rows, and later pages are appended. Both adapter methods
                    // check the record list themselves, so they accept an empty response.
                    if (pager.getCurrentPage() == 0) {
                        adapter.replaceItems(recordListResponse);
                    } else {
                        adapter.addItems(recordListResponse);
                    }
                    // The reported count is the size of this page alone, and 0 when it has no
                    // record list.
                    int itemCount = recordListResponse != null && recordListResponse.getPrepay_consumes() != null
                            ? recordListResponse.getPrepay_consumes().size() : 0;
                    pager.onLoadFinished(bean, itemCount);
                } else {
                    if (pager.getCurrentPage() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    refreshLayout.setRefreshing(false);
                    // A missing response still finishes the load with 0 rows, so the pager is not
                    // left waiting.
                    pager.onLoadFinished(bean, 0);
                }
            };
            ViewModelProviders.of(this).get(FeeDetailViewModel.class)
                    .getLifeFeeHistory(billId, filter, page, pageSize)
                    .observe(this, resultObserver);
        } else {
            ViewModelProviders.of(this).get(FeeDetailViewModel.class).getLifeFeeHistory(billId, filter, page, pageSize);
        }
    }

    private static class PrepayViewHolder extends RecyclerView.ViewHolder {
        private final TextView dateRangeText;
        private final TextView startDegreeText;
        private final TextView endDegreeText;
        private final TextView priceText;

        private PrepayViewHolder(View itemView) {
            super(itemView);
            dateRangeText = itemView.findViewById(R.id.date_range);
            startDegreeText = itemView.findViewById(R.id.start_degree);
            endDegreeText = itemView.findViewById(R.id.end_degree);
            priceText = itemView.findViewById(R.id.price);
        }
    }

    private static class PrepayAdapter extends RecyclerView.Adapter<RecordsRightTabFragment.PrepayViewHolder> {
        private final Resources resources;
        private final ArrayList<PrepayConsumeDTO> items;
        /**
         * One formatter per adapter, using the device locale, turns the epoch times into day
         * precision.
         */
        private final SimpleDateFormat dateFormat;

        private PrepayAdapter(Resources resources) {
            this.resources = resources;
            items = new ArrayList<>();
            dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        }

        /**
         * Clears the rows first, so an empty first page leaves the list empty before the redraw.
         */
        private void replaceItems(ClientConsumeRecordListResponse recordListResponse) {
            this.items.clear();
            if (recordListResponse != null && recordListResponse.getPrepay_consumes() != null
                    && !recordListResponse.getPrepay_consumes().isEmpty()) {
                this.items.addAll(recordListResponse.getPrepay_consumes());
            }
            notifyDataSetChanged();
        }

        /**
         * Appends the rows of a later page after those already shown.
         */
        private void addItems(ClientConsumeRecordListResponse recordListResponse) {
            // Nothing is notified when the page brings no rows.
            if (recordListResponse != null && recordListResponse.getPrepay_consumes() != null
                    && !recordListResponse.getPrepay_consumes().isEmpty()) {
                this.items.addAll(recordListResponse.getPrepay_consumes());
                notifyDataSetChanged();
            }
        }

        @Override
        @NonNull
        public RecordsRightTabFragment.PrepayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_fee_history_normal, parent, false);
            return new RecordsRightTabFragment.PrepayViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecordsRightTabFragment.PrepayViewHolder holder, int position) {
            PrepayConsumeDTO data = items.get(position);
            // Start and end times arrive as strings of epoch milliseconds and are parsed with
            // Long.parseLong; a null or non-numeric value throws. The two dates are joined with a
            // dash.
            holder.dateRangeText.setText(dateFormat.format(new Date(Long.parseLong(data.getStart_time())))
                    + "—" + dateFormat.format(new Date(Long.parseLong(data.getEnd_time()))));
            holder.startDegreeText.setText(data.getStart_consume_amount());
            holder.endDegreeText.setText(data.getEnd_consume_amount());
            String validTotal = data.getValid_total();
            if (!TextUtils.isEmpty(validTotal)) {
                // The valid total is put into the rmb_format string resource; a missing total
                // blanks the field, so a recycled holder does not keep an old price.
                holder.priceText.setText(resources.getString(R.string.rmb_format, validTotal));
            } else {
                holder.priceText.setText("");
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }
}
