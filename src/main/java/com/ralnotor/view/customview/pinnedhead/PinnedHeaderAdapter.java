/*
 * Base adapter for lists with pinned group headers. Subclasses mark header positions through
 * isPinnedHeader, and by default the floating header is created and bound through the adapter's
 * own onCreateViewHolder and onBindViewHolder.
 */
package com.ralnotor.view.customview.pinnedhead;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 带吸顶组头的适配器：isPinnedHeader 指出哪些位置是组头，
 * PinnedHeaderItemDecoration 用下面两个方法创建并绑定悬浮在顶部的组头
 */
public abstract class PinnedHeaderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * 该位置是否为需要吸顶的组头
     */
    public abstract boolean isPinnedHeader(int position);

    /**
     * 创建吸顶组头，默认与列表中的组头相同
     */
    public VH createHeaderViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType);
    }

    /**
     * 绑定吸顶组头，默认与列表中的组头相同
     */
    public void bindHeaderViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position);
    }
}
