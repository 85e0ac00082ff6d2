/*
 * A CoordinatorLayout with an opaque white background and a click listener that does nothing, so
 * its area hides and absorbs taps meant for whatever lies beneath.
 */
package com.ralnotor.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;

public class FragmentCoordinatorLayout extends CoordinatorLayout {
    public FragmentCoordinatorLayout(@NonNull Context context) {
        this(context, null);
    }

    public FragmentCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FragmentCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Unlike the constraint and linear variants, this sets white unconditionally and replaces
        // any background from XML.
        setBackgroundColor(0xFFFFFFFF);
        // consume clicks so they do not reach views underneath
        setOnClickListener(view -> {
        });
    }
}
