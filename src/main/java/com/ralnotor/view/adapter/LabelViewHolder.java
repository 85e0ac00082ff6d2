/*
 * Keeps the text view and the container of one label row. Both are found once when the holder is
 * created, so later binds skip the lookups.
 */
package com.ralnotor.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralnotor.R;

/**
 * 行业标签条目
 */
public class LabelViewHolder extends RecyclerView.ViewHolder {

    TextView labelText;
    View labelLayout;

    public LabelViewHolder(View itemView) {
        super(itemView);
        labelText = itemView.findViewById(R.id.label_text);
        labelLayout = itemView.findViewById(R.id.label_layout);
    }
}
