/*
 * Clips an ImageView's drawing to a rounded rectangle, using either one radius for all corners or
 * four radii read from XML attributes. The constructor reads the corner sizes into cornerRadii,
 * onMeasure rebuilds clipPath from the measured size, and onDraw applies that path before the
 * image is painted. setRoundRadius switches to a uniform radius and requests a new layout so the
 * path is rebuilt.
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

/**
 * 可配置圆角的ImageView
 */
public class FlexibleRoundImageView extends AppCompatImageView {

    /**
     * Starts at 0, so the per-corner XML radii apply until a positive value is set.
     */
    private float roundRadius;

    /**
     * Allocated once and refilled on every measure, avoiding allocations during layout.
     */
    private final RectF bounds;

    private final Path clipPath;

    public FlexibleRoundImageView(Context context) {
        this(context, null);
    }

    public FlexibleRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlexibleRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlexibleRoundImageView,
                defStyleAttr, 0);
        // Attributes are read by index within R.styleable.FlexibleRoundImageView, and a missing
        // one gives 0 px, a square corner. Path pairs go top-left, top-right, bottom-right,
        // bottom-left, so index 1 sets top-left, 3 top-right, 0 bottom-right and 2 bottom-left.
        float flexibleLtTr = typedArray.getDimensionPixelSize(1, 0);
        float flexibleRtBr = typedArray.getDimensionPixelSize(3, 0);
        float flexibleLbTl = typedArray.getDimensionPixelSize(0, 0);
        float flexibleBrBl = typedArray.getDimensionPixelSize(2, 0);
        typedArray.recycle();

        // Each corner gets equal x and y radii, which makes the corners circular rather than
        // elliptical.
        cornerRadii = new float[]{
                flexibleLtTr, flexibleLtTr,
                flexibleRtBr, flexibleRtBr,
                flexibleLbTl, flexibleLbTl,
                flexibleBrBl, flexibleBrBl,
        };

        clipPath = new Path();
        bounds = new RectF();
    }

    /**
     * Declared after the constructor but assigned within it, before any measure or draw.
     */
    private float[] cornerRadii;

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.clipPath(clipPath); // <-- Clip with path
        // Drawing after the clip confines the image, and anything the superclass paints, to the
        // path.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The path is rebuilt only here, from the measured size, so a new roundRadius shows up
        // after the next measure pass. A radius of 0 or less uses the per-corner radii instead.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        bounds.left = 0;
        bounds.top = 0;
        bounds.right = width;
        bounds.bottom = height;

        // Reset drops the previous shape; without it, each measure would add another rectangle to
        // the path.
        clipPath.reset();
        if (roundRadius > 0) {
            clipPath.addRoundRect(bounds, roundRadius, roundRadius, Path.Direction.CW); // creates the clip path
        } else {
            clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
        }
    }

    /**
     * requestLayout is needed because only onMeasure rebuilds the path; invalidate then redraws
     * with it.
     */
    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        requestLayout();
        invalidate();
    }
}
