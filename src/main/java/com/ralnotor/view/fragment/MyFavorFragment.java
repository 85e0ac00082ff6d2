/*
 * Builds the favorites screen: a white toolbar whose back button closes the fragment, and a
 * TabLayout bound to a ViewPager. The pager has four pages, the house, activity, product and site
 * favorite fragments, and takes its tab titles from the tab_my_favor string array.
 */
package com.ralnotor.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotor.R;

public class MyFavorFragment extends MainActivityFragment implements View.OnClickListener {

    private FavorPagerAdapter pagerAdapter;

    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_favor, container, false);
        initView(v);
        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    protected void initView(View v) {
        View toolbar = v.findViewById(R.id.tool_bar);
        toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        TextView title = v.findViewById(R.id.title);
        title.setText("我的收藏");
        View back = v.findViewById(R.id.back);
        back.setOnClickListener(this);

        TabLayout tabLayout = (TabLayout) v.findViewById(R.id.tab_layout);
        // One parsed colour serves both the selected tab text and the indicator, so changing it
        // here changes both; unselected text uses #666666.
        int colorRes = Color.parseColor("#18B178");
        tabLayout.setTabTextColors(Color.parseColor("#666666"), colorRes);
        tabLayout.setSelectedTabIndicatorColor(colorRes);

        // The child fragment manager is used because the pages live inside this fragment.
        pagerAdapter = new FavorPagerAdapter(getChildFragmentManager(), getResources().getStringArray(R.array.tab_my_favor));
        viewPager = (ViewPager) v.findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Pages are created after the adapter is attached; loadFragments then calls
        // notifyDataSetChanged so the pager asks for the new items.
        pagerAdapter.loadFragments();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            closeFragment();
        }
    }

    /**
     * Fixed four-page adapter; titles must hold at least four entries because getPageTitle indexes
     * it by page position.
     */
    private static class FavorPagerAdapter extends FragmentPagerAdapter {

        private final String[] titles;

        private final Fragment[] fragments;

        private FavorPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
            this.fragments = new Fragment[4];
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes the ViewPager treat every existing page as changed on
            // notifyDataSetChanged, so pages are set up again once loadFragments fills the array.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // The count is the array length, 4, even before loadFragments fills it.
            return fragments.length;
        }

        private void loadFragments() {
            fragments[0] = MyFavorHouseFragment.newInstance();
            fragments[1] = MyFavorActivityFragment.newInstance();
            fragments[2] = CollectProductFragment.newInstance();
            fragments[3] = CollectSiteFragment.newInstance();
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }


}
