/*
 * Extends TabLayout with two helpers. One sets normal and selected text colours in a single call.
 * The other replaces the selected-tab indicator with a drawable that paints a fixed-width bar at
 * the centre of whatever bounds it is given. The bar width is converted from dp to pixels once,
 * when it is set.
 */
package com.ralnotor.view.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import com.ralnotor.storage.DensityUtils;

/**
 * TabLayout：文字颜色一次设置，选中指示条固定宽度并居中在选中的标签下
 */
public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param normalColor   未选中标签的文字颜色
     * @param selectedColor 选中标签的文字颜色
     */
    public void setColors(int normalColor, int selectedColor) {
        setTabTextColors(normalColor, selectedColor);
    }

    /**
     * 指示条宽度，单位 dp
     */
    public void setIndicatorWidth(int widthDp) {
        setSelectedTabIndicator(new FixedWidthIndicator(DensityUtils.dp2px(getContext(), widthDp)));
    }

    /**
     * TabLayout 把指示条的范围设为选中标签的宽度并着色；这里只在范围中间画出固定宽度的一段
     */
    private static class FixedWidthIndicator extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Bar width in pixels.
         */
        private final int width;

        FixedWidthIndicator(int width) {
            this.width = width;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            float centerX = bounds.exactCenterX();
            // Example: bounds from 200 to 400 with a width of 40 px draw the bar from 280 to 320,
            // over the full height of the bounds.
            canvas.drawRect(centerX - width / 2f, bounds.top, centerX + width / 2f, bounds.bottom, paint);
        }

        @Override
        public void setTintList(@Nullable ColorStateList tint) {
            // The tint's default colour becomes the bar colour; a null tint leaves the previous
            // colour in place.
            if (tint != null) {
                paint.setColor(tint.getDefaultColor());
                invalidateSelf();
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the bar covers only part of its bounds.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
