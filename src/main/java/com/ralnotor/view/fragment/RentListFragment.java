/*
 * Lists rent bills for one bill type read in onCreate. The type "PAYMENT" shows a paged history of
 * paid bills; any other type shows this month's unpaid bills with checkboxes, next month's bills
 * without them, and a pay bar with a total and a pay button. PagingHelper2 calls loadBills with a
 * page number and size, and the single billObserver sends each RentBill reply to the adapter for
 * the type and reports the item count back to the helper. Checking unpaid bills builds a
 * BigDecimal total and a list of bill ids, which the pay button hands to PayHelper. A successful
 * payment result refreshes this list and sends a local broadcast that makes a "PAYMENT" instance
 * refresh too.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.action.AlipayResult;
import com.ralnotor.action.TransitionAction;
import com.ralnotor.bean.Bill;
import com.ralnotor.bean.RentBill;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.global.App;
import com.ralnotor.helper.pay.PayHelper;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.ActionViewModel;
import com.ralnotor.viewmodel.BillListViewModel;
import com.ralnotor.widget.SimpleItemDecoration;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 租金list frgament
 */

public class RentListFragment extends MainActivityLazyFragment {

    private final static boolean DEBUG = false;

    private static final String TAG = RentListFragment.class.getSimpleName();

    /**
     * Local broadcast action that links the two modes. A non-PAYMENT list sends it after a
     * successful payment, and the PAYMENT list registers a receiver for it in initView.
     */
    private static final String refreshAction = "action.refresh.rent.payment.data";

    /**
     * Set in onCreate and never empty after it. "PAYMENT" selects history mode; any other value
     * selects unpaid mode.
     */
    private String billType;

    private PagingHelper2 billLoader;

    private Observer<ServerBean<RentBill>> billObserver;

    private TextView totalPriceView, payNowButton;

    private UnpaidBillAdapter unpaidAdapter;

    private PaymentBillAdapter paymentAdapter;

    /**
     * Null means nothing is selected. Otherwise it holds the sum of the selected bills' amounts,
     * each rounded up to two decimals.
     */
    private BigDecimal totalAmount;

    /**
     * Created by the first updateSelection call and set to null by resetSelection. It is the list
     * handed to pay.
     */
    private List<String> selectedBillIds;

    private PayHelper payHelper;

