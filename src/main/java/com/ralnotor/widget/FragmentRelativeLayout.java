/*
 * A RelativeLayout that falls back to a white background and consumes clicks on its own area, so
 * content beneath it is hidden and receives no taps.
 */
package com.ralnotor.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FragmentRelativeLayout extends RelativeLayout {
    public FragmentRelativeLayout(@NonNull Context context) {
        this(context, null);
    }

    public FragmentRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FragmentRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // A background from XML or a style is kept; white is the fallback only.
        if (getBackground() == null) {
            setBackgroundColor(0xFFFFFFFF);
        }
        // consume clicks so they do not reach views underneath
        setOnClickListener(view -> {});
    }
}
