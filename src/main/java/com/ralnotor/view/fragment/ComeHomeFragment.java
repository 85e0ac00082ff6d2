/*
 * Shows a paged list of come-home warnings filtered by a horizontal row of type chips. initViews
 * wires both lists, starts the first page through PagingHelper2 and then fetches the chip types.
 * The pager calls loadWarnings with a page and size; its observer replaces the list on page 0,
 * appends on later pages, and reports the page's item count back to the pager. The chosen type
 * lives in UserManager, which both loadSafetyTypes and loadWarnings read, so a chip click stores
 * the type through setSelectedType and then asks the pager to refresh.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.LiveData;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.ComeHomeWarningBean;
import com.ralnotor.bean.SafetyTypeDtos;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.ComeHomeWarningResponse;
import com.ralnotor.bean.response.SafetyTypeResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.NoticeListViewModel;

import java.util.ArrayList;
import java.util.List;

public class ComeHomeFragment extends MainActivityFragment {

    private LinearLayout filterLayout;
    private RecyclerView filterRecycler;
    private SafetyTypeAdapter typeAdapter;
    private RelativeLayout emptyLayout;
    private PagingHelper2 pageLoader;
    private Observer<ServerBean<ComeHomeWarningResponse>> warningObserver;
    private WarningAdapter warningAdapter;
    private RecyclerView recyclerView;
    /**
     * Holds only the items of the most recent response, not the accumulated list; it is reset to
     * null at the start of each response.
     */
    private List<ComeHomeWarningBean> warningList;
    /**
     * Re-read from UserManager on every load, so the value stored there, not this field, decides
     * which filter a request uses.
     */
    private SafetyTypeDtos selectedType;

    private void initViews(View rootView) {
        rootView.findViewById(R.id.tool_bar).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        TextView titleView = rootView.findViewById(R.id.title);
        titleView.setText("回家提醒");
        rootView.findViewById(R.id.back).setOnClickListener(v -> {
            closeFragment();
        });
        emptyLayout = rootView.findViewById(R.id.layout_empty_data);

        filterLayout = rootView.findViewById(R.id.project_filter_layout);
        filterLayout.setVisibility(View.VISIBLE);
        filterRecycler = rootView.findViewById(R.id.project_filter);
        // Horizontal manager so the type chips form a single scrolling row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterRecycler.setLayoutManager(layoutManager);
        typeAdapter = new SafetyTypeAdapter(this);
        filterRecycler.setAdapter(typeAdapter);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        warningAdapter = new WarningAdapter(this);
        recyclerView.setAdapter(warningAdapter);
        // The pager receives loadWarnings as its page callback; refresh runs before the chip types
        // arrive, so the first page uses whatever type UserManager already holds.
        pageLoader = new PagingHelper2(recyclerView, this::loadWarnings, true, 0);
        pageLoader.refresh();
        loadSafetyTypes();

    }

    /**
     * Fetches the type list, puts a synthetic entry with an empty business type in front, and
     * marks the selected chip. The synthetic entry starts selected. If UserManager holds a stored
     * type, selection is recomputed by name, e.g. a stored name equal to the third entry's name
     * leaves only index 2 selected. A null response leaves the chips unchanged; a null type list
     * yields just the synthetic entry.
     */
    private void loadSafetyTypes() {
        NoticeListViewModel noticeViewModel = ViewModelProviders.of(this).get(NoticeListViewModel.class);
        LiveData<ServerBean<SafetyTypeResponse>> safetyTypeList = noticeViewModel.getSafetyNoticeTypeList();
        safetyTypeList.observe(this, serverResponse -> {
            SafetyTypeResponse response = ServerBean.safeGetBizResponse(serverResponse);
            if (response == null) {
                return;
            }
            List<SafetyTypeDtos> dtos = response.getSafety_type_dtos();
            if (dtos == null) {
                dtos = new ArrayList<>();
            }
            SafetyTypeDtos allTypeDto = new SafetyTypeDtos();
            allTypeDto.setBusiness_name("全部");
            allTypeDto.setBusiness_type("");
            allTypeDto.setSelected(true);
            // Inserted at index 0 so it always shows first; the response's own list is modified in
            // place.
            dtos.add(0, allTypeDto);
            selectedType = UserManager.getInstance().getSafetyType();
            if (selectedType != null) {
                // Matching is by business_name even though the variable is called businessType; if
                // no entry matches, every chip, including the synthetic one, ends up unselected.
                String businessType = selectedType.getBusiness_name();
                for (int i = 0; i < dtos.size(); i++) {
                    if (businessType.equals(dtos.get(i).getBusiness_name())) {
                        dtos.get(i).setSelected(true);
                    } else {
                        dtos.get(i).setSelected(false);
                    }
                }
            }
            typeAdapter.replaceItems(dtos);
        });
    }

    /**
     * Called by the chip adapter after a selection change; delegates to the pager.
     */
    public void refresh() {
        pageLoader.refresh();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_access_records, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Page callback for PagingHelper2. Each call builds a fresh observer and subscribes it to a
     * new LiveData from the view model. The request is filtered by the stored type's
     * business_type, or by an empty string when none is stored, which is the same value the
     * synthetic chip carries. page and pageSize go to the view model unchanged.
     */
    private void loadWarnings(int page, int pageSize) {
        this.warningObserver = comeHomeWarningResponseServerBean -> {
            ComeHomeWarningResponse response = ServerBean.safeGetBizResponse(comeHomeWarningResponseServerBean);
            // Cleared first so that a missing response reports zero items to the pager below.
            warningList = null;
            if (response != null) {
                warningList = response.getCome_home_warning_dtos();
                if (warningList != null && !warningList.isEmpty()) {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Page 0 replaces the adapter contents; any later page is added after the rows
                    // already shown.
                    if (pageLoader.getCurrentPage() == 0) {
                        warningAdapter.replaceItems(warningList);
                    } else {
                        warningAdapter.appendItems(warningList);
                    }
                } else if (pageLoader.getCurrentPage() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            } else if (pageLoader.getCurrentPage() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            // Runs for success and failure alike, passing the raw response and this page's item
            // count, which is 0 when the response or its list is missing.
            pageLoader.onLoadFinished(comeHomeWarningResponseServerBean, warningList == null ? 0 : warningList.size());
        };
        selectedType = UserManager.getInstance().getSafetyType();
        if (selectedType != null) {
            NoticeListViewModel noticeViewModel = ViewModelProviders.of(this).get(NoticeListViewModel.class);
            LiveData<ServerBean<ComeHomeWarningResponse>> accessRecords =
                    noticeViewModel.getComeHomeList(selectedType.getBusiness_type(), page, pageSize);
            accessRecords.observe(this, warningObserver);
        } else {
            NoticeListViewModel noticeViewModel = ViewModelProviders.of(this).get(NoticeListViewModel.class);
            LiveData<ServerBean<ComeHomeWarningResponse>> accessRecords =
                    noticeViewModel.getComeHomeList("", page, pageSize);
            accessRecords.observe(this, warningObserver);
        }
    }


    /**
     * Adapter for the type chips; keeps the fragment to read colors and to pass selection changes
     * back.
     */
    private static class SafetyTypeAdapter extends RecyclerView.Adapter<SafetyTypeViewHolder> {

        private List<SafetyTypeDtos> items = new ArrayList<>();
        private ComeHomeFragment fragment;

        private SafetyTypeAdapter(ComeHomeFragment fragment) {
            this.fragment = fragment;

        }

        /**
         * Copies into its own list; null or empty input clears every chip.
         */
        private void replaceItems(List<SafetyTypeDtos> dtosList) {
            items.clear();
            if (dtosList != null && !dtosList.isEmpty()) {
                items.addAll(dtosList);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public SafetyTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_house_search, parent, false);
            return new SafetyTypeViewHolder(view);

        }


        @Override
        public void onBindViewHolder(@NonNull SafetyTypeViewHolder holder, int position) {
            SafetyTypeDtos dtos = items.get(position);
            holder.nameView.setText(dtos.getBusiness_name());
            holder.nameView.setBackgroundResource(R.drawable.selector_brand_project_item);
            // The selected state drives the selector background; the text color is set separately
            // just below.
            holder.nameView.setSelected(dtos.isSelected());
            if (items.get(position).isSelected()) {
                holder.nameView.setTextColor(fragment.getResources().getColor(R.color.green_18b178));
            } else {
                holder.nameView.setTextColor(fragment.getResources().getColor(R.color.mine_text_lable_color));
            }
            // Clears every flag, marks this position and stores the item through the fragment,
            // which writes it to UserManager. Only then does it refresh, so the next loadWarnings
            // reads the new type. notifyDataSetChanged redraws every chip's colors.
            holder.nameView.setOnClickListener(v -> {
                for (SafetyTypeDtos item : items) {
                    item.setSelected(false);
                }
                items.get(position).setSelected(true);
                fragment.setSelectedType(dtos);
                fragment.refresh();
                notifyDataSetChanged();
            });

        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    private static class SafetyTypeViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        private SafetyTypeViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item);
        }
    }

    /**
     * Adapter for the warning rows; replaceItems serves the first page and appendItems serves
     * later pages.
     */
    private static class WarningAdapter extends RecyclerView.Adapter<WarningViewHolder> {

        private List<ComeHomeWarningBean> warnings = new ArrayList<>();
        private ComeHomeFragment fragment;

        private WarningAdapter(ComeHomeFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Adds after the current end and reports only that range, e.g. with 10 rows present and 5
         * new ones it reports an insertion at 10 of length 5. Null or empty input changes nothing
         * and sends no notification.
         */
        private void appendItems(List<ComeHomeWarningBean> accessDetails) {
            int count = warnings.size();
            int length = accessDetails == null ? 0 : accessDetails.size();
            if (length > 0) {
                warnings.addAll(accessDetails);
                notifyItemRangeInserted(count, length);
            }

        }

        /**
         * Null or empty input leaves the list empty, and a full redraw is still requested.
         */
        private void replaceItems(List<ComeHomeWarningBean> accessDetails) {
            warnings.clear();
            if (accessDetails != null && !accessDetails.isEmpty()) {
                warnings.addAll(accessDetails);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public WarningViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_come_home_list, parent, false);
            return new WarningViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull WarningViewHolder holder, int position) {
            // Text fields are set on both branches so that a recycled holder never keeps a
            // previous row's text.
            ComeHomeWarningBean warning = warnings.get(position);
            String roomName = warning.getRoom_name();
            String userName = warning.getUser_name();

            // log_time is shown as the value with seconds; warning_time is shown in the header
            // without seconds.
            Long schedule_time = warning.getLog_time();
            Long warning_time = warning.getWarning_time();
            String warning_type_name = warning.getWarning_type_name();
            String tip = warning.getTip();
            String timeDesc = warning.getTime_desc();

            if (!TextUtils.isEmpty(roomName)) {
                holder.roomNameView.setText(roomName);
            } else {
                holder.roomNameView.setText("");
            }
            if (!TextUtils.isEmpty(userName)) {
                holder.userNameView.setText(userName);
            } else {
                holder.userNameView.setText("");
            }

            if (!TextUtils.isEmpty(warning_type_name)) {
                holder.typeView.setText(warning_type_name);
            } else {
                holder.typeView.setText("");
            }
            // The type code picks the label color by exact match, and any unknown code gets the
            // default color. An empty code sets no color here, so the view keeps whatever color it
            // already has.
            if (!TextUtils.isEmpty(warning.getWarning_type())) {
                switch (warning.getWarning_type()) {

                    case "TWENTY_IN":
                    case "TWENTY_NOT_IN":
                    case "FIFTEEN_NOT_IN":
                        holder.typeView.setTextColor(fragment.getResources().getColor(R.color.color_f2bd06));
                        break;
                    case "NIGHT_NOT_IN":
                    case "THID_NOT_IN":
                        holder.typeView.setTextColor(fragment.getResources().getColor(R.color.price_text_color));
                        break;
                    default:
                        holder.typeView.setTextColor(fragment.getResources().getColor(R.color.mine_text_color));
                        break;
                }
            }

            if (!TextUtils.isEmpty(tip)) {
                holder.tipView.setText(tip);
            } else {
                holder.tipView.setText("");
            }
            if (schedule_time != null) {
                String times = DateUtils.format(schedule_time, "yyyy.MM.dd HH:mm:ss");
                holder.dateValueView.setText(times);
            } else {
                holder.dateValueView.setText("");
            }
            if (warning_time != null) {
                String times = DateUtils.format(warning_time, "yyyy.MM.dd HH:mm");
                holder.dateView.setText(times);
            } else {
                holder.dateView.setText("");
            }
            // Only null clears the label; an empty description still yields the appended
            // full-width colon on its own.
            if (timeDesc != null) {
                holder.dateLabelView.setText(timeDesc + "：");
            } else {
                holder.dateLabelView.setText("");
            }

        }

        @Override
        public int getItemCount() {
            return warnings == null ? 0 : warnings.size();
        }
    }

    private static class WarningViewHolder extends RecyclerView.ViewHolder {

        private TextView typeView;
        private TextView dateView;
        private TextView roomNameView;
        private TextView userNameView;
        private TextView dateLabelView;
        private TextView dateValueView;
        private TextView tipView;

        private WarningViewHolder(View itemView) {
            super(itemView);
            typeView = itemView.findViewById(R.id.type);
            dateView = itemView.findViewById(R.id.date);
            roomNameView = itemView.findViewById(R.id.room_name);
            userNameView = itemView.findViewById(R.id.name);
            dateLabelView = itemView.findViewById(R.id.date_lable);
            dateValueView = itemView.findViewById(R.id.date_value);
            tipView = itemView.findViewById(R.id.tip);
        }
    }

    /**
     * Null only clears the field and leaves UserManager's previous type in place, so the next
     * loadWarnings still filters by that stored type.
     */
    public void setSelectedType(SafetyTypeDtos dtos) {
        this.selectedType = dtos;
        if (dtos != null) {
            UserManager.getInstance().setSafetyType(dtos);
        }
    }
}
