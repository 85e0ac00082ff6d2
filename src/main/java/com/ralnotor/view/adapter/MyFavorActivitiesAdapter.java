/*
 * Shows a list of activity entries in one of two item layouts and sends taps on an entry to
 * whichever host fragment built the adapter. The type string given at construction picks the
 * layout in onCreateViewHolder and the click route in onBindViewHolder. The host fragment's
 * runtime class picks which open method is called. setActivities replaces the data and
 * addActivities appends to it, and each notifies the RecyclerView. Binding adds touch and
 * long-click handling only when the host is a MyFavorActivityFragment; a long click marks one
 * entry selected and asks the fragment for a popup menu.
 */
package com.ralnotor.view.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnotor.R;
import com.ralnotor.bean.AppActivityDtoBean;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.view.fragment.ActivityParticipationRecordFragment;
import com.ralnotor.view.fragment.BrandActivitiesFragment;
import com.ralnotor.view.fragment.CommunityActivitiesFragment;
import com.ralnotor.view.fragment.MyFavorActivityFragment;
import com.ralnotor.view.fragment.PingTaiFragment;
import com.ralnotor.view.fragment.RoomTabFragment;

import java.util.ArrayList;
import java.util.List;

public class MyFavorActivitiesAdapter extends RecyclerView.Adapter<FavorActivityViewHolder> {

    private Context context;
    /**
     * Picks the layout and the click route. The shown code acts on "ROOM" and "LIST", and any
     * value other than ROOM takes the non-ROOM click branch.
     */
    private String type;
    /**
     * The adapter owns this list. Callers' elements are added into it by addAll, so adding to or
     * removing from a caller's list later does not change this one.
     */
    private List<AppActivityDtoBean> activities = new ArrayList<>();
    /**
     * The concrete class of this fragment decides which open method a tap calls and whether
     * long-click selection is enabled.
     */
    private Fragment fragment;

    public MyFavorActivitiesAdapter(Context context, String type, Fragment fragment) {
        this.type = type;
        this.context = context;
        this.fragment = fragment;

    }

    @NonNull
    @Override
    public FavorActivityViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = null;
        Context context = viewGroup.getContext();

        // Only ROOM and LIST inflate a layout here, so the type must be one of these two.
        switch (type) {
            case "ROOM":
                view = LayoutInflater.from(context).inflate(R.layout.item_room_activities, viewGroup, false);
                break;
            case "LIST":
                view = LayoutInflater.from(context).inflate(R.layout.item_list_activities, viewGroup, false);
                break;
            default:
                break;
        }

