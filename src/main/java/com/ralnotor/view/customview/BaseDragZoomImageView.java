/*
 * Shows an image that can be pinched to zoom and dragged, keeping every transform in one Matrix
 * that is applied with setImageMatrix. Whenever the drawable or the view size changes, resetMatrix
 * fits the image into the padded area and records that scale as fitScale. Pinch scaling is clamped
 * between fitScale and four times it. Both pinching and dragging end with fixTranslation, which
 * pulls the image back so no gap shows at an edge.
 */
package com.ralnotor.view.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 可双指缩放、单指拖动的图片。图片先按视图大小居中完整显示，放大后可拖动查看，
 * 拖动不会让图片边缘离开视图（图片比视图小的方向保持居中）。
 */
public class BaseDragZoomImageView extends AppCompatImageView {

    /**
     * Upper zoom bound as a multiple of fitScale, so the image grows to at most four times its
     * fitted size.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final RectF imageRect = new RectF();
    private ScaleGestureDetector scaleDetector;
    /**
     * 完整显示图片时的缩放比例，也是最小比例
     */
    private float fitScale = 1f;
    private float lastX;
    private float lastY;
    private int activePointerCount;

    public BaseDragZoomImageView(Context context) {
        this(context, null);
    }

    public BaseDragZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseDragZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With the MATRIX scale type, the view draws using the matrix given to setImageMatrix
        // instead of fitting the image itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getCurrentScale();
                float factor = detector.getScaleFactor();
                // Clamps the resulting scale, then turns it back into a factor. Example: fitScale
                // 0.5, current 1.8 and factor 1.25 give 2.25, which is clamped to 2.0 (0.5 × 4),
                // so the applied factor becomes 2.0 / 1.8 ≈ 1.11.
                float target = Math.max(fitScale, Math.min(current * factor, fitScale * MAX_SCALE));
                factor = target / current;
                // Scaling about the focus point keeps the spot between the fingers still. Any gap
                // this opens at the edges is corrected by fixTranslation.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // If the view has no size yet, resetMatrix does nothing, and onSizeChanged fits the image
        // once the size is known.
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    /**
     * 按视图大小把图片完整、居中显示
     */
    private void resetMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        // Takes the smaller ratio so the whole image fits. Example: a 1080×1920 view and a
        // 2000×1000 image give min(0.54, 1.92) = 0.54, so the image shows at 1080×540 and is
        // offset by (0, 690) to centre it.
        fitScale = Math.min((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
        matrix.reset();
        matrix.postScale(fitScale, fitScale);
        matrix.postTranslate((viewWidth - imageWidth * fitScale) / 2f, (viewHeight - imageHeight * fitScale) / 2f);
        setImageMatrix(matrix);
    }

    private float getCurrentScale() {
        matrix.getValues(values);
        // Reads only the horizontal scale. The matrix is only ever scaled uniformly and
        // translated, so this equals the vertical scale.
        return values[Matrix.MSCALE_X];
    }

    /**
     * 修正平移：图片比视图大时边缘不离开视图，比视图小时居中
     */
    private void fixTranslation() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(imageRect);
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        // Works per axis: the image is centred when it fits, otherwise a gap at whichever edge has
        // moved inside the view is closed. Example: view width 1000 and an image spanning 100 to
        // 2100 give left > 0, so dx = -100.
        if (imageRect.width() <= viewWidth) {
            dx = (viewWidth - imageRect.width()) / 2f - imageRect.left;
        } else if (imageRect.left > 0) {
            dx = -imageRect.left;
        } else if (imageRect.right < viewWidth) {
            dx = viewWidth - imageRect.right;
        }
        if (imageRect.height() <= viewHeight) {
            dy = (viewHeight - imageRect.height()) / 2f - imageRect.top;
        } else if (imageRect.top > 0) {
            dy = -imageRect.top;
        } else if (imageRect.bottom < viewHeight) {
            dy = viewHeight - imageRect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // 手指数变化时重新记录拖动起点，避免图片跳动
        float x = 0;
        float y = 0;
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;
        if (pointerCount != activePointerCount) {
            activePointerCount = pointerCount;
            lastX = x;
            lastY = y;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 放大后拖动时不让父视图拦截
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(getCurrentScale() > fitScale);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // During a pinch the scale listener already moves the image, so dragging is
                // skipped. The start point is still updated so the image does not jump afterwards.
                if (!scaleDetector.isInProgress()) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    fixTranslation();
                    setImageMatrix(matrix);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerCount = 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
