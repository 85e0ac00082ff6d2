/*
 * Caches the views of one favourite-activity row. They are resolved once in the constructor, so
 * binding can reuse them as the RecyclerView recycles rows.
 */
package com.ralnotor.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnotor.R;

/**
 * 收藏的活动条目，与活动列表共用 item_room_activities / item_list_activities
 */
public class FavorActivityViewHolder extends RecyclerView.ViewHolder {

    LinearLayout itemLayout;
    ImageView banner;
    TextView name;
    TextView time;
    TextView enrollEndTime;
    TextView place;
    TextView projectName;

    public FavorActivityViewHolder(View itemView) {
        super(itemView);
        // The field is typed LinearLayout, so whichever layout is inflated must use a LinearLayout
        // for item_layout, or this assignment fails with a ClassCastException.
        itemLayout = itemView.findViewById(R.id.item_layout);
        banner = itemView.findViewById(R.id.banner_image);
        name = itemView.findViewById(R.id.name_text);
        time = itemView.findViewById(R.id.time_text);
        enrollEndTime = itemView.findViewById(R.id.deadline_text);
        place = itemView.findViewById(R.id.place_text);
        projectName = itemView.findViewById(R.id.project_name_text);
    }
}
