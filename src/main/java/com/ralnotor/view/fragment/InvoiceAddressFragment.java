/*
 * Lists the user's invoice delivery addresses page by page and lets them be added, edited or, when
 * a source is given, picked. PagingHelper2 drives loadAddresses, which requests a page from
 * InvoiceManagementViewModel; the shared observer replaces the list on page 0 and appends on later
 * pages. A RefeshEvent of type "UPDATE_INVOICE_ADDRESS" restarts from the first page, for example
 * after an edit. In picking mode, a tapped row is posted as a ChooseInvoiceAddressEvent and the
 * fragment closes.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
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
import com.ralnotor.bean.InvoiceAddressManagerBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.ChooseInvoiceAddressEvent;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.response.InvoiceAddressManagerResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.viewmodel.InvoiceManagementViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InvoiceAddressFragment extends MainActivityFragment  {

    private RecyclerView recyclerView;
    private PagingHelper2 loadMoreHelper;
    private RelativeLayout emptyView;
    private InvoiceManagementViewModel viewModel;
    private InvoiceAddressFragment.AddressAdapter adapter;
    /**
     * Holds the latest page's addresses only. The adapter keeps the accumulated list.
     */
    private List<InvoiceAddressManagerBean> addresses;

    private Observer<ServerBean<InvoiceAddressManagerResponse>> observer;

    /**
     * A non-empty value puts the list into picking mode, where tapping a row returns that address.
     */
    private String source;


    /**
     * Stores the source string under "key_data", which initViews reads back into source.
     */
    public static InvoiceAddressFragment newInstance(String source) {
        InvoiceAddressFragment invoiceAddressFragment = new InvoiceAddressFragment();
        Bundle invoiceHead = new Bundle();
        invoiceHead.putString("key_data", source);
        invoiceAddressFragment.setArguments(invoiceHead);
        return invoiceAddressFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoice_head_list, container, false);
        initViews(view);
        return view;
    }


    @Override
    public void onDestroyView() {
        // Registration happens in initViews, and isRegistered guards against unregistering twice
        // or without having registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefeshEvent refeshEvent) {
        // The list refreshes only for the "UPDATE_INVOICE_ADDRESS" type; other RefeshEvent types
        // are ignored.
        if (refeshEvent == null) return;

        if ("UPDATE_INVOICE_ADDRESS".equals(refeshEvent.getType())) {
            loadMoreHelper.refresh();
        }
    }


    /**
     * PagingHelper2 calls this with the page number and size. The ViewModel and observer are
     * created on the first call only, and every page's LiveData is observed with that same
     * observer.
     */
    private void loadAddresses(int currentPage, int pageSize) {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(InvoiceManagementViewModel.class);
            observer = serverResponse -> {
                InvoiceAddressManagerResponse response = ServerBean.safeGetBizResponse(serverResponse);
                // Reset before each response so a failed page reports 0 items instead of the
                // previous page's count.
                addresses = null;
                if (response != null) {
                    addresses = response.getInvoice_address_dtos();
                    if (addresses != null && !addresses.isEmpty() ) {
                        emptyView.setVisibility(View.GONE);
                        // Page 0 replaces the adapter's list, so a refresh drops stale rows; later
                        // pages are appended.
                        if(loadMoreHelper.getCurrentPage() == 0){
                            adapter.replaceAddresses(addresses);
                        }else{
                            adapter.appendAddresses(addresses);
                        }
                    } else if(loadMoreHelper.getCurrentPage() == 0){
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else if(loadMoreHelper.getCurrentPage() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                }
                // The helper receives the item count of this page, for example 10 for a full page
                // of 10, and 0 when the response or its list is null.
                loadMoreHelper.onLoadFinished(serverResponse, addresses == null? 0: addresses.size());
            };
        }
        viewModel.getInvoiceAddressManagerList(currentPage , pageSize).observe(this, observer);
    }

    private void initViews(View view) {

        //toobar ui初始化设置
        View toolBar = view.findViewById(R.id.tool_bar);
        toolBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        TextView textView = view.findViewById(R.id.title);
        textView.setText("收票地址");
        TextView textViewAdd = view.findViewById(R.id.right_menu);
        textViewAdd.setText(getString(R.string.new_add));
        view.findViewById(R.id.back).setOnClickListener(v -> closeFragment());

        textViewAdd.setOnClickListener(view1 -> {
            // ClickGuard.isFastClick skips repeated taps, so one burst of taps opens a single add
            // screen.
            if(!ClickGuard.isFastClick()) {
                addFragment(AddInvoiceAddressFragment.newInstance("ADD", null));


            }

        });


        emptyView = view.findViewById(R.id.layout_empty_data);
        recyclerView = view.findViewById(R.id.invoice_head_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new InvoiceAddressFragment.AddressAdapter(this);

        recyclerView.setAdapter(adapter);
        // The helper calls loadAddresses for each page; refresh() then requests the first page
        // immediately.
        loadMoreHelper = new PagingHelper2(recyclerView, this::loadAddresses, true, 0);
        loadMoreHelper.refresh();


        // Subscribes for RefeshEvent, unregistered again in onDestroyView. source is read here,
        // after the first page request, but rows only use it when tapped.
        EventBus.getDefault().register(this);
        if(getArguments() != null) {
            this.source = getArguments().getString("key_data");
        }

    }

    /**
     * Keeps the accumulated address rows and binds them. It reaches back into the fragment to open
     * the edit screen, read source and close after a pick.
     */
    private static class AddressAdapter extends RecyclerView.Adapter<InvoiceAddressFragment.AddressViewHolder> {

        private List<InvoiceAddressManagerBean> addressList;
        private Context context;
        private InvoiceAddressFragment fragment;

        private AddressAdapter(InvoiceAddressFragment fragment) {
            addressList = new ArrayList<>();
            this.fragment = fragment;

        }

        private void appendAddresses(List<InvoiceAddressManagerBean> addresses) {
            // Inserts after the current last row. For example, 10 rows plus a page of 5 notifies
            // an insertion of 5 at position 10; an empty or null page changes nothing.
            int itemCount = this.addressList.size();
            int size = addresses == null ? 0 : addresses.size();
            if (size > 0) {
                this.addressList.addAll(addresses);
                this.notifyItemRangeInserted(itemCount, size);
            }
        }

        private void replaceAddresses(List<InvoiceAddressManagerBean> addresses) {
            // Clears and notifies even when the new list is empty, so a refresh with no results
            // also empties the screen.
            this.addressList.clear();
            if (!(addresses == null || addresses.isEmpty())) {
                this.addressList.addAll(addresses);
            }
            this.notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull InvoiceAddressFragment.AddressViewHolder holder, int position) {
            final InvoiceAddressManagerBean bean = addressList.get(position);
            // The divider is hidden above the first row only.
            if (position == 0){
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
            String title = bean.getRecipient_name();
            String phoneValue = bean.getRecipient_phone();
            String typeValue = bean.getDetail_address();

            if (!TextUtils.isEmpty(title)){
                holder.titleView.setText(title);
            } else {
                holder.titleView.setText("");
            }
            if(!TextUtils.isEmpty(phoneValue)){
                // The phone line is hidden when empty, whereas an empty name or address just shows
                // blank text.
                holder.phoneView.setVisibility(View.VISIBLE);
                holder.phoneView.setText(phoneValue);
            } else {
                holder.phoneView.setText("");
                holder.phoneView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(typeValue)){
                holder.typeView.setText(typeValue);
            } else {
                holder.typeView.setText("");
            }

            // The default flag shows only when is_default is "DEFAULT"; "NON_DEFAULT" and any
            // other value hide it.
            if("NON_DEFAULT".equals(bean.getIs_default())){
                holder.defaultFlagView.setVisibility(View.GONE);
            }else if ("DEFAULT".equals(bean.getIs_default())){
                holder.defaultFlagView.setVisibility(View.VISIBLE);
            } else {
                holder.defaultFlagView.setVisibility(View.GONE);
            }

            holder.editButton.setOnClickListener(v -> {
                if(!ClickGuard.isFastClick()) {
                    // Opens the edit screen with the bound bean in "UPDATE" mode.
                    fragment.addFragment(AddInvoiceAddressFragment.newInstance("UPDATE",bean));
                }
            });

            holder.leftLayout.setOnClickListener(v -> {
                // Outside picking mode, a tap on the row body does nothing.
                if(!TextUtils.isEmpty(fragment.source)){
                    ChooseInvoiceAddressEvent chooseInvoiceAddressEvent = new ChooseInvoiceAddressEvent();
                    chooseInvoiceAddressEvent.setInvoiceAddressManagerBean(bean);
                    EventBus.getDefault().post(chooseInvoiceAddressEvent);
                    fragment.closeFragment();
                }
            });
        }

        @NonNull
        @Override
        public InvoiceAddressFragment.AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The context is captured from the parent on each view holder creation and used for
            // inflation.
            context = parent.getContext();
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_invoice_head_list, parent, false);
            return new InvoiceAddressFragment.AddressViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return this.addressList == null ? 0 : this.addressList.size();
        }
    }

    private static class AddressViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView defaultFlagView;
        private TextView editButton;
        private TextView typeView;
        private TextView phoneView;
        private View lineView;
        private RelativeLayout leftLayout;

        private AddressViewHolder(View itemView) {
            super(itemView);
            // typeView is bound to the detail address in onBindViewHolder.
            titleView = itemView.findViewById(R.id.title);
            defaultFlagView = itemView.findViewById(R.id.default_flag);
            editButton = itemView.findViewById(R.id.edit);
            typeView = itemView.findViewById(R.id.invoice_type);
            lineView = itemView.findViewById(R.id.line);
            phoneView = itemView.findViewById(R.id.phone_value);
            leftLayout = itemView.findViewById(R.id.left_layout);
        }
    }

}
