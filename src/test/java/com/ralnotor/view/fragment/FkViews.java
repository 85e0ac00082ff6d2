package com.ralnotor.view.fragment;

import android.support.v4.app.Fragment;

import com.ralnotor.view.activity.MainActivity;

import java.util.List;

/** Test helper for the invoice, house and favourite tests: the screen on top. */
final class FkViews {

    private FkViews() {
    }

    /** The screen on top of MainActivity's stack, passing over Glide's headless fragment. */
    static Fragment top(MainActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).getView() != null) {
                return fragments.get(i);
            }
        }
        return null;
    }
}
