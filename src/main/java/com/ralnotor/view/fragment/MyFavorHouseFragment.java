/*
 * Shows the user's favorited houses as a paged list, with a long-press popup for sending a favor
 * request about one house. initView registers for FavorEvent, attaches HouseAdapter and builds a
 * PagingHelper2 whose callback calls loadHouses, then starts the first refresh. Each ROOM_GROUP
 * response is unwrapped into AppHouseDtoBean rows. These replace the adapter's list on page 0 or
 * are appended on later pages. HouseAdapter binds each row, records the raw touch point into
 * touchX and touchY, and opens a house web page on click. On long press it marks its row selected
 * and calls showPopupMenu, whose handlers clear the selection again.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnotor.R;
import com.ralnotor.bean.AppHouseDtoBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserFavorResultBean;
import com.ralnotor.bean.event.FavorEvent;
import com.ralnotor.bean.request.UserFavorRequest;
import com.ralnotor.bean.response.UserFavorResponse;
import com.ralnotor.config.ApiConfig;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.viewmodel.HouseSearchViewModel;
import com.ralnotor.viewmodel.MyFavorViewModel;
import com.ralnotor.widget.FragmentLinearLayout;
import com.ralnotor.widget.RoundImageView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc： 我的收藏 房源
 */

public class MyFavorHouseFragment extends MainActivityFragment {

    /**
     * Paging driver: its callback calls loadHouses, and a current page of 0 marks the first page,
     * which replaces rows and may show the empty view.
     */
    private PagingHelper2 pageLoader;

    private RelativeLayout emptyView;

    private RecyclerView recyclerView;

    private HouseAdapter houseAdapter;

    private List<AppHouseDtoBean> houses;

    private Observer<ServerBean<UserFavorResponse>> responseObserver;

    private List<UserFavorResultBean> results;

    public static Fragment newInstance() {
        return new MyFavorHouseFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_my_favor_content, container, false);
        initView(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Registration happens in initView on each view creation; removing it here keeps it paired
        // with the view, since EventBus refuses to register the same subscriber twice.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FavorEvent event) {
        // Any non-null FavorEvent reloads the list through pageLoader.
        if (event == null)
            return;
        pageLoader.refresh();
    }

    @Override
    public void onPause() {
        // The analytics page end is reported only while the fragment is not hidden; onResume
        // reports the page start under the same string.
        if (!isHidden()){
            TCAgent.onPageEnd(getActivity().getApplicationContext(),getString(R.string.td_wodeguanzhu_fangyuan));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity().getApplicationContext(),getString(R.string.td_wodeguanzhu_fangyuan));

    }

    /**
     * Creates every view, the adapter and pageLoader that the other members use, so it has to run
     * before any load or popup.
     */
    protected void initView(final View v) {
        EventBus.getDefault().register(this);
        FragmentLinearLayout parent = (FragmentLinearLayout) v.findViewById(R.id.parent);
        parent.setBackgroundColor(getResources().getColor(R.color.main_bg));
        recyclerView = v.findViewById(R.id.recyclerview);
        emptyView = v.findViewById(R.id.layout_empty_data);
        TextView tvEmptyDesc = v.findViewById(R.id.text);
        tvEmptyDesc.setText("当前尚无房源");

        recyclerView = v.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        houseAdapter = new HouseAdapter(getContext(), this);
        recyclerView.setAdapter(houseAdapter);

        // Page number and page size come from PagingHelper2 and go straight into loadHouses; the
        // refresh right after starts the first load.
        pageLoader = new PagingHelper2(recyclerView, (page, pageSize) -> {
            this.loadHouses(page, pageSize);
        }, true, 0);
        pageLoader.refresh();
    }

