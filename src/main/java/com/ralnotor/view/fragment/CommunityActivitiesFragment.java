/*
 * Shows a paged, vertical list of community activities under a toolbar whose right menu opens the
 * participation record and whose back button closes the screen. onCreateView inflates the layout
 * and runs initViews, which attaches ActivitiesAdapter and a PagingHelper2 whose loader lambda
 * calls loadActivities with a page and a page size. Each response either replaces the adapter
 * contents (current page 0) or appends to them, toggles the empty-data view, and reports the
 * page's item count back to the paginator.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.ActivitiesList;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.CommunityActivitiesResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.view.adapter.ActivitiesAdapter;
import com.ralnotor.viewmodel.CommunityActivitiesViewModel;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

/**
 * 社区活动
 */
public class CommunityActivitiesFragment extends MainActivityFragment {

    private RecyclerView activitiesRecycler;
    private ActivitiesAdapter activitiesAdapter;

    private PagingHelper2 paginator;

    private Observer<ServerBean<CommunityActivitiesResponse>> responseObserver;
    /**
     * Holds only the last page received. Every response overwrites it, and a response with no
     * business body sets it to null, so onLoadFinished then sees a count of 0.
     */
    private List<ActivitiesList> activitiesList;
    private RelativeLayout emptyDataView;

    public CommunityActivitiesFragment() {
    }

    private void initViews(View parent) {
        // Page-start tracking call. onDestroyView makes the matching page-end call with the same
        // string, so the two bracket the lifetime of this view.
        TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_huodong));
        parent.findViewById(R.id.tool_bar).setBackgroundColor(ContextCompat.getColor(getContext(),R.color.white));
        TextView title = parent.findViewById(R.id.title);
        title.setText("社区活动");
        TextView rightMenu = parent.findViewById(R.id.right_menu);
        rightMenu.setText("参与记录");
        //活动列表无数据图片
        emptyDataView = parent.findViewById(R.id.empty_data_view);

        activitiesRecycler = parent.findViewById(R.id.activities_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        activitiesRecycler.setLayoutManager(layoutManager);

        // The adapter is handed this fragment, which exposes openActivityWebPage.
        activitiesAdapter = new ActivitiesAdapter(getContext(), "LIST",this,false);
        activitiesRecycler.setAdapter(activitiesAdapter);

        // Requests reach the server only through this lambda, which forwards the paginator's page
        // and page size to loadActivities. refresh() is called once here, after the adapter is
        // attached.
        paginator = new PagingHelper2(activitiesRecycler, (page, pageSize) -> loadActivities(page, pageSize), true, 0);
        paginator.refresh();

        View.OnClickListener clickListener = v -> {
            switch (v.getId()) {
                case R.id.right_menu:
                    addFragment(new ActivityParticipationRecordFragment());
                    break;
                case R.id.back:
                    closeFragment();
                    break;
            }
        };
        parent.findViewById(R.id.back).setOnClickListener(clickListener);
        rightMenu.setOnClickListener(clickListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_community_activities, container, false);
        initViews(parent);
        return parent;
    }

    @Override
    public void onDestroyView() {
        TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_huodong));
        super.onDestroyView();
    }

    private void loadActivities(int page, int pageSize) {
        // A new observer and a new observation are created for each page request. The ViewModel is
        // shared, since ViewModelProviders.of(this) returns the same instance for this fragment.
        responseObserver = serverBean -> {
            CommunityActivitiesResponse response = ServerBean.safeGetBizResponse(serverBean);
            if (response != null){
                activitiesList = response.getActivity_list();
                if (activitiesList == null || activitiesList.isEmpty()) {
                    // An empty later page leaves the shown items and the empty view as they are.
                    // Only an empty first page (current page 0) shows the empty view.
                    if (paginator.getCurrentPage() == 0) {
                        emptyDataView.setVisibility(View.VISIBLE);
                    }
                } else {
                    emptyDataView.setVisibility(View.GONE);
                    // Page 0 replaces the adapter contents and any other page appends. For
                    // example, page 0 with 10 items followed by page 1 with 4 leaves 14 rows.
                    if (paginator.getCurrentPage() == 0) {
                        activitiesAdapter.setActivities(activitiesList);
                    } else {
                        activitiesAdapter.addActivities(activitiesList);
                    }
                }
            } else {
                activitiesList = null;
                if (paginator.getCurrentPage() == 0) {
                    emptyDataView.setVisibility(View.VISIBLE);
                }
            }
            // Runs on every response, failures included, with the size of this page only, not the
            // running total.
            paginator.onLoadFinished(serverBean, activitiesList != null ? activitiesList.size():0);
        };
        ViewModelProvider viewModelProvider = ViewModelProviders.of(this);
        CommunityActivitiesViewModel viewModel = viewModelProvider.get(CommunityActivitiesViewModel.class);
        viewModel.getRoomActivitiesList(page, pageSize).observe(this, responseObserver);
    }

    public void openActivityWebPage(int activityId) {
        addFragment(CommunActivitiesWebViewFragment.newInstance(activityId));
    }
}
