/*
 * Shows the detail screen for one repair order. The arguments give the order id and a secondary
 * status, initView binds the views and uses that status to show or hide the plan, handled and
 * content sections, and lazyLoad fetches the order and passes it to bindDetail. bindDetail fills
 * the labels, photos, plan and result, then picks the progress bar: a server-sent progress list
 * goes to showProgressSteps, and otherwise loadRepairStatus fetches a status that showStatusSteps
 * draws as a fixed seven-step bar. The remark fields, the payer flag, the last progress list and
 * the show-all flag are fields shared between these passes. Confirming a plan, or a RefreshEvent
 * received after the bill screen has been opened, reloads the data through the same path.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnotor.R;
import com.ralnotor.event.ActionEvent;
import com.ralnotor.event.RefreshEvent;
import com.ralnotor.bean.FixAndCleanInfo;
import com.ralnotor.bean.RemarkDto;
import com.ralnotor.bean.RepairProgressDto;
import com.ralnotor.bean.RepairSchemeDto;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.StepModel;
import com.ralnotor.bean.request.PostStringBodyRequest;
import com.ralnotor.bean.response.ClearFixProgressResponse;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.view.customview.VerticalStepView;
import com.ralnotor.view.customview.VerticalStepViewFix;
import com.ralnotor.viewmodel.ActionViewModel;
import com.ralnotor.viewmodel.RoomListViewModel;
import com.ralnotor.widget.GridLayoutManagerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 报修订单申请详情
 */
public class MyFixListDetailFragment extends MainActivityLazyFragment implements View.OnClickListener {

    /**
     * Argument key for the order id, which every detail, progress and status request sends.
     */
    private static final String KEY_DATA = "key_data";
    /**
     * Argument key for the status given at creation; it only drives section visibility in
     * updateLayoutsByStatus, while the step bar uses the status fetched from the server.
     */
    private static final String KEY_SECOND_STATUS = "key_data_second";
    /**
     * Read from the arguments in onCreate; if no arguments were set it stays null and is passed as
     * null to the requests.
     */
    private String fixId;
    /**
     * Non-null once registerActionObserver has run, which keeps repeated bill clicks from adding a
     * second observer.
     */
    private Observer<ActionEvent> actionListener;
    private String secondaryStatus;
    private TextView costBearerView;//维修费用承担主体
    private TextView waitingSureFlag;//待确认标记
    private TextView sureFlag;//已确认标记
    private LinearLayout priceLayout;//材料费、人工费总布局
    private TextView clPriceView;//材料费
    private TextView rgPriceView;//人工费
    private TextView planTimeView;//计划时间
    private TextView tipView;//去确认提示
    private TextView acceptPlanView;//接受方案
    private VerticalStepView stepView;//按状态生成的步骤引导条
    private VerticalStepViewFix stepViewFix;//按维修进度生成的步骤引导条
    private LinearLayout stepLayout;//引导条总布局，包含stepView和 stepViewFix
    private TextView moreView;//查看全部步骤
    private TextView waitingPayFlag;//待支付标记
    private TextView payFlag;//已支付标记
    private TextView detailPayView;//账单详情按钮
    private LinearLayout resultLayout;//结果布局
    private LinearLayout pcPriceLayout;//维修费用结果布局
    private TextView resultView;//维修结果
    private TextView pcPriceView;//材料费用
    private TextView fixPriceView;//人工费用
    private TextView slTimeView;//受理时间
    private TextView sqTimeView;//申请时间
    private TextView roomView;//报修房间
    private TextView typeView;//报修类型
    private TextView urgencyView;//紧急程度
    private TextView fixDateView;//派单日期
    private TextView fixTimeView;//派单时段
    private TextView partView;//维修部位
    private TextView remarkView;//备注
    private LinearLayout handledLayout;//已处理区域布局
    private LinearLayout platLayout;//维修方案布局
    private LinearLayout contentLayout;//详情内容区域布局
    private LinearLayout fixDateLayout;//派单日期总布局
    private LinearLayout fixTimeLayout;//派单时段总布局
    private LinearLayout roomLayout;//房间信息总布局
    private Adapter imageAdapter;
    /**
     * Last list built by showProgressSteps; the more button hands this full list to stepViewFix.
     */
    private List<StepModel> stepModels;
    /**
     * Progress list from the most recent detail reply; refreshProgress uses its emptiness to
     * choose between the status request and a full detail reload.
     */
    private List<RepairProgressDto> progressList;
    /**
     * Set from the plan's payer in bindDetail and read by showStatusSteps for the WAIT_PAY payment
     * label; it is left unchanged when the payer is neither LESSEE nor FLAT.
     */
    private boolean isFlatPayer;
    /**
     * Once the more button is pressed this stays true, so later redraws of the progress bar skip
     * the three-step cut.
     */
    private boolean showAllSteps;
    /**
     * Remark state from the latest status response; showStatusSteps attaches the flag, time and
     * text to the plan-confirmation step.
     */
    private boolean hasRemark;
    private String remark;
    private String remarkTime;


