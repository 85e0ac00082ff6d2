/*
 * Shows a paged list of invoice titles and, when opened with a type argument, lets the user pick
 * one title of that type. PagingHelper2 drives paging by calling loadTitles with a page index and
 * size. The response observer replaces the rows for page 0, appends them for later pages, and then
 * reports the page's count back to the pager. The fragment is registered on EventBus from
 * initViews until onDestroyView, and a RefeshEvent of type "UPDATE_INVOICE_TITLE" restarts from
 * the first page. Tapping a row in selection mode posts ChooseInvoiceTitleEvent with that title
 * and closes the fragment. The add and edit actions open AddInvoiceTitleFragment.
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
import com.ralnotor.bean.InvoiceTitleDtos;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.ChooseInvoiceTitleEvent;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.response.InvoiceHeadListResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.viewmodel.InvoiceManagementViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 发票抬头回显
 * <p>
 */

public class InvoiceHeadListFragment extends MainActivityFragment {

    private RecyclerView recyclerView;
    private Observer<ServerBean<InvoiceHeadListResponse>> listObserver;
    /**
     * Holds only the titles of the most recent page, or null when it had none. The adapter keeps
     * the accumulated rows.
     */
    private List<InvoiceTitleDtos> titles;
    private InvoiceTitleAdapter adapter;
    private InvoiceManagementViewModel viewModel;
    /**
     * Created in initViews. Its refresh restarts loading from the first page through loadTitles.
     */
    private PagingHelper2 pager;
    private RelativeLayout emptyLayout;

    /**
     * Read from the "key_data" argument. When null or empty, every row is enabled and tapping a
     * row does nothing. Otherwise only rows whose custom type equals it are enabled and
     * selectable.
     */
    private String selectedType;

    /**
     * Stores the type under "key_data", which initViews reads back into selectedType.
     */
    public static InvoiceHeadListFragment newInstance(String type) {
        InvoiceHeadListFragment fragment = new InvoiceHeadListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_data", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoice_head_list, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters only if registered, pairing with the registration in initViews.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefeshEvent event) {
        if (event == null) {
            return;
        }
        // Other event types are ignored. The refresh reloads from the first page, replacing the
        // current rows.
        if ("UPDATE_INVOICE_TITLE".equals(event.getType())) {
            pager.refresh();
        }
    }

