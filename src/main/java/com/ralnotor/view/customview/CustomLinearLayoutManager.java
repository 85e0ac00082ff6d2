/*
 * Lets vertical scrolling be switched off. canScrollVertically then returns false, and when
 * scrolling is enabled it still requires vertical orientation.
 */
package com.ralnotor.view.customview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 可以关闭竖向滚动的 LinearLayoutManager，嵌在可滚动的页面里时用来禁止列表自身滚动
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    /**
     * Defaults to true, so the behaviour matches LinearLayoutManager until scrolling is disabled.
     */
    private boolean scrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
