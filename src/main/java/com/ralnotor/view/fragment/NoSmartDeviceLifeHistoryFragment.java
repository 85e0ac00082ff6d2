/*
 * Shows the paged history of one utility charge type (water, electricity, hot water or an extra
 * electric charge with a caller-given label) for a leased room. It puts two header totals above a
 * list of billing records. newInstance packs the room id, charge type and label into arguments,
 * and onCreate reads them back. initView picks the header texts and icon from the type, attaches a
 * HistoryAdapter, and builds a PagingHelper2 whose load callback is the only route into
 * loadRecords. loadRecords creates the view model and one shared observer on first use, then
 * observes each requested page with that observer. The observer fills the header totals, replaces
 * or appends rows depending on the helper's current page, toggles the empty view and reports the
 * page size back to the helper.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.res.Resources;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.PrepayConsumesBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.NoSmartDeviceRecordResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.FeeDetailViewModel;

import java.util.ArrayList;
import java.util.List;

public class NoSmartDeviceLifeHistoryFragment extends MainActivityLazyFragment implements View.OnClickListener {

    private static final String LABLE_STR_KEY = "lableStr";
    /**
     * Stays null when the arguments carry no room id, and loadRecords then never issues a request.
     */
    private Long leaseRoomId;
    private SwipeRefreshLayout refreshLayout;
    private TextView title;
    private ImageView icon;
    private TextView thisLabel;
    private TextView totalLabel;
    private TextView totalValue;
    private TextView thisValue;
    private RecyclerView recyclerView;
    private FrameLayout emptyView;
    /**
     * Expected to be WATER, ELECTRICITY, EXTRA_ELECTRIC or HOT_WATER. The same string selects the
     * header texts, the adapter's row layout and the totals read from each response.
     */
    private String consumeType;

    private FeeDetailViewModel viewModel;
    private Observer<ServerBean<NoSmartDeviceRecordResponse>> recordObserver;
    private PagingHelper2 pagingHelper;
    private HistoryAdapter adapter;
    /**
     * Holds the record list of the last response the observer handled. It is null when the
     * response carried no body, and its size is what the observer passes to
     * pagingHelper.onLoadFinished.
     */
    private List<PrepayConsumesBean> prepayConsumes;
    /**
     * Read only for EXTRA_ELECTRIC, where it is built into the title and both header labels.
     */
    private String label;

    /**
     * Caches the row views of item_fee_history_normal so onBindViewHolder can fill them without
     * repeated lookups.
     */
    private static class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView dateRange;
        private TextView startDegree;
        private TextView endDegree;
        private TextView price;

        private TextView startDegreeLabel;
        private TextView endDegreeLabel;

        private HistoryViewHolder(View itemView) {
            super(itemView);
            dateRange = itemView.findViewById(R.id.date_range);
            startDegree = itemView.findViewById(R.id.start_degree);
            endDegree = itemView.findViewById(R.id.end_degree);
            price = itemView.findViewById(R.id.price);

            startDegreeLabel = itemView.findViewById(R.id.start_degree_label);
            endDegreeLabel = itemView.findViewById(R.id.end_degree_label);
        }
    }

    /**
     * Binds PrepayConsumesBean rows. The charge type is fixed at construction and decides whether
     * the start and end readings are shown.
     */
    private static class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {
        private Resources resources;
        private String consumeType;
        private List<PrepayConsumesBean> items;

        private HistoryAdapter(Resources resources, String consumeType) {
            this.resources = resources;
            this.consumeType = consumeType;
            items = new ArrayList<>();
        }

        /**
         * Adds rows at the end and notifies only the inserted range. For example, 10 existing rows
         * plus 5 new ones gives notifyItemRangeInserted(10, 5). A null or empty list changes
         * nothing and sends no notification.
         */
        private void appendItems(List<PrepayConsumesBean> prepayRecords) {
            int oldCount = items.size();
            int appendCount = (prepayRecords == null) ? 0 : prepayRecords.size();
            if (appendCount > 0) {
                items.addAll(prepayRecords);
                notifyItemRangeInserted(oldCount, appendCount);
            }
        }

        /**
         * Clears the current rows, then, when the new list is non-empty, keeps that list object
         * itself as the backing list rather than a copy. Later appendItems calls therefore add
         * into it. A null or empty list leaves zero rows after the full refresh.
         */
        private void replaceItems(List<PrepayConsumesBean> prepayRecords) {
            items.clear();
            if (prepayRecords != null && !prepayRecords.isEmpty()) {
                items = prepayRecords;
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
            // Extra electric charges have no meter readings, so both reading values and their
            // labels are hidden. Every other type sets all four views visible.
            if ("EXTRA_ELECTRIC".equals(consumeType)) {
                holder.endDegreeLabel.setVisibility(View.GONE);
                holder.startDegreeLabel.setVisibility(View.GONE);
                holder.startDegree.setVisibility(View.GONE);
                holder.endDegree.setVisibility(View.GONE);
            } else {
                holder.endDegreeLabel.setVisibility(View.VISIBLE);
                holder.startDegreeLabel.setVisibility(View.VISIBLE);
                holder.startDegree.setVisibility(View.VISIBLE);
                holder.endDegree.setVisibility(View.VISIBLE);
            }
            PrepayConsumesBean item = items.get(position);
            // A null or 0 start time gives a blank range. With no end time, only the start date is
            // shown. Otherwise both dates, each formatted as yyyy.MM.dd, are joined by an em dash.
            if (item.getStart_time() == null || item.getStart_time() == 0) {
                holder.dateRange.setText("");
            } else {
                String dateRange;
                if (item.getEnd_time() == null || item.getEnd_time() == 0) {
                    dateRange = DateUtils.format(item.getStart_time(), "yyyy.MM.dd");
                } else {
                    dateRange = DateUtils.format(item.getStart_time(), "yyyy.MM.dd") + "\u2014"
                            +DateUtils.format(item.getEnd_time(), "yyyy.MM.dd");
                }

                holder.dateRange.setText(dateRange);
            }

            // Null or empty readings are set to an empty text, so a reused holder never keeps the
            // previous row's value.
            if (TextUtils.isEmpty(item.getStart_consume_amount())){
                holder.startDegree.setText("");
            }else{
                holder.startDegree.setText(item.getStart_consume_amount());
            }

            if (TextUtils.isEmpty(item.getEnd_consume_amount())){
                holder.endDegree.setText("");
            }else{
                holder.endDegree.setText(item.getEnd_consume_amount());
            }

            // A non-empty valid_total is passed as the argument of the rmb_format string. An empty
            // one leaves the price blank.
            String priceStr = item.getValid_total();
            if (!TextUtils.isEmpty(priceStr)) {
                priceStr = resources.getString(R.string.rmb_format, priceStr);
                holder.price.setText(priceStr);
            } else {
                holder.price.setText("");
            }
        }


        @NonNull
        @Override
        public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fee_history_normal, parent, false);
            return new HistoryViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }


    }

    /**
     * The room id is put only when non-null, so onCreate can detect its absence with containsKey.
     * The type and label are always put, even when null.
     */
    public static NoSmartDeviceLifeHistoryFragment newInstance(Long leaseRoomId, String consumeType, String label) {
        NoSmartDeviceLifeHistoryFragment fragment = new NoSmartDeviceLifeHistoryFragment();
        Bundle bundle = new Bundle();
        if (leaseRoomId != null) {
            bundle.putLong("lease_room_id", leaseRoomId);
        }
        bundle.putString("c_type", consumeType);
        bundle.putString(LABLE_STR_KEY, label);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered as a click target in initView.
        switch (view.getId()) {
            case R.id.back:
                goBack();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing room id reads back as null and a missing label as "物业费".
            leaseRoomId = args.containsKey("lease_room_id") ? args.getLong("lease_room_id") : null;
            // A missing type becomes an empty string, which makes loadRecords return without
            // requesting anything.
            consumeType = args.getString("c_type", "");
            label = args.getString(LABLE_STR_KEY, "物业费");
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_no_smart_life_history;
    }

    @Override
    protected void initView(View view) {
        View toolbarLayout = view.findViewById(R.id.tool_bar);
        toolbarLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.green_18b178));
        title = view.findViewById(R.id.title);
        icon = view.findViewById(R.id.lh_pic);

        thisLabel = view.findViewById(R.id.lh_this_text);
        totalLabel = view.findViewById(R.id.lh_total_text);

        thisValue = view.findViewById(R.id.lh_this_value);
        totalValue = view.findViewById(R.id.lh_total_value);

        recyclerView = view.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        emptyView = view.findViewById(R.id.empty_data_view);

        // Maps the type string to an index from 0 to 3. An unknown type keeps -1, and the default
        // case then leaves the layout's own texts and icon untouched.
        int type = -1;
        switch (consumeType) {
            case "WATER":
                type = 0;
                break;

            case "ELECTRICITY":
                type = 1;
                break;
            case "EXTRA_ELECTRIC":
                type = 2;
                break;
            case "HOT_WATER":
                type = 3;
                break;
        }

        switch (type) {
            case 0:
                title.setText("水费记录");
                icon.setImageResource(R.mipmap.bm_life_his_water);
                thisLabel.setText("累计水费");
                totalLabel.setText("上期水费");
                break;
            case 1:
                title.setText("电费记录");
                icon.setImageResource(R.mipmap.bm_life_his_ele);
                thisLabel.setText("累计电费");
                totalLabel.setText("上期电费");
                break;
            case 2:
                // Only this case uses label. For example, the default label 物业费 gives the title
                // 物业费记录 and the labels 累计物业费 and 上期物业费.
                title.setText(label+"记录");
                icon.setImageResource(R.mipmap.bm_life_his_other);
                thisLabel.setText("累计"+label);
                totalLabel.setText("上期"+label);
                break;
            case 3:
                title.setText("热水费记录");
                icon.setImageResource(R.mipmap.huohuo);
                thisLabel.setText("累计热水费");
                totalLabel.setText("上期热水费");
                break;
            default:
        }

        view.findViewById(R.id.back).setOnClickListener(this);

        // The adapter gets the same consumeType as the fragment, so row visibility follows the
        // header that was chosen above.
        adapter = new HistoryAdapter(getResources(), consumeType);
        recyclerView.setAdapter(adapter);
        // Each page request from the helper goes straight to loadRecords with the helper's page
        // number and page size.
        pagingHelper = new PagingHelper2(recyclerView, (page, pageSize) -> {
            loadRecords(page, pageSize);
        }, true, 0);
        pagingHelper.refresh();
    }

    /**
     * Without a room id or a type, nothing is requested, so the observer never runs and
     * onLoadFinished is never reported for this page.
     */
    private void loadRecords(int page, int pageSize) {
        if (leaseRoomId == null || TextUtils.isEmpty(consumeType)) {
            return;
        }
        // The view model and observer are created once and reused for every later page. Each call
        // still observes the new LiveData that getNoSmartRecordHistory returns for that page.
        if (viewModel == null) {

            viewModel = ViewModelProviders.of(this).get(FeeDetailViewModel.class);

            recordObserver = commonResponse -> {
                NoSmartDeviceRecordResponse response = ServerBean.safeGetBizResponse(commonResponse);
                if (response != null) {
                    String one_total = "";
                    String two_total = "";
                    // For every type, the _period value goes to totalValue, beside the 上期 label,
                    // and the _total value goes to thisValue, beside the 累计 label. An empty value
                    // leaves the text already shown.
                    switch (consumeType) {
                        case "WATER":
                            one_total = response.getWater_consume_period();
                            two_total = response.getWater_consume_total();
                            if (!TextUtils.isEmpty(one_total)) {
                            totalValue.setText(one_total);
                            }
                            if (!TextUtils.isEmpty(two_total)) {
                            thisValue.setText(two_total);
                            }
                            break;

                        case "ELECTRICITY":
                            one_total = response.getEle_consume_period();
                            two_total = response.getEle_consume_total();
                            if (!TextUtils.isEmpty(one_total)) {
                            totalValue.setText(one_total);
                            }
                            if (!TextUtils.isEmpty(two_total)) {
                            thisValue.setText(two_total);
                            }
                            break;
                        case "EXTRA_ELECTRIC":
                            one_total = response.getEstate_consume_period();
                            two_total = response.getEstate_consume_total();
                            if (!TextUtils.isEmpty(one_total)) {
                                totalValue.setText(one_total);
                            }
                            if (!TextUtils.isEmpty(two_total)) {
                                thisValue.setText(two_total);
                            }
                            break;
                        case "HOT_WATER":
                            one_total = response.getHot_water_consume_period();
                            two_total = response.getHot_water_consume_total();
                            if (!TextUtils.isEmpty(one_total)) {
                                totalValue.setText(one_total);
                            }
                            if (!TextUtils.isEmpty(two_total)) {
                                thisValue.setText(two_total);
                            }
                            break;
                    }
                    prepayConsumes = response.getPrepay_consumes();
                    // An empty first page shows the empty view. An empty later page leaves the
                    // list and the empty view as they were, since earlier rows are still valid.
                    if (prepayConsumes == null || prepayConsumes.isEmpty()) {
                        if (pagingHelper.getCurrentPage() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyView.setVisibility(View.GONE);

                        // Page 0 replaces all rows so a refresh starts the list over, and any
                        // other page appends below the rows already loaded.
                        if (pagingHelper.getCurrentPage() == 0) {
                            adapter.replaceItems(prepayConsumes);
                        } else {
                            adapter.appendItems(prepayConsumes);
                        }
                    }
                } else {
                    // A missing body counts as zero records, so onLoadFinished is told 0 and the
                    // empty view appears only on page 0.
                    prepayConsumes = null;
                    if (pagingHelper.getCurrentPage() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                // The raw response and the record count go back to the helper, with 0 when
                // prepayConsumes is null.
                pagingHelper.onLoadFinished(commonResponse, prepayConsumes == null ? 0 : prepayConsumes.size());
            };
        }
        viewModel.getNoSmartRecordHistory(leaseRoomId, consumeType, page, pageSize).observe(this, recordObserver);
    }

    /**
     * Left empty because loading starts from pagingHelper.refresh() in initView instead.
     */
    @Override
    protected void lazyLoad() {

    }
}
