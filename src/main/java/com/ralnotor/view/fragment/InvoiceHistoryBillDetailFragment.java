/*
 * Shows the detail of one invoice-history entry: a count of the invoices it holds, the total price
 * and a list with one row per invoice. The caller passes the invoice list and price string through
 * setData, and initView reads them once when the view is created, so setData has to come first.
 * The nested adapter copies the list, colours each row by its status string and routes a row tap
 * back to showInvoiceBills. showInvoiceBills then pushes an InvoiceBillFragment for that invoice's
 * bill list.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.ApplyInvoiceDtos;
import com.ralnotor.bean.InvoiceBillList;
import com.ralnotor.view.customview.CustomLinearLayoutManager;
import com.ralnotor.widget.SimpleItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class InvoiceHistoryBillDetailFragment extends MainActivityFragment {

    private TextView priceTotal;
    private TextView invoiceNum;

    private RecyclerView recyclerView;
    private InvoiceBillAdapter adapter;

    /**
     * Set only by setData and read only in initView, so later changes do not reach a view that has
     * already been built.
     */
    private List<ApplyInvoiceDtos> invoiceList;
    private String price;

    /**
     * Builds the toolbar, binds the views and the adapter, then fills the count, total and rows
     * from the data given to setData.
     */
    private void initView(View view){
        view.findViewById(R.id.tool_bar).setBackgroundColor(ContextCompat.getColor(getContext(),R.color.white));

        TextView title = view.findViewById(R.id.title);
        title.setText("发票详情");

        View back = view.findViewById(R.id.back);
        back.setOnClickListener(v -> goBack());

        priceTotal = view.findViewById(R.id.price_total);
        invoiceNum = view.findViewById(R.id.invoice_num);
        recyclerView = view.findViewById(R.id.recycleview);
        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(getContext());
        manager.setScrollEnabled(false);

        recyclerView.setLayoutManager(manager);

        // The dp_10 dimension in pixels goes to the row decoration, so the spacing follows the
        // screen density.
        int dp10 = getResources().getDimensionPixelSize(R.dimen.dp_10);
        recyclerView.addItemDecoration(new SimpleItemDecoration(1,
                dp10,0,null,null));

        adapter = new InvoiceBillAdapter(this);
        recyclerView.setAdapter(adapter);

        // The count, total and rows are filled only when the list has entries; a null or empty
        // list leaves both TextViews with their layout text and the adapter empty.
        if (invoiceList != null && !invoiceList.isEmpty()){
            invoiceNum.setText("发票总数"+invoiceList.size()+"张");
            adapter.setItems(invoiceList);

            // drop the leading currency sign
            if(!TextUtils.isEmpty(price)&&price.contains("¥")){
                // For "¥120.00" the text becomes "120.00"; a price without the sign leaves
                // priceTotal untouched.
                priceTotal.setText(price.substring(1,price.length()));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoice_bill_detail,container,false);
        initView(view);
        return view;
    }

    /**
     * Keeps references to the list and the price without copying them; call this before the
     * fragment's view is created.
     */
    public void setData(List<ApplyInvoiceDtos> list,String price){
        this.invoiceList = list;
        this.price = price;
    }

    /**
     * Holds its own copy of the rows and a reference to the owning fragment, which it uses for
     * colour resources and for opening the bill list.
     */
    private static class InvoiceBillAdapter
            extends RecyclerView.Adapter<InvoiceBillViewHolder>{

        private List<ApplyInvoiceDtos> items = new ArrayList<>();

        private InvoiceHistoryBillDetailFragment fragment;

        private InvoiceBillAdapter(InvoiceHistoryBillDetailFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Replaces the rows with a copy of the given list, so later changes to the caller's list
         * do not affect the adapter; null or empty clears it.
         */
        private void setItems(List<ApplyInvoiceDtos> items){
            this.items.clear();
            if (items != null && !items.isEmpty()){
                this.items.addAll(items);
            }
            this.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public InvoiceBillViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_invoice_bill_detail, parent, false);
            return new InvoiceBillViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull InvoiceBillViewHolder holder, int position) {
            ApplyInvoiceDtos apply = items.get(position);
            // Both views are made visible again on every bind because holders are reused across
            // rows.
            holder.arrowImage.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.contentText.setText("住宿");
            holder.projectText.setText(apply.getInvoice_name());
            holder.priceText.setText("¥" + apply.getInvoice_amount());

            // The three known statuses each set the status text, a text colour and an arrow icon
            // of matching colour.
            switch (apply.getInvoice_status()){
                case "INVOICED":
                    holder.statusText.setText("已开票");
                    holder.statusText.setTextColor(fragment.getResources().
                            getColor(R.color.add_invoice_msg));
                    holder.arrowImage.setImageResource(R.mipmap.invoice_history_roght_gray_arrow);
                    break;
                case "INVOICING":
                    holder.statusText.setText("开票中");
                    holder.statusText.setTextColor(fragment.getResources().
                            getColor(R.color.color_e9b606));
                    holder.arrowImage.setImageResource(R.mipmap.invoice_history_roght_yellow_arrow);
                    break;
                case "REJECTED":
                    holder.statusText.setText("已拒绝");
                    holder.statusText.setTextColor(fragment.getResources().
                            getColor(R.color.price_text_color));
                    holder.arrowImage.setImageResource(R.mipmap.invoice_history_roght_red_arrow);
                    break;
            }


            // The listener captures this row's item, so a tap opens the bills of the invoice shown
            // in this row.
            holder.itemLayout.setOnClickListener(v -> fragment.showInvoiceBills(apply.getInvoice_bill_list()));
        }

        @Override
        public int getItemCount() {
            // The items list is never null here, so this returns its size.
            return items == null ? 0:items.size();
        }

    }

    /**
     * Hands the bill list unchanged to a new InvoiceBillFragment and pushes it through
     * addFragment.
     */
    private void showInvoiceBills(List<InvoiceBillList> invoiceBills){
        InvoiceBillFragment fragment = new InvoiceBillFragment();
        fragment.setInvoices(invoiceBills);
        addFragment(fragment);
    }

    /**
     * Looks up each row view once when the holder is created, so onBindViewHolder only sets
     * values.
     */
    private static class InvoiceBillViewHolder extends RecyclerView.ViewHolder{

        private TextView contentText;
        private TextView projectText;
        private TextView priceText;
        private ImageView arrowImage;
        private TextView statusText;

        RelativeLayout itemLayout;

        private InvoiceBillViewHolder(View itemView) {
            super(itemView);

            contentText = itemView.findViewById(R.id.invoice_content_value);
            projectText = itemView.findViewById(R.id.invoice_project_value);
            priceText = itemView.findViewById(R.id.invoice_price_value);
            arrowImage = itemView.findViewById(R.id.right_arrow);
            statusText = itemView.findViewById(R.id.invoice_status);
            itemLayout = itemView.findViewById(R.id.item);

        }
    }
}
