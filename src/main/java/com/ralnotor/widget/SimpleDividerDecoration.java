/*
 * Reserves a dp_10 gap on the left, right and bottom of each RecyclerView item and paints the gaps
 * below items white; colour and size are read once from resources in the constructor.
 */
package com.ralnotor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralnotor.R;

/**
 * Adds dividerSize of left, right and bottom inset to every item. It paints a white bar dividerSize tall
 * below each attached child except the last one.
 */
public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {
    private Paint dividerPaint = new Paint();
    private int dividerSize;

    public SimpleDividerDecoration(Context context) {
        dividerPaint.setColor(context.getResources().getColor(R.color.white));
        dividerSize = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Top stays at the value the base call leaves, so no gap is added above items.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = dividerSize;
        outRect.right = dividerSize;
        outRect.bottom = dividerSize;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Stops before the last attached child, which need not be the adapter's last item while
        // the list is scrolled; each bar spans the parent's padded width, not the item's inset
        // edges.
        for (int i = 0; i < count - 1; i++) {
            View view = parent.getChildAt(i);
            c.drawRect(left, view.getBottom(), right, view.getBottom() + dividerSize, dividerPaint);
        }
    }
}
