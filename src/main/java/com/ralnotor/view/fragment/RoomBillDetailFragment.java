/*
 * Shows one detail card per room checkout entry, all taken from the fragment arguments.
 * newInstance packs the entry list and a long value into the argument bundle. initView reads them
 * back, switches between the list and the empty layout, and copies the entries into the adapter.
 * When binding a card, the adapter fills its end date, status label and colour, and totals. It
 * builds the receivable, retreated and coupon tables row by row through the fragment's createRow,
 * and adds one nested table per renter through createRenterBillTable. The fragment-level
 * checkoutTime is read during binding, so every card shows the same value in that field.
 */
package com.ralnotor.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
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
import com.ralnotor.bean.CheckOutRoomInfoDTO;
import com.ralnotor.bean.CheckoutRoomDtolist;
import com.ralnotor.bean.ObjectDTO;
import com.ralnotor.bean.RenterBillListBean;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.widget.SimpleItemDecoration;
import com.tendcloud.tenddata.TCAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * lazyLoad is empty, so nothing is fetched after the view is built; initView draws everything from
 * the arguments.
 */
public class RoomBillDetailFragment extends MainActivityLazyFragment {
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private BillDetailAdapter adapter;
    /**
     * The list read from the "key_data" argument; the adapter keeps its own copy, so changing this
     * list later does not change what is shown.
     */
    private List<CheckoutRoomDtolist> bills;
    /**
     * Read from "key_data_second"; it stays 0 when it is absent or there are no arguments. The
     * adapter reads this field at bind time rather than when items are handed over.
     */
    private long checkoutTime;

    @Override
    public void onPause() {
        // Page end is reported on every pause, matching the page start reported in onResume.
        TCAgent.onPageEnd(getActivity(), getString(R.string.td_fangjianfeiyongmingxi));
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reports the page start that onPause closes with onPageEnd.
        super.onResume();
        TCAgent.onPageStart(getActivity(), getString(R.string.td_fangjianfeiyongmingxi));
    }

