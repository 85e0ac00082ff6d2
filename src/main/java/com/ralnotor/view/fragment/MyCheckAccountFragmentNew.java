/*
 * Shows a paged list of account statements, grouped by bill month under pinned headers, with three
 * filters above it: room, bill type and a year/month picker. initViews builds every view and
 * adapter, starts the first page through pageLoader, and subscribes to the view model's room,
 * bill-type and bill-date streams that fill the filter lists. The filter state lives in roomId,
 * billTypeId, year and month. Every selection path writes these fields first and then calls
 * pageLoader.refresh, so loadStatements, which copies them into the request, sees the latest
 * choice. The nested adapters report taps through onRoomSelected and onBillTypeSelected, and
 * onClick's R.id.ok case reads the date picker's choice.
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
import com.ralnotor.view.customview.expand.PatrolGroupAdapterNew;
import com.ralnotor.view.customview.expand.ExpandableGroup;
import com.ralnotor.view.customview.pinnedhead.PinnedHeaderItemDecoration;
import com.ralnotor.view.customview.pinnedhead.PinnedHeaderRecyclerView;
import com.ralnotor.viewmodel.MyCheckAccountViewModel;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的对账单fragment
 */

public class MyCheckAccountFragmentNew extends MainActivityFragment implements View.OnClickListener, PatrolGroupAdapterNew.OnDateClickListener {

    /**
     * Pages pinnedRecyclerView; loadStatements checks its current page to tell a first page (0)
     * from a load-more.
     */
    private PagingHelper2 pageLoader;
    private PinnedHeaderRecyclerView pinnedRecyclerView;
    private PatrolGroupAdapterNew patrolAdapter;
    private FrameLayout emptyLayout;
    private LinearLayout filterContentLayout;
    private RecyclerView projectRecyclerView;
    private RelativeLayout dateFilterLayout;
    private TextView dateFilterValue;
    private TextView spaceDateView;
    private LinearLayout spaceDateLayout;
    private RecyclerView billTypeRecyclerView;
    private LinearLayout progressBarLayout;
    private TextView projectTextView;
    private TextView billTypeTextView;
    private LinearLayout filterLayout;

    /**
     * Temporary reference, used only while summing statement counts at the end of each page
     * response.
     */
    private List<BillStatementsBean> billStatements;

    /**
     * Created anew on each successful showDatePicker; the R.id.ok branch of onClick reads the
     * chosen year and month from the latest instance.
     */
    private BillDatePicker datePopup;
    /**
     * Date filter copied into every request; null on both means no date filter, and onRoomSelected
     * resets both to null.
     */
    private Integer year;
    private Integer month;
    /**
     * Years with their selectable months, rebuilt from each bill-date response; it stays null
     * until the first one arrives, and showDatePicker does nothing while it is null or empty.
     */
    private List<CheckBillDateBean> billDates;

    /**
     * Null when the "全部" entry is chosen, so the request's bill type id is then null.
     */
    private Integer billTypeId;
    /**
     * Null when the "全部" room is chosen, so the request's room id is then null.
     */
    private Long roomId;

    /**
     * Month groups from the most recent page response; replaced on every response rather than
     * accumulated.
     */
    private List<MyCheckAccountBean> statements;

    private RoomFilterAdapter roomAdapter;
    private BillTypeAdapter billTypeAdapter;

    /**
     * Set once the user confirms a date and never cleared in this class; after that, an empty
     * result also shows dateFilterLayout so another date can be picked.
     */
    private boolean dateFilterChanged;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_check_account_layout_new, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        emptyLayout = (FrameLayout) rootView.findViewById(R.id.empty_layout);
        filterContentLayout = (LinearLayout) rootView.findViewById(R.id.filter_content_layout);
        // Tapping the filter panel's own background closes it, through the filter_content_layout
        // case in onClick.
        filterContentLayout.setOnClickListener(this);
        progressBarLayout = (LinearLayout) rootView.findViewById(R.id.progressBar_layout);
        projectRecyclerView = (RecyclerView) rootView.findViewById(R.id.project_recyclerview);
        projectRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        roomAdapter = new RoomFilterAdapter(this);
        projectRecyclerView.setAdapter(roomAdapter);
        dateFilterLayout = (RelativeLayout) rootView.findViewById(R.id.date_filter);
        dateFilterValue = (TextView) rootView.findViewById(R.id.date_filter_value);
        dateFilterValue.setOnClickListener(this);
        spaceDateView = (TextView) rootView.findViewById(R.id.space_date);
        spaceDateLayout = (LinearLayout) rootView.findViewById(R.id.space_date_layout);
        spaceDateView.setOnClickListener(this);
        spaceDateLayout.setOnClickListener(this);

