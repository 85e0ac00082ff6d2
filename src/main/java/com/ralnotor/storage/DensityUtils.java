/*
 * Converts dp to pixels using the context's display density, rounding half up.
 */
package com.ralnotor.storage;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtils {

    /**
     * dp 转 px（四舍五入）
     */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Example: 10dp at density 2.75 is 27.5, plus 0.5 gives 28.0, cast to 28.
        return (int) (dpValue * density + 0.5f);
    }
}
