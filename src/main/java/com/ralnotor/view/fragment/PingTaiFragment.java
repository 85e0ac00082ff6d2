/*
 * Builds a home tab with a looping image banner, a brand logo or title, a grid of business tiles
 * and three content sections: recommended sites, interest activities and products. Each part is
 * fed by observing LiveData from activity-scoped view models. loadData observes banners, brand
 * info and the menu list, and the menu answer drives renderBusinessMenus, which picks the tiles to
 * keep and only then starts observing the sections it keeps. Every observation passes through
 * withoutOldObservers, so repeated loads from showing the tab again or from pull-to-refresh
 * replace earlier observers. The banner pager pads its list with copies at both ends and jumps
 * silently from a copy to its real page, while BannerTimer advances it every 4 seconds between
 * start and stop calls driven by visibility, refresh and view destruction.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestOptions;
import com.ralnotor.R;
import com.ralnotor.bean.ActivitiesList;
import com.ralnotor.bean.BusinessBean;
import com.ralnotor.bean.HomePageActivity;
import com.ralnotor.bean.MenuDtos;
import com.ralnotor.bean.ProductDtosBean;
import com.ralnotor.bean.RecommendSiteBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.response.ActivitiesResponse;
import com.ralnotor.bean.response.BrandDetailBean;
import com.ralnotor.bean.response.BrandDetailResponse;
import com.ralnotor.bean.response.CommunityActivitiesResponse;
import com.ralnotor.bean.response.MenuListResponse;
import com.ralnotor.bean.response.ProductResponse;
import com.ralnotor.bean.response.RecommendSiteResponse;
import com.ralnotor.util.HandlerUtils;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.rn.RNBundleBuilder;
import com.ralnotor.view.adapter.ActivitiesAdapter;
import com.ralnotor.view.adapter.SupermarketAdapter;
import com.ralnotor.viewmodel.ActivitiesViewModel;
import com.ralnotor.viewmodel.BrandInfoViewModel;
import com.ralnotor.viewmodel.CommunityActivitiesViewModel;
import com.ralnotor.widget.IndicatorView;
import com.ralnotor.widget.RoundImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PingTaiFragment extends MainActivityFragment {
    /**
     * titleView and brandLogo are shown one at a time: the logo once it has loaded, the title when
     * the load fails; BrandLogoListener reaches both fields directly.
     */
    TextView titleView;
    ImageView brandLogo;
    private RecyclerView pinduoduoRecycler;
    private ActivitiesAdapter activitiesAdapter;
    private SupermarketAdapter supermarketAdapter;

    private LinearLayout roomActivitiesView;
    private RelativeLayout noBannerLayout;
    private LinearLayout bannerLayout;
    private LinearLayout pinduoduoView;
    private LinearLayout placeReservationView;
    private RelativeLayout businessLayout;

    private RoundImageView leftImage, rightTopImage, rightBottomImage;
    private TextView leftText, rightTopText, rightBottomText;

    private IndicatorView indicatorView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Null until a banner answer with more than one top activity arrives; reloadHome and
     * onDestroyView stop it, detach it from the pager and null it, so the next answer builds a
     * fresh one.
     */
    private BannerTimer bannerTimer;

    private ViewPager bannerPager;
    private BannerPagerAdapter bannerAdapter;

    private RecyclerView businessRecycler;
    private BusinessAdapter businessAdapter;

    private RelativeLayout placeLabelLayout,placeLeftLayout,placeRightTopLayout,placeRightBottomLayout;
    private LinearLayout placeRightLayout;
    /**
     * Id of the brand from the most recent brand-info answer.
     */
    private int brandId;

    /**
     * Each page is a plain ImageView built for its position. From construction on, the list holds
     * one null entry, which renders the local placeholder banner with no click.
     */
    private static class BannerPagerAdapter extends PagerAdapter {
        private final ArrayList<HomePageActivity> activities;
        private final PingTaiFragment fragment;
        private final RequestOptions requestOptions;

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            return activities.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Context context = container.getContext();
            // A new ImageView is made for every page and never reused; destroyItem only removes it
            // from the container.
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = (ViewGroup.LayoutParams.MATCH_PARENT * 8) / 15;
            imageView.setLayoutParams(params);
            container.addView(imageView);

            // A null entry can only be the constructor's placeholder, because
            // observeHomeActivities skips nulls before it calls setActivities.
            HomePageActivity activity = activities.get(position);
            if (activity != null) {
                String imageUrl = activity.getImageUrl();
                Glide.with(fragment).load(imageUrl).apply(requestOptions).into(imageView);
                final String id = activity.getId();
                final String title = activity.getTitle();
                final long project_id = activity.getProject_id();

                // The values are copied into finals, so the click opens the web page for the
                // activity this page was built with, even after the list is replaced.
                imageView.setOnClickListener(v -> fragment.addFragment(WebViewFragment.newInstance("",id,project_id,title, false)));
            } else {
                imageView.setImageResource(R.mipmap.life_banner);
                imageView.setOnClickListener(null);
            }

            return imageView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so a new
            // list never leaves pages showing old images or old click targets.
            return POSITION_NONE;
        }

        private BannerPagerAdapter(PingTaiFragment fragment) {
            this.fragment = fragment;
            requestOptions = new RequestOptions().placeholder(R.mipmap.life_banner);
            activities = new ArrayList<>();
            // The single null gives one placeholder page before any banner answer arrives.
            activities.add(null);
        }

        /**
         * Replaces the list, adds the edge copies needed for looping and moves the pager to the
         * first real page; a null or empty list leaves the adapter with zero pages.
         */
        private void setActivities(ViewPager viewPager, List<HomePageActivity> activities) {
            this.activities.clear();
            if (activities != null && !activities.isEmpty()) {
                this.activities.addAll(activities);
            }
            // 如果有多个banner,左右各复制一张
            int count = this.activities.size();
            // For [A, B, C] the list becomes [C, A, B, C, A] with 5 pages. The pager listener in
            // initView maps indexes 1 to 3 to real banners 0 to 2, and jumps from 0 to 3 and from
            // 4 to 1 once scrolling stops.
            if (count > 1) {
                HomePageActivity first = this.activities.get(0);
                HomePageActivity last = this.activities.get(count - 1);
                this.activities.add(0, last); // 首部
                this.activities.add(first); // 尾部
            }
            // The notify comes before setCurrentItem so the pager already knows the padded count;
            // item 1 is the first real banner, not the copy of the last one.
            notifyDataSetChanged();

            if (count > 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    /**
     * Views of one tile in the business grid; onBindViewHolder always hides the red circle view.
     */
    private static class BusinessViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private ImageView icon;
        private TextView name;
        private TextView redCircle;

        private BusinessViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.item);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            redCircle = itemView.findViewById(R.id.red_circle);
        }
    }

    /**
     * Feeds the three-column business grid; each tile's icon resource id doubles as the key that
     * onBusinessClick switches on.
     */
    private static class BusinessAdapter extends RecyclerView.Adapter<BusinessViewHolder> {
        private List<BusinessBean> businesses;

        private PingTaiFragment fragment;

        private BusinessAdapter(PingTaiFragment fragment) {
            businesses = new ArrayList<>();
            this.fragment = fragment;
        }

        /**
         * Copies the given entries into its own list, so later changes to the caller's list don't
         * reach the grid; a null or empty list clears the grid.
         */
        private void setBusinesses(List<BusinessBean> businesses) {
            this.businesses.clear();
            if (businesses != null && !businesses.isEmpty()) {
                this.businesses.addAll(businesses);
            }
            this.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public BusinessViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.layout_room_business, parent, false);
            return new BusinessViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BusinessViewHolder holder, int position) {
            final BusinessBean bean = businesses.get(position);

            holder.icon.setImageResource(bean.getIconId());
            holder.name.setText(bean.getBusinessName());

            // The bean's red-circle flag is not read, so the badge stays hidden on every tile.
            holder.redCircle.setVisibility(View.GONE);
            // The drawable id identifies the tile: changdid, xiangqu and zhig each lead to one
            // destination in onBusinessClick.
            holder.itemLayout.setOnClickListener(v -> {
                fragment.onBusinessClick(bean.getIconId());
            });
        }

        @Override
        public int getItemCount() {
            return businesses == null ? 0 : businesses.size();
        }
    }

    /**
     * banner 自动轮播，每 4 秒翻一页
     */
    private static class BannerTimer implements Runnable, ViewPager.OnPageChangeListener {
        /**
         * Last scroll state the pager reported; run only advances while this is idle, so a page
         * the user is dragging or that is still settling is not moved.
         */
        private int scrollState = ViewPager.SCROLL_STATE_IDLE;
        private final ViewPager pager;
        /**
         * paused asks the loop to end, and idle records that no run is pending. Together they keep
         * at most one run chained per timer: start posts only when idle, and run ends the chain by
         * setting idle once it finds paused.
         */
        private volatile boolean paused;
        private volatile boolean idle = true;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            this.scrollState = state;
        }

        /**
         * Reschedules itself every 4000 ms while not paused, even when it skipped a move because
         * of a scroll, so the loop outlives user drags.
         */
        @Override
        public void run() {
            if (!paused) {
                if (this.scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    int currentItem = this.pager.getCurrentItem();
                    // Stepping onto the trailing copy is expected: once that scroll settles, the
                    // pager listener in initView jumps back to real page 1 without animation.
                    this.pager.setCurrentItem(currentItem + 1, true);
                }
                HandlerUtils.postDelayed(this, 4000L);
            } else {
                // Ending the chain here is what lets a later start post a fresh run.
                this.idle = true;
            }
        }

        private BannerTimer(ViewPager pager) {
            this.pager = pager;
            // The timer registers itself as a listener here, which is why reloadHome and
            // onDestroyView remove it before dropping the timer.
            this.pager.addOnPageChangeListener(this);
        }

        /**
         * Repeated calls don't stack runs: a call made while a run is still pending only clears
         * paused, and that pending run carries on.
         */
        private void start() {
            paused = false;
            if (idle) {
                idle = false;
                HandlerUtils.postDelayed(this, 4000L);
            }
        }

        /**
         * Takes effect at the next run, which neither moves the page nor reschedules.
         */
        private void stop() {
            paused = true;
        }
    }

    /**
     * 初始化超市
     */
    private void initSupermarketView(View rootView) {
        pinduoduoView = rootView.findViewById(R.id.pinduoduo_view);
        pinduoduoRecycler = rootView.findViewById(R.id.pinduoduo_recycler);

        TextView morePinduoduoTextView =  rootView.findViewById(R.id.more);
        // The "more" link is hidden; the whole title row opens the supermarket instead.
        morePinduoduoTextView.setVisibility(View.GONE);
        RelativeLayout pinduoduoTitleLayout = rootView.findViewById(R.id.pinduoduo_lable_layout);
        pinduoduoTitleLayout.setVisibility(View.VISIBLE);
        pinduoduoTitleLayout.setOnClickListener(view -> openSupermarket());
        // This is the same view as pinduoduoRecycler, looked up again for setup.
        RecyclerView pinduoduoRecyclerView = rootView.findViewById(R.id.pinduoduo_recycler);
        LinearLayoutManager pinduoduoLayoutManager = new LinearLayoutManager(getContext());
        pinduoduoLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pinduoduoRecyclerView.setLayoutManager(pinduoduoLayoutManager);
        supermarketAdapter = new SupermarketAdapter(getContext(),PingTaiFragment.this);
        pinduoduoRecyclerView.setAdapter(supermarketAdapter);
    }

    /**
     * Stores the brand detail in UserManager and loads its logo; BrandLogoListener then chooses
     * between logo and title. A missing answer or missing detail returns early and leaves the
     * header as it was.
     */
    private void observeBrandInfo() {
        withoutOldObservers(ViewModelProviders.of(getActivity())
                .get(BrandInfoViewModel.class)
                .getBrandInfo())
                .observe(this, result -> {
                    BrandDetailResponse response = ServerBean.safeGetBizResponse(result);
                    if (response == null || response.getBrand_detail() == null) {
                        return;
                    }

                    BrandDetailBean brandDetail = response.getBrand_detail();
                    UserManager.getInstance().setBrandDetail(brandDetail);

                    if (brandDetail != null) {
                        brandId = brandDetail.getId();
                        final String logoUrl = brandDetail.getLogo();
                        // With an empty logo URL no load starts, so the logo and title visibility
                        // stay as they were.
                        if (!TextUtils.isEmpty(logoUrl)) {
                            Glide.with(this)
                                    .load(logoUrl)
                                    .listener(new BrandLogoListener(this, brandDetail))
                                    .into(brandLogo);
                        }
                    } else {
                        brandLogo.setVisibility(View.GONE);
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText("生活");
                    }
                });
    }

    /**
     * Asks for page 1 with 10 products and the "CREATENEW" argument. A failed call, a missing
     * response or an empty list each hide the whole product section.
     */
    private void observeProducts() {
        withoutOldObservers(ViewModelProviders.of(getActivity())
                .get(ActivitiesViewModel.class)
                .getProductList(1,10,"CREATENEW"))
                .observe(this, result -> {
                    if (ServerBean.isSuccessful(result)) {
                        ProductResponse response = ServerBean.safeGetBizResponse(result);
                        if (response != null) {
                            List<ProductDtosBean> productDtosBeans = response.getProduct_dtos();
                            if (productDtosBeans == null || productDtosBeans.isEmpty()) {
                                pinduoduoView.setVisibility(View.GONE);
                            } else {
                                pinduoduoView.setVisibility(View.VISIBLE);
                                supermarketAdapter.setProducts(productDtosBeans);
                            }
                        } else {
                            pinduoduoView.setVisibility(View.GONE);
                        }
                    } else {
                        pinduoduoView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Fills up to three site slots. One site uses only the left slot, two add the right-top slot,
     * and three or more fill all three slots and ignore the rest.
     */
    private void observeRecommendSites() {
        withoutOldObservers(ViewModelProviders.of(getActivity())
                .get(ActivitiesViewModel.class)
                .getRecommendSite())
                .observe(this, result -> {
                    if (ServerBean.isSuccessful(result)) {
                        final RecommendSiteResponse response = ServerBean.safeGetBizResponse(result);
                        if (response != null) {
                            List<RecommendSiteBean> recommendList = response.getRecommend_site_list();
                            if (recommendList == null || recommendList.isEmpty()) {
                                placeReservationView.setVisibility(View.GONE);
                            } else {
                                placeReservationView.setVisibility(View.VISIBLE);

                                int recommendCount = recommendList.size();
                                // For example, 5 sites fall through to default and show sites 0, 1
                                // and 2.
                                switch (recommendCount) {
                                    case 1:
                                        placeLeftLayout.setVisibility(View.VISIBLE);
                                        placeRightLayout.setVisibility(View.GONE);
                                        bindRecommendSite(recommendList, 0, placeLeftLayout, leftImage, leftText);
                                        break;
                                    case 2:
                                        placeLeftLayout.setVisibility(View.VISIBLE);
                                        placeRightLayout.setVisibility(View.VISIBLE);
                                        placeRightTopLayout.setVisibility(View.VISIBLE);
                                        // Slots not bound in this answer are hidden explicitly,
                                        // because the layouts keep images and listeners from an
                                        // earlier answer.
                                        placeRightBottomLayout.setVisibility(View.GONE);
                                        bindRecommendSite(recommendList, 0, placeLeftLayout, leftImage, leftText);
                                        bindRecommendSite(recommendList, 1, placeRightTopLayout, rightTopImage, rightTopText);
                                        break;
                                    case 3:
                                    default:
                                        placeLeftLayout.setVisibility(View.VISIBLE);
                                        placeRightLayout.setVisibility(View.VISIBLE);
                                        placeRightTopLayout.setVisibility(View.VISIBLE);
                                        placeRightBottomLayout.setVisibility(View.VISIBLE);
                                        bindRecommendSite(recommendList, 0, placeLeftLayout, leftImage, leftText);
                                        bindRecommendSite(recommendList, 1, placeRightTopLayout, rightTopImage, rightTopText);
                                        bindRecommendSite(recommendList, 2, placeRightBottomLayout, rightBottomImage, rightBottomText);
                                        break;
                                }
                            }
                        } else {
                            placeReservationView.setVisibility(View.GONE);
                        }
                    } else {
                        placeReservationView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Logged in means there is a user info with a non-empty user id.
     */
    private boolean isLoggedIn() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return userInfo != null && !TextUtils.isEmpty(userInfo.getUserId());
    }

    /**
     * Stopping and nulling the timer lets the next banner answer build a new one through
     * startBannerTimer; if that answer has one top banner or fewer, the banner stays still.
     */
    private void reloadHome() {
        if (bannerTimer != null) {
            bannerTimer.stop();
            bannerPager.removeOnPageChangeListener(bannerTimer);
            bannerTimer = null;
        }
        loadData();
    }

    @Override
    public void onDestroyView() {
        // The pending run sees paused and stops rescheduling, so nothing moves the pager after its
        // view is gone.
        if (bannerTimer != null) {
            bannerTimer.stop();
            bannerPager.removeOnPageChangeListener(bannerTimer);
            bannerTimer = null;
        }
        super.onDestroyView();
    }

    /**
     * The menus decide which sections load, so products, sites and community activities are
     * observed from renderBusinessMenus, not here.
     */
    private void loadData() {
        observeHomeActivities();
        observeBrandInfo();

        // The apartment code is read from SpUtils on every load, so a code saved after the first
        // load is used on the next one.
        String apartment_code = SpUtils.getString("apartment_code");
        loadMenus(apartment_code, "ALL");
    }

    /**
     * Each load observes the section's answer again, so the observers of an earlier load are
     * removed first; else every answer would be handled once per load.
     */
    private <T> LiveData<T> withoutOldObservers(LiveData<T> data) {
        // removeObservers(this) drops only the observers registered with this fragment as owner.
        data.removeObservers(this);
        return data;
    }

    /**
     * Reuses an existing timer so a second banner answer doesn't start a second loop; start itself
     * won't post twice.
     */
    private void startBannerTimer() {
        if (bannerTimer == null) {
            bannerTimer = new BannerTimer(bannerPager);
        }
        bannerTimer.start();
    }

    /**
     * Logs a TCAgent event, then opens the React Native business home page with no parameters.
     */
    private void openSupermarket() {
        TCAgent.onEvent(getActivity().getApplicationContext(),
                getString(R.string.td_event_baokuanshangchneg_shangcheng),
                getString(R.string.td_event_baokuanshangchneg_shangcheng));
        Bundle bundle = RNBundleBuilder.build("businessHome", "BusinessHomePage", (Map) null);
        addFragment(RNFragment.newInstance(getActivity(), bundle));
    }

    /**
     * User name, phone and sex are passed only when non-empty, so the page never receives empty
     * strings for them; goBack is always true.
     */
    private void openPlaceReservation() {
        TCAgent.onEvent(getActivity(), getActivity().getString(R.string.td_event_pinpai_place));
        Map<String, Object> params = new HashMap<>();
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserName()))
            params.put("userName", userInfo.getUserName());
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserPhone())) {
            params.put("userPhone", userInfo.getUserPhone());
        }
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserSex())) {
            params.put("userSex", userInfo.getUserSex());
        }
        params.put("goBack", true);
        Bundle bundle = RNBundleBuilder
                .build("placeReserveList", "PalaceRlist", params);
        addFragment(RNFragment.newInstance(getActivity(), bundle));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView looks up the views and starts the first load before the view is returned.
        View view = inflater.inflate(R.layout.fragment_pingtai, container, false);
        initView(view);
        return view;
    }

    /**
     * Showing the tab restarts an existing timer and reloads every section, while hiding it only
     * pauses the timer. The TCAgent page start and end calls bracket each visible period.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (bannerTimer != null) {
                bannerTimer.start();
            }
            loadData();
            TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_pingtai));
        }else {
            if (bannerTimer != null) {
                bannerTimer.stop();
            }
            TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_pingtai));
        }
    }

    /**
     * A result of false, meaning a failed, missing or empty menu answer, shows all three tiles and
     * every section. With a menu list, each of the three business codes whose status is HIDE
     * removes its tile and skips its section; other codes are ignored.
     */
    private void renderBusinessMenus(boolean result, List<MenuDtos> menuDtos) {

        List<BusinessBean> businesses = new ArrayList<>();
        boolean showBusiness = true;
        boolean showActivities = true;
        boolean showProduct = true;
        // Reset to true on every render, so the flag stays false only while the latest menu hides
        // FIND_GOOD_THINGS.
        UserManager.getInstance().setHotStyleEnabled(true);
        if (!result) {//获取失败
            BusinessBean comfortUserBean = new BusinessBean();
            comfortUserBean.setBusinessName("乐享直供");
            comfortUserBean.setShowRedCircle(false);
            comfortUserBean.setIconId(R.mipmap.zhig);
            businesses.add(comfortUserBean);
            BusinessBean expectBean = new BusinessBean();
            expectBean.setBusinessName("场地预约");
            expectBean.setShowRedCircle(false);
            expectBean.setIconId(R.mipmap.changdid);
            businesses.add(expectBean);
            BusinessBean activeBean = new BusinessBean();
            activeBean.setBusinessName("兴趣活动");
            activeBean.setShowRedCircle(false);
            activeBean.setIconId(R.mipmap.xiangqu);
            businesses.add(activeBean);
        } else {
            if (!businesses.isEmpty()) {
                businesses.clear();
            }
            BusinessBean comfortUserBean = new BusinessBean();
            comfortUserBean.setBusinessName("乐享直供");
            comfortUserBean.setShowRedCircle(false);
            comfortUserBean.setIconId(R.mipmap.zhig);
            businesses.add(comfortUserBean);
            BusinessBean expectBean = new BusinessBean();
            expectBean.setBusinessName("场地预约");
            expectBean.setShowRedCircle(false);
            expectBean.setIconId(R.mipmap.changdid);
            businesses.add(expectBean);
            BusinessBean activeBean = new BusinessBean();
            activeBean.setBusinessName("兴趣活动");
            activeBean.setShowRedCircle(false);
            activeBean.setIconId(R.mipmap.xiangqu);
            businesses.add(activeBean);
            // For example, a menu with VENUE_RESERVATIONS set to HIDE leaves the tiles 乐享直供 and
            // 兴趣活动, hides placeReservationView and never observes recommended sites.
            for (MenuDtos item : menuDtos) {
                if ("FIND_GOOD_THINGS".equals(item.getBusiness_code())) {
                    if ("HIDE".equals(item.getMenu_status())) {
                        showProduct = false;
                        removeBusiness(businesses, "乐享直供");
                        UserManager.getInstance().setHotStyleEnabled(false);
                    }
                }
                if ("VENUE_RESERVATIONS".equals(item.getBusiness_code())) {
                    if ("HIDE".equals(item.getMenu_status())) {
                        showBusiness = false;
                        removeBusiness(businesses, "场地预约");
                    }
                }
                if ("INTEREST_ACTIVITIES".equals(item.getBusiness_code())) {
                    if ("HIDE".equals(item.getMenu_status())) {
                        showActivities = false;
                        removeBusiness(businesses, "兴趣活动");
                    }
                }

            }
        }
        // The grid block is hidden only when every tile has been removed.
        if (businesses.isEmpty()) {
            businessLayout.setVisibility(View.GONE);
        } else {
            businessLayout.setVisibility(View.VISIBLE);
        }
        businessAdapter.setBusinesses(businesses);

        // The kept sections are observed only now, after the menu answer, so a hidden section
        // never requests its data.
        if (showBusiness) {
            observeRecommendSites();
        } else {
            placeReservationView.setVisibility(View.GONE);
        }
        if (showActivities) {
            observeCommunityActivities();
        } else {
            roomActivitiesView.setVisibility(View.GONE);
        }
        if (showProduct) {
            observeProducts();
        } else {
            pinduoduoView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化活动界面
     */
    private void initActivitiesView(View rootView) {
        roomActivitiesView = rootView.findViewById(R.id.room_activies_view);
        TextView activitiesLabelSmall = rootView.findViewById(R.id.activities_lable_small);
        activitiesLabelSmall.setVisibility(View.VISIBLE);
        TextView activitiesLabel = rootView.findViewById(R.id.activities_lable);
        // Clears any drawables around the label text.
        activitiesLabel.setCompoundDrawables(null, null,null, null);
        activitiesLabel.setText("兴趣生活");

        TextView activitiesTextView = rootView.findViewById(R.id.activities_more);
        // The "more" text is blanked; the label row itself opens BrandActivitiesFragment.
        activitiesTextView.setText("");
        RelativeLayout actividesLabelLayout = rootView.findViewById(R.id.activies_lable_layout);
        actividesLabelLayout.setOnClickListener(v -> addFragment(new BrandActivitiesFragment()));

        RecyclerView activitiesRecyclerView = rootView.findViewById(R.id.activies_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        activitiesAdapter = new ActivitiesAdapter(getContext(), "ROOM", this, true);
        activitiesRecyclerView.setAdapter(activitiesAdapter);
        activitiesRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 初始化便利业务
     */
    private void initBusinessView(View rootView) {
        businessLayout = (RelativeLayout) rootView.findViewById(R.id.business_layout);
        businessRecycler = (RecyclerView) rootView.findViewById(R.id.business_recycler);
        // Three columns, one for each of the three possible tiles.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        businessRecycler.setLayoutManager(layoutManager);
        // Turned off so the grid doesn't take part in the page's nested scrolling.
        businessRecycler.setNestedScrollingEnabled(false);

        businessAdapter = new BusinessAdapter(this);
        businessRecycler.setAdapter(businessAdapter);
    }

    private void initPlaceView(View rootView) {
        placeReservationView = (LinearLayout) rootView.findViewById(R.id.place_reservation_view);
        placeLabelLayout = (RelativeLayout) rootView.findViewById(R.id.place_lable_layout);
        placeLeftLayout = (RelativeLayout) rootView.findViewById(R.id.place_reservation_left_layout);
        placeRightLayout = (LinearLayout) rootView.findViewById(R.id.place_reservation_right_layout);
        placeRightTopLayout = (RelativeLayout) rootView.findViewById(R.id.place_reservation_right_top_layout);
        placeRightBottomLayout = (RelativeLayout) rootView.findViewById(R.id.place_reservation_right_btm_layout);
        leftImage = (RoundImageView) rootView.findViewById(R.id.place_reservation_left_img);
        rightTopImage = (RoundImageView) rootView.findViewById(R.id.place_reservation_right_top_img);
        rightBottomImage = (RoundImageView) rootView.findViewById(R.id.place_reservation_right_btm_img);
        leftText = (TextView) rootView.findViewById(R.id.place_reservation_left_tv);
        rightTopText = (TextView) rootView.findViewById(R.id.place_reservation_right_top_tv);
        rightBottomText = (TextView) rootView.findViewById(R.id.place_reservation_right_btm_tv);

        // Only the label row opens the reservation list; each site slot gets its own listener in
        // bindRecommendSite.
        placeLabelLayout.setOnClickListener(v -> openPlaceReservation());
    }

    /**
     * BusinessAdapter calls this with a tile's icon id. Logged-out users are sent to LoginFragment
     * before the fast-click check, and an id with no matching case does nothing.
     */
    public void onBusinessClick(int iconId) {
        if (!isLoggedIn()) {
            addFragment(new LoginFragment());
            return;
        }

        if (ClickGuard.isFastClick()) {
            return;
        }

        switch (iconId) {
            case R.mipmap.changdid:
                openPlaceReservation();
                break;
            case R.mipmap.xiangqu:
                addFragment(new BrandActivitiesFragment());
                break;
            case R.mipmap.zhig:

                openSupermarket();
                break;
        }
    }

    private void initView(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.title);
        brandLogo = (ImageView) rootView.findViewById(R.id.brand_logo);

        ImageView imageView=(ImageView)rootView.findViewById(R.id.bto_img);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // 宽度为屏幕宽度，高度按 750:268 等比缩放
        linearParams.width = ClickGuard.getScreenWidth(getContext());
        linearParams.height = ClickGuard.getScreenWidth(getContext()) * 268 / 750;
        imageView.setLayoutParams(linearParams);


        bannerLayout = (LinearLayout) rootView.findViewById(R.id.pingtai_banner);
        noBannerLayout = (RelativeLayout) rootView.findViewById(R.id.nobanner);
        indicatorView = (IndicatorView) rootView.findViewById(R.id.indicator);

        indicatorView.setColors(Color.parseColor("#4B4B4B"), Color.parseColor("#D1D1D1"));
        indicatorView.setIndicatorWidth(getResources().getDimension(R.dimen.dp_10));
        bannerPager = (ViewPager) rootView.findViewById(R.id.top_view_pager);
        bannerAdapter = new BannerPagerAdapter(this);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    // Last selected adapter index, read when scrolling stops to detect a landing
                    // on an edge copy.
                    private int selectedPosition;

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        this.selectedPosition = position;
                        int count = bannerAdapter.getCount();
                        // 去掉首尾复制页，换算成真实的下标
                        if (count > 1) {
                            position -= 1;
                            count -= 2;
                            if (position < 0) {
                                position += count;
                            }
                            // With 3 real banners and 5 pages, index 0 gives -1 + 3 = 2 and index
                            // 4 gives 3 % 3 = 0, so the indicator marks the banner that the copy
                            // stands for.
                            position %= count;
                        }
                        indicatorView.setCurrentIndex(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        switch (state) {
                            // The jump waits for idle so the swipe animation first finishes on the
                            // copy; the swap to the identical real page then goes unseen.
                            case ViewPager.SCROLL_STATE_IDLE:
                                int count = bannerAdapter.getCount();
                                if (count <= 1) {
                                    break;
                                }
                                // 停在复制页时无动画跳到对应的真实页
                                if (selectedPosition == 0) {
                                    bannerPager.setCurrentItem(count - 2, false);
                                } else if (selectedPosition == count - 1) {
                                    bannerPager.setCurrentItem(1, false);
                                }
                                break;
                        }
                    }
                });
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smartRefreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The refresh animation is told to end after 1 second whatever the reload's
                // outcome; the loads report through their observers, not through this layout.
                refreshLayout.finishRefresh(1000);
                reloadHome();
            }
        });

        // These must run before loadData, since the observers write to the views and adapters set
        // up here.
        initActivitiesView(rootView);
        initPlaceView(rootView);
        initSupermarketView(rootView);
        initBusinessView(rootView);

        loadData();
    }

    /**
     * Only top banners (top == 1) whose status is ONLINE go to the pager; a null response leaves
     * the banner area untouched.
     */
    private void observeHomeActivities() {
        withoutOldObservers(ViewModelProviders.of(getActivity())
                .get(ActivitiesViewModel.class)
                .getHomeBanners(""))
                .observe(PingTaiFragment.this, result -> {
                    ActivitiesResponse response = ServerBean.safeGetBizResponse(result);
                    if (response == null) {
                        return;
                    }
                    List<HomePageActivity> activities = response.getList();
                    // An empty list swaps the pager block for the no-banner layout.
                    if (activities == null || activities.isEmpty()) {
                        indicatorView.setVisibility(View.GONE);
                        noBannerLayout.setVisibility(View.VISIBLE);
                        bannerLayout.setVisibility(View.GONE);
                    } else {
                        noBannerLayout.setVisibility(View.GONE);
                        bannerLayout.setVisibility(View.VISIBLE);

                        List<HomePageActivity> normalActivities = new ArrayList<>();
                        List<HomePageActivity> topActivities = new ArrayList<>();
                        for (HomePageActivity activity : activities) {
                            if (activity == null) {
                                continue;
                            }

                            if (activity.getTop() == 1) {
                                if ("ONLINE".equals(activity.getStatus())) {
                                    topActivities.add(activity);
                                }
                            } else {
                                normalActivities.add(activity);
                            }
                        }

                        int activitySize = topActivities.size();
                        // When no entry qualifies, the pager keeps its previous pages, such as the
                        // null placeholder, even though the banner block is shown.
                        if (activitySize > 0) {
                            bannerAdapter.setActivities(bannerPager, topActivities);
                        }

                        // The indicator and auto-scroll are used only for more than one banner,
                        // and the indicator counts real banners, not padded pages.
                        if (activitySize > 1) {
                            indicatorView.setCount(activitySize);
                            indicatorView.setCurrentIndex(0);
                            indicatorView.setVisibility(View.VISIBLE);
                            startBannerTimer();
                        } else {
                            indicatorView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    public void openCommunityActivity(int id) {
        addFragment(CommunActivitiesWebViewFragment.newInstance(id));
    }

    /**
     * Passes the same user fields as openPlaceReservation, plus the site id under palace_id, to
     * the React Native place detail page.
     */
    public void openPlaceDetail(String site_id) {
        TCAgent.onEvent(getActivity(), getActivity().getString(R.string.td_event_pinpai_place_detail));
        Map<String, Object> params = new HashMap<>();
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserName()))
            params.put("userName", userInfo.getUserName());
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserPhone())) {
            params.put("userPhone", userInfo.getUserPhone());
        }
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserSex())) {
            params.put("userSex", userInfo.getUserSex());
        }
        params.put("palace_id",site_id);
        params.put("goBack",true);
        Bundle bundle = RNBundleBuilder
                .build("placeDetail", "PlaceDetailPage", params);

        addFragment(RNFragment.newInstance(getActivity(), bundle));
    }

    /**
     * 中间兴趣
     *
     */
    private void observeCommunityActivities() {
        withoutOldObservers(ViewModelProviders.of(getActivity())
                .get(CommunityActivitiesViewModel.class)
                .getCommunityActivitiesList(null, 0, 1, 10))
                .observe(this, result -> {
                    CommunityActivitiesResponse response = ServerBean.safeGetBizResponse(result);
                    if (response == null) {
                        roomActivitiesView.setVisibility(View.GONE);
                        return;
                    }
                    List<ActivitiesList> activitiesList = response.getActivity_list();
                    if (activitiesList == null || activitiesList.isEmpty()) {
                        roomActivitiesView.setVisibility(View.GONE);
                    } else {
                        roomActivitiesView.setVisibility(View.VISIBLE);
                        // At most five are shown: a list of 5 passes as it is, and a list of 6 or
                        // more is cut to its first 5 through a subList view of the answer's list.
                        if (activitiesList.size() < 6) {
                            activitiesAdapter.setActivities(activitiesList);
                        } else {
                            List<ActivitiesList> houseActivities = activitiesList.subList(0, 5);
                            activitiesAdapter.setActivities(houseActivities);
                        }
                    }
                });
    }

    /**
     * Removes entries whose business name equals the given name; renderBusinessMenus calls it only
     * with names that appear once in its list.
     */
    private void removeBusiness(List<BusinessBean> businessBeans, String businessName) {
        for (int i = 0; i < businessBeans.size(); i++) {
            if (businessName.equals(businessBeans.get(i).getBusinessName())) {
                businessBeans.remove(businessBeans.get(i));
            }
        }
    }

    /**
     * Every failure shape, whether a failed call, no response, or a null or empty menu list, falls
     * back to renderBusinessMenus(false, null), which shows all tiles and sections.
     */
    private void loadMenus(String apartment_code, String pertain_brand) {
        withoutOldObservers(ViewModelProviders.of(getActivity())
                .get(ActivitiesViewModel.class)
                .getMenuList(apartment_code, pertain_brand))
                .observe(PingTaiFragment.this, result -> {
                    if (ServerBean.isSuccessful(result)) {
                        MenuListResponse response = ServerBean.safeGetBizResponse(result);
                        if (response != null && response.getCompany_codes_menu_dtos() != null && !response.getCompany_codes_menu_dtos().isEmpty()) {
                            List<MenuDtos> menuDtos = response.getCompany_codes_menu_dtos();
                            if (menuDtos != null && !menuDtos.isEmpty()) {
                                renderBusinessMenus(true, menuDtos);
                            } else {
                                renderBusinessMenus(false, null);
                            }
                        } else {
                            renderBusinessMenus(false, null);
                        }
                    } else {
                        renderBusinessMenus(false, null);
                    }
                });
    }

    /**
     * Binds one site into one slot; the index must be below the list size, which the caller's
     * switch ensures.
     */
    private void bindRecommendSite(List<RecommendSiteBean> recommendSiteBeanList, int index, RelativeLayout layout, RoundImageView imageView, TextView textView) {
        RecommendSiteBean siteBean = recommendSiteBeanList.get(index);
        List<String> imageURLS = siteBean.getImage_url();
        String imageUrl = "";
        if (imageURLS != null && !imageURLS.isEmpty()) {
            imageUrl = imageURLS.get(0);
        }
        String title = siteBean.getSite_title();
        // With no URL the placeholder is shown. Only the first URL is used.
        if (!TextUtils.isEmpty(imageUrl)) {

            RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.wutuyy);
            Glide.with(this).load(imageUrl)
                    .apply(requestOptions).into(imageView);
        } else {
            // Clearing first cancels any load still pending for this view from an earlier answer,
            // so it can't overwrite the placeholder.
            Glide.with(this).clear(imageView);
            imageView.setImageResource(R.mipmap.wutuyy);
        }

        if (TextUtils.isEmpty(title)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(title);
        }
        // The lambda holds this siteBean; a slot whose site id is empty ignores clicks.
        layout.setOnClickListener(view -> {

            if (!TextUtils.isEmpty(siteBean.getSite_id())) {
                openPlaceDetail(siteBean.getSite_id());
            }

        });
    }

    /**
     * 品牌 logo 加载结果：成功显示 logo、隐藏标题；失败隐藏 logo，标题显示品牌名（无品牌名时为"生活"）
     */
    private static class BrandLogoListener implements RequestListener<Drawable> {
        private final PingTaiFragment fragment;
        private final BrandDetailBean brandDetail;

        private BrandLogoListener(PingTaiFragment fragment, BrandDetailBean brandDetail) {
            this.fragment = fragment;
            this.brandDetail = brandDetail;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                    boolean isFirstResource) {
            fragment.brandLogo.setVisibility(View.GONE);
            String name = brandDetail.getBrand_name();
            fragment.titleView.setText(TextUtils.isEmpty(name) ? "生活" : name);
            fragment.titleView.setVisibility(View.VISIBLE);
            // Returning false lets Glide still handle the failure on the target as it normally
            // does.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                       DataSource dataSource, boolean isFirstResource) {
            fragment.brandLogo.setVisibility(View.VISIBLE);
            fragment.titleView.setVisibility(View.GONE);
            // Returning false lets Glide place the drawable into brandLogo.
            return false;
        }
    }
}
