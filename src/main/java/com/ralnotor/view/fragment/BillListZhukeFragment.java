/*
 * Shows a paged list of the renter's bills for the data type passed in the arguments. Users can
 * tick bills one at a time or all at once, and a payment starts from the selection. PagingHelper2
 * calls loadBills with page numbers, and each response fills allBills and the adapter; the first
 * page replaces the list and later pages are deduplicated and appended. Row taps go through
 * selectBill, while select-all goes through loadAllBills and applySelection; both keep
 * totalAmount, selectedBillIds and selectedBills in step. Payment results reach payObserver
 * through ActionViewModel, and an EventBus RefeshEvent of type "UPDATE_BILL_LIST" reloads the
 * list.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.res.Resources;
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
import com.ralnotor.settings.UserManager;
import com.ralnotor.settings.PagingHelper2;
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

/**
 * Holds the views and the selection state that loadBills, applySelection, selectBill and the pay
 * flow all read and write. All of them run on the main thread, through LiveData observers, click
 * listeners and MAIN-mode EventBus delivery.
 */
public class BillListZhukeFragment extends MainActivityLazyFragment implements View.OnClickListener {

    private SmartRefreshLayout refreshLayout;
    private ConstraintLayout emptyLayout;
    private TextView totalText;
    private ImageView checkAllIcon;
    private TextView checkAllText;
    private TextView totalPriceText;
    private Button payButton;
    private RelativeLayout bottomLayout;

    private BillListAdapter adapter;
    /**
     * List filter sent to getMyBillList and copied by the adapter. It is set in onCreate, so it is
     * already in place when initView builds the adapter.
     */
    private String dataType;
    private PagingHelper2 pageLoader;
    /**
     * Derived in loadAllBills from totalCount with a page size of 20.
     */
    private int totalPages;
    /**
     * Server-reported number of bills, parsed from the response's total string. It sets how many
     * pages select-all fetches and when a selection counts as complete.
     */
    private int totalCount;
    private int pagesToLoad;

    /**
     * Bills from the most recent response. After deduplication its size is passed to the page
     * loader.
     */
    private List<Bill> billInfos;
    private boolean allChecked = false;
    /**
     * Sum of the selected bills' residual amounts at scale 2. Null means nothing is counted yet,
     * and the next counted bill then creates fresh id and bill lists.
     */
    private BigDecimal totalAmount;
    /**
     * Kept in step with selectedBills; a bill is added to or removed from both together.
     */
    private List<String> selectedBillIds;
    /**
     * Every bill received since the last first-page load. The duplicate check and the select-all
     * marking run against it.
     */
    private List<Bill> allBills;
    private ArrayList<Bill> selectedBills;
    /**
     * Project name joined with the room name, handed to the payment flow as "title".
     */
    private String billTitle;

    /**
     * Created once per fragment instance. A second tap on pay reuses it instead of observing
     * twice.
     */
    private Observer<ActionEvent> payObserver;
    private PaymentHelper paymentHelper;

