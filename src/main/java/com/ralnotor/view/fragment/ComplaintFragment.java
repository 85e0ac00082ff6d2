/*
 * Shows a paged list of the user's feedback records and lets the user rate a record that has been
 * resolved. PagingHelper2 calls the loader lambda with a page and a row count. The first call
 * creates one observer and subscribes it to the complaint list LiveData from RoomListViewModel.
 * Later calls only invoke getComplaintList again. The observer pushes each page into
 * ComplaintAdapter and reports its item count back to the pager. Tapping a row opens its detail
 * fragment, while the evaluate button of an unrated FIXED record opens a dialog whose two rating
 * bars and text box write into this fragment's score and comment fields, which submitComplaint
 * sends.
 */
package com.ralnotor.view.fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.Complaint;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.ComplaintCommentRequest;
import com.ralnotor.bean.response.ComplaintResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.RoomListViewModel;
import com.ralnotor.widget.SimpleItemDecoration;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class ComplaintFragment extends MainActivityLazyFragment implements RatingBar.OnRatingBarChangeListener {
    private View emptyView;
    private RecyclerView recyclerView;
    private PagingHelper2 pager;
    private Observer<ServerBean<ComplaintResponse>> complaintObserver;
    /**
     * Score fields shared by the dialog's rating bars, onRatingChanged and submitComplaint; 5
     * matches the starting rating of both bars, and the dismiss listener puts both back to 5.
     */
    private int qualityScore = 5;
    private int attitudeScore = 5;
    /**
     * Comment text mirrored from the dialog's EditText; an empty value means no content is set on
     * the request.
     */
    private String commentContent = "";
    /**
     * Submit button of the most recently built dialog, which onRatingChanged enables or disables;
     * it is assigned in showEvaluationDialog before the dialog is shown, so before any user rating
     * change can arrive.
     */
    private TextView submitView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_complaint;
    }

    @Override
    protected void initView(View view) {
        // -1 is the ARGB int 0xFFFFFFFF, opaque white.
        view.findViewById(R.id.tool_bar).setBackgroundColor(-1);
        ((TextView) view.findViewById(R.id.title)).setText("反馈记录");

        View.OnClickListener clickListener = v -> {
            if (v.getId() == R.id.back) {
                goBack();
            }
        };
        view.findViewById(R.id.back).setOnClickListener(clickListener);


        emptyView = view.findViewById(R.id.no_complaint_record);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        ComplaintAdapter adapter = new ComplaintAdapter(this);
        recyclerView.setAdapter(adapter);

        // The loader runs for every page request. Only the first call builds the observer and
        // attaches it to the LiveData returned by getComplaintList. Later calls do not observe
        // what they return, so results reach the screen only through the observer attached on that
        // first call.
        pager = new PagingHelper2(recyclerView, (page, rows) -> {
            if (complaintObserver == null) {
                complaintObserver = bean -> {
                    // When this yields null, the list, the empty view and the adapter are left
                    // untouched and size stays 0.
                    ComplaintResponse response = ServerBean.safeGetBizResponse(bean);
                    int size = 0;
                    if (response != null) {
                        List<Complaint> complaints_info_dtos = response.getComplaints_info_dtos();
                        size = complaints_info_dtos == null ? 0 : complaints_info_dtos.size();
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        // Page 0 replaces the adapter contents, and any other page appends to
                        // them.
                        adapter.updateData(pager.getCurrentPage(), complaints_info_dtos);
                    }
                    // The empty view replaces the list only for a non-null result on the first
                    // page with no items; an empty later page keeps the rows already shown.
                    if (bean != null && size == 0 && pager.getCurrentPage() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    // Called for every result, including a null bean or null response, with this
                    // page's item count.
                    pager.onLoadFinished(bean, size);
                };
                ViewModelProviders.of(this).get(RoomListViewModel.class)
                        .getComplaintList(page, rows)
                        .observe(this, complaintObserver);
            } else {
                ViewModelProviders.of(this).get(RoomListViewModel.class)
                        .getComplaintList(page, rows);
            }
        }, 0);

        // Spacing in pixels from the dp_10 dimension, passed to the item decoration.
        int spaceSize = this.getResources().getDimensionPixelSize(R.dimen.dp_10);

        recyclerView.addItemDecoration(new SimpleItemDecoration(spaceSize, 0));
    }

    @Override
    protected void lazyLoad() {
        // Loads the first page when the fragment first becomes visible, then registers a receiver
        // so that any broadcast with action.create.complaint.success refreshes the list again.
        pager.refresh();
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    pager.refresh();
                }
            }
        }, new IntentFilter("action.create.complaint.success"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts TalkingData page tracking under the string resource label; onPause ends it with
        // the same label.
        TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_tousu_dingdan));
    }

    @Override
    public void onPause() {
        // The end event is sent only while the fragment is not hidden.
        if (!isHidden()) {
            TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_tousu_dingdan));
        }
        super.onPause();
    }

    /**
     * Holds the accumulated pages of complaints; all rows share one click listener that reads the
     * bound Complaint from the row's tag and opens its detail fragment.
     */
    private static class ComplaintAdapter extends RecyclerView.Adapter<ComplaintAdapter.ComplaintViewHolder> {
        private final List<Complaint> complaints = new ArrayList<>();
        private final String[] statusNames;
        private ComplaintFragment fragment;
        private final View.OnClickListener itemClickListener;
        private final Resources resources;

        private ComplaintAdapter(ComplaintFragment fragment) {
            this.fragment = fragment;
            resources = fragment.getResources();
            // Status labels are read by index: 0 for WAITING, 1 for PROCESSING and 2 for FIXED, so
            // the array needs at least three entries.
            statusNames = resources.getStringArray(R.array.complaint_status_list);
            itemClickListener = view -> {
                Complaint complaint = (Complaint) view.getTag();
                fragment.addFragment(ComplaintDetailFragment.newInstance(complaint.getComplaints_id()));
            };
        }


        @NonNull
        @Override
        public ComplaintViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_complaint, parent, false);
            return new ComplaintViewHolder(view);
        }

        /**
         * Example: with 20 rows shown, page 1 bringing 20 more calls notifyItemRangeInserted(20,
         * 20). Page 0 with a null or empty list clears every row, while a later page that is null
         * or empty changes nothing.
         */
        private void updateData(int pageNumber, List<Complaint> complaints) {
            if (pageNumber == 0) {
                this.complaints.clear();
                if (complaints != null && !complaints.isEmpty()) {
                    this.complaints.addAll(complaints);
                }
                notifyDataSetChanged();
            } else if (complaints != null && !complaints.isEmpty()) {
                int positionStart = this.complaints.size();
                int itemCount = complaints.size();
                this.complaints.addAll(complaints);
                notifyItemRangeInserted(positionStart, itemCount);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ComplaintViewHolder holder, int position) {
            Complaint complaint = complaints.get(position);
            if (complaint == null) {
                return;
            }
            String status = complaint.getComplaints_status();
            if (!TextUtils.isEmpty(status)) {
                // Each of the three known statuses sets the badge background, its label, the
                // evaluate button and the rating block; any other value changes none of these
                // views.
                switch (status) {
                    case "WAITING":
                        holder.statusView.setBackgroundResource(R.drawable.shape_fd5249_bg_radius_10);
                        holder.statusView.setText(statusNames[0]);
                        holder.goEvaluateView.setVisibility(View.GONE);
                        holder.evaluationLayout.setVisibility(View.GONE);
                        break;
                    case "PROCESSING":
                        holder.statusView.setBackgroundResource(R.drawable.shape_f2bd06_bg_radius_10);
                        holder.statusView.setText(statusNames[1]);
                        holder.goEvaluateView.setVisibility(View.GONE);
                        holder.evaluationLayout.setVisibility(View.GONE);
                        break;
                    case "FIXED":
                        holder.statusView.setBackgroundResource(R.drawable.shape_b6b6b6_bg_radius_10);
                        holder.statusView.setText(statusNames[2]);

                        // Only a FIXED record can show ratings. A complete comment, flag 1, shows
                        // the stored attitude and quality scores in the two bars; otherwise the
                        // evaluate button is shown instead.
                        if (1 == complaint.getIs_complete_comment()) {
                            holder.goEvaluateView.setVisibility(View.GONE);
                            holder.evaluationLayout.setVisibility(View.VISIBLE);
                            holder.scoreAttitudeBar.setRating(complaint.getScore_attitude());
                            holder.scoreQualityBar.setRating(complaint.getScore_quality());
                        } else {
                            holder.goEvaluateView.setVisibility(View.VISIBLE);
                            holder.evaluationLayout.setVisibility(View.GONE);
                        }
                        break;
                }
            }
            long createTime = complaint.getCreate_time();
            // A time of 0 or less counts as unset and clears the date text; otherwise DateUtils
            // formats it as year.month.day.
            if (createTime > 0) {
                holder.complaintTime.setText(DateUtils.format(createTime, "yyyy.MM.dd"));
            } else {
                holder.complaintTime.setText(null);
            }
            holder.contentView.setText(complaint.getContent());
            // The tag carries this Complaint to the shared itemClickListener.
            holder.itemView.setTag(complaint);
            holder.itemView.setOnClickListener(itemClickListener);

            //设置标签的背景及内容，颜色
            if (!TextUtils.isEmpty(complaint.getComplaints_type_name())) {
                holder.flagView.setText(complaint.getComplaints_type_name());
            } else {
                holder.flagView.setText(null);
            }
            // The type decides the tag styling: PROPOSAL uses the green text and stroke, and
            // COMPLAINT uses price_text_color with the fd5249 stroke. Other types leave the
            // colours as they were on the view.
            if ("PROPOSAL".equals(complaint.getComplaints_type())) {     //建议
                holder.flagView.setTextColor(resources.getColor(R.color.green_18b178));
                holder.flagView.setBackgroundResource(R.drawable.shape_stroke_18b178_3);
            } else if ("COMPLAINT".equals(complaint.getComplaints_type())) {   //投诉
                holder.flagView.setTextColor(resources.getColor(R.color.price_text_color));
                holder.flagView.setBackgroundResource(R.drawable.shape_stroke_fd5249_3);
            }

            // The lambda captures this row's complaint. A record with an empty id opens no dialog.
            holder.goEvaluateView.setOnClickListener(view -> {
                if (!TextUtils.isEmpty(complaint.getComplaints_id())) {
                    fragment.showEvaluationDialog(fragment.getActivity(), complaint.getComplaints_id());
                }
            });
        }

        @Override
        public int getItemCount() {
            return complaints.size();
        }

        private static class ComplaintViewHolder extends RecyclerView.ViewHolder {
            private final TextView statusView;
            private final TextView contentView;
            private final TextView complaintTime;

            private TextView flagView;
            private TextView goEvaluateView;
            private LinearLayout evaluationLayout;
            private AppCompatRatingBar scoreAttitudeBar;
            private AppCompatRatingBar scoreQualityBar;

            private ComplaintViewHolder(View itemView) {
                super(itemView);
                complaintTime = itemView.findViewById(R.id.complaint_time);
                statusView = itemView.findViewById(R.id.status);
                contentView = itemView.findViewById(R.id.complaint_content);

                flagView = itemView.findViewById(R.id.flag);
                goEvaluateView = itemView.findViewById(R.id.go_evalua);
                evaluationLayout = itemView.findViewById(R.id.pj_layout);
                scoreAttitudeBar = itemView.findViewById(R.id.score_attitude);
                scoreQualityBar = itemView.findViewById(R.id.score_quality);
            }
        }
    }

    /**
     * 弹出评论窗口
     *
     * @param complaints_id 反馈ID
     */
    private void showEvaluationDialog(Context context, String complaints_id) {
        // Builds and shows a new dialog on each call. Both bars start at 5 to agree with the score
        // fields, and this fragment receives their changes through onRatingChanged.
        final Dialog dialog = new Dialog(context, R.style.NormalDialogStyle);
        View dialogView = android.view.View.inflate(context, R.layout.dialog_evaluation_complaint, null);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);

        RatingBar scoreAttitudeBar = dialogView.findViewById(R.id.ratingbar1);
        RatingBar scoreQualityBar = dialogView.findViewById(R.id.ratingbar2);

        scoreAttitudeBar.setRating(5);
        scoreQualityBar.setRating(5);
        scoreAttitudeBar.setOnRatingBarChangeListener(this);
        scoreQualityBar.setOnRatingBarChangeListener(this);

        EditText content = dialogView.findViewById(R.id.content);
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps commentContent equal to the box: a non-empty edit copies the full text,
                // and clearing the box resets it to an empty string.
                if (editable.length() > 0) {
                    if (content.getText().length() > 0) {
                        commentContent = content.getText().toString();
                    }
                } else {
                    commentContent = "";
                }
            }
        });
        // Picks up any text the EditText already holds when the dialog is built.
        if (content.getText().length() > 0) {
            commentContent = content.getText().toString();
        }
        ImageView close = dialogView.findViewById(R.id.cancle);
        close.setOnClickListener(view -> dialog.dismiss());

        submitView = dialogView.findViewById(R.id.submint);
        // The lambda reads the commentContent field when tapped, so it sends the latest text
        // rather than the text present when the dialog was built.
        submitView.setOnClickListener(view -> submitComplaint(complaints_id, dialog, commentContent));

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The dialog width is 68/74 of the display width in integer math; on a 1080-pixel display,
        // 1080*68/74 = 992.
        lp.width = (m.getDefaultDisplay().getWidth() * 68 / 74);
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        dialog.show();
        // Closing by any route resets both scores to 5 and clears the comment so the next dialog's
        // bars and fields agree.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                qualityScore = 5;
                attitudeScore = 5;
                commentContent = "";
            }
        });
    }

    /**
     * 提交反馈评价
     */
    private void submitComplaint(String complaints_id, Dialog dialog, String commentContent) {
        // Without an id nothing is sent. The id must also parse as an integer, because
        // Integer.parseInt throws NumberFormatException on other text.
        if (TextUtils.isEmpty(complaints_id)) {
            return;
        }

        ComplaintCommentRequest request = new ComplaintCommentRequest();
        request.setComplaints_id(Integer.parseInt(complaints_id));
        request.setScore_attitude(attitudeScore);
        request.setScore_quality(qualityScore);
        // An empty comment leaves the content unset on the request.
        if (!TextUtils.isEmpty(commentContent)) {
            request.setContent(commentContent);
        }

        // Each submit observes a new LiveData from addComplaintComment. Only a successful result
        // dismisses the dialog, which through its dismiss listener resets the scores and the
        // comment, shows a thank-you toast and refreshes the list. Any other result leaves the
        // dialog open with its entries.
        ViewModelProviders.of(this).get(RoomListViewModel.class)
                .addComplaintComment(request)
                .observe(this, bean -> {
                    if (ServerBean.isSuccessful(bean)) {
                        dialog.dismiss();
                        ToastHelper.getInstance(getContext()).show(getContext(), "提交成功，感谢您的反馈~");
                        pager.refresh();
                    }
                });
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {

        // The bar id picks which score to update; the float rating is truncated toward zero, so
        // 3.5 becomes 3.
        switch (ratingBar.getId()) {
            case R.id.ratingbar1:
                attitudeScore = (int) v;
                break;
            case R.id.ratingbar2:
                qualityScore = (int) v;
                break;
        }
        // Submit is disabled while either score is 0 and shows the rsbColorThumbBorder colour.
        // Otherwise it is enabled and given the rounded green drawable, which replaces the white
        // colour set on the line just before it.
        if (attitudeScore == 0 || qualityScore == 0) {
            submitView.setEnabled(false);
            submitView.setBackgroundColor(getContext().getResources().getColor(R.color.rsbColorThumbBorder));
        } else {
            submitView.setEnabled(true);
            submitView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            submitView.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
        }
    }
}
