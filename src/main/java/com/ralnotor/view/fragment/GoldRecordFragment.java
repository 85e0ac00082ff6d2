/*
 * Shows the user's energy-gold total and a paged list of gold-record entries. PagingHelper2 is
 * given requestRecords as its page loader and is refreshed once in initViews. Each reply is
 * reported back through onLoadFinished with the number of records received. Page 0 replaces the
 * adapter's items and later pages append to them. An empty, missing or failed first page hides the
 * list and shows the empty layout. Page tracking starts in onResume and ends in onPause unless the
 * fragment is hidden.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.EnergyLogBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.EnergyGoldRecordRequest;
import com.ralnotor.bean.response.EnergyGoldRecordResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.EnergyGoldViewModel;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class GoldRecordFragment extends MainActivityFragment implements View.OnClickListener {
    private RelativeLayout emptyLayout;
    private TextView goldNumText;
    private RecyclerView recordList;
    private RecordAdapter adapter;
    private PagingHelper2 loadMoreHelper;
    /**
     * Holds the list from the latest reply; it is a field so the count passed to onLoadFinished
     * reflects what the success branch stored.
     */
    private List<EnergyLogBean> records;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                closeFragment();
                break;

            default:
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_gold_record, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onPause() {
        if (!isHidden()) {
            // Skips the end event while hidden, so only pauses of a visible page close a tracking
            // span opened in onResume.
            TCAgent.onPageEnd(getActivity().getApplication(), getString(R.string.td_enery_gold_record));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity().getApplication(), getString(R.string.td_enery_gold_record));
    }

    private void initViews(View root) {
        emptyLayout = root.findViewById(R.id.layout_empty_data);

        RelativeLayout topLayout = root.findViewById(R.id.top_bg_view);
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        layoutParams.width = ClickGuard.getScreenWidth(getContext());
        // Keeps a 375:166 aspect ratio at full screen width. For a width of 1080, 1080 * 166 / 375
        // = 478 after integer division. Multiplying first avoids losing precision.
        layoutParams.height = ClickGuard.getScreenWidth(getContext()) * 166 / 375;
        topLayout.setLayoutParams(layoutParams);

        goldNumText = root.findViewById(R.id.gold_num);
        root.findViewById(R.id.back).setOnClickListener(this);

        recordList = root.findViewById(R.id.record_recyclerView);
        recordList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecordAdapter();
        recordList.setAdapter(adapter);
        // requestRecords is the loader the helper calls with a page number and size; refresh
        // starts the first load.
        loadMoreHelper = new PagingHelper2(recordList, this::requestRecords, true, 0);
        loadMoreHelper.refresh();
    }

    private void requestRecords(int pageNo, int pageSize) {
        EnergyGoldRecordRequest request = new EnergyGoldRecordRequest();
        request.setPageNum(pageNo);
        request.setPageSize(pageSize);
        // The ViewModel is scoped to the activity, while each reply is observed with this fragment
        // as lifecycle owner.
        ViewModelProviders.of(getActivity())
                .get(EnergyGoldViewModel.class)
                .getEnergyGoldRecord(request)
                .observe(this, it -> {
                    if (ServerBean.isSuccessful(it)) {
                        EnergyGoldRecordResponse response = ServerBean.safeGetBizResponse(it);
                        // Cleared before reading the body, so a success without a body reports 0
                        // records.
                        records = null;
                        if (null != response) {
                            // The total is shown whenever a body arrives, even if its page of
                            // entries is empty.
                            goldNumText.setText(response.getTotal_energy_money() + "");
                            records = response.getEnergy_log_lists();
                            if (null == records || records.isEmpty()) {
                                // An empty page after the first leaves the list already shown
                                // untouched; only an empty first page switches to the empty
                                // layout.
                                if (loadMoreHelper.getCurrentPage() == 0) {
                                    recordList.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                recordList.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                                // Page 0 replaces everything, so a refresh does not stack on old
                                // rows; later pages are appended after the existing ones.
                                if (loadMoreHelper.getCurrentPage() == 0) {
                                    adapter.replaceItems(records);
                                } else {
                                    adapter.appendItems(records);
                                }
                            }
                        } else if (loadMoreHelper.getCurrentPage() == 0) {
                            recordList.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (loadMoreHelper.getCurrentPage() == 0) {
                            recordList.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // This runs after every reply, success or failure. A success without a body
                    // passes 0. On failure, records is not reassigned, and the count is ignored.
                    loadMoreHelper.onLoadFinished(it, records == null ? 0 : records.size());
                });
    }

    private static class RecordViewHolder extends RecyclerView.ViewHolder {
        private View lineView;
        private TextView dateText;
        private TextView nameText;
        private TextView goldText;
        private TextView descText;

        private RecordViewHolder(View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.line);
            nameText = itemView.findViewById(R.id.name);
            descText = itemView.findViewById(R.id.desc);
            goldText = itemView.findViewById(R.id.work_gold_num);
            dateText = itemView.findViewById(R.id.date);
        }
    }

    /**
     * Keeps its own list and adds incoming entries to it with addAll, so clearing it never empties
     * the caller's list.
     */
    private static class RecordAdapter extends RecyclerView.Adapter<RecordViewHolder> {
        private List<EnergyLogBean> items = new ArrayList<>();

        /**
         * Adds to the end and announces only the new range. With 10 rows and 5 new ones, this
         * calls notifyItemRangeInserted(10, 5). A null or empty list changes nothing and sends no
         * notification.
         */
        public void appendItems(List<EnergyLogBean> items) {
            int length = this.items.size();
            int appendCount = items == null ? 0 : items.size();
            if (appendCount > 0) {
                this.items.addAll(items);
                notifyItemRangeInserted(length, appendCount);
            }
        }

        /**
         * Always notifies, even when the new list is null or empty, so a refresh with no data
         * clears rows already on screen.
         */
        private void replaceItems(List<EnergyLogBean> items) {
            this.items.clear();
            if (items != null && !items.isEmpty()) this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
            EnergyLogBean gold = items.get(position);
            if (null == gold) {
                return;
            }
            // Only the first row hides its divider. Both branches set the visibility because
            // holders are recycled between positions.
            if (position == 0) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
            holder.nameText.setText(gold.getEnergy_type());
            if (!TextUtils.isEmpty(gold.getRemark())) {
                holder.descText.setText(gold.getRemark());
            } else {
                holder.descText.setText("");
            }
            // A zero amount shows blank text; any other amount gets a "+" prefix, so 5 shows as
            // "+5".
            if (0 != gold.getEnergy_money()) {
                holder.goldText.setText("+" + gold.getEnergy_money());
            } else {
                holder.goldText.setText("");
            }
            // A create time of 0 is treated as missing and shown blank; any other value is
            // formatted as yyyy.MM.dd.
            if (0 != gold.getCreate_time()) {
                holder.dateText.setText(DateUtils.format(gold.getCreate_time(), "yyyy.MM.dd"));
            } else {
                holder.dateText.setText("");
            }
        }

        @NonNull
        @Override
        public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gold_record, parent, false);
            return new RecordViewHolder(root);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }
}
