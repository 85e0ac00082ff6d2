/*
 * Shows the user's saved invoice-and-address entries in a list, lets them tick one, and submits an
 * invoice application for the bills passed in through setBillList. initView builds the toolbar,
 * list and buttons, then calls loadInvoiceList, which either fills the adapter or shows the empty
 * layout. Tapping an entry's check icon makes the adapter write that entry's invoice id back into
 * the fragment and enable the submit button, which starts disabled. submitInvoice builds a request
 * from that id and the bill ids. On success it sends a RefreshEvent to two other fragments through
 * ActionViewModel and goes back. setBillList has to be called before submit is tapped, because
 * submitInvoice iterates billList.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.event.RefreshEvent;
import com.ralnotor.bean.InvoiceAddressDtoBean;
import com.ralnotor.bean.InvoiceAddressListBean;
import com.ralnotor.bean.InvoiceDtoBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.InvoiceApplyRequest;
import com.ralnotor.bean.response.InvoiceAddressListResponse;
import com.ralnotor.viewmodel.ActionViewModel;
import com.ralnotor.viewmodel.InvoiceManagementViewModel;
import com.ralnotor.widget.SimpleItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择发票信息
 */
public class InvoiceMessageFragment extends MainActivityFragment {
    /**
     * Created lazily on the first submit, together with submitObserver, so both are built once per
     * fragment instance and reused on later taps.
     */
    private InvoiceManagementViewModel viewModel;
    private Observer<ServerBean<Object>> submitObserver;
    /**
     * Bill ids supplied from outside through setBillList; each request gets its own copy of them.
     */
    private List<String> billList;
    /**
     * Id of the invoice entry last ticked in the list, written by the adapter's click listener; it
     * stays null until a row is ticked.
     */
    private String invoiceId;
    private InvoiceAddressAdapter adapter;
    private Button submitButton;
    private RelativeLayout emptyLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_invoice_message, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        rootView.findViewById(R.id.tool_bar)
                .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        TextView title = rootView.findViewById(R.id.title);
        TextView rightMenu = rootView.findViewById(R.id.right_menu);
        title.setText(getString(R.string.select_invoice_msg));
        rightMenu.setText(getString(R.string.new_add));

