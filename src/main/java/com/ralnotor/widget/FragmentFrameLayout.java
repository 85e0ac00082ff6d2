/*
 * A FrameLayout with an opaque white background and an empty click listener, so its area covers
 * and absorbs taps meant for views beneath it.
 */
package com.ralnotor.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FragmentFrameLayout extends FrameLayout {
    public FragmentFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public FragmentFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FragmentFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // White is set unconditionally here, overriding any background from XML or a style.
        setBackgroundColor(0xFFFFFFFF);
        // consume clicks so they do not reach views underneath
        setOnClickListener(view -> {});
    }
}