    private void loadTitles(int pageIndex, int pageSize) {
        // The first page request builds the ViewModel and one observer, which every later page
        // reuses.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(InvoiceManagementViewModel.class);
            listObserver = result -> {
                InvoiceHeadListResponse response = ServerBean.safeGetBizResponse(result);
                if (response != null) {
                    titles = response.getInvoice_title_dtos();
                    if (titles == null || titles.isEmpty()) {
                        // An empty page after the first leaves the shown rows alone; only the
                        // first page switches to the empty view.
                        if (pager.getCurrentPage() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        // Page 0 replaces the rows. Later pages are appended after them, for
                        // example page 1 after page 0's rows.
                        if (pager.getCurrentPage() == 0) {
                            adapter.setTitles(titles);
                        } else {
                            adapter.appendTitles(titles);
                        }
                    }
                } else {
                    titles = null;
                    if (pager.getCurrentPage() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Gives the pager the raw result and the number of titles on this page. The count
                // is 0 when there is no response or no titles.
                pager.onLoadFinished(result, titles != null ? titles.size() : 0);
            };
        }
        // Each page request observes its own LiveData with the shared observer, bound to the
        // fragment's lifecycle.
        viewModel.getInvoiceHeadList(pageIndex, pageSize)
                .observe(this, listObserver);
    }

    private void initViews(View view) {
        // 设置导航栏背景色为白色
        view.findViewById(R.id.tool_bar).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        // Registered here and released in onDestroyView.
        EventBus.getDefault().register(this);
        TextView titleTextView = (TextView) view.findViewById(R.id.title);
        TextView rightMenuTextView = (TextView) view.findViewById(R.id.right_menu);
        titleTextView.setText("发票抬头");
        rightMenuTextView.setText(getString(R.string.new_add));

        view.findViewById(R.id.back).setOnClickListener(v -> closeFragment());
        rightMenuTextView.setOnClickListener(v -> {
            // Opens the add screen only when ClickGuard.isFastClick returns false.
            if (!ClickGuard.isFastClick()) {
                addFragment(AddInvoiceTitleFragment.newInstance("ADD",
                        null));
            }
        });

        emptyLayout = (RelativeLayout) view.findViewById(R.id.layout_empty_data);
        recyclerView = (RecyclerView) view.findViewById(R.id.invoice_head_recyclerview);
        LinearLayoutManager linearLayout = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayout);
        recyclerView.setAdapter(adapter = new InvoiceTitleAdapter(this));
        // The pager wraps the recycler view and turns each page request into a loadTitles call
        // with that page's index and size.
        pager = new PagingHelper2(recyclerView,
                (pageIndex, pageSize) -> {
                    loadTitles(pageIndex, pageSize);
                }, true, 0);
        // Starts loading the first page.
        pager.refresh();
        if (getArguments() != null) {
            selectedType = getArguments().getString("key_data");
        }
    }

    /**
     * Keeps the accumulated titles of all loaded pages. It reads the owner's selectedType while
     * binding to decide which rows are enabled and selectable.
     */
    private static class InvoiceTitleAdapter extends RecyclerView.Adapter<InvoiceTitleViewHolder> {
        private List<InvoiceTitleDtos> titles = new ArrayList<>();
        private InvoiceHeadListFragment owner;
        private Context context;

        private InvoiceTitleAdapter(InvoiceHeadListFragment owner) {
            this.owner = owner;
        }

        /**
         * Adds rows after the existing ones and notifies only the inserted range. For example, 20
         * rows plus 10 new ones gives notifyItemRangeInserted(20, 10). A null or empty page
         * changes nothing.
         */
        private void appendTitles(List<InvoiceTitleDtos> titles) {
            int pre = this.titles.size();
            int now = titles == null ? 0 : titles.size();
            if (now > 0) {
                this.titles.addAll(titles);
                notifyItemRangeInserted(pre, now);
            }
        }

        /**
         * Clears first and then copies, so a null or empty argument leaves zero rows, followed by
         * a full redraw.
         */
        private void setTitles(List<InvoiceTitleDtos> titles) {
            this.titles.clear();
            if (titles != null && !titles.isEmpty()) {
                this.titles.addAll(titles);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull InvoiceTitleViewHolder holder, int position) {
            InvoiceTitleDtos dto = titles.get(position);
            // The first row hides its separator line; every other row shows it.
            if (position == 0) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
            String type = dto.getCustom_type();
            String title = dto.getInvoice_title();
            // Only the exact value "DEFAULT" shows the badge; any other or missing value hides it.
            if ("NON_DEFAULT".equals(dto.getIs_default())) {
                holder.defaultFlagView.setVisibility(View.GONE);
            } else if ("DEFAULT".equals(dto.getIs_default())){
                holder.defaultFlagView.setVisibility(View.VISIBLE);
            }else {
                holder.defaultFlagView.setVisibility(View.GONE);
            }
            // Empty or unrecognised types clear the type label.
            holder.invoiceTypeView.setText("");
            if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    case "COMPANY":
                        holder.invoiceTypeView.setText("企业发票抬头");
                        break;
                    case "PERSON":
                        holder.invoiceTypeView.setText("个人发票抬头");
                        break;
                    default:
                        break;
                }
            }
            // An empty title clears the view, so no text from an earlier row remains.
            if (!TextUtils.isEmpty(title)) {
                holder.titleView.setText(title);
            } else {
                holder.titleView.setText("");
            }
            holder.editView.setOnClickListener(v -> {
                if (!ClickGuard.isFastClick()) {
                    owner.addFragment(AddInvoiceTitleFragment.newInstance("UPDATE",
                            dto));
                }
            });


            // In selection mode, rows of another type are disabled and greyed out, while matching
            // rows get the normal colours. Without a selected type, every row gets the normal
            // colours.
            if (!TextUtils.isEmpty(owner.selectedType)) {
                if (owner.selectedType.equals(dto.getCustom_type())) {
                    holder.leftLayout.setEnabled(true);
                    holder.editView.setEnabled(true);
                    holder.titleView.setTextColor(owner.getResources().getColor(R.color.invoice_msg_title));
                    holder.invoiceTypeView.setTextColor(owner.getResources().getColor(R.color.color_9e9e9e));
                    holder.editView.setTextColor(owner.getResources().getColor(R.color.add_invoice_msg));
                } else {
                    holder.leftLayout.setEnabled(false);
                    holder.editView.setEnabled(false);
                    holder.titleView.setTextColor(owner.getResources().getColor(R.color.color_d0d0d0));
                    holder.invoiceTypeView.setTextColor(owner.getResources().getColor(R.color.color_d0d0d0));
                    holder.editView.setTextColor(owner.getResources().getColor(R.color.color_d0d0d0));
                }
            } else {
                holder.leftLayout.setEnabled(true);
                holder.editView.setEnabled(true);
                holder.titleView.setTextColor(owner.getResources().getColor(R.color.invoice_msg_title));
                holder.invoiceTypeView.setTextColor(owner.getResources().getColor(R.color.color_9e9e9e));
                holder.editView.setTextColor(owner.getResources().getColor(R.color.add_invoice_msg));
            }
            holder.leftLayout.setOnClickListener(v -> {
                // Tapping a row acts only in selection mode: it posts the chosen title and then
                // closes this screen.
                if (!TextUtils.isEmpty(owner.selectedType)) {
                    ChooseInvoiceTitleEvent event = new ChooseInvoiceTitleEvent();
                    event.setInvoiceTitleDtos(dto);
                    EventBus.getDefault().post(event);
                    owner.closeFragment();
                }
            });
        }

        @Override
        @NonNull
        public InvoiceTitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                         int viewType) {
            View view;
            context = parent.getContext();
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_invoice_head_list, parent, false);
            return new InvoiceTitleViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Zero rows when the list is null.
            return titles == null ? 0 : titles.size();
        }
    }

    /**
     * Caches the row's views once per holder, so binding does not look them up again.
     */
    private static class InvoiceTitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView defaultFlagView;
        private TextView editView;
        private TextView invoiceTypeView;
        private View lineView;
        private RelativeLayout leftLayout;

        private InvoiceTitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            defaultFlagView = (TextView) itemView.findViewById(R.id.default_flag);
            editView = (TextView) itemView.findViewById(R.id.edit);
            invoiceTypeView = (TextView) itemView.findViewById(R.id.invoice_type);
            lineView = itemView.findViewById(R.id.line);
            leftLayout = itemView.findViewById(R.id.left_layout);
        }
    }

}
