/*
 * Draws a copy of the group header for the first visible item over the top of a RecyclerView whose
 * adapter is a PinnedHeaderAdapter. Each onDrawOver calls preparePinnedHeader, which follows
 * adapter changes and finds the header position by walking back from the first visible item. It
 * creates, binds and measures a private holder only when that header or its view type changes. The
 * header is never added to the list: onDrawOver draws it by hand, pushes it up when the next
 * header reaches it, and records where it landed in pinnedRect for PinnedHeaderRecyclerView's
 * touch handling.
 */
package com.ralnotor.view.customview.pinnedhead;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 把当前第一个可见条目所属的组头画在列表顶部；下一个组头到达时把它顶上去。
 * 只对 PinnedHeaderAdapter 生效。
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Adapter the observer is registered on; it is replaced when the list's adapter changes.
     */
    private PinnedHeaderAdapter adapter;
    private RecyclerView.ViewHolder pinnedHolder;
    /**
     * Adapter position currently bound into pinnedHolder; NO_POSITION forces a rebind on the next
     * draw.
     */
    private int pinnedPosition = RecyclerView.NO_POSITION;
    /**
     * View type pinnedHolder was created for, so a new holder is made only when the header type
     * differs.
     */
    private int pinnedViewType = RecyclerView.INVALID_TYPE;
    /**
     * 吸顶组头在列表中的区域，没有组头时为空
     */
    private final Rect pinnedRect = new Rect();

    /**
     * Every data change only invalidates the bound position; the holder is kept and reused if the
     * next header has the same view type.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // 数据变化后重新绑定组头
            pinnedPosition = RecyclerView.NO_POSITION;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            pinnedPosition = RecyclerView.NO_POSITION;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            pinnedPosition = RecyclerView.NO_POSITION;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            pinnedPosition = RecyclerView.NO_POSITION;
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            pinnedPosition = RecyclerView.NO_POSITION;
        }
    };

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Cleared every frame, so when nothing is drawn the rect stays empty and
        // getPinnedHeaderView returns null.
        pinnedRect.setEmpty();
        if (!preparePinnedHeader(parent)) {
            return;
        }
        View header = pinnedHolder.itemView;
        int left = parent.getPaddingLeft();
        int top = parent.getPaddingTop();
        int headerHeight = header.getHeight();
        // 下一个组头进入顶部区域时，吸顶组头随之上移
        int offset = 0;
        // Example: with top padding 0 and header height 40, a next header whose top is at 25 gives
        // offset 25 - 0 - 40 = -15, so the pinned header is drawn 15 px higher. Only the first
        // later header among the children is checked, and if its top is at 40 or below the offset
        // stays 0.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > pinnedPosition && adapter.isPinnedHeader(position)) {
                int childTop = child.getTop();
                if (childTop < top + headerHeight) {
                    offset = childTop - top - headerHeight;
                }
                break;
            }
        }
        // The header was laid out at (0, 0), so the canvas is moved to the padded top-left plus
        // the offset before drawing and restored afterwards.
        c.save();
        c.translate(left, top + offset);
        header.draw(c);
        c.restore();
        // List coordinates of the drawn header; the top can lie above the padding while the header
        // is being pushed up.
        pinnedRect.set(left, top + offset, left + header.getWidth(), top + offset + headerHeight);
    }

    /**
     * 找到第一个可见条目所属的组头，必要时创建、绑定并测量组头视图
     */
    @SuppressWarnings("unchecked")
    private boolean preparePinnedHeader(RecyclerView parent) {
        RecyclerView.Adapter current = parent.getAdapter();
        if (!(current instanceof PinnedHeaderAdapter)) {
            return false;
        }
        // On an adapter change, moves the observer to the new adapter and drops the cached holder,
        // position and type.
        if (current != adapter) {
            if (adapter != null) {
                adapter.unregisterAdapterDataObserver(dataObserver);
            }
            adapter = (PinnedHeaderAdapter) current;
            adapter.registerAdapterDataObserver(dataObserver);
            pinnedHolder = null;
            pinnedPosition = RecyclerView.NO_POSITION;
            pinnedViewType = RecyclerView.INVALID_TYPE;
        }
        if (parent.getChildCount() == 0) {
            return false;
        }
        int firstPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        // The first child has no adapter position, for example while a removal is pending; the
        // previous header is drawn again if one is bound.
        if (firstPosition == RecyclerView.NO_POSITION) {
            return pinnedHolder != null && pinnedPosition != RecyclerView.NO_POSITION;
        }
        int headerPosition = RecyclerView.NO_POSITION;
        // Walks back from the first visible position to the nearest header, so items above the
        // first header get no pinned header.
        for (int i = firstPosition; i >= 0; i--) {
            if (adapter.isPinnedHeader(i)) {
                headerPosition = i;
                break;
            }
        }
        if (headerPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        // Rebinds when the header changed or a data change reset pinnedPosition; measuring comes
        // after binding because the bound content can change the size.
        if (headerPosition != pinnedPosition || pinnedHolder == null) {
            int viewType = adapter.getItemViewType(headerPosition);
            if (pinnedHolder == null || viewType != pinnedViewType) {
                pinnedHolder = adapter.createHeaderViewHolder(parent, viewType);
                pinnedViewType = viewType;
            }
            adapter.bindHeaderViewHolder(pinnedHolder, headerPosition);
            pinnedPosition = headerPosition;
            measureHeader(parent, pinnedHolder.itemView);
        }
        return true;
    }

    private void measureHeader(RecyclerView parent, View header) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            header.setLayoutParams(params);
        }
        // Width is fixed to the list's inner width. Height is exact only for a positive fixed
        // height, while wrap_content and match_parent, which are negative constants, are measured
        // unbounded.
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = params.height > 0
                ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(widthSpec, heightSpec);
        // Laid out at the origin because onDrawOver positions it by translating the canvas.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    /**
     * 当前吸顶组头的视图，没有时为 null
     */
    View getPinnedHeaderView() {
        return pinnedRect.isEmpty() || pinnedHolder == null ? null : pinnedHolder.itemView;
    }

    /**
     * 当前吸顶组头在列表中的区域
     */
    Rect getPinnedHeaderRect() {
        return pinnedRect;
    }
}