    private void loadHouses(int page, int pageSize) {
        // A fresh observer per request replaces the stored one and is attached below to the
        // LiveData for that page.
        this.responseObserver = responseBean -> {
            UserFavorResponse favorResponse = ServerBean.safeGetBizResponse(responseBean);
            if (favorResponse != null) {
                results = favorResponse.getResult();

                // houses is rebuilt on every response and holds only the latest page, while the
                // adapter keeps its own full list, which the popup handlers iterate.
                houses = new ArrayList<>();

                if (results!=null){
                    for (int i = 0; i < results.size(); i++) {
                        houses.add(results.get(i).getApp_house_dto());
                    }
                }

                // An empty first page shows the empty view; an empty later page changes nothing,
                // so earlier rows remain.
                if (houses == null || houses.isEmpty()) {
                    if (pageLoader.getCurrentPage() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Page 0 clears the adapter list and redraws everything; later pages insert
                    // only the new range at the end.
                    if (pageLoader.getCurrentPage() == 0) {
                        houseAdapter.replaceHouses(houses);
                    } else {
                        houseAdapter.appendHouses(houses);
                    }
                }
            } else {
                // With no business response, results is cleared so the loader gets a count of 0;
                // only on the first page does the empty view appear.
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
        // Favorites are requested with business type ROOM_GROUP, the same type the popup menu
        // submits.
        LiveData<ServerBean<UserFavorResponse>> livedata = viewModel.getFavorList(page, pageSize,"ROOM_GROUP");
        livedata.observe(this, responseObserver);
    }

    /**
     * Success reloads the list through pageLoader; failure shows the server message as a toast
     * only when it is non-empty; a null response is ignored.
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
     * Raw screen coordinates of the latest touch on a row, written by HouseAdapter's touch
     * listener before a long press shows the popup.
     */
    public int touchX;
    public int touchY;

    //屏幕高、宽度
    public int screenHeight;
    public int screenWidth;

    /**
     * Called from HouseAdapter after it marks a row selected; menu_item1 sends a ROOM_GROUP favor
     * request for businessId.
     */
    private void showPopupMenu(View view, final long businessId) {
        //获取屏幕的高度
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        //获取屏幕的宽度
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_colloct_layout, null);
        View.OnClickListener menuItemOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                UserFavorRequest request = new UserFavorRequest();
                request.setBusiness_type("ROOM_GROUP");
                request.setBusiness_id(businessId);
                submitFavor(request);
                // After sending the request the popup closes and every flag in the adapter's full
                // list is cleared; dismiss() also runs the dismiss listener set below, which
                // clears them again.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    for (AppHouseDtoBean bean : houseAdapter.houses) {
                        bean.setSelect(false);
                    }
                    houseAdapter.notifyDataSetChanged();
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
            // In the lower half of the screen the popup opens above the touch; e.g. with a screen
            // height of 1920, a touch at y=1500 and a 200-pixel-tall popup give 1300, while y=400
            // stays 400.
            location[1] = touchY - contentHeight;
        } else{
            location[1] = touchY;
        }
        if (touchX > (screenWidth / 2)) {
            // In the right half the popup sits left of the touch: with a width of 1080, x=900 and
            // a 300-pixel popup give 600, then the 20-pixel shift makes 620; x=100 ends at 120.
            location[0] = touchX - contentWidth;
        }else {
            location[0] = touchX;
        }
        location[0] = location[0] + 20;

        popupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, location[0], location[1]);

        // Any dismissal clears all selection flags, so the long-pressed row loses its highlight
        // when the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // popup is dismissed
                for (AppHouseDtoBean bean : houseAdapter.houses) {
                    bean.setSelect(false);
                }
                houseAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Keeps its own list of every loaded house across pages, which the fragment's popup handlers
     * also iterate. It holds the fragment to open pages, record touches and show the popup.
     */
    private static class HouseAdapter extends RecyclerView.Adapter<HouseViewHolder> {

        private Context context;

        private MyFavorHouseFragment fragment;

        private List<AppHouseDtoBean> houses;

        private HouseAdapter(Context context, MyFavorHouseFragment fragment) {
            this.houses = new ArrayList<>();
            this.context = context;
            this.fragment = fragment;
        }

        /**
         * Adds a page at the end and notifies only the inserted range; e.g. with 10 rows and 5 new
         * ones it notifies positions 10 to 14. A null or empty page does nothing.
         */
        private void appendHouses(List<AppHouseDtoBean> houses) {
            final int start = this.houses.size();
            final int count = houses == null ? 0 : houses.size();
            if (count > 0) {
                this.houses.addAll(houses);
                this.notifyItemRangeInserted(start, count);
            }
        }

