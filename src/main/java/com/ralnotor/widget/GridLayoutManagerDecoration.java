/*
 * Adds offsets between RecyclerView items laid out by a GridLayoutManager: a top gap per item,
 * plus horizontal gaps split so the outer edges get none and neighbours in a row sit exactly
 * spacing apart. The span count is read from the layout manager on the first offset query and kept
 * for the decoration's lifetime.
 */
package com.ralnotor.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridLayoutManagerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Horizontal gap between adjacent columns, in pixels.
     */
    private final int spacing;

    /**
     * Gap applied above each item.
     */
    private final int verticalSpacing;

    private int innerSpacing;

    /**
     * -1 marks the value as not yet read; once set it is never refreshed, so a later span count
     * change on the layout manager is not picked up.
     */
    private int spanCount = -1;

    public GridLayoutManagerDecoration(int spacing) {
        this(spacing, spacing);
    }

    public GridLayoutManagerDecoration(int verticalSpacing, int spacing) {
        this.verticalSpacing = verticalSpacing;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(rect, view, parent, state);

        // Throws NullPointerException when there is no layout manager, and IllegalStateException
        // for any layout manager that is not a GridLayoutManager.
        if (spanCount < 0) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager == null) {
                throw new NullPointerException();
            }
            if (layoutManager instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                innerSpacing = spacing * (spanCount - 1) / spanCount;
            } else {
                throw new IllegalStateException();
            }
        }

        // Layout position rather than adapter position, so the column matches where the item is
        // actually placed.
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int itemCount = parent.getAdapter().getItemCount();
        int spacingTop = verticalSpacing;
        int spacingLeft;
        // With spacing 10 and 3 columns: the first column gets left 0 and right 7, the middle
        // column gets 3 and 4, and the last column gets 6 on its left and 0 on its right.
        int itemColumn = itemPosition % spanCount;
        // The column is the position modulo the span count, which matches the grid only when every
        // item takes one span.
        if (itemColumn == 0) {
            spacingLeft = 0;
        } else if (itemColumn == (spanCount - 1)) {
            // last column takes its whole offset on its left side
            spacingLeft = itemColumn * spacing / spanCount;
        } else {
            spacingLeft = itemColumn * spacing / spanCount;
        }
        // The right offset of column c plus the left offset of column c+1 is spacing -
        // (c+1)*spacing/spanCount + (c+1)*spacing/spanCount = spacing, so each inner gap stays
        // exact despite integer division; the last column's right offset is spacing - spacing = 0.
        int spacingRight = spacing - (itemColumn + 1) * spacing / spanCount;
        int itemRowCount = (itemCount - 1) / spanCount + 1;
        int itemRow = itemPosition / spanCount + 1;
        if (itemRow == 0) {
            spacingTop = 0;
        }
        // The bottom offset is 0, so vertical gaps come only from each item's top offset.
        rect.set(spacingLeft, spacingTop, spacingRight, 0);
    }
}
