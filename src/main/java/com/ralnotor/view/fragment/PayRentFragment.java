/*
 * Hosts the two-tab bill screen, or a login prompt, depending on the user-info result.
 * onCreateView binds the tab bar, pager and login area, and the login button opens LoginFragment
 * through MainActivity. onViewCreated observes UserInfoViewModel. A reply carrying a user installs
 * a BillPagerAdapter, which creates two BillListFragment children, one for "NO_PAYMENT" and one
 * for "PAYMENT". A successful reply without a user shows the login prompt, detaches the adapter
 * and removes those child fragments.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.viewmodel.UserInfoViewModel;

public class PayRentFragment extends Fragment {

    private View loginLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private void initViews(View rootView) {
        loginLayout = rootView.findViewById(R.id.login_layout);

        tabLayout = rootView.findViewById(R.id.tab_layout);
        // The cyan colour marks both the selected tab text and the indicator, while unselected
        // tabs are grey.
        int highlightColor= Color.parseColor("#00B8D4");
        tabLayout.setTabTextColors(Color.parseColor("#757575"), highlightColor);
        tabLayout.setSelectedTabIndicatorColor(highlightColor);
        viewPager = rootView.findViewById(R.id.view_pager);
        // Only the login id is handled, and other ids fall through without effect.
        View.OnClickListener onClickListener = clickedView -> {
            switch (clickedView.getId()) {
                case R.id.login:
                    openFragment(new LoginFragment());
                    break;
            }
        };
        rootView.findViewById(R.id.login)
                .setOnClickListener(onClickListener);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bill, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UserInfoViewModel userInfoViewModel = ViewModelProviders.of(this)
                .get(UserInfoViewModel.class);
        // An emission with a user builds a BillPagerAdapter with new child fragments unless one is already set.
        LiveData<ServerBean<UserInfo>> userInfoData = userInfoViewModel.getUserInfo();
        // The observer is tied to the fragment's lifecycle, not the view's. Each time the view is
        // recreated, this clears the earlier observers before a new one is added, so replies are
        // not handled twice.
        userInfoData.removeObservers(this);
        userInfoData
                .observe(this, userInfoResponse -> {
                    UserInfo userInfo = ServerBean.safeGetBizResponse(userInfoResponse);
                    if (userInfo != null) {
                        viewPager.setVisibility(View.VISIBLE);
                        // Repeated emissions with a user keep the existing adapter and tabs, so
                        // the child list fragments are not rebuilt.
                        if (!(viewPager.getAdapter() instanceof BillPagerAdapter)) {
                            viewPager.setAdapter(new BillPagerAdapter(getChildFragmentManager(), getResources().getStringArray(R.array.tab_bill)));
                            tabLayout.setupWithViewPager(viewPager);
                        }
                        loginLayout.setVisibility(View.GONE);
                    } else if (ServerBean.isSuccessful(userInfoResponse)) {
                        loginLayout.setVisibility(View.VISIBLE);
                        PagerAdapter pagerAdapter = viewPager.getAdapter();
                        // The adapter is detached first, and the transaction below then removes
                        // its two children from the child manager. The next login therefore builds
                        // fresh list fragments. commitAllowingStateLoss lets the removal go
                        // through even after the state has been saved.
                        viewPager.setAdapter(null);
                        if (pagerAdapter != null && pagerAdapter instanceof BillPagerAdapter) {
                            BillPagerAdapter billPagerAdapter = (BillPagerAdapter) pagerAdapter;
                            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                            for (Fragment fragment : billPagerAdapter.fragments) {
                                fragmentTransaction.remove(fragment);
                            }
                            fragmentTransaction.commitAllowingStateLoss();
                        }
                        viewPager.setVisibility(View.GONE);
                    }
                });

    }


    /**
     * Both child fragments are created eagerly in the constructor. getCount is therefore 2, and
     * titles must hold at least two entries because getPageTitle indexes it by the same position.
     */
    private static class BillPagerAdapter extends FragmentPagerAdapter {

        private final String[] titles;
        private final Fragment[] fragments;

        private BillPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
            fragments = new Fragment[2];
            fragments[0] = BillListFragment.newInstance("NO_PAYMENT");
            fragments[1] = BillListFragment.newInstance("PAYMENT");

        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * The host is cast to MainActivity. When the fragment is detached and getActivity() returns
     * null, nothing is opened.
     */
    private void openFragment(Fragment fragment) {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.addFragmentWithAnimation(fragment);
        }
    }
}
