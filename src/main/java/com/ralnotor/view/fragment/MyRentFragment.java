/*
 * Shows the user's rent lists in two tabs and an empty view when the user has no lease. initView
 * builds a ViewPager of two RentListFragment pages, one for each payment state, and ties it to the
 * TabLayout. lazyLoad asks LeaseViewModel for the lease once and shows or hides the empty view
 * depending on whether a lease id came back.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.arch.lifecycle.MutableLiveData;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.LeaseInfo;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.LeaseResponse;
import com.ralnotor.util.ContentViewHelper;
import com.ralnotor.viewmodel.LeaseViewModel;

public class MyRentFragment extends MainActivityLazyFragment {

    private View noLeaseView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_rent;
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.title)).setText(R.string.my_rent);

        noLeaseView = ContentViewHelper.initEmptyView(this, view, false);

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // The selected tab's text and the tab indicator share one colour.
        int selectedColor = Color.parseColor("#00B8D4");
        tabLayout.setTabTextColors(Color.parseColor("#757575"), selectedColor);
        tabLayout.setSelectedTabIndicatorColor(selectedColor);
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        // The child fragment manager keeps the page fragments nested under this fragment, so they
        // follow its lifecycle.
        viewPager.setAdapter(new RentPagerAdapter(getChildFragmentManager()
                , getResources().getStringArray(R.array.tab_bill)));

        // setupWithViewPager creates the tabs from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);

        View.OnClickListener listener = v -> {
            int id = v.getId();
            if (id == R.id.back) {
                goBack();
            }
        };

        view.findViewById(R.id.back).setOnClickListener(listener);
    }

    @Override
    protected void lazyLoad() {
        MutableLiveData<ServerBean<LeaseResponse>> liveData = ViewModelProviders.of(this)
                .get(LeaseViewModel.class)
                .getLease();

        liveData.observe(this, new Observer<ServerBean<LeaseResponse>>() {
            @Override
            public void onChanged(@Nullable ServerBean<LeaseResponse> bean) {
                // The observer removes itself on its first call, so only the first value is
                // handled even if the LiveData emits again.
                liveData.removeObservers(MyRentFragment.this);

                // A null value still ends observation and leaves the empty view as it was.
                if (bean == null) {
                    return;
                }

                boolean hasLease;
                LeaseResponse data = bean.getBizResponse();
                LeaseInfo lease;
                // No lease is assumed when the response, its lease info or the lease id is missing
                // or empty.
                if (data == null || (lease = data.getLeaseInfo()) == null
                        || TextUtils.isEmpty(lease.getLeaseId())) {
                    hasLease = false;
                } else {
                    hasLease = true;
                }

                if (!hasLease) {
                    noLeaseView.setVisibility(View.VISIBLE);
                } else {
                    noLeaseView.setVisibility(View.GONE);
                }
            }
        });
    }

    private static class RentPagerAdapter extends FragmentPagerAdapter {

        private final Fragment[] fragments;
        private final String[] titles;

        /**
         * Both pages are created once here, so getItem returns the same instances. tabTitles must
         * hold at least two entries, or getPageTitle fails with an index error.
         */
        private RentPagerAdapter(FragmentManager fm, String[] tabTitles) {
            super(fm);
            titles = tabTitles;
            fragments = new Fragment[2];
            fragments[0] = RentListFragment.newInstance("NO_PAYMENT");
            fragments[1] = RentListFragment.newInstance("PAYMENT");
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
}
