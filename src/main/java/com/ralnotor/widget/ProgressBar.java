/*
 * Image view that runs the set_loading animation whenever it is made visible and clears it for any
 * other visibility.
 */
package com.ralnotor.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralnotor.R;

public class ProgressBar extends AppCompatImageView {
    private Animation animation;

    public ProgressBar(Context context) {
        super(context);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Every VISIBLE call loads a fresh animation and restarts it from the beginning, even if
        // the view was already visible.
        if (visibility == VISIBLE) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.set_loading);
            this.startAnimation(animation);
        } else {
            // Clears only when an animation was started here.
            if (animation != null) {
                this.clearAnimation();
                animation = null;
            }
        }
    }
}
