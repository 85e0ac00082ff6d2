/*
 * Shows a statement screen whose tabs depend on the bill types that the activity-scoped
 * ActivitiesViewModel reports for the user. onCreateView inflates the layout, and initViews wires
 * the toolbar, styles the tab strip and hides it, attaches the nested pager adapter and then
 * starts loading. When the user-type LiveData emits, a missing or empty list shows the empty
 * layout. Otherwise setupTabs turns the list into a type key and tab titles, and the adapter
 * builds one child page per title. The tab strip is shown only when more than one bill type comes
 * back.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.StringResultResponse;
import com.ralnotor.viewmodel.ActivitiesViewModel;

import java.util.List;

/*
 *我的对账单
 */
public class MyCheckAccountTabFragment extends MainActivityFragment {


    private RelativeLayout emptyDataLayout;
    private LinearLayout progressLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;


    private TabPagerAdapter adapter;
    /**
     * Holds the last non-empty bill type list delivered by the view model; it is assigned only
     * inside the observer.
     */
    private List<String> billTypes;

    private void initViews(View view) {
        View toolbar = view.findViewById(R.id.tool_bar);
        toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("对账单");
        View back = view.findViewById(R.id.back);
        back.setOnClickListener(v -> closeFragment());

        emptyDataLayout = (RelativeLayout) view.findViewById(R.id.layout_empty_data);
        progressLayout = (LinearLayout) view.findViewById(R.id.progressBar_layout);

        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        int selectedColor = Color.parseColor("#18B177");
        tabLayout.setTabTextColors(Color.parseColor("#666666"), selectedColor);
        tabLayout.setSelectedTabIndicatorColor(selectedColor);
        // The strip stays hidden until bill types arrive; the observer reveals it only for two or
        // more types.
        tabLayout.setVisibility(View.GONE);

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // Uses the child fragment manager so the pages are owned by this fragment rather than by
        // the activity.
        adapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Called after setAdapter so the tabs are built from the adapter's page titles, which are
        // empty until setData supplies data.
        tabLayout.setupWithViewPager(viewPager);
        loadBillTypes();

    }

    private void loadBillTypes() {
        // The view model is looked up through the hosting activity, so a detached fragment stops
        // here and leaves the progress layout untouched.
        if (!isAdded() || getActivity() == null)
            return;
        progressLayout.setVisibility(View.VISIBLE);
        ActivitiesViewModel viewModel = ViewModelProviders.of(getActivity()).get(ActivitiesViewModel.class);
        // The observer is bound to this fragment's lifecycle; every emission hides the spinner and
        // reruns setupTabs, replacing the pages.
        viewModel.getUserType().observe(this, bean -> {
            progressLayout.setVisibility(View.GONE);
            StringResultResponse response = ServerBean.safeGetBizResponse(bean);
            // A null response, a null list and an empty list all lead to the same empty state,
            // with both tabs and pager hidden.
            if (response == null || response.getUser_bill_types() == null || response.getUser_bill_types().isEmpty()) {
                emptyDataLayout.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                return;
            }
            billTypes = response.getUser_bill_types();
            if (billTypes.size() > 1)
                tabLayout.setVisibility(View.VISIBLE);
            else
                tabLayout.setVisibility(View.GONE);
            setupTabs(billTypes);
        });
    }

    private void setupTabs(List<String> billTypes) {
        String type;
        // Any list with more than one entry becomes SIGNRENTER whatever its contents, e.g.
        // ["SIGN_BILL","RENTER_BILL"] gives two tabs, contract first and guest second. A single
        // ["RENTER_BILL"] gives RENTER, and a single unrecognised value gives an empty key.
        if (billTypes.size() > 1) {
            type = "SIGNRENTER";
        } else if (billTypes.contains("RENTER_BILL")) {
            type = "RENTER";
        } else if (billTypes.contains("SIGN_BILL")) {
            type = "SIGN";
        } else {
            type = "";
        }
        String[] titles;
        switch (type) {
            case "RENTER":
                titles = new String[]{"住客账单"};
                break;
            case "SIGN":
                titles = new String[]{"合同账单"};
                break;
            case "SIGNRENTER":
                titles = new String[]{"合同账单", "住客账单"};
                break;
            default:
                // Null titles make setData keep whatever pages it already had, though it still
                // notifies the pager.
                titles = null;
                break;
        }
        adapter.setData(type, titles);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_check_account_tab, container, false);
        initViews(view);
        return view;
    }

    private static class TabPagerAdapter extends FragmentPagerAdapter {
        private String[] titles;
        private Fragment[] fragments;

        private TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The fragment array is sized to the titles, so for SIGNRENTER index 0 is the contract
         * page and index 1 the guest page, matching the title order built in setupTabs.
         */
        private void setData(String type, String[] titles) {
            if (titles != null && titles.length > 0) {
                this.titles = titles;
                fragments = new Fragment[titles.length];
                switch (type) {
                    case "RENTER":
                        fragments[0] = new MyGuestBillFragment();
                        break;
                    case "SIGN":
                        fragments[0] = new MyCheckAccountFragmentNew();
                        break;
                    case "SIGNRENTER":
                        fragments[0] = new MyCheckAccountFragmentNew();
                        fragments[1] = new MyGuestBillFragment();
                        break;
                    default:
                        break;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment under that page's tag,
            // so the stored instance is handed over once per page.
            return fragments != null ? fragments[position] : null;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            //解决ViewPager调notifyDataSetChanged后不刷新的问题
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // The count stays zero until setData receives a non-empty title array, so the pager
            // shows no pages before the first load.
            return fragments != null ? fragments.length : 0;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Returns an empty title before data arrives; once fragments exist, titles has the
            // same length.
            return titles != null ? titles[position] : "";
        }
    }
}
