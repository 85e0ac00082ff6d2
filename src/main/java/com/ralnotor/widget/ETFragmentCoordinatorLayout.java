/*
 * Sets an opaque white background on a CoordinatorLayout, replacing any background given in XML,
 * and carries a private helper that hides the soft keyboard for a window token. The helper fetches
 * the InputMethodManager on first use and keeps it in a field for later calls.
 */
package com.ralnotor.widget;

import android.content.Context;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

public class ETFragmentCoordinatorLayout extends CoordinatorLayout implements KeyboardHideable {
    private InputMethodManager inputMethodManager;

    public ETFragmentCoordinatorLayout(@NonNull Context context) {
        this(context, null);
    }

    public ETFragmentCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ETFragmentCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Runs from the constructor after super, so it overrides a background set through
        // attributes.
        setBackgroundColor(0xFFFFFFFF);
    }

    /**
     * Does nothing for a null token; the service lookup happens once and its result is reused, and
     * a null service is tolerated.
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
