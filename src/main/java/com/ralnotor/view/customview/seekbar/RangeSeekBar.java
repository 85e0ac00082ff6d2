/*
 * Custom view with two thumbs on a horizontal track that select minValue and maxValue inside
 * [rangeMin, rangeMax]. Values map linearly to x positions between trackLeft and trackRight, which
 * are inset by the thumb radius so a thumb at either end stays inside the padding. On DOWN the
 * touch picks the nearer thumb and moves it through moveThumb, which snaps via xToValue and keeps
 * the thumbs at least interval apart. onDraw puts the thumbs at the bottom with the
 * integer-truncated values above them, and onMeasure sizes the height to fit both.
 */
package com.ralnotor.view.customview.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双滑块区间选择条：左右两个滑块选出 [min, max]，滑块上方显示当前数值。
 * 拖动时数值按 setRange 的间隔取整，两个滑块至少相隔一个间隔。
 */
public class RangeSeekBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Pixel sizes are derived from dp: on a density 2 screen thumbRadius is 24 px, trackHeight 6
     * px and textGap 12 px.
     */
    private final float density;
    private final float thumbRadius;
    private final float trackHeight;
    private final float textGap;

    private float rangeMin = 0;
    private float rangeMax = 100;
    /**
     * Snapping step and minimum gap between the thumbs; 0 turns off snapping and lets the thumbs
     * meet.
     */
    private float interval = 0;
    /**
     * Current selection; setValue stores it unchecked, while dragging keeps it within the range
     * and at least interval apart.
     */
    private float minValue = 0;
    private float maxValue = 100;

    /**
     * 正在拖动的滑块：0 无，1 左，2 右
     */
    private int dragging;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        trackHeight = 3 * density;
        textGap = 6 * density;
        trackPaint.setColor(Color.parseColor("#E0E0E0"));
        trackPaint.setStrokeWidth(trackHeight);
        // Round caps extend the track line by half the stroke width past each end point.
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#18B178"));
        progressPaint.setStrokeWidth(trackHeight);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.WHITE);
        thumbStrokePaint.setStyle(Paint.Style.STROKE);
        thumbStrokePaint.setStrokeWidth(density);
        thumbStrokePaint.setColor(Color.parseColor("#C9C9C9"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text size uses scaledDensity so it follows the user's font scale.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        // Layout is requested because the font's height enters onMeasure.
        requestLayout();
        invalidate();
    }

    /**
     * 设置可选范围；interval 为取值间隔，也是两个滑块间的最小差值。当前值收进新范围内。
     */
    public void setRange(float min, float max, float interval) {
        rangeMin = min;
        rangeMax = max;
        this.interval = interval;
        // Only clamps the current values into the new range; they are not snapped to the new
        // interval or pushed apart here.
        minValue = clamp(minValue);
        maxValue = clamp(maxValue);
        invalidate();
    }

    /**
     * 设置两个滑块的值（不由用户引起）
     */
    public void setValue(float min, float max) {
        // Stored as given, without clamping or snapping; onDraw still clamps them through
        // valueToX, and the listener is told isFromUser false.
        minValue = min;
        maxValue = max;
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, minValue, maxValue, false);
        }
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private float clamp(float value) {
        return Math.max(rangeMin, Math.min(rangeMax, value));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Height fits one line of text, the gap and a full thumb diameter plus vertical padding;
        // for example text 32 px, gap 12 and radius 24 give 92 px before padding. Width comes from
        // getDefaultSize.
        int height = (int) (metrics.descent - metrics.ascent + textGap + thumbRadius * 2)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float valueToX(float value) {
        float span = rangeMax - rangeMin;
        // Example: a range of 0 to 100 on a track from 24 to 424 maps 25 to 24 + 0.25 * 400 = 124;
        // an empty or inverted range puts every value at the left end.
        float fraction = span <= 0 ? 0 : (clamp(value) - rangeMin) / span;
        return trackLeft() + fraction * (trackRight() - trackLeft());
    }

    private float xToValue(float x) {
        float width = trackRight() - trackLeft();
        // Touches outside the track are clamped to its ends, and a track with no width maps to
        // rangeMin.
        float fraction = width <= 0 ? 0 : (x - trackLeft()) / width;
        fraction = Math.max(0, Math.min(1, fraction));
        float value = rangeMin + fraction * (rangeMax - rangeMin);
        if (interval > 0) {
            // Snaps to the nearest multiple of interval counted from rangeMin: with range 0 to 100
            // and interval 10, a raw 31.5 becomes round(3.15) * 10 = 30.
            value = rangeMin + Math.round((value - rangeMin) / interval) * interval;
        }
        // The second clamp catches a snap past the end when the range is not a multiple of
        // interval: with 0 to 95 and interval 10, 95 rounds to 100 and is clamped back to 95.
        return clamp(value);
    }

    private float thumbCenterY() {
        // Thumbs sit at the bottom of the content area so the value text has room above them.
        return getHeight() - getPaddingBottom() - thumbRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = thumbCenterY();
        float leftX = valueToX(minValue);
        float rightX = valueToX(maxValue);
        canvas.drawLine(trackLeft(), centerY, trackRight(), centerY, trackPaint);
        canvas.drawLine(leftX, centerY, rightX, centerY, progressPaint);
        // The baseline is placed so the text's descent ends textGap above the top of the thumb.
        float textY = centerY - thumbRadius - textGap - textPaint.getFontMetrics().descent;
        canvas.drawText(format(minValue), leftX, textY, textPaint);
        canvas.drawText(format(maxValue), rightX, textY, textPaint);
        drawThumb(canvas, leftX, centerY);
        drawThumb(canvas, rightX, centerY);
    }

    private void drawThumb(Canvas canvas, float x, float y) {
        canvas.drawCircle(x, y, thumbRadius, thumbPaint);
        canvas.drawCircle(x, y, thumbRadius, thumbStrokePaint);
    }

    private static String format(float value) {
        // Truncates toward zero, so 29.9 shows as 29 and -0.5 as 0.
        return String.valueOf((int) value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar consumes no touches.
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float leftX = valueToX(minValue);
                float rightX = valueToX(maxValue);
                // 取离手指较近的滑块；重叠时按手指在哪一侧决定
                if (Math.abs(x - leftX) < Math.abs(x - rightX) || (leftX == rightX && x < leftX)) {
                    dragging = 1;
                } else {
                    dragging = 2;
                }
                if (getParent() != null) {
                    // Stops a scrolling parent from intercepting the drag; this is undone on UP or
                    // CANCEL.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, dragging == 1);
                }
                // Moving on DOWN makes a tap jump the chosen thumb to the finger.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging != 0) {
                    moveThumb(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0) {
                    boolean isLeft = dragging == 1;
                    dragging = 0;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, isLeft);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void moveThumb(float x) {
        float value = xToValue(x);
        if (dragging == 1) {
            // The left thumb is held between rangeMin and one interval below the right thumb: with
            // interval 10 and maxValue 60, a finger mapping to 70 gives 50.
            value = Math.min(value, maxValue - interval);
            value = Math.max(value, rangeMin);
            // Unchanged values return early, so the listener hears only real changes and no redraw
            // is requested.
            if (value == minValue) {
                return;
            }
            minValue = value;
        } else {
            // The right thumb mirrors the left one, staying at least one interval above the left
            // thumb and at most at rangeMax.
            value = Math.max(value, minValue + interval);
            value = Math.min(value, rangeMax);
            if (value == maxValue) {
                return;
            }
            maxValue = value;
        }
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, minValue, maxValue, true);
        }
    }
}
