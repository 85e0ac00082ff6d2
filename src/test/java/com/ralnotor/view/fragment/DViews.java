package com.ralnotor.view.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Taps;
import com.ralnotor.view.activity.MainActivity;

/** Test helper for the room and lease tests: the tabs as the bottom bar opens them, views found by their text. */
final class DViews {

    private DViews() {
    }

    /** Taps a bottom-bar entry and returns the tab fragment it shows under this tag, once it is there. */
    static Fragment tab(MainActivity main, int barId, Class<?> tabClass) throws Exception {
        Taps.tap(main.findViewById(barId));
        Fragment mainFragment = main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getCanonicalName());
        Backend.await(() -> mainFragment.getChildFragmentManager().findFragmentByTag(tabClass.getCanonicalName()) != null);
        Backend.settle();
        return mainFragment.getChildFragmentManager().findFragmentByTag(tabClass.getCanonicalName());
    }

    /** The Room tab of a personal tenant, entered through the bottom bar (access granted by the backend). */
    static RoomTabFragment roomTab(MainActivity main) throws Exception {
        return (RoomTabFragment) tab(main, R.id.layout_root, RoomTabFragment.class);
    }

    /** The Me tab of a signed-in personal tenant (the backend's getUserInfo answers for it). */
    static View meTab(MainActivity main) throws Exception {
        return tab(main, R.id.layout_user, UserFragment.class).getView();
    }

    /** The first TextView under root whose text equals this text, or null. */
    static TextView withText(View root, String text) {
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

    /** Taps the row of a list that shows this text: the nearest view above the text that takes clicks. */
    static void tapText(View root, String text) throws Exception {
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\"");
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        Taps.tap(view);
        Backend.settle();
    }

    /** Taps the entry of a service grid (items with R.id.name and the clickable R.id.item) named so, once it is shown. */
    static void tapService(RecyclerView grid, String name) throws Exception {
        Backend.await(() -> service(grid, name) != null);
        View item = service(grid, name);
        if (item == null) {
            throw new AssertionError("no service \"" + name + "\"");
        }
        Taps.tap(item.findViewById(R.id.item));
        Backend.settle();
    }

    private static View service(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (name.equals(((TextView) item.findViewById(R.id.name)).getText().toString())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Presses (down = true) or releases a view as a finger would. Like Taps, the press fails on a view not shown or of no
     * size; the release goes to the pressed view, as Android sends it, even if the press hid it.
     */
    static void touch(View view, boolean down) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        if (down && (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0)) {
            throw new AssertionError("a person can't hold " + view + ": it is not shown or has no size");
        }
        MotionEvent event = MotionEvent.obtain(0, 0, down ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