    /**
     * 确认方案
     *
     * @param id 方案id
     */
    private void confirmPlan(String id) {
        // The plan id travels in the request body, and the reply is observed with this fragment as
        // lifecycle owner.
        PostStringBodyRequest postStringBodyRequest = new PostStringBodyRequest();
        postStringBodyRequest.setId(id);
        ViewModelProviders.of(this).get(RoomListViewModel.class)
                .confirmRepair(postStringBodyRequest)
                .observe(this, bean -> {
                    // Only a successful reply changes the screen; on failure the waiting flag and
                    // the accept button stay visible.
                    if (ServerBean.isSuccessful(bean)) {
                        // These steps switch the plan card to its confirmed look, the same state
                        // bindDetail draws for an AGREED plan, without waiting for a reload.
                        platLayout.setBackgroundDrawable(null);
                        platLayout.setPadding(0, 0, 0, 0);
                        waitingSureFlag.setVisibility(View.GONE);
                        sureFlag.setVisibility(View.VISIBLE);
                        tipView.setVisibility(View.GONE);
                        acceptPlanView.setVisibility(View.GONE);
                        //通知报修列表刷新
                        ViewModelProviders.of(this)
                                .get(ActionViewModel.class)
                                .dispatchActionToFragment(MyFixListFragment.class.getCanonicalName(), new RefreshEvent());
                        // Redraws the progress bar along the path used last time: a status request
                        // when the detail had no progress list, otherwise a full detail reload
                        // that rebuilds the list.
                        refreshProgress();
                    }
                });
    }

