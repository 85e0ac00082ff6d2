/*
 * Shows the details of one cleaning order whose id is passed in through newInstance. onCreate
 * reads the id from the arguments, initView binds the toolbar, the info fields and two
 * three-column photo grids, and lazyLoad runs loadData. loadData observes the order info to fill
 * date, time, service, remark and price, using a dash when a value is blank, and to fill the
 * before and after photo grids. It then calls loadProgress, which observes the order status and
 * rebuilds the five-step timeline. Both observers set the visibility of cleanResultLayout, so
 * whichever emits last decides whether the photo section shows. The hasRemark, remark and
 * remarkTime fields carry the progress remark from loadProgress into updateSteps.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnotor.R;
import com.ralnotor.bean.FixAndCleanInfo;
import com.ralnotor.bean.RepairResultBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.StepModel;
import com.ralnotor.bean.response.ClearFixProgressResponse;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.view.customview.VerticalStepView;
import com.ralnotor.viewmodel.RoomListViewModel;
import com.ralnotor.widget.GridLayoutManagerDecoration;

import java.util.ArrayList;
import java.util.List;

public class MyClearDetailFragment extends MainActivityLazyFragment implements View.OnClickListener{

    /**
     * Argument key for the order id; newInstance writes it and onCreate reads it back.
     */
    private static final String KEY_DATA = "key_data";
    /**
     * Progress status that marks the first three timeline steps complete and shows the photo
     * section.
     */
    private static final String FIXED = "FIXED";
    /**
     * Progress status that marks the first four timeline steps complete and shows the photo
     * section.
     */
    private static final String ALREADY_COMMENT = "ALREADY_COMMENT";

    private TextView dateValue;
    private TextView timeValue;
    private TextView projectValue;
    private TextView priceValue;
    private TextView remarkValue;
    private VerticalStepView stepView;
    //备注
    private LinearLayout remarkLayout;
    /**
     * Filled by loadProgress only when the progress response has a non-empty remark, and passed
     * into the second timeline step.
     */
    private String remarkTime;
    private String remark;
    private boolean hasRemark;
    /**
     * Set from the arguments in onCreate; it stays null if the fragment was built without
     * arguments.
     */
    private String orderId;
    private LinearLayout progressLayout;
    //图片
    private RelativeLayout cleanResultLayout;
    private TextView noBeforePicText;
    private TextView noAfterPicText;
    private RecyclerView beforePicRv;
    private Adapter beforeAdapter;
    private RecyclerView afterPicRv;
    private Adapter afterAdapter;

    /**
     * Keeps the id in the arguments Bundle so that it survives recreation of the fragment and is
     * read back in onCreate.
     */
    public static MyClearDetailFragment newInstance(String id) {
        MyClearDetailFragment fragment = new MyClearDetailFragment();
        Bundle args = new Bundle();
        args.putString(KEY_DATA, id);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadData() {
        progressLayout.setVisibility(View.VISIBLE);
        // Scoped to this fragment, so the lookup in loadProgress returns the same view model
        // instance.
        RoomListViewModel viewModel = ViewModelProviders.of(this).get(RoomListViewModel.class);

        viewModel.getRepairInfo(orderId).observe(this, bean -> {
            FixAndCleanInfo info;
            info = ServerBean.safeGetBizResponse(bean);
            if(info != null){
                String repair_status = info.getRepair_status();
                progressLayout.setVisibility(View.GONE);
                //报修日期
                if (!TextUtils.isEmpty(info.getRepair_date())) {
                    dateValue.setText(info.getRepair_date());
                } else {
                    dateValue.setText("——");
                }
                //预约时间
                if (!TextUtils.isEmpty(info.getRepair_time())) {
                    timeValue.setText(info.getRepair_time());
                } else {
                    timeValue.setText("——");
                }
                //服务项目
                if (!TextUtils.isEmpty(info.getType_name())) {
                    projectValue.setText(info.getType_name());
                } else {
                    projectValue.setText("——");
                }
                //想要备注
                if (!TextUtils.isEmpty(info.getRemark())) {
                    remarkValue.setText(info.getRemark());
                } else {
                    remarkValue.setText("——");
                }
                //预估价格
                if (!TextUtils.isEmpty(info.getRepair_fee())) {
                    // The fee is shown as a string behind a yuan sign, e.g. "80" becomes "¥80",
                    // with no numeric formatting applied.
                    priceValue.setText("¥" + info.getRepair_fee());
                } else {
                    priceValue.setText("——");
                }

                // When a repair result exists the photo section is shown whatever the status. A
                // null image list shows the "no photo" text, while a non-null empty list shows an
                // empty grid, because addImages adds nothing.
                if(info.getRepair_result() != null){
                    //服务结果
                    cleanResultLayout.setVisibility(View.VISIBLE);
                    RepairResultBean repairResult = info.getRepair_result();
                    List<String> beforeUrl = repairResult.getBefore_repair_images();
                    List<String> afterUrl = repairResult.getAfter_repair_images();

                    if (beforeUrl == null) {
                        beforePicRv.setVisibility(View.GONE);
                        noBeforePicText.setVisibility(View.VISIBLE);
                    } else {
                        beforePicRv.setVisibility(View.VISIBLE);
                        noBeforePicText.setVisibility(View.GONE);
                        // addImages appends to the adapter's existing list rather than replacing
                        // it.
                        beforeAdapter.addImages(beforeUrl);
                    }
                    if (afterUrl == null) {
                        noAfterPicText.setVisibility(View.VISIBLE);
                        afterPicRv.setVisibility(View.GONE);
                    } else {
                        noAfterPicText.setVisibility(View.GONE);
                        afterPicRv.setVisibility(View.VISIBLE);
                        afterAdapter.addImages(afterUrl);
                    }

                }
                else{//没有返回照片，显示无照片
                    // With no result object, only the FIXED and WAIT_COMMENT statuses show the
                    // section, with both grids replaced by their "no photo" texts; every other
                    // status hides the section.
                    if(!TextUtils.isEmpty(repair_status) && ("FIXED".equals(repair_status) || "WAIT_COMMENT".equals(repair_status))){
                        cleanResultLayout.setVisibility(View.VISIBLE);
                        beforePicRv.setVisibility(View.GONE);
                        noBeforePicText.setVisibility(View.VISIBLE);
                        noAfterPicText.setVisibility(View.VISIBLE);
                        afterPicRv.setVisibility(View.GONE);

                    }
                    else{//待维修没有照片栏
                        cleanResultLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Starts the progress request right after registering the info observer, without waiting
        // for the info result.
        loadProgress(orderId);
    }

    /*
 获取报修单的订单状态
*/
    public void loadProgress(String orderId) {
        // Uses the same fragment-scoped view model as loadData; each call adds a new observer tied
        // to this fragment's lifecycle.
        ViewModelProviders.of(this).get(RoomListViewModel.class).getProgress(orderId).observe(this, bean -> {
            ClearFixProgressResponse response = ServerBean.safeGetBizResponse(bean);

            // A null response or a blank status is ignored, which leaves the timeline, the remark
            // fields and the photo section as they were.
            if (response != null && !TextUtils.isEmpty(response.getStatus())) {
                // The remark fields must be set before updateSteps, because the second step of the
                // timeline reads them.
                if (!TextUtils.isEmpty(response.getRemark())) {
                    hasRemark = true;
                    remark = response.getRemark();
                    remarkTime = response.getRemark_time();
                } else {
                    hasRemark = false;
                }
                // Rebuilds the timeline before setting the photo section's visibility below.
                updateSteps(response.getStatus());
                // Shows the section only for FIXED and ALREADY_COMMENT, which can override the
                // visibility that loadData chose.
                if(FIXED.equals(response.getStatus()) || ALREADY_COMMENT.equals(response.getStatus())){
                    cleanResultLayout.setVisibility(View.VISIBLE);
                }
                else{
                    cleanResultLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /*
更新订单详情顶部地方的状态流程
*/
    public void updateSteps(String status) {
        // Each known status builds the same five steps with more of them marked COMPLETED. WAITING
        // completes only the first, EFFECTIVE the first two, FIXED the first three, and
        // ALREADY_COMMENT the first four, with the fourth relabelled 已评价. The last step is always
        // DEFAULT. Only the second step carries the remark, and only from EFFECTIVE onward. A
        // blank or unknown status leaves stepView untouched.
        if (!TextUtils.isEmpty(status)) {
            switch (status) {
                case "WAITING":
                    List<StepModel> stepList = new ArrayList<>();
                    StepModel step1 = new StepModel("已支付", "支付成功，完成服务预约",
                            "COMPLETED", false, "", "");
                    StepModel step2 = new StepModel("已安排保洁员", "保洁人员上门服务",
                            "PROCESSING", false, "", "");
                    StepModel step3 = new StepModel("保洁服务完成", "保洁人员服务结果",
                            "PROCESSING", false, "", "");
                    StepModel step4 = new StepModel("待评价", "保洁服务评价",
                            "PROCESSING", false, "", "");
                    StepModel step5 = new StepModel("订单完成", "服务预约订单完成",
                            "DEFAULT", false, "", "");
                    stepList.add(step1);
                    stepList.add(step2);
                    stepList.add(step3);
                    stepList.add(step4);
                    stepList.add(step5);
                    stepView.setData(stepList, "WAITING", "CLEAN");
                    break;
                case "EFFECTIVE":
                    List<StepModel> stepList1 = new ArrayList<>();
                    StepModel step11 = new StepModel("已支付", "支付成功，完成服务预约",
                            "COMPLETED", false, "", "");
                    StepModel step12 = new StepModel("已安排保洁员", "保洁人员上门服务",
                            "COMPLETED", hasRemark, remarkTime, remark);
                    StepModel step13 = new StepModel("保洁服务完成", "保洁人员服务结果",
                            "PROCESSING", false, "", "");
                    StepModel step14 = new StepModel("待评价", "保洁服务评价",
                            "PROCESSING", false, "", "");
                    StepModel step15 = new StepModel("订单完成", "服务预约订单完成",
                            "DEFAULT", false, "", "");
                    stepList1.add(step11);
                    stepList1.add(step12);
                    stepList1.add(step13);
                    stepList1.add(step14);
                    stepList1.add(step15);
                    stepView.setData(stepList1, "EFFECTIVE", "CLEAN");
                    break;
                case FIXED:
                    List<StepModel> stepList2 = new ArrayList<>();
                    StepModel step21 = new StepModel("已支付", "支付成功，完成服务预约",
                            "COMPLETED", false, "", "");
                    StepModel step22 = new StepModel("已安排保洁员", "保洁人员上门服务",
                            "COMPLETED", hasRemark, remarkTime, remark);
                    StepModel step23 = new StepModel("保洁服务完成", "保洁人员服务结果",
                            "COMPLETED", false, "", "");
                    StepModel step24 = new StepModel("待评价", "保洁服务评价",
                            "PROCESSING", false, "", "");
                    StepModel step25 = new StepModel("订单完成", "服务预约订单完成",
                            "DEFAULT", false, "", "");
                    stepList2.add(step21);
                    stepList2.add(step22);
                    stepList2.add(step23);
                    stepList2.add(step24);
                    stepList2.add(step25);
                    stepView.setData(stepList2, FIXED, "CLEAN");
                    break;
                case ALREADY_COMMENT:
                    List<StepModel> stepList3 = new ArrayList<>();
                    StepModel step31 = new StepModel("已支付", "支付成功，完成服务预约",
                            "COMPLETED", false, "", "");
                    StepModel step32 = new StepModel("已安排保洁员", "保洁人员上门服务",
                            "COMPLETED", hasRemark, remarkTime, remark);
                    StepModel step33 = new StepModel("保洁服务完成", "保洁人员服务结果",
                            "COMPLETED", false, "", "");
                    StepModel step34 = new StepModel("已评价", "保洁服务评价",
                            "COMPLETED", false, "", "");
                    StepModel step35 = new StepModel("订单完成", "服务预约订单完成",
                            "DEFAULT", false, "", "");
                    stepList3.add(step31);
                    stepList3.add(step32);
                    stepList3.add(step33);
                    stepList3.add(step34);
                    stepList3.add(step35);
                    stepView.setData(stepList3, ALREADY_COMMENT, "CLEAN");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void lazyLoad() {
        // Photos and the timeline are loaded only through this hook, not from initView.
        loadData();
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickGuard judges too quick after the previous one are dropped before any
        // action runs.
        if(ClickGuard.isFastClick()) return;
        switch (view.getId()) {
            case R.id.right_menu:
                // When the user manager reports check-in status "2", a toast is shown instead of
                // opening the housekeeper screen.
                if ("2".equals(UserManager.getInstance().getCheckInStatus())) {
                    ToastHelper.getInstance(getContext()).show(getContext(), "办理入住后才可使用");
                } else {
                    addFragment(MyHousekeeperFragment.newInstance());
                }
                break;
            case R.id.back:
                closeFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read whenever the order id is not yet set, including when the fragment is
        // restored from saved state.
        if (orderId == null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                orderId = arguments.getString(KEY_DATA);
            }
        }
    }

    @Override
    protected void initView(View view) {
        View toolbar = view.findViewById(R.id.tool_bar);
        toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("订单详情");
        TextView right = (TextView) view.findViewById(R.id.right_menu);
        right.setText("联系管家");
        right.setOnClickListener(this);
        View back = view.findViewById(R.id.back);
        back.setOnClickListener(this);

        dateValue = (TextView) view.findViewById(R.id.date_value);
        timeValue = (TextView) view.findViewById(R.id.time_value);
        projectValue = (TextView) view.findViewById(R.id.project_value);
        priceValue = (TextView) view.findViewById(R.id.price_value);
        remarkValue = (TextView) view.findViewById(R.id.remark_value);
        stepView = (VerticalStepView) view.findViewById(R.id.stepview);
        remarkLayout = (LinearLayout) view.findViewById(R.id.remark_layout);
        progressLayout = (LinearLayout) view.findViewById(R.id.progressBar_layout);
        cleanResultLayout = (RelativeLayout) view.findViewById(R.id.clean_result_layout);
        noBeforePicText = (TextView) view.findViewById(R.id.no_clean_before_pic);
        noAfterPicText = (TextView) view.findViewById(R.id.no_clean_after_pic);
        beforePicRv = (RecyclerView) view.findViewById(R.id.clean_before_pic_rv);
        afterPicRv = (RecyclerView) view.findViewById(R.id.clean_after_pic_rv);
        // Both photo lists use a vertical grid with three columns.
        beforePicRv.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        beforeAdapter = new Adapter(this);
        beforePicRv.setAdapter(beforeAdapter);
        afterPicRv.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        afterAdapter = new Adapter(this);
        afterPicRv.setAdapter(afterAdapter);
        Resources resources = getResources();
        int spacing = resources.getDimensionPixelSize(R.dimen.dp_10);
        int rightSpacing = resources.getDimensionPixelSize(R.dimen.dp_8);
        // One decoration instance is built from the dp_8 and dp_10 sizes and added to both photo
        // grids.
        GridLayoutManagerDecoration pictureItemDecoration = new GridLayoutManagerDecoration(rightSpacing, spacing);
        beforePicRv.addItemDecoration(pictureItemDecoration);
        afterPicRv.addItemDecoration(pictureItemDecoration);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_clear_detail;
    }


    /**
     * Binds a list of image URLs to thumbnails. Glide loads each one, and tapping an item opens
     * ImageBrowseFragment for that URL through the owning fragment.
     */
    public static class Adapter extends RecyclerView.Adapter<ViewHolder> {
        private MainActivityLazyFragment fragment;
        private List<String> images = new ArrayList<>();
        private RequestOptions glideOptions;

        public Adapter(MainActivityLazyFragment fragment) {
            this.fragment = fragment;
            // Shows a flat grey placeholder while each image loads.
            glideOptions = new RequestOptions()
                    .placeholder(new ColorDrawable(Color.parseColor("#eeeeee")));
        }

        /**
         * Appends the new URLs to the list; null or empty input adds nothing, but the list is
         * still refreshed.
         */
        public void addImages(List<String> images) {
            if (images != null && !images.isEmpty()) {
                this.images.addAll(images);
            }
            notifyDataSetChanged();
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            String url = images.get(position);
            // Glide.with(fragment) ties each load to the fragment's lifecycle, so requests are
            // paused or cleared along with it.
            Glide.with(fragment)
                    .load(url)
                    .apply(glideOptions)
                    .into(holder.imageView);
            // The listener captures this position's URL, so a recycled holder opens whichever
            // image it was last bound to.
            holder.itemView.setOnClickListener(v -> fragment.addFragment(ImageBrowseFragment.newInstance(url)));
        }

        @Override
        public int getItemCount() {
            // images starts as an empty list and is only appended to, so the null branch returns
            // zero only if the field is reassigned.
            return images == null ? 0 : images.size();
        }
    }

    /**
     * Caches the ImageView with id pic from item_image, so binding needs no repeated findViewById
     * lookup.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.pic);
        }
    }
}
