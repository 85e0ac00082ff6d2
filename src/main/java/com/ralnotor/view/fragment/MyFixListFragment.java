/*
 * Shows the user's repair orders in a paged list and lets them rate a repair from a dialog.
 * initView builds the list, the adapter and a paging helper whose load callback is loadRepairs.
 * lazyLoad and refresh events both call the helper's refresh, and loadRepairs feeds each server
 * page into the adapter, replacing items on page 0 and appending them on later pages. Each row is
 * drawn according to its status; its comment button opens a rating dialog. The dialog's two bars
 * write into the shared attitudeScore and qualityScore fields through onRatingChanged, and
 * submitComment sends those fields and reloads the list once the server reports success.
 */
package com.ralnotor.view.fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.event.ActionEvent;
import com.ralnotor.event.RefreshEvent;
import com.ralnotor.bean.FixAndCleanInfo;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.RepairCommentRequest;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.ActionViewModel;
import com.ralnotor.viewmodel.RoomListViewModel;
import com.ralnotor.widget.SimpleItemDecoration;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * Acts as the click listener for the toolbar back button and as the rating listener for both bars
 * in the evaluation dialog, which it tells apart by view id.
 */
public class MyFixListFragment extends MainActivityLazyFragment implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {


    /**
     * Points at the submit button of the most recently shown evaluation dialog; it is reassigned
     * each time showEvaluationDialog runs, and onRatingChanged enables or disables it.
     */
    private TextView submitButton;
    /**
     * Scores for the dialog being shown; they start at 5 to match the bars' initial rating and go
     * back to 5 whenever the dialog is dismissed, so a dialog that is submitted untouched sends 5
     * and 5.
     */
    private int qualityScore = 5;
    private int attitudeScore = 5;
    /**
     * Created in initView, so lazyLoad, observeActions and loadRepairs all rely on initView having
     * run first.
     */
    private PagingHelper2 pageHelper;
    private RoomListViewModel roomListViewModel;
    /**
     * Built once in the first loadRepairs call and reused for every later page request, so each
     * page's response goes through the same handling.
     */
    private Observer<ServerBean<List<FixAndCleanInfo>>> repairListObserver;
    private Observer<ActionEvent> actionObserver;
    private OrderAdapter adapter;
    private RelativeLayout emptyLayout;
    private LinearLayout progressLayout;

    @Override
    protected void lazyLoad() {
        // The helper was constructed with loadRepairs as its load callback, so this is how the
        // first page gets requested.
        pageHelper.refresh();//加载数据
    }


