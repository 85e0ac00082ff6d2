/*
 * A RelativeLayout that the user drags inside its parent. Each move is clamped to the parent's
 * bounds, and on release the view slides horizontally to the left or right edge over 500 ms. The
 * parent size is captured at each ACTION_DOWN and used by the later MOVE and UP events; moves are
 * ignored while that size is zero. Touches are consumed except when the view rests at an edge
 * without dragging, where RelativeLayout's own handling gets the event.
 */
package com.ralnotor.view.customview;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

@SuppressLint("AppCompatCustomView")
public class DragFloatActionView extends RelativeLayout {
    /**
     * Set true only by a MOVE with nonzero displacement and reset on every DOWN.
     */
    private boolean dragging;
    // 触屏X坐标值
    private int lastRawX;
    // 触屏Y坐标值
    private int lastRawY;
    // 父容器高度
    private int parentHeight;
    // 父容器宽度
    private int parentWidth;

    public DragFloatActionView(Context context) {
        super(context);
    }

    public DragFloatActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFloatActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Exact float comparisons, so this holds only when x is exactly 0 or exactly parentWidth minus
     * the view width, as after a finished snap.
     */
    private boolean isAtEdge()
    {
        return !this.dragging && (getX() == 0.0F || getX() == this.parentWidth - getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        int rawX = (int)event.getRawX();
        int rawY = (int)event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // 刚触屏，记录该坐标
                setPressed(true);
                this.dragging = false;
                // Keeps the parent from taking over the gesture while the view is being dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                this.lastRawX = rawX;
                this.lastRawY = rawY;
                if (getParent() != null) {
                    ViewGroup parentView = (ViewGroup)getParent();
                    this.parentHeight = parentView.getHeight();
                    this.parentWidth = parentView.getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动，改变View的位置
                if ((this.parentHeight <= 0) || (this.parentWidth == 0)) {
                    this.dragging = false;
                } else {
                    this.dragging = true;
                    int xTolerance = rawX - this.lastRawX;
                    int yTolerance = rawY - this.lastRawY;

                        // The distance is only tested for zero: dx=3, dy=4 gives 5 and the view
                        // moves, while 0,0 gives 0 and it does not.
                        int distance = (int)Math.sqrt(xTolerance * xTolerance + yTolerance * yTolerance);
                        if (distance == 0) {
                            this.dragging = false;
                        } else {
                            // Clamping example: parent width 1080 and view width 200 allow x from
                            // 0 to 880, so x=950 becomes 880.
                            float x = getX() + xTolerance;
                            float y = getY() + yTolerance;
                            if (x < 0.0F) {
                                x = 0.0F;
                            } else if (x > this.parentWidth - getWidth()) {
                                x = this.parentWidth - getWidth();
                            }
                            if (y < 0.0F) {
                                y = 0.0F;
                            } else if (y + getHeight() > this.parentHeight) {
                                y = this.parentHeight - getHeight();
                            }
                            setX(x);
                            setY(y);
                            // Moving the reference point after each step makes the next delta
                            // relative to this position rather than to the DOWN point.
                            this.lastRawX = rawX;
                            this.lastRawY = rawY;
                            Log.i("aa", "isDrag=" + this.dragging + "getX=" + getX() + ";getY=" + getY() + ";parentWidth=" + this.parentWidth);

                        }
                    }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on a view already resting at an edge goes to the superclass, and no snap
                // animation runs.
                if (isAtEdge()) {
                    return super.onTouchEvent(event);
                }
                setPressed(false);
                // The side is chosen from the finger's raw x against half the parent width, not
                // from the view's center: with parent width 1080, a release at raw x 600 snaps
                // right by 880 - getX().
                if (rawX >= this.parentWidth / 2) {
                    // 靠右吸附
                    animate().setInterpolator(new DecelerateInterpolator()).setDuration(500L).xBy(this.parentWidth - getWidth() - getX()).start();

                } else {
                    // 靠左吸附
                    ObjectAnimator oa = ObjectAnimator.ofFloat(this, "x", getX(), 0.0F);
                    oa.setInterpolator(new DecelerateInterpolator());
                    oa.setDuration(500L);
                    oa.start();

                }
                break;
            default:
                break;
        }//end switch
        // Consumes the event unless the view is resting at an edge, where the superclass decides.
        return !isAtEdge() || super.onTouchEvent(event);
    }
}
