/*
 * Shows the house list for one city, with a city picker and a filter overlay for project, room
 * type, price range and orientation. Filter choices are stored in the UserManager singleton as the
 * user makes them. searchHouses later reads them, together with cityId and the two price edits, to
 * build one request, and groups the response per project for the pinned-header list. initViews
 * must run first: it binds the views, reads the stored city id, starts the city, house and project
 * loads, and registers for EventBus events. City changes go through applyCitySelection, which
 * resets filters and reloads projects and houses. A known location may also be reverse-geocoded on
 * a worker thread to offer a switch to the city the user is in.
 */
package com.ralnotor.view.fragment;

import android.Manifest;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.CityBean;
import com.ralnotor.bean.HouseGtolistBean;
import com.ralnotor.bean.ProjectBean;
import com.ralnotor.bean.ProjectGroupDtolistBean;
import com.ralnotor.bean.RoomTypes;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.FavorEvent;
import com.ralnotor.bean.request.HouseSearchRequest;
import com.ralnotor.bean.response.BrandDetailBean;
import com.ralnotor.bean.response.CityListResponse;
import com.ralnotor.bean.response.HouseResponse;
import com.ralnotor.bean.response.HouseSearchResponse;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.storage.DensityUtils;
import com.ralnotor.util.PermissionDialog;
import com.ralnotor.view.adapter.CityListAdapter;
import com.ralnotor.view.customview.expand.ExpandableGroup;
import com.ralnotor.view.customview.pinnedhead.PinnedHeaderItemDecoration;
import com.ralnotor.view.customview.pinnedhead.PinnedHeaderRecyclerView;
import com.ralnotor.view.customview.seekbar.RangeSeekBar;
import com.ralnotor.view.customview.seekbar.OnRangeChangedListener;
import com.ralnotor.viewmodel.ActivitiesViewModel;
import com.ralnotor.viewmodel.HouseSearchViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds view references and local filter lists for the house tab; the chosen filter values live in
 * UserManager, so they outlast hiding and showing this fragment and are read back in
 * onHiddenChanged.
 */
