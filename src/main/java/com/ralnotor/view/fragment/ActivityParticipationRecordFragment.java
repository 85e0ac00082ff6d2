/*
 * Shows the user's activity participation records as a paged list in a RecyclerView backed by
 * ActivitiesAdapter. PagingHelper2 calls loadPage with a page and size, and loadPage observes the
 * view model's list, replaces the adapter contents on page 0 or appends on later pages, toggles
 * the empty view, and reports the item count back to the pager. openDetail pushes the detail web
 * fragment for an activity id. TCAgent page tracking starts in initViews and ends in
 * onDestroyView.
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

//参与记录
public class ActivityParticipationRecordFragment extends MainActivityFragment {

    private RecyclerView recyclerView;//社区活动列表
    private ActivitiesAdapter adapter;
    private List<ActivitiesList> activities;
    private PagingHelper2 pager;
    /**
     * Replaced on every loadPage call, so it holds only the latest observer.
     */
    private Observer<ServerBean<CommunityActivitiesResponse>> observer;

    private RelativeLayout emptyDataView;

    private void initViews(View view){

        TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_huodongcanyujilu));

        view.findViewById(R.id.tool_bar).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        ((TextView) view.findViewById(R.id.title)).setText("参与记录");

        //空数据View
        emptyDataView = view.findViewById(R.id.empty_data_view);

        recyclerView = view.findViewById(R.id.activities_rv);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        adapter = new ActivitiesAdapter(getContext(), "LIST", this, false);
        recyclerView.setAdapter(adapter);

        // The pager calls loadPage with its own page numbers; refresh() triggers the first
        // request.
        pager = new PagingHelper2(recyclerView, (page, pageSize)->loadPage(page, pageSize), true, 0);
        pager.refresh();

        View.OnClickListener listener = view1 -> {
            if (view1.getId() == R.id.back){
                closeFragment();
            }
        };

        view.findViewById(R.id.back).setOnClickListener(listener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_activities, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Ends the tracking begun in initViews, so it spans the view's lifetime rather than pause
        // and resume.
        TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_huodongcanyujilu));
        super.onDestroyView();
    }

    private void loadPage(int page, int pageSize){
        observer = response -> {
            CommunityActivitiesResponse result = ServerBean.safeGetBizResponse(response);
            if (result != null){
                activities = result.getActivity_list();
                if (activities != null && !activities.isEmpty()){//有无数据
                    emptyDataView.setVisibility(View.GONE);
                    //更新社区活动列表
                    if (pager.getCurrentPage() == 0){
                        adapter.setActivities(activities);
                    }else {
                        adapter.addActivities(activities);
                    }

                }else {//为空或null时
                    // An empty list shows the empty view only on page 0, so items from earlier
                    // pages stay visible when a later page comes back empty.
                    if (pager.getCurrentPage() == 0) {
                        emptyDataView.setVisibility(View.VISIBLE);
                    }
                }
            }else {
                // A null business result counts as zero items for the pager.
                activities = null;
                if (pager.getCurrentPage() == 0) {
                    emptyDataView.setVisibility(View.VISIBLE);
                }
            }
            // Runs for every response, whether it is full, empty or null, passing the item count,
            // which is 0 when the list is null.
            pager.onLoadFinished(response, activities != null? activities.size() : 0);
        };

        //请求社区活动列表数据
        CommunityActivitiesViewModel model = ViewModelProviders.of(this).get(CommunityActivitiesViewModel.class);
        // Each call observes a newly returned LiveData with this fragment as owner.
        model.getCommunityActivitiesList(null, 1, page, pageSize).observe(this, observer);
    }

    //进入活动详情
    public void openDetail(int id){
        // The id goes to CommunActivitiesWebViewFragment.newInstance, and the fragment is pushed
        // with addFragment.
        addFragment(CommunActivitiesWebViewFragment.newInstance(id));
    }
}