        /**
         * Clears the list even when the new page is null or empty, then redraws all rows, so empty
         * input leaves zero rows.
         */
        private void replaceHouses(List<AppHouseDtoBean> houses) {
            this.houses.clear();
            if (houses != null && !houses.isEmpty()) {
                this.houses.addAll(houses);
            }
            this.notifyDataSetChanged();
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void onBindViewHolder(@NonNull HouseViewHolder holder, int position) {
            final AppHouseDtoBean house = houses.get(position);

            // The selected state drives the row's highlight; it is true only for the long-pressed
            // row until the popup's handlers reset it.
            holder.itemLayout.setSelected(house.isSelect());

            // setElevation needs API 21, which the RequiresApi annotation on this method declares.
            holder.itemLayout.setElevation(2);

            // A missing price or address uses INVISIBLE and keeps its space in the layout, while a
            // missing brand uses GONE and collapses.
            if (!TextUtils.isEmpty(house.getMonth_price())) {
                holder.priceView.setText(house.getMonth_price());
                holder.priceView.setVisibility(View.VISIBLE);
            } else {
                holder.priceView.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(house.getBrand_name())) {
                holder.brandView.setText(house.getBrand_name());
                holder.brandView.setVisibility(View.VISIBLE);
            } else {
                holder.brandView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(house.getSimple_location())) {
                holder.addressView.setText(house.getSimple_location());
                holder.addressView.setVisibility(View.VISIBLE);
            } else {
                holder.addressView.setVisibility(View.INVISIBLE);
            }
            // Only the first banner picture is loaded. Without pictures, any pending Glide load
            // for this recycled view is cleared first so an earlier row's image cannot land on it,
            // then the default image is set.
            if (house.getBanner_pic() != null && !house.getBanner_pic().isEmpty()) {
                final RequestOptions options = new RequestOptions().placeholder(R.mipmap.default_house);
                Glide.with(context).load(house.getBanner_pic().get(0)).apply(options).into(holder.iconView);
            } else {
                Glide.with(context).clear(holder.iconView);
                holder.iconView.setImageResource(R.mipmap.default_house);
            }
            holder.roomTypeView.setText(house.getRoom_type_alias());
            holder.houseStyleView.setText(house.getHouse_style());
            holder.describeView.setText(house.getBed_num_str() + " | " + house.getArea() + "m\u00B2");

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The URL takes the form BASE_URL + house/<id>/<token>; when no token is
                    // stored the default is null, and string concatenation writes the text "null"
                    // into the path.
                    final String token = SpUtils.getString("Token", (String) null);
                    final HouseWebViewFragment fragment = HouseWebViewFragment.newInstance(
                            ApiConfig.BASE_URL + "house/" + house.getId() + "/" + token, house);
                    // HouseAdapter.this.fragment names the adapter's field explicitly because the
                    // local variable fragment above shadows it.
                    HouseAdapter.this.fragment.addFragment(fragment);
                }
            });

            holder.itemLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Raw coordinates are screen-relative, matching the screen size showPopupMenu
                    // compares them with; returning false lets the row's click and long-click
                    // handling still run.
                    fragment.touchX = (int) event.getRawX();
                    fragment.touchY = (int) event.getRawY();
                    return false;
                }
            });

            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Clears every row's flag, marks only this one, redraws, then shows the popup
                    // anchored on this row for the house's id; position is the one captured when
                    // this row was bound.
                    for (AppHouseDtoBean bean : houses) {
                        bean.setSelect(false);
                    }
                    houses.get(position).setSelect(true);
                    notifyDataSetChanged();
                    fragment.showPopupMenu(holder.itemLayout, house.getId());
                    return false;
                }
            });

        }

        @NonNull
        @Override
        public HouseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View v = LayoutInflater.from(this.context).inflate(R.layout.item_favor_house_content, parent, false);
            return new HouseViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return houses == null ? 0 : houses.size();
        }

    }

    /**
     * Looks up the row's views once per holder; roomTypeView comes from id style, houseStyleView
     * from style1 and brandView from pinpai.
     */
    private static class HouseViewHolder extends RecyclerView.ViewHolder {

        private TextView priceView, roomTypeView, houseStyleView, describeView, addressView, brandView;

        private RoundImageView iconView;

        private RelativeLayout itemLayout;

        private HouseViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.icon);
            this.priceView = itemView.findViewById(R.id.price);
            this.roomTypeView = itemView.findViewById(R.id.style);
            this.houseStyleView = itemView.findViewById(R.id.style1);
            this.describeView = itemView.findViewById(R.id.describe);
            this.itemLayout = itemView.findViewById(R.id.item);
            this.addressView = itemView.findViewById(R.id.address);
            this.brandView = itemView.findViewById(R.id.pinpai);
        }
    }

}
