/*
 * Lets a RecyclerView show a list of header views before the items of whatever adapter is set.
 * setAdapter wraps the given adapter in a HeaderAdapter that reserves the first headerViews.size()
 * positions for headers. Every other position, view type lookup, bind call and change notification
 * is shifted by that count. HeaderAdapter is a non-static inner class and reads headerViews live,
 * so adding a header changes the mapping at once. setLayoutManager patches grid span lookups so
 * headers fill a whole row, and staggered grids get full-span params at bind and attach time
 * instead.
 */
package com.ralnotor.view.customview.headlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以在列表最前面加头部视图的 RecyclerView。头部占满整行（网格、瀑布流同样），
 * 设置的适配器被包装起来，其位置整体后移头部的个数。
 */
public class HeaderRecyclerView extends RecyclerView {

    /**
     * Shared by the wrapper and the span lookup; a header's index in this list is both its adapter
     * position and its view-type offset.
     */
    private final List<View> headerViews = new ArrayList<>();
    private HeaderAdapter headerAdapter;

    public HeaderRecyclerView(Context context) {
        this(context, null);
    }

    public HeaderRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 在已有头部之后追加一个头部视图
     */
    public void addHeaderView(View view) {
        headerViews.add(view);
        if (headerAdapter != null) {
            // The new header is last among the headers, so its adapter position is size - 1; the
            // insert notification also moves every inner item down by one.
            headerAdapter.notifyItemInserted(headerViews.size() - 1);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregisters the old wrapper from its inner adapter so the replaced adapter no longer
        // forwards changes to a wrapper the list has dropped.
        if (headerAdapter != null) {
            headerAdapter.release();
        }
        // A null adapter clears the list instead of being wrapped.
        headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // The lookup already set on the grid is captured first and is then asked with positions
        // shifted back by the header count.
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layout;
            final GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example with 2 headers and 3 spans: positions 0 and 1 return 3, and position
                    // 2 asks the original lookup about inner position 0.
                    if (position < headerViews.size()) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return lookup == null ? 1 : lookup.getSpanSize(position - headerViews.size());
                }
            });
        }
        super.setLayoutManager(layout);
    }

    private static class HeaderViewHolder extends ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
            // 头部视图只有一个实例，不能被复用到两个 ViewHolder 中
            setIsRecyclable(false);
        }
    }

    /**
     * 包装适配器：前 headerViews.size() 个位置是头部
     */
    private class HeaderAdapter extends Adapter<ViewHolder> {
        /**
         * 头部的 viewType 从这里开始，避开被包装适配器的类型
         */
        private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;

        /**
         * Wrapped adapter; this wrapper stays registered as its observer until release is called.
         */
        private final Adapter inner;

        /**
         * Relays every change of the inner adapter to this wrapper with positions offset past the
         * headers, so updates and animations hit the right rows.
         */
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Each moved item is reported as a separate single move, with both ends offset by
                // the header count.
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + headerViews.size() + i, toPosition + headerViews.size() + i);
                }
            }
        };

        @SuppressWarnings("unchecked")
        HeaderAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(observer);
        }

        @SuppressWarnings("unchecked")
        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerViews.size()) {
                // Header i gets type Integer.MIN_VALUE + i, a distinct type per header, so each
                // header view gets its own holder.
                return TYPE_HEADER_BASE + position;
            }
            return inner.getItemViewType(position - headerViews.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Reverses the header type, so MIN_VALUE + 1 gives 1. For an inner type the int
            // subtraction wraps: 0 - MIN_VALUE yields MIN_VALUE, which fails index >= 0 and falls
            // through to the inner adapter. Only types within headerViews.size() of MIN_VALUE are
            // treated as headers.
            int index = viewType - TYPE_HEADER_BASE;
            if (index >= 0 && index < headerViews.size()) {
                View header = headerViews.get(index);
                // Headers without params default to full width and wrap-content height; params
                // that are already set are kept.
                if (header.getLayoutParams() == null) {
                    header.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return new HeaderViewHolder(header);
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Headers need no binding; only full span is set when a staggered grid is in use, and
            // the method returns before the inner adapter sees the position.
            if (position < headerViews.size()) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
                }
                return;
            }
            inner.onBindViewHolder(holder, position - headerViews.size());
        }

        @Override
        public int getItemCount() {
            // Headers are counted even when the inner adapter is empty, so they still show.
            return headerViews.size() + inner.getItemCount();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            // The inner adapter never created header holders, so recycle and detach callbacks for
            // them are not forwarded.
            if (!(holder instanceof HeaderViewHolder)) {
                inner.onViewRecycled(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            // Full span is applied again on attach, so a header in a staggered grid spans the row
            // whichever of bind or attach first sees staggered params.
            if (holder instanceof HeaderViewHolder) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
                }
            } else {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof HeaderViewHolder)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }
    }
}
