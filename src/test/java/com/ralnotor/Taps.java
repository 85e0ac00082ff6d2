package com.ralnotor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ralnotor.storage.ClickGuard;

import java.lang.reflect.Field;

/**
 * Test helper: a tap as a person makes it. It fails on a view that a person could not tap (not shown, or no size),
 * and lets ClickGuard's fast-click check (a static that outlives each test's clock) through.
 */
public final class Taps {

    private Taps() {
    }

    /** Clicks the view as a person would, with no tap just before it. */
    public static void tap(View view) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String name = view.toString();
        if (!view.isShown()) {
            throw new AssertionError("a person can't tap " + name + ": it is not shown");
        }
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("a person can't tap " + name + ": it has no size");
        }
        Field last = ClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        view.performClick();
    }
}
