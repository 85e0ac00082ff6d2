/*
 * Shows late-fee details per room, using a list of room groups passed in as a Serializable
 * argument. initView reads that list and chooses between an empty-state layout and a RecyclerView.
 * The RecyclerView shows one card per room group through RoomGroupAdapter. For each card, the
 * adapter asks the fragment to inflate one table row per overdue bill through createBillRow.
 * onResume and onPause report page start and end to TCAgent. All data is bound in initView, so
 * lazyLoad has nothing to do.
 */
package com.ralnotor.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.OverdueDtoList;
import com.ralnotor.bean.OverdueRoomGroupDtos;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.widget.SimpleItemDecoration;
import com.tendcloud.tenddata.TCAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LateFeeDetailFragment extends MainActivityLazyFragment {

    private static class RoomViewHolder extends RecyclerView.ViewHolder {
        private TextView roomNameView;
        private LinearLayout tableLayout;
        private TextView totalView;

        private RoomViewHolder(View itemView) {
            super(itemView);
            roomNameView = itemView.findViewById(R.id.room_name);
            tableLayout = itemView.findViewById(R.id.table_layout);
            totalView = itemView.findViewById(R.id.zongji_value);
        }
    }

    /**
     * Holds its own copy of the room groups. It keeps a reference to the fragment so it can use
     * the fragment's LayoutInflater and createBillRow when building each card's table.
     */
    private static class RoomGroupAdapter extends RecyclerView.Adapter<RoomViewHolder> {
        private LateFeeDetailFragment fragment;
        private List<OverdueRoomGroupDtos> roomGroups = new ArrayList<>();

        private RoomGroupAdapter(LateFeeDetailFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Clears the list first so rows from an earlier call are dropped. A null or empty argument
         * leaves the adapter with zero items.
         */
        private void setData(List<OverdueRoomGroupDtos> roomGroups) {
            this.roomGroups.clear();
            if (roomGroups != null && !roomGroups.isEmpty()) {
                this.roomGroups.addAll(roomGroups);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            if (roomGroups == null) {
                return 0;
            }
            return roomGroups.size();
        }

        @Override
        @NonNull
        public RoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_late_fee_detail, parent, false);
            return new RoomViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull RoomViewHolder holder, int position) {
            OverdueRoomGroupDtos dtos = roomGroups.get(position);
            if (dtos == null) {
                return;
            }
            // An empty total clears the view instead of keeping the prefix, so a recycled holder
            // never shows another room's total.
            final String totalText = dtos.getOverdue_total();
            if (!TextUtils.isEmpty(totalText)) {
                holder.totalView.setText("滞纳金合计：" + totalText);
            } else {
                holder.totalView.setText("");
            }
            List<OverdueDtoList> dtoList = dtos.getOverdue_dtolist();
            // The room-number prefix is shown even when the room name is empty.
            if (TextUtils.isEmpty(dtos.getRoom_name())) {
                holder.roomNameView.setText("房间号：");
            } else {
                holder.roomNameView.setText("房间号：" + dtos.getRoom_name());
            }
            // Null and empty bill lists both hide the table: null returns here, while an empty
            // list hides it below.
            if (dtoList == null) {
                holder.tableLayout.setVisibility(View.GONE);
                return;
            }
            LayoutInflater inflater = fragment.getLayoutInflater();
            if (dtoList == null || dtoList.isEmpty()) {
                holder.tableLayout.setVisibility(View.GONE);
                return;
            }
            holder.tableLayout.setVisibility(View.VISIBLE);
            // Holders are recycled, so the old rows must be removed here. Without this step, rows
            // from a previously bound room would pile up under the new ones.
            holder.tableLayout.removeAllViews();
            for (OverdueDtoList dto : dtoList) {
                String billPeriod = "";
                // The period is formatted only when both dates are present. Otherwise it stays "",
                // and createBillRow shows the dash placeholder instead.
                if (dto.getBill_start_time() != null && dto.getBill_end_time() != null) {
                    billPeriod = DateUtils.formatPeriod(dto.getBill_start_time(), dto.getBill_end_time());
                }
                // Each bill fills one row: the formatted period, then the unreceived amount, then
                // the overdue days.
                holder.tableLayout.addView(fragment.createBillRow(holder.tableLayout, inflater,
                        billPeriod,
                        dto.getUnreceived(),
                        dto.getOverdue_day()));
            }
        }
    }

    private RecyclerView recyclerView;

    private RelativeLayout emptyLayout;

    private RoomGroupAdapter adapter;

    private List<OverdueRoomGroupDtos> roomGroups;

    /**
     * The list passed in must implement Serializable, or the cast throws ClassCastException. Its
     * elements must also be serializable for the Bundle to be saved.
     */
    public static LateFeeDetailFragment newInstance(List<OverdueRoomGroupDtos> roomGroupDtos) {
        LateFeeDetailFragment fragment = new LateFeeDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_data", (Serializable) roomGroupDtos);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onPause() {
        // The page end is reported only while the fragment is not hidden. onResume reports the
        // page start every time.
        if (!isHidden()) {
            TCAgent.onPageEnd(getActivity(), getString(R.string.td_zhinajinmingxi));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), getString(R.string.td_zhinajinmingxi));
    }

    @Override
    protected void initView(View rootView) {
        rootView.findViewById(R.id.tool_bar).setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.white));
        TextView titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText("滞纳金明细");
        rootView.findViewById(R.id.back).setOnClickListener(view -> closeFragment());
        emptyLayout = rootView.findViewById(R.id.layout_empty_data);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The decoration receives dp_20 converted to pixels.
        int space = getResources().getDimensionPixelSize(R.dimen.dp_20);
        recyclerView.addItemDecoration(new SimpleItemDecoration(1, space, 0, null, null));
        adapter = new RoomGroupAdapter(this);
        recyclerView.setAdapter(adapter);
        // This expects arguments set by newInstance, which always stores "key_data", although the
        // list stored under it may be null.
        Bundle bundle = getArguments();
        roomGroups = (List<OverdueRoomGroupDtos>) bundle.getSerializable("key_data");
        if (roomGroups == null || roomGroups.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            adapter.setData(roomGroups);
        }
    }

    /**
     * Fills the three cells and puts a dash placeholder in any empty or null value. For example,
     * "", "120.00" and null show as "——", "120.00" and "——". The period cell gets zero width with
     * weight 2 plus a 1dp right margin, so its width comes from its weight.
     */
    public View createBillRow(ViewGroup viewGroup, LayoutInflater inflater, String period, String totalMoney, String delayFeeDays) {
        View billRow = inflater.inflate(R.layout.item_table_bill, viewGroup, false);
        TextView periodView = billRow.findViewById(R.id.cell_one);
        TextView totalView = billRow.findViewById(R.id.cell_two);
        TextView feeView = billRow.findViewById(R.id.cell_three);
        String periodText = period;
        String totalText = totalMoney;
        String billLateText = delayFeeDays;
        if (TextUtils.isEmpty(periodText)) {
            periodText = "——";
        }
        if (TextUtils.isEmpty(totalText)) {
            totalText = "——";
        }
        if (TextUtils.isEmpty(billLateText)) {
            billLateText = "——";
        }
        periodView.setText(periodText);
        totalView.setText(totalText);
        feeView.setText(billLateText);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 2;
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_1);
        periodView.setLayoutParams(params);
        return billRow;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_room_bill_detail;
    }

    /**
     * Left empty because initView already binds all the data from the arguments.
     */
    @Override
    protected void lazyLoad() {

    }
}
