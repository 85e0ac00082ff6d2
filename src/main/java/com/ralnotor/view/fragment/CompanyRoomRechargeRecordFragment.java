/*
 * Shows a company's recharge history as a paged list. initView builds the toolbar, the
 * RecyclerView, the PagingHelper2 and the adapter, and lazyLoad refreshes the paginator, whose
 * loader lambda calls loadRecharges. Each page is requested through UserInfoViewModel with the
 * key_data argument. Page 0 replaces the rows and shows or hides the empty view, while later pages
 * append. RechargeAdapter keeps its own list and formats each row's date, payment method, amount
 * and coupon flag.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.CompanyRechargeListBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.CompanyRecargeresponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.viewmodel.UserInfoViewModel;
import com.ralnotor.widget.SimpleItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Use {@link #newInstance} factory method to
 * create an instance of this fragment.
 */
public class CompanyRoomRechargeRecordFragment extends MainActivityLazyFragment {

    private RelativeLayout emptyView;

    private RechargeAdapter rechargeAdapter;

    private PagingHelper2 paginator;

    /**
     * Read from the key_data argument in onCreate and sent with every page request. It stays null
     * if no arguments were given.
     */
    private String keyData;

    public CompanyRoomRechargeRecordFragment() {
        // Required empty public constructor
    }


    public static CompanyRoomRechargeRecordFragment newInstance(String keyData) {
        CompanyRoomRechargeRecordFragment fragment = new CompanyRoomRechargeRecordFragment();
        Bundle args = new Bundle();
        args.putString("key_data",keyData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View parent) {
        View toolBar = parent.findViewById(R.id.tool_bar);
        toolBar.setBackgroundColor(Color.WHITE);
        TextView title = toolBar.findViewById(R.id.title);
        title.setText("充值记录");

        RecyclerView recyclerView = parent.findViewById(R.id.recycler_view);
        emptyView = parent.findViewById(R.id.layout_empty_data);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // lazyLoad dereferences paginator, so it relies on initView having run first.
        paginator = new PagingHelper2(recyclerView, (page, pageSize) -> loadRecharges(page, pageSize), 0);
        // Pixel size of the dp_10 dimension, handed to the item decoration.
        int offset2 = getResources().getDimensionPixelSize(R.dimen.dp_10);
        recyclerView.addItemDecoration(new SimpleItemDecoration(1, offset2, 0, null, null));
        rechargeAdapter = new RechargeAdapter();
        recyclerView.setAdapter(rechargeAdapter);

        View.OnClickListener clickListener = v -> {
            switch (v.getId()) {
                case R.id.back:
                    goBack();
                    break;
                default:
                    break;
            }
        };
        toolBar.findViewById(R.id.back).setOnClickListener(clickListener);
    }

    @Override
    protected void lazyLoad() {
        this.paginator.refresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read whenever keyData is not yet set, including when restoring saved state.
        if (keyData == null) {
            Bundle args = getArguments();
            if (args != null) {
                keyData = args.getString("key_data");
            }
        }
    }

    private void loadRecharges(int page, int pageSize) {
        ViewModelProvider viewModelProvider = ViewModelProviders.of(this);
        UserInfoViewModel viewModel = viewModelProvider.get(UserInfoViewModel.class);
        // Pages are requested with the ASC sort argument and the key taken from the arguments.
        viewModel.getCompanyRechargeList(keyData, "ASC", page, pageSize)
                .observe(this, serverBean -> {
                    CompanyRecargeresponse response = ServerBean.safeGetBizResponse(serverBean);
                    List<CompanyRechargeListBean> records = null;
                    if (response != null) {
                        records = response.getRecharge_list();
                        // Page 0 replaces the rows, and an empty first page clears the list and
                        // shows the empty view. Later pages append, and appendRecords ignores a
                        // null or empty page, so an empty last page adds nothing.
                        if (paginator.getCurrentPage() == 0) {
                            if (records == null || records.isEmpty()) {
                                rechargeAdapter.setRecords(null);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                rechargeAdapter.setRecords(records);
                            }
                        } else {
                            rechargeAdapter.appendRecords(records);
                        }
                    } else if (paginator.getCurrentPage() == 0) {
                        rechargeAdapter.setRecords(null);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    // Reports only this page's size, or 0 when no records came back.
                    paginator.onLoadFinished(serverBean, records == null ? 0 : records.size());
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_room_recharge_record;
    }

    private static class RechargeAdapter
            extends RecyclerView.Adapter<RechargeViewHolder> {

        private final List<CompanyRechargeListBean> records = new ArrayList<>();

        /**
         * One format and one Date object serve every row. The Date is reset from each record's
         * time before formatting.
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

        private final Date date = new Date();

        @NonNull
        @Override
        public RechargeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_record, parent, false);
            return new RechargeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RechargeViewHolder holder, int position) {
            CompanyRechargeListBean rechargeRecord = records.get(position);
            long rechargeTime = rechargeRecord.getRecharge_time();
            // A time of 0 or less leaves the date text as it is, which is blank for a holder
            // cleared by onViewRecycled.
            if (rechargeTime > 0) {
                date.setTime(rechargeTime);
                holder.dateView.setText(dateFormat.format(date));
            }
            String payWay = rechargeRecord.getRecharge_way();
            holder.payWayView.setText(payWay);

            String amount = rechargeRecord.getRecharge_total();
            // The amount string is shown as received, after a fixed symbol character.
            holder.amountView.setText("\uffe5" + amount);
            //特殊处理
            if (rechargeRecord.isCoupon_recharge()){
                holder.couponFlagView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the flag's space in the row, whether or not the
                // record is a coupon recharge.
                holder.couponFlagView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return records == null ? 0 : records.size();
        }

        @Override
        public void onViewRecycled(@NonNull RechargeViewHolder holder) {
            // Clears the three texts so a reused holder does not carry them over from another row.
            // The coupon flag needs no clearing, because every bind sets it.
            holder.clearViews();
        }

        private void appendRecords(List<CompanyRechargeListBean> appended) {
            // Example: with 20 rows, appending 10 notifies an insert of 10 starting at position
            // 20, which covers positions 20 to 29.
            int start = records.size();
            int count = appended == null ? 0 : appended.size();
            if (count > 0) {
                records.addAll(appended);
                notifyItemRangeInserted(start, count);
            }
        }

        private void setRecords(List<CompanyRechargeListBean> refreshes) {
            records.clear();
            // Null and empty inputs both leave the list empty, and a full change is notified
            // either way.
            if (refreshes != null && !refreshes.isEmpty()) {
                records.addAll(refreshes);
            }
            notifyDataSetChanged();
        }

    }

    private static class RechargeViewHolder extends RecyclerView.ViewHolder {

        private final TextView dateView;
        private final TextView payWayView;
        private final TextView amountView;
        private TextView couponFlagView;

        private void clearViews() {
            dateView.setText(null);
            payWayView.setText(null);
            amountView.setText(null);
        }

        private RechargeViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.date);
            payWayView = itemView.findViewById(R.id.pay_contact);
            amountView = itemView.findViewById(R.id.pay_amount);
            couponFlagView = itemView.findViewById(R.id.quan_flag);
        }
    }
}
