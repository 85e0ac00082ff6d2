/*
 * Shows a paged list of pending invoices in a fragment, lets the user tick individual invoices or
 * all of them, keeps a running total and a list of selected bill ids, and passes those ids to the
 * next fragment. A paging helper calls loadInvoices for each page, and a shared callback merges
 * each response into loadedInvoices and the adapter. Selection state lives in totalAmount,
 * selectedBillIds and allChecked, which both check paths update and resetSelection clears.
 * Selecting all turns off load-more, requests every remaining page at once, and checks rows as
 * they arrive.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.event.ActionEvent;
import com.ralnotor.event.RefreshEvent;
import com.ralnotor.bean.InvoiceListBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.InvoiceListResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.ActionViewModel;
import com.ralnotor.viewmodel.InvoiceManagementViewModel;
import com.ralnotor.widget.SimpleItemDecoration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Loaded rows, the selection and the total are kept together, so any change to one must keep the
 * other two in step.
 */
public class PendingInvoiceFragment extends MainActivityFragment {

    private TextView totalPriceView;
    private ImageView allCheckedView;
    private TextView nextButton;
    private RelativeLayout emptyLayout;

    /**
     * True while select-all is active; it also makes later pages arrive pre-checked and keeps
     * load-more off.
     */
    private boolean allChecked = false;

    /**
     * Null means nothing has been selected since the last reset; otherwise it is the sum of the
     * selected amounts, each rounded up to two decimals.
     */
    private BigDecimal totalAmount;
    /**
     * Null until the first selection after a reset, and the Next button acts only when it is
     * non-null.
     */
    private List<String> selectedBillIds;
    private PendingInvoiceAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private InvoiceManagementViewModel viewModel;

    /**
     * Every invoice received since the last first-page load, with later pages stripped of bill ids
     * already present.
     */
    private List<InvoiceListBean> loadedInvoices;
    private List<InvoiceListBean> currentPageInvoices;

    private Observer<ServerBean<InvoiceListResponse>> invoiceCallback;
    private Observer<ActionEvent> actionObserver;

