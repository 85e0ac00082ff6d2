/*
 * Lists the renters of a room. onCreateView inflates the layout, and initView binds the views,
 * starts the TCAgent page and at once requests the renter list from HistoryRecordViewModel. Each
 * response sets the room name and then either shows the empty message or installs a fresh
 * MemberAdapter over the members. The adapter numbers rows from 1 and formats each check-in date.
 * The page started in initView is ended in onDestroyView under the same string resource.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.LeaseRenterInfoDtolist;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.RoomRenterResponse;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.HistoryRecordViewModel;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class CheckInMemberFragment extends MainActivityFragment {
    private TextView roomNameView;
    private LinearLayout memberTable;
    private TextView emptyView;
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_in_member, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Paired with onPageEnd in onDestroyView; both use the td_ruzhurenyuan string so the start
        // and end name the same page.
        TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_ruzhurenyuan));
        ((TextView) view.findViewById(R.id.title)).setText("入住人员");
        view.findViewById(R.id.back).setOnClickListener(v -> {
            closeFragment();
        });
        roomNameView = view.findViewById(R.id.room_name);
        memberTable = view.findViewById(R.id.member_table);
        emptyView = view.findViewById(R.id.empty_data);
        recyclerView = view.findViewById(R.id.recyclerView);

        loadMembers();
    }

    @Override
    public void onDestroyView() {
        TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_ruzhurenyuan));
        super.onDestroyView();
    }

    private void loadMembers() {
        // The fragment's view is the lifecycle owner, so updates stop once the view is destroyed.
        ViewModelProviders.of(this)
                .get(HistoryRecordViewModel.class)
                .getRoomRenterList()
                .observe(getViewLifecycleOwner(), response -> {
                    // A null body leaves the room name, the list and the empty view untouched, and
                    // an empty room name keeps whatever text the view already had.
                    RoomRenterResponse data = ServerBean.safeGetBizResponse(response);
                    if (data != null) {
                        List<LeaseRenterInfoDtolist> members = data.getLease_renter_info_dtolist();
                        String roomName = data.getRoom_name();

                        if (!TextUtils.isEmpty(roomName)) {
                            roomNameView.setText(roomName);
                        }

                        showMembers(members);
                    }
                });
    }

    /**
     * Null and empty lists are treated alike. Each non-empty update installs a new layout manager
     * and a new adapter instead of reusing the previous ones.
     */
    private void showMembers(List<LeaseRenterInfoDtolist> members) {
        if (members == null || members.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            memberTable.setVisibility(View.GONE);

        } else {
            emptyView.setVisibility(View.GONE);
            memberTable.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            MemberAdapter adapter = new MemberAdapter();
            adapter.setMembers(members);
            recyclerView.setAdapter(adapter);
        }
    }

    private class MemberViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView phoneView;
        private TextView dateView;
        private TextView numView;

        private MemberViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.member_name);
            phoneView = itemView.findViewById(R.id.member_phone);
            dateView = itemView.findViewById(R.id.member_date);
            numView = itemView.findViewById(R.id.num);
        }
    }

    private class MemberAdapter extends RecyclerView.Adapter<MemberViewHolder> {
        /**
         * The adapter keeps its own list: setMembers copies the caller's items in, so later
         * changes to the caller's list do not reach the adapter until setMembers runs again.
         */
        private List<LeaseRenterInfoDtolist> members = new ArrayList<>();

        private void setMembers(List<LeaseRenterInfoDtolist> members) {
            this.members.clear();
            if (members != null && !members.isEmpty()) {
                this.members.addAll(members);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_company_room_member_list, parent, false);
            return new MemberViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
            LeaseRenterInfoDtolist member = members.get(position);
            // An empty name or phone shows blank text.
            if (!TextUtils.isEmpty(member.getName())) {
                holder.nameView.setText(member.getName());
            } else {
                holder.nameView.setText("");
            }
            if (!TextUtils.isEmpty(member.getPhone())) {
                holder.phoneView.setText(member.getPhone());
            } else {
                holder.phoneView.setText("");
            }
            // A null check-in time shows a dash placeholder instead of a date.
            if (member.getCheckin_time() != null) {
                holder.dateView.setText(DateUtils.format(member.getCheckin_time(), "yyyy.MM.dd"));
            } else {
                holder.dateView.setText("——");
            }
            // Rows are numbered from 1, so position 0 shows "1". Adding the empty string makes the
            // number text, because setText with a bare int would be taken as a resource id.
            holder.numView.setText(position + 1 + "");
        }

        @Override
        public int getItemCount() {
            return members == null ? 0 : members.size();
        }
    }
}
