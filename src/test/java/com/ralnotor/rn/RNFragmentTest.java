/*
 * Checks RNFragment as opened from AccountSafeFragment's cancel-account row, and as a relay of pay
 * results from EventBus to the page's JS. Each test starts MainActivity through Screens.main,
 * reaches the React context through the ReactInstanceManager that UserManager holds, and reads
 * what native code sent to JS from the context's emitted events. The two pay tests differ in the
 * page opened, the name passed to payFromPage and the result code: with OrderDetail the result is
 * emitted as WXOrderPayResult, with MyOrderListPage nothing is emitted.
 */
package com.ralnotor.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.os.Bundle;
import android.util.Pair;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.bean.event.ENPayEvent;
import com.ralnotor.settings.UserManager;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.view.fragment.AccountSafeFragment;
import com.ralnotor.Taps;

import org.greenrobot.eventbus.EventBus;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The RN host page: opened from a native entry with its props, and relaying pay results to JS.
 */
@RunWith(RobolectricTestRunner.class)
public class RNFragmentTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Set by each test, so endScreens can take that activity through pause, stop and destroy.
     */
    private MainActivity main;

    @After
    public void endScreens() {
        // Tests that never set main skip the teardown.
        if (main != null) {
            // ends this test's screens, so their observers and subscribers do not outlive it
            Instrumentation host = InstrumentationRegistry.getInstrumentation();
            host.callActivityOnPause(main);
            host.callActivityOnStop(main);
            host.callActivityOnDestroy(main);
        }
    }

    /** The data of the last event of this name sent to JS, or null. */
    static ReadableMap emitted(ReactContext js, String name) {
        // The loop keeps overwriting, so the last matching event wins; null means no event had
        // this name.
        ReadableMap data = null;
        for (Pair<String, Object> event : js.getEmittedEvents()) {
            if (name.equals(event.first)) {
                // Event data is cast to ReadableMap, so an event of this name carrying another
                // type would throw ClassCastException here.
                data = (ReadableMap) event.second;
            }
        }
        return data;
    }

    @Test
    public void cancelAccountRowOpensTheRnPageWithItsPropsAndTheNativeModules() throws Exception { // M1
        backend.ok("getUserInfo", "{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\"}");
        main = Screens.main(Screens.tenant());
        AccountSafeFragment safety = Screens.open(main, new AccountSafeFragment());
        Taps.tap(safety.getView().findViewById(R.id.zhuxiaozhanghao));
        // The RN page opens only after the tap's work completes, so the test waits until it is
        // both on top and resumed before reading its arguments.
        assertTrue(Backend.await(() -> Screens.top(main) instanceof RNFragment && Screens.top(main).isResumed()));
        Bundle props = Screens.top(main).getArguments();
        assertEquals("cancelAccount", props.getString("entrance"));
        assertEquals("CancelAccountPage", props.getString("page"));
        // Props are read from the fragment's arguments, while the native modules are looked up on
        // the React context the instance manager holds.
        ReactContext js = UserManager.getInstance().getReactInstanceManager().getCurrentReactContext();
        assertNotNull(js.getNativeModule("Common"));
        assertNotNull(js.getNativeModule("UrlInfo"));
    }

    @Test
    public void wechatPayResultGoesBackToThePayingPage() throws Exception { // M2
        main = Screens.main(Screens.tenant());
        Screens.open(main, RNFragment.newInstance(main, RNBundleBuilder.build("myOrder", "OrderDetailPage", null)));
        ReactContext js = UserManager.getInstance().getReactInstanceManager().getCurrentReactContext();
        js.callNativeMethod("Common", "payFromPage", "OrderDetail");

        // WeChat's answer, as WXPayEntryActivity posts it
        ENPayEvent result = new ENPayEvent();
        result.setType("WX");
        result.setCode("-2");
        EventBus.getDefault().post(result);

        // The WeChat code -2 must reach JS unchanged as errCode.
        assertEquals("-2", emitted(js, "WXOrderPayResult").getString("errCode"));
    }

    @Test
    public void payResultForAPageThatDidNotPayIsDropped() throws Exception { // M2
        main = Screens.main(Screens.tenant());
        Screens.open(main, RNFragment.newInstance(main, RNBundleBuilder.build("myOrder", "MyOrderListPage", null)));
        ReactContext js = UserManager.getInstance().getReactInstanceManager().getCurrentReactContext();
        js.callNativeMethod("Common", "payFromPage", "MyOrderListPage");

        ENPayEvent result = new ENPayEvent();
        result.setType("WX");
        result.setCode("0");
        EventBus.getDefault().post(result);

        // The whole list must be empty, so no other event may be emitted either.
        assertTrue(js.getEmittedEvents().isEmpty());
    }
}
