/*
 * Shows the user's favorited activities as a paged list and lets a long-pressed row be acted on
 * through a popup menu. initView registers for FavorActivityEvent, builds the adapter and a
 * PagingHelper2 whose callback calls loadActivities, then starts the first refresh. Each response
 * is unwrapped into AppActivityDtoBean rows. On page 0 they replace the adapter contents; on later
 * pages they are appended. shownActivities mirrors the adapter in the same way, so the popup
 * handlers can clear every row's selection flag. A favor request from the popup goes through
 * submitFavor and, on success, reloads the list.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.bean.AppActivityDtoBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserFavorResultBean;
import com.ralnotor.bean.event.FavorActivityEvent;
import com.ralnotor.bean.request.UserFavorRequest;
import com.ralnotor.bean.response.UserFavorResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.view.adapter.MyFavorActivitiesAdapter;
import com.ralnotor.viewmodel.HouseSearchViewModel;
import com.ralnotor.viewmodel.MyFavorViewModel;
import com.ralnotor.widget.FragmentLinearLayout;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFavorActivityFragment extends MainActivityFragment {

    /**
     * Drives paging: its callback runs loadActivities, and its current page number decides whether
     * rows are replaced or appended and when the empty view shows.
     */
    private PagingHelper2 pageLoader;

    private RelativeLayout emptyView;

    private RecyclerView recyclerView;

    private MyFavorActivitiesAdapter adapter;

    private Observer<ServerBean<UserFavorResponse>> responseObserver;

    private List<UserFavorResultBean> results;

    private List<AppActivityDtoBean> activities;

    /**
     * Every activity row handed to the adapter so far, replaced when page 0 loads and extended for
     * later pages; it starts empty so the popup handlers can iterate it before any load.
     */
    private List<AppActivityDtoBean> shownActivities = new ArrayList<>();

    public static Fragment newInstance() {
        return new MyFavorActivityFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_my_favor_content, container, false);
        this.initView(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        // initView registers on every view creation, so unregistering here keeps registration
        // paired with the view; EventBus rejects a second register of the same subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FavorActivityEvent event) {
        // Any non-null FavorActivityEvent reloads the list through pageLoader.
        if (event == null)
            return;
        pageLoader.refresh();
    }

    @Override
    public void onPause() {
        // The analytics page end is reported only while the fragment is not hidden; onResume
        // reports the matching page start under the same string resource.
        if (!isHidden()){
            TCAgent.onPageEnd(getActivity().getApplicationContext(),getString(R.string.td_wodeguanzhu_huodong));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity().getApplicationContext(),getString(R.string.td_wodeguanzhu_huodong));
    }

    /**
     * Creates the views, the adapter and pageLoader that every other member relies on, so it has
     * to run before any load or popup.
     */
    protected void initView(final View v) {
        EventBus.getDefault().register(this);
        FragmentLinearLayout parent = (FragmentLinearLayout) v.findViewById(R.id.parent);
        parent.setBackgroundColor(getResources().getColor(R.color.main_bg));
        emptyView = v.findViewById(R.id.layout_empty_data);
        TextView tvEmptyDesc = v.findViewById(R.id.text);
        tvEmptyDesc.setText("当前尚无活动");
        recyclerView = v.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MyFavorActivitiesAdapter(getContext(), "LIST", this);
        recyclerView.setAdapter(adapter);
        pageLoader = new PagingHelper2(recyclerView, (page, pageSize) -> {
            this.loadActivities(page, pageSize);
        }, true, 0);
        // Page number and page size come from PagingHelper2 and go straight into loadActivities;
        // this refresh starts the first load.
        pageLoader.refresh();
    }

    /**
     * Opens the web view fragment for one community activity id on top of this screen through
     * addFragment.
     */
    public void openCommunityActivity(int id){
        final CommunActivitiesWebViewFragment fragment =  CommunActivitiesWebViewFragment.newInstance(id);
        addFragment(fragment);
    }

    private void loadActivities(int page, int pageSize) {

        // A new observer is built for each page request and replaces the stored reference; it is
        // attached below to the LiveData for that page.
        this.responseObserver = responseBean -> {
            UserFavorResponse favorResponse = ServerBean.safeGetBizResponse(responseBean);
            if (favorResponse != null) {
                results = favorResponse.getResult();
                // activities is rebuilt on every response and holds only the latest page, not
                // every row the adapter shows. The popup handlers iterate shownActivities instead.
                activities = new ArrayList<>();
                if (results!=null){
                    for (int i = 0; i < results.size(); i++) {
                        activities.add(results.get(i).getApp_activity_dto());
                    }
                }

                // An empty page switches to the empty view only when it is the first page; an
                // empty later page leaves the rows already shown untouched.
                if (activities == null || activities.isEmpty()) {
                    if (pageLoader.getCurrentPage() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Page 0 replaces both the adapter contents and shownActivities; later pages
                    // append to both, e.g. 10 rows shown plus a page of 10 gives 20 in each.
                    if (pageLoader.getCurrentPage() == 0) {
                        adapter.setActivities(activities);
                        shownActivities = new ArrayList<>(activities);
                    } else {
                        adapter.addActivities(activities);
                        shownActivities.addAll(activities);
                    }
                }
            } else {
                // With no business response, results is cleared so the count reported below
                // becomes 0, and only the first page switches to the empty view.
                results = null;
                if (pageLoader.getCurrentPage() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
            // The count passed here is the raw result count, or 0 when there is no business
            // response or the list is null.
            pageLoader.onLoadFinished(responseBean, results != null ? results.size() : 0);
        };

        MyFavorViewModel viewModel = ViewModelProviders.of(this).get(MyFavorViewModel.class);
        // Activities are requested with business type ACTIVITY, the same type the popup sends back
        // in its favor request.
        viewModel.getFavorList(page, pageSize,"ACTIVITY").observe(this, responseObserver);
    }

    /**
     * Observes the favor call's result: success reloads the list through pageLoader, failure shows
     * the server message as a toast only when it is non-empty, and a null response is ignored.
     */
    public void submitFavor(UserFavorRequest request) {
        ViewModelProviders.of(this).get(HouseSearchViewModel.class)
                .userFavor(request).observe(this, serverBean -> {
            if (serverBean != null) {
                if (ServerBean.isSuccessful(serverBean)) {
                    pageLoader.refresh();
                } else {
                    if (!TextUtils.isEmpty(serverBean.getMessage())) {
                        Toast.makeText(getContext(), serverBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    private PopupWindow popupWindow;
    /**
     * Touch point in screen pixels that showPopupMenu anchors the popup to; these fields are
     * public and not assigned in this class, so they must be set before showPopupMenu runs.
     */
    public int touchX;
    public int touchY;

    //屏幕高、宽度
    public int screenHeight;
    public int screenWidth;

    /**
     * Shows a popup at the last touch point; its menu_item1 sends a favor request of type ACTIVITY
     * for businessId and then clears the selection flag on all shown rows.
     */
    public void showPopupMenu(View view, final long businessId) {
        //获取屏幕的高度
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        //获取屏幕的宽度
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_colloct_layout, null);
        View.OnClickListener menuItemOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                UserFavorRequest request = new UserFavorRequest();
                request.setBusiness_type("ACTIVITY");
                request.setBusiness_id(businessId);
                submitFavor(request);
                // dismiss() also runs the dismiss listener registered below, which clears the same
                // flags again.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    for (AppActivityDtoBean bean : shownActivities) {
                        if (bean == null)
                            continue;
                        bean.setSelect(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        };
        contentView.findViewById(R.id.menu_item1).setOnClickListener(menuItemOnClickListener);

        // The popup is focusable, and the background drawable set next lets a touch outside it
        // dismiss it.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setBackgroundDrawable(new ColorDrawable());
        int[] location = new int[2];
        //测量contentView
        contentView.measure(0, 0);
        //获取contentView的高、宽
        int contentHeight = contentView.getMeasuredHeight();
        int contentWidth = contentView.getMeasuredWidth();
        //在控件上方显示
        if (touchY > (screenHeight / 2)) {
            // In the lower half of the screen the popup is raised by its own height so it opens
            // above the touch; e.g. with a screen height of 1920, a touch at y=1500 and a
            // 200-pixel-tall popup give y=1300, while y=400 stays 400.
            location[1] = touchY - contentHeight;
        } else {
            location[1] = touchY;
        }
        // In the right half the popup moves left by its width; with a screen width of 1080, touch
        // x=900 and a 300-pixel-wide popup give 600, and the 20-pixel shift below makes 620, while
        // x=100 ends at 120.
        if (touchX > (screenWidth / 2)) {
            location[0] = touchX - contentWidth;
        } else {
            location[0] = touchX;
        }
        location[0] = location[0] + 20;

        popupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, location[0], location[1]);

        // Any dismissal clears every shown row's selection flag and redraws the list, so no row
        // stays highlighted after the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // popup is dismissed
                for (AppActivityDtoBean bean : shownActivities) {
                    if (bean == null)
                        continue;
                    bean.setSelect(false);
                }
                adapter.notifyDataSetChanged();
            }
        });

    }


}