    /**
     * Total number of invoices reported by the server; select-all uses it to count pages and to
     * tell when everything is loaded.
     */
    private int totalCount;
    private PagingHelper2 pagingHelper;
    /**
     * Set by selectAllInvoices: the number of 20-item pages, and how many of them are still to be
     * requested.
     */
    private int pageCount, pageOffset;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                              @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pending_invoice, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void initViews(View view) {
        view.findViewById(R.id.tool_bar).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(getString(R.string.pending_invoice));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.pending_invoice_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SimpleItemDecoration(1, getResources().getDimensionPixelSize(R.dimen.dp_10), 0, null, null));
        recyclerView.setAdapter(adapter = new PendingInvoiceAdapter(this));
        loadedInvoices = new ArrayList<>();
        // The helper calls back with a page index and size; the first load comes from refresh() at
        // the end of this method.
        pagingHelper = new PagingHelper2(recyclerView, (page, size) -> {
            loadInvoices(page, size);
        }, true, 0);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.green_18b178));

        totalPriceView = view.findViewById(R.id.total_price_value);
        // The total text must be set before updateNextButton, which reads it.
        totalPriceView.setText(getString(R.string.rmb_format, "0.00"));
        allCheckedView = view.findViewById(R.id.all_checked);
        nextButton = view.findViewById(R.id.next);
        updateNextButton(false);

        View.OnClickListener onClickListener = v -> {
            // Taps that come too fast after the previous one are ignored.
            if (ClickGuard.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.back:
                    closeFragment();
                    break;
                case R.id.all_check:
                case R.id.all_checked:
                    // Unchecking select-all reloads from the first page, and that reload clears
                    // the selection through resetSelection.
                    allChecked = !allChecked;
                    allCheckedView.setSelected(allChecked);
                    if (allChecked) {
                        selectAllInvoices();
                    } else {
                        refreshList();
                    }
                    break;
                case R.id.next:
                    // Null means nothing has been selected since the last reset, so no fragment is
                    // opened.
                    if (selectedBillIds != null) {
                        InvoiceMessageFragment fragment = new InvoiceMessageFragment();
                        fragment.setBillList(selectedBillIds);
                        addFragment(fragment);
                    }
                    break;
                default:
                    break;
            }
        };
        view.findViewById(R.id.back).setOnClickListener(onClickListener);
        view.findViewById(R.id.all_check).setOnClickListener(onClickListener);
        allCheckedView.setOnClickListener(onClickListener);
        nextButton.setOnClickListener(onClickListener);
        emptyLayout = view.findViewById(R.id.layout_empty_data);

        pagingHelper.refresh();
    }

    private void updateNextButton(boolean enabled) {
        // Enabled only when the caller asks for it and the shown total is not that literal zero
        // text; in every other case the button is disabled and greyed.
        if (enabled && !"¥0.00".equals(totalPriceView.getText().toString())) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundColor(getResources().getColor(R.color.green_18b178));
        } else {
            nextButton.setEnabled(false);
            nextButton.setBackgroundColor(getResources().getColor(R.color.line_color));
        }
    }

    // Used while selecting everything: the total is only shown once all pages are loaded.
    private void updateSelection(boolean selected, InvoiceListBean item) {
        // Example: amounts "10.005" then "5.5" are rounded up to 10.01 and 5.50, so the total
        // becomes 15.51.
        String paymentAmount = item.getPayment_amount();
        String billId = item.getBill_id();
        // The first call starts the total from this item's amount and creates the id list; later
        // calls add or subtract.
        if (totalAmount == null) {
            totalAmount = new BigDecimal(paymentAmount);
            totalAmount = totalAmount.setScale(2, BigDecimal.ROUND_UP);
            selectedBillIds = new ArrayList<>();
        } else {
            BigDecimal price = new BigDecimal(paymentAmount).setScale(2, BigDecimal.ROUND_UP);
            if (selected) {
                // A bill id already in the list is not added again, so a repeat select does not
                // count twice.
                if (!selectedBillIds.contains(billId)) {
                    totalAmount = totalAmount.add(price);
                }
            } else {
                // A deselect subtracts the amount whether or not the id was in the list.
                totalAmount = totalAmount.subtract(price);
            }
        }
        if (selected) {
            if (!selectedBillIds.contains(billId)) {
                selectedBillIds.add(billId);
            }
        } else {
            selectedBillIds.remove(billId);
        }
        // The total is shown only once the number of loaded invoices equals the server total, so
        // select-all shows no partial sums.
        if (selectedBillIds != null && loadedInvoices.size() == totalCount) {
            totalPriceView.setText(getString(R.string.rmb_format, totalAmount.toString()));
        }
        if (!selectedBillIds.isEmpty()) {
            updateNextButton(true);
        } else {
            updateNextButton(false);
        }
    }

    /**
     * The view model and the shared callback are created once; each call then observes a new
     * request for the given page with that same callback.
     */
    private void loadInvoices(int page, int pageSize) {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(InvoiceManagementViewModel.class);
            invoiceCallback = serverBean -> {
                // Registers the refresh-event observer on the first response; later calls return
                // at once.
                observeActions();
                InvoiceListResponse response = ServerBean.safeGetBizResponse(serverBean);
                if (response != null) {
                    currentPageInvoices = response.getInvoiceList();
                    // An empty page stops the spinner and returns early. An empty first page shows
                    // the empty view and clears the rows and selection; after a later page earlier
                    // rows stay visible.
                    if (currentPageInvoices == null || currentPageInvoices.isEmpty()) {
                        refreshLayout.setRefreshing(false);
                        if (pagingHelper.getCurrentPage() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            loadedInvoices.clear();
                            adapter.setItems(null);
                            resetSelection();
                        }
                        pagingHelper.onLoadFinished(serverBean, 0);
                        return;
                    }
                    // The total is updated only from non-empty pages.
                    totalCount = response.getTotal();
                    emptyLayout.setVisibility(View.GONE);
                    // A first-page load replaces everything and clears any earlier selection.
                    if (pagingHelper.getCurrentPage() == 0) {
                        if (!loadedInvoices.isEmpty()) {
                            loadedInvoices.clear();
                        }
                        loadedInvoices.addAll(currentPageInvoices);
                        adapter.setItems(currentPageInvoices);
                        resetSelection();
                    } else {
                        if (currentPageInvoices != null && !currentPageInvoices.isEmpty()) {
                            // Drop invoices that are already in the list.
                            try {
                                // Each new invoice is compared with every loaded one by bill id;
                                // matches are removed from this page before it is added.
                                Iterator<InvoiceListBean> iterator = currentPageInvoices.iterator();
                                while (iterator.hasNext()) {
                                    InvoiceListBean temp = iterator.next();
                                    for (InvoiceListBean item : loadedInvoices) {
                                        if (item.getBill_id().equals(temp.getBill_id())) {
                                            iterator.remove();
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {

                            }
                            loadedInvoices.addAll(currentPageInvoices);
                            // While select-all is active, rows arriving from the pages it
                            // requested are checked and added to the total as they come.
                            if (allChecked) {
                                for (InvoiceListBean checked : currentPageInvoices) {
                                    checked.isChecked = true;
                                    updateSelection(true, checked);
                                }
                            }
                            adapter.appendItems(currentPageInvoices);
                        }
                    }
                } else if (pagingHelper.getCurrentPage() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                // During select-all only the spinner is stopped, so the helper is not told about
                // those page loads.
                if (!allChecked) {
                    pagingHelper.onLoadFinished(serverBean, currentPageInvoices != null? currentPageInvoices.size() : 0);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            };
        }
        viewModel.getInvoiceList(page, pageSize).observe(this, invoiceCallback);
    }

    /**
     * Clears the ids, total, price text and Next button, and turns select-all off, re-enabling
     * load-more if it had been on.
     */
    private void resetSelection() {
        if (selectedBillIds != null) {
            selectedBillIds.clear();
            selectedBillIds = null;
        }
        totalAmount = null;
        totalPriceView.setText(getString(R.string.rmb_format, "0.00"));
        updateNextButton(false);
        if (allChecked) {
            allChecked = false;
            pagingHelper.setLoadMoreEnabled(true);
        }
        allCheckedView.setSelected(false);
    }

    /**
     * Registered once; a RefreshEvent posted under this class's canonical name reloads from the
     * first page.
     */
    private void observeActions() {
        if (actionObserver != null) return;
        actionObserver = e -> {
            if (e == null) return;
            if (e instanceof RefreshEvent) {
                pagingHelper.refresh();
            }
        };
        ViewModelProviders.of(this)
                .get(ActionViewModel.class)
                .getOrCreateAction(PendingInvoiceFragment.class.getCanonicalName(), null)
                .observe(this, actionObserver);
    }

    /**
     * Same total and id bookkeeping as updateSelection, but the total is always shown at once.
     */
    private void onInvoiceCheckChanged(boolean checked, InvoiceListBean item) {
        String paymentAmount = item.getPayment_amount();
        String billId = item.getBill_id();
        if (totalAmount == null) {
            totalAmount = new BigDecimal(paymentAmount);
            totalAmount = totalAmount.setScale(2, BigDecimal.ROUND_UP);
            selectedBillIds = new ArrayList<>();
        } else {
            BigDecimal price = new BigDecimal(paymentAmount).setScale(2, BigDecimal.ROUND_UP);
            if (checked) {
                if (!selectedBillIds.contains(billId)) {
                    totalAmount = totalAmount.add(price);
                }
            } else {
                totalAmount = totalAmount.subtract(price);
            }
        }
        if (checked) {
            if (!selectedBillIds.contains(billId)) {
                selectedBillIds.add(billId);
            }
        } else {
            selectedBillIds.remove(billId);
        }
        totalPriceView.setText(getString(R.string.rmb_format, totalAmount.toString()));
        if (!selectedBillIds.isEmpty()) {
            updateNextButton(true);
        } else {
            updateNextButton(false);
        }
        // Example: with totalCount 3, checking the third invoice makes the sizes equal, so
        // select-all turns on; unchecking any invoice turns it off.
        if (selectedBillIds.size() == totalCount) {
            allChecked = true;
        } else {
            allChecked = false;
        }
        allCheckedView.setSelected(allChecked);
    }

    /**
     * Load-more is turned back on before reloading, because select-all had turned it off.
     */
    private void refreshList() {
        pagingHelper.setLoadMoreEnabled(true);
        pagingHelper.refresh();
    }

    // Requests every page not loaded yet and checks all invoices already in the list.
    private void selectAllInvoices() {
        pagingHelper.setLoadMoreEnabled(false);
        // Pages are 20 items, so the count is rounded up: totalCount 45 gives 2 full pages plus a
        // remainder of 5, so 3 pages.
        pageCount = totalCount / 20;
        if (totalCount % 20 != 0) {
            pageCount += 1;
        }
        // Example: 3 pages with current page 1 gives pageOffset 2, so the loop runs for i = 1 and
        // 2 and requests pages 2 and 3.
        pageOffset = pageCount - pagingHelper.getCurrentPage();
        for (int i = pagingHelper.getCurrentPage();
             i < pageOffset + pagingHelper.getCurrentPage(); i++) {
            loadInvoices(i + 1, 20);
        }
        // Invoices already loaded are checked now; those still loading are checked in the load
        // callback.
        if (loadedInvoices != null && !loadedInvoices.isEmpty()) {
            for (InvoiceListBean item : loadedInvoices) {
                if (!item.isChecked) {
                    item.isChecked = true;
                    updateSelection(true, item);
                }

            }
            // Rebinds the full loaded list so every row shows its new checked state.
            adapter.setItems(loadedInvoices);
        }
    }

    // 发票列表的viewholder。
    private static class InvoiceViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of one invoice row; titleView and checkedIcon both toggle the row's selection.
         */
        private ImageView checkedIcon;
        private TextView priceView;
        private TextView invoiceNumberView;
        private TextView invoiceTypeView;
        private TextView invoiceCycleView;
        private TextView roomNoView;
        private TextView invoiceAmountView;
        private TextView overdueView;
        private TextView titleView;

        /**
         * Rows fill in the billing cycle only when a start time exists, so clearing on recycle
         * keeps an old cycle from showing on a new row.
         */
        private void clearTexts() {
            priceView.setText(null);
            invoiceTypeView.setText(null);
            invoiceNumberView.setText(null);
            invoiceCycleView.setText(null);
            roomNoView.setText(null);
            invoiceAmountView.setText(null);
            overdueView.setText(null);
        }

        private InvoiceViewHolder(View view) {
            super(view);
            checkedIcon = view.findViewById(R.id.checked);
            priceView = view.findViewById(R.id.price);
            invoiceTypeView = view.findViewById(R.id.invoice_type_value);
            invoiceNumberView = view.findViewById(R.id.invoice_numbering_value);
            invoiceCycleView = view.findViewById(R.id.invoice_cycle_value);
            roomNoView = view.findViewById(R.id.invoice_room_no_value);
            invoiceAmountView = view.findViewById(R.id.invoice_amount_value);
            overdueView = view.findViewById(R.id.overdue_value);
            titleView = view.findViewById(R.id.toptext);
        }
    }

    // 发票列表的adapter。
    private static class PendingInvoiceAdapter extends RecyclerView.Adapter<InvoiceViewHolder> {
        /**
         * The adapter holds the fragment so row taps can update the fragment's selection.
         */
        private PendingInvoiceFragment fragment;
        /**
         * The adapter's own copy of the rows; setItems and appendItems copy into it, so it is a
         * separate list from the fragment's.
         */
        private List<InvoiceListBean> invoices;

        private PendingInvoiceAdapter(PendingInvoiceFragment fragment) {
            this.fragment = fragment;
            this.invoices = new ArrayList<>();
        }

        private void appendItems(List<InvoiceListBean> items) {
            // New rows go after the existing ones, so only the inserted range is notified.
            int posStart = invoices.size();
            int count = items == null ? 0 : items.size();
            if (count > 0) {
                invoices.addAll(items);
                notifyItemRangeInserted(posStart, count);
            }
        }

        /**
         * Clears and refills the list; null or empty input leaves no rows.
         */
        private void setItems(List<InvoiceListBean> items) {
            invoices.clear();
            if (items != null && !items.isEmpty()) {
                invoices.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull InvoiceViewHolder holder, int position) {
            InvoiceListBean item = invoices.get(position);
            holder.invoiceNumberView.setText(item.getBill_no());
            holder.invoiceTypeView.setText(item.getBill_type());
            // Only an overdue flag of "1" shows the due-date note; pay_time is parsed as a long
            // for DateUtils.
            if ("1".equals(item.getOverdue())) {
                holder.overdueView.setVisibility(View.VISIBLE);
                Long date = Long.parseLong(item.getPay_time());
                holder.overdueView.setText("（" + DateUtils.format(date, "yyyy.MM.dd") + "逾期）");
            } else {
                holder.overdueView.setVisibility(View.GONE);
            }
            // The end time is parsed only when the start time is present.
            if (!TextUtils.isEmpty(item.getBill_start_time())) {
                Long start = Long.parseLong(item.getBill_start_time());
                Long end = Long.parseLong(item.getBill_end_time());
                holder.invoiceCycleView.setText(DateUtils.formatPeriod(start, end));
            }
            holder.roomNoView.setText(item.getRoom_name());
            holder.invoiceAmountView.setText("￥" + item.getPayment_amount());
            holder.priceView.setText("￥" + item.getPayment_amount());
            // The row's checked state comes from the item, so it survives recycling and rebinding.
            holder.checkedIcon.setSelected(item.isChecked);
            holder.checkedIcon.setOnClickListener(v -> {
                // Toggles from the icon's current state, stores the result on the item, then
                // updates the fragment's total.
                v.setSelected(item.isChecked = !v.isSelected());
                fragment.onInvoiceCheckChanged(item.isChecked, item);
            });
            holder.titleView.setOnClickListener(v -> {
                // The title toggles from the icon's state, the same way the icon itself does.
                item.isChecked = !holder.checkedIcon.isSelected();
                holder.checkedIcon.setSelected(item.isChecked);
                fragment.onInvoiceCheckChanged(item.isChecked, item);
            });
        }

        @NonNull
        @Override
        public InvoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending_invoice, parent, false);
            return new InvoiceViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Counts zero rows if the list is null.
            return invoices == null ? 0 : invoices.size();
        }

        @Override
        public void onViewRecycled(@NonNull InvoiceViewHolder holder) {
            holder.clearTexts();
        }
    }
}
