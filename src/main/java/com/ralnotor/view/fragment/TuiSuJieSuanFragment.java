/*
 * Shows a check-out bill fetched by id and lets the user confirm it. newInstance puts the id in
 * the arguments. onCreateView calls bindView, which looks up the views and starts loadBill.
 * loadBill observes the UserInfoViewModel result, fills the header fields and the three item
 * tables, and sets the refund and payee flags. It then calls refreshView, which uses those flags
 * to decide which sections are visible. Tapping submit sends the same id to confirmRefund; on
 * success an EventBus refresh event is posted and the fragment closes.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.CheckOutRoomList;
import com.ralnotor.bean.ObjectDTO;
import com.ralnotor.bean.ProcessingCostsInfo;
import com.ralnotor.bean.ProcessingRefundDto;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.request.ConfirmRenterRequest;
import com.ralnotor.bean.response.TuiSuJiSuanResponse;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.UserInfoViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 确认退宿结算单
 */
public class TuiSuJieSuanFragment extends MainActivityFragment implements View.OnClickListener {
    //收款方式:转账 转账对应的值
    private TextView transferValueOneView;
    /**
     * Second line of the bank-transfer block, which shows the opening bank. The REFUND branch
     * fills it only when the pay type is TRANSFER. The ACCOUNT_MONEY and TRANSFER_IN branches hide
     * it, and refreshView shows or hides its container, zhuanzhang_view, through isZhuangTran.
     */
    private TextView transferValueTwoView;
    //收款方式对应的值
    private LinearLayout tableLayout;
    //收款方式对应的值
    private TextView valueOneView;
    /**
     * Its text depends on the branch: the Alipay account for REFUND with ALIPAY, or the
     * transferable amount for TRANSFER_IN. loadBill hides it for ACCOUNT_MONEY, but refreshView
     * sets its final visibility afterwards.
     */
    private TextView valueTwoView;
    private LinearLayout valueThreeLayout;
    //金额标签
    private TextView jin_e_lable;
    //退款金额
    private TextView priceView;
    //加载动画 布局
    private LinearLayout progressLayout;

    /**
     * These five flags are assigned only inside loadBill and read only by refreshView, so
     * refreshView must run after loadBill has set them. A branch that loadBill skips leaves a flag
     * at its earlier value, which is false on a fresh fragment.
     */
    private boolean isShouZhiDiKou; // 是否收支抵扣
    private boolean isZhuanZhang; // 退款方式是否为退款转收入
    private boolean isAlipayRefund; // 收款方式是否为支付宝
    private boolean isZhuangTran; // 收款方式是否为银行卡转账
    private boolean isOnlyKeShangZhangHu; // 退款方式是否为客商账户

    //==========================================================================================
    // 退宿结算单 id
    private Long billIdBg;
    //退房单号
    private TextView tuifang_danhao_valueView;
    //签约人
    private TextView qianyueren_valueView;
    //证件
    private TextView zhengjian_valueView;
    //手机号
    private TextView phone_valueView;
    //房号
    private TextView room_numView;
    //入住时间
    private TextView ruzhu_date_valueView;
    //退宿时间
    private TextView tuisu_date_valueView;
    /**
     * Filled with "start ~ end". Each side falls back to "--" on its own, so a missing end time
     * shows the formatted start followed by " ~ --".
     */
    private TextView free_date_valueView;

    //费用处理
    private LinearLayout feiyongchuli_layout;
    //应收项目
    private LinearLayout yingshou_table;
    //应退费用
    private LinearLayout yingtui_table;
    //抵扣
    private LinearLayout dikou_table;

    //应收项目总计
    private TextView yingshou_zongjiView;
    // 应退费用总计
    private TextView yingtui_zongjiView;

    //转账视图
    private LinearLayout zhuanzhang_view;
    //退款方式布局
    private LinearLayout tuikuanfangshi_layout;
    private TextView tuikuanfangshi_tv;//退款方式

