package com.ralnotor.view.fragment;

import android.app.Instrumentation;
import android.support.v4.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.api.ApiClient;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.viewmodel.ForgetPasswordViewModel;
import com.ralnotor.viewmodel.ModifyUserInfoViewModel;
import com.ralnotor.viewmodel.UserInfoViewModel;

/** Account tests: the shell signed in as this user, with the Me tab open; and the end of a test's shell. */
final class MeTab {

    static final String PERSON = "{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\",\"user_phone\":\"13800138000\","
            + "\"nick_name\":\"小林\",\"hometown\":\"杭州\",\"appType\":\"BRAND_APARTMENT\"}";
    static final String COMPANY = "{\"user_id\":\"2002\",\"account_type\":\"COMAPNY_ACCOUNT\",\"user_phone\":\"13900139000\","
            + "\"appType\":\"CORPORATE_DORMITORY\"}";

    final MainActivity main;
    final UserFragment me;

    private MeTab(MainActivity main, UserFragment me) {
        this.main = main;
        this.me = me;
    }

    /** Signs this user in (the server answers getUserInfo with it) and taps the Me tab. */
    static MeTab open(Backend backend, String userJson) throws Exception {
        backend.ok("getUserInfo", userJson);
        UserInfoViewModel.clearCaches();
        String modify = ModifyUserInfoViewModel.class.getCanonicalName();
        for (String key : new String[]{modify + "_0", modify + "_1", modify + "WEIXIN", modify + "PHONE",
                ForgetPasswordViewModel.class.getCanonicalName()}) {
            ApiClient.getInstance().clearCache(key);
        }
        MainActivity main = Screens.main(new Gson().fromJson(userJson, UserInfo.class));
        Taps.tap(main.findViewById(R.id.layout_user));
        Backend.settle();
        Fragment mainFragment = main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getCanonicalName());
        UserFragment me = (UserFragment) mainFragment.getChildFragmentManager()
                .findFragmentByTag(UserFragment.class.getCanonicalName());
        return new MeTab(main, me);
    }

    /** Ends this test's screens, so their observers and EventBus subscribers do not outlive it. */
    void end() {
        end(main);
    }

    /** Ends the shell a test started (null: none). */
    static void end(MainActivity main) {
        if (main == null) {
            return;
        }
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(main);
        host.callActivityOnStop(main);
        host.callActivityOnDestroy(main);
    }

    /** Taps a row of the Me tab and returns the screen it pushed. */
    Fragment tap(int rowId) throws Exception {
        Taps.tap(me.getView().findViewById(rowId));
        Backend.settle();
        return Screens.top(main);
    }
}
