/*
 * Lists the user's invoice history page by page in a RecyclerView, with an empty-state layout.
 * initView builds the list and a PagingHelper2 whose load callback is loadInvoices, then calls
 * refresh to load the first page. loadInvoices registers one observer on the view model's history
 * LiveData. Each response replaces the rows when the helper is on page 0 and appends them
 * otherwise, then reports the item count back through onLoadFinished. Tapping a row opens
 * InvoiceDetailFragment for that entry's id.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.InvoiceApplyDtos;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.InvoiceHistoryListRespones;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.InvoiceManagementViewModel;
import com.ralnotor.widget.SimpleItemDecoration;

import java.util.ArrayList;
import java.util.List;

/** 发票历史 */
public class InvoiceHistoryFragment extends MainActivityFragment {


    /**
     * Holds the latest page returned by the server, not the accumulated list; the adapter keeps
     * the full rows.
     */
    private List<InvoiceApplyDtos> invoiceList;
    private InvoiceHistoryAdapter adapter;
    private RelativeLayout emptyLayout;
    /**
     * Created on the first loadInvoices call and reused afterwards; a non-null value marks that
     * the LiveData is already being observed.
     */
    private Observer<ServerBean<InvoiceHistoryListRespones>> responseObserver;

    private PagingHelper2 pageLoader;

