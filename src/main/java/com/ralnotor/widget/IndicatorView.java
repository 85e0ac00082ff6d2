/*
 * Draws a horizontal row of count rounded bars between two end circles, filling the bar at
 * currentIndex with the selected paint and the rest with the unselected paint. onMeasure takes
 * spacing and the bar height from the exact height it demands, and onDraw sizes everything from
 * the measured height. setColors must run before the first draw, because both paints start out
 * null.
 */
package com.ralnotor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorView extends View {

    private int count;
    private float indicatorWidth;
    private float spacing;
    private int currentIndex;

    private final RectF rect = new RectF();
    private Paint selectedPaint;
    private Paint unselectedPaint;

    public void setColors(int selected, int color) {
        selectedPaint = new Paint();
        selectedPaint.setColor(selected);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setAntiAlias(true);

        unselectedPaint = new Paint();
        unselectedPaint.setStyle(Paint.Style.FILL);
        unselectedPaint.setAntiAlias(true);
        unselectedPaint.setColor(color);
    }

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the measured height, which onMeasure set to half the height spec; a
        // spec height of 20 gives a measured height of 10 and a radius of 5.
        float radius = getMeasuredHeight() >> 1;
        canvas.drawCircle(radius, radius, radius, unselectedPaint);
        int len = count;
        Paint p;
        for (int i = 0; i < len; i++) {
            if (i == currentIndex) {
                p = selectedPaint;
            } else {
                p = unselectedPaint;
            }
            // Bar i ends past the left circle plus i+1 steps of spacing and bar width: with radius
            // 5, spacing 20 and width 30, bar 0 spans 30 to 60 and bar 1 spans 80 to 110.
            rect.right = radius * 2 + (spacing + indicatorWidth) * (i + 1);
            rect.left = rect.right - indicatorWidth;
            canvas.drawRoundRect(rect, 2, 2, p);
        }
        // The right circle sits one spacing past the last bar, centred at 110 + 20 + 5 = 135 in
        // the example above.
        canvas.drawCircle(rect.right + spacing + radius, radius, radius, unselectedPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // Spacing and the bar height both come from this size, so any height mode other than
        // EXACTLY throws.
        if (heightSpecMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("set height with exactly");
        }
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        spacing = heightSpecSize;
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int width;
        switch (widthSpecMode) {
            case MeasureSpec.EXACTLY:
                width = widthSpecSize;
                break;
            case MeasureSpec.AT_MOST:
                // Both circle diameters plus count steps of spacing and bar width plus one
                // trailing spacing: height 20, width 30 and count 2 give 10 * 2 + 50 * 2 + 20 =
                // 140.
                width = (int) ((heightSpecSize >> 1) * 2.0F + (spacing + indicatorWidth) * count + spacing);
                break;
            default:
                width = 0;
                break;
        }
        rect.top = 0;
        rect.bottom = heightSpecSize;
        setMeasuredDimension(width, heightSpecSize >> 1);
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
    }

    public void setIndicatorWidth(float width) {
        // Takes effect on the next measure and draw, neither of which is requested here.
        indicatorWidth = width;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        invalidate();
    }
}
