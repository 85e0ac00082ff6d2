/*
 * A ConstraintLayout that falls back to a white background and swallows clicks on its own area, so
 * whatever lies beneath neither shows through nor receives taps.
 */
package com.ralnotor.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

public class FragmentConstraintLayout extends ConstraintLayout {

    public FragmentConstraintLayout(Context context) {
        this(context, null);
    }

    public FragmentConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FragmentConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // A background from XML or a style is kept; white is used only when none is set.
        if (getBackground() == null) {
            setBackgroundColor(0xFFFFFFFF);
        }
        // consume clicks so they do not reach views underneath
        setOnClickListener(view -> {
        });
    }
}
