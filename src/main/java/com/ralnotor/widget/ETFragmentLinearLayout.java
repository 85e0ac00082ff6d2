/*
 * A LinearLayout that defaults to a white background and dismisses the soft keyboard when a click
 * lands on the layout rather than on a child. The InputMethodManager is fetched on the first
 * dismissal and cached. Touch dispatch is left to the LinearLayout default.
 */
package com.ralnotor.widget;

import android.content.Context;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

public class ETFragmentLinearLayout extends LinearLayout implements KeyboardHideable {
    private InputMethodManager inputMethodManager;

    public ETFragmentLinearLayout(@NonNull Context context) {
        this(context, null);
    }

    public ETFragmentLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ETFragmentLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Keeps any background given in XML or by a style; white is only a fallback.
        if (getBackground() == null) {
            setBackgroundColor(0xFFFFFFFF);
        }
        // Setting a listener makes the layout clickable, so taps on its empty area are consumed
        // here instead of reaching views beneath.
        setOnClickListener(view -> hideKeyboard(getWindowToken()));
    }

    /**
     * Overrides with no change in behaviour; every event goes to the LinearLayout implementation.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A null token means the view is not attached, so nothing is hidden.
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