        RecyclerView recyclerView =
                rootView.findViewById(R.id.invoice_message_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        int spacing = getResources().getDimensionPixelSize(R.dimen.dp_10);
        recyclerView.addItemDecoration(new SimpleItemDecoration(LinearLayoutManager.VERTICAL,
                spacing, 0, null, null));

        // The adapter keeps a reference to this fragment so that its row listener can set
        // invoiceId and enable the submit button.
        adapter = new InvoiceAddressAdapter(this);
        recyclerView.setAdapter(adapter);

        submitButton = rootView.findViewById(R.id.submit);
        // Submit stays disabled until a row is ticked, so a request normally carries an invoice
        // id.
        setSubmitEnabled(false);

        // One listener serves back, the "new" menu and submit, and chooses the action by the
        // clicked view's id.
        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.back:
                    goBack();
                    break;
                case R.id.right_menu:
                    // Opens the add form in "ADD" mode with every other argument null, so the form
                    // starts empty.
                    addFragment(AddInvoiceMsgFragment.newInstance("ADD",null,null,
                            null,null));
                    break;
                case R.id.submit:
                    submitInvoice();
                    break;
                default:
                    break;

            }
        };
        rootView.findViewById(R.id.back).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.right_menu).setOnClickListener(onClickListener);
        submitButton.setOnClickListener(onClickListener);
        emptyLayout = rootView.findViewById(R.id.empty_include);
        ImageView imageView = rootView.findViewById(R.id.img);
        imageView.setImageResource(R.mipmap.bm_lease_blank);
        TextView textView = rootView.findViewById(R.id.tip);
        textView.setText("您没有可选择的发票信息，请先新增");

        // The list request starts as soon as the view is built, so the adapter and emptyLayout
        // must already be assigned above this call.
        loadInvoiceList();
    }

    private void showToast(String log) {
        Toast.makeText(getContext(), log, Toast.LENGTH_SHORT).show();
    }

    /**
     * The ViewModel is scoped to this fragment, so submitInvoice later receives the same instance.
     * The observer lives with the fragment's lifecycle. If there is no business response, neither
     * branch runs. An empty or null list only shows the empty layout and leaves any rows the
     * adapter already holds.
     */
    private void loadInvoiceList() {
        ViewModelProviders.of(this).get(InvoiceManagementViewModel.class)
                .getInvoiceAddressList().observe(this,serverBeanServerBean -> {
            InvoiceAddressListResponse response =
                    ServerBean.safeGetBizResponse(serverBeanServerBean);
            if (response != null) {
                List<InvoiceAddressListBean> list =
                        response.getInvoice_address_list_dtos();
                if (list != null && !list.isEmpty()) {
                    emptyLayout.setVisibility(View.GONE);
                    adapter.setData(list);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Creates the ViewModel and the result observer on the first call only. Every call then sends
     * a new apply request and observes its LiveData with that shared observer.
     */
    private void submitInvoice() {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this)
                    .get(InvoiceManagementViewModel.class);
            submitObserver = serverBean -> {
                // Only a successful result is handled. On failure nothing is shown and the page
                // stays open.
                if (ServerBean.isSuccessful(serverBean)) {
                    // The events are addressed by canonical class name, so the management list and
                    // the pending list each receive their own RefreshEvent.
                    ViewModelProviders.of(this)
                            .get(ActionViewModel.class)
                            .dispatchActionToFragment(InvoiceManagementFragment.class.getCanonicalName(),
                                    new RefreshEvent());
                    ViewModelProviders.of(this)
                            .get(ActionViewModel.class)
                            .dispatchActionToFragment(PendingInvoiceFragment.class.getCanonicalName(),
                                    new RefreshEvent());
                    showToast("提交成功");
                    goBack();
                }
            };
        }
        InvoiceApplyRequest request = new InvoiceApplyRequest();
        // invoice_id is left unset when no row has been ticked.
        if (invoiceId != null) {
            request.setInvoice_id(invoiceId);
        }
        // Copies the bill ids into a fresh list so the request does not share the caller's list
        // object.
        List<String> list = new ArrayList<>();
        for (String billId : billList) {
            list.add(billId);
        }
        request.setBill_list(list);
        viewModel.applyInvoice(request).observe(this,submitObserver);
    }

    public void setBillList(List<String> billList) {
        this.billList = billList;
    }

    /**
     * Changes clickability and background colour together, so the button's look always matches
     * whether it accepts taps. The adapter calls this with true when a row is ticked.
     */
    public void setSubmitEnabled(boolean enabled) {
        if (enabled) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundColor(getResources().getColor(R.color.green_18b178));
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundColor(getResources().getColor(R.color.line_color));
        }
    }

    /**
     * Holds its own copy of the entries. Row clicks change the beans' checked flags and the
     * fragment's invoiceId.
     */
    private static class InvoiceAddressAdapter
            extends RecyclerView.Adapter<InvoiceAddressViewHolder> {

        private List<InvoiceAddressListBean> invoiceAddressList = new ArrayList<>();
        private InvoiceMessageFragment fragment;

        private InvoiceAddressAdapter(InvoiceMessageFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Replaces the contents rather than appending. A null or empty list clears every row.
         */
        private void setData(List<InvoiceAddressListBean> list) {
            invoiceAddressList.clear();
            if (list != null && !list.isEmpty()) {
                invoiceAddressList.addAll(list);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public InvoiceAddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_invoice_head_msg, parent, false);
            return new InvoiceAddressViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull InvoiceAddressViewHolder holder, int position) {
            InvoiceAddressListBean invoiceAddressListBean =
                    invoiceAddressList.get(position);
            InvoiceDtoBean invoiceDto = invoiceAddressListBean.getInvoice_dto();
            InvoiceAddressDtoBean invoiceAddressDto =
                    invoiceAddressListBean.getInvoice_address_dto();
            // Holders are reused, so the old listener and tick are cleared first. A row whose
            // address part is null therefore stays unticked and does not respond to taps.
            holder.checkedIcon.setOnClickListener(null);
            holder.checkedIcon.setSelected(false);
            if (invoiceAddressDto != null) {
                // Empty fields are skipped rather than set. The text cleared in onViewRecycled
                // keeps stale values out of those views.
                if (!TextUtils.isEmpty(invoiceAddressDto.getRecipient_name())) {
                    holder.recipientNameValue
                            .setText(invoiceAddressDto.getRecipient_name());
                }
                if (!TextUtils.isEmpty(invoiceAddressDto.getRecipient_phone())) {
                    holder.phoneValue
                            .setText(invoiceAddressDto.getRecipient_phone());
                }
                if (!TextUtils.isEmpty(invoiceAddressDto.getDetail_address())) {
                    holder.addressValue
                            .setText(invoiceAddressDto.getDetail_address());
                }
                // The tick comes from the bean's flag, so the selection survives rebinding and
                // scrolling.
                holder.checkedIcon.setSelected(invoiceAddressListBean.isChecked());

                // Only the exact string "DEFAULT" shows the default badge; any other value hides
                // it.
                if ("DEFAULT".equals(invoiceDto.getIs_default())) {
                    holder.defaultFlag.setVisibility(View.VISIBLE);
                } else {
                    holder.defaultFlag.setVisibility(View.GONE);
                }

                // "PERSON" shows the certificate number and a fixed personal title. "COMPANY"
                // shows the identify number and the invoice title. Any other type leaves those
                // views as a previous binding left them.
                switch (invoiceDto.getSubject_type()) {
                    case "PERSON":
                        holder.cretNumLayout.setVisibility(View.VISIBLE);
                        holder.identifyNumberLayout.setVisibility(View.GONE);
                        holder.cretNumValue.setText(invoiceDto.getCret_num());
                        holder.titleText.setText("个人");
                        break;
                    case "COMPANY":
                        holder.cretNumLayout.setVisibility(View.GONE);
                        holder.identifyNumberLayout.setVisibility(View.VISIBLE);
                        holder.identifyNumberValue.setText(invoiceDto.getIdentify_number());
                        holder.titleText.setText(invoiceDto.getInvoice_title());
                        break;
                    default:
                        break;
                }

                // Clears every bean's flag before setting this one's, so at most one row is
                // checked. For example, tapping row 2 while row 0 is ticked sets row 0 to false
                // and row 2 to true, and the full rebind redraws both rows.
                holder.checkedIcon.setOnClickListener(v -> {
                    for (InvoiceAddressListBean bean : invoiceAddressList) {
                        bean.setChecked(false);
                    }
                    invoiceAddressListBean.setChecked(true);
                    fragment.invoiceId = invoiceDto.getId();
                    fragment.setSubmitEnabled(true);
                    notifyDataSetChanged();
                });
            }
        }

        @Override
        public int getItemCount() {
            return invoiceAddressList == null ? 0 : invoiceAddressList.size();
        }

        @Override
        public void onViewRecycled(@NonNull InvoiceAddressViewHolder holder) {
            // Clears the texts on recycle so a reused row does not keep the previous entry's
            // values where the new entry has an empty field.
            holder.clearTexts();
        }
    }

    /**
     * Caches the row's views once per inflated row so that binding avoids repeated lookups.
     */
    private static class InvoiceAddressViewHolder extends RecyclerView.ViewHolder {
        private ImageView checkedIcon;
        private TextView titleText;
        private TextView defaultFlag;

        private LinearLayout identifyNumberLayout;
        private TextView identifyNumberValue;

        private LinearLayout cretNumLayout;
        private TextView cretNumValue;

        private TextView recipientNameValue;
        private TextView phoneValue;
        private TextView addressValue;

        private InvoiceAddressViewHolder(View itemView) {
            super(itemView);
            checkedIcon = itemView.findViewById(R.id.checked);
            titleText = itemView.findViewById(R.id.title);
            defaultFlag = itemView.findViewById(R.id.default_flag);
            identifyNumberLayout = itemView.findViewById(R.id.identify_number_layout);
            identifyNumberValue = itemView.findViewById(R.id.identify_number_value);
            cretNumLayout = itemView.findViewById(R.id.cret_num_layout);
            cretNumValue = itemView.findViewById(R.id.cret_num_value);
            recipientNameValue = itemView.findViewById(R.id.recipient_name_value);
            phoneValue = itemView.findViewById(R.id.phone_value);
            addressValue = itemView.findViewById(R.id.address_value);
        }

        private void clearTexts() {
            titleText.setText(null);
            identifyNumberValue.setText(null);
            cretNumValue.setText(null);
            recipientNameValue.setText(null);
            phoneValue.setText(null);
            addressValue.setText(null);
        }
    }
}
