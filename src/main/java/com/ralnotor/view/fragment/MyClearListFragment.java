/*
 * Lists the user's cleaning orders (requested with type "CLEAN") in a paged RecyclerView, shows a
 * progress dialog for an order built from its status, and lets the user rate an order and submit
 * the rating. initViews builds the list and calls paginator.refresh(), which drives loadPage; one
 * shared observer then replaces or appends the adapter's items. The adapter calls back into the
 * fragment to open the evaluation dialog or push MyClearDetailFragment. attitudeScore,
 * qualityScore and submitButton are shared by showEvaluationDialog, onRatingChanged and
 * submitComment, so only the most recently opened evaluation dialog is tracked. fetchProgress
 * fills the remark fields before showProgressDialog reads them.
 */
package com.ralnotor.view.fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.FixAndCleanInfo;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.StepModel;
import com.ralnotor.bean.request.RepairCommentRequest;
import com.ralnotor.bean.response.ClearFixProgressResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.view.customview.EllipsisTextView;
import com.ralnotor.view.customview.VerticalStepView;
import com.ralnotor.viewmodel.RoomListViewModel;
import com.ralnotor.widget.SimpleItemDecoration;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class MyClearListFragment extends MainActivityFragment implements RatingBar.OnRatingBarChangeListener {

    /**
     * Created in initViews; the paging observer fills it and onBindViewHolder calls back into this
     * fragment.
     */
    private ClearOrderAdapter adapter;

    private RelativeLayout emptyLayout;

    private LinearLayout  progressLayout;

    private RoomListViewModel viewModel;

    /**
     * Built once, on the first loadPage call, and then reused for every page request, so all
     * responses go through the same replace-or-append logic.
     */
    private Observer<ServerBean<List<FixAndCleanInfo>>> responseObserver;

    private PagingHelper2 paginator;

    /**
     * Set by fetchProgress and read by showProgressDialog for the second step. When the response
     * has no remark, only hasRemark is reset and these two keep their previous values.
     */
    private String remarkTime;
    private String remark  ;
    private boolean  hasRemark;
    /**
     * Both start at 5 to match the initial star count that showEvaluationDialog sets, and the
     * dialog's dismiss listener puts them back to 5.
     */
    private int attitudeScore = 5;
    private int qualityScore  = 5;

    /**
     * Replaced each time showEvaluationDialog runs. onRatingChanged dereferences it, so a rating
     * change can only be handled after a dialog has assigned it.
     */
    private  TextView    submitButton;



    /**
     * Each call gets a new LiveData from getProgress and observes it with this fragment as owner.
     * Every emission that carries a non-empty status opens a progress dialog; a null response or
     * an empty status is dropped silently.
     */
    public void fetchProgress(String repairId) {
        ViewModelProviders.of(this)
                .get(RoomListViewModel.class)
                .getProgress(repairId)
                .observe(this, stringBizResponseServerBean -> {
                    ClearFixProgressResponse response = ServerBean.safeGetBizResponse(stringBizResponseServerBean);
                    if (null == response) {
                        return;
                    }
                    String status = response.getStatus();
                    if (TextUtils.isEmpty(status)) {
                        return;
                    }
                    String note = response.getRemark();
                    // The remark fields must be written before showProgressDialog runs, because
                    // the step lists read them directly from the fields rather than from the
                    // response.
                    if (!TextUtils.isEmpty(note)){
                        hasRemark = true;
                        remark =  response.getRemark();
                        remarkTime = response.getRemark_time();
                    }else {
                        hasRemark = false;
                    }

                    showProgressDialog(status);
                });
    }

    /**
     * The status picks one of four five-step lists, each of which marks one more step COMPLETED
     * than the one before. For example, "FIXED" gives three COMPLETED steps, then one PROCESSING
     * and a final DEFAULT. Any other status, or an empty one, shows the dialog with the step view
     * given no data.
     */
    public void showProgressDialog(String status) {
        Context context = getContext();

        Dialog        progressDialog = new Dialog(context,
                R.style.NormalDialogStyle);
        View          view           = View.inflate(context, R.layout.view_progress_detail, null);
        VerticalStepView  step       = (VerticalStepView) view.findViewById(R.id.stepview);
        ImageView     cancelView     = (ImageView) view.findViewById(R.id.cancle);
        cancelView.setOnClickListener(v -> progressDialog.dismiss());
        if (!TextUtils.isEmpty(status)) {
            switch (status) {
                case "WAITING":
                    List<StepModel> stepModels = new ArrayList<>();
                    stepModels.add(new StepModel("已支付", "支付成功，完成服务预约", "COMPLETED",false,"",""));
                    stepModels.add(new StepModel("已安排保洁员", "保洁人员上门服务","PROCESSING", false,"",""));
                    stepModels.add(new StepModel("保洁服务完成", "保洁人员服务结果","PROCESSING",false,"",""));
                    stepModels.add(new StepModel("待评价","保洁服务评价", "PROCESSING",false,"",""));
                    stepModels.add(new StepModel("订单完成", "服务预约订单完成","DEFAULT",false,"",""));
                    step.setData(stepModels, "WAITING", "CLEAN");
                    break;
                case "EFFECTIVE":
                    List<StepModel> stepModels2 = new ArrayList<>();
                    stepModels2.add(new StepModel("已支付", "支付成功，完成服务预约", "COMPLETED",false,"",""));
                    // From "EFFECTIVE" onward the second step carries the remark flag, time and
                    // text captured by fetchProgress; in "WAITING" that step has no remark.
                    stepModels2.add(new StepModel("已安排保洁员", "保洁人员上门服务","COMPLETED",hasRemark,remarkTime,remark));
                    stepModels2.add(new StepModel("保洁服务完成", "保洁人员服务结果", "PROCESSING",false,"",""));
                    stepModels2.add(new StepModel("待评价", "保洁服务评价", "PROCESSING",false,"",""));
                    stepModels2.add(new StepModel("订单完成","服务预约订单完成","DEFAULT",false,"",""));
                    step.setData(stepModels2, "EFFECTIVE", "CLEAN");
                    break;
                case "FIXED":
                    List<StepModel> stepModels3 = new ArrayList<>();
                    stepModels3.add(new StepModel("已支付", "支付成功，完成服务预约", "COMPLETED",false,"",""));
                    stepModels3.add(new StepModel("已安排保洁员", "保洁人员上门服务", "COMPLETED",hasRemark,remarkTime,remark));
                    stepModels3.add(new StepModel("保洁服务完成", "保洁人员服务结果", "COMPLETED",false,"",""));
                    stepModels3.add(new StepModel("待评价" , "保洁服务评价","PROCESSING",false,"",""));
                    stepModels3.add(new StepModel("订单完成", "服务预约订单完成", "DEFAULT",false,"",""));
                    step.setData(stepModels3, "FIXED", "CLEAN");
                    break;
                case "ALREADY_COMMENT":
                    List<StepModel> stepModels4 = new ArrayList<>();
                    stepModels4.add(new StepModel("已支付", "支付成功，完成服务预约", "COMPLETED",false,"",""));
                    stepModels4.add(new StepModel("已安排保洁员", "保洁人员上门服务", "COMPLETED",hasRemark,remarkTime,remark));
                    stepModels4.add(new StepModel("保洁服务完成", "保洁人员服务结果", "COMPLETED",false,"",""));
                    stepModels4.add(new StepModel("已评价" , "保洁服务评价","COMPLETED",false,"",""));
                    stepModels4.add(new StepModel("订单完成", "服务预约订单完成", "DEFAULT",false,"",""));
                    step.setData(stepModels4, "ALREADY_COMMENT", "CLEAN");
                    break;
                default:
                    break;
            }
        }
        progressDialog.setContentView(view);
        progressDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = progressDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d);
        // The dialog is made 67/75 of the display width. Multiplying before the integer division
        // keeps precision: a 1080 px display gives 1080 * 67 = 72360, and 72360 / 75 = 964 px.
        lp.width = m.getDefaultDisplay().getWidth() * 67 / 75;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        progressDialog.show();
        // The step view is cleared on dismiss, so each call starts from an empty step view.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                step.clearSteps();
            }
        });


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_clear_list, container, false);
        initViews(view);
        return view;
    }

    /**
     * Page tracking is ended only when the fragment is visible, which mirrors the visibility check
     * in onResume so that start and end calls stay paired.
     */
    @Override
    public void onPause() {
        if (!isHidden()){
            TCAgent.onPageEnd(getActivity().getApplicationContext(),getString(R.string.td_baojie_dingdan));
        }
        super.onPause();
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        switch (ratingBar.getId()) {
            case R.id.ratingbar1:
                attitudeScore = (int) rating;
                break;
            case R.id.ratingbar2:
                qualityScore = (int) rating;
                break;
            default:
                break;
        }
        // Submitting requires both scores to be non-zero. For example, attitude 4 and quality 0
        // disables the button and gives it the grey-border colour until quality is raised.
        if (attitudeScore != 0 && qualityScore != 0) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundColor(getContext().getResources().getColor(R.color.green_18b178));
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundColor(getContext().getResources().getColor(R.color.rsbColorThumbBorder));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()){
            TCAgent.onPageStart(getActivity().getApplicationContext(),getString(R.string.td_baojie_dingdan));
        }
    }

    /**
     * Sets up the toolbar and back button, the vertical list with a 10dp item spacing, and the
     * adapter. It then creates the paginator, whose refresh() leads to loadPage for the first
     * page.
     */
    protected void initViews(View view) {
        View toolBar = view.findViewById(R.id.tool_bar);
        toolBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("保洁订单");
        view.findViewById(R.id.back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeFragment();
                    }
                });

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.my_clear_recyclerview);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.layout_empty_data);
        progressLayout = (LinearLayout) view.findViewById(R.id.progressBar_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        int space = getResources().getDimensionPixelSize(R.dimen.dp_10);
        recyclerView.addItemDecoration(new SimpleItemDecoration(LinearLayoutManager.VERTICAL, space, 0, null, null));
        adapter = new ClearOrderAdapter(getContext(), MyClearListFragment.this);
        recyclerView.setAdapter(adapter);

        // The paginator calls loadPage with a page number and page size; refresh() makes the first
        // such request.
        paginator = new PagingHelper2(recyclerView, this::loadPage, true, 0);
        paginator.refresh();

    }

    /**
     * The full-screen progress layout is shown only while the paginator is on page 0; later pages
     * load without it. The view model and observer are created lazily on the first call, and each
     * call then observes the new LiveData returned for that page with the same observer.
     */
    private void loadPage(int page, int pageSize) {
        if (paginator.getCurrentPage() == 0){
            progressLayout.setVisibility(View.VISIBLE);
        }
        if (null == viewModel){
            viewModel = ViewModelProviders.of(this).get(RoomListViewModel.class);

            // The observer reads paginator.getCurrentPage() when data arrives, not the page that was
            // requested. Page 0 replaces the list and every other page appends to it.
            responseObserver = response -> {
                List<FixAndCleanInfo> items = ServerBean.safeGetBizResponse(response);
                int current = paginator.getCurrentPage();
                if (current == 0) {
                    if (null == items || items.isEmpty()) {
                        // On page 0 an empty or null result still goes through setItems, which
                        // clears any rows from an earlier refresh before the empty layout is
                        // shown.
                        adapter.setItems(items);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        adapter.setItems(items);
                        if (emptyLayout.getVisibility() != View.GONE){
                            emptyLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // On later pages an empty result appends nothing and leaves the current rows
                    // as they are.
                    if (null != items && !items.isEmpty()) {
                        adapter.appendItems(items);
                    }
                }
                // The paginator is told how many items arrived, 0 for a null list, and the
                // progress layout is hidden whatever the result was.
                paginator.onLoadFinished(response, null == items ? 0 : items.size());
                progressLayout.setVisibility(View.GONE);
            };
        }
        viewModel
                .getClearAndFixList("CLEAN", page, pageSize)
                .observe(this, responseObserver);
    }

    /**
     * Holds its own list of orders, filled only through setItems and appendItems, and forwards
     * evaluate and detail clicks to the fragment.
     */
    private static class ClearOrderAdapter extends RecyclerView.Adapter<ClearOrderViewHolder> {

        private Context context;

        private List<FixAndCleanInfo> items = new ArrayList<>();

        private MyClearListFragment fragment;

        private ClearOrderAdapter(Context context, MyClearListFragment fragment) {
            this.context = context;
            this.fragment = fragment;
        }

        /**
         * Only the new range is announced. With 10 rows already shown and 10 arriving, this calls
         * notifyItemRangeInserted(10, 10); a null or empty list changes nothing and sends no
         * notification.
         */
        private void appendItems(List<FixAndCleanInfo> items) {
            int oldSize = this.items.size();
            int addSize = null == items ? 0 : items.size();
            if (addSize > 0) {
                this.items.addAll(items);
                notifyItemRangeInserted(oldSize, addSize);
            }
        }

        /**
         * Copies the given rows into the adapter's own list instead of keeping the caller's list.
         * A null or empty argument leaves the list empty, and the whole data set is reported as
         * changed.
         */
        private void setItems(List<FixAndCleanInfo> items) {
            this.items.clear();
            if (null != items && !items.isEmpty()) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull final ClearOrderViewHolder holder, int position) {

            final FixAndCleanInfo item = items.get(position);
            holder.orderTimeView.setText(DateUtils.format(item.getCreateTime(), "yyyy.MM.dd HH:mm"));
            String repairStatus = item.getRepairStatus();
            if (!TextUtils.isEmpty(repairStatus)) {
                switch (repairStatus) {
                    case "WAITING":
                        holder.payFlagView.setVisibility(View.VISIBLE);
                        holder.processedFlagView.setVisibility(View.GONE);
                        holder.waitingCommentView.setVisibility(View.GONE);
                        holder.evaluateView.setVisibility(View.GONE);
                        holder.completeFlagView.setVisibility(View.GONE);
                        holder.commentLayout.setVisibility(View.GONE);
                        break;
                    case "EFFECTIVE":
                        holder.payFlagView.setVisibility(View.GONE);
                        holder.processedFlagView.setVisibility(View.VISIBLE);
                        holder.waitingCommentView.setVisibility(View.GONE);
                        holder.evaluateView.setVisibility(View.GONE);
                        holder.completeFlagView.setVisibility(View.GONE);
                        holder.commentLayout.setVisibility(View.GONE);
                        break;
                    case "FIXED":
                        holder.payFlagView.setVisibility(View.GONE);
                        holder.processedFlagView.setVisibility(View.GONE);
                        holder.waitingCommentView.setVisibility(View.GONE);
                        holder.evaluateView.setVisibility(View.GONE);
                        holder.completeFlagView.setVisibility(View.VISIBLE);
                        holder.commentLayout.setVisibility(View.VISIBLE);
                        break;
                    case "WAIT_COMMENT":
                        holder.payFlagView.setVisibility(View.GONE);
                        holder.processedFlagView.setVisibility(View.GONE);
                        holder.waitingCommentView.setVisibility(View.VISIBLE);
                        holder.evaluateView.setVisibility(View.VISIBLE);
                        holder.completeFlagView.setVisibility(View.GONE);
                        holder.commentLayout.setVisibility(View.GONE);
                        break;
                    case "INVALID":
                        holder.payFlagView.setVisibility(View.GONE);
                        holder.processedFlagView.setVisibility(View.GONE);
                        holder.waitingCommentView.setVisibility(View.GONE);
                        holder.evaluateView.setVisibility(View.GONE);
                        holder.completeFlagView.setVisibility(View.GONE);
                        holder.commentLayout.setVisibility(View.GONE);
                        break;
                }
            }

            Long fix_time = item.getFix_time();
            // A null or non-positive fix time shows a dash instead of a formatted date.
            if (null != fix_time && fix_time > 0){
                holder.acceptTimeView.setText(DateUtils.format(fix_time, "yyyy.MM.dd HH:mm"));
            }else {
                holder.acceptTimeView.setText("——");
            }
            holder.reservationDateView.setText(DateUtils.format(item.getReservationStartTime(), "yyyy.MM.dd"));
            holder.reservationTimeView.setText(item.getHours_and_min());

            // The price is written only when a base fee is present; otherwise the field keeps
            // whatever clearTexts left, which is empty after recycling.
            if (!TextUtils.isEmpty(item.getBase_fee())) {
                holder.priceView.setText("￥" + item.getBase_fee());
            }

            if (TextUtils.isEmpty(item.getType_name())) {
                holder.projectView.setText("");
            } else {
                holder.projectView.setText(item.getType_name());
            }

            // Listeners are attached again on each bind so they capture this position's item and
            // repair id, not the id of an earlier bind of the same holder.
            holder.evaluateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.showEvaluationDialog(context,item.getRepairId());
                }
            });

            // The node label, value and arrow are hidden for every row, and the block below them
            // is positioned under the price label each time a row is bound.
            holder.nodeValueView.setVisibility(View.GONE);
            holder.arrowImage.setVisibility(View.GONE);
            holder.nodeLabelView.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams)holder.someLayout.getLayoutParams()).addRule(RelativeLayout.BELOW,R.id.price_lable);
            // Tapping the arrow toggles its selected state, which switches the node value between
            // 20 lines and one line.
            holder.arrowImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                    if (v.isSelected()){
                        holder.nodeValueView.setMaxLines(20);
                    }else {
                        holder.nodeValueView.setMaxLines(1);
                    }
                }
            });
            holder.progressDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   fragment.addFragment(MyClearDetailFragment.newInstance(item.getRepairId()));
                }
            });
            // A missing attitude or quality score hides the comment layout, which overrides the
            // visible layout set for "FIXED"; the stars are shown only when both scores exist.
            if (item.getScore_attitude() != null) {
                holder.attitudeRatingBar.setRating(item.getScore_attitude().intValue());
            } else {
                holder.commentLayout.setVisibility(View.GONE);
            }
            if (item.getScore_quality() != null) {
                holder.qualityRatingBar.setRating(item.getScore_quality().intValue());
            } else {
                holder.commentLayout.setVisibility(View.GONE);
            }

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.addFragment(MyClearDetailFragment.newInstance(item.getRepairId()));
                }
            });
        }

        @NonNull
        @Override
        public ClearOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_my_clear, parent, false);
            return new ClearOrderViewHolder(view);
        }


        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Clears the text fields of a recycled holder so that a value the next bind does not
         * write, such as a price for an order without a fee, does not carry over from another
         * order.
         */
        @Override
        public void onViewRecycled(@NonNull ClearOrderViewHolder holder) {
            holder.clearTexts();
        }
    }

    /**
     * Looks up each child view once, when the holder is created, so binding only sets values on
     * the stored references.
     */
    private static class ClearOrderViewHolder extends RecyclerView.ViewHolder {

        private TextView orderTimeView;
        private TextView payFlagView;
        private TextView waitingCommentView;
        private TextView processedFlagView;
        private TextView completeFlagView;
        private TextView reservationDateView;
        private TextView reservationTimeView;
        private TextView priceView;
        private TextView projectView;
        private TextView evaluateView;
        private ImageView arrowImage;
        private TextView progressDetailView;
        private LinearLayout commentLayout;
        private TextView  acceptTimeView;
        private AppCompatRatingBar attitudeRatingBar;
        private AppCompatRatingBar qualityRatingBar;
        private EllipsisTextView nodeValueView;
        private TextView nodeLabelView;
        private RelativeLayout someLayout;
        private RelativeLayout  itemLayout;

        /**
         * Clears only the six fields that onBindViewHolder fills with text; visibility and ratings
         * are left to the next bind.
         */
        private void clearTexts() {
            orderTimeView.setText(null);
            reservationDateView.setText(null);
            reservationTimeView.setText(null);
            priceView.setText(null);
            projectView.setText(null);
            acceptTimeView.setText(null);
        }

        private ClearOrderViewHolder(View view) {
            super(view);
            orderTimeView = (TextView) view.findViewById(R.id.order_time);
            payFlagView = (TextView) view.findViewById(R.id.pay_flag);
            waitingCommentView = (TextView) view.findViewById(R.id.wating_pj);
            processedFlagView = (TextView) view.findViewById(R.id.processed_flag);
            completeFlagView = (TextView) view.findViewById(R.id.complete_flag);
            reservationDateView = (TextView) view.findViewById(R.id.reservation_date_value);
            reservationTimeView = (TextView) view.findViewById(R.id.reservation_time_value);
            priceView = (TextView) view.findViewById(R.id.price_value);
            projectView = (TextView) view.findViewById(R.id.project_value);
            evaluateView = (TextView) view.findViewById(R.id.go_evalua);
            arrowImage = (ImageView) view.findViewById(R.id.sanjiao);
            progressDetailView = (TextView) view.findViewById(R.id.progress_detail);
            commentLayout = (LinearLayout) view.findViewById(R.id.pj_layout);
            acceptTimeView = (TextView) view.findViewById(R.id.accept_time_value);
            attitudeRatingBar = (AppCompatRatingBar) view.findViewById(R.id.score_attitude);
            qualityRatingBar = (AppCompatRatingBar) view.findViewById(R.id.score_quality);
            nodeValueView = (EllipsisTextView) view.findViewById(R.id.node_value);
            nodeLabelView = (TextView) view.findViewById(R.id.node_lable);
            someLayout = (RelativeLayout) view.findViewById(R.id.some_layout);
            itemLayout = (RelativeLayout) view.findViewById(R.id.item);
        }

    }

    /**
     * The stars are set to 5 before the listener is attached, so these initial values do not
     * trigger onRatingChanged; the scores already hold 5 from their defaults or the last dismiss.
     * Both bars report to this fragment, and submitButton is repointed at this dialog's button.
     */
    private void showEvaluationDialog(Context context, final String repairId) {
        final Dialog evaluationDialog = new Dialog(context,
                R.style.NormalDialogStyle);
        View view = View.inflate(context, R.layout.dialog_evaluation, null);
        evaluationDialog.setContentView(view);
        evaluationDialog.setCanceledOnTouchOutside(true);
        RatingBar attitudeRatingBar = (AppCompatRatingBar) view.findViewById(R.id.ratingbar1);
        RatingBar qualityRatingBar = (AppCompatRatingBar) view.findViewById(R.id.ratingbar2);
        attitudeRatingBar.setRating(5);
        qualityRatingBar.setRating(5);
        attitudeRatingBar.setOnRatingBarChangeListener(this);
        qualityRatingBar.setOnRatingBarChangeListener(this);

        ImageView cancleView = (ImageView) view.findViewById(R.id.cancle);
        cancleView.setOnClickListener(v -> evaluationDialog.dismiss());

        submitButton = (TextView) view.findViewById(R.id.submint);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment(repairId,evaluationDialog);
            }
        });

        Window dialogWindow = evaluationDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Same width rule as the progress dialog: 67/75 of the display width, computed with
        // integer division after multiplying.
        lp.width = m.getDefaultDisplay().getWidth() * 67 / 75;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        evaluationDialog.show();

        // Resetting both scores on dismiss means the next dialog, which again shows 5 stars,
        // starts with field values that match what it displays.
        evaluationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                qualityScore = 5;
                attitudeScore = 5;
            }
        });


    }

    /**
     * Sends the current field values, not values read from the dialog, together with the repair
     * id. Each tap observes a new LiveData. Only a successful response dismisses the dialog, shows
     * the thank-you toast and refreshes the list from page 0; on any other response the dialog
     * stays open.
     */
    private void submitComment(String repairId,Dialog dialog) {
        RepairCommentRequest commentRequest = new RepairCommentRequest();
        commentRequest.setRepair_id(repairId);
        commentRequest.setScore_attitude(attitudeScore);

        commentRequest.setScore_quality(qualityScore);
        ViewModelProviders.of(this)
                .get(RoomListViewModel.class)
                .addRepairComment(commentRequest)
                .observe(this, baseResponseServerBean -> {
                    if (ServerBean.isSuccessful(baseResponseServerBean)){
                        dialog.dismiss();
                        ToastHelper.getInstance(getContext()).show(getContext(),"提交成功，感谢您的反馈~");
                        paginator.refresh();

                    }
                });


    }
}
