/*
 * Shows the settlement bill for one checkout record and lets the user confirm it. The checkout id
 * comes from the arguments; initView reads it and binds the views, and lazyLoad loads the record
 * only once that id is set. The load callback fills the header, the receivable, retreated, overdue
 * and refund-transfer tables through createTableRow, and sets the refund mode. The fields
 * isTransferIn and isAccountMoney are set by updateRefundMode and the load callback, are read by
 * updateSubmitState, and decide which finance type the submit click sends. A successful submit,
 * like the back button, posts a CONFIRM_CHECKOUT_RECORD RefeshEvent before the fragment closes.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.CheckOutRoomInfoDTO;
import com.ralnotor.bean.CheckoutRecordLeaseInfo;
import com.ralnotor.bean.CheckoutRefundDto;
import com.ralnotor.bean.CheckoutRoomDtolist;
import com.ralnotor.bean.ObjectDTO;
import com.ralnotor.bean.OverdueRoomGroupDtos;
import com.ralnotor.bean.RefundDto;
import com.ralnotor.bean.RefundTransferBean;
import com.ralnotor.bean.RetreatedItems;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.request.ConfirmcheckoutRecordRequest;
import com.ralnotor.bean.response.CheckoutRecordResponse;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.viewmodel.UserInfoViewModel;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 退房结算单确认页面
 */
public class CheckoutBillFragment extends MainActivityLazyFragment implements View.OnClickListener {

    /**
     * Lease end time taken from the loaded lease info and passed to the room bill detail screen;
     * stays 0 until a response with lease info arrives.
     */
    private long leaseEndTime;
    /**
     * Null when no arguments were given; then lazyLoad loads nothing and submit sends a request
     * without a checkout id.
     */
    private Long checkoutId;
    private RelativeLayout emptyDataLayout;
    private LinearLayout progressLayout;
    private TextView loadingText;
    private TextView checkoutRecordNoText;
    private TextView contractNumText;
    private TextView subjectNameText;
    private TextView leaseTermText;
    private TextView roomNumText;
    private LinearLayout receivableTable;
    private LinearLayout retreatedTable;
    private LinearLayout overdueTable;
    private LinearLayout refundTransferTable;
    private TextView receivableDetailText;
    private TextView overdueDetailText;
    private TextView receivableTotalText;
    private TextView retreatedTotalText;
    private TextView amountTotalText;
    private TextView overdueTotalText;
    private TextView totalText;
    private TextView refundTransferTotalText;
    /**
     * Lists from the last loaded response, kept only to hand to the detail screens; they are null
     * before the first load and are passed on as they are.
     */
    private List<CheckoutRoomDtolist> checkoutRoomList;
    private List<OverdueRoomGroupDtos> overdueRoomGroups;

    private RadioButton transferRadio;
    private RadioButton noNeedRadio;
    private TextView transferTip;
    private TextView noNeedTip;
    private LinearLayout transferLayout;
    private LinearLayout noNeedLayout;
    private LinearLayout refundInfoLayout;
    private TextView refundAccountTip;
    private LinearLayout refundModeLayout;

    private EditText refundNameEdit;
    private EditText bankNoEdit;
    private EditText openBankEdit;
    private Button submitButton;
    private Button cancelButton;
    /**
     * True when the "no need" (buyao) option applies, which submits TRANSFER_IN; false means the
     * transfer option, which submits REFUND with the bank fields. It is also forced to true when
     * the response hides the refund section.
     */
    private boolean isTransferIn;
    /**
     * Set only by updateRefundMode; when true it takes precedence over isTransferIn at submit and
     * sends ACCOUNT_MONEY.
     */
    private boolean isAccountMoney;

