/*
 * Shows the user's lease contracts as a vertical list, or an empty view when there are none.
 * onCreateView inflates the layout and initView sets up the toolbar, back button and RecyclerView,
 * then subscribes to the contract list held by ContractViewModel. Each emitted server result
 * decides between the empty layout and the list, and hands the lease entries to the adapter. Each
 * row shows a status tag, contract number, room, lease period and optional bill buttons, and a tap
 * opens a detail or bill fragment through this fragment's addFragment. onResume and onPause report
 * the page start and end to TCAgent under the same page name.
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
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.ContractViewModel;
import com.ralnotor.widget.SimpleItemDecoration;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class ContractManageFragment extends MainActivityFragment {
    private ContractAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Created on the first observeContracts call; its being non-null is what stops a later call
     * from registering a second observer on the same data.
     */
    private Observer<ServerBean<ContractResponse>> contractObserver;
    /**
     * Shown in place of recyclerView when there is nothing to list; every branch of the observer
     * sets both views, so exactly one of them is visible afterwards.
     */
    private FrameLayout emptyLayout;

    /**
     * observeContracts is called last, after adapter, recyclerView and emptyLayout are assigned,
     * because the observer it registers writes to all three.
     */
    private void initView(View view) {
        //设置标题栏背景
        view.findViewById(R.id.tool_bar).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        //设置标题
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText("合同管理");

        //定义点击监听器
        View.OnClickListener onClickListener = view1 -> {
            if (view1.getId() == R.id.back) {//返回
                closeFragment();
            }
        };

        //返回按钮
        view.findViewById(R.id.back).setOnClickListener(onClickListener);
        //合同列表
        recyclerView = (RecyclerView) view.findViewById(R.id.contract_recyclerview);
        //布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        //设置分割线
        int decorationSize = getResources().getDimensionPixelSize(R.dimen.dp_10);
        SimpleItemDecoration itemDecoration = new SimpleItemDecoration(LinearLayoutManager.VERTICAL, decorationSize, 0, null, null);
        recyclerView.addItemDecoration(itemDecoration);
        //设置适配器
        adapter = new ContractAdapter(this);
        recyclerView.setAdapter(adapter);
        emptyLayout = (FrameLayout) view.findViewById(R.id.empty_layout);
        //观察合同信息
        observeContracts();
    }

    /**
     * On the first call this builds the observer and attaches it to the view model's contract list
     * with this fragment as lifecycle owner. Later calls only call getContractList again, so no
     * second observer is added. Both branches use ViewModelProviders.of(this), so they reach the
     * same ContractViewModel instance for this fragment.
     */
    private void observeContracts() {
        if (contractObserver == null) {
            contractObserver = ignored -> {
                ContractResponse contractResponse = ServerBean.safeGetBizResponse(ignored);
                // A null business response, whatever its cause, shows the empty layout and hides
                // the list.
                if (contractResponse == null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    List<LeaseExpiredInfoDtos> leaseList = contractResponse.getLease_expired_info_dtos();
                    // When the list is null or empty, setData is not called, so the adapter keeps
                    // its previous rows while the RecyclerView is hidden.
                    if (leaseList == null || leaseList.isEmpty()) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // setData copies the entries into the adapter's own list and redraws every
                        // row.
                        adapter.setData(leaseList);
                    }
                }
            };
            ViewModelProviders.of(this)
                    .get(ContractViewModel.class)
                    .getContractList()
                    .observe(this, contractObserver);
        } else {
            ViewModelProviders.of(this)
                    .get(ContractViewModel.class)
                    .getContractList();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_contract_list, container, false);
        initView(layoutView);

        return layoutView;
    }

    @Override
    public void onPause() {
        // The page end is reported only while the fragment is not hidden, whereas onResume reports
        // the start without that check; both use the same td_hetongduanli string as the page name.
        if (!isHidden()) {
            String value = getString(R.string.td_hetongduanli);
            TCAgent.onPageEnd(getActivity().getApplicationContext(), value);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        String value = getString(R.string.td_hetongduanli);
        TCAgent.onPageStart(getActivity().getApplicationContext(), value);
    }

    /**
     * A static nested class that reaches the fragment through an explicit field, so it holds no
     * hidden reference to an outer instance.
     */
    private static class ContractAdapter extends RecyclerView.Adapter<ContractViewHolder> {
        /**
         * Owned by the adapter and refilled by setData; because addAll copies, later changes to
         * the response list do not show up here.
         */
        private List<LeaseExpiredInfoDtos> items = new ArrayList<>();
        private ContractManageFragment fragment;

        private ContractAdapter(ContractManageFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Clears first, so a null or empty argument leaves zero rows; for example, a list of three
         * leases gives getItemCount 3. notifyDataSetChanged then rebinds every visible row.
         */
        private void setData(List<LeaseExpiredInfoDtos> list) {
            items.clear();
            if (list != null && !list.isEmpty()) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ContractViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contract_layout, parent, false);
            return new ContractViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ContractViewHolder holder, int position) {
            // RecyclerView only asks for positions from 0 to getItemCount minus 1, so the index is
            // within items.
            final LeaseExpiredInfoDtos item = items.get(position);
            //设置状态标签属性
            Resources resources = fragment.getResources();
            String status = item.getStatus();
            // A null or empty status hides the tag, and so does any value not matched below,
            // through the default branch.
            if (TextUtils.isEmpty(status)) {
                holder.statusView.setVisibility(View.GONE);//隐藏
            } else {
                // Holders are recycled, so every branch sets the visibility; otherwise a tag shown
                // on one row would stay on a later row that has no known status. CHECKOUT and
                // SUBLEASE share the same background drawable.
                switch (status) {
                    case "CHECKOUT"://已退房
                        holder.statusView.setVisibility(View.VISIBLE);
                        holder.statusView.setText("已退房");
                        holder.statusView.setTextColor(resources.getColor(R.color.white));
                        holder.statusView.setBackgroundDrawable(resources.getDrawable(R.drawable.shape_b6b6b6_bg_radius_10));
                        break;
                    case "EFFECTIVE"://生效中
                        holder.statusView.setVisibility(View.VISIBLE);
                        holder.statusView.setText("生效中");
                        holder.statusView.setTextColor(resources.getColor(R.color.white));
                        holder.statusView.setBackgroundDrawable(resources.getDrawable(R.drawable.shape_4c95f7_bg_radius_10));
                        break;
                    case "LOSE_EFFICACY"://已失效
                        holder.statusView.setVisibility(View.VISIBLE);
                        holder.statusView.setText("已失效");
                        holder.statusView.setTextColor(resources.getColor(R.color.white));
                        holder.statusView.setBackgroundDrawable(resources.getDrawable(R.drawable.shape_fd5249_bg_radius_10));
                        break;
                    case "SUBLEASE"://已转租
                        holder.statusView.setVisibility(View.VISIBLE);
                        holder.statusView.setText("已转租");
                        holder.statusView.setTextColor(resources.getColor(R.color.white));
                        holder.statusView.setBackgroundDrawable(resources.getDrawable(R.drawable.shape_b6b6b6_bg_radius_10));
                        break;
                    default:
                        holder.statusView.setVisibility(View.GONE);
                        break;
                }
            }
            //设置编号属性
            if (!TextUtils.isEmpty(item.getContract_num())) {
                holder.numView.setText(item.getContract_num());
            } else {
                holder.numView.setText("");
            }
            //设置房间信息
            if (!TextUtils.isEmpty(item.getRoom_name())) {
                holder.roomView.setText(item.getRoom_name());
            } else {
                holder.roomView.setText("");
            }
            //设置租赁周期
            long start_time = item.getStart_time();
            long end_time = item.getEnd_time();
            // A zero in either timestamp is treated as unset and clears the text; for example, a
            // start of 0 with any end gives an empty period.
            if (start_time != 0 && end_time != 0) {
                String cycle = DateUtils.formatPeriod(start_time, end_time);
                holder.timeView.setText(cycle);
            } else {
                holder.timeView.setText("");
            }
            //点击响应
            final long leaseId = item.getLease_id();
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is passed as its decimal string through concatenation, so 42 becomes
                    // "42".
                    MyLeaseContractViewFragment fragment = MyLeaseContractViewFragment.newInstance("" + leaseId);
                    // ContractAdapter.this.fragment is needed because the local variable named
                    // fragment hides the field.
                    ContractAdapter.this.fragment.addFragment(fragment);
                }
            });
            //单据
            if (item.isHas_changroom_pdf() || item.isHas_checkout_pdf()) {
                holder.buttonLayout.setVisibility(View.VISIBLE);
                boolean has_changroom_pdf = item.isHas_changroom_pdf();
                if (has_changroom_pdf) {
                    holder.changeBillView.setVisibility(View.VISIBLE);
                } else {
                    holder.changeBillView.setVisibility(View.GONE);
                }
                boolean has_chechout_pdf = item.isHas_checkout_pdf();
                if (has_chechout_pdf) {
                    holder.checkoutBillView.setVisibility(View.VISIBLE);
                } else {
                    holder.checkoutBillView.setVisibility(View.GONE);
                }
            } else {
                holder.buttonLayout.setVisibility(View.GONE);
            }
            //换房单
            holder.changeBillView.setOnClickListener(v -> {
                // Opens the bill screen with a title, this row's lease id and the bill type key
                // ROOM_CHANGE_BILL; the checkout button below passes CHECKOUT instead.
                CheckoutAndChangeFragment fragment = CheckoutAndChangeFragment.newInstance("换房单", leaseId, "ROOM_CHANGE_BILL");
                ContractAdapter.this.fragment.addFragment(fragment);
            });
            //退房单
            holder.checkoutBillView.setOnClickListener(v -> {
                CheckoutAndChangeFragment fragment = CheckoutAndChangeFragment.newInstance("退房单", leaseId, "CHECKOUT");
                ContractAdapter.this.fragment.addFragment(fragment);
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the copied list, so it is 0 before the first setData and after an
            // empty one.
            return items.size();
        }
    }

    /**
     * Looks up the row's views once per inflation so onBindViewHolder does not search the view
     * tree on every bind.
     */
    private static class ContractViewHolder extends RecyclerView.ViewHolder {
        private TextView statusView;
        private TextView numView;
        private TextView roomView;
        private TextView timeView;
        private RelativeLayout itemLayout;
        private RelativeLayout buttonLayout;
        private TextView changeBillView;
        private TextView checkoutBillView;

        private ContractViewHolder(View itemView) {
            super(itemView);
            statusView = (TextView) itemView.findViewById(R.id.status_flag);
            numView = (TextView) itemView.findViewById(R.id.num_value);
            roomView = (TextView) itemView.findViewById(R.id.room_value);
            timeView = (TextView) itemView.findViewById(R.id.time_cycle_value);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item);
            buttonLayout = (RelativeLayout) itemView.findViewById(R.id.btn_layout);
            changeBillView = (TextView) itemView.findViewById(R.id.tv_huanfangdan);
            checkoutBillView = (TextView) itemView.findViewById(R.id.tv_tuifangdan);
        }
    }
}