    //收支抵扣文本显示
    private TextView is_ShouZhiDiKou_tv;
    //收支抵扣明细显示与隐藏
    private LinearLayout dikou_mingxi_view;
    //收支抵扣总计显示
    private TextView dikou_zongji_view;

    //收款方式
    private TextView shoukuanfangshi_tv;

    /**
     * The id is stored under "key_data". bindView reads it back with -1 as the default, and
     * loadBill and confirmRefund both run only when that value is not -1.
     */
    public static TuiSuJieSuanFragment newInstance(final Long id) {
        final TuiSuJieSuanFragment tuiSuJieSuanFragmen = new TuiSuJieSuanFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("key_data", id);
        tuiSuJieSuanFragmen.setArguments(bundle);
        return tuiSuJieSuanFragmen;
    }

    /**
     * 确认退宿结算单
     */
    private void confirmRefund(String id) {

        // Only the id goes into the request. The progress overlay stays up until the observer
        // receives a response, whether it succeeds or fails.
        ConfirmRenterRequest confirmRenterRequest = new ConfirmRenterRequest();
        confirmRenterRequest.setRefundID(id);
        progressLayout.setVisibility(View.VISIBLE);
        // The view model is taken from the activity, so it is shared with other fragments of that
        // activity. The observer is bound to this fragment's lifecycle.
        ViewModelProviders.of(getActivity()).get(UserInfoViewModel.class)
                .confirmRenter(confirmRenterRequest).observe(this, (data) -> {

            progressLayout.setVisibility(View.GONE);
            // On success, a RefeshEvent with type "CONFIRM_TUISU_RECORD" is broadcast so that
            // subscribers can reload their history, then a toast is shown and the fragment closes.
            // On failure the fragment stays open and shows the server message only when there is
            // one; otherwise the only visible effect is that the spinner is hidden.
            if (ServerBean.isSuccessful(data)) {
                // 确定成功后刷新账单历史记录
                RefeshEvent refeshEvent = new RefeshEvent();
                refeshEvent.setType("CONFIRM_TUISU_RECORD");
                EventBus.getDefault().post(refeshEvent);

                ToastHelper.getInstance(getActivity()).show(getActivity(), "提交成功");
                closeFragment();
            } else if (data != null && !TextUtils.isEmpty(data.getMessage())) {
                ToastHelper.getInstance(getActivity()).show(getActivity(), data.getMessage());
            }
        });
    }

