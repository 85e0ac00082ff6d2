/*
 * Lists a user's invoice bills, or shows an empty-data placeholder when there are none. The list
 * is passed in through setInvoices before the view is created. initViews reads it once, decides
 * whether the RecyclerView or the placeholder is visible, and hands the list to the adapter. Each
 * row shows the bill number, type, billing period, room, two amounts and an overdue note. On every
 * bind, each text is set either to its value or to an empty string, because row views are reused.
 */
package com.ralnotor.view.fragment;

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
import com.ralnotor.bean.InvoiceBillList;
import com.ralnotor.storage.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class InvoiceBillFragment extends MainActivityFragment {



    private List<InvoiceBillList> invoices;
    private InvoiceBillAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoice_bill, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        View toolbar = view.findViewById(R.id.tool_bar);
        toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        TextView title = view.findViewById(R.id.title);
        title.setText("发票账单");
        view.findViewById(R.id.back).setOnClickListener(v -> closeFragment());

        RelativeLayout relativeLayoutl = view.findViewById(R.id.layout_empty_data);
        RecyclerView mRecyclerView = view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new InvoiceBillAdapter();
        mRecyclerView.setAdapter(adapter);
        // Exactly one of the placeholder and the list ends up visible; a null list counts as
        // empty.
        if (invoices != null && !invoices.isEmpty()) {
            adapter.setBills(invoices);
            relativeLayoutl.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            relativeLayoutl.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }


    }

    /**
     * Stores the reference only; the views are filled from it in initViews, so a call made after
     * the view exists has no visible effect.
     */
    public void setInvoices(List<InvoiceBillList> invoices) {
        this.invoices = invoices;
    }

    private static class InvoiceBillAdapter extends RecyclerView.Adapter<InvoiceBillViewHolder>{

        private List<InvoiceBillList> bills = new ArrayList<>();

        /**
         * Replaces the rows with the given references and redraws every row; null or empty data
         * clears the list.
         */
        private void setBills(List<InvoiceBillList> data)  {
            bills.clear();
            if (data != null && !data.isEmpty()) {
                bills.addAll(data);
            }
            notifyDataSetChanged();
        }

        /**
         * Blanks the texts when a row is recycled; the overdue note is not touched here because
         * onBindViewHolder sets its visibility for every non-null bill.
         */
        @Override
        public void onViewRecycled(@NonNull InvoiceBillViewHolder holder) {
            holder.clearTexts();
        }

        @NonNull
        @Override
        public InvoiceBillViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice_detail,parent, false);
            return new InvoiceBillViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull InvoiceBillViewHolder holder, int position) {
            InvoiceBillList bill = bills.get(position);
            // A null bill skips binding, so the row keeps what its views held: cleared text if the
            // holder was recycled, or the inflated text on a new holder.
            if (bill == null) return;
            if (!TextUtils.isEmpty(bill.getBill_no())) {
                holder.billNoText.setText(bill.getBill_no());
            } else {
                holder.billNoText.setText("");
            }
            if (!TextUtils.isEmpty(bill.getBill_type())) {
                holder.typeText.setText(bill.getBill_type());
            } else {
                holder.typeText.setText("");
            }
            // The period shows only when both start and end times are present; if either is
            // missing, the field is blanked.
            Long beginTime = bill.getBill_start_time();
            Long endTime = bill.getBill_end_time();
            if (beginTime != null && endTime != null) {
                String cycle = DateUtils.formatPeriod(beginTime,endTime);
                holder.cycleText.setText(cycle);
            } else {
                holder.cycleText.setText("");
            }
            if (!TextUtils.isEmpty(bill.getRoom_name())) {
                holder.roomNoText.setText(bill.getRoom_name());
            } else {
                holder.roomNoText.setText("");
            }
            // The paid amount and the amount before coupons each get the ¥ sign in front, so
            // "88.00" shows as "¥88.00".
            if (!TextUtils.isEmpty(bill.getPayment_amount())) {
                holder.billAmountText.setText("¥" +bill.getPayment_amount());
            } else {
                holder.billAmountText.setText("");
            }

            if (!TextUtils.isEmpty(bill.getPayment_amount_without_coupon())) {
                holder.amountText.setText("¥" + bill.getPayment_amount_without_coupon());
            } else {
                holder.amountText.setText("");
            }

            // Only the string "1" marks a bill overdue. In that case the note shows the pay time
            // in the pattern yyyy.MM.dd inside full-width parentheses, and it stays visible but
            // empty when the pay time is missing. Any other value, including null, hides the note.
            String overdue = bill.getOverdue();
            if ("1".equals(overdue)) {
                holder.overdueText.setVisibility(View.VISIBLE);
                Long payTime = bill.getPay_time();
                if (payTime != null) {
                    String payTimeStr = DateUtils.format(payTime,"yyyy.MM.dd");
                    holder.overdueText.setText("（" + payTimeStr + "逾期）");
                } else {
                    holder.overdueText.setText("");
                }
            } else {
                holder.overdueText.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return bills == null ? 0 : bills.size();
        }
    }

    private static class InvoiceBillViewHolder extends RecyclerView.ViewHolder{
        private TextView typeText;
        private TextView billNoText;
        private TextView cycleText;
        private TextView roomNoText;
        private TextView amountText;
        private TextView overdueText;
        private TextView billAmountText;

        /**
         * Clears six of the seven text views; overdueText is reset by visibility and text in
         * onBindViewHolder instead.
         */
        private void clearTexts() {
            typeText.setText(null);
            billNoText.setText(null);
            cycleText.setText(null);
            roomNoText.setText(null);
            amountText.setText(null);
            billAmountText.setText(null);
        }

        /**
         * Each text view is looked up once per holder, so binding never searches the row again.
         */
        private InvoiceBillViewHolder(@NonNull View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.invoice_type_value);
            billNoText = itemView.findViewById(R.id.invoice_numbering_value);
            cycleText = itemView.findViewById(R.id.invoice_cycle_value);
            roomNoText = itemView.findViewById(R.id.invoice_room_no_value);
            amountText = itemView.findViewById(R.id.invoice_amount_value);
            overdueText = itemView.findViewById(R.id.overdue);
            billAmountText = itemView.findViewById(R.id.bill_amount_value);

        }
    }
}
