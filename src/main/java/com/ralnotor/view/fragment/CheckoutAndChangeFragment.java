/*
 * Lists the checkout or room-change records of one lease. onCreate reads the title, lease id and
 * change type from the arguments, and initView binds the list and starts the TCAgent page under
 * that title. lazyLoad asks the activity-scoped ContractViewModel for the records only when both a
 * lease id and a change type are present. Each row is drawn dark when its status is EFFECTIVE and
 * greyed with a flag otherwise. Only effective rows respond to taps, by passing a
 * PDFViewFragmentNew for that record to addFragment.
 */
package com.ralnotor.view.fragment;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.LeaseExpiredInfo;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.LeaseExpiredInfoResponse;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.ContractViewModel;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class CheckoutAndChangeFragment extends MainActivityLazyFragment {

    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    /**
     * Filled in onCreate from the arguments; changeType is also read at tap time to choose which
     * detail type a row opens.
     */
    private String title;
    private long leaseId;
    private String changeType;

    private ContractAdapter adapter;

    private void loadLeaseExpiredInfo() {
        // The view model comes from the activity, so other fragments of that activity share it,
        // while observe(this, ...) ties delivery to this fragment.
        ViewModelProviders.of(getActivity())
                .get(ContractViewModel.class)
                .getCheckoutAndChangeList(String.valueOf(leaseId), changeType)
                .observe(this, response -> {
                    // A failed response shows the empty layout, and so does a successful one with
                    // no body or an empty list. The adapter used here is created in initView, so
                    // that must have run first.
                    if (ServerBean.isSuccessful(response)) {
                        LeaseExpiredInfoResponse data = ServerBean.safeGetBizResponse(response);
                        if (data == null
                                || data.getLease_expired_info_dtos()==null
                                || data.getLease_expired_info_dtos().isEmpty()) {
                            recyclerView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            adapter.setItems(data.getLease_expired_info_dtos());
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_checkout_and_change;
    }

    @Override
    protected void initView(View view) {
        View toolBar = view.findViewById(R.id.tool_bar);
        toolBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));

        TCAgent.onPageStart(getActivity().getApplicationContext(), title);

        ((TextView) view.findViewById(R.id.title)).setText(title);
        view.findViewById(R.id.back).setOnClickListener(v -> {
            closeFragment();
        });
        emptyLayout = view.findViewById(R.id.layout_empty_data);
        recyclerView = view.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Given this fragment so the static adapter can reach resources, changeType and
        // addFragment.
        adapter = new ContractAdapter(CheckoutAndChangeFragment.this);

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {
        // getLong returns 0 for a missing key, so a missing lease id, like a missing or empty
        // change type, skips the request and leaves the list as initView set it up.
        if (leaseId != 0 && !TextUtils.isEmpty(changeType)) {
            loadLeaseExpiredInfo();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null argument bundle leaves title and changeType null and leaseId 0, which makes
        // lazyLoad skip loading.
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("key_data");
            leaseId = bundle.getLong("key_data_second");
            changeType = bundle.getString("key_data3");
        }
    }

    /**
     * Keys must match onCreate: the title under key_data, the lease id as a long under
     * key_data_second, and the change type under key_data3.
     */
    public static CheckoutAndChangeFragment newInstance(String title,long lease_id, String bill_type) {
        CheckoutAndChangeFragment fragment = new CheckoutAndChangeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_data", title);
        bundle.putLong("key_data_second", lease_id);
        bundle.putString("key_data3", bill_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Static, so it holds no hidden reference to the outer fragment; the one it needs is passed in
     * explicitly.
     */
    private static class ContractAdapter extends RecyclerView.Adapter<ContractViewHolder> {
        private List<LeaseExpiredInfo> items = new ArrayList<>();
        private CheckoutAndChangeFragment fragment;

        private ContractAdapter(CheckoutAndChangeFragment fragment) {
            this.fragment = fragment;
        }

        private void setItems(List<LeaseExpiredInfo> checkouts) {
            items.clear();
            if (checkouts != null && !checkouts.isEmpty()) {
                items.addAll(checkouts);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ContractViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkout_and_change, parent, false);
            return new ContractViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ContractViewHolder holder, int position) {
            LeaseExpiredInfo info = items.get(position);
            // A null entry returns before any view is touched, so the holder keeps whatever it
            // last showed.
            if (info == null) {
                return;
            }

            // The divider is hidden on the first row only, and set visible on every other row so
            // recycled holders stay consistent.
            if (position == 0) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            Resources resources = fragment.getResources();

            // Each label keeps its prefix even when its value is empty; for example a total of
            // "1200" reads "合计：1200元", and an empty total shows a dash.
            if (TextUtils.isEmpty(info.getRecord_no())) {
                holder.recordNoView.setText("退房单号：");
            } else {
                holder.recordNoView.setText("退房单号：" + info.getRecord_no());
            }

            if (TextUtils.isEmpty(info.getContract_num())) {
                holder.contractNoView.setText("合同号：");
            } else {
                holder.contractNoView.setText("合同号：" + info.getContract_num());
            }

            if (TextUtils.isEmpty(info.getConfirm_time())) {
                holder.confirmTimeView.setText("确认时间：");
            } else {
                // confirm_time arrives as a numeric string and is parsed with Long.parseLong
                // before formatting; text that is not a whole number makes it throw
                // NumberFormatException.
                holder.confirmTimeView.setText("确认时间：" + DateUtils.format(Long.parseLong(info.getConfirm_time()), "yyyy.MM.dd"));
            }

            if (TextUtils.isEmpty(info.getTotal())) {
                holder.totalView.setText("合计：——");
            } else {
                holder.totalView.setText("合计：" + info.getTotal() + "元");
            }

            // Colors and the flag are set in both branches, so a recycled holder does not keep the
            // previous row's look.
            if ("EFFECTIVE".equals(info.getStatus())) {
                holder.recordNoView.setTextColor(resources.getColor(R.color.color_333333));
                holder.contractNoView.setTextColor(resources.getColor(R.color.color_333333));
                holder.confirmTimeView.setTextColor(resources.getColor(R.color.color_333333));

                holder.totalView.setTextColor(resources.getColor(R.color.color_fd5249));
                holder.flagView.setVisibility(View.GONE);
            } else {
                holder.recordNoView.setTextColor(resources.getColor(R.color.color_999999));
                holder.contractNoView.setTextColor(resources.getColor(R.color.color_999999));
                holder.confirmTimeView.setTextColor(resources.getColor(R.color.color_999999));

                holder.totalView.setTextColor(resources.getColor(R.color.color_999999));
                holder.flagView.setVisibility(View.VISIBLE);
            }
            // A new listener is set on every bind so it captures this row's info, and taps on rows
            // that are not effective do nothing. changeType "CHECKOUT" maps to data type CHECKOUT
            // and any other value to ROOM_CHANGE_BILL. The detail fragment is added only when both
            // lease id and record id are non-null.
            holder.itemLayout.setOnClickListener(v -> {
                if ("EFFECTIVE".equals(info.getStatus())) {
                    String checkoutType;
                    String dataType;
                    if ("CHECKOUT".equals(fragment.changeType)) {
                        checkoutType = "退房单详情";
                        dataType = "CHECKOUT";
                    } else {
                        checkoutType = "换房单详情";
                        dataType = "ROOM_CHANGE_BILL";
                    }
                    if (info.getLease_id() != null && info.getRecord_id() != null) {
                        fragment.addFragment(PDFViewFragmentNew.newInstanceWithRecord("", dataType, checkoutType, String.valueOf(info.getLease_id()), String.valueOf(info.getRecord_id())));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


    }

    private static class ContractViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private View divider;
        private TextView flagView;
        private TextView recordNoView;
        private TextView contractNoView;
        private TextView confirmTimeView;
        private TextView totalView;

        private ContractViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item);
            divider = itemView.findViewById(R.id.line);
            flagView = itemView.findViewById(R.id.flag);
            recordNoView = itemView.findViewById(R.id.tuifang_num);
            contractNoView = itemView.findViewById(R.id.hetong_num);
            confirmTimeView = itemView.findViewById(R.id.qianzi_shijian);
            totalView = itemView.findViewById(R.id.heji_value);
        }
    }
}
