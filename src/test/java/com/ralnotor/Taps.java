package com.ralnotor;

import android.view.View;

import com.ralnotor.storage.ClickGuard;

import java.lang.reflect.Field;

/** Test helper: a tap that ClickGuard's fast-click check (a static that outlives each test's clock) lets through. */
public final class Taps {

    private Taps() {
    }

    /** Clicks the view as a person would, with no tap just before it. */
    public static void tap(View view) throws Exception {
        Field last = ClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        view.performClick();
    }
}