    /**
     * The keys must match the ones initView reads. The cast requires the list's runtime class to
     * implement Serializable, otherwise it throws ClassCastException.
     */
    public static RoomBillDetailFragment newInstance(List<CheckoutRoomDtolist> data,long second){
        RoomBillDetailFragment fragment = new RoomBillDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_data",(Serializable) data);
        bundle.putLong("key_data_second",second);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.tool_bar).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        ((TextView) view.findViewById(R.id.title)).setText("房间费用明细");
        // The back button only closes this fragment.
        view.findViewById(R.id.back).setOnClickListener(v -> closeFragment());
        emptyLayout = (RelativeLayout) view.findViewById(R.id.layout_empty_data);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_20);
        recyclerView.addItemDecoration(new SimpleItemDecoration(1, padding, 0,null,null));
        adapter = new BillDetailAdapter(this);
        recyclerView.setAdapter(adapter);
        // With no arguments, neither view's visibility is changed, the adapter stays empty and
        // checkoutTime stays 0.
        if(getArguments() != null){
            bills = (List<CheckoutRoomDtolist>) getArguments().getSerializable("key_data");
            // A null or empty list shows the empty layout instead of the list, e.g. zero entries
            // hides the RecyclerView.
            if(bills == null || bills.isEmpty()){
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }else{
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                adapter.replaceItems(bills);
            }
            // Read whether or not the list was empty; a value of 0 is later shown as a dash on
            // each card.
            checkoutTime = getArguments().getLong("key_data_second");
        }
    }

    /**
     * Inflates one three-cell row without attaching it, so the caller decides where it is added.
     * Each missing cell text becomes a dash, and the second cell's layout params are replaced.
     */
    public View createRow(ViewGroup container,LayoutInflater inflater,String type,String value,String total){
        View row = inflater.inflate(R.layout.item_table_bill,container,false);
        TextView type_tv = (TextView) row.findViewById(R.id.cell_one);
        TextView value_tv = (TextView) row.findViewById(R.id.cell_two);
        TextView total_tv = (TextView) row.findViewById(R.id.cell_three);
        // TextUtils.isEmpty is true for both null and "", so type null or "" both render as "——".
        String t = TextUtils.isEmpty(type)?"——":type;
        String v = TextUtils.isEmpty(value)?"——":value;
        String tot = TextUtils.isEmpty(total)?"——":total;
        type_tv.setText(t);
        value_tv.setText(v);
        total_tv.setText(tot);
        // Width 0 with weight 2 makes the middle cell take a weighted share of the row's free
        // width instead of wrapping its text. The 1dp right margin separates it from the third
        // cell.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 2;
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_1);
        value_tv.setLayoutParams(params);
        return row;
    }

    /**
     * Builds one renter's block: a "住客：" header with the renter name, or a dash when the name is
     * empty, followed by that renter's item rows. onBindViewHolder uses it to fill the rent table.
     */
    public View createRenterBillTable(ViewGroup container, LayoutInflater inflater, RenterBillListBean rbb){
        View table = inflater.inflate(R.layout.item_renter_bill_table,container,false);
        LinearLayout rendder_bill_layout = (LinearLayout) table.findViewById(R.id.render_bill_layout);
        TextView rendder_name = (TextView) table.findViewById(R.id.name);
        LinearLayout bill_table = (LinearLayout) table.findViewById(R.id.bill_table);
        if(!TextUtils.isEmpty(rbb.getRenter_name())){
            rendder_name.setText("住客：" + rbb.getRenter_name());
        }else{
            rendder_name.setText("住客：——");
        }
        List<ObjectDTO> items = rbb.getRenter_bill_items();
        // No items adds a single row of three dashes. Otherwise the table is cleared and one row
        // is added per item.
        if(items == null || items.isEmpty()){
            bill_table.addView(createRow(bill_table,inflater,"——","——","——"));
        }else{
            bill_table.removeAllViews();
            for(ObjectDTO object : items){
                // Each null field is passed as "", which createRow turns into a dash. A non-null
                // value of any type becomes its string form through concatenation.
                View row = createRow(bill_table,inflater,
                        object.getObject_code() == null ? "":object.getObject_code() + "",
                        object.getObject_name() == null ? "":object.getObject_name() + "",
                        object.getObject_value() == null ? "":object.getObject_value() + "");
                bill_table.addView(row);
            }
        }
        return table;
    }


    /**
     * Holds the fragment so binding can reach createRow, createRenterBillTable, checkoutTime,
     * resources and the layout inflater.
     */
    private static class BillDetailAdapter extends RecyclerView.Adapter<BillDetailHolder> {
        private RoomBillDetailFragment fragment;
        private List<CheckoutRoomDtolist> items = new ArrayList<>();

        private BillDetailAdapter(RoomBillDetailFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Clears, then copies the given entries, so a null or empty argument leaves zero items.
         * notifyDataSetChanged redraws every card.
         */
        private void replaceItems(List<CheckoutRoomDtolist> checkOutRoomInfoDTOS) {
            items.clear();
            if (checkOutRoomInfoDTOS != null && !checkOutRoomInfoDTOS.isEmpty()) {
                items.addAll(checkOutRoomInfoDTOS);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public BillDetailHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_room_bill_detail,viewGroup,false);
            return new BillDetailHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull BillDetailHolder holder, int i) {
            // A null entry binds nothing for that position.
            final CheckoutRoomDtolist dtolist = items.get(i);
            if(dtolist == null){
                return;
            }
            final CheckOutRoomInfoDTO infoDTO = dtolist.getCheck_out_room_info_dto();
            // An end_time of 0 counts as missing and shows a dash; any other value is formatted as
            // yyyy.MM.dd.
            if(dtolist.getEnd_time() != 0){
                holder.endDateValue.setText(DateUtils.format(Long.valueOf(dtolist.getEnd_time()),"yyyy.MM.dd"));
            }else{
                holder.endDateValue.setText("——");
            }
            // Maps the checkout type to a label and colour. NORMAL alone uses color_333333, and
            // the other listed types use color_fd5249. An empty type shows a dash.
            if(!TextUtils.isEmpty(dtolist.getCheckout_type())){
                int overdue = dtolist.getOverdue_day();
                switch (dtolist.getCheckout_type()){
                    case "OVERDUE":
                        // A positive overdue_day is appended as a day count, e.g. 3 gives
                        // "逾期(3天)", while 0 or less gives plain "逾期".
                        if(overdue <= 0){
                            holder.statusValue.setText("逾期");
                        }else{
                            holder.statusValue.setText("逾期(" + overdue + "天)");
                        }
                        holder.statusValue.setTextColor(fragment.getResources().getColor(R.color.color_fd5249));
                        break;
                    case "BEFORE":
                        // BEFORE takes its day count from the same overdue_day field, e.g. 2 gives
                        // "提前(2天)".
                        if(overdue <= 0){
                            holder.statusValue.setText("提前");
                        }else{
                            holder.statusValue.setText("提前(" + overdue + "天)");
                        }
                        holder.statusValue.setTextColor(fragment.getResources().getColor(R.color.color_fd5249));
                        break;
                    case "NORMAL":
                        holder.statusValue.setText("正常");
                        holder.statusValue.setTextColor(fragment.getResources().getColor(R.color.color_333333));
                        break;
                    case "BREAK":
                        holder.statusValue.setText("违约");
                        holder.statusValue.setTextColor(fragment.getResources().getColor(R.color.color_fd5249));
                        break;
                    case "CHANGE":
                        holder.statusValue.setText("换房");
                        holder.statusValue.setTextColor(fragment.getResources().getColor(R.color.color_fd5249));
                        break;
                    case "SUBLEASE":
                        holder.statusValue.setText("转租");
                        holder.statusValue.setTextColor(fragment.getResources().getColor(R.color.color_fd5249));
                        break;
                }
            }else{
                holder.statusValue.setText("——");
            }
            // When the room info is null, the room fields are reset and the tables are cleared.
            if(infoDTO != null){
                // An empty room name leaves only the label with nothing after the colon.
                if(TextUtils.isEmpty(infoDTO.getRoom_name())){
                    holder.roomName.setText("房间号：");
                }else{
                    holder.roomName.setText("房间号：" + infoDTO.getRoom_name());
                }
                // The three totals are shown exactly as the strings received; empty or null shows
                // a dash.
                if(!TextUtils.isEmpty(infoDTO.getReceivable_total())){
                    holder.receivableTotalValue.setText(infoDTO.getReceivable_total());
                }else{
                    holder.receivableTotalValue.setText("——");
                }
                if(!TextUtils.isEmpty(infoDTO.getRetreated_total())){
                    holder.retreatedTotalValue.setText(infoDTO.getRetreated_total());
                }else{
                    holder.retreatedTotalValue.setText("——");
                }
                if(!TextUtils.isEmpty(infoDTO.getAmount_total())){
                    holder.amountTotalValue.setText(infoDTO.getAmount_total());
                }else{
                    holder.amountTotalValue.setText("——");
                }
                // Uses the fragment-wide checkoutTime, not anything from this entry, so every card
                // shows the same date here.
                if(fragment.checkoutTime != 0){
                    holder.checkoutTimeValue.setText(DateUtils.format(Long.valueOf(fragment.checkoutTime),"yyyy.MM.dd"));
                }else{
                    holder.checkoutTimeValue.setText("——");
                }
                // Rows are inflated with the fragment's inflater and attached by the loops below,
                // not by inflate.
                LayoutInflater inflater = fragment.getLayoutInflater();
                List<ObjectDTO> receivable_items = infoDTO.getReceivable_items();
                // An empty list clears the table and adds one placeholder row. A non-empty
                // list clears it and adds one row per item. The two tables below follow the same
                // rule.
                if(receivable_items == null || receivable_items.isEmpty()){
                    holder.receivableTable.removeAllViews();
                    holder.receivableTable.addView(fragment.createRow(holder.receivableTable,inflater,"——","——","——"));
                }else{
                    holder.receivableTable.setVisibility(View.VISIBLE);
                    holder.receivableTable.removeAllViews();
                    for(ObjectDTO objectDTO : receivable_items){
                        View row = fragment.createRow(holder.receivableTable,inflater,
                                objectDTO.getObject_code() == null ? "":objectDTO.getObject_code() + "",
                                objectDTO.getObject_name() == null ? "":objectDTO.getObject_name() + "",
                                objectDTO.getObject_value() == null ? "":objectDTO.getObject_value() + "");
                        holder.receivableTable.addView(row);
                    }
                }
                List<ObjectDTO> retreated_items = infoDTO.getRetreated_items();
                if(retreated_items == null || retreated_items.isEmpty()){
                    holder.retreatedTable.removeAllViews();
                    holder.retreatedTable.addView(fragment.createRow(holder.retreatedTable,inflater,"——","——","——"));
                }else{
                    holder.retreatedTable.setVisibility(View.VISIBLE);
                    holder.retreatedTable.removeAllViews();
                    for(ObjectDTO objectDTO : retreated_items){
                        View row = fragment.createRow(holder.retreatedTable,inflater,
                                objectDTO.getObject_code() == null ? "":objectDTO.getObject_code() + "",
                                objectDTO.getObject_name() == null ? "":objectDTO.getObject_name() + "",
                                objectDTO.getObject_value() == null ? "":objectDTO.getObject_value() + "");
                        holder.retreatedTable.addView(row);
                    }
                }
                List<ObjectDTO> recycle_items = infoDTO.getRecycle_items();
                if(recycle_items == null || recycle_items.isEmpty()){
                    holder.couponTable.removeAllViews();
                    holder.couponTable.addView(fragment.createRow(holder.couponTable,inflater,"——","——","——"));
                }else{
                    holder.couponTable.setVisibility(View.VISIBLE);
                    holder.couponTable.removeAllViews();
                    for(ObjectDTO objectDTO : recycle_items){
                        View row = fragment.createRow(holder.couponTable,inflater,
                                objectDTO.getObject_code() == null ? "":objectDTO.getObject_code() + "",
                                objectDTO.getObject_name() == null ? "":objectDTO.getObject_name() + "",
                                objectDTO.getObject_value() == null ? "":objectDTO.getObject_value() + "");
                        holder.couponTable.addView(row);
                    }
                }
                // With no renter bills the rent table is hidden. Otherwise it is shown, cleared,
                // and filled with one nested block per renter.
                List<RenterBillListBean> renter_bill_list = infoDTO.getRenter_bill_list();
                if(renter_bill_list == null || renter_bill_list.isEmpty()){
                    holder.rentTable.setVisibility(View.GONE);
                }else{
                    holder.rentTable.setVisibility(View.VISIBLE);
                    holder.rentTable.removeAllViews();
                    for(RenterBillListBean billListBean : renter_bill_list){
                        View row = fragment.createRenterBillTable(holder.rentTable,inflater,billListBean);
                        holder.rentTable.addView(row);
                    }
                }
            }else{
                holder.roomName.setText("房间号：");
                holder.receivableTotalValue.setText("——");
                holder.retreatedTotalValue.setText("——");
                holder.amountTotalValue.setText("——");
                holder.receivableTable.removeAllViews();
                holder.retreatedTable.removeAllViews();
                holder.couponTable.removeAllViews();
                holder.rentTable.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // The count equals the copied list's size, which is 0 until replaceItems adds entries.
            return items == null ? 0:items.size();
        }
    }

    /**
     * Caches the views of one card, looked up once per inflated item so binding does no further
     * lookups.
     */
    private static class BillDetailHolder extends RecyclerView.ViewHolder{
        private TextView roomName;
        private LinearLayout receivableTable;
        private LinearLayout retreatedTable;
        private LinearLayout couponTable;
        private TextView receivableTotalValue;
        private TextView retreatedTotalValue;
        private TextView amountTotalValue;
        private TextView checkoutTimeValue;
        private TextView endDateValue;
        private TextView statusValue;
        private LinearLayout rentTable;

        private BillDetailHolder(View itemView) {
            super(itemView);
            roomName = (TextView) itemView.findViewById(R.id.room_name);
            receivableTable = (LinearLayout) itemView.findViewById(R.id.yingshou_table);
            retreatedTable = (LinearLayout) itemView.findViewById(R.id.yingtui_table);
            couponTable = (LinearLayout) itemView.findViewById(R.id.coupon_table);
            checkoutTimeValue = (TextView) itemView.findViewById(R.id.hetongjieshuriqi_value);
            statusValue = (TextView) itemView.findViewById(R.id.tuifangzhuangtai_value);
            retreatedTotalValue = (TextView) itemView.findViewById(R.id.yingtuizongji_value);
            endDateValue = (TextView) itemView.findViewById(R.id.tuifangriqi_value);
            receivableTotalValue = (TextView) itemView.findViewById(R.id.yingshouzongji_value);
            amountTotalValue = (TextView) itemView.findViewById(R.id.heji_value);
            rentTable = (LinearLayout) itemView.findViewById(R.id.qianfei_zd_layout);
        }
    }

    /**
     * Supplies the layout that initView searches for the toolbar, title, back, empty layout and
     * recyclerview ids.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_room_bill_detail;
    }

    @Override
    protected void lazyLoad() {

    }
}