    /**
     * Builds the fixed seven-step bar for a status from the status request. Each step gets a
     * title, a caption and a state of COMPLETED, PROCESSING or DEFAULT, and the further the order
     * has moved, the more steps read COMPLETED. For example, WAIT_CONFIRM marks the first three
     * COMPLETED and attaches the stored remark to the third, while FIXED marks six COMPLETED. The
     * last step is DEFAULT in every built list.
     */
    private void showStatusSteps(String status) {
        // The status bar and the progress bar share stepLayout, so the other bar is hidden and
        // this one emptied before the status is checked; a null, empty or unlisted status
        // therefore leaves an empty bar.
        stepViewFix.setVisibility(View.GONE);
        stepView.setVisibility(View.VISIBLE);
        stepView.removeAllViews();
        if (status == null || status.isEmpty()) return;
        switch (status) {
            // These three statuses hide the whole step area, which also covers any progress bar
            // drawn earlier.
            case "WAITING":
            case "INVALID":
            case "IGNORE":
                //隐藏步骤条
                stepLayout.setVisibility(View.GONE);
                break;
            // From here each case makes the step area visible again, because an earlier pass may
            // have hidden it.
            case "WAIT_REPAIR"://待维修
                stepLayout.setVisibility(View.VISIBLE);
                List<StepModel> datas = new ArrayList<>();
                // In WAIT_REPAIR the confirmation step is still PROCESSING and carries no remark;
                // the stored remark is passed only from WAIT_CONFIRM onward.
                StepModel step1 = new StepModel("已报修", "提交报修申请", "COMPLETED", false,"","");
                StepModel step2 = new StepModel("已安排维修人员", "维修人员上门维修", "COMPLETED", false,"","");
                StepModel step3 = new StepModel("待确认", "维修方案与客户确认", "PROCESSING", false,"","");
                StepModel step4 = new StepModel("待维修", "根据维修方案进行维修", "PROCESSING", false,"","");
                StepModel step5 = new StepModel("待支付", "支付维修费用", "PROCESSING", false,"","");
                StepModel step6 = new StepModel("待评价", "维修服务评价", "PROCESSING", false,"","");
                StepModel step7 = new StepModel("订单完成", "维修服务订单完成", "DEFAULT", false,"","");
                datas.add(step1);
                datas.add(step2);
                datas.add(step3);
                datas.add(step4);
                datas.add(step5);
                datas.add(step6);
                datas.add(step7);
                // The list goes to the step view together with the status and the FIX tag.
                stepView.setData(datas, status, "FIX");
                break;
            case "WAIT_CONFIRM"://待确认
                stepLayout.setVisibility(View.VISIBLE);
                datas = new ArrayList<>();
                step1 = new StepModel("已报修", "提交报修申请", "COMPLETED", false,"","");
                step2 = new StepModel("已安排维修人员", "维修人员上门维修", "COMPLETED", false,"","");
                // The remark flag, time and text come from the last status response, which
                // loadRepairStatus stores just before calling this method.
                step3 = new StepModel("待确认", "维修方案与客户确认", "COMPLETED", hasRemark,remarkTime,remark);
                step4 = new StepModel("待维修", "根据维修方案进行维修", "PROCESSING", false,"","");
                step5 = new StepModel("待支付", "支付维修费用", "PROCESSING", false,"","");
                step6 = new StepModel("待评价", "维修服务评价", "PROCESSING", false,"","");
                step7 = new StepModel("订单完成", "维修服务订单完成", "DEFAULT", false,"","");
                datas.add(step1);
                datas.add(step2);
                datas.add(step3);
                datas.add(step4);
                datas.add(step5);
                datas.add(step6);
                datas.add(step7);
                stepView.setData(datas, status, "FIX");
                break;
            case "EFFECTIVE"://生效中(维修中)
                stepLayout.setVisibility(View.VISIBLE);
                datas = new ArrayList<>();
                step1 = new StepModel("已报修", "提交报修申请", "COMPLETED", false,"","");
                step2 = new StepModel("已安排维修人员", "维修人员上门维修", "COMPLETED", false,"","");
                step3 = new StepModel("已确认", "维修方案与客户确认", "COMPLETED", hasRemark,remarkTime,remark);
                step4 = new StepModel("维修中", "根据维修方案进行维修", "COMPLETED", false,"","");
                step5 = new StepModel("待支付", "支付维修费用", "PROCESSING", false,"","");
                step6 = new StepModel("待评价", "维修服务评价", "PROCESSING", false,"","");
                step7 = new StepModel("订单完成", "维修服务订单完成", "DEFAULT", false,"","");
                datas.add(step1);
                datas.add(step2);
                datas.add(step3);
                datas.add(step4);
                datas.add(step5);
                datas.add(step6);
                datas.add(step7);
                stepView.setData(datas, status, "FIX");
                break;
            case "WAIT_PAY"://待支付
                stepLayout.setVisibility(View.VISIBLE);
                datas = new ArrayList<>();
                step1 = new StepModel("已报修", "提交报修申请", "COMPLETED", false,"","");
                step2 = new StepModel("已安排维修人员", "维修人员上门维修", "COMPLETED", false,"","");
                step3 = new StepModel("已确认", "维修方案与客户确认", "COMPLETED", hasRemark, remarkTime,remark);
                step4 = new StepModel("已维修", "根据维修方案进行维修", "COMPLETED", false,"","");
                // Both variants are COMPLETED and only the title differs: it reads as already paid
                // when the plan's payer was FLAT, as recorded in isFlatPayer.
                step5 = isFlatPayer ? new StepModel("已支付", "支付维修费用", "COMPLETED", false,"","") :
                        new StepModel("待支付", "支付维修费用", "COMPLETED", false,"","");
                step6 = new StepModel("待评价", "维修服务评价", "PROCESSING", false,"","");
                step7 = new StepModel("订单完成", "维修服务订单完成", "DEFAULT", false,"","");
                datas.add(step1);
                datas.add(step2);
                datas.add(step3);
                datas.add(step4);
                datas.add(step5);
                datas.add(step6);
                datas.add(step7);
                stepView.setData(datas, status, "FIX");
                break;
            case "WAIT_COMMENT"://待评价
                stepLayout.setVisibility(View.VISIBLE);
                datas = new ArrayList<>();
                step1 = new StepModel("已报修", "提交报修申请", "COMPLETED", false,"","");
                step2 = new StepModel("已安排维修人员", "维修人员上门维修", "COMPLETED", false,"","");
                step3 = new StepModel("已确认", "维修方案与客户确认", "COMPLETED", hasRemark,remarkTime,remark);
                step4 = new StepModel("已维修", "根据维修方案进行维修", "COMPLETED", false,"","");
                step5 = new StepModel("已支付", "支付维修费用", "COMPLETED", false,"","");
                // In WAIT_COMMENT the review step keeps its pending title but is marked COMPLETED,
                // so this list matches the FIXED list except for that title.
                step6 = new StepModel("待评价", "维修服务评价", "COMPLETED", false,"","");
                step7 = new StepModel("订单完成", "维修服务订单完成", "DEFAULT", false,"","");
                datas.add(step1);
                datas.add(step2);
                datas.add(step3);
                datas.add(step4);
                datas.add(step5);
                datas.add(step6);
                datas.add(step7);
                stepView.setData(datas, status, "FIX");
                break;
            case "FIXED"://维修完成
                stepLayout.setVisibility(View.VISIBLE);
                datas = new ArrayList<>();
                step1 = new StepModel("已报修", "提交报修申请", "COMPLETED", false,"","");
                step2 = new StepModel("已安排维修人员", "维修人员上门维修", "COMPLETED", false,"","");
                step3 = new StepModel("已确认", "维修方案与客户确认", "COMPLETED", hasRemark,remarkTime,remark);
                step4 = new StepModel("已维修", "根据维修方案进行维修", "COMPLETED", false,"","");
                step5 = new StepModel("已支付", "支付维修费用", "COMPLETED", false,"","");
                step6 = new StepModel("已评价", "维修服务评价", "COMPLETED", false,"","");
                step7 = new StepModel("订单完成", "维修服务订单完成", "DEFAULT", false,"","");
                datas.add(step1);
                datas.add(step2);
                datas.add(step3);
                datas.add(step4);
                datas.add(step5);
                datas.add(step6);
                datas.add(step7);
                stepView.setData(datas, status, "FIX");
                break;
        }
    }

