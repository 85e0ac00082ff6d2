package com.ralnotor.view.fragment;

import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralnotor.view.activity.MainActivity;

/** Test helper for the repair, coupon, water and rebate tests: ends a test's shell so its observers and subscribers do not outlive it. */
final class EndScreens {

    private EndScreens() {
    }

    static void end(MainActivity main) {
        if (main == null) {
            return;
        }
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(main);
        host.callActivityOnStop(main);
        host.callActivityOnDestroy(main);
    }
}