    /**
     * Used as the page size only on the first request; later requests use the size PagingHelper2
     * passes in.
     */
    private static final int PAGE_SIZE = 20;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoice_history, container, false);
        initView(view);
        return view;
    }

    /**
     * Besides the row views, keeps the status colours and arrow drawable the layout had when
     * inflated, so a bind can restore them.
     */
    private static class InvoiceHistoryViewHolder extends RecyclerView.ViewHolder{

        private TextView timeText;
        private TextView priceText;
        private TextView typeText;
        private TextView statusText;

        RelativeLayout itemLayout;
        ImageView arrowImage;

        private ColorStateList defaultStatusColors;
        private Drawable defaultArrow;


        /**
         * Called from onViewRecycled to blank the four texts before the holder is reused; colours
         * and arrow are reset in onBindViewHolder instead.
         */
        private void clearViews(){
            timeText.setText(null);
            priceText.setText(null);
            typeText.setText(null);
            statusText.setText(null);
        }

        private InvoiceHistoryViewHolder(View itemView) {
            super(itemView);

            timeText = itemView.findViewById(R.id.time_value);
            priceText = itemView.findViewById(R.id.ptice_value);
            typeText = itemView.findViewById(R.id.type_value);
            statusText = itemView.findViewById(R.id.invoice_status);

            itemLayout = itemView.findViewById(R.id.layout);
            arrowImage = itemView.findViewById(R.id.right_arrow);

            // Captured in the constructor, before any bind has tinted the views, so these are the
            // layout's own defaults.
            defaultStatusColors = statusText.getTextColors();
            defaultArrow = arrowImage.getDrawable();
        }

    }


    private static class InvoiceHistoryAdapter
            extends RecyclerView.Adapter<InvoiceHistoryViewHolder>{

        private List<InvoiceApplyDtos> items = new ArrayList<>();

        private InvoiceHistoryFragment fragment;

        private InvoiceHistoryAdapter(InvoiceHistoryFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Adds a page to the end and notifies only the new range; with 20 rows held and 20 new
         * ones this reports an insert at position 20 with count 20. A null or empty page leaves
         * the list and the notifications untouched.
         */
        private void appendItems(List<InvoiceApplyDtos> items) {
            int oldCount = this.items.size();
            int count = items == null ? 0 : items.size();
            if (count > 0) {
                this.items.addAll(items);
                notifyItemRangeInserted(oldCount, count);
            }
        }

        /**
         * Used for page 0: clears all rows, copies in the new ones and redraws the whole list.
         */
        private void replaceItems(List<InvoiceApplyDtos> items) {
            this.items.clear();
            if (!(items == null || items.isEmpty())) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull InvoiceHistoryViewHolder holder, int position) {
            InvoiceApplyDtos apply = items.get(position);
            Long time = apply.getCreate_time();
            // The creation time goes through DateUtils.format with a year-month-day pattern.
            holder.timeText.setText(DateUtils.format(time,"yyyy-MM-dd"));
            holder.priceText.setText("￥"+apply.getInvoice_amount());

            String invoiceType = apply.getInvoice_type();
            // Only the normal type is split by subject into company or personal text; any other
            // value, including null, shows the VAT special invoice label.
            if(InvoiceManagementFragmentNew.TYPE_NORMAL.equals(invoiceType)){
                //普通发票
                if(InvoiceManagementFragmentNew.SUBJECT_COMPANY.equals(apply.getSubject_type())){
                    holder.typeText.setText("普通发票（企业）");
                }else {
                    holder.typeText.setText("普通发票（个人）");
                }
            }else{
                //专用发票
                holder.typeText.setText("增值税专用发票");
            }

            // Other statuses restore the layout's default colour and arrow. clearViews blanks the
            // text on recycling.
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
                default:
                    holder.statusText.setTextColor(holder.defaultStatusColors);
                    holder.arrowImage.setImageDrawable(holder.defaultArrow);
                    break;
            }


            // The entry id is turned into a string by concatenation and passed to
            // InvoiceDetailFragment.newInstance, and the new fragment is pushed through the owning
            // fragment.
            holder.itemLayout.setOnClickListener(v -> fragment.addFragment(InvoiceDetailFragment.
                    newInstance(apply.getId()+"")));

        }

        @NonNull
        @Override
        public InvoiceHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_invoice_history, parent, false);
            return new InvoiceHistoryViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The items list is never null here, so this returns its size.
            return items == null ? 0:items.size();
        }

        @Override
        public void onViewRecycled(@NonNull InvoiceHistoryViewHolder holder) {
            holder.clearViews();
        }
    }

    private void initView(View view){

        view.findViewById(R.id.tool_bar).setBackgroundColor(ContextCompat.getColor(getContext(),R.color.white));
        TextView title = view.findViewById(R.id.title);
        title.setText("开票历史");

        emptyLayout = view.findViewById(R.id.layout_empty_data);

        // Only the back view is handled; other ids fall through with no action.
        View.OnClickListener listener = v -> {
            switch (v.getId()){
                case R.id.back:
                    goBack();
                    break;
            }
        };


        View back = view.findViewById(R.id.back);
        back.setOnClickListener(listener);

        RecyclerView recyclerView = view.findViewById(R.id.invoice_history_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        int dp10 = getResources().getDimensionPixelSize(R.dimen.dp_10);
        recyclerView.addItemDecoration(new SimpleItemDecoration(1,
                dp10,0,null,null));

        adapter = new InvoiceHistoryAdapter(this);
        recyclerView.setAdapter(adapter);

        // Each page request from the helper calls loadInvoices with a page number and size;
        // refresh then starts the first load.
        pageLoader = new PagingHelper2(recyclerView,
                (page,size) -> loadInvoices(page,size),
                true,0);

        pageLoader.refresh();
    }

    /**
     * The first call requests with PAGE_SIZE and starts observing the returned LiveData with
     * responseObserver. Later calls only request the page and ignore the return value, so their
     * results reach this fragment only if they arrive on that first LiveData.
     */
    private void loadInvoices(int page,int size){
        if(responseObserver == null){
            responseObserver = response -> {
                // safeGetBizResponse yields null when there is no usable business body; that case
                // is handled in the else branch below.
                InvoiceHistoryListRespones bizResponse = ServerBean.safeGetBizResponse(response);
                if (bizResponse != null) {
                    invoiceList = bizResponse.getInvoice_apply_dtos();
                    // A null or empty page shows the empty layout only on page 0.
                    if(invoiceList == null || invoiceList.isEmpty()){
                        if(pageLoader.getCurrentPage() == 0){
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    // Page 0 means a first load or a refresh, so the rows are replaced; any later
                    // page is appended after the existing rows.
                    int curPage = pageLoader.getCurrentPage();
                    if (curPage == 0) {
                        adapter.replaceItems(invoiceList);
                    } else {
                        adapter.appendItems(invoiceList);
                    }
                } else {
                    invoiceList = null;
                    if(pageLoader.getCurrentPage()  == 0){
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
                // The helper gets the raw response and how many items arrived, 0 for a null or
                // failed page, so it can judge whether more pages exist.
                pageLoader.onLoadFinished(response, invoiceList == null ? 0 : invoiceList.size());
            };
            ViewModelProviders.of(this)
                    .get(InvoiceManagementViewModel.class)
                    .getInvoiceHistoryList(page,PAGE_SIZE)
                    .observe(this,responseObserver);
        }else {

            ViewModelProviders.of(this)
                    .get(InvoiceManagementViewModel.class)
                    .getInvoiceHistoryList(page,size);
        }
    }


}
