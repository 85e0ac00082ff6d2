/*
 * Caches the three views of one entry/exit record row: a connecting line, the direction icon and
 * the time. They are looked up once, when the holder is built.
 */
package com.ralnotor.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotor.R;

/**
 * 出入记录条目：分隔线、进出图标和时间
 */
public class RecordViewHolder extends RecyclerView.ViewHolder {

    View lineView;
    ImageView flowTypeImage;
    TextView timeText;

    public RecordViewHolder(View itemView) {
        super(itemView);
        lineView = itemView.findViewById(R.id.line_view);
        flowTypeImage = itemView.findViewById(R.id.flow_type_image);
        timeText = itemView.findViewById(R.id.time_text);
    }
}