        return new FavorActivityViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull FavorActivityViewHolder holder, final int position) {
        final AppActivityDtoBean activityDtoBean = activities.get(position);

        // A null entry returns early, before any view or listener is set.
        if (activityDtoBean == null) {
            return;
        }

        // The selected state follows the bean's select flag, which the long-click handler below
        // sets for one entry at a time.
        holder.itemLayout.setSelected(activityDtoBean.isSelect());
        // setElevation needs API 21, which is why this method carries the RequiresApi annotation.
        holder.itemLayout.setElevation(2f);

        String app_banner = activityDtoBean.getApp_banner();

        // When there is no banner URL, any pending Glide load on the view is cleared before the
        // placeholder is set. Otherwise a recycled holder could still receive the previous row's
        // image.
        if (!TextUtils.isEmpty(app_banner)) {
            Glide.with(context).load(app_banner).apply(new RequestOptions()
                    .placeholder(R.mipmap.pic_default)).into(holder.banner);
        } else {
            Glide.with(context).clear(holder.banner);
            holder.banner.setImageResource(R.mipmap.pic_default);
        }

        String name = activityDtoBean.getName();

        if (!TextUtils.isEmpty(name)) {
            holder.name.setText(name);
        } else {
            holder.name.setText("");
        }


        Long start_time = activityDtoBean.getStart_time();
        Long end_time = activityDtoBean.getEnd_time();

        // Both times must be non-null and positive. If either is missing, the time text is blanked
        // instead of showing half a range.
        if (start_time != null && start_time > 0 && end_time != null && end_time > 0) {
            String startTime = DateUtils.format(start_time, "MM.dd HH:mm");
            String entTime = DateUtils.format(end_time, "MM.dd HH:mm");
            // The result is the start and end joined by a hyphen, each formatted with month, day,
            // hour and minute.
            holder.time.setText(startTime + "-" + entTime);
        } else {
            holder.time.setText("");
        }

        Long enroll_end_time = activityDtoBean.getEnroll_end_time();

        if (enroll_end_time != null && enroll_end_time > 0) {
            // The enrolment deadline uses a date-only pattern with colons as separators.
            String time = DateUtils.format(enroll_end_time, "yyyy:MM:dd");
            holder.enrollEndTime.setText(time);
        } else {
            holder.enrollEndTime.setText("");
        }

        String place = activityDtoBean.getPlace();
        if (!TextUtils.isEmpty(place)) {
            holder.place.setText(place);
        } else {
            holder.place.setText("");
        }

        String project_name = activityDtoBean.getProject_name();
        // The project label is hidden rather than blanked when it is absent, so it takes no space
        // in the row.
        if (!TextUtils.isEmpty(project_name)) {
            holder.projectName.setText(project_name);
            holder.projectName.setVisibility(View.VISIBLE);
        } else {
            holder.projectName.setVisibility(View.GONE);
        }

        holder.itemLayout.setOnClickListener(v -> {

            // ROOM rows open the community activity through a RoomTabFragment or PingTaiFragment
            // host. Other types use each host's own open method. A host of any other class makes
            // the tap do nothing.
            if("ROOM".equals(type)){
                if(fragment instanceof RoomTabFragment){
                    ((RoomTabFragment)fragment).openCommunityActivity(activityDtoBean.getId());
                }else if(fragment instanceof PingTaiFragment){
                    ((PingTaiFragment)fragment).openCommunityActivity(activityDtoBean.getId());
                }
            }else{
                if (fragment instanceof CommunityActivitiesFragment) {
                    ((CommunityActivitiesFragment) fragment).openActivityWebPage(activityDtoBean.getId());
                } else if (fragment instanceof BrandActivitiesFragment) {
                    ((BrandActivitiesFragment) fragment).openActivityWebView(activityDtoBean.getId());
                } else if (fragment instanceof ActivityParticipationRecordFragment) {
                    ((ActivityParticipationRecordFragment) fragment).openDetail(activityDtoBean.getId());
                } else if (fragment instanceof MyFavorActivityFragment) {
                    ((MyFavorActivityFragment) fragment).openCommunityActivity(activityDtoBean.getId());
                }
            }

        });

        // Selection and popup support exist only for this host class.
        if (fragment instanceof MyFavorActivityFragment) {
            holder.itemLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ((MyFavorActivityFragment) fragment).touchX = (int) event.getRawX();
                    ((MyFavorActivityFragment) fragment).touchY = (int) event.getRawY();
                    // Returning false leaves the touch unconsumed, so click and long-click
                    // detection still run after the raw screen coordinates are stored on the
                    // fragment.
                    return false;
                }
            });

            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Clears every selection first, so at most one entry is selected after the
                    // long click.
                    for (AppActivityDtoBean bean : activities) {
                        if (bean != null) {
                            bean.setSelect(false);
                        }
                    }
                    // Guards against a position captured at bind time that is no longer inside the
                    // list.
                    if (position <= activities.size() - 1) {
                        if (activities.get(position) != null) {
                            activities.get(position).setSelect(true);
                        }
                    }

                    // Rebinds all rows so their selected state matches the flags just changed. The
                    // popup is then anchored on this row's layout.
                    notifyDataSetChanged();

                    ((MyFavorActivityFragment) fragment).showPopupMenu(holder.itemLayout, activityDtoBean.getId());
                    // Returning false leaves the long click unconsumed, so the framework may still
                    // deliver a click on this row when the finger lifts.
                    return false;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return activities.size();
    }


    /**
     * Appends and notifies only the inserted range. For example, 10 existing items plus 5 new ones
     * calls notifyItemRangeInserted(10, 5). Null or empty input changes nothing and sends no
     * notification.
     */
    public void addActivities(List<AppActivityDtoBean> list) {
        int start = activities.size();
        int step = list == null ? 0 : list.size();

        if (step > 0) {
            activities.addAll(list);
            this.notifyItemRangeInserted(start, step);
        }
    }


    /**
     * Replaces the whole list. Null or empty input leaves it empty, and notifyDataSetChanged is
     * always sent so the view clears as well.
     */
    public void setActivities(List<AppActivityDtoBean> list) {
        activities.clear();

        if (!(list == null || list.isEmpty())) {
            activities.addAll(list);
        }
        this.notifyDataSetChanged();
    }
}