        billTypeRecyclerView = (RecyclerView) rootView.findViewById(R.id.bill_type_recyclerview);
        // Bill types are laid out four per row, and nested scrolling is turned off for the grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        billTypeRecyclerView.setLayoutManager(gridLayoutManager);
        billTypeRecyclerView.setNestedScrollingEnabled(false);
        billTypeAdapter = new BillTypeAdapter(this);
        billTypeRecyclerView.setAdapter(billTypeAdapter);

        projectTextView = (TextView) rootView.findViewById(R.id.project_tv);
        // These header texts are also the "no filter" labels; onRoomSelected and
        // onBillTypeSelected restore them when "全部" is picked.
        projectTextView.setText("房间号");
        projectTextView.setOnClickListener(this);

        billTypeTextView = (TextView) rootView.findViewById(R.id.bill_type_tv);
        billTypeTextView.setText("费用类型");
        billTypeTextView.setOnClickListener(this);

        filterLayout = (LinearLayout) rootView.findViewById(R.id.filter_layout);
        pinnedRecyclerView = (PinnedHeaderRecyclerView) rootView.findViewById(R.id.pinned_recyclerview);
        pinnedRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        pinnedRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        // The fragment is passed in both slots; it implements OnDateClickListener, whose
        // onDateClick opens the date picker.
        patrolAdapter = new PatrolGroupAdapterNew(this, this);
        pinnedRecyclerView.setAdapter(patrolAdapter);

        statements = new ArrayList<>();
        // Each page request from the helper is forwarded to loadStatements with its page number
        // and size; this first refresh runs with every filter field still null.
        pageLoader = new PagingHelper2(pinnedRecyclerView, (pageNum, pageSize) -> loadStatements(pageNum, pageSize), true, 0);
        pageLoader.refresh();

