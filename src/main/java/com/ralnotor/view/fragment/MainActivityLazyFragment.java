/*
 * Lazy-loading counterpart of MainActivityFragment for fragments hosted in MainActivity. It
 * provides push, replace and close helpers that go through the host, and it hides the soft
 * keyboard on stop when the root view implements KeyboardHideable. addFragment and closeFragment
 * check the host type, while showFragment casts directly.
 */
package com.ralnotor.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralnotor.config.AppConfig;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.widget.KeyboardHideable;

public abstract class MainActivityLazyFragment  extends LazyLoadFragment {


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        View view = this.getView();
        //需要对子类关键字区别，如有隐藏键盘可以不用隐藏得  就不要实现KeyboardHideable
        if (view instanceof KeyboardHideable) {
            hideKeyboard(this.getContext(), view.getWindowToken());
        }
    }

    /**
     * Outside MainActivity the fragment is silently not added.
     */
    public final void addFragment(@NonNull Fragment fragment) {
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.addFragmentWithAnimation(fragment);
            }
        }
    }


    /**
     * Swaps the content through replaceFragment instead of stacking it. The direct cast means it
     * needs a MainActivity host.
     */
    protected final void showFragment(@NonNull Fragment fragment) {
        Activity activity = getActivity();
        if (activity != null) {
            ((MainActivity) activity).replaceFragment(fragment);
        }
    }

    protected final void closeFragment() {
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            // When tabSwitchFlag is set, skipHouseSearchRedirect is reset to false before the
            // stack is cleared; otherwise both flags are left as they are.
            if (AppConfig.tabSwitchFlag)
                AppConfig.skipHouseSearchRedirect = false;
            if (activity != null)
                activity.clearStackAndShow(MainActivityLazyFragment.this);
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }

    }

    private void hideKeyboard(@NonNull Context context, @Nullable IBinder token) {
        // With no token there is no window to hide the keyboard from, so nothing is done.
        if (token != null) {
            InputMethodManager manager = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null)
                manager.hideSoftInputFromWindow(token, 0);
        }
    }

}
