/*
 * Newer invoice management entry screen with five click targets: back, pending invoices, invoice
 * history, invoice head list and addresses. One listener dispatches on the view id and pushes the
 * chosen fragment through addFragment. The notice text is rendered from an HTML string resource.
 * Its constants include STATUS_REJECTED, and InvoiceHistoryFragment reads TYPE_NORMAL and
 * SUBJECT_COMPANY from this class to label invoice types. onResume and onPause report page start
 * and end to the TalkingData agent.
 */
package com.ralnotor.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotor.R;
import com.tendcloud.tenddata.TCAgent;

public class InvoiceManagementFragmentNew extends MainActivityFragment {

    /**
     * These values are compared against status strings from the server; the history adapters
     * switch on the same three literals.
     */
    public static final String STATUS_INVOICING = "INVOICING";
    public static final String STATUS_INVOICED = "INVOICED";
    public static final String STATUS_REJECTED = "REJECTED";

    public static final String ACTION_ADD = "ADD";
    public static final String ACTION_UPDATE = "UPDATE";

    public static final String SUBJECT_PERSON = "PERSON";   //个人
    public static final String SUBJECT_COMPANY = "COMPANY"; //公司
    public static final String DEFAULT_NOT = "NON_DEFAULT";//非默认抬头
    public static final String DEFAULT_FLAG = "DEFAULT";//默认抬头

    public static final String TYPE_NORMAL = "NORMAL_INVOICE";//普通发票
    public static final String TYPE_VAT = "VAT_INVOICE";//增值税发票
    public static final String DELIVERY_EXPRESS = "EXPRESS";// 快递
    public static final String DELIVERY_SELF = "SELF_RECEIVE";// 自取

    /**
     * A flag field holding "1" means true.
     */
    public static final String FLAG_TRUE = "1";// 1表示true

    private void initView(View view) {
        view.findViewById(R.id.tool_bar).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        TextView title = view.findViewById(R.id.title);
        TextView notice = view.findViewById(R.id.invoice_notice_txt);
        String str = getString(R.string.invoice_notice);
        // Html.fromHtml turns the markup in the notice resource into styled text before it is set.
        notice.setText(Html.fromHtml(str));
        title.setText(getString(R.string.invoice_management));

        // Pending opens PendingInvoiceFragmentNew, while history reuses InvoiceHistoryFragment;
        // ids that are not handled do nothing.
        View.OnClickListener listener = v -> {
            switch (v.getId()) {
                case R.id.back:
                    goBack();
                    break;
                case R.id.pending_invoice_layout:
                    Fragment fragment = new PendingInvoiceFragmentNew();
                    addFragment(fragment);
                    break;
                case R.id.invoiced_layout:
                    Fragment invoiceHistoryFragment = new InvoiceHistoryFragment();
                    addFragment(invoiceHistoryFragment);
                    break;
                case R.id.invoiced_head_layout:
                    Fragment invoiceHeadFragment = new InvoiceHeadListFragment();
                    addFragment(invoiceHeadFragment);
                    break;
                case R.id.address_layout:
                    Fragment invoiceAddressFragment = new InvoiceAddressFragment();
                    addFragment(invoiceAddressFragment);
                    break;
                default:

            }
        };
        View back = view.findViewById(R.id.back);
        back.setOnClickListener(listener);
        View layout = view.findViewById(R.id.pending_invoice_layout);
        layout.setOnClickListener(listener);
        View history = view.findViewById(R.id.invoiced_layout);
        history.setOnClickListener(listener);
        View head = view.findViewById(R.id.invoiced_head_layout);
        head.setOnClickListener(listener);
        View address = view.findViewById(R.id.address_layout);
        address.setOnClickListener(listener);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoice_management_new, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Ends page timing only while the fragment is not hidden, so a hidden screen records no
        // end event.
        if (!this.isHidden()) {
            TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_wodepiaoju));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_wodepiaoju));
    }
}
