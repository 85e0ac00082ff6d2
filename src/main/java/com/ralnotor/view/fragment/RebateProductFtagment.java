/*
 * Loads up to four rebate products for one channel into a two-column grid, showing a progress view
 * while waiting and an empty view when nothing comes back. A parent RebateHomeFragment sets the
 * channel through setChannel2 and is told through setRebateExpanded whether any products were
 * found. lazyLoad, called by the lazy base fragment, triggers loadProducts. loadProducts asks the
 * activity-scoped ActivitiesViewModel for the first page of ten and observes the result.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.ThirdProductBean;
import com.ralnotor.bean.request.SelectionRequest;
import com.ralnotor.bean.response.SelectionResponse;
import com.ralnotor.view.adapter.RebateAdapter;
import com.ralnotor.viewmodel.ActivitiesViewModel;

import java.util.List;

// 首页返利
public class RebateProductFtagment extends MainActivityLazyFragment {
    private RecyclerView recyclerView;
    private RebateAdapter adapter;
    private RelativeLayout emptyLayout;
    private LinearLayout progressLayout;
    private String channel;

    /**
     * Null when setChannel2 has not been called; notifyHome then does nothing.
     */
    private RebateHomeFragment home;

    private void notifyHome(boolean hasData) {
        if (home != null) {
            home.setRebateExpanded(hasData);
        }
    }

    /**
     * A null or empty channel is stored as an empty string rather than null, so the request and
     * the products get an empty channel instead.
     */
    public void setChannel2(String channel2, RebateHomeFragment home) {
        this.home = home;
        if (TextUtils.isEmpty(channel2)) {
            this.channel = "";
        } else {
            this.channel = channel2;
        }
    }

    @Override
    protected void lazyLoad() {
        loadProducts();
    }

    /**
     * Needs initView to have run first, since it uses progressLayout, recyclerView and adapter. It
     * returns early when the fragment has no activity, because the view model is taken from the
     * activity.
     */
    public void loadProducts() {
        if (getActivity() == null) {
            return;
        }
        SelectionRequest request = new SelectionRequest();
        request.setPageNum(1);
        request.setPageSize(10);
        request.setChannel(channel);

        progressLayout.setVisibility(View.VISIBLE);
        // The view model comes from the activity, so it is shared with that activity's other
        // fragments, while the observer is tied to this fragment's lifecycle.
        ViewModelProviders.of(getActivity())
                        .get(ActivitiesViewModel.class)
                        .getSelectionList(request)
                        .observe(this, response -> {
                            progressLayout.setVisibility(View.GONE);
                            // An unsuccessful response or a null body falls through to the
                            // empty-state lines at the end of the observer.
                            if (ServerBean.isSuccessful(response)) {
                                SelectionResponse data = ServerBean.safeGetBizResponse(response);
                                if (null != data) {
                                    List<ThirdProductBean> thirdProductList = data.getThird_product_list();
                                    if (thirdProductList == null || thirdProductList.isEmpty()) {
                                        recyclerView.setVisibility(View.GONE);
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        notifyHome(false);
                                        return;
                                    } else {
                                        // at most four products are shown
                                        if (thirdProductList.size() > 4) {
                                            // subList gives a view of the first four elements, so
                                            // from a list of ten products only items 0 to 3 reach
                                            // the adapter.
                                            thirdProductList = thirdProductList.subList(0, 4);
                                        }
                                        for (int i = 0; i < thirdProductList.size(); i++) {
                                            // Each shown product is stamped with this fragment's
                                            // channel before it goes to the adapter.
                                            thirdProductList.get(i).setChannel(channel);
                                        }
                                        recyclerView.setVisibility(View.VISIBLE);
                                        adapter.setProducts(thirdProductList);
                                        emptyLayout.setVisibility(View.GONE);
                                        notifyHome(true);
                                        // Returning here stops the empty-state lines below from
                                        // undoing the list just shown.
                                        return;
                                    }
                                }
                            }
                            recyclerView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            notifyHome(false);
                        });
    }

    @Override
    protected void initView(View view) {
        progressLayout = view.findViewById(R.id.progressBar_layout);

        emptyLayout = view.findViewById(R.id.layout_empty_data);
        // The margins are applied to the existing layout params, which must be RelativeLayout
        // params for this cast to succeed.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyLayout.getLayoutParams();
        layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.dp_50), 0, (int) getResources().getDimension(R.dimen.dp_050));
        emptyLayout.setLayoutParams(layoutParams);

        recyclerView = view.findViewById(R.id.recycler);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(manager);
        // With nested scrolling disabled, the grid leaves scroll gestures to the views that
        // contain it.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new RebateAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rebate_product;
    }
}
