/*
 * Holds the views of one activity list row; they are looked up once in the constructor so binding
 * code can set them directly.
 */
package com.ralnotor.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnotor.R;

/**
 * 活动条目（item_room_activities / item_list_activities）
 */
public class ActivityViewHolder extends RecyclerView.ViewHolder {

    /**
     * Package-private, so adapters in this package read them without getters.
     */
    LinearLayout itemLayout;
    ImageView bannerImage;
    TextView nameText;
    TextView timeText;
    TextView deadlineText;
    TextView placeText;
    TextView projectNameText;
    View divider;

    public ActivityViewHolder(View itemView) {
        super(itemView);
        // A view that the inflated layout lacks leaves its field null.
        itemLayout = itemView.findViewById(R.id.item_layout);
        bannerImage = itemView.findViewById(R.id.banner_image);
        nameText = itemView.findViewById(R.id.name_text);
        timeText = itemView.findViewById(R.id.time_text);
        deadlineText = itemView.findViewById(R.id.deadline_text);
        placeText = itemView.findViewById(R.id.place_text);
        projectNameText = itemView.findViewById(R.id.project_name_text);
        divider = itemView.findViewById(R.id.divider);
    }
}
