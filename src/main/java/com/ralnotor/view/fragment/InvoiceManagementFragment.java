/*
 * Entry screen for invoice management: it links to pending invoices, invoice history and invoice
 * heads, and shows how many invoices are pending. The constants give the string values for status,
 * action, subject, default flag, invoice type and delivery method. loadPendingCount observes the
 * pending total and, on each response, calls observeActions. observeActions registers a single
 * observer on a shared action keyed by this class's canonical name, and a RefreshEvent posted
 * there reloads the count. onResume and onPause report page start and end to the TalkingData
 * agent.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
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
import com.ralnotor.event.ActionEvent;
import com.ralnotor.event.RefreshEvent;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.InvoiceListResponse;
import com.ralnotor.viewmodel.ActionViewModel;
import com.ralnotor.viewmodel.InvoiceManagementViewModel;
import com.tendcloud.tenddata.TCAgent;

public class InvoiceManagementFragment extends MainActivityFragment {

    public static final String STATUS_INVOICING = "INVOICING";
    public static final String STATUS_INVOICED = "INVOICED";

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

    /**
     * Filled with the pending total wrapped in full-width brackets each time the total response
     * arrives.
     */
    private TextView pendingInvoiceNum;//待开票
    /**
     * Non-null once observeActions has registered, so repeated responses do not add a second
     * action observer.
     */
    private Observer<ActionEvent> actionObserver;

    private void initView(View view) {
        view.findViewById(R.id.tool_bar).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        TextView title = view.findViewById(R.id.title);
        TextView rightMenu = view.findViewById(R.id.right_menu);
        TextView notice = view.findViewById(R.id.invoice_notice_txt);
        String str = getString(R.string.invoice_notice);
        notice.setText(Html.fromHtml(str));
        pendingInvoiceNum = view.findViewById(R.id.pending_invoice_num);
        title.setText(getString(R.string.invoice_management));
        rightMenu.setText(getString(R.string.invoice));

        // One listener serves all four views and dispatches on the view id to the screen pushed
        // through addFragment.
        View.OnClickListener listener = v -> {
            switch (v.getId()) {
                case R.id.back:
                    goBack();
                    break;
                case R.id.pending_invoice_layout:
                    Fragment fragment = new PendingInvoiceFragment();
                    addFragment(fragment);
                    break;
                case R.id.invoiced_layout:
                    Fragment invoiceHistoryFragment = new InvoiceHistoryFragment();
                    addFragment(invoiceHistoryFragment);
                    break;
                case R.id.right_menu:
                    Fragment invoiceHeadFragment = new InvoiceHeadFragment();
                    addFragment(invoiceHeadFragment);
                    break;
                default:

            }
        };
        View back = view.findViewById(R.id.back);
        back.setOnClickListener(listener);
        View layout = view.findViewById(R.id.pending_invoice_layout);
        layout.setOnClickListener(listener);
        View histry = view.findViewById(R.id.invoiced_layout);
        histry.setOnClickListener(listener);
        rightMenu.setOnClickListener(listener);

        loadPendingCount();

    }

    /**
     * Each call asks the view model for the total and observes the returned LiveData with a new
     * lambda.
     */
    private void loadPendingCount() {
        ViewModelProviders.of(this)
                .get(InvoiceManagementViewModel.class).
                getInvoiceListTotal().observe(this, response -> {
                    // Action observation starts only after the first total response arrives; the
                    // guard in observeActions limits it to one registration.
                    observeActions();
                    InvoiceListResponse listResponse = ServerBean.safeGetBizResponse(response);
                    if (listResponse != null) {
                        // A total of 3 is shown as "（3）"; a null business response leaves the
                        // previous text in place.
                        pendingInvoiceNum.setText("（"+listResponse.getTotal()+"）");
                    }
                });
    }

    private void observeActions() {
        if (actionObserver != null) {
            return;
        }
        actionObserver = new Observer<ActionEvent>() {
            @Override
            public void onChanged(@Nullable ActionEvent event) {
                if (event == null) {
                    return;
                }
                if (event instanceof RefreshEvent) {
                    loadPendingCount();
                }
            }
        };
        // The action is looked up by this class's canonical name with a null second argument, so
        // code that posts to that key can trigger a refresh of the count.
        ActionViewModel actionViewModel = ViewModelProviders.of(this)
                .get(ActionViewModel.class);
        actionViewModel.getOrCreateAction(
                InvoiceManagementFragment.class.getCanonicalName(), (String) null)
                .observe(this, actionObserver);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoice_management, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Ends the page only while the fragment is visible, since a hidden fragment may also
        // receive onPause.
        if(!this.isHidden()) {
            TCAgent.onPageEnd(getActivity().getApplicationContext(),getString(R.string.td_wodepiaoju));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page timing under the same string resource name that onPause ends.
        TCAgent.onPageStart(getActivity().getApplicationContext(),getString(R.string.td_wodepiaoju));
    }
}