    public static Fragment newInstance(String billType) {
        Fragment fragment = new RentListFragment();
        Bundle bundle = new Bundle();

        bundle.putString("key_data", billType);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Each amount is parsed from its string and rounded up to scale 2 before it is used. For
     * example, selecting "100.5" while nothing is selected sets the total to 100.50; selecting
     * "20" then gives 120.50; deselecting "20" brings it back to 100.50. A value like "12.341"
     * counts as 12.35.
     */
    private void updateSelection(boolean increase, Bill bill) {
        String paymentTotalAmount = bill.getPaymentTotalAmount();
        if (totalAmount == null) {
            totalAmount = new BigDecimal(paymentTotalAmount);
            totalAmount = totalAmount.setScale(2, BigDecimal.ROUND_UP);
            selectedBillIds = new ArrayList<>();
        } else {
            BigDecimal amount = new BigDecimal(paymentTotalAmount).setScale(2, BigDecimal.ROUND_UP);
            if (increase) {
                totalAmount = totalAmount.add(amount);
            } else {
                totalAmount = totalAmount.subtract(amount);
            }
        }
        String billId = bill.getBillId();
        if (increase) {
            // The contains check stops the same bill id from being added twice. Remove deletes a
            // single occurrence.
            if (!selectedBillIds.contains(billId)) {
                selectedBillIds.add(billId);
            }
        } else {
            selectedBillIds.remove(billId);
        }
        // The pay button is clickable only while at least one bill id is selected. The label shows
        // the running total through rmb_format.
        payNowButton.setClickable(!selectedBillIds.isEmpty());
        totalPriceView.setText(getString(R.string.rmb_format, totalAmount.toString()));

    }

    /**
     * Called by UnpaidBillAdapter.setData on every reload, so the total and the id list always
     * start empty for a freshly built list.
     */
    private void resetSelection() {
        if (selectedBillIds != null) {
            selectedBillIds.clear();

            selectedBillIds = null;
        }

        totalAmount = null;
        payNowButton.setClickable(false);
        totalPriceView.setText(getString(R.string.rmb_format, "0.00"));
    }

    @Override
    protected void lazyLoad() {
        // Each lazy load starts from the first page again through the paging helper.
        billLoader.refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rent_list;
    }

    /**
     * The first call starts observing the ActionViewModel action keyed by this class's canonical
     * name and creates the PayHelper; later calls reuse both. A TransitionAction with resultCode
     * 0, or an AlipayResult whose resultStatus equals the string checked below, counts as success.
     */
    private void pay(View v, List<String> billMonths) {
        if (payHelper == null) {
            ViewModelProviders.of(this)
                    .get(ActionViewModel.class)
                    .getOrCreateAction(RentListFragment.class.getCanonicalName(), null)
                    .observe(this, action -> {
                        // A null action is ignored, and so is any action of another class.
                        if (action == null) {
                            return;
                        }
                        if (action instanceof TransitionAction) {
                            if (((TransitionAction) action).resultCode == 0) {
                                // Success reloads this list from the first page and tells any
                                // PAYMENT list to reload as well.
                                billLoader.refresh();

                                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(refreshAction));
                            }
                        }
                        else if (action instanceof AlipayResult) {
                            if ("9000".equals(((AlipayResult) action).resultStatus)) {
                                billLoader.refresh();

                                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(refreshAction));
                            }
                        }
                    });

            payHelper = new PayHelper(this);
        }

