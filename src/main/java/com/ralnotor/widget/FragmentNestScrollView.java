/*
 * A NestedScrollView that falls back to a white background and consumes clicks on its own area, so
 * a scrolling screen covers what lies beneath and blocks taps on it.
 */
package com.ralnotor.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class FragmentNestScrollView extends NestedScrollView {
    public FragmentNestScrollView(@NonNull Context context) {
        this(context, null);
    }

    public FragmentNestScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FragmentNestScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // A background from XML or a style is kept; white is used only when none exists.
        if (getBackground() == null) {
            setBackgroundColor(0xFFFFFFFF);
        }
        // consume clicks so they do not reach views underneath
        setOnClickListener(view -> {
        });
    }
}
