/*
 * Shows a paged list of complaints and suggestions, with an empty-state view, a back button, and a
 * button that opens the complaint form, or the login screen when no user is logged in. initView
 * builds the views and a PagingHelper2 whose loader calls loadData. On its first call, loadData
 * registers one observer on the ActivitiesViewModel result; later calls only request pages. The
 * observer replaces the adapter contents when the paginator's current page is 0, appends them
 * otherwise, and then reports the item count back to the paginator. onResume and onPause report
 * page start and end to TCAgent, guarded by the pageStarted flag.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnotor.R;
import com.ralnotor.bean.ComplaintsInfoDtos;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.PublicitylistResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.settings.UserManager;
import com.ralnotor.global.App;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.ActivitiesViewModel;
import com.ralnotor.widget.SimpleItemDecoration;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 投诉建议列表
 */
public class PublicitylistFragment extends MainActivityFragment {
    private RecyclerView recyclerView;
    private ComplaintAdapter adapter;
    private RelativeLayout emptyLayout;
    /**
     * Sends page requests into loadData and is told about each result through onLoadFinished.
     */
    private PagingHelper2 paginator;
    /**
     * Holds only the page received last, not the whole list; the adapter keeps the accumulated
     * items.
     */
    private List<ComplaintsInfoDtos> complaints;

