/*
 * Draws a horizontal dashed divider in the primary color with a filled circle centered on each
 * side edge, so only a half circle shows at each end, like a ticket notch. The dash count and dash
 * width are recomputed on every draw from the measured size, so the dashes fill the space between
 * the notches evenly.
 */
package com.ralnotor.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ralnotor.R;

public class CardDashView extends View {

    private Paint paint;
    private float edgePadding;
    private float dashSpacing;

    public CardDashView(Context context) {
        this(context, null);
    }

    public CardDashView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardDashView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        int color = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        paint.setColor(color);
        // FILL shapes the circles; the dashes are lines and still use the stroke width set next.
        paint.setStyle(Paint.Style.FILL);
        float dp_1 = resources.getDimension(R.dimen.dp_1);
        paint.setStrokeWidth(dp_1);
        edgePadding = resources.getDimension(R.dimen.dp_2);
        dashSpacing = resources.getDimension(R.dimen.dp_6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float radius = (float) height / 2;
        float floatWidth = (float) width;
        canvas.drawCircle(0, radius, radius, paint);
        canvas.drawCircle(floatWidth, radius, radius, paint);
        // The width left after removing both edge paddings and the two radii (height equals 2 *
        // radius). Example: width 300, height 20, edgePadding 4 and dashSpacing 12 give 272, so
        // count 15, step about 18.1 and dash width about 12.1, leaving a gap of a third of each
        // step.
        float draw = floatWidth - edgePadding * 2 - height;
        int count = (int) (draw / (dashSpacing * 1.5f));
        // When count is 0, this division yields infinity or NaN, but the loop then draws no
        // dashes.
        float step = draw / count;
        float dashWidth = 2 * step / 3;
        float startX = radius + edgePadding;
        float y = radius;
        for (int i = 0; i < count; i++) {
            float x = startX + i * step;
            canvas.drawLine(x, y, x + dashWidth, y, paint);
        }
    }
}
