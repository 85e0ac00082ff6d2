/*
 * Shows the user's check-in history as a paged list. initView builds the toolbar, the list and a
 * PagingHelper2 whose load callback is loadHistory, and lazyLoad starts loading through
 * paging.refresh(). loadHistory asks HistoryRecordViewModel for a page. On its first call it also
 * attaches a single observer, which hides the spinner, fills or extends HistoryAdapter, toggles
 * the empty view and reports back through paging.onLoadFinished. Both the load code and the
 * observer read paging.getCurrentPage(). Page 0 replaces the rows and may show the empty view; any
 * later page appends.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.CheckInHistoryInfo;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.HistoryRecord;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.HistoryRecordViewModel;
import com.ralnotor.widget.SimpleItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HistoryRecordFragment extends MainActivityLazyFragment {
    /**
     * Created once in initView and kept so the observer can replace or append rows in it.
     */
    private HistoryAdapter adapter;
    private PagingHelper2 paging;
    private ProgressBar progressBar;
    private RelativeLayout emptyLayout;
    /**
     * Kept in a field so that later loadHistory calls can see that the observer already exists.
     */
    private Observer<ServerBean<HistoryRecord>> historyObserver;

    @Override
    protected void initView(View view) {
        View titleView = view.findViewById(R.id.tool_bar);
        titleView.setBackgroundColor(Color.WHITE);
        TextView titleText = titleView.findViewById(R.id.title);
        titleText.setText("入住历史");

        progressBar = view.findViewById(R.id.progressBar);
        emptyLayout = view.findViewById(R.id.layout_empty_data);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The dp_10 dimension is converted to pixels and passed to the item decoration as its
        // offset argument.
        int offset = getResources().getDimensionPixelSize(R.dimen.dp_10);
        recyclerView.addItemDecoration(new SimpleItemDecoration(1, offset, 0, null, null));
        recyclerView.setAdapter(adapter = new HistoryAdapter(this));

        // Built after the adapter is set. The lambda sends every page request from the helper to
        // loadHistory with the helper's page index and page size.
        paging = new PagingHelper2(recyclerView, (page, pageSize) -> loadHistory(page, pageSize), 0);

        // The listener checks the view id so one instance could serve several views; only the back
        // button is wired to it.
        View.OnClickListener clickListener = v -> {
            if (v.getId() == R.id.back) {
                goBack();
            }
        };
        titleView.findViewById(R.id.back).setOnClickListener(clickListener);
    }

    @Override
    protected void lazyLoad() {
        // Loading goes through the paging helper, which owns the page number that loadHistory and
        // its observer read.
        paging.refresh();
    }

    private void loadHistory(final int pageIndex, int pageSize) {
        // The spinner is shown only while the helper is on page 0; later pages load without it.
        if (paging.getCurrentPage() == 0) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The observer is registered once; later pages only trigger a new request.
        if (historyObserver == null) {
            // Runs for each result delivered on the observed LiveData. It reads the helper's
            // current page at delivery time, not the pageIndex captured by this call.
            historyObserver = bean -> {
                // Hidden for every result, including a null response, so a failed first load does
                // not leave the spinner showing.
                progressBar.setVisibility(View.GONE);
                HistoryRecord historyRecord = ServerBean.safeGetBizResponse(bean);
                List<CheckInHistoryInfo> historyInfos = null;
                // A null business response on page 0 shows the empty view. On any page it then
                // falls through to onLoadFinished with a count of 0.
                if (historyRecord == null) {
                    if (paging.getCurrentPage() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }else{
                    historyInfos = historyRecord.getCheck_in_historys();
                    if (historyInfos == null || historyInfos.isEmpty()) {
                        if (paging.getCurrentPage() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            // Returns before onLoadFinished, so the paging helper is not told
                            // about an empty first page.
                            return;
                        }
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        // Page 0 replaces the rows; any later page appends, so 10 rows plus a page
                        // of 10 become 20.
                        if (paging.getCurrentPage() == 0) {
                            adapter.setItems(historyInfos);
                        } else {
                            adapter.appendItems(historyInfos);
                        }
                    }
                }
                // historyInfos is still null when the response was null, so the count is 0; an
                // empty later page also reports 0.
                paging.onLoadFinished(bean, historyInfos == null ? 0 : historyInfos.size());
            };
            // observe(this, ...) ties the observer to the fragment's lifecycle. Results are
            // delivered only while the fragment is started, and the observer is removed when it is
            // destroyed.
            ViewModelProviders.of(this).get(HistoryRecordViewModel.class)
                    .getCheckInHistory(pageIndex, pageSize).observe(this, historyObserver);
        } else {
            ViewModelProviders.of(this).get(HistoryRecordViewModel.class)
                    .getCheckInHistory(pageIndex, pageSize);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history_record;
    }

    /**
     * Caches one row's child views so that binding does not repeat findViewById.
     */
    private static class HistoryViewHolder extends RecyclerView.ViewHolder {
        private final TextView statusText;
        private final TextView roomNameText;
        private final TextView checkInDateText;
        private TextView checkOutDateText;
        private TextView checkOutDateTitleText;
        private final View personField;
        private final View jiaojieView;

        /**
         * Called from onViewRecycled and empties only the room name and check-in date; the status
         * and check-out fields are reset on the next bind instead.
         */
        private void clearText() {
            roomNameText.setText(null);
            checkInDateText.setText(null);
        }

        private HistoryViewHolder(View itemView) {
            super(itemView);
            statusText = itemView.findViewById(R.id.status);
            roomNameText = itemView.findViewById(R.id.room_name);
            checkInDateText = itemView.findViewById(R.id.check_in_date);
            personField = itemView.findViewById(R.id.person_field);
            jiaojieView = itemView.findViewById(R.id.jiaojie);
            checkOutDateText = itemView.findViewById(R.id.check_out_date);
            checkOutDateTitleText = itemView.findViewById(R.id.check_out_date_title);
        }
    }

    /**
     * Owns the row list. The fragment reference is used to push the document viewer when the
     * handover view is tapped.
     */
    private static class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {
        private List<CheckInHistoryInfo> items = new ArrayList<>();
        MainActivityLazyFragment fragment;
        private final Resources resources;

        private void appendItems(List<CheckInHistoryInfo> historyInfoList) {
            // The inserted range starts at the old size: 10 existing rows and 5 new ones give
            // notifyItemRangeInserted(10, 5). A null or empty list changes nothing and sends no
            // notification.
            int oldCount = items.size();
            int itemCount = (historyInfoList == null ? 0 : historyInfoList.size());
            if (itemCount > 0) {
                items.addAll(historyInfoList);
                notifyItemRangeInserted(oldCount, itemCount);
            }
        }

        private void setItems(List<CheckInHistoryInfo> historyInfoList) {
            items.clear();
            if (historyInfoList != null && !historyInfoList.isEmpty()) {
                items.addAll(historyInfoList);
            }
            // Notifies a full change even when the new list is empty, so the old rows disappear
            // from the screen.
            notifyDataSetChanged();
        }

        private HistoryAdapter(MainActivityLazyFragment f) {
            fragment=f;
            resources = f.getResources();
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
            CheckInHistoryInfo historyInfo = items.get(position);
            // A null entry leaves the holder's views as they were after its last bind or recycle.
            if (historyInfo != null) {
                holder.roomNameText.setText(historyInfo.getRoom_name());
                long checkIn = historyInfo.getCheck_in_start_time();
                long checkOut = historyInfo.getCheck_in_end_time();
                // A time of 0 or less counts as missing and shows the dash placeholder instead of
                // a date formatted as yyyy.MM.dd.
                if (checkIn > 0L) {
                    holder.checkInDateText.setText(DateUtils.format(Long.valueOf(checkIn), "yyyy.MM.dd"));
                } else {
                    holder.checkInDateText.setText("——");
                }

                if (checkOut > 0L) {
                    holder.checkOutDateText.setText(DateUtils.format(Long.valueOf(checkOut), "yyyy.MM.dd"));
                } else {
                    holder.checkOutDateText.setText("——");
                }

                // The badge and the check-out label are reset first because holders are reused;
                // without this, a row with no status would keep the previous row's badge.
                holder.statusText.setBackgroundResource(0);
                holder.statusText.setText(null);
                holder.checkOutDateTitleText.setText("退房日期：");
                if (historyInfo.getRenter_status() != null) {
                    // The badge background is set for any non-null status, so a value that matches
                    // no case below shows the background with no text.
                    holder.statusText.setBackgroundResource(R.drawable.shape_fd5249_12);
                    // DEPARTURE_DORMITORY and ROOMCHANGE both switch the date label to the same
                    // alternate caption, while CHECKOUT keeps the default caption set above.
                    switch (historyInfo.getRenter_status()) {
                        case "DEPARTURE_DORMITORY":
                            holder.statusText.setText("已离宿");
                            holder.checkOutDateTitleText.setText("退宿日期：");
                            break;
                        case "CHECKOUT":
                            holder.statusText.setText("已退房");
                            holder.checkOutDateTitleText.setText("退房日期：");
                            break;
                        case "ROOMCHANGE":
                            holder.statusText.setText("已换房");
                            holder.checkOutDateTitleText.setText("退宿日期：");
                            break;

                    }
                }
                // Only PERSON leases can show the handover field, and only when isReceipt_goods()
                // is true. Tapping the handover view opens a PDF view fragment for this row's
                // lease room id.
                if("PERSON".equals(historyInfo.getLease_subject_type())) {
                    if (historyInfo.isReceipt_goods()) {
                        holder.personField.setVisibility(View.VISIBLE);
                    } else {
                        holder.personField.setVisibility(View.GONE);
                    }
                    holder.jiaojieView.setOnClickListener(v -> {
                        fragment.addFragment(PDFViewFragmentNew.newInstanceWithData("", "CHECKOUT_CONNECT", "物品交接单", historyInfo.getLease_room_id()));
                    });
                }else{
                    holder.personField.setVisibility(View.GONE);
                }
            }
        }

        @Override
        @NonNull
        public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_histroy_record, parent, false);
            return new HistoryViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Guards against a null list, although the field is initialised and only cleared or
            // appended to here.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onViewRecycled(@NonNull HistoryViewHolder holder) {
            // Clears the text fields when the holder leaves the screen, before it is bound to
            // another row.
            holder.clearText();
        }
    }
}
