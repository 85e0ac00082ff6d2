package com.ralnotor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** Test helper for the bill and payment tests: the popup window a screen opened last, and a shown view by its text. */
public final class Windows {

    private Windows() {
    }

    /** The root view of the window added last to the activity's display (a PopupWindow while one is showing). */
    public static View top(Activity activity) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        List<View> views = windowManager.getViews();
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    /** The first TextView under root whose text equals this text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
