/*
 * Detects the keyboard showing and hiding from changes in the window's visible frame. A
 * global-layout listener on the decor view compares each new visible height with the last height
 * it recorded and reports the difference as the keyboard height.
 */
package com.ralnotor.storage;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出 / 收起监听：比较窗口可见区域高度的变化
 */
public class SoftKeyboardHelper {

    /**
     * 可见高度变化超过这个值（px）才算键盘弹出或收起
     */
    private static final int KEYBOARD_MIN_HEIGHT = 200;

    public interface SoftKeyboardListener {

        void onKeyboardShown(int keyboardHeightInPx);

        void onKeyboardHidden(int keyboardHeightInPx);
    }

    public static void setListener(Activity activity, final SoftKeyboardListener listener) {
        final View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // 0 means there is no baseline yet, so the first layout only records the height.
            private int lastVisibleHeight;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int visibleHeight = rect.height();
                if (lastVisibleHeight == 0) {
                    lastVisibleHeight = visibleHeight;
                    return;
                }
                // The baseline moves only when a change exceeds 200 px, so smaller shifts do not
                // fire callbacks or drift the baseline. Example: baseline 1800 and visible 1000
                // fire onKeyboardShown(800) and set the baseline to 1000; going back to 1800 fires
                // onKeyboardHidden(800).
                if (lastVisibleHeight - visibleHeight > KEYBOARD_MIN_HEIGHT) {
                    listener.onKeyboardShown(lastVisibleHeight - visibleHeight);
                    lastVisibleHeight = visibleHeight;
                } else if (visibleHeight - lastVisibleHeight > KEYBOARD_MIN_HEIGHT) {
                    listener.onKeyboardHidden(visibleHeight - lastVisibleHeight);
                    lastVisibleHeight = visibleHeight;
                }
            }
        });
    }
}
