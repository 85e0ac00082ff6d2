/*
 * Shows the details of one complaint, identified by an id taken from saved state or the arguments,
 * and lets the user open an edit screen or view its attached images. The view model's
 * complaint-detail stream feeds one observer. On each response it fills the status, ratings,
 * handling result, content, type tag, scope label, image grid and a three-step progress view. The
 * detail is loaded when the fragment is first lazily shown, and loaded again when a matching
 * "action.create.complaint.success" broadcast arrives. An EventBus "FINISH_FRAGMENT" event closes
 * the fragment. The nested adapter turns the image URLs into a two-column Glide grid whose cells
 * open ImageBrowseFragment.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatRatingBar;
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
import com.ralnotor.bean.ComplaintDetail;
import com.ralnotor.bean.ComplaintsLogInfoDto;
import com.ralnotor.bean.Image;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.StepModel;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.response.ComplaintHandleLogResponse;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.view.customview.VerticalStepView;
import com.ralnotor.viewmodel.RoomListViewModel;
import com.ralnotor.widget.GridLayoutManagerDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ComplaintDetailFragment extends MainActivityLazyFragment {

    /**
     * Built once, on the first loadDetail call. Later calls only re-request the detail, so one
     * observer stays attached to the stream for the fragment's lifetime.
     */
    private Observer<ServerBean<ComplaintDetail>> detailObserver;

    private Observer<ServerBean<ComplaintHandleLogResponse>> logObserver;

    /**
     * The one key for this screen: the view model request, the edit fragment and the broadcast
     * filter all use it.
     */
    private String complaintId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state that holds the id is read instead of the arguments. Either way the id comes
        // from "key_data", the key newInstance writes.
        if (savedInstanceState == null || !savedInstanceState.containsKey("key_data")) {
            savedInstanceState = getArguments();
        }
        // getArguments can be null when the fragment is built without newInstance. In that case
        // complaintId stays null and is passed on as null.
        if (savedInstanceState != null) {
            complaintId = savedInstanceState.getString("key_data");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_complaint_detail;
    }

    private TextView statusText;
    private TextView contentText;
    private TextView typeText;
    private TextView scopeText;
    private LinearLayout annexLayout;
    private ImgAdapter imgAdapter;
    private View fixHintLayout;
    private VerticalStepView stepView;
    private LinearLayout stepLayout;

    private LinearLayout scoreLayout;
    private TextView commentText;
    private LinearLayout resultLayout;
    private LinearLayout commentLayout;
    private AppCompatRatingBar attitudeRating;
    private AppCompatRatingBar qualityRating;
    private TextView resultText;

    /**
     * Use this rather than the constructor so the id is stored under "key_data", the only key
     * onCreate reads.
     */
    public static ComplaintDetailFragment newInstance(String complaintId) {

        ComplaintDetailFragment fragment = new ComplaintDetailFragment();
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putString("key_data", complaintId);

        fragment.setArguments(fragmentArgs);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.title)).setText("详情");
        statusText = view.findViewById(R.id.status);
        contentText = view.findViewById(R.id.complaint_content);
        typeText = view.findViewById(R.id.flag);
        scopeText = view.findViewById(R.id.complaint_scope_value);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // Two equal columns stacked vertically. The decoration below gets pixel sizes read from
        // dimension resources, horizontal first.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
        imgAdapter = new ImgAdapter(this);
        recyclerView.setAdapter(imgAdapter);
        int verDecor = getResources().getDimensionPixelSize(R.dimen.dp_7);
        int horDecor = getResources().getDimensionPixelSize(R.dimen.dp_8);
        recyclerView.addItemDecoration(new GridLayoutManagerDecoration(horDecor, verDecor));
        fixHintLayout = view.findViewById(R.id.fix_hint_layout);
        annexLayout = view.findViewById(R.id.fujian_lable);
        stepView = view.findViewById(R.id.stepview);
        // Only the step view is forced visible here. Its surrounding stepLayout is shown later by
        // refreshSteps, once a known status arrives.
        stepView.setVisibility(View.VISIBLE);
        stepLayout = view.findViewById(R.id.verticalStepView_layout);

        scoreLayout = view.findViewById(R.id.pj_view);
        commentText = view.findViewById(R.id.pj_describe);
        resultLayout = view.findViewById(R.id.result_layout);
        commentLayout = view.findViewById(R.id.pj_describe_layout);
        attitudeRating = view.findViewById(R.id.score_attitude);
        qualityRating = view.findViewById(R.id.score_quality);
        resultText = view.findViewById(R.id.result);

        View.OnClickListener onClickListener = v -> {
            switch (v.getId()){
                case R.id.back:
                    goBack();
                    break;
                case R.id.fix_hint_layout:

                    // The edit screen is pushed only when ClickGuard.isFastClick returns false,
                    // and it gets the same complaintId.
                    if(!ClickGuard.isFastClick()) {
                        addFragment(CreateComplaintFragment.newInstance(complaintId));
                    }
                    break;

            }
        };
        view.findViewById(R.id.back).setOnClickListener(onClickListener);
        view.findViewById(R.id.fix_hint_layout).setOnClickListener(onClickListener);
        // Registered here and unregistered in onDestroyView, so the subscription follows the
        // view's lifetime rather than the fragment's.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void lazyLoad() {
        loadDetail();
        // The receiver reloads only when the broadcast's "key_data" extra equals complaintId.
        // TextUtils.equals treats two nulls as equal, so a missing extra also matches when
        // complaintId is null.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && TextUtils.equals(intent.getStringExtra("key_data"), complaintId)) {
                    loadDetail();
                }
            }
        }, new IntentFilter("action.create.complaint.success"));
    }

    @Override
    public void onDestroyView() {
        // The isRegistered check keeps unregister from being called for a subscriber that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefeshEvent refeshEvent) {
        if (refeshEvent == null)
            return;
        // Events of any other type, and null events, are ignored.
        if ("FINISH_FRAGMENT".equals(refeshEvent.getType())) {
            closeFragment();
        }
    }

    private void loadDetail() {
        // The first call creates the observer and subscribes it with this fragment as lifecycle
        // owner. The else branch calls getComplaintDetail again without observing what it returns,
        // so a reload reaches the UI only through the stream already being observed.
        if(detailObserver == null) {
            detailObserver = response -> {
                // A null business result skips the whole callback, leaving every view as the
                // previous response set it.
                ComplaintDetail complaintDetail = ServerBean.safeGetBizResponse(response);
                if(complaintDetail != null){
                    //状态订正
                    String status = complaintDetail.getComplaints_status();
                    // The array is indexed by position: 0 for WAITING, 1 for PROCESSING, 2 for
                    // FIXED, so it needs at least three entries. Any other status leaves the
                    // status text and the edit hint unchanged. WAITING also leaves the hint's
                    // visibility as it was.
                    String[] complaintStatusList = getResources().getStringArray(R.array.complaint_status_list);
                    switch (status){
                        case "WAITING":
                            statusText.setText(complaintStatusList[0]);
                            break;
                        case "PROCESSING":
                            statusText.setText(complaintStatusList[1]);
                            fixHintLayout.setVisibility(View.GONE);
                            break;
                        case "FIXED":
                            statusText.setText(complaintStatusList[2]);
                            // Only FIXED reveals the hint layout, whose tap opens
                            // CreateComplaintFragment for this complaint.
                            fixHintLayout.setVisibility(View.VISIBLE);
                            break;
                    }
                    //评价
                    if(complaintDetail.getScore_attitude() == null || complaintDetail.getScore_attitude() == 0 ||
                            complaintDetail.getScore_quality() == null || complaintDetail.getScore_quality() == 0){
                        scoreLayout.setVisibility(View.GONE);
                    }else{
                        scoreLayout.setVisibility(View.VISIBLE);
                        attitudeRating.setRating(complaintDetail.getScore_attitude());
                        qualityRating.setRating(complaintDetail.getScore_quality());
                        // Inside a shown rating block, the comment row is hidden independently
                        // when the comment text is null or empty.
                        if(TextUtils.isEmpty(complaintDetail.getComment_content())){
                            commentLayout.setVisibility(View.GONE);
                        }else{
                            commentLayout.setVisibility(View.VISIBLE);
                            commentText.setText(complaintDetail.getComment_content());
                        }
                    }
                    //处理结果
                    if(TextUtils.isEmpty(complaintDetail.getDeal_contemt())){
                        resultLayout.setVisibility(View.GONE);
                    }else{
                        resultLayout.setVisibility(View.VISIBLE);
                        resultText.setText(complaintDetail.getDeal_contemt());
                    }

                    String contentString = complaintDetail.getContent();
                    contentText.setText(contentString);
                    //flag
                    String type= complaintDetail.getComplaints_type();
                    // PROPOSAL gets the green color and every other non-empty type gets
                    // price_text_color. The displayed text comes from the separate type name
                    // field, not from the code. An empty type leaves both color and text as they
                    // were.
                    if(!TextUtils.isEmpty(type)){
                        if("PROPOSAL".equals(type)){
                            typeText.setTextColor(getContext().getResources().getColor(R.color.green_18b178));
                        }else{
                            typeText.setTextColor(getContext().getResources().getColor(R.color.price_text_color));
                        }
                        typeText.setText(complaintDetail.getComplaints_type_name());
                    }
                    //scope
                    String scopeType = complaintDetail.getClassify_type();
                    if(!TextUtils.isEmpty(scopeType)){
                        // unknown types leave the current text unchanged
                        String scopeStr = null;
                        // Maps each known classify_type code to a fixed display label.
                        switch (scopeType){
                            case "OUTDOOR_NOISE":
                                scopeStr = "室外噪音";
                                break;
                            case "NEIGHBOURS_NUISANCE":
                                scopeStr = "邻居扰民";
                                break;
                            case "INFRASTRUCTURE":
                                scopeStr = "基础设施";
                                break;
                            case "COMMUNITY_MATCHING":
                                scopeStr = "社区配套";
                                break;
                            case "INDOOR_ASSETS":
                                scopeStr = "室内资产";
                                break;
                            case "ROOM_POWER_SUPPLY":
                                scopeStr = "房间供电";
                                break;
                            case "ROOM_WATER_SUPPLY":
                                scopeStr = "房间供水";
                                break;
                            case "ROOM_HEATING":
                                scopeStr = "房间供暖";
                                break;
                            case "DOOR_LOCK_PASSWORD":
                                scopeStr = "门锁密码";
                                break;
                            case "HEATER":
                                scopeStr = "热水器";
                                break;
                            case "KITCHEN_AND_TOILET_FACILITIES":
                                scopeStr = "厨卫设施";
                                break;
                            case "BROADBAND_NETWORK":
                                scopeStr = "宽带网络";
                                break;
                            case "BILL_COST":
                                scopeStr = "账单费用";
                                break;
                            case "APP_USE":
                                scopeStr = "app使用";
                                break;
                            case "COMMUNITY_SAFETY":
                                scopeStr = "社区安全";
                                break;
                            case "PERSONNEL_SERVICE":
                                scopeStr = "人员服务";
                                break;
                            case "GOODS_REPAIR":
                                scopeStr = "物品报修";
                                break;
                            case "OTHER_QUESTIONS":
                                scopeStr = "其他问题";
                                break;
                        }
                        if (scopeStr != null) {
                            scopeText.setText(scopeStr);
                        }
                    }
                    //step
                    ComplaintsLogInfoDto complaintsLogInfoDto = complaintDetail.getComplaints_log_info_dto();
                    // The log time and content are kept in fields, so a response without a log
                    // object reuses the values from the previous response. They must be assigned
                    // before refreshSteps runs at the end of this callback.
                    if(complaintsLogInfoDto != null){
                        createTime = complaintsLogInfoDto.getCreate_time();
                        logContent = complaintsLogInfoDto.getLog_content();
                    }
                    //annex
                    List<Image> imgList = complaintDetail.getAnnex_dtos();
                    if(imgList != null && !imgList.isEmpty()){
                        annexLayout.setVisibility(View.VISIBLE);
                        // Only each image's URL is passed on. Null URLs are not filtered out and
                        // go straight to Glide.
                        List<String> imgStrList = new ArrayList<>(imgList.size());
                        for (Image image : imgList) {
                            imgStrList.add(image.getAnnex_url());
                        }
                        imgAdapter.setImages(imgStrList);
                    }else{
                        // Clears the grid as well as hiding the attachment label, so images from
                        // an earlier response do not stay bound.
                        imgAdapter.setImages((List<String>) null);
                        annexLayout.setVisibility(View.GONE);
                    }

                    // Called last so the steps use the createTime and logContent just read from
                    // this response.
                    refreshSteps(status);
                }
            };
            ViewModelProviders.of(this)
                    .get(RoomListViewModel.class).getComplaintDetail(complaintId)
                    .observe(this, detailObserver);
        }else{
            ViewModelProviders.of(this)
                    .get(RoomListViewModel.class).getComplaintDetail(complaintId);
        }
    }

    private String createTime;
    private String logContent;
    private void refreshSteps(String status){
        // The step view is emptied before every rebuild, so repeated loads replace the steps
        // instead of adding to them. A null, empty or unrecognised status leaves it empty, and
        // stepLayout keeps its previous visibility.
        stepView.removeAllViews();



        if (status!=null && !status.isEmpty()) {
            switch(status){
                case "WAITING":
                    stepLayout.setVisibility(View.VISIBLE);
                    List<StepModel> stepModels1 = new ArrayList<>();
                    // Each known status builds the same three steps, and the third step is DEFAULT
                    // in every case. WAITING marks the middle step PROCESSING with empty time and
                    // log text. PROCESSING and FIXED mark it COMPLETED with the boolean set to
                    // true and the log time and content attached.
                    StepModel stepModel1_1 = new StepModel("已提交","反馈建议提交给平台系统","COMPLETED",false,"","");
                    StepModel stepModel1_2 = new StepModel("处理中","反馈建议跟进处理","PROCESSING",false,"","");
                    StepModel stepModel1_3 = new StepModel("处理完成","已解决客户问题","DEFAULT",false,"","");
                    stepModels1.add(stepModel1_1);
                    stepModels1.add(stepModel1_2);
                    stepModels1.add(stepModel1_3);
                    stepView.setData(stepModels1,"WAIT_REPAIR", "FIX");
                    break;
                case "PROCESSING":
                    stepLayout.setVisibility(View.VISIBLE);
                    List<StepModel> stepModels2 = new ArrayList<>();
                    StepModel stepModel2_1 = new StepModel("已提交","反馈建议提交给平台系统","COMPLETED",false,"","");
                    StepModel stepModel2_2 = new StepModel("处理中","反馈建议跟进处理","COMPLETED",true,createTime, logContent);
                    StepModel stepModel2_3 = new StepModel("处理完成","已解决客户问题","DEFAULT",false,"","");
                    stepModels2.add(stepModel2_1);
                    stepModels2.add(stepModel2_2);
                    stepModels2.add(stepModel2_3);
                    // Only FIXED passes "FIXED" as the second setData argument; WAITING and
                    // PROCESSING both pass "WAIT_REPAIR", and all three pass "FIX" as the third.
                    stepView.setData(stepModels2,"WAIT_REPAIR", "FIX");
                    break;
                case "FIXED":
                    stepLayout.setVisibility(View.VISIBLE);
                    List<StepModel> stepModels3 = new ArrayList<>();
                    StepModel stepModel3_1 = new StepModel("已提交","反馈建议提交给平台系统","COMPLETED",false,"","");
                    StepModel stepModel3_2 = new StepModel("处理中","反馈建议跟进处理","COMPLETED",true,createTime, logContent);
                    StepModel stepModel3_3 = new StepModel("处理完成","已解决客户问题","DEFAULT",false,"","");
                    stepModels3.add(stepModel3_1);
                    stepModels3.add(stepModel3_2);
                    stepModels3.add(stepModel3_3);
                    stepView.setData(stepModels3,"FIXED","FIX");
                    break;

            }
        }
    }

    /**
     * Static so it does not capture the outer instance. It holds the fragment explicitly, which
     * ties Glide requests to that fragment's lifecycle and lets a tapped cell push the browse
     * screen.
     */
    public static class ImgAdapter extends RecyclerView.Adapter<ViewHolder> {

        private List<String> imageUrls;

        private final RequestOptions glideOptions;

        private final MainActivityLazyFragment fragment;

        public ImgAdapter(MainActivityLazyFragment fragment) {
            this.fragment = fragment;
            // Each cell shows a flat light-gray placeholder until its image loads.
            this.glideOptions = new RequestOptions()
                    .placeholder(new ColorDrawable(Color.parseColor("#eeeeee")));
        }

        /**
         * Null and empty input both clear the list. Otherwise the given URLs are copied into the
         * adapter's own list, so later changes to the caller's list do not affect what is shown.
         * Every call redraws the whole grid.
         */
        public void setImages(List<String> imgUrls) {
            int len = imgUrls == null ? 0 : imgUrls.size();
            if (this.imageUrls == null)
                this.imageUrls = new ArrayList<>(len);
            this.imageUrls.clear();
            if (len > 0)
                this.imageUrls.addAll(imgUrls);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The URL is captured by the click listener below, so each bind replaces the listener
            // and a reused holder opens the image it currently shows.
            String imgUrl = this.imageUrls.get(position);
            Glide.with(this.fragment)
                    .load(imgUrl)
                    .apply(this.glideOptions)
                    .into(holder.imageView);
            holder.itemView.setOnClickListener(v -> fragment.addFragment(ImageBrowseFragment.newInstance(imgUrl)));
        }

        @Override
        public int getItemCount() {
            // Reports zero before the first setImages call, while the backing list is still null.
            return this.imageUrls == null ? 0 : this.imageUrls.size();
        }
    }

    /**
     * Expects item_image to contain a view with id pic. Without one, imageView is null and Glide
     * has no target.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.pic);
        }
    }
}