    /**
     * 监听刷新事件，收到后重新加载数据
     */
    public void observeActions() {
        // The guard keeps repeated calls from registering a second observer, which would run a
        // refresh twice for each event.
        if (actionObserver != null)
            return;
        actionObserver = actionEvent -> {
            if (actionEvent == null) {
                return;
            }
            // Only RefreshEvent triggers a reload; any other ActionEvent type arriving on this
            // channel is ignored.
            if (actionEvent instanceof RefreshEvent) {

                pageHelper.refresh();

            }
        };
        // The action is keyed by this class's canonical name, so other screens that post to the
        // same key can make this list reload.
        ViewModelProviders.of(this).get(ActionViewModel.class).getOrCreateAction(MyFixListFragment.class.getCanonicalName(), null).observe(this, actionObserver);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            closeFragment();
        }

    }

    @Override
    public void onPause() {
        // Page-end tracking is skipped while the fragment is hidden, whereas onResume always
        // reports a page start, so the two calls are not paired one to one.
        if (!isHidden()) {
            TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_weixiu_dingdan));
        }
        super.onPause();
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {


        // ratingbar1 is the service-attitude bar and ratingbar2 the service-quality bar; the cast
        // truncates, so a rating of 3.5 is stored as 3.
        switch (ratingBar.getId()) {
            case R.id.ratingbar1:
                attitudeScore = (int) rating;

                break;
            case R.id.ratingbar2:
                qualityScore = (int) rating;

                break;
        }


        // If either score is 0 the submit button is disabled and greyed, so a rating cannot be
        // sent with an empty star count; a non-zero pair enables it and restores the rounded
        // drawable background.
        if (attitudeScore == 0 || qualityScore == 0) {
            submitButton.setEnabled(false);
            submitButton.setBackgroundColor(getContext().getResources().getColor(R.color.rsbColorThumbBorder));
        } else {
            submitButton.setEnabled(true);
            submitButton.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            submitButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_weixiu_dingdan));

    }

    @Override
    protected void initView(View rootView) {
        // Must run before lazyLoad, because it creates the adapter, the views used by the load
        // callback and the paging helper that lazyLoad refreshes.
        rootView.findViewById(R.id.tool_bar).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        TextView titleTextView = (TextView) rootView.findViewById(R.id.title);
        titleTextView.setText("维修订单");
        View backButton = rootView.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.my_clear_recyclerview);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.layout_empty_data);
        progressLayout = (LinearLayout) rootView.findViewById(R.id.progressBar_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        int space = getResources().getDimensionPixelSize(R.dimen.dp_10);
        // Adds a 10dp spacing decoration between rows; the meaning of the other constructor
        // arguments depends on SimpleItemDecoration.
        recyclerView.addItemDecoration(new SimpleItemDecoration(1, space, 0, null, null));
        adapter = new OrderAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);
        // The helper calls back into loadRepairs with a load type and page number; those values
        // are passed unchanged to the view model.
        pageHelper = new PagingHelper2(recyclerView, this::loadRepairs, true, 0);
        // Registered here, once the paging helper exists, because a refresh event calls
        // pageHelper.refresh.
        observeActions();

    }

    /**
     * 读取维修信息。
     */
    private void loadRepairs(int loadType, int page) {
        // The full-screen progress view is shown only when the helper reports page 0, so fetching
        // later pages does not cover the list.
        if (pageHelper.getCurrentPage() == 0) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        // The view model and the response observer are created lazily on the first load; later
        // calls reuse both and only issue a new request.
        if (roomListViewModel == null) {
            roomListViewModel = ViewModelProviders.of(this).get(RoomListViewModel.class);
            repairListObserver = responseBody -> {


                List<FixAndCleanInfo> repairs = ServerBean.safeGetBizResponse(responseBody);


                // Page 0 always replaces the adapter's contents, even with a null or empty result,
                // which clears rows left from an earlier refresh before the empty layout is shown.
                if (pageHelper.getCurrentPage() == 0) {
                    if (repairs == null || repairs.isEmpty()) {
                        adapter.replaceItems(repairs);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        adapter.replaceItems(repairs);
                        if (emptyLayout.getVisibility() != View.GONE) {
                            emptyLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // On later pages an empty or null result adds nothing, and the list stays as
                    // it is.
                    if (repairs == null || repairs.isEmpty()) {
                    } else {
                        adapter.appendItems(repairs);
                    }
                }
                // The item count, 0 for a null list, lets the helper track its paging, for example
                // a full page of 10 versus a short one; the progress view is hidden after every
                // response, including an empty one.
                pageHelper.onLoadFinished(responseBody, repairs == null ? 0 : repairs.size());
                progressLayout.setVisibility(View.GONE);
            };
        }
        // "REPAIR" selects repair orders from the shared clean-and-fix list endpoint.
        roomListViewModel.getClearAndFixList("REPAIR", loadType, page).observe(this, repairListObserver);
    }


    /**
     * Holds every view of one order row so that binding does not search the layout again; the
     * status flags are mutually exclusive labels that onBindViewHolder toggles.
     */
    private static class OrderViewHolder extends RecyclerView.ViewHolder {
        private TextView orderTimeText;//订单创建时间
        private TextView repairedFlag;//已检修
        private TextView waitingCommentFlag;//待评价
        private TextView fixingFlag;//检修中
        private TextView waitingFixFlag;//等待接单
        private TextView waitingConfirmFlag;//等待确认
        private TextView waitingPayFlag;//等待支付
        private TextView completeFlag;//完成
        private TextView reservationDateText;//预约时间的日期
        private TextView reservationTimeText;//预约时间的时刻
        private TextView priceText;//项目类型
        private TextView projectText;//紧急程度
        private TextView acceptTimeText;//接单时间
        private RelativeLayout someLayout;
        private TextView payButton;//去支付
        private RelativeLayout priceLayout;//检修价格的布局
        private TextView fixPriceText;//维修费的金额
        private LinearLayout itemLayout;//维修项目主要信息布局
        private TextView commentButton;//去评价
        private LinearLayout commentLayout;//已评价的布局
        private TextView estimateTimeText;//预计上门时间
        private AppCompatRatingBar attitudeBar;//服务态度
        private AppCompatRatingBar qualityBar;//服务质量
        private TextView paidLabel;//已支付标
        private TextView progressDetailText;//查看进度详情
        private LinearLayout buttonLayout;//按钮布局
        private LinearLayout reservationDateLayout;
        private LinearLayout reservationTimeLayout;

        /**
         * Empties only the text fields; visibility is left as it is, because each bind sets it
         * again.
         */
        private void clearTexts() {//清除已设置的文本
            orderTimeText.setText(null);//清空订单时间文本
            reservationDateText.setText(null);//清空预约日期文本
            reservationTimeText.setText(null);//清空预约时间文本
            priceText.setText(null);//清空项目类型文本
            projectText.setText(null);//清空项目缓急文本
            acceptTimeText.setText(null);//清空接单时间文本
            estimateTimeText.setText(null);//清空上门时间文本
        }

        private OrderViewHolder(View itemView) {
            super(itemView);

            orderTimeText = (TextView) itemView.findViewById(R.id.order_time);
            repairedFlag = (TextView) itemView.findViewById(R.id.repaired_flag);
            waitingCommentFlag = (TextView) itemView.findViewById(R.id.wating_pj_flag);
            fixingFlag = (TextView) itemView.findViewById(R.id.fixing_flag);
            waitingFixFlag = (TextView) itemView.findViewById(R.id.wating_fix_flag);
            waitingConfirmFlag = (TextView) itemView.findViewById(R.id.wating_sure_flag);
            waitingPayFlag = (TextView) itemView.findViewById(R.id.wating_pay_flag);
            completeFlag = (TextView) itemView.findViewById(R.id.complete_flag);
            reservationDateText = (TextView) itemView.findViewById(R.id.reservation_date_value);
            reservationTimeText = (TextView) itemView.findViewById(R.id.reservation_time_value);
            priceText = (TextView) itemView.findViewById(R.id.price_value);
            projectText = (TextView) itemView.findViewById(R.id.project_value);
            acceptTimeText = (TextView) itemView.findViewById(R.id.accept_time_value);
            someLayout = (RelativeLayout) itemView.findViewById(R.id.some_layout);
            payButton = (TextView) itemView.findViewById(R.id.go_pay);
            priceLayout = (RelativeLayout) itemView.findViewById(R.id.price_layout);
            fixPriceText = (TextView) itemView.findViewById(R.id.fix_price);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item);
            commentButton = (TextView) itemView.findViewById(R.id.go_pj);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.pj_layout);
            attitudeBar = (AppCompatRatingBar) itemView.findViewById(R.id.score_attitude);
            qualityBar = (AppCompatRatingBar) itemView.findViewById(R.id.score_quality);
            paidLabel = (TextView) itemView.findViewById(R.id.yizhifu);
            progressDetailText = (TextView) itemView.findViewById(R.id.progress_detail);
            buttonLayout = (LinearLayout) itemView.findViewById(R.id.btn_layout);
            // These three views are looked up inside itemLayout rather than the whole row, so they
            // must sit within that sub-layout in item_my_fix.
            estimateTimeText = (TextView) itemLayout.findViewById(R.id.estimate_time_value);
            reservationDateLayout = (LinearLayout) itemLayout.findViewById(R.id.reservation_date_layout);
            reservationTimeLayout = (LinearLayout) itemLayout.findViewById(R.id.reservation_time_layout);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_clear_list;
    }


    private class OrderAdapter extends RecyclerView.Adapter<OrderViewHolder> {
        /**
         * Starts empty and is only changed through appendItems and replaceItems, which keep it in
         * step with the adapter notifications.
         */
        private List<FixAndCleanInfo> fixItems = new ArrayList<>();
        private Context context;
        /**
         * Reference to the fragment used by the comment button to open the evaluation dialog.
         */
        private MyFixListFragment owner;

        private OrderAdapter(Context context, MyFixListFragment owner) {
            this.context = context;
            this.owner = owner;
        }

        private void appendItems(List<FixAndCleanInfo> items) {
            int oldCount = fixItems.size();
            // A null list counts as 0 new items, so nothing is added or announced; otherwise rows
            // are inserted after the existing ones, for example 10 existing and 10 new gives an
            // insert at position 10 with count 10.
            int newCount = items == null ? 0 : items.size();
            if (newCount > 0) {
                fixItems.addAll(items);
                notifyItemRangeInserted(oldCount, newCount);
            }
        }

        /**
         * Clearing first and then calling notifyDataSetChanged makes a null or empty list leave
         * the adapter empty.
         */
        private void replaceItems(List<FixAndCleanInfo> items) {
            fixItems.clear();
            if (items != null && !items.isEmpty()) {
                fixItems.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {

            // The item is captured as final so the click listeners created below open the detail
            // screen or the rating dialog for this row's order.
            final FixAndCleanInfo item = fixItems.get(position);

            holder.orderTimeText.setText(com.ralnotor.storage.DateUtils.format(item.getCreateTime(), "yyyy.MM.dd HH:mm"));//订单创建时间
            final String status = item.getRepairStatus();//当前项目的状态

            // An empty status skips the switch, and so does any status not listed here; in both
            // cases the flags keep whatever visibility the reused holder had from its previous
            // bind.
            if (!TextUtils.isEmpty(status)) {
                switch (status) {
                    // FIXED, IGNORE and INVALID all show the complete label and the rating area;
                    // the price row and the paid label appear only when the total is a non-empty
                    // string.
                    case "FIXED":
                    case "IGNORE":
                    case "INVALID":
                        holder.completeFlag.setVisibility(VISIBLE);
                        holder.repairedFlag.setVisibility(GONE);
                        holder.fixingFlag.setVisibility(GONE);
                        holder.waitingCommentFlag.setVisibility(GONE);
                        holder.commentButton.setVisibility(GONE);
                        holder.waitingFixFlag.setVisibility(GONE);
                        holder.waitingConfirmFlag.setVisibility(GONE);
                        holder.waitingPayFlag.setVisibility(GONE);
                        holder.payButton.setVisibility(GONE);
                        holder.commentLayout.setVisibility(VISIBLE);
                        if (item.getTotal() != null) {
                            if (!item.getTotal().isEmpty()) {
                                holder.priceLayout.setVisibility(VISIBLE);//订单已支付
                                holder.paidLabel.setVisibility(VISIBLE);
                            } else {
                                holder.priceLayout.setVisibility(GONE);
                                holder.paidLabel.setVisibility(GONE);
                            }
                        } else {
                            holder.priceLayout.setVisibility(GONE);
                            holder.paidLabel.setVisibility(GONE);
                        }

                        holder.buttonLayout.setVisibility(VISIBLE);
                        break;
                    // Awaiting a rating: shows the rate button and, for a non-empty total, the
                    // paid price; the rating area's visibility is not set here and depends on the
                    // score checks at the end of this method.
                    case "WAIT_COMMENT":
                        holder.repairedFlag.setVisibility(GONE);
                        holder.fixingFlag.setVisibility(GONE);
                        holder.waitingCommentFlag.setVisibility(VISIBLE);
                        holder.commentButton.setVisibility(VISIBLE);
                        holder.waitingFixFlag.setVisibility(GONE);
                        holder.waitingConfirmFlag.setVisibility(GONE);
                        holder.waitingPayFlag.setVisibility(GONE);
                        holder.payButton.setVisibility(GONE);
                        holder.completeFlag.setVisibility(GONE);
                        if (item.getTotal() != null) {
                            if (!item.getTotal().isEmpty()) {
                                holder.priceLayout.setVisibility(VISIBLE);//订单已支付
                                holder.paidLabel.setVisibility(VISIBLE);
                            } else {
                                holder.priceLayout.setVisibility(GONE);
                                holder.paidLabel.setVisibility(GONE);
                            }
                        } else {
                            holder.priceLayout.setVisibility(GONE);
                            holder.paidLabel.setVisibility(GONE);
                        }
                        holder.buttonLayout.setVisibility(VISIBLE);
                        break;
                    // Awaiting payment: the price row is shown without the paid label and the pay
                    // button is visible, whatever the total holds.
                    case "WAIT_PAY":
                        holder.waitingPayFlag.setVisibility(VISIBLE);
                        holder.payButton.setVisibility(VISIBLE);
                        holder.repairedFlag.setVisibility(GONE);
                        holder.fixingFlag.setVisibility(GONE);
                        holder.waitingCommentFlag.setVisibility(GONE);
                        holder.commentButton.setVisibility(GONE);
                        holder.waitingFixFlag.setVisibility(GONE);
                        holder.waitingConfirmFlag.setVisibility(GONE);
                        holder.completeFlag.setVisibility(GONE);
                        holder.commentLayout.setVisibility(GONE);
                        holder.priceLayout.setVisibility(VISIBLE);//待支付
                        holder.paidLabel.setVisibility(GONE);
                        holder.buttonLayout.setVisibility(VISIBLE);
                        break;
                    case "WAIT_CONFIRM":
                        holder.repairedFlag.setVisibility(GONE);
                        holder.fixingFlag.setVisibility(GONE);
                        holder.waitingCommentFlag.setVisibility(GONE);
                        holder.commentButton.setVisibility(GONE);
                        holder.waitingFixFlag.setVisibility(GONE);
                        holder.waitingConfirmFlag.setVisibility(VISIBLE);
                        holder.waitingPayFlag.setVisibility(GONE);
                        holder.payButton.setVisibility(GONE);
                        holder.completeFlag.setVisibility(GONE);
                        holder.commentLayout.setVisibility(GONE);
                        holder.priceLayout.setVisibility(GONE);
                        holder.paidLabel.setVisibility(GONE);
                        holder.buttonLayout.setVisibility(VISIBLE);
                        break;
                    case "EFFECTIVE":
                        holder.repairedFlag.setVisibility(GONE);
                        holder.fixingFlag.setVisibility(VISIBLE);
                        holder.waitingCommentFlag.setVisibility(GONE);
                        holder.commentButton.setVisibility(GONE);
                        holder.waitingFixFlag.setVisibility(GONE);
                        holder.waitingConfirmFlag.setVisibility(GONE);
                        holder.waitingPayFlag.setVisibility(GONE);
                        holder.payButton.setVisibility(GONE);
                        holder.completeFlag.setVisibility(GONE);
                        holder.commentLayout.setVisibility(GONE);
                        holder.priceLayout.setVisibility(GONE);
                        holder.paidLabel.setVisibility(GONE);
                        holder.buttonLayout.setVisibility(VISIBLE);
                        break;
                    case "WAIT_REPAIR":
                        holder.repairedFlag.setVisibility(GONE);
                        holder.fixingFlag.setVisibility(GONE);
                        holder.waitingCommentFlag.setVisibility(GONE);
                        holder.commentButton.setVisibility(GONE);
                        holder.waitingFixFlag.setVisibility(VISIBLE);
                        holder.waitingConfirmFlag.setVisibility(GONE);
                        holder.waitingPayFlag.setVisibility(GONE);
                        holder.payButton.setVisibility(GONE);
                        holder.completeFlag.setVisibility(GONE);
                        holder.commentLayout.setVisibility(GONE);
                        holder.priceLayout.setVisibility(GONE);
                        holder.paidLabel.setVisibility(GONE);
                        holder.buttonLayout.setVisibility(VISIBLE);
                        break;
                    case "WAITING":
                        holder.repairedFlag.setVisibility(VISIBLE);
                        holder.fixingFlag.setVisibility(GONE);
                        holder.waitingCommentFlag.setVisibility(GONE);
                        holder.commentButton.setVisibility(GONE);
                        holder.waitingFixFlag.setVisibility(GONE);
                        holder.waitingConfirmFlag.setVisibility(GONE);
                        holder.waitingPayFlag.setVisibility(GONE);
                        holder.payButton.setVisibility(GONE);
                        holder.completeFlag.setVisibility(GONE);
                        holder.commentLayout.setVisibility(GONE);
                        holder.priceLayout.setVisibility(GONE);
                        holder.paidLabel.setVisibility(GONE);
                        holder.buttonLayout.setVisibility(VISIBLE);
                        break;
                }
            }

            // A null or non-positive fix time shows a dash instead of a date.
            if (item.getFix_time() != null && item.getFix_time() > 0) {
                holder.acceptTimeText.setText(DateUtils.format(item.getFix_time(), "yyyy.MM.dd HH:mm"));
            } else {
                holder.acceptTimeText.setText("——");
            }

            if (!TextUtils.isEmpty(item.getWork_coming_time())) {
                holder.estimateTimeText.setText(item.getWork_coming_time());
            } else {
                holder.estimateTimeText.setText("——");
            }

            // A reservation start of 0 means there is none, so the date row is hidden instead of
            // showing a formatted epoch date.
            if (item.getReservationStartTime() != 0) {
                holder.reservationDateLayout.setVisibility(VISIBLE);
                holder.reservationDateText.setText(DateUtils.format(item.getReservationStartTime(), "yyyy.MM.dd"));
            }else{
                holder.reservationDateLayout.setVisibility(GONE);
            }

            // The time-of-day row is shown only when the hours-and-minutes string is non-empty.
            if(!TextUtils.isEmpty(item.getHours_and_min())){
                holder.reservationTimeLayout.setVisibility(VISIBLE);
                holder.reservationTimeText.setText(item.getHours_and_min());
            }else{
                holder.reservationTimeLayout.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(item.getType_name())) {
                holder.priceText.setText(item.getType_name());
            } else {
                holder.priceText.setText("——");
            }

            // Only COMMON and URGENCY produce a label; any other value sets nothing, so the text
            // stays as it is and is empty after clearTexts on recycling.
            if ("COMMON".equals(item.getUrgency_degree())) {
                holder.projectText.setText("一般");
            } else if ("URGENCY".equals(item.getUrgency_degree())) {
                holder.projectText.setText("紧急");
            }

            // The price text is cleared first, then set only for a non-empty total and gets the
            // yuan sign in front.
            holder.fixPriceText.setText(null);
            if (item.getTotal() != null) {
                if (!item.getTotal().isEmpty()) {
                    holder.fixPriceText.setText("￥" + item.getTotal());
                }
            }

            // New listeners are attached on every bind so each one refers to the item currently
            // shown in this reused holder.
            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addFragment(new BillFragment());//加载收银台页面
                }
            });

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives the status captured at bind time along with the
                    // repair id.
                    addFragment(MyFixListDetailFragment.newInstance(item.getRepairId(), status));
                }
            });

            holder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the owning fragment because the dialog writes its scores into
                    // the fragment's fields and submits through the fragment.
                    owner.showEvaluationDialog(context, item.getRepairId());
                }
            });


            // These checks run after the status switch, so a missing attitude or quality score
            // hides the rating area even for completed orders; when both are present the switch's
            // choice stands, for example it stays hidden for WAIT_PAY.
            if (item.getScore_attitude() != null) {
                holder.attitudeBar.setRating(item.getScore_attitude().intValue());
            } else {
                holder.commentLayout.setVisibility(GONE);

            }
            if (item.getScore_quality() != null) {
                holder.qualityBar.setRating(item.getScore_quality().intValue());
            } else {
                holder.commentLayout.setVisibility(GONE);
            }

        }


        @NonNull
        @Override
        public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(context).inflate(R.layout.item_my_fix, parent, false);
            OrderViewHolder holder = new OrderViewHolder(view);
            return holder;
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the list is null, although the field is initialised and never set to
            // null in this class.
            return fixItems == null ? 0 : fixItems.size();
        }

        @Override
        public void onViewRecycled(@NonNull OrderViewHolder holder) {
            // Clears row texts when a holder leaves the screen, so a rebind that skips a field,
            // such as an unmatched urgency value, shows nothing stale.
            holder.clearTexts();
        }

    }


    /**
     * 上传维修评价。
     */
    private void submitComment(String repairId, Dialog dialog) {
        // Reads the scores from the fragment fields that onRatingChanged updated while the dialog
        // was open.
        RepairCommentRequest request = new RepairCommentRequest();
        request.setRepair_id(repairId);
        request.setScore_attitude(attitudeScore);
        request.setScore_quality(qualityScore);
        final RoomListViewModel fixModel = ViewModelProviders.of(this).get(RoomListViewModel.class);
        // A new observation is made for each submission; only a successful response dismisses the
        // dialog, shows the toast and reloads the list, so a failed one leaves the dialog open for
        // another try.
        fixModel.addRepairComment(request).observe(this, responseBody -> {
            if (ServerBean.isSuccessful(responseBody)) {
                dialog.dismiss();
                Toast.makeText(getContext(), "评价成功", Toast.LENGTH_SHORT).show();
                pageHelper.refresh();
            }
        });

    }

    /**
     * 显示评价的弹出框。
     */
    private void showEvaluationDialog(Context context, final String repairId) {
        final Dialog dialog = new Dialog(context, R.style.NormalDialogStyle);
        final View contentView = View.inflate(context, R.layout.dialog_evaluation, null);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        final RatingBar attitudeBar = contentView.findViewById(R.id.ratingbar1);
        final RatingBar qualityBar = contentView.findViewById(R.id.ratingbar2);
        // Both bars are set to 5 before the listeners are attached, so these initial values do not
        // go through onRatingChanged, which needs submitButton, assigned a few lines below.
        attitudeBar.setRating(5);
        qualityBar.setRating(5);
        attitudeBar.setOnRatingBarChangeListener(this);
        qualityBar.setOnRatingBarChangeListener(this);
        contentView.findViewById(R.id.cancle).setOnClickListener(v -> dialog.dismiss());
        // Replaces the reference from any earlier dialog, so onRatingChanged always updates the
        // button of this dialog.
        submitButton = (TextView) contentView.findViewById(R.id.submint);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment(repairId, dialog);
            }
        });


        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int displayWidth = wm.getDefaultDisplay().getWidth();
        // Multiplying before dividing keeps integer precision; a 1080-pixel-wide display gives
        // 1080 * 67 / 75 = 964 pixels.
        wlp.width = displayWidth * 67 / 75;//设置对话框的宽占手机宽度的67/75
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        dialog.show();

        // Resets both scores on every dismissal, whether cancelled, submitted or touched outside,
        // so the next dialog starts in step with its bars' initial rating of 5.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                qualityScore = 5;
                attitudeScore = 5;
            }
        });
    }


}
