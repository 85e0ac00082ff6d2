/*
 * Checks that the exit button on SettingFragment, reached from the Me tab, posts a RefeshEvent of
 * type LOGOUT on the default EventBus and sends saveRegistraId with a device_id. The test
 * subscribes itself only around the tap, and endScreens destroys the shell afterwards.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertTrue;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Taps;
import com.ralnotor.bean.event.RefeshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B15: Me tab > 系统设置 > 退出登录. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Rule
    public Backend backend = new Backend();

    private MeTab tab;

    @After
    public void endScreens() {
        if (tab != null) {
            tab.end();
        }
    }

    /**
     * Written by onEvent; holds the type of the last RefeshEvent received while this test was
     * registered.
     */
    private String posted;

    @Subscribe
    public void onEvent(RefeshEvent event) {
        posted = event.getType();
    }

    @Test
    public void logoutTellsTheAppAndTheServer() throws Exception { // B15
        tab = MeTab.open(backend, MeTab.PERSON);
        SettingFragment settings = (SettingFragment) tab.tap(R.id.system_settings_layout);
        // Registered only after the settings screen is open, so just events from the exit tap are
        // caught; unregistered in finally so a failing tap leaves no subscriber on the shared bus.
        EventBus.getDefault().register(this);
        try {
            Taps.tap(settings.getView().findViewById(R.id.exit));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The subscriber uses EventBus's default posting thread mode, so an event posted during
        // the tap is already recorded here without waiting.
        assertTrue("LOGOUT".equals(posted));
        assertTrue(Backend.await(() -> backend.requestBody("saveRegistraId") != null));
        assertTrue(backend.requestBody("saveRegistraId").contains("\"device_id\""));
    }
}
