/*
 * Lists activities under a horizontal strip of project filter chips. PagingHelper2 is given
 * loadActivities as its loader; the observer replaces the rows on page 0, appends them on later
 * pages, and reports the row count back through onLoadFinished. The selected project lives in
 * UserManager: loadActivities and loadProjects both read it there, and tapping a chip stores it
 * and refreshes. Unhiding the fragment also refreshes, and TCAgent page start and end are recorded
 * in initView and onDestroyView.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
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
import com.ralnotor.bean.ActivitiesList;
import com.ralnotor.bean.BrandProjectsBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.BrandProjectsResponse;
import com.ralnotor.bean.response.CommunityActivitiesResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.settings.UserManager;
import com.ralnotor.view.adapter.ActivitiesAdapter;
import com.ralnotor.viewmodel.CommunityActivitiesViewModel;
import com.ralnotor.viewmodel.MyFavorViewModel;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌公寓活动列表。
 * 详情复用原社区活动详情
 */
public class BrandActivitiesFragment extends MainActivityFragment {

    /**
     * Shown instead of the list when page 0 returns nothing or fails.
     */
    private RelativeLayout emptyView;
    private RecyclerView activitiesRecycler;
    private ActivitiesAdapter activitiesAdapter;
    /**
     * Replaced on every loadActivities call.
     */
    private Observer<ServerBean<CommunityActivitiesResponse>> activitiesObserver;
    private PagingHelper2 refreshController;
    /**
     * Rows of the latest response, or null after a failed one; used to compute the count passed to
     * onLoadFinished.
     */
    private List<ActivitiesList> activityList;
    /**
     * Mirror of the project stored in UserManager, re-read from there before each activities
     * request and each project list.
     */
    private BrandProjectsBean selectedProject;
    private RecyclerView filterRecycler;
    private ProjectAdapter projectAdapter;


