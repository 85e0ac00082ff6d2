package com.ralnotor.util;

import android.support.v4.app.Fragment;
import android.view.View;

import com.ralnotor.R;

/**
 * 页面里“未入住 / 无数据”占位视图（id 为 layout_no_check）的取出与初始化。
 */
public class ContentViewHelper {

    /**
     * 从 view 中取出占位视图（view 本身就是占位视图时返回它自己）。
     *
     * @param fragment 占位视图所在的页面
     * @param view     页面根视图或占位视图本身
     * @param hide     true 时先隐藏，等数据结果再决定是否显示
     */
    public static View initEmptyView(Fragment fragment, View view, boolean hide) {
        View emptyView = view.findViewById(R.id.layout_no_check);
        if (hide) {
            emptyView.setVisibility(View.GONE);
        }
        return emptyView;
    }
}
