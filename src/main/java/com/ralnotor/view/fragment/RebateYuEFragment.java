/*
 * Lists balance records page by page, with a totals line, a year-month filter and a type filter.
 * onCreateView builds the views in initView, which registers with EventBus, refreshes the pager
 * and loads the months offered by the date picker. The pager calls loadRecords, which asks
 * RebateViewModel for one page using billType, year and month, then shows the totals and replaces
 * or appends the list rows. Picking a date, picking a type or receiving a WITH_DRAW event updates
 * those inputs and refreshes the list; the EventBus registration is removed in onDestroyView.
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
import com.ralnotor.bean.CheckBillDateBean;
import com.ralnotor.bean.RebateDetailListBean;
import com.ralnotor.bean.RebateTypeDtos;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.response.BillDateResponse;
import com.ralnotor.bean.response.RebateWalletResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.ui.picker.BillDatePicker;
import com.ralnotor.ui.widget.FilterTypeDialog;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.viewmodel.RebateViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 福利余额
 */

public class RebateYuEFragment extends MainActivityFragment implements View.OnClickListener {

    /**
     * Type sent with every page request. It starts empty and is set by onTypeSelected;
     * loadBillDates does not use it.
     */
    public String billType = "";
    private FrameLayout emptyView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PagingHelper2 pageLoader;
    private RecordAdapter adapter;
    /**
     * Holds only the latest page returned, not the whole list, and its size is what the pager is
     * told.
     */
    private List<RebateDetailListBean> rebates;
    private TextView timeFilterView;     // 时间筛选
    private TextView typeFilterView;     // 类型筛选
    private TextView totalView;          // 收支合计

    private BillDatePicker dateDialog;
    /**
     * Year entries for the date picker, built by loadBillDates. While this is null or empty,
     * showDateFilter only shows a toast.
     */
    private List<CheckBillDateBean> billDates;//得到数据
    /**
     * year and month stay null until a picker choice sets them, and while either is null, requests
     * carry an empty start date.
     */
    private Integer year;//得到years具体日期属性
    private Integer month;//得到month具体日期属性

