/*
 * Base class for fragments shown inside MainActivity. It lets subclasses push a fragment or close
 * themselves through the host, and it hides the soft keyboard on stop when the root view
 * implements KeyboardHideable.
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

import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.widget.KeyboardHideable;

public class MainActivityFragment extends BaseFragment {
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
     * Casts the host without an instanceof check, so it expects a MainActivity; a detached
     * fragment does nothing.
     */
    public final void addFragment(@NonNull Fragment fragment) {
        Activity activity = getActivity();
        if (activity != null) {
            ((MainActivity) activity).addFragmentWithAnimation(fragment);
        }
    }

    /**
     * Inside MainActivity this fragment is passed to clearStackAndShow. Any other host falls back
     * to onBackPressed, and a detached fragment does nothing.
     */
    public final void closeFragment() {
        if (getActivity() != null) {
            if (getActivity() instanceof MainActivity) {
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null)
                    activity.clearStackAndShow(MainActivityFragment.this);
            } else {
                getActivity().onBackPressed();
            }
        }

    }

    private void hideKeyboard(@NonNull Context context, @Nullable IBinder token) {
        // A null token, such as from a view not attached to a window, makes this method do
        // nothing.
        if (token != null) {
            InputMethodManager manager = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null)
                manager.hideSoftInputFromWindow(token, 0);
        }
    }
}