    private void initView(View mainLayout) {
        // Paired with onPageEnd in onDestroyView using the same page label.
        TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_shequhuodong));
        View barLayout = mainLayout.findViewById(R.id.tool_bar);
        barLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.white));
        TextView title = mainLayout.findViewById(R.id.title);
        title.setText("兴趣活动");
        TextView menuText = mainLayout.findViewById(R.id.right_menu);
        menuText.setText("参与记录");
        mainLayout.findViewById(R.id.brand_project_filter_layout).setVisibility(View.VISIBLE);
        filterRecycler = mainLayout.findViewById(R.id.brand_project_filter);
        emptyView = mainLayout.findViewById(R.id.empty_data_view);
        activitiesRecycler = mainLayout.findViewById(R.id.activities_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        activitiesRecycler.setLayoutManager(layoutManager);
        activitiesAdapter = new ActivitiesAdapter(getContext(), "LIST", this, false);
        activitiesRecycler.setAdapter(activitiesAdapter);
        refreshController = new PagingHelper2(activitiesRecycler, this::loadActivities, true, 0);
        // The first page is requested before loadProjects runs, so it uses whatever project
        // UserManager already holds.
        refreshController.refresh();
        RecyclerView.LayoutManager filterLayoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) filterLayoutManager).setOrientation(RecyclerView.HORIZONTAL);
        filterRecycler.setLayoutManager(filterLayoutManager);
        projectAdapter = new ProjectAdapter(this);
        filterRecycler.setAdapter(projectAdapter);

        // The participation record opens only for a logged-in user; otherwise the login screen is
        // added instead.
        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.back:
                    closeFragment();
                    break;
                case R.id.right_menu:
                    if (UserManager.getInstance().getUserInfo() != null) {
                        addFragment(new ActivityParticipationRecordFragment());
                    } else {
                        addFragment(new LoginFragment());
                    }
                    break;
            }
        };
        mainLayout.findViewById(R.id.back).setOnClickListener(onClickListener);
        menuText.setOnClickListener(onClickListener);
        loadProjects();
    }

    /**
     * Builds the chips from the brand projects with a synthetic 全部 entry in front whose project id
     * is null. With a stored project, every chip's selected flag is reset by name, so exactly the
     * chips whose name matches are highlighted; with nothing stored, 全部 is highlighted and the
     * server items keep their own flags.
     */
    private void loadProjects() {
        ViewModelProviders.of(this).get(MyFavorViewModel.class)
                .getBrandProject()
                .observe(this, bean -> {
                    BrandProjectsResponse brandProjectsResponse = ServerBean.safeGetBizResponse(bean);
                    if (brandProjectsResponse != null) {
                        List<BrandProjectsBean> projects = brandProjectsResponse.getProjects();
                        if (projects != null) {
                            BrandProjectsBean project = new BrandProjectsBean();
                            project.setProject_id(null);
                            project.setProject_name("全部");
                            project.setSelected(true);
                            // Inserting at index 0 changes the response's own list in place.
                            projects.add(0, project);
                            selectedProject = UserManager.getInstance().getSelectedProject();
                            if (selectedProject != null) {
                                String project_name = selectedProject.getProject_name();
                                for (int i = 0; i < projects.size(); i++) {
                                    if (project_name.equals(projects.get(i).getProject_name())) {
                                        projects.get(i).setSelected(true);
                                    } else {
                                        projects.get(i).setSelected(false);
                                    }
                                }
                            }
                            projectAdapter.setProjects(projects);
                        }
                    }
                });
    }

    /**
     * Public so the chip adapter can restart paging after a tap.
     */
    public void refresh() {
        refreshController.refresh();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainLayout = inflater.inflate(R.layout.fragment_community_activities, container, false);
        initView(mainLayout);
        return mainLayout;
    }

    @Override
    public void onDestroyView() {
        TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_shequhuodong));
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The list is fetched again each time the fragment is unhidden.
        if (!hidden) {
            refresh();
        }
    }

    /**
     * Page 0 acts as a refresh: rows replace the list, and an empty or failed result swaps in
     * emptyView. On later pages rows are appended, and an empty or failed result leaves the list
     * as it is.
     */
    private void loadActivities(final int page, final int per) {
        activitiesObserver = new Observer<ServerBean<CommunityActivitiesResponse>>() {
            @Override
            public void onChanged(ServerBean<CommunityActivitiesResponse> bean) {
                CommunityActivitiesResponse response = ServerBean.safeGetBizResponse(bean);
                if (response != null) {
                    activityList = response.getActivity_list();
                    if (activityList == null || activityList.isEmpty()) {
                        if (refreshController.getCurrentPage() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            activitiesRecycler.setVisibility(View.GONE);
                        }
                    } else {
                        emptyView.setVisibility(View.GONE);
                        activitiesRecycler.setVisibility(View.VISIBLE);
                        if (refreshController.getCurrentPage() == 0) {
                            activitiesAdapter.setActivities(activityList);
                        } else {
                            activitiesAdapter.addActivities(activityList);
                        }
                    }
                } else {
                    activityList = null;
                    if (refreshController.getCurrentPage() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        activitiesRecycler.setVisibility(View.GONE);
                    }
                }
                // A failed or empty response reports 0 rows to PagingHelper2 together with the raw
                // bean.
                int size = activityList == null ? 0 : activityList.size();
                refreshController.onLoadFinished(bean, size);
            }
        };
        // A stored project sends its id and no stored project sends null; the 全部 chip also has a
        // null id, so both cases send the same request.
        selectedProject = UserManager.getInstance().getSelectedProject();
        if (selectedProject != null) {
            ViewModelProviders.of(this).get(CommunityActivitiesViewModel.class)
                    .getCommunityActivitiesList(selectedProject.getProject_id(), 0, page, per)
                    .observe(this, activitiesObserver);
        } else {
            ViewModelProviders.of(this).get(CommunityActivitiesViewModel.class)
                    .getCommunityActivitiesList(null, 0, page, per)
                    .observe(this, activitiesObserver);
        }
    }

    /**
     * A null project updates the field but leaves UserManager untouched, so the next load still
     * uses the earlier stored project.
     */
    public void saveSelectedProject(BrandProjectsBean project) {
        selectedProject = project;
        if (project != null) {
            UserManager.getInstance().setSelectedProject(project);
        }
    }

    /**
     * Opens the community activity web view for one activity id.
     */
    public void openActivityWebView(int activityId) {
        addFragment(CommunActivitiesWebViewFragment.newInstance(activityId));
    }

    /**
     * Drives the chip strip: a tap moves the highlight, stores the project and restarts the
     * activities list.
     */
    private static class ProjectAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        private List<BrandProjectsBean> projects = new ArrayList<>();
        private BrandActivitiesFragment fragment;

        private ProjectAdapter(BrandActivitiesFragment fragment) {
            super();
            this.fragment = fragment;
        }

        private void setProjects(List<BrandProjectsBean> projects) {
            this.projects.clear();
            if (projects != null && !projects.isEmpty()) {
                this.projects.addAll(projects);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_house_search, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            BrandProjectsBean item = projects.get(position);
            holder.itemText.setText(item.getProject_name());
            holder.itemText.setBackgroundResource(R.drawable.selector_brand_project_item);
            holder.itemText.setSelected(item.isSelected());
            // The text colour is set in code next to the selected state: green for the highlighted
            // chip, the label colour otherwise.
            if (projects.get(position).isSelected()) {
                holder.itemText.setTextColor(fragment.getResources().getColor(R.color.green_18b178));
            } else {
                holder.itemText.setTextColor(fragment.getResources().getColor(R.color.mine_text_lable_color));

            }
            // Clears every flag, marks the tapped chip, stores it through the fragment and
            // refreshes the activities before rebinding the chips; item is the same object as
            // projects.get(position).
            holder.itemText.setOnClickListener(v -> {
                for (BrandProjectsBean bean : projects) {

                    bean.setSelected(false);
                }
                projects.get(position).setSelected(true);
                fragment.saveSelectedProject(item);
                fragment.refresh();
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return projects == null ? 0 : projects.size();
        }
    }

    /**
     * Wraps the single text view of item_house_search, used here as a filter chip.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView itemText;

        private ItemViewHolder(View itemView) {
            super(itemView);
            itemText = itemView.findViewById(R.id.item);

        }
    }
}
