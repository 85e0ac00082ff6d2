/*
 * Gives the drawn-only pinned header click behaviour. When ACTION_DOWN lands inside the rect last
 * drawn by the registered PinnedHeaderItemDecoration, the gesture is withheld from the list. A
 * move past the touch slop hands the gesture back by replaying a DOWN at the original point. An UP
 * within the slop clicks the deepest clickable header view under the finger, found in the header's
 * own coordinates.
 */
package com.ralnotor.view.customview.pinnedhead;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 配合 PinnedHeaderItemDecoration 的列表：吸顶组头只是画出来的，
 * 落在组头区域内的点击由这里转给组头中被点到的可点击视图。
 */
public class PinnedHeaderRecyclerView extends RecyclerView {

    /**
     * Most recently added PinnedHeaderItemDecoration; adding another one replaces it.
     */
    private PinnedHeaderItemDecoration pinnedDecoration;
    /**
     * True while the current gesture started on the pinned header and is being kept from the list.
     */
    private boolean touchOnHeader;
    private float downX;
    private float downY;
    private final int touchSlop;

    public PinnedHeaderRecyclerView(Context context) {
        this(context, null);
    }

    public PinnedHeaderRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinnedHeaderRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void addItemDecoration(ItemDecoration decor, int index) {
        super.addItemDecoration(decor, index);
        if (decor instanceof PinnedHeaderItemDecoration) {
            pinnedDecoration = (PinnedHeaderItemDecoration) decor;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The header counts only if it was drawn in the last frame, because
            // getPinnedHeaderView is null whenever the rect is empty.
            touchOnHeader = pinnedDecoration != null && pinnedDecoration.getPinnedHeaderView() != null
                    && pinnedDecoration.getPinnedHeaderRect().contains((int) ev.getX(), (int) ev.getY());
            downX = ev.getX();
            downY = ev.getY();
        }
        if (!touchOnHeader) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // 手指移出点击范围，交还给列表滚动
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    touchOnHeader = false;
                    // The list never saw the real DOWN, so a copy of this event is turned into a
                    // DOWN at the original point and dispatched first, then recycled. The current
                    // MOVE follows, so scrolling continues from where the finger is now.
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    down.setLocation(downX, downY);
                    super.dispatchTouchEvent(down);
                    down.recycle();
                    return super.dispatchTouchEvent(ev);
                }
                // Moves within the slop stay on the header and are consumed.
                return true;
            case MotionEvent.ACTION_UP:
                touchOnHeader = false;
                View header = pinnedDecoration.getPinnedHeaderView();
                Rect rect = pinnedDecoration.getPinnedHeaderRect();
                if (header != null) {
                    // Converts to header coordinates by subtracting the rect's corner; with
                    // rect.top at -15 after a push-up, a touch at y 10 maps to y 25 in the header.
                    View target = findClickable(header, (int) ev.getX() - rect.left, (int) ev.getY() - rect.top);
                    if (target != null) {
                        target.performClick();
                    }
                }
                // The UP is consumed even when no clickable view is hit, so the list gets no event
                // from this gesture.
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchOnHeader = false;
                return true;
            default:
                // Other actions, such as extra pointers, are swallowed while the gesture belongs
                // to the header.
                return true;
        }
    }

    /**
     * 在组头中找出坐标 (x, y) 处最深层的可点击视图，坐标相对于 view
     */
    private View findClickable(View view, int x, int y) {
        // Points outside the view's bounds, or views that are not VISIBLE, yield no target.
        if (x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight() || view.getVisibility() != VISIBLE) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from last to first, the order in which later-drawn views sit on
            // top, and each one gets coordinates relative to its own left and top.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                View found = findClickable(child, x - child.getLeft(), y - child.getTop());
                if (found != null) {
                    return found;
                }
            }
        }
        // If no child claims the point, the view itself is the target only when it is clickable.
        return view.isClickable() ? view : null;
    }
}
