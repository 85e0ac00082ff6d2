/*
 * Drives a house search screen with three parts: a city picker, a filter panel (orientation, price
 * range, room type, project) and a result list grouped by project. The filter choices made in the
 * panel are held in this fragment's own fields until a search is committed. At that point
 * resetAndSearch copies them into the UserManager singleton, and searchHouses builds its request
 * from UserManager and the price inputs. Selecting a city, either on re-show or through the
 * location dialog, runs refreshSelectedCity, which resets the filters, reloads the projects and
 * room types, and searches again. loadCities fetches the city list, marks the current city, then
 * asks for location permission and may offer to switch to the city the device is in.
 */
package com.ralnotor.view.fragment;

import android.Manifest;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.ralnotor.bean.request.HouseSearchRequest;
import com.ralnotor.bean.response.CityListResponse;
import com.ralnotor.bean.response.HouseResponse;
import com.ralnotor.bean.response.HouseSearchResponse;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.DensityUtils;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.util.PermissionDialog;
import com.ralnotor.view.adapter.CityListAdapter;
import com.ralnotor.view.customview.expand.ExpandableGroup;
import com.ralnotor.view.customview.pinnedhead.PinnedHeaderRecyclerView;
import com.ralnotor.view.customview.seekbar.RangeSeekBar;
import com.ralnotor.viewmodel.ActivitiesViewModel;
import com.ralnotor.viewmodel.HouseSearchViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A single click listener serves every tappable view in the search header and filter panel,
 * branching on the view id.
 */
public class HouseSearchFragmentNew extends MainActivityFragment implements View.OnClickListener {

    /**
     * Created lazily on first use and reused afterwards; each later showCityConfirmDialog call
     * only swaps its content view.
     */
    private Dialog locationDialog;
    private ImageView icon;

    /**
     * Built by populateRoomTypes with the "不限" entry at index 0 and names deduplicated.
     * restoreFilterState reads it to restore highlights by name.
     */
    private List<RoomTypes> roomTypeList;
    /**
     * Holds the "不限" entry followed by every project from the last project response.
     * restoreFilterState matches entries by name.
     */
    private List<ProjectBean> projectList;
    /**
     * String id of the current city. searchHouses passes it through Integer.parseInt when it is
     * non-empty, so it must hold digits.
     */
    private String cityId;
    private RecyclerView roomTypeRecycler;
    private RoomTypeAdapter roomTypeAdapter;
    private LinearLayout listContainer;
    private LinearLayout headerLayout;
    private LinearLayout filterLayout;
    private LinearLayout projectRow;
    private LinearLayout roomTypeRow;
    private RecyclerView projectRecycler;
    private GridLayoutManager projectLayoutManager;
    private GridLayoutManager roomTypeLayoutManager;
    private LinearLayout containerLayout;
    private PinnedHeaderRecyclerView houseList;
    private HouseListAdapter houseAdapter;
    private TextView tipText;
    private RelativeLayout emptyView;
    private TextView hintText;
    private EditText startPriceInput;
    private EditText endPriceInput;
    private RangeSeekBar priceSeekBar;

    private TextView northText;
    private TextView southText;
    private TextView eastText;
    private TextView westText;
    private TextView unlimitedText;
    private ProjectAdapter projectAdapter;

    private TextView cityNameView;
    private RelativeLayout cityPickerLayout;
    private LinearLayout cityListContainer;

    private SwipeRefreshLayout refreshLayout;

    private ProgressBar loadingBar;
    private PermissionDialog permissionRequest2;
    private RecyclerView cityRecycler;
    private CityListAdapter cityAdapter;
    private CityBean selectedCity;
    private List<CityBean> cityList;
    private String locality;

    /**
     * True means the city list is closed, so the next tap on the location view opens it.
     * refreshSelectedCity sets it back to true.
     */
    private boolean cityPanelOpen = true;
    /**
     * Staged orientation, one of the five strings handled by selectOrientation. It reaches
     * UserManager only when resetAndSearch runs.
     */
    private String orientation = "不限";
    /**
     * Staged price bounds. Their defaults match the "0" and "10000" written by resetFilterSettings
     * and the fallbacks used in searchHouses.
     */
    private String minPrice="0";
    private String maxPrice="10000";
    /**
     * Staged room type and project names. The adapters' click handlers set them, and
     * resetAndSearch commits them to UserManager.
     */
    private String roomType="不限";
    private String projectName="不限";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching (false), because the fragment manager adds the
        // returned view to the container itself.
        View inflate = inflater.inflate(R.layout.fragment_house_tab_new, container, false);

