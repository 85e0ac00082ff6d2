/*
 * Shows the user's bill statements as a paged list grouped by month. Each group sits under a
 * pinned header with that month's year, month, and refund and payment totals. PagingHelper2 drives
 * paging through loadPage, which asks MyCheckAccountViewModel for a page and handles the answer.
 * Page 0 replaces all groups or shows the empty layout, and later pages append groups. The page's
 * statement count is then reported back to the helper. TCAgent page start and end are recorded
 * only while the fragment is not hidden.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.BillStatementsBean;
import com.ralnotor.bean.MyCheckAccountBean;
import com.ralnotor.bean.PinnedBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.MyCheckAccountResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.view.customview.expand.ExpandableGroup;
import com.ralnotor.view.customview.expand.PatrolGroupAdapter;
import com.ralnotor.view.customview.pinnedhead.PinnedHeaderItemDecoration;
import com.ralnotor.view.customview.pinnedhead.PinnedHeaderRecyclerView;
import com.ralnotor.viewmodel.MyCheckAccountViewModel;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class MyCheckAccountFragment extends MainActivityFragment {

    private PagingHelper2 loadMoreHelper;
    private FrameLayout emptyLayout;
    private PinnedHeaderRecyclerView pinnedRecyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Months from the most recent response. Each response reassigns it, so it holds only the
     * latest page.
     */
    private List<MyCheckAccountBean> accountList;
    private List<BillStatementsBean> billStatements;
    private PatrolGroupAdapter adapter;
    private Observer<ServerBean<MyCheckAccountResponse>> statementObserver;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_check_account_layout, container, false);

        initView(root);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onEventReceived(String action, String parameters) {

    }

    @Override
    public void onPause() {
        // Paired with onResume; the page end is recorded only when the fragment isn't hidden,
        // matching how the start is recorded.
        if (!isHidden()) {
            TCAgent.onPageEnd(getActivity().getApplicationContext(),
                    getString(R.string.td_duizhangdan));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            TCAgent.onPageStart(getActivity().getApplicationContext(),
                    getString(R.string.td_duizhangdan));
        }
    }

    private void initView(View root) {
        root.findViewById(R.id.tool_bar).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        TextView title = root.findViewById(R.id.title);
        title.setText("我的对账单");

        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.back:
                    closeFragment();
                    break;
                default:
                    break;
            }
        };
        root.findViewById(R.id.back).setOnClickListener(onClickListener);

        emptyLayout = root.findViewById(R.id.empty_layout);

        pinnedRecyclerView = root.findViewById(R.id.pinned_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        pinnedRecyclerView.setLayoutManager(layoutManager);
        pinnedRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        // The adapter is created once here; loadPage only clears, sets or appends its groups.
        adapter = new PatrolGroupAdapter(this);
        pinnedRecyclerView.setAdapter(adapter);
        accountList = new ArrayList<>();

        refreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.green_18b178));

        // loadPage is handed to the helper as its load callback, so page loads go through it.
        // refresh() is called only after every view that loadPage touches exists.
        loadMoreHelper = new PagingHelper2(pinnedRecyclerView, this::loadPage, true, 0);
        loadMoreHelper.refresh();
    }

    private void loadPage(int currentPage, int pageSize) {
        // Each call builds a new observer and stores it in the field, so the field always refers
        // to the latest page's handler.
        statementObserver = myCheckAccountResponseServerBean -> {
            MyCheckAccountResponse bizResponse = ServerBean.safeGetBizResponse(myCheckAccountResponseServerBean);
            if (bizResponse != null) {
                accountList = bizResponse.getStatement_of_bills();
                // Page 0 is a full reload: a null or empty list clears the adapter and shows the
                // empty layout, otherwise all groups are replaced. Later pages only append, and a
                // null list there adds nothing.
                if (loadMoreHelper.getCurrentPage() == 0) {
                    if (accountList == null || accountList.isEmpty()) {
                        adapter.clearGroups();
                        pinnedRecyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        pinnedRecyclerView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        adapter.clearGroups();
                        adapter.setGroups(buildGroups(accountList));
                    }
                } else if (accountList != null) {
                    adapter.addGroups(buildGroups(accountList));
                }
                refreshLayout.setRefreshing(false);
            } else if (loadMoreHelper.getCurrentPage() == 0) {
                pinnedRecyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
            refreshLayout.setRefreshing(false);
            // With no business response, or an empty total, onLoadFinished is not called for this
            // page.
            if (bizResponse == null || TextUtils.isEmpty(bizResponse.getTotal())) {
                return;
            }
            // Counts statements across all months of the page; for example, months with 3 and 4
            // statements give 7. This count, not the number of months, goes to onLoadFinished.
            // Each month's statement list must be non-null here.
            int allSize = 0;
            for (int i = 0; accountList != null && i < accountList.size(); i++) {
                billStatements = accountList.get(i).getBill_statements();
                allSize = allSize + billStatements.size();
            }
            loadMoreHelper.onLoadFinished(myCheckAccountResponseServerBean, allSize);

        };
        ViewModelProvider viewModelProvider = ViewModelProviders.of(this);
        MyCheckAccountViewModel viewModel = viewModelProvider.get(MyCheckAccountViewModel.class);
        // Asks for currentPage with 10 entries per page.
        LiveData<ServerBean<MyCheckAccountResponse>> livedata = viewModel.getCheckAccountList(currentPage, 10);
        livedata.observe(this, statementObserver);
    }

    /**
     * Turns each month into an expanded group. The header copies year, month and the two totals,
     * and the children are the month's own statement beans in order. A month whose statement list
     * is null throws NullPointerException here.
     */
    private List<ExpandableGroup<PinnedBean, BillStatementsBean>> buildGroups(List<MyCheckAccountBean> accounts) {
        List<ExpandableGroup<PinnedBean, BillStatementsBean>> groups = new ArrayList<>();
        ExpandableGroup<PinnedBean, BillStatementsBean> group;
        PinnedBean pinnedBean;
        for (int i = 0; i < accounts.size(); i++) {

            group = new ExpandableGroup<>();
            group.setExpanded(true);
            pinnedBean = new PinnedBean();
            pinnedBean.setBill_year(accounts.get(i).getBill_year());
            pinnedBean.setBill_month(accounts.get(i).getBill_month());
            pinnedBean.setTotal_refund_amount(accounts.get(i).getTotal_refund_amount());
            pinnedBean.setTotal_payment_amount(accounts.get(i).getTotal_payment_amount());
            group.setHeader(pinnedBean);
            List<BillStatementsBean> billStatementsBeans = new ArrayList<>();
            BillStatementsBean billStatementsBean;
            for (int j = 0; j < accounts.get(i).getBill_statements().size(); j++) {
                billStatementsBean = accounts.get(i).getBill_statements().get(j);
                billStatementsBean.setBill_start_time(billStatementsBean.getBill_start_time());
                billStatementsBean.setProject_name(billStatementsBean.getProject_name());
                billStatementsBean.setBill_type(billStatementsBean.getBill_type());
                billStatementsBeans.add(billStatementsBean);
            }
            group.setChildren(billStatementsBeans);
            groups.add(group);

        }
        return groups;
    }

}