    /**
     * 加载数据视图
     * @param rootView view
     */
    private void initView(View rootView) {
        // Registered on each view creation and unregistered in onDestroyView, so registration
        // follows the view's lifetime.
        EventBus.getDefault().register(this);
        rootView.findViewById(R.id.filter_layout).setVisibility(View.VISIBLE);
        timeFilterView = rootView.findViewById(R.id.time_filter_tv);
        typeFilterView = rootView.findViewById(R.id.type_filter);
        totalView = rootView.findViewById(R.id.total);
        typeFilterView.setOnClickListener(this);
        timeFilterView.setOnClickListener(this);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.green_18b178));

        emptyView = rootView.findViewById(R.id.empty_data_view);
        adapter = new RecordAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The pager hands the page number and size to loadRecords. Page 0 is the case loadRecords
        // treats as a first load.
        pageLoader = new PagingHelper2(recyclerView, (page, size) -> {
            loadRecords(page, size);
        }, true, 0);
        pageLoader.refresh();
        // The month range is always requested for "balance", whatever billType holds.
        loadBillDates("balance");
    }


    private void loadBillDates(String billType) {
        // Skipped when detached, because the view model is looked up from the activity.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        RebateViewModel vm = ViewModelProviders.of(getActivity()).get(RebateViewModel.class);
        vm.getStartAndEndDate(billType).observe(this, mallBoolServerBean -> {
            BillDateResponse startEndDateBean = ServerBean.safeGetBizResponse(mallBoolServerBean);
            if (startEndDateBean != null) {
                Integer minyear = startEndDateBean.getMin_year();
                Integer minmonth = startEndDateBean.getMin_month();
                Integer maxmonth = startEndDateBean.getMax_month();
                Integer maxyear = startEndDateBean.getMax_year();
                // A non-null response always resets the list. If any of the four bounds is
                // missing, the picker ends up with no entries and only the toast is shown.
                billDates = new ArrayList<>();
                if (maxyear != null && maxmonth != null && minyear != null && minmonth != null) {
                    // This local year is the span in years and shadows the field. Example: min
                    // month 10 and max month 3, with the max year two above the min year, gives
                    // year = 2. The entries are then the first year with months 10 to 12, one
                    // middle year with months 1 to 12, and the last year with months 1 to 3.
                    int year = maxyear - minyear;
                    //添加各个数据
                    if (year > 0) {
                        CheckBillDateBean dateBean = new CheckBillDateBean();
                        List<Integer> months = new ArrayList<>();
                        dateBean.setYearStr(minyear);
                        for (int i = minmonth; i < 13; i++) {
                            months.add(i);
                        }
                        dateBean.setMonthStr(months);
                        billDates.add(dateBean);
                        // All middle years share this one list object, so a change to it shows in
                        // every middle entry.
                        List<Integer> monthList = new ArrayList<>();
                        for (int i = 0; i < 12; i++) {
                            monthList.add(i + 1);
                        }
                        // Runs year - 1 times, adding one to minyear on each pass, so only the
                        // years strictly between the two ends are added.
                        for (int i = 1; i < year; i++) {
                            CheckBillDateBean dateBean2 = new CheckBillDateBean();
                            minyear = minyear + 1;
                            dateBean2.setYearStr(minyear);
                            dateBean2.setMonthStr(monthList);
                            billDates.add(dateBean2);
                        }
                        CheckBillDateBean dateBean3 = new CheckBillDateBean();
                        dateBean3.setYearStr(maxyear);
                        List<Integer> maxmonthList = new ArrayList<>();
                        for (int i = 0; i < maxmonth; i++) {
                            maxmonthList.add(i + 1);
                        }
                        dateBean3.setMonthStr(maxmonthList);
                        billDates.add(dateBean3);
                    } else {
                        CheckBillDateBean dateBean4 = new CheckBillDateBean();
                        dateBean4.setYearStr(maxyear);
                        List<Integer> maxmonthList2 = new ArrayList<>();
                        // Within a single year (year not above 0), a later max month lists months
                        // 1 through maxmonth; otherwise only maxmonth is offered.
                        if (maxmonth - minmonth > 0) {
                            for (int i = 1; i < maxmonth + 1; i++) {
                                maxmonthList2.add(i);
                            }
                        } else {
                            maxmonthList2.add(maxmonth);
                        }
                        dateBean4.setMonthStr(maxmonthList2);
                        billDates.add(dateBean4);
                    }
                }
            }
        });
    }

    /**
     * 时间选择器
     */
    private void showDateFilter() {
        // Needs loadBillDates to have produced at least one entry.
        if (billDates == null || billDates.isEmpty()) {
            ToastHelper.getInstance(getActivity()).show(getActivity(), "无时间范围可选");
            return;
        }
        // This fragment is passed as listener. onClick reads the chosen year and month back from
        // dateDialog when it receives R.id.ok.
        dateDialog = new BillDatePicker(getActivity(), billDates, null, this);
        dateDialog.show(recyclerView);
    }


    /**
     * 创建新的实例
     * @return 新的 RebateYuEFragment
     */
    public static Fragment newInstance() {
        return new RebateYuEFragment();
    }

    /**
     * 类型选择器
     */
    private void showTypeFilter() {
        FilterTypeDialog dialog = new FilterTypeDialog();
        if (dialog.isAdded() || getActivity().getFragmentManager() == null) {
            return;
        }
        dialog.setListener(RebateYuEFragment.this);
        dialog.show(getActivity().getFragmentManager(), "FilterTypeDialog");
    }


    /**
     * @Description: 时间/类型 选择器判断
     */
    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any id is checked, and that includes the picker's
        // OK button.
        if (ClickGuard.isFastClick()) {
            return;
        }
        int id = v.getId();
        //时间选择器选择确定了
        if (id == R.id.ok) {
            String dateyear = dateDialog.getSelectedYear();
            String datemonth = dateDialog.getSelectedMonth();
            //如果数据是空的，则不刷新，否则用替换取得所需要的时间
            if (!TextUtils.isEmpty(dateyear) && dateyear.contains("年")) {
                // Picker strings carry a 年 or 月 suffix, so "12月" becomes 12. A string without the
                // suffix leaves the earlier value in place.
                year = Integer.parseInt(dateyear.replace("年", ""));
            }
            if (!TextUtils.isEmpty(datemonth) && datemonth.contains("月")) {
                month = Integer.parseInt(datemonth.replace("月", ""));
            }
            // 设置筛选时间
            timeFilterView.setText(year + "-" + month);
            // The list restarts from the first page so that the new date filter applies to every
            // row shown.
            pageLoader.refresh();
        } else if (id == R.id.time_filter_tv) {
            showDateFilter();
        } else if (id == R.id.type_filter) {
            showTypeFilter();
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rebate_records, container, false);
        initView(rootView);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        // Guarded because registration happens only in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * @Description: 根据事件类型刷新该页面的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefeshEvent event) {
        if (event == null) {
            return;
        }

        // Only WITH_DRAW is handled. The WITH_DRAW_INFO event that loadRecords posts falls through
        // here, so posting it does not trigger another load in this fragment.
        if (!TextUtils.isEmpty(event.getType())) {
            switch (event.getType()) {
                case "WITH_DRAW":
                    //刷新福利余额的列表
                    loadBillDates("balance");
                    pageLoader.refresh();
                    break;
            }
        }
    }


    /**
     * 加载数据给到adapter
     * @param page 页
     * @param page_size 每页的条数
     */
    private void loadRecords(int page, int page_size) {
        // Built without zero padding, so month 3 adds "-3" after the year.
        String start_date;
        if (year == null || month == null) {
            start_date = "";
        } else {
            start_date = year + "-" + month;
        }
        // 加载第一页时发出刷新事件
        if (pageLoader.getCurrentPage() == 0) {
            RefeshEvent refeshEvent = new RefeshEvent();
            refeshEvent.setType("WITH_DRAW_INFO");
            EventBus.getDefault().post(refeshEvent);
        }

        // The view model is shared at activity scope. Each call observes with this fragment as
        // lifecycle owner, so results stop arriving once the fragment is destroyed.
        ViewModelProviders.of(getActivity()).get(RebateViewModel.class).getAccountBalance(billType, start_date, page, page_size).observe(this, rebateWalletResponse -> {
            if (ServerBean.isSuccessful(rebateWalletResponse)) {
                RebateWalletResponse responseBean = ServerBean.safeGetBizResponse(rebateWalletResponse);
                if (responseBean != null) {
                    // A missing total is shown as 0.
                    String payment_total = TextUtils.isEmpty(responseBean.getPayment_total()) ? "0" : responseBean.getPayment_total();
                    String income_total = TextUtils.isEmpty(responseBean.getIncome_total()) ? "0" : responseBean.getIncome_total();
                    totalView.setText("总支出：¥ " + payment_total + "     总收入：¥ " + income_total);
                    //刷新数据
                    rebates = responseBean.getDetail_list();
                    // 处理空页面
                    if (pageLoader.getCurrentPage() == 0) {
                        if (rebates == null || rebates.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // 替换recyclerView
                            adapter.replaceRecords(rebates);
                        }
                    } else {
                        //底部加载
                        adapter.appendRecords(rebates);
                    }

                } else {
                    // A successful response with no body counts as zero rows for the pager.
                    rebates = null;
                    //清空显示
                    if (pageLoader.getCurrentPage() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        totalView.setText("总支出：¥ 0.00     总收入：¥ 0.00");
                    }
                    refreshLayout.setRefreshing(false);
                }
                // Reached for both a filled and an empty body, with 0 reported when rebates is
                // null.
                pageLoader.onLoadFinished(rebateWalletResponse, rebates == null ? 0 : rebates.size());
            } else {
                //清空显示
                if (pageLoader.getCurrentPage() == 0) {
                    // On a failed response, only a first-page load clears the screen; rows already
                    // shown from earlier pages stay.
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    totalView.setText("总支出：¥ 0.00     总收入：¥ 0.00");
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * 类型选择回调
     * @param data 返回rebate相关的详细状态
     */
    public void onTypeSelected(RebateTypeDtos data) {
        // The new type replaces the old one and the list refreshes. The date filter is kept.
        billType = data.getType();
        pageLoader.refresh();
    }


    /**
     * Holds the four text views of one record row, looked up once per inflated row.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;          // 名称
        private TextView priceView;         // 金钱
        private TextView orderNumView;      // 订单编号
        private TextView timeView;          // 时间


        /**
         * 绑定条目中的视图
         * @param itemView 包装返回布局的内容
         */
        private ItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            orderNumView = itemView.findViewById(R.id.order_num);
            priceView = itemView.findViewById(R.id.price);
            timeView = itemView.findViewById(R.id.time);
        }
    }

    /**
     * @Description: 设置适配器的数据
     */
    private static class RecordAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        /**
         * Used only to reach resources for the amount colour.
         */
        private RebateYuEFragment fragment;
        /**
         * Never reassigned, only cleared and filled, so the adapter keeps this one list object.
         */
        private List<RebateDetailListBean> records = new ArrayList<>();

        public RecordAdapter(RebateYuEFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Example: with 20 rows, a page of 10 adds an insert of 10 at position 20. A null or empty
         * page notifies nothing.
         */
        private void appendRecords(List<RebateDetailListBean> more) {
            int oldItemCount = records.size();
            int moreCount = more == null ? 0 : more.size();
            if (moreCount > 0) {
                records.addAll(more);
                //向后插入,涉及到索引问题
                notifyItemRangeInserted(oldItemCount, moreCount);
            }
        }


        private void replaceRecords(List<RebateDetailListBean> newRecords) {
            //不清楚前面是否添加进来了，为了防止数据重复，有必要将数据清空
            records.clear();
            // A null or empty list leaves the adapter empty.
            if (newRecords != null && !newRecords.isEmpty()) {
                records.addAll(newRecords);
            }
            //重新加载数据
            notifyDataSetChanged();
        }

        /**
         * 绑定页面数据
         * @param holder 持有itemViewHolder
         * @param position 当前的position
         */
        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // If record is null, the row keeps whatever text the recycled holder last showed.
            RebateDetailListBean record = records.get(position);
            if (record != null) {
                if (!TextUtils.isEmpty(record.getName())) {
                    holder.nameView.setText(record.getName());
                } else {
                    holder.nameView.setText("");
                }
                if (!TextUtils.isEmpty(record.getAmount())) {
                    // Both branches set the colour because holders are recycled. An amount
                    // starting with "+" uses color_fd5249, and any other uses color_333333.
                    if (record.getAmount().startsWith("+")) {
                        holder.priceView.setTextColor(fragment.getResources().getColor(R.color.color_fd5249));
                    } else {
                        holder.priceView.setTextColor(fragment.getResources().getColor(R.color.color_333333));
                    }
                    holder.priceView.setText(record.getAmount());
                } else {
                    holder.priceView.setText("");
                }
                // Null and 0 both show a blank time.
                if (record.getOrder_date_time() == null || record.getOrder_date_time() == 0) {
                    holder.timeView.setText("");
                } else {
                    String timeStr = DateUtils.format(record.getOrder_date_time(), "yyyy.MM.dd HH:mm");
                    holder.timeView.setText(timeStr);
                }
                if (!TextUtils.isEmpty(record.getOrder_id())) {
                    // The label is shown even when the order id is empty.
                    holder.orderNumView.setText("订单号:" + record.getOrder_id());
                } else {
                    holder.orderNumView.setText("订单号:");
                }

            }
        }


        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rebate_wallet, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return records == null ? 0 : records.size();
        }
    }

}