        return inflate;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Each time the fragment becomes visible again, the orientation, price and city are
        // re-read from UserManager.
        if (!hidden) {
            selectOrientation(UserManager.getInstance().getOrientation());

            // The stored prices are strings and must parse as numbers here, otherwise parseFloat
            // throws.
            priceSeekBar.setValue(Float.parseFloat(UserManager.getInstance().getStartPrice()), Float.parseFloat(UserManager.getInstance().getEndPrice()));

            // selectedCity is assigned inside the condition. cityId changes only when UserManager
            // holds a city, so a missing city keeps the previous id.
            if((selectedCity = UserManager.getInstance().getCity())!=null) {
                cityId = UserManager.getInstance().getCity().getCity_id();
            }

            // When a city is stored and the city list is loaded, this call resets the filters,
            // which overwrites the orientation and price just restored above. It then reloads
            // projects and results.
            refreshSelectedCity();
        }
    }

    /**
     * Both the project grid and the room-type grid are filled from the same project response for
     * the given city.
     */
    private void loadProjects(String cityId) {
        ViewModelProviders.of(this)
                .get(HouseSearchViewModel.class)
                .getProjects(cityId)
                .observe(this, bean -> {
                    HouseSearchResponse response = ServerBean.safeGetBizResponse(bean);
                    // A null business response leaves the previous project and room-type lists
                    // untouched.
                    if (response != null) {
                        List<ProjectBean> projectBeans = response.getProjects();

                        populateProjects(projectBeans);
                        populateRoomTypes(projectBeans);
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded once to the pending PermissionDialog, and the reference is then
        // cleared so a later result cannot reach it again.
        if (permissionRequest2 != null) {
            permissionRequest2.onRequestPermissionsResult(requestCode, permissions, grantResults);
            permissionRequest2 = null;
        }
    }

    /**
     * Reverse-geocodes the location and offers to switch to a matching city.
     */
    private List<Address> geocodeLocation(Location location) {
        // Returns null when no location is given or when the lookup throws. It runs on a worker
        // thread started in loadCities.
        List<Address> addresses = null;
        if (location != null) {
            try {
                Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
                // This is a blocking lookup asking for at most one address. The catch below
                // absorbs its IOException and any runtime exception from the matching.
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    locality = addresses.get(0).getLocality();
                    // The name of the city the user last switched to, with the literal default
                    // used when nothing has been stored.
                    String cityName = SpUtils.getString("SWICH_CITY_NAME", "上海");
                    // The prompt is only considered when the device's locality does not already
                    // contain the current city name and the city list has loaded.
                    if (!locality.contains(cityName) && cityList != null && !cityList.isEmpty()) {
                        // Each city whose name appears inside the locality posts its own dialog
                        // call. Because the dialog instance is shared, several matches leave the
                        // last one's content showing.
                        for (CityBean bean : cityList) {
                            if (locality.contains(bean.getCity_name())) {
                                // geocoding runs off the main thread; the dialog is shown on it
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    // Skips the dialog if the fragment's view was destroyed while
                                    // geocoding ran.
                                    if (getView() != null) {
                                        showCityConfirmDialog(getContext(), bean.getCity_name(), bean.getCity_id());
                                    }
                                });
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
     * Shows a modal dialog asking whether to switch to the given city. A null or empty name or id
     * returns without showing anything.
     */
    public void showCityConfirmDialog(Context mContext, final String cityname, final String cityId) {
        if (TextUtils.isEmpty(cityname)) {
            return;
        }
        if (TextUtils.isEmpty(cityId)) {
            return;
        }

        // The Dialog is bound to the context passed on its first creation. Later calls reuse it
        // with that context.
        if (null == locationDialog) {
            locationDialog = new Dialog(mContext, R.style.NormalDialogStyle);
        }

        // A fresh content view, with new button listeners bound to this call's city, replaces the
        // one set by any earlier call.
        View view = View.inflate(mContext, R.layout.dialog_location, null);

        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView name_dialog = (TextView) view.findViewById(R.id.city_name);
        name_dialog.setText(cityname);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        locationDialog.setContentView(view);
        // With cancel and outside-touch dismissal disabled, only the two buttons can close the
        // dialog.
        locationDialog.setCancelable(false);
        locationDialog.setCanceledOnTouchOutside(false);

        //获取Dialog所在的窗体
        Window dialogWindow = locationDialog.getWindow();
        //获取窗体的布局
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        //设置窗口宽度为屏幕宽度的3/4
        int width = wm.getDefaultDisplay().getWidth();
        // This gives three quarters of the display width in pixels; for example, a 1080 px display
        // yields 1080 * 9 / 12 = 810.
        lp.width = width * 9 / 12;
        //设置居中
        lp.gravity = Gravity.CENTER;

        //将以上属性赋予窗口
        dialogWindow.setAttributes(lp);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city is persisted to SpUtils and UserManager before refreshSelectedCity
                // runs, because that method reads the city back from UserManager.
                SpUtils.putString("SWICH_CITY_NAME", cityname);
                SpUtils.putString("SWICH_CITY_ID", cityId);
                CityBean cityBean = new CityBean();
                cityBean.setCity_id(cityId);
                cityBean.setCity_name(cityname);
                UserManager.getInstance().setCity(cityBean);

                refreshSelectedCity();
                locationDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against dismissing a dialog that is not showing.
                if (null != locationDialog && locationDialog.isShowing()) {
                    locationDialog.dismiss();
                }
            }
        });
        locationDialog.show();
    }

    /**
     * If the permission is already granted, successRunnable runs at once on the calling thread.
     * Otherwise a PermissionDialog is built with request code 1 and kept so
     * onRequestPermissionsResult can hand it the outcome.
     */
    private void requestLocationPermission(@Nullable Runnable successRunnable,
                                           @Nullable Runnable failRunnable) {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            if (successRunnable != null) {
                successRunnable.run();
            }
        } else {
            permissionRequest2 = new PermissionDialog.PermissionDialogBuilder(this)
                    .setRequestCode(1)
                    .addPermission(Manifest.permission.ACCESS_FINE_LOCATION, successRunnable, failRunnable)
                    .build();
        }
    }

    /**
     * Turns each project group of the search response into one expanded ExpandableGroup. The
     * group's header is the project name and its children are the group's house beans in server
     * order.
     */
    private List<ExpandableGroup<String, HouseGtolistBean>> buildHouseGroups(List<ProjectGroupDtolistBean> list) {
        List<ExpandableGroup<String, HouseGtolistBean>> groups = new ArrayList<>();
        // The list must be non-null; searchHouses only calls this after checking that it is
        // non-empty.
        for (int index = 0; index < list.size(); index++) {
            ExpandableGroup<String, HouseGtolistBean> group = new ExpandableGroup<>();
            group.setExpanded(true);
            group.setHeader(list.get(index).getProject_name());
            List<HouseGtolistBean> children = new ArrayList<>();

            // Each group's house list must be non-null, or this loop throws.
            for (int k = 0; k < list.get(index).getApp_house_dtolist().size(); k++) {
                HouseGtolistBean houseVoListBean = list.get(index).getApp_house_dtolist().get(k);

                houseVoListBean.setRoom_name(houseVoListBean.getRoom_name());
                houseVoListBean.setProject_name(houseVoListBean.getProject_name());
                houseVoListBean.setLocation(houseVoListBean.getLocation());

                children.add(houseVoListBean);
            }

            group.setChildren(children);
            groups.add(group);
        }

        return groups;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids commit the staged filters and run a search.
            case R.id.search:
            case R.id.space_layout:
                resetAndSearch();
                break;
            case R.id.location:
                // The filter panel is always hidden first, so only one of the city list and the
                // filter panel is ever open from this toggle.
                filterLayout.setVisibility(View.GONE);
                if (cityPanelOpen) {
                    cityPanelOpen = false;
                    headerLayout.setVisibility(View.VISIBLE);
                    cityListContainer.setVisibility(View.VISIBLE);

                    // setCompoundDrawables draws nothing unless the drawable has bounds, which is
                    // why setBounds is called first.
                    Drawable drawable = getResources().getDrawable(R.mipmap.switch_city_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    cityNameView.setCompoundDrawables(null, null, drawable, null);
                } else {
                    cityPanelOpen = true;
                    headerLayout.setVisibility(View.GONE);
                    cityListContainer.setVisibility(View.GONE);

                    Drawable drawable = getResources().getDrawable(R.mipmap.switch_city_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    cityNameView.setCompoundDrawables(null, null, drawable, null);
                }
                break;
            case R.id.filter:
                // Opens the filter panel with its controls restored from UserManager, not from the
                // staged fields.
                restoreFilterState();
                break;
            case R.id.cancle_back:
                // Hides the header only. The staged fields keep whatever was tapped until the next
                // search commits them.
                headerLayout.setVisibility(View.GONE);
                break;
            case R.id.chaoxaing_nan:
                // The choice is staged in the field and highlighted, but UserManager keeps the
                // previous orientation until resetAndSearch.
                orientation="南";
                selectOrientation("南");
                break;
            case R.id.chaoxaing_bei:
                orientation="北";
                selectOrientation("北");
                break;

            case R.id.chaoxaing_dong:
                orientation="东";
                selectOrientation("东");
                break;
            case R.id.chaoxaing_xi:
                orientation="西";
                selectOrientation("西");
                break;
            case R.id.chaoxaing_buxian:
                orientation="不限";
                selectOrientation("不限");
                break;
            default:
                break;
        }
    }

    /**
     * Selects exactly one of the five orientation views and colours it black, and greys the other
     * four. A string matching no case changes nothing, and a null string throws. The parameter
     * shadows the field of the same name, so the field is never changed here.
     */
    private void selectOrientation(String orientation){
        switch (orientation) {
            case "不限":
                unlimitedText.setSelected(true);
                southText.setSelected(false);
                northText.setSelected(false);
                eastText.setSelected(false);
                westText.setSelected(false);

                unlimitedText.setTextColor(getResources().getColor(R.color.black));
                southText.setTextColor(getResources().getColor(R.color.pwd_text_color));
                northText.setTextColor(getResources().getColor(R.color.pwd_text_color));
                eastText.setTextColor(getResources().getColor(R.color.pwd_text_color));
                westText.setTextColor(getResources().getColor(R.color.pwd_text_color));
                break;
            case "东":
                unlimitedText.setSelected(false);
                southText.setSelected(false);
                northText.setSelected(false);
                eastText.setSelected(true);
                westText.setSelected(false);

                unlimitedText.setTextColor(getResources().getColor(R.color.pwd_text_color));
                southText.setTextColor(getResources().getColor(R.color.pwd_text_color));
                northText.setTextColor(getResources().getColor(R.color.pwd_text_color));
                eastText.setTextColor(getResources().getColor(R.color.black));
                westText.setTextColor(getResources().getColor(R.color.pwd_text_color));
                break;
            case "西":
                unlimitedText.setSelected(false);
                southText.setSelected(false);
                northText.setSelected(false);
                eastText.setSelected(false);
                westText.setSelected(true);

                unlimitedText.setTextColor(getResources().getColor(R.color.pwd_text_color));
                southText.setTextColor(getResources().getColor(R.color.pwd_text_color));
                northText.setTextColor(getResources().getColor(R.color.pwd_text_color));
                eastText.setTextColor(getResources().getColor(R.color.pwd_text_color));
                westText.setTextColor(getResources().getColor(R.color.black));
                break;
            case "南":
                unlimitedText.setSelected(false);
                southText.setSelected(true);
                northText.setSelected(false);
                eastText.setSelected(false);
                westText.setSelected(false);

                unlimitedText.setTextColor(getResources().getColor(R.color.pwd_text_color));
                southText.setTextColor(getResources().getColor(R.color.black));
                northText.setTextColor(getResources().getColor(R.color.pwd_text_color));
                eastText.setTextColor(getResources().getColor(R.color.pwd_text_color));
                westText.setTextColor(getResources().getColor(R.color.pwd_text_color));
                break;
            case "北":
                unlimitedText.setSelected(false);
                southText.setSelected(false);
                northText.setSelected(true);
                eastText.setSelected(false);
                westText.setSelected(false);

                unlimitedText.setTextColor(getResources().getColor(R.color.pwd_text_color));
                southText.setTextColor(getResources().getColor(R.color.pwd_text_color));
                northText.setTextColor(getResources().getColor(R.color.black));
                eastText.setTextColor(getResources().getColor(R.color.pwd_text_color));
                westText.setTextColor(getResources().getColor(R.color.pwd_text_color));
                break;
        }
    }

    /**
     * Opens the header with the filter panel showing and the city list hidden. It then rebuilds
     * every filter control from the values last committed to UserManager.
     */
    private void restoreFilterState() {
        headerLayout.setVisibility(View.VISIBLE);
        cityListContainer.setVisibility(View.GONE);
        filterLayout.setVisibility(View.VISIBLE);
        selectOrientation(UserManager.getInstance().getOrientation());
        startPriceInput.setText(UserManager.getInstance().getStartPrice());
        endPriceInput.setText(UserManager.getInstance().getEndPrice());
        // Unlike onHiddenChanged, this parses the prices with Integer.parseInt, so a stored price
        // with a fractional part throws here.
        priceSeekBar.setValue(Integer.parseInt(UserManager.getInstance().getStartPrice()), Integer.parseInt(UserManager.getInstance().getEndPrice()));

        String roomName=UserManager.getInstance().getRoomTypeName();

        if(roomTypeList!=null&&!roomTypeList.isEmpty()){
            for (int index = 0; index < roomTypeList.size(); index++) {
                // A name match restores the highlight and also writes the bed count into
                // UserManager, as a tap in either list does. searchHouses sends both.
                if(roomName.equals(roomTypeList.get(index).getRoom_type_name())){
                    UserManager.getInstance().setRoomNum(roomTypeList.get(index).getBed_num());
                    roomTypeList.get(index).setSelected(true);
                }else{
                    roomTypeList.get(index).setSelected(false);
                }
            }

            // The adapter copies the references into its own list, so the same RoomTypes objects
            // carry the selection flag in both lists.
            roomTypeAdapter.setRoomTypes(roomTypeList);
        }

        String projectNameStr= UserManager.getInstance().getProjectName();
        // A project matched by name also writes its id into UserManager, which is the value
        // searchHouses sends.
        if(projectList!=null&&!projectList.isEmpty()){
            for (int index = 0; index < projectList.size(); index++) {
                if(projectNameStr.equals(projectList.get(index).getProject_name())){
                    UserManager.getInstance().setProjectId(projectList.get(index).getProject_id());
                    projectList.get(index).setSelected(true);
                }else{
                    projectList.get(index).setSelected(false);
                }
            }

            // Rebinds the project grid so the restored selection is drawn.
            projectAdapter.setProjects(projectList);
        }
    }

    /**
     * Shows the project choices as a grid. It holds the fragment so it can read colours and write
     * the staged projectName.
     */
    private static class ProjectAdapter extends RecyclerView.Adapter<ItemHolder> {

        private List<ProjectBean> items;
        private HouseSearchFragmentNew fragment;

        private ProjectAdapter(HouseSearchFragmentNew fragment) {
            this.items = new ArrayList<>();
            this.fragment = fragment;
        }

        /**
         * Replaces the contents rather than the list object; null or empty input leaves the grid
         * empty.
         */
        private void setProjects(List<ProjectBean> items) {
            this.items.clear();
            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
            }

            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_house_search, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            ProjectBean project = this.items.get(position);
            String idWithName = project.getProject_name();
            holder.label.setText(idWithName);
            holder.label.setSelected(project.isSelected());


            // The selected item is drawn in black and every other item in pwd_text_color, matching
            // selectOrientation's scheme.
            if(items.get(position).isSelected()){
                holder.label.setTextColor(fragment.getResources().getColor(R.color.black));
            }else{
                holder.label.setTextColor(fragment.getResources().getColor(R.color.pwd_text_color));
            }

            // A tap clears every flag and selects only the tapped item, so at most one project is
            // selected. The name is staged on the fragment, while the project id goes into
            // UserManager immediately. notifyDataSetChanged rebinds all rows, which refreshes the
            // captured position in each listener.
            holder.label.setOnClickListener(v -> {
                for (ProjectBean item : items) {
                    item.setSelected(false);
                }

                items.get(position).setSelected(true);
                fragment.projectName=items.get(position).getProject_name();
                UserManager.getInstance().setProjectId(items.get(position).getProject_id());

                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return this.items == null ? 0 : this.items.size();
        }
    }

    /**
     * Same grid behaviour as ProjectAdapter, but for room types.
     */
    private static class RoomTypeAdapter extends RecyclerView.Adapter<ItemHolder> {

        private List<RoomTypes> items;

        private HouseSearchFragmentNew fragment;

        private RoomTypeAdapter(HouseSearchFragmentNew fragment) {
            this.items = new ArrayList<>();
            this.fragment = fragment;
        }

        private void setRoomTypes(List<RoomTypes> items) {
            this.items.clear();
            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
            }

            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_house_search, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            RoomTypes project = this.items.get(position);
            holder.label.setText(project.getRoom_type_name());

            holder.label.setSelected(project.isSelected());

            if(items.get(position).isSelected()){
                holder.label.setTextColor(fragment.getResources().getColor(R.color.black));
            }else{
                holder.label.setTextColor(fragment.getResources().getColor(R.color.pwd_text_color));
            }

            // A tap makes the tapped room type the only selected one and rebinds all rows.
            holder.label.setOnClickListener(v -> {
                for (RoomTypes item : items) {
                    item.setSelected(false);
                }

                items.get(position).setSelected(true);
                // The room type name is staged here and its bed count stored for the search.
                fragment.roomType=items.get(position).getRoom_type_name();
                UserManager.getInstance().setRoomNum(items.get(position).getBed_num());
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return this.items == null ? 0 : this.items.size();
        }
    }

    /**
     * The single holder shared by both adapters. It expects the item_house_search layout to
     * contain a TextView with id item.
     */
    private static class ItemHolder extends RecyclerView.ViewHolder {

        private TextView label;

        private ItemHolder(View itemView) {
            super(itemView);
            this.label = (TextView) itemView.findViewById(R.id.item);
        }
    }

    /**
     * Writes the default filter values into UserManager and redraws the orientation and seek bar.
     * The staged fields, the room type and project names, and the price inputs are left unchanged.
     */
    private void resetFilterSettings() {
        UserManager.getInstance().setOrientation("不限");
        // Null project and room values are passed unchanged into the next request by searchHouses.
        UserManager.getInstance().setProjectId(null);
        UserManager.getInstance().setRoomNum(null);

        UserManager.getInstance().setStartPrice("0");
        UserManager.getInstance().setEndPrice("10000");

        selectOrientation("不限");

        // These read back the "0" and "10000" just written, so the seek bar shows the full default
        // range.
        priceSeekBar.setValue(Float.parseFloat(UserManager.getInstance().getStartPrice()), Float.parseFloat(UserManager.getInstance().getEndPrice()));
    }

    /**
     * Builds one request from the city id, the UserManager filters and the price inputs, then
     * shows the grouped results or the empty view.
     */
    private void searchHouses() {
        loadingBar.setVisibility(View.VISIBLE);

        HouseSearchRequest houseSearchRequest = new HouseSearchRequest();

        // With no city id, the request goes out without one; a non-numeric id throws
        // NumberFormatException.
        if(!TextUtils.isEmpty(cityId)) {
            houseSearchRequest.setCity_id(Integer.parseInt(cityId));
        }

        houseSearchRequest.setRoom_num(UserManager.getInstance().getRoomNum());
        houseSearchRequest.setProject_id(UserManager.getInstance().getProjectId());

        // The prices come from the text inputs rather than UserManager. Empty text falls back to
        // the same 0 and 10000 defaults, and non-integer text throws.
        if(startPriceInput.getText().toString().length()==0){
            houseSearchRequest.setStart_price(0);
        }else{
            houseSearchRequest.setStart_price(Integer.parseInt(startPriceInput.getText().toString()));
        }

        if(endPriceInput.getText().toString().length()==0){
            houseSearchRequest.setEnd_price(10000);
        }else{
            houseSearchRequest.setEnd_price(Integer.parseInt(endPriceInput.getText().toString()));
        }

        houseSearchRequest.setOrientation( UserManager.getInstance().getOrientation());

        // Page 1 with a page size of 1000 fetches all results in a single request, with no paging.
        houseSearchRequest.setPage_num(1);
        houseSearchRequest.setPage_size(1000);

        ViewModelProviders.of(this)
                .get(HouseSearchViewModel.class)
                .getHouseList(houseSearchRequest)
                .observe(this, bean -> {
                    // The loading bar is hidden and the refresh indicator stopped in every branch,
                    // including a null response.
                    loadingBar.setVisibility(View.GONE);
                    HouseResponse response = ServerBean.safeGetBizResponse(bean);
                    if (response != null) {
                        // A null or empty group list shows the empty view instead of the list.
                        if (response.getApp_project_group_dtolist() == null||response.getApp_project_group_dtolist().isEmpty()) {
                            houseList.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            refreshLayout.setRefreshing(false);
                        }else {
                            houseList.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            houseAdapter.setGroups(buildHouseGroups(response.getApp_project_group_dtolist()));
                            refreshLayout.setRefreshing(false);
                        }
                    } else {
                        houseList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Closes the header, resets the arrow, and commits every staged filter to UserManager before
     * searching. The order matters because searchHouses reads the orientation from UserManager.
     */
    private void resetAndSearch() {
        headerLayout.setVisibility(View.GONE);

        Drawable drawable = getResources().getDrawable(R.mipmap.switch_city_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        cityNameView.setCompoundDrawables(null, null, drawable, null);

        UserManager.getInstance().setOrientation(orientation);
        UserManager.getInstance().setStartPrice(minPrice);
        UserManager.getInstance().setEndPrice(maxPrice);
        UserManager.getInstance().setRoomTypeName(roomType);
        UserManager.getInstance().setProjectName(projectName);

        searchHouses();
    }

    /**
     * Builds a room-type list that starts with a selected "不限" entry, followed by each distinct
     * room type name across all projects. The first occurrence of a name wins: projects with types
     * [a, b] and [b, c] give "不限", a, b (from the first project), c. Null or empty input keeps the
     * previous list.
     */
    private void populateRoomTypes(List<ProjectBean> projectBeans) {
        if (projectBeans != null && !projectBeans.isEmpty()) {

            roomTypeList = new ArrayList<>();
            List<String> selectedRoomType = new ArrayList<>();

            RoomTypes schoolBean = new RoomTypes();
            schoolBean.setSelected(true);
            schoolBean.setRoom_type_name("不限");
            roomTypeList.add(schoolBean);
            selectedRoomType.add("不限");

            for (ProjectBean projectBean : projectBeans) {
              List<RoomTypes> projectRoomTypes = projectBean.getRoom_types();
                if(projectRoomTypes!=null&&!projectRoomTypes.isEmpty()) {
                    for (RoomTypes roomTypes : projectRoomTypes) {
                        if (selectedRoomType.contains(roomTypes.getRoom_type_name())) {
                            continue;
                        }

                        roomTypeList.add(roomTypes);
                        selectedRoomType.add(roomTypes.getRoom_type_name());
                    }
                }
            }


            roomTypeAdapter.setRoomTypes(roomTypeList);
        }
    }

    /**
     * Resizes the list container by the number of room types, counting the "不限" entry: fewer than
     * 5 uses dp_233, 5 to 8 uses dp_370, and 9 or more uses dp_450.
     */
    private void updateRoomTypeLayoutHeight() {
        if (roomTypeList != null) {

            if (roomTypeList.size() < 5) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), getResources().getDimensionPixelOffset(R.dimen.dp_233)));
                listContainer.setLayoutParams(params);
            } else if (roomTypeList.size() < 9) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), getResources().getDimensionPixelOffset(R.dimen.dp_370)));
                listContainer.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), getResources().getDimensionPixelOffset(R.dimen.dp_450)));
                listContainer.setLayoutParams(params);
            }
        }
    }

    /**
     * Puts a selected "不限" entry first, then every project in server order without deduplication.
     * Null or empty input keeps the previous list.
     */
    private void populateProjects(List<ProjectBean> projectBeans) {
        if (projectBeans != null && !projectBeans.isEmpty()) {
            projectList = new ArrayList<>();

            ProjectBean schoolBean = new ProjectBean();
            schoolBean.setSelected(true);
            schoolBean.setProject_name("不限");
            projectList.add(schoolBean);

            for (ProjectBean projectBean : projectBeans) {
                projectList.add(projectBean);
            }

            projectAdapter.setProjects(projectList);
        }
    }

    /**
     * Picks the grid span and container height from the project count, counting the "不限" entry.
     * Fewer than 3 gives 3 columns and dp_233. Two server projects (size 3) give 2 columns and
     * dp_370. Five or more give 2 columns and dp_450.
     */
    private void updateProjectLayout() {
        if (projectList != null) {
            if (projectList.size() < 3) {
                projectLayoutManager.setSpanCount(3);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), getResources().getDimensionPixelOffset(R.dimen.dp_233)));
                listContainer.setLayoutParams(params);
            } else if (projectList.size() < 5) {
                projectLayoutManager.setSpanCount(2);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), getResources().getDimensionPixelOffset(R.dimen.dp_370)));
                listContainer.setLayoutParams(params);
            } else {
                projectLayoutManager.setSpanCount(2);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), getResources().getDimensionPixelOffset(R.dimen.dp_450)));
                listContainer.setLayoutParams(params);
            }
        }
    }

    /**
     * Fetches the city list, sizes its container, marks the current city, hands the list to the
     * city adapter, and starts the location check.
     */
    private void loadCities() {
        ViewModelProviders.of(this)
                .get(ActivitiesViewModel.class)
                .getCityList()
                .observe(this, bean -> {
                    CityListResponse response = ServerBean.safeGetBizResponse(bean);

                    if (response != null) {
                        cityList = response.getCity_list();

                        if (cityList != null && !cityList.isEmpty()) {

                            // Fewer than 4 cities gives the dp_233 height; otherwise the container
                            // uses dp_370.
                            if(cityList.size()<4){
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), getResources().getDimensionPixelOffset(R.dimen.dp_233)));
                                cityListContainer.setLayoutParams(params);
                            }else{
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), getResources().getDimensionPixelOffset(R.dimen.dp_370)));
                                cityListContainer.setLayoutParams(params);
                            }

                            for (int index = 0; index < cityList.size(); index++) {
                                // cityId is set by onHiddenChanged or refreshSelectedCity; before
                                // that no city is marked.
                                if (TextUtils.equals(cityId, cityList.get(index).getCity_id())) {
                                    cityList.get(index).setSelected(true);
                                    cityNameView.setText(cityList.get(index).getCity_name());
                                } else {
                                    cityList.get(index).setSelected(false);
                                }
                            }

                            // The location check starts only after cityList is filled, because
                            // geocodeLocation matches the locality against it. A refusal does
                            // nothing.
                            requestLocationPermission(() -> {
                                // The permission is checked again inside the callback before the
                                // location is read.
                                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                                        == PackageManager.PERMISSION_GRANTED) {
                                    LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                                    // The last network fix may be null, in which case
                                    // geocodeLocation does nothing. Geocoding waits on the network,
                                    // so it runs on its own thread.
                                    Location net = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                    new Thread(() -> geocodeLocation(net)).start();
                                }
                            }, () -> {});

                            // The adapter is updated right after the permission request is
                            // started; this step does not wait for the request's outcome.
                            cityAdapter.replaceCities(cityList);
                        }
                    }
                });
    }

    /**
     * Does nothing unless UserManager holds a city and the city list has loaded. Otherwise it
     * marks that city, resets all filters, shows the closed-state arrow, and then reloads projects
     * and results for the city.
     */
    public void refreshSelectedCity() {
        selectedCity = UserManager.getInstance().getCity();

        if (selectedCity != null) {
            if (cityList != null && !cityList.isEmpty()) {
                for (int index = 0; index < cityList.size(); index++) {
                    // The stored city must have a non-null id, because equals is called on it.
                    if (selectedCity.getCity_id().equals(cityList.get(index).getCity_id())) {
                        cityList.get(index).setSelected(true);
                    } else {
                        cityList.get(index).setSelected(false);
                    }
                }

                cityAdapter.replaceCities(cityList);

                // Changing city discards every committed filter by writing the defaults into
                // UserManager.
                resetFilterSettings();
                headerLayout.setVisibility(View.GONE);
                cityListContainer.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);

                cityId = selectedCity.getCity_id();
                cityNameView.setText(selectedCity.getCity_name());
                // Matches the down arrow set below, so the next tap on the location view opens the
                // list.
                cityPanelOpen = true;

                Drawable drawable = getResources().getDrawable(R.mipmap.switch_city_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                cityNameView.setCompoundDrawables(null, null, drawable, null);

                // Both requests start independently. The search does not wait for the project
                // grid, and the two may finish in either order.
                loadProjects(cityId);
                searchHouses();
            }
        }
    }

    /**
     * Records the city in this field, in UserManager and in SpUtils. It does not reload anything;
     * refreshSelectedCity does that.
     */
    public void setSelectedCity(CityBean city) {
        this.selectedCity = city;

        if (city != null) {
            UserManager.getInstance().setCity(city);
            SpUtils.putString("SWICH_CITY_ID", city.getCity_id());
            SpUtils.putString("SWICH_CITY_NAME", city.getCity_name());
        }
    }

    private void onSpaceTap(View v) {

    }

}