    /**
     * Builds the fragment with the checkout id in its arguments; a null id is allowed and leaves
     * the screen without data.
     */
    public static CheckoutBillFragment newInstance(Long checkoutId) {

        CheckoutBillFragment fragment = new CheckoutBillFragment();
        Bundle args = new Bundle();
        // The id is stored as a Serializable under "key_data", and initView reads it back with
        // getSerializable.
        args.putSerializable("key_data", checkoutId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_checkout_bill;
    }

    /**
     * Does nothing while checkoutId is null, so the screen stays empty if the arguments carried no
     * id.
     */
    @Override
    protected void lazyLoad() {

        if (checkoutId != null) {
            loadCheckoutRecord(String.valueOf(checkoutId));
        }
    }

    @Override
    protected void initView(View view) {

        // Without arguments checkoutId keeps its previous value, which is null on a fresh
        // instance.
        if (getArguments() != null) {

            // Reading it back as a Serializable keeps a null id as null.
            checkoutId = (Long) getArguments().getSerializable("key_data");
        }

        TextView titleText = (TextView) view.findViewById(R.id.title);
        titleText.setText("退房结算单");
        view.findViewById(R.id.back).setOnClickListener(this);
        emptyDataLayout = (RelativeLayout) view.findViewById(R.id.layout_empty_data);
        progressLayout = (LinearLayout) view.findViewById(R.id.progressBar_layout);
        loadingText = (TextView) view.findViewById(R.id.loading_txt);
        // The overlay is shown only while a confirmation is being submitted, not while the record
        // loads, hence the submitting label.
        loadingText.setText("正在提交");
        // Places the overlay below the toolbar, so the toolbar and its back button stay uncovered
        // while a submit is pending.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, R.id.tool_bar);
        progressLayout.setLayoutParams(lp);

        checkoutRecordNoText = (TextView) view.findViewById(R.id.tuifang_danhao_value);
        contractNumText = (TextView) view.findViewById(R.id.hetonghao_value);
        subjectNameText = (TextView) view.findViewById(R.id.qianyueren_value);
        leaseTermText = (TextView) view.findViewById(R.id.hetongzhouqi_value);
        roomNumText = (TextView) view.findViewById(R.id.fagnjianshu_value);
        receivableTable = (LinearLayout) view.findViewById(R.id.yingshou_table);
        retreatedTable = (LinearLayout) view.findViewById(R.id.yingtui_table);
        overdueTable = (LinearLayout) view.findViewById(R.id.zhinajin_table);
        refundTransferTable = (LinearLayout) view.findViewById(R.id.buyao_table);
        receivableDetailText = (TextView) view.findViewById(R.id.yingshou_chakanmingxi);
        receivableDetailText.setOnClickListener(this);
        overdueDetailText = (TextView) view.findViewById(R.id.zhinajin_chakanmingxi);
        overdueDetailText.setOnClickListener(this);
        refundTransferTotalText = (TextView) view.findViewById(R.id.buyao_zongji_value);
        receivableTotalText = (TextView) view.findViewById(R.id.yingshou_zongji_value);
        retreatedTotalText = (TextView) view.findViewById(R.id.yingtui_zongji_value);
        amountTotalText = (TextView) view.findViewById(R.id.feiyong_huizong_value);
        overdueTotalText = (TextView) view.findViewById(R.id.zhinajin_huizong_value);
        totalText = (TextView) view.findViewById(R.id.zongji_value);
        transferRadio = (RadioButton) view.findViewById(R.id.zhuanzhang);
        // Starts on the transfer option, matching the default isTransferIn of false, until the
        // loaded record says otherwise.
        transferRadio.setChecked(true);
        noNeedRadio = (RadioButton) view.findViewById(R.id.buyao);
        transferTip = (TextView) view.findViewById(R.id.zhuanzhang_tip);
        noNeedTip = (TextView) view.findViewById(R.id.buyao_tip);
        transferLayout = (LinearLayout) view.findViewById(R.id.zhuanzhang_layout);
        noNeedLayout = (LinearLayout) view.findViewById(R.id.buyao_layout);
        refundInfoLayout = (LinearLayout) view.findViewById(R.id.tuikuan_info_layout);
        refundAccountTip = (TextView) view.findViewById(R.id.keshang_tip);
        refundModeLayout = (LinearLayout) view.findViewById(R.id.tuikuang_fangshi_btn_layout);
        transferRadio.setOnClickListener(this);
        noNeedRadio.setOnClickListener(this);
        submitButton = (Button) view.findViewById(R.id.submit);
        cancelButton = (Button) view.findViewById(R.id.cancel);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // No case in onClick matches the overlay, so the listener only makes it clickable, and
        // taps on it do not reach the form underneath.
        progressLayout.setOnClickListener(this);

        refundNameEdit = (EditText) view.findViewById(R.id.user_name);
        bankNoEdit = (EditText) view.findViewById(R.id.yinhang_value);
        openBankEdit = (EditText) view.findViewById(R.id.kaihuyinhang_value);

        // Each of the three watchers re-checks the submit button after every edit, using the
        // current mode; in transfer-in mode the text has no effect.
        refundNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                updateSubmitState(isTransferIn);
            }
        });

        bankNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                updateSubmitState(isTransferIn);
            }
        });

        openBankEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                updateSubmitState(isTransferIn);
            }
        });
    }


    /**
     * Handles every clickable view bound in initView; a view id with no case, such as the progress
     * overlay, is ignored.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Back posts the same refresh event that a successful submit posts before closing;
            // cancel only logs an analytics event and closes.
            case R.id.back:
                RefeshEvent event = new RefeshEvent();
                event.setType("CONFIRM_CHECKOUT_RECORD");
                EventBus.getDefault().post(event);
                closeFragment();
                break;
            case R.id.cancel:
                TCAgent.onEvent(getActivity(), getActivity().getString(R.string.td_event_bu_queren));
                closeFragment();
                break;
            case R.id.yingshou_chakanmingxi:
                // ClickGuard drops rapid repeat taps so one tap opens one detail screen; before
                // the record loads, the lists passed are still null.
                if (!ClickGuard.isFastClick()) {
                    addFragment(RoomBillDetailFragment.newInstance(checkoutRoomList, leaseEndTime));
                }
                break;
            case R.id.zhinajin_chakanmingxi:
                if (!ClickGuard.isFastClick()) {
                    addFragment(LateFeeDetailFragment.newInstance(overdueRoomGroups));
                }
                break;
            // Both radio cases pass accountMoney false, so isAccountMoney is cleared. The transfer
            // option then keeps submit disabled until the name, bank and account fields are all
            // filled, while the no-need option enables it at once.
            case R.id.zhuanzhang:
                updateRefundMode(false, false);
                updateSubmitState(false);
                break;
            case R.id.buyao:
                updateRefundMode(true, false);
                updateSubmitState(true);
                break;
            // The finance type is chosen in order: ACCOUNT_MONEY if isAccountMoney, otherwise
            // TRANSFER_IN if isTransferIn, otherwise REFUND together with the three text fields.
            // The pay type is TRANSFER in every case.
            case R.id.submit:
                if(!ClickGuard.isFastClick()) {
                    progressLayout.setVisibility(View.VISIBLE);
                    TCAgent.onEvent(getActivity(), getActivity().getString(R.string.td_event_queren_tijiao));
                    ConfirmcheckoutRecordRequest request = new ConfirmcheckoutRecordRequest();
                    // With a null id the request goes out with checkout_id left unset.
                    if (checkoutId != null) {
                        request.setCheckout_id(String.valueOf(checkoutId));
                    }
                    request.setConfirm(true);
                    CheckoutRefundDto refundDto = new CheckoutRefundDto();
                    refundDto.setCheckout_bill_pay_type_enum("TRANSFER");
                    if (isAccountMoney) {
                        refundDto.setCheckout_finance_type_enum("ACCOUNT_MONEY");
                    } else {
                        if (isTransferIn) {
                            refundDto.setCheckout_finance_type_enum("TRANSFER_IN");
                        } else {
                            refundDto.setCheckout_finance_type_enum("REFUND");
                            refundDto.setRefund_name(refundNameEdit.getText().toString());
                            refundDto.setOpen_bank(openBankEdit.getText().toString());
                            refundDto.setBank_no(bankNoEdit.getText().toString());
                        }
                    }

                    request.setCheckout_refund_dto(refundDto);
                    submitCheckout(request);
                }
                break;
        }

    }

    @Override
    public void onPause() {
        // A hidden fragment skips the page-end analytics call, while onResume always starts the
        // page.
        if (!isHidden()) {
            TCAgent.onPageEnd(getActivity(), getString(R.string.td_tuifangjiesuandan));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), getString(R.string.td_tuifangjiesuandan));
    }

    /**
     * Observes the record with this fragment as lifecycle owner, so each successful emission
     * rebuilds the screen. A failed result or a null business response leaves the views as they
     * were.
     */
    private void loadCheckoutRecord(String id) {

        ViewModelProviders.of(getActivity()).get(UserInfoViewModel.class)
                .getCheckoutRecord(id)
                .observe(this, serverBean -> {

                    if (ServerBean.isSuccessful(serverBean)) {

                        // One inflater is shared by every table row built for this response.
                        LayoutInflater inflater = getLayoutInflater();
                        CheckoutRecordResponse response = ServerBean.safeGetBizResponse(serverBean);
                        if (response != null) {

                            if (TextUtils.isEmpty(response.getCheckout_record_no())) {
                                checkoutRecordNoText.setText("");
                            } else {
                                checkoutRecordNoText.setText(response.getCheckout_record_no());
                            }


                            if (TextUtils.isEmpty(response.getSubject_name())) {
                                subjectNameText.setText("");
                            } else {
                                subjectNameText.setText(response.getSubject_name());
                            }

                            // Concatenating with an empty string turns the room count into text
                            // before it is set.
                            roomNumText.setText(response.getRoom_num() + "");

                            // There are three outcomes. An account-money refund shows the tip and
                            // hides the mode choices. Otherwise the mode and bank fields are taken
                            // from refund_dto, and a null refund_dto leaves the radios and flags
                            // unchanged. When show_refund is false, the section is hidden and the
                            // mode is treated as transfer-in so submit is enabled.
                            if (response.isShow_refund()) {

                                refundInfoLayout.setVisibility(View.VISIBLE);
                                if (response.isIs_refund_account_money()) {
                                    refundAccountTip.setVisibility(View.VISIBLE);
                                    // With accountMoney true, updateRefundMode leaves the
                                    // isTransferIn field unchanged and only sets isAccountMoney
                                    // and hides the mode views.
                                    updateRefundMode(isTransferIn, true);
                                } else {

                                    refundAccountTip.setVisibility(View.GONE);

                                    RefundDto refundDto = response.getRefund_dto();
                                    if (refundDto != null) {

                                        // Only the exact value "REFUND" selects the transfer
                                        // option; any other value, including null, selects the
                                        // no-need option.
                                        if ("REFUND".equals(refundDto.getCheckout_finance_type_enum())) {
                                            isTransferIn = false;
                                            transferRadio.setChecked(true);
                                            noNeedRadio.setChecked(false);

                                        } else {
                                            isTransferIn = true;
                                            transferRadio.setChecked(false);
                                            noNeedRadio.setChecked(true);
                                        }


                                        // Only non-empty server values are copied, so a blank
                                        // value keeps whatever the user has typed. Each setText
                                        // fires the watchers, and the state is checked again
                                        // below.
                                        if (!TextUtils.isEmpty(refundDto.getBank_no())) {
                                            bankNoEdit.setText(refundDto.getBank_no());
                                        }

                                        if (!TextUtils.isEmpty(refundDto.getOpen_bank())) {
                                            openBankEdit.setText(refundDto.getOpen_bank());
                                        }

                                        if (!TextUtils.isEmpty(refundDto.getRefund_name())) {
                                            refundNameEdit.setText(refundDto.getRefund_name());
                                        }

                                        // Applies the chosen mode to the layouts and the field,
                                        // then re-evaluates the submit button with the prefilled
                                        // fields.
                                        updateRefundMode(isTransferIn, false);
                                        updateSubmitState(isTransferIn);
                                    }
                                }
                            } else {
                                refundInfoLayout.setVisibility(View.GONE);
                                isTransferIn = true;
                                updateSubmitState(true);
                            }

                            //账单
                            CheckOutRoomInfoDTO checkOutRoomInfoDTO = response.getCheck_out_room_info_dto();
                            CheckoutRecordLeaseInfo leaseInfo = response.getLease_info();
                            if (leaseInfo != null) {
                                leaseEndTime = leaseInfo.getEnd_time();
                                if (TextUtils.isEmpty(leaseInfo.getContract_num())) {
                                    contractNumText.setText("");
                                } else {
                                    contractNumText.setText(leaseInfo.getContract_num());
                                }

                                // The term is shown only when both times are positive; for
                                // example, a start time of 0 gives an empty term.
                                if (leaseInfo.getStart_time() > 0 && leaseInfo.getEnd_time() > 0) {
                                    leaseTermText.setText(DateUtils.formatPeriod(leaseInfo.getStart_time(), leaseInfo.getEnd_time()));
                                } else {
                                    leaseTermText.setText("");
                                }

                            }

                            if (checkOutRoomInfoDTO != null) {

                                //应收
                                List<ObjectDTO> receivables = checkOutRoomInfoDTO.getReceivable_items();
                                // Clearing before adding keeps a repeated emission from stacking
                                // duplicate rows; the same pattern is used for the other tables.
                                receivableTable.removeAllViews();
                                if (receivables != null && !receivables.isEmpty()) {
                                    for (ObjectDTO dto : receivables) {

                                        // A null code or value becomes "", which createTableRow
                                        // then shows as "——"; non-null values are turned into
                                        // strings by concatenation.
                                        receivableTable.addView(
                                                createTableRow(
                                                        receivableTable,
                                                        inflater,
                                                        dto.getObject_code() != null ? dto.getObject_code() + "" : "",
                                                        dto.getObject_value() != null ? dto.getObject_value() + "" : ""));
                                    }
                                } else {

                                    // An empty or missing list still shows one placeholder row of
                                    // dashes.
                                    receivableTable.addView(
                                            createTableRow(
                                                    receivableTable,
                                                    inflater,
                                                    "——",
                                                    "——"));
                                }

                                if (TextUtils.isEmpty(checkOutRoomInfoDTO.getReceivable_total())) {
                                    receivableTotalText.setText("——");
                                } else {
                                    receivableTotalText.setText(checkOutRoomInfoDTO.getReceivable_total());
                                }

                                //应退
                                List<ObjectDTO> retreateds = checkOutRoomInfoDTO.getRetreated_items();
                                retreatedTable.removeAllViews();
                                if (retreateds != null && !retreateds.isEmpty()) {
                                    for (ObjectDTO dto : retreateds) {

                                        retreatedTable.addView(
                                                createTableRow(
                                                        retreatedTable,
                                                        inflater,
                                                        dto.getObject_code() != null ? dto.getObject_code() + "" : "",
                                                        dto.getObject_value() != null ? dto.getObject_value() + "" : ""));
                                    }
                                } else {

                                    retreatedTable.addView(
                                            createTableRow(
                                                    retreatedTable,
                                                    inflater,
                                                    "——",
                                                    "——"));
                                }

                                if (TextUtils.isEmpty(checkOutRoomInfoDTO.getRetreated_total())) {
                                    retreatedTotalText.setText("——");
                                } else {
                                    retreatedTotalText.setText(checkOutRoomInfoDTO.getRetreated_total());
                                }

                                //费用汇总
                                if (TextUtils.isEmpty(checkOutRoomInfoDTO.getAmount_total())) {
                                    amountTotalText.setText("——");
                                } else {
                                    // The "元" suffix is added only to a present amount; the
                                    // receivable and retreated totals above are shown without it.
                                    amountTotalText.setText(checkOutRoomInfoDTO.getAmount_total() + "元");
                                }
                            }

                            // These are stored even when null, which replaces the lists from an
                            // earlier emission.
                            checkoutRoomList = response.getCheckout_room_dtolist();
                            overdueRoomGroups = response.getOverdue_room_group_dtos();

                            //滞纳金
                            overdueTable.removeAllViews();
                            if (overdueRoomGroups != null && !overdueRoomGroups.isEmpty()) {
                                for (OverdueRoomGroupDtos dto : overdueRoomGroups) {

                                    // Room name and overdue total are passed as received; an empty
                                    // value shows as "——".
                                    overdueTable.addView(
                                            createTableRow(
                                                    overdueTable,
                                                    inflater,
                                                    dto.getRoom_name(),
                                                    dto.getOverdue_total()));
                                }
                            } else {

                                overdueTable.addView(
                                        createTableRow(
                                                overdueTable,
                                                inflater,
                                                "——",
                                                "——"));
                            }

                            if (TextUtils.isEmpty(response.getOverdue_total())) {
                                overdueTotalText.setText("——");
                            } else {
                                overdueTotalText.setText(response.getOverdue_total() + "元");
                            }

                            if (TextUtils.isEmpty(response.getTotal())) {
                                totalText.setText("——");
                            } else {
                                totalText.setText(response.getTotal() + "元");
                            }

                            RefundTransferBean refundTransferBean = response.getRefund_transfer();
                            if (refundTransferBean != null) {

                                List<RetreatedItems> refundTransferRetreateds = refundTransferBean.getRetreated_items();
                                // This table is cleared only when there are items to show; with
                                // none it is hidden and its old rows stay in place.
                                if (refundTransferRetreateds != null && !refundTransferRetreateds.isEmpty()) {
                                    refundTransferTable.removeAllViews();
                                    refundTransferTable.setVisibility(View.VISIBLE);
                                    for (RetreatedItems dto : refundTransferRetreateds) {

                                        refundTransferTable.addView(
                                                createTableRow(
                                                        refundTransferTable,
                                                        inflater,
                                                        dto.getObject_code(),
                                                        dto.getObject_value()));
                                    }
                                } else {
                                    refundTransferTable.setVisibility(View.GONE);
                                }

                                //退房应退金额
                                if (TextUtils.isEmpty(refundTransferBean.getRetreated_total())) {
                                    noNeedTip.setText("本人同意放弃剩余【——】退款");
                                    refundTransferTotalText.setText("——");
                                } else {
                                    refundTransferTotalText.setText(refundTransferBean.getRetreated_total());
                                    noNeedTip.setText("本人同意放弃剩余【" + refundTransferBean.getRetreated_total() + "元】退款");
                                }

                            } else {

                                refundTransferTable.setVisibility(View.GONE);
                                refundTransferTotalText.setText("——");
                                noNeedTip.setText("本人同意放弃剩余【——】退款");
                            }
                        }
                    }

                });
    }

    /**
     * Inflates one two-column row without attaching it, so the caller adds it to the table. The
     * third cell is hidden, and a null or empty text becomes "——"; for example, ("", "50") renders
     * as "——" and "50".
     */
    private View createTableRow(ViewGroup parent, LayoutInflater inflater, String cell_one_text, String cell_two_text) {

        View rootView = inflater.inflate(R.layout.item_table_bill, parent, false);
        TextView cell_one = (TextView) rootView.findViewById(R.id.cell_one);
        TextView cell_two = (TextView) rootView.findViewById(R.id.cell_two);
        TextView cell_three = (TextView) rootView.findViewById(R.id.cell_three);
        cell_three.setVisibility(View.GONE);
        if (TextUtils.isEmpty(cell_one_text)) {
            cell_one_text = "——";
        }

        if (TextUtils.isEmpty(cell_two_text)) {
            cell_two_text = "——";
        }

        cell_one.setText(cell_one_text);
        cell_two.setText(cell_two_text);
        return rootView;
    }


    /**
     * 提交结算
     */
    private void submitCheckout(ConfirmcheckoutRecordRequest request) {

        // Any emission hides the overlay. Only a successful one posts the refresh event, shows the
        // toast and closes the screen, so on failure the form stays open for another try.
        ViewModelProviders.of(getActivity())
                .get(UserInfoViewModel.class)
                .confirmCheckoutRecord(request)
                .observe(this, customRoomBean -> {

                    progressLayout.setVisibility(View.GONE);
                    if (ServerBean.isSuccessful(customRoomBean)) {

                        RefeshEvent event = new RefeshEvent();
                        event.setType("CONFIRM_CHECKOUT_RECORD");
                        EventBus.getDefault().post(event);

                        ToastHelper.getInstance(getActivity()).show(getActivity(), "提交成功");
                        closeFragment();
                    }
                });
    }

    /**
     * Account-money mode enables submit and hides every refund-mode view without touching
     * isTransferIn. Otherwise it stores isTransferIn, and transfer-in shows the waiver layout and
     * tip, while refund shows the bank-transfer layout and tip.
     */
    private void updateRefundMode(boolean isTransferIn, boolean accountMoney) {

        if (accountMoney) {
            isAccountMoney = true;
            submitButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
            submitButton.setEnabled(true);

            refundModeLayout.setVisibility(View.GONE);
            transferLayout.setVisibility(View.GONE);
            transferTip.setVisibility(View.GONE);
            noNeedLayout.setVisibility(View.GONE);
            noNeedTip.setVisibility(View.GONE);
        } else {
            isAccountMoney = false;

            refundModeLayout.setVisibility(View.VISIBLE);
            this.isTransferIn = isTransferIn;//刷新退款方式
            if (isTransferIn) {
                transferLayout.setVisibility(View.GONE);
                transferTip.setVisibility(View.GONE);
                noNeedLayout.setVisibility(View.VISIBLE);
                noNeedTip.setVisibility(View.VISIBLE);
            } else {

                transferLayout.setVisibility(View.VISIBLE);
                transferTip.setVisibility(View.VISIBLE);
                noNeedLayout.setVisibility(View.GONE);
                noNeedTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * In transfer-in mode submit is always enabled. In refund mode it needs all three fields
     * non-empty by length, so a single space counts as filled.
     */
    private void updateSubmitState(boolean isTransferIn) {

        if (isTransferIn) {
            submitButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
            submitButton.setEnabled(true);
        } else {

            String userNameStr = refundNameEdit.getText().toString();
            String openBankStr = openBankEdit.getText().toString();
            String bankNoStr = bankNoEdit.getText().toString();

            if (userNameStr.length() > 0
                    && openBankStr.length() > 0
                    && bankNoStr.length() > 0) {

                submitButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
                submitButton.setEnabled(true);
            } else {
                submitButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
                submitButton.setEnabled(false);
            }
        }
    }


}
