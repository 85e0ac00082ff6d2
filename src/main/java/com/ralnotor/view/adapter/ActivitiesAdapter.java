/*
 * Backs a RecyclerView of activity cards, binding the banner, name, date range, enrolment
 * deadline, place and project name of each ActivitiesList item. setActivities replaces the list
 * and addActivities extends it, with null treated as no data. The type string picks the row layout
 * and the click target, and roomMode or type ROOM changes how rows are styled. A click passes the
 * item's id to the owning fragment, using the fragment's runtime class to choose which method to
 * call.
 */
package com.ralnotor.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnotor.R;
import com.ralnotor.bean.ActivitiesList;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.storage.DensityUtils;
import com.ralnotor.view.fragment.ActivityParticipationRecordFragment;
import com.ralnotor.view.fragment.BrandActivitiesFragment;
import com.ralnotor.view.fragment.CommunityActivitiesFragment;
import com.ralnotor.view.fragment.PingTaiFragment;
import com.ralnotor.view.fragment.RoomTabFragment;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesAdapter extends RecyclerView.Adapter<ActivityViewHolder> {

    private List<ActivitiesList> activities = new ArrayList<>();
    private Fragment fragment;
    /**
     * When true, each row gets a fixed background image and the ROOM sizing branch is skipped.
     */
    private boolean roomMode;
    private String type;
    private Context context;

    public ActivitiesAdapter(Context context, String type, Fragment fragment, boolean roomMode) {
        this.type = type;
        this.context = context;
        this.fragment = fragment;
        this.roomMode = roomMode;
    }

    public void addActivities(List<ActivitiesList> activities) {
        int position = this.activities.size();
        // A null or empty list changes nothing. The start index is the size before appending, e.g.
        // 3 existing plus 4 new gives notifyItemRangeInserted(3, 4).
        int length = activities == null ? 0 : activities.size();
        if (length > 0) {
            this.activities.addAll(activities);
            notifyItemRangeInserted(position, length);
        }
    }

    public void setActivities(List<ActivitiesList> activities) {
        this.activities.clear();
        if (activities != null && !activities.isEmpty()) {
            this.activities.addAll(activities);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ActivityViewHolder holder, int position) {
        ActivitiesList activity = activities.get(position);
        if (activity == null) {
            return;
        }
        // A recycled row may come back selected, so selection is cleared on every bind.
        holder.itemLayout.setSelected(false);
        String picture = activity.getApp_banner();
        if (!TextUtils.isEmpty(picture)) {
            Glide.with(context).load(picture).apply(new RequestOptions().placeholder(R.mipmap.pic_default)).into(holder.bannerImage);
        } else {
            // Clearing any pending Glide request stops an earlier row's image from loading into
            // this recycled view after the default picture is set.
            Glide.with(context).clear(holder.bannerImage);
            holder.bannerImage.setImageResource(R.mipmap.pic_default);
        }
        String title = activity.getName();
        if (!TextUtils.isEmpty(title)) {
            holder.nameText.setText(title);
        } else {
            holder.nameText.setText("");
        }
        Long startTime = activity.getStart_time();
        Long endTime = activity.getEnd_time();
        // Both times must be present and positive or the range is left blank; for example, a start
        // of 0 counts as missing.
        if (startTime != null && startTime > 0 && endTime != null && endTime > 0) {
            holder.timeText.setText(DateUtils.format(startTime, "yyyy.MM.dd") + " - " + DateUtils.format(endTime, "yyyy.MM.dd"));
        } else {
            holder.timeText.setText("");
        }
        Long deadline = activity.getEnroll_end_time();
        if (deadline != null && deadline > 0) {
            holder.deadlineText.setText(DateUtils.format(deadline, "yyyy.MM.dd"));
        } else {
            holder.deadlineText.setText("");
        }
        String address = activity.getPlace();
        if (!TextUtils.isEmpty(address)) {
            holder.placeText.setText(address);
        } else {
            holder.placeText.setText("");
        }
        String projectName = activity.getProject_name();
        if (!TextUtils.isEmpty(projectName)) {
            holder.projectNameText.setText(projectName);
            holder.projectNameText.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the project label and its space when there is no project name.
            holder.projectNameText.setVisibility(View.GONE);
        }
        if (roomMode) {
            holder.itemLayout.setBackgroundResource(R.mipmap.baukkk);
        } else if("ROOM".equals(type)) {
            // ROOM rows get a fixed 100dp height using the fragment's context. The cast requires
            // the row to sit in a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.itemLayout.getLayoutParams();
            params.height = DensityUtils.dp2px(fragment.getContext(),100.0F);
            holder.itemLayout.setLayoutParams(params);
            holder.itemLayout.setBackgroundResource(0);
            // Only the last row hides its divider, and this is decided from the position at bind
            // time.
            if (position == activities.size() - 1) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
        // The click target depends on the runtime class of the fragment passed to the constructor;
        // a fragment of any other class makes the click do nothing.
        holder.itemLayout.setOnClickListener(v -> {
            // ROOM rows open a community activity screen. Other types open a web page, a web view
            // or a detail screen, depending on the fragment.
            if ("ROOM".equals(type)) {
                if (fragment instanceof RoomTabFragment) {
                    ((RoomTabFragment)fragment).openCommunityActivity(activity.getId());
                } else if (fragment instanceof PingTaiFragment) {
                    ((PingTaiFragment)fragment).openCommunityActivity(activity.getId());
                }

            } else {
                if (fragment instanceof CommunityActivitiesFragment) {
                    ((CommunityActivitiesFragment)fragment).openActivityWebPage(activity.getId());
                } else if (fragment instanceof BrandActivitiesFragment) {
                    ((BrandActivitiesFragment)fragment).openActivityWebView(activity.getId());
                } else if (fragment instanceof ActivityParticipationRecordFragment) {
                    ((ActivityParticipationRecordFragment)fragment).openDetail(activity.getId());
                }
            }

        });
    }

    @NonNull
    @Override
    public ActivityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = null;
        // Only ROOM and LIST inflate a layout.
        switch (type) {
            case "ROOM":
                view = LayoutInflater.from(context).inflate(R.layout.item_room_activities, parent, false);
                break;
            case "LIST":
                view = LayoutInflater.from(context).inflate(R.layout.item_list_activities, parent, false);
                break;
            default:
                break;
        }
        return new ActivityViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }
}