    /**
     * Shows or hides the handled, plan and content sections based on the status given at creation.
     * Only initView calls it, so a later reload does not re-apply it. WAIT_CONFIRM, for example,
     * shows the plan card but keeps the handled section hidden. Statuses not listed leave every
     * section as the layout defines it.
     */
    private void updateLayoutsByStatus() {
        // With no status, for example when no arguments were set, the layout keeps its default
        // visibility.
        if (secondaryStatus == null || secondaryStatus.isEmpty()) {
            return;
        }
        switch (secondaryStatus) {
            case "WAITING":
            case "WAIT_REPAIR":  //待维修
                handledLayout.setVisibility(View.GONE);
                platLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                break;
            case "WAIT_CONFIRM":  //待确认
            case "EFFECTIVE"://生效中(维修中)
                platLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                handledLayout.setVisibility(View.GONE);
                break;
            case "WAIT_PAY": //待支付
            case "WAIT_COMMENT":   //待评价
            case "FIXED":   //已完成
            case "INVALID": //单据失效
            case "IGNORE": //单据忽略
                handledLayout.setVisibility(View.VISIBLE);
                platLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Requests the order by fixId and sends the reply to bindDetail; the first lazy load, a
     * RefreshEvent and refreshProgress all reload through here.
     */
    private void loadRepairDetail() {
        ViewModelProviders.of(this)
                .get(RoomListViewModel.class)
                .getRepairInfo(fixId)
                .observe(this, bean -> bindDetail(bean));
    }

    /**
     * Chooses the reload from the progress list of the last detail. A null or empty list means the
     * bar came from the status request, so only that request is repeated; otherwise the whole
     * detail is fetched again, which also refreshes the plan and result.
     */
    private void refreshProgress() {
        if (progressList == null || progressList.isEmpty()) {
            loadRepairStatus(fixId);
        } else {
            loadRepairDetail();
        }
    }

    /**
     * Fetches the order's status and remark and draws the fixed bar; a missing body or empty
     * status returns before any change and keeps the previous bar and remark fields.
     */
    public void loadRepairStatus(String fixId) {
        ViewModelProviders.of(this)
                .get(RoomListViewModel.class)
                .getProgress(fixId)
                .observe(this, bean -> {
                    ClearFixProgressResponse data = ServerBean.safeGetBizResponse(bean);
                    if (data == null || TextUtils.isEmpty(data.getStatus())) return;
                    // The remark is stored before showStatusSteps runs because the builder reads
                    // it from fields; an empty remark clears only the flag, so remark and
                    // remarkTime keep their old values while the flag is false.
                    if (!TextUtils.isEmpty(data.getRemark())) {
                        hasRemark = true;
                        remark = data.getRemark();
                        remarkTime = data.getRemark_time();
                    } else {
                        hasRemark = false;
                    }
                    showStatusSteps(data.getStatus());
                });
    }

    /**
     * Starts the detail request; bindDetail writes to the views that initView binds, so those must
     * be bound before the reply arrives.
     */
    @Override
    protected void lazyLoad() {
        loadRepairDetail();
    }

    /**
     * Subscribes once to actions addressed to this fragment's canonical class name, where a
     * RefreshEvent reloads the whole detail and null or other events are ignored.
     */
    public void registerActionObserver() {
        if (actionListener != null) return;
        actionListener = actionEvent -> {
            if (actionEvent == null) {
                return;
            }
            if (actionEvent instanceof RefreshEvent) {
                loadRepairDetail();
            }
        };
        ViewModelProviders.of(this)
                .get(ActionViewModel.class)
                .getOrCreateAction(MyFixListDetailFragment.class.getCanonicalName(), null)
                .observe(this, actionListener);
    }

    /**
     * Handles clicks for back, bill detail, show-all steps and contact housekeeper; fast repeat
     * clicks are dropped before dispatch.
     */
    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                closeFragment();
                break;
            case R.id.detail_pay://账单详情
                // The observer is registered before the bill screen is added, so a RefreshEvent
                // sent to this fragment while the bill is open reloads the order.
                registerActionObserver();
                addFragment(new BillFragment());
                break;
            case R.id.more://查看全部状态
                // The flag keeps later redraws from shortening the list again; stepModels here is
                // the full list from the last showProgressSteps.
                showAllSteps = true;
                moreView.setVisibility(View.GONE);
                stepViewFix.clearDatas();
                stepViewFix.setmDatas(stepModels);
                break;
            // When the check-in status equals "2", a toast is shown and the housekeeper screen is
            // not opened.
            case R.id.right_menu:
                // 未办理入住，不能使用管家
                if ("2".equals(UserManager.getInstance().getCheckInStatus())) {
                    ToastHelper.getInstance(getContext()).show(getContext(), "办理入住后才可使用");
                    return;
                }

                addFragment(MyHousekeeperFragment.newInstance());
                break;
            default:
                break;

        }
    }

