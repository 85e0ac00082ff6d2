/*
 * Shows a renter's bill statements as a paged list of month groups with pinned headers, and lets
 * the user filter them by room, bill type and year/month. initView builds the views and two
 * drop-down filter lists, then starts paging and three LiveData loads: rooms, bill types and the
 * available bill dates. The fields billTypeId, roomId, year and month are shared state that
 * loadBills reads when it builds each page request. For that reason every filter change writes
 * those fields first and then calls pageLoader.refresh(). The room and bill-type adapters call
 * back into selectRoom and selectBillType, and the date picker opens from the date labels or from
 * the list adapter's date click.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.BillStatementsBean;
import com.ralnotor.bean.CheckBillDateBean;
import com.ralnotor.bean.MyCheckAccountBean;
import com.ralnotor.bean.PinnedBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserProjectBillTypeDtos;
import com.ralnotor.bean.request.CheckAccountRequest;
import com.ralnotor.bean.response.BillDateResponse;
import com.ralnotor.bean.response.MyCheckAccountResponse;
import com.ralnotor.bean.response.RoomOfbillBean;
import com.ralnotor.bean.response.RoomOfbillResponse;
import com.ralnotor.bean.response.UserProjectBillTypeResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.ui.picker.BillDatePicker;
import com.ralnotor.view.customview.expand.ExpandableGroup;
import com.ralnotor.view.customview.expand.PatrolGroupAdapterNew;
import com.ralnotor.view.customview.pinnedhead.PinnedHeaderItemDecoration;
import com.ralnotor.view.customview.pinnedhead.PinnedHeaderRecyclerView;
import com.ralnotor.viewmodel.MyCheckAccountViewModel;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class MyGuestBillFragment extends MainActivityFragment implements View.OnClickListener, PatrolGroupAdapterNew.OnDateClickListener {

    private LinearLayout filterLayout;
    private LinearLayout progressLayout;
    private FrameLayout emptyLayout;
    private RelativeLayout dateFilterLayout;
    private PinnedHeaderRecyclerView pinnedRecyclerView;
    private PatrolGroupAdapterNew patrolAdapter;
    private TextView dateFilterValue;
    private TextView spaceDate;
    private LinearLayout spaceDateLayout;
    private LinearLayout filterContentLayout;
    private RecyclerView projectRecyclerView;
    private RecyclerView billTypeRecyclerView;
    private BillDatePicker datePicker;
    /**
     * Holds only the groups from the most recent page response; it is replaced on each response,
     * while the accumulated groups live in patrolAdapter.
     */
    private List<MyCheckAccountBean> statementOfBills; // 账单信息列表
    /**
     * Scratch value used while counting statements in loadBills; after the loop it holds the last
     * group's statements.
     */
    private List<BillStatementsBean> billStatements; // 账单信息列表
    private PagingHelper2 pageLoader; // 分页加载控制器
    private TextView projectTv;
    private TextView billTypeTv;
    private RoomFilterAdapter roomAdapter;
    /**
     * Built by loadBillDates and null until the date response arrives; showDatePicker does nothing
     * while this is null or empty, so the picker cannot open without dates.
     */
    private List<CheckBillDateBean> checkBillDates; //查看账单日期列表
    private BillTypeFilterAdapter billTypeAdapter; // 账单类型筛选器

    /**
     * Null means all bill types: the leading "全部" entry from loadBillTypes carries a null id, and
     * the request is sent with that null.
     */
    private Integer billTypeId; //账单类型id
    /**
     * Year and month stay null until a date is confirmed through R.id.ok, and selectRoom sets both
     * back to null, so a null pair means no date filter.
     */
    private Integer year; //查询账单年份
    private Integer month; //查询账单月份
    /**
     * Null means all rooms, matching the leading "全部" entry built in loadRooms.
     */
    private Long roomId;
    /**
     * Set to true when a date is confirmed and never set back to false here; while true, an empty
     * first page also shows dateFilterLayout so another date can be picked.
     */
    private boolean filtered; //标识是否筛选过时间


    /**
     * Views and adapters must exist before pageLoader.refresh() and the three loads run, because
     * their callbacks write into patrolAdapter, roomAdapter, billTypeAdapter and progressLayout.
     */
    private void initView(View view) {
        emptyLayout = view.findViewById(R.id.empty_layout);
        filterContentLayout = view.findViewById(R.id.filter_content_layout);
        // The overlay behind both filter lists gets its own click so that tapping outside a list
        // closes it (see the filter_content_layout case in onClick).
        filterContentLayout.setOnClickListener(this);
        progressLayout = view.findViewById(R.id.progressBar_layout);


        //房间号筛选器
        projectRecyclerView = view.findViewById(R.id.project_recyclerview);
        projectRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each filter adapter keeps a reference to this fragment so that a tapped row can call
        // selectRoom or selectBillType.
        roomAdapter = new RoomFilterAdapter(this);
        projectRecyclerView.setAdapter(roomAdapter);

        //日期筛选框
        dateFilterLayout = view.findViewById(R.id.date_filter);
        dateFilterValue = view.findViewById(R.id.date_filter_value);
        dateFilterValue.setOnClickListener(this);

        //账单时间
        spaceDate = view.findViewById(R.id.space_date);
        spaceDateLayout = view.findViewById(R.id.space_date_layout);
        spaceDate.setOnClickListener(this);
        spaceDateLayout.setOnClickListener(this);

        //账单类型筛选器
        billTypeRecyclerView = view.findViewById(R.id.bill_type_recyclerview);
        // Bill types are laid out four to a row, while rooms use a single vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        billTypeRecyclerView.setLayoutManager(layoutManager);
        billTypeRecyclerView.setNestedScrollingEnabled(false);
        billTypeAdapter = new BillTypeFilterAdapter(this);
        billTypeRecyclerView.setAdapter(billTypeAdapter);

        projectTv = view.findViewById(R.id.project_tv);
        projectTv.setText("房间号");
        projectTv.setOnClickListener(this);

        billTypeTv = view.findViewById(R.id.bill_type_tv);
        billTypeTv.setText("费用类型");
        billTypeTv.setOnClickListener(this);
        filterLayout = view.findViewById(R.id.filter_layout);


        pinnedRecyclerView = view.findViewById(R.id.pinned_recyclerview);

        pinnedRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        pinnedRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        // The fragment is passed twice: once as owner and once as the
        // PatrolGroupAdapterNew.OnDateClickListener it implements, whose onDateClick opens the
        // date picker.
        patrolAdapter = new PatrolGroupAdapterNew(this, this);
        pinnedRecyclerView.setAdapter(patrolAdapter);


        statementOfBills = new ArrayList<>();
        // loadBills is handed over as the page fetch callback; it receives (pageNum, pageSize) and
        // reports the result back through pageLoader.onLoadFinished.
        pageLoader = new PagingHelper2(pinnedRecyclerView, this::loadBills, true, 0);
        // The first request goes out with billTypeId, roomId, year and month all still null, so it
        // is unfiltered.
        pageLoader.refresh();

        loadRooms();
        loadBillDates();
        loadBillTypes();
    }

    private void showDatePicker() {
        // Skipped when ClickGuard reports a fast click or no dates are loaded yet; otherwise a new
        // picker is built each time and kept in datePicker so the R.id.ok case can read its
        // selection.
        if (!ClickGuard.isFastClick() && checkBillDates != null && !checkBillDates.isEmpty()) {
            datePicker = new BillDatePicker(getActivity(), checkBillDates, null, this);
            datePicker.show(pinnedRecyclerView);
        }
    }

    /***
     * 加载账单时间
     */
    private void loadBillDates() {
        // Rebuilds checkBillDates from the server's min and max year/month into one entry per
        // year, each holding that year's selectable months.
        ViewModelProviders.of(this).get(MyCheckAccountViewModel.class).getBillDate().observe(this, bean -> {
            BillDateResponse response = ServerBean.safeGetBizResponse(bean);
            if (response == null) {
                return;
            }

            // The list is replaced before validation, so an early return below leaves it empty
            // rather than holding stale dates.
            checkBillDates = new ArrayList<>();

            Integer maxYear = response.getMax_year();
            Integer minYear = response.getMin_year();
            Integer maxMonth = response.getMax_month();
            Integer minMonth = response.getMin_month();
            // A missing year bound leaves checkBillDates empty, which keeps the picker closed.
            if (maxYear == null || minYear == null) {
                return;
            }
            //年份差
            int yearDiff = maxYear - minYear;
            // 最小年
            if (yearDiff > 0) {
                if (minYear != null && minMonth != null) {
                    CheckBillDateBean bean1 = new CheckBillDateBean();
                    bean1.setYearStr(minYear);
                    List<Integer> monthList = new ArrayList<>();
                    // The loop starts at minMonth - 1 and adds ++i, so minMonth 10 yields 10, 11,
                    // 12; the first year is skipped entirely when minMonth is null.
                    for (int i = minMonth - 1; i < 12; ) {
                        monthList.add(++i);
                    }
                    bean1.setMonthStr(monthList);
                    checkBillDates.add(bean1);
                }
                // 中间
                List<Integer> monthList = new ArrayList<>();
                for (int i = 0; i < 12; ) {
                    monthList.add(++i);
                }

                // The loop runs yearDiff - 1 times, once per full year between the bounds, and
                // ++minYear moves the local year forward each pass; with yearDiff 1 no middle year
                // is added.
                for (int i = 1; i < yearDiff; i++) {
                    CheckBillDateBean bean1 = new CheckBillDateBean();
                    bean1.setYearStr(++minYear);
                    bean1.setMonthStr(monthList);
                    checkBillDates.add(bean1);
                }

                // 最大的年
                if (maxYear != null && maxMonth != null) {
                    CheckBillDateBean bean1 = new CheckBillDateBean();
                    bean1.setYearStr(maxYear);
                    List<Integer> monthList1 = new ArrayList<>();
                    // The last year gets months 1 to maxMonth, for example 3 gives 1, 2, 3.
                    for (int i = 0; i < maxMonth; ) {
                        monthList1.add(++i);
                    }
                    bean1.setMonthStr(monthList1);
                    checkBillDates.add(bean1);
                }

            } else {
                // Same-year case (yearDiff 0 or less): one entry for maxYear covering minMonth to
                // maxMonth inclusive, for example 4 and 7 give 4, 5, 6, 7; a missing month leaves
                // the list empty.
                CheckBillDateBean bean1 = new CheckBillDateBean();
                bean1.setYearStr(maxYear);
                if (minMonth == null || maxMonth == null) {
                    return;
                }
                List<Integer> monthList = new ArrayList<>();
                for (int i = minMonth; i < maxMonth + 1; i++) {
                    monthList.add(i);
                }
                bean1.setMonthStr(monthList);
                checkBillDates.add(bean1);
            }
        });
    }

    /**
     * 加载费用类型
     */
    private void loadBillTypes() {
        // A "全部" entry with a null id is always placed first and preselected, even when the
        // response is null, so the bill-type list has at least one row.
        ViewModelProviders.of(this).get(MyCheckAccountViewModel.class).getBillTypeList().observe(this, bean -> {
            UserProjectBillTypeResponse response = ServerBean.safeGetBizResponse(bean);
            List<UserProjectBillTypeDtos> billTypes = new ArrayList<>();
            UserProjectBillTypeDtos userProjectBillType = new UserProjectBillTypeDtos();
            userProjectBillType.setBill_type_id(null);
            userProjectBillType.setBill_type_name("全部");
            userProjectBillType.setSelected(true);
            billTypes.add(userProjectBillType);

            if (response != null) {
                List<UserProjectBillTypeDtos> userProjectBillTypeDtos = response.getUser_project_bill_type_dtos();
                if (userProjectBillTypeDtos != null && !userProjectBillTypeDtos.isEmpty()) {
                    billTypes.addAll(userProjectBillTypeDtos);
                }
            }
            billTypeAdapter.setBillTypes(billTypes);
        });
    }

    /**
     * 加载房间住户
     */
    private void loadRooms() {
        // Same pattern as loadBillTypes: "全部" with a null room id comes first and is preselected,
        // and the server's rooms follow it.
        ViewModelProviders.of(this).get(MyCheckAccountViewModel.class).getCheckAccountRoomList().observe(this, bean -> {
            RoomOfbillResponse roomOfbillResponse = ServerBean.safeGetBizResponse(bean);
            List<RoomOfbillBean> rooms = new ArrayList<>();
            RoomOfbillBean room = new RoomOfbillBean();
            room.setRoom_id(null);
            room.setRoom_name("全部");
            room.setSelected(true);
            rooms.add(room);

            if (roomOfbillResponse != null) {
                List<RoomOfbillBean> roomOfbillBeans = roomOfbillResponse.getRoom_of_bill_list();
                if (roomOfbillBeans != null && !roomOfbillBeans.isEmpty()) {
                    rooms.addAll(roomOfbillBeans);
                }
            }
            roomAdapter.setRooms(rooms);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                closeFragment();
                break;
            case R.id.project_tv:
                // Tapping a tab whose list is already showing closes the overlay; otherwise that
                // tab's list is shown and the other list is hidden.
                if (filterContentLayout.getVisibility() == View.VISIBLE && projectRecyclerView.getVisibility() == View.VISIBLE) {
                    toggleProjectFilter(false);
                } else {
                    toggleProjectFilter(true);
                }
                break;
            case R.id.bill_type_tv:
                if (filterContentLayout.getVisibility() == View.VISIBLE && billTypeRecyclerView.getVisibility() == View.VISIBLE) {
                    toggleBillTypeFilter(false);
                } else {
                    toggleBillTypeFilter(true);
                }
                break;
            case R.id.filter_content_layout:
                // Closing through the overlay resets both tabs to the down arrow and the default
                // color, whichever tab was open.
                filterContentLayout.setVisibility(View.GONE);
                Drawable drawable = getResources().getDrawable(R.mipmap.bill_sanjiao_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                billTypeTv.setCompoundDrawables(null, null, drawable, null);
                projectTv.setCompoundDrawables(null, null, drawable, null);
                billTypeTv.setTextColor(getContext().getResources().getColor(R.color.pay_room_text));
                projectTv.setTextColor(getContext().getResources().getColor(R.color.pay_room_text));
                break;
            case R.id.ok:
                // For example a selection of "2021年" and "3月" shows "2021年3月" and sets year 2021
                // and month 3; a part without its suffix keeps the previous value.
                filtered = true;
                String y = datePicker.getSelectedYear();
                String m = datePicker.getSelectedMonth();
                dateFilterValue.setText(y + m);
                if (!TextUtils.isEmpty(y) && y.contains("年")) {
                    year = Integer.parseInt(y.replace("年", ""));
                }
                if (!TextUtils.isEmpty(m) && m.contains("月")) {
                    month = Integer.parseInt(m.replace("月", ""));
                }
                // Refreshed only after year and month are written, because loadBills reads them
                // when it builds the request.
                pageLoader.refresh();
                break;
            case R.id.space_date:
            // Both date labels open the same picker.
            case R.id.date_filter_value:
                showDatePicker();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_check_account_layout_new, container, false);
        initView(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Analytics page end is reported only while the fragment is not hidden; onResume reports
        // the matching page start under the same string resource.
        if (!isHidden()) {
            TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_guest_bill));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_guest_bill));
    }

    /**
     * 切换租客的账单类型筛选
     */
    private void toggleBillTypeFilter(boolean show) {
        // Showing this list hides the room list so only one list is visible in the shared overlay;
        // hiding it collapses the whole overlay and resets only this tab's arrow and color.
        if (show) {
            filterContentLayout.setVisibility(View.VISIBLE);
            billTypeRecyclerView.setVisibility(View.VISIBLE);
            projectRecyclerView.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.mipmap.bill_sanjiao_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            billTypeTv.setCompoundDrawables(null, null, drawable, null);
            billTypeTv.setTextColor(getContext().getResources().getColor(R.color.green_18b178));
        } else {
            filterContentLayout.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.mipmap.bill_sanjiao_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            billTypeTv.setCompoundDrawables(null, null, drawable, null);
            billTypeTv.setTextColor(getContext().getResources().getColor(R.color.pay_room_text));
        }
    }

    /**
     * 切换租客的项目筛选
     */
    private void toggleProjectFilter(boolean show) {
        // Mirrors toggleBillTypeFilter for the room list.
        if (show) {
            filterContentLayout.setVisibility(View.VISIBLE);
            billTypeRecyclerView.setVisibility(View.GONE);
            projectRecyclerView.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.mipmap.bill_sanjiao_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            projectTv.setCompoundDrawables(null, null, drawable, null);
            projectTv.setTextColor(getContext().getResources().getColor(R.color.green_18b178));
        } else {
            filterContentLayout.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.mipmap.bill_sanjiao_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            projectTv.setCompoundDrawables(null, null, drawable, null);
            projectTv.setTextColor(getContext().getResources().getColor(R.color.pay_room_text));
            // The bill-type tab is also reset, so closing the room list always leaves both tabs in
            // their default state.
            toggleBillTypeFilter(false);
        }
    }

    @Override
    public void onDateClick() {
        showDatePicker();
    }

    public void openBillDetail(String billId, String businessId, String billYearMonth) {
        // The three strings are passed unchanged to CheckBillDetailFragment.newInstance, and the
        // result is pushed with addFragment.
        addFragment(CheckBillDetailFragment.newInstance(billId, businessId, billYearMonth));
    }

    /**
     * Builds a renter ("RENTER") request from the current filter fields and the page arguments,
     * then renders the response: page 0 replaces the list or shows the empty state, and later
     * pages append.
     */
    private void loadBills(int pageNum, int pageSize) {
        CheckAccountRequest request = new CheckAccountRequest();
        // 分页
        request.setPageNum(pageNum);
        request.setPageSize(pageSize);
        request.setBillTypeId(billTypeId);
        request.setYear(year);
        request.setMonth(month);
        request.setBillType("RENTER");
        request.setRoomId(roomId);
        // The progress layout appears only for the first page and is hidden again by every
        // response, success or not.
        if (pageLoader.getCurrentPage() == 0) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        // Each call registers a new observer on the LiveData returned for this request.
        ViewModelProviders.of(this).get(MyCheckAccountViewModel.class).getMyCheckAccountList(request).observe(this, response -> {
            MyCheckAccountResponse bizResponse = ServerBean.safeGetBizResponse(response);
            progressLayout.setVisibility(View.GONE);
            if (bizResponse != null) {
                statementOfBills = bizResponse.getStatement_of_bills();

                if (pageLoader.getCurrentPage() == 0) {
                    // An empty first page clears old groups and shows the empty layout; the date
                    // filter row is added only if a date has been confirmed before.
                    if (statementOfBills == null || statementOfBills.isEmpty()) {
                        patrolAdapter.clearGroups();
                        pinnedRecyclerView.setVisibility(View.GONE);
                        spaceDateLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        if (filtered) {
                            dateFilterLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        pinnedRecyclerView.setVisibility(View.VISIBLE);
                        spaceDateLayout.setVisibility(View.VISIBLE);
                        dateFilterLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        patrolAdapter.clearGroups();
                        // Groups are cleared before setting, so a refresh never mixes old and new
                        // pages.
                        patrolAdapter.setGroups(this.toPinnedItems(this.statementOfBills));
                    }
                } else if (statementOfBills != null) {
                    patrolAdapter.addGroups(this.toPinnedItems(this.statementOfBills));
                }
            } else {
                // A failed first page shows the empty state but keeps the old groups in the
                // adapter, while a failed later page leaves the views unchanged.
                if (pageLoader.getCurrentPage() == 0) {
                    pinnedRecyclerView.setVisibility(View.GONE);
                    spaceDateLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    if (filtered) {
                        dateFilterLayout.setVisibility(View.VISIBLE);
                    }
                }
            }


            if (bizResponse != null) {
                // The count is the number of statements across all groups, for example two groups
                // with 3 and 4 statements give 7; it is passed with the raw response and skipped
                // when total is empty.
                if (!TextUtils.isEmpty(bizResponse.getTotal())) {
                    int count = 0;
                    for (int i = 0; statementOfBills != null && i < statementOfBills.size(); i++) {
                        billStatements = statementOfBills.get(i).getBill_statements();
                        count = count + billStatements.size();
                    }
                    pageLoader.onLoadFinished(response, count);
                }
            }

        });

    }

    /**
     * Turns each month entry into one expanded group: the header carries year, month and the
     * refund and payment totals, and the children are that month's statement objects.
     */
    private List<ExpandableGroup<PinnedBean, BillStatementsBean>> toPinnedItems(List<MyCheckAccountBean> myCheckAccountBean) {
        List<ExpandableGroup<PinnedBean, BillStatementsBean>> pinnedList = new ArrayList<>();
        for (int i = 0; i < myCheckAccountBean.size(); i++) {
            ExpandableGroup<PinnedBean, BillStatementsBean> group = new ExpandableGroup<>();
            group.setExpanded(true); // Initialize as expanded
            PinnedBean pinnedBean = new PinnedBean();
            pinnedBean.setBill_year(myCheckAccountBean.get(i).getBill_year());
            pinnedBean.setBill_month(myCheckAccountBean.get(i).getBill_month());
            pinnedBean.setTotal_refund_amount(myCheckAccountBean.get(i).getTotal_refund_amount());
            pinnedBean.setTotal_payment_amount(myCheckAccountBean.get(i).getTotal_payment_amount());
            group.setHeader(pinnedBean);
            List<BillStatementsBean> billStatementsBeans = new ArrayList<>();
            // The children list is a new list, but it holds the same BillStatementsBean instances
            // taken from the response.
            for (int j = 0; j < myCheckAccountBean.get(i).getBill_statements().size(); j++) {
                BillStatementsBean statementsBean = myCheckAccountBean.get(i).getBill_statements().get(j);
                statementsBean.setBill_start_time(statementsBean.getBill_start_time());
                statementsBean.setProject_name(statementsBean.getProject_name());
                statementsBean.setBill_type(statementsBean.getBill_type());
                billStatementsBeans.add(statementsBean);
            }
            group.setChildren(billStatementsBeans);
            pinnedList.add(group);
        }
        return pinnedList;
    }

    public void selectBillType(UserProjectBillTypeDtos userProjectBillTypeDtos) {
        // The tab label goes back to "费用类型" when "全部" is chosen; otherwise it shows the chosen
        // type's name.
        billTypeTv.setText("全部".equals(userProjectBillTypeDtos.getBill_type_name()) ? "费用类型" : userProjectBillTypeDtos.getBill_type_name());
        billTypeId = userProjectBillTypeDtos.getBill_type_id();
        toggleBillTypeFilter(false);
        // Both tabs are reset before the refresh so the overlay is closed while the new page
        // loads.
        toggleProjectFilter(false);
        pageLoader.refresh();
    }

    public void selectRoom(RoomOfbillBean roomOfbillBean) {
        // Choosing a room also clears year and month, so the new request covers all dates for that
        // room.
        projectTv.setText("全部".equals(roomOfbillBean.getRoom_name()) ? "房间号" : roomOfbillBean.getRoom_name());
        roomId = roomOfbillBean.getRoom_id();
        month = null;
        year = null;
        toggleProjectFilter(false);
        toggleBillTypeFilter(false);
        pageLoader.refresh();
    }


    /**
     * Single-choice list of bill types; it keeps its own copy of the entries and reports each tap
     * to the owning fragment.
     */
    private static class BillTypeFilterAdapter extends RecyclerView.Adapter<BillTypeViewHolder> {

        private MyGuestBillFragment owner;

        private List<UserProjectBillTypeDtos> billTypes = new ArrayList<>();

        private BillTypeFilterAdapter(MyGuestBillFragment owner) {
            this.owner = owner;
        }

        /**
         * Entries are copied into the adapter's own list; a null or empty argument leaves the
         * adapter empty.
         */
        private void setBillTypes(List<UserProjectBillTypeDtos> billTypes) {
            this.billTypes.clear();
            if (billTypes != null && !billTypes.isEmpty()) {
                this.billTypes.addAll(billTypes);
            }
            BillTypeFilterAdapter.this.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public BillTypeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_swich_city, viewGroup, false);
            return new BillTypeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BillTypeViewHolder holder, int position) {
            UserProjectBillTypeDtos userProjectBillTypeDtos = billTypes.get(position);
            holder.itemText.setText(userProjectBillTypeDtos.getBill_type_name());
            holder.itemText.setBackgroundResource(R.drawable.selector_item);
            holder.itemText.setSelected(userProjectBillTypeDtos.isSelected());
            if (billTypes.get(position).isSelected()) {
                holder.itemText.setTextColor(owner.getResources().getColor(R.color.green_18b178)); // 已选状态
                holder.itemText.getPaint().setFakeBoldText(true);//字体加粗
            } else {
                holder.itemText.setTextColor(owner.getResources().getColor(R.color.pwd_text_color)); // 默认状态
                holder.itemText.getPaint().setFakeBoldText(false);//取消加粗
            }

            // Clears every flag, marks the tapped row, notifies the fragment and redraws, so
            // exactly one row is selected after each tap; the position is the one captured when
            // this row was bound.
            holder.itemText.setOnClickListener(v -> {
                for (UserProjectBillTypeDtos dtos : billTypes) {
                    dtos.setSelected(false);
                }
                billTypes.get(position).setSelected(true);
                owner.selectBillType(userProjectBillTypeDtos);
                BillTypeFilterAdapter.this.notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            // Falls back to 0 when the list is null.
            return billTypes == null ? 0 : billTypes.size();
        }
    }

    private static class BillTypeViewHolder extends RecyclerView.ViewHolder {

        private TextView itemText;

        private BillTypeViewHolder(View itemView) {
            super(itemView);
            itemText = itemView.findViewById(R.id.item);
        }
    }

    /**
     * Same single-choice pattern as BillTypeFilterAdapter, applied to rooms and reporting taps to
     * selectRoom.
     */
    private static class RoomFilterAdapter extends RecyclerView.Adapter<RoomViewHolder> {

        private MyGuestBillFragment owner;

        private List<RoomOfbillBean> rooms = new ArrayList<>();

        private RoomFilterAdapter(MyGuestBillFragment owner) {
            this.owner = owner;
        }

        /**
         * Entries are copied into the adapter's own list; a null or empty argument leaves the
         * adapter empty.
         */
        private void setRooms(List<RoomOfbillBean> rooms) {
            this.rooms.clear();
            if (rooms != null && !rooms.isEmpty()) {
                this.rooms.addAll(rooms);
            }
            RoomFilterAdapter.this.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RoomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_textview, viewGroup, false);
            return new RoomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RoomViewHolder holder, int position) {
            RoomOfbillBean roomOfbillBean = rooms.get(position);
            holder.itemText.setText(roomOfbillBean.getRoom_name());
            holder.itemText.setSelected(roomOfbillBean.isSelected());

            if (rooms.get(position).isSelected()) {
                holder.itemText.setTextColor(owner.getResources().getColor(R.color.green_18b178)); // 已选状态
                holder.itemText.getPaint().setFakeBoldText(true);//字体加粗
            } else {
                holder.itemText.setTextColor(owner.getResources().getColor(R.color.pay_room_text)); // 默认状态
                holder.itemText.getPaint().setFakeBoldText(false);//取消加粗
            }

            // Only the tapped room stays selected, and selectRoom then resets the date filter and
            // reloads.
            holder.itemText.setOnClickListener(v -> {
                for (RoomOfbillBean room : rooms) {
                    room.setSelected(false);
                }
                rooms.get(position).setSelected(true);
                owner.selectRoom(roomOfbillBean);
                RoomFilterAdapter.this.notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            // Falls back to 0 when the list is null.
            return rooms == null ? 0 : rooms.size();
        }
    }

    private static class RoomViewHolder extends RecyclerView.ViewHolder {

        private TextView itemText;

        private RoomViewHolder(View itemView) {
            super(itemView);
            itemText = itemView.findViewById(R.id.item);
        }
    }
}
