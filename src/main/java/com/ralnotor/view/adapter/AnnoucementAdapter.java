package com.ralnotor.view.adapter;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotor.R;
import com.ralnotor.bean.NoticeList;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.ReadEvent;
import com.ralnotor.bean.request.ReadNoticesRequest;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.view.fragment.AnnouncementFragment;
import com.ralnotor.view.fragment.CompanyRoomTabFragment;
import com.ralnotor.view.fragment.RoomTabFragment;
import com.ralnotor.viewmodel.NoticeListViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists notices. In "LIST" mode rows show full time and a read dot, and a click marks the notice
 * read. In "HOME" mode a click opens the full list.
 */
public class AnnoucementAdapter extends RecyclerView.Adapter<NoticeViewHolder> {

    private List<NoticeList> notices = new ArrayList<>();
    private Fragment fragment;
    private String type;

    public AnnoucementAdapter(Fragment fragment, String type) {
        this.fragment = fragment;
        this.type = type;
    }

    public void addNotices(List<NoticeList> notices) {
        int position = this.notices.size();
        // A null or empty list changes nothing. The start index is the size before appending.
        int length = notices == null ? 0 : notices.size();
        if (length > 0) {
            this.notices.addAll(notices);
            notifyItemRangeInserted(position, length);
        }
    }

    public void setNotices(List<NoticeList> notices) {
        this.notices.clear();
        if (notices != null && !notices.isEmpty()) {
            this.notices.addAll(notices);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NoticeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = null;
        switch (type) {
            case "HOME":
                view = LayoutInflater.from(context).inflate(R.layout.item_home_announcement, parent, false);
                break;
            case "LIST":
                view = LayoutInflater.from(context).inflate(R.layout.item_announcement, parent, false);
                break;
            default:
                break;
        }
        return new NoticeViewHolder(view, type);
    }

    @Override
    public void onBindViewHolder(@NonNull NoticeViewHolder holder, int position) {
        final NoticeList notice = this.notices.get(position);
        String title = notice.getTitle();
        if (!TextUtils.isEmpty(title)) {
            holder.titleText.setText(title);
        }
        String projectName = notice.getProject_name();
        Long time = notice.getCreate_time();
        if ("LIST".equals(type)) {
            if (time != null && time > 0) {
                holder.timeText.setText(DateUtils.format(time, "yyyy.MM.dd HH:mm:ss"));
            }
            if (!TextUtils.isEmpty(projectName)) {
                holder.projectNameText.setText(projectName);
            }
            if (notice.isRead()) {
                holder.unreadDot.setVisibility(View.GONE);
            } else {
                holder.unreadDot.setVisibility(View.VISIBLE);
            }
        } else {
            // HOME rows never show the unread dot.
            holder.unreadDot.setVisibility(View.GONE);
            if (time != null && time > 0) {
                holder.timeText.setText(DateUtils.format(time, "yyyy.MM.dd"));
            }
            if (!TextUtils.isEmpty(projectName)) {
                // In HOME mode a dash follows the project name so that the title can come right
                // after it.
                holder.projectNameText.setText(projectName + "-");
            }

            if (position == this.notices.size() - 1) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.INVISIBLE);
            }
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("LIST".equals(type)) {
                    // The request carries only this notice's id. The account type is empty when no
                    // user is logged in.
                    ReadNoticesRequest request = new ReadNoticesRequest();
                    List<Integer> list = new ArrayList<>();
                    list.add(notice.getId());
                    request.setNotice_ids(list);
                    request.setAccount_type(UserManager.getInstance().getUserInfo() != null ? UserManager.getInstance().getUserInfo().getAccount_type() : "");
                    // Only unread notices send the request. The dot is hidden at once, before the
                    // server answers.
                    if (!notice.isRead()) {
                        holder.unreadDot.setVisibility(View.GONE);
                        markNoticeRead(request);
                    }
                    ((AnnouncementFragment)fragment).openDetail(notice.getId() + "");
                } else {
                    // In HOME mode the fragment must be CompanyRoomTabFragment or RoomTabFragment.
                    // Any other type makes the cast throw.
                    if (fragment instanceof CompanyRoomTabFragment) {
                        ((CompanyRoomTabFragment)fragment).onAnnouncementClick();
                    } else {
                        ((RoomTabFragment)fragment).openAnnouncements();
                    }

                }
            }
        });
    }

    private void markNoticeRead(ReadNoticesRequest request) {
        // The fragment is the lifecycle owner, so the reply is dropped once it is destroyed. Other
        // screens are told only after a successful response.
        ViewModelProviders.of(fragment).get(NoticeListViewModel.class)
                .readNotice(request)
                .observe(fragment, response -> {
                    if (ServerBean.isSuccessful(response)) {
                        ReadEvent event = new ReadEvent();
                        event.setType("ANNOUCEMENT");
                        EventBus.getDefault().post(event);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return this.notices == null ? 0 : this.notices.size();
    }
}
