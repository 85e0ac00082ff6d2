/*
 * Lists room contracts page by page and opens a contract's detail when one is tapped. onCreateView
 * inflates the layout and runs initView. initView reads the renter id argument, sets up the
 * toolbar and list, and creates a PagingHelper2 whose page callback is loadContracts. For each
 * page, loadContracts picks a request by account type, and its observer replaces or appends
 * adapter items depending on whether the current page is 0. The observer then reports the received
 * count to pageLoader. Each row binds a status badge, contract number, room, period and a click
 * that adds MyLeaseContractViewFragment for that lease.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.LeaseExpiredInfoDtos;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.ContractResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.ContractViewModel;
import com.ralnotor.widget.SimpleItemDecoration;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class RoomContractManageFragment extends MainActivityFragment {
    /**
     * Taken from the "key_data" argument; for non-company accounts it is parsed as an int before
     * each request.
     */
    private String renterId;
    private RecyclerView recyclerView;
    private FrameLayout emptyLayout;
    private ContractAdapter adapter;
    /**
     * Holds only the most recently received page, not the full list; the adapter keeps the
     * accumulated items.
     */
    private List<LeaseExpiredInfoDtos> contracts;
    /**
     * Its current page decides whether a response replaces the list (page 0) or is appended to it.
     */
    private PagingHelper2 pageLoader;
    /**
     * Reassigned with a new lambda on every loadContracts call.
     */
    private Observer<ServerBean<ContractResponse>>
            contractObserver;

    private void initView(View view) {
        // Without arguments renterId stays null, so for non-company accounts loadContracts issues
        // no request.
        if (getArguments() != null){
            renterId = getArguments().getString("key_data");
        }
        view.findViewById(R.id.tool_bar).setBackgroundColor(ContextCompat.getColor(getContext(),R.color.white));
        ((TextView)view.findViewById(R.id.title)).setText("我的合同");
        View.OnClickListener clickListener = v -> {
            int id = v.getId();
            switch (id){
                case R.id.back:
                    closeFragment();
                    break;
            }
        };
        view.findViewById(R.id.back).setOnClickListener(clickListener);
        recyclerView = view.findViewById(R.id.contract_recyclerview);
        emptyLayout = view.findViewById(R.id.empty_layout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        int dimen_10 = getResources().getDimensionPixelSize(R.dimen.dp_10);
        SimpleItemDecoration decoration = new SimpleItemDecoration(1, dimen_10, 0,null, null);

        recyclerView.addItemDecoration(decoration);
        adapter = new ContractAdapter(this);
        recyclerView.setAdapter(adapter);
        // The lambda routes each (page, size) request to loadContracts. Paging starts only after
        // the adapter is attached, because the observer writes into it.
        pageLoader = new PagingHelper2(recyclerView, (page, size) -> loadContracts(page, size), true,0);
        pageLoader.refresh();
    }

    /**
     * The renter id must be a decimal integer string for non-company accounts, because
     * loadContracts passes it to Integer.parseInt.
     */
    public static RoomContractManageFragment newInstance(String renterId) {
        RoomContractManageFragment bindFragment = new RoomContractManageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_data", renterId);
        bindFragment.setArguments(bundle);
        return bindFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room_contract_list, container, false);
        initView(view);
        return view;
    }


    @Override
    public void onPause() {
        // Page end is reported only while not hidden, whereas onResume reports the page start
        // every time.
        if(!isHidden()){
            TCAgent.onPageEnd(getActivity().getApplicationContext(),getString(R.string.td_hetongduanli));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity().getApplicationContext(),getString(R.string.td_hetongduanli));
    }

    /**
     * Requests one page and handles its result. The observer updates the list and visibility, then
     * always calls onLoadFinished with the number of contracts received.
     */
    private void loadContracts(int page, int limit) {
        contractObserver = s -> {
            ContractResponse result = ServerBean.safeGetBizResponse(s);
            if (result != null) {
                // contracts is reassigned only when the response has a body, and it is then what
                // onLoaded is told the page size was.
                contracts = result.getLease_expired_info_dtos();
                // An empty page shows the empty layout only on page 0; on later pages the loaded
                // rows stay and a count of 0 is reported.
                if (contracts == null || contracts.isEmpty()) {
                    if (pageLoader.getCurrentPage() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Page 0, e.g. the first load, replaces every row; any later page is appended
                    // after the existing rows.
                    if (pageLoader.getCurrentPage() == 0) {
                        adapter.replaceContracts(contracts);
                    } else {
                        adapter.appendContracts(contracts);
                    }
                }
            } else {
                // A response without a body hides the list only on page 0.
                if (pageLoader.getCurrentPage() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
            // The result == null check matters because contracts still holds the previous page
            // when there is no body, so the count is forced to 0. A page with 10 contracts reports
            // 10.
            pageLoader.onLoadFinished(s, result == null || contracts == null ? 0 : contracts.size());
        };

        ContractViewModel contractViewModel;

        // Company accounts load their contracts without a renter id
        String accountType = UserManager.getInstance().getUserInfo() == null ? "" : UserManager.getInstance().getUserInfo().getAccount_type();
        if("COMAPNY_ACCOUNT".equals(accountType)){
            // ViewModelProviders.of(this) returns the same ContractViewModel for this fragment on
            // every call. Observing with the fragment as owner stops callbacks once it is
            // destroyed.
            contractViewModel = ViewModelProviders.of(this).get(ContractViewModel.class);
           contractViewModel.getRoomContractList(null, page, limit)
                    .observe(this, contractObserver);
        }else if(!TextUtils.isEmpty(renterId)) {
            contractViewModel = ViewModelProviders.of(this).get(ContractViewModel.class);
            // Integer.parseInt throws NumberFormatException if renterId is not a decimal integer.
            contractViewModel.getRoomContractList(Integer.parseInt(renterId), page, limit)
                .observe(this, contractObserver);
        }


    }

    private static class ContractAdapter extends RecyclerView.Adapter<ContractHolder> {
        private RoomContractManageFragment fragment;
        private List<LeaseExpiredInfoDtos> contracts = new ArrayList<>();

        private ContractAdapter(RoomContractManageFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Adds the page after the existing rows and notifies only that range, e.g. 20 existing
         * plus 10 new inserts 10 rows starting at position 20. A null or empty list changes
         * nothing.
         */
        private void appendContracts(List<LeaseExpiredInfoDtos> infos) {
            int oldSize = contracts.size();

            int increaseSize = infos == null ? 0:infos.size();
            if (increaseSize > 0) {
                contracts.addAll(infos);
                notifyItemRangeInserted(oldSize,increaseSize);
            }
        }

        /**
         * Clears and copies the given list, so a null or empty one leaves no rows. The whole list
         * is redrawn.
         */
        private void replaceContracts(List<LeaseExpiredInfoDtos> contractBeans) {
            contracts.clear();
            if (contractBeans != null && !contractBeans.isEmpty()) {
                contracts.addAll(contractBeans);
            }
            notifyDataSetChanged();
        }


        @Override
        public void onBindViewHolder(@NonNull RoomContractManageFragment.ContractHolder holder, int position) {
            // Every field is set on each bind, with blanks for missing data, because holders are
            // reused for other positions.
            LeaseExpiredInfoDtos contract = contracts.get(position);
            Resources res = fragment.getResources();
            String status = contract.getStatus();
            // An empty or unlisted status shows a blank badge with no background.
            holder.statusFlag.setText("");
            holder.statusFlag.setBackgroundDrawable(null);
            if (!TextUtils.isEmpty(status)){

                switch (status) {
                    // CHECKOUT and SUBLEASE share the line_dddddd text colour and the same stroke
                    // drawable; EFFECTIVE and LOSE_EFFICACY each have their own.
                    case "CHECKOUT":
                        holder.statusFlag.setText("已退房");
                        holder.statusFlag.setTextColor(res.getColor(R.color.line_dddddd));
                        holder.statusFlag.setBackgroundDrawable(res.getDrawable(R.drawable.shape_stroke_dddddd_3));
                        break;
                    case "EFFECTIVE":
                        holder.statusFlag.setText("生效中");
                        holder.statusFlag.setTextColor(res.getColor(R.color.colorPrimary));
                        holder.statusFlag.setBackgroundDrawable(res.getDrawable(R.drawable.shape_stroke_00b8d4_3));
                        break;
                    case "SUBLEASE":
                        holder.statusFlag.setText("已转租");
                        holder.statusFlag.setTextColor(res.getColor(R.color.line_dddddd));
                        holder.statusFlag.setBackgroundDrawable(res.getDrawable(R.drawable.shape_stroke_dddddd_3));
                        break;
                    case "LOSE_EFFICACY":
                        holder.statusFlag.setText("已失效");
                        holder.statusFlag.setTextColor(res.getColor(R.color.price_text_color));
                        holder.statusFlag.setBackgroundDrawable(res.getDrawable(R.drawable.shape_stroke_fd5249_3));
                        break;
                }
            }
            if(!TextUtils.isEmpty(contract.getContract_num())){
                holder.contractNumValue.setText(contract.getContract_num());
            } else {
                holder.contractNumValue.setText("");
            }
            if(!TextUtils.isEmpty(contract.getRoom_name())){
                holder.roomValue.setText(contract.getRoom_name());
            } else {
                holder.roomValue.setText("");
            }
            long startTime = contract.getStart_time();
            long endTime = contract.getEnd_time();
            // The period is shown only when both times are non-zero; if either is 0 the field is
            // blank.
            if(startTime != 0 && endTime != 0){
                holder.timeCycleValue.setText(DateUtils.formatPeriod(startTime,endTime));
            } else {
                holder.timeCycleValue.setText("");
            }
            // The lease id is captured per bind, so a recycled row's new listener opens the
            // contract now bound to it.
            long leaseId = contract.getLease_id();
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lease id is passed as its decimal string, e.g. 42 becomes "42".
                    fragment.addFragment(MyLeaseContractViewFragment.newInstance(leaseId + ""));
                }
            });
        }

        @NonNull
        @Override
        public RoomContractManageFragment.ContractHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_contract_layout, viewGroup, false);
            return new RoomContractManageFragment.ContractHolder(v);
        }

        @Override
        public int getItemCount() {
            // The count covers every page appended since the last replace.
            return contracts.size();
        }
    }

    /**
     * Holds the views of one contract row, looked up once when the row is inflated.
     */
    private static class ContractHolder extends RecyclerView.ViewHolder {
        private TextView statusFlag;
        private TextView contractNumValue;
        private TextView roomValue;
        private TextView timeCycleValue;
        private RelativeLayout itemLayout;

        private ContractHolder(View itemView) {
            super(itemView);
            statusFlag = itemView.findViewById(R.id.status_flag);
            contractNumValue = itemView.findViewById(R.id.num_value);
            roomValue = itemView.findViewById(R.id.room_value);
            timeCycleValue = itemView.findViewById(R.id.time_cycle_value);
            itemLayout = itemView.findViewById(R.id.item);
        }
    }


}
