/*
 * Backs a RecyclerView of entry and exit records, each showing a direction icon and a formatted
 * time. setRecords replaces the whole list and redraws every row. addRecords appends a page and
 * notifies only the inserted range. Both treat null as no data. The type string chosen at
 * construction fixes the row layout and, for HOME, hides the line view on the first two rows.
 */
package com.ralnotor.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotor.R;
import com.ralnotor.bean.FlowRecordsBean;
import com.ralnotor.storage.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class AccessRecordsAdapter extends RecyclerView.Adapter<RecordViewHolder> {

    private List<FlowRecordsBean> records = new ArrayList<>();
    /**
     * Expected to be HOME or LIST; only these two values inflate a row layout in
     * onCreateViewHolder.
     */
    private String type;
    private Context context;
    private Fragment fragment;

    public AccessRecordsAdapter(Context context, String type, Fragment fragment) {
        this.type = type;
        this.context = context;
        this.fragment = fragment;
    }

    public void addRecords(List<FlowRecordsBean> records) {
        int position = this.records.size();
        // A null or empty list changes nothing. The start index is taken before appending, e.g. 10
        // existing plus 5 new gives notifyItemRangeInserted(10, 5).
        int length = records == null ? 0 : records.size();
        if (length > 0) {
            this.records.addAll(records);
            notifyItemRangeInserted(position, length);
        }
    }

    public void setRecords(List<FlowRecordsBean> records) {
        this.records.clear();
        if (records != null && !records.isEmpty()) {
            this.records.addAll(records);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        FlowRecordsBean record = records.get(position);
        if (record == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the line's space in the row layout for the first two
        // HOME rows.
        if("HOME".equals(type) && (position == 0 || position == 1)) {
            holder.lineView.setVisibility(View.INVISIBLE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        // Only an exact OUT shows the exit icon; any other value, including null, shows the entry
        // icon.
        if ("OUT".equals(record.getFlow_type())) {
            holder.flowTypeImage.setImageResource(R.mipmap.chu);
        } else {
            holder.flowTypeImage.setImageResource(R.mipmap.ru);
        }
        Long time = record.getLog_time();
        // A null time clears the text so that a recycled row does not keep an earlier timestamp.
        if (time != null) {
            holder.timeText.setText(DateUtils.format(time, "yyyy.MM.dd HH:mm:ss"));
        } else {
            holder.timeText.setText("");
        }

    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = null;
        // Each type inflates its own row layout; LIST uses the second variant.
        switch (type) {
            case "HOME":
                view = LayoutInflater.from(context).inflate(R.layout.item_access_records, parent, false);
                break;
            case "LIST":
                view = LayoutInflater.from(context).inflate(R.layout.item_access_records2, parent, false);
                break;
            default:
                break;
        }
        return new RecordViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }


}