        payHelper.pay(v, billMonths);
    }


    /**
     * Only the first call creates billObserver and attaches it to the returned LiveData. Later
     * calls just call getRentList again with the new page arguments.
     */
    private void loadBills(int pageNumber, int pageSize) {
        if (billObserver == null) {
            billObserver = bean -> {
                RentBill rentBill = ServerBean.safeGetBizResponse(bean);

                // The count stays 0 when the reply or its bill list is null. onLoadFinished always
                // receives the reply and this count.
                int count = 0;

                if (rentBill != null) {
                    List<Bill> bills = rentBill.getBill_info_dtos();

                    if (bills != null) {
                        count = bills.size();
                    }

                    // History mode adds the page to the current list, and page 0 replaces it.
                    // Unpaid mode rebuilds the whole list from this month's and next month's bills
                    // on each reply.
                    if ("PAYMENT".equals(billType)) {
                        paymentAdapter.appendBills(billLoader.getCurrentPage(), bills);
                    } else {
                        unpaidAdapter.setData(bills, rentBill.getNext_bill_info_dtos());
                    }
                }

                billLoader.onLoadFinished(bean, count);
            };

            LiveData<ServerBean<RentBill>> liveData = ViewModelProviders.of(this)
                    .get(BillListViewModel.class)
                    .getRentList(billType, pageNumber, pageSize, 30L * 86400 * 1000);

            liveData.observe(this, billObserver);
        } else {
            ViewModelProviders.of(this)
                .get(BillListViewModel.class)
                .getRentList(billType, pageNumber, pageSize, 30L * 86400 * 1000);
        }
    }

    @Override
    protected void initView(View v) {
        SwipeRefreshLayout layout = v.findViewById(R.id.swipe_refresh_layout);
        layout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        RecyclerView recyclerView = v.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The paging helper calls back into loadBills. Its third argument is true only for the
        // PAYMENT type.
        billLoader = new PagingHelper2(recyclerView, (pageNumber, pageSize) -> loadBills(pageNumber, pageSize),
                "PAYMENT".equals(billType), 0);

        View payLayout = v.findViewById(R.id.pay_layout);

        if ("PAYMENT".equals(billType)) {
            payLayout.setVisibility(View.GONE);

            paymentAdapter = new PaymentBillAdapter(getResources());
            recyclerView.setAdapter(paymentAdapter);

            int padding = getResources().getDimensionPixelSize(R.dimen.dp_10);
            recyclerView.addItemDecoration(new SimpleItemDecoration(padding, 0));

            // The history list reloads whenever a payment in another instance succeeds and sends
            // refreshAction.
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    billLoader.refresh();
                }
            }, new IntentFilter(refreshAction));
        } else {
            payLayout.setVisibility(View.VISIBLE);

            totalPriceView = payLayout.findViewById(R.id.total_price);
            payNowButton = payLayout.findViewById(R.id.pay_now);

            // Passes whatever id list is current when the button is clicked.
            payNowButton.setOnClickListener(v1 -> {
                pay(v1, selectedBillIds);
            });
            payNowButton.setClickable(false);

            unpaidAdapter = new UnpaidBillAdapter(this, getResources());
            recyclerView.setAdapter(unpaidAdapter);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is used when it holds key_data; otherwise the arguments from newInstance are read.
        if (savedInstanceState == null || !savedInstanceState.containsKey("key_data")) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            billType = savedInstanceState.getString("key_data");
        }

        // a bill type is required
        if (TextUtils.isEmpty(billType)) {
            throw null;
        }
    }

    /**
     * Holds the four text views of one paid-bill row from item_rent_payment_bill.
     */
    private static class PaymentBillViewHolder extends RecyclerView.ViewHolder {

        private final TextView rentPeriodView;

        private final TextView payChannelView;

        private final TextView payTimeView;

        private final TextView payAmountView;

        private PaymentBillViewHolder(View v) {
            super(v);

            rentPeriodView = v.findViewById(R.id.rent_period);
            payChannelView = v.findViewById(R.id.pay_channel);
            payTimeView = v.findViewById(R.id.pay_time);
            payAmountView = v.findViewById(R.id.pay_amount);
        }

    }

    private static class PaymentBillAdapter extends RecyclerView.Adapter<PaymentBillViewHolder> {

        private final ArrayList<Bill> bills = new ArrayList<>();

        private final Resources resources;

        private final SimpleDateFormat dateFormat;

        /**
         * One Date instance is reused for every bind: it is set to each bill's pay time just
         * before formatting.
         */
        private final Date date;

        private PaymentBillAdapter(Resources resources) {
            this.resources = resources;

            dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            date = new Date();
        }

        /**
         * Page 0 clears the list, adds the new bills and notifies a full change. Other pages
         * append and notify only the inserted range. For example, with 10 items and 10 more
         * arriving, from is 10 and count is 10. A later page with no bills changes nothing.
         */
        private void appendBills(int pageNumber, List<Bill> bills) {
            if (pageNumber == 0) {
                this.bills.clear();

                if (bills != null && !bills.isEmpty()) {
                    this.bills.addAll(bills);
                }

                notifyDataSetChanged();
            } else {
                if (bills != null && !bills.isEmpty()) {
                    int from = this.bills.size(), count = bills.size();

                    this.bills.addAll(bills);

                    notifyItemRangeInserted(from, count);
                }
            }
        }

        @Override
        public int getItemCount() {
            return bills.size();
        }

        @Override
        public void onBindViewHolder(@NonNull PaymentBillViewHolder holder, int position) {
            Bill bill = bills.get(position);

            long from = bill.getBillStartTime(), to = bill.getBillEndTime();

            // The period is shown only when both start and end times are positive.
            if (from > 0 && to > 0) {
                String period = DateUtils.formatPeriod(from, to);

                String str = resources.getString(R.string.rent_period_format, period);
                holder.rentPeriodView.setText(str);
            }

            long modifyTime = bill.getPayTime();
            if (modifyTime > 0) {
                date.setTime(modifyTime);

                String str = resources.getString(R.string.pay_time_format, dateFormat.format(date));
                holder.payTimeView.setText(str);
            }

            String totalPrice = bill.getPaymentTotalAmount();

            if (!TextUtils.isEmpty(totalPrice)) {
                String str = resources.getString(R.string.rmb_format, totalPrice);
                holder.payAmountView.setText(str);
            }
        }

        @NonNull
        @Override
        public PaymentBillViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_rent_payment_bill, parent, false);

            return new PaymentBillViewHolder(itemView);
        }

    }

    /**
     * Used for all three unpaid row types. titleView is set only when the row itself is a
     * TextView, which is the case for title rows; only bill rows use the other views.
     */
    private static class UnpaidBillViewHolder extends RecyclerView.ViewHolder {

        private final TextView rentPeriodView;

        private final TextView lastPayTimeView;

        private final TextView payAmountView;

        private final View checkBox;

        private final TextView titleView;

        private UnpaidBillViewHolder(View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(R.id.check_box);
            rentPeriodView = itemView.findViewById(R.id.rent_period);
            lastPayTimeView = itemView.findViewById(R.id.last_pay_time);
            payAmountView = itemView.findViewById(R.id.pay_amount);

            if (itemView instanceof TextView) {
                titleView = (TextView) itemView;
            } else {
                titleView = null;
            }
        }

    }

    /**
     * One row of the unpaid list: a title, a divider, or a bill marked as this month's or next
     * month's.
     */
    private static class BillItem {

        private final int itemType;

        private final String title;

        private final Bill bill;

        private final boolean isNextMonth;

        private int cachedHash;

        private BillItem(int itemType, String title, Bill bill) {
            this(itemType, title, bill, false);
        }

        private BillItem(int itemType, String title, Bill bill, boolean isNextMonth) {
            this.itemType = itemType;
            this.title = title;
            this.bill = bill;
            this.isNextMonth = isNextMonth;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof BillItem)) {
                return false;
            }

            BillItem item = (BillItem) obj;

            // Equality compares only itemType and title, never the bill. Any two bill rows, whose
            // titles are null, are therefore equal to each other.
            return item.itemType == this.itemType && TextUtils.equals(item.title, title);
        }

        @Override
        public int hashCode() {
            // The hash is computed on first use and cached. For type 3 and a null title it is (31
            // + 3) * 31 = 1054. A computed value of 0 would be recomputed on every call.
            if (cachedHash == 0) {
                int hash = 31 + this.itemType;

                hash = hash * 31 + (title == null? 0: title.hashCode());

                this.cachedHash = hash;
            }

            return this.cachedHash;
        }
    }

    /**
     * Flattens this month's and next month's unpaid bills into one list of titles, an optional
     * divider and bill rows. The checkboxes feed updateSelection on the owning fragment.
     */
    private static class UnpaidBillAdapter extends RecyclerView.Adapter<UnpaidBillViewHolder> {

        /**
         * These values are the itemType of each BillItem, returned as view types and read by
         * onCreateViewHolder.
         */
        private final static int TYPE_TOP_TITLE = 1;

        private final static int TYPE_DIVIDER = 2;

        private final static int TYPE_BILL = 3;

        private final ArrayList<BillItem> items = new ArrayList<>();

        private final Resources resources;

        private final RentListFragment fragment;

        private final SimpleDateFormat dateFormat;

        private final Date date;

        /**
         * The dp_10 size is used as the divider row's height and, doubled, as the title row's left
         * padding. The dp_42 size in dividerHeight is used as the title row's height.
         */
        private final int horizontalPadding;

        private final int dividerHeight;

        private final int titleColor;

        private UnpaidBillAdapter(RentListFragment fragment, Resources resources) {
            this.fragment = fragment;
            this.resources = resources;
            dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            date = new Date();
            horizontalPadding = resources.getDimensionPixelSize(R.dimen.dp_10);
            dividerHeight = resources.getDimensionPixelSize(R.dimen.dp_42);
            titleColor = ContextCompat.getColor(App.getInstance(), R.color.colorPrimary);
        }

        /**
         * Two this-month bills and one next-month bill give six items: title, bill, bill, divider,
         * title, bill. The divider is added only when both groups are non-empty.
         */
        private void setData(List<Bill> thisMonthBills, List<Bill> nextMonthBills) {
            items.clear();
            fragment.resetSelection();

            if (thisMonthBills != null && !thisMonthBills.isEmpty()) {
                items.add(new BillItem(TYPE_TOP_TITLE, this.resources.getString(R.string.month_need_pay_rent), null));

                for (Bill bill: thisMonthBills) {
                    items.add(new BillItem(TYPE_BILL, null, bill));
                }
            }

            if (nextMonthBills != null && !nextMonthBills.isEmpty()) {
                if (!items.isEmpty()) {
                    items.add(new BillItem(TYPE_DIVIDER, null, null));
                }

                items.add(new BillItem(TYPE_TOP_TITLE, this.resources.getString(R.string.month_next_need_pay_rent), null));

                for (Bill bill: nextMonthBills) {
                    items.add(new BillItem(TYPE_BILL, null, bill, true));
                }
            }

            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public UnpaidBillViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View itemView;

            if (viewType == TYPE_DIVIDER) {
                itemView = new View(context);

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, horizontalPadding);

                itemView.setLayoutParams(params);
            }

            else if (viewType == TYPE_TOP_TITLE) {
                TextView textView = new TextView(context);

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);

                textView.setBackgroundColor(0xFFFFFFFF);

                textView.setLayoutParams(params);

                // Shifting left by one doubles the padding.
                textView.setPadding(horizontalPadding << 1, 0, 0, 0);
                textView.setTextSize(15);
                textView.setTextColor(titleColor);
                textView.setGravity(Gravity.CENTER_VERTICAL);

                itemView = textView;
            }

            else {
                itemView = LayoutInflater.from(context)
                        .inflate(R.layout.item_rent_not_payment_bill, parent, false);
            }

            return new UnpaidBillViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull UnpaidBillViewHolder holder, int position) {
            BillItem billItem = items.get(position);
            Bill bill = billItem.bill;

            // Title and divider rows have no bill. A divider also has no title, so nothing is set
            // on it.
            if (bill == null) {
                if (!TextUtils.isEmpty(billItem.title)) {
                    holder.titleView.setText(billItem.title);
                }

                return;
            }

            // Only this-month bills are selectable. The selected state lives on Bill.userSelected,
            // so a recycled row shows the correct check state. Next-month rows hide the checkbox
            // and drop any listener left from an earlier bind.
            if (!billItem.isNextMonth) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setSelected(bill.userSelected);

                holder.checkBox.setOnClickListener(v -> {
                    // The assignment flips the bill's flag and the view's state together before
                    // the total is updated.
                    v.setSelected(bill.userSelected = !v.isSelected());

                    fragment.updateSelection(bill.userSelected, bill);
                });
            } else {
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.checkBox.setOnClickListener(null);
            }

            long from = bill.getBillStartTime(), to = bill.getBillEndTime();

            if (from > 0 && to > 0) {
                String period = DateUtils.formatPeriod(from, to);

                String str = resources.getString(R.string.rent_period_format, period);
                holder.rentPeriodView.setText(str);
            }

            // Unpaid rows show the planned pay date, formatted as yyyy.MM.dd through the shared
            // Date.
            long modifyTime = bill.getPlanPayTime();

            if (modifyTime > 0) {
                this.date.setTime(modifyTime);

                String str = resources.getString(R.string.plan_pay_time_format, this.dateFormat.format(date));
                holder.lastPayTimeView.setText(str);
            }

            String totalPrice = bill.getPaymentTotalAmount();

            if (!TextUtils.isEmpty(totalPrice)) {
                String str = resources.getString(R.string.rmb_format, totalPrice);
                holder.payAmountView.setText(str);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The item's own type is the view type, so each row is created by the matching branch
            // of onCreateViewHolder.
            return items.get(position).itemType;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

}
