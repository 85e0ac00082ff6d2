/*
 * Shows a two-column grid of commodities below a header that holds a banner image, an order-list
 * button and a back button, all inside a swipe-refresh layout. initView builds the grid and the
 * header, creates a PagingHelper2 with loadCommodities as its loader, and calls refresh on it.
 * Each loadCommodities call observes the view model's commodity list. The observer then either
 * replaces or appends the adapter's items, or switches the header into a full-height empty state.
 * It also stores the order-list URL from the response, which the order button later hands to the
 * web view activity.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ralnotor.R;
import com.ralnotor.bean.CommodityListBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.CommodityListResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.view.adapter.PinDuoDuoAdapter;
import com.ralnotor.view.customview.headlist.HeaderRecyclerView;
import com.ralnotor.viewmodel.ActivitiesViewModel;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

/**
 * 超市
 */
public class PinDuoDuoFragment extends MainActivityFragment {

    /**
     * Header container whose height is switched between MATCH_PARENT, so the empty state fills the
     * screen, and WRAP_CONTENT when items are shown.
     */
    private RelativeLayout headLayout;
    private RelativeLayout emptyView;

    /**
     * Items from the most recent response, or null when the response carried no parsable body; its
     * size is what gets reported to the paging helper.
     */
    private List<CommodityListBean> commodityList;

    private PinDuoDuoAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private PagingHelper2 pagingHelper;

    /**
     * Taken from each parsed response; while it is null or empty the order button does nothing.
     */
    private String orderListPageUrl;


    private void initView(View root) {
        // Analytics page start, paired with the onPageEnd call in onDestroyView that uses the same
        // page-name string.
        TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_shequchaoshi));
        WindowManager wmManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wmManager.getDefaultDisplay().getMetrics(outMetrics);

        HeaderRecyclerView recycler = root.findViewById(R.id.pinduoduo_recycler);
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The adapter receives this fragment along with the "LIST" mode string.
        adapter = new PinDuoDuoAdapter(getContext(), "LIST", this);
        recycler.setAdapter(adapter);

        //head
        View view = LayoutInflater.from(getContext()).inflate(R.layout.inculde_pinduoduo_head, recycler, false);
        // The header is added to the recycler so it scrolls with the grid; emptyView and
        // headLayout are looked up inside this header, not in the fragment root.
        recycler.addHeaderView(view);
        RelativeLayout topBg = view.findViewById(R.id.top_bg);
        emptyView = view.findViewById(R.id.pinduoduo_empty_view);
        headLayout = view.findViewById(R.id.head_layout);

        int width = outMetrics.widthPixels;
        // Integer math keeps a 7:15 height-to-width ratio, rounding down: a 1080 px wide screen
        // gives 1080 * 7 / 15 = 504 px.
        int height = width * 7 / 15;   //image高宽比7/15

        ViewGroup.LayoutParams linearParams = topBg.getLayoutParams();
        linearParams.width = width;
        linearParams.height = height;
        topBg.setLayoutParams(linearParams);

        view.findViewById(R.id.dingdan).setOnClickListener(v -> {
            if (!TextUtils.isEmpty(orderListPageUrl)) {
                // The target class is an AppCompatActivity, so this opens a separate screen, which
                // reads the "url" extra in its onCreate.
                Intent intentWebView = new Intent(getContext(), PinDuoDuoWebViewFragment.class);
                intentWebView.putExtra("url", orderListPageUrl);
                startActivity(intentWebView);
            }
        });

        view.findViewById(R.id.img_back).setOnClickListener(v -> goBack());

        refreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.green_18b178));

        // The loader lambda passes the helper's page values on to loadCommodities.
        pagingHelper = new PagingHelper2(recycler, (page, pageSize) -> loadCommodities(page, pageSize), true, 0);
        pagingHelper.refresh();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pinduoduo_layout, container, false);
        initView(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_shequchaoshi));
        super.onDestroyView();
    }

    /**
     * Replaced with a new observer on every load, so it always refers to the most recent request.
     */
    private Observer<ServerBean<CommodityListResponse>> commodityObserver;

    private void loadCommodities(int page, int page_count) {
        // ViewModelProviders.of(this) and observe(this) below need an attached fragment, so a load
        // that arrives after detach is dropped.
        if (!isAdded()) {
            return;
        }
        commodityObserver = allBean -> {
            CommodityListResponse commodity = ServerBean.safeGetBizResponse(allBean);
            // A null business response goes to the else branch, which clears commodityList and
            // treats the result like an empty first page.
            if (commodity != null) {
                commodityList = commodity.getCommodity_list();
                orderListPageUrl = commodity.getOrderListPage_url();
                if (commodityList == null || commodityList.isEmpty()) {
                    refreshLayout.setRefreshing(false);
                    // Only the first page switches to the empty view; an empty later page just
                    // stops the spinner and keeps the items already loaded.
                    if (page == 1) {
                        emptyView.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params = headLayout.getLayoutParams();
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        headLayout.setLayoutParams(params);
                        adapter.setCommodities((List)null);
                    }
                    // Returning here skips the onLoadFinished call at the end of the observer.
                    return;
                } else {
                    emptyView.setVisibility(View.GONE);
                    ViewGroup.LayoutParams params = headLayout.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    headLayout.setLayoutParams(params);
                    // The helper's current page decides whether the adapter's list is replaced or
                    // extended: 0 means replace.
                    if (pagingHelper.getCurrentPage() == 0) {
                        adapter.setCommodities(commodityList);
                    } else {
                        adapter.addCommodities(commodityList);
                    }
                }
            } else {
                commodityList = null;
                refreshLayout.setRefreshing(false);
                if (page == 1) {
                    adapter.setCommodities((List)null);
                    emptyView.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = headLayout.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    headLayout.setLayoutParams(params);
                }
            }
            // Reports how many items arrived, using 0 when the list is null.
            pagingHelper.onLoadFinished(allBean, commodityList == null ? 0 : commodityList.size());
        };
        ActivitiesViewModel viewModel = ViewModelProviders.of(this).get(ActivitiesViewModel.class);
        // The request asks for 10 items per page with the "ALL" filter, whatever page_count is.
        // Each call observes a new LiveData tied to this fragment's lifecycle.
        viewModel.getCommodityList(page, 10, "ALL")
                .observe(this, commodityObserver);
    }

}
