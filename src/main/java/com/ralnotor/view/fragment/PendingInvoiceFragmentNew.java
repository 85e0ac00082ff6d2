/*
 * Shows the bills that can still be invoiced in a paged, checkable list, and collects a selection
 * to pass to InvoiceApplyFragment. loadPage asks the view model for a page and feeds one shared
 * observer. That observer replaces the list on the first page, or appends bills not already listed
 * on later pages. Row checks go through applyItemCheck and select-all goes through
 * updateSelection; both keep the selected ids, bills, project names and BigDecimal total together,
 * then call updateSubmitState to toggle the next button and summary. resetSelection and reload
 * return the screen to an unselected first load, also when an UPDATE_INVOICE_LIST event arrives.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.InvoiceListBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.response.InvoiceListResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.InvoiceManagementViewModel;
import com.ralnotor.widget.SimpleItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PendingInvoiceFragmentNew extends MainActivityLazyFragment {

    /**
     * Mirrors the select-all control: applyItemCheck sets it true only when the number of selected
     * ids equals totalCount, and while it is true the observer checks every bill on each newly
     * arrived page.
     */
    private boolean allChecked = false;
    private TextView totalPriceText;
    private InvoiceManagementViewModel viewModel;
    private SmartRefreshLayout refreshLayout;
    private InvoiceAdapter adapter;
    private PagingHelper2 pagingHelper;
    private LinearLayout invoiceInfoLayout;
    private TextView billNumText, invoiceCountText, billTotalText;
    /**
     * Every bill shown so far across pages; later pages are filtered against it by bill_id, and
     * selectAll marks all of it checked.
     */
    private List<InvoiceListBean> listedBills;
    /**
     * The most recent page's bills; on later pages it is filtered in place before being appended,
     * so its size is what gets reported to the paging helper.
     */
    private List<InvoiceListBean> responseList;

    private ImageView allCheckedView;
    private TextView nextButton;

    private int totalCount; //可以开票的总个数

    /**
     * Null until the first check after a reset; it is created together with selectedBills and
     * projectNames when totalAmount is null, and resetSelection sets it back to null.
     */
    private List<String> selectedBillIds;

    /**
     * Rebuilt from selectedBills on every selection change, so it holds one name per selected
     * bill, repeats included.
     */
    private List<String> projectNames;

    private List<InvoiceListBean> selectedBills;

    /**
     * Sum of the selected amounts, each rounded up to two decimals; null means no selection has
     * started. E.g. 10.001 and 5.5 give 10.01 + 5.50 = 15.51.
     */
    private BigDecimal totalAmount;

    private RelativeLayout emptyLayout;
    /**
     * Set by selectAll: pageCount is totalCount divided by 20 rounded up, and remainingPages is
     * how many of those pages lie past the current one.
     */
    private int pageCount;
    private int remainingPages;

    /**
     * Applies one row's toggle. The first call after a reset only seeds totalAmount with this
     * bill's amount and creates the lists. Later calls add the rounded amount when a bill not yet
     * selected is checked, and subtract it when a bill is unchecked. It then updates the lists,
     * price text, project names and submit state, and recomputes allChecked.
     */
    private void applyItemCheck(boolean isChecked, InvoiceListBean bill) {
        final String billTotalStr = bill.getPayment_amount();
        final String billId = bill.getBill_id();

        if (null == totalAmount) {
            totalAmount = new BigDecimal(billTotalStr);
            totalAmount = totalAmount.setScale(2, BigDecimal.ROUND_UP);
            selectedBillIds = new ArrayList<>();
            selectedBills = new ArrayList<>();
            projectNames = new ArrayList<>();
        } else {
            final BigDecimal bd = new BigDecimal(billTotalStr);
            BigDecimal temp = bd.setScale(2, BigDecimal.ROUND_UP);
            if (isChecked) {
                // Checking an id that is already selected leaves the total unchanged, so a bill is
                // counted once.
                if (!selectedBillIds.contains(billId)) {
                    totalAmount = totalAmount.add(temp);
                }
            } else {
                totalAmount = totalAmount.subtract(temp);
            }
        }

        if (isChecked) {
            if (!selectedBillIds.contains(billId)) {
                selectedBillIds.add(billId);
                selectedBills.add(bill);
            }
        } else {
            selectedBillIds.remove(billId);
            selectedBills.remove(bill);
        }

        totalPriceText.setText(getString(R.string.rmb_format, totalAmount.toString()));

        // Names are rebuilt from scratch rather than edited, so an unchecked bill never leaves its
        // name behind.
        if (!projectNames.isEmpty()) {
            projectNames.clear();
        }

        for (InvoiceListBean selectedBill : selectedBills) {
            projectNames.add(selectedBill.getProject_name());
        }

        if (!selectedBillIds.isEmpty()) {
            updateSubmitState(true);
        } else {
            updateSubmitState(false);
        }

        // E.g. with totalCount 45, checking the 45th bill turns the select-all control on, and
        // unchecking any one turns it off again.
        if (selectedBillIds.size() == totalCount) {
            allChecked = true;
        } else {
            allChecked = false;
        }
        allCheckedView.setSelected(allChecked);
    }

    /**
     * Enables the green next button and shows the count, distinct-project count and total only
     * when something is selected and the shown price text is not the literal zero-amount string.
     * Otherwise it disables the button with the line color and hides the summary. The true branch
     * reads selectedBillIds, so it needs that list to exist.
     */
    private void updateSubmitState(boolean hasSelected) {
        if (hasSelected && !"¥0.00".equals(totalPriceText.getText().toString())) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundColor(getResources().getColor(R.color.green_18b178));
            invoiceInfoLayout.setVisibility(View.VISIBLE);
            billNumText.setText(selectedBillIds.size() + "");
            billTotalText.setText(totalPriceText.getText().toString());
            if (null != projectNames) {
                // The invoice count is the number of distinct project names; e.g. three bills from
                // two projects show 2.
                Set<String> set = new HashSet<>(projectNames);
                invoiceCountText.setText(set.size() + "");
            }
        } else {
            nextButton.setEnabled(false);
            nextButton.setBackgroundColor(getResources().getColor(R.color.line_color));
            invoiceInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The view model and observer are created on the first call only. Each call then subscribes
     * that same observer to a new request for the given page and size, with this fragment as
     * lifecycle owner.
     */
    private void loadPage(int pageNo, int pageSize) {
        if (null == viewModel) {
            viewModel = ViewModelProviders.of(this).get(InvoiceManagementViewModel.class);
            responseObserver = response -> {

                InvoiceListResponse bizResponse = ServerBean.safeGetBizResponse(response);
                // With no business response, the empty layout is shown only on the first page; the
                // list and selection are left as they are.
                if (null == bizResponse) {
                    if (pagingHelper.getCurrentPage() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    responseList = bizResponse.getInvoiceList();
                    // For an empty page, the first page clears the list and the selection. On any
                    // page, the helper is told zero items arrived and the observer returns early.
                    if (null == responseList || responseList.isEmpty()) {
                        if (pagingHelper.getCurrentPage() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            listedBills.clear();
                            adapter.replaceItems(null);
                            resetSelection();
                        }
                        pagingHelper.onLoadFinished(response, 0);
                        return;
                    } else {
                        // totalCount is taken from every non-empty page, and selectAll and
                        // allChecked compare against it.
                        totalCount = bizResponse.getTotal();
                        emptyLayout.setVisibility(View.GONE);
                        // The first page replaces everything and resets the selection, so a
                        // refresh always starts with nothing checked.
                        if (0 == pagingHelper.getCurrentPage()) {
                            if (!listedBills.isEmpty()) {
                                listedBills.clear();
                            }
                            listedBills.addAll(responseList);//刷新之前所有的都去除掉
                            adapter.replaceItems(responseList);
                            resetSelection();
                        } else {
                            // An exception during the bill_id scan is ignored, and whatever
                            // remains in responseList is still appended.
                            if (null != responseList && !responseList.isEmpty()) {
                                try {
                                    // drop bills that are already listed
                                    Iterator<InvoiceListBean> iterator = responseList.iterator();
                                    while (iterator.hasNext()) {
                                        InvoiceListBean bean = iterator.next();
                                        for (InvoiceListBean bean1 : listedBills) {
                                            if (bean1.getBill_id().equals(bean.getBill_id())) {
                                                iterator.remove();
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {

                                }

                                listedBills.addAll(responseList);
                                // While select-all is on, newly arrived bills are checked and
                                // counted through updateSelection before the adapter shows them.
                                if (allChecked) {
                                    for (InvoiceListBean bill : responseList) {
                                        bill.isChecked = true;
                                        updateSelection(true, bill);
                                    }
                                }
                                adapter.appendItems(responseList);
                            }
                        }
                    }
                }
                // Reports the filtered size, so a page made only of already-listed bills reports
                // 0.
                pagingHelper.onLoadFinished(response, responseList != null ? responseList.size() : 0);
            };
        }
        viewModel.getInvoiceList(pageNo, pageSize).observe(this, responseObserver);
    }

    /**
     * Shared by every loadPage request; it is assigned during loadPage's first call, before its
     * first observe.
     */
    private Observer<ServerBean<InvoiceListResponse>> responseObserver;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pending_invoice;
    }

    @Override
    protected void initView(View view) {

        View toolView = view.findViewById(R.id.tool_bar);
        toolView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        ((TextView) view.findViewById(R.id.title)).setText("按账单申请开票");


        invoiceInfoLayout = view.findViewById(R.id.kaipiaoshang_view);
        billNumText = view.findViewById(R.id.bill_num_value);
        invoiceCountText = view.findViewById(R.id.kaipiaoshang_value);
        billTotalText = view.findViewById(R.id.bill_price_total);

        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);


        RecyclerView tableLayout = view.findViewById(R.id.pending_invoice_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        tableLayout.setLayoutManager(linearLayoutManager);
        int margin = getResources().getDimensionPixelSize(R.dimen.dp_10);
        tableLayout.addItemDecoration(new SimpleItemDecoration(RecyclerView.VERTICAL, margin, 0, null, null));
        tableLayout.setAdapter(adapter = new InvoiceAdapter(this));
        listedBills = new ArrayList<>();

        // PagingHelper2 calls loadPage for this RecyclerView; it must exist before lazyLoad calls
        // refresh.
        pagingHelper = new PagingHelper2(tableLayout, this::loadPage, true, 0);

        totalPriceText = view.findViewById(R.id.total_price_value);
        totalPriceText.setText(getString(R.string.rmb_format, "0.00"));

        allCheckedView = view.findViewById(R.id.all_checked);
        nextButton = view.findViewById(R.id.next);

        // Starts with next disabled and the summary hidden; the false branch does not read
        // selectedBillIds, which is still null here.
        updateSubmitState(false);
        // One listener serves back, both select-all controls and next, and drops taps that
        // ClickGuard reports as too fast.
        View.OnClickListener If = v -> {
            if(ClickGuard.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.back:
                    closeFragment();
                    break;
                case R.id.all_checked:
                case R.id.all_check:
                    // Turning select-all on checks everything through selectAll. Turning it off
                    // reloads, and a non-empty first-page response then resets the selection in
                    // the observer.
                    allChecked = !allChecked;
                    allCheckedView.setSelected(allChecked);
                    if (allChecked) {
                        selectAll();
                    }else {
                        reload();
                    }
                    break;
                case R.id.next:
                    // Next acts only once a selection has started; the selected bills and their
                    // project names are handed to InvoiceApplyFragment.
                    if (null != selectedBillIds) {
                        InvoiceApplyFragment fragment = new InvoiceApplyFragment();
                        fragment.setInvoiceBills(projectNames,selectedBills);
                        addFragment(fragment);
                    }
                    break;
            }
        };
        view.findViewById(R.id.back).setOnClickListener(If);
        view.findViewById(R.id.all_check).setOnClickListener(If);
        allCheckedView.setOnClickListener(If);
        nextButton.setOnClickListener(If);

        emptyLayout = view.findViewById(R.id.layout_empty_data);

        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void lazyLoad() {
        // The first lazy load refreshes through the paging helper, which leads to loadPage.
        pagingHelper.refresh();
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread; only the UPDATE_INVOICE_LIST type reloads the list, and a null
     * event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefeshEvent event) {
        if (event == null) {
            return;
        }
        if("UPDATE_INVOICE_LIST".equals(event.getType())){
            reload();
        }
    }

    /**
     * Turns off load-more and requests in size 20 every page after the current one. It then marks
     * every listed bill checked through updateSelection and redraws the list. Pages that arrive
     * later are checked in the observer, because allChecked is already true when this runs.
     */
    private void selectAll() {
        refreshLayout.setEnableLoadMore(false);
        pagingHelper.setLoadMoreEnabled(false);
        // Page count rounds up: totalCount 45 gives 45 / 20 = 2, plus 1 for the remainder of 5, so
        // 3.
        pageCount = totalCount / 20;
        if (totalCount % 20 != 0) {
            pageCount++;
        }
        remainingPages = pageCount - pagingHelper.getCurrentPage();
        // The loop bound equals pageCount, so i runs from the current page to pageCount - 1 and
        // page i + 1 is requested; e.g. current page 1 of 3 requests pages 2 and 3.
        for (int i = pagingHelper.getCurrentPage(); i < remainingPages + pagingHelper.getCurrentPage(); i++) {
            loadPage(i + 1, 20);
        }

        if (null != listedBills && !listedBills.isEmpty()) {
            for (InvoiceListBean bill : listedBills) {
                if(!bill.isChecked){
                    bill.isChecked = true;
                    updateSelection(true,bill);
                }
            }
            adapter.replaceItems(listedBills);
        }
    }

    /**
     * Does the same bookkeeping as applyItemCheck for select-all, with two differences. It writes
     * the price text only once listedBills holds totalCount bills, and it leaves allChecked
     * untouched.
     */
    private void updateSelection(boolean isChecked,InvoiceListBean bill){
        final String billTotalStr = bill.getPayment_amount();
        final String billId = bill.getBill_id();

        if (null == totalAmount) {
            totalAmount = new BigDecimal(billTotalStr);
            totalAmount = totalAmount.setScale(2, BigDecimal.ROUND_UP);
            selectedBillIds = new ArrayList<>();
            selectedBills = new ArrayList<>();
            projectNames = new ArrayList<>();
        } else {
            final BigDecimal bd = new BigDecimal(billTotalStr);
            BigDecimal temp = bd.setScale(2, BigDecimal.ROUND_UP);
            if (isChecked) {
                if (!selectedBillIds.contains(billId)) {
                    totalAmount = totalAmount.add(temp);
                }
            } else {
                totalAmount = totalAmount.subtract(temp);
            }
        }

        if (isChecked) {
            if (!selectedBillIds.contains(billId)) {
                selectedBillIds.add(billId);
                selectedBills.add(bill);
            }
        } else {
            selectedBillIds.remove(billId);
            selectedBills.remove(bill);
        }
        if (null !=  selectedBillIds) {
            if(listedBills.size() == totalCount) {
                totalPriceText.setText(getString(R.string.rmb_format, totalAmount.toString()));
            }
        }

        if (!projectNames.isEmpty()) {
            projectNames.clear();
        }

        for (InvoiceListBean selectedBill : selectedBills) {
            projectNames.add(selectedBill.getProject_name());
        }

        if (!selectedBillIds.isEmpty()) {
            updateSubmitState(true);
        } else {
            updateSubmitState(false);
        }
    }

    /**
     * Turns load-more back on in both the helper and the refresh layout, since selectAll switches
     * it off, then refreshes.
     */
    private void reload() {
        pagingHelper.setLoadMoreEnabled(true);
        refreshLayout.setEnableLoadMore(true);
        pagingHelper.refresh();
    }

    /**
     * Returns to the no-selection state, so the next check seeds totalAmount again and creates new
     * selectedBills and projectNames lists.
     */
    private void resetSelection(){
        if(null != selectedBillIds) {
            selectedBillIds.clear();
            selectedBillIds = null;
        }
        totalAmount = null;
        totalPriceText.setText(getString(R.string.rmb_format, "0.00"));
        updateSubmitState(false);
        allChecked = false;
        allCheckedView.setSelected(false);
    }

    /**
     * Keeps its own row list, filled by replaceItems and appendItems, and reports each row toggle
     * back to the owning fragment.
     */
    private static class InvoiceAdapter extends RecyclerView.Adapter<ItemHolder> {

        private List<InvoiceListBean> invoices = new ArrayList<>();
        private PendingInvoiceFragmentNew owner;

        private InvoiceAdapter(PendingInvoiceFragmentNew owner) {
            this.owner = owner;
        }

        /**
         * Inserts after the current last row and notifies only that range; null or empty input
         * changes nothing.
         */
        private void appendItems(List<InvoiceListBean> data) {
            final int startIndex = invoices.size();
            final int length = data == null ? 0 : data.size();
            if (length > 0) {
                invoices.addAll(data);
                notifyItemRangeInserted(startIndex, length);
            }
        }

        /**
         * Null or empty input leaves no rows; either way the whole list is redrawn.
         */
        private void replaceItems(List<InvoiceListBean> data) {
            invoices.clear();
            if (data != null && !data.isEmpty()) {
                invoices.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int pos) {
            final InvoiceListBean data = invoices.get(pos);
            holder.invoiceNumberText.setText(data.getBill_no());
            // Overdue bills ("1") get a late-fee note after the type, and a date from pay_time
            // parsed as a long and formatted as yyyy.MM.dd; other bills hide that text.
            if ("1".equals(data.getOverdue())){
                holder.invoiceTypeText.setText(data.getBill_type() + "(含滞纳金)");
                holder.overdueText.setVisibility(View.VISIBLE);
                Long time = Long.parseLong(data.getPay_time());
                String s = DateUtils.format(time, "yyyy.MM.dd");
                holder.overdueText.setText("（" + s + "逾期）");
            }else {
                holder.invoiceTypeText.setText(data.getBill_type());
                holder.overdueText.setVisibility(View.GONE);
            }

            // The period is set only when a start time exists, and the end time is parsed only in
            // that case.
            if (!TextUtils.isEmpty(data.getBill_start_time())) {
                Long startTime = Long.parseLong(data.getBill_start_time());
                Long endTime = Long.parseLong(data.getBill_end_time());
                holder.cycleText.setText(DateUtils.formatPeriod(startTime, endTime));
            }
            holder.roomNoText.setText(data.getRoom_name());
            holder.amountText.setText("￥" + data.getPayment_amount());
            holder.priceText.setText("￥" + data.getPayment_amount());
            holder.checkedView.setSelected(data.isChecked);
            // The check icon and the top text both flip the state read from the icon's selected
            // flag, store it on the bill, and report it to applyItemCheck.
            holder.checkedView.setOnClickListener(v -> {
               data.isChecked = !v.isSelected();
               v.setSelected(data.isChecked);
                owner.applyItemCheck(data.isChecked,data);
            });
            holder.topText.setOnClickListener(view -> {
                data.isChecked = !holder.checkedView.isSelected();
                holder.checkedView.setSelected(data.isChecked);
                owner.applyItemCheck(data.isChecked,data);
            });
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            View cellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending_invoice_new, parent, false);
            return new ItemHolder(cellView);
        }

        @Override
        public int getItemCount() {
            return null == invoices ? 0 : invoices.size();
        }

        @Override
        public void onViewRecycled(@NonNull ItemHolder holder) {
            holder.clearTexts();
        }
    }

    /**
     * Looks up a row's views once per inflated item_pending_invoice_new layout.
     */
    private static class ItemHolder extends RecyclerView.ViewHolder {

        private TextView priceText, invoiceTypeText, invoiceNumberText, cycleText,
                roomNoText, amountText, overdueText, topText;
        private ImageView checkedView;

        private void clearTexts() {
            priceText.setText(null);
            invoiceTypeText.setText(null);
            invoiceNumberText.setText(null);
            cycleText.setText(null);
            roomNoText.setText(null);
            amountText.setText(null);
            overdueText.setText(null);
        }

        private ItemHolder(View item) {
            super(item);

            checkedView = item.findViewById(R.id.checked);
            priceText = item.findViewById(R.id.price);
            invoiceTypeText = item.findViewById(R.id.invoice_type_value);
            invoiceNumberText = item.findViewById(R.id.invoice_numbering_value);
            cycleText = item.findViewById(R.id.invoice_cycle_value);
            roomNoText = item.findViewById(R.id.invoice_room_no_value);
            amountText = item.findViewById(R.id.invoice_amount_value);
            overdueText = item.findViewById(R.id.overdue_value);

            topText = item.findViewById(R.id.toptext);
        }
    }

}
