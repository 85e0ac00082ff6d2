/*
 * Bill payment screen that shows one tab, each with a child bill-list fragment, for every bill
 * type the user has. lazyLoad subscribes userInfoObserver to UserInfoViewModel. A returned user
 * record triggers loadBillTypes, which observes the activity-scoped ActivitiesViewModel and hands
 * a non-empty type list to setupTabs. setupTabs turns the list into a page set and titles for
 * BillPagerAdapter. hasUserId, written by the user-info observer, lets setUserVisibleHint reload
 * the bill types when the page becomes visible again.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.response.StringResultResponse;
import com.ralnotor.viewmodel.ActivitiesViewModel;
import com.ralnotor.viewmodel.UserInfoViewModel;

import java.util.List;

/**
 * 账单支付
 */
public class BillFragment extends MainActivityLazyFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private BillPagerAdapter pagerAdapter;
    private RelativeLayout emptyLayout;
    private LinearLayout progressLayout;
    /**
     * Set from the latest user record; true only when its userId is non-empty. setUserVisibleHint
     * reloads bill types only when it is true.
     */
    private boolean hasUserId;
    private Observer<ServerBean<UserInfo>> userInfoObserver;
    private List<String> billTypes;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_bill;
    }

    @Override
    protected void initView(View root) {
        root.findViewById(R.id.tool_bar).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        TextView title = root.findViewById(R.id.title);
        title.setText("账单支付");

        tabLayout = root.findViewById(R.id.tab_layout);
        int mainColor = Color.parseColor("#18B178");
        tabLayout.setTabTextColors(Color.parseColor("#666666"), mainColor);
        tabLayout.setSelectedTabIndicatorColor(mainColor);
        tabLayout.setTabIndicatorFullWidth(true);
        // Tabs start hidden and are shown only once more than one bill type is known.
        tabLayout.setVisibility(View.GONE);

        emptyLayout = root.findViewById(R.id.layout_empty_data);
        progressLayout = root.findViewById(R.id.progressBar_layout);
        viewPager = root.findViewById(R.id.view_pager);
        // Pages use the child fragment manager because the bill lists are nested inside this
        // fragment.
        pagerAdapter = new BillPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

        View.OnClickListener clickListener = v -> {
            if (v.getId() == R.id.back) {
                closeFragment();
            }
        };

        root.findViewById(R.id.back).setOnClickListener(clickListener);
    }

    @Override
    protected void lazyLoad() {
        // Once the observer exists, a later call only asks for user info again, without a second
        // observe call.
        if (userInfoObserver != null) {
            ViewModelProviders.of(this)
                    .get(UserInfoViewModel.class)
                    .getUserInfo();
            return;
        }

        userInfoObserver = res -> {
            UserInfo bean = ServerBean.safeGetBizResponse(res);
            if (bean != null) {
                // Any non-null user record loads bill types, even with an empty userId; hasUserId
                // only affects the reload in setUserVisibleHint.
                hasUserId = !TextUtils.isEmpty(bean.getUserId());
                loadBillTypes();
            } else {
                //请求成功但没有用户信息时 处理已有的子fragment并隐藏ViewPager
                if (ServerBean.isSuccessful(res)) {
                    hasUserId = false;
                    PagerAdapter adapter = viewPager.getAdapter();
                    if (adapter != null && adapter instanceof BillPagerAdapter) {
                        BillPagerAdapter billPagerAdapter = (BillPagerAdapter) adapter;
                        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                        if (billPagerAdapter.fragments != null) {
                            for (Fragment fragment : billPagerAdapter.fragments) {
                                ft.remove(fragment);
                            }
                            // commitAllowingStateLoss lets the removal go through even after state
                            // has been saved; in that case the removal may not survive a restore.
                            ft.commitAllowingStateLoss();
                        }
                    }
                    viewPager.setVisibility(View.GONE);
                }
            }
        };

        ViewModelProviders.of(this)
                .get(UserInfoViewModel.class)
                .getUserInfo()
                .observe(this, userInfoObserver);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // All four conditions must hold, so the first display goes through lazyLoad, and only
        // later visibility changes for a user with an id reload the bill types.
        if (isVisibleToUser && isViewCreated() && isDataLoaded() && hasUserId) {
            loadBillTypes();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void loadBillTypes() {
        if (isAdded() && getActivity() != null) {
            progressLayout.setVisibility(View.VISIBLE);
            // The ViewModel is scoped to the activity, so its data is shared with other fragments
            // of that activity, while the observer's lifecycle is this fragment.
            ViewModelProviders.of(getActivity())
                    .get(ActivitiesViewModel.class)
                    .getUserType()
                    .observe(this, res -> {
                        progressLayout.setVisibility(View.GONE);
                        StringResultResponse stringResultResponse = ServerBean.safeGetBizResponse(res);//租客账单和签约账单
                        // A null response, null list or empty list shows the empty layout and
                        // hides both the tabs and the pager.
                        if (stringResultResponse != null && stringResultResponse.getUser_bill_types() != null && !stringResultResponse.getUser_bill_types().isEmpty()) {
                            billTypes = stringResultResponse.getUser_bill_types();
                            emptyLayout.setVisibility(View.GONE);
                            viewPager.setVisibility(View.VISIBLE);
                            if (billTypes.size() > 1) {
                                tabLayout.setVisibility(View.VISIBLE);
                            } else {
                                tabLayout.setVisibility(View.GONE);
                            }
                            setupTabs(billTypes);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            tabLayout.setVisibility(View.GONE);
                            viewPager.setVisibility(View.GONE);
                        }
                    });
        }
    }

    private void setupTabs(@NonNull List<String> billTypes) {
        String defaultBillType;
        // Any list with more than one entry maps to "SIGNRENTER" whatever its contents. A single
        // "RENTER_BILL" maps to "RENTER", a single "SIGN_BILL" to "SIGN", and anything else to "".
        // For example, ["SIGN_BILL","RENTER_BILL"] gives the two tabs 合同账单 then 住客账单.
        if (billTypes.size() > 1) {
            defaultBillType = "SIGNRENTER";
        } else if (billTypes.contains("RENTER_BILL")) {
            defaultBillType = "RENTER";
        } else if (billTypes.contains("SIGN_BILL")) {
            defaultBillType = "SIGN";
        } else {
            defaultBillType = "";
        }

        String[] titles = null;
        switch (defaultBillType) {
            case "SIGNRENTER":
                titles = new String[]{"合同账单", "住客账单"};
                break;
            case "RENTER":
                titles = new String[]{"住客账单"};
                break;
            case "SIGN":
                titles = new String[]{"合同账单"};
                break;
        }

        // With "" the titles stay null, so configurePages keeps the current pages and only
        // notifies.
        pagerAdapter.configurePages(defaultBillType, titles);
    }

    private static class BillPagerAdapter extends FragmentPagerAdapter {

        /**
         * Pages in tab order; the array's length equals that of the titles it was built with.
         */
        private Fragment[] fragments; //碎片数组
        private String[] titles;
        /**
         * Offset added to each position to form item ids. It grows by the old page count on each
         * rebuild: two pages first get ids 0 and 1, and after a rebuild idBase is 2, so the new
         * pages get 2 and 3. FragmentPagerAdapter tags fragments by item id, so fresh ids stop it
         * reusing the old page fragments.
         */
        private long idBase;

        private BillPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private void configurePages(@NonNull String defaultBillType, @Nullable String[] titles) {
            // Null or empty titles leave the pages untouched, but the adapter is still notified
            // below.
            if (titles != null && titles.length > 0) {
                this.titles = titles;
                if (fragments != null) idBase += fragments.length;
                fragments = new Fragment[titles.length];

                // Slot order matches the titles from setupTabs, contract bills first and then
                // resident bills. For an unknown type the slots stay null.
                switch (defaultBillType) {
                    case "SIGNRENTER":
                        //合同账单
                        fragments[0] = BillListFragment.newInstance("ISSUED_BILL");
                        //住客账单
                        fragments[1] = BillListZhukeFragment.newInstance("ISSUED_BILL");
                        break;
                    case "RENTER":
                        //住客账单
                        fragments[0] = BillListZhukeFragment.newInstance("ISSUED_BILL");
                        break;
                    case "SIGN":
                        //合同账单
                        fragments[0] = BillListFragment.newInstance("ISSUED_BILL");
                        break;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments != null ? fragments[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return idBase + position;
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.length : 0;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles != null ? titles[position] : "";
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes the ViewPager drop every page on notifyDataSetChanged
            // and ask getItem and getItemId again, which picks up the rebuilt array.
            return POSITION_NONE;
        }
    }
}
