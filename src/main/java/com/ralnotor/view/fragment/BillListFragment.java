/*
 * Shows a paginated, selectable list of bills for one bill status and lets the user pay for the
 * selected ones. PagingHelper2 drives loadBills, which asks BillListViewModel for a page. A page-0
 * response replaces the list, and later pages are deduplicated and appended; allBills keeps every
 * loaded bill while BillAdapter holds its own copy for display. Ticking rows or the select-all
 * control goes through setBillChecked or updateSelectedTotal, which keep selectedAmount,
 * selectedBillIds and selectedBills in step and drive the total text and the pay button. Pressing
 * pay registers observePayResult and opens PaymentHelper; the observer turns the outcome into a
 * result page or a full reload.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.event.ActionEvent;
import com.ralnotor.action.AlipayResult;
import com.ralnotor.event.RefreshEvent;
import com.ralnotor.action.TransitionAction;
import com.ralnotor.bean.Bill;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.response.MyBillListResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.settings.UserManager;
import com.ralnotor.global.App;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.viewmodel.ActionViewModel;
import com.ralnotor.viewmodel.BillListViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tendcloud.tenddata.TCAgent;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BillListFragment extends MainActivityLazyFragment implements View.OnClickListener {
    private PagingHelper2 pagingHelper;
    private BillAdapter billAdapter;
    private SmartRefreshLayout refreshLayout;
    private String billStatus;
    private List<Bill> billInfos;
    private TextView totalText, allCheckText, totalPriceText;
    private ConstraintLayout praiseLayout;
    private Button payButton;
    private PaymentHelper paymentHelper;
    /**
     * totalCount is the server total from the last response that carried one; totalPages and
     * remainingPages are worked out only by selectAllBills, with a page size of 20.
     */
    private int totalCount, totalPages, remainingPages;
    /**
     * selectedBillIds and selectedBills are created together on the first selection that has a
     * non-empty residual amount, and they are null again after resetSelection.
     */
    private List<String> selectedBillIds;
    private ArrayList<Bill> selectedBills;
    private BillListViewModel billListViewModel;
    /**
     * Created once by observePayResult; a non-null value is what stops a second observer from
     * being registered.
     */
    private Observer<ActionEvent> payResultObserver;
    private Observer<ServerBean<MyBillListResponse>> billListObserver;
    private ImageView allCheckedIcon;
    /*是否全选*/
    private boolean allSelected = false;
    private RelativeLayout bottomLayout;
    /**
     * Null means nothing is selected yet, so the next selected bill sets the total instead of
     * adding to it.
     */
    private BigDecimal selectedAmount; // 已选择账单的总金额
    private String title;
    /**
     * Holds every bill loaded since the last page-0 response, across pages, and is used for
     * deduplication and select-all; it is separate from the adapter's own list.
     */
    private List<Bill> allBills;

    /*设置支付按钮状态*/
    private void updatePayButton(boolean available) {
        if (available) {
            if ("¥0.00".equals(totalPriceText.getText().toString())) {
                payButton.setEnabled(false);
                payButton.setBackgroundColor(getResources().getColor(R.color.line_color));
            } else {
                payButton.setEnabled(true);
                payButton.setBackgroundColor(getResources().getColor(R.color.green_18b178));
            }
        } else {
            payButton.setEnabled(false);
            payButton.setBackgroundColor(getResources().getColor(R.color.line_color));
        }
    }

    /**
     * The status is stored under "key_data" and read back in onCreate; it picks the row layout,
     * decides whether the pay bar shows, and filters the request.
     */
    public static Fragment newInstance(String billStatus) {
        Fragment fragment = new BillListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_data", billStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    /*全选*/
    private void selectAllBills() {
        // Load-more is switched off both on the refresh layout and in the paging helper, so while
        // everything is selected only the explicit page requests below run.
        refreshLayout.setEnableLoadMore(false);
        pagingHelper.setLoadMoreEnabled(false);
        // Ceiling division by the page size of 20: a totalCount of 45 gives 45 / 20 = 2, plus 1
        // for the remainder of 5, so 3 pages.
        totalPages = totalCount / 20;
        if (totalCount % 20 != 0) {
            totalPages += 1;
        }
        // With 3 pages and a current page of 1, remainingPages is 2 and the loop requests pages 2
        // and 3 (i + 1 for i = 1 and 2); each response arrives later in loadBills, where
        // allSelected marks its bills checked.
        remainingPages = totalPages - pagingHelper.getCurrentPage();
        for (int i = pagingHelper.getCurrentPage(); i < pagingHelper.getCurrentPage() + remainingPages; i++) {
            loadBills(i + 1, 20);
        }

        // Only bills already held are marked here, and only unchecked ones go to
        // updateSelectedTotal, so a bill that is already ticked is not counted twice.
        if (allBills != null && !allBills.isEmpty()) {
            int size = allBills.size();
            Bill bill;
            for (int i = 0; i < size; i++) {
                bill = allBills.get(i);
                if (!bill.isChecked) {
                    bill.isChecked = true;
                    updateSelectedTotal(true, bill);
                }
            }

            // Rebinds the adapter from allBills so every row shows its new checked state.
            billAdapter.setBills(allBills);
        }
    }

    /*重置选择*/
    private void resetSelection() {
        // The list is nulled as well as cleared, so the next selection takes the first-bill branch
        // and builds new lists.
        if (selectedBillIds != null) {
            selectedBillIds.clear();
            selectedBillIds = null;
        }
        selectedAmount = null;
        // Puts the total text, the pay button and the select-all icon back into their empty state,
        // matching allSelected.
        totalPriceText.setText(getString(R.string.rmb_format, "0.00"));
        updatePayButton(false);
        allSelected = false;
        allCheckedIcon.setSelected(false);
    }

    private void observePayResult() {
        // Stops a second observer from being added to the same action each time pay is pressed.
        if (payResultObserver != null)
            return;

        payResultObserver = actionEvent -> {
            if (actionEvent == null)
                return;
            // success stays null for the outcomes that show no result page.
            Boolean success = null;
            if (actionEvent instanceof TransitionAction) {
                int code = ((TransitionAction) actionEvent).resultCode;
                // For a TransitionAction, code 0 counts as success, -2 leaves success null and any
                // other code counts as failure.
                if (code == 0) {
                    success = true;
                } else if (code != -2) {
                    success = false;
                }
            } else if (actionEvent instanceof AlipayResult) {
                AlipayResult result = (AlipayResult) actionEvent;
                // For an AlipayResult, "9000" counts as success, "6001" leaves success null and
                // any other status counts as failure.
                if ("9000".equals(result.resultStatus)) {
                    success = true;
                } else if (!"6001".equals(result.resultStatus)){
                    success = false;
                }
            } else if (actionEvent instanceof RefreshEvent) {
                // A RefreshEvent clears the selection and reloads from the first page. It then
                // forwards a new RefreshEvent through ActionViewModel to the two fix-list
                // fragments and returns without a result page.
                resetSelection();
                pagingHelper.refresh();
                ViewModelProviders.of(this).get(ActionViewModel.class).dispatchActionToFragment(MyFixListFragment.class.getCanonicalName(), new RefreshEvent());
                ViewModelProviders.of(this).get(ActionViewModel.class).dispatchActionToFragment(MyFixListDetailFragment.class.getCanonicalName(), new RefreshEvent());
                return;
            }
            if (success != null) {
                // The result page prefers the amount held by UserManager and falls back to the
                // total text on screen.
                if (!TextUtils.isEmpty(UserManager.getInstance().getPayAmount())) {
                    addFragment(RechargeResultFragment.newInstance(success, UserManager.getInstance().getPayAmount(), false));
                } else {
                    addFragment(RechargeResultFragment.newInstance(success, totalPriceText.getText().toString(), false));
                }
            }
        };

        // The action is looked up by this class's canonical name and observed with the fragment as
        // lifecycle owner.
        ViewModelProviders.of(this).get(ActionViewModel.class)
                .getOrCreateAction(BillListFragment.class.getCanonicalName(), null)
                .observe(this, payResultObserver);
    }

    private void refreshBills() {
        // Turns back on what selectAllBills switched off before reloading; the page-0 response
        // then calls resetSelection when it has bills.
        pagingHelper.setLoadMoreEnabled(true);
        refreshLayout.setEnableLoadMore(true);
        pagingHelper.refresh();
    }

    @Override
    protected void lazyLoad() {
        pagingHelper.refresh();
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickGuard rejects as too fast are dropped before any state changes.
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.all_check:
            case R.id.all_checked:
                // The icon and the text share this single toggle of allSelected.
                allSelected = !allSelected;
                if (allSelected) {
                    //全选
                    allCheckedIcon.setSelected(allSelected);
                    //加载全部账单
                    selectAllBills();
                } else {
                    //非全选
                    allCheckedIcon.setSelected(allSelected);
                    // Leaving select-all does not uncheck bills one by one; it reloads from the
                    // first page instead.
                    refreshBills();
                }
                break;
            case R.id.pay_btn:
                try {
                    // Nothing is paid until a bill with a residual amount has been selected.
                    if (selectedAmount == null || TextUtils.isEmpty(selectedAmount.toString())) {
                        return;
                    }
                    // The observer is registered before the payment sheet opens, so the outcome
                    // can be received.
                    observePayResult();
                    Bundle bundle = new Bundle();
                    bundle.putString("total", selectedAmount.toString());
                    bundle.putString("title", title);
                    // selectedBills is declared as an ArrayList, which lets it go into the bundle
                    // as Serializable.
                    bundle.putSerializable("selectedBill", selectedBills);
                    startPayment(view, this, bundle);

                } catch (Exception e) {

                }
        }
    }

    /**
     * Holds its own copy of the bills to show. The Bill objects themselves are shared with the
     * fragment, so an isChecked value set on either side is seen by both.
     */
    private static class BillAdapter extends RecyclerView.Adapter<BillViewHolder> {
        private static final int VIEW_TYPE_TITLE = 1;
        private static final int VIEW_TYPE_BILL = 2;

        private SimpleDateFormat dateFormat;
        private Date date;
        private List<Bill> bills = new ArrayList<>();
        private final BillListFragment fragment;
        private final String billStatus;
        /**
         * Decided once from the status, it picks both the row layout and the binding path.
         */
        private final boolean isNoBill;
        private final Resources resources;

        private BillAdapter(BillListFragment fragment, String billStatus) {
            this.fragment = fragment;
            this.billStatus = billStatus;
            isNoBill = "NO_BILL".equals(billStatus);
            resources = App.getInstance().getResources();
        }

        /**
         * Appends after the current last row and reports only that range; a null or empty list
         * changes nothing.
         */
        private void appendBills(List<Bill> bills) {
            int count = this.bills.size();
            int addCount = bills == null ? 0 : bills.size();
            if (addCount > 0) {
                this.bills.addAll(bills);
                notifyItemRangeInserted(count, addCount);
            }
        }

        /**
         * Clears and then copies, so passing allBills or billInfos never makes the adapter share
         * that list.
         */
        private void setBills(List<Bill> bills) {
            this.bills.clear();
            if (bills != null && !bills.isEmpty()) {
                this.bills.addAll(bills);
            }
            notifyDataSetChanged();
        }

        @Override
        @NonNull
        public BillViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View view;
            // An unknown view type throws IllegalArgumentException; getItemViewType below only
            // ever returns 2, so each row takes the bill branch.
            switch (viewType) {
                case VIEW_TYPE_TITLE:
                    view = LayoutInflater.from(context).inflate(R.layout.item_title, parent, false);
                    break;
                case VIEW_TYPE_BILL:
                    int layoutRes = isNoBill ? R.layout.item_no_bill : R.layout.item_billed;
                    view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
                    break;
                default:
                    throw new IllegalArgumentException();
            }


            return new BillViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BillViewHolder holder, int position) {
            Bill bill = bills.get(position);
            // Rows for "NO_BILL" fill only the three no-bill views: bill type, date range and paid
            // amount.
            if (isNoBill) {
                holder.noBillTypeView.setText(bill.getBillType());
                long startTime = bill.getBillStartTime();
                long endTime = bill.getBillEndTime();
                // A date range is shown only when both timestamps are positive; otherwise the text
                // is emptied so a recycled row does not keep an old range.
                if (startTime > 0 && endTime > 0) {
                    holder.noBillTimeView.setText(formatDateRange(startTime, endTime));
                } else {
                    holder.noBillTimeView.setText("");
                }
                holder.noBillPriceView.setText("\u00A5" + bill.getPaymented_amount());
            } else {
                /*房间名称*/
                if (TextUtils.isEmpty(bill.getRoom_name())) {
                    holder.roomNameView.setText("");
                } else {
                    holder.roomNameView.setText(bill.getRoom_name());
                }

                if (TextUtils.isEmpty(bill.getBillType())) {
                    holder.billTypeView.setText("");
                } else {
                    holder.billTypeView.setText(bill.getBillType());
                }
                long startTime = bill.getBillStartTime();
                long endTime = bill.getBillEndTime();
                if (startTime > 0 && endTime > 0) {
                    holder.timeView.setText(formatDateRange(startTime, endTime));
                } else {
                    holder.timeView.setText("");
                }
                // Each view is set or hidden in both branches because rows are recycled and would
                // otherwise show a previous bill's values; an overdue value of "1" shows the flag.
                if ("1".equals(bill.getOverdue())) {
                    holder.overdueFlagView.setVisibility(View.VISIBLE);
                } else {
                    holder.overdueFlagView.setVisibility(View.GONE);
                }
                // Only "PARTIAL_PAYMENT" shows the partial flag and the paid amount, with "--"
                // when the received amount is empty.
                if ("PARTIAL_PAYMENT".equals(bill.getBill_pay_status())) {
                    holder.partFlagView.setVisibility(View.VISIBLE);
                    holder.noPayView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(bill.getReceived_amount())) {

                        holder.noPayView.setText("（已付:" + "\u00A5" + bill.getReceived_amount() + "）");
                    } else {
                        holder.noPayView.setText("（已付:" + "\u00A5" + "--" + "）");
                    }
                } else {
                    holder.noPayView.setVisibility(View.GONE);
                    holder.partFlagView.setVisibility(View.GONE);
                }
                // A plan pay time of 0 leaves the label with no date.
                if (bill.getPlanPayTime() != 0) {
                    holder.shouldPayTimeView.setText("应付日期:" + formatDate(bill.getPlanPayTime()));
                } else {
                    holder.shouldPayTimeView.setText("应付日期:");
                }
                if (TextUtils.isEmpty(bill.getPaymented_amount())) {
                    holder.priceView.setText("");
                } else {
                    holder.priceView.setText("金额：" + "\u00A5" + bill.getPaymented_amount());
                }

                /**原始总金额*/
                if (TextUtils.isEmpty(bill.getOrigin_bill_amount())) {
                    holder.originAmountView.setVisibility(View.GONE);
                } else {
                    // The struck-through original amount is shown only when it is larger than the
                    // paid amount, with an empty paid amount counting as 0: an origin of "120.00"
                    // with a paid amount of "100.00" shows it, while equal amounts hide it.
                    if (Float.parseFloat(bill.getOrigin_bill_amount()) > (TextUtils.isEmpty(bill.getPaymented_amount()) ? 0f : Float.parseFloat(bill.getPaymented_amount()))) {
                        holder.originAmountView.setVisibility(View.VISIBLE);
                        holder.originAmountView.setText("（原金额：" + "\u00A5" + bill.getOrigin_bill_amount() + "）");
                        // ORs the strike-through flag into the paint's existing flags rather than
                        // replacing them.
                        holder.originAmountView.getPaint().setFlags(holder.originAmountView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.originAmountView.invalidate();
                    } else
                        holder.originAmountView.setVisibility(View.GONE);
                }


                if (TextUtils.isEmpty(bill.getRelief_amount())) {
                    // The relief view uses INVISIBLE and keeps its space in the row, while the
                    // deduction and split views below use GONE.
                    holder.reliefPriceView.setVisibility(View.INVISIBLE);
                } else {
                    // Relief, deduction and split are each shown only for a value above zero.
                    if (Float.parseFloat(bill.getRelief_amount()) > 0) {
                        holder.reliefPriceView.setVisibility(View.VISIBLE);
                        holder.reliefPriceView.setText("减免" + "\u00A5" + bill.getRelief_amount());
                    } else {
                        holder.reliefPriceView.setVisibility(View.INVISIBLE);
                    }
                }

                if (TextUtils.isEmpty(bill.getDeduction_amount())) {
                    holder.deductionPriceView.setVisibility(View.GONE);
                } else {
                    if (Float.parseFloat(bill.getDeduction_amount()) > 0) {
                        holder.deductionPriceView.setVisibility(View.VISIBLE);
                        holder.deductionPriceView.setText("抵扣" + "\u00A5" + bill.getDeduction_amount());
                    } else {
                        holder.deductionPriceView.setVisibility(View.GONE);
                    }
                }

                if (TextUtils.isEmpty(bill.getWent_dutch_amount())) {
                    holder.dutchPriceView.setVisibility(View.GONE);
                } else {
                    if (Float.parseFloat(bill.getWent_dutch_amount()) > 0) {
                        holder.dutchPriceView.setVisibility(View.VISIBLE);
                        holder.dutchPriceView.setText("分摊" + "\u00A5" + bill.getWent_dutch_amount());
                    } else {
                        holder.dutchPriceView.setVisibility(View.GONE);
                    }
                }

                // The residual amount shown here is the value that the selection totals add up.
                if (TextUtils.isEmpty(bill.getResidual_amount())) {
                    holder.residualPriceView.setText("--");
                } else {
                    holder.residualPriceView.setText(bill.getResidual_amount());
                }
                holder.checkedView.setSelected(bill.isChecked);
                // The new state is the opposite of what the icon shows; it is written to the Bill
                // and passed to setBillChecked so the totals follow.
                holder.checkedView.setOnClickListener(view -> {
                    bill.isChecked = !view.isSelected();
                    view.setSelected(bill.isChecked);
                    fragment.setBillChecked(bill.isChecked, bill);
                });

                /*点击账单类型也能响应选中*/
                holder.billTypeView.setOnClickListener(view -> {
                    // The state is read from checkedView, since the type text keeps no selected
                    // state of its own.
                    bill.isChecked = !holder.checkedView.isSelected();
                    holder.checkedView.setSelected(bill.isChecked);
                    fragment.setBillChecked(bill.isChecked, bill);
                });

            }
            // Any row opens its detail page; a null split bill id is passed as an empty string.
            holder.itemView.setOnClickListener(view -> {
                String billId;
                if (bill.getRenter_went_dutch_bill_id() == null)
                    billId = "";
                else
                    billId = String.valueOf(bill.getRenter_went_dutch_bill_id());
                fragment.addFragment(BillDetailFragmentNew.newInstance(bill.getBillId(), billId, billStatus));
            });

        }

        @Override
        public int getItemCount() {
            return bills.size();
        }

        /**
         * Both formatters share one SimpleDateFormat and one Date, created on first use. Each
         * formats right after setTime, so the start string is taken before the Date is reused for
         * the end time.
         */
        private String formatDateRange(long starTime, long endTime) {
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
                date = new Date();
            }
            date.setTime(starTime);
            String startTimeStr = dateFormat.format(date);
            date.setTime(endTime);
            String endTimeStr = dateFormat.format(date);
            return resources.getString(R.string.from_to_format, startTimeStr, endTimeStr);
        }

        private String formatDate(long time) {
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
                date = new Date();
            }
            date.setTime(time);
            return dateFormat.format(date);
        }

        @Override
        public int getItemViewType(int position) {
            return 2;
        }
    }

    private static class BillViewHolder extends RecyclerView.ViewHolder {
        private ImageView checkedView;
        private TextView billTypeView;
        private TextView roomNameView;
        private TextView overdueFlagView;
        private TextView partFlagView;
        private TextView timeView;
        private TextView shouldPayTimeView;
        private TextView priceView;
        private TextView originAmountView;
        private TextView noPayView;
        private TextView reliefPriceView;
        private TextView dutchPriceView;
        private TextView deductionPriceView;
        private TextView residualPriceView;
        private TextView noBillTypeView;
        private TextView noBillTimeView;
        private TextView noBillPriceView;


        /**
         * Views that the inflated layout lacks come back null from findViewById; binding touches
         * only the group that matches isNoBill.
         */
        private BillViewHolder(View view) {
            super(view);
            checkedView = view.findViewById(com.ralnotor.R.id.checked);
            billTypeView = view.findViewById(com.ralnotor.R.id.bill_type);
            roomNameView = view.findViewById(com.ralnotor.R.id.room_name);
            partFlagView = view.findViewById(com.ralnotor.R.id.part_flag);
            overdueFlagView = view.findViewById(com.ralnotor.R.id.overdue_flag);
            timeView = view.findViewById(com.ralnotor.R.id.time);
            shouldPayTimeView = view.findViewById(R.id.shoud_time);  //应付时间
            priceView = view.findViewById(R.id.price);
            originAmountView = view.findViewById(R.id.origin_bill_amount); //原总金额
            noPayView = view.findViewById(R.id.no_pay); //已付金额
            reliefPriceView = view.findViewById(R.id.jianmian_price); //减免
            dutchPriceView = view.findViewById(R.id.fentan_price); //分摊
            deductionPriceView = view.findViewById(R.id.dikou_price); //抵扣
            residualPriceView = view.findViewById(R.id.yingfu_price); //应付

            noBillTypeView = view.findViewById(R.id.no_bill_bill_type);
            noBillTimeView = view.findViewById(R.id.no_bill_time);
            noBillPriceView = view.findViewById(R.id.no_bill_price);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status is read from the arguments only while billStatus is still null, so a value
        // that is already set is kept.
        if (billStatus == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                billStatus = bundle.getString("key_data");
            }
        }
    }

    @Override
    public void onDestroyView() {
        // initView registers; unregistering here pairs registration with the view, so the next
        // initView can register again, since EventBus rejects an object that is already
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefeshEvent event) {
        if (event == null) return;
        if ("UPDATE_BILL_LIST".equals(event.getType())) {
            refreshBills();
        }
    }

    @Override
    public void onPause() {
        // The page end is reported only while the fragment is not hidden, whereas onResume always
        // reports the page start.
        if (!isHidden()) {
            TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_zhangdan));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_zhangdan));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bill_list;
    }

    @Override
    protected void initView(View rootView) {
        praiseLayout = rootView.findViewById(R.id.layout_praise_view);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        // The adapter takes billStatus as it stands now, and that value fixes its layout choice
        // for the adapter's lifetime.
        billAdapter = new BillAdapter(this, billStatus);
        recyclerView.setAdapter(billAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        totalText = rootView.findViewById(R.id.total);
        allCheckedIcon = rootView.findViewById(R.id.all_checked);
        allCheckText = rootView.findViewById(R.id.all_check);
        totalPriceText = rootView.findViewById(R.id.total_price_value);
        totalPriceText.setText(getString(R.string.rmb_format, "0.00"));
        payButton = rootView.findViewById(R.id.pay_btn);
        allCheckedIcon.setOnClickListener(this);
        allCheckText.setOnClickListener(this);
        payButton.setOnClickListener(this);
        bottomLayout = rootView.findViewById(R.id.buttom_layout);
        allBills = new ArrayList<>();
        // The pay bar is shown only for "ISSUED_BILL".
        if ("ISSUED_BILL".equals(billStatus)) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        updatePayButton(false);
        // The paging helper calls loadBills with the page and page size it wants.
        pagingHelper = new PagingHelper2(recyclerView, (currentPage, pageSize) -> loadBills(currentPage, pageSize), true, 0);
        // Registered last, once every view exists, since onMessageEvent reaches refreshBills.
        EventBus.getDefault().register(this);
    }

    /**
     * Used by select-all. Unlike setBillChecked, it writes the total text only once allBills holds
     * totalCount bills, and it never touches allSelected or the icon. A bill with an empty
     * residual amount is skipped entirely.
     */
    private void updateSelectedTotal(boolean isChecked, Bill bill) {
        String billId = bill.getBillId();
        String amount = bill.getResidual_amount();
        if (!TextUtils.isEmpty(amount)) {
            BigDecimal amountDecimal;
            if (selectedAmount == null) {
                amountDecimal = new BigDecimal(amount);
                // Amounts are rounded up to two decimals, so "12.341" becomes 12.35; the first
                // bill becomes the total itself, with no addition.
                selectedAmount = amountDecimal.setScale(2, BigDecimal.ROUND_UP);
                selectedBillIds = new ArrayList<>();
                selectedBills = new ArrayList<>();
            } else {
                amountDecimal = new BigDecimal(amount).setScale(2, BigDecimal.ROUND_UP);
                if (isChecked) {
                    selectedAmount = selectedAmount.add(amountDecimal);
                } else {
                    selectedAmount = selectedAmount.subtract(amountDecimal);
                }
            }

            if (isChecked) {
                selectedBillIds.add(billId);
                selectedBills.add(bill);

            } else {
                // Removal by id and by object each takes out one matching entry.
                selectedBillIds.remove(billId);
                selectedBills.remove(bill);
            }

            if (selectedBillIds != null) {
                // With a totalCount of 45 and only 40 bills loaded, the text keeps its old value
                // until the remaining pages have arrived.
                if (allBills.size() == totalCount) {
                    totalPriceText.setText(getString(R.string.rmb_format, selectedAmount.toString()));
                }
            }

            // The pay button follows whether any selected bill id is left.
            if (!selectedBillIds.isEmpty()) {
                updatePayButton(true);
            } else {
                updatePayButton(false);
            }
        }
    }

    /**
     * Each call observes a fresh LiveData from the view model for this status, with "SUBJECT" as
     * the last request argument.
     */
    private void loadBills(int currentPage, int pageSize) {
        ViewModelProviders.of(this)
                .get(BillListViewModel.class)
                .getMyBillList(currentPage, pageSize, billStatus, "SUBJECT")
                .observe(this, response -> {
                    // A null business response skips all list updates; only on page 0 does it show
                    // the empty view.
                    MyBillListResponse listResponse = ServerBean.safeGetBizResponse(response);
                    if (listResponse != null) {
                        if (!TextUtils.isEmpty(listResponse.getTotal())) {
                            totalCount = Integer.parseInt(listResponse.getTotal());
                        }
                        // The title is the project name plus the room name, the project name
                        // alone, or empty, and it goes into the payment bundle.
                        if (!TextUtils.isEmpty(listResponse.getProject_name()) && !TextUtils.isEmpty(listResponse.getRoom_name())) {
                            title = listResponse.getProject_name() + listResponse.getRoom_name();
                        } else if (!TextUtils.isEmpty(listResponse.getProject_name())) {
                            title = listResponse.getProject_name();
                        } else {
                            title = "";
                        }

                        billInfos = listResponse.getBill_infos();

                        if (billInfos != null && !billInfos.isEmpty()) {
                            if ("NO_BILL".equals(billStatus)) {
                                totalText.setText("待出账单总金额：" + "¥" + listResponse.getTotal_payment_amount());
                            } else {
                                totalText.setText("已出账单总金额：" + "¥" + listResponse.getTotal_payment_amount());
                            }
                        }

                        // Page 0 means a fresh load: allBills is replaced, a "WAIT_BILL"
                        // RefeshEvent is posted, the adapter list is reset and the selection is
                        // cleared. An empty first page keeps the old rows and shows praiseLayout.
                        if (pagingHelper.getCurrentPage() == 0) {
                            if (billInfos != null && !billInfos.isEmpty()) {
                                if (!allBills.isEmpty()) {
                                    allBills.clear();
                                }
                                RefeshEvent refeshEvent = new RefeshEvent();
                                refeshEvent.setType("WAIT_BILL");
                                EventBus.getDefault().post(refeshEvent);
                                allBills.addAll(billInfos);

                                billAdapter.setBills(billInfos);
                                resetSelection();
                                if (praiseLayout.getVisibility() != View.GONE) {
                                    praiseLayout.setVisibility(View.GONE);
                                }
                            } else {
                                praiseLayout.setVisibility(View.VISIBLE);
                            }

                        } else {
                            if (billInfos != null && !billInfos.isEmpty()) {
                                try {
                                    // The loop runs over a copy so bills can be removed from
                                    // billInfos inside it. A bill is dropped when an already
                                    // loaded bill has the same bill id and both split bill ids are
                                    // non-null and equal, so bills with a null split id are never
                                    // treated as duplicates. An exception stops the filtering, and
                                    // whatever remains is still appended.
                                    for (Bill billInfo : new ArrayList<>(billInfos)) {
                                        for (Bill bill : allBills) {
                                            //剔除重复的账单
                                            if (bill.getBillId().equals(billInfo.getBillId())
                                                    && (bill.getRenter_went_dutch_bill_id() != null)
                                                    && (billInfo.getRenter_went_dutch_bill_id() != null)
                                                    && (bill.getRenter_went_dutch_bill_id().equals(billInfo.getRenter_went_dutch_bill_id())))
                                                billInfos.remove(billInfo);
                                        }
                                    }
                                } catch (Exception e) {
                                }

                                allBills.addAll(billInfos);
                                // While select-all is on, each new page's bills are checked and
                                // added to the totals before they are shown.
                                if (allSelected) {
                                    for (Bill bill : billInfos) {
                                        bill.isChecked = true;
                                        updateSelectedTotal(true, bill);
                                    }
                                }

                                billAdapter.appendBills(billInfos);
                            }
                        }

                    } else if (pagingHelper.getCurrentPage() == 0) {
                        praiseLayout.setVisibility(View.VISIBLE);
                    }

                    // With select-all on, responses are not reported to the paging helper.
                    if (!allSelected) {
                        pagingHelper.onLoadFinished(response, billInfos == null ? 0 : billInfos.size());
                    }

                });
    }

    private void startPayment(View clickView, BillListFragment fragment, Bundle args) {
        // Each pay press creates a new PaymentHelper, which replaces the previous reference.
        paymentHelper = new PaymentHelper(fragment, args);
        paymentHelper.show(clickView, args);
    }

    /**
     * Handles a row tick with the same bookkeeping as updateSelectedTotal, but it always writes
     * the total text and recomputes allSelected; a bill with an empty residual amount changes
     * nothing here.
     */
    private void setBillChecked(boolean isChecked, Bill bill) {
        String billId = bill.getBillId();
        String amount = bill.getResidual_amount();
        if (!TextUtils.isEmpty(amount)) {
            BigDecimal amountDecimal;
            if (selectedAmount == null) {
                amountDecimal = new BigDecimal(amount);
                selectedAmount = amountDecimal.setScale(2, BigDecimal.ROUND_UP);
                selectedBillIds = new ArrayList<>();
                selectedBills = new ArrayList<>();
            } else {
                amountDecimal = new BigDecimal(amount).setScale(2, BigDecimal.ROUND_UP);
                if (isChecked)
                    selectedAmount = selectedAmount.add(amountDecimal);
                else
                    selectedAmount = selectedAmount.subtract(amountDecimal);
            }

            if (isChecked) {
                selectedBillIds.add(billId);
                selectedBills.add(bill);

            } else {
                selectedBillIds.remove(billId);
                selectedBills.remove(bill);
            }
            totalPriceText.setText(getString(R.string.rmb_format, selectedAmount.toString()));

            if (!selectedBillIds.isEmpty())
                updatePayButton(true);
            else
                updatePayButton(false);

            // allSelected is true only when the number of selected ids equals totalCount: 45 of 45
            // lights the select-all icon, and 44 clears it.
            if (selectedBillIds.size() == totalCount)
                allSelected = true;
            else
                allSelected = false;
            //是否全部选中
            allCheckedIcon.setSelected(allSelected);
        }
    }


    /**
     * Pushes a BankTransferFragment built from the given bundle.
     */
    public void openBankTransfer(Bundle bundle) {
        addFragment(BankTransferFragment.newInstance(bundle));
    }
}
