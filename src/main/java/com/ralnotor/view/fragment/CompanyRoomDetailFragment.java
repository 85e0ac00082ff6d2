/*
 * Shows one room's details from a HomePageRoomInfoList passed in the arguments: project and room
 * names, a numbered member table, and running totals for water, electricity, hot water and an
 * extra fee labelled from extra_ele_type. bindRoomInfo fills everything from that object and
 * derives four installed flags. When any flag is false, it calls loadFeeDetail, which overwrites
 * only the totals of the uninstalled kinds with figures fetched through FeeDetailViewModel.
 * Tapping a total opens LifeHistoryFragment for an installed device or
 * NoSmartDeviceLifeHistoryFragment otherwise, keyed by leaseRoomId and a type string.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.HomePageRoomInfoList;
import com.ralnotor.bean.RenterInfoList;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.NoSmartDeviceRecordResponse;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.FeeDetailViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间详情
 */
public class CompanyRoomDetailFragment extends MainActivityFragment implements View.OnClickListener {
    private TextView projectNameView;
    private TextView roomNameView;
    private RecyclerView membersRecycler;
    private TextView roomLabelView;
    private TextView emptyDataView;
    private LinearLayout memberTable;
    private RelativeLayout waterHistoryLayout;
    private RelativeLayout powerHistoryLayout;
    private RelativeLayout otherHistoryLayout;
    private RelativeLayout hotWaterHistoryLayout;
    private TextView currentWaterView;
    private TextView currentPowerView;
    private TextView currentOtherView;
    private TextView currentHotWaterView;
    /**
     * Each flag is true only when the matching room field equals the exact string INSTALLED. Null
     * or any other value gives false.
     */
    private boolean waterInstalled;
    private boolean powerInstalled;
    private boolean estateInstalled;
    private boolean isHotWaterInstalled;
    private HomePageRoomInfoList roomInfo;
    /**
     * Stays null when lease_room_id is empty, and in that case every history tap is ignored.
     */
    private Long leaseRoomId;
    private String projectName;
    /**
     * Caption text for the extra fee, also passed on to both extra-fee history screens. It may be
     * null or empty.
     */
    private String extraEleType;
    private TextView otherTextView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_company_room_detail,container,false);
        initViews(parent);
        return parent;
    }

    /**
     * Callers must put a HomePageRoomInfoList under info; project_name is optional. initViews
     * casts both without checks, so missing arguments or a missing info entry fail when the view
     * is created.
     */
    public static CompanyRoomDetailFragment newInstance(Bundle bundle) {
        CompanyRoomDetailFragment fragment = new CompanyRoomDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews(View parent) {
        Bundle args = getArguments();
        roomInfo = (HomePageRoomInfoList) args.get("info");
        projectName = (String) args.get("project_name");

        TextView titleView = parent.findViewById(R.id.title);
        parent.findViewById(R.id.back).setOnClickListener(this);
        titleView.setText("房间详情");
        projectNameView = parent.findViewById(R.id.project_name);
        roomNameView = parent.findViewById(R.id.room_name);

        membersRecycler = parent.findViewById(R.id.recyclerView);
        roomLabelView = parent.findViewById(R.id.room_lable);
        emptyDataView = parent.findViewById(R.id.empty_data);
        memberTable = parent.findViewById(R.id.member_table);

        waterHistoryLayout = parent.findViewById(R.id.water_his_layout);
        powerHistoryLayout = parent.findViewById(R.id.power_his_layout);
        otherHistoryLayout = parent.findViewById(R.id.other_his_layout);
        hotWaterHistoryLayout = parent.findViewById(R.id.renshuid_his_layout);
        waterHistoryLayout.setOnClickListener(this);
        powerHistoryLayout.setOnClickListener(this);
        otherHistoryLayout.setOnClickListener(this);
        hotWaterHistoryLayout.setOnClickListener(this);

        currentWaterView = parent.findViewById(R.id.current_water);
        currentPowerView = parent.findViewById(R.id.current_power);
        currentOtherView = parent.findViewById(R.id.current_other);
        currentHotWaterView = parent.findViewById(R.id.current_renshuid);

        otherTextView = parent.findViewById(R.id.other_txt);

        // Runs after every view field above has been looked up, because bindRoomInfo and the
        // request it may start write into those fields.
        bindRoomInfo();
    }

    private void bindRoomInfo() {
        String roomName = roomInfo.getRoom_name();
        if (!TextUtils.isEmpty(projectName)) {
            projectNameView.setText(projectName);
        }
        if (!TextUtils.isEmpty(roomName)) {
            roomNameView.setText(roomName);
        }
        List<RenterInfoList> members = roomInfo.getRenter_info_list();
        // With members, the table and its recycler show and the empty text hides. With a null or
        // empty list, only the empty text shows. The room label is visible in both cases.
        if (members != null && !members.isEmpty()) {
            emptyDataView.setVisibility(View.GONE);
            roomLabelView.setVisibility(View.VISIBLE);
            memberTable.setVisibility(View.VISIBLE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            membersRecycler.setLayoutManager(layoutManager);
            MemberAdapter adapter = new MemberAdapter(getContext());
            adapter.setRenters(members);
            membersRecycler.setAdapter(adapter);
        } else {
            roomLabelView.setVisibility(View.VISIBLE);
            emptyDataView.setVisibility(View.VISIBLE);
            memberTable.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(roomInfo.getLease_room_id())){
            // Long.parseLong throws for any value that is not a decimal long. For example, 12345
            // parses but 12a does not.
            leaseRoomId = Long.parseLong(roomInfo.getLease_room_id());
        }
        waterInstalled = "INSTALLED".equals(roomInfo.getIs_install_water());
        powerInstalled = "INSTALLED".equals(roomInfo.getIs_install_ele());
        estateInstalled ="INSTALLED".equals(roomInfo.getIs_install_estate());
        isHotWaterInstalled = "INSTALLED".equals(roomInfo.getIs_install_hot_water());

        // A missing total shows 0.00 until loadFeeDetail, if it runs, replaces it.
        if (!TextUtils.isEmpty(roomInfo.getWater_consume_total())){
            currentWaterView.setText(roomInfo.getWater_consume_total());
        } else {
            currentWaterView.setText("0.00");
        }
        if (!TextUtils.isEmpty(roomInfo.getEle_consume_total())){
            currentPowerView.setText(roomInfo.getEle_consume_total());
        } else {
            currentPowerView.setText("0.00");
        }

        // When the extra fee is shown and has a total but is not installed, this block leaves
        // visibility at the layout default. loadFeeDetail then decides it from its own response.
        if (roomInfo.isShow_estate() && !TextUtils.isEmpty(roomInfo.getEstate_consume_total())){
            if (estateInstalled) {
                otherHistoryLayout.setVisibility(View.VISIBLE);
                currentOtherView.setText(roomInfo.getEstate_consume_total());
            }
        } else {
            otherHistoryLayout.setVisibility(View.GONE);
        }

        extraEleType = roomInfo.getExtra_ele_type();
        // The caption is the fixed prefix, then the type text (or the default fee word when the
        // type is empty), then a colon.
        otherTextView.setText("累计"+(TextUtils.isEmpty(extraEleType) ? "物业费":extraEleType)+"：");

        // Follows the same rule as the extra-fee block. Shown with a total and installed makes the
        // row visible. Shown with a total but not installed leaves the row to loadFeeDetail.
        // Anything else hides it.
        if (roomInfo.isShow_hot_water() && !TextUtils.isEmpty(roomInfo.getHot_water_consume_total())){
            if (isHotWaterInstalled) {
                hotWaterHistoryLayout.setVisibility(View.VISIBLE);
                currentHotWaterView.setText(roomInfo.getHot_water_consume_total());
            }
        } else {
            hotWaterHistoryLayout.setVisibility(View.GONE);
        }
        //拿不到数据，再次请求一下
        if (!waterInstalled || !powerInstalled || !isHotWaterInstalled || !estateInstalled){
            loadFeeDetail();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard judges too fast are dropped before any navigation.
        if (ClickGuard.isFastClick()){
            return;
        }
        switch (v.getId()) {
            //物业历史
            case R.id.other_his_layout:
                // All four history rows follow one pattern. Nothing happens without leaseRoomId;
                // otherwise the row opens the smart-device history when installed and the
                // manual-record history when not. The extra-fee row uses the EXTRA_ELECTRIC type
                // and passes extraEleType as its label.
                if (leaseRoomId != null) {
                    if (estateInstalled) {
                        addFragment(LifeHistoryFragment.newInstance(leaseRoomId, "EXTRA_ELECTRIC", extraEleType));
                    } else {
                        addFragment(NoSmartDeviceLifeHistoryFragment.newInstance(leaseRoomId, "EXTRA_ELECTRIC", extraEleType));
                    }
                }
                break;
            //水资源历史
            case R.id.water_his_layout:
                if (leaseRoomId != null) {
                    if (waterInstalled) {
                        addFragment(LifeHistoryFragment.newInstance(leaseRoomId, "WATER", ""));
                    } else {
                        addFragment(NoSmartDeviceLifeHistoryFragment.newInstance(leaseRoomId, "WATER", ""));
                    }
                }
                break;
            //热水器历史
            case R.id.renshuid_his_layout:
                if (leaseRoomId != null) {
                    if (isHotWaterInstalled) {
                        addFragment(LifeHistoryFragment.newInstance(leaseRoomId, "HOT_WATER", ""));
                    } else {
                        addFragment(NoSmartDeviceLifeHistoryFragment.newInstance(leaseRoomId, "HOT_WATER", ""));
                    }
                }
                break;
            //电记录
            case R.id.power_his_layout:
                if (leaseRoomId != null) {
                    if (powerInstalled) {
                        addFragment(LifeHistoryFragment.newInstance(leaseRoomId, "ELECTRICITY", ""));
                    } else {
                        addFragment(NoSmartDeviceLifeHistoryFragment.newInstance(leaseRoomId, "ELECTRICITY", ""));
                    }
                }
                break;
            case R.id.back:
                closeFragment();
                break;
        }
    }

    private static class MemberAdapter extends RecyclerView.Adapter<MemberViewHolder> {

        /**
         * The adapter keeps its own list, which setRenters empties and refills rather than keeping
         * the caller's list.
         */
        private List<RenterInfoList> renters = new ArrayList<>();
        private Context context;


        public MemberAdapter(Context context) {
            this.context = context;
        }

        private void setRenters(List<RenterInfoList> renterInfoList) {
            renters.clear();
            if (renterInfoList != null) {
                if (!renterInfoList.isEmpty()) {
                    renters.addAll(renterInfoList);
                }
            }
            // Notifies a full change even when the list ends up empty.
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
            RenterInfoList memberInfo = renters.get(position);
            String name = memberInfo.getName();
            // An empty name, phone or check-in time leaves whatever the holder's view already
            // shows.
            if (!TextUtils.isEmpty(name)) {
                holder.nameView.setText(name);
            }
            String phone = memberInfo.getPhone();
            if (!TextUtils.isEmpty(phone)) {
                holder.phoneView.setText(phone);
            }
            String checkinTime = memberInfo.getCheckin_time();
            if (!TextUtils.isEmpty(checkinTime)) {
                // The check-in time is parsed as a long before being formatted as yyyy.MM.dd. A
                // non-numeric value throws here.
                Long checkTime = Long.parseLong(checkinTime);
                holder.dateView.setText(DateUtils.format(checkTime, "yyyy.MM.dd"));
            }
            // Row numbers are one-based: position 0 shows 1.
            holder.numView.setText(position + 1 + "");
        }

        @Override
        public int getItemCount() {
            return renters == null ? 0 : renters.size();
        }
    }

    private static class MemberViewHolder extends RecyclerView.ViewHolder {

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

    /**
     * Requests with leaseRoomId, the WATER type, page 1 and size 10. From the response it reads
     * only the four totals and the two show flags, not any records.
     */
    private void loadFeeDetail() {
        //获取历史累计数据
        ViewModelProvider viewModelProvider = ViewModelProviders.of(this);
        FeeDetailViewModel viewModel = viewModelProvider.get(FeeDetailViewModel.class);
        viewModel.getNoSmartRecordHistory(leaseRoomId,"WATER",1,10).observe(this, serverBean -> {
            // An unsuccessful response or one with an empty body changes nothing, so the values
            // set by bindRoomInfo stay.
            if (ServerBean.isSuccessful(serverBean)){
                NoSmartDeviceRecordResponse response = ServerBean.safeGetBizResponse(serverBean);
                if (response != null) {
                    String water = response.getWater_consume_total();
                    String ele = response.getEle_consume_total();
                    String estate = response.getEstate_consume_total();
                    String hotWater = response.getHot_water_consume_total();

                    // Installed kinds keep the value from the room info; only uninstalled kinds
                    // take the fetched totals.
                    if (!waterInstalled && !TextUtils.isEmpty(water)){
                        currentWaterView.setText(water);
                    }
                    if (!powerInstalled && !TextUtils.isEmpty(ele)){
                        currentPowerView.setText(ele);
                    }
                    // For an uninstalled extra fee or hot-water device, the response's show flag
                    // alone decides visibility, even when the fetched total is empty.
                    if (!estateInstalled){
                        if (response.isShow_estate()){
                            if (!TextUtils.isEmpty(estate)){
                                currentOtherView.setText(estate);
                            }
                            otherHistoryLayout.setVisibility(View.VISIBLE);
                        } else {
                            otherHistoryLayout.setVisibility(View.GONE);
                        }
                    }
                    if (!isHotWaterInstalled){
                        if (response.isShow_hot_water()){
                            if (!TextUtils.isEmpty(hotWater)){
                                currentHotWaterView.setText(hotWater);
                            }
                            hotWaterHistoryLayout.setVisibility(View.VISIBLE);
                        } else {
                            hotWaterHistoryLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }
}