public class HouseSearchFragment extends MainActivityFragment {
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout emptyLayout, messageLayout;
    private ProgressBar progressBar;
    /**
     * Pending location permission request; kept only until onRequestPermissionsResult forwards one
     * result to it and clears it.
     */
    private PermissionDialog permissionRequester;
    /**
     * Project filter entries headed by a 不限 entry; null until the first non-empty project list
     * arrives, and its size picks the filter panel height.
     */
    private List<ProjectBean> projectList;
    /**
     * Room type filter entries headed by a 不限 entry; null until projects with data arrive, and its
     * size picks the panel height for the room type tab.
     */
    private List<RoomTypes> roomTypeList;
    private String localityName; //当前城市
    /**
     * Read from the SWICH_CITY_ID preference at start-up and replaced whenever a city is applied;
     * searchHouses parses it with Integer.parseInt, so when non-empty it must hold digits.
     */
    private String cityId;  // 当前城市id
    /**
     * A single instance is reused for every city prompt and set to null in onDestroyView, so the
     * next prompt builds a fresh one with the current context.
     */
    private Dialog dialogLocationTip;  // 选择城市弹出框
    private RecyclerView cityRecycler, shequRecycler, fangxingRecycler;
    private List<CityBean> cityList;
    /**
     * True means the city list is closed, so the next tap on locationText opens it;
     * markCityListClosed sets it back to true.
     */
    private boolean cityListIsShowBool = true;
    private LinearLayout switchLayout, cityLayout, filterView, priceLayout, nearbyLayout;
    private TabLayout tabLayout;
    private EditText startPriceEdit, endPriceEdit;
    private RangeSeekBar priceSeekBar;
    private TextView unlimitedText, southText, northText, eastText, westText, locationText;
    private PinnedHeaderRecyclerView houseRecyclerView;   // 房源分组列表
    private LinearLayout searchButton;
    private LinearLayout filterContent;
    private ImageView filterButton;
    private GridLayoutManager projectLayoutManager, roomTypeLayoutManager;
    private ProjectFilterAdapter projectAdapter;
    private RoomTypeFilterAdapter roomTypeAdapter;
    private CityListAdapter cityAdapter;
    private HouseListAdapter houseAdapter;
    /**
     * Copy of the city held by UserManager, refreshed in onHiddenChanged and applyCitySelection.
     */
    private CityBean selectedCity;
    private Observer<ServerBean<HouseResponse>> houseLiveData;
    private Observer<ServerBean<HouseSearchResponse>> searchLiveData;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_house_tab, container, false);
        initViews(rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (dialogLocationTip != null && dialogLocationTip.isShowing()) {
            dialogLocationTip.dismiss();
        }
        dialogLocationTip = null;
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Prices are parsed from UserManager strings with Float.parseFloat, so they must be
        // numeric; within this class resetFilters and the slider listener store whole-number
        // strings such as "2500".
        if (!hidden) {
            // 切换朝向
            updateDirectionSelection(UserManager.getInstance().getOrientation());

            // 切换价格
            priceSeekBar.setValue(Float.parseFloat(UserManager.getInstance().getStartPrice()), Float.parseFloat(UserManager.getInstance().getEndPrice()));
            // previousCityId keeps the id in use before this sync; applyCitySelection runs only
            // when the stored city id differs from it, so returning to the tab with the same city
            // leaves list and filters untouched.
            String previousCityId = cityId;
            selectedCity = UserManager.getInstance().getCity();
            if (selectedCity != null){
                cityId = UserManager.getInstance().getCity().getCity_id();
            }
            // 切换城市
            if (selectedCity != null && !TextUtils.equals(previousCityId, selectedCity.getCity_id())) {
                applyCitySelection();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FavorEvent event) {
        if (event == null) return;

        searchHouses();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionRequester != null) {
            permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
            permissionRequester = null;
        }
    }



    /**
     * Binds every view, sets up the three grids and the price slider, and wires one shared click
     * listener. It then starts loads in this order: city list, houses, projects for cityId.
     * EventBus registration is the last step, so events only arrive once all views are bound.
     */
    private void initViews(View rootView) {
        progressBar = rootView.findViewById(R.id.progressBar);
        emptyLayout = rootView.findViewById(R.id.layout_empty_data);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.green_18b178));
        // Pull-to-refresh reruns searchHouses; the search callback turns the spinner off in every
        // outcome.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                searchHouses();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        houseRecyclerView = rootView.findViewById(R.id.recyclerView);
        houseRecyclerView .setLayoutManager(layoutManager);
        houseRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        houseAdapter = new HouseListAdapter(this);
        houseRecyclerView .setAdapter(houseAdapter);

        TextView headerTitle = rootView.findViewById(R.id.home_title);
        headerTitle.setText("房源");
        locationText = rootView.findViewById(R.id.location);
        filterButton = rootView.findViewById(R.id.filter);
        filterButton.setVisibility(View.VISIBLE);
        messageLayout = rootView.findViewById(R.id.message_layout);
        messageLayout.setVisibility(View.GONE);
        switchLayout = rootView.findViewById(R.id.swich);
        cityRecycler = (RecyclerView) rootView.findViewById(R.id.city_recycler);
        // City picker shows three cities per row; nested scrolling is turned off so the grid does
        // not scroll on its own inside its parent.
        GridLayoutManager cityManager = new GridLayoutManager(getContext(), 3);
        cityRecycler.setLayoutManager(cityManager);
        cityRecycler.setNestedScrollingEnabled(false);
        cityAdapter = new CityListAdapter(this);
        cityRecycler.setAdapter(cityAdapter);
        cityLayout = (LinearLayout) rootView.findViewById(R.id.city_layout);
        filterView = (LinearLayout) rootView.findViewById(R.id.filter_view);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        startPriceEdit = (EditText) rootView.findViewById(R.id.start);
        endPriceEdit = (EditText) rootView.findViewById(R.id.end);
        priceSeekBar = (RangeSeekBar) rootView.findViewById(R.id.seekBar);
        priceSeekBar.setTypeface(Typeface.DEFAULT_BOLD);
        // The slider starts at the full 0 to 10000 span, the same bounds searchHouses and
        // resetFilters use as defaults.
        priceSeekBar.setValue(0, 10000);
        priceSeekBar.setRange(0, 10000, 100);
        priceSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                startPriceEdit.setText(String.valueOf((int)min));
                endPriceEdit.setText(String.valueOf((int)max));
                UserManager.getInstance().setStartPrice(String.valueOf((int)min));
                UserManager.getInstance().setEndPrice(String.valueOf((int)max));
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });

        //社区
        shequRecycler = (RecyclerView) rootView.findViewById(R.id.shequ_content);
        // Project grid uses two columns; updateFilterHeightByProjects sets the span count to 2 in
        // every branch.
        projectLayoutManager = new GridLayoutManager(getContext(), 2);
        shequRecycler.setLayoutManager(projectLayoutManager);
        shequRecycler.setNestedScrollingEnabled(false);
        projectAdapter = new ProjectFilterAdapter(this);
        shequRecycler.setAdapter(projectAdapter);

        //房型
        fangxingRecycler = (RecyclerView) rootView.findViewById(R.id.fangxing_content);
        // Room types are laid out four per row; the height steps in updateFilterHeightByRoomTypes
        // change at 5 and 9 entries, that is, after one and two full rows.
        roomTypeLayoutManager = new GridLayoutManager(getContext(), 4);
        fangxingRecycler.setLayoutManager(roomTypeLayoutManager);
        fangxingRecycler.setNestedScrollingEnabled(false);
        roomTypeAdapter = new RoomTypeFilterAdapter(this);
        fangxingRecycler.setAdapter(roomTypeAdapter);

        //价格
        priceLayout = (LinearLayout) rootView.findViewById(R.id.jiage_content);
        //朝向
        nearbyLayout = (LinearLayout) rootView.findViewById(R.id.chaoxaing_content);

        unlimitedText = (TextView) rootView.findViewById(R.id.chaoxaing_buxian);
        // The orientation highlight starts on unlimitedText until updateDirectionSelection changes
        // it.
        unlimitedText.setSelected(true);
        southText = (TextView) rootView.findViewById(R.id.chaoxaing_nan);
        northText = (TextView) rootView.findViewById(R.id.chaoxaing_bei);
        eastText = (TextView) rootView.findViewById(R.id.chaoxaing_dong);
        westText = (TextView) rootView.findViewById(R.id.chaoxaing_xi);

        filterContent = (LinearLayout) rootView.findViewById(R.id.filter_content);
        searchButton = (LinearLayout) rootView.findViewById(R.id.search);

        // One listener serves every clickable view and switches on the view id.
        View.OnClickListener onClickListener = v -> {
            switch (v.getId()){
                case R.id.location: // 切换城市
                    filterView.setVisibility(View.GONE);
                    // Opens the city list with an up arrow when it is closed; otherwise hides it
                    // and restores the down arrow through markCityListClosed. The filter view is
                    // hidden first in both cases, so the city list and filters never show
                    // together.
                    if (cityListIsShowBool){
                        cityListIsShowBool = false;
                        switchLayout.setVisibility(View.VISIBLE);
                        cityLayout.setVisibility(View.VISIBLE);
                        Drawable up = getResources().getDrawable(R.mipmap.switch_city_up);
                        up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
                        locationText.setCompoundDrawables(null, null, up, null);
                    }else{
                        switchLayout.setVisibility(View.GONE);
                        cityLayout.setVisibility(View.GONE);
                        markCityListClosed();
                    }
                    break;
                case R.id.filter:   // 筛选
                    showFilterPanel();
                    break;
                // Each orientation option writes its string to UserManager, then highlights it.
                // The same strings are matched in updateDirectionSelection and sent as the request
                // orientation.
                case R.id.chaoxaing_buxian:     // 房源朝向 不限
                    UserManager.getInstance().setOrientation("不限");
                    updateDirectionSelection("不限");
                    break;
                case R.id.chaoxaing_nan:    //南
                    UserManager.getInstance().setOrientation("南");
                    updateDirectionSelection("南");
                    break;
                case R.id.chaoxaing_bei:    // 北
                    UserManager.getInstance().setOrientation("北");
                    updateDirectionSelection("北");
                    break;
                case R.id.chaoxaing_dong: // 东
                    UserManager.getInstance().setOrientation("东");
                    updateDirectionSelection("东");
                    break;
                case R.id.chaoxaing_xi:   // 西
                    UserManager.getInstance().setOrientation("西");
                    updateDirectionSelection("西");
                    break;
                // The search button and the area outside the panel both close the overlay and run
                // a new search with the stored filters.
                case R.id.search:
                case R.id.space_layout:
                    // 搜索按钮  点击空白区域
                    switchLayout.setVisibility(View.GONE);
                    markCityListClosed();
                    searchHouses();
                    break;
                // filterContent also receives this listener but has no case, so taps on it do
                // nothing.
                default:
                    break;
            }
        };

        rootView.findViewById(R.id.space_layout).setOnClickListener(onClickListener);
        locationText.setOnClickListener(onClickListener);
        filterButton.setOnClickListener(onClickListener);
        unlimitedText.setOnClickListener(onClickListener);
        southText.setOnClickListener(onClickListener);
        northText.setOnClickListener(onClickListener);
        eastText.setOnClickListener(onClickListener);
        westText.setOnClickListener(onClickListener);
        searchButton.setOnClickListener(onClickListener);
        filterContent.setOnClickListener(onClickListener);

        initTabListener();

        // Uses the stored city id, falling back to "2321" when none is saved.
        cityId = SpUtils.getString("SWICH_CITY_ID", "2321");

        // The house search does not wait for the city list, so it uses the stored id. If
        // loadCities later falls back to the first city, applyCitySelection searches again with
        // that city.
        loadCities();

        searchHouses();

        loadProjects(cityId);


        EventBus.getDefault().register(this);
    }

    /**
     * Marks the city list as closed and shows the down arrow, so the next tap on the location
     * text opens the list.
     */
    private void markCityListClosed() {
        cityListIsShowBool = true;
        // Bounds must be set before setCompoundDrawables, which draws the drawable at whatever
        // bounds it already has.
        Drawable down = getResources().getDrawable(R.mipmap.switch_city_down);
        down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
        locationText.setCompoundDrawables(null, null, down, null);
    }

    private void showFilterPanel() {
        // Closes the city list and shows the overlay with only the filter view. It then sizes
        // filterContent for the tab already selected, because the tab listener only resizes on a
        // tab change. Positions 0 to 3 map to the same panels as the four tab labels in
        // initTabListener.
        markCityListClosed();
        switchLayout.setVisibility(View.VISIBLE);
        cityLayout.setVisibility(View.GONE);
        filterView.setVisibility(View.VISIBLE);
        switch(tabLayout.getSelectedTabPosition()){
            case 0: //  社区
                updateFilterHeightByProjects();
                break;
            case 1: //  房型
                updateFilterHeightByRoomTypes();
                break;
            case 2: //  价格
                // The price and orientation panels have fixed heights, dp_430 and dp_233,
                // independent of data.
                filterContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dp2px(getContext(), getResources().getDimensionPixelOffset(R.dimen.dp_430))));
                break;
            case 3: //  朝向
                filterContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dp2px(getContext(), getResources().getDimensionPixelOffset(R.dimen.dp_233))));
                break;
        }
    }

    /**
     * 根据朝向更新选中状态
     */
    private void updateDirectionSelection(String updateDirection) {
        // Highlights exactly one of the five options through its selected state and black text.
        // Any other string matches no case and leaves the highlights as they were.
        switch (updateDirection){
            case "不限":
                unlimitedText.setSelected(true);
                southText.setSelected(false);
                northText.setSelected(false);
                eastText.setSelected(false);
                westText.setSelected(false);
                unlimitedText.setTextColor(getResources().getColor(R.color.black));
                southText.setTextColor(getResources().getColor(R.color.mine_text_lable_color));
                northText.setTextColor(getResources().getColor(R.color.mine_text_lable_color));
                eastText.setTextColor(getResources().getColor(R.color.mine_text_lable_color));
                westText.setTextColor(getResources().getColor(R.color.mine_text_lable_color));
                break;
            case "北":
                unlimitedText.setSelected(false);
                southText.setSelected(false);
                northText.setSelected(true);
                eastText.setSelected(false);
                westText.setSelected(false);
                unlimitedText.setTextColor(getResources().getColor(R.color.mine_text_lable_color));
                southText.setTextColor(getResources().getColor(R.color.mine_text_lable_color));
                northText.setTextColor(getResources().getColor(R.color.black));
                eastText.setTextColor(getResources().getColor(R.color.mine_text_lable_color));
                westText.setTextColor(getResources().getColor(R.color.mine_text_lable_color));
                break;
            case "南":
                unlimitedText.setSelected(false);
                southText.setSelected(true);
                northText.setSelected(false);
                eastText.setSelected(false);
                westText.setSelected(false);
                unlimitedText.setTextColor(getResources().getColor(R.color.mine_text_lable_color));
                southText.setTextColor(getResources().getColor(R.color.black));
                northText.setTextColor(getResources().getColor(R.color.mine_text_lable_color));
                eastText.setTextColor(getResources().getColor(R.color.mine_text_lable_color));
                westText.setTextColor(getResources().getColor(R.color.mine_text_lable_color));
                break;
            case "东":
                unlimitedText.setSelected(false);
                southText.setSelected(false);
                northText.setSelected(false);
                eastText.setSelected(true);
                westText.setSelected(false);
                unlimitedText.setTextColor(getResources().getColor(R.color.mine_text_lable_color));
                southText.setTextColor(getResources().getColor(R.color.mine_text_lable_color));
                northText.setTextColor(getResources().getColor(R.color.mine_text_lable_color));
                eastText.setTextColor(getResources().getColor(R.color.black));
                westText.setTextColor(getResources().getColor(R.color.mine_text_lable_color));
                break;
            case "西":
                unlimitedText.setSelected(false);
                southText.setSelected(false);
                northText.setSelected(false);
                eastText.setSelected(false);
                westText.setSelected(true);
                unlimitedText.setTextColor(getResources().getColor(R.color.mine_text_lable_color));
                southText.setTextColor(getResources().getColor(R.color.mine_text_lable_color));
                northText.setTextColor(getResources().getColor(R.color.mine_text_lable_color));
                eastText.setTextColor(getResources().getColor(R.color.mine_text_lable_color));
                westText.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }

    /**
     * 根据项目筛选条件变换高度
     */
    private void updateFilterHeightByProjects() {
        // Thresholds count the leading 不限 entry: 1 to 2 entries get dp_233, 3 to 4 get dp_370, and
        // 5 or more get dp_450. For example, three projects give a list of four and dp_370. A null
        // list, before projects load, leaves the height unchanged.
        if (projectList != null){
            if (projectList.size()<3){
                projectLayoutManager.setSpanCount(2);
                filterContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dp2px(getContext(), getResources().getDimensionPixelOffset(R.dimen.dp_233))));
            }else if (projectList.size()<5){
                projectLayoutManager.setSpanCount(2);
                filterContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dp2px(getContext(), getResources().getDimensionPixelOffset(R.dimen.dp_370))));
            }else{
                projectLayoutManager.setSpanCount(2);
                filterContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dp2px(getContext(), getResources().getDimensionPixelOffset(R.dimen.dp_450))));
            }
        }
    }

    /**
     * 根据房型筛选条件变换高度
     */
    private void updateFilterHeightByRoomTypes() {
        // Same scheme with steps at 5 and 9 entries, 不限 included: up to four get dp_233, five to
        // eight get dp_370, and more get dp_450. For example, six merged room types plus 不限 make
        // seven entries and dp_370.
        if (roomTypeList != null){
            if (roomTypeList.size()<5){
                filterContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dp2px(getContext(), getResources().getDimensionPixelOffset(R.dimen.dp_233))));
            }else if (roomTypeList.size()<9){
                filterContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dp2px(getContext(), getResources().getDimensionPixelOffset(R.dimen.dp_370))));
            }else{
                filterContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dp2px(getContext(), getResources().getDimensionPixelOffset(R.dimen.dp_450))));
            }
        }
    }

    /**
     * 重置筛选条件
     */
    private void resetFilters() {
        // Restores the defaults a search falls back to: orientation 不限, no project or room count,
        // and price 0 to 10000. The highlight and slider are updated to match. Called from
        // applyCitySelection before projects reload for the new city.
        UserManager.getInstance().setOrientation("不限");
        UserManager.getInstance().setProjectId(null);
        UserManager.getInstance().setRoomNum(null);
        UserManager.getInstance().setStartPrice("0");
        UserManager.getInstance().setEndPrice("10000");
        updateDirectionSelection("不限");
        priceSeekBar.setValue(Float.parseFloat(UserManager.getInstance().getStartPrice()), Float.parseFloat(UserManager.getInstance().getEndPrice()));
    }

    private void initTabListener() {
        // Switches on the tab label text, so the cases must match the labels the tabs carry; a tab
        // with any other label changes nothing. Each case shows one panel, hides the other three
        // and resizes filterContent.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getText().toString()) {
                    case "社区":
                        shequRecycler.setVisibility(View.VISIBLE);
                        fangxingRecycler.setVisibility(View.GONE);
                        priceLayout.setVisibility(View.GONE);
                        nearbyLayout.setVisibility(View.GONE);
                        updateFilterHeightByProjects();
                        break;
                    case "房型":
                        shequRecycler.setVisibility(View.GONE);
                        fangxingRecycler.setVisibility(View.VISIBLE);
                        priceLayout.setVisibility(View.GONE);
                        nearbyLayout.setVisibility(View.GONE);
                        updateFilterHeightByRoomTypes();
                        break;
                    case "价格":
                        shequRecycler.setVisibility(View.GONE);
                        fangxingRecycler.setVisibility(View.GONE);
                        priceLayout.setVisibility(View.VISIBLE);
                        nearbyLayout.setVisibility(View.GONE);
                        filterContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                DensityUtils.dp2px(getContext(), getResources().getDimensionPixelOffset(R.dimen.dp_430))));
                        break;
                    case "朝向":
                        shequRecycler.setVisibility(View.GONE);
                        fangxingRecycler.setVisibility(View.GONE);
                        priceLayout.setVisibility(View.GONE);
                        nearbyLayout.setVisibility(View.VISIBLE);
                        filterContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                DensityUtils.dp2px(getContext(), getResources().getDimensionPixelOffset(R.dimen.dp_233))));
                        break;
                }
            }
        });
    }

    /**
     * 加载城市列表
     */
    private void loadCities() {
        // The ViewModel is scoped to the activity, so its city list is shared with other users of
        // that activity. Each emission redoes height, selection and adapter contents.
        ActivitiesViewModel viewModel = ViewModelProviders.of(getActivity()).get(ActivitiesViewModel.class);
        viewModel.getCityList().observe(this, bean -> {
            CityListResponse res = ServerBean.safeGetBizResponse(bean);
            if (res != null) {
                cityList = res.getCity_list();
                if (cityList != null && !cityList.isEmpty()) {
                    // 高度
                    if (cityList.size() < 4) {
                        cityLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                DensityUtils.dp2px(getContext(), getResources().getDimensionPixelOffset(R.dimen.dp_233))));
                    } else {
                        cityLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                DensityUtils.dp2px(getContext(), getResources().getDimensionPixelOffset(R.dimen.dp_370))));
                    }
                    // 选中当前城市
                    boolean hasSelected = false;
                    // Marks only the city whose id equals cityId and shows its name. For example,
                    // with cityId "7" and ids "3", "7", "9", only the second is selected.
                    for (int i = 0; i < cityList.size(); i++) {
                        if (cityId.equals(cityList.get(i).getCity_id())) {
                            cityList.get(i).setSelected(true);
                            locationText.setText(cityList.get(i).getCity_name());
                            hasSelected = true;
                        } else {
                            cityList.get(i).setSelected(false);
                        }
                    }
                    // When the stored city is in the list, the location is checked so the user can
                    // be offered the city they are in. The granted task re-checks the permission
                    // because the same Runnable is also passed to PermissionDialog.
                    // getLastKnownLocation may return null, which reverseGeocode handles.
                    // Geocoding runs on a new thread because Geocoder calls block.
                    if (hasSelected) {
                        // 获取定位  定位城市在城市列表中时提示切换
                        requestLocationPermission(() -> {
                            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                new Thread(() -> reverseGeocode(location)).start();  // 解析定位地址
                            }
                        }, () -> {

                        });
                    } else {
                        // If the stored city is not in the list, falls back to the first city,
                        // saves it to UserManager and preferences, then applies it.
                        // applyCitySelection reads cityList, which is already assigned above, and
                        // also updates cityId and the title text.
                        String cityName = cityList.get(0).getCity_name();
                        String key = cityList.get(0).getCity_id();
                        CityBean defaultCity = new CityBean();
                        defaultCity.setCity_id(key);
                        defaultCity.setCity_name(cityName);
                        saveSelectedCity(defaultCity);
                        applyCitySelection();
                        locationText.setText(cityName);
                        cityId = cityList.get(0).getCity_id();
                    }
                    // Hands the list to the adapter only after the selection flags are settled.
                    cityAdapter.replaceCities(cityList);
                }
            }
        });
    }


    /**
     * 搜索房源
     */
    private void searchHouses() {
        // Builds one request from cityId, the UserManager filters and the two price edits, and
        // asks for page 1 with a page size of 1000. An empty cityId leaves the city unset. An
        // empty price edit falls back to 0 or 10000; otherwise the edit text is parsed as an int.
        progressBar.setVisibility(View.VISIBLE);

        HouseSearchRequest request = new HouseSearchRequest();
        if (!TextUtils.isEmpty(cityId)){
            request.setCity_id(Integer.parseInt(cityId));
        }
        request.setRoom_num(UserManager.getInstance().getRoomNum());  // 卧室数量
        request.setProject_id(UserManager.getInstance().getProjectId());
        if (startPriceEdit.getText().toString().length() == 0){
            request.setStart_price(0);
        }else{
            request.setStart_price(Integer.parseInt(startPriceEdit.getText().toString()));
        }
        if (endPriceEdit.getText().toString().length() == 0){
            request.setEnd_price(10000);
        }else{
            request.setEnd_price(Integer.parseInt(endPriceEdit.getText().toString()));
        }
        // The brand id is added only when a brand with a non-null id is stored.
        BrandDetailBean brand = UserManager.getInstance().getBrandDetail();
        if (brand != null && brand.getId() != null) {
            request.setBrand_id(brand.getId());
        }
        request.setOrientation(UserManager.getInstance().getOrientation());
        request.setPage_num(1);
        request.setPage_size(1000);

        HouseSearchViewModel viewModel = ViewModelProviders.of(getActivity()).get(HouseSearchViewModel.class);
        // Every outcome hides the progress bar and stops the refresh spinner. A null response or
        // an empty group list shows the empty layout; otherwise the groups are rebuilt through
        // buildHouseGroups.
        viewModel.getHouseList(request).observe(this, bean -> {
            progressBar.setVisibility(View.GONE);
            HouseResponse res = ServerBean.safeGetBizResponse(bean);
            if (res != null) {
                if (res.getApp_project_group_dtolist() == null
                        || res.getApp_project_group_dtolist().isEmpty()) {
                    houseRecyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(false);
                } else {
                    houseRecyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    houseAdapter .setGroups(buildHouseGroups(res.getApp_project_group_dtolist()));
                    refreshLayout.setRefreshing(false);
                }
            }else{
                houseRecyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 应用选择的城市（切换城市）
     */
    public void applyCitySelection() {
         // Reads the chosen city from UserManager, so callers store it there first, as
         // saveSelectedCity and the dialog's confirm do. Returns without changes until the city
         // list is loaded. Filters are reset before loadProjects and searchHouses, so the new
         // search carries no project, room count or orientation from the previous city.
         selectedCity = UserManager.getInstance().getCity();
        if (selectedCity == null || cityList == null || cityList.isEmpty()) return;
        for (int i = 0; i < cityList.size(); i++) {
            if (selectedCity.getCity_id().equals(cityList.get(i).getCity_id())) {
                cityList.get(i).setSelected(true);
            } else {
                cityList.get(i).setSelected(false);
            }
        }
        cityAdapter.replaceCities(cityList);
        resetFilters();
        switchLayout.setVisibility(View.GONE);
        cityLayout.setVisibility(View.VISIBLE);
        filterView.setVisibility(View.GONE);
        // 切换城市
        cityId = selectedCity.getCity_id();
        locationText.setText(selectedCity.getCity_name());
        markCityListClosed();
        loadProjects(cityId);
        searchHouses();
    }

    /**
     * 检查地理位置权限
     */
    private void requestLocationPermission(@Nullable Runnable permissionGrantedTask,
                                           @Nullable Runnable permissionDeniedTask) {
        // Runs the granted task at once when the permission is already held. Otherwise it builds a
        // PermissionDialog with request code 1 and keeps it in permissionRequester, which
        // onRequestPermissionsResult forwards to. Either task may be null.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            if (permissionGrantedTask != null) {
                permissionGrantedTask.run();
            }
        } else {
            permissionRequester = new PermissionDialog.PermissionDialogBuilder(this)
                    .setRequestCode(1)
                    .addPermission(Manifest.permission.ACCESS_FINE_LOCATION, permissionGrantedTask, permissionDeniedTask)
                    .build();
        }
    }

    /**
     * 解析地址
     */
    private List<Address> reverseGeocode(Location location) {
        // Runs on the worker thread started in loadCities and returns the addresses found, or null
        // for a null location. It takes the first address's locality and compares it with the
        // stored city name. When the locality does not contain that name, each listed city whose
        // name appears in the locality posts a prompt to the UI thread through locationText.post.
        // Exceptions are printed and swallowed.
        List<Address> addresses = null;
        if (location != null) {
            try {
                Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    // 获取所在城市名
                    localityName = addresses.get(0).getLocality();
                    String mSwichCityName = SpUtils.getString("SWICH_CITY_NAME", "上海");
                    // The match uses containment, not equality, so a locality such as "Xcity
                    // District" matches a city named "Xcity".
                    if (!localityName.contains(mSwichCityName)) {
                        if (cityList != null && !cityList.isEmpty()) {
                            for (CityBean cityBean : cityList) {
                                if (localityName.contains(cityBean.getCity_name())) {
                                    locationText.post(() -> {
                                        // The view may be gone by the time the posted task runs,
                                        // so the prompt is skipped when getView returns null.
                                        if (getView() != null) {
                                            showCityConfirmDialog(getContext(), cityBean.getCity_name(), cityBean.getCity_id());
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return addresses;
    }


    /**
     * Fetches projects for the given city and feeds both filters from the same list: projects
     * directly, and room types merged across them. A null response leaves both filters as they
     * were.
     */
    private void loadProjects(String cityId) {
        HouseSearchViewModel viewModel = ViewModelProviders.of(getActivity()).get(HouseSearchViewModel.class);
        viewModel.getProjects(cityId).observe(this, bean -> {
            HouseSearchResponse res = ServerBean.safeGetBizResponse(bean);
            if (res != null) {
                List<ProjectBean> projects = res.getProjects();
                setProjectFilterData(projects);
                buildRoomTypeFilter(projects);
            }
        });
    }

    /**
     * Single-choice grid for projects. It keeps its own list but holds the same ProjectBean
     * objects, so selection flags set here are visible through projectList.
     */
    private static class ProjectFilterAdapter extends RecyclerView.Adapter<FilterViewHolder> {
        private HouseSearchFragment fragment;
        private List<ProjectBean> projects = new ArrayList<>();

        private ProjectFilterAdapter(HouseSearchFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Replaces the contents; a null or empty list clears the grid.
         */
        private void setData(List<ProjectBean> data) {
            projects.clear();
            if (data != null && !data.isEmpty()) {
                projects.addAll(data);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_house_shequ, parent, false);
            return new FilterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FilterViewHolder viewHolder, final int position) {
            final ProjectBean bean = projects.get(position);
            String cityName = bean.getProject_name();
            viewHolder.itemText.setText(cityName);
            viewHolder.itemText.setSelected(bean.isSelected());
            if (projects.get(position).isSelected()) {
                viewHolder.itemText.setTextColor(fragment.getResources().getColor(R.color.black));
            } else {
                viewHolder.itemText.setTextColor(fragment.getResources().getColor(R.color.mine_text_lable_color));
            }
            // A tap clears every flag, selects the tapped entry and stores its project id in
            // UserManager, where the next search reads it. The 不限 entry is a bare ProjectBean, so
            // choosing it stores whatever project id a new ProjectBean holds.
            viewHolder.itemText.setOnClickListener((v) -> {
                for (ProjectBean item : projects) {
                    item.setSelected(false);
                }
                projects.get(position).setSelected(true);
                UserManager.getInstance().setProjectId(projects.get(position).getProject_id());
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return projects == null ? 0 : projects.size();
        }
    }

    /**
     * Same single-choice pattern for room types; a tap stores the entry's bed count via
     * setRoomNum, which searchHouses sends as room_num.
     */
    private static class RoomTypeFilterAdapter extends RecyclerView.Adapter<FilterViewHolder> {
        private HouseSearchFragment fragment;
        private List<RoomTypes> roomTypes = new ArrayList<>();

        private RoomTypeFilterAdapter(HouseSearchFragment fragment) {
            this.fragment = fragment;
        }

        private void setData(List<RoomTypes> data) {
            roomTypes.clear();
            if (data != null && !data.isEmpty()) {
                roomTypes.addAll(data);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_house_search, parent, false);
            return new FilterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FilterViewHolder viewHolder, final int position) {
            final RoomTypes bean = roomTypes.get(position);
            String cityName = bean.getRoom_type_name();
            viewHolder.itemText.setText(cityName);
            viewHolder.itemText.setSelected(bean.isSelected());
            if (roomTypes.get(position).isSelected()) {
                viewHolder.itemText.setTextColor(fragment.getResources().getColor(R.color.black));
            } else {
                viewHolder.itemText.setTextColor(fragment.getResources().getColor(R.color.mine_text_lable_color));
            }
            viewHolder.itemText.setOnClickListener((v) -> {
                for (RoomTypes item : roomTypes) {
                    item.setSelected(false);
                }
                roomTypes.get(position).setSelected(true);
                UserManager.getInstance().setRoomNum(roomTypes.get(position).getBed_num());
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return roomTypes == null ? 0 : roomTypes.size();
        }
    }

    /**
     * Shared by both filter grids; both item layouts must contain a TextView with id item.
     */
    private static class FilterViewHolder extends RecyclerView.ViewHolder {
        private TextView itemText;

        private FilterViewHolder(View itemView) {
            super(itemView);
            itemText = itemView.findViewById(R.id.item);
        }
    }

    /**
     * Builds projectList as a selected 不限 entry followed by every project in order, so three
     * projects give four entries. A null or empty list returns early and keeps the previous list
     * and grid.
     */
    private void setProjectFilterData(List<ProjectBean> data) {
        if (data == null || data.isEmpty()) return;
        projectList = new ArrayList<>();
        ProjectBean noLimit = new ProjectBean();
        noLimit.setSelected(true);
        noLimit.setProject_name("不限");
        projectList.add(noLimit);
        for (ProjectBean item : data) {
            projectList.add(item);
        }
        projectAdapter.setData(projectList);
    }

    /**
     * 选择城市弹出框
     */
    public void showCityConfirmDialog(Context context, String text, String value) {
        if (TextUtils.isEmpty(text)) return;
        if (TextUtils.isEmpty(value)) return;
        if (dialogLocationTip == null) {
            dialogLocationTip = new Dialog(context, R.style.NormalDialogStyle);
        }
        final View view = View.inflate(context, R.layout.dialog_location, null);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView tvCityName = view.findViewById(R.id.city_name);
        tvCityName.setText(text);
        TextView confirm = view.findViewById(R.id.confirm);
        dialogLocationTip.setContentView(view);
        // 设置点击旁边物件弹不出来
        dialogLocationTip.setCancelable(false);
        dialogLocationTip.setCanceledOnTouchOutside(false);
        Window window = dialogLocationTip.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 屏幕宽度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();
        // Width is nine twelfths of the screen width, e.g. 1080 px gives 9720 / 12 = 810 px;
        // multiplying first keeps integer division from losing the fraction early.
        lp.width = screenWidth * 9 / 12;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpUtils.putString("SWICH_CITY_NAME", text);
                SpUtils.putString("SWICH_CITY_ID", value);
                CityBean temp = new CityBean();
                temp.setCity_id(value);
                temp.setCity_name(text);
                // Stored before applyCitySelection, because that method reads the city back from
                // UserManager.
                UserManager.getInstance().setCity(temp);
                applyCitySelection();
                dialogLocationTip.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogLocationTip != null && dialogLocationTip.isShowing()) {
                    dialogLocationTip.dismiss();
                }
            }
        });
        dialogLocationTip.show();
    }

    /**
     * Merges the room types of all projects into one list headed by a selected 不限 entry, keeping
     * the first object seen for each name. For example, project A with names X and Y and project B
     * with Y and Z give 不限, X, Y, Z, with Y taken from A. Projects without room types are skipped,
     * and a null or empty input keeps the previous list.
     */
    private void buildRoomTypeFilter(List<ProjectBean> data) {
        if (data == null || data.isEmpty()) return;
        roomTypeList = new ArrayList<>();
        List<String> existedRoomTypes = new ArrayList<>();

        RoomTypes noLimit = new RoomTypes();
        noLimit.setSelected(true);
        noLimit.setRoom_type_name("不限");
        roomTypeList.add(noLimit);
        existedRoomTypes.add("不限");

        for (ProjectBean item : data) {
            List<RoomTypes> roomTypes = item.getRoom_types();
            if (roomTypes != null && !roomTypes.isEmpty()) {
                for (RoomTypes roomTypes1 : roomTypes) {
                    if (!existedRoomTypes.contains(roomTypes1.getRoom_type_name())) {
                        roomTypeList.add(roomTypes1);
                        existedRoomTypes.add(roomTypes1.getRoom_type_name());
                    }
                }
            }
        }
        roomTypeAdapter.setData(roomTypeList);
    }

    public void saveSelectedCity(CityBean temp) {
        selectedCity = selectedCity;
        // Stores the city in UserManager for applyCitySelection and in preferences, so the next
        // initViews reads its id; a null city stores nothing.
        if (temp == null) return;
        UserManager.getInstance().setCity(temp);
        SpUtils.putString("SWICH_CITY_ID", temp.getCity_id());
        SpUtils.putString("SWICH_CITY_NAME", temp.getCity_name());
    }

    /**
     * 房源分组
     */
    private List<ExpandableGroup<String, HouseGtolistBean>> buildHouseGroups(List<ProjectGroupDtolistBean> data) {
        // Turns each project group into one expanded ExpandableGroup headed by the project name,
        // with its houses as children in response order. For example, two projects with 3 and 0
        // houses give two groups, the second empty. Each group's house list must be non-null.
        List<ExpandableGroup<String, HouseGtolistBean>> groups = new ArrayList<>();
        //组
        for (int group = 0; group < data.size(); group++) {
           ExpandableGroup<String, HouseGtolistBean> groupName = new ExpandableGroup<>();
            groupName.setExpanded(true);
            groupName.setHeader(data.get(group).getProject_name());
            List<HouseGtolistBean> items = new ArrayList<>();
            //子
            for (int child = 0; child < data.get(group).getApp_house_dtolist().size(); child++) {
                HouseGtolistBean item = data.get(group).getApp_house_dtolist().get(child);
                item.setRoom_name(item.getRoom_name());
                item.setProject_name(item.getProject_name());
                item.setLocation(item.getLocation());
                items.add(item);
            }
            groupName.setChildren(items);
            groups.add(groupName);
        }
        return groups;
    }

}
