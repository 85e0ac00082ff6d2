/*
 * Shows the details of one invoice application fetched by its id: status, billing time and amount,
 * title, tax or personal id number, invoice type, recipient address and the list of deliveries.
 * The id arrives in the arguments set by newInstance and is read in onCreate. onCreateView
 * inflates the layout, and initViews finds the views and starts loadDetail. loadDetail observes a
 * ViewModel LiveData tied to this fragment's lifecycle and fills the views from each response it
 * receives. The bills attached to the application are kept from that response, so a tap on the
 * bill row can open a bill detail fragment with them and the displayed price. Delivery rows come
 * from a nested adapter that can copy an express number to the clipboard.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.ApplyDto;
import com.ralnotor.bean.ApplyInvoiceDtos;
import com.ralnotor.bean.InvoiceDddress;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.InvoiceApplyDetailRespones;
import com.ralnotor.bean.response.InvoiceSends;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.viewmodel.InvoiceManagementViewModel;
import com.ralnotor.widget.SimpleItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class InvoiceDetailFragment extends MainActivityFragment implements View.OnClickListener {


    private TextView billingTime;
    private TextView billingPrice;
    private TextView billingTitle;
    private TextView taxNumber;
    private TextView invoiceType;
    private TextView status;
    private TextView recipient;
    private TextView phone;
    private TextView address;
    private String invoiceId;
    private InvoiceSendAdapter sendAdapter;
    private RecyclerView postRecycler;
    private LinearLayout progressLayout;
    private List<ApplyInvoiceDtos> applyInvoices;
    private LinearLayout rejectLayout;
    private TextView rejectReason;
    private TextView taxLabel;
    private TextView personIdLabel;
    private TextView personIdValue;
    private RelativeLayout billLayout;
    private TextView billMessage;
    private TextView statusTag;
    private RelativeLayout recipientLayout;
    private View divider;
    private LinearLayout postLayout;

    /**
     * Must run after invoiceId is set, because its last step starts the request for that id.
     */
    private void initViews(View view) {
        View toolbar = view.findViewById(R.id.tool_bar);
        toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        TextView title = view.findViewById(R.id.title);
        title.setText("开票详情");
        // The back button and the bill row both route to onClick, which tells them apart by view
        // id.
        view.findViewById(R.id.back).setOnClickListener(this);

        billingTime = view.findViewById(R.id.billing_time_value);
        billingPrice = view.findViewById(R.id.billing_price_value);
        billingTitle= view.findViewById(R.id.billing_title_value);
        taxNumber = view.findViewById(R.id.shuihao_value);
        statusTag = view.findViewById(R.id.status_tv);
        taxLabel = view.findViewById(R.id.shuihao_lable);
        billLayout = view.findViewById(R.id.bill_layout);
        billLayout.setOnClickListener(this);
        billMessage = view.findViewById(R.id.bill_msg_value);
        personIdLabel = view.findViewById(R.id.person_id_lable);
        personIdValue = view.findViewById(R.id.person_id_value);
        invoiceType = view.findViewById(R.id.type_value);
        status = view.findViewById(R.id.status_value);
        recipient = view.findViewById(R.id.recipient_value);
        phone = view.findViewById(R.id.phone_value);
        address = view.findViewById(R.id.address_value);
        recipientLayout = view.findViewById(R.id.shoujianren_layout);
        divider = view.findViewById(R.id.line);
        progressLayout = view.findViewById(R.id.progressBar_layout);
        rejectLayout = view.findViewById(R.id.reason_for_rejection_layout);
        rejectReason = view.findViewById(R.id.reason_for_rejection_value);

        postLayout = view.findViewById(R.id.post_layout);
        postRecycler = view.findViewById(R.id.post_recyclerview);
        LinearLayoutManager sendLayoutManger = new LinearLayoutManager(getContext());
        postRecycler.setLayoutManager(sendLayoutManger);
        int space = getResources().getDimensionPixelSize(R.dimen.dp_10);
        postRecycler.addItemDecoration(new SimpleItemDecoration(1, space,0,null,null));
        sendAdapter = new InvoiceSendAdapter(getContext());
        postRecycler.setAdapter(sendAdapter);

        loadDetail(invoiceId);
    }

    private void loadDetail(String invoiceId) {

        // The progress overlay stays visible until a response with a body is handled; when
        // safeGetBizResponse gives null, the observer returns before hiding it.
        progressLayout.setVisibility(View.VISIBLE);
        // ViewModelProviders.of(this) scopes the ViewModel to this fragment. observe(this, ...)
        // delivers results only while the fragment is at least started, and it drops the observer
        // when the fragment is destroyed.
        InvoiceManagementViewModel viewModel = ViewModelProviders.of(this).get(InvoiceManagementViewModel.class);
        viewModel.getInvoiceApplyDetail(invoiceId).observe(this, result ->{
            InvoiceApplyDetailRespones bean = ServerBean.safeGetBizResponse(result);
            if (bean == null) return;
            ApplyDto applyDto = bean.getApply_dto();
            if (applyDto != null) {
                // Kept for onClick; until this line has run, taps on the bill row do nothing.
                applyInvoices = applyDto.getApply_invoice_dtos();
                String invoiceStatus = applyDto.getInvoice_status();
                // Each listed status puts the same text on the status row and the tag, picks the
                // tag background, and shows the rejection block only for REJECTED; a status not
                // listed leaves these views as they were.
                switch (invoiceStatus) {
                    case "INVOICING":
                        status.setText("开票中");
                        statusTag.setText("开票中");
                        statusTag.setBackgroundResource(R.drawable.shape_e9b606_bg_radius_16_r_b);
                        rejectLayout.setVisibility(View.GONE);
                        break;
                    case "INVOICED":
                        status.setText("已开票");
                        statusTag.setText("已开票");
                        statusTag.setBackgroundResource(R.drawable.shape_18b178_bg_radius_16_r_b);
                        rejectLayout.setVisibility(View.GONE);
                        break;
                    case "REJECTED":
                        status.setText("已拒绝");
                        statusTag.setText("已拒绝");
                        statusTag.setBackgroundResource(R.drawable.shape_fd5249_bg_radius_16_r_b);
                        rejectLayout.setVisibility(View.VISIBLE);
                        break;
                        default:
                }
                // The remark text is filled in for every status, with a dash placeholder when it
                // is empty, although its block is visible only for rejected applications.
                String reason = applyDto.getAudit_remark();
                if (TextUtils.isEmpty(reason)) {
                    rejectReason.setText("——");
                } else {
                    rejectReason.setText(reason);
                }
                Long timeInMills = applyDto.getCreate_time();
                String billingTimeStr = DateUtils.format(timeInMills,"yyyy.MM.dd HH:mm");
                billingTime.setText(billingTimeStr);
                billingPrice.setText("¥" + applyDto.getInvoice_amount());
                billingTitle.setText(applyDto.getInvoice_title());
                taxNumber.setText(applyDto.getIdentify_number());

                // Three cases. A normal invoice for a company shows the tax number. A normal
                // invoice for any other subject shows the personal id number instead. Any other
                // invoice type is labelled as a special VAT invoice and shows the tax number.
                String invoiceTypeValue = applyDto.getInvoice_type();
                if ("NORMAL_INVOICE".equals(invoiceTypeValue)) {
                    String subjectType = applyDto.getSubject_type();
                    if ("COMPANY".equals(subjectType)) {
                        invoiceType.setText("普通发票（企业）");
                        personIdLabel.setVisibility(View.GONE);
                        personIdValue.setVisibility(View.GONE);
                        taxLabel.setVisibility(View.VISIBLE);
                        taxNumber.setVisibility(View.VISIBLE);
                        taxNumber.setText(applyDto.getIdentify_number());
                    } else {
                        // 个人
                        invoiceType.setText("普通发票（个人）");
                        personIdLabel.setVisibility(View.VISIBLE);
                        personIdValue.setVisibility(View.VISIBLE);
                        taxLabel.setVisibility(View.GONE);
                        taxNumber.setVisibility(View.GONE);
                        personIdValue.setText(applyDto.getCret_num());
                    }
                } else {
                    personIdLabel.setVisibility(View.GONE);
                    personIdValue.setVisibility(View.GONE);
                    taxLabel.setVisibility(View.VISIBLE);
                    taxNumber.setVisibility(View.VISIBLE);
                    invoiceType.setText("增值税专用发票");
                    taxNumber.setText(applyDto.getIdentify_number());
                }
                // With an invoice count of 3 and a bill count of 5 this reads "3张发票，含5个账单".
                billMessage.setText(applyDto.getInvoice_count() + "张发票，" + "含" + applyDto.getInvoice_bill_count() + "个账单");
            }
            // The recipient block appears only when the response carries an address.
            InvoiceDddress address = bean.getInvoice_address();
            if (address != null) {
                recipientLayout.setVisibility(View.VISIBLE);
                recipient.setText(address.getRecipient_name());
                phone.setText(address.getRecipient_phone());
                this.address.setText(address.getDetail_address());
            } else {
                recipientLayout.setVisibility(View.GONE);
            }
            // The divider and the delivery section are shown or hidden together, following the
            // delivery list.
            List<InvoiceSends> sends = bean.getInvoiceSends();
            if (sends != null && !sends.isEmpty()) {
                postLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                sendAdapter.setSends(sends);
            } else {
                postLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }

            progressLayout.setVisibility(View.GONE);


        });
    }

    /**
     * Puts the id in the arguments under "key_data", so onCreate can read it again when the system
     * recreates the fragment.
     */
    public static InvoiceDetailFragment newInstance(String id) {
        InvoiceDetailFragment detailFragment = new InvoiceDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_data", id);
        detailFragment.setArguments(bundle);
        return detailFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                closeFragment();
                break;
                case R.id.bill_layout:
                // The price passed on is the text shown on screen, leading ¥ sign included, for
                // example "¥120.00".
                if (applyInvoices != null) {
                    InvoiceHistoryBillDetailFragment fragment = new InvoiceHistoryBillDetailFragment();
                    fragment.setData(applyInvoices,billingPrice.getText().toString());
                    addFragment(fragment);
                }
                break;
                default:
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips the arguments when the id is already set; without arguments the id stays null, and
        // that null is passed to the request.
        if (invoiceId == null) {

            Bundle bundle = getArguments();
            if (bundle != null) {
                invoiceId = bundle.getString("key_data");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoice_detail, container, false);
        initViews(view);
        return view;
    }

    private static class InvoiceDetailViewHolder extends RecyclerView.ViewHolder {

        private TextView invoiceTypeText;
        private TextView invoiceNumberText;
        private TextView cycleText;
        private TextView roomNoText;
        private TextView copyButton;

        /**
         * Clears the four text views on recycle; the copy button gets a new listener on its next
         * bind.
         */
        public void clearTexts() {
            invoiceTypeText.setText(null);
            invoiceNumberText.setText(null);
            cycleText.setText(null);
            roomNoText.setText(null);
        }

        private InvoiceDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            invoiceTypeText = itemView.findViewById(R.id.invoice_type_value);
            invoiceNumberText = itemView.findViewById(R.id.invoice_numbering_value);
            cycleText = itemView.findViewById(R.id.invoice_cycle_value);
            roomNoText = itemView.findViewById(R.id.invoice_room_no_value);
            copyButton = itemView.findViewById(R.id.copy);
        }
    }

    /**
     * Keeps its own list of deliveries and the context it uses for the clipboard and the toast.
     */
    private static class InvoiceSendAdapter extends RecyclerView.Adapter<InvoiceDetailViewHolder> {

        private List<InvoiceSends>sends = new ArrayList<>();
        private Context context;

        public InvoiceSendAdapter(Context context) {
            this.context = context;
        }

        private void setSends(List<InvoiceSends> data) {
            sends.clear();
            if (data != null && !data.isEmpty()) {
                sends.addAll(data);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public InvoiceDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice_send,parent,false);
            return new InvoiceDetailViewHolder(view);
        }

        @Override
        public void onViewRecycled(@NonNull InvoiceDetailViewHolder holder) {
            holder.clearTexts();
        }

        @Override
        public void onBindViewHolder(@NonNull InvoiceDetailViewHolder holder, int position) {
            InvoiceSends sendItem = sends.get(position);
            // Only EXPRESS and SELF_RECEVICE map to a label in invoiceNumberText. Any other
            // non-empty value leaves that view as it was, which is empty after recycling or the
            // inflated text on a new holder.
            String sendType = sendItem.getSend_type();
            if (!TextUtils.isEmpty(sendType)) {
                switch (sendType) {
                    case "EXPRESS":
                        holder.invoiceNumberText.setText("邮寄");
                        break;
                    case "SELF_RECEVICE":
                        holder.invoiceNumberText.setText("自取");
                        break;
                        default:
                }
            } else {
                holder.invoiceNumberText.setText("");
            }
            // The express name, express number and drawer go into cycleText, roomNoText and
            // invoiceTypeText; each is blanked when its value is empty.
            String expressName = sendItem.getExpress_name();
            String expressNo = sendItem.getExpressNo();
            String invoiceType = sendItem.getInvoice_drawer();
            if (TextUtils.isEmpty(expressName)) {
                holder.cycleText.setText("");
            } else {
                holder.cycleText.setText(expressName);
            }
            if (TextUtils.isEmpty(expressNo)) {
                holder.roomNoText.setText("");
            } else {
                holder.roomNoText.setText(expressNo);
            }
            if (TextUtils.isEmpty(invoiceType)) {
                holder.invoiceTypeText.setText("");
            } else {
                holder.invoiceTypeText.setText(invoiceType);
            }
            // The listener reads the express number from the bound item at click time and copies
            // it; each bind replaces the previous listener.
            holder.copyButton.setOnClickListener(v -> {
                String expressNumber = sendItem.getExpressNo();
                copyToClipboard(expressNumber);
            });
        }

        /**
         * Does nothing for an empty number; otherwise it puts the number on the clipboard as plain
         * text with an empty label and shows a toast.
         */
        private void copyToClipboard(String expressNumber) {
            if (TextUtils.isEmpty(expressNumber))
                return;
            ClipboardManager manger = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", expressNumber);
            manger.setPrimaryClip(clip);
            ToastHelper.getInstance(context).show(context,"复制成功");
        }

        @Override
        public int getItemCount() {
            return sends == null ? 0 :sends.size();
        }
    }
}
