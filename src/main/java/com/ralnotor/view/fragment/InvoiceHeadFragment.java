/*
 * Shows the user's saved invoice entries in a pull-to-refresh list and lets the user add, edit or
 * delete them. Each entry bundles an invoice subject, a recipient address, tax data and an
 * enclosure image. initViews builds the toolbar, the empty view and the list, then calls
 * loadInvoices, which fetches the entries through InvoiceManagementViewModel. The first answer
 * that yields a business response also subscribes to ActionViewModel refresh events, so another
 * screen can make this list reload. The nested adapter keeps its own copy of the rows. Its edit
 * button opens AddInvoiceMsgFragment in UPDATE mode, and a confirmed delete calls back into
 * deleteInvoice and removes the row locally before the server answers.
 */
package com.ralnotor.view.fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.event.ActionEvent;
import com.ralnotor.event.RefreshEvent;
import com.ralnotor.bean.InvoiceAddressDtoBean;
import com.ralnotor.bean.InvoiceAddressListBean;
import com.ralnotor.bean.InvoiceDtoBean;
import com.ralnotor.bean.InvoiceEnclosureImageDto;
import com.ralnotor.bean.InvoiceTaxDtoBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.InvoiceAddressListResponse;
import com.ralnotor.viewmodel.ActionViewModel;
import com.ralnotor.viewmodel.InvoiceManagementViewModel;
import com.ralnotor.widget.SimpleItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票抬头管理页面
 */

public class InvoiceHeadFragment extends MainActivityFragment {
    /**
     * Created on the first delete only. While it is null, deleteObserver has not been built
     * either.
     */
    private InvoiceManagementViewModel viewModel;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shown when the loaded list is null or empty, and hidden otherwise.
     */
    private RelativeLayout emptyLayout;

    /**
     * Bound to the recycler view in initViews and filled only through setItems or the delete
     * dialog.
     */
    private InvoiceAdapter adapter;

    /**
     * One observer shared by every delete request, so each answer is handled the same way.
     */
    private Observer<ServerBean<Object>> deleteObserver;
    /**
     * Stays null until the first usable list response. Once set, observeActionEvents does nothing,
     * so the refresh subscription is made only once.
     */
    private Observer<ActionEvent> actionObserver;

    private InvoiceHeadFragment fragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoice_head, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        TextView titleTextView;
        TextView rightMenuTextView;
        RecyclerView recyclerView;

