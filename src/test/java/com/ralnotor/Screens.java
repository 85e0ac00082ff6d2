package com.ralnotor;

import android.support.v4.app.Fragment;

import com.ralnotor.bean.UserInfo;
import com.ralnotor.config.AppConfig;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.view.activity.MainActivity;

import org.robolectric.Robolectric;

/** Test helper: the shell as the program starts it, with a user signed in or not, and screens pushed onto it. */
public final class Screens {

    private Screens() {
    }

    /** A signed-in personal tenant. */
    public static UserInfo tenant() {
        UserInfo user = new UserInfo();
        user.setUserId("1001");
        user.setAccount_type(UserInfo.PERSON_ACCOUNT);
        return user;
    }

    /** MainActivity after a later-run start (privacy terms accepted), with this user (null: signed out). */
    public static MainActivity main(UserInfo user) throws Exception {
        SpUtils.putBoolean("GUIDE", true);
        AppConfig.channel = "PINXUAN";
        UserManager.getInstance().setUserInfo(user);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle();
        return activity;
    }

    /** Pushes the screen as the program's fragments do, and lets its first server answers arrive. */
    public static <F extends Fragment> F open(MainActivity activity, F fragment) throws Exception {
        activity.addFragmentWithAnimation(fragment);
        Backend.await(fragment::isResumed);
        Backend.settle();
        return fragment;
    }

    /** The screen on top of MainActivity's stack (Glide's own headless fragment is not a screen). */
    public static Fragment top(MainActivity activity) {
        java.util.List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (!fragments.get(i).getClass().getName().startsWith("com.bumptech.glide")) {
                return fragments.get(i);
            }
        }
        return null;
    }
}
