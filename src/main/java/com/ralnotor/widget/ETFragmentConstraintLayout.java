/*
 * Paints a ConstraintLayout white and hides the soft keyboard when the layout itself is clicked,
 * so a tap on empty space dismisses input from a child field. The InputMethodManager is looked up
 * on the first such click and kept.
 */
package com.ralnotor.widget;

import android.content.Context;
import android.os.IBinder;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

public class ETFragmentConstraintLayout extends ConstraintLayout implements KeyboardHideable {
    private InputMethodManager inputMethodManager;

    public ETFragmentConstraintLayout(Context context) {
        this(context, null);
    }

    public ETFragmentConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ETFragmentConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setBackgroundColor(0xFFFFFFFF);
        // Clicks handled by child views do not reach this listener; getWindowToken is null while
        // the view is detached, and hideKeyboard then does nothing.
        setOnClickListener(view -> hideKeyboard(getWindowToken()));
    }

    /**
     * Skips everything for a null token; otherwise it caches the system service the first time and
     * asks it to hide input for that window, with no flags.
     */
    private void hideKeyboard(IBinder windowToken) {
        if (windowToken != null) {
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }
}
