/*
 * Lists industry labels by their descriptions and reports the IndustryDto of a tapped row to the
 * OnLabelClickListener given at construction. setLabels replaces the whole list, treating null as
 * empty, and redraws every row.
 */
package com.ralnotor.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotor.R;
import com.ralnotor.bean.IndustryDto;
import com.ralnotor.ui.popup.IndustryPickerDialog;

import java.util.ArrayList;
import java.util.List;

public class ChooseLableAdapter extends RecyclerView.Adapter<LabelViewHolder> {

    private OnLabelClickListener listener;

    private List<IndustryDto> labels;

    /**
     * Only the listener is kept; the list starts empty until setLabels is called.
     */
    public ChooseLableAdapter(IndustryPickerDialog dialog, Context context, OnLabelClickListener onLableClickLiceitener) {
        labels = new ArrayList<>();
        listener = onLableClickLiceitener;
    }

    public void setLabels(List<IndustryDto> labels) {
        this.labels.clear();
        if (labels != null && !labels.isEmpty()) {
            this.labels.addAll(labels);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.choose_letter_item, parent, false);
        return new LabelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LabelViewHolder holder, int position) {
        final IndustryDto maker = labels.get(position);
        holder.labelText.setText(maker.getIndustry_desc());
        // Each row's click handler holds the item bound to that row, so a tap reports that row's
        // label. The listener must be non-null by the time a row is tapped.
        holder.labelLayout.setOnClickListener(v -> {
            listener.onLabelClick(maker);
        });
    }

    @Override
    public int getItemCount() {
        return labels == null ? 0 : labels.size();
    }

    /**
     * Implemented by the caller to receive the chosen IndustryDto.
     */
    public interface OnLabelClickListener {
        void onLabelClick(IndustryDto label);
    }
}
