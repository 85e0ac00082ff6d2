/*
 * Shows the bills chosen for one invoice application as a non-scrolling list, with an invoice
 * count and a total price above it. The caller passes the bill list and a price string through
 * setInvoiceData, and must do so before the view is created, because initViews reads both fields
 * once and never again. initViews sets up the toolbar, builds the adapter and fills the header.
 * While binding each row, the adapter sums that bill's invoice amounts with BigDecimal and writes
 * the sum back into the bill bean before showing it.
 */
package com.ralnotor.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.ChooseInvoiceBillBean;
import com.ralnotor.bean.InvoiceListBean;
import com.ralnotor.view.customview.CustomLinearLayoutManager;
import com.ralnotor.widget.SimpleItemDecoration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class InvoiceBillDetailFragment extends MainActivityFragment {


    private LinearLayout progressLayout;
    private RecyclerView recyclerView;
    private List<ChooseInvoiceBillBean> bills;
    private String priceText;
    private TextView invoiceNum;
    private TextView priceTotal;
    private InvoiceBillDetailAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoice_bill_detail, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        View toolbar = view.findViewById(R.id.tool_bar);
        toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        TextView title = view.findViewById(R.id.title);
        title.setText("发票详情");
        view.findViewById(R.id.back).setOnClickListener(v -> closeFragment());

        priceTotal = view.findViewById(R.id.price_total);
        invoiceNum = view.findViewById(R.id.invoice_num);
        recyclerView = view.findViewById(R.id.recycleview);
        progressLayout = view.findViewById(R.id.progressBar_layout);
        // Scrolling of the list itself is turned off through this custom layout manager.
        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(getContext());
        manager.setScrollEnabled(false);
        recyclerView.setLayoutManager(manager);
        int space = getResources().getDimensionPixelSize(R.dimen.dp_10);
        recyclerView.addItemDecoration(new SimpleItemDecoration(1, space,0,null,null));
        adapter = new InvoiceBillDetailAdapter();
        recyclerView.setAdapter(adapter);
        // The header drops the first character, so a caller value such as "¥120.00" shows as
        // "120.00"; a value without the sign leaves the text view as inflated.
        if (!TextUtils.isEmpty(priceText) && priceText.contains("¥")) {
            priceTotal.setText(priceText.substring(1,priceText.length()));
        }
        // With a null or empty list the count text stays as inflated and the adapter keeps its
        // empty list.
        if (bills != null && !bills.isEmpty()) {
            invoiceNum.setText("发票总数" + bills.size() +"张");
            adapter.setData(bills);
        }
    }


    /**
     * Stores the references only; later calls do not refresh any view that already exists.
     */
    public void setInvoiceData(List<ChooseInvoiceBillBean> bills, String priceText) {
        this.bills = bills;
        this.priceText = priceText;
    }

    private static class InvoiceBillDetailViewHolder extends RecyclerView.ViewHolder{

        private TextView contentText;
        private TextView projectText;
        private TextView priceText;

        private InvoiceBillDetailViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.invoice_content_value);
            projectText = itemView.findViewById(R.id.invoice_project_value);
            priceText = itemView.findViewById(R.id.invoice_price_value);
        }

    }

    private static class InvoiceBillDetailAdapter extends RecyclerView.Adapter<InvoiceBillDetailViewHolder>{

        private List<ChooseInvoiceBillBean> bills = new ArrayList<>();
        /**
         * Shared by onBindViewHolder and runningTotal; holds the sum for the row currently being
         * bound.
         */
        BigDecimal runningTotal = null;
        /**
         * Copies the bean references into the adapter's own list, so changes to the caller's list
         * need another setData, while changes to the beans themselves show up on the next bind.
         */
        private void setData(List<ChooseInvoiceBillBean> data) {
            bills.clear();
            if (data != null && !data.isEmpty()) {
                bills.addAll(data);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public InvoiceBillDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice_bill_detail,parent, false);
            return new InvoiceBillDetailViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull InvoiceBillDetailViewHolder holder, int position) {
            ChooseInvoiceBillBean item = bills.get(position);
            List<InvoiceListBean> invoiceListBeans = item.getList();
            int size = invoiceListBeans.size();
            // Reset before the loop so each row's sum starts fresh. Each step overwrites the
            // bill's price with the sum so far, so after the loop the price holds the full total:
            // for amounts "10.005" and "5" the steps give "10.01", then "15.01". A bill with no
            // invoices keeps whatever price it had.
            runningTotal = null;
            for (int i = 0; i < size; i++) {
                InvoiceListBean invoiceListBean = invoiceListBeans.get(i);
                String price = runningTotal(position, invoiceListBean);
                item.setPrice(price);
            }
            holder.contentText.setText("住宿费");
            holder.projectText.setText(item.getProjectName());
            holder.priceText.setText("¥" + item.getPrice());
        }

        /**
         * Starts at 0 and records the row that was last summed.
         */
        private int lastPosition;

        // Adds the amount to the total of the current position; the total restarts when the position changes.
        private String runningTotal(int position, InvoiceListBean invoiceListBean) {
            if (lastPosition != position) {
                lastPosition = position;
                runningTotal = null;
            }
            // Each amount must be a decimal string that BigDecimal's constructor accepts. It is
            // rounded to two places with ROUND_UP, which rounds away from zero, before it is
            // added, so the sum always has two decimals.
            String payment_amount = invoiceListBean.getPayment_amount();
            if (runningTotal == null) {
                runningTotal = new BigDecimal(payment_amount);
                runningTotal = runningTotal.setScale(2, BigDecimal.ROUND_UP);
            } else {
                BigDecimal amount = new BigDecimal(payment_amount);
                amount = amount.setScale(2, BigDecimal.ROUND_UP);
                runningTotal = runningTotal.add(amount);
            }
            return runningTotal.toString();
        }

        @Override
        public int getItemCount() {
            return bills == null ? 0 : bills.size();
        }
    }
}
