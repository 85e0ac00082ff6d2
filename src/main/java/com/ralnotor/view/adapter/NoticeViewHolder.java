/*
 * Caches the views of one notice row. The type string given at construction decides whether a
 * divider view is looked up as well.
 */
package com.ralnotor.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralnotor.R;

/**
 * 公告条目；首页样式（HOME）多一条分隔线
 */
public class NoticeViewHolder extends RecyclerView.ViewHolder {

    TextView titleText;
    TextView timeText;
    TextView projectNameText;
    View unreadDot;
    View divider;
    View itemLayout;

    public NoticeViewHolder(View itemView, String type) {
        super(itemView);
        titleText = itemView.findViewById(R.id.title_text);
        timeText = itemView.findViewById(R.id.time_text);
        projectNameText = itemView.findViewById(R.id.project_name_text);
        unreadDot = itemView.findViewById(R.id.unread_dot);
        itemLayout = itemView.findViewById(R.id.item_layout);
        // For any type other than HOME, divider stays null, so binding code must check it before
        // using it.
        if ("HOME".equals(type)) {
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
