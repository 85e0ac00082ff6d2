/*
 * Inflates the layout from getLayoutId, hands it to initView, and uses two flags to run lazyLoad
 * exactly once per view lifetime. It runs at the first moment the view exists and the user-visible
 * hint is true, which happens in either onViewCreated or setUserVisibleHint.
 */
package com.ralnotor.view.fragment;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载：视图创建后，Fragment首次可见时加载一次数据
 * 视图销毁后重置标志位，视图重新创建后再次可见时重新加载
 */

public abstract class LazyLoadFragment extends BaseFragment {
    /**
     * 视图创建标志位
     */
    private boolean viewCreated;
    /**
     * 数据加载标志位
     */
    private boolean dataLoaded;

    protected boolean isViewCreated() {
        return viewCreated;
    }

    protected boolean isDataLoaded() {
        return dataLoaded;
    }

    protected abstract void initView(View rootView);

    protected abstract int getLayoutId();

    protected abstract void lazyLoad();

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = null;
        // A layout id of 0 means no view is inflated, and initView receives null.
        if (getLayoutId() != 0) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        initView(rootView);
        // The flag is set after initView, so setUserVisibleHint(true) arriving during initView
        // does not start loading yet.
        viewCreated = true;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        dataLoaded = false;
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // This covers the case where the fragment is already visible when its view is created.
        super.onViewCreated(view, savedInstanceState);
        // 判断Fragment是否可见，并且没有加载过数据，进行数据加载逻辑
        if (getUserVisibleHint() && !dataLoaded) {
            lazyLoad();
            dataLoaded = true;
        }
    }

    @CallSuper
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This covers the case where the view exists first and the fragment becomes visible later.
        // dataLoaded prevents a second load.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewCreated && !dataLoaded) {
            lazyLoad();
            dataLoaded = true;
        }
    }


}