    /**
     * 加载退宿结算单
     */
    private void loadBill(String id) {
        // Fills the whole screen from a single response. First the text fields, then the
        // receivable and refundable tables, then the deduction and refund block. refreshView runs
        // last, once the flags are set. If the call fails or the body is empty, only the two
        // totals are set to "——" and the other views keep their inflated content.
        progressLayout.setVisibility(View.VISIBLE);
        ViewModelProviders.of(getActivity()).get(UserInfoViewModel.class)
                .getRenterCheckout(id).observe(this, (data) -> {

            progressLayout.setVisibility(View.GONE);
            if (ServerBean.isSuccessful(data)) {
                TuiSuJiSuanResponse res = ServerBean.safeGetBizResponse(data);
                // Each text field falls back to an empty string when the server leaves it empty. A
                // date is formatted as yyyy.MM.dd only when it is non-null and greater than zero;
                // otherwise the field is blank.
                if (res != null) {
                    //退房单号
                    tuifang_danhao_valueView.setText(!TextUtils.isEmpty(res.getRenter_checkout_number())?res.getRenter_checkout_number():"");
                    //签约人
                    qianyueren_valueView.setText(!TextUtils.isEmpty(res.getRenter_name())?res.getRenter_name():"");
                    //证件
                    zhengjian_valueView.setText(!TextUtils.isEmpty(res.getCret_num())?res.getCret_num():"");
                    //手机号
                    phone_valueView.setText(!TextUtils.isEmpty(res.getRenter_phone())?res.getRenter_phone():"");
                    //房号
                    room_numView.setText(!TextUtils.isEmpty(res.getRoom_name())?res.getRoom_name():"");
                    //入住时间
                    ruzhu_date_valueView.setText((res.getCheck_in_time() != null && res.getCheck_in_time() > 0L) ?
                            DateUtils.format(res.getCheck_in_time(), "yyyy.MM.dd") : "");
                    //免费期时间段
                    String startTime = (res.getFree_start_time() != null && res.getFree_start_time() > 0L) ?
                            DateUtils.format(res.getFree_start_time(), "yyyy.MM.dd") : "--";
                    String endTime = (res.getFree_end_time() != null && res.getFree_end_time() > 0L) ?
                            DateUtils.format(res.getFree_end_time(), "yyyy.MM.dd") : "--";
                    free_date_valueView.setText(startTime + " ~ " + endTime);
                    //退宿时间
                    tuisu_date_valueView.setText((res.getCheck_out_time() != null && res.getCheck_out_time() > 0L) ?
                            DateUtils.format(res.getCheck_out_time(), "yyyy.MM.dd") : "");

                    //费用处理
                    CheckOutRoomList check_out_room_list = res.getCheck_out_room_list();
                    // One inflater is shared by every row built below.
                    LayoutInflater inflater = getLayoutInflater();

                    if (check_out_room_list != null) {
                        //应收项目
                        List<ObjectDTO> dtoYingshouList = check_out_room_list.getReceivable_items();
                        // The table is cleared before rows are added, so a second load replaces
                        // the rows instead of adding to them.
                        yingshou_table.removeAllViews();
                        if (null == dtoYingshouList || dtoYingshouList.isEmpty()) {
                            // The "" placeholder here and the "——" placeholder in the refundable
                            // table look the same on screen, because createTableRow turns any
                            // empty cell into "——".
                            yingshou_table.addView(this.createTableRow(yingshou_table, inflater, true, true, true, 1, 2, 1, "", "", ""));
                        } else {
                            for (ObjectDTO dto : dtoYingshouList) {
                                yingshou_table.addView(this.createTableRow(yingshou_table, inflater, true, true, true, 1, 2, 1
                                        , (dto.getObject_code() != null ? ("" + dto.getObject_code()) : ""), (dto.getObject_name() != null ? ("" + dto.getObject_name()) : ""), (dto.getObject_value() != null ? ("" + dto.getObject_value()) : "")));
                            }
                        }
                        //应收项目总计
                        yingshou_zongjiView.setText(TextUtils.isEmpty(check_out_room_list.getReceivable_total())?"——":check_out_room_list.getReceivable_total());

                        //应退项目
                        List<ObjectDTO> dtoYingtuiList = check_out_room_list.getRetreated_items();
                        // Same rebuild pattern as the receivable table. Each row shows code, name
                        // and value, and a null field becomes an empty cell.
                        yingtui_table.removeAllViews();
                        if (null == dtoYingtuiList || dtoYingtuiList.isEmpty()) {
                            yingtui_table.addView(this.createTableRow(yingtui_table, inflater, true, true, true, 1, 2, 1, "——", "——", "——"));
                        } else {
                            for (ObjectDTO dto : dtoYingtuiList) {
                                yingtui_table.addView(this.createTableRow(yingtui_table, inflater, true, true, true, 1, 2, 1, (dto.getObject_code() != null ? ("" + dto.getObject_code()) : "")
                                        , (dto.getObject_name() != null ? ("" + dto.getObject_name()) : ""), (dto.getObject_value() != null ? ("" + dto.getObject_value()) : "")));
                            }
                        }
                        // 应退费用总计
                        yingtui_zongjiView.setText(TextUtils.isEmpty(check_out_room_list.getRetreated_total())?"——":check_out_room_list.getRetreated_total());
                    } else {
                        // When the room list is absent, one placeholder row is added to each table
                        // without clearing it first, and both totals keep their previous text.
                        yingshou_table.addView(this.createTableRow(yingshou_table, inflater, true, true, true, 1, 2, 1, "", "", ""));
                        yingtui_table.addView(this.createTableRow(yingtui_table, inflater, true, true, true, 1, 2, 1, "——", "——", "——"));
                    }

                    //收支抵扣
                    ProcessingCostsInfo processing_costs_info = res.getProcessing_costs_info();
                    if (processing_costs_info != null) {
                        feiyongchuli_layout.setVisibility(View.VISIBLE);
                        // The deduction flag comes straight from the server. It is used only by
                        // refreshView, which shows or hides the deduction detail section.
                        isShouZhiDiKou = processing_costs_info.isDeduction();
                        //收支抵扣明细
                        List<ObjectDTO> dtoShouZhiDiKoulist = processing_costs_info.getAfter_deduction_list();
                        dikou_table.removeAllViews();
                        if (null == dtoShouZhiDiKoulist || dtoShouZhiDiKoulist.isEmpty()) {
                            // Deduction rows pass false for the third cell, so only code and value
                            // show. With weights 1 and 2, the value cell takes two thirds of the
                            // row's width.
                            dikou_table.addView(this.createTableRow(dikou_table, inflater, true, true, false, 1, 2, 1, "", "", ""));
                        } else {
                            for (ObjectDTO dto : dtoShouZhiDiKoulist) {
                                dikou_table.addView(this.createTableRow(dikou_table, inflater, true, true, false, 1, 2, 1, (dto.getObject_code() != null ? ("" + dto.getObject_code()) : "")
                                        , (dto.getObject_value() != null ? ("" + dto.getObject_value()) : ""), ""));
                            }
                        }

                        // 抵扣合计大于 0 时显示负值，否则显示绝对值
                        if(TextUtils.isEmpty(processing_costs_info.getTotal())) {
                           dikou_zongji_view.setText("——");
                        } else if(Float.parseFloat(processing_costs_info.getTotal()) > 0){
                            // The displayed sign is the reverse of the server's: a total of "12.5"
                            // shows "-12.5", and "-3" shows "3.0" through Math.abs. A total of "0"
                            // shows "0.0", because the number goes through Float's string form.
                            dikou_zongji_view.setText("-"+Float.parseFloat(processing_costs_info.getTotal()));
                        } else {
                            dikou_zongji_view.setText((""+Math.abs(Float.parseFloat(processing_costs_info.getTotal()))));
                        }
                        // 抵扣合计为空或不大于 0 时隐藏退款方式和收款信息
                        boolean isWuYongDiKou = (!TextUtils.isEmpty(processing_costs_info.getTotal()) && Float.parseFloat(processing_costs_info.getTotal()) > 0) ? false : true;
                        // The refund-method row and the payee table appear only when the deduction
                        // total is a number greater than zero. The rest of the refund block is
                        // still filled in while they are hidden.
                        if(isWuYongDiKou) {
                            tuikuanfangshi_layout.setVisibility(View.GONE);
                            tableLayout.setVisibility(View.GONE);
                        } else {
                            tuikuanfangshi_layout.setVisibility(View.VISIBLE);
                            tableLayout.setVisibility(View.VISIBLE);
                        }
                        //退款方式处理
                        ProcessingRefundDto dto = processing_costs_info.getProcessing_refund_dto();

                        // When there is no refund DTO, the refund and payee views and the related
                        // flags stay as they were.
                        if (dto != null) {
                            if(!TextUtils.isEmpty(dto.getRefund_type())) {
                                String tuikuanfangshi = "";
                                // Known refund types map to labels. An unknown type leaves the
                                // label empty, so the text reads "退款方式：" with nothing after it.
                                if(dto.getRefund_type().equals("REFUND")) {
                                    tuikuanfangshi = "转账";
                                }
                                if(dto.getRefund_type().equals("ACCOUNT_MONEY")) {
                                    tuikuanfangshi = "客商账户";
                                }
                                if(dto.getRefund_type().equals("TRANSFER_IN")) {
                                    tuikuanfangshi = "退款转收入";
                                }
                                tuikuanfangshi_tv.setText("退款方式：" + tuikuanfangshi);
                                // isZhuanZhang is true only for TRANSFER_IN. Together with
                                // isAlipayRefund, refreshView uses it to decide whether
                                // valueTwoView can be shown.
                                isZhuanZhang = "TRANSFER_IN".equals(dto.getRefund_type()) ?  true : false;
                            } else {
                                tuikuanfangshi_tv.setText("退款方式：——");
                            }
                            // The payee details and the amount line are built only inside this
                            // branch. If the pay type is empty, the refund-type branches below
                            // never run, and the payee method line is hidden at the else below.
                            if(!TextUtils.isEmpty(dto.getPay_type())) {
                                shoukuanfangshi_tv.setVisibility(View.VISIBLE);
                                String shoukuanfangshi = "";
                                if(dto.getPay_type().equals("TRANSFER")) {
                                    shoukuanfangshi = "银行卡";
                                }
                                if(dto.getPay_type().equals("ALIPAY")) {
                                    shoukuanfangshi = "支付宝";
                                }
                                shoukuanfangshi_tv.setText("收款方式：" + shoukuanfangshi);
                                // Exactly one of these two flags can be true, and only for the two
                                // known pay types. Any other pay type clears both, so the REFUND
                                // branch fills no payee fields.
                                isZhuangTran = "TRANSFER".equals(dto.getPay_type()) ?  true : false;
                                isAlipayRefund = "ALIPAY".equals(dto.getPay_type()) ?  true : false;
                                String refundType = dto.getRefund_type();
                                if(!TextUtils.isEmpty(refundType)) {
                                    // REFUND shows the payee details. A bank transfer uses the two
                                    // transfer views plus the account number in valueOneView;
                                    // Alipay uses valueOneView for the name and valueTwoView for
                                    // the account.
                                    if(refundType.equals("REFUND")) {
                                        isOnlyKeShangZhangHu = false;
                                        if(isZhuangTran) {
                                            if(!TextUtils.isEmpty(dto.getPay_name())) {
                                                transferValueOneView.setText(("收款人姓名：") + dto.getPay_name());
                                            } else {
                                                transferValueOneView.setText(("收款人姓名：——"));
                                            }
                                            if(!TextUtils.isEmpty(dto.getOpen_bank())) {
                                                transferValueTwoView.setText(("开户行：") + dto.getOpen_bank());
                                            } else {
                                                transferValueTwoView.setText(("——"));
                                            }
                                            valueOneView.setText("银行账号：" + (TextUtils.isEmpty(dto.getBank_no()) ? "——" : dto.getBank_no()));
                                        } else if(isAlipayRefund) {
                                            if(!TextUtils.isEmpty(dto.getPay_name())) {
                                                valueOneView.setText(("收款人姓名：") + dto.getPay_name());
                                            } else {
                                                valueOneView.setText("收款人姓名：——");
                                            }
                                            if(!TextUtils.isEmpty(dto.getBank_no())) {
                                                valueTwoView.setText(("支付宝账号：") + dto.getBank_no());
                                            } else {
                                                valueTwoView.setText(("支付宝账号："));
                                            }
                                        }
                                        jin_e_lable.setText("");
                                        SpannableStringBuilder priceBuilder = new SpannableStringBuilder();
                                        priceBuilder.append("退款金额（元）：" + (TextUtils.isEmpty(dto.getPrice())? "——" : dto.getPrice()));
                                        // The colour span covers characters 0 to 8, which is
                                        // exactly the eight-character label "退款金额（元）：". Only the
                                        // label becomes #333333, and the amount keeps the
                                        // TextView's default colour.
                                        priceBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        priceView.setText(priceBuilder);
                                    }
                                    // ACCOUNT_MONEY shows only the account name in valueOneView
                                    // and the amount, which is labelled as transferred money.
                                    // isOnlyKeShangZhangHu makes refreshView keep valueTwoView
                                    // hidden even if isAlipayRefund is true.
                                    if(refundType.equals("ACCOUNT_MONEY")) {
                                        // 客商账户：只显示客商账户名称和转移金额
                                        isOnlyKeShangZhangHu = true;
                                        shoukuanfangshi_tv.setVisibility(View.GONE);
                                        transferValueOneView.setVisibility(View.GONE);
                                        transferValueTwoView.setVisibility(View.GONE);
                                        valueTwoView.setVisibility(View.GONE);
                                        if(!TextUtils.isEmpty(dto.getPay_name())) {
                                            valueOneView.setText(("客商账户：") + dto.getPay_name());
                                        } else {
                                            valueOneView.setText(("客商账户：——"));
                                        }
                                        jin_e_lable.setText("");
                                        SpannableStringBuilder priceBuilder = new SpannableStringBuilder();
                                        priceBuilder.append("转移金额（元）：" + (TextUtils.isEmpty(dto.getPrice())? "——" : dto.getPrice()));
                                        // The eight-character label "转移金额（元）：" matches the span
                                        // end of 8, as in the REFUND branch.
                                        priceBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        priceView.setText(priceBuilder);
                                    }
                                    // TRANSFER_IN replaces the payee details with the transferable
                                    // items and their amount. The bottom line shows total_price
                                    // instead of price.
                                    if(refundType.equals("TRANSFER_IN")) {
                                        isOnlyKeShangZhangHu = false;
                                        transferValueOneView.setVisibility(View.GONE);
                                        transferValueTwoView.setVisibility(View.GONE);
                                        shoukuanfangshi_tv.setVisibility(View.GONE);
                                        if(!TextUtils.isEmpty(dto.getTransferable())) {
                                            valueOneView.setText(("可转收入费用：") + dto.getTransferable());
                                        } else {
                                            valueOneView.setText("可转收入费用：——");
                                        }
                                        if(!TextUtils.isEmpty(dto.getPrice())) {
                                            valueTwoView.setText(("可转收入金额（元）：") + dto.getPrice());
                                        } else {
                                            valueTwoView.setText("可转收入金额（元）：——");
                                        }
                                        jin_e_lable.setText("");
                                        SpannableStringBuilder priceBuilder = new SpannableStringBuilder();
                                        priceBuilder.append(("转收入总金额（元）：") + (TextUtils.isEmpty(dto.getTotal_price())? "——" : dto.getTotal_price()));
                                        // This label, "转收入总金额（元）：", is ten characters long, which
                                        // is why this span ends at 10 instead of 8.
                                        priceBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        priceView.setText(priceBuilder);
                                    }
                                }
                            } else {
                                // An empty pay type leaves valueOneView, valueTwoView and
                                // priceView with their earlier text.
                                shoukuanfangshi_tv.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // With no processing info, the whole cost-handling section is hidden and
                        // the flags are not changed.
                        feiyongchuli_layout.setVisibility(View.GONE);
                    }

                    // refreshView reads the flags set above, so it has to come after all of them.
                    refreshView();

                } else {
                    // A successful call with an empty business body only resets the two totals.
                    yingtui_zongjiView.setText("——");
                    yingshou_zongjiView.setText("——");
                }
            } else {
                yingtui_zongjiView.setText("——");
                yingshou_zongjiView.setText("——");
            }

        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // bindView also starts the bill request, so loading begins as soon as the view is created.
        View view = inflater.inflate(R.layout.fragment_tuisu_bill, container, false);
        bindView(view);

        return view;
    }

    /**
     * Builds one row of three cells from item_table_bill. Each visible cell gets zero width and a
     * weight, so cells share the row width by weight: 1, 2, 1 gives the middle cell half. A hidden
     * cell is GONE and takes no space.
     */
    private View createTableRow(ViewGroup parent, LayoutInflater inflater, boolean isFirstVisible, boolean isSecondVisible,
                                boolean isThreeVisible, int oneWeight, int twoWeight, int threeWeight, String oneStr, String twoStr, String threeStr) {
        View convertView = inflater.inflate(R.layout.item_table_bill, parent, false);
        TextView one = convertView.findViewById(R.id.cell_one);
        TextView two = convertView.findViewById(R.id.cell_two);
        TextView four = convertView.findViewById(R.id.cell_three);
        // Empty or null text becomes "——", so every caller's empty placeholder looks the same.
        String oneContent = TextUtils.isEmpty(oneStr) ? "——" : oneStr;
        String twoContent = TextUtils.isEmpty(twoStr) ? "——" : twoStr;
        String threeContent = TextUtils.isEmpty(threeStr) ? "——" : threeStr;

        if (isFirstVisible) {
            one.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams parmasOne = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            parmasOne.weight = oneWeight;
            one.setLayoutParams(parmasOne);
            one.setText(oneContent);
        } else {
            one.setVisibility(View.GONE);
        }

        if (isSecondVisible) {
            two.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams parmasTwo = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            parmasTwo.weight = twoWeight;
            // Only the middle cell gets the dp_1 side margins, which separate it from its
            // neighbours.
            parmasTwo.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_1);
            parmasTwo.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_1);
            two.setLayoutParams(parmasTwo);
            two.setText(twoContent);
        } else {
            two.setVisibility(View.GONE);
        }

        if (isThreeVisible) {
            four.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams parmasFour = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            parmasFour.weight = threeWeight;
            four.setLayoutParams(parmasFour);
            four.setText(threeContent);
        } else {
            four.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches every view that loadBill and refreshView write to. These lookups must finish before
     * loadBill is called at the end, because its observer writes to the cached fields.
     */
    private void bindView(View view) {
        TextView title = view.findViewById(R.id.title);
        title.setText("退宿结算单");

        View back = view.findViewById(R.id.back);
        back.setOnClickListener(this);

        // 退房单号
        tuifang_danhao_valueView = (TextView) view.findViewById(R.id.tuifang_danhao_value);

        // 签约人
        qianyueren_valueView = (TextView) view.findViewById(R.id.qianyueren_value);

        // 证件
        zhengjian_valueView = (TextView) view.findViewById(R.id.zhengjian_value);

        //手机号
        phone_valueView = (TextView) view.findViewById(R.id.phone_value);

        //房号
        room_numView = (TextView) view.findViewById(R.id.room_num_value);

        //入住时间
        ruzhu_date_valueView = (TextView) view.findViewById(R.id.ruzhu_date_value);

        //免费期时间段
        free_date_valueView  = (TextView) view.findViewById(R.id.free_date_value);

        //退宿时间
        tuisu_date_valueView = (TextView) view.findViewById(R.id.tuisu_date_value);

        //费用处理
        feiyongchuli_layout = (LinearLayout) view.findViewById(R.id.feiyongchuli_layout);
        //应收项目
        yingshou_table = (LinearLayout) view.findViewById(R.id.yingshou_table);
        //应退费用
        yingtui_table = (LinearLayout) view.findViewById(R.id.yingtui_table);
        //抵扣
        dikou_table = (LinearLayout) view.findViewById(R.id.dikou_table);

        //应收项目总计
        yingshou_zongjiView = (TextView) view.findViewById(R.id.yingshou_zongji_value);
        //应退费用总计
        yingtui_zongjiView = (TextView) view.findViewById(R.id.yingtui_zongji_value);
        //收支抵扣总计
        dikou_zongji_view = (TextView) view.findViewById(R.id.dikou_zongji_value);

        //=================================================================================
        //收支抵扣文本显示
        is_ShouZhiDiKou_tv = (TextView) view.findViewById(R.id.is_ShouZhiDiKou_tv);
        //转账视图
        zhuanzhang_view = (LinearLayout) view.findViewById(R.id.zhuanzhang_view);
        //退款方式布局
        tuikuanfangshi_layout = (LinearLayout) view.findViewById(R.id.tuikuanfangshi_layout);
        tuikuanfangshi_tv = (TextView) view.findViewById(R.id.tuikuanfangshi_tv);//退款方式

        //收支抵扣明细显示与隐藏
        dikou_mingxi_view = (LinearLayout) view.findViewById(R.id.dikou_mingxi_view);
        //收款方式
        shoukuanfangshi_tv = (TextView) view.findViewById(R.id.shoukuanfangshi_tv);

        // 转账视图
        transferValueOneView = (TextView) view.findViewById(R.id.zhuanzhuang_value_one);
        transferValueTwoView = (TextView) view.findViewById(R.id.zhuanzhuang_value_two);
        //收款方式对应的值
        tableLayout = (LinearLayout) view.findViewById(R.id.table_layout);
        valueOneView = (TextView) view.findViewById(R.id.value_one);
        valueTwoView = (TextView) view.findViewById(R.id.value_two);
        valueThreeLayout = (LinearLayout) view.findViewById(R.id.value_three);
        jin_e_lable = (TextView) view.findViewById(R.id.jin_e_lable);
        priceView = (TextView) view.findViewById(R.id.price_tv);
        //加载动画
        progressLayout = (LinearLayout) view.findViewById(R.id.progressBar_layout);

        //取消
        view.findViewById(R.id.cancel).setOnClickListener(this);
        //提交
        view.findViewById(R.id.submit).setOnClickListener(this);
        //读取结算单 id 并加载
        Bundle bundle = getArguments();

        if (null != bundle) {
            // getLong returns -1 when the key is missing. After autoboxing the field is never null
            // here, so -1 is the only value that stops the load.
            billIdBg = bundle.getLong("key_data", -1L);
            if (null != billIdBg && billIdBg != -1) {
                loadBill("" + billIdBg);
            }
        }
    }

    /**
     * Applies the flags that loadBill set. The deduction flag switches both the yes/no text and
     * the detail section. isZhuangTran shows the bank-transfer block.
     */
    private void refreshView() {
        // 是否收支抵扣部分
        if(isShouZhiDiKou) {
            is_ShouZhiDiKou_tv.setText("是否收支抵扣：     是");
            dikou_mingxi_view.setVisibility(View.VISIBLE);
        } else {
            is_ShouZhiDiKou_tv.setText("是否收支抵扣：     否");
            dikou_mingxi_view.setVisibility(View.GONE);
        }
        // 选择的是转账
        if(isZhuangTran) {
            zhuanzhang_view.setVisibility(View.VISIBLE);
        } else {
            zhuanzhang_view.setVisibility(View.GONE);
        }
        // 既非退款转收入也非支付宝，或退款方式为客商账户时隐藏第二个值
        if(!isZhuanZhang && !isAlipayRefund){
            // valueTwoView is shown only for TRANSFER_IN or Alipay, and then only when the refund
            // type is not ACCOUNT_MONEY. For example, Alipay with REFUND shows it, while
            // ACCOUNT_MONEY hides it whatever the pay type.
            valueTwoView.setVisibility(View.GONE);
        } else {
            if(isOnlyKeShangZhangHu) {
                valueTwoView.setVisibility(View.GONE);
            } else {
                valueTwoView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // When ClickGuard reports a fast repeat click, the click is ignored, so a double tap on
        // submit does not send two confirm requests.
        if (ClickGuard.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.back:
            // Back and cancel both close the fragment without sending anything.
            case R.id.cancel:
                closeFragment();
                break;
            case R.id.submit://确认提交接口
                // Submit uses the same -1 check as the load, so without a valid id in the
                // arguments it does nothing.
                if (null != billIdBg && billIdBg != -1) {
                    confirmRefund("" + billIdBg);
                }

                break;
        }
    }
}
