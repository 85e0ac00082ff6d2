/*
 * A LinearLayout that falls back to a white background and consumes clicks on its own area, so
 * views beneath neither show through nor receive taps.
 */
package com.ralnotor.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FragmentLinearLayout extends LinearLayout {
    public FragmentLinearLayout(@NonNull Context context) {
        this(context, null);
    }

    public FragmentLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FragmentLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // A background from XML or a style wins; white applies only when none is set.
        if (getBackground() == null) {
            setBackgroundColor(0xFFFFFFFF);
        }
        // consume clicks so they do not reach views underneath
        setOnClickListener(view -> {});
    }
}