        // 设置导航栏背景色为白色
        view.findViewById(R.id.tool_bar).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        titleTextView = (TextView) view.findViewById(R.id.title);
        rightMenuTextView = (TextView) view.findViewById(R.id.right_menu);
        titleTextView.setText("发票抬头");
        rightMenuTextView.setText(getString(R.string.new_add));
        emptyLayout = (RelativeLayout) view.findViewById(R.id.empty_include);
        ImageView emptyImageView = (ImageView) view.findViewById(R.id.img);
        emptyImageView.setImageResource(R.mipmap.empt_data_img);
        TextView tipTextView = (TextView) view.findViewById(R.id.tip);
        tipTextView.setText("您没有可选择的发票信息，请先新增");
        recyclerView = (RecyclerView) view.findViewById(R.id.invoice_head_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The 10dp dimension in pixels is the vertical gap placed between the invoice cards.
        int dividerHeight = getResources().getDimensionPixelSize(R.dimen.dp_10);
        recyclerView.addItemDecoration(new SimpleItemDecoration(
                LinearLayoutManager.VERTICAL,
                dividerHeight, 0, null, null));
        // The adapter holds this fragment so its edit and delete buttons can open screens and send
        // requests through it.
        recyclerView.setAdapter(adapter = new InvoiceAdapter(this));
        View.OnClickListener clickListener = v -> {
            switch (v.getId()) {
                case R.id.back:
                    closeFragment();
                    break;
                case R.id.right_menu:
                    // ADD mode passes null for all four data arguments because there is no entry
                    // to prefill.
                    addFragment(AddInvoiceMsgFragment.newInstance
                            ("ADD", null, null, null, null));
                    break;
                default:
                    break;
            }
        };
        view.findViewById(R.id.back).setOnClickListener(clickListener);
        view.findViewById(R.id.right_menu).setOnClickListener(clickListener);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.green_18b178));
        // A pull-down repeats the same fetch. The spinner is stopped in the response callback, not
        // here.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadInvoices();
            }
        });
        // Starts the first load on each view creation.
        loadInvoices();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void loadInvoices() {
        // ViewModelProviders.of(this) returns the same ViewModel instance for this fragment while
        // it lives. Each call observes a newly requested LiveData, bound to the fragment's
        // lifecycle.
        ViewModelProviders.of(this)
                .get(InvoiceManagementViewModel.class)
                .getInvoiceAddressList()
                .observe(this, result -> {
                    InvoiceAddressListResponse response;
                    List<InvoiceAddressListBean> invoiceAddressBeanList;

                    // Every answer stops the refresh indicator. If no business response can be
                    // extracted, the list and the empty view keep their current state.
                    swipeRefreshLayout.setRefreshing(false);
                    // Only a non-null business response updates the list.
                    if ((response = ServerBean.safeGetBizResponse(result)) != null) {
                        // Subscribes to refresh events after the first usable answer; later calls
                        // return at once.
                        observeActionEvents();
                        // A null or empty list shows the empty layout and clears the adapter's rows.
                        if ((invoiceAddressBeanList = response.getInvoice_address_list_dtos()) != null && !invoiceAddressBeanList.isEmpty()) {
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        // Receives the list even when it is null; setItems then leaves zero rows.
                        adapter.setItems(invoiceAddressBeanList);
                    }
                });
    }

    private void observeActionEvents() {
        // The observer doubles as the flag for an existing subscription.
        if (actionObserver != null) return;

        actionObserver = event -> {
            if (event == null) {
                return;
            }

            // Only RefreshEvent triggers a reload; every other ActionEvent kind is ignored.
            if (event instanceof RefreshEvent) {
                loadInvoices();
            }
        };
        // The action is looked up by this class's canonical name, so a sender using the same key
        // reaches this observer.
        ViewModelProviders.of(this)
                .get(ActionViewModel.class)
                .getOrCreateAction(InvoiceHeadFragment.class.getCanonicalName(), null)
                .observe(this, actionObserver);
    }

    /**
     * The success callback only redraws the list. The dialog has already removed the bean from the
     * adapter's list, so a refused delete reloads the list.
     */
    private void deleteInvoice(String invoiceId) {
        // The first delete builds the ViewModel and the shared observer; later deletes reuse both.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(InvoiceManagementViewModel.class);
            deleteObserver = result -> {

                if (ServerBean.isSuccessful(result)) {
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                } else {
                    // the row was taken out at once, so a refused delete reloads the list
                    loadInvoices();
                }
            };
        }
        // Each delete observes the LiveData returned for that request with the shared observer.
        viewModel.deleteInvoice(invoiceId).observe(this, deleteObserver);
    }

    /**
     * Keeps the rows in its own list and routes edit and delete actions back to the owning
     * fragment. It captures the parent's context in onCreateViewHolder for later use by the delete
     * dialog.
     */
    private static class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder> {

        /**
         * Never reassigned, only cleared and refilled. The delete dialog's removal and setItems
         * therefore act on the same list the recycler view draws.
         */
        private List<InvoiceAddressListBean> invoiceAddresses = new ArrayList<>();
        private InvoiceHeadFragment owner;
        /**
         * Set when the first holder is created. showDeleteDialog can only run from a bound row, so
         * it is set by then.
         */
        private Context context;

        private InvoiceAdapter(InvoiceHeadFragment owner) {
            this.owner = owner;
        }

        /**
         * Clears first and then copies, so a null or empty argument leaves zero rows. Three given
         * beans give exactly three rows.
         */
        private void setItems(List<InvoiceAddressListBean> invoiceMsgs) {
            this.invoiceAddresses.clear();
            if (invoiceMsgs != null && !invoiceMsgs.isEmpty()) {
                this.invoiceAddresses.addAll(invoiceMsgs);
            }
            notifyDataSetChanged();
        }

        @Override
        @NonNull
        public InvoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                    int viewType) {
            View view;
            context = parent.getContext();
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_invoice_head, parent, false);
            return new InvoiceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull InvoiceViewHolder holder, int position) {
            // Splits the row bean into its four parts. The edit button hands the last three and
            // dto unchanged to the edit screen.
            InvoiceAddressListBean bean = invoiceAddresses.get(position);
            final InvoiceDtoBean dto = bean.getInvoice_dto();
            InvoiceAddressDtoBean invoice_address_dto = bean.getInvoice_address_dto();
            final InvoiceTaxDtoBean invoice_tax_dto = bean.getInvoice_tax_dto();
            final InvoiceEnclosureImageDto invoice_enclosure_image_dto = bean.getInvoice_enclosure_image_dto();

            String recipientName = invoice_address_dto.getRecipient_name();
            String recipientPhone = invoice_address_dto.getRecipient_phone();
            String detailAddress = invoice_address_dto.getDetail_address();

            holder.recipientNameView.setText(recipientName);
            holder.phoneView.setText(recipientPhone);
            holder.addressView.setText(detailAddress);

            // Only the exact value "DEFAULT" shows the default badge.
            if ("DEFAULT".equals(dto.getIs_default())) {
                holder.defaultFlagView.setVisibility(View.VISIBLE);
            } else {
                holder.defaultFlagView.setVisibility(View.GONE);
            }
            String type = dto.getSubject_type();
            // PERSON shows the certificate number row and uses "个人" when the title is empty.
            // COMPANY shows the identify number row and the title as given. Any other type leaves
            // both layouts and the title as they were.
            switch (type) {
                case "PERSON":
                    holder.cretNumLayout.setVisibility(View.VISIBLE);
                    holder.identifyNumberLayout.setVisibility(View.GONE);
                    holder.cretNumView.setText(dto.getCret_num());
                    if (!TextUtils.isEmpty(dto.getInvoice_title())) {
                        holder.titleView.setText(dto.getInvoice_title());
                    } else {
                        holder.titleView.setText("个人");
                    }
                    break;
                case "COMPANY":
                    holder.cretNumLayout.setVisibility(View.GONE);
                    holder.identifyNumberLayout.setVisibility(View.VISIBLE);
                    holder.identifyNumberView.setText(dto.getIdentify_number());
                    holder.titleView.setText(dto.getInvoice_title());
                    break;
            }

            holder.deleteButton.setOnClickListener(v -> {
                // Every row's checked flag is cleared before the dialog opens.
                for (InvoiceAddressListBean invoiceAddressListBean : invoiceAddresses) {
                    invoiceAddressListBean.setChecked(false);
                }
                // The bean itself is passed so that confirming removes this exact object from the
                // list.
                showDeleteDialog(dto.getId(), bean);
            });
            holder.editButton.setOnClickListener(v -> {
                owner.addFragment(
                        AddInvoiceMsgFragment.newInstance
                                ("UPDATE", dto, invoice_address_dto, invoice_tax_dto, invoice_enclosure_image_dto));
            });
        }

        @Override
        public int getItemCount() {
            // Zero rows when the list is null.
            return invoiceAddresses == null ? 0 : invoiceAddresses.size();
        }

        @Override
        public void onViewRecycled(@NonNull InvoiceViewHolder holder) {
            // Empties the text views of a holder leaving the screen, so a reused holder shows no
            // old text before it is bound again.
            holder.clearTexts();
        }

        private static class InvoiceViewHolder extends RecyclerView.ViewHolder {

            private TextView titleView;
            private TextView defaultFlagView;
            private LinearLayout identifyNumberLayout;
            private TextView identifyNumberView;
            private LinearLayout cretNumLayout;
            private TextView cretNumView;
            private TextView recipientNameView;
            private TextView phoneView;
            private TextView addressView;
            private TextView editButton;
            private TextView deleteButton;

            private InvoiceViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.title);
                defaultFlagView = (TextView) itemView.findViewById(R.id.default_flag);
                identifyNumberLayout = (LinearLayout) itemView.findViewById(R.id.identify_number_layout);
                identifyNumberView = (TextView) itemView.findViewById(R.id.identify_number_value);
                cretNumLayout = (LinearLayout) itemView.findViewById(R.id.cret_num_layout);
                cretNumView = (TextView) itemView.findViewById(R.id.cret_num_value);
                recipientNameView = (TextView) itemView.findViewById(R.id.recipient_name_value);
                phoneView = (TextView) itemView.findViewById(R.id.phone_value);
                addressView = (TextView) itemView.findViewById(R.id.address_value);
                editButton = (TextView) itemView.findViewById(R.id.edit);
                deleteButton = (TextView) itemView.findViewById(R.id.delete);
            }

            /**
             * Clears only text content. The badge visibility, the layout visibilities and the
             * click listeners stay until the next bind.
             */
            private void clearTexts() {
                titleView.setText(null);
                identifyNumberView.setText(null);
                cretNumView.setText(null);
                recipientNameView.setText(null);
                phoneView.setText(null);
                addressView.setText(null);
            }
        }

        private void showDeleteDialog(String invoiceId, InvoiceAddressListBean bean) {
            // Built from the context captured in onCreateViewHolder, inflating the shared
            // normal-dialog layout.
            final Dialog dialog = new Dialog(context, R.style.NormalDialogStyle);
            View view = View.inflate(context, R.layout.dialog_normal, null);
            TextView cancelView = (TextView) view.findViewById(R.id.cancel);
            TextView confirmView = (TextView) view.findViewById(R.id.confirm);
            dialog.setContentView(view);

            // A tap outside dismisses the dialog like cancel and sends no request.
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            // The dialog is two thirds of the display width. For example, a 1080 px wide display
            // gives 720 px.
            lp.width = wm.getDefaultDisplay().getWidth() * 2 / 3;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog; the row and the server data are untouched.
                    dialog.dismiss();
                }
            });
            // Confirm sends the delete request first, then removes the row at once. A refused
            // delete reloads the list.
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //请求删除接口；
                    owner.deleteInvoice(invoiceId);
                    //删除
                    invoiceAddresses.remove(bean);
                    // Redraws the list at once, so the removed row disappears without waiting for
                    // the server.
                    notifyDataSetChanged();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


}
