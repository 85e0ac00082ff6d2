/*
 * Checks that the rounded image views clip what they draw. draw fills a 100 × 100 view with solid
 * red and renders it into a new bitmap, and the tests then read single pixels: red where the image
 * shows and transparent where a corner was cut away. Native graphics mode is used so that the
 * drawing really rasterizes pixels.
 */
package com.ralnotor.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.ralnotor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The rounded image views that the Life and Room tabs' pictures are drawn in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundImageViewTest {

    /**
     * FIT_XY stretches the colour over the whole view, so any pixel that is not red was clipped by
     * the view itself.
     */
    private static Bitmap draw(ImageView view) {
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageDrawable(new ColorDrawable(Color.RED));
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(100, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(100, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        // A new ARGB_8888 bitmap starts fully transparent, which is the value a clipped corner
        // keeps.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void anImageWithoutARadiusIsDrawnWhole() {
        Bitmap bitmap = draw(new RoundImageView(RuntimeEnvironment.getApplication()));
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        // A red corner pixel shows that the default view applies no rounding.
        assertEquals(Color.RED, bitmap.getPixel(0, 0));
    }

    @Test
    public void cornersFromTheLayoutRoundOnlyTheirCorner() {
        FlexibleRoundImageView view = new FlexibleRoundImageView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.flexibleLtTr, "40px").build());
        Bitmap bitmap = draw(view);
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0));
        assertEquals(Color.RED, bitmap.getPixel(99, 99));
    }
}
