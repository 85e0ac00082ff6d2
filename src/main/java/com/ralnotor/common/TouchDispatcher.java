/*
 * Decides, for each touch an Activity forwards, whether to hide the soft keyboard. dispatch first
 * lets an Activity that implements TouchInterceptor consume the event. Then, on ACTION_DOWN only,
 * it hides the keyboard when the focused view is an EditText, the touch falls outside that view's
 * visible area, and the topmost visible fragment is not an instance of any class from
 * getSkipClasses. It returns true only when the interceptor consumed the event, so the caller
 * otherwise continues normal dispatch.
 */
package com.ralnotor.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

/**
 * Activity 触摸分发助手：手指按在正在输入的 EditText 之外时收起软键盘。
 * 顶层 Fragment 属于 {@link #getSkipClasses()} 里的类时不收；Activity 实现了
 * {@link TouchInterceptor} 时先交给它的 interceptTouch。
 */
public abstract class TouchDispatcher {

    /**
     * Supplies the current focus, the window service and, when it is a FragmentActivity, the
     * fragment list that the checks read.
     */
    private final Activity activity;

    public TouchDispatcher(Activity activity) {
        this.activity = activity;
    }

    /**
     * 顶层 Fragment 为这些类（或其子类）时不收键盘；null 表示没有例外。
     */
    public abstract Class<?>[] getSkipClasses();

    /**
     * @return 事件被 Activity 的 interceptTouch 处理掉时返回 true
     */
    public boolean dispatch(MotionEvent ev) {
        // The interceptor sees every action, not just ACTION_DOWN, and a true result skips the
        // keyboard logic entirely.
        if (activity instanceof TouchInterceptor && ((TouchInterceptor) activity).interceptTouch(ev)) {
            return true;
        }
        // Only the start of a gesture can hide the keyboard, so move and up events never do.
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        View focus = activity.getCurrentFocus();
        // Cheap checks come first; the fragment scan runs only when an EditText has focus and the
        // touch is outside it.
        if (!(focus instanceof EditText) || isTouchInside(focus, ev) || isTopFragmentSkipped()) {
            return false;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        return false;
    }

    private static boolean isTouchInside(View view, MotionEvent ev) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        // Raw coordinates are screen-based, matching the global visible rect; a view that is
        // entirely off screen gives an empty rect, so every touch counts as outside.
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    private boolean isTopFragmentSkipped() {
        Class<?>[] skipClasses = getSkipClasses();
        if (skipClasses == null || !(activity instanceof FragmentActivity)) {
            return false;
        }
        Fragment top = null;
        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        // Scanning from the end picks the last visible entry in the manager's list, skipping null
        // entries.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isVisible()) {
                top = fragment;
                break;
            }
        }
        // With no visible fragment, no skip class can match and the keyboard is hidden.
        if (top == null) {
            return false;
        }
        for (Class<?> skipClass : skipClasses) {
            // isInstance also matches subclasses of a listed class.
            if (skipClass.isInstance(top)) {
                return true;
            }
        }
        return false;
    }
}