    /**
     * fixId and secondaryStatus are read from the arguments while fixId is unset, including on
     * recreation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (fixId == null) {
            Bundle b = getArguments();
            if (b != null) {
                fixId = b.getString(KEY_DATA);
                secondaryStatus = b.getString(KEY_SECOND_STATUS);
            }
        }
    }

    /**
     * Both values go into the arguments, which onCreate reads back; a null status just leaves
     * updateLayoutsByStatus with nothing to do.
     */
    public static Fragment newInstance(String fixId, String secondStatus) {
        Fragment f = new MyFixListDetailFragment();
        Bundle b = new Bundle();
        b.putString(KEY_DATA, fixId);
        b.putString(KEY_SECOND_STATUS, secondStatus);
        f.setArguments(b);
        return f;
    }


    /**
     * Writes one order reply to the screen: result and payment flags, times, place, urgency,
     * repair slot, part, photos, plan and cost bearer, and then the choice of progress bar. A
     * reply with no body returns before anything is touched. Several checks only set one state and
     * leave the view as it was otherwise, so the previous pass still shows through in those
     * places.
     */
    private void bindDetail(ServerBean<FixAndCleanInfo> bean) {
        FixAndCleanInfo data = ServerBean.safeGetBizResponse(bean);
        if (data == null) return;
        RepairSchemeDto result = data.getRepair_result_dto();
        RepairSchemeDto scheme = data.getRepair_scheme_dto();
        // Result fields are filled only when the order has a result; without one the handled
        // section is hidden.
        if (result != null) {
            String status = data.getRepairStatus();
            if (status != null) {
                // The status string is first mapped to a number so the second switch can group
                // cases. Any other status stays -1, matches no case and leaves the flags as they
                // were. For example, WAIT_COMMENT maps to 1 and falls into the same branch as
                // FIXED.
                int state = -1;
                switch (status) {
                    case "WAIT_PAY":
                        state = 0;
                        break;
                    case "WAIT_COMMENT":
                        state = 1;
                        break;
                    case "FIXED":
                        state = 2;
                        break;
                    case "INVALID":
                        state = 3;
                        break;
                    case "IGNORE":
                        state = 4;
                        break;
                    default:
                        break;
                }
                switch (state) {
                    case 0://待支付
                        waitingPayFlag.setVisibility(View.VISIBLE);
                        detailPayView.setVisibility(View.VISIBLE);
                        payFlag.setVisibility(View.GONE);
                        resultView.setText("维修完成");
                        break;
                    case 1://待评价
                    case 2://已完成
                        waitingPayFlag.setVisibility(View.GONE);
                        detailPayView.setVisibility(View.GONE);
                        // A FLAT payer gets no paid flag; any other payer value shows it.
                        if ("FLAT".equals(result.getPayer())) {//公寓支付
                            payFlag.setVisibility(View.GONE);
                        } else {
                            payFlag.setVisibility(View.VISIBLE);
                        }
                        resultView.setText("维修完成");
                        break;
                    case 3://单据失效
                    case 4://单据忽略
                        waitingPayFlag.setVisibility(View.GONE);
                        detailPayView.setVisibility(View.GONE);
                        // Invalid and ignored orders show the server's status text as the result,
                        // or a dash when that text is empty, and hide the fee row.
                        if (TextUtils.isEmpty(data.getRepair_status_str())) {
                            resultView.setText("——");
                        } else {
                            resultView.setText(data.getRepair_status_str());
                        }

                        payFlag.setVisibility(View.GONE);
                        pcPriceLayout.setVisibility(View.GONE);
                        break;
                }

            }

            // The result row appears only when the result has a scheme type.
            if (TextUtils.isEmpty(result.getScheme_type())) {
                resultLayout.setVisibility(View.GONE);
            } else {
                resultLayout.setVisibility(View.VISIBLE);
            }

            // Either empty fee hides the whole fee row, and nothing here shows it again, so the
            // row stays hidden once any earlier check or an INVALID or IGNORE status has hidden
            // it.
            if (TextUtils.isEmpty(result.getFee_material())) {
                pcPriceLayout.setVisibility(View.GONE);
            } else {
                pcPriceView.setText("￥" + result.getFee_material());
            }

            if (!TextUtils.isEmpty(result.getFee_labor())) {
                fixPriceView.setText("￥" + result.getFee_labor());
            } else {
                pcPriceLayout.setVisibility(View.GONE);
            }

            // A null handling time shows a dash; otherwise the time is formatted down to the
            // second.
            if (data.getFix_time() != null) {
                slTimeView.setText(DateUtils.format(data.getFix_time(), "yyyy.MM.dd HH:mm:ss"));
            } else {
                slTimeView.setText("——");
            }
        } else {
            handledLayout.setVisibility(View.GONE);
        }

        //申请时间
        if (data.getCreateTime() != 0) {
            // The creation time counts as missing when it is zero rather than null, and it is
            // formatted to the minute only.
            sqTimeView.setText(DateUtils.format(data.getCreateTime(), "yyyy.MM.dd HH:mm"));
        } else {
            sqTimeView.setText("——");
        }


        //备注
        if (data.getRemark() != null && !data.getRemark().isEmpty()) {
            remarkView.setText(data.getRemark());
        } else {
            remarkView.setText("——");
        }

        //设置报修区域 ROOM:房间 PUBLIC:公区
        if (!TextUtils.isEmpty(data.getRepair_place())) {
            // Only ROOM and PUBLIC change the view. PUBLIC hides the room row, and an unknown
            // place leaves the type and room text untouched.
            switch (data.getRepair_place()) {
                case "ROOM":
                    typeView.setText("房间报修");
                    if (!TextUtils.isEmpty(data.getRoomName())) {
                        roomView.setText(data.getRoomName());
                    } else {
                        roomView.setText("——");
                    }
                    break;
                case "PUBLIC":
                    roomLayout.setVisibility(View.GONE);
                    typeView.setText("公区报修");
                    break;
            }
        }
        //紧急程度 COMMON:一般 URGENCY:紧急
        if ("COMMON".equals(data.getUrgency_degree())) {
            // Urgency values other than COMMON and URGENCY leave the view's previous text.
            urgencyView.setText("一般");
        } else if ("URGENCY".equals(data.getUrgency_degree())) {
            urgencyView.setText("紧急");
        }

        // The assigned date row and the time slot row each show only when the server sent a value,
        // so one can appear without the other.
        if (TextUtils.isEmpty(data.getRepair_date())) {
            fixDateLayout.setVisibility(View.GONE);
        } else {
            fixDateLayout.setVisibility(View.VISIBLE);
            fixDateView.setText(data.getRepair_date());
        }

        if (TextUtils.isEmpty(data.getRepair_time())) {
            fixTimeLayout.setVisibility(View.GONE);
        } else {
            fixTimeLayout.setVisibility(View.VISIBLE);
            fixTimeView.setText(data.getRepair_time());
        }

        //维修部位
        if (!TextUtils.isEmpty(data.getType_name())) {
            partView.setText(data.getType_name());
        } else {
            partView.setText("——");
        }

        // Photos are handed on only when the list has entries, so an empty list leaves whatever
        // images the grid already holds.
        List<String> imgUrls = data.getRepairImages();
        if (imgUrls != null && !imgUrls.isEmpty()) {
            imageAdapter.setImages(imgUrls);
        }
        if (null != scheme) {
            // The payer decides who is named as cost bearer and whether the plan's price row
            // shows. An unknown payer leaves the text, the row and isFlatPayer unchanged.
            if ("LESSEE".equals(scheme.getPayer())) {
                isFlatPayer = false;
                costBearerView.setText("客户");
                priceLayout.setVisibility(View.VISIBLE);
            } else if ("FLAT".equals(scheme.getPayer())) {
                costBearerView.setText("公寓");
                priceLayout.setVisibility(View.GONE);
                isFlatPayer = true;
            }

            String status = scheme.getStatus();
            String dataStatus = data.getRepairStatus();
            // The plan status is mapped to a number as above: WAITING gives 0 and AGREED gives 1,
            // while other values stay -1 and leave the flags unchanged.
            int state = -1;
            if (status != null) {
                switch (status) {
                    case "WAITING":
                        state = 0;
                        break;
                    case "AGREED":
                        state = 1;
                        break;
                    default:
                        break;
                }
                switch (state) {
                    case 0:
                        waitingSureFlag.setVisibility(View.VISIBLE);
                        sureFlag.setVisibility(View.GONE);
                        // A waiting plan on an invalid or ignored order keeps the waiting flag but
                        // hides the accept button and its tip.
                        if (!"INVALID".equals(dataStatus)
                                && !"IGNORE".equals(dataStatus)) {
                            acceptPlanView.setVisibility(View.VISIBLE);
                            tipView.setVisibility(View.VISIBLE);
                        } else {
                            acceptPlanView.setVisibility(View.GONE);
                            tipView.setVisibility(View.GONE);
                        }

                        // The listener is set even when the button is hidden; the plan id becomes
                        // a string by concatenation before confirmPlan sends it.
                        acceptPlanView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmPlan(scheme.getId() + "");
                            }
                        });
                        break;
                    case 1:
                        waitingSureFlag.setVisibility(View.GONE);
                        sureFlag.setVisibility(View.VISIBLE);
                        tipView.setVisibility(View.GONE);
                        acceptPlanView.setVisibility(View.GONE);
                        // An agreed plan drops the card background and padding, the same look
                        // confirmPlan sets after a successful confirmation.
                        platLayout.setBackgroundDrawable(null);
                        platLayout.setPadding(0, 0, 0, 0);
                        break;
                }

            }

            // Fee texts are set only when non-null, so an empty string still shows as a bare
            // currency sign, since "￥" + "" gives "￥".
            if (scheme.getFee_material() != null) {
                clPriceView.setText("￥" + scheme.getFee_material());
            }

            if (scheme.getFee_labor() != null) {
                rgPriceView.setText("￥" + scheme.getFee_labor());
            }
        } else {
            // Without a plan the whole plan card is hidden, whatever updateLayoutsByStatus set.
            platLayout.setVisibility(View.GONE);
        }

        // The planned repair time is shown as a date only; when it is null the view keeps its
        // previous text.
        if (data.getPlan_fix_time() != null) {
            planTimeView.setText(DateUtils.format(data.getPlan_fix_time(), "yyyy.MM.dd"));
        }

        // The list is kept so refreshProgress can repeat the same path. A null or empty list falls
        // back to the status request and the fixed bar; otherwise the server's own progress nodes
        // are drawn.
        progressList = data.getRepair_progress_dtolist();
        if (progressList == null || progressList.isEmpty()) {
            loadRepairStatus(fixId);
        } else {
            showProgressSteps(progressList);
        }


    }


    /**
     * Binds every view that bindDetail and the step builders write to, sets up the photo grid and
     * wires the click listeners, then applies the creation status to section visibility.
     */
    @Override
    protected void initView(View v) {
        v.findViewById(R.id.tool_bar)
                .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        ((TextView) v.findViewById(R.id.title)).setText("订单详情");
        TextView menuView = (TextView) v.findViewById(R.id.right_menu);
        menuView.setText("联系管家");
        menuView.setOnClickListener(this);
        detailPayView = (TextView) v.findViewById(R.id.detail_pay);
        resultView = (TextView) v.findViewById(R.id.result_value);
        resultLayout = (LinearLayout) v.findViewById(R.id.result_layout);
        pcPriceLayout = (LinearLayout) v.findViewById(R.id.pc_price_layout);
        pcPriceView = (TextView) v.findViewById(R.id.pc_price_value);
        fixPriceView = (TextView) v.findViewById(R.id.fix_price_value);
        slTimeView = (TextView) v.findViewById(R.id.sl_time_value);
        sqTimeView = (TextView) v.findViewById(R.id.sq_time_value);
        roomView = (TextView) v.findViewById(R.id.bx_room_value);
        typeView = (TextView) v.findViewById(R.id.bx_type_value);
        urgencyView = (TextView) v.findViewById(R.id.jjcd_value);
        fixDateView = (TextView) v.findViewById(R.id.fix_date_value);
        fixTimeView = (TextView) v.findViewById(R.id.fix_time_value);
        partView = (TextView) v.findViewById(R.id.fix_part_value);
        remarkView = (TextView) v.findViewById(R.id.node_value);
        handledLayout = (LinearLayout) v.findViewById(R.id.yichuli_layout);
        platLayout = (LinearLayout) v.findViewById(R.id.fix_plat_layout);
        contentLayout = (LinearLayout) v.findViewById(R.id.detail_content);
        fixDateLayout = (LinearLayout) v.findViewById(R.id.fix_date_layout);
        fixTimeLayout = (LinearLayout) v.findViewById(R.id.fix_time_layout);
        roomLayout = (LinearLayout) v.findViewById(R.id.bx_room_layout);

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        // Three columns, vertical orientation, not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        // The adapter is kept in imageAdapter so bindDetail can push photo URLs to it later.
        recyclerView.setAdapter(imageAdapter = new Adapter(this));
        //设置item之间的间隔
        int leftRight = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int topBottom = getResources().getDimensionPixelSize(R.dimen.dp_8);
        // The two dimension values are passed as vertical spacing first and horizontal spacing
        // second.
        recyclerView.addItemDecoration(new GridLayoutManagerDecoration(topBottom, leftRight));

        v.findViewById(R.id.back).setOnClickListener(this);
        stepView = (VerticalStepView) v.findViewById(R.id.stepview);
        stepViewFix = (VerticalStepViewFix) v.findViewById(R.id.stepviewfix);
        stepLayout = (LinearLayout) v.findViewById(R.id.verticalStepView_layout);
        moreView = (TextView) v.findViewById(R.id.more);
        moreView.setOnClickListener(this);
        costBearerView = (TextView) v.findViewById(R.id.cost_bearer_value);
        waitingSureFlag = (TextView) v.findViewById(R.id.wating_sure_flag);
        sureFlag = (TextView) v.findViewById(R.id.sure_flag);
        waitingPayFlag = (TextView) v.findViewById(R.id.wating_pay_flag);
        payFlag = (TextView) v.findViewById(R.id.pay_flag);
        priceLayout = (LinearLayout) v.findViewById(R.id.price_layout);
        clPriceView = (TextView) v.findViewById(R.id.cl_price);
        rgPriceView = (TextView) v.findViewById(R.id.rg_price);
        planTimeView = (TextView) v.findViewById(R.id.time_value);
        tipView = (TextView) v.findViewById(R.id.tip);
        acceptPlanView = (TextView) v.findViewById(R.id.accept_plan);
        detailPayView.setOnClickListener(this);
        // Runs last because it changes handledLayout, platLayout and contentLayout, which are
        // bound above.
        updateLayoutsByStatus();
    }

    /**
     * Turns the server's progress nodes into step models for stepViewFix. Each node's status
     * becomes the description and its remark the node text, and a non-empty remark_dto remark
     * becomes a tip with its time. The first node is COMPLETED, the last DEFAULT and every other
     * PROCESSING; a one-node list is COMPLETED because the first check wins. Unless all steps were
     * requested, lists longer than three show only the first three and reveal the more button.
     */
    private void showProgressSteps(List<RepairProgressDto> list) {
        if (list == null || list.isEmpty()) return;
        stepLayout.setVisibility(View.VISIBLE);
        stepViewFix.setVisibility(View.VISIBLE);
        stepView.setVisibility(View.GONE);
        // The list is rebuilt from scratch on each call, so stepModels matches the latest reply.
        stepViewFix.removeAllViews();
        stepModels = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            RepairProgressDto progressDto = list.get(i);
            StepModel model = new StepModel();
            model.setDescription(progressDto.getStatus());
            model.setNode(progressDto.getRemark());
            RemarkDto remarkDto = progressDto.getRemark_dto();
            if (remarkDto != null) {
                if (TextUtils.isEmpty(remarkDto.getRemark())) {
                    model.setShowTip(false);
                } else {
                    model.setShowTip(true);
                    model.setTipMsg(remarkDto.getRemark());
                    if (!TextUtils.isEmpty(remarkDto.getCreate_time())) {
                        model.setDate(remarkDto.getCreate_time());
                    }
                }
            }

            // With five nodes the states read COMPLETED, PROCESSING, PROCESSING, PROCESSING,
            // DEFAULT.
            if (i == 0) {
                model.setCurrentState("COMPLETED");
            } else if (i == list.size() - 1) {
                model.setCurrentState("DEFAULT");
            } else {
                model.setCurrentState("PROCESSING");
            }
            stepModels.add(model);
        }


        if (showAllSteps) {
            moreView.setVisibility(View.GONE);
            stepViewFix.setmDatas(stepModels);
        } else {
            // Three or fewer nodes fit without the more button.
            if (stepModels.size() <= 3) {
                moreView.setVisibility(View.GONE);
                stepViewFix.setmDatas(stepModels);
            } else {
                moreView.setVisibility(View.VISIBLE);
                // subList is a view of the first three entries of the new list; a later more click
                // passes the full stepModels.
                stepViewFix.setmDatas(stepModels.subList(0, 3));
            }
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fix_list_detail;
    }

    /**
     * Holds the photo view of one grid cell, looked up once for each inflated item_image layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.pic);
        }
    }

    /**
     * Feeds the photo grid. It keeps its own list of URLs, loads each one with Glide using a plain
     * colour placeholder, and on tap opens ImageBrowseFragment for that URL.
     */
    public static class Adapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * The fragment acts as the Glide lifecycle owner and as the host that adds the browse
         * fragment.
         */
        private final MainActivityLazyFragment mCtx;
        private final RequestOptions glideOptions;
        private List<String> imageUrls;

        public Adapter(MainActivityLazyFragment ctx) {
            mCtx = ctx;
            glideOptions = new RequestOptions()
                    .placeholder(new ColorDrawable(Color.parseColor("#eeeeee")));
        }

        /**
         * Copies the given URLs into the adapter's own list, so later changes to the caller's list
         * are not seen; null or empty input clears the grid. The list is created on the first
         * call, sized to that input.
         */
        public void setImages(List<String> images) {
            int size = images == null ? 0 : images.size();
            if (imageUrls == null) {
                imageUrls = new ArrayList<>(size);
            }
            imageUrls.clear();
            if (size > 0) {
                imageUrls.addAll(images);
            }

            // Every cell is redrawn because the whole list was replaced.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View imageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
            return new ViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // position stays in range because getItemCount reports the size of this same list.
            String imageUrl = imageUrls.get(position);
            Glide.with(mCtx)
                    .load(imageUrl)
                    .apply(glideOptions)
                    .into(holder.imageView);
            // The lambda captures this cell's URL, so a recycled holder opens the image it was
            // last bound to.
            holder.itemView.setOnClickListener(v -> mCtx.addFragment(ImageBrowseFragment.newInstance(imageUrl)));
        }

        @Override
        public int getItemCount() {
            // Reports zero until setImages first runs.
            return imageUrls == null ? 0 : imageUrls.size();
        }
    }
}