    protected void initView(View view) {
        View toolBar = view.findViewById(R.id.tool_bar);
        toolBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        TextView title = view.findViewById(R.id.title);
        title.setText("反馈建议");

        emptyLayout = view.findViewById(R.id.layout_empty_data);

        // The login state is read on every click rather than once, so logging in through the
        // LoginFragment opened here changes what the next tap on the complaint button does.
        View.OnClickListener listener = v -> {
            boolean isLogin = UserManager.getInstance().getUserInfo() != null;

            switch (v.getId()) {
                case R.id.back: {
                    closeFragment();
                    break;
                }
                case R.id.tousu: {
                    if (isLogin) {
                        addFragment(CreateComplaintFragment.newInstance(null));
                    } else {
                        addFragment(new LoginFragment());
                    }
                    break;
                }
            }
        };
        view.findViewById(R.id.tousu).setOnClickListener(listener);

        view.findViewById(R.id.back).setOnClickListener(listener);

        recyclerView = view.findViewById(R.id.publicity_recyclerview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        int spaceValue = this.getResources().getDimensionPixelSize(R.dimen.dp_10);
        SimpleItemDecoration simpleItemDecoration = new SimpleItemDecoration(1, spaceValue, 0, null, null);
        recyclerView.addItemDecoration(simpleItemDecoration);

        adapter = new ComplaintAdapter(this);
        recyclerView.setAdapter(adapter);


        // Page requests from the paginator are routed to loadData. refresh() is called only after
        // the adapter and layout manager are set, because loaded rows are written into that
        // adapter.
        paginator = new PagingHelper2(recyclerView, (pageNumber, pageSize) -> {
            loadData(pageNumber, pageSize);
        }, true, 0);
        paginator.refresh();

    }

    /**
     * Keeps its own list of complaint items, copied in by addData and setData. It holds the
     * fragment so that Glide requests follow the fragment's lifecycle.
     */
    private static class ComplaintAdapter extends RecyclerView.Adapter<ComplaintViewHolder> {
        private List<ComplaintsInfoDtos> dataList = new ArrayList<>();
        private PublicitylistFragment fragment;

        private ComplaintAdapter(PublicitylistFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Appends a page and notifies just the inserted range. For example, with 20 items shown
         * and 20 new ones, it calls notifyItemRangeInserted(20, 20). A null or empty page is
         * ignored and sends no notification.
         */
        private void addData(List<ComplaintsInfoDtos> subList) {
            int start = dataList.size();
            int addCount = subList == null ? 0 : subList.size();
            if (addCount > 0) {
                dataList.addAll(subList);

                notifyItemRangeInserted(start, addCount);
            }
        }

        /**
         * Replaces everything when the first page loads. notifyDataSetChanged runs even when the
         * new list is null or empty, so the list is redrawn with no rows.
         */
        private void setData(List<ComplaintsInfoDtos> newList) {
            dataList.clear();
            if (newList != null && !newList.isEmpty()) {
                dataList.addAll(newList);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        @NonNull
        public ComplaintViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_publicity, viewGroup, false);
            return new ComplaintViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ComplaintViewHolder complaintViewHolder, int i) {
            // Every field below is set in both branches because view holders are recycled; leaving
            // one unset would show a value from an earlier item.
            ComplaintsInfoDtos complaintsInfoDtos = dataList.get(i);


            if (!TextUtils.isEmpty(complaintsInfoDtos.getUser_image_href())) {
                RequestOptions options = new RequestOptions().transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()).placeholder(R.mipmap.tousu_head_default);
                Glide.with(fragment).load(complaintsInfoDtos.getUser_image_href()).apply(options).into(complaintViewHolder.headImage);
            } else {
                // Clearing cancels any Glide load still pending for this recycled view, so an
                // avatar from a previous item cannot replace the default image afterwards.
                Glide.with(fragment).clear(complaintViewHolder.headImage);
                complaintViewHolder.headImage.setImageResource(R.mipmap.tousu_head_default);
            }
            // names longer than four characters are shortened with an ellipsis
            String name = complaintsInfoDtos.getComplaints_name();
            if (!TextUtils.isEmpty(name)) {
                if (name.length() > 4) {
                    // For example, a six-character name keeps its first four characters followed
                    // by three dots, while a name of exactly four characters is shown whole.
                    String substring = name.substring(0, 4);
                    complaintViewHolder.nameText.setText(substring + "...");
                } else {
                    complaintViewHolder.nameText.setText(name);
                }
            } else {
                complaintViewHolder.nameText.setText("");
            }

            if (!TextUtils.isEmpty(complaintsInfoDtos.getComplaints_user_phone())) {

                complaintViewHolder.phoneText.setText(complaintsInfoDtos.getComplaints_user_phone());
            } else {
                complaintViewHolder.phoneText.setText("");
            }

            if (!TextUtils.isEmpty(complaintsInfoDtos.getContent())) {
                complaintViewHolder.contentText.setText(complaintsInfoDtos.getContent());
            } else {
                complaintViewHolder.contentText.setText("");
            }

            // A create time of 0 counts as missing and leaves the date blank.
            if (complaintsInfoDtos.getCreate_time() != 0) {

                complaintViewHolder.timeText.setText(DateUtils.format(complaintsInfoDtos.getCreate_time(), "yyyy.MM.dd"));
            } else {
                complaintViewHolder.timeText.setText("");
            }

            // The result row is shown only when the status is exactly FIXED. Calling equals on the
            // constant means a null status simply hides the row.
            if ("FIXED".equals(complaintsInfoDtos.getComplaints_status())) {
                complaintViewHolder.resultLayout.setVisibility(View.VISIBLE);

            } else {
                complaintViewHolder.resultLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(complaintsInfoDtos.getDeal_contemt())) {
                String result = "处理结果：" + complaintsInfoDtos.getDeal_contemt();
                SpannableString ss = new SpannableString(result);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(App.getInstance().getResources().getColor(R.color.green_18b178));
                // The span covers characters 0 to 5, which is exactly the five-character label
                // prefix, so only the label is coloured and the handling text keeps its default
                // colour.
                ss.setSpan(foregroundColorSpan, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                complaintViewHolder.resultText.setText(ss);
            } else {
                complaintViewHolder.resultText.setText("");
            }
        }
    }

    /**
     * Looks up each row's child views once per inflated item, so binding does not search the view
     * tree every time.
     */
    private static class ComplaintViewHolder extends RecyclerView.ViewHolder {
        private ImageView headImage;
        private TextView nameText, phoneText, timeText, contentText, resultText;

        private LinearLayout resultLayout;

        private ComplaintViewHolder(View view) {
            super(view);
            headImage = view.findViewById(R.id.head);
            nameText = view.findViewById(R.id.name);
            phoneText = view.findViewById(R.id.phone);
            timeText = view.findViewById(R.id.time);
            resultLayout = view.findViewById(R.id.result_layout);
            contentText = view.findViewById(R.id.content);
            resultText = view.findViewById(R.id.result);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publicity_list, container, false);
        initView(view);
        return view;
    }


    @Override
    public void onPause() {
        // Paired with onPageStart in onResume. The end is reported once for each reported start.
        if (pageStarted) {
            pageStarted = false;
            // Uses the same context source and page name string as onPageStart, so the end report
            // matches the start report.
            TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_tousujianyi));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_tousujianyi));
        pageStarted = true;
    }

    private boolean pageStarted;

    private Observer<ServerBean<PublicitylistResponse>> responseObserver;

    private void loadData(int pageNumber, int pageSize) {
        // the first call registers the observer, later calls only request the page
        if (responseObserver == null) {
            // Page 0 decides between the empty view and the list and replaces the rows; any later
            // page only appends.
            responseObserver = response -> {
                PublicitylistResponse data = ServerBean.safeGetBizResponse(response);

                if (null != data) {
                    complaints = data.getComplaints_info_dtos();

                    if (paginator.getCurrentPage() == 0) {
                        if (complaints == null || complaints.isEmpty()) {
                            recyclerView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            adapter.setData(complaints);
                        }
                    } else {
                        adapter.addData(complaints);
                    }
                } else {
                    // A missing body clears complaints so the paginator is told 0 items. The empty
                    // view is forced only on the first page, so a failed later page keeps the rows
                    // already shown.
                    complaints = null;
                    if (paginator.getCurrentPage() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Runs for every response, including failed ones, with the size of this page only;
                // for example, a page of 20 reports 20 and a null page reports 0.
                paginator.onLoadFinished(response, complaints != null ? complaints.size() : 0);
            };

            ActivitiesViewModel viewModel = ViewModelProviders.of(this).get(ActivitiesViewModel.class);
            // The observer is bound to this fragment's lifecycle, so results arrive only while it
            // is at least started, and the registration ends when it is destroyed.
            viewModel.getPublicityList(pageNumber, 20).observe(this, responseObserver);

        } else {
            ActivitiesViewModel viewModel = ViewModelProviders.of(this).get(ActivitiesViewModel.class);
            viewModel.getPublicityList(pageNumber, pageSize);
        }
    }
}
