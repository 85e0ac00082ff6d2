/*
 * A translucent overlay that shows one of four states over an uploading image: a centered waiting
 * text, a horizontal progress bar, a centered failure icon, or nothing while gone. setState
 * switches the state, visibility and background and schedules a redraw; setProgress forces the
 * progress state, clamps the value to 0..1 and redraws only in steps of at least a tenth.
 * onMeasure keeps the center point that onDraw uses to place the text and icon. Paints, text
 * metrics and colors are prepared once in the constructor, and the failure bitmap is decoded on
 * first use.
 */
package com.ralnotor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ralnotor.R;

/**
 * A class to display image uploading progress.
 */
public class ImageUploadProgress extends View {
    /**
     * text displaying waiting info
     */
    public static final int STATE_TEXT = 0x0;
    /**
     * uploading in progress
     */
    public static final int STATE_PROGRESS = 0x1;
    /**
     * upload failed
     */
    public static final int STATE_FAILED = 0x2;
    /**
     * hidden
     */
    public static final int STATE_HIDDEN = 0x3;

    private static final boolean DEBUG = false;

    private static final String TAG = ImageUploadProgress.class.getSimpleName();

    /**
     * Half of the measured size, refreshed on every measure.
     */
    private Point center = new Point();

    private Paint textPaint;

    private String waitingText;

    /**
     * Width and height of the waiting text, measured once because the text and size never change
     * afterwards.
     */
    private float textWidth;

    private float textHeight;

    private Paint progressTrackPaint;

    private Paint progressPaint;

    /**
     * Fraction of the bar that is filled, 0 to 1; it resets to 0 each time the state becomes
     * STATE_PROGRESS.
     */
    private float progress;

    private int state = STATE_TEXT;

    /**
     * Kept so the overlay can be restored after STATE_HIDDEN clears the background.
     */
    private int overlayColor;

    /**
     * Decoded the first time the failed state is drawn, then reused.
     */
    private Bitmap failedBitmap;

    public ImageUploadProgress(Context context) {
        this(context, null);
    }

    public ImageUploadProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageUploadProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Initialize the painting related objects
     */
    private void initPaints() {
        waitingText = getResources().getString(R.string.waiting);
        // set default background color to semi-transparent black
        String overLayColorStr = "#80000000";
        // Alpha 0x80 over black gives a half-transparent dark overlay.
        overlayColor = Color.parseColor(overLayColorStr);
        setBackgroundColor(overlayColor);
        // text paint
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getResources().getDimension(R.dimen.sp_14));
        textPaint.setColor(Color.WHITE);
        // text size
        textWidth = textPaint.measureText(waitingText);
        Rect bounds = new Rect();
        textPaint.getTextBounds(waitingText, 0, waitingText.length(), bounds);
        // Height of the glyphs' bounding box, used to center the baseline vertically.
        textHeight = bounds.height();

        // progress
        progressTrackPaint = new Paint();
        String progressTrackColorStr = "#80ffffff";
        progressTrackPaint.setColor(Color.parseColor(progressTrackColorStr));
        float progressWidth = getResources().getDimension(R.dimen.dp_4);
        progressTrackPaint.setStrokeWidth(progressWidth);
        // Round caps extend each end by half the stroke width, so the bar slightly overshoots the
        // padded track ends.
        progressTrackPaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint = new Paint();
        progressPaint.setColor(ContextCompat.getColor(getContext(), R.color.green_18b178));
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Check whether the state equals to {@code STATE_FAILED}
     *
     * @return true if the state equals to {@code STATE_FAILED}, false otherwise
     */
    public boolean isFailed() {
        return state == STATE_FAILED;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == STATE_TEXT) {
            // draw text if state equals to STATE_TEXT
            float startX = Math.max(0, center.x - textWidth / 2);
            float startY = Math.max(0, center.y + textHeight / 2);
            canvas.drawText(waitingText, startX, startY, textPaint);
        } else if (state == STATE_PROGRESS) {
            // draw progress
            int trackStartX = getPaddingLeft();
            int trackEndX = getWidth() - getPaddingRight();
            // Both lines share the track's y and start x, so the green line is drawn over the
            // translucent track.
            int trackY = center.y;
            canvas.drawLine(trackStartX, trackY, trackEndX, trackY, progressTrackPaint);

            // Example: left and right padding of 10, width 200 and progress 0.5 give 10 + 180 *
            // 0.5 = 100.
            int progressEndX = (int) (getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * progress);
            canvas.drawLine(trackStartX, trackY, progressEndX, trackY, progressPaint);
        } else if (state == STATE_FAILED) {
            // draw failed icon
            if (failedBitmap == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses two bytes per pixel instead of four, but drops the alpha channel.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                failedBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bm_upload_failed, options);
            }

            int width = failedBitmap.getWidth();
            int height = failedBitmap.getHeight();
            // Centers the icon on the view's center, clamped so it never starts left of or above
            // 0.
            int left = Math.max(0, center.x - width / 2);
            int top = Math.max(0, center.y - height / 2);
            canvas.drawBitmap(failedBitmap, left, top, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        // Update center point
        center.x = width / 2;
        center.y = height / 2;
    }

    /**
     * Set the image upload state.
     *
     * @param state {@code STATE_TEXT} or {@code STATE_PROGRESS} or {@code STATE_FAILED} or {@code STATE_HIDDEN}
     */
    public void setState(int state) {
        // Any value outside 0 to 3 throws.
        if (state < STATE_TEXT || state > STATE_HIDDEN) {
            throw new IllegalArgumentException();
        }
        // Setting the current state again changes nothing and causes no redraw.
        if (this.state != state) {
            this.state = state;
            if (state == STATE_HIDDEN) {
                // Clearing the background and setting GONE removes the overlay entirely.
                setBackgroundColor(0x0);
                setVisibility(GONE);
            } else {
                if (getVisibility() != VISIBLE) {
                    setVisibility(VISIBLE);
                }
                // Restores the overlay that STATE_HIDDEN cleared.
                setBackgroundColor(overlayColor); // recover overlay color
                if (this.state == STATE_PROGRESS) {
                    // Each entry into the progress state starts the bar from empty.
                    progress = 0;
                }
            }
            // Queues a redraw through the view's message loop instead of drawing immediately.
            postInvalidate();
        }
    }


    /**
     * Set the progress
     *
     * @param progress the progress, in the range of 0 to 1
     */
    public void setProgress(float progress) {
        if (state != STATE_PROGRESS) {
            // A progress update in any other state first switches to STATE_PROGRESS, which also
            // resets the stored progress to 0.
            setState(STATE_PROGRESS);
        }
        if (progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }
        boolean needInvalidate = false;
        // Values less than a tenth above the stored one, including any decrease, are dropped
        // without being stored, except 1, which always applies. Example: with 0.25 stored, 0.3 is
        // ignored, while 0.4 is stored and redrawn.
        if (progress - this.progress >= 0.1f || progress == 1) { // update for each 10% progress
            needInvalidate = true;
            this.progress = progress;
        }
        if (needInvalidate) {
            postInvalidate();
        }
    }
}
