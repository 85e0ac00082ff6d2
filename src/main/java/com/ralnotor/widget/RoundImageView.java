/*
 * Clips the image to a rounded rectangle of cornerRadius pixels: onMeasure rebuilds clipPath to
 * the measured size, and onDraw applies it before the image draws. The radius comes from the
 * styled attribute at index 0, defaulting to 0, or from setRoundRadius.
 */
package com.ralnotor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ralnotor.R;

public class RoundImageView extends AppCompatImageView {

    private final Path clipPath;
    private final RectF bounds;
    private float cornerRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyleAttr, 0);
        // getDimensionPixelSize yields whole pixels, so a styled radius is stored as an integer
        // value.
        cornerRadius = array.getDimensionPixelSize(0, 0);
        array.recycle();
        clipPath = new Path();
        bounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip must be set before super draws, or the image would paint outside the rounded
        // corners.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures first so the measured size read below is current; a negative radius skips
        // the rebuild and the path keeps its previous shape.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The path is rebuilt only here, sized to the measured bounds. A radius of 0 gives a plain
        // rectangle.
        if (cornerRadius >= 0) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            bounds.left = 0;
            bounds.top = 0;
            bounds.right = width;
            bounds.bottom = height;
            clipPath.reset();
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
    }

    /**
     * Asks for a new measure pass, where the path picks up the new radius.
     */
    public void setRoundRadius(float radius) {
        cornerRadius = radius;
        requestLayout();
        invalidate();
    }
}
