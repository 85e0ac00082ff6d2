/*
 * Shows the user's coupons in three tabbed pages that are loaded lazily. lazyLoad subscribes to
 * user info: a user shows the pager and builds fresh page fragments, while a successful empty
 * result shows the not-logged-in view and removes the pages. initView registers with EventBus and
 * onDestroyView unregisters, and in between CouponEvent updates the unused-coupon count label. The
 * tab listener recolors that label for the selected tab, and setUserVisibleHint rebuilds the pages
 * when the fragment becomes visible again and needsRefresh is set.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.event.CouponEvent;
import com.ralnotor.util.ContentViewHelper;
import com.ralnotor.viewmodel.UserInfoViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CouponFragmnet extends MainActivityLazyFragment {
    private ViewPager viewPager;
    private CouponPagerAdapter pagerAdapter;
    private Observer<ServerBean<UserInfo>> userInfoObserver;
    private View noCheckView;
    /**
     * Set only from a response carrying user info, true when its user id is non-empty, and cleared
     * by a successful empty response; setUserVisibleHint reads it to decide whether to rebuild
     * pages.
     */
    private boolean needsRefresh;
    private TextView unuseNumView;
    private TabLayout tabLayout;

    /**
     * Creates three new page fragments; the advancing item ids and POSITION_NONE in the adapter
     * make the ViewPager drop the old pages and request the new ones.
     */
    private void refreshPages() {
        pagerAdapter.loadFragments();
    }

    private void initTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab text is compared with the literal title, so the highlight color applies
                // only if that string is one of the tab_my_coupon titles; any other tab gets the
                // default color.
                String uesCoupon = tab.getText().toString();
                switch (uesCoupon) {
                    case "未使用":
                        unuseNumView.setTextColor(getResources().getColor(R.color.green_18b178));
                        break;
                    default:
                        unuseNumView.setTextColor(getResources().getColor(R.color.pwd_text_color));
                        break;
                }
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // An existing observer means the subscription is already in place, so only getUserInfo is
        // called again and no second observer is added.
        if (userInfoObserver != null) {
            ViewModelProviders.of(this)
                    .get(UserInfoViewModel.class)
                    .getUserInfo();
        } else {
            userInfoObserver = ignored -> {
                UserInfo userInfo = ServerBean.safeGetBizResponse(ignored);
                // A successful response without user info shows the not-logged-in view, hides the
                // pager and passes each created page fragment to one child transaction. A failed
                // response changes nothing.
                if (userInfo == null) {
                    // When the response failed, nothing is changed: needsRefresh, the visible
                    // views and the pages stay as they were.
                    if (ServerBean.isSuccessful(ignored)) {
                        needsRefresh = false;
                        noCheckView.setVisibility(View.VISIBLE);
                        PagerAdapter adapter = viewPager.getAdapter();
                        if (adapter != null && adapter instanceof CouponPagerAdapter) {
                            CouponPagerAdapter pagerAdapter = (CouponPagerAdapter) adapter;
                            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                            for (Fragment fragment : pagerAdapter.fragments) {
                                if (fragment != null) {
                                    transaction.remove(fragment);
                                }
                            }
                            // commitAllowingStateLoss lets the removal commit even after the
                            // fragment's state has been saved, at the cost of not being restored
                            // with that state.
                            transaction.commitAllowingStateLoss();
                        }
                        viewPager.setVisibility(View.GONE);
                    }
                } else {
                    // An empty user id leaves needsRefresh false, so becoming visible later does
                    // not rebuild the pages, although they are still rebuilt once here.
                    needsRefresh = !TextUtils.isEmpty(userInfo.getUserId());
                    noCheckView.setVisibility(View.GONE);
                    viewPager.setVisibility(View.VISIBLE);
                    refreshPages();
                }
            };
            ViewModelProviders.of(this)
                    .get(UserInfoViewModel.class)
                    .getUserInfo()
                    .observe(this, userInfoObserver);
        }
    }

    @Override
    public void onDestroyView() {
        // The isRegistered check keeps the unregister call matched to the register made in
        // initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CouponEvent event) {
        if (event == null) {
            return;
        }
        unuseNumView.setText("(" + event.getTotal() + ")");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // All four conditions must hold before the pages are rebuilt, and this runs before super
        // records the new visibility.
        if (isVisibleToUser && isViewCreated() && isDataLoaded() && needsRefresh) {
            refreshPages();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void initView(View view) {
        // Registers each time the view is created, matching the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        //设置标题栏背景
        view.findViewById(R.id.tool_bar).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        //设置标题
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText("优惠券");
        //设置未登录视图
        noCheckView = view.findViewById(R.id.layout_no_check);
        // The not-logged-in view starts visible until a user info response hides it.
        ContentViewHelper.initEmptyView(this, noCheckView, false)
                .setVisibility(View.VISIBLE);
        //选项卡
        tabLayout = view.findViewById(R.id.tab_layout);
        // The same color is used for the selected tab text and the indicator.
        int indicatorColor = Color.parseColor("#18B177");
        tabLayout.setTabTextColors(Color.parseColor("#666666"), indicatorColor);
        tabLayout.setSelectedTabIndicatorColor(indicatorColor);
        //选项卡内容
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        //设置适配器
        pagerAdapter = new CouponPagerAdapter(getChildFragmentManager(),
                getResources().getStringArray(R.array.tab_my_coupon));
        // The adapter reports no pages at first, because no page fragments exist until
        // refreshPages runs.
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        //monitor tab
        unuseNumView = view.findViewById(R.id.unuse_num);
        initTabListener();
        //定义点击监听器
        View.OnClickListener onClickListener = view1 -> {
            if (view1.getId() == R.id.back) {//返回
                closeFragment();
            }
        };
        //返回按钮
        view.findViewById(R.id.back).setOnClickListener(onClickListener);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_coupon;
    }

    /**
     * Reports no pages until loadFragments has created them, then three. The titles array must hold
     * at least three entries for getPageTitle.
     */
    private static class CouponPagerAdapter extends FragmentPagerAdapter {
        private final String[] titles;
        /**
         * Holds exactly three slots, filled together by loadFragments and read by position in
         * getItem.
         */
        private final Fragment[] fragments;
        /**
         * Grows by the page count on each load, so item ids never repeat across loads. For
         * example, the first load gives ids 3, 4 and 5, and the second gives 6, 7 and 8.
         */
        private long generation;

        @Override
        public int getCount() {
            // Only slot 0 is checked, which is enough because loadFragments fills all three slots
            // together.
            return fragments[0] == null ? 0 : fragments.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        private CouponPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
            fragments = new Fragment[3];
        }

        private void loadFragments() {
            // FragmentPagerAdapter tags fragments by item id, so new ids make it call getItem for
            // the new instances instead of reattaching fragments from an earlier load.
            generation += fragments.length;
            // The type keys NEW, OLD and EXPIRED go in index order and pair with titles by
            // position.
            fragments[0] = CouponListFragment.newInstance("NEW");
            fragments[1] = CouponListFragment.newInstance("OLD");
            fragments[2] = CouponListFragment.newInstance("EXPIRED");
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public long getItemId(int position) {
            return generation + position;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the ViewPager destroy and recreate every page whenever
            // notifyDataSetChanged is called.
            return FragmentPagerAdapter.POSITION_NONE;
        }
    }

}
