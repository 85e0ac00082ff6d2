/*
 * Shows a paged list of community notices. PagingHelper2 drives loading: initViews builds it with
 * a callback to requestNotices, loadData starts it, and each response handler reports back through
 * onLoadFinished. Page 0 replaces the adapter's contents and later pages append to them. The empty
 * layout is shown only when the first page comes back empty or fails. openDetail pushes
 * AnnoucementDetailFragment for the given notice id.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.NoticeList;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.NoticeListResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.view.adapter.AnnoucementAdapter;
import com.ralnotor.viewmodel.NoticeListViewModel;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class AnnouncementFragment extends MainActivityFragment {

    private RecyclerView recyclerView;
    private AnnoucementAdapter adapter;

    private PagingHelper2 pager;

    /**
     * Holds the last page received. Each response resets it to null first, so a failed response
     * passes a count of 0 to the pager.
     */
    private List<NoticeList> noticeList;
    private RelativeLayout emptyLayout;
    /**
     * Overwritten on every request. Each page gets its own observer, attached to the LiveData
     * returned for that page.
     */
    private Observer<ServerBean<NoticeListResponse>> observer;

    private void initViews(View view) {
        TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_shequgonggao));
        emptyLayout = view.findViewById(R.id.layout_empty_data);
        View toolBar = view.findViewById(R.id.tool_bar);
        toolBar.setBackgroundColor(Color.WHITE);
        TextView titleTV = view.findViewById(R.id.title);
        titleTV.setText("社区公告");
        View.OnClickListener listener = v -> {
            int id = v.getId();
            if (id == R.id.back) {
                closeFragment();
            }
        };
        view.findViewById(R.id.back).setOnClickListener(listener);
        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // 1 is RecyclerView's vertical orientation constant.
        manager.setOrientation(1);
        recyclerView.setLayoutManager(manager);
        // The adapter receives this fragment, which exposes openDetail for opening a notice.
        adapter = new AnnoucementAdapter(this, "LIST");
        recyclerView.setAdapter(adapter);

        // The adapter is already attached when the pager is created. The lambda is the only path
        // through which the pager asks for data.
        pager = new PagingHelper2(recyclerView, (page, pagesize)-> requestNotices(page, pagesize), true, 0);
        loadData();

    }

    private void loadData() {
        // Goes through the pager rather than calling requestNotices directly, so the pager's page
        // state covers the first load too.
        pager.refresh();
    }

    public void openDetail(String id) {
        addFragment(AnnoucementDetailFragment.newInstance(id));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_announcement_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_shequgonggao));
        super.onDestroyView();
    }

    private void requestNotices(int page, int pageSize) {
        // Scoping a view model to the fragment and observing with it as owner need it attached, so
        // a page request after detach is dropped.
        if (!isAdded()) {
            return;
        }
        observer = serverBean -> {
            NoticeListResponse response = ServerBean.safeGetBizResponse(serverBean);
            noticeList = null;
            if (response != null) {
                if (response != null) {
                    noticeList = response.getNotice_list();
                    if (noticeList == null || noticeList.isEmpty()) {
                        // An empty later page leaves the existing items and the empty layout as
                        // they were, so running out of pages does not blank the list.
                        if (pager.getCurrentPage() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        // the first page replaces the list, later pages append to it
                        if (pager.getCurrentPage() == 0) {
                            adapter.setNotices(noticeList);
                        } else {
                            adapter.addNotices(noticeList);
                        }
                    }
                } else {
                    if (pager.getCurrentPage() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (pager.getCurrentPage() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            // Always called, including on failure, with the item count: a page of 10 notices
            // passes 10, and a null or empty list passes 0.
            pager.onLoadFinished(serverBean, noticeList == null ? 0 : noticeList.size() );
        };
        ViewModelProviders.of(AnnouncementFragment.this).get(NoticeListViewModel.class)
                .getNoticeList(page, pageSize)
                .observe(AnnouncementFragment.this, observer );
    }
}
