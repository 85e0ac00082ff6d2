/*
 * Shows a city screen that closes itself through the activity's back handling, either when its
 * root view is tapped or after a 5-second delay.
 */
package com.ralnotor.view.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ralnotor.R;
import com.ralnotor.util.HandlerUtils;

import java.lang.ref.WeakReference;

public class ChooseCityFragment extends MainActivityLazyFragment {

    @Override
    protected void initView(View view) {

        view.setOnClickListener((v) -> getActivity().onBackPressed());

        // The delayed task holds only a weak reference, so a pending post does not keep a closed
        // fragment alive.
        HandlerUtils.postDelayed(new BackPressTask(this), 5000L);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choose_city;
    }

    @Override
    protected void lazyLoad() {
        // no-op
    }

    /**
     * Presses back for the fragment's activity when run, but only if the fragment and activity are
     * still usable.
     */
    private static class BackPressTask implements Runnable {

        private final WeakReference<Fragment> fragmentRef;

        private BackPressTask(Fragment context) {
            fragmentRef = new WeakReference<>(context);
        }

        @Override
        public void run() {

            Fragment fragment = fragmentRef.get();

            // Stops if the fragment was collected or detached before the delay ended.
            if (null == fragment
                || fragment.isDetached()) {

                return;
            }

            FragmentActivity activity = fragment.getActivity();

            // Stops if the activity is gone or finishing, so back is not pressed on a closing
            // activity.
            if (null == activity
                || activity.isFinishing()) {

                return;
            }

            activity.onBackPressed();
        }
    }
}