    /**
     * Puts dataType under "key_data", the key onCreate reads back.
     */
    public static Fragment newInstance(String dataType) {
        Fragment fragment = new BillListZhukeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_data", dataType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dataType is read from the arguments, which are kept both on a fresh creation and when
        // restoring saved state.
        if (dataType == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                dataType = bundle.getString("key_data");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bill_list;
    }

    /**
     * Requests the first page. It relies on initView having already created pageLoader.
     */
    @Override
    protected void lazyLoad() {
        pageLoader.refresh();
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard reports as too fast are dropped, so a double tap cannot toggle
        // select-all twice or start two payments.
        if (ClickGuard.isFastClick())
            return;
        switch (v.getId()) {
            // The icon and its label both toggle select-all.
            case R.id.all_check:
            case R.id.all_checked:
                allChecked = !allChecked;
                checkAllIcon.setSelected(allChecked);
                // Checking fetches the remaining pages and marks every loaded bill. Unchecking
                // reloads from the first page, and that load calls resetSelection, which clears
                // the total and the selection.
                if (allChecked) {
                    loadAllBills();
                } else {
                    refreshBills();
                }
                break;
            case R.id.pay_btn:
                try {
                    // A null totalAmount means no bill with an amount is selected, so no payment
                    // starts.
                    if (totalAmount == null || TextUtils.isEmpty(totalAmount.toString())) {
                        return;
                    }
                    // The observer is registered before the payment UI opens, so a result
                    // dispatched to this class's action key is not missed.
                    registerPayObserver();
                    Bundle bundle = new Bundle();
                    bundle.putString("total", totalAmount.toString());
                    bundle.putString("title", billTitle);
                    // selectedBills is an ArrayList, which lets it travel in the bundle as a
                    // Serializable.
                    bundle.putSerializable("selectedBill", selectedBills);
                    startPayment(v, this, bundle);
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Balances the register call in initView; the isRegistered check keeps a repeated call
        // from unregistering twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Runs on the main thread because refreshBills touches views. loadBills posts a "WAIT_BILL"
     * RefeshEvent of its own, which this handler ignores because only "UPDATE_BILL_LIST" triggers
     * a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefeshEvent event) {
        if (event == null) {
            return;
        }
        if ("UPDATE_BILL_LIST".equals(event.getType())) {
            refreshBills();
        }
    }

    @Override
    public void onPause() {
        // Page-end analytics are sent only while the fragment is visible, whereas onResume always
        // sends page-start.
        if (!isHidden()) {
            TCAgent.onPageEnd(getActivity(), getString(R.string.td_zhangdan_zhuke));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), getString(R.string.td_zhangdan_zhuke));
    }

    @Override
    protected void initView(View rootView) {
        // Binds the views and builds the adapter with dataType, so onCreate must have read the
        // arguments first.
        emptyLayout = (ConstraintLayout) rootView.findViewById(R.id.layout_praise_view);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        adapter = new BillListAdapter(this, dataType);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        totalText = (TextView) rootView.findViewById(R.id.total);
        checkAllIcon = (ImageView) rootView.findViewById(R.id.all_checked);
        checkAllText = (TextView) rootView.findViewById(R.id.all_check);
        totalPriceText = (TextView) rootView.findViewById(R.id.total_price_value);
        // updatePayButton compares the shown text with the literal "¥0.00". The zero state is
        // therefore recognised only when rmb_format renders "0.00" exactly that way.
        totalPriceText.setText(getString(R.string.rmb_format, "0.00"));
        payButton = (Button) rootView.findViewById(R.id.pay_btn);
        checkAllIcon.setOnClickListener(this);
        checkAllText.setOnClickListener(this);
        payButton.setOnClickListener(this);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.buttom_layout);
        allBills = new ArrayList<>();

        // The total and pay bar appear only for the "ISSUED_BILL" list; other lists hide them.
        if ("ISSUED_BILL".equals(dataType)) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        updatePayButton(false);
        // loadBills becomes the page-request callback. Code elsewhere treats
        // pageLoader.getCurrentPage() == 0 as the first page.
        pageLoader = new PagingHelper2(recyclerView, this::loadBills, true, 0);
        // Registration here is undone in onDestroyView.
        EventBus.getDefault().register(this);
    }

    /**
     * Each call observes a fresh LiveData from getMyBillList, filtered by dataType and the
     * "RENTER" role. The lambda runs once the response arrives, on the main thread.
     */
    private void loadBills(int pageNum, int pageSize) {
        ViewModelProviders.of(this)
                .get(BillListViewModel.class)
                .getMyBillList(pageNum, pageSize, dataType, "RENTER")
                .observe(this, response -> {
                    // A null business response is treated as a failed load and handled in the else
                    // branch below.
                    MyBillListResponse bizResponse = ServerBean.safeGetBizResponse(response);
                    if (bizResponse != null) {
                        if (!TextUtils.isEmpty(bizResponse.getTotal())) {
                            // Kept from the latest response that carried a total. loadAllBills and
                            // the full-selection checks depend on it.
                            totalCount = Integer.parseInt(bizResponse.getTotal());
                        }
                        // For example, project "A" and room "101" give "A101". A project without a
                        // room gives "A", and no project name gives "".
                        if (!TextUtils.isEmpty(bizResponse.getProject_name()) && !TextUtils.isEmpty(bizResponse.getRoom_name())) {
                            billTitle = bizResponse.getProject_name() + bizResponse.getRoom_name();
                        } else if (!TextUtils.isEmpty(bizResponse.getProject_name())) {
                            billTitle = bizResponse.getProject_name();
                        } else {
                            billTitle = "";
                        }
                        billInfos = bizResponse.getBill_infos();
                        if (!TextUtils.isEmpty(bizResponse.getTotal_payment_amount())) {
                            // The header total changes only when the response carries a total
                            // payment amount; otherwise the previous text stays.
                            totalText.setText("已出账单总金额：¥" + bizResponse.getTotal_payment_amount());
                        }
                        // The first page replaces the list, and any later page is deduplicated and
                        // appended.
                        if (pageLoader.getCurrentPage() == 0) {
                            if (billInfos == null || billInfos.isEmpty()) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                // A new first page restarts the accumulation. It posts
                                // "WAIT_BILL", fills the adapter, and resets the selection because
                                // earlier totals no longer match the rows.
                                if (!allBills.isEmpty()) allBills.clear();
                                RefeshEvent wait_event = new RefeshEvent();
                                wait_event.setType("WAIT_BILL");
                                EventBus.getDefault().post(wait_event);
                                allBills.addAll(billInfos);
                                adapter.setBills(billInfos);
                                resetSelection();
                                if (emptyLayout.getVisibility() != View.GONE) {
                                    emptyLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (billInfos != null && !billInfos.isEmpty()) {
                                try {
                                    // Loops over a copy so that billInfos can be edited mid-loop.
                                    // A bill is dropped only when its bill id and a non-null
                                    // renter split id both match a bill already in allBills; bills
                                    // without a split id are always kept.
                                    for (Bill freBill : new ArrayList<>(billInfos)) {
                                        for (Bill allBill : allBills) {//看是否重复合租账单
                                            if (allBill.getBillId().equals(freBill.getBillId()) && allBill.getRenter_went_dutch_bill_id() != null && freBill.getRenter_went_dutch_bill_id() != null && allBill.getRenter_went_dutch_bill_id().equals(freBill.getRenter_went_dutch_bill_id())) {
                                                billInfos.remove(freBill);
                                                //相同的就移除吧
                                            }
                                        }
                                    }
                                } catch (Exception e) {

                                }
                                // Only bills that survived the duplicate check are added to the
                                // accumulator and the adapter.
                                allBills.addAll(billInfos);

                                // While select-all is on, bills arriving on later pages are
                                // checked and counted as they come in. Those pages are often the
                                // ones loadAllBills requested.
                                if (allChecked) {
                                    for (Bill bill : billInfos) {
                                        bill.isChecked = true;
                                        applySelection(true, bill);
                                    }
                                }
                                adapter.appendBills(billInfos);
                            }
                        }
                    } else {
                        if (pageLoader.getCurrentPage() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // Outside select-all mode, the loader gets the response and the number of
                    // bills kept after deduplication. In select-all mode it is never told, so its
                    // current page stays where loadAllBills read it.
                    if (!allChecked) {
                        pageLoader.onLoadFinished(response, billInfos != null ? billInfos.size() : 0);
                    }
                });
    }

    /**
     * The button turns green and enabled only when enabling is asked for and the displayed total
     * is not "¥0.00". Otherwise it is greyed out and disabled.
     */
    private void updatePayButton(boolean enable) {
        if (enable && !"¥0.00".equals(totalPriceText.getText().toString())) {
            payButton.setEnabled(true);
            payButton.setBackgroundColor(getResources().getColor(R.color.green_18b178));
        } else {
            payButton.setEnabled(false);
            payButton.setBackgroundColor(getResources().getColor(R.color.line_color));
        }
    }

    /**
     * Worked example: totalCount 45 gives 45/20 = 2 with remainder 5, so totalPages is 3. With the
     * current page at 1, pagesToLoad is 2, and the loop requests pages 2 and 3 at size 20. Those
     * responses arrive later and are checked inside loadBills.
     */
    private void loadAllBills() {
        // Load-more is switched off on both the layout and the loader while pages are requested
        // directly. refreshBills switches it back on.
        refreshLayout.setEnableLoadMore(false);
        pageLoader.setLoadMoreEnabled(false);
        totalPages = totalCount / 20;
        if (totalCount % 20 != 0) totalPages += 1;
        pagesToLoad = totalPages - pageLoader.getCurrentPage();
        for (int i = pageLoader.getCurrentPage(); i < pageLoader.getCurrentPage() + pagesToLoad; i++) {
            loadBills(i + 1, 20);
        }
        // Bills already on screen are checked and counted now. Bills already checked are skipped,
        // so they are not added to the total twice.
        if (allBills != null && !allBills.isEmpty()) {
            for (Bill bill : allBills) {
                if (!bill.isChecked) {
                    bill.isChecked = true;
                    applySelection(true, bill);
                }
            }
            // The adapter copies the same Bill objects, so their new isChecked flags show as
            // ticked rows.
            adapter.setBills(allBills);
        }
    }

    /**
     * Does the select-all version of selectBill's arithmetic. It does not touch allChecked, and it
     * shows the total only once allBills holds totalCount bills, so the figure does not flicker
     * while pages arrive. A bill with an empty residual amount is skipped entirely.
     */
    private void applySelection(boolean isChecked, Bill bill) {
        String billId = bill.getBillId();
        String residual_amount = bill.getResidual_amount();
        if (!TextUtils.isEmpty(residual_amount)) {
            // The first counted bill starts the total and creates both selection lists.
            if (totalAmount == null) {
                totalAmount = new BigDecimal(residual_amount);
                // ROUND_UP to two places, so "12.345" becomes 12.35.
                totalAmount = totalAmount.setScale(2, BigDecimal.ROUND_UP);
                selectedBillIds = new ArrayList<>();
                selectedBills = new ArrayList<>();
            } else {
                BigDecimal price = new BigDecimal(residual_amount);
                price = price.setScale(2, BigDecimal.ROUND_UP);
                if (isChecked) {
                    totalAmount = totalAmount.add(price);
                } else {
                    totalAmount = totalAmount.subtract(price);
                }
            }
            if (isChecked) {
                selectedBillIds.add(billId);
                selectedBills.add(bill);
            } else {
                selectedBillIds.remove(billId);
                selectedBills.remove(bill);
            }
            // Example: with totalCount 45, the total is shown only after the 45th bill has arrived
            // and been counted.
            if (selectedBillIds != null && allBills.size() == totalCount) {
                totalPriceText.setText(getString(R.string.rmb_format, totalAmount.toString()));
            }
            // Any selected id enables the button, subject to the "¥0.00" check in updatePayButton.
            if (!selectedBillIds.isEmpty()) {//编辑状态，就变绿,没有选中就变灰
                updatePayButton(true);
            } else {
                updatePayButton(false);
            }
        }
    }

    /**
     * Nulls selectedBillIds and totalAmount. The next counted bill therefore rebuilds both lists,
     * including selectedBills, which is not cleared here.
     */
    private void resetSelection() {
        if (selectedBillIds != null) {
            selectedBillIds.clear();
            selectedBillIds = null;
        }
        totalAmount = null;
        allChecked = false;
        // Puts the display, the pay button and the select-all icon back to the empty state.
        totalPriceText.setText(getString(R.string.rmb_format, "0.00"));
        updatePayButton(false);
        checkAllIcon.setSelected(false);
    }

    /**
     * Called by the adapter when a row's check icon or bill type is tapped. Example: checking
     * 100.00 and then 50.5 shows 150.50; unchecking the 50.50 bill shows 100.00. Unlike
     * applySelection, it always updates the shown total.
     */
    private void selectBill(boolean isChecked, Bill bill) {
        String billId = bill.getBillId();
        String residual_amount = bill.getResidual_amount();
        if (!TextUtils.isEmpty(residual_amount)) {
            if (totalAmount == null) {
                totalAmount = new BigDecimal(residual_amount);
                totalAmount = totalAmount.setScale(2, BigDecimal.ROUND_UP);
                selectedBillIds = new ArrayList<>();
                selectedBills = new ArrayList<>();
            } else {
                BigDecimal price = new BigDecimal(residual_amount);
                price = price.setScale(2, BigDecimal.ROUND_UP);
                if (isChecked) {
                    totalAmount = totalAmount.add(price);
                } else {
                    totalAmount = totalAmount.subtract(price);
                }
            }
            if (isChecked) {
                selectedBillIds.add(billId);
                selectedBills.add(bill);
            } else {
                selectedBillIds.remove(billId);
                selectedBills.remove(bill);//移除selectedBills中的账单对象
            }
            totalPriceText.setText(getString(R.string.rmb_format, totalAmount.toString()));
            if (!selectedBillIds.isEmpty()) {//编辑状态，就变绿,没有选中就变灰
                updatePayButton(true);
            } else {
                updatePayButton(false);
            }
            // Example: with totalCount 3, selecting the third bill turns select-all on, and
            // unchecking any one turns it off. The header icon follows.
            if (selectedBillIds.size() == totalCount) {
                allChecked = true;
            } else {
                allChecked = false;
            }
            checkAllIcon.setSelected(allChecked);
        }
    }

    /**
     * Keeps the helper in a field so it stays reachable after the dialog or popup opens.
     */
    private void startPayment(View view, BillListZhukeFragment fragment, Bundle bundle) {
        paymentHelper = new PaymentHelper(fragment, bundle);
        paymentHelper.show(view, bundle);
    }

    /**
     * Opens the bank-transfer screen with the same payment bundle, through addFragment.
     */
    public void showBankTransfer(final Bundle bundle) {
        addFragment(BankTransferFragment.newInstance(bundle));
    }

    /**
     * Builds the observer once. Payment results become a result page, and a RefreshEvent reloads
     * this list and notifies two repair-list screens.
     */
    private void registerPayObserver() {
        if (payObserver != null) return;

        payObserver = bean -> {
            if (bean == null) return;

            Boolean isSuccess = null;

            // Code 0 counts as success, and -2 leaves isSuccess null so no result page opens. Any
            // other code counts as failure.
            if (bean instanceof TransitionAction) {
                int code = ((TransitionAction) bean).resultCode;
                if (code == 0) {
                    isSuccess = true;
                } else if (code != -2) {
                    isSuccess = false;
                }
            } else if (bean instanceof AlipayResult) {
                // "9000" counts as success and "6001" opens no result page. Any other status
                // counts as failure.
                String resultCode = ((AlipayResult) bean).resultStatus;
                if ("9000".equals(resultCode)) {
                    isSuccess = true;
                } else if (!"6001".equals(resultCode)) {
                    isSuccess = false;
                }
            } else if (bean instanceof RefreshEvent) {
                resetSelection();
                pageLoader.refresh();
                //通知我的维修列表刷新
                ViewModelProviders.of(this).get(ActionViewModel.class).dispatchActionToFragment(MyFixListFragment.class.getCanonicalName(),
                        new RefreshEvent());
                //通知我的维修详情列表刷新
                ViewModelProviders.of(this).get(ActionViewModel.class).dispatchActionToFragment(MyFixListDetailFragment.class.getCanonicalName(),
                        new RefreshEvent());
                return;
            }

            if (isSuccess != null) {
                // The amount stored in UserManager takes priority on the result page. The
                // displayed total is used only when that amount is empty.
                if (!TextUtils.isEmpty(UserManager.getInstance().getPayAmount())) {
                    addFragment(RechargeResultFragment.newInstance(isSuccess, UserManager.getInstance().getPayAmount(), false));
                } else {
                    addFragment(RechargeResultFragment.newInstance(isSuccess, totalPriceText.getText().toString(), false));
                }
            }
        };
        // Observes the action stored under this class's canonical name. The observation is tied to
        // the fragment's lifecycle, so it stops when the fragment is destroyed.
        ViewModelProviders.of(this)
                .get(ActionViewModel.class)
                .getOrCreateAction(BillListZhukeFragment.class.getCanonicalName(), null)
                .observe(this, payObserver);
    }

    /**
     * Re-enables the load-more that loadAllBills switched off, then restarts paging. The
     * first-page branch of loadBills then resets the selection.
     */
    private void refreshBills() {
        pageLoader.setLoadMoreEnabled(true);
        refreshLayout.setEnableLoadMore(true);
        pageLoader.refresh();
    }

    /**
     * Looks up every view a row might use, for any layout it inflates. onBindViewHolder fills the
     * billed-row views.
     */
    private static class BillViewHolder extends RecyclerView.ViewHolder {

        ImageView checkedIcon;
        TextView billTypeText;
        TextView roomNameText;
        TextView partFlagText;
        TextView overdueText;
        TextView timeText;
        TextView shouldTimeText;
        TextView priceText;
        TextView noPayText;
        TextView reliefPriceText;
        TextView wentDutchPriceText;
        TextView deductionPriceText;
        TextView residualPriceText;
        TextView noBillTypeText;
        TextView noBillTimeText;
        TextView noBillPriceText;

        private BillViewHolder(View itemView) {
            super(itemView);
            checkedIcon = itemView.findViewById(R.id.checked);
            billTypeText = itemView.findViewById(R.id.bill_type);
            roomNameText = itemView.findViewById(R.id.room_name);
            partFlagText = itemView.findViewById(R.id.part_flag);
            overdueText = itemView.findViewById(R.id.overdue_flag);
            timeText = itemView.findViewById(R.id.time);
            shouldTimeText = itemView.findViewById(R.id.shoud_time);
            priceText = itemView.findViewById(R.id.price);
            noPayText = itemView.findViewById(R.id.no_pay);
            reliefPriceText = itemView.findViewById(R.id.jianmian_price);
            wentDutchPriceText = itemView.findViewById(R.id.fentan_price);
            deductionPriceText = itemView.findViewById(R.id.dikou_price);
            residualPriceText = itemView.findViewById(R.id.yingfu_price);
            noBillTypeText = itemView.findViewById(R.id.no_bill_bill_type);
            noBillTimeText = itemView.findViewById(R.id.no_bill_time);
            noBillPriceText = itemView.findViewById(R.id.no_bill_price);
        }

    }

    /**
     * Keeps its own list of the given Bill objects. Ticks change isChecked on those shared objects
     * and report back through the fragment.
     */
    private static class BillListAdapter extends RecyclerView.Adapter<BillViewHolder> {

        private static final int TYPE_TITLE = 1;
        private static final int TYPE_BILLED = 2;

        /**
         * Used to call selectBill and addFragment from the row listeners.
         */
        private final BillListZhukeFragment fragment;
        private final String keyData;
        private final Resources resources;
        /**
         * Created on first use and shared by both formatters. Every row reuses one formatter and
         * one Date.
         */
        private SimpleDateFormat dateFormat;
        private Date date;

        private List<Bill> bills = new ArrayList<>();

        private BillListAdapter(BillListZhukeFragment fragment, String dataType) {
            this.fragment = fragment;
            this.keyData = dataType;
            this.resources = App.getInstance().getResources();
        }

        /**
         * A null or empty list changes nothing. Otherwise only the new range is announced, so
         * existing rows are not rebound.
         */
        private void appendBills(List<Bill> bills) {
            int startPos = this.bills.size();
            int newCount = bills == null ? 0 : bills.size();
            if (newCount > 0) {
                this.bills.addAll(bills);
                notifyItemRangeInserted(startPos, newCount);
            }
        }

        /**
         * Copies the elements, so later changes to the caller's list (for example allBills) do not
         * reach the adapter until it is called again.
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
            View itemView;
            if (viewType == TYPE_TITLE) {
                itemView = LayoutInflater.from(context).inflate(R.layout.item_title, parent, false);
            } else if (viewType == TYPE_BILLED) {
                itemView = LayoutInflater.from(context).inflate(R.layout.item_billed, parent, false);
            } else {
                throw new IllegalArgumentException();
            }
            return new BillViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final BillViewHolder holder, int position) {
            final Bill bill = bills.get(position);

            holder.billTypeText.setText(bill.getBillType());
            long billStartTime = bill.getBillStartTime();
            long billEndTime = bill.getBillEndTime();
            // Both timestamps must be positive to show a range; otherwise the text is cleared so a
            // recycled row does not keep an old range.
            if (billStartTime > 0 && billEndTime > 0) {
                holder.timeText.setText(formatDateRange(billStartTime, billEndTime));
            } else {
                holder.timeText.setText("");
            }

            // Only the string "1" shows the overdue flag.
            if ("1".equals(bill.getOverdue())) {
                holder.overdueText.setVisibility(View.VISIBLE);
            } else {
                holder.overdueText.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(bill.getRoom_name())) {
                holder.roomNameText.setText("");
            } else {
                holder.roomNameText.setText(bill.getRoom_name());
            }

            // Partly paid bills show the partial flag and the amount received, with "--" when that
            // amount is missing.
            if ("PARTIAL_PAYMENT".equals(bill.getBill_pay_status())) {
                holder.partFlagText.setVisibility(View.VISIBLE);
                holder.noPayText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(bill.getReceived_amount())) {
                    holder.noPayText.setText("（已付:¥" + bill.getReceived_amount() + "）");
                } else {
                    holder.noPayText.setText("（已付:¥--）");
                }
            } else {
                holder.noPayText.setVisibility(View.GONE);
                holder.partFlagText.setVisibility(View.GONE);
            }

            // A due time of 0 means no due date, and the text is cleared when no time exists.
            if (bill.getPlanPayTime() != 0) {
                holder.shouldTimeText.setText("应付日期:" + formatDate(bill.getPlanPayTime()));
            } else {
                holder.shouldTimeText.setText("");
            }
            if (!TextUtils.isEmpty(bill.getPaymented_amount())) {
                holder.priceText.setText("金额：¥" + bill.getPaymented_amount());
            } else {
                holder.priceText.setText("金额：");
            }

            // The amount is parsed only to test whether it is above zero; the raw string is what
            // is shown. The relief text uses INVISIBLE and keeps its space, while the split and
            // deduction texts below use GONE.
            if (TextUtils.isEmpty(bill.getRelief_amount())) {
                holder.reliefPriceText.setVisibility(View.INVISIBLE);
            } else {
                if (Float.parseFloat(bill.getRelief_amount()) > 0) {
                    holder.reliefPriceText.setVisibility(View.VISIBLE);
                    holder.reliefPriceText.setText("减免¥" + bill.getRelief_amount());
                } else {
                    holder.reliefPriceText.setVisibility(View.INVISIBLE);
                }
            }
            if (TextUtils.isEmpty(bill.getWent_dutch_amount())) {
                holder.wentDutchPriceText.setVisibility(View.GONE);
            } else {
                if (Float.parseFloat(bill.getWent_dutch_amount()) > 0) {
                    holder.wentDutchPriceText.setVisibility(View.VISIBLE);
                    holder.wentDutchPriceText.setText("分摊¥" + bill.getWent_dutch_amount());
                } else {
                    holder.wentDutchPriceText.setVisibility(View.GONE);
                }
            }
            if (TextUtils.isEmpty(bill.getDeduction_amount())) {
                holder.deductionPriceText.setVisibility(View.GONE);
            } else {
                if (Float.parseFloat(bill.getDeduction_amount()) > 0) {
                    holder.deductionPriceText.setVisibility(View.VISIBLE);
                    holder.deductionPriceText.setText("抵扣¥" + bill.getDeduction_amount());
                } else {
                    holder.deductionPriceText.setVisibility(View.GONE);
                }
            }

            // Missing residual amounts show "--". The same field is what selection adds to the
            // total.
            if (TextUtils.isEmpty(bill.getResidual_amount())) {
                holder.residualPriceText.setText("--");
            } else {
                holder.residualPriceText.setText(bill.getResidual_amount());
            }

            // Restores the tick from the Bill, because recycled holders keep the previous row's
            // state.
            holder.checkedIcon.setSelected(bill.isChecked);
            // Flips the bill's state from the icon's current state, then lets the fragment update
            // the totals.
            holder.checkedIcon.setOnClickListener((view) -> {
                bill.isChecked = !view.isSelected();
                view.setSelected(bill.isChecked);
                fragment.selectBill(bill.isChecked, bill);
            });
            // Tapping the bill type behaves like tapping the check icon, using this holder's icon
            // as the source of state.
            holder.billTypeText.setOnClickListener(v -> {
                bill.isChecked = !holder.checkedIcon.isSelected();
                holder.checkedIcon.setSelected(bill.isChecked);
                fragment.selectBill(bill.isChecked, bill);
            });
            // Any other tap on the row opens the bill detail. A null renter split id is passed on
            // as "".
            holder.itemView.setOnClickListener((view) -> {
                String renterWentDutchBillId;
                if (bill.getRenter_went_dutch_bill_id() == null) {
                    renterWentDutchBillId = "";
                } else {
                    renterWentDutchBillId = String.valueOf(bill.getRenter_went_dutch_bill_id());
                }
                fragment.addFragment(BillDetailFragmentNew.newInstance(bill.getBillId(), renterWentDutchBillId, keyData));
            });
        }

        @Override
        public int getItemCount() {
            return bills.size();
        }

        /**
         * Every row uses the billed layout.
         */
        @Override
        public int getItemViewType(int position) {
            return TYPE_BILLED;
        }

        /**
         * Formats both times as "yyyy.MM.dd" and joins them with from_to_format. The shared Date
         * is reset before each format call.
         */
        private String formatDateRange(long startTime, long endTime) {
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
                date = new Date();
            }
            date.setTime(startTime);
            String startString = dateFormat.format(date);
            date.setTime(endTime);
            String endString = dateFormat.format(date);
            return resources.getString(R.string.from_to_format, startString, endString);
        }

        /**
         * Formats one timestamp with the same shared formatter; the row's due date uses it.
         */
        private String formatDate(long time) {
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
                date = new Date();
            }
            date.setTime(time);
            return dateFormat.format(date);
        }
    }

}
