/*
 * Shows a paged list of expected rebate income records, with the total amount above it, an empty
 * view and a swipe-refresh spinner. initView registers with EventBus and sets up a PagingHelper2
 * whose loader calls loadData; onDestroyView unregisters. When loading the first page, loadData
 * posts a WITH_DRAW_INFO event. It then observes RebateViewModel's income list, updates the total,
 * replaces or appends adapter rows and reports the page size back to the paginator. A WITH_DRAW
 * event received on the main thread makes the paginator refresh.
 */
package com.ralnotor.view.fragment;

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
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.RebateDetailListBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.response.RebateWalletResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.RebateViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 返利钱包 预计入账
 */
public class RebateRuZhangFragment extends MainActivityFragment{

    /**
     * Holds only the page received last; the adapter keeps the accumulated rows.
     */
    private List<RebateDetailListBean> records;
    private RecordAdapter adapter;
    private RecyclerView recyclerView;
    private PagingHelper2 paginator;
    private FrameLayout emptyLayout;
    private SwipeRefreshLayout refreshLayout;
    private TextView totalText;

    private void initView(View view) {
        // Registered each time the view is built and unregistered in onDestroyView, so
        // registrations stay paired with the view's lifetime.
        EventBus.getDefault().register(this);
        //返利预计入账
        view.findViewById(R.id.filter_layout).setVisibility(View.GONE);

        totalText = view.findViewById(R.id.total);

        recyclerView = view.findViewById(R.id.recycler_view);

        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.green_18b178));

        emptyLayout = view.findViewById(R.id.empty_data_view);

        adapter = new RecordAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Page requests from the paginator are routed to loadData, which posts the first-page
        // event itself when the current page is 0.
        paginator = new PagingHelper2(recyclerView, (pageNumber, pageSize) -> {
            loadData(pageNumber, pageSize);
        }, true, 0);
        paginator.refresh();
    }

    public static Fragment newInstance() {
        return new RebateRuZhangFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rebate_records, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The isRegistered check keeps unregister from running when no registration is in place.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread, so the paginator and views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefeshEvent event) {
        if (event == null) return;

        if (!TextUtils.isEmpty(event.getType())) {
            String eventType = event.getType();
            // Only WITH_DRAW triggers a reload. The WITH_DRAW_INFO event this fragment posts in
            // loadData falls through the switch, so posting it cannot start loading here again.
            switch (eventType) {
                case "WITH_DRAW":
                    paginator.refresh();
                    break;
            }
        }
    }

    private static class RecordAdapter extends RecyclerView.Adapter<RecordViewHolder> {

        private List<RebateDetailListBean> dataList = new ArrayList<>();

        /**
         * Appends a page and notifies only the new range; for example, 10 rows plus 10 new ones
         * gives notifyItemRangeInserted(10, 10). A null or empty page changes nothing.
         */
        private void addData(List<RebateDetailListBean> subList) {
            int start = dataList.size();
            int addCount = subList == null ? 0 : subList.size();
            if (addCount > 0) {
                dataList.addAll(subList);
                notifyItemRangeInserted(start, addCount);
            }
        }

        /**
         * Replaces all rows and redraws the list, even when the new list is null or empty.
         */
        private void setData(List<RebateDetailListBean> newList) {
            dataList.clear();
            if (newList != null && !newList.isEmpty()) {
                dataList.addAll(newList);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        @NonNull
        public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_rebate_wallet, viewGroup, false);
            return new RecordViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecordViewHolder recordViewHolder, int i) {
            RebateDetailListBean bean = dataList.get(i);
            // A null entry leaves the recycled row showing its previous contents.
            if (bean != null) {
                if (!TextUtils.isEmpty(bean.getName())) {
                    recordViewHolder.nameText.setText(bean.getName());
                } else {
                    recordViewHolder.nameText.setText("");
                }
                if (!TextUtils.isEmpty(bean.getAmount())) {
                    recordViewHolder.priceText.setText(bean.getAmount());
                } else {
                    recordViewHolder.priceText.setText("");
                }
                // The order time is a boxed value, so it is checked for null before the comparison
                // with 0 unboxes it. Both null and 0 give a blank time.
                if (bean.getOrder_date_time() != null && bean.getOrder_date_time() != 0) {
                    recordViewHolder.timeText.setText(DateUtils.format(bean.getOrder_date_time(),"yyyy.MM.dd HH:mm"));
                } else {
                    recordViewHolder.timeText.setText("");
                }
                if (!TextUtils.isEmpty(bean.getOrder_id())) {
                    recordViewHolder.orderNumText.setText("订单号:" + bean.getOrder_id());
                } else {
                    // The order number label stays in place even when there is no id.
                    recordViewHolder.orderNumText.setText("订单号:");
                }
            }
        }
    }

    private static class RecordViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView orderNumText;
        private TextView priceText;
        private TextView timeText;

        private RecordViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.name);
            orderNumText = view.findViewById(R.id.order_num);
            priceText = view.findViewById(R.id.price);
            timeText = view.findViewById(R.id.time);
        }
    }

    private void loadData(int pageNumber, int pageSize) {
        // loading the first page also asks for the withdraw info to be refreshed
        if (paginator.getCurrentPage() == 0) {
            RefeshEvent event = new RefeshEvent();
            event.setType("WITH_DRAW_INFO");
            EventBus.getDefault().post(event);
        }
        RebateViewModel viewModel = ViewModelProviders.of(this).get(RebateViewModel.class);
        viewModel.getIncomeAccount("", pageNumber, pageSize).observe(this, detailListBeanServerBean -> {
            if (ServerBean.isSuccessful(detailListBeanServerBean)) {
                RebateWalletResponse response = ServerBean.safeGetBizResponse(detailListBeanServerBean);
                if (null != response) {
                    records = response.getDetail_list();
                    String income_amount = response.getIncome_amount();
                    // An empty income amount shows 0.00 without the currency sign; any other value
                    // is shown as received after the ¥ sign.
                    if (TextUtils.isEmpty(income_amount)) {
                        totalText.setText("预计入账总收入：0.00");
                    } else {
                        totalText.setText("预计入账总收入：¥" + response.getIncome_amount());
                    }
                    // Page 0 decides between the empty view and the list and replaces the rows;
                    // later pages only append.
                    if (paginator.getCurrentPage() == 0) {
                        if (records == null || records.isEmpty()) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.setData(records);
                        }
                    } else {
                        adapter.addData(records);
                    }
                } else {
                    // A missing body clears records so onLoadFinished reports 0. The empty view is
                    // forced only on the first page, so rows from earlier pages stay visible.
                    if (paginator.getCurrentPage() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    records = null;
                    refreshLayout.setRefreshing(false);
                }
                // Reached only for successful responses, with this page's size; for example, a
                // page of 10 rows reports 10.
                paginator.onLoadFinished(detailListBeanServerBean, records == null ? 0 : records.size());
            } else {
                // A failed response does not call onLoadFinished. It shows the empty view only on
                // the first page and stops the swipe spinner.
                if (paginator.getCurrentPage() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