        // The three observers fill the room list, the date picker data and the bill type grid;
        // they are independent of the statement list and of each other.
        observeRooms();
        observeBillDates();
        observeBillTypes();
    }


    private void showDatePicker() {
        // Rapid repeat taps are dropped through ClickGuard.
        if (ClickGuard.isFastClick())
            return;
        // Without bill-date data the tap does nothing, since the picker would have no years to
        // offer.
        if (billDates != null && !billDates.isEmpty()) {
            datePopup = new BillDatePicker(getActivity(), billDates, null, this);
            datePopup.show(pinnedRecyclerView);
        }
    }


    private void observeBillDates() {
        ViewModelProviders.of(this)
                .get(MyCheckAccountViewModel.class)
                .getBillDate()
                .observe(this, response -> {
                    // When this gives null, billDates keeps its previous value; otherwise it is
                    // rebuilt from scratch.
                    BillDateResponse resp = ServerBean.safeGetBizResponse(response);
                    if (resp != null) {
                        billDates = new ArrayList<>();
                        Integer maxYear = resp.getMax_year();
                        Integer minYear = resp.getMin_year();
                        Integer maxMonth = resp.getMax_month();
                        Integer minMonth = resp.getMin_month();
                        // A response missing either year leaves billDates as a new empty list.
                        // Example: min year Y, min month 10, max year Y+2, max month 3 gives total
                        // 2, so Y gets months 10 to 12, the middle loop runs once and gives Y+1
                        // months 1 to 12, and Y+2 gets months 1 to 3.
                        if (maxYear != null && minYear != null) {
                            int total = maxYear - minYear;
                            // Two or more years: a partial first year, full middle years, then a
                            // partial last year. With total 1 the middle loop body never runs, so
                            // only the first and last years appear.
                            if (total > 0) {
                                //最小年份
                                if (minYear != null && minMonth != null) {
                                    CheckBillDateBean dateBean = new CheckBillDateBean();
                                    dateBean.setYearStr(minYear);
                                    List<Integer> minDate = new ArrayList<>();
                                    // j starts at minMonth − 1 and adds j + 1, so months run from
                                    // minMonth to 12; a minMonth of 10 gives 10, 11, 12.
                                    for (int j = minMonth - 1; j < 12; j++) {
                                        minDate.add(j + 1);
                                    }
                                    dateBean.setMonthStr(minDate);
                                    billDates.add(dateBean);
                                }
                                //中间年份
                                List<Integer> monthDate = new ArrayList<>();
                                for (int j = 0; j < 12; j++) {
                                    monthDate.add(j + 1);
                                }
                                // minYear is advanced in place, so each pass yields the year after
                                // the previous one, starting one past the first year.
                                for (int i = 1; i < total; i++) {
                                    CheckBillDateBean dateBean = new CheckBillDateBean();
                                    minYear = minYear + 1;
                                    dateBean.setYearStr(minYear);
                                    dateBean.setMonthStr(monthDate);
                                    billDates.add(dateBean);
                                }
                                //最大年
                                if (maxYear != null && maxMonth != null) {
                                    CheckBillDateBean dateBean = new CheckBillDateBean();
                                    dateBean.setYearStr(maxYear);
                                    List<Integer> listT = new ArrayList<>();
                                    // Months 1 to maxMonth; a maxMonth of 3 gives 1, 2, 3.
                                    for (int j = 0; j < maxMonth; j++) {
                                        listT.add(j + 1);
                                    }
                                    dateBean.setMonthStr(listT);
                                    billDates.add(dateBean);
                                }
                            } else {//同年份下月份
                                // Reached when total is zero or less. Months run from minMonth
                                // through maxMonth inclusive, so 4 and 7 give 4, 5, 6, 7. If
                                // either month is null, no entry is added and billDates stays
                                // empty.
                                CheckBillDateBean dateBean = new CheckBillDateBean();
                                dateBean.setYearStr(maxYear);
                                if (minMonth != null && maxMonth != null) {
                                    List<Integer> listT = new ArrayList<>();
                                    for (int j = minMonth; j < maxMonth + 1; j++) {
                                        listT.add(j);
                                    }
                                    dateBean.setMonthStr(listT);
                                    billDates.add(dateBean);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The list always starts with a preselected "全部" entry whose id is null, followed by the
     * server's types. When safeGetBizResponse gives null, the grid still shows that single entry.
     */
    private void observeBillTypes() {
        ViewModelProviders.of(this)
                .get(MyCheckAccountViewModel.class)
                .getBillTypeList()
                .observe(this, response -> {
                    UserProjectBillTypeResponse resp = ServerBean.safeGetBizResponse(response);
                    List<UserProjectBillTypeDtos> billTypes = new ArrayList<>();
                    UserProjectBillTypeDtos allTypes = new UserProjectBillTypeDtos();
                    allTypes.setBill_type_id(null);
                    allTypes.setBill_type_name("全部");
                    allTypes.setSelected(true);
                    billTypes.add(allTypes);
                    if (resp != null) {
                        List<UserProjectBillTypeDtos> userBillTypes = resp.getUser_project_bill_type_dtos();
                        if (userBillTypes != null && !userBillTypes.isEmpty()) {
                            billTypes.addAll(userBillTypes);
                        }
                    }
                    billTypeAdapter.setBillTypes(billTypes);
                });
    }

    /**
     * Builds the room list the same way: a preselected "全部" entry with a null room id, then the
     * server's rooms if there are any.
     */
    private void observeRooms() {
        ViewModelProviders.of(this)
                .get(MyCheckAccountViewModel.class)
                .getCheckAccountRoomList()
                .observe(this, response -> {
                    RoomOfbillResponse resp = ServerBean.safeGetBizResponse(response);
                    List<RoomOfbillBean> rooms = new ArrayList<>();
                    RoomOfbillBean allRoom = new RoomOfbillBean();
                    allRoom.setRoom_id(null);
                    allRoom.setRoom_name("全部");
                    allRoom.setSelected(true);
                    rooms.add(allRoom);
                    if (resp != null) {
                        List<RoomOfbillBean> list = resp.getRoom_of_bill_list();
                        if (list != null && !list.isEmpty()) {
                            rooms.addAll(list);
                        }
                    }
                    roomAdapter.setRooms(rooms);
                });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, for the views registered in initViews and for the back and ok
        // ids.
        switch (v.getId()) {
            case R.id.back:
                closeFragment();
                break;
            case R.id.space_date:
            case R.id.date_filter_value:
                //日期筛选
                showDatePicker();
                break;
            case R.id.ok:
                // Marking the date filter as used lets later empty results keep the date row
                // visible.
                dateFilterChanged = true;
                String date = datePopup.getSelectedYear();
                String month2 = datePopup.getSelectedMonth();
                // The label shows the picker's year text and month text joined, with no separator.
                dateFilterValue.setText(date + month2);
                // Year and month are only overwritten when their text carries the 年 or 月 suffix.
                // Stripping the suffix leaves the digits for parseInt, so 3月 becomes 3; otherwise
                // the previous value stays.
                if (!TextUtils.isEmpty(date) && date.contains("年")) {
                    year = Integer.parseInt(date.replace("年", ""));
                }
                if (!TextUtils.isEmpty(month2) && month2.contains("月")) {
                    month = Integer.parseInt(month2.replace("月", ""));
                }
                // The fields are set before refresh, so the reload already uses the new date.
                pageLoader.refresh();
                break;
            case R.id.project_tv:
                // Toggle: the panel closes only if it is open and showing the room list; otherwise
                // it switches to the room list, even when the bill type grid was showing.
                if (filterContentLayout.getVisibility() == View.VISIBLE && projectRecyclerView.getVisibility() == View.VISIBLE) {
                    setProjectFilterVisible(false);
                } else {
                    setProjectFilterVisible(true);
                }
                break;
            case R.id.bill_type_tv:
                // Same toggle for the bill type grid.
                if (filterContentLayout.getVisibility() == View.VISIBLE && billTypeRecyclerView.getVisibility() == View.VISIBLE) {
                    setBillTypeFilterVisible(false);
                } else {
                    setBillTypeFilterVisible(true);
                }
                break;
            case R.id.filter_content_layout:
                // Closing through the panel background resets both header arrows and colours at
                // once, since either list may have been open.
                filterContentLayout.setVisibility(View.GONE);
                Drawable drawableProject = getResources().getDrawable(R.mipmap.bill_sanjiao_down);
                drawableProject.setBounds(0, 0, drawableProject.getMinimumWidth(), drawableProject.getMinimumHeight());
                billTypeTextView.setCompoundDrawables(null, null, drawableProject, null);
                projectTextView.setCompoundDrawables(null, null, drawableProject, null);
                billTypeTextView.setTextColor(getContext().getResources().getColor(R.color.pay_room_text));
                projectTextView.setTextColor(getContext().getResources().getColor(R.color.pay_room_text));
                break;
            default:
                break;
        }
    }

    /**
     * Opening shows the panel with only the bill type grid and gives its header the up arrow and
     * green text. Closing hides the whole panel and restores the down arrow and normal colour.
     * Only the bill type header is changed.
     */
    private void setBillTypeFilterVisible(boolean visibility) {
        if (visibility) {
            filterContentLayout.setVisibility(View.VISIBLE);
            billTypeRecyclerView.setVisibility(View.VISIBLE);
            projectRecyclerView.setVisibility(View.GONE);

            Drawable drawableProject = getResources().getDrawable(R.mipmap.bill_sanjiao_up);
            // setCompoundDrawables draws with the drawable's existing bounds, so they are set from
            // its minimum size first; without this the arrow would have no size.
            drawableProject.setBounds(0, 0, drawableProject.getMinimumWidth(), drawableProject.getMinimumHeight());
            billTypeTextView.setCompoundDrawables(null, null, drawableProject, null);
            billTypeTextView.setTextColor(getContext().getResources().getColor(R.color.green_18b178));
        } else {
            filterContentLayout.setVisibility(View.GONE);
            Drawable drawableProject = getResources().getDrawable(R.mipmap.bill_sanjiao_down);
            drawableProject.setBounds(0, 0, drawableProject.getMinimumWidth(), drawableProject.getMinimumHeight());
            billTypeTextView.setCompoundDrawables(null, null, drawableProject, null);
            billTypeTextView.setTextColor(getContext().getResources().getColor(R.color.pay_room_text));
        }
    }

    /**
     * Mirror of setBillTypeFilterVisible for the room list. Closing also calls
     * setBillTypeFilterVisible(false), so the bill type header is reset as well.
     */
    private void setProjectFilterVisible(boolean visibility) {
        if (visibility) {
            filterContentLayout.setVisibility(View.VISIBLE);
            billTypeRecyclerView.setVisibility(View.GONE);
            projectRecyclerView.setVisibility(View.VISIBLE);
            Drawable drawableProject = getResources().getDrawable(R.mipmap.bill_sanjiao_up);
            drawableProject.setBounds(0, 0, drawableProject.getMinimumWidth(), drawableProject.getMinimumHeight());
            projectTextView.setCompoundDrawables(null, null, drawableProject, null);
            projectTextView.setTextColor(getContext().getResources().getColor(R.color.green_18b178));
        } else {
            filterContentLayout.setVisibility(View.GONE);
            Drawable drawableProject = getResources().getDrawable(R.mipmap.bill_sanjiao_down);
            drawableProject.setBounds(0, 0, drawableProject.getMinimumWidth(), drawableProject.getMinimumHeight());
            projectTextView.setCompoundDrawables(null, null, drawableProject, null);
            projectTextView.setTextColor(getContext().getResources().getColor(R.color.pay_room_text));
            setBillTypeFilterVisible(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPause() {
        // The page end is only reported while the fragment is not hidden; onResume reports the
        // page start every time.
        if (!this.isHidden()) {
            TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_duizhangdan));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_duizhangdan));
    }

    @Override
    public void onDateClick() {
        showDatePicker();
    }

    /**
     * Adds the detail fragment on top of this one, passing the three arguments through unchanged.
     */
    public void openBillDetail(String billId, String projectId, String type) {
        addFragment(CheckBillDetailFragment.newInstance(billId, projectId, type));
    }


    //加载列表
    private void loadStatements(int pageNum, int pageSize) {
        // Copies the current filter fields into the request, so a null field means that filter is
        // off; the bill type string is always "SUBJECT".
        CheckAccountRequest request = new CheckAccountRequest();
        request.setPageNum(pageNum);
        request.setPageSize(pageSize);
        request.setBillTypeId(billTypeId);
        request.setYear(year);
        request.setMonth(month);
        request.setBillType("SUBJECT");
        request.setRoomId(roomId);
        // Only the first page shows the full-screen progress bar; load-more pages do not.
        if (pageLoader.getCurrentPage() == 0) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
        // Each call observes the LiveData for its own request, bound to this fragment's lifecycle.
        ViewModelProviders.of(this)
                .get(MyCheckAccountViewModel.class)
                .getMyCheckAccountList(request)
                .observe(this, response -> {
                    MyCheckAccountResponse resp = ServerBean.safeGetBizResponse(response);
                    // The progress bar is hidden for every response, with or without data.
                    progressBarLayout.setVisibility(View.GONE);
                    if (resp != null) {
                        statements = resp.getStatement_of_bills();
                        // Page 0 replaces the grouped list; later pages append to it.
                        if (pageLoader.getCurrentPage() == 0) {
                            if (statements != null && !statements.isEmpty()) {
                                pinnedRecyclerView.setVisibility(View.VISIBLE);
                                // With data, spaceDateLayout is shown and dateFilterLayout hidden.
                                // An empty first page does the opposite once a date has been
                                // confirmed, so the date can still be changed from the empty
                                // screen.
                                spaceDateLayout.setVisibility(View.VISIBLE);
                                dateFilterLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.GONE);
                                patrolAdapter.clearGroups();
                                patrolAdapter.setGroups(buildPinnedItems(statements));
                            } else {
                                patrolAdapter.clearGroups();
                                pinnedRecyclerView.setVisibility(View.GONE);
                                spaceDateLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                if (dateFilterChanged) {
                                    dateFilterLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {//加载更多
                            if (statements != null) {
                                patrolAdapter.addGroups(buildPinnedItems(statements));
                            }
                        }
                    } else {
                        // A null response on a later page leaves the list as it is; on the first
                        // page it shows the empty state.
                        if (pageLoader.getCurrentPage() == 0) {
                            pinnedRecyclerView.setVisibility(View.GONE);
                            spaceDateLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            if (dateFilterChanged) {
                                dateFilterLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // onLoadFinished is only called when the response carries a non-empty total.
                    // The count passed is the number of bill statements in this page, summed over
                    // its month groups: groups with 3 and 5 statements give 8.
                    if (resp != null && !TextUtils.isEmpty(resp.getTotal())) {
                        int total = 0;
                        for (int t = 0; statements != null && t < statements.size(); t++) {
                            billStatements = statements.get(t).getBill_statements();
                            total = total + billStatements.size();
                        }
                        pageLoader.onLoadFinished(response, total);
                    }
                });
    }

    //展示组
    private List<ExpandableGroup<PinnedBean, BillStatementsBean>> buildPinnedItems(List<MyCheckAccountBean> myCheckAccountBeans) {
        // Each month record becomes an expanded group. Its pinned header holds the year, month,
        // refund total and payment total, and its children are that month's bill statements in
        // server order. The input list and every month's bill_statements must be non-null, because
        // their sizes are read without checks.
        List<ExpandableGroup<PinnedBean, BillStatementsBean>> expandableGroups = new ArrayList<>();
        for (int i = 0; i < myCheckAccountBeans.size(); i++) {
            ExpandableGroup<PinnedBean, BillStatementsBean> group = new ExpandableGroup<>();
            group.setExpanded(true);
            PinnedBean pinnedBean = new PinnedBean();
            pinnedBean.setBill_year(myCheckAccountBeans.get(i).getBill_year());
            pinnedBean.setBill_month(myCheckAccountBeans.get(i).getBill_month());
            pinnedBean.setTotal_refund_amount(myCheckAccountBeans.get(i).getTotal_refund_amount());
            pinnedBean.setTotal_payment_amount(myCheckAccountBeans.get(i).getTotal_payment_amount());
            group.setHeader(pinnedBean);
            List<BillStatementsBean> items = new ArrayList<>();
            for (int t = 0; t < myCheckAccountBeans.get(i).getBill_statements().size(); t++) {
                BillStatementsBean billStatementsBean = myCheckAccountBeans.get(i).getBill_statements().get(t);
                billStatementsBean.setBill_start_time(billStatementsBean.getBill_start_time());
                billStatementsBean.setProject_name(billStatementsBean.getProject_name());
                billStatementsBean.setBill_type(billStatementsBean.getBill_type());
                items.add(billStatementsBean);
            }
            group.setChildren(items);
            expandableGroups.add(group);
        }
        return expandableGroups;
    }

    /**
     * Updates the header label, stores the id and closes the panel before refreshing; the date
     * filter in year and month is kept.
     */
    public void onBillTypeSelected(UserProjectBillTypeDtos bean) {
        String typeName = bean.getBill_type_name();
        billTypeTextView.setText("全部".equals(typeName) ? "费用类型" : bean.getBill_type_name());
        billTypeId = bean.getBill_type_id();
        setBillTypeFilterVisible(false);
        setProjectFilterVisible(false);
        pageLoader.refresh();
    }

    /**
     * Unlike a bill type choice, picking a room clears year and month, so the reload is not
     * filtered by date.
     */
    public void onRoomSelected(RoomOfbillBean bean) {
        String roomName = bean.getRoom_name();
        projectTextView.setText("全部".equals(roomName) ? "房间号" : bean.getRoom_name());
        roomId = bean.getRoom_id();
        month = null;
        year = null;
        setProjectFilterVisible(false);
        setBillTypeFilterVisible(false);
        pageLoader.refresh();
    }

    /**
     * Keeps its own list, which setRooms clears and refills; the room beans themselves are shared.
     * Selection is single: a tap deselects every room, selects the tapped one, tells the fragment,
     * then redraws all rows.
     */
    private static class RoomFilterAdapter extends RecyclerView.Adapter<RoomViewHolder> {
        private List<RoomOfbillBean> rooms = new ArrayList<>();
        private MyCheckAccountFragmentNew fragment;

        private RoomFilterAdapter(MyCheckAccountFragmentNew fragment) {
            this.fragment = fragment;
        }

        /**
         * A null or empty argument leaves the adapter with no rows.
         */
        private void setRooms(List<RoomOfbillBean> rooms) {
            this.rooms.clear();
            if (rooms != null && !rooms.isEmpty()) {
                this.rooms.addAll(rooms);
            }
            notifyDataSetChanged();
        }

        @Override
        @NonNull
        public RoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_textview, parent, false);
            return new RoomViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull RoomViewHolder holder, int position) {
            RoomOfbillBean roomsBean = rooms.get(position);
            holder.itemText.setText(roomsBean.getRoom_name());
            // The selected flag drives both the view's selected state and the green, fake-bold
            // text.
            holder.itemText.setSelected(roomsBean.isSelected());
            if (rooms.get(position).isSelected()) {
                holder.itemText.setTextColor(fragment.getResources().getColor(R.color.green_18b178));
                holder.itemText.getPaint().setFakeBoldText(true);
            } else {
                holder.itemText.setTextColor(fragment.getResources().getColor(R.color.pay_room_text));
                holder.itemText.getPaint().setFakeBoldText(false);
            }
            // The listener keeps the position and bean from bind time; notifyDataSetChanged
            // rebinds every row, which renews them.
            holder.itemText.setOnClickListener(v -> {
                for (RoomOfbillBean bean : rooms) {
                    bean.setSelected(false);
                }
                rooms.get(position).setSelected(true);
                fragment.onRoomSelected(roomsBean);
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return rooms == null ? 0 : rooms.size();
        }
    }

    private static class RoomViewHolder extends RecyclerView.ViewHolder {
        private TextView itemText;

        /**
         * Both holders expect the inflated row to contain a TextView with id item.
         */
        private RoomViewHolder(View itemView) {
            super(itemView);
            itemText = (TextView) itemView.findViewById(R.id.item);
        }


    }

    /**
     * Same single-selection pattern for bill types in the four-column grid, with its own row
     * layout, a selector background and a different unselected text colour.
     */
    private static class BillTypeAdapter extends RecyclerView.Adapter<BillTypeViewHolder> {
        private List<UserProjectBillTypeDtos> billTypes = new ArrayList<>();
        private MyCheckAccountFragmentNew fragment;

        private BillTypeAdapter(MyCheckAccountFragmentNew fragment) {
            this.fragment = fragment;
        }

        private void setBillTypes(List<UserProjectBillTypeDtos> billTypes) {
            this.billTypes.clear();
            if (billTypes != null && !billTypes.isEmpty()) {
                this.billTypes.addAll(billTypes);
            }
            notifyDataSetChanged();
        }

        @Override
        @NonNull
        public BillTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_swich_city, parent, false);
            return new BillTypeViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull BillTypeViewHolder holder, int position) {
            UserProjectBillTypeDtos bean = billTypes.get(position);
            holder.itemText.setText(bean.getBill_type_name());
            holder.itemText.setBackgroundResource(R.drawable.selector_item);
            holder.itemText.setSelected(bean.isSelected());
            if (billTypes.get(position).isSelected()) {
                holder.itemText.setTextColor(fragment.getResources().getColor(R.color.green_18b178));
                holder.itemText.getPaint().setFakeBoldText(true);
            } else {
                holder.itemText.setTextColor(fragment.getResources().getColor(R.color.pwd_text_color));
                holder.itemText.getPaint().setFakeBoldText(false);
            }
            holder.itemText.setOnClickListener(v -> {
                for (UserProjectBillTypeDtos b : billTypes) {
                    b.setSelected(false);
                }
                billTypes.get(position).setSelected(true);
                // The fragment is told before the redraw, and it reloads page 0 with the new
                // billTypeId.
                fragment.onBillTypeSelected(bean);
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return billTypes == null ? 0 : billTypes.size();
        }
    }

    private static class BillTypeViewHolder extends RecyclerView.ViewHolder {
        private TextView itemText;

        private BillTypeViewHolder(View itemView) {
            super(itemView);
            itemText = (TextView) itemView.findViewById(R.id.item);
        }
    }
}
