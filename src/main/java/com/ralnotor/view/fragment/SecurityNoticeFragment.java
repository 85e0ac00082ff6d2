/*
 * Shows a paged list of fire-safety alarm notices, reusing the access-records layouts. initViews
 * builds the list and the pager and requests the first page at once. The pager calls loadNotices
 * for each page. Its observer fills NoticeAdapter, replacing the rows on page zero and appending
 * on later pages, and reports the page size back. NoticeAdapter draws each notice with its time,
 * room and content, plus a status tag whose text, background and tip color come from the warning
 * status.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.FireSafetyBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.FireSafetyResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.NoticeListViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 安全通知
 */
public class SecurityNoticeFragment extends MainActivityFragment {

    /**
     * Hidden together with showing emptyLayout when the first page brings nothing.
     */
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private PagingHelper2 pagingHelper;
    private NoticeAdapter noticeAdapter;
    private Observer<ServerBean<FireSafetyResponse>> noticeObserver;
    /**
     * Holds the most recent page received, and is null after a failed response. Its size is what
     * gets reported to the pager.
     */
    private List<FireSafetyBean> fireSafetyList;

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_access_records, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        View toolBar = rootView.findViewById(R.id.tool_bar);
        toolBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        TextView titleView = rootView.findViewById(R.id.title);
        titleView.setText("安全通知");
        View backView = rootView.findViewById(R.id.back);
        backView.setOnClickListener(v -> {
            closeFragment();
        });
        emptyLayout = rootView.findViewById(R.id.layout_empty_data);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        noticeAdapter = new NoticeAdapter();
        recyclerView.setAdapter(noticeAdapter);
        // Each page the pager asks for goes to loadNotices with its page index and row count.
        pagingHelper = new PagingHelper2(recyclerView, (page, rows) -> {
            loadNotices(page, rows);
        }, true, 0);
        // Requests the first page as soon as the views exist, with no wait for a later lifecycle
        // call.
        pagingHelper.refresh();
    }

    /**
     * Requests one page of fire safety notices. Page index 0 replaces the list, and later pages
     * append to it. One observer serves every page, so an answer is not appended once per page.
     */
    private void loadNotices(int page, int rows){
        // The observer is built once, but observe is called on every page request with that same
        // instance.
        if (noticeObserver == null) noticeObserver = carouselServerBean -> {
            FireSafetyResponse fireSafetyResponse = ServerBean.safeGetBizResponse(carouselServerBean);
            if (fireSafetyResponse != null) {
                fireSafetyList = fireSafetyResponse.getFire_safety_list();
                // A non-empty page makes sure the list is showing, in case an empty first page had
                // hidden it.
                if (fireSafetyList != null && !fireSafetyList.isEmpty()) {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (pagingHelper.getCurrentPage() == 0) {
                        noticeAdapter.setNotices(fireSafetyList);
                    } else {
                        noticeAdapter.appendNotices(fireSafetyList);
                    }
                } else {
                    // An empty page after the first changes nothing on screen: loaded rows stay,
                    // and the list remains visible.
                    if(pagingHelper.getCurrentPage() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            } else {
                // Reset so the pager is told zero items for a failed response.
                fireSafetyList = null;
                if(pagingHelper.getCurrentPage() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
            // The count reported drives the pager's view of whether more pages exist.
            pagingHelper.onLoadFinished(carouselServerBean, fireSafetyList == null ? 0 : fireSafetyList.size());
        };
        ViewModelProviders.of(this).get(NoticeListViewModel.class).getSafetyList(page, rows)
                .observe(this, noticeObserver);
    }

    private static class NoticeAdapter extends RecyclerView.Adapter<NoticeViewHolder> {
        /**
         * Captured in onCreateViewHolder, which runs before any holder is bound, and used for
         * color lookups during binding.
         */
        private Context context;
        private List<FireSafetyBean> notices = new ArrayList<>();

        private NoticeAdapter() {

        }

        /**
         * Inserts after the existing rows. For example, 20 rows plus 10 new calls
         * notifyItemRangeInserted(20, 10). Null or empty does nothing.
         */
        private void appendNotices(List<FireSafetyBean> notices) {
            int originSize = this.notices.size();
            int newSize = notices == null ? 0 : notices.size();
            if (newSize > 0) {
                this.notices.addAll(notices);
                notifyItemRangeInserted(originSize, newSize);
            }
        }

        /**
         * Replaces every row and redraws the list. Null or empty leaves it empty.
         */
        private void setNotices(List<FireSafetyBean> notices) {
            this.notices.clear();
            if (notices != null && !notices.isEmpty()) {
                this.notices.addAll(notices);
            }
            notifyDataSetChanged();
        }

        @Override
        public @NonNull
        NoticeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            context = parent.getContext();
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_access_records_list, parent, false);
            return new NoticeViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull NoticeViewHolder holder, int position) {
            final FireSafetyBean safetyBean = notices.get(position);
            // Date, room name and content are set only when present. A missing value clears
            // the text the holder showed before.
            final Long sysWarnTime = safetyBean.getWarning_time();
            if (sysWarnTime != null) {
                holder.dateView.setText(DateUtils.format(safetyBean.getWarning_time(), "yyyy.MM.dd HH:mm:ss"));
            } else {
                holder.dateView.setText("");
            }
            final String roomName = safetyBean.getRoom_name();
            if (!TextUtils.isEmpty(roomName)) {
                holder.addressView.setText(roomName);
            } else {
                holder.addressView.setText("");
            }
            final String warning_content = safetyBean.getWarning_content();
            if (!TextUtils.isEmpty(warning_content)) {
                holder.tipView.setText(warning_content);
            } else {
                holder.tipView.setText("");
            }

            // Each of the four known statuses sets the tag text, the tag background and the tip
            // color together. Null or any other status shows the row's plain look.
            holder.warnTypeView.setText("");
            // A resource id of 0 removes the background, so a recycled row loses the previous
            // notice's tag shape.
            holder.warnTypeView.setBackgroundResource(0);
            holder.tipView.setTextColor(context.getResources().getColor(R.color.color_333333));
            String warnStatus = safetyBean.getWarning_status();
            if(warnStatus != null){
                // The null check comes first because a switch on a null String throws
                // NullPointerException.
                switch (warnStatus) {
                    case "PROCESSING"://处理中
                    holder.warnTypeView.setText("处理中");
                    holder.warnTypeView.setBackgroundResource(R.drawable.shape_f2bd06_bg_radius_10);
                    holder.tipView.setTextColor(context.getResources().getColor(R.color.color_f2bd06));
                    break;
                    // A real alarm is the only status that uses price_text_color for the tip.
                    case "ACTUAL_ALARM"://真实报警
                    holder.warnTypeView.setText("真实报警");
                    holder.warnTypeView.setBackgroundResource(R.drawable.shape_fd5249_bg_radius_10);
                    holder.tipView.setTextColor(context.getResources().getColor(R.color.price_text_color));
                    break;
                    // DISMISSED and WRONG_ALARM share the mine_text_color tip and differ only in
                    // tag text and background.
                    case "DISMISSED"://已解除
                    holder.warnTypeView.setText("已解除");
                    holder.warnTypeView.setBackgroundResource(R.drawable.shape_b6b6b6_bg_radius_10);
                    holder.tipView.setTextColor(context.getResources().getColor(R.color.mine_text_color));
                    break;
                    case "WRONG_ALARM"://误报警
                    holder.warnTypeView.setText("误报警");
                    holder.warnTypeView.setBackgroundResource(R.drawable.shape_1bbf80_bg_radius_10);
                    holder.tipView.setTextColor(context.getResources().getColor(R.color.mine_text_color));
                    break;
                }
            }
        }

        @Override
        public int getItemCount() {
            // notices is assigned only at its declaration and is only cleared or added to, so it
            // is never null here.
            return notices == null ? 0 : notices.size();
        }
    }

    /**
     * Caches the four text views of one notice row so binding does not repeat the lookups.
     */
    private static class NoticeViewHolder extends RecyclerView.ViewHolder {
        private TextView dateView;
        private TextView warnTypeView;
        private TextView addressView;
        private TextView tipView;

        private NoticeViewHolder(@NonNull View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.date_value);
            warnTypeView = itemView.findViewById(R.id.warn_type);
            addressView = itemView.findViewById(R.id.baojing_address_value);
            tipView = itemView.findViewById(R.id.tip);
        }
    }

}
