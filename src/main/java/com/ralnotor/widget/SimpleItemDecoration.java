/*
 * Spaces and paints dividers between RecyclerView items laid out in one direction. getItemOffsets
 * reserves the gaps and onDraw fills them, and both choose a pattern from drawMode. By default
 * gaps go only between items; the setters add a first gap before item 0, a last gap after the
 * final item, or both. In vertical orientation the bars are horizontal lines across the parent's
 * padded width, and in horizontal orientation vertical lines across its padded height. An optional
 * padding shortens the inner bars, and insets colours the cut-off end pieces.
 */
package com.ralnotor.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

public class SimpleItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "SimpleItemDecoration";
    private static final boolean DEBUG = false;

    /**
     * 只绘制版块之间的间隔
     */
    private static final int LAYOUT_NONE = 0;
    /**
     * 第一个版块（横向布局）前有一个间隔，这里的参考是RecyclerView布局的方向，而不是所在View本身的显示方向
     */
    private static final int LAYOUT_FIRST = 1;
    /**
     * 最后版块（横向布局）后有一个间隔，这里的参考是RecyclerView布局的方向，而不是所在View本身的显示方向
     */
    private static final int LAYOUT_SECOND = 2;
    /**
     * 三种情况全部都绘制
     */
    private static final int LAYOUT_THIRD = 3;

    /**
     * 绘制横向布局分割线时使用，不同的分割线布局方式
     */
    private int drawMode = SimpleItemDecoration.LAYOUT_NONE;
    /**
     * 方向，默认为竖向
     */
    private int orientation;
    /**
     * 版块之间的间隔（分割线）宽度或高度
     */
    private int dividerSize;
    /**
     * 分割线颜色
     */
    private int dividerColor;
    /**
     * 第一个item前和最后一个item后的间隔大小及颜色
     */
    private int firstSize;
    private int firstColor;
    private int lastSize;
    private int lastColor;
    /**
     * 分割线两端空出来的部分，如果四边都是0，则它的值为null
     */
    private Rect padding;
    /**
     * 分割线两端空出部分的颜色，padding不为null而它为null时使用分割线颜色
     */
    private Rect insets;

    public SimpleItemDecoration(int orientation, int dividerSize, @ColorInt int dividerColor, Rect padding, Rect insets) {
        // Padding is kept only if a side is non-zero; then a missing insets becomes a Rect holding
        // dividerColor in all four fields, so the end pieces match the bar. An all-zero padding
        // becomes null, and insets is then never read.
        if (padding != null && (padding.left != 0 || padding.right != 0 || padding.top != 0 || padding.bottom != 0)) {
            if (insets == null) {
                insets = new Rect(dividerColor, dividerColor, dividerColor, dividerColor);
            }
        } else {
            padding = null;
        }
        // Negative sizes are clamped to 0.
        if (dividerSize < 0) {
            dividerSize = 0;
        }
        // Any value other than HORIZONTAL or VERTICAL falls back to VERTICAL.
        if (orientation != LinearLayout.HORIZONTAL && orientation != LinearLayout.VERTICAL) {
            orientation = LinearLayout.VERTICAL;
        }
        this.orientation = orientation;
        this.dividerSize = dividerSize;
        this.dividerColor = dividerColor;
        this.padding = padding;
        this.insets = insets;
    }

    public SimpleItemDecoration(int dividerSize, @ColorInt int dividerColor, Rect padding, Rect insets) {
        this(LinearLayout.VERTICAL, dividerSize, dividerColor, padding, insets);
    }

    public SimpleItemDecoration(int orientation, int dividerSize, @ColorInt int dividerColor) {
        this(orientation, dividerSize, dividerColor, null, null);
    }

    public SimpleItemDecoration(int dividerSize, @ColorInt int dividerColor) {
        this(LinearLayout.VERTICAL, dividerSize, dividerColor, null, null);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A transparent divider colour, which equals 0, turns off all drawing, including first and
        // last bars that have their own colours; getItemOffsets still reserves the gaps.
        if (dividerColor == Color.TRANSPARENT) {
            return;
        }
        // Vertical lists need horizontal bars, so they use the drawHorizontal methods; in each
        // drawMode the draw path fills exactly the gaps that getItemOffsets reserves for that same
        // mode.
        if (orientation == LinearLayout.VERTICAL) {
            if (drawMode == LAYOUT_FIRST) {
                drawHorizontalAll(c, parent, state);
            } else if (drawMode == LAYOUT_SECOND) {
                drawHorizontalEachWithLast(c, parent, state);
            } else if (drawMode == LAYOUT_THIRD) {
                drawHorizontalAllWithLast(c, parent, state);
            } else {
                drawHorizontalSkipFirst(c, parent, state);
            }
        } else {
            if (drawMode == LAYOUT_FIRST) {
                drawVerticalAll(c, parent, state);
            } else if (drawMode == LAYOUT_SECOND) {
                drawVerticalEachWithLast(c, parent, state);
            } else if (drawMode == LAYOUT_THIRD) {
                drawVerticalAllWithLast(c, parent, state);
            } else {
                drawVerticalSkipFirst(c, parent, state);
            }
        }
    }

    /**
     * LAYOUT_FIRST for horizontal lists: a bar left of every attached child, filling the gap each
     * one reserved on its left.
     */
    private void drawVerticalAll(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int size = parent.getChildCount();
        for (int i = 0; i < size; i++) {
            final View child = parent.getChildAt(i);
            drawVerticalItemDivider(canvas, child, top, bottom);
        }
    }

    /**
     * LAYOUT_FIRST for vertical lists: a bar above every attached child, bounded left and right by
     * the parent's padding.
     */
    private void drawHorizontalAll(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int size = parent.getChildCount();
        for (int i = 0; i < size; i++) {
            final View child = parent.getChildAt(i);
            drawHorizontalItemDivider(canvas, child, left, right);
        }
    }

    /**
     * LAYOUT_SECOND for horizontal lists: a bar right of every attached child. It reads the
     * adapter's item count, so an adapter must be set.
     */
    private void drawVerticalEachWithLast(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int size = parent.getChildCount();
        int itemCount = parent.getAdapter().getItemCount();
        for (int i = 0; i < size; i++) {
            final View child = parent.getChildAt(i);
            drawHorizontalItemDividerWithCount(canvas, child, itemCount, top, bottom);
        }
    }

    /**
     * LAYOUT_SECOND for vertical lists: a bar below every attached child, the adapter's last item
     * taking lastSize and lastColor.
     */
    private void drawHorizontalEachWithLast(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int size = parent.getChildCount();
        int itemCount = parent.getAdapter().getItemCount();
        for (int i = 0; i < size; i++) {
            final View child = parent.getChildAt(i);
            drawVerticalItemDividerWithCount(canvas, child, itemCount, left, right);
        }
    }

    /**
     * LAYOUT_THIRD for horizontal lists: the bar left of each child, plus a lastSize bar right of
     * the child at the adapter's last position, drawn only while that item is attached.
     */
    private void drawVerticalAllWithLast(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int size = parent.getChildCount();
        int itemCount = parent.getAdapter().getItemCount();
        for (int i = 0; i < size; i++) {
            final View child = parent.getChildAt(i);
            int position = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            drawVerticalItemDivider(canvas, child, top, bottom);
            if (position == itemCount - 1) {
                drawHorizontalItemDividerWithCount(canvas, child, itemCount, top, bottom);
            }
        }
    }

    /**
     * LAYOUT_THIRD for vertical lists: the bar above each child, plus a lastSize bar below the
     * adapter's last item.
     */
    private void drawHorizontalAllWithLast(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int size = parent.getChildCount();
        int itemCount = parent.getAdapter().getItemCount();
        for (int i = 0; i < size; i++) {
            final View child = parent.getChildAt(i);
            int position = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            drawHorizontalItemDivider(canvas, child, left, right);
            if (position == itemCount - 1) {
                drawVerticalItemDividerWithCount(canvas, child, itemCount, left, right);
            }
        }
    }

    /**
     * 跳过第一个
     */
    private void drawVerticalSkipFirst(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Position 0 reserves no gap in the default mode, so it gets no bar; positions here are
        // layout positions.
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int size = parent.getChildCount();
        for (int i = 0; i < size; i++) {
            final View child = parent.getChildAt(i);
            int position = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            if (position != 0) {
                drawVerticalItemDivider(canvas, child, top, bottom);
            }
        }
    }

    /**
     * 跳过第一个
     */
    private void drawHorizontalSkipFirst(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Same skip as the vertical-bar case, for bars above children in a vertical list.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int size = parent.getChildCount();
        for (int i = 0; i < size; i++) {
            final View child = parent.getChildAt(i);
            int position = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            if (position != 0) {
                drawHorizontalItemDivider(canvas, child, left, right);
            }
        }
    }

    /**
     * 在child右侧绘制竖向分割线，最后一个item使用lastSize和lastColor
     */
    private void drawHorizontalItemDividerWithCount(Canvas canvas, View child, int itemCount, int top, int bottom) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int position = params.getViewLayoutPosition();
        boolean isLast = position == itemCount - 1;
        int size = isLast ? lastSize : dividerSize;
        int left = child.getRight() + params.rightMargin;
        int rt = top;
        int rb = bottom;
        // Padding applies to every bar except the last: with top 0, bottom 100 and padding.top and
        // padding.bottom of 10, pieces 0–10 and 90–100 take insets.top and insets.bottom, and the
        // middle 10–90 takes the divider colour.
        if (!isLast && padding != null) {
            rt = top + padding.top;
            rb = bottom - padding.bottom;
            fillDividerRect(canvas, left, top, left + size, rt, insets.top);
            fillDividerRect(canvas, left, rb, left + size, bottom, insets.bottom);
        }
        int color = isLast ? lastColor : dividerColor;
        // A zero colour skips only the middle piece; the end pieces have already been painted in
        // their own colours.
        if (color == 0) {
            return;
        }
        fillDividerRect(canvas, left, rt, left + size, rb, color);
    }

    /**
     * 在child下方绘制横向分割线，最后一个item使用lastSize和lastColor
     */
    private void drawVerticalItemDividerWithCount(Canvas canvas, View child, int itemCount, int left, int right) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        boolean isLast = params.getViewLayoutPosition() == itemCount - 1;
        int size = isLast ? lastSize : dividerSize;
        // The bar starts just below the child's bottom margin and is size tall.
        int top = child.getBottom() + params.bottomMargin;
        int rl = left;
        int rr = right;
        if (!isLast && padding != null) {
            rl = left + padding.left;
            rr = right - padding.right;
            fillDividerRect(canvas, left, top, rl, top + size, insets.left);
            fillDividerRect(canvas, rr, top, right, top + size, insets.right);
        }
        int color = isLast ? lastColor : dividerColor;
        if (color == 0) {
            return;
        }
        fillDividerRect(canvas, rl, top, rr, top + size, color);
    }

    /**
     * 在child左侧绘制竖向分割线，第一个item使用firstSize和firstColor
     *
     * @param canvas 画布
     * @param child  子view
     * @param top    绘制范围的上边界
     * @param bottom 绘制范围的下边界
     */
    private void drawVerticalItemDivider(Canvas canvas, View child, int top, int bottom) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int position = params.getViewLayoutPosition();
        int size = position == 0 ? firstSize : dividerSize;
        // The bar ends at the child's left margin: a child at left 50 with no margin and size 2
        // gets a bar from 48 to 50.
        int left = child.getLeft() - params.leftMargin - size;
        int rt = top;
        int rb = bottom;
        if (position != 0 && padding != null) {
            rt = top + padding.top;
            rb = bottom - padding.bottom;
            fillDividerRect(canvas, left, top, left + size, rt, insets.top);
            fillDividerRect(canvas, left, rb, left + size, bottom, insets.bottom);
        }
        int color = position == 0 ? firstColor : dividerColor;
        if (color == 0) {
            return;
        }
        fillDividerRect(canvas, left, rt, left + size, rb, color);
    }

    /**
     * 在child上方绘制横向分割线，top和bottom参数是绘制范围的左右边界，第一个item使用firstSize和firstColor
     */
    private void drawHorizontalItemDivider(Canvas canvas, View child, int top, int bottom) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int position = params.getViewLayoutPosition();
        int size = position == 0 ? firstSize : dividerSize;
        // The local named left holds the bar's top y, size above the child's top margin; the bar
        // runs down to the margin.
        int left = child.getTop() - params.topMargin - size;
        int rl = top;
        int rr = bottom;
        if (position != 0 && padding != null) {
            rl = top + padding.left;
            rr = bottom - padding.right;
            fillDividerRect(canvas, top, left, rl, left + size, insets.left);
            fillDividerRect(canvas, rr, left, bottom, left + size, insets.right);
        }
        int color = position == 0 ? firstColor : dividerColor;
        if (color == 0) {
            return;
        }
        fillDividerRect(canvas, rl, left, rr, left + size, color);
    }

    private void fillDividerRect(Canvas canvas, int left, int top, int right, int bottom, int color) {
        if (color == 0) {
            return;
        }
        // Clipping and then drawColor fills exactly the rectangle, and save and restore keep the
        // clip from shrinking later drawing on the same canvas; an empty or inverted rectangle
        // paints nothing.
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        canvas.drawColor(color);
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getAdapter() must be non-null here, because the item count is read in every mode.
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        if (drawMode == LAYOUT_THIRD) {
            computeOffsetsForItemWithCount(outRect, position, itemCount);
        } else if (drawMode == LAYOUT_FIRST) {
            computeOffsetsForFirstOnly(outRect, position);
        } else if (drawMode == LAYOUT_SECOND) {
            computeOffsetsForLastOnly(outRect, position, itemCount);
        } else {
            computeOffsetsForItem(outRect, position);
        }
    }

    /**
     * Default mode: every item except position 0 reserves dividerSize before it, on top for
     * vertical lists and on the left for horizontal ones.
     */
    private void computeOffsetsForItem(Rect outRect, int position) {
        if (position == 0) {
            return;
        }
        int left = 0;
        int top = 0;
        if (orientation == LinearLayout.VERTICAL) {
            top = dividerSize;
        } else {
            left = dividerSize;
        }
        outRect.set(left, top, 0, 0);
    }

    /**
     * Like the default, but item 0 reserves firstSize instead of nothing; with firstSize 4 and
     * dividerSize 2, item 0 gets a top inset of 4 and every later item 2.
     */
    private void computeOffsetsForFirstOnly(Rect outRect, int position) {
        int left = 0;
        int top = 0;
        int size = 0;
        if (position == 0) {
            size = firstSize;
        } else {
            size = dividerSize;
        }
        if (orientation == LinearLayout.VERTICAL) {
            top = size;
        } else {
            left = size;
        }
        outRect.set(left, top, 0, 0);
    }

    /**
     * Gaps go after each item instead: dividerSize for all but the last, which reserves lastSize.
     */
    private void computeOffsetsForLastOnly(Rect outRect, int position, int itemCount) {
        int right = 0;
        int bottom = 0;
        int size = 0;
        if (position == itemCount - 1) {
            size = lastSize;
        } else {
            size = dividerSize;
        }
        if (orientation == LinearLayout.VERTICAL) {
            bottom = size;
        } else {
            right = size;
        }
        outRect.set(0, 0, right, bottom);
    }

    private void computeOffsetsForItemWithCount(Rect outRect, int position, int itemCount) {

        // size differs from dividerSize only in a one-item list. For three vertical items with
        // firstSize 4, dividerSize 2 and lastSize 6: item 0 gets top 4 and bottom 2, item 1 bottom
        // 2, and item 2 bottom 6.
        int size = itemCount == 1 ? lastSize : dividerSize;
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        // The first item reserves firstSize before it and dividerSize after it. The last item
        // needs only lastSize after it, because the previous item already reserved the gap before
        // it. With a single item only this first branch runs, so it reserves lastSize after it.
        if (position == 0) {
            if (orientation == LinearLayout.VERTICAL) {
                top = firstSize;
                bottom = size;
            } else {
                left = firstSize;
                right = size;
            }
        } else if (position == itemCount - 1) {
            if (orientation == LinearLayout.VERTICAL) {
                bottom = lastSize;
            } else {
                right = lastSize;
            }
        } else {
            if (orientation == LinearLayout.VERTICAL) {
                bottom = size;
            } else {
                right = size;
            }
        }
        outRect.set(left, top, right, bottom);
    }

    /**
     * Each setter replaces drawMode, so calling setFirstDivider and then setLastDivider keeps only
     * the last gap; setFirstLastDividers gives both. No layout or redraw is requested here.
     */
    public void setFirstDivider(int size, int color) {
        drawMode = LAYOUT_FIRST;
        this.firstSize = size;
        this.firstColor = color;
    }

    /**
     * Switches to LAYOUT_SECOND; any stored firstSize and firstColor stay but are no longer used.
     */
    public void setLastDivider(int size, int color) {
        drawMode = LAYOUT_SECOND;
        this.lastSize = size;
        this.lastColor = color;
    }

    /**
     * LAYOUT_THIRD uses the first gap, the gaps between items and the last gap together.
     */
    public void setFirstLastDividers(int firstSize, int lastSize, int firstColor, int lastColor) {
        drawMode = LAYOUT_THIRD;
        this.firstSize = firstSize;
        this.lastSize = lastSize;
        this.firstColor = firstColor;
        this.lastColor = lastColor;
    }
}
